/*
 * Last-watched video record carrying video and chapter ids, a title and a position, plus an
 * AdBean.
 */
package com.valrira.pmlearning.bean;

/**
 * 最近一次观看的视频；没有记录时 have 为 0，带一条广告
 */
public class LastVideoSeeData {
    private int have;
    private int position;
    private String video_title;
    private int chapter_id;
    private int video_id;
    private AdBean ad;

    public int getHave() {
        return have;
    }

    public int getPosition() {
        return position;
    }

    public String getVideo_title() {
        return video_title;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public int getVideo_id() {
        return video_id;
    }

    public AdBean getAd() {
        return ad;
    }

    /**
     * Ad payload: an image URL and the link it points to.
     */
    public static class AdBean {
        private String img;
        private String linkurl;

        public String getImg() {
            return img;
        }

        public String getLinkurl() {
            return linkurl;
        }
    }
}
