/*
 * Lets the user pick one of seven report reasons for the item whose id arrives in the "report_id"
 * extra, then submits that choice through ReportProtocol. The seven checkboxes share one listener
 * that keeps at most one of them checked. The submit view reads the checked box, builds the
 * protocol on the UI thread, runs its loadData on the download pool, and posts the resulting toast
 * back to the UI thread. Between onCreate and onDestroy the activity listens for ChangeLightEvent
 * to reapply brightness.
 */
package com.dranorel.meilingge.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.bean.ReportBean;
import com.dranorel.meilingge.event.ChangeLightEvent;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.protocol.ReportProtocol;
import com.dranorel.meilingge.utils.ChangeLightUtils;
import com.dranorel.meilingge.utils.PreferenceUtils;
import com.dranorel.meilingge.utils.UIUtils;

import de.greenrobot.event.EventBus;

public class ReportActivity extends Activity implements OnCheckedChangeListener {

	private TextView mTvReport;
	private CheckBox cbOne;
	private CheckBox cbTwo;
	private CheckBox cbThree;
	private CheckBox cbFour;
	private CheckBox cbFive;
	private CheckBox cbSix;
	/**
	 * Target of the report, read from the intent; it is null when the extra is absent and is
	 * passed to ReportProtocol as it stands.
	 */
	String id;
	private CheckBox cbSeven;
	private ImageView iv_tab_leftarrow;
	private TextView tv_tab_title;
	/**
	 * Built on the UI thread at submit time and read by the pool task started right after, so each
	 * submit replaces it.
	 */
	ReportProtocol protocol;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the stored "light" preference on every return to this screen, so a change made
		// while it was paused takes effect.
		ChangeLightUtils.pandunDay(PreferenceUtils.getInt(this, "light"), this, this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_report);
		// Must be paired with the unregister in onDestroy; onEventMainThread only receives events
		// while registered.
		EventBus.getDefault().register(this);
		initView();
		initData();
	}
	public void onEventMainThread(ChangeLightEvent event) {
		// Only events whose message equals "亮度" carry a brightness value; all others are ignored.
		if (event.getMsg().equals("亮度")) {
			ChangeLightUtils.pandunDay(event.getType(), this, this);
		}
	}
	private void initView() {
		Intent intent = getIntent();
		tv_tab_title = (TextView) findViewById(R.id.tv_tab_title);
		iv_tab_leftarrow = (ImageView) findViewById(R.id.iv_tab_leftarrow);
		iv_tab_leftarrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_tab_title.setText("举报");
		id = intent.getStringExtra("report_id");
		mTvReport = (TextView)findViewById(R.id.tv_report_submit);
		cbOne = (CheckBox)findViewById(R.id.cb_report_one);
		cbTwo = (CheckBox)findViewById(R.id.cb_report_two);
		cbThree = (CheckBox)findViewById(R.id.cb_report_three);
		cbFour = (CheckBox)findViewById(R.id.cb_report_four);
		cbFive = (CheckBox)findViewById(R.id.cb_report_five);
		cbSix = (CheckBox)findViewById(R.id.cb_report_six);
		cbSeven = (CheckBox)findViewById(R.id.cb_report_seven);
		cbOne.setOnCheckedChangeListener(this);
		cbTwo.setOnCheckedChangeListener(this);
		cbThree.setOnCheckedChangeListener(this);
		cbFour.setOnCheckedChangeListener(this);
		cbFive.setOnCheckedChangeListener(this);
		cbSix.setOnCheckedChangeListener(this);
		cbSeven.setOnCheckedChangeListener(this);
		
	}

	private void initData() {
		mTvReport.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// Stops the submit so no request is sent without a reason, and the toast asks the
				// user to choose one.
				if (!cbOne.isChecked()&&!cbTwo.isChecked()&&!cbThree.isChecked()&&!cbFour.isChecked()&&!cbFive.isChecked()&&!cbSix.isChecked()&&!cbSeven.isChecked()) {
					Toast.makeText(ReportActivity.this, "请选择投诉类型", Toast.LENGTH_SHORT).show();
					return;
				}
				// Each box maps to a reason code, from cbOne as "1" to cbSeven as "7". If several
				// were checked, each later test overwrites the protocol, so the highest checked
				// box wins, though the listener normally leaves only one checked.
				if (cbOne.isChecked()) {
					protocol = new ReportProtocol(id,"1");
				}
				if (cbTwo.isChecked()) {
					protocol = new ReportProtocol(id,"2");
				}
				if (cbThree.isChecked()) {
					protocol = new ReportProtocol(id,"3");
				}
				if (cbFour.isChecked()) {
					protocol = new ReportProtocol(id,"4");
				}
				if (cbFive.isChecked()) {
					protocol = new ReportProtocol(id,"5");
				}
				if (cbSix.isChecked()) {
					protocol = new ReportProtocol(id,"6");
				}
				if (cbSeven.isChecked()) {
					protocol = new ReportProtocol(id,"7");
				}
				// The network call runs off the UI thread. On success the server's result text is
				// toasted and the screen closes; on any exception a submit error toast is shown
				// and the screen stays open so the user can retry.
				ThreadPoolManager.getDownloadPool().execute(new Runnable() {
					
					@Override
					public void run() {
						try {
							final ReportBean bean = protocol.loadData();
							UIUtils.post(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(ReportActivity.this, bean.result, Toast.LENGTH_SHORT).show();
									ReportActivity.this.finish();
								}
							});
						} catch (Exception e) {
							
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
	 * 监听checkbox，实现单选效果
	 * @param buttonView
	 */
	public void checkcheckbox(CompoundButton buttonView){
		// Clears every box except buttonView. It is also called while buttonView is being
		// unchecked, and then changes nothing if the others are already clear.
		if (buttonView==cbOne) {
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
		// Clearing another checked box fires this listener for that box, and its nested call
		// clears the rest, buttonView included, so the next line re-applies isChecked after the
		// cascade. Example: cbTwo is checked and the user taps cbOne; the nested call for cbTwo
		// unchecks cbOne, then the next line checks cbOne again.
		checkcheckbox(buttonView);
		buttonView.setChecked(isChecked);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	// Balances the register in onCreate so the event bus no longer holds this finished activity.
	EventBus.getDefault().unregister(this);
	}
}
