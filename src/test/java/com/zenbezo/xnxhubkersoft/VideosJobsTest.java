/*
 * Robolectric tests of the All Videos screen (drawer entry 1), the player and the unhidden folder.
 * Each test registers files through addVideo or writeFile before start, since allVideos starts the
 * activity and returns the fragment in flyt_show_frag. The tests cover row text and fallbacks,
 * taps with and without write-settings permission, next and previous in the player, hiding into
 * Constant.hideVideo including a name clash, and a folder listing taken from disk.
 */
package com.zenbezo.xnxhubkersoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenbezo.xnxhubkersoft.activities.VideoPlayerActivity;
import com.zenbezo.xnxhubkersoft.fragments.FoldersFragment;
import com.zenbezo.xnxhubkersoft.fragments.VideosListFragment;
import com.zenbezo.xnxhubkersoft.lock.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

public class VideosJobsTest extends AppTest {

    private VideosListFragment allVideos() {
        start();
        openDrawerEntry(1);
        return (VideosListFragment) activity.getFragmentManager().findFragmentById(R.id.flyt_show_frag);
    }

    /**
     * Reads the text of the view with the given id in a laid-out row. An off-screen row gives null
     * and throws.
     */
    private static String text(VideosListFragment fragment, int row, int id) {
        View item = fragment.rvVideos.getLayoutManager().findViewByPosition(row);
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void allVideosShowsEveryVideoOfTheMediaStore() throws Exception {
        addVideo("Camera/c.mp4", 10, null);
        addVideo("Movies/a.mp4", 10, null);
        addVideo("Movies/b.mp4", 10, null);

        VideosListFragment fragment = allVideos();

        assertEquals("All Videos", title());
        assertEquals(3, fragment.rvVideos.getAdapter().getItemCount());
        // c.mp4 is expected at row 0 even though it sits in a different folder from a and b.
        assertEquals("c.mp4", text(fragment, 0, R.id.tv_title));
    }

    @Test
    public void rowsShowDurationAndResolutionOrTheFallbacks() throws Exception {
        addVideo("Movies/a.mp4", 10, null);
        // Only b gets a duration: 65,000 ms is 65 s, which shows as 1:05.
        addVideo("Movies/b.mp4", 10, 65_000L);
        addVideo("Movies/c.mp4", 10, null);

        VideosListFragment fragment = allVideos();

        assertEquals("1:05", text(fragment, 1, R.id.tv_duration));
        assertEquals("640x360", text(fragment, 1, R.id.tv_resolution));
        for (int row : new int[]{0, 2}) {
            String duration = text(fragment, row, R.id.tv_duration);
            // Removes the trailing "s" and parses the rest. For example, "37s" gives 37. Text that
            // is not a number throws NumberFormatException and fails the test.
            int seconds = Integer.parseInt(duration.substring(0, duration.length() - 1));
            // Rows with no stored duration must show whole seconds between 10 and 60 inclusive,
            // and the 1280x720 fallback resolution.
            assertTrue(duration, duration.endsWith("s") && seconds >= 10 && seconds <= 60);
            assertEquals("1280x720", text(fragment, row, R.id.tv_resolution));
        }
        View item = fragment.rvVideos.getLayoutManager().findViewByPosition(1);
        assertNotNull(((ImageView) item.findViewById(R.id.iv_video_thumb)).getDrawable());
    }

    @Test
    public void withoutWriteSettingsATapOpensTheSettingsPageOnly() throws Exception {
        addVideo("Movies/a.mp4", 10, null);
        VideosListFragment fragment = allVideos();
        // Permission is withdrawn only after the list is shown, so it is checked when the row is
        // tapped.
        allowWriteSettings(false);

        tap(fragment.rvVideos, 0);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), intent.getData());
        // getNextStartedActivity consumes the intents one by one. A null second call proves the
        // player was not also started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tapPlaysTheVideoAndNextAndPreviousMoveThroughTheList() throws Exception {
        File a = addVideo("Movies/a.mp4", 10, null);
        File b = addVideo("Movies/b.mp4", 10, null);
        VideosListFragment fragment = allVideos();
        allowWriteSettings(true);

        tap(fragment.rvVideos, 1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The player is built from the captured intent, so it reads the same list and index the
        // tap sent.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        VideoView videoView = player.findViewById(R.id.video_view);
        assertEquals(b.getAbsolutePath(), shadowOf(videoView).getVideoPath());
        // mMediaController is a private VideoView field, so it is read by reflection.
        MediaController controller = ReflectionHelpers.getField(videoView, "mMediaController");
        // VideoView anchors its controller once the media player opens, which Robolectric's never does.
        controller.setAnchorView(videoView);
        Resources system = Resources.getSystem();
        // prev and next are internal framework ids in MediaController's layout, so they are looked
        // up in the system resources under the "android" package.
        controller.findViewById(system.getIdentifier("prev", "id", "android")).performClick();
        // From b at index 1, prev moves to a. Next then returns to b.
        assertEquals(a.getAbsolutePath(), shadowOf(videoView).getVideoPath());
        controller.findViewById(system.getIdentifier("next", "id", "android")).performClick();
        assertEquals(b.getAbsolutePath(), shadowOf(videoView).getVideoPath());
    }

