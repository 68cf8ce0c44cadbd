/*
 * Shows a user's avatar full screen: the image URL comes from the "user_headicon" extra, Glide
 * loads it resized to the display's width and height in pixels, and tapping the image closes the
 * screen.
 */
package com.dranorel.meilingge.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dranorel.meilingge.BaseView.MActivity;
import com.dranorel.meilingge.R;

/**
 * 验视个大的用户头像
 */
public class CheckUserHeadPicActivity extends MActivity {

    private ImageView mIvUserHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_userhead);
        initView();
        initData();
    }

    private void initView() {
        mIvUserHead = (ImageView) findViewById(R.id.iv_userhead_userhead);

    }

    private void initData() {
        String iconurl = getIntent().getStringExtra("user_headicon");

        // The size passed to override is the screen's pixel size, so the picture is decoded at
        // display size rather than at the file's own size.
        Glide.with(this).load(iconurl)
                .override(getResources().getDisplayMetrics().widthPixels,getResources().getDisplayMetrics().heightPixels)
                .into(mIvUserHead);
        mIvUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
