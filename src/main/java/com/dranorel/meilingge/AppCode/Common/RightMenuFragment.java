package com.dranorel.meilingge.AppCode.Common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dranorel.meilingge.AppCode.Login.LoginActivity;
import com.dranorel.meilingge.AppCode.Mine.AboutActivity;
import com.dranorel.meilingge.AppCode.Mine.AdviceActivity;
import com.dranorel.meilingge.AppCode.Mine.InviteCodeActivity;
import com.dranorel.meilingge.AppCode.Mine.MessageActivity;
import com.dranorel.meilingge.AppCode.Mine.MyInfoActivity;
import com.dranorel.meilingge.AppCode.Mine.SettingActivity;
import com.dranorel.meilingge.BaseApplication;
import com.dranorel.meilingge.Event.BroadcastEvent;
import com.dranorel.meilingge.Event.ChangeSexEvent;
import com.dranorel.meilingge.Event.LoginEvent;
import com.dranorel.meilingge.Protocol.PersonalHomePagerProtocl;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.Constants;
import com.dranorel.meilingge.Utils.FileUtils;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.View.CircleImageView;
import com.dranorel.meilingge.View.PersonalItemView;
import com.dranorel.meilingge.base.BaseFragment;
import com.dranorel.meilingge.bean.PersonalHomePagerBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

/**
 * Right-hand menu fragment. It routes menu taps to their screens and keeps the avatar, nickname
 * and unread-message dot in step with login state, saved prefs and EventBus events.
 */
