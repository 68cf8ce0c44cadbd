/*
 * Hosts the fan-activity list as two swipeable pages, ongoing and finished, with tabs linked to
 * the pager, plus a "发起" action for starting a new activity. onCreate runs initView to look up the
 * views, then runs initData, which needs those views, to build the pages and wire the click
 * handlers. The start action checks the stored login flag and phone number and sends the user to
 * login, to phone binding through a confirmation dialog, or to the start screen. On every resume
 * the stored "light" setting is passed to ChangeLightUtils.
 */
package com.dranorel.meilingge.AppCode.HuoDong;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.AppCode.HuoDong.PlayerHuoDong.FinishedFragment;
import com.dranorel.meilingge.AppCode.HuoDong.PlayerHuoDong.IngFragment;
import com.dranorel.meilingge.AppCode.Login.LoginActivity;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.activity.BindPhoneActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") 
public class PlayerHuoDongActivity extends FragmentActivity {
	private ImageView mIvFinish;//返回
 	private TabLayout mTabStrip;
	private  ViewPager mViewPager;
	private ViewPagerAdapter adapter;
    private TextView mTvTitle;
    private TextView mTvFunction;

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on each resume, so a "light" value changed on another screen takes effect when
		// the user returns here.
		ChangeLightUtils.pandunDay(SPManager.getInt(PlayerHuoDongActivity.this,"light"), PlayerHuoDongActivity.this, PlayerHuoDongActivity.this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycollection);
		initView();
		initData();
	}
	private void initView(){
		
		mTabStrip = (TabLayout)findViewById(R.id.psts_mycollection);
		mViewPager = (ViewPager)findViewById(R.id.pager_mycollection);
		mIvFinish = (ImageView)findViewById(R.id.iv_tab_leftarrow);
		
		mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
		mTvFunction = (TextView) findViewById(R.id.tv_tab_function);
		// Only the label is set here; initData makes this action visible and gives it its click
		// handler.
		mTvFunction.setText("发起");
		
	}
	
	private void initData(){	
		adapter = new ViewPagerAdapter(getSupportFragmentManager());
		// Insertion order fixes page order, with index 0 ongoing and 1 finished. Both pages are
		// added before setAdapter, so the count is final when the pager attaches.
		adapter.addFragment(IngFragment.newInstance(), "进行中");
		adapter.addFragment(FinishedFragment.newInstance(), "已完成");
		mViewPager.setAdapter(adapter);
		// Tabs take their labels from the adapter's getPageTitle, so the titles passed to
		// addFragment become the tab texts.
		mTabStrip.setupWithViewPager(mViewPager);
		mTvFunction.setVisibility(View.VISIBLE);
		
		mIvFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTvFunction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//直接发起活动
				boolean islogin = SPManager.getBoolean(getApplicationContext(), "islogin");
				if (!islogin) {
					Intent intent = new Intent(PlayerHuoDongActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					String phone = SPManager.getString(getApplicationContext(), "isphone");
					if (TextUtils.isEmpty(phone)) {
						// Confirm opens phone binding; cancel only closes the dialog and leaves
						// the user on this screen.
						AlertDialog.Builder builder = new AlertDialog.Builder(PlayerHuoDongActivity.this);
				        builder.setTitle("提示");
				        builder.setMessage("发起活动需先绑定手机，绑定手机吗？");
				        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				          public void onClick(DialogInterface dialog, int whichButton) {
				        	  Intent intent = new Intent(PlayerHuoDongActivity.this,BindPhoneActivity.class);
									startActivity(intent);
				          }
				        });
				        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				          public void onClick(DialogInterface dialog, int whichButton) {
				            dialog.dismiss();
				          }
				        });
				          builder.create().show();
					}else{
						Intent intent = new Intent(PlayerHuoDongActivity.this,HuoDongFaQiActivity.class);
						startActivity(intent);
					}
				}
					
			}
		});
		mTvTitle.setText("球迷活动");
	}

    /**
     * Keeps pages and titles in two parallel lists. addFragment appends to both, so index i in
     * each describes the same page, and getCount follows the page list.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
         private List<Fragment> fragList = new ArrayList<Fragment>();
         private List<String> mFragmentTitles = new ArrayList<String>();
        public ViewPagerAdapter(FragmentManager fm) {
             super(fm);
         } 
         public void addFragment(Fragment fragment, String title ) {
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
