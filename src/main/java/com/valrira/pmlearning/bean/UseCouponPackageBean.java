/*
 * One package a coupon applies to, with its title and price kept as strings.
 */
package com.valrira.pmlearning.bean;

/**
 * 优惠券可用的套餐
 */
public class UseCouponPackageBean {
    private String title;
    private String price;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
