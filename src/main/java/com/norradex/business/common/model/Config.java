/*
 * Holds configuration as nested beans: a Config wraps one Ad, whose three ABInfo slots each carry
 * an id string and a type string. @Keep on every class stops code shrinking from removing or
 * renaming them, so the field names stay exactly as written.
 */
package com.norradex.business.common.model;

import android.support.annotation.Keep;

@Keep
public class Config {

    private Ad ab;

    public Ad getAb() {
        return ab;
    }

    public void setAb(Ad ab) {
        this.ab = ab;
    }

    @Keep
    public static class Ad {
        private ABInfo init; // 初始化广告
        private ABInfo play; // 播放视频广告
        private ABInfo channel; // 分类页广告

        public ABInfo getInit() {
            return init;
        }

        public void setInit(ABInfo init) {
            this.init = init;
        }

        public ABInfo getChannel() {
            return channel;
        }

        public void setChannel(ABInfo channel) {
            this.channel = channel;
        }

        public ABInfo getPlay() {
            return play;
        }

        public void setPlay(ABInfo play) {
            this.play = play;
        }
    }

    @Keep
    public static class ABInfo {
        private String ab_id;
        private String ab_type;

        public String getAb_id() {
            return ab_id;
        }

        public void setAb_id(String ab_id) {
            this.ab_id = ab_id;
        }

        public String getAb_type() {
            return ab_type;
        }

        public void setAb_type(String ab_type) {
            this.ab_type = ab_type;
        }
    }
}
