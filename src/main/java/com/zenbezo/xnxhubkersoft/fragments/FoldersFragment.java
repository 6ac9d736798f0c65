/*
 * Shows the video folders in a list and lets the user open one, see its details, or delete a
 * selection of folders. Touches on the list go through onInterceptTouchEvent into a gesture
 * detector. A single tap reaches onClick, which either toggles a row while an action mode is
 * active or swaps in a VideosListFragment for that folder. A long press starts the action mode
 * with the pressed row selected. The mode's menu opens a details dialog or a delete confirmation;
 * deleting removes rows from the adapter, deletes the paths in the background and then asks
 * MainActivity to reload. The list object is MainActivity.folders itself, and the adapter's
 * selection is cleared whenever the action mode ends.
 */
package com.zenbezo.xnxhubkersoft.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbezo.xnxhubkersoft.R;
import com.zenbezo.xnxhubkersoft.Utils.FbAd;
import com.zenbezo.xnxhubkersoft.Utils.MyRecyclerView;
import com.zenbezo.xnxhubkersoft.Utils.Prefmanager;
import com.zenbezo.xnxhubkersoft.Utils.TheUtility;
import com.zenbezo.xnxhubkersoft.Utils.VideosAndFoldersUtility;
import com.zenbezo.xnxhubkersoft.activities.MainActivity;
import com.zenbezo.xnxhubkersoft.adapters.FoldersAdapter;
import com.zenbezo.xnxhubkersoft.lock.Constant;
import com.zenbezo.xnxhubkersoft.models.Folder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FoldersFragment extends Fragment implements RecyclerView.OnItemTouchListener, ActionMode.Callback, View.OnClickListener {

    private View view;
    private Context context;
    /**
     * Replaced in onCreateView by the MainActivity.folders reference, so this fragment, its
     * adapter and the activity all work on one list object; the empty list only exists before the
     * view is built.
     */
    public List<Folder> folders = new ArrayList<>();
    public FoldersAdapter foldersAdapter;
    /**
     * Non-null exactly while the contextual action bar is up: set in onLongPress and cleared in
     * onDestroyActionMode. onClick and onLongPress branch on it.
     */
    public ActionMode actionMode;
    public MyRecyclerView rvFolders;
    private LinearLayoutManager linearLayoutManager;
    private GestureDetectorCompat gestureDetector;
    LinearLayout linearLayout;


    /**
     * Flips the selection of adapter position idx and retitles the action mode with the new
     * selected count. actionMode must already be started, so it is only called from a long press
     * after startActionMode or from a tap while a mode exists.
     */
    public void myToggleSelection(int idx) {
        foldersAdapter.toggleSelection(idx);
        String title = getString(R.string.selected_count, foldersAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
    }

    public static FoldersFragment newInstance() {
        return new FoldersFragment();
    }


    /**
     * Gets one list of folder paths as its single argument. The deletion runs off the main thread,
     * and the reload runs back on the main thread once it finishes.
     */
    public class AsyncDeleteFolders extends AsyncTask<List<String>, Void, Void> {

        @Override
        @SafeVarargs
        public final Void doInBackground(final List<String>... paths) {
            VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(getActivity());
            // Only the first varargs element is read, so execute is called with exactly one list.
            videosAndFoldersUtility.deleteFolders(paths[0]);
            return null;
        }


        @Override
        public void onPreExecute() {

        }


        @Override
        public void onPostExecute(Void result) {
            MainActivity mainActivity = (MainActivity) getActivity();
            // getActivity() is null if the fragment was detached while the deletion ran; in that
            // case the reload is skipped.
            if (mainActivity != null) {
                mainActivity.loadVideosAndFoldersList(true);
            }
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Read once here and used both by the details branches and, later, by the delete dialog's
        // OK listener.
        final List<Integer> selectedItemPositions = foldersAdapter.getSelectedItems();

        switch (item.getItemId()) {
            case R.id.menu_details:
                // One selected folder gets the full details layout; any other count gets the
                // summary layout with a count and a summed size.
                if (foldersAdapter.getSelectedItemCount() == 1) {
                    // Show dialog
                    final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_folder, null);

                    TextView folderNameTV = dialogView.findViewById(R.id.folder_name);
                    TextView folderPathTV = dialogView.findViewById(R.id.folder_path);
                    TextView totalVideosTV = dialogView.findViewById(R.id.total_videos);
                    TextView folderSizeTV = dialogView.findViewById(R.id.size);


                    TextView okBtn = dialogView.findViewById(R.id.btn_ok);

                    // Every selected position writes into the same four views, so what shows is
                    // the entry written last, the first one in the list.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {

                        final int currentPos = selectedItemPositions.get(i);
                        folderNameTV.setText(folders.get(currentPos).getName());
                        folderPathTV.setText(folders.get(currentPos).getPath());
                        // Locale.US keeps the count in ASCII digits whatever the device locale.
                        totalVideosTV.setText(String.format(Locale.US, "%d",
                                folders.get(currentPos).getTotalVideos()));
                        folderSizeTV.setText(TheUtility.humanReadableByteCount(folders.get(currentPos)
                                .getTotalSize(), false));
                    }



                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(dialogView);
                    // The dialog can only be closed with OK, which also finishes the action mode
                    // and so clears the selection.
                    dialog.setCancelable(false);
                    dialog.show();
                    Window window = dialog.getWindow();
                    // Makes the dialog as wide as the screen while its height follows the content.
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            mode.finish();
                        }
                    });
                } else {
                    // Show dialog
                    final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_folder, null);

                    TextView totalSelectedFoldersTV = dialogView.findViewById(R.id.total_selected);
                    TextView totalSelectedFoldersSizeTV = dialogView.findViewById(R.id.video_size);
                    TextView okBtn = dialogView.findViewById(R.id.btn_ok);
                    // The count comes from the adapter, while the size below is summed from the
                    // position list.
                    totalSelectedFoldersTV.setText("" + foldersAdapter.getSelectedItemCount());

                    long totalSize = 0;

                    // For example, two selected folders of 1,500,000 and 500,000 bytes give
                    // totalSize 2,000,000, which is then passed to humanReadableByteCount with
                    // false.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        final int currentPos = selectedItemPositions.get(i);
                        totalSize += folders.get(currentPos).getTotalSize();
                    }

                    totalSelectedFoldersSizeTV.setText(TheUtility.humanReadableByteCount(totalSize, false));

                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(dialogView);
                    dialog.setCancelable(false);
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            mode.finish();
                        }
                    });
                }
                // After break the method returns false for the details item, while the delete
                // branch returns true.
                break;


            case R.id.menu_delete:
                // Show dialog
                final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);
                TextView title = dialogView.findViewById(R.id.title_text);
                title.setText(getResources().getString(R.string.delete_item));
                TextView message = dialogView.findViewById(R.id.message);
                message.setText(getResources().getString(R.string.this_will_delete_folder));
                TextView okBtn = dialogView.findViewById(R.id.btn_ok);
                TextView cancelBtn = dialogView.findViewById(R.id.btn_cancel);

                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(dialogView);
                dialog.setCancelable(false);
                dialog.show();
                Window window = dialog.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        List<String> foldersPathToBeDeleted = new ArrayList<>();

                        // Each path is read from folders before removeItem is called for that
                        // position; the walk runs from the last selected entry to the first.
                        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {

                            final int currentPos = selectedItemPositions.get(i);
                            foldersPathToBeDeleted.add(folders.get(currentPos).getPath());
                            foldersAdapter.removeItem(currentPos);
                        }

                        // Rows leave the list at once; the folders on disk are deleted afterwards,
                        // and the reload in onPostExecute rebuilds the lists.
                        new AsyncDeleteFolders().execute(foldersPathToBeDeleted);
                        dialog.dismiss();
                        // Finishing the mode triggers onDestroyActionMode, which resets actionMode
                        // and clears the adapter's selection.
                        mode.finish();
                    }
                });


                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog; the action mode and its selection stay as
                        // they were.
                        dialog.dismiss();
                    }
                });

                return true;
        }
        return false;
    }


    @Override
    public void onDestroy() {


        super.onDestroy();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater menuInflater = mode.getMenuInflater();


        menuInflater.inflate(R.menu.menu_cab_folders, menu);

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();

        view = inflater.inflate(R.layout.fragment_folders, container, false);


        // The adapter gets this same reference below, so changes the activity makes to
        // MainActivity.folders reach this list.
        folders = MainActivity.folders;
        // Both Constant directories are created if absent each time the view is built; the result
        // of mkdirs is not checked.
        File hiddenFolder = new File(Constant.hideVideo);
        if (!hiddenFolder.exists()) {
            hiddenFolder.mkdirs();
        }
        File unhiddenFolder = new File(Constant.hideMy);
        if (!unhiddenFolder.exists()) {
            unhiddenFolder.mkdirs();
        }
        Log.d("lll", ">>>" + Constant.hideVideo);
        foldersAdapter = new FoldersAdapter(context, folders);

        rvFolders = view.findViewById(R.id.rv_folders);
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFolders.setLayoutManager(linearLayoutManager);
        rvFolders.setHasFixedSize(true);
        rvFolders.setAdapter(foldersAdapter);
        // The fragment itself is the item touch listener: onInterceptTouchEvent feeds each event
        // to gestureDetector.
        rvFolders.addOnItemTouchListener(this);

        gestureDetector = new GestureDetectorCompat(context,
                new RecyclerViewOnGestureListener());
        LinearLayout bannerContainer = view.findViewById(R.id.banner_container);
        View banner = FbAd.getInstance().showBanner(getActivity(),view.findViewById(R.id.adView));
        bannerContainer.addView(banner);
        return view;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the field lets the next long press start a new mode.
        actionMode = null;
        foldersAdapter.clearSelections();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        gestureDetector.onTouchEvent(e);

        // Returning false never claims the gesture, so the RecyclerView still scrolls and delivers
        // its own touches.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed when the mode is prepared
        // or invalidated.
        return false;
    }

    @Override
    public void onPause() {
        // Ending the mode here means a selection never survives leaving the screen.
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onPause();
    }


    @Override
    public void onResume() {

        // The casts assume the host activity is MainActivity.
        super.onResume();

        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.folders));
        ((MainActivity) getActivity()).checkNavigationDrawerItem("folders");
    }

    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        private RecyclerViewOnGestureListener() {
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View view = rvFolders.findChildViewUnder(e.getX(), e.getY());
            // A long press is ignored while a mode is already active or when it lands on no row.
            if (actionMode != null) {
                return;
            }

            if (view == null) {
                return;
            }

            // start the CAB using the ActionMode.Callback defined above
            actionMode = getActivity().startActionMode(FoldersFragment.this);
            // Since startActionMode runs onCreateActionMode with this fragment as the callback,
            // the menu is inflated before the first row is toggled.
            int idx = rvFolders.getChildAdapterPosition(view);
            myToggleSelection(idx);
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            View view = rvFolders.findChildViewUnder(e.getX(), e.getY());
            // view is null for a tap outside any row; onClick returns early on null.
            onClick(view);
            return super.onSingleTapConfirmed(e);
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Only views with the folder_item id react; other ids are ignored.
        if (view.getId() == R.id.folder_item) {
            int idx = rvFolders.getChildAdapterPosition(view);
            if (actionMode != null) {
                myToggleSelection(idx);

                // Total selected count
                int count = foldersAdapter.getSelectedItemCount();

                // Deselecting the last row ends the mode instead of leaving an empty selection
                // open.
                if (count == 0) {
                    actionMode.finish();
                }

                return;
            }

            Bundle bundle = new Bundle();
            // VideosListFragment reads folder_path in onCreateView and folder_name in onResume.
            bundle.putString("folder_path", folders.get(idx).getPath());
            bundle.putString("folder_name", folders.get(idx).getName());

            VideosListFragment videosListFragment = new VideosListFragment();
            videosListFragment.setArguments(bundle);
            try {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(0, 0);
                transaction.replace(R.id.flyt_show_frag, videosListFragment, "open_folder");
                // The transaction joins the back stack only when the stack is empty, so opening
                // several folders in a row keeps a single entry. commitAllowingStateLoss still
                // commits after state has been saved, and an IllegalStateException is only logged.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    transaction.commitAllowingStateLoss();
                } else {
                    transaction.addToBackStack(null).commitAllowingStateLoss();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // Even adIndex shows an interstitial and increments the counter in its callback; odd
            // adIndex only increments. Starting at 0: the first open shows an ad and moves to 1
            // when the callback runs, the second open shows none and moves to 2.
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
            Log.d("llll", ">>>>" + folders.get(idx).getPath());

        }


    }
}
