/*
 * Builds a screen for creating an activity from a form. On open, rule text is fetched on a pool
 * thread and shown in a dialog whose confirm button does nothing until its agree box is checked.
 * The date halves arrive as EventBus TimeSave events that read a shared preference, the clock
 * halves come from TimePickerDialogs, and picked image paths arrive as AppEvent lists. Submit
 * checks the fields in a fixed order, then PostSubmitTask uploads each image, joins the returned
 * ids and posts every field. The screen closes once a response is parsed.
 */
package com.dranorel.meilingge.AppCode.HuoDong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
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
import com.dranorel.meilingge.Adapter.ChoosePicGridViewAdapter;
import com.dranorel.meilingge.Event.AppEvent;
import com.dranorel.meilingge.Event.TimeSave;
import com.dranorel.meilingge.Protocol.AddActivityProtocol;
import com.dranorel.meilingge.Protocol.HuoDongRuleProtocol;
import com.dranorel.meilingge.Protocol.ImagePostProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.View.NoScrollGridView;
import com.dranorel.meilingge.bean.HuoDongRuleBean;
import com.dranorel.meilingge.bean.ImagePostBean;
import com.dranorel.meilingge.bean.ResultBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is the click listener for nine views itself, and onClick tells them apart by
 * comparing references.
 */
