/*
 * Package detail holding an id and a url, read-only through getters.
 */
package com.valrira.pmlearning.bean;

/**
 * 套餐详情：详情页的地址
 */
public class PackageDetailBean {
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
