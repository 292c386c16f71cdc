/*
 * Holds one page of a video listing, its rows and the page count; in ApiTest page 1 holds 10
 * videos out of 3 pages.
 */
package com.norradex.video.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * One page of videos; totalpage is the number of pages.
 */
@Keep
public class VideoList {

    private int totalpage;
    private List<VideoInfo> list;

    public int getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }

    public List<VideoInfo> getList() {
        return list;
    }

    public void setList(List<VideoInfo> list) {
        this.list = list;
    }
}
