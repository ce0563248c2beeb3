/*
 * Holds one story row, either a media file path with a video flag or an ad whose AppInfo is
 * attached later via setAd; the two-argument constructor leaves isVideo false.
 */
package com.adapter;

import com.ellevan.promo.AppInfo;

public class Story {
    private AppInfo ad;
    public boolean isAd;
    public boolean isVideo;
    public String path;

    public Story(String path, boolean isAd) {
        this.path = path;
        this.isAd = isAd;
    }

    public Story(String path, boolean isAd, boolean isVideo) {
        this.path = path;
        this.isAd = isAd;
        this.isVideo = isVideo;
    }

    public AppInfo getAd() {
        return this.ad;
    }

    public void setAd(AppInfo ad) {
        this.ad = ad;
    }
}
