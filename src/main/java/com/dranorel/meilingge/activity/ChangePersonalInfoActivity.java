/*
 * Drives the screen where the signed-in user edits their profile: avatar, sex, birthplace and
 * birth date, with links to the signature and password screens. onCreate registers with EventBus
 * and binds views, then initData loads the profile on a pool thread and posts the values back to
 * the UI. Each edit sends a request on a pool thread, and the reply returns either as a Runnable
 * posted to the UI or as a Message to mHandler keyed by the CHANGE* codes. Successful edits are
 * broadcast as EventBus events. The avatar path is a chain: pick or capture, crop, upload
 * (CHANGEPHOTO), save the image id (CHANGE), display; fields such as picPath, image_Path, cityTxt
 * and type carry state between these steps.
 */
package com.dranorel.meilingge.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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

import com.dranorel.meilingge.BaseApplication;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.activity.gerenzhuye.popw;
import com.dranorel.meilingge.base.BaseProtocolTestThree;
import com.dranorel.meilingge.bean.AddCommontBean;
import com.dranorel.meilingge.bean.ImagePostBean;
import com.dranorel.meilingge.bean.PersonalHomePagerBean;
import com.dranorel.meilingge.Event.ChangeInfo;
import com.dranorel.meilingge.event.ChangeLightEvent;
import com.dranorel.meilingge.Event.ChangeSexEvent;
import com.dranorel.meilingge.Event.RefreshSignatureEvent;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.ImagePostProtocolFortyPX;
import com.dranorel.meilingge.Protocol.PersonalHomePagerProtocl;
import com.dranorel.meilingge.Protocol.UpDataBirthProtocol;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.FileUtils;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改个人信息的页面
 */
