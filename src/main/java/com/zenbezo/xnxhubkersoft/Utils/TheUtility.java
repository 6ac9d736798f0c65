package com.zenbezo.xnxhubkersoft.Utils;

import java.util.Locale;

public class TheUtility {

    /**
     * Formats a byte count with one decimal: in steps of 1000 ("kB", "MB") when si is true, else in
     * steps of 1024 ("KiB", "MiB"). Counts below one step stay in bytes, e.g. "512 B".
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }
}
