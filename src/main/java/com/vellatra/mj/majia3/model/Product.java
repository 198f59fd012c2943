/*
 * Product entry of a loan category with an id, name, picture URL and link; LoanVirtualAdapter
 * shows the name and picture and opens the link on tap.
 */
package com.vellatra.mj.majia3.model;

/**
 * 产品
 */
public class Product {
    private String id;
    private String name;
    private String pic;
    private String urlStr;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getUrlStr() {
        return urlStr;
    }
}
