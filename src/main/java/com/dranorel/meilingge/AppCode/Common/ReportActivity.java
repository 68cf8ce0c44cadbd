/*
 * Lets the user report an item whose id arrives in the report_id intent extra by ticking one of
 * seven checkboxes and pressing submit. The shared checkbox listener keeps at most one box ticked.
 * The submit handler maps the ticked box to a type code "1" to "7", stores a ReportProtocol in a
 * field, and runs it on the download pool. Results come back as toasts posted through
 * UIUtils.post, and the screen closes only when the server returns code 1.
 */
package com.dranorel.meilingge.AppCode.Common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.BaseView.MActivity;
import com.dranorel.meilingge.Protocol.ReportProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.ReportBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;

public class ReportActivity extends MActivity implements CompoundButton.OnCheckedChangeListener {

	private TextView tv_tab_title;
	private ImageView iv_tab_leftarrow;
	private TextView mTvReport;

	private CheckBox cbOne;
	private CheckBox cbTwo;
	private CheckBox cbThree;
	private CheckBox cbFour;
	private CheckBox cbFive;
	private CheckBox cbSix;
	private CheckBox cbSeven;
	/**
	 * Written on the UI thread by the submit handler and read by the worker it starts.
	 */
	ReportProtocol protocol;
	/**
	 * Null when the starting intent has no report_id extra.
	 */
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_report);
		initView();
		initData();

	}

	private void initView() {
		Intent intent = getIntent();
		tv_tab_title = (TextView) findViewById(R.id.tv_tab_title);

		iv_tab_leftarrow = (ImageView) findViewById(R.id.iv_tab_leftarrow);
		iv_tab_leftarrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReportActivity.this.finish();
			}
		});
		tv_tab_title.setText("举报");
		id = intent.getStringExtra("report_id");

		mTvReport = (TextView) findViewById(R.id.tv_report_submit);

		cbOne = (CheckBox) findViewById(R.id.cb_report_one);
		cbTwo = (CheckBox) findViewById(R.id.cb_report_two);
		cbThree = (CheckBox) findViewById(R.id.cb_report_three);
		cbFour = (CheckBox) findViewById(R.id.cb_report_four);
		cbFive = (CheckBox) findViewById(R.id.cb_report_five);
		cbSix = (CheckBox) findViewById(R.id.cb_report_six);
		cbSeven = (CheckBox) findViewById(R.id.cb_report_seven);

		// All seven boxes share this activity's onCheckedChanged, which enforces single choice.
		cbOne.setOnCheckedChangeListener(this);
		cbTwo.setOnCheckedChangeListener(this);
		cbThree.setOnCheckedChangeListener(this);
		cbFour.setOnCheckedChangeListener(this);
		cbFive.setOnCheckedChangeListener(this);
		cbSix.setOnCheckedChangeListener(this);
		cbSeven.setOnCheckedChangeListener(this);

	}

	private void initData() {
		mTvReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing ticked the submit is refused and no request is made.
				if (!cbOne.isChecked() && !cbTwo.isChecked() && !cbThree.isChecked() && !cbFour.isChecked()
						&& !cbFive.isChecked() && !cbSix.isChecked() && !cbSeven.isChecked()) {
					Toast.makeText(ReportActivity.this, "请选择投诉类型", Toast.LENGTH_SHORT).show();
					return;
				}

				// Each ticked box overwrites protocol; since the listener leaves one ticked, e.g.
				// cbThree alone yields type "3".
				if (cbOne.isChecked()) {
					protocol = new ReportProtocol(id, "1");
				}

				if (cbTwo.isChecked()) {
					protocol = new ReportProtocol(id, "2");
				}

				if (cbThree.isChecked()) {
					protocol = new ReportProtocol(id, "3");
				}

				if (cbFour.isChecked()) {
					protocol = new ReportProtocol(id, "4");
				}

				if (cbFive.isChecked()) {
					protocol = new ReportProtocol(id, "5");
				}

				if (cbSix.isChecked()) {
					protocol = new ReportProtocol(id, "6");
				}

				if (cbSeven.isChecked()) {
					protocol = new ReportProtocol(id, "7");
				}

				// The network call runs off the UI thread; results are posted back for the toasts
				// and finish.
				ThreadPoolManager.getDownloadPool().execute(new Runnable() {

					@Override
					public void run() {
						try {
							final ReportBean bean = protocol.loadData();
							UIUtils.post(new Runnable() {

								@Override
								public void run() {
									// The server's result text is shown whatever the code; only
									// code 1 closes the screen.
									Toast.makeText(ReportActivity.this, bean.result, Toast.LENGTH_SHORT).show();

									if (bean.code == 1) {
										ReportActivity.this.finish();
									}
								}
							});

						} catch (Exception e) {
							// A failed request leaves the screen open so the user can submit
							// again.
							UIUtils.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(ReportActivity.this, "提交异常", Toast.LENGTH_SHORT).show();
								}
							});
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	/**
	 * Unchecks every box except buttonView, whether buttonView was just checked or unchecked;
	 * unchecking an already clear box fires no listener.
	 */
	public void checkcheckbox(CompoundButton buttonView) {
		if (buttonView == cbOne) {
			cbTwo.setChecked(false);
			cbThree.setChecked(false);
			cbFour.setChecked(false);
			cbFive.setChecked(false);
			cbSix.setChecked(false);
			cbSeven.setChecked(false);
		}
		if (buttonView == cbTwo) {
			cbOne.setChecked(false);
			cbThree.setChecked(false);
			cbFour.setChecked(false);
			cbFive.setChecked(false);
			cbSix.setChecked(false);
			cbSeven.setChecked(false);
		}
		if (buttonView == cbThree) {
			cbOne.setChecked(false);
			cbTwo.setChecked(false);
			cbFour.setChecked(false);
			cbFive.setChecked(false);
			cbSix.setChecked(false);
			cbSeven.setChecked(false);
		}
		if (buttonView == cbFour) {
			cbOne.setChecked(false);
			cbTwo.setChecked(false);
			cbThree.setChecked(false);
			cbFive.setChecked(false);
			cbSix.setChecked(false);
			cbSeven.setChecked(false);
		}
		if (buttonView == cbFive) {
			cbOne.setChecked(false);
			cbTwo.setChecked(false);
			cbThree.setChecked(false);
			cbFour.setChecked(false);
			cbSix.setChecked(false);
			cbSeven.setChecked(false);
		}
		if (buttonView == cbSix) {
			cbOne.setChecked(false);
			cbTwo.setChecked(false);
			cbThree.setChecked(false);
			cbFive.setChecked(false);
			cbFour.setChecked(false);
			cbSeven.setChecked(false);
		}
		if (buttonView == cbSeven) {
			cbOne.setChecked(false);
			cbTwo.setChecked(false);
			cbThree.setChecked(false);
			cbFive.setChecked(false);
			cbSix.setChecked(false);
			cbFour.setChecked(false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		checkcheckbox(buttonView);
		buttonView.setChecked(isChecked);
	}
}
