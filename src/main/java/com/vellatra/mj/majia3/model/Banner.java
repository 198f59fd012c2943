/*
 * Model of a list entry with a title, a link that WebActivity opens, and a picture URL, read only
 * through getters.
 */
package com.vellatra.mj.majia3.model;

/**
 * 首页列表项(也用于信用卡列表)
 */
public class Banner {
    private String title;
    private String urlStr;
    private String pic;

    public String getTitle() {
        return title;
    }

    public String getUrlStr() {
        return urlStr;
    }

    public String getPic() {
        return pic;
    }
}
