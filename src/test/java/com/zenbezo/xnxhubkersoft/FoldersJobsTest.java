/*
 * Exercises the Folders screen through the AppTest helpers: each test writes video files with
 * media records, starts MainActivity on that screen, then taps, long-presses, runs action-mode
 * menu items and clicks dialog buttons before checking rows, dialogs, files, media records, the
 * "adIndex" preference and the title. The tests take folders to appear in path order, since the
 * media query sorts by path and fetchAllFolders keeps first-seen order, so row numbers follow from
 * the folder names.
 */
package com.zenbezo.xnxhubkersoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbezo.xnxhubkersoft.Utils.Prefmanager;
import com.zenbezo.xnxhubkersoft.fragments.FoldersFragment;
import com.zenbezo.xnxhubkersoft.models.Folder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FoldersJobsTest extends AppTest {

    /**
     * On a fresh start MainActivity shows FoldersFragment in the frame, so the cast holds right
     * after start.
     */
    private FoldersFragment startOnFolders() {
        start();
        return (FoldersFragment) activity.getFragmentManager().findFragmentById(R.id.flyt_show_frag);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static List<String> names(List<Folder> folders) {
        List<String> names = new ArrayList<>();
        for (Folder folder : folders) {
            names.add(folder.getName());
        }
        return names;
    }

    @Test
    public void bannersSitInRowsZeroAndThreeAndAtTheBottom() throws Exception {
        // Four folders A to D fill rows 0 to 3; banners are expected in rows 0 and 3 (row % 3 ==
        // 0) with one child each, rows 1 and 2 hidden and empty, plus one banner at the bottom.
        for (String name : new String[]{"A", "B", "C", "D"}) {
            addVideo(name + "/v.mp4", 10, null);
        }
        FoldersFragment fragment = startOnFolders();

        for (int row = 0; row < 4; row++) {
            View item = fragment.rvFolders.getLayoutManager().findViewByPosition(row);
            LinearLayout ad = item.findViewById(R.id.ll_ad_container);
            assertEquals(row % 3 == 0, ad.getVisibility() == View.VISIBLE);
            assertEquals(row % 3 == 0 ? 1 : 0, ad.getChildCount());
            // Each row still shows the folder at its own index, so the banners sit inside rows and
            // add no list items.
            assertEquals(fragment.folders.get(row).getName(),
                    ((TextView) item.findViewById(R.id.tv_folder_name)).getText().toString());
        }
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.banner_container)).getChildCount());
    }

    @Test
    public void tapOpensTheFolderAndBackReturns() throws Exception {
        // Sorted by path, Camera comes first, so row 1 is Movies with its two videos.
        addVideo("Camera/c.mp4", 10, null);
        addVideo("Movies/a.mp4", 10, null);
        addVideo("Movies/b.mp4", 10, null);
        FoldersFragment fragment = startOnFolders();

        tap(fragment.rvFolders, 1);

        assertEquals("Movies", title());
        RecyclerView videos = activity.findViewById(R.id.rv_videos);
        assertEquals(2, videos.getAdapter().getItemCount());
        // Back is expected to pop an entry that opening the folder added, bringing back the list
        // and its title.
        back();
        assertEquals("Folders", title());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_folders)).getAdapter().getItemCount());
    }

    @Test
    public void opensShareTheAdIndexCounter() throws Exception {
        // The counter starts at 0, the preference default, and each open adds one; being stored in
        // preferences, it carries over to the screen shown after back.
        addVideo("Movies/a.mp4", 10, null);
        FoldersFragment fragment = startOnFolders();

        tap(fragment.rvFolders, 0);
        // The interstitial's callback, run once no ad could be shown, counts the even turn.
        assertEquals(1, Prefmanager.Companion.getInt("adIndex"));
        back();
        tap(((FoldersFragment) activity.getFragmentManager().findFragmentById(R.id.flyt_show_frag)).rvFolders, 0);
        assertEquals(2, Prefmanager.Companion.getInt("adIndex"));
    }

    @Test
    public void detailsOfOneFolder() throws Exception {
        // 1500 + 600 = 2100 bytes; in steps of 1024 that is about 2.05 KiB, printed with one
        // decimal as "2.1 KiB".
        addVideo("Movies/a.mp4", 1500, null);
        File b = addVideo("Movies/b.mp4", 600, null);
        FoldersFragment fragment = startOnFolders();

        longPress(fragment.rvFolders, 0);
        assertEquals("1 selected", fragment.actionMode.getTitle().toString());
        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_details, 0);
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Movies", text(dialog, R.id.folder_name));
        assertEquals(b.getParent(), text(dialog, R.id.folder_path));
        assertEquals("2", text(dialog, R.id.total_videos));
        assertEquals("2.1 KiB", text(dialog, R.id.size));
        clickDialogButton(R.id.btn_ok);
        assertFalse(dialog.isShowing());
        // OK is expected both to close the dialog and to end the action mode.
        assertNull(fragment.actionMode);
    }

    @Test
    public void detailsOfSeveralFoldersAddTheirSizes() throws Exception {
        // Rows 0 and 1 are A and B: 1024 + 2048 = 3072 bytes, exactly "3.0 KiB"; C's 4096 bytes
        // are not selected.
        addVideo("A/a.mp4", 1024, null);
        addVideo("B/b.mp4", 2048, null);
        addVideo("C/c.mp4", 4096, null);
        FoldersFragment fragment = startOnFolders();

        longPress(fragment.rvFolders, 0);
        tap(fragment.rvFolders, 1);
        assertEquals("2 selected", fragment.actionMode.getTitle().toString());
        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_details, 0);
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2", text(dialog, R.id.total_selected));
        assertEquals("3.0 KiB", text(dialog, R.id.video_size));
    }

    @Test
    public void deleteRemovesTheFolderItsFilesAndRecords() throws Exception {
        // Camera sorts first, so the long press on row 1 picks Movies.
        File a = addVideo("Movies/a.mp4", 10, null);
        addVideo("Camera/c.mp4", 10, null);
        FoldersFragment fragment = startOnFolders();

        longPress(fragment.rvFolders, 1);
        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        idle();
        clickDialogButton(R.id.btn_ok);

        assertFalse(a.exists());
        // The file, its media record, the fragment's folder list and the adapter all lose Movies.
        assertEquals(Arrays.asList("c.mp4"), mediaPaths());
        assertEquals(Arrays.asList("Camera"), names(fragment.folders));
        assertEquals(1, fragment.rvFolders.getAdapter().getItemCount());
        assertNull(fragment.actionMode);
    }

    @Test
    public void cancelKeepsTheFolders() throws Exception {
        File a = addVideo("Movies/a.mp4", 10, null);
        FoldersFragment fragment = startOnFolders();

        longPress(fragment.rvFolders, 0);
        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        idle();
        clickDialogButton(R.id.btn_cancel);

        assertTrue(a.exists());
        assertEquals(Arrays.asList("a.mp4"), mediaPaths());
        assertEquals(1, fragment.rvFolders.getAdapter().getItemCount());
    }

    @Test
    public void deletingRowsOneAndThreeRemovesExactlyThoseFolders() throws Exception {
        // Five folders A to E fill rows 0 to 4; the long press selects B and the tap adds D, so
        // only B and D lose their files.
        List<File> files = new ArrayList<>();
        for (String name : new String[]{"A", "B", "C", "D", "E"}) {
            files.add(addVideo(name + "/v.mp4", 10, null));
        }
        FoldersFragment fragment = startOnFolders();

        longPress(fragment.rvFolders, 1);
        tap(fragment.rvFolders, 3);
        fragment.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        idle();
        clickDialogButton(R.id.btn_ok);

        assertEquals(Arrays.asList("A", "C", "E"), names(fragment.folders));
        assertEquals(Arrays.asList(true, false, true, false, true), Arrays.asList(files.get(0).exists(),
                files.get(1).exists(), files.get(2).exists(), files.get(3).exists(), files.get(4).exists()));
    }

    @Test
    public void tapInTheActionModeTogglesAndZeroSelectedEndsIt() throws Exception {
        addVideo("A/a.mp4", 10, null);
        addVideo("B/b.mp4", 10, null);
        FoldersFragment fragment = startOnFolders();

        longPress(fragment.rvFolders, 0);
        tap(fragment.rvFolders, 1);
        assertEquals("2 selected", fragment.actionMode.getTitle().toString());
        tap(fragment.rvFolders, 1);
        assertEquals("1 selected", fragment.actionMode.getTitle().toString());
        tap(fragment.rvFolders, 0);

        assertNull(fragment.actionMode);
        assertEquals("Folders", title());
    }
}
