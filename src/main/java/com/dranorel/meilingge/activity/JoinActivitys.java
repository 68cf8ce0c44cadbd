/*
 * A sign-up form for an event whose id arrives in the "huodong_id" extra. The user enters a name
 * and phone number and picks a party size from three checkboxes, which act like radio buttons. The
 * form is checked on the main thread, then sent with CommitJoinNumProtocol on the download pool.
 * The screen closes when the server returns code 1. Brightness is applied in onResume and again
 * whenever a ChangeLightEvent arrives through EventBus.
 */
package com.dranorel.meilingge.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.bean.AddCommontBean;
import com.dranorel.meilingge.event.ChangeLightEvent;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.CommitJoinNumProtocol;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;

import de.greenrobot.event.EventBus;

public class JoinActivitys extends Activity implements View.OnClickListener {
	private ImageView mIvFinish;
	private TextView mTvTitle;
	private CheckBox c_1;
	private CheckBox c_2;
	private CheckBox c_3;
	private EditText join_name, join_phone;
	private Button btn_join;
	/**
	 * Holds "1", "2" or "3" for the chosen checkbox; it stays null until a box is first checked.
	 */
	private String num;
	private String id;

	@Override
	protected void onResume() {
		super.onResume();
		ChangeLightUtils.pandunDay(SPManager.getInt(this, "light"), this,
				this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_joins);
		id = getIntent().getStringExtra("huodong_id");
		EventBus.getDefault().register(this);
		initView();
	}

	public void onEventMainThread(ChangeLightEvent event) {
		if (event.getMsg().equals("亮度")) {

			ChangeLightUtils.pandunDay(event.getType(), this, this);
		}

	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
		mTvTitle.setText("活动详情");
		mIvFinish = (ImageView) findViewById(R.id.iv_tab_leftarrow);

		join_name = (EditText) findViewById(R.id.join_name);
		join_phone = (EditText) findViewById(R.id.join_phone);
		c_1 = (CheckBox) findViewById(R.id.c_1);
		c_2 = (CheckBox) findViewById(R.id.c_2);
		c_3 = (CheckBox) findViewById(R.id.c_3);
		c_1.setOnClickListener(this);
		c_2.setOnClickListener(this);
		c_3.setOnClickListener(this);
		btn_join = (Button) findViewById(R.id.btn_join);
		btn_join.setOnClickListener(this);

		mIvFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checking one box clears the other two; unchecking a box leaves num as it was, which is
		// why btn_join checks the boxes again.
		case R.id.c_1:
			if (c_1.isChecked()) {
				c_2.setChecked(false);
				c_3.setChecked(false);
				num = "1";
			}
			break;
		case R.id.c_2:
			if (c_2.isChecked()) {
				c_1.setChecked(false);
				c_3.setChecked(false);
				num = "2";
			}
			break;

		case R.id.c_3:
			if (c_3.isChecked()) {
				c_2.setChecked(false);
				c_1.setChecked(false);
				num = "3";
			}
			break;
		case R.id.btn_join:

			// For example, checking c_2 and then unchecking it leaves num at "2" until this line
			// clears it.
			if (c_1.isChecked()==false&&c_2.isChecked()==false&&c_3.isChecked()==false) {
				num="";
			}

			// The fields are checked in order name, phone, count, and values are trimmed, so text
			// made only of spaces counts as empty.
			if (TextUtils.isEmpty(join_name.getText().toString().trim())) {
				Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();

			} else if (TextUtils
					.isEmpty(join_phone.getText().toString().trim())) {
				Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
			} else {
				// num is null when no box was ever checked and "" when all were unchecked before
				// submitting.
				if ("".equals(num) || num == null) {

					Toast.makeText(this, "请填选择人数", Toast.LENGTH_SHORT).show();

				} else {
					ThreadPoolManager.getDownloadPool().execute(new Runnable() {

						@Override
						public void run() {
							// The last two arguments are passed as empty strings.
							CommitJoinNumProtocol commitjoinnumprotocol = new CommitJoinNumProtocol(
									id, join_name.getText().toString().trim(),
									join_phone.getText().toString().trim(), num, "", "");
							try {
								final AddCommontBean bean = commitjoinnumprotocol
										.loadData();
								UIUtils.post(new Runnable() {

									@Override
									public void run() {
										// The server's message is shown in both cases; the screen
										// closes only on code 1.
										if (bean.code == 1) {
											finish();
										}
										Toast.makeText(JoinActivitys.this,
												bean.result, Toast.LENGTH_SHORT)
												.show();
									}
								});

							} catch (Exception e) {
								// Any exception from the request or parsing ends in a generic
								// failure toast.
								e.printStackTrace();
								UIUtils.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(JoinActivitys.this,
												"提交失败，请稍后重试", Toast.LENGTH_SHORT)
												.show();
									}
								});
							}

						}
					});
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}
}
