/*
 * Pairs a media file path with its selection flag for the grid adapters.
 */
package com.adapter;

public class MediaItem {
    public String path;
    public boolean selected;

    public MediaItem(String path) {
        this.path = path;
    }
}