    @Test
    public void hideMovesTheSelectedVideoIntoTheHiddenFolder() throws Exception {
        File a = addVideo("Movies/a.mp4", 10, null);
        File b = addVideo("Movies/b.mp4", 10, null);
        File c = addVideo("Movies/c.mp4", 10, null);
        VideosListFragment fragment = allVideos();
        allowWriteSettings(true);

        // Row 1 is b.mp4, so b is the one hidden and a and c stay.
        longPress(fragment.rvVideos, 1);
        assertEquals("1 selected", fragment.actionMode.getTitle().toString());
        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_hide, 0);
        idle();

        assertNull(fragment.actionMode);
        assertTrue(new File(Constant.hideVideo, "b.mp4").exists());
        assertFalse(b.exists());
        assertTrue(a.exists() && c.exists());
        // Hiding also removes b's row from the media store, leaving a and c.
        assertEquals(Arrays.asList("a.mp4", "c.mp4"), mediaPaths());
        assertEquals(2, fragment.rvVideos.getAdapter().getItemCount());
        // With b gone, c moves up from row 2 to row 1.
        assertEquals("c.mp4", text(fragment, 1, R.id.tv_title));
    }

    @Test
    public void hideKeepsTheVideoWhenItCannotBeCopied() throws Exception {
        addVideo("Movies/a.mp4", 10, null);
        File b = addVideo("Movies/b.mp4", 10, null);
        VideosListFragment fragment = allVideos();
        // Deleting the empty hidden folder leaves the copy no target. The assertTrue confirms it
        // was removed.
        assertTrue(new File(Constant.hideVideo).delete());

        longPress(fragment.rvVideos, 1);
        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_hide, 0);
        idle();

        assertTrue(b.exists());
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), mediaPaths());
        assertEquals(2, fragment.rvVideos.getAdapter().getItemCount());
    }

    @Test
    public void hidingTwoVideosOfOneNameKeepsBoth() throws Exception {
        // Two files named a.mp4 in different folders, with sizes 10 and 20.
        addVideo("Camera/a.mp4", 10, null);
        addVideo("Movies/a.mp4", 20, null);
        VideosListFragment fragment = allVideos();

        for (int i = 0; i < 2; i++) {
            // After the first hide, the other file becomes row 0, so both passes press row 0.
            longPress(fragment.rvVideos, 0);
            fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_hide, 0);
            idle();
        }

        String[] hidden = new File(Constant.hideVideo).list();
        Arrays.sort(hidden);
        // After sorting, "1_a.mp4" comes before "a.mp4" because '1' sorts before 'a'.
        assertEquals(Arrays.asList("1_a.mp4", "a.mp4"), Arrays.asList(hidden));
        // 10 + 20 = 30, so neither copy overwrote the other.
        assertEquals(30, new File(Constant.hideVideo, hidden[0]).length() + new File(Constant.hideVideo, hidden[1]).length());
    }

    @Test
    public void theUnhiddenFolderListsItsFilesStraightFromStorage() throws Exception {
        // a.mp4 is registered in the media store, while b.mp4 exists only on disk.
        addVideo(Constant.hideMy + "/a.mp4", 10, null);
        writeFile(new File(Constant.hideMy, "b.mp4"), 10);
        start();
        FoldersFragment folders = (FoldersFragment) activity.getFragmentManager().findFragmentById(R.id.flyt_show_frag);

        // Row 0 is the unhidden folder, whose name becomes the title.
        tap(folders.rvFolders, 0);

        VideosListFragment fragment = (VideosListFragment) activity.getFragmentManager().findFragmentById(R.id.flyt_show_frag);
        assertEquals(new File(Constant.hideMy).getName(), title());
        // Both rows appear, b.mp4 included, so this list comes from the files in storage rather
        // than from media-store rows alone.
        assertEquals(2, fragment.rvVideos.getAdapter().getItemCount());
        assertEquals("b.mp4", text(fragment, 0, R.id.tv_title));
        assertEquals("a.mp4", text(fragment, 1, R.id.tv_title));

        // Another screen over it, then back: its view is made again from the same files.
        activity.getFragmentManager().beginTransaction().replace(R.id.flyt_show_frag, new Fragment())
                .addToBackStack(null).commit();
        // idle lets the replace transaction commit before back() pops it off the back stack.
        idle();
        back();
        // Still 2 rows, so making the view again neither drops the files nor lists them twice.
        assertEquals(2, fragment.rvVideos.getAdapter().getItemCount());
    }
}
