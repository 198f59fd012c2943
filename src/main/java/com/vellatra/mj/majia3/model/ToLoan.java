/*
 * Pairs a category label with the list of products in it, both exposed through getters only.
 */
package com.vellatra.mj.majia3.model;

import java.util.List;

/**
 * 贷款分类及其产品
 */
public class ToLoan {
    private String kind;
    private List<Product> productInfoList;

    public String getKind() {
        return kind;
    }

    public List<Product> getProductInfoList() {
        return productInfoList;
    }
}
