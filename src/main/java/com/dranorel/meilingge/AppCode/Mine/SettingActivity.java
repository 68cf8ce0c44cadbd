/*
 * Settings screen for night-mode brightness, push delivery, phone binding and version checks.
 * onCreate reads the stored "light" flag and the current system brightness before initView.
 * initView sets the night-mode box, the push switch and the binding labels from SPManager values,
 * and initData then dims this window when night mode is on. Toggling the push switch calls
 * isReceiverPush, which reports the choice to the server on a pool thread and then, on the main
 * thread, starts or stops JPush and stores the "type" value. Binding state also changes through
 * BindEvent, and checkVersion asks APIClient whether an update exists.
 */
package com.dranorel.meilingge.AppCode.Mine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dranorel.meilingge.BaseView.MActivity;
import com.dranorel.meilingge.BeanModel.VersionBody;
import com.dranorel.meilingge.Dialog.UpdateDialog;
import com.dranorel.meilingge.Event.BindEvent;
import com.dranorel.meilingge.NetWorkUtils.APIClient;
import com.dranorel.meilingge.NetWorkUtils.NetResponseListener;
import com.dranorel.meilingge.Protocol.IsReceiverJPushProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.activity.BindPhoneActivity;
import com.dranorel.meilingge.bean.AddCommontBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;

public class SettingActivity extends MActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener
{
    private ImageView mIvFinish;
    private TextView mTvTitle;
    private RelativeLayout change_phone;
    private RelativeLayout clean_cache;
    private Switch receiver_push;
    /**
     * Stored push setting: 2 means off, and any other value shows the switch as on.
     */
    private int isOpen;
    private String phone;
    private RelativeLayout setting_pl_check;

    private CheckBox nightmode;
    /**
     * Night-mode flag stored under "light". 0 means night mode is on, which matches what the
     * checkbox listener writes.
     */
    private int lightSetting ;
    /**
     * System brightness captured at creation. It is restored when night mode is turned off.
     */
    private int systemBrightness ;

    private TextView bind;
    private TextView noBind;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_setting);

        // Read before initView, because initView checks lightSetting to tick the night-mode box.
        lightSetting = SPManager.getInt(this,"light");
        systemBrightness = ChangeLightUtils.getSystemBrightness(this);

        initView();
        // initData has to follow initView because it uses nightmode and mIvFinish, which are set
        // there.
        initData();
    }

    //切换绑定手机
    // 在主线程执行
    public void onEventMainThread(BindEvent event) {
        // When this activity is registered, greenrobot EventBus delivers this method on the main
        // thread by its name. Storing phone here makes the change-phone row stop opening
        // BindPhoneActivity.
        if (event.getMsg().equals("绑定手机")){
            phone = event.getContent();
            bind.setVisibility(View.VISIBLE);
            noBind.setVisibility(View.INVISIBLE);
        }
    }

    private void initView()
    {
        mIvFinish = (ImageView) findViewById(R.id.iv_tab_leftarrow);
        mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
        bind = (TextView) findViewById(R.id.bind);
        noBind = (TextView) findViewById(R.id.no_bind);
        change_phone = (RelativeLayout) findViewById(R.id.re_change_phone);
        clean_cache = (RelativeLayout) findViewById(R.id.clean_cache);
        setting_pl_check = (RelativeLayout) findViewById(R.id.setting_pl_check);
        receiver_push = (Switch) findViewById(R.id.receiver_push);
        isOpen = SPManager.getInt(this, "type");
        nightmode = (CheckBox) findViewById(R.id.cb_setting_night);
        if (lightSetting == 0) {
            nightmode.setChecked(true);
        }
        nightmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when onClick runs, so isChecked gives the new state.
                if (nightmode.isChecked()) {
                    //需要先关闭自动亮度调节
                    ChangeLightUtils.closeAutoBrightness(SettingActivity.this);
                    ChangeLightUtils.setBrightness(SettingActivity.this, 0F);
                    SPManager.putInt(SettingActivity.this, "light", 0);
                } else {
                    // Restores the brightness read in onCreate and saves 1, so the box starts
                    // unticked on the next onCreate.
                    ChangeLightUtils.setBrightness(SettingActivity.this, systemBrightness);
                    ChangeLightUtils.setScreenMode(1, SettingActivity.this);
                    SPManager.putInt(SettingActivity.this, "light", 1);
                }
            }
        });
        if (isOpen == 2) {
            receiver_push.setChecked(false);
        }else{
            receiver_push.setChecked(true);
        }
        change_phone.setOnClickListener(this);
        clean_cache.setOnClickListener(this);
        // Attached only after the initial setChecked above, so loading the saved state does not
        // send a request.
        receiver_push.setOnCheckedChangeListener(this);
