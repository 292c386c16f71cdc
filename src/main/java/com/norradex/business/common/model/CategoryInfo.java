/*
 * Holds an immutable category id and name. It is Serializable so it can be passed in an Intent or
 * Bundle, and @Keep stops the shrinker from removing or renaming it.
 */
package com.norradex.business.common.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * A category of the feed.
 */
@Keep
public class CategoryInfo implements Serializable {

    private final int category_id;
    private final String name;

    public CategoryInfo(int category_id, String name) {
        this.category_id = category_id;
        this.name = name;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getName() {
        return name;
    }
}
