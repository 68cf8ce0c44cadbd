package com.dranorel.meilingge.AppCode.EditInfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.logic.ImgFileListActivity;
import com.dranorel.meilingge.BaseApplication;
import com.dranorel.meilingge.BaseView.MActivity;
import com.dranorel.meilingge.Event.AppEvent;
import com.dranorel.meilingge.Event.ChangeInfo;
import com.dranorel.meilingge.Event.ChangeSexEvent;
import com.dranorel.meilingge.Event.RefreshSignatureEvent;
import com.dranorel.meilingge.Protocol.ImagePostProtocolFortyPX;
import com.dranorel.meilingge.Protocol.PersonalHomePagerProtocl;
import com.dranorel.meilingge.Protocol.UpDataBirthProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.View.CircleImageView;
import com.dranorel.meilingge.View.Whell.AbstractWheelTextAdapter;
import com.dranorel.meilingge.View.Whell.AddressData;
import com.dranorel.meilingge.View.Whell.ArrayWheelAdapter;
import com.dranorel.meilingge.View.Whell.MyAlertDialog;
import com.dranorel.meilingge.View.Whell.ScreenInfo;
import com.dranorel.meilingge.View.Whell.WheelMain;
import com.dranorel.meilingge.View.Whell.city.OnWheelChangedListener;
import com.dranorel.meilingge.View.Whell.city.WheelView;
import com.dranorel.meilingge.activity.ChangePassWordActivity;
import com.dranorel.meilingge.activity.ReSignatureActivity;
import com.dranorel.meilingge.activity.gerenzhuye.popw;
import com.dranorel.meilingge.base.BaseProtocolTestThree;
import com.dranorel.meilingge.bean.AddCommontBean;
import com.dranorel.meilingge.bean.ImagePostBean;
import com.dranorel.meilingge.bean.PersonalHomePagerBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velreren.permission.PermissionsActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过requestCode来识别是调用相机还是相册
 *
 */
public class EditPersonalInfoActivity extends MActivity implements OnClickListener, OnCheckedChangeListener {
    /* 用来标识请求照相功能的activity */
    private static final int CAMERA_REQUEST_CODE = 1;
    /* 用来标识请求gallery的activity */
    private static final int IMAGE_REQUEST_CODE = 0;
    /* 用来标识请求裁剪图片后的activity */
    private static final int RESULT_REQUEST_CODE = 2;
    @ViewInject(R.id.reset_rigure)
    private TextView ReSetSigner;//重新编辑签名
    private ImageView back;
    @ViewInject(R.id.select_sex)
    RadioGroup select_sex;
    @ViewInject(R.id.woman)
    RadioButton mWoman;
    @ViewInject(R.id.man)
    RadioButton mMan;
    @ViewInject(R.id.select_city_rela)//城市
    private RelativeLayout select_city;
    @ViewInject(R.id.select_birth_rela)//出生日期
    private RelativeLayout select_birth;
    @ViewInject(R.id.select_picture)
    ImageView select_picture;

    @ViewInject(R.id.reset_pass)
    private TextView reset_pass;//重置、修改密码

