package com.zenbezo.xnxhubkersoft;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.zenbezo.xnxhubkersoft.activities.MainActivity;
import com.zenbezo.xnxhubkersoft.lock.Constant;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as a user does: the media store stand-in filled with video files, MainActivity
 * started, rows pressed through the lists' gesture listeners, menus and dialog buttons clicked.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainActivity activity;

    @Before
    public void setUpMediaStore() {
        // Background work runs in execute(); its results still come through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        // Each test has its own external storage; the paths that Constant set once follow it.
        File storage = Environment.getExternalStorageDirectory();
        Constant.hideVideo = new File(storage, new File(Constant.hideVideo).getName()).getPath();
        Constant.hideMy = new File(storage, new File(Constant.hideMy).getName()).getPath();
    }

    /**
     * Writes a file of size bytes at path, below external storage where the path is relative, and
     * gives it a media record.
     */
    protected static File addVideo(String path, int size, Long durationMillis) throws IOException {
        File file = new File(path);
        file = writeFile(file.isAbsolute() ? file : new File(Environment.getExternalStorageDirectory(), path), size);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, size);
        values.put(MediaStore.Video.Media.DURATION, durationMillis);
        values.put(MediaStore.Video.Media.RESOLUTION, durationMillis == null ? null : "640x360");
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    protected static File writeFile(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** The paths that the media store holds. */
    protected static List<String> mediaPaths() {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DATA},
                null, null, MediaStore.Video.Media.DATA)) {
            while (cursor.moveToNext()) {
                paths.add(new File(cursor.getString(0)).getName());
            }
        }
        return paths;
    }

    protected MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String title() {
        return activity.getActionBar().getTitle().toString();
    }

    protected void openDrawerEntry(int position) {
        ListView navList = activity.findViewById(R.id.nav_list);
        navList.performItemClick(null, position, position);
        idle();
    }

    /**
     * The platform's Activity.onBackPressed pops the fragment back stack before it finishes the
     * activity; Robolectric's shadow of it only finishes, so the pop is done here.
     */
    protected void back() {
        activity.getFragmentManager().popBackStackImmediate();
        idle();
    }

    /** A tap on the row at position, confirmed once the double-tap time has passed. */
    protected static void tap(RecyclerView list, int position) {
        float[] at = centre(list, position);
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, at[0], at[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }

    protected static void longPress(RecyclerView list, int position) {
        float[] at = centre(list, position);
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0], at[1], 0));
        idle();
    }

    private static float[] centre(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        return new float[]{row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f};
    }

    /** Grants or refuses the write-settings access that the lists ask for before a tap. */
    protected void allowWriteSettings(boolean allowed) {
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    protected static void clickDialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }
}