public class HuoDongFaQiActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_tab_leftarrow)
    private ImageView mIvFinish;

    @ViewInject(R.id.tv_tab_title)
    private TextView mTvTitle;

    @ViewInject(R.id.btn_activity_tijiao)
    private Button mBtnSubmit;

    /**
     * Filled from the "activity_time" preference on a "保存1" TimeSave event. At submit it is joined
     * by a space with mTVStartTimetwo to form starttime.
     */
    @ViewInject(R.id.tv_acitivty_starttimeone)
    private TextView mTvStartTimeone;


    @ViewInject(R.id.tv_acitivty_starttimetwo)
    private TextView mTVStartTimetwo;

    /**
     * Filled on a "保存3" event and joined with mTvEndTimeTwo to form endTime.
     */
    @ViewInject(R.id.tv_acitivty_endtimeone)
    private TextView mTvEndTimeone;


    @ViewInject(R.id.tv_acitivty_endtimetwo)
    private TextView mTvEndTimeTwo;


    /**
     * Filled on a "保存2" event and joined with mTvEndBaomingTimetwo to form endBaoMingTime.
     */
    @ViewInject(R.id.tv_acitivty_endbaomingtimeone)
    private TextView mTvEndBaomingTimeone;


    @ViewInject(R.id.tv_acitivty_endbaomingtimetwo)
    private TextView mTvEndBaomingTimetwo;

    /**
     * Not injected: it is looked up from the rule dialog in showdialog, so it stays null until
     * that dialog is shown.
     */
    private CheckBox mCbChooseYes;

    @ViewInject(R.id.iv_huodong_addpicture)
    private ImageView mIvAdd;

    @ViewInject(R.id.gv_activity_container)
    private NoScrollGridView mGridView;

    /**
     * Also found in showdialog. Its click listener is attached only after the checkbox is checked.
     */
    private TextView mBtnConfirm;

    private TextView mTvDialogInfo;

    @ViewInject(R.id.et_activity_title)
    private EditText mEtTitle;

    @ViewInject(R.id.et_activity_address)
    private EditText mEtAddDress;

    @ViewInject(R.id.et_activity_number)
    private EditText mEtNumberPeople;

    @ViewInject(R.id.et_activity_money)
    private EditText mEtMoney;

    @ViewInject(R.id.et_activity_info)
    private EditText mEtActivityInfo;

    @ViewInject(R.id.et_activity_rule)
    private EditText mEtActivityRule;

    /**
     * Created lazily the first time onProgressUpdate runs and reused by later submits.
     */
    AlertDialog loading;

    /**
     * Copied from the form in onClick on the UI thread and read later by
     * PostSubmitTask.doInBackground. This is why they are fields and not locals.
     */
    String title;
    String address;
    String numberpeople;
    String money;
    String activityInfo;
    String activityRule;
    /**
     * Written on a pool thread in initData and read on the UI thread in showdialog.
     */
    String infos;
    /**
     * Shared by all three TimePickerDialog callbacks and overwritten by whichever picker fires
     * last.
     */
    String hour;
    String min;
    String starttime;
    String endTime;
    String endBaoMingTime;

    /**
     * Paths collect from AppEvent posts. The add button asks the picker for at most 9 minus the
     * current size.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    /**
     * Both are cleared at the start of each PostSubmitTask run, so a retry does not reuse ids from
     * a failed attempt.
     */
    ArrayList<Integer> mIds;
    StringBuffer mImageId;
    /**
     * A null value after the task tells onPostExecute that the post failed.
     */
    ResultBean bean;

    ChoosePicGridViewAdapter adapter;

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the saved "light" int and passes it to ChangeLightUtils.pandunDay on every resume,
        // so a change made on another screen is applied here too.
        int light = SPManager.getInt(this, "light");
        ChangeLightUtils.pandunDay(light, this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_huodongdetail);
        // Registration comes first so that TimeSave and AppEvent posts reach the onEventMainThread
        // handlers, which EventBus runs on the UI thread.
        EventBus.getDefault().register(this);
        initView();
        // This runs after initView because initData uses the injected views.
        initData();
    }

    /**
     * The message picks the target view and matches the code passed to UIUtils.showtime: "保存1"
     * goes to the start date, "保存2" to the sign-up end and "保存3" to the end date. A null
     * preference leaves the text unchanged.
     */
    public void onEventMainThread(TimeSave timesave) {
        if (timesave.getMsg().equals("保存3")) {
            String actime = SPManager.getString(getApplicationContext(), "activity_time");
            if (actime != null) {
                mTvEndTimeone.setText(actime);
            }

        } else if (timesave.getMsg().equals("保存1")) {
            String actime = SPManager.getString(getApplicationContext(), "activity_time");
            if (actime != null) {
                mTvStartTimeone.setText(actime);
            }
        } else if (timesave.getMsg().equals("保存2")) {
            String actime = SPManager.getString(getApplicationContext(), "activity_time");
            if (actime != null) {
                mTvEndBaomingTimeone.setText(actime);
            }
        }
    }


    public void onEventMainThread(AppEvent event) {
        // Only events with view "CommentDirectActivity" and action "imgs" are taken. The paths are
        // appended, so picks made over several visits add up.
        if (event.getView("CommentDirectActivity") && event.getAction("imgs")) {
            imgList.addAll((ArrayList<String>) event.getObject());
            toRefreshPic();
        }
    }

    /**
     * A new adapter is built over the whole list each time. An empty list leaves the grid as it
     * was.
     */
    public void toRefreshPic() {
        if (imgList.size() > 0) {
            adapter = new ChoosePicGridViewAdapter(this, imgList, R.layout.item_choosepicture);
            mGridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        // Fills every @ViewInject field; until this runs they are all null.
        ViewUtils.inject(this);
    }

    /**
     * The rule text is fetched on a pool thread. The dialog is posted back to the UI thread
     * because it touches views. On any exception, including a response with no body, only the
     * stack trace is printed and no dialog appears; none appears either once the screen is closed.
     */
    private void initData() {

        ThreadPoolManager.getDownloadPool().execute(new Runnable() {
            @Override
            public void run() {
                HuoDongRuleProtocol huoDongRuleProtocol = new HuoDongRuleProtocol();
                try {
                    HuoDongRuleBean bean = huoDongRuleProtocol.loadData();
                    infos = bean.body.info;
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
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
        // Runs right after the fetch is handed to the pool, so setting up the form does not wait
        // for the network.
        mTvTitle.setText("发起活动");
        mIds = new ArrayList<>();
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
        // Date halves go through UIUtils.showtime with codes 3, 1 and 2, which come back as the
        // matching TimeSave messages. Clock halves use a TimePickerDialog instead.
        if (v == mTvEndTimeone) {
         UIUtils.showtime(this, 3);
        } else if (v == mTvStartTimeone) {
            UIUtils.showtime(this, 1);
        } else if (v == mTvEndBaomingTimeone) {
            UIUtils.showtime(this, 2);
        } else if (v == mIvFinish) {
            finish();
        } else if (v == mTVStartTimetwo) {
            // Opens at 00:00 in 24-hour mode. Exactly one of the four checks matches and pads each
            // one-digit part with a zero: 9 h 5 min gives "09:05", and 14 h 30 min gives "14:30".
            TimePickerDialog pickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    hour = hourOfDay + "";
                    min = minute + "";
                    if (hour.length() == 1 && min.length() == 1) {
                        mTVStartTimetwo.setText("0" + hour + ":" + "0" + min);
                    }
                    if (hour.length() == 1 && min.length() > 1) {
                        mTVStartTimetwo.setText("0" + hour + ":" + min);
                    }
                    if (hour.length() > 1 && min.length() == 1) {
                        mTVStartTimetwo.setText(hour + ":" + "0" + min);
                    }
                    if (hour.length() > 1 && min.length() > 1) {
                        mTVStartTimetwo.setText(hour + ":" + min);
                    }
                }
            }, 0, 0, true);
            pickerDialog.show();
        } else if (v == mTvEndTimeTwo) {
            // Same padding as the start picker, written to the end time view.
            TimePickerDialog pickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    hour = hourOfDay + "";
                    min = minute + "";
                    if (hour.length() == 1 && min.length() == 1) {
                        mTvEndTimeTwo.setText("0" + hour + ":" + "0" + min);
                    }
                    if (hour.length() == 1 && min.length() > 1) {
                        mTvEndTimeTwo.setText("0" + hour + ":" + min);
                    }
                    if (hour.length() > 1 && min.length() == 1) {
                        mTvEndTimeTwo.setText(hour + ":" + "0" + min);
                    }
                    if (hour.length() > 1 && min.length() > 1) {
                        mTvEndTimeTwo.setText(hour + ":" + min);
                    }
                }
            }, 0, 0, true);
            pickerDialog.show();
        } else if (v == mTvEndBaomingTimetwo) {

            // Same padding again, written to the sign-up end time view.
            TimePickerDialog pickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    hour = hourOfDay + "";
                    min = minute + "";
                    if (hour.length() == 1 && min.length() == 1) {
                        mTvEndBaomingTimetwo.setText("0" + hour + ":" + "0" + min);
                    }
                    if (hour.length() == 1 && min.length() > 1) {
                        mTvEndBaomingTimetwo.setText("0" + hour + ":" + min);
                    }
                    if (hour.length() > 1 && min.length() == 1) {
                        mTvEndBaomingTimetwo.setText(hour + ":" + "0" + min);
                    }
                    if (hour.length() > 1 && min.length() > 1) {
                        mTvEndBaomingTimetwo.setText(hour + ":" + min);
                    }


                }
            }, 0, 0, true);
            pickerDialog.show();
        } else if (v == mIvAdd) {
            // At 9 images the picker is not opened. Otherwise it is told how many slots remain,
            // e.g. 3 chosen gives 6.
            if (imgList.size() >= 9) {
                Toast.makeText(this, "许多选取张9图片!", Toast.LENGTH_SHORT).show();
            } else {
                ImgFileListActivity.launchFolder(this, 9 - imgList.size());
            }
        } else if (v == mBtnSubmit) {
            // The title and the other inputs are stored in fields so the background task can read
            // them after execute().
            title = mEtTitle.getText().toString().trim();
            String time1 = mTvStartTimeone.getText().toString().trim();
            String time2 = mTVStartTimetwo.getText().toString().trim();
            String entTimeone = mTvEndTimeone.getText().toString().trim();
            String entTimeTwo = mTvEndTimeTwo.getText().toString().trim();
            String endbaoMingTime = mTvEndBaomingTimeone.getText().toString().trim();
            String endbaoMingTime1 = mTvEndBaomingTimetwo.getText().toString().trim();

            address = mEtAddDress.getText().toString().trim();
            numberpeople = mEtNumberPeople.getText().toString().trim();
            money = mEtMoney.getText().toString().trim();
            activityInfo = mEtActivityInfo.getText().toString().trim();
            activityRule = mEtActivityRule.getText().toString().trim();

            // Each halves pair is joined with one space, e.g. the date text plus " 09:05". Empty
            // halves are caught by the checks below.
            starttime = time1 + " " + time2;
            endTime = entTimeone + " " + entTimeTwo;
            endBaoMingTime = endbaoMingTime + " " + endbaoMingTime1;

            // The checks run in order and only the first empty field shows a toast. The rule text
            // is not checked, so it may be sent empty.
            if (TextUtils.isEmpty(title)) {
                Toast.makeText(this, "活动标题不能为空 ", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(time1)) {
                Toast.makeText(this, "活动时间不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(time2)) {
                Toast.makeText(this, "活动时间不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(entTimeone)) {
                Toast.makeText(this, "活动结束时间不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(entTimeTwo)) {
                Toast.makeText(this, "活动结束时间不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(endbaoMingTime)) {
                Toast.makeText(this, "报名截止时间不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(endbaoMingTime1)) {
                Toast.makeText(this, "报名截止时间不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(address)) {
                Toast.makeText(this, "活动地址不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(numberpeople)) {
                Toast.makeText(this, "活动人数不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(money)) {
                Toast.makeText(this, "活动费用不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(activityInfo)) {
                Toast.makeText(this, "活动内容不能为空", Toast.LENGTH_SHORT).show();
            } else if (imgList.size() < 1) {
                Toast.makeText(this, "至少选择一张图片作为海报图!", Toast.LENGTH_SHORT).show();
            }
            else {
                // Disabled to stop a double submit. onPostExecute enables it again only when the
                // post fails.
                mBtnSubmit.setEnabled(false);
                PostSubmitTask postSubmitTask = new PostSubmitTask();
                postSubmitTask.execute();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no further events are delivered to a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Uploads the chosen images one by one, then submits the activity with the returned image ids.
     * The screen is closed once a response is parsed.
     */
    private class PostSubmitTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {
            // Called from the worker thread, this makes onProgressUpdate run on the UI thread and
            // show the loading dialog before any upload starts.
            publishProgress();
            mIds.clear();
            mImageId.setLength(0);
            bean = null;
            if (imgList.size() > 0) {
                for (final String imgListUrl : imgList) {
                    final File file = new File(imgListUrl);

                    // Paths with no file are skipped, so the id list can be shorter than imgList,
                    // but it keeps imgList order. A failed upload fails the whole post.
                    if (file.exists()) {
                        ImagePostProtocol imagePostProtocol = new ImagePostProtocol(file);
                        try {
                            ImagePostBean beans = imagePostProtocol.loadData();
                            mIds.add(Integer.valueOf(beans.body.imgid));
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }


                }

            }
            // Join the uploaded image ids with commas
            for (int i = 0; i < mIds.size(); i++) {
                // The last id gets no trailing comma: ids 12 and 7 give "12,7", and no ids give an
                // empty string.
                if (i == mIds.size() - 1) {
                    mImageId.append(mIds.get(i));
                } else {
                    mImageId.append(mIds.get(i) + ",");
                }
            }
            // Every value passed here was set in onClick before execute(), and mImageId holds the
            // ids just joined.
            AddActivityProtocol addActivityProtocol = new AddActivityProtocol(title, address, starttime, endTime, endBaoMingTime, activityRule, activityInfo, numberpeople, money, mImageId.toString());

            try {
                // If this throws, bean stays null.
                bean = addActivityProtocol.loadData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // The dialog is built on the first submit only. Later submits reshow the same
            // instance.
            if (loading == null) {
                loading = new AlertDialog.Builder(HuoDongFaQiActivity.this).create();

            }

            Window window = loading.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.mystyle);
            loading.setCanceledOnTouchOutside(true);
            // The content view is set after show(), replacing the dialog's default alert layout
            // with the loading layout.
            loading.show();
            loading.setContentView(R.layout.pager_loading);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A non-null bean means a response was parsed. The server's result text is shown and
            // the screen closes whatever that text says. On null the error toast appears, the
            // dialog goes away, the button is enabled again and the form stays open for a retry.
            if (bean != null) {
                Toast.makeText(HuoDongFaQiActivity.this, bean.result, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(HuoDongFaQiActivity.this, "活动发布失败，请重试", Toast.LENGTH_SHORT).show();
                loading.dismiss();
                mBtnSubmit.setEnabled(true);
                return;
            }
            loading.dismiss();
            finish();
        }
    }


    /**
     * Builds the rule dialog, which an outside touch does not close. Its views are looked up only
     * after show() and setContentView.
     */
    private void showdialog() {
        final AlertDialog dialog = new AlertDialog.Builder(HuoDongFaQiActivity.this).create();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.mystyle);// 添加动画
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setContentView(R.layout.dialog_activityrule);
        mCbChooseYes = (CheckBox) dialog.findViewById(R.id.cb_huodongrule_chooseyes);
        mBtnConfirm = (TextView) dialog.findViewById(R.id.btn_huodongrule_queding);
        mTvDialogInfo = (TextView) dialog.findViewById(R.id.tv_huodongrule_content);
        // If the fetched text is null or empty, the layout's own text stays.
        if (!TextUtils.isEmpty(infos)) {
            mTvDialogInfo.setText(infos);
        }
        mCbChooseYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The dismiss listener is attached only when the box is checked. Unchecking makes
                // the button unclickable, so that listener no longer fires.
                if (isChecked) {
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
                    mBtnConfirm.setFocusable(false);
                    mBtnConfirm.setClickable(false);
                    mBtnConfirm.setBackgroundResource(R.drawable.btn_check_normal);
                }
            }
        });

    }
}
