/*
 * A plain holder for the phone, nick name and avatar URL the user centre shows. Every field starts
 * null and has a getter and setter, and @Keep stops the shrinker from removing or renaming the
 * class.
 */
package com.norradex.video.model;

import android.support.annotation.Keep;

/**
 * What the user centre shows.
 */
@Keep
public class UserInfoList {

    private String phone;
    private String nick_name;
    private String avatarUrl;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
