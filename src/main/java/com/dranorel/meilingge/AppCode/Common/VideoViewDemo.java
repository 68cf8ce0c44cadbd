/*
 * Full-screen activity that plays the video at the URI in the "path" extra with standard playback
 * controls, starting immediately.
 */
package com.dranorel.meilingge.AppCode.Common;

import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dranorel.meilingge.BaseView.MActivity;
import com.dranorel.meilingge.R;

/**
 * 播放新闻里的视频, 地址在extra "path"。
 */
public class VideoViewDemo extends MActivity {
    private VideoView video_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video);
        video_view = (VideoView) findViewById(R.id.video_view);
        video_view.setMediaController(new MediaController(this));
        video_view.setVideoURI(Uri.parse(getIntent().getStringExtra("path")));
        video_view.requestFocus();
        // Calling start right after setting the URI is allowed; VideoView begins playback once
        // preparation completes.
        video_view.start();
    }
}
