/*
 * Runs the form for creating an activity event: the user fills in text fields, picks dates and
 * times, attaches up to nine images and submits. On creation the screen registers with EventBus,
 * injects its views and starts a background fetch of rule text, which is then shown in a modal
 * dialog that closes only after its checkbox is ticked. Dates come back through TimeSave events,
 * times through TimePickerDialogs, and chosen image paths through a BroadcastEvent that reads a
 * shared map from UIUtils. Submitting validates the fields, then PostSubmitTask uploads each
 * image, joins the returned ids with commas and posts the event; success closes the screen and
 * failure re-enables the submit button.
 */
package com.dranorel.meilingge.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.logic.ImgFileListActivity;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.adapter.ChoosePicGridViewAdapter;
import com.dranorel.meilingge.bean.HuoDongRuleBean;
import com.dranorel.meilingge.bean.ImagePostBean;
import com.dranorel.meilingge.bean.ResultBean;
import com.dranorel.meilingge.event.BroadcastEvent;
import com.dranorel.meilingge.event.ChangeLightEvent;
import com.dranorel.meilingge.event.TimeSave;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.protocol.AddActivityProtocol;
import com.dranorel.meilingge.protocol.HuoDongRuleProtocol;
import com.dranorel.meilingge.protocol.ImagePostProtocol;
import com.dranorel.meilingge.utils.ChangeLightUtils;
import com.dranorel.meilingge.utils.PreferenceUtils;
import com.dranorel.meilingge.utils.UIUtils;
import com.dranorel.meilingge.view.NoScrollGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class HuoDongFaQiActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.tv_tab_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_tab_leftarrow)
	private ImageView mIvFinish;
	@ViewInject(R.id.et_activity_title)
	private EditText mEtTitle;
	@ViewInject(R.id.et_activity_address)
	private EditText mEtAddDress;
	@ViewInject(R.id.et_activity_number)
	private EditText mEtNumberPeople;
	@ViewInject(R.id.et_activity_info)
	private EditText mEtActivityInfo;
	@ViewInject(R.id.et_activity_rule)
	private EditText mEtActivityRule;
	@ViewInject(R.id.btn_activity_tijiao)
	private Button mBtnSubmit;
	@ViewInject(R.id.iv_huodong_addpicture)
	private ImageView mIvAdd;
	@ViewInject(R.id.gv_activity_container)
	private NoScrollGridView mGridView;
	@ViewInject(R.id.tv_acitivty_endtimeone)
	private TextView mTvEndTimeone;
	@ViewInject(R.id.tv_acitivty_starttimeone)
	private TextView mTvStartTimeone;
	@ViewInject(R.id.tv_acitivty_endbaomingtimeone)
	private TextView mTvEndBaomingTimeone;
	@ViewInject(R.id.tv_acitivty_endtimetwo)
	private TextView mTvEndTimeTwo;
	@ViewInject(R.id.tv_acitivty_endbaomingtimetwo)
	private TextView mTvEndBaomingTimetwo;
	@ViewInject(R.id.tv_acitivty_starttimetwo)
	private TextView mTVStartTimetwo;
	/**
	 * Local paths of the chosen images, in the order they were added; it is capped at nine entries
	 * and is read by both the grid adapter and the upload task.
	 */
	private ArrayList<String> mDatas;
	/**
	 * Scratch fields shared by all three time pickers; each callback overwrites them before
	 * formatting, so they only hold the most recent pick.
	 */
	String hour, min;
	String title;
	String starttime;// 活动开始时间
	String endTime;// 活动结束时间
	String endBaoMingTime;// 活动报名截止时间
	String address;// 活动地址
	String numberpeople;// 人数
	String activityInfo;// 活动详情
	String activityRule;// 活动须知
	ChoosePicGridViewAdapter adapter;
	/**
	 * Rule text written on a pool thread in initData and read on the main thread by showdialog
	 * after the post.
	 */
	String infos;
	private CheckBox mCbChooseYes;
	private TextView mBtnConfirm;
	/**
	 * Result of the final add call; null means the submit failed at some step, which is how
	 * onPostExecute tells failure from success.
	 */
	ResultBean bean;
	/**
	 * Server image ids collected during one submit, later joined into mImageId.
	 */
	ArrayList<Integer>mIds;
	StringBuffer mImageId;
	/**
	 * Loading dialog created once on the first submit and reused on each retry.
	 */
	AlertDialog loading;
	private TextView mTvDialogInfo;
	@Override
	protected void onResume() {
		super.onResume();

		// Reapplies the stored "light" preference each time the screen returns to the front, so a
		// change made on another screen is picked up.
		ChangeLightUtils.pandunDay(PreferenceUtils.getInt(this, "light"), this, this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huodongdetail);
		// Registered before any event can arrive and unregistered in onDestroy; the
		// onEventMainThread methods below are called on the main thread, so they may touch views
		// directly.
		EventBus.getDefault().register(this);
		initView();// 1.初始化界面
		initData();// 2.初始化数据
	}

	// 改变亮度
	public void onEventMainThread(ChangeLightEvent event) {
		if (event.getMsg().equals("亮度")) {
			ChangeLightUtils.pandunDay(event.getType(), this, this);

		}
	}

	/**
	 * Each date picker stores its result under the same "activity_time" preference key, so the
	 * message suffix alone decides which date field receives it; the numbers 1, 2 and 3 passed to
	 * UIUtils.showtime in onClick are the ones these messages end with.
	 */
	public void onEventMainThread(TimeSave timesave) {
		if (timesave.getMsg().equals("保存3")) {
			String str = PreferenceUtils.getString(getApplicationContext(), "activity_time");
			if (str != null) {
				mTvEndTimeone.setText(str);
			}
		} else if (timesave.getMsg().equals("保存1")) {
			String str = PreferenceUtils.getString(getApplicationContext(), "activity_time");
			if (str != null) {
				mTvStartTimeone.setText(str);
			}
		} else if (timesave.getMsg().equals("保存2")) {
			String str = PreferenceUtils.getString(getApplicationContext(), "activity_time");
			if (str != null) {
				mTvEndBaomingTimeone.setText(str);
			}
		}
	}

	// 接收选择的图片文件
	public void onEventMainThread(BroadcastEvent event) {
		if (event.getMsg().equals("获得文件")) {
			// The chosen files come through a shared map rather than the event itself; an empty
			// map means nothing to add.
			HashMap<String, ArrayList<String>> maps = UIUtils.getMapInstance();
			if (maps.size() > 0) {
				ArrayList<String> list = maps.get("files");
				mDatas.addAll(list);
				// Example: with 7 images already chosen and 4 more picked, the size reaches 11, so
				// the last 4 are removed again and the list is back to 7.
				if (mDatas.size() > 9) {
					// The batch that went over the limit is taken back out, so it is not uploaded.
					mDatas.subList(mDatas.size() - list.size(), mDatas.size()).clear();
					Toast.makeText(this, "最多只能添加9张", Toast.LENGTH_SHORT).show();
				} else {
					// A fresh adapter is set only when the new batch fits, so the grid shows the
					// list as it stands after each accepted batch.
					adapter = new ChoosePicGridViewAdapter(this, mDatas, R.layout.item_choosepicture);
					mGridView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void initView() {
		// Fills every @ViewInject field; initData uses those views, so this must run first.
		ViewUtils.inject(this);
	}

	// 初始化数据
	private void initData() {
		// The rule text is fetched off the main thread and the dialog is posted back to it. If
		// loading fails, or the screen is closed first, no rule dialog appears.
		ThreadPoolManager.getDownloadPool().execute(new Runnable() {

			@Override
			public void run() {
				HuoDongRuleProtocol protocol = new HuoDongRuleProtocol();
				try {
					HuoDongRuleBean bean = protocol.loadData();
					// A failure in loadData or a missing body throws before the post, so the
					// dialog is then never shown.
					infos = bean.body.info;
					UIUtils.post(new Runnable() {

						@Override
						public void run() {
							// The fetch can finish after the user has left; showing a dialog on a
							// finishing activity is avoided.
							if (!isFinishing()) {
								showdialog();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// Created after the fetch is queued, but the BroadcastEvent handler and the submit task
		// need it, so it must exist before the user can pick images.
		mDatas = new ArrayList<String>();
		mTvTitle.setText("发起活动");
		mIds = new ArrayList<Integer>();
		mImageId = new StringBuffer();
		mTvEndTimeone.setOnClickListener(this);
		mTvStartTimeone.setOnClickListener(this);
		mTvEndBaomingTimeone.setOnClickListener(this);
		mTVStartTimetwo.setOnClickListener(this);
		mTvEndTimeTwo.setOnClickListener(this);
		mTvEndBaomingTimetwo.setOnClickListener(this);
		mIvFinish.setOnClickListener(this);
		mIvAdd.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mTvEndTimeone) {

			UIUtils.showtime(this, 3);

		} else if (v == mTvStartTimeone) {

			UIUtils.showtime(this, 1);

		} else if (v == mTvEndBaomingTimeone) {

			UIUtils.showtime(this, 2);

		} else if (v == mIvFinish) {

			finish();

		} else if (v == mTVStartTimetwo) {

			// Only a time of day is chosen here; it is joined with the date text from the matching
			// date view when the form is submitted.
			TimePickerDialog pickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					hour = String.valueOf(hourOfDay);
					min = String.valueOf(minute);
					// The four branches zero-pad each part to two digits: 7 and 5 give "07:05", 7
					// and 30 give "07:30", 14 and 5 give "14:05", 14 and 30 give "14:30". The
					// leading 0 is an int, so string concatenation turns it into "0".
					if (hour.length() == 1 && min.length() == 1) {
						mTVStartTimetwo.setText(0 + hour + ":" + 0 + min);
					}
					if (hour.length() == 1 && min.length() > 1) {
						mTVStartTimetwo.setText(0 + hour + ":" + min);
					}
					if (hour.length() > 1 && min.length() == 1) {
						mTVStartTimetwo.setText(hour + ":" + 0 + min);
					}
					if (hour.length() > 1 && min.length() > 1) {
						mTVStartTimetwo.setText(hour + ":" + min);
					}
				}
			}, 0, 0, true);

			pickerDialog.show();

		} else if (v == mTvEndTimeTwo) {

			TimePickerDialog pickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					hour = String.valueOf(hourOfDay);
					min = String.valueOf(minute);
					if (hour.length() == 1 && min.length() == 1) {
						mTvEndTimeTwo.setText(0 + hour + ":" + 0 + min);
					}
					if (hour.length() == 1 && min.length() > 1) {
						mTvEndTimeTwo.setText(0 + hour + ":" + min);
					}
					if (hour.length() > 1 && min.length() == 1) {
						mTvEndTimeTwo.setText(hour + ":" + 0 + min);
					}
					if (hour.length() > 1 && min.length() > 1) {
						mTvEndTimeTwo.setText(hour + ":" + min);
					}
				}
			}, 0, 0, true);

			pickerDialog.show();
		} else if (v == mTvEndBaomingTimetwo) {

			TimePickerDialog pickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					hour = String.valueOf(hourOfDay);
					min = String.valueOf(minute);
					if (hour.length() == 1 && min.length() == 1) {
						mTvEndBaomingTimetwo.setText(0 + hour + ":" + 0 + min);
					}
					if (hour.length() == 1 && min.length() > 1) {
						mTvEndBaomingTimetwo.setText(0 + hour + ":" + min);
					}
					if (hour.length() > 1 && min.length() == 1) {
						mTvEndBaomingTimetwo.setText(hour + ":" + 0 + min);
					}
					if (hour.length() > 1 && min.length() > 1) {
						mTvEndBaomingTimetwo.setText(hour + ":" + min);
					}
				}
			}, 0, 0, true);

			pickerDialog.show();

		} else if (v == mIvAdd) {

			Intent intent = new Intent(HuoDongFaQiActivity.this, ImgFileListActivity.class);
			startActivity(intent);

		} else if (v == mBtnSubmit) {

			// 活动标题
			title = mEtTitle.getText().toString().trim();

			// 开始时间
			String startTimeOne = mTvStartTimeone.getText().toString().trim();
			String startTimeTwo = mTVStartTimetwo.getText().toString().trim();

			// 活动结束时间
			String endTimeOne = mTvEndTimeone.getText().toString().trim();
			String endTimeTwo = mTvEndTimeTwo.getText().toString().trim();

			// 活动报名截止时间
			String endBaoMingTimeone = mTvEndBaomingTimeone.getText().toString().trim();
			String endBaoMingTimetwo = mTvEndBaomingTimetwo.getText().toString().trim();

			// 活动地址
			address = mEtAddDress.getText().toString().trim();

			// 人数
			numberpeople = mEtNumberPeople.getText().toString().trim();

			// 活动详情
			activityInfo = mEtActivityInfo.getText().toString().trim();

			// 活动须知
			activityRule = mEtActivityRule.getText().toString().trim();

			// Each value is "<date text> <time text>", built before validation; if validation
			// fails these fields are simply overwritten on the next tap.
			starttime = startTimeOne + " " + startTimeTwo;
			endTime = endTimeOne + " " + endTimeTwo;
			endBaoMingTime = endBaoMingTimeone + " " + endBaoMingTimetwo;

			// Checks stop at the first empty field, so only one toast shows per tap; the rule text
			// is the only field that may be left empty.
			if (TextUtils.isEmpty(title)) {
				Toast.makeText(this, "活动标题不能为空 ", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(startTimeOne)) {
				Toast.makeText(this, "活动时间不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(startTimeTwo)) {
				Toast.makeText(this, "活动时间不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(endTimeOne)) {
				Toast.makeText(this, "活动结束时间不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(endTimeTwo)) {
				Toast.makeText(this, "活动结束时间不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(endBaoMingTimeone)) {
				Toast.makeText(this, "报名截止时间不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(endBaoMingTimetwo)) {
				Toast.makeText(this, "报名截止时间不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(address)) {
				Toast.makeText(this, "活动地址不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(numberpeople)) {
				Toast.makeText(this, "活动人数不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(activityInfo)) {
				Toast.makeText(this, "活动内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// Disabled so a second tap cannot start a parallel upload; onPostExecute turns it
				// back on only when the submit failed.
				mBtnSubmit.setEnabled(false);
				PostSubmitTask task = new PostSubmitTask();
				task.execute();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate so no events reach a destroyed screen.
		EventBus.getDefault().unregister(this);
	}

	private class PostSubmitTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			// Triggers onProgressUpdate on the main thread, which is how the loading dialog is
			// shown from this background method.
			publishProgress();
			// State from an earlier failed attempt is cleared, so a retry uploads every image
			// again and builds a fresh id string.
			mIds.clear();
			mImageId.setLength(0);
			bean = null;
			if (mDatas.size() > 0) {
				for (String path : mDatas) {
					File file  = new File(path);
					// Paths whose file no longer exists are skipped, so the id list can be shorter
					// than mDatas. A failed upload fails the whole post.
					if (file.exists()) {
						ImagePostProtocol protocol = new ImagePostProtocol(file);
						try {
							ImagePostBean beans = protocol.loadData();
							
							mIds.add(Integer.valueOf(beans.body.imgid));
						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}
						
					}
				}
			}
			
			// Joins the ids with commas and no trailing comma: ids 12, 15 and 20 give "12,15,20";
			// with no images the string stays empty.
			for (int i= 0;i<mIds.size();i++) {
				if (i==mIds.size()-1) {
					mImageId.append(mIds.get(i));
				}else{
					mImageId.append(mIds.get(i)+",");
				}
			}
			
			// The event is posted with the image ids, not the files; the images must already be
			// uploaded.
			AddActivityProtocol protocol = new AddActivityProtocol(title,address,starttime,endTime,endBaoMingTime,activityRule,activityInfo,numberpeople,mImageId.toString());
			try {
				
				// On failure bean stays null, and onPostExecute keeps the screen open.
				bean = protocol.loadData();
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// Reusing the same dialog avoids stacking a new one on each retry after a failure.
			if (loading == null) {
				loading = new AlertDialog.Builder(HuoDongFaQiActivity.this).create();
			}
			Window window = loading.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(R.style.mystyle);
			loading.setCanceledOnTouchOutside(true);
			loading.show();
			// The layout is set after show, so it replaces the content AlertDialog installs when
			// it is first shown.
			loading.setContentView(R.layout.pager_loading);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// On success the server's own result text is shown before the screen closes.
			if (bean != null) {
				Toast.makeText(HuoDongFaQiActivity.this, bean.result, Toast.LENGTH_SHORT).show();
			} else {
				// The form stays for another try.
				Toast.makeText(HuoDongFaQiActivity.this, "活动发布失败，请重试", Toast.LENGTH_SHORT).show();
				loading.dismiss();
				mBtnSubmit.setEnabled(true);
				return;
			}
			loading.dismiss();
			finish();
		}
	}

	private void showdialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.getWindow().setWindowAnimations(R.style.mystyle);
		// The rule dialog cannot be closed by touching outside; the confirm button is the way out.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setContentView(R.layout.dialog_activityrule);

		mCbChooseYes = (CheckBox) dialog.findViewById(R.id.cb_huodongrule_chooseyes);
		mBtnConfirm = (TextView) dialog.findViewById(R.id.btn_huodongrule_queding);
		mTvDialogInfo = (TextView) dialog.findViewById(R.id.tv_huodongrule_content);
		// If the rule text is empty the layout's own text stays.
		if (!TextUtils.isEmpty(infos)) {
			mTvDialogInfo.setText(infos);
		}

		mCbChooseYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The confirm button gets its dismiss listener only once the box is first ticked,
				// so tapping it before then does nothing.
				if (isChecked == true) {
					mBtnConfirm.setFocusable(true);
					mBtnConfirm.setClickable(true);
					mBtnConfirm.setBackgroundResource(R.drawable.btn_check_yes);
					mBtnConfirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				} else {
					// Unticking makes the button unclickable again, so the listener set earlier
					// cannot fire until the box is ticked again.
					mBtnConfirm.setFocusable(false);
					mBtnConfirm.setClickable(false);
					mBtnConfirm.setBackgroundResource(R.drawable.btn_check_normal);
				}

			}
		});
	}
}
