/*
 * One course a coupon applies to, with its title and price kept as strings.
 */
package com.valrira.pmlearning.bean;

/**
 * 优惠券可用的课程
 */
public class UseCouponCourseBean {
    private String title;
    private String price;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
