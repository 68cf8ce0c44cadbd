/*
 * Shows another user's profile header above two tabbed lists. onCreate reads a request URL from
 * the "invitation_url" extra, binds the views, builds the pager and fires a GET to that URL. On
 * success the JSON is parsed into beans, and the callback itself fills in the name, address and
 * sex icon. The avatar, the stored header picture and a UidEvent carrying the user id go through a
 * pool thread and then a UI post. That event is what gives OtherReplyFragment, registered on
 * EventBus, the id whose replies it loads.
 */
package com.dranorel.meilingge.AppCode.OtherCenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dranorel.meilingge.Event.UidEvent;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.View.CircleImageView;
import com.dranorel.meilingge.activity.CheckUserHeadPicActivity;
import com.dranorel.meilingge.bean.OtherPersonBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class OtherPersonActivity extends FragmentActivity {

    private TabLayout mTabStrip;
    private ViewPager mViewPager;
    private ViewPagerAdapter adapter;
	private ImageView mIvFinish;
	private String url;
	private ImageView mIvSex;
	private TextView mTvAddress;
	private TextView mTvUserName;
	private CircleImageView mUserIcon;
	/**
	 * Shared by the HTTP callback, the pool runnable and the posted runnable, and replaced on each
	 * successful response.
	 */
	OtherPersonBean beans;
	/**
	 * Null until a response with a user arrives, and the avatar click adds the extra only after it
	 * is set.
	 */
	String userheadpic;

	@Override
	protected void onResume() {
		super.onResume();
		// Passes the stored "light" int to ChangeLightUtils.pandunDay on every resume, so the
		// value is reread each time the screen returns.
		ChangeLightUtils.pandunDay(SPManager.getInt(this,"light"), this, this);
		
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.activity_otherperson);
        // Null when the extra is absent, and passed unchanged to the GET in loadData.
        url = getIntent().getStringExtra("invitation_url");
        
        // Must run before initData, because initData and loadData use the views it looks up.
        initView();
        
        initData();
    }

    private void initView(){
        mTabStrip = (TabLayout) findViewById(R.id.psts_otherperson);
        mViewPager = (ViewPager) findViewById(R.id.pager_otherperson);
        mIvFinish=(ImageView) findViewById(R.id.iv_otherperson_finishi);
        mUserIcon=(CircleImageView) findViewById(R.id.iv_otherperson_icons);
        mTvUserName=(TextView) findViewById(R.id.tv_otherperson_regist_login);
        mTvAddress=(TextView) findViewById(R.id.tv_otherperson_address);
        mIvSex=(ImageView) findViewById(R.id.iv_otherperson_sex);
    }
    private void initData(){
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Tab order follows add order, with the reply list at position 0 and the post list at
        // position 1.
        adapter.addFragment(OtherReplyFragment.newInstance(),"TA的回复");
        adapter.addFragment(OtherInvitationFragment.newInstance(), "TA的帖子");
        mViewPager.setAdapter(adapter);
        // Creates one tab per adapter page, titled by getPageTitle.
        mTabStrip.setupWithViewPager(mViewPager);

        mIvFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
        
        mUserIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(OtherPersonActivity.this,CheckUserHeadPicActivity.class);
				// Before the profile has loaded, the picture viewer opens without the
				// user_headicon extra.
				if(userheadpic!=null){
					intent.putExtra("user_headicon", userheadpic);
				}
				
				startActivity(intent);
			}
		});
        loadData();
    }
    /*
     * 加载网络数据
     */
    private void loadData() {
    	HttpUtils utils=new HttpUtils();
    	utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> infos) {
				String info=infos.result;
				Gson gson=new Gson();
				// Assigned to the field before the pool task starts. That task reads the field
				// when it runs, not a copy taken here.
				beans=gson.fromJson(info, OtherPersonBean.class);
			
			
				
				// The pool thread only checks beans and body, then hands off to the UI thread,
				// where the user check, avatar load and event post happen.
				ThreadPoolManager.getDownloadPool().execute(new Runnable() {
					
					@Override
					public void run() {
						try{
							if(beans!=null){
								if(beans.body!=null){
									UIUtils.post(new Runnable() {
										
										@Override
										public void run() {
											if(beans.body.user!=null){
											ImageUtils.loadTeamPic(mUserIcon, beans.body.user.header_pic);
											userheadpic=beans.body.user.header_pic;
											// A plain post reaches only subscribers registered at
											// this moment, which includes OtherReplyFragment once
											// its onCreate has run.
											EventBus.getDefault().post(new UidEvent(beans.body.user.id));
											}
										}
									});
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
				
				
				// Responses without user data leave the header untouched
				if (beans == null || beans.body == null || beans.body.user == null) {
					return;
				}
				// Empty or null fields leave the layout's existing text in place.
				if (!"".equals(beans.body.user.nicename)&&null != beans.body.user.nicename) {
					mTvUserName.setText(beans.body.user.nicename);
				}
				if (!"".equals(beans.body.user.address)&&null != beans.body.user.address) {
					mTvAddress.setText(beans.body.user.address);
				}
				if (!"".equals(beans.body.user.sex)&&null != beans.body.user.sex) {
					// "0" selects the male icon, and any other non-empty value selects the female
					// one.
					if (!"".equals(beans.body.user.sex)&&beans.body.user.sex.equals("0")) {
						mIvSex.setImageResource(R.drawable.male);
					}else {
						mIvSex.setImageResource(R.drawable.female);
					}
				}
				
	}
		});
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment grows together. getItem
     * and getPageTitle both index them by the same position.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragList = new ArrayList<Fragment>();
        private List<String> mFragmentTitles = new ArrayList<String>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragList.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragList.get(position);
        }

        @Override
        public int getCount() {
            return fragList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }
}
