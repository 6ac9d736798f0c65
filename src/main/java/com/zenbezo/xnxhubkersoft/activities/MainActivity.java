/*
 * Starts the app: onCreate first points Prefmanager at the app's preferences, fills the drawer,
 * asks for storage access and reads every video and folder into the two static lists, then on a
 * fresh start shows the Folders screen. The lists are cleared and refilled in place, never
 * replaced, so screens that keep a reference to them see each reload. When the permission answer
 * comes, the lists are read again and the shown screen's adapter is told to redraw. A drawer click
 * sets the title from the entry's label and replaces the screen in the frame.
 */
package com.zenbezo.xnxhubkersoft.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.zenbezo.xnxhubkersoft.R;
import com.zenbezo.xnxhubkersoft.Utils.Prefmanager;
import com.zenbezo.xnxhubkersoft.Utils.VideosAndFoldersUtility;
import com.zenbezo.xnxhubkersoft.fragments.FoldersFragment;
import com.zenbezo.xnxhubkersoft.fragments.VideosListFragment;
import com.zenbezo.xnxhubkersoft.hidden.HiddenFragment;
import com.zenbezo.xnxhubkersoft.models.Folder;
import com.zenbezo.xnxhubkersoft.models.Video;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start: a navigation drawer (Folders, All Videos, Hidden Videos) over the frame that
 * shows the chosen screen. The lists of videos and folders are read here and shared with the
 * screens.
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener {
    public static List<Video> videos = new ArrayList<>();
    public static List<Folder> folders = new ArrayList<>();

    /** The names of the drawer's entries, in their order. */
    private static final String[] DRAWER_ITEMS = {"folders", "all_videos", "hidden_videos"};
    /**
     * Matched in onRequestPermissionsResult; an answer with any other code causes no reload.
     */
    private static final int REQUEST_STORAGE = 1;

    private DrawerLayout drawerLayout;
    private ListView navList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Prefmanager's preferences stay null until init, so init has to come before any screen is
        // created below, or its getInt would throw.
        Prefmanager.Companion.init(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        navList = findViewById(R.id.nav_list);
        // The labels' order must match DRAWER_ITEMS and the positions tested in onItemClick: 0
        // Folders, 1 All Videos, any other Hidden Videos.
        navList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1,
                new String[]{getString(R.string.folders), getString(R.string.all_videos),
                        getString(R.string.hidden_videos)}));
        navList.setOnItemClickListener(this);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The answer comes later, so the load below runs with whatever access is held now and may
        // find no videos; the answer then triggers a second load.
        requestMissingPermissions();
        loadVideosAndFoldersList(false);
        // After a recreation the fragment manager brings back the screen that was shown, so
        // Folders is added only on a fresh start.
        if (savedInstanceState == null) {
            showScreen(FoldersFragment.newInstance());
        }
    }

    private void requestMissingPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // From TIRAMISU on, video access is READ_MEDIA_VIDEO; earlier releases need the storage
        // read and write permissions.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When all are held nothing is requested, no answer comes, and the lists are read only
        // once.
        if (!missing.isEmpty()) {
            requestPermissions(missing.toArray(new String[0]), REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE) {
            // The lists are read again whatever was granted; with access refused the query can
            // yield no cursor, which gives empty lists.
            loadVideosAndFoldersList(true);
        }
    }

    /**
     * Reads the videos and folders again into the shared lists. With refresh, the screen that
     * shows them is redrawn.
     */
    public void loadVideosAndFoldersList(boolean refresh) {
        VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(this);
        videos.clear();
        videos.addAll(videosAndFoldersUtility.fetchAllVideos());
        folders.clear();
        folders.addAll(videosAndFoldersUtility.fetchAllFolders());
        if (refresh) {
            // Only the screen in the frame is redrawn, and only once its adapter exists; the
            // hidden screen is left as it is.
            Fragment shown = getFragmentManager().findFragmentById(R.id.flyt_show_frag);
            if (shown instanceof FoldersFragment && ((FoldersFragment) shown).foldersAdapter != null) {
                ((FoldersFragment) shown).foldersAdapter.notifyDataSetChanged();
            } else if (shown instanceof VideosListFragment && ((VideosListFragment) shown).videosAdapter != null) {
                ((VideosListFragment) shown).videosAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setActionBarTitle(String title) {
        getActionBar().setTitle(title);
    }

    /** Marks the drawer entry of that name ("folders", "all_videos", "hidden_videos") as checked. */
    public void checkNavigationDrawerItem(String name) {
        // The index is the name's place in DRAWER_ITEMS, e.g. "all_videos" gives 1.
        navList.setItemChecked(Arrays.asList(DRAWER_ITEMS).indexOf(name), true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setActionBarTitle((String) parent.getItemAtPosition(position));
        if (position == 0) {
            showScreen(FoldersFragment.newInstance());
        } else if (position == 1) {
            showScreen(VideosListFragment.newInstance());
        } else {
            showScreen(new HiddenFragment());
        }
        drawerLayout.closeDrawer(Gravity.START);
    }

    private void showScreen(Fragment fragment) {
        // Without addToBackStack, back does not return to the previous drawer screen; the commit
        // runs later on the main looper.
        getFragmentManager().beginTransaction().replace(R.id.flyt_show_frag, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
