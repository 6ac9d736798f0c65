/*
 * Lists the files in the folder at Constant.hideVideo as rows of a RecyclerView, plays a tapped
 * file in VideoPlayerActivity, and lets the user select rows to copy out to Constant.hideMy or to
 * delete. A GestureDetectorCompat watches the list's touches: a long press starts an ActionMode
 * and selects a row, and a confirmed single tap goes to onClick, which either toggles the
 * selection or plays the video. The fragment's videos list is the same object that HiddenAdapter
 * shows, so removeItem changes what playVideo and both AsyncTasks index. Selected positions live
 * in the adapter's SparseBooleanArray and are copied into a list before a task starts, because
 * finishing the ActionMode clears them. Both tasks work on files in doInBackground and remove rows
 * in onPostExecute on the main thread, in descending position order.
 */
package com.zenbezo.xnxhubkersoft.hidden;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenbezo.xnxhubkersoft.R;
import com.zenbezo.xnxhubkersoft.Utils.AddBanFull;
import com.zenbezo.xnxhubkersoft.Utils.MyRecyclerView;
import com.zenbezo.xnxhubkersoft.activities.VideoPlayerActivity;
import com.zenbezo.xnxhubkersoft.lock.Constant;
import com.zenbezo.xnxhubkersoft.models.Video;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * The fragment is its own item touch listener for the RecyclerView, and its own click handler for
 * taps that the gesture detector forwards.
 */
