package com.zenbezo.xnxhubkersoft.models;

import java.io.Serializable;

/**
 * One video file. The whole list is handed to the player, so it is Serializable. Duration and
 * resolution are null where the media store gives none.
 */
public class Video implements Serializable {
    private long _ID;
    public String name;
    private String title;
    private String data;
    private String duration;
    private String resolution;

    public long get_ID() {
        return _ID;
    }

    public void set_ID(long _ID) {
        this._ID = _ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The file's path. */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
