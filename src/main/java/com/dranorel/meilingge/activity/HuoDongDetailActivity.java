/*
 * Shows an activity's detail page in a WebView and offers a path to the join screen. onCreate
 * reads "huodong_id" and "isend" from the launching Intent, hides the join button when isend is
 * "1", and loads the URL formed by appending the id to Constants.SERVER_HOUDONG. Tapping join
 * opens a dialog whose confirm view starts JoinActivitys with the same id and closes this screen.
 * Brightness is applied on resume and on each ChangeLightEvent, with EventBus registration paired
 * between onCreate and onDestroy.
 */
package com.dranorel.meilingge.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * 活动的详情 
 */
public class HuoDongDetailActivity extends Activity implements OnClickListener{
	private ImageView mIvFinish;
	private TextView mTvTitle;
	private WebView mWebView;
	private Button btn_join;
	private String id;
	/**
	 * Kept in a field so the dialog's inner click listeners can cancel it.
	 */
	private AlertDialog dialog;
	private String isend;

	@Override
	protected void onResume() {
		super.onResume();
		ChangeLightUtils.pandunDay(PreferenceUtils.getInt(this, "light"), this, this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acitvity_qiuyuandetail);
		//注册eventbus 
		EventBus.getDefault().register(this);
		//控件
		mIvFinish = (ImageView) findViewById(R.id.iv_tab_leftarrow);
		mWebView = (WebView) findViewById(R.id.wv_qiuyuandetail_wb);
		mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
		btn_join = (Button) findViewById(R.id.btn_join);
		mTvTitle.setText("活动详情");
		btn_join.setOnClickListener(this);
		mIvFinish.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//接收传递过来的id
		Intent intent = getIntent();
		// If the extra is absent, id is null and string concatenation appends the text "null" to
		// the URL.
		id = intent.getStringExtra("huodong_id");
		isend = intent.getStringExtra("isend");
		// Calling equals on the literal means a null isend cannot throw; null or any other value
		// keeps the button visible.
		if ("1".equals(isend)) {
			btn_join.setVisibility(View.GONE);
		}
		mWebView.loadUrl(Constants.SERVER_HOUDONG+id);
	}
	//通过onEventMainThread方法来接收
	public void onEventMainThread(ChangeLightEvent event){
		if(event.getMsg().equals("亮度")){
			ChangeLightUtils.pandunDay(event.getType(), this, this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_join:
			AlertDialog.Builder	builder = new AlertDialog.Builder(this);
			// A fresh dialog is built on every tap of the join button.
			dialog = builder.create();
			View popView = LayoutInflater.from(this).inflate(R.layout.join_activitys, null);
			popView.findViewById(R.id.invitition_delete).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					// Passes the same id forward under the same key, then finishes so pressing
					// back from the join screen does not return here.
					Intent intent = new Intent(HuoDongDetailActivity.this,JoinActivitys.class);
					intent.putExtra("huodong_id", id);
					startActivity(intent);
					finish();
				}
			});
			// Only closes the dialog and stays on this screen.
			popView.findViewById(R.id.x).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.setView(popView);
			dialog.show();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