    private WheelMain wheelMain;
    @ViewInject(R.id.iv_changgepersonal_usericon)
    CircleImageView mPhoto;
    //所在城市
    @ViewInject(R.id.text_city)
    private TextView mCity;
    /**
     * Holds "province - city" from the wheels in dialogm.
     */
    private String cityTxt;
    @ViewInject(R.id.tv_changepersonal_sign)
    TextView mUserSign;
    @ViewInject(R.id.text_birth)
    private TextView mBirth;
    String sex;
    /**
     * Empty until an upload reply supplies the server path.
     */
    private String image_Path = "";
    /**
     * What codes for mHandler. They lie apart from the request codes 0 to 2 above.
     */
    private final int CHANGESEX = 21;
    private final int CHANGECITY = 22;
    private final int CHANGEBIRTH = 23;
    private final int CHANGEPHOTO = 24;
    private final int CHANGE = 25;
    private final int LOADDATA = 26;
    private String IMAGE_FILE_NAME;
    private ProgressDialog mProgressDialog;
    /**
     * Runs on the main thread. Results from upDataData and the photo upload arrive here, and
     * msg.what says which request replied.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case CHANGEPHOTO://修改图片
                    ImagePostBean imagebean = (ImagePostBean) msg.obj;
                    if (imagebean.code == 1) {
                        // The server-side path is kept so that CHANGE can show it and broadcast it
                        // once the header id is saved.
                        image_Path = imagebean.body.file;
                        try {
                            if (image_Path != null) {
                                ThreadPoolManager.getDownloadPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        SPManager.putString(EditPersonalInfoActivity.this, "header_path", image_Path);//图片提交成功后，储存到sp中
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //提交数据
                        Map<String, String> map = new HashMap<>();
                        // The returned imgid is what user/edit_headerpic stores. Its reply comes
                        // back as CHANGE.
                        map.put("header_pic", imagebean.body.imgid + "");
                        upDataData("user/edit_headerpic", map, CHANGE);
                    } else {
                        if (!(mProgressDialog != null || mProgressDialog.isShowing())) {
                            return;
                        }
                        mProgressDialog.cancel();
                    }
                    break;
                case CHANGE://图片
                    AddCommontBean pictureBean = (AddCommontBean) msg.obj;
                    if (pictureBean.code == 1) {
                        // The photo, the ChangeInfo event and closing the progress dialog all
                        // happen only when a path was stored by CHANGEPHOTO.
                        if (image_Path != null && !"".equals(image_Path)) {
                            ImageUtils.loadTeamPic(mPhoto, image_Path);
                            ChangeInfo i = new ChangeInfo("修改信息");
                            i.setType("图片");
                            i.setPath(image_Path);
                            EventBus.getDefault().post(i);
                            mProgressDialog.cancel();
                        }
                    } else {
                        if (!(mProgressDialog != null || mProgressDialog.isShowing())) {
                            return;
                        }
                        mProgressDialog.cancel();
                    }
                    break;
                case CHANGESEX://修改性别
                    AddCommontBean sexbean = (AddCommontBean) msg.obj;
                    if (sexbean.code == 1) {
                        ChangeSexEvent c = new ChangeSexEvent("性别");
                        // type is 0 for man and 1 for woman, as last chosen.
                        c.setType(type);
                        EventBus.getDefault().post(c);
                    }
                    break;
                case CHANGECITY://修改城市
                    AddCommontBean bean = (AddCommontBean) msg.obj;
                    // The label changes and the ChangeInfo event below is posted only when code
                    // is 1.
                    upDataActivity(bean, cityTxt, mCity);
                    if (bean.code == 1) {
                        ChangeInfo info = new ChangeInfo("修改信息");
                        info.setType("地址");
                        info.setAddress(cityTxt);
                        EventBus.getDefault().post(info);
                    }
                    break;
            }
        }

        ;
    };


    /**
     * Writes tex into view only when the server answered with code 1.
     */
    void upDataActivity(AddCommontBean bean, String tex, TextView view) {
        if (bean.code == 1) {
            view.setText(tex);
        }
    }

