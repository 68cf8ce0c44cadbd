/*
 * Shows an about text fetched from the server under a fixed title, with a back arrow that closes
 * the screen. initData starts LoadAboutUsTask, whose background step stores the reply in the bean
 * field and whose onPostExecute reads that field on the UI thread.
 */
package com.dranorel.meilingge.activity.menu;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.bean.AboutUsBean;
import com.dranorel.meilingge.Protocol.AboutUsProtocol;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;

/**
 * 关于我们
 */
public class AboutUsUI extends Activity {

	private ImageView mIvFinish;
	private TextView mTvTitle;
	private TextView mTvContent;
	AboutUsBean bean;
	
	@Override
	protected void onResume() {
		super.onResume();
		int light = SPManager.getInt(this, "light"); //获取偏好设置
		ChangeLightUtils.pandunDay(light, this, this); //日间/夜间模式
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		setContentView(R.layout.activity_aboutus);
		initView();
		initData();
	}

	private void initView() {
		mTvContent = (TextView) findViewById(R.id.tv_aboutus_content);
		
		mIvFinish = (ImageView) findViewById(R.id.iv_tab_leftarrow);
		mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
	}

	private void initData() {
		mIvFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTvTitle.setText("关于我们");
		
		LoadAboutUsTask task = new LoadAboutUsTask();
		task.execute();
		
	}

	
	/**
	 * doInBackground runs off the UI thread, so it only sets bean; views are touched only in
	 * onPostExecute.
	 */
	private class LoadAboutUsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			
			AboutUsProtocol protocol = new AboutUsProtocol();
			try {
				// If loadData throws, the exception is printed and bean keeps its old value, which
				// is null on the first load.
				bean = protocol.loadData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		

		@Override
		protected void onPostExecute(Void result) {
			// 加载失败时没有数据
			if(bean==null){
				return;
			}
			// Code 1 shows body.info, code 0 shows the server's result text as a toast, and any
			// other code changes nothing on screen.
			if(bean.code==1){
				mTvContent.setText(bean.body.info);
			}
			if(bean.code==0){
				Toast.makeText(AboutUsUI.this,bean.result, Toast.LENGTH_SHORT).show();;
			}
		}

	}
}
