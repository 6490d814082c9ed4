/*
 * Value object for one stream setting: two beans are equal when width, height and frame rate all
 * match, and hashCode mixes the same three fields, so equal beans hash alike in sets and maps.
 */
package com.elladex.ezviewer.model.db.bean;

import java.io.Serializable;

/**
 * One video stream setting of a channel: its resolution and frame rate.
 */
public class VideoStreamBean implements Serializable {
    private int width;
    private int height;
    private int frameRate;

    public VideoStreamBean(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VideoStreamBean)) {
            return false;
        }
        VideoStreamBean other = (VideoStreamBean) o;
        return width == other.width && height == other.height && frameRate == other.frameRate;
    }

    /**
     * Example: 1920x1080 at 25 fps gives (1920*31+1080)*31+25 = 1878625.
     */
    @Override
    public int hashCode() {
        return (width * 31 + height) * 31 + frameRate;
    }

    /**
     * Prints 1920x1080 at 25 fps as "1920x1080 25fps".
     */
    @Override
    public String toString() {
        return width + "x" + height + " " + frameRate + "fps";
    }
}
