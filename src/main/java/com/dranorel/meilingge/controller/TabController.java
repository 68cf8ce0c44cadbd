/*
 * Base for tab pages whose shared header has an avatar, title, edit button and notification dot
 * above a content area each subclass fills. BaseController's constructor calls initView, which
 * calls initContentView; only then does this constructor register with EventBus. The handlers keep
 * the header current: a broadcast toggles the dot, a login fetches the profile picture on a pool
 * thread and posts it into the avatar, logout resets it, and a picture change reloads it.
 */
package com.dranorel.meilingge.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dranorel.meilingge.BaseApplication;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.AppCode.SheQu.CommentDirectActivity;
import com.dranorel.meilingge.activity.HomeUI;
import com.dranorel.meilingge.bean.PersonalHomePagerBean;
import com.dranorel.meilingge.Event.BroadcastEvent;
import com.dranorel.meilingge.Event.ChangeInfo;
import com.dranorel.meilingge.Event.LoginEvent;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.PersonalHomePagerProtocl;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * 具有菜单按钮，头像和中部有内容的业务类的基类
 * 
 */
public abstract class TabController extends BaseController {
	/**
	 * Avatar: a click opens the sliding menu, and the login, logout and picture-change handlers
	 * all draw into it.
	 */
	protected ImageView mIvIcon;
	protected TextView mTvTitle;
	/**
	 * Bound as a TextView; a click starts CommentDirectActivity.
	 */
	protected TextView mIvXiuGai;
	protected ImageView mIvHuangGuan;
	protected FrameLayout mContentContainer;
	private Context context;
	String path;
	public ImageView new_points;
	/**
	 * Written on a pool thread by the login handlers and read by the runnable they post, carrying
	 * the result across threads.
	 */
	private Bitmap bitmap;
	private PersonalHomePagerBean bean;
	private Activity ac;

	/**
	 * initView has already run inside super(), so it and initContentView saw context and ac still
	 * unset; registration follows once the view tree exists.
	 */
	public TabController(Context context) {
		super(context);
		this.context = context;
		ac = (Activity) context;
		EventBus.getDefault().register(this);
	}

