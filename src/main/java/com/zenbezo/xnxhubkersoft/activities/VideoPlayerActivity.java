package com.zenbezo.xnxhubkersoft.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zenbezo.xnxhubkersoft.R;
import com.zenbezo.xnxhubkersoft.models.Video;

import java.util.List;

/**
 * Plays one video of the list handed in the "video_info" bundle ("video_list", "video_index");
 * the controller's next and previous move through that list.
 */
public class VideoPlayerActivity extends Activity {
    private List<Video> videos;
    private int videoIndex;
    private VideoView videoView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        Bundle videoInfo = getIntent().getBundleExtra("video_info");
        videos = (List<Video>) videoInfo.getSerializable("video_list");
        videoView = findViewById(R.id.video_view);

        MediaController mediaController = new MediaController(this);
        mediaController.setPrevNextListeners(v -> play(videoIndex + 1), v -> play(videoIndex - 1));
        videoView.setMediaController(mediaController);
        play(videoInfo.getInt("video_index"));
    }

    /** Plays the video at index, if the list has one there. */
    private void play(int index) {
        if (index < 0 || index >= videos.size()) {
            return;
        }
        videoIndex = index;
        setTitle(videos.get(index).getName());
        videoView.setVideoPath(videos.get(index).getData());
        videoView.start();
    }
}
