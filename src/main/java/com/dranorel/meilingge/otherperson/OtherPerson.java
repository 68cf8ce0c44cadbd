/*
 * Shows another user's profile screen: a tabbed pager of fragments beneath a header with avatar,
 * name, address and sex icon. onCreate reads the profile URL from an intent extra, binds the
 * views, wires the pager and click handlers, then sends one GET. The parsed response is kept in
 * the shared field beans. A pool thread downloads the avatar and publishes the user id on
 * EventBus, while the callback fills the text fields and sex icon.
 */
package com.dranorel.meilingge.otherperson;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.activity.CheckUserHeadPicActivity;
import com.dranorel.meilingge.adapter.OtherPersonAdapter;
import com.dranorel.meilingge.base.OtherPersonFragmentFactory;
import com.dranorel.meilingge.bean.OtherPersonBean;
import com.dranorel.meilingge.event.UidEvent;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.utils.ChangeLightUtils;
import com.dranorel.meilingge.utils.PreferenceUtils;
import com.dranorel.meilingge.utils.UIUtils;
import com.dranorel.meilingge.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.IOException;

@SuppressLint("NewApi") public class OtherPerson extends FragmentActivity implements
		ViewPager.OnPageChangeListener {

	private PagerSlidingTabStrip mTabStrip;
	private ViewPager mViewPager;
	private OtherPersonAdapter adapter;
	private ImageView mIvFinish;
	private String url;
	private CircleImageView mUserIcon;
	private TextView mTvUserName;
	private TextView mTvAddress;
	private ImageView mIvSex;
	/**
	 * Last parsed response, read both by the network callback and by the pool thread it starts.
	 */
	OtherPersonBean beans;
	private LinearLayout mLLcontainer;
	Bitmap bitmap;
	/**
	 * Avatar URL, set only when the response holds one containing "http"; passed to the picture
	 * viewer when the icon is tapped.
	 */
	String userheadpic;
	String uid;

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the stored "light" preference on every resume, so a change made on another
		// screen takes effect on return.
		ChangeLightUtils.pandunDay(
				PreferenceUtils.getInt(this, "light"), this, this);
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_otherperson);
		// May be null if the launching intent lacks the extra; loadData sends its GET to this
		// address.
		url = getIntent().getStringExtra("invitation_url");
		initView();
		initData();

	}

	private void initView() {

		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.psts_otherperson);
		mViewPager = (ViewPager) findViewById(R.id.pager_otherperson);
		adapter = new OtherPersonAdapter(getSupportFragmentManager());
		mIvFinish = (ImageView) findViewById(R.id.iv_otherperson_finishi);
		mUserIcon = (CircleImageView) findViewById(R.id.iv_otherperson_icons);
		mTvUserName = (TextView) findViewById(R.id.tv_otherperson_regist_login);
		mTvAddress = (TextView) findViewById(R.id.tv_otherperson_address);
		mIvSex = (ImageView) findViewById(R.id.iv_otherperson_sex);
		mLLcontainer = (LinearLayout) findViewById(R.id.ll_other_container);
	}

	private void initData() {
		// The adapter must be set before the strip is attached, since the strip builds its tabs
		// from the pager's adapter.
		mViewPager.setAdapter(adapter);
		mTabStrip.setViewPager(mViewPager);
		 mTabStrip.setTextSize(30);
		 mTabStrip.setTextColor(0x1a000000, 0xff666666);
		// The listener goes on the strip rather than the pager, because the strip installs its own
		// page listener on the pager and forwards events to this one.
		mTabStrip.setOnPageChangeListener(this);

		mIvFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OtherPerson.this.finish();
			}
		});

		mUserIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OtherPerson.this,
						CheckUserHeadPicActivity.class);
				if (userheadpic != null) {
					intent.putExtra("user_headicon", userheadpic);
				}
				startActivity(intent);
			}
		});

		loadData();
	}

	private void loadData() {
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			// A failed request leaves the header with its layout defaults.
			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> infos) {

				String info = infos.result;
				Gson gson = new Gson();
				// Gson returns null for an empty body, which the checks below and in the runnables
				// guard against.
				beans = gson.fromJson(info, OtherPersonBean.class);
				// Work moves to a pool thread because Picasso's get() downloads synchronously and
				// must not run on the main thread.
				ThreadPoolManager.getDownloadPool().execute(new Runnable() {
					@Override
					public void run() {
						if (beans != null) {
							if (beans.body != null) {
								try {
					                UIUtils.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Repeats the null checks inside the posted task,
                                            // since body.user was not checked before posting.
                                            if (beans == null || beans.body == null || beans.body.user == null) {
                                                return;
                                            }
                                            uid = beans.body.user.id;
                                            EventBus eventBus=EventBus.getDefault();
                                            eventBus.post(new UidEvent(uid));
                                        }
                                    });
								} catch (Exception e) {
									e.printStackTrace();

								}
								if (beans.body.user != null) {
									if (beans.body.user.header_pic != null
											&& beans.body.user.header_pic.contains("http")) {
										// Stored before the download, so the viewer receives the
										// URL even if fetching the bitmap fails.
										userheadpic = beans.body.user.header_pic;
										try {
											bitmap = Picasso
													.with(OtherPerson.this)
													.load(beans.body.user.header_pic)
													.get();
											// The view is updated through UIUtils.post because
											// this code runs on the pool thread.
											UIUtils.post(new Runnable() {
												@Override
												public void run() {
													mUserIcon.setImageBitmap(bitmap);
												}
											});
										} catch (IOException e) {

											e.printStackTrace();
										}
									}
								}
							}
						}
					}
				});

				// Responses without user data leave the header views unchanged
				if (beans == null || beans.body == null || beans.body.user == null) {
					return;
				}
				// Each text field is set only for a non-null, non-empty value; otherwise the
				// layout's text stays.
				if (!"".equals(beans.body.user.nicename)
						&& beans.body.user.nicename != null) {
					mTvUserName.setText(beans.body.user.nicename);
				}
				if (!"".equals(beans.body.user.address)
						&& beans.body.user.address != null) {
					mTvAddress.setText(beans.body.user.address);
				}
				if (!"".equals(beans.body.user.sex)
						&& beans.body.user.sex != null) {
					// Sex "0" shows the male icon; any other non-empty value, such as "1", shows
					// the female icon.
					if (!"".equals(beans.body.user.sex)
							&& beans.body.user.sex.equals("0")) {
						mIvSex.setImageResource(R.drawable.male);
					} else {
						mIvSex.setImageResource(R.drawable.female);
					}

				}
			}
		});

	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		OtherPersonFragmentFactory.getFragment(position);
	}

}
