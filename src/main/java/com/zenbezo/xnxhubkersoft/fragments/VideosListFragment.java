/*
 * Lists videos and plays or hides them, choosing the source from the fragment arguments: all
 * videos, one folder, or the hidden directory Constant.hideMy. Touches go through
 * onInterceptTouchEvent into a gesture detector. A tap reaches onClick, which toggles a row while
 * an action mode is active or otherwise starts VideoPlayerActivity; a long press starts the mode.
 * On Android M and later, a tap first needs the write-settings permission and otherwise opens that
 * settings screen. The hide action copies the selected files into Constant.hideVideo in AsyncHide,
 * then deletes the sources, drops their rows and passes their IDs to AsyncDeleteVideos, which ends
 * by asking MainActivity to reload.
 */
package com.zenbezo.xnxhubkersoft.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbezo.xnxhubkersoft.R;
import com.zenbezo.xnxhubkersoft.Utils.FbAd;
import com.zenbezo.xnxhubkersoft.Utils.MyRecyclerView;
import com.zenbezo.xnxhubkersoft.Utils.Prefmanager;
import com.zenbezo.xnxhubkersoft.Utils.VideosAndFoldersUtility;
import com.zenbezo.xnxhubkersoft.activities.MainActivity;
import com.zenbezo.xnxhubkersoft.activities.VideoPlayerActivity;
import com.zenbezo.xnxhubkersoft.adapters.VideosAdapter;
import com.zenbezo.xnxhubkersoft.hidden.HiddenFragment;
import com.zenbezo.xnxhubkersoft.lock.Constant;
import com.zenbezo.xnxhubkersoft.models.Video;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideosListFragment extends Fragment implements RecyclerView.OnItemTouchListener, ActionMode.Callback, View.OnClickListener {

    private View view;
    public Context context;
    /**
     * Replaced in onCreateView: the MainActivity.videos list itself when there are no arguments,
     * otherwise a list built for the folder.
     */
    public List<Video> videos = new ArrayList<>();
    public VideosAdapter videosAdapter;
    public ActionMode actionMode;
    public MyRecyclerView rvVideos;

    private GestureDetectorCompat gestureDetector;
    /**
     * null means "all videos"; it is kept so onResume can choose the title.
     */
    private Bundle arguments;
    /**
     * Shared by AsyncHide: shown in onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog progressDialog;
    LinearLayout linearLayout;

    public void myToggleSelection(int idx) {
        videosAdapter.toggleSelection(idx);
        String title = getString(R.string.selected_count, videosAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
    }

    public static VideosListFragment newInstance() {
        return new VideosListFragment();
    }


    /**
     * Gets one list of media IDs as its single argument. Any exception in the deletion is caught
     * and printed, so onPostExecute still runs and triggers the reload.
     */
    public class AsyncDeleteVideos extends AsyncTask<List<Long>, Void, Void> {

        AsyncDeleteVideos() {
        }

        @Override
        @SafeVarargs
        public final Void doInBackground(final List<Long>... videoIds) {

            try {
                VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(getActivity());
                videosAndFoldersUtility.deleteVideos(videoIds[0]);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        public void onPreExecute() {

        }


        @Override
        public void onPostExecute(Void result) {

            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                mainActivity.loadVideosAndFoldersList(true);
            }
        }
    }

    /**
     * Ignores a negative index, such as RecyclerView.NO_POSITION from getChildAdapterPosition, and
     * does nothing unless the fragment is attached. The player receives the whole list plus the
     * chosen index inside one bundle under "video_info".
     */
    private void playVideo(int selectedVideoIndex) {
        if (isAdded() && selectedVideoIndex >= 0) {

            Intent mIntent = new Intent(getActivity(), VideoPlayerActivity.class);

            // A video with no data path is neither played nor counted toward the adIndex
            // alternation.
            if (videos.get(selectedVideoIndex).getData() != null) {


                // Add bundle and information to intent

                final Bundle extras = new Bundle();
                extras.putInt("video_index", selectedVideoIndex);
                extras.putSerializable("video_list", (Serializable) videos);
                mIntent.putExtra("video_info", extras);
                startActivity(mIntent);
                // The same even/odd adIndex scheme as in FoldersFragment: an even value shows an
                // interstitial and the counter advances in its callback.
                if (Prefmanager.Companion.getInt("adIndex") % 2 == 0) {
                    FbAd.getInstance().showInter(getActivity(), new FbAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            Prefmanager.Companion.setInt("adIndex", Prefmanager.Companion.getInt("adIndex") + 1);
                        }
                    });
                } else {
                    Prefmanager.Companion.setInt("adIndex", Prefmanager.Companion.getInt("adIndex") + 1);
                }
            }


        }
    }

    @Override
    public void onClick(View view) {

        // Below Android M there is no write-settings permission to check, so a tap is handled
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            if (view == null) {
            } else if (view.getId() == R.id.video_item) {
                int idx = rvVideos.getChildAdapterPosition(view);
                if (actionMode != null) {
                    myToggleSelection(idx);

                    // Invalidating runs onPrepareActionMode again, which hides the first menu item
                    // once more than one video is selected.
                    actionMode.invalidate();

                    if (videosAdapter.getSelectedItemCount() == 0) {
                        actionMode.finish();
                    }

                    return;
                }
                playVideo(idx);
            }
        } else {

            // Without the permission, the tap only opens this app's write-settings page and is not
            // acted on; the user has to tap again after granting it.
            if (!Settings.System.canWrite(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                startActivity(intent);
            } else {


                if (view == null) {
                } else if (view.getId() == R.id.video_item) {
                    int idx = rvVideos.getChildAdapterPosition(view);
                    if (actionMode != null) {
                        myToggleSelection(idx);

                        actionMode.invalidate();

                        if (videosAdapter.getSelectedItemCount() == 0) {
                            actionMode.finish();
                        }
                        return;
                    }
                    playVideo(idx);
                }


            }
        }


    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater menuInflater = mode.getMenuInflater();
        menuInflater.inflate(R.menu.menu_cab_videos, menu);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();

        view = inflater.inflate(R.layout.fragment_videos_list, container, false);
        arguments = getArguments();

        if (arguments == null) {
            // Show all videos
            videos = MainActivity.videos;
        } else {
            //Load Hidden Videos

            if (arguments.getString("folder_path").equals(Constant.hideMy)) {
                File hideDir = new File(Constant.hideMy);
                // A new list each time the view is made, so files are not listed twice.
                videos = new ArrayList<>();
                if (hideDir.isDirectory()) {
                    File[] files = hideDir.listFiles();

                    // The files != null test covers listFiles returning null, for example when the
                    // directory cannot be read.
                    for (int i = 0; files != null && i < files.length; i++) {
                        Video video = new Video();
                        video.setData(files[i].getAbsolutePath());
                        video.setName(files[i].getName());
                        video.setTitle(files[i].getName());
                        videos.add(video);
                    }
                    // The order is descending by name and ignores case: "b.mp4" comes before
                    // "A.mp4", because compare takes object2 first.
                    Collections.sort(videos, new Comparator<Video>() {
                        @Override
                        public int compare(final Video object1, final Video object2) {
                            return object2.name.compareToIgnoreCase(object1.name);
                        }
                    });
                }

            } else {
                // Show specific folder videos
                VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(getActivity());
                // Each folder view fetches its list fresh rather than reusing MainActivity.videos.
                videos = videosAndFoldersUtility.fetchVideosByFolder(arguments.getString("folder_path"));
            }
        }
        File hiddenFolder = new File(Constant.hideVideo);
        if (!hiddenFolder.exists()) {
            hiddenFolder.mkdirs();
        }
        File unhiddenFolder = new File(Constant.hideMy);
        if (!unhiddenFolder.exists()) {
            unhiddenFolder.mkdirs();
        }

        videosAdapter = new VideosAdapter(context, videos);
        rvVideos = view.findViewById(R.id.rv_videos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvVideos.setLayoutManager(linearLayoutManager);
        rvVideos.setHasFixedSize(true);
        rvVideos.setAdapter(videosAdapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        rvVideos.setLayoutManager(layoutManager);
        // As in FoldersFragment, the fragment feeds each touch to gestureDetector and never claims
        // it.
        rvVideos.addOnItemTouchListener(this);

        gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());
        LinearLayout bannerContainer = view.findViewById(R.id.banner_container);
        View banner = FbAd.getInstance().showBanner(getActivity(),view.findViewById(R.id.adView));
        bannerContainer.addView(banner);
        return view;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        videosAdapter.clearSelections();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onPause() {
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // With two or more selected, the first menu item is hidden; returning true makes the
        // change take effect.
        if (videosAdapter.getSelectedItemCount() > 1) {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onResume() {
        super.onResume();

        // folder_name is present only when the arguments come from FoldersFragment.
        if (arguments != null) {
            ((MainActivity) getActivity()).setActionBarTitle(arguments.get("folder_name").toString());
        } else {
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.all_videos));

        }
    }

    /**
     * The positions are adapter positions. Each file goes to moveFile with Constant.hideVideo in the
     * background. onPostExecute then deletes the source files that were copied and drops their rows
     * and media records.
     */
    private class AsyncHide extends AsyncTask<Void, Void, List<Long>> {
        List<Integer> positions;

        public AsyncHide(List<Integer> positions) {
            this.positions = positions;
        }

        @Override
        public List<Long> doInBackground(Void... voids) {
            // The loop walks backwards, so positions.remove(i) deletes by index without shifting
            // entries not yet visited. Whatever remains lists only the files that were copied.
            for (int i = positions.size() - 1; i >= 0; i--) {
                try {
                    moveFile(new File(videos.get(positions.get(i)).getData()), new File(Constant.hideVideo));
                } catch (IOException e) {
                    e.printStackTrace();
                    // Not copied: onPostExecute keeps this file, its row and its media record.
                    positions.remove(i);
                }
            }
            // The result is unused; onPostExecute works from positions instead.
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Created and shown on the main thread before the copying starts in doInBackground.
            progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();


        }

        @Override
        public void onPostExecute(List<Long> result) {
            super.onPostExecute(result);

            List<Long> listIds = new ArrayList<Long>();
            List<Integer> listPos = new ArrayList<Integer>();

            // For each copied file, the source is deleted (the result of delete is not checked),
            // its ID is collected and its row is removed.
            for (int i = positions.size() - 1; i >= 0; i--) {
                int currentPos = positions.get(i);
                File file = new File(videos.get(currentPos).getData());
                file.delete();
                listIds.add(videos.get(currentPos).get_ID());
                videosAdapter.removeItem(currentPos);

            }


            // The collected IDs go on to the media deletion, whose onPostExecute reloads
            // MainActivity's lists.
            new AsyncDeleteVideos().execute(listIds);
            progressDialog.dismiss();
        }
    }

    /**
     * Delegates to HiddenFragment.moveFile; AsyncHide counts an IOException as "not copied".
     */
    public void moveFile(File file, File dir) throws IOException {
        HiddenFragment.moveFile(file, dir);
    }


    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        private RecyclerViewOnGestureListener() {
        }


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            View view = rvVideos.findChildViewUnder(e.getX(), e.getY());
            // view is null for a tap outside any row; onClick does nothing then.
            onClick(view);

            return super.onSingleTapConfirmed(e);
        }

        /**
         * A long press on a row starts the action mode with that row selected, unless a mode is
         * already active.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            View view = rvVideos.findChildViewUnder(e.getX(), e.getY());
            if (actionMode != null || view == null) {
                return;
            }
            actionMode = getActivity().startActionMode(VideosListFragment.this);
            myToggleSelection(rvVideos.getChildAdapterPosition(view));
            super.onLongPress(e);
        }
    }


    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.menu_hide) {
            // The selection is read before mode.finish(), which ends in onDestroyActionMode
            // clearing the adapter's selection.
            new AsyncHide(videosAdapter.getSelectedItems()).execute();
            mode.finish();
        }
        // Returns true for every item, including those other than menu_hide, which do nothing.
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
