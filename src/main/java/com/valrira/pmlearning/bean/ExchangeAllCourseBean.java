/*
 * Holds one days value as a string, given at construction and replaceable afterwards through the
 * setter.
 */
package com.valrira.pmlearning.bean;

public class ExchangeAllCourseBean {
    private String   days;

    public ExchangeAllCourseBean(String days){
        this.days=days;
    }
   public void   setDays(String   days){
        this.days=days;
    }
   public String getDays(){
        return days;
    }
}
