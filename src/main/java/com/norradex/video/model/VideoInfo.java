/*
 * Holds one video row as the lists show it: server fields for display and sharing, plus position
 * and favorite, which the row binding in VideoListAdapter rewrites each time a row binds.
 */
package com.norradex.video.model;

import android.support.annotation.Keep;

/**
 * A video of a list. position is the row the list shows it at.
 */
@Keep
public class VideoInfo {

    /**
     * Keys the favourite lookup in LocalDataStore when a feed or favourites row binds.
     */
    private int id;
    private String title;
    private String image;
    /**
     * Null or empty shows a fixed fallback source text in the feed, favourites and history rows.
     */
    private String source_name;
    /**
     * VideoHolder.bind rewrites this on each bind, so it follows the row when rows above it are
     * removed.
     */
    private int position;
    /**
     * VideoHolder.bind rereads this from LocalDataStore on each bind, so any value set before
     * binding is replaced.
     */
    private boolean favorite;
    private String shareTitle;
    private String shareContent;
    private String shareImagUrl;
    private String shareUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImagUrl() {
        return shareImagUrl;
    }

    public void setShareImagUrl(String shareImagUrl) {
        this.shareImagUrl = shareImagUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
