/*
 * Read-only model of the home payload, with one nested bean per section. The adapters read
 * FreesBean for the free-trial list and ModuleBean.ChaptersBean for the module course lists.
 */
package com.valrira.pmlearning.bean;

import java.util.List;

/**
 * 首页数据：轮播 ads，限免 frees，跳转链接 links，精品推荐 module
 */
public class HostDataBean {
    private List<AdsBean> ads;
    private List<FreesBean> frees;
    private List<LinksBean> links;
    private List<ModuleBean> module;

    public List<AdsBean> getAds() {
        return ads;
    }

    public List<FreesBean> getFrees() {
        return frees;
    }

    public List<LinksBean> getLinks() {
        return links;
    }

    public List<ModuleBean> getModule() {
        return module;
    }

    public static class AdsBean {
        private String id;
        /**
         * type and resId have initial values, "" and -1, which stand until something overwrites
         * them.
         */
        private String type = "";
        private String img;
        private String linkurl;
        /**
         * resId is the only field with a setter, so it can be filled in after the object is built;
         * its value is -1 until setResId is called.
         */
        private int resId = -1;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getImg() {
            return img;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }
    }

    /**
     * Free-trial entry. RecycleTasteCourseAdapter reads its img and title, while id and pl_id are
     * only exposed through getters.
     */
    public static class FreesBean {
        private String id;
        private String pl_id;
        private String title;
        private String img;

        public String getId() {
            return id;
        }

        public String getPl_id() {
            return pl_id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }
    }

    public static class LinksBean {
        /**
         * Link type is an int here, unlike AdsBean's string type.
         */
        private int type;
        private String url;

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * One recommendation module: its name and the chapters listed under it.
     */
    public static class ModuleBean {
        private String name;
        private List<ChaptersBean> chapters;

        public String getName() {
            return name;
        }

        public List<ChaptersBean> getChapters() {
            return chapters;
        }

        /**
         * Chapter entry that RvHotCourseAdapter renders from its img and title; that adapter does
         * not read id.
         */
        public static class ChaptersBean {
            private String id;
            private String title;
            private String img;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
