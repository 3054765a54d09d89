/*
 * Personal-centre data that Gson fills from JSON by field name and exposes through getters only.
 * The nested TaskBean holds today's task count and credits, both as strings.
 */
package com.valrira.pmlearning.bean;

import java.io.Serializable;

/**
 * 个人中心信息
 */
public class PersonalBean implements Serializable {
    private String uid;
    private String nick;
    private String avatar;
    private int unread;
    /**
     * TaskBean must also be Serializable, because serializing PersonalBean writes this field too.
     */
    private TaskBean task;

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUnread() {
        return unread;
    }

    public TaskBean getTask() {
        return task;
    }

    /**
     * 今天完成的任务数和获得的积分
     */
    public static class TaskBean implements Serializable {
        private String count;
        private String credits;

        public String getCount() {
            return count;
        }

        public String getCredits() {
            return credits;
        }
    }
}