	@Override
	protected View initView(Context context) {

		View view = View.inflate(context, R.layout.tab_controller, null);
		mIvIcon = (ImageView) view.findViewById(R.id.tab_iv_icon);
		mTvTitle = (TextView) view.findViewById(R.id.tab_tv_title);
		mIvXiuGai = (TextView) view.findViewById(R.id.iv_tab_xiugai);
		new_points = (ImageView) view.findViewById(R.id.new_points);
		mIvHuangGuan = (ImageView) view.findViewById(R.id.iv_tempss_huangguann);
		mContentContainer = (FrameLayout) view
				.findViewById(R.id.tab_content_container);

		mIvIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The context must be a HomeUI, or this cast throws on click.
				SlidingMenu slidingMenu = ((HomeUI) mContext).getSlidingMenu();
				slidingMenu.toggle();
			}
		});

		mIvXiuGai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						CommentDirectActivity.class);
				TabController.this.mContext.startActivity(intent);
			}
		});

		// Runs before any subclass constructor body or field initializer, so initContentView
		// cannot rely on them.
		mContentContainer.addView(initContentView(context));

		return view;
	}

	/**
	 * 加载当前页面的内容
	 * 
	 * @param context
	 * @return
	 */
	protected abstract View initContentView(Context context);

	/**
	 * Acts only on message "消息"; type "显示" shows the dot, "隐藏" hides it, and any other type leaves
	 * it unchanged.
	 */
	public void onEventMainThread(BroadcastEvent event) {
		if (event.getMsg().equals("消息")) {
			if ("显示".equals(event.getType())) {
				new_points.setVisibility(View.VISIBLE);
			} else if ("隐藏".equals(event.getType())) {
				new_points.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The four platform login messages trigger identical work; "登出" resets the icon, and any other
	 * message does nothing.
	 */
	public void onEventMainThread(LoginEvent event) {
		if (event.getMsg().equals("QQ登陆")) {
			// Loading the profile and Picasso's blocking get() must stay off the main thread, so
			// the work goes to the long-task pool.
			ThreadPoolManager.getLongPool().execute(new Runnable() {
				@Override
				public void run() {
					String uid = SPManager.getString(
							BaseApplication.getContext(), "user_id");
					PersonalHomePagerProtocl protocl = new PersonalHomePagerProtocl(
							uid);
					try {
						bean = protocl.loadData();
						// Without a header picture the icon stays as it is.
						if (bean.body.info.header_pic != null) {
							try {
								bitmap = Picasso.with(mActivity)
										.load(bean.body.info.header_pic).get();
							} catch (IOException e) {
								e.printStackTrace();
							}
							// The image is set through UIUtils.post rather than on the pool
							// thread, since Android views may only be changed on the thread that
							// created them.
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									mIvIcon.setImageBitmap(bitmap);
								}
							});
						}
					} catch (Exception e) {
						// Any failure, including a missing body or info, is printed and leaves the
						// icon unchanged.
						e.printStackTrace();
					}
				}
			});
		}

		if (event.getMsg().equals("微信登陆")) {
			ThreadPoolManager.getLongPool().execute(new Runnable() {
				@Override
				public void run() {
					String uid = SPManager.getString(
							BaseApplication.getContext(), "user_id");
					PersonalHomePagerProtocl protocl = new PersonalHomePagerProtocl(
							uid);
					try {
						bean = protocl.loadData();
						if (bean.body.info.header_pic != null) {
							try {
								bitmap = Picasso.with(mActivity)
										.load(bean.body.info.header_pic).get();
							} catch (IOException e) {
								e.printStackTrace();
							}
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									mIvIcon.setImageBitmap(bitmap);
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		if (event.getMsg().equals("微博登陆")) {
			ThreadPoolManager.getLongPool().execute(new Runnable() {
				@Override
				public void run() {
					String uid = SPManager.getString(
							BaseApplication.getContext(), "user_id");
					PersonalHomePagerProtocl protocl = new PersonalHomePagerProtocl(
							uid);
					try {
						bean = protocl.loadData();
						if (bean.body.info.header_pic != null) {
							try {
								bitmap = Picasso.with(mActivity)
										.load(bean.body.info.header_pic).get();
							} catch (IOException e) {
								e.printStackTrace();
							}
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									mIvIcon.setImageBitmap(bitmap);
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		if (event.getMsg().equals("平台登陆")) {
			ThreadPoolManager.getLongPool().execute(new Runnable() {
				@Override
				public void run() {
					String uid = SPManager.getString(
							BaseApplication.getContext(), "user_id");
					PersonalHomePagerProtocl protocl = new PersonalHomePagerProtocl(
							uid);
					try {
						bean = protocl.loadData();
						if (bean.body.info.header_pic != null) {
							try {
								bitmap = Picasso.with(mActivity)
										.load(bean.body.info.header_pic).get();
							} catch (IOException e) {
								e.printStackTrace();
							}
							UIUtils.post(new Runnable() {
								@Override
								public void run() {
									mIvIcon.setImageBitmap(bitmap);
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		if (event.getMsg().equals("登出")) {
			mIvIcon.setImageResource(R.drawable.notloginuser);
		}
	}

	/**
	 * Only type "图片" is handled: the path is kept and Picasso loads it asynchronously, resized to
	 * 100 by 100 dp, into the avatar.
	 */
	public void onEventMainThread(ChangeInfo event) {
		if (event.getType().equals("图片")) {
			path = event.getPath();
			Picasso.with(mContext).load(path)
					.resize(UIUtils.dp2px(100), UIUtils.dp2px(100))
					.into(mIvIcon);
		}

	}

	@Override
	protected void finalize() throws Throwable {
		// BaseController also unregisters the controller when its view leaves the window.
		EventBus.getDefault().unregister(this);
	};
}
