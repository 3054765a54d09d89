/*
 * A plain mutable data holder for one coupon record, with string fields and one integer field,
 * each read and written only through its own getter and setter. No constructor is declared, so the
 * string fields start as null and usable as zero until they are set.
 */
package com.valrira.pmlearning.bean;

public class MyCouponNoDisBean {
    private String id;
    private String value;
    private String type;
    private String type_name;
    private String name;
    /**
     * Kept as unparsed text; no date format is checked here.
     */
    private String expire_time;
    /**
     * An int rather than a boolean; the shown code puts no limit on its range.
     */
    private int    usable;

    public void setValue(String value) {
        this.value = value;
    }

    public void setUsable(int usable) {
        this.usable = usable;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
    public int getUsable() {
        return usable;
    }

    public String getType_name() {
        return type_name;
    }

    public String getName() {
        return name;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;

    }
}
