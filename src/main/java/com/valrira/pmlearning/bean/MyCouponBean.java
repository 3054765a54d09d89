/*
 * Coupon payload split into two lists; RvMyCouponAdapter reads one of them according to its
 * couponType.
 */
package com.valrira.pmlearning.bean;

import java.util.List;

/**
 * 我的优惠券：满减券 reduction 和兑换券 convert
 */
public class MyCouponBean {
    private List<ReductionEntity> reduction;
    private List<ConvertEntity> convert;

    public List<ReductionEntity> getReduction() {
        return reduction;
    }

    public void setReduction(List<ReductionEntity> reduction) {
        this.reduction = reduction;
    }

    public List<ConvertEntity> getConvert() {
        return convert;
    }

    public void setConvert(List<ConvertEntity> convert) {
        this.convert = convert;
    }

    /**
     * Neither entity class adds fields; they only give each list its own element type over the
     * shared MyCouponNoDisBean fields.
     */
    public static class ReductionEntity extends MyCouponNoDisBean {
    }

    public static class ConvertEntity extends MyCouponNoDisBean {
    }
}