public class ChangePersonalInfoActivity extends Activity implements OnClickListener,OnCheckedChangeListener{
	private ImageLoader imageloader;
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult: gallery pick
	 * and camera capture both lead into the crop request, whose result starts the upload.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/* 头像名称 */
	private String IMAGE_FILE_NAME;
	@ViewInject(R.id.man)
	RadioButton mMan;
	@ViewInject(R.id.woman)
	RadioButton mWoman;
	/** * 修改签名 */
	@ViewInject(R.id.reset_rigure)
	private TextView ReSetSigner;
	/** * 出生地对话框 */
	@ViewInject(R.id.select_city_rela)
	private RelativeLayout select_city;
	@ViewInject(R.id.text_city)
	private TextView mCity;
	/** * 出生日期对话框 */
	@ViewInject(R.id.select_birth_rela)
	private RelativeLayout select_birth;
	@ViewInject(R.id.text_birth)
	private TextView mBirth;
	/** * 修改密码 */
	@ViewInject(R.id.reset_pass)
	private TextView ReSetPassword;
	/** * 返回 */
	private ImageView back;
	/** * 签名文字 */
	@ViewInject(R.id.tv_changepersonal_sign)
	TextView mUserSign;
	/** * 用户头像 */
	@ViewInject(R.id.iv_changgepersonal_usericon)
	CircleImageView mPhoto;
	/** * 用户昵称 */
	private TextView mTvUserName;
	PersonalHomePagerBean user_bean;
	/** * 更改头像 */
	@ViewInject(R.id.select_picture)
	ImageView select_picture;
	/**
	 * Head image: first taken from the launching intent, then replaced by the locally cached file
	 * or by the downloaded profile picture. bitmaps holds the newly uploaded avatar before it is
	 * cached.
	 */
	Bitmap bitmap;// 头像
	Bitmap bitmaps;
	@ViewInject(R.id.rl_text_container)
	private RelativeLayout mContainer;
	@ViewInject(R.id.select_sex)
	RadioGroup select_sex;
	/**
	 * Text value sent as the "sex" parameter; set only in onCheckedChanged.
	 */
	String sex;
	@ViewInject(R.id.reset_pass)
	private TextView reset_pass;
	/** * 出生日期 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/** * 底部展开 */
	private popw menuWindow;
	/**
	 * Must run after setContentView, because the injected views and findViewById need the inflated
	 * layout. The launching intent is expected to carry extras.
	 */
	private void initView() {
		Intent intent = getIntent();
		bitmap = intent.getParcelableExtra("user_headpic");
		user_bean = (PersonalHomePagerBean) intent.getExtras().getSerializable(
				"user_bean");
		// Fills every @ViewInject field; the listener calls below depend on these fields being
		// set, so they must stay after this line.
		ViewUtils.inject(this);
		mTvUserName = ((TextView) findViewById(R.id.tv_changgepersonal_username));
		back = ((ImageView) findViewById(R.id.iv_changepersonal_finish));
		back.setOnClickListener(this);
		ReSetSigner.setOnClickListener(this);
		select_birth.setOnClickListener(this);
		select_city.setOnClickListener(this);
		reset_pass.setOnClickListener(this);
		select_picture.setOnClickListener(this);
		select_sex.setOnCheckedChangeListener(this);
		// When the stored "types" value is "1", "2" or "3", the avatar comes from the locally
		// cached headpic.jpg. Otherwise the image from the layout stays until initData replaces
		// it.
		if("1".equals(SPManager.getString(ChangePersonalInfoActivity.this,"types")) || "2".equals(SPManager.getString(ChangePersonalInfoActivity.this,"types")) || "3".equals(SPManager.getString(ChangePersonalInfoActivity.this,"types")))
		{
			bitmap = FileUtils.getUserHeadBitMap("headpic.jpg");
			if (bitmap != null) {
				mPhoto.setImageBitmap(bitmap);
			}
		}
	}
	/** * 得到用户信息 */
	private void initData() {
		// Runs on the long pool because loadData and Picasso's get() block on the network. The
		// bean is a field of the Runnable so the Runnables it posts can read it.
		ThreadPoolManager.getLongPool().execute(new Runnable() {
			private PersonalHomePagerBean bean;

			@Override
			public void run() {
				String uid = SPManager.getString(BaseApplication.getContext(),"user_id");
				PersonalHomePagerProtocl protocol = new PersonalHomePagerProtocl(uid);
				try {
					bean = protocol.loadData();
					if(bean.body.info.header_pic != null && !"".equals(bean.body.info.header_pic))
					{
						// Downloads the header picture resized to 240x180 dp converted to pixels,
						// then assigns it to the view on the UI thread.
						bitmap = Picasso.with(ChangePersonalInfoActivity.this).load(bean.body.info.header_pic).resize(UIUtils.dp2px(240), UIUtils.dp2px(180)).get();
						UIUtils.post(new Runnable() {
							@Override
							public void run() {
								mPhoto.setImageBitmap(bitmap);
							}
						});
					}
					// Each field is applied only when the server value is non-empty, so an empty
					// value leaves what is already shown.
					UIUtils.post(new Runnable() {
						@Override
						public void run() {
								if (bean.body.info.nicename != null && !"".equals(bean.body.info.nicename)) {
									mTvUserName.setText(bean.body.info.nicename);
									String invite_code =  bean.body.info.invite_code;
									// The invite code is stored only inside the non-empty nickname
									// branch.
									SPManager.putString(BaseApplication.getContext(), "invite_code", invite_code);
								}
								if (bean.body.info.personal_sig != null && !"".equals(bean.body.info.personal_sig)) {
									mUserSign.setText(bean.body.info.personal_sig);
								}																	//0男1女
								if (bean.body.info.sex != null && !"".equals(bean.body.info.sex)) { 
									// The listener is detached while the buttons are checked from
									// code, so this sync does not trigger onCheckedChanged and
									// send an edit_sex request back. It is reattached after. "0"
									// selects man and "1" selects woman; any other value leaves
									// the group unchanged.
									select_sex.setOnCheckedChangeListener(null);
									if ("0".equals(bean.body.info.sex)) {
										mMan.setChecked(true);
										type = 0;
									}else if("1".equals(bean.body.info.sex)){
										mWoman.setChecked(true);
										type = 1;
									}
									select_sex.setOnCheckedChangeListener(ChangePersonalInfoActivity.this);
								}
								if(bean.body.info.province != null && !"".equals(bean.body.info.province))
								{
									// Shown as "province-city".
									mCity.setText(bean.body.info.province + "-" + bean.body.info.city);
								}
								if(bean.body.info.birthday!=null && !"".equals(bean.body.info.birthday))
								{
									mBirth.setText(bean.body.info.birthday);
								}
						}
					});
				} catch (Exception e) {
					// Any failure, including a missing body, is only printed, and the screen keeps
					// its current values.
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the stored "light" setting each time the screen comes to the front, so a
		// change made on another screen is picked up.
		ChangeLightUtils.pandunDay(
				(SPManager.getInt(ChangePersonalInfoActivity.this,"light")),ChangePersonalInfoActivity.this,ChangePersonalInfoActivity.this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changepersonalinfo);
		imageloader = ImageLoader.getInstance();
		// Registered here and unregistered in onDestroy, so the onEventMainThread handlers receive
		// events only while the activity exists.
		EventBus.getDefault().register(this);
		initView();
		initData();
	}
	/** * 亮度切换 */
	public void onEventMainThread(ChangeLightEvent event) {
		// Reacts only to events whose message is "亮度", applying the type they carry.
		if (event.getMsg().equals("亮度")) {
			ChangeLightUtils.pandunDay(event.getType(), ChangePersonalInfoActivity.this, ChangePersonalInfoActivity.this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_changepersonal_finish:
			finish();
			break;
		/** * 修改头像 */
		case R.id.select_picture:
			// The popup is given itemsOnClick and anchored to the bottom centre of the root view
			// R.id.main.
			menuWindow = new popw(this, itemsOnClick);
			//显示窗口
			menuWindow.showAtLocation((View) this.findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		break;
		/** * 选择出生地 */
		case R.id.select_city_rela:
			// dialogm builds the province and city wheels. Their listeners keep cityTxt updated as
			// the user scrolls.
			View view = dialogm();
			MyAlertDialog dialog = new MyAlertDialog(ChangePersonalInfoActivity.this).builder().setView(view)
			.setNegativeButton("取消",
			new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			dialog.setPositiveButton("保存",
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					final Map<String, String> map = new HashMap<String, String>();
					// cityTxt has the form "Province - City". Splitting on "-" and trimming turns
					// "A - B" into "A" and "B". This relies on a wheel change having set cityTxt.
					String[] array = cityTxt.split("-");
					map.put("province", array[0].trim());
					map.put("city", array[1].trim());
					// The reply reaches mHandler as CHANGECITY, which updates the label.
					upDataData("user/edit_procity", map, CHANGECITY);
				}
			}
			);
			dialog.show();
			break;
		/** * 选择出生日期 */
		case R.id.select_birth_rela:
			showtime();
			break;
		/** * 修改密码 */
		case R.id.reset_pass:
			// The password screen opens only when the stored "loginwhere" is 1, and this screen
			// then closes. Any other value ignores the tap.
			int where = SPManager.getInt(this, "loginwhere");
			if (where == 1) {
				Intent intent = new Intent(ChangePersonalInfoActivity.this,ChangePassWordActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		/** * 修改签名 */
		case R.id.reset_rigure:
			UIUtils.startActivity(ChangePersonalInfoActivity.this,ReSignatureActivity.class);
			break;
		default:
			break;
		}
	}
	private WheelMain wheelMain;
	/**
	 * Opens a date wheel dialog starting at today. Calendar.MONTH is zero-based and is passed to
	 * WheelMain as it is. Saving sends the date on a pool thread.
	 */
	private void showtime() {
		View timepickerview1 = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo1 = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview1);
		wheelMain.screenheight = screenInfo1.getHeight();
		Calendar calendar1 = Calendar.getInstance();
		int year1 = calendar1.get(Calendar.YEAR);
		int month1 = calendar1.get(Calendar.MONTH);
		int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year1, month1, day1);
		MyAlertDialog dialog = new MyAlertDialog(ChangePersonalInfoActivity.this).builder().setView(timepickerview1)
				.setNegativeButton("取消",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
		dialog.setPositiveButton("保存",
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						ThreadPoolManager.getDownloadPool().execute(new Runnable() {
							@Override
							public void run() {
								// Builds a compact date from the wheel text, padding month and day
								// to two digits. For example, "1990-3-7" becomes "19900307" and
								// "1990-12-25" becomes "19901225".
								StringBuffer sb = new StringBuffer();
								String[] array = wheelMain.getTime().split("-");
								sb.append(array[0].trim());
								if (array[1].trim().length() == 1) {
									sb.append("0" + array[1]);
								}else{
									sb.append(array[1]);
								}
								if (array[2].trim().length() == 1) {
									sb.append("0" + array[2]);
								}else{
									sb.append(array[2]);
								}
								UpDataBirthProtocol post = new UpDataBirthProtocol(
										sb.toString());
								try {
									final AddCommontBean bean = post.loadData();
									UIUtils.post(new Runnable() {
										@Override
										public void run() {
											// Only on code 1 does the label show the wheel text,
											// unpadded, and a "生日" ChangeInfo event carry it.
											// Other codes and exceptions leave the UI unchanged.
											if (bean.code == 1) {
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
	/** * 用户数据请求Handler */
	private final int CHANGESEX = 21;
	private final int CHANGECITY = 22;private final int CHANGEBIRTH = 23;private final int CHANGEPHOTO = 24;
	private final int CHANGE = 25;private final int LOADDATA = 26;
	/**
	 * Created as a field while the activity is built on the main thread, so it binds to the main
	 * looper and handleMessage runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case CHANGESEX:
					AddCommontBean sexbean = (AddCommontBean) msg.obj;
					// On success, broadcasts the sex change with type, which onCheckedChanged set
					// (0 man, 1 woman).
					if (sexbean.code == 1) {
						ChangeSexEvent c = new ChangeSexEvent("性别");
						c.setType(type);
						EventBus.getDefault().post(c);
					}
					break;
				case CHANGECITY:
					AddCommontBean bean = (AddCommontBean) msg.obj;
					// The label is updated only when code is 1; a "地址" event then carries the same
					// cityTxt.
					upDataActivity(bean, cityTxt, mCity);
					if (bean.code == 1) {
						ChangeInfo info = new ChangeInfo("修改信息");
						info.setType("地址");
						info.setAddress(cityTxt);
						EventBus.getDefault().post(info);
					}
					break;
				case CHANGEPHOTO:
					ImagePostBean imagebean = (ImagePostBean) msg.obj;
					// A successful upload returns a file URL and an image id. The URL is kept in
					// image_Path for the CHANGE step. Meanwhile a pool thread downloads the image,
					// caches it as headpic.jpg, which initView reads next time, and stores the URL
					// under "header_pic". The image id is then saved through user/edit_headerpic.
					// The progress dialog stays up until the CHANGE reply.
					if (imagebean.code == 1) {
						image_Path = imagebean.body.file;
						try {
						if (image_Path != null) {
								ThreadPoolManager.getDownloadPool().execute(new Runnable() {
							@Override
							public void run() {
								try {
								bitmaps = Picasso.with(ChangePersonalInfoActivity.this).load(image_Path).get();
								FileUtils.saveFile(bitmaps, "headpic.jpg");
								SPManager.putString(getApplicationContext(), "header_pic", image_Path);
								} catch (Exception e) {
								e.printStackTrace();
								}
								}
								});
								}
								} catch (Exception e) {
								e.printStackTrace();
								}
							final Map<String, String> map = new HashMap<String, String>();
							map.put("header_pic", imagebean.body.imgid + "");
							upDataData("user/edit_headerpic", map, CHANGE);
					} else {
						if (mProgressDialog != null
								|| mProgressDialog.isShowing()) {
							mProgressDialog.cancel();
						}
					}
					break;
				case CHANGE:
					AddCommontBean pictureBean = (AddCommontBean) msg.obj;
					// On success with a non-empty image_Path, shows the new avatar, broadcasts an
					// "图片" event and closes the progress dialog that was opened before the upload.
					if (pictureBean.code == 1) {
						if (image_Path != null){
							if(!"".equals(image_Path))
							{
								imageloader.displayImage(image_Path, mPhoto);
								ChangeInfo i = new ChangeInfo("修改信息");
								i.setType("图片");
								i.setPath(image_Path);
								EventBus.getDefault().post(i);
								mProgressDialog.cancel();
							}
						}
					}
					else {
						if (mProgressDialog != null || mProgressDialog.isShowing()) {
							mProgressDialog.cancel();
						}
					}
					break;
			}
		};
	};
	/** * 请求成功后更新文本 */
	void upDataActivity(AddCommontBean bean, String tex, TextView view) {
		// Sets the text only when the server reports code 1; any other code leaves the view as it
		// was.
		if (bean.code == 1) {
			view.setText(tex);
		}
	}
	/** * 转换线程请求服务器数据处理 */
	private void upDataData(final String path, final Map<String, String> map, final int msg) {
		ThreadPoolManager.getDownloadPool().execute(new Runnable() {
			@Override
			public void run() {
				BaseProtocolTestThree<AddCommontBean> post = new BaseProtocolTestThree<AddCommontBean>() {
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
					final AddCommontBean birthBean = post.loadData();
					Message ms = mHandler.obtainMessage();
					ms.obj = birthBean;
					ms.what = msg;
					mHandler.sendMessage(ms);
				} catch (Exception e) {
					e.printStackTrace();
					if (msg == CHANGE) {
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
	/** * 签名刷新 */
	public void onEventMainThread(RefreshSignatureEvent event) {
		// The signature screen reports the new text through this event, and it replaces the shown
		// signature.
		mUserSign.setText(event.getMsg());
	}
	/** * 城市选择器 */
	private View dialogm() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.wheelcity_cities_layout, null);
		final WheelView country = (WheelView) contentView.findViewById(R.id.wheelcity_country);
		country.setVisibleItems(3);
		country.setViewAdapter(new CountryAdapter(this));
		final String cities[][] = AddressData.CITIES;
		final String ccities[][][] = AddressData.COUNTIES;
		final WheelView city = (WheelView) contentView.findViewById(R.id.wheelcity_city);
		city.setVisibleItems(0);
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Swaps in the new province's cities before cityTxt is recomputed, so the city
				// index is read against the new list.
				updateCities(city, cities, newValue);
				cityTxt = AddressData.PROVINCES[country.getCurrentItem()] + " - "
						+ AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()];
			}
		});
		city.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatecCities(ccities, country.getCurrentItem(), newValue);
				cityTxt = AddressData.PROVINCES[country.getCurrentItem()] + " - "
						+ AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()];
			}
		});
		// Both wheels start at index 1.
		country.setCurrentItem(1);
		city.setCurrentItem(1);
		return contentView;
	}
	/** * 城市选择器更新 */
	private void updatecCities(String ccities[][][], int index, int ccurrent) {
		String[] subCities = ccities[index][ccurrent];
		ArrayWheelAdapter<String> cadapter = new ArrayWheelAdapter<String>(this, subCities);
		cadapter.setTextSize(18);
	}
	/** * 城市选择器更新 */
	private void updateCities(WheelView city, String cities[][], int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}
	/** * 城市选择器 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		// Countries names
		private String countries[] = AddressData.PROVINCES;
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
			return countries.length;
		}
		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}
	/**
	 * URL returned by the avatar upload; set in the CHANGEPHOTO step and read in the CHANGE step.
	 */
	private String image_Path = "";
	private String cityTxt;
	/**
	 * Created by dialog() before an avatar upload and closed when that chain ends.
	 */
	private ProgressDialog mProgressDialog;
	//给底部弹出框添加点击监听
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.btn_take_photo:
					// 拍照
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 判断存储卡是否可以用，可用进行存储
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						// The name comes from the current time in milliseconds and is kept in the
						// field so onActivityResult can find the photo in DCIM. If storage is not
						// mounted, the camera gets no output location.
						IMAGE_FILE_NAME = System.currentTimeMillis() + "image.jpg";
						File path = Environment.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_DCIM);
						intentFromCapture.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(path, IMAGE_FILE_NAME)));
					}
					startActivityForResult(intentFromCapture,
							CAMERA_REQUEST_CODE);
					break;
				case R.id.btn_pick_photo:
					// 从相册中去获取
					Intent intentFromGallery = new Intent();
					intentFromGallery.setType("image/*"); // 设置文件类型
					// Picks any image from the gallery; the result returns as IMAGE_REQUEST_CODE.
					intentFromGallery.setAction(Intent.ACTION_PICK);
					startActivityForResult(intentFromGallery,
							IMAGE_REQUEST_CODE);
					break;
				default:
					break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result except RESULT_CANCELED is processed.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				getContentResolver();
				// Resolves the picked content URI to a file path through the MediaStore DATA
				// column of the first row. Both the URI and the path go to the crop step.
				Uri originalUri = data.getData(); // 获得图片的uri
				String[] proj = { MediaStore.Images.Media.DATA };
				// 好像是android多媒体数据库的封装接口，具体的看Android文档
				Cursor cursor = managedQuery(originalUri, proj, null, null,
						null);
				// 按我个人理解 这个是获得用户选择的图片的索引值
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径
				String locpath = cursor.getString(column_index);
				File tempFile1 = new File(locpath);
				startPhotoZoom(Uri.fromFile(tempFile1), locpath);
				break;
			case CAMERA_REQUEST_CODE:
				// Rebuilds the capture file from IMAGE_FILE_NAME, which must still hold the name
				// set when the camera was started.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					File tempFile = new File(path,IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile), tempFile.getAbsolutePath());
				} else {
					Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！",Toast.LENGTH_SHORT).show();
				}
				break;
			case RESULT_REQUEST_CODE:
				// Shows the progress dialog, then uploads the file at picPath. startPhotoZoom set
				// picPath to the source image path; the returned data is only checked for null.
				if (data != null) {
					dialog("请稍等");
					ThreadPoolManager.getDownloadPool().execute(new Runnable() {
						@Override
						public void run() {
							File file = new File(picPath);
							// The upload runs only when that file exists.
							if (file.exists()) {
								ImagePostProtocolFortyPX post = new ImagePostProtocolFortyPX(file);
								try {
									ImagePostBean bean = post.loadData();
									Message msg = mHandler.obtainMessage();
									msg.obj = bean;
									msg.what = CHANGEPHOTO;
									mHandler.sendMessage(msg);
								} catch (Exception e) {
									// Upload failure closes the progress dialog on the UI thread.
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
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private String picPath;
	/**
	 * Shows a modal, indeterminate progress dialog. Each call replaces the mProgressDialog
	 * reference.
	 */
	public void dialog(String string) {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(string);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}
	/**
	 *  * 裁剪图片方法实现 * @param uri
	 */
	public void startPhotoZoom(Uri uri, String path) {
		// Records the source path that the crop result uses for the upload.
		this.picPath = path;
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
	/**
	 * 0 for man and 1 for woman. Set by initData and onCheckedChanged, and read by the CHANGESEX
	 * handler.
	 */
	private int type = 0;
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the buttons' state rather than checkedId. Woman maps to "女" with type 1, and man
		// maps to "男" with type 0. If neither is checked, sex keeps its last value and a non-empty
		// value is sent again.
		if(mWoman.isChecked()){
			sex = "女";
			type = 1;
		}else if(mMan.isChecked()){
			sex = "男";
			type = 0;
		}
		if(sex != null && ! "".equals(sex))
		{
			final Map<String, String> map = new HashMap<String, String>();
			map.put("sex", sex);
			upDataData("user/edit_sex", map, CHANGESEX);
		}
	}

  @Override
  protected void onDestroy() {
	  super.onDestroy();
	  // Balances the register call in onCreate, so EventBus stops delivering to this activity once
	  // it is destroyed.
	  EventBus.getDefault().unregister(this);
  }
}
