/*
 * Channel detail bean that adds to ChannelInfo a video list, paging counts, size limits, series
 * entries and a map of items keyed by id. The share checks and the QSP list are both read from
 * that map. Share items 129 and 130 default to allowed. Item 219 holds comma-separated codes that
 * are parsed into a cached list.
 */
package com.zalnera.videoplayer.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zalnera.videoplayer.utils.ParseUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelDetailInfo extends ChannelInfo {

    public ChannelDetailInfo(int cid) {
        super(cid);
    }

    /**
     * Linear scan comparing each video's getVid(), so a virtual video matches on its virtual ID.
     * Returns the first match, or null if none matches.
     */
    public Video getVideo(long vid) {
        for (Video v : videoList) {
            if (v.getVid() == vid) {
                return v;
            }
        }

        return null;
    }

    public static final int ITEM_SHARE_APH = 129;//访问手机互动终端的能力，0 有能力     非0 无能力或未知 ，字段不存在，认为有能力
    public static final int ITEM_SHARE_APAD = 130;//访问pad互动终端的能力，0 有能力     非0 无能力或未知 ，字段不存在，认为有能力

    public int denyDownload;

    public ChannelDetailInfo() {
    }

    private int video_list_count;
    private int video_list_page_count;
    private int maxBytes;
    private int maxChars;
    private ArrayList<Video> videoList = new ArrayList<Video>();
    private boolean video_title_number;
    public int defaultSite;

    public ArrayList<Video> getVideoList() {
        return videoList;
    }

    /**
     * A null argument clears the current list instead of replacing it, so the field stays
     * non-null. A non-null list is stored as given.
     */
    public void setVideoList(ArrayList<Video> videoList) {
        if (videoList == null) {
            this.videoList.clear();
        } else {
            this.videoList = videoList;
        }
    }

    public String infoid;
    public String programNO;
    @SuppressLint("UseSparseArrays")
    public Map<Integer, Item> itemMap = new HashMap<>();

    public int getVideo_list_count() {
        return video_list_count;
    }

    public void setVideo_list_count(int video_list_count) {
        this.video_list_count = video_list_count;
    }

    public int getVideo_list_page_count() {
        return video_list_page_count;
    }

    public void setVideo_list_page_count(int video_list_page_count) {
        this.video_list_page_count = video_list_page_count;
    }

    public int getMaxBytes() {
        return maxBytes;
    }

    public void setMaxBytes(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    public int getMaxChars() {
        return maxChars;
    }

    public void setMaxChars(int maxChars) {
        this.maxChars = maxChars;
    }

    public boolean isVideoTitleNumber() {
        return video_title_number;
    }

    public void setVideoTitleNumber(boolean video_title_number) {
        this.video_title_number = video_title_number;
    }

    public static class Series implements Serializable {
        public String title;
        public String ftAll;
        public String imgurl;
        public String vid;
        public String vsTitle;
        public String vsValue;
    }

    public List<Series> series = new ArrayList<Series>();
    public static class Item implements Serializable {
        public int id;
        public String data;
        public int intValue;
    }
    /**
     * A key mapped to a null Item, or an intValue of 0, also counts as allowed. For example,
     * intValue 2 returns false.
     */
    public boolean canPhoneShared() {
        if (itemMap.containsKey(ITEM_SHARE_APH)) {
            Item phoneMap = itemMap.get(ITEM_SHARE_APH);
            if (phoneMap != null && phoneMap.intValue != 0)
                return false;
        }
        return true;
    }
    /**
     * Same rule as canPhoneShared, applied to item 130.
     */
    public boolean canPadShared() {
        if (itemMap.containsKey(ITEM_SHARE_APAD)) {
            Item padMap = itemMap.get(ITEM_SHARE_APAD);
            if (padMap != null && padMap.intValue != 0)
                return false;
        }
        return true;
    }

    //219qsp
    public static final int ITEM_QSP_FLAG = 219;

    public static final int QSP_360 = 1;
    public static final int QSP_YUNFAN = 2;
    public static final int QSP_UC = 3;

    private List<Integer> qspList;

    /**
     * Parses item 219 on the first successful call and caches the result. For example, data
     * "3,1,9,3" gives [3, 1]: order is kept, while unknown codes and duplicates are dropped. If
     * all codes are unknown, an empty list is cached. With no item or empty data, nothing is
     * cached and null is returned, so later calls retry. The method is synchronized, so concurrent
     * first calls build the list once.
     */
    public synchronized List<Integer> getQSPList() {
        if (qspList == null) {
            Item i = itemMap.get(ITEM_QSP_FLAG);
            if (i != null && !TextUtils.isEmpty(i.data)) {
                String[] qsps = i.data.split(",");
                List<Integer> list = new ArrayList<Integer>();

                for (String s : qsps) {
                    int j = ParseUtil.parseInt(s);
                    if (j == QSP_360 || j == QSP_YUNFAN || j == QSP_UC) {
                        // contains autoboxes j, so it compares by value, not by index.
                        if (!list.contains(j)) {
                            list.add(j);
                        }
                    }
                }

                qspList = list;
            }
        }

        return qspList;
    }
}
