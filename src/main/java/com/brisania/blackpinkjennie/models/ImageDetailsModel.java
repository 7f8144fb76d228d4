package com.brisania.blackpinkjennie.models;

/**
 * Counts of one wallpaper, as getImageDetails, setViews and setDownloads answer them. The counts
 * arrive as decimal strings.
 */
public class ImageDetailsModel {
    private boolean success = false;
    private String downloads, views;

    public boolean isSuccess() {
        return success;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getViews() {
        return views;
    }
}
