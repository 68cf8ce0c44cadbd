/*
 * Feedback screen: the user types a message and submits it, YiJianProtocol sends the text on the
 * download pool, and the reply is shown on the main thread through UIUtils.post. An empty entry
 * shows a prompt and sends nothing. A reply with code 1 shows the server message and closes the
 * screen, while code 0 shows the message and keeps the screen open. A failed load shows a generic
 * failure notice.
 */
package com.dranorel.meilingge.activity.menu;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.bean.YiJianSubMitBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.YiJianProtocol;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;

public class YiJianUI extends Activity {

	private ImageView mIvFinish;
	private TextView mTvTitle;
	private EditText mEtInfo;
	private Button mBtnSubmit;
	private String mInfos;
	/**
	 * Reply to the last submission, written on the pool thread and read in the main-thread step
	 * posted right after it.
	 */
	YiJianSubMitBean bean;

	@Override
	protected void onResume() {
		super.onResume();
		// Reads "light" again each time the screen comes back to the front.
		ChangeLightUtils.pandunDay(SPManager.
				getInt(this, "light"), this, this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_yijian);
		
		initView();
		initData();
	}

	private void initView() {
		mBtnSubmit = (Button) findViewById(R.id.btn_yijian_submit);
		mEtInfo = (EditText) findViewById(R.id.et_yijian_info);
		mIvFinish = (ImageView) findViewById(R.id.iv_tab_leftarrow);
		mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
	}

	private void initData() {

		// 关闭
		mIvFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 设置标题
		mTvTitle.setText("意见反馈");
		
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The text is copied into a field before the background task starts; the task
				// reads a local copy of that field.
				mInfos = mEtInfo.getText().toString();
				final String infos = mInfos;
				// TextUtils.isEmpty only catches an empty string; text made only of spaces is
				// still sent.
				if (TextUtils.isEmpty(mInfos)) {
					Toast.makeText(YiJianUI.this, "请输入意见", Toast.LENGTH_SHORT).show();
				} else {
					ThreadPoolManager.getDownloadPool().execute(new Runnable() {

						@Override
						public void run() {
							// 调用协议类
							YiJianProtocol protocol = new YiJianProtocol(infos);
							try {
								// If loading throws, bean is set to null and the main-thread
								// step then returns early.
								bean = protocol.loadData();
							} catch (Exception e) {
								e.printStackTrace();
								bean = null;
							}
							// 更新ui
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									if (bean == null) {
										Toast.makeText(YiJianUI.this, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
										return;
									}
									// A code other than 0 or 1 leaves the screen open and shows no
									// message.
									if (bean.code == 0) {// 没有成功
										Toast.makeText(YiJianUI.this, bean.result, Toast.LENGTH_SHORT).show();
									}
									if (bean.code == 1) {
										Toast.makeText(YiJianUI.this, bean.result, Toast.LENGTH_SHORT).show();
										// After a failure the screen stays open with the typed
										// text still in place.
										finish();
									}
								}
							});
						}
					});
				}
				
			}
		});
	}
}