    private TextView mTvUserName;
    private String picPath;
    private popw menuWindow;
    PersonalHomePagerBean user_bean;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏，必須在setContentView前
        setContentView(R.layout.activity_changepersonalinfo);
        initView();
        initData();
    }

    private void initView() {
        Intent intent = getIntent();
        // The starting intent must carry extras; getExtras() on an intent without them gives null
        // here.
        user_bean = (PersonalHomePagerBean) intent.getExtras().getSerializable("user_bean");
        // Must run before the listeners below are set, because ReSetSigner, select_birth and the
        // other injected fields are null until then.
        ViewUtils.inject(this);//引入控件
        mTvUserName = (TextView) findViewById(R.id.tv_changgepersonal_username);
        back = (ImageView) findViewById(R.id.iv_changepersonal_finish);
        back.setOnClickListener(this);
        ReSetSigner.setOnClickListener(this);
        select_birth.setOnClickListener(this);
        select_city.setOnClickListener(this);
        reset_pass.setOnClickListener(this);
        select_picture.setOnClickListener(this);
        select_sex.setOnCheckedChangeListener(this);
        // Shows the cached header path at once. initData replaces it with the server's picture
        // when that one is non-empty.
        ImageUtils.loadTeamPic(mPhoto, SPManager.getString(getApplicationContext(), "header_path"));
    }

    private void initData() {
        // The profile request runs on a pool thread. Every view change is posted back to the UI
        // thread through UIUtils.post.
        ThreadPoolManager.getLongPool().execute(new Runnable() {
            private PersonalHomePagerBean bean;

            @Override
            public void run() {
                String uid = SPManager.getString(BaseApplication.getContext(), "user_id");
                PersonalHomePagerProtocl protocol = new PersonalHomePagerProtocl(uid);
                try {
                    bean = protocol.loadData();
                    if (!(bean.body.info.header_pic == null || "".equals(bean.body.info.header_pic))) {//加载头像
                        UIUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                ImageUtils.loadTeamPic(mPhoto, bean.body.info.header_pic);
                            }
                        });
                    }
                    UIUtils.post(new Runnable() {

                        @Override
                        public void run() {
                            if (!(bean.body.info.nicename == null || "".equals(bean.body.info.nicename))) {//加载呢称
                                mTvUserName.setText(bean.body.info.nicename);
                                // invite_code is stored only when a nickname is present.
                                SPManager.putString(BaseApplication.getContext(), "invite_code", bean.body.info.invite_code);
                            }
                            if (!(bean.body.info.personal_sig == null || "".equals(bean.body.info.personal_sig))) {
                                //设置签名
                                mUserSign.setText(bean.body.info.personal_sig);
                            }
                            if (!(bean.body.info.sex == null || "".equals(bean.body.info.sex))) {
                                // Only "0" (man) and "1" (woman) are recognised. Any other value
                                // leaves both buttons and type unchanged.
                                select_sex.setOnCheckedChangeListener(null);
                                if ("0".equals(bean.body.info.sex)) {
                                    //设置性别
                                    mMan.setChecked(true);
                                    type = 0;
                                } else if ("1".equals(bean.body.info.sex)) {
                                    mWoman.setChecked(true);
                                    type = 1;
                                }
                                select_sex.setOnCheckedChangeListener(EditPersonalInfoActivity.this);
                            }
                            if (!(bean.body.info.province == null || "".equals(bean.body.info.province))) {
                                //设置地址
                                mCity.setText(bean.body.info.province + "-" + bean.body.info.city);
                            }
                            if (!(bean.body.info.birthday == null || "".equals(bean.body.info.birthday))) {
                                //设置生日
                                mBirth.setText(bean.body.info.birthday);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_changepersonal_finish://退回上一个activity
                finish();
                break;
            case R.id.select_picture:
                menuWindow = new popw(EditPersonalInfoActivity.this, itemsOnClick);
                // The menu is anchored at the bottom centre of R.id.main; its buttons go to
                // itemsOnClick.
                menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.select_city_rela://城市
                //自定义dialog
                View view = dialogm();
                MyAlertDialog dialog1 = new MyAlertDialog(this).builder().setView(view).setNegativeButton("取消",
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });
                dialog1.setPositiveButton("保存", new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Map<String, String> map = new HashMap<>();
                        // cityTxt comes from the wheel listeners in dialogm as "province - city".
                        // Splitting on "-" and trimming gives the two parts, e.g. "A - B" gives
                        // "A" and "B".
                        String[] array = cityTxt.split("-");//提交数据
                        map.put("province", array[0].trim());
                        map.put("city", array[1].trim());
                        upDataData("user/edit_procity", map, CHANGECITY);
                    }
                });
                dialog1.show();
                break;
            case R.id.select_birth_rela://出生日期
                showtime();

                break;
            case R.id.reset_pass:
                // The password screen opens only when "loginwhere" is 1, and this screen then
                // closes. Otherwise the tap does nothing.
                int where = SPManager.getInt(this, "loginwhere");
                if (1 == where) {
                    Intent intent = new Intent(this, ChangePassWordActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.reset_rigure://重置编辑签名
                UIUtils.startActivity(this, ReSignatureActivity.class);
                break;
        }
    }

    private void showtime() {
        View timepickerview1 = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
        final ScreenInfo screenInfo1 = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview1);
        wheelMain.screenheight = screenInfo1.getHeight();
        Calendar calendar1 = Calendar.getInstance();
        int year1 = calendar1.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, e.g. March gives 2.
        int month1 = calendar1.get(Calendar.MONTH);
        int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
        // The picker starts at today's date.
        wheelMain.initDateTimePicker(year1, month1, day1);
        MyAlertDialog dialog = new MyAlertDialog(this).builder().setView(
                timepickerview1).setNegativeButton("取消", new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        dialog.setPositiveButton("保存", new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request runs off the main thread. The result is applied through
                // UIUtils.post.
                ThreadPoolManager.getDownloadPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        StringBuffer sb = new StringBuffer();
                        // getTime is split as year-month-day, and a one-digit month or day gets a
                        // leading zero, e.g. "1990-3-7" is sent as "19900307".
                        String[] array = wheelMain.getTime().split("-");
                        sb.append(array[0].trim());
                        if (array[1].trim().length() == 1) {
                            sb.append("0" + array[1]);
                        } else {
                            sb.append(array[1]);
                        }
                        if (array[2].trim().length() == 1) {
                            sb.append("0" + array[2]);
                        } else {
                            sb.append(array[2]);
                        }

                        UpDataBirthProtocol post = new UpDataBirthProtocol(sb.toString());
                        try {
                            final AddCommontBean bean = post.loadData();
                            UIUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bean.code == 1) {
                                        // The label and the event use the unpadded getTime text,
                                        // while the server got the compact form built above.
                                        mBirth.setText(wheelMain.getTime());
                                        ChangeInfo in = new ChangeInfo("修改信息");
                                        in.setType("生日");
                                        in.setData(wheelMain.getTime());
                                        EventBus.getDefault().post(in);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            }
        });
        dialog.show();
    }


    public void onEventMainThread(AppEvent event) {
        if (event.getView("CommentDirectActivity") && event.getAction("imgs")) {
            // Only the first path in the list is cropped, so the list must hold at least one
            // entry. Events from other views or actions are ignored.
            List<String> tempList = (ArrayList<String>) event.getObject();

            File tempFile = new File(tempList.get(0));
            startPhotoZoom(Uri.fromFile(tempFile), tempList.get(0));
            return;
        }
    }


    private View dialogm() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.wheelcity_cities_layout, null);
        //省
        final WheelView country = (WheelView) contentView.findViewById(R.id.wheelcity_country);
        country.setVisibleItems(3);
        country.setViewAdapter(new CountryAdapter(this));

        // 市
        final String cities[][] = AddressData.CITIES;
        final String ccities[][][] = AddressData.COUNTIES;
        final WheelView city = (WheelView) contentView.findViewById(R.id.wheelcity_city);
        city.setVisibleItems(0);
        country.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCities(city, cities, newValue);
                // Rebuilt on every change as "province - city", the form split apart when saving.
                cityTxt = AddressData.PROVINCES[country.getCurrentItem()]
                        + " - " + AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()];
            }
        });
        city.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updatecCities(ccities, country.getCurrentItem(), newValue);
                cityTxt = AddressData.PROVINCES[country.getCurrentItem()]
                        + " - " + AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()];
            }
        });
        //设置默认选中项
        country.setCurrentItem(1);
        city.setCurrentItem(1);
        return contentView;
    }

    /**
     * Updates the country x WheelView
     */
    private void updatecCities(String ccities[][][], int index, int index2) {
        ArrayWheelAdapter<String> adapter =
                new ArrayWheelAdapter<String>(this, ccities[index][index2]);
        adapter.setTextSize(18);
    }

    /**
     * Updates the city WheelView
     */
    private void updateCities(WheelView city, String cities[][], int index) {
        ArrayWheelAdapter<String> adapter =
                new ArrayWheelAdapter<String>(this, cities[index]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        // Resetting to 0 keeps the city index inside the new province's list, which may be
        // shorter.
        city.setCurrentItem(0);
    }


    /**
     * Adapter for countries
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {
        // Country names
        private String countries[] = AddressData.PROVINCES;

        /**
         * Constructor
         */
        protected CountryAdapter(Context context) {
            super(context, R.layout.wheelcity_country_layout, 0);
            setItemTextResource(R.id.wheelcity_country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            // One row per entry of AddressData.PROVINCES, in the same order as getItemText.
            return countries.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return countries[index];
        }
    }

    public void dialog(String string) {
        // Each call replaces mProgressDialog. It cannot be dismissed with Back, so only the
        // handler's cancel() closes it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(string);
        mProgressDialog.setIndeterminate(true);
        // 设置ProgressDialog 是否可以按退回按键取消
        mProgressDialog.setCancelable(false);
        // 显示 dialog
        mProgressDialog.show();
    }

    /**
     * 调用系统的裁剪功能
     *
     * @param uri
     * @param path
     */
    public void startPhotoZoom(Uri uri, String path) {
        // The upload after cropping reads the file at picPath, not the cropped data returned in
        // the result intent.
        picPath = path;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 5);
        intent.putExtra("aspectY", 3);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 340);
        intent.putExtra("outputY", 340);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // If neither button is checked, sex keeps its previous value and is sent again.
        if (mWoman.isChecked()) {
            sex = "女";
            type = 1;
        } else if (mMan.isChecked()) {
            sex = "男";
            type = 0;
        }
        if (sex != null && !"".equals(sex)) {
            Map<String, String> map = new HashMap<>();
            map.put("sex", sex);
            upDataData("user/edit_sex", map, CHANGESEX);
        }
    }

    /**
     * @param path 接口地址
     * @param map  数据
     * @param ms   返回码
     */
    private void upDataData(final String path, final Map<String, String> map, final int ms) {
        // The request runs on the download pool and its bean is handed to mHandler with what = ms.
        // On an exception no message is sent, and a photo change's dialog is closed.
        ThreadPoolManager.getDownloadPool().execute(new Runnable() {

            @Override
            public void run() {
                BaseProtocolTestThree<AddCommontBean> post = new BaseProtocolTestThree<AddCommontBean>() {

                    @SuppressWarnings("unused")
                    @Override
                    protected String getInterfacePath() {
                        return path;
                    }

                    @Override
                    protected Map<String, String> getParamters() {
                        return map;
                    }
                };
                try {
                    AddCommontBean birthBean = post.loadData();
                    // obtainMessage reuses a pooled Message bound to mHandler.
                    Message ms2 = mHandler.obtainMessage();
                    ms2.obj = birthBean;
                    ms2.what = ms;
                    mHandler.sendMessage(ms2);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (ms == CHANGE) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.cancel();
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * 0 means man and 1 means woman, as set in initData and onCheckedChanged.
     */
    private int type = 0;
    /*popwindow选择的方法*/
    private OnClickListener itemsOnClick = new OnClickListener() {
        public void onClick(View v) {
            // The popup is dismissed before acting, whichever button was pressed.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // 210 matches the case in onActivityResult that launches the camera.
                    PermissionsActivity.startPermissions(EditPersonalInfoActivity.this, 210, 2);
                    break;
                case R.id.btn_pick_photo:
                    ImgFileListActivity.launchFolder(EditPersonalInfoActivity.this, 1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 结果码不等于取消时候
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE://相册返回
                    break;
                case CAMERA_REQUEST_CODE://照相返回
                    // Rebuilds the same DCIM file that case 210 gave the camera, so
                    // IMAGE_FILE_NAME must still hold that name.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File tempFile = new File(path, IMAGE_FILE_NAME);
                        startPhotoZoom(Uri.fromFile(tempFile), tempFile.getAbsolutePath());
                    } else {
                        Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case RESULT_REQUEST_CODE://裁剪返回
                    // Without result data nothing is uploaded and no progress dialog is shown.
                    if (data != null) {
                        dialog("请稍等");
                        //选择的照片的uri
                        ThreadPoolManager.getDownloadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                File file = new File(picPath);
                                // If the file at picPath is missing, no upload happens and no
                                // message reaches mHandler.
                                if (file.exists()) {
                                    ImagePostProtocolFortyPX post = new ImagePostProtocolFortyPX(file);
                                    try {
                                        ImagePostBean bean = post.loadData();
                                        Message msg = mHandler.obtainMessage();
                                        msg.obj = bean;
                                        msg.what = CHANGEPHOTO;
                                        mHandler.sendMessage(msg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mProgressDialog.cancel();
                                            }
                                        });
                                    }
                                }
                            }
                        });

                    }
                    break;
                case 210:
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 判断存储卡是否可以用，可用进行存储
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        // The timestamp prefix gives each capture its own name, e.g.
                        // "1234567890123image.jpg".
                        IMAGE_FILE_NAME = System.currentTimeMillis()
                                + "image.jpg";
                        File path = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM);
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(path,
                                        IMAGE_FILE_NAME)));
                    }
                    // The camera starts even when storage is not mounted, but then without
                    // EXTRA_OUTPUT.
                    startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                    break;
            }
        }
    }

    /**
     * EvenBus接收函數
     *
     * @param event
     */
    public void onEventMainThread(RefreshSignatureEvent event) {
        // Called on the main thread, so the label can be set directly.
        mUserSign.setText(event.getMsg());
    }

}
