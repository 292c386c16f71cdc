/*
 * Holds one entry of the More grid: an IntentType, an icon, a title, an action number and a url,
 * each with a getter and setter.
 */
package com.norradex.video.model;

import android.support.annotation.Keep;

import com.norradex.base.common.IntentType;

/**
 * An item of the More grid: a fixed app action, or a page from the server (title, url).
 */
@Keep
public class MoreBean {

    /**
     * Defaults to IntentType.DEFAULT, so an entry made with the no-argument constructor has a
     * non-null type unless a null is set.
     */
    private IntentType intentType = IntentType.DEFAULT;
    private int icon;
    private String title;
    private int action;
    private String url;

    public MoreBean() {
    }

    /**
     * Builds an entry without a url, which stays null until setUrl is called.
     */
    public MoreBean(IntentType intentType, int icon, String title, int action) {
        this.intentType = intentType;
        this.icon = icon;
        this.title = title;
        this.action = action;
    }

    public IntentType getIntentType() {
        return intentType;
    }

    public void setIntentType(IntentType intentType) {
        this.intentType = intentType;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
