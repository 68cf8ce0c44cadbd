/*
 * Shows a player detail page in a WebView, loading Constants.SERVER_PLAYER plus the "qiuyuan_id"
 * extra. The join button is hidden and the back arrow closes the screen. Brightness is read from
 * PreferenceUtils on resume and also follows ChangeLightEvent messages, with EventBus registered
 * in onCreate and unregistered in onDestroy.
 */
package com.dranorel.meilingge.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.Constants;
import com.dranorel.meilingge.event.ChangeLightEvent;
import com.dranorel.meilingge.utils.ChangeLightUtils;
import com.dranorel.meilingge.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

public class QiuYuanDetailActivity extends Activity {

	private WebView mWebView;
	private ImageView mIvFinish;
	private TextView mTvTitle;
	private Button btn_join;

	@Override
	protected void onResume() {
		super.onResume();
		ChangeLightUtils.pandunDay(PreferenceUtils.getInt(this, "light"), this,
				this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acitvity_qiuyuandetail);

		EventBus.getDefault().register(this);

		btn_join = (Button) findViewById(R.id.btn_join);
		// INVISIBLE hides the button but still keeps its space in the layout.
		btn_join.setVisibility(View.INVISIBLE);
		mWebView = (WebView) findViewById(R.id.wv_qiuyuandetail_wb);
		mIvFinish = (ImageView) findViewById(R.id.iv_tab_leftarrow);
		mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
		mTvTitle.setText(R.string.app_name);

		String id = getIntent().getStringExtra("qiuyuan_id");

		mIvFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// No WebViewClient is set and the WebView settings are left unchanged here.
		mWebView.loadUrl(Constants.SERVER_PLAYER
				+ id);

	}

	public void onEventMainThread(ChangeLightEvent event) {
		// Only events whose message matches this text change the brightness.
		if (event.getMsg().equals("亮度")) {

			ChangeLightUtils.pandunDay(event.getType(), this, this);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
