/*
 * Registers MediaProvider under the media store authority, walks the folder named by the "videos"
 * property (the working directory when unset) and inserts one record per regular file with its
 * absolute path and byte size, then builds MainActivity through its whole start and prints the
 * action bar title and each folder row's name and video count.
 */
package com.zenbezo.xnxhubkersoft;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.zenbezo.xnxhubkersoft.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * The app's start under Robolectric: fills the media store stand-in with the files below the
 * folder named by -Dvideos, starts MainActivity and prints what its screen shows. The README
 * names the command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws IOException {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Files.walk also yields the root and sub-directories, which the filter drops; the try
        // closes the stream, since walk keeps directories open.
        try (Stream<Path> files = Files.walk(Path.of(System.getProperty("videos", ".")))) {
            files.filter(Files::isRegularFile).forEach(path -> {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, path.toAbsolutePath().toString());
                // Only path and size are set, so titles fall back to file names and durations stay
                // null.
                values.put(MediaStore.Video.Media.SIZE, path.toFile().length());
                org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                        .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            });
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment commit in showScreen and the list's layout run only once the main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + activity.getActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.rv_folders);
        // Only rows laid out as child views are printed, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.tv_folder_name)).getText() + "  |  "
                    + ((TextView) row.findViewById(R.id.tv_total_videos)).getText());
        }
    }
}