public class HiddenFragment extends Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener {
    public MyRecyclerView rvVideos;
    public HiddenAdapter videosAdapter;
    /**
     * Replaced with a new list on each onCreateView and handed by reference to the adapter, so
     * adapter removals and fragment lookups by position see the same entries.
     */
    public  List<Video> videos;
    private Context context;
    private GestureDetectorCompat gestureDetector;
    /**
     * Non-null only while selection mode is on: set in onLongPress and reset to null in
     * onDestroyActionMode, so onClick uses it to choose between selecting and playing.
     */
    public ActionMode actionMode;
    int Count;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Shared by AsyncUnHide and AsyncDe; each onPreExecute replaces it and the matching
     * onPostExecute dismisses it.
     */
    ProgressDialog progressDialog;
    String ss;
    public HiddenFragment() {

    }
    View view;
    // Action mode for unhiding or deleting the selected videos
    ActionMode.Callback callback = new ActionMode.Callback() {

        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.poupup_menu, menu);
            return true;

        }

        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return true;
        }

        public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {

            // getSelectedItems builds a new list, so the clearSelections run by
            // onDestroyActionMode after capturedMode.finish() leaves the list handed to the task
            // intact.
            final List<Integer> selectedItems = videosAdapter.getSelectedItems();
            if (menuItem.getItemId() == R.id.Unhide) {
                // Confirmation dialog for unhiding

                View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);
                ImageView ivIcon = dialogView.findViewById(R.id.delete_icon);
                ivIcon.setImageResource(R.drawable.ic_visibility_off_black_24dp_black);
                TextView title=dialogView.findViewById(R.id.title_text);
                title.setText(getResources().getString(R.string.unhide_item));
                TextView message=dialogView.findViewById(R.id.message);
                message.setText(getResources().getString(R.string.this_will_unhide_video));
                TextView submit = dialogView.findViewById(R.id.btn_ok);
                TextView cancel = dialogView.findViewById(R.id.btn_cancel);
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(dialogView);
                // With cancelling turned off, only the two buttons close the dialog, and both also
                // end the action mode.
                dialog.setCancelable(false);
                dialog.show();
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                // Read while the dialog opens, because the field is set to null by
                // onDestroyActionMode once the mode ends.
                final ActionMode capturedMode = HiddenFragment.this.actionMode;
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The task is started before the mode is finished; it keeps its own copy
                        // of the positions, so the later clearing of the selection does not reach
                        // it.
                        new AsyncUnHide(selectedItems).execute();
                   dialog.dismiss();
                   capturedMode.finish();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        capturedMode.finish();
                    }
                });
                return true;
            } else {
                // The Delete dialog reuses the same layout but leaves the icon as the layout
                // defines it.
                if (menuItem.getItemId() == R.id.Delete) {
                    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);

                    ImageView ivIcon = dialogView.findViewById(R.id.delete_icon);
                    TextView title=dialogView.findViewById(R.id.title_text);
                    title.setText(getResources().getString(R.string.delete_item));
                    TextView message=dialogView.findViewById(R.id.message);
                    message.setText(getResources().getString(R.string.this_will_delete_video));
                    TextView submit = dialogView.findViewById(R.id.btn_ok);
                    TextView cancel = dialogView.findViewById(R.id.btn_cancel);
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(dialogView);
                    dialog.setCancelable(false);
                    dialog.show();
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                    final ActionMode capturedMode = HiddenFragment.this.actionMode;
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new AsyncDe(selectedItems).execute();
                            dialog.dismiss();
                            capturedMode.finish();
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            capturedMode.finish();
                        }
                    });
                    return true;
                }
            }
            // Any other menu item is reported as handled without doing anything.
            return true;
        }

        // Runs on every way the mode ends (either dialog button, deselecting the last row,
        // onPause), and clearSelections repaints all rows without highlight.
        public void onDestroyActionMode(ActionMode actionMode) {
            HiddenFragment.this.actionMode = null;
            videosAdapter.clearSelections();
        }
    };

    /**
     * The two strings are stored as arguments so they survive recreation; onCreate reads them
     * back.
     */
    public static HiddenFragment newInstance(String param1, String param2) {
        HiddenFragment fragment = new HiddenFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    LinearLayout linearLayout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_hidden, container, false);
        videos = new ArrayList<>();
        // Fills the list before the adapter is built, so the first layout already shows every
        // file.
        getData();

        rvVideos = view.findViewById(R.id.hide_videos);
        // The adapter keeps this same list object, not a copy.
        videosAdapter = new HiddenAdapter(getActivity(), videos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvVideos.setLayoutManager(layoutManager);
        rvVideos.setHasFixedSize(true);
        rvVideos.setAdapter(videosAdapter);
        rvVideos.setLayoutManager(new LinearLayoutManager(context));
        rvVideos.addOnItemTouchListener(this);
        // The detector is fed from onInterceptTouchEvent; its listener reads rvVideos and
        // callback, so both must be set before touches arrive.
        gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());
       linearLayout = view.findViewById(R.id.h_add);
       AddBanFull.LoadBannerAd(linearLayout,context);
       AddBanFull.FullScreenLoad();
        return view;


    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false lets the RecyclerView keep scrolling and dispatching normally; the
        // detector only observes the stream.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Needs actionMode to be non-null, because the title shows the new selection count, for
     * example "3 selected" after a third row is toggled on.
     */
    public void myToggleSelection(int idx) {
        videosAdapter.toggleSelection(idx);
        String title = getString(R.string.selected_count, videosAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
    }
    // Long press starts selection mode, a single tap is handled as a click
    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        public void onLongPress(MotionEvent e) {
            View view = rvVideos.findChildViewUnder(e.getX(), e.getY());
            // Starts selection only when no mode is active and the press is over a row; a long
            // press in selection mode does nothing.
            if (actionMode == null && view != null) {
                // Assigned before myToggleSelection, which sets the title on this field.
                actionMode = getActivity().startActionMode(callback);
                myToggleSelection(rvVideos.getChildAdapterPosition(view));
                super.onLongPress(e);
            }
        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            View view = rvVideos.findChildViewUnder(e.getX(), e.getY());
            // view is null for a tap between rows; onClick tolerates that.
            onClick(view);
            return super.onSingleTapConfirmed(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Toggles the selection in action mode, otherwise plays the video
    @Override
    public void onClick(View view) {
        // From Android 6.0 on, playback and selection wait for the write-settings permission;
        // without it every tap opens the system screen for this package instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!Settings.System.canWrite(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                startActivity(intent);
            } else {
                if (view != null) {
                    int valueId = view.getId();

                    if (valueId == R.id.video_item) {
                        // getChildAdapterPosition can return -1 (NO_POSITION); playVideo ignores
                        // negative indexes.
                        int position = rvVideos.getChildAdapterPosition(view);

                        if (actionMode != null) {
                            myToggleSelection(position);
                            actionMode.invalidate();
                            int selectedItemCount = this.videosAdapter.getSelectedItemCount();
                            // Deselecting the last selected row ends selection mode, which also
                            // clears the highlight.
                            if (selectedItemCount==0) {
                                this.actionMode.finish();
                                return;
                            }

                            return;
                        }

                        playVideo(position);
                    }
                }
            }
        } else {
            if (view != null) {
                int valueId = view.getId();

                if (valueId == R.id.video_item) {
                    int position = rvVideos.getChildAdapterPosition(view);

                    if (actionMode != null) {
                        myToggleSelection(position);
                        actionMode.invalidate();
                        int selectedItemCount = this.videosAdapter.getSelectedItemCount();
                        if (selectedItemCount==0) {
                            this.actionMode.finish();
                            return;
                        }

                        return;
                    }

                    playVideo(position);
                }
            }
        }
    }
    @Override
    public void onPause() {
        // Leaving the screen ends selection mode, so the selection does not carry over when the
        // fragment resumes.
        if (actionMode!=null)
        {
            actionMode.finish();
        }
        super.onPause();
    }

    // Copies the file into the given folder; the caller deletes the original
    public static void moveFile(File file, File file2) throws IOException {
        // The target keeps the source file name. Where that name is taken, a number goes in front,
        // so no file already in the folder is overwritten.
        File target = new File(file2.getAbsolutePath() + "/" + file.getName());
        // Example: if "a.mp4" and "1_a.mp4" are already in the folder, the loop tries "1_a.mp4"
        // and then settles on "2_a.mp4".
        for (int i = 1; target.exists(); i++) {
            target = new File(file2.getAbsolutePath() + "/" + i + "_" + file.getName());
        }
        // If file2 is not an existing folder, opening the target throws an IOException, which
        // AsyncUnHide catches per file.
        copy(file, target);
    }

    /**
     * Streams the bytes from source into target, creating or truncating target; any read or write
     * failure is passed on as IOException.
     */
    private static void copy(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int length;
                // read returns -1 at the end of the file, which stops the loop.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            } finally {
                // Each stream is closed in its own finally, so the input is closed even when
                // opening or writing the output fails.
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private void playVideo(int index) {
        // isAdded keeps startActivity from running on a detached fragment; the index check filters
        // the -1 from a tap that found no row.
        if (isAdded() && index >= 0) {
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            // A video with no path is not played, and nothing else happens.
            if (videos.get(index).getData() != null) {
                Bundle extras = new Bundle();
                extras.putInt("video_index", index);
                // The player receives the whole list plus the tapped position, not just one file;
                // the list is cast to Serializable so it fits in the Bundle.
                extras.putSerializable("video_list", (Serializable) videos);
                intent.putExtra("video_info", extras);
                startActivity(intent);
                return;
            }
        }
    }

    // Lists the files of the hidden folder, sorted by name in descending order
    private void getData() {
        // Read again on each onCreateView, so the list reflects the folder as it is when the view
        // is built.
        File f = new File(Constant.hideVideo);
        if (f.isDirectory()) {
            // Files are only listed when File.isHidden is true for the folder, which on Android's
            // Unix-style file system means its name starts with a dot; otherwise the list stays
            // empty.
            if (f.isHidden()) {
                File[] files = f.listFiles();
                // listFiles returns null when the folder cannot be read, which the loop treats as
                // no files.
                for (int i = 0; files != null && i < files.length; i++) {
                    Video video = new Video();
                    video.setData(files[i].getAbsolutePath());
                    video.setName(files[i].getName());
                    video.setTitle(files[i].getName());
                    videos.add(video);
                }

            }

            // Example: "b.mp4", "A.mp4" and "C.mp4" end up as "C.mp4", "b.mp4", "A.mp4", since
            // case is ignored and rhs is compared to lhs.
            Collections.sort(videos, new Comparator<Video>() {
                @Override
                public int compare(Video lhs, Video rhs) {
                    return rhs.name.compareToIgnoreCase(lhs.name);
                }
            });
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The exception is caught and only printed, so a host that is not a listener leaves
            // mListener null and the fragment goes on working.
            if (context instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }catch (RuntimeException e){
            e.printStackTrace();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host once the fragment is detached.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    // Adapter for the hidden videos, keeps track of the selected positions

    private class HiddenAdapter extends RecyclerView.Adapter<HiddenAdapter.ViewHolder> {
        List<Video> videos;
        Context context;


        public HiddenAdapter(Activity context, List<Video> videos) {
            this.context = context;
            this.videos = videos;

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_itemm, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            // Row positions here match indexes into the shared videos list.
            final Video video = videos.get(position);
            holder.tv_title.setText(video.getName());
            Random random = new Random();
            // nextInt(51) yields 0 to 50, so the shown value is between 10 and 60 and changes on
            // each rebind.
            int num = random.nextInt(51) + 10;
            // Without a known duration, show a random duration and a fixed resolution
            if (video.getDuration() == null) {
                holder.tv_duration.setText(num + "s");
                holder.tv_resolution.setText("1280x720");
            }

            // Glide loads a thumbnail from the file path and shows the placeholder until it is
            // ready.
            Glide.with(context)
                    .load(video.getData())
                    .placeholder(R.drawable.default_video)
                    .into(holder.iv_video_thumb);
            // The background is set in both branches because recycled views keep the previous
            // row's background.
            if (selectedItems.get(position, false)) {
                holder.video_item_layout.setBackgroundResource(R.drawable.selected_item);
            } else {
                holder.video_item_layout.setBackgroundResource(R.color.colorWhite);
            }
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }


        /**
         * Removes from the list shared with the fragment, then animates only that row out.
         */
        public void removeItem(int position) {
            videos.remove(position);
            notifyItemRemoved(position);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_video_thumb;
            TextView tv_title, tv_duration, tv_resolution;
            LinearLayout video_item_layout;

            public ViewHolder(View itemView) {
                super(itemView);

                iv_video_thumb = itemView.findViewById(R.id.iv_video_thumb);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_resolution = itemView.findViewById(R.id.tv_resolution);
                tv_duration = itemView.findViewById(R.id.tv_duration);
                video_item_layout = itemView.findViewById(R.id.video_item_layout);
            }
        }

        /**
         * Keys are adapter positions; only selected positions are stored, since deselecting
         * deletes the key rather than storing false.
         */
        private SparseBooleanArray selectedItems = new SparseBooleanArray();

        public void toggleSelection(int pos) {
            if (selectedItems.get(pos, false)) {
                selectedItems.delete(pos);
            } else {
                selectedItems.put(pos, true);
            }
            // Rebinds only that row so its background follows the new state.
            notifyItemChanged(pos);
        }

        public int getSelectedItemCount() {
            // Equals the number of selected rows, because deselected positions are deleted rather
            // than kept as false.
            return selectedItems.size();
        }

        public void clearSelections() {
            selectedItems.clear();
            // Every row is rebound, since any of them may have been highlighted.
            notifyDataSetChanged();
        }

        /**
         * SparseBooleanArray keeps its keys in ascending order, so the list runs from the lowest
         * to the highest position and the tasks walk it backwards.
         */
        public List<Integer> getSelectedItems() {
            List<Integer> items = new ArrayList<>(selectedItems.size());
            for (int i = 0; i < selectedItems.size(); i++) {
                items.add(selectedItems.keyAt(i));
            }
            return items;
        }
    }


    /**
     * Copies each selected file to Constant.hideMy in the background, then deletes the originals
     * and their rows on the main thread.
     */
    private class AsyncUnHide extends AsyncTask<Void, Void, List<Long>> {
        List<Integer> list;

        public AsyncUnHide(List<Integer> list) {
            this.list = list;
        }


        @Override
        public List<Long> doInBackground(Void... params) {
            // Going from the end means list.remove(i) in the catch only shifts entries that were
            // already visited.
            for (int i = list.size() - 1; i >= 0; i--) {

                try {
                    int position = list.get(i);
                    // Positions are still valid here because rows are removed only later, in
                    // onPostExecute.
                    File f = new File(videos.get(position).getData());

                    moveFile(f, new File(Constant.hideMy));

                } catch (IOException e) {
                    e.printStackTrace();
                    // Not copied: onPostExecute keeps this file and its row.
                    list.remove(i);
                }
            }
            // The result is not used; the outcome travels through list.
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The dialog is built on the main thread before doInBackground starts.
            progressDialog = new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();
        }

        @Override
        public void onPostExecute(List<Long> result) {
            super.onPostExecute(result);

            try {

                // Highest position first, so removing a row never shifts the position of one still
                // to be handled.
                for (int i = list.size() - 1; i >= 0; i--) {

                    int position = list.get(i);
                    File fdelete = new File(videos.get(position).getData());
                    // Only positions whose copy succeeded are left in the list.
                    fdelete.delete();
                    videosAdapter.removeItem(position);


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even if a deletion or removal threw, so the dialog does not stay on screen.
            progressDialog.dismiss();
        }
    }

    /**
     * Deletes the selected files in the background, then removes their rows on the main thread.
     */
    private class AsyncDe extends AsyncTask<Void, Void, Void> {

        List<Integer> list;

        public AsyncDe(List<Integer> list) {
            this.list = list;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity(),R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Please Wait.....");
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            for (int i = list.size() - 1; i >= 0; i--) {
                int position = list.get(i);

                File fdelete = new File(videos.get(position).getData());

                // File.delete reports failure by returning false rather than throwing, so the loop
                // always goes through every selected position.
                fdelete.delete();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The rows go on the main thread. The descending order keeps the remaining lower
            // positions valid after each removeItem.
            for (int i = list.size() - 1; i >= 0; i--) {
                videosAdapter.removeItem(list.get(i));
            }
            progressDialog.dismiss();
        }
    }
}
