package com.zenbezo.xnxhubkersoft.lock;

import android.os.Environment;

/**
 * Where hidden and unhidden videos go on external storage.
 */
public class Constant {
    /** Hidden videos; the leading dot keeps the folder hidden (File.isHidden()). */
    public static String hideVideo =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/.HiddenVideos";
    /** Videos taken out of the hidden folder. */
    public static String hideMy =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/UnhiddenVideos";
}