//        判断有无绑定手机
        phone = SPManager.getString(this, "isphone");
        // The "".equals check cannot throw on null, so both null and empty count as unbound.
        if (!"".equals(phone)&&phone!=null) {
            // 更换绑定手机
            bind.setVisibility(View.VISIBLE);
            noBind.setVisibility(View.INVISIBLE);
        }else{
            //没有绑定手机
            noBind.setVisibility(View.VISIBLE);
            bind.setVisibility(View.INVISIBLE);
        }
        //检测版本更新
        setting_pl_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkVersion();
            }
        });

    }

    private void initData()
    {

        mIvFinish.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });

        mTvTitle.setText("设置");

        if (nightmode.isChecked()) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // 10/255 is about 0.039 of full brightness, and screenBrightness affects only this
            // window.
            float value = 10 / 255f;
            params.screenBrightness = value;
            getWindow().setAttributes(params);
        }

    }
    //是否接受推送
    private void isReceiverPush(final int type) {
        // The request runs on a pool thread; changes to the UI and to push are posted back to the
        // main thread.
        ThreadPoolManager.getDownloadPool().execute(new Runnable() {
            @Override
            public void run() {
                IsReceiverJPushProtocol get = new IsReceiverJPushProtocol(type);
                try {
                    final AddCommontBean bean = get.loadData();
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only code 1 changes JPush and the stored type; the server's result
                            // text is shown in a toast either way.
                            if (bean.code==1) {
                                if (type==1) {
                                    JPushInterface.resumePush(getApplicationContext());
                                }else{
                                    JPushInterface.stopPush(getApplicationContext());

                                }
                                SPManager.putInt(SettingActivity.this, "type", type);
                            }
                            Toast.makeText(SettingActivity.this, bean.result, Toast
                                    .LENGTH_SHORT)
                                    .show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is detached so that reverting the switch does not send
                            // another request. type != 1 restores the previous state: a failed
                            // switch-on (1) goes back to off, and a failed switch-off (2) goes
                            // back to on.
                            receiver_push.setOnCheckedChangeListener(null);
                            receiver_push.setChecked(type != 1);
                            receiver_push.setOnCheckedChangeListener(SettingActivity.this);
                            Toast.makeText(SettingActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked maps to 1 and unchecked to 2, the same values initView reads back from "type".
        if (isChecked) {
            isReceiverPush(1);
        }else{
            isReceiverPush(2);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 修改绑定手机号
            case R.id.re_change_phone:
                // When a phone is already bound, this row does nothing.
                if ("".equals(phone)||phone==null) {
                    // 无手机号
                    Intent intent = new Intent(this,BindPhoneActivity.class);
                    startActivity(intent);
                }

                break;
            // 清除缓存
            case R.id.clean_cache:
                // The click already arrives on the main thread, so runOnUiThread shows the toast
                // at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SettingActivity.this, "缓存已清理", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            default:
                break;
        }
    }
    /**
     * 检查版本更新
     */
    public void checkVersion() {
        // 得到当前软件的版本号
        String currentVersionName = "v1.2.0";
        try {
            // If the package lookup fails, the preset string is kept.
            currentVersionName = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The server receives a "v" prefix; for example, versionName 2.0.1 is sent as v2.0.1.
        String version = "v" + currentVersionName;
        // 判断版本号是否有更新
        APIClient.Post(APIClient.create().checkVersion(
                version, "1"), new NetResponseListener<VersionBody>() {
            @Override
            public void onResponse(int code, String msg, VersionBody data) {
                // Other codes end silently. An update value of "1" shows UpdateDialog, and any
                // other value shows the up-to-date toast.
                if (code == 1) {
                    if (data.update.equals("1")) {
                        UpdateDialog updateDialog = new UpdateDialog(SettingActivity.this);
                        updateDialog.showDialog(data);

                    } else {
                        Toast.makeText(SettingActivity.this,
                                "您已经是最新版本!", Toast.LENGTH_SHORT).show();

                    }
                }

            }
        });
    }
}
