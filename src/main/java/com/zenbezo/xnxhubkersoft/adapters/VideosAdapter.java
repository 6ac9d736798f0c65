/*
 * Binds Video objects to RecyclerView rows, showing title, duration, resolution and a Glide-loaded
 * thumbnail, and gives selected rows a different background. Position 0 and every fourth position
 * also host a banner AdView in a container inside the row, so adapter positions index the list
 * directly. Selection is tracked in a SparseBooleanArray of positions, changed through
 * toggleSelection and clearSelections, each of which triggers a rebind. VideoAndView and
 * AsyncLoadThumbs form a separate thumbnail path: the task fills a VideoAndView's thumbnail path
 * off the main thread, then loads it into that object's ImageView, reaching the adapter's public
 * context field.
 */
package com.zenbezo.xnxhubkersoft.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenbezo.xnxhubkersoft.R;
import com.zenbezo.xnxhubkersoft.Utils.ExtractThumbUtility;
import com.zenbezo.xnxhubkersoft.models.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.VideoViewHolder> {
    /**
     * Held by reference to the caller's list; removeItem shrinks that same list.
     */
    private List<Video> videos;
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Public so AsyncLoadThumbs can reach it through its adapter field for Glide and the thumbnail
     * lookup.
     */
    public Context context;

    public VideosAdapter(Context context, List<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        int layoutResource = R.layout.video_item;

        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                layoutResource, parent, false));


    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {

        // The first row and every fourth row carry a banner ad above the item
        if ((position > 0 && position % 4 == 0) || position == 0) {
            // Both containers are set because a recycled holder may come from a plain row whose ad
            // container was set to GONE.
            holder.ll_item_layout.setVisibility(View.VISIBLE);
            holder.ll_ad_container.setVisibility(View.VISIBLE);



            // A fresh AdView and request are built on every bind of an ad row, including rebinds
            // after notify calls.
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            // Clearing first stops a recycled holder from stacking a second banner next to its old
            // one.
            if (holder.ll_ad_container != null) {
                holder.ll_ad_container.removeAllViews();
            }
            holder.ll_ad_container.addView(adView);

            Video video = videos.get(position);
            // Fallback duration in seconds, between 10 and 60, for videos without one
            final int rand = (new Random().nextInt(((60 - 10) + 1)) + 10);
            // A non-null duration shows the stored duration and resolution. Without a duration,
            // both remaining branches show the random seconds and 1280x720, whatever the
            // resolution holds.
            if (video.getDuration() != null) {
                holder.tv_title.setText( video.getTitle() );
                holder.txtDuration.setText(video.getDuration());
                holder.tv_resolution.setText(video.getResolution());
            } else if (video.getResolution() == null) {
                holder.tv_title.setText( video.getTitle() );
                holder.txtDuration.setText(rand + "s");
                holder.tv_resolution.setText("1280x720");
            } else {
                holder.tv_title.setText( video.getTitle() );
                holder.txtDuration.setText(rand + "s");
                holder.tv_resolution.setText("1280x720");
            }

            // The ad row loads the thumbnail without the center crop and cross-fade that plain
            // rows use.
            Glide.with(context)
                    .load(video.getData())
                    .placeholder(R.drawable.default_video)
                    .into(holder.iv_video_thumb);


            // A position with no entry reads as false, giving the white background.
            if (selectedItems.get(position, false)) {
                holder.ll_item_layout.setBackgroundResource(R.drawable.selected_item);
            } else {
                holder.ll_item_layout.setBackgroundResource(R.color.colorWhite);
            }

        } else {
            // GONE rather than INVISIBLE, so a recycled ad holder leaves no blank banner space
            // here.
            holder.ll_ad_container.setVisibility(View.GONE);
            holder.ll_item_layout.setVisibility(View.VISIBLE);
            Video video = videos.get(position);
            final int rand = (new Random().nextInt((60 - 10) + 1) + 10);
            if (video.getDuration() != null) {
                holder.tv_title.setText( video.getTitle() );
                holder.txtDuration.setText(video.getDuration());
                holder.tv_resolution.setText(video.getResolution());
            } else if (video.getResolution() == null) {
                holder.tv_title.setText( video.getTitle() );
                holder.txtDuration.setText(rand + "s");
                holder.tv_resolution.setText("1280x720");
            } else {
                holder.tv_title.setText( video.getTitle() );
                holder.txtDuration.setText(rand + "s");
                holder.tv_resolution.setText("1280x720");
            }

            // Writes the data path at error level on every bind of a plain row.
            Log.e("VideoUrl", video.getData());
            // getData is used directly as the Glide model. CenterCrop fills the thumbnail view,
            // and the cross-fade animates from the placeholder to the loaded image.
            Glide.with(context)
                    .load(video.getData())
                    .placeholder(R.drawable.default_video)
                    .transform(new MultiTransformation(new CenterCrop() ))
            .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.iv_video_thumb);

            if (selectedItems.get(position, false)) {
                holder.ll_item_layout.setBackgroundResource(R.drawable.selected_item);
            } else {
                holder.ll_item_layout.setBackgroundResource(R.color.colorWhite);
            }
        }

    }

    @Override
    public void onViewRecycled(VideoViewHolder holder) {
        // Adds nothing to the default recycling behaviour.
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_ad_container, ll_item_layout,sun;
        TextView tv_title, txtDuration, tv_resolution;
        ImageView im_menu;
        CardView card_layout;

        ImageView iv_video_thumb;

        public VideoViewHolder(View itemView) {

            super(itemView);

            ll_ad_container = itemView.findViewById(R.id.ll_ad_container);
            ll_item_layout = itemView.findViewById(R.id.video_item_layout);
            sun = itemView.findViewById(R.id.sun);
            tv_title = itemView.findViewById(R.id.tv_title);
            txtDuration = itemView.findViewById(R.id.tv_duration);
            tv_resolution = itemView.findViewById(R.id.tv_resolution);
            im_menu = itemView.findViewById(R.id.im_menu);
            card_layout = itemView.findViewById(R.id.card_layout);

            iv_video_thumb = itemView.findViewById(R.id.iv_video_thumb);
        }
    }


    public void removeItem(int position) {
        // The list is changed before notifyItemRemoved so the item count already matches the
        // removal RecyclerView is told about.
        videos.remove( position );
        notifyItemRemoved( position );
    }

    public void toggleSelection(int position) {
        // Deleting the key rather than storing false keeps getSelectedItemCount equal to the
        // number of selected rows. The notify call rebinds just this row.
        if (selectedItems.get( position, false)) {
            selectedItems.delete( position );
        } else {
            selectedItems.put( position, true);
        }
        notifyItemChanged( position );
    }

    public void clearSelections() {
        selectedItems.clear();
        // Rebinds every row, which also builds new banners for each visible ad row.
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public List<Integer> getSelectedItems() {
        // Keys come out in ascending order because SparseBooleanArray keeps them sorted; selecting
        // 7 and then 0 gives [0, 7].
        List<Integer> items = new ArrayList<>( selectedItems.size() );
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add( selectedItems.keyAt( i ) );
        }
        return items;
    }

    /**
     * Carries one thumbnail job: the caller sets uri and imageView, and AsyncLoadThumbs fills in
     * thumbnail with a file path.
     */
    public class VideoAndView {
        public String thumbnail;
        public ImageView imageView;
        public Uri uri;
        final VideosAdapter videosAdapter;

        public VideoAndView(VideosAdapter videosAdapter) {
            this.videosAdapter = videosAdapter;
        }
    }

    /**
     * Runs the thumbnail lookup on AsyncTask's background thread and applies the result on the
     * main thread, where the ImageView may be touched.
     */
    public class AsyncLoadThumbs extends AsyncTask<VideoAndView, Void, VideoAndView> {
        final VideosAdapter adapter;

        public AsyncLoadThumbs(VideosAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        @SafeVarargs
        public final VideoAndView doInBackground(VideoAndView... videoAndViewArr) {
            // Only the first argument is processed.
            VideoAndView videoAndView = videoAndViewArr[0];
            // The path comes from ExtractThumbUtility.getThumbnailPathForLocalFile for the job's
            // uri, computed here so the lookup does not run on the main thread.
            videoAndView.thumbnail = ExtractThumbUtility.getThumbnailPathForLocalFile(adapter.context, videoAndView.uri);
            return videoAndView;
        }

        @Override
        public void onPostExecute(VideoAndView videoAndView) {
            // Uri.EMPTY remains the model if building the file Uri throws.
            Uri uri = Uri.EMPTY;
            // A cancelled task never writes into its ImageView.
            if (!isCancelled()) {
                if (videoAndView.thumbnail != null && !videoAndView.thumbnail.isEmpty()) {
                    try {
                        uri = Uri.fromFile(new File(videoAndView.thumbnail));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Glide.with(adapter.context).load(uri).placeholder(R.drawable.default_video).into(videoAndView.imageView);
                } else {
                    // The cast selects Glide's load(Uri) overload; with a null model Glide shows
                    // the placeholder instead of leaving an earlier image in the view.
                    Glide.with(adapter.context).load((Uri) null).placeholder(R.drawable.default_video).into(videoAndView.imageView);
                }
            }
        }
    }
}
