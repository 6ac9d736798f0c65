package com.zenbezo.xnxhubkersoft.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ExtractThumbUtility {

    /**
     * Makes a thumbnail of the local video at uri, stores it as a JPEG in the cache folder and
     * returns its path, or null when no frame could be read or stored.
     */
    public static String getThumbnailPathForLocalFile(Context context, Uri uri) {
        String path = uri.getPath();
        Bitmap bitmap = path == null ? null
                : ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return null;
        }
        File thumb = new File(context.getCacheDir(), new File(path).getName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return thumb.getAbsolutePath();
    }
}
