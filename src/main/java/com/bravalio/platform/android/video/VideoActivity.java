package com.bravalio.platform.android.video;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

/** Plays the video of the "url" extra, a URL or a local path. */
public class VideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoPath(getIntent().getStringExtra("url"));
        videoView.start();
    }
}
