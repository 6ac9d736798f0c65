package com.zenbezo.xnxhubkersoft.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenbezo.xnxhubkersoft.models.Folder;
import com.zenbezo.xnxhubkersoft.models.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the device's videos from the media store and groups them into folders by the directory
 * that holds each file.
 */
public class VideosAndFoldersUtility {
    private static final Uri VIDEOS_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.SIZE};

    private final ContentResolver contentResolver;

    public VideosAndFoldersUtility(Context context) {
        contentResolver = context.getContentResolver();
    }

    /** Every video of the media store, ordered by path. */
    public List<Video> fetchAllVideos() {
        List<Video> videos = new ArrayList<>();
        Cursor cursor = queryVideos();
        if (cursor == null) {
            return videos;
        }
        try {
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(1));
                Video video = new Video();
                video.set_ID(cursor.getLong(0));
                video.setData(file.getPath());
                video.setName(file.getName());
                video.setTitle(cursor.isNull(2) ? file.getName() : cursor.getString(2));
                video.setDuration(cursor.isNull(3) ? null : formatDuration(cursor.getLong(3)));
                video.setResolution(cursor.getString(4));
                videos.add(video);
            }
        } finally {
            cursor.close();
        }
        return videos;
    }

    /** One folder for each directory that holds videos, with their count and total size. */
    public List<Folder> fetchAllFolders() {
        Map<String, Folder> folders = new LinkedHashMap<>();
        Cursor cursor = queryVideos();
        if (cursor == null) {
            return new ArrayList<>();
        }
        try {
            while (cursor.moveToNext()) {
                File directory = new File(cursor.getString(1)).getParentFile();
                Folder folder = folders.get(directory.getPath());
                if (folder == null) {
                    folder = new Folder(directory.getName(), directory.getPath());
                    folders.put(directory.getPath(), folder);
                }
                folder.addVideo(cursor.getLong(5));
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<>(folders.values());
    }

    /** The videos that lie directly in the folder at path, not in its sub-folders. */
    public List<Video> fetchVideosByFolder(String path) {
        List<Video> videos = new ArrayList<>();
        for (Video video : fetchAllVideos()) {
            if (new File(video.getData()).getParent().equals(path)) {
                videos.add(video);
            }
        }
        return videos;
    }

    /** Removes the media records with these ids; the files are left alone. */
    public void deleteVideos(List<Long> ids) {
        for (Long id : ids) {
            contentResolver.delete(VIDEOS_URI, MediaStore.Video.Media._ID + " = ?",
                    new String[]{String.valueOf(id)});
        }
    }

    /** Deletes the video files of these folders and their media records. */
    public void deleteFolders(List<String> paths) {
        List<Long> ids = new ArrayList<>();
        for (String path : paths) {
            for (Video video : fetchVideosByFolder(path)) {
                new File(video.getData()).delete();
                ids.add(video.get_ID());
            }
        }
        deleteVideos(ids);
    }

    private Cursor queryVideos() {
        return contentResolver.query(VIDEOS_URI, PROJECTION, null, null,
                MediaStore.Video.Media.DATA);
    }

    /** Milliseconds as "m:ss", or "h:mm:ss" from an hour on. */
    private static String formatDuration(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
