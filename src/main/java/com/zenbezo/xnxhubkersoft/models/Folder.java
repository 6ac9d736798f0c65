package com.zenbezo.xnxhubkersoft.models;

/**
 * A directory that holds videos: its name, its path, how many videos lie directly in it and their
 * total size in bytes.
 */
public class Folder {
    private final String name;
    private final String path;
    private int totalVideos;
    private long totalSize;

    public Folder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /** Counts one more video of the given size in this folder. */
    public void addVideo(long size) {
        totalVideos++;
        totalSize += size;
    }
}
