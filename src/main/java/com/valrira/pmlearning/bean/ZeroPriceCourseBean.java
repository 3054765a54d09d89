/*
 * Container whose nested DataEntity is one free-chapter list item, filled from JSON by field name.
 */
package com.valrira.pmlearning.bean;

/**
 * 零元课程
 */
public class ZeroPriceCourseBean {

    public static class DataEntity {
        private String id;
        private String title;
        private String img;
        private int have_buy;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public int getHave_buy() {
            return have_buy;
        }

        /**
         * This is the only setter, so have_buy is the one field callers can change after parsing.
         */
        public void setHave_buy(int have_buy) {
            this.have_buy = have_buy;
        }
    }
}