public class RightMenuFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.item_personal_messagecenter)
	private PersonalItemView mItemMessage;

	@ViewInject(R.id.item_personal_aboutus)
	private PersonalItemView mItemAboutUs;

	@ViewInject(R.id.item_personal_setting)
	private PersonalItemView mItemSetting;

	@ViewInject(R.id.item_personal_yaoqing)
	private PersonalItemView mItemYaoQing;

	@ViewInject(R.id.item_personal_tuijian)
	private PersonalItemView mItemTuiJian;

	@ViewInject(R.id.item_personal_yijian)
	private PersonalItemView mItemYiJian;

	@ViewInject(R.id.tv_personal_regist_login)
	private TextView mTvRegist;

	@ViewInject(R.id.iv_personal_icons)
	private CircleImageView mIcons;

	@ViewInject(R.id.new_message_image)
	RelativeLayout new_message_image;

	PersonalHomePagerBean bean;
	String invite_code;
	String path;

	/**
	 * Copies a sex change into the cached profile so MyInfoActivity receives the current value.
	 * Type 0 stores "0" and type 1 stores "1"; other types and messages are ignored. Expects bean
	 * to be loaded already.
	 */
	public void onEventMainThread(ChangeSexEvent event) {
		if ("性别".equals(event.getMsg())) {
			if (event.getType() == 0) {
				bean.body.info.sex = "0";
			} else if (1 == event.getType()) {
				bean.body.info.sex = "1";

			}
		}
	}

	/**
	 * Registers with EventBus here and unregisters in onDestroy, so the onEventMainThread handlers
	 * stay live for the fragment's whole lifetime.
	 */
	@Override
	protected View initView() {
		// 注册事件总线
		EventBus.getDefault().register(this);
		View view = View.inflate(mActivity, R.layout.activity_rightmenu, null);

		ViewUtils.inject(this, view); // 注入view

		// The "msg" pref keeps the unread dot across restarts. This only shows the dot; when
		// false, the layout's default visibility stands.
		boolean isShowMsg = SPManager.getBoolean(mActivity, "msg");
		if (isShowMsg) {
			new_message_image.setVisibility(View.VISIBLE);
		}

		return view;
	}

	@Override
	protected void initData() {

		mItemMessage.setOnClickListener(this);
		mItemAboutUs.setOnClickListener(this);
		mItemSetting.setOnClickListener(this);
		mItemYaoQing.setOnClickListener(this);
		mItemTuiJian.setOnClickListener(this);
		mItemYiJian.setOnClickListener(this);
		mIcons.setOnClickListener(this);
		mTvRegist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clears the dot both on screen and in the "msg" pref, so it stays hidden the next time
		// initView runs.
		if (v == mItemMessage) { // 消息
			new_message_image.setVisibility(View.INVISIBLE);
			SPManager.putBoolean(mActivity, "msg", false);
			Intent intent = new Intent(getActivity(), MessageActivity.class);
			startActivity(intent);
		} else if (v == mItemTuiJian) { // 推荐给好友
			showShare();

		} else if (v == mItemAboutUs) { // 关于我们
			Intent intent = new Intent(getActivity(), AboutActivity.class);
			startActivity(intent);
		} else if (v == mItemYiJian) { // 意见反馈
			Intent intent = new Intent(getActivity(), AdviceActivity.class);
			startActivity(intent);
		} else if (v == mItemSetting) { // 设置
			Intent intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
		} else if (v == mItemYaoQing) { // 邀请码
			Intent intent = new Intent(getActivity(), InviteCodeActivity.class);
			intent.putExtra("invite_code", invite_code);
			startActivity(intent);
		} else if (v == mIcons) {
			// The profile screen opens only when logged in and a profile has been loaded;
			// otherwise the login screen opens.
			if (SPManager.getBoolean(getContext(), "islogin")
					&& bean != null) {

				Intent intent = new Intent(getActivity(), MyInfoActivity.class);
				Bundle bundler = new Bundle();
				bundler.putSerializable("user_bean", bean);
				intent.putExtras(bundler);

				// A local path takes priority. The server picture is passed only while path is
				// still null; otherwise path is passed, even when it is null.
				if (bean.body.info.header_pic != null && path == null) {
					intent.putExtra("user_headpic", bean.body.info.header_pic);
				} else {
					intent.putExtra("user_headpic", path);
				}

				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		} else if (v == mTvRegist) {
			// Tapping the name while logged in does nothing.
			if (!SPManager.getBoolean(getContext(), "islogin")) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * INVISIBLE keeps the dot's layout space. getMsg() must not be null.
	 */
	public void onEventMainThread(BroadcastEvent event) {
		if (event.getMsg().equals("消息")) {
			if ("显示".equals(event.getType())) {
				new_message_image.setVisibility(View.VISIBLE);
			} else if ("隐藏".equals(event.getType())) {
				new_message_image.setVisibility(View.INVISIBLE);

			}
		}

	}

	@SuppressLint("NewApi")
	public void onEventMainThread(LoginEvent event) {
		// Any message containing the login word starts a profile fetch; every other LoginEvent is
		// handled as a logout.
		if (event.getMsg().contains("登陆")) {
			// 登陆
			ThreadPoolManager.getLongPool().execute(new Runnable() {

				@Override
				public void run() {

					String uid = SPManager.getString(BaseApplication
							.getContext(), "user_id");
					PersonalHomePagerProtocl protocol = new PersonalHomePagerProtocl(
							uid);

					// bean is assigned on the pool thread and the views are updated through
					// UIUtils.post. On failure only the stack trace is printed, and the avatar and
					// name stay as they were.
					try {
						bean = protocol.loadData();
						UIUtils.post(new Runnable() {

							@Override
							public void run() {
								ImageUtils.loadTeamPic(mIcons,
										bean.body.info.header_pic);

								mTvRegist.setText(bean.body.info.nicename);

								// onResume reads "header_path" and showShare reads "invite_code",
								// so these prefs must be written here.
								SPManager.putString(getContext(), "header_path",
										bean.body.info.header_pic);
								SPManager.putString(getContext(), "isphone",
										bean.body.info.telephone);
								SPManager.putString(getContext(),
										"invite_code",
										bean.body.info.invite_code);
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		} else {
			ImageUtils.loadTeamPic(mIcons, "");
			mTvRegist.setText("注册/登陆");
			// Clearing islogin makes later avatar taps and onResume treat the user as logged out.
			SPManager.putBoolean(getContext(), "islogin", false);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged in, only the avatar is reloaded from the cached path; the nickname is left as is.
		if (SPManager.getBoolean(getContext(), "islogin")) {
			ImageUtils.loadTeamPic(mIcons, SPManager.getString(getContext(),
					"header_path"));

		} else {
			ImageUtils.loadTeamPic(mIcons, "");
			mTvRegist.setText("注册/登陆");
		}
	}

	/**
	 * The title link, text, URL and site link all append the invite code cached by the login
	 * handler.
	 */
	private void showShare() {
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		// 标题
		oks.setTitle(getString(R.string.app_name));
		// 标题的网络链接
		oks.setTitleUrl(Constants.SERVER_SHARE+SPManager.getString(mActivity, "invite_code"));

		// 分享文本
		oks.setText("邀请码:"+SPManager.getString(mActivity, "invite_code"));
		// 图片的本地路径
		oks.setImagePath(FileUtils.getCacheDir() + "/MeiLingGe/app_url");
		oks.setUrl(Constants.SERVER_SHARE+SPManager.getString(mActivity, "invite_code"));
		// 分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// 分享此内容的网站地址
		oks.setSiteUrl(Constants.SERVER_SHARE+SPManager.getString(mActivity, "invite_code"));

		// 启动分享GUI
		oks.show(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
