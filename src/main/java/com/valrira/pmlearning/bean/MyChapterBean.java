/*
 * Holds the user's course list; each CourseBean supplies the img and title that RvMyCourseAdapter
 * shows.
 */
package com.valrira.pmlearning.bean;

import java.util.List;

/**
 * 我的课程
 */
public class MyChapterBean {
    private List<CourseBean> course;

    public List<CourseBean> getCourse() {
        return course;
    }

    public static class CourseBean {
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
