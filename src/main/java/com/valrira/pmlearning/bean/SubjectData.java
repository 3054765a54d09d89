/*
 * Container whose nested FreeBean carries a title and an image string, read-only through getters.
 */
package com.valrira.pmlearning.bean;

/**
 * 学科数据
 */
public class SubjectData {

    public static class FreeBean {
        private String title;
        private String img;

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }
    }
}
