package com.norradex.business.common.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * A category of the feed.
 */
@Keep
public class CategoryInfo implements Serializable {

    private int category_id;
    private String name;

    public CategoryInfo() {
    }

    public CategoryInfo(int category_id, String name) {
        this.category_id = category_id;
        this.name = name;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
