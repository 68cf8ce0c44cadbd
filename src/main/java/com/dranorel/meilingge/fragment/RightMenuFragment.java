/*
 * Builds the right-hand side menu and keeps its header (avatar, nickname, new-message badge) in
 * step with the signed-in user. Each menu click opens another screen or the share sheet. EventBus
 * events drive the state: login events load the profile on a pooled thread and post view updates
 * back through UIUtils.post, profile-edit events patch the cached bean in place, and logout resets
 * the header. The fields bean, bitmap, user_login and invite_code are written on worker threads
 * and read on the main thread. Registration happens in initView and ends in onDestroy, so events
 * only reach the fragment between those two calls.
 */
package com.dranorel.meilingge.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dranorel.meilingge.BaseApplication;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.Constants;
import com.dranorel.meilingge.activity.menu.AboutUsUI;
import com.dranorel.meilingge.activity.menu.DuiHuanMaUI;
import com.dranorel.meilingge.activity.menu.MessageCenterUI;
import com.dranorel.meilingge.activity.menu.SettingUI;
import com.dranorel.meilingge.activity.menu.YiJianUI;
import com.dranorel.meilingge.activity.personal.PersonalActivity;
import com.dranorel.meilingge.base.BaseFragment;
import com.dranorel.meilingge.bean.PersonalHomePagerBean;
import com.dranorel.meilingge.event.BroadcastEvent;
import com.dranorel.meilingge.event.ChangeInfo;
import com.dranorel.meilingge.event.ChangeSexEvent;
import com.dranorel.meilingge.event.LoginEvent;
import com.dranorel.meilingge.event.RefreshSignatureEvent;
import com.dranorel.meilingge.login.LoginActivity;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.protocol.PersonalHomePagerProtocl;
import com.dranorel.meilingge.utils.FileUtils;
import com.dranorel.meilingge.utils.PreferenceUtils;
import com.dranorel.meilingge.utils.UIUtils;
import com.dranorel.meilingge.view.CircleImageView;
import com.dranorel.meilingge.view.PersonalItemView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.IOException;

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
	@ViewInject(R.id.ll_rightmenu_container)
	LinearLayout mContainer;
	@ViewInject(R.id.iv_personal_icons)
	private CircleImageView mIcons;
	@ViewInject(R.id.tv_personal_regist_login)
	private TextView mTvRegist;
	@ViewInject(R.id.new_message_image)
	RelativeLayout new_message_image;
	/**
	 * bitmap holds the avatar fetched after a login; bitmaps holds the 100dp avatar fetched after
	 * a picture change.
	 */
	Bitmap bitmap, bitmaps;
	/**
	 * Profile from PersonalHomePagerProtocl. It is null until a login load succeeds, and the edit
	 * handlers below change its fields in place.
	 */
	PersonalHomePagerBean bean;
	/**
	 * 0 means not logged in. It is set only from the profile load for non-logout events and reset
	 * to 0 on logout, and it decides where the avatar and name clicks lead.
	 */
	int user_login;
	boolean flag;
	/**
	 * Local avatar path from the last picture change. Once set, it is passed to PersonalActivity
	 * in place of header_pic.
	 */
	String path;
	/**
	 * Copied from the loaded profile and handed to DuiHuanMaUI; it stays null until a load
	 * finishes.
	 */
	String invite_code;
	
	/**
	 * Only a "性别" message changes the cached bean: type 0 stores sex "1" and type 1 stores "0".
	 * Any other type leaves sex as it was.
	 */
	public void onEventMainThread(ChangeSexEvent event) {
		if ("性别".equals(event.getMsg())) {
			if (event.getType() == 0) {
				bean.body.info.sex = "1";
			} else if (1 == event.getType()) {
				bean.body.info.sex = "0";
			}
		}
	}

	@Override
	protected View initView() {
		// Registering here means events posted before the view is built are not received; the
		// matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
		View view = View.inflate(mActivity, R.layout.activity_rightmenu, null);
		// Fills every @ViewInject field from the inflated view, so it must run before
		// new_message_image is touched on the next line.
		ViewUtils.inject(this, view);
		// The badge is forced visible only when the stored "msg" flag is true; otherwise it keeps
		// the visibility set in the layout.
		if (PreferenceUtils.getBoolean(mActivity, "msg")) {
			new_message_image.setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	protected void initData() {
		// All eight views share this fragment as their listener, and onClick tells them apart by
		// reference.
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
		if (v == mItemMessage) {
			// View.INVISIBLE hides the badge but keeps its layout space. The flag is
			// cleared so the badge stays hidden on the next start.
			new_message_image.setVisibility(View.INVISIBLE);
			PreferenceUtils.putBoolean(mActivity, "msg", false);
			Intent intent = new Intent(getActivity(), MessageCenterUI.class);
			startActivity(intent);
		} else if (v == mItemTuiJian) {
			this.showShare();
		} else if (v == mItemAboutUs) {
			Intent intent = new Intent(getActivity(), AboutUsUI.class);
			startActivity(intent);
		} else if (v == mItemYiJian) {
			Intent intent = new Intent(getActivity(), YiJianUI.class);
			startActivity(intent);
		} else if (v == mItemSetting) {
			Intent intent = new Intent(getActivity(), SettingUI.class);
			startActivity(intent);
		} else if (v == mItemYaoQing) {
			Intent intent = new Intent(getActivity(), DuiHuanMaUI.class);
			// Passes null if no profile load has finished yet.
			intent.putExtra("invite_code", invite_code);
			startActivity(intent);

		} else if (v == mIcons) {
			// 跳转个人信息界面
			if (user_login == 0) {// 用户未登陆，跳转注册登陆界面
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				// 登陆过，跳转
				Intent intent = new Intent(getActivity(), PersonalActivity.class);
				Bundle bundler = new Bundle();
				bundler.putSerializable("user_bean", bean);
				intent.putExtras(bundler);
				// The server picture is sent only while no local path exists. For example, after a
				// picture change path is the local file, so that path is sent even though
				// header_pic was updated too.
				if (bean.body.info.header_pic != null && path == null) {
					intent.putExtra("user_headpic", bean.body.info.header_pic);
				} else {
					intent.putExtra("user_headpic", path);
				}

				startActivity(intent);
			}
		} else if (v == mTvRegist) {
			// Tapping the name does nothing once the user is logged in.
			if (user_login == 0) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Shows or hides the badge without touching the stored "msg" flag, unlike the message-center
	 * click.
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

	/**
	 * Runs off the main thread because Picasso's get() blocks while loading. The image is resized
	 * to 100dp by 100dp and handed to the main thread to display. If loading fails the error is
	 * only printed and the avatar stays unchanged. The main-thread ChangeInfo handler below
	 * receives the same event and stores the path in the bean.
	 */
	public void onEventBackgroundThread(ChangeInfo change) {
		if (change.getMsg().equals("修改信息") && change.getType().equals("图片")) {
			path = change.getPath();
			try {
				bitmaps = Picasso.with(getActivity()).load(path).resize(UIUtils.dp2px(100), UIUtils.dp2px(100)).get();
				UIUtils.post(new Runnable() {

					@Override
					public void run() {
						if (bitmaps != null) {
							mIcons.setImageBitmap(bitmaps);
						}
					}
				});

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void onEventMainThread(ChangeInfo change) {
		if ("修改信息".equals(change.getMsg())) {
			if ("地址".equals(change.getType())) {
				// An address change blanks the province and puts the whole address into city.
				bean.body.info.province = "";
				bean.body.info.city = change.getAddress();
			} else if ("生日".equals(change.getType())) {
				bean.body.info.birthday = change.getData();
			} else if ("图片".equals(change.getType())) {
				bean.body.info.header_pic = change.getPath();
			}
		}
	}

	/**
	 * Replaces the cached signature with the event's message.
	 */
	public void onEventMainThread(RefreshSignatureEvent event) {
		bean.body.info.personal_sig = "";
		bean.body.info.personal_sig = event.getMsg();
	}

	@SuppressLint("NewApi")
	public void onEventMainThread(LoginEvent event) {
		if (event.getMsg().equals("QQ登陆")) {
			ThreadPoolManager.getLongPool().execute(new Runnable() {

				@Override
				public void run() {
					String uid = PreferenceUtils.getString(BaseApplication.getContext(), "user_id");
					PersonalHomePagerProtocl protocol = new PersonalHomePagerProtocl(uid);
					try {
						bean = protocol.loadData();
						// If the download fails, the QQ path falls back to the cached headpic.jpg.
						// A null bitmap is skipped when posting, but the nickname is still set.
						if (bean.body.info.header_pic != null) {
							try {
								bitmap = Picasso.with(mActivity).load(bean.body.info.header_pic).get();
							} catch (IOException e) {
								e.printStackTrace();
								bitmap = FileUtils.getUserHeadBitMap("headpic.jpg");
							}
							UIUtils.post(new Runnable() {

								@Override
								public void run() {
									if (bitmap != null) {
										mIcons.setImageBitmap(bitmap);
									}
									mTvRegist.setText(bean.body.info.nicename);
								}
							});
						} else {
							bitmap = FileUtils.getUserHeadBitMap("headpic.jpg");
							if (bitmap != null) {
								UIUtils.post(new Runnable() {

									@Override
									public void run() {
										mIcons.setImageBitmap(bitmap);
									}
								});
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if (event.getMsg().equals("微信登陆")) {
			ThreadPoolManager.getLongPool().execute(new Runnable() {

				@Override
				public void run() {
					String uid = PreferenceUtils.getString(BaseApplication.getContext(), "user_id");
					Log.d("T3", uid);
					PersonalHomePagerProtocl protocol = new PersonalHomePagerProtocl(uid);
					try {
						bean = protocol.loadData();
						// Unlike the QQ branch, a failed download has no file fallback: bitmap
						// keeps whatever value it held before, and that value is posted.
						if (bean.body.info.header_pic != null) {
							try {
								bitmap = Picasso.with(mActivity).load(bean.body.info.header_pic).get();
							} catch (IOException e) {
								e.printStackTrace();
							}
							UIUtils.post(new Runnable() {

								@Override
								public void run() {
									mIcons.setImageBitmap(bitmap);
									mTvRegist.setText(bean.body.info.nicename);
								}
							});
						} else {
							bitmap = FileUtils.getUserHeadBitMap("headpic.jpg");
							if (bitmap != null) {
								UIUtils.post(new Runnable() {

									@Override
									public void run() {
										mIcons.setImageBitmap(bitmap);
									}
								});
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if (event.getMsg().equals("微博登陆")) {
			ThreadPoolManager.getLongPool().execute(new Runnable() {

				@Override
				public void run() {
					String uid = PreferenceUtils.getString(BaseApplication.getContext(), "user_id");
					PersonalHomePagerProtocl protocol = new PersonalHomePagerProtocl(uid);
					try {
						bean = protocol.loadData();
						// Weibo also treats an empty header_pic as missing, so an empty value goes
						// to the local headpic.jpg branch.
						if (!"".equals(bean.body.info.header_pic) && bean.body.info.header_pic != null) {
							try {
								bitmap = Picasso.with(mActivity).load(bean.body.info.header_pic).get();
							} catch (IOException e) {
								e.printStackTrace();
							}
							UIUtils.post(new Runnable() {

								@Override
								public void run() {
									mIcons.setImageBitmap(bitmap);
									mTvRegist.setText(bean.body.info.nicename);
								}
							});
						} else {
							bitmap = FileUtils.getUserHeadBitMap("headpic.jpg");
							if (bitmap != null) {
								UIUtils.post(new Runnable() {

									@Override
									public void run() {
										mIcons.setImageBitmap(bitmap);
									}
								});
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if (event.getMsg().equals("平台登陆")) {
			ThreadPoolManager.getLongPool().execute(new Runnable() {

				@Override
				public void run() {
					String uid = PreferenceUtils.getString(BaseApplication.getContext(), "user_id");
					PersonalHomePagerProtocl protocol = new PersonalHomePagerProtocl(uid);
					try {
						bean = protocol.loadData();
						// This branch has no local-file fallback: with an empty or null
						// header_pic, nothing is posted.
						if (!"".equals(bean.body.info.header_pic) && bean.body.info.header_pic != null) {
							try {
								bitmap = Picasso.with(mActivity).load(bean.body.info.header_pic).get();
							} catch (IOException e) {
								e.printStackTrace();
							}
							UIUtils.post(new Runnable() {

								@Override
								public void run() {
									mIcons.setImageBitmap(bitmap);
									mTvRegist.setText(bean.body.info.nicename);
								}
							});
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		// This is the only place user_login, the stored phone number and the invite code are
		// refreshed. The header text only turns white when a nickname is present.
		if (!event.getMsg().equals("登出")) {
			ThreadPoolManager.getLongPool().execute(new Runnable() {

				@Override
				public void run() {
					String uid = PreferenceUtils.getString(BaseApplication.getContext(), "user_id");
					PersonalHomePagerProtocl protocol = new PersonalHomePagerProtocl(uid);
					try {
						bean = protocol.loadData();
						user_login = bean.body.user_login;// 拿到用户状态
						// 拿到手机号
						PreferenceUtils.putString(mActivity, "isphone", bean.body.info.telephone);
						PreferenceUtils.putString(mActivity, "invite_code", bean.body.info.invite_code);
						invite_code = bean.body.info.invite_code;
						if (bean.body.info.nicename != null) {
							UIUtils.post(new Runnable() {

								@Override
								public void run() {
									mTvRegist.setText(bean.body.info.nicename);
									mTvRegist.setTextColor(Color.WHITE);
									// Stores the same invite code as the earlier put, this time
									// from the main thread.
									PreferenceUtils.putString(BaseApplication.getContext(), "invite_code",
											bean.body.info.invite_code);
								}
							});
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		// Resets only the login flag and the header views. The cached bean, path and invite_code
		// keep their old values.
		if (event.getMsg().equals("登出")) {
			user_login = 0;
			mIcons.setImageResource(R.drawable.headportrait);
			mTvRegist.setText("注册/登陆");
			mTvRegist.setTextColor(Color.rgb(67, 119, 149));
		}
	}

	// 调用第三方分享页面
	private void showShare() {
		// The share URL and text both read the invite code from preferences, which the profile
		// load writes, so sharing before any login uses whatever that lookup returns.
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		// title标题
		oks.setTitle(getString(R.string.app_name));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(Constants.SERVER_SHARE + PreferenceUtils.getString(mActivity, "invite_code"));
		// text是分享文本
		oks.setText("邀请码:" + PreferenceUtils.getString(mActivity, "invite_code"));
		// imagePath是图片的本地路径
		oks.setImagePath(FileUtils.getCacheDir() + "/MeiLingGe/" + "app_url");
		oks.setUrl(Constants.SERVER_SHARE + PreferenceUtils.getString(mActivity, "invite_code"));
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(Constants.SERVER_SHARE + PreferenceUtils.getString(mActivity, "invite_code"));

		// 启动分享GUI
		oks.show(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops event delivery so that the pooled loaders started by later events can no longer be
		// triggered for this destroyed fragment.
		EventBus.getDefault().unregister(this);
	}

}
