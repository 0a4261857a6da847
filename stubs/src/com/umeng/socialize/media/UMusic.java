/*
 * Stand-in for the Umeng share SDK (not served by any registry): a piece of music to share, shown
 * by its thumb picture.
 */
package com.umeng.socialize.media;

/**
 * Unlike Umeng, this stub's ShareAction has no withMedia(UMusic), and only the thumb can be read
 * back.
 */
public class UMusic {
    private final String url;
    private String title;
    private String targetUrl;
    private String description;
    private UMImage thumb;

    public UMusic(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setmTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public UMImage getThumb() {
        return thumb;
    }
}
