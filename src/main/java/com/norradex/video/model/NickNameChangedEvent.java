/*
 * Event carrying the new nickname; @Keep protects it from code shrinking.
 */
package com.norradex.video.model;

import android.support.annotation.Keep;

@Keep
public class NickNameChangedEvent {

    public String newNickName;

    public NickNameChangedEvent(String newNickName) {
        this.newNickName = newNickName;
    }
}
