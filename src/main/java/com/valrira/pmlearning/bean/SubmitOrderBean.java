/*
 * Holds the numeric id returned after an order is submitted.
 */
package com.valrira.pmlearning.bean;

public class SubmitOrderBean {
    private int id;

    public int getId() {
        return id;
    }
}
