/*
 * Main tab container: a non-swiping ViewPager holds five tab controllers, and a RadioGroup drives
 * which page is shown. Both are shown only if the network is up when the view is built; otherwise
 * a loading layout replaces them. The fragment registers with EventBus in onCreate and unregisters
 * in onDestroy, so that other code can switch it to the second tab with a PagerChangeEvent.
 */
package com.dranorel.meilingge.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.adapter.ContentPagerAdapter;
import com.dranorel.meilingge.base.BaseFragment;
import com.dranorel.meilingge.controller.BaseController;
import com.dranorel.meilingge.controller.tab.HomeController;
import com.dranorel.meilingge.controller.tab.HuoDongController;
import com.dranorel.meilingge.controller.tab.JingCaiController;
import com.dranorel.meilingge.controller.tab.SheQuController;
import com.dranorel.meilingge.controller.tab.ShuJuController;
import com.dranorel.meilingge.event.PagerChangeEvent;
import com.dranorel.meilingge.view.NoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 页面容器
 * 
 */
public class ContentFragment extends BaseFragment {

	private NoScrollViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private int mCurrentTab; // 当前选中的页面索引
	/**
	 * Controllers in page order. Each controller's list index must match the index that
	 * TabCheckedListener assigns to its radio button.
	 */
	private List<BaseController> mPagerDatas;
	/**
	 * Shown in place of the pager and the radio group when initView finds no connected network.
	 */
	private RelativeLayout mLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册事件
		EventBus.getDefault().register(this);
	}

	/**
	 * 
	 * EventBus 控制ViewPager切换到指定的页面
	 * 
	 * @param event
	 */
	public void onEventMainThread(PagerChangeEvent event) {
		// Only the exact message "控制器切换" acts. Checking content_rb_news also fires
		// TabCheckedListener, which sets page 1 again.
		if (event.getMsg().equals("控制器切换")) {
			// 切换ViewPager到指定的页面
			mViewPager.setCurrentItem(1);
			// 切换RadioGroup到指定的RadioButton
			mRadioGroup.check(R.id.content_rb_news);
		}
	}

	@Override
	protected View initView() {

		View view = View.inflate(mActivity, R.layout.fra_content, null);
		mViewPager = (NoScrollViewPager) view.findViewById(R.id.content_viewpager);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.content_radiogroup);
		mLoading = (RelativeLayout) view.findViewById(R.id.pager_loading);
		// Network state is read only here, when the view is built; the visibility chosen stays
		// fixed for this view.
		if (isNetworkAvailable(getActivity())) {
			mViewPager.setVisibility(View.VISIBLE);
			mRadioGroup.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
		} else {
			mViewPager.setVisibility(View.GONE);
			mRadioGroup.setVisibility(View.GONE);
			mLoading.setVisibility(View.VISIBLE);
		}

		return view;

	}

	@Override
	protected void initData() {
		// 数据集合
		mPagerDatas = new ArrayList<BaseController>();
		// This order gives home 0, JingCai 1, SheQu 2, ShuJu 3 and HuoDong 4, which matches the
		// radio ids in TabCheckedListener.
		mPagerDatas.add(new HomeController(mActivity));
		mPagerDatas.add(new JingCaiController(mActivity));
		mPagerDatas.add(new SheQuController(mActivity));
		mPagerDatas.add(new ShuJuController(mActivity));
		mPagerDatas.add(new HuoDongController(mActivity));

		// 设置ViewPager的适配器
		mViewPager.setOffscreenPageLimit(5);
		// With an offscreen limit of 5 above and only five pages, every controller's page stays
		// alive once it has been created, rather than being rebuilt on each tab switch.
		mViewPager.setAdapter(new ContentPagerAdapter(mPagerDatas));

		// 设置页面切换监听，依据是RadioGroup和ViewPager具有联动关系
		mRadioGroup.setOnCheckedChangeListener(new TabCheckedListener());

		// 设置当前tab为首页
		mRadioGroup.check(R.id.content_rb_home);
	}

	/**
	 * Maps each radio button to a page index and moves the pager there. It is attached before the
	 * first check in initData, so the initial home check also selects page 0.
	 */
	private class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			// 切换ViewPager
			case R.id.content_rb_home:
				mCurrentTab = 0;
				break;
			case R.id.content_rb_news:
				mCurrentTab = 1;
				break;
			case R.id.content_rb_smart:
				mCurrentTab = 2;
				break;
			case R.id.content_rb_gov:
				mCurrentTab = 3;
				break;
			case R.id.content_rb_setting:
				mCurrentTab = 4;
				break;
			// An unknown id leaves mCurrentTab unchanged, so the pager stays on, or re-selects,
			// the current page.
			default:
				break;
			}
			mViewPager.setCurrentItem(mCurrentTab);
		}
	}

	/**
	 * Returns true only when a ConnectivityManager is present, it reports an active network, and
	 * that network is both connected and in the CONNECTED state. In every other case it returns
	 * false.
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// Mirrors the registration in onCreate, so events posted after this point no longer reach
		// this fragment.
		super.onDestroy();
		// 反注册事件
		EventBus.getDefault().unregister(this);
	}

}
