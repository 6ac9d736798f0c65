/*
 * Robolectric tests of the hidden-videos screen that drawer entry 2 opens. hiddenVideos writes
 * three files into Constant.hideVideo, starts the activity with write settings allowed, and
 * returns the fragment in flyt_show_frag. Each test then drives the list with taps, long presses
 * and action-mode menu items, calls idle before it answers the confirm dialog, and checks the
 * files on disk, the adapter rows and the started intents. The fields a, b and c are set only by
 * hiddenVideos, so they are read only after it has run. One test swaps the static
 * Constant.hideVideo and restores it in a finally block.
 */
package com.zenbezo.xnxhubkersoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbezo.xnxhubkersoft.activities.VideoPlayerActivity;
import com.zenbezo.xnxhubkersoft.hidden.HiddenFragment;
import com.zenbezo.xnxhubkersoft.lock.Constant;
import com.zenbezo.xnxhubkersoft.models.Video;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class HiddenJobsTest extends AppTest {
    /**
     * Files written by hiddenVideos. c's name on disk is C.mp4, with a capital letter.
     */
    private File a;
    private File b;
    private File c;

    /** Three hidden videos, listed as c, b, a. */
    private HiddenFragment hiddenVideos() throws Exception {
        // All three files get the same size argument, 10, so size cannot tell the rows apart.
        a = writeFile(new File(Constant.hideVideo, "a.mp4"), 10);
        b = writeFile(new File(Constant.hideVideo, "b.mp4"), 10);
        c = writeFile(new File(Constant.hideVideo, "C.mp4"), 10);
        start();
        allowWriteSettings(true);
        // Drawer entry 2 is the hidden screen, which the "Hidden Videos" title check in the first
        // test confirms.
        openDrawerEntry(2);
        return (HiddenFragment) activity.getFragmentManager().findFragmentById(R.id.flyt_show_frag);
    }

    /**
     * findViewByPosition returns null for a row that is not laid out, and then findViewById
     * throws. Callers therefore ask only for rows 0 to 2 of this short list.
     */
    private static String rowTitle(HiddenFragment fragment, int row) {
        View item = fragment.rvVideos.getLayoutManager().findViewByPosition(row);
        return ((TextView) item.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Row 0 is C.mp4 and row 2 is a.mp4, so this selects files c and a and leaves b unselected.
     * The long press starts the action mode, and the tap adds a second row to it.
     */
    private static void selectRowsZeroAndTwo(HiddenFragment fragment) {
        longPress(fragment.rvVideos, 0);
        tap(fragment.rvVideos, 2);
        assertEquals("2 selected", fragment.actionMode.getTitle().toString());
    }

    @Test
    public void listsTheHiddenFilesInDescendingOrderWithABanner() throws Exception {
        HiddenFragment fragment = hiddenVideos();

        assertEquals("Hidden Videos", title());
        assertEquals(3, fragment.rvVideos.getAdapter().getItemCount());
        // Because of the capital C, a case-sensitive descending sort would give b, a, C. The
        // expected C, b, a therefore fails if letter case decides the order.
        assertEquals(Arrays.asList("C.mp4", "b.mp4", "a.mp4"),
                Arrays.asList(rowTitle(fragment, 0), rowTitle(fragment, 1), rowTitle(fragment, 2)));
        // The banner is counted as the single child of h_add.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.h_add)).getChildCount());
    }

    @Test
    public void aFolderThatIsNotHiddenListsNothing() throws Exception {
        String hidden = Constant.hideVideo;
        // hideVideo now points at the unhidden folder, and a file there must still give an empty
        // list. The finally block puts the static back so later tests see the usual folder.
        Constant.hideVideo = Constant.hideMy;
        try {
            writeFile(new File(Constant.hideMy, "a.mp4"), 10);
            start();
            openDrawerEntry(2);
            HiddenFragment fragment = (HiddenFragment) activity.getFragmentManager().findFragmentById(R.id.flyt_show_frag);
            assertEquals(0, fragment.rvVideos.getAdapter().getItemCount());
        } finally {
            Constant.hideVideo = hidden;
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tapPlaysTheHiddenVideo() throws Exception {
        HiddenFragment fragment = hiddenVideos();

        // Row 1 is b.mp4 in the C, b, a order, so the player must receive b's path.
        tap(fragment.rvVideos, 1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        Bundle info = intent.getBundleExtra("video_info");
        List<Video> videos = (List<Video>) info.getSerializable("video_list");
        // The player receives the whole list plus an index. The entry at video_index in video_list
        // must be the tapped file.
        assertEquals(b.getAbsolutePath(), videos.get(info.getInt("video_index")).getData());
    }

    @Test
    public void unhideMovesTheSelectedFilesToTheUnhiddenFolder() throws Exception {
        HiddenFragment fragment = hiddenVideos();

        selectRowsZeroAndTwo(fragment);
        // The menu action only opens a confirm dialog. Nothing moves until btn_ok is clicked after
        // idle.
        fragment.actionMode.getMenu().performIdentifierAction(R.id.Unhide, 0);
        idle();
        clickDialogButton(R.id.btn_ok);

        assertNull(fragment.actionMode);
        assertFalse(a.exists() || c.exists());
        assertTrue(b.exists());
        // Unhiding moves the file into Constant.hideMy under the same name, C.mp4 included.
        assertTrue(new File(Constant.hideMy, "a.mp4").exists() && new File(Constant.hideMy, "C.mp4").exists());
        assertFalse(new File(Constant.hideMy, "b.mp4").exists());
        assertEquals(1, fragment.rvVideos.getAdapter().getItemCount());
        assertEquals("b.mp4", rowTitle(fragment, 0));
    }

    @Test
    public void unhideKeepsTheVideoWhenItCannotBeCopied() throws Exception {
        HiddenFragment fragment = hiddenVideos();
        // File.delete removes a directory only when it is empty. The assertTrue therefore confirms
        // that hideMy existed empty and is now gone, so the copy has no target.
        assertTrue(new File(Constant.hideMy).delete());

        longPress(fragment.rvVideos, 0);
        // Row 0 is C.mp4, so file c is the one that must survive the failed unhide.
        fragment.actionMode.getMenu().performIdentifierAction(R.id.Unhide, 0);
        idle();
        clickDialogButton(R.id.btn_ok);

        assertTrue(c.exists());
        // All three rows stay, so a failed copy removes no row.
        assertEquals(3, fragment.rvVideos.getAdapter().getItemCount());
    }

    @Test
    public void cancelEndsTheModeAndKeepsTheFiles() throws Exception {
        HiddenFragment fragment = hiddenVideos();

        longPress(fragment.rvVideos, 0);
        fragment.actionMode.getMenu().performIdentifierAction(R.id.Unhide, 0);
        idle();
        // Cancel must close the action mode as well as the dialog, and must leave every file and
        // row in place.
        clickDialogButton(R.id.btn_cancel);

        assertNull(fragment.actionMode);
        assertTrue(a.exists() && b.exists() && c.exists());
        assertEquals(3, fragment.rvVideos.getAdapter().getItemCount());
    }

    @Test
    public void deleteRemovesTheSelectedFilesAndRows() throws Exception {
        HiddenFragment fragment = hiddenVideos();

        selectRowsZeroAndTwo(fragment);
        fragment.actionMode.getMenu().performIdentifierAction(R.id.Delete, 0);
        idle();
        // The deletion runs on a worker thread, as on a device; the list changes on the main one.
        List<Boolean> onMainThread = new ArrayList<>();
        // Records, for each removal the adapter reports, whether it arrived on the main looper.
        fragment.rvVideos.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            }
        });
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // AsyncTask work now runs on this single worker thread instead of being held for the test.
        ShadowPausedAsyncTask.overrideExecutor(worker);
        clickDialogButton(R.id.btn_ok);
        // shutdown and awaitTermination wait for the background deletion to finish. The idle that
        // follows then runs what it posted to the main looper.
        worker.shutdown();
        assertTrue(worker.awaitTermination(10, TimeUnit.SECONDS));
        idle();

        assertFalse(a.exists() || c.exists());
        assertTrue(b.exists());
        // Deleting does not move the file to the unhidden folder.
        assertFalse(new File(Constant.hideMy, "a.mp4").exists());
        // Two rows were selected, so two removal events are expected, each on the main thread.
        assertEquals(Arrays.asList(true, true), onMainThread);
        assertEquals(1, fragment.rvVideos.getAdapter().getItemCount());
        assertEquals("b.mp4", rowTitle(fragment, 0));
    }

    @Test
    public void aTapThatLeavesNothingSelectedEndsTheMode() throws Exception {
        HiddenFragment fragment = hiddenVideos();

        longPress(fragment.rvVideos, 1);
        // Tapping the only selected row again leaves zero selected. That must end the mode, and
        // the tap must not also start the player.
        tap(fragment.rvVideos, 1);

        assertNull(fragment.actionMode);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
