/*
 * Shows the profile passed in the starting intent and routes taps to the user's sub-screens.
 * initView reads the serialized PersonalHomePagerBean and the head picture path, then injects
 * views. initData fills the views from the bean and attaches the click handler. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy, so signature and ChangeInfo
 * events update the shown fields only while it exists. Logout calls LoginOutProtocol on the long
 * pool. If the reply code is 1, it posts the logout events, clears the islogin flag and closes.
 */
package com.dranorel.meilingge.AppCode.Mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.AppCode.EditInfo.EditPersonalInfoActivity;
import com.dranorel.meilingge.Event.AppEvent;
import com.dranorel.meilingge.Event.ChangeInfo;
import com.dranorel.meilingge.Event.LoginEvent;
import com.dranorel.meilingge.Event.RefreshSignatureEvent;
import com.dranorel.meilingge.Protocol.LoginOutProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.View.CircleImageView;
import com.dranorel.meilingge.View.PersonalItemView;
import com.dranorel.meilingge.activity.CheckUserHeadPicActivity;
import com.dranorel.meilingge.bean.LoginOutBean;
import com.dranorel.meilingge.bean.PersonalHomePagerBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

/**
 * 个人资料界面
 * 
 */
public class MyInfoActivity extends Activity implements OnClickListener {
	/**
	 * Filled by ViewUtils.inject in initView; each field is annotated on the line above its
	 * comment.
	 */
	@ViewInject(R.id.iv_personal_finish)
	// 返回
	private ImageView mIvFinish;
	@ViewInject(R.id.btn_personal_exit)
	// 退出登陆
	private Button mBtnExit;
	@ViewInject(R.id.iv_personal_remind)
	// 修改个人资料
	private ImageView mIvRemind;
	@ViewInject(R.id.iv_personal_icon)
	// 头像
	private CircleImageView mIvHeaderPic;
	@ViewInject(R.id.iv_personal_sex)
	// 性别
	private ImageView mIvSex;
	@ViewInject(R.id.tv_personal_username)
	// 用户名字
	private TextView mTvUserName;
	@ViewInject(R.id.tv_personal_birthday)
	// 出生年月
	private TextView mTvBirthday;
	@ViewInject(R.id.tv_personal_address)
	// 地址
	private TextView mTvAddress;
	@ViewInject(R.id.et_personal_signature)
	// 个性签名
	private TextView mEtSignature;
	@ViewInject(R.id.item_personal_collect)
	// 收藏
	private PersonalItemView mCollect;
	@ViewInject(R.id.item_personal_invatition)
	// 我的帖子
	private PersonalItemView mInvatition;
	@ViewInject(R.id.item_personal_activity)
	// 我的活动跳转
	private PersonalItemView mActivitys;
	@ViewInject(R.id.item_personal_integrating)
	// 积分
	private PersonalItemView mIntegrating;
	@ViewInject(R.id.item_personal_profile)
	// 收货地址
	private PersonalItemView mProfile;
	@ViewInject(R.id.item_personal_comment)
	// 我的留言、评论
	private PersonalItemView mComment;
	@ViewInject(R.id.item_personal_gussing)
	// 我的竞猜
	private PersonalItemView mgussing;
	/**
	 * Read from the intent extras; initData and the edit and head-picture taps use its body.info
	 * fields.
	 */
	PersonalHomePagerBean user_bean;
	/**
	 * Written on the logout worker thread and read right after on that thread.
	 */
	LoginOutBean bean;
	String path;// 获取主页头像
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, with the int stored under "light".
		ChangeLightUtils.pandunDay(SPManager.getInt(this, "light"), this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal);
		// Registered before the views are filled, so an event posted during setup can reach
		// onEventMainThread.
		EventBus.getDefault().register(this);
		initView();
		initData();
	}

	private void initView() {
		Intent intent=getIntent();
		// Needs an extras Bundle holding a serializable "user_bean"; initData then reads body.info
		// without null checks.
		user_bean=(PersonalHomePagerBean) intent.getExtras().getSerializable("user_bean");
		path=intent.getStringExtra("user_headpic");
		// Runs after the intent is read but before initData, which writes to the injected views.
		ViewUtils.inject(this);
	}
	/**
	 * greenrobot EventBus calls onEventMainThread methods on the main thread, so the view can be
	 * updated directly.
	 */
	public void onEventMainThread(RefreshSignatureEvent event){//刷新个性签名
		String msg=event.getMsg();
		mEtSignature.setText(msg);
	}

	private void initData() {
		// With no path, the header view keeps its layout image.
		if(path!=null){
			ImageUtils.loadTeamPic(mIvHeaderPic, path);
		}
		// Province and city are joined with no separator, so "A" and "B" show as "AB".
		mTvAddress.setText(user_bean.body.info.province+user_bean.body.info.city);
		// An empty or null nickname leaves the layout's text; "".equals(null) is false, so the
		// null check still works.
		if(!"".equals(user_bean.body.info.nicename)&&user_bean.body.info.nicename!=null){
			mTvUserName.setText(user_bean.body.info.nicename);//用户名
		}
		if(!"".equals(user_bean.body.info.birthday)&&user_bean.body.info.birthday!=null){
			mTvBirthday.setText(user_bean.body.info.birthday);//出生年月日
		}
		if(!"".equals(user_bean.body.info.personal_sig)&&user_bean.body.info.personal_sig!=null){
			mEtSignature.setText(user_bean.body.info.personal_sig);//个性签名
		}
		if(!"".equals(user_bean.body.info.sex)&&user_bean.body.info.sex!=null){
			// "0" gives the male icon and "1" the female icon; any other value leaves the icon
			// unchanged.
			if("0".equals(user_bean.body.info.sex)){
				mIvSex.setImageResource(R.drawable.male);
			}else if("1".equals(user_bean.body.info.sex)){
				mIvSex.setImageResource(R.drawable.female);
			}
		}
		// Every listener is this activity, so onClick picks the action by comparing the view
		// reference.
		mIvHeaderPic.setOnClickListener(this);
		mBtnExit.setOnClickListener(this);
		mInvatition.setOnClickListener(this);
		mCollect.setOnClickListener(this);
		mActivitys.setOnClickListener(this);
		mIntegrating.setOnClickListener(this);
		mProfile.setOnClickListener(this);
		mComment.setOnClickListener(this);
		mIvFinish.setOnClickListener(this);
		mgussing.setOnClickListener(this);
		mIvRemind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {// 监听

		if (v == mInvatition) {// 我的帖子
			UIUtils.startActivity(this, MyTieZiActivity.class);
		} else if (v == mCollect) {// 收藏
			UIUtils.startActivity(this, MyColletionActivity.class);
		} else if (v == mActivitys) {// 我的活动
			UIUtils.startActivity(this, MyHuoDongActivity.class);
		} else if (v == mComment) {// 我的评论
			UIUtils.startActivity(this, MyCommentActivity.class);
		} else if (v == mIntegrating) {// 积分
			UIUtils.startActivity(this, IntegrationActivity.class);
		} else if (v == mProfile) {// 收货地址
			UIUtils.startActivity(this, AddressActivity.class);
		} else if (v == mgussing) {// 我的竞猜
			UIUtils.startActivity(this, MyGuessActivity.class);
		} else if (v == mBtnExit) {// 退出
			// The request runs off the main thread; the view work after a reply is posted back to
			// the main thread.
			ThreadPoolManager.getLongPool().execute(new Runnable() {

				@Override
				public void run() {
					LoginOutProtocol protocol = new LoginOutProtocol();
					try {
						bean = protocol.loadData();
						// Only code 1 ends the session; any other code, or an exception, leaves
						// the user logged in and on this screen.
						if (bean.code == 1) {
							UIUtils.post(new Runnable() {

								@Override
								public void run() {
									// Subscribers are told first, then the stored flag is cleared,
									// and finish comes last.
									EventBus.getDefault().post(
											new LoginEvent("登出"));// 向外发布消息
									EventBus.getDefault().post(
											AppEvent.create("JingCaiFragment",
													"logout"));// 向外发布信息
									SPManager.putBoolean(getApplicationContext(), "islogin", false);
									finish();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if (v == mIvFinish) {// 关闭
			finish();
		}else if(v==mIvRemind){//修改头像、昵称
			// The whole bean goes to the editor as a Serializable extra.
			Intent intent=new Intent(this,EditPersonalInfoActivity.class);
			Bundle bundler=new Bundle();
			bundler.putSerializable("user_bean", user_bean);
			intent.putExtras(bundler);
			startActivity(intent);
		}else if(v==mIvHeaderPic){
			Intent intent=new Intent(this,CheckUserHeadPicActivity.class);
			// Passes header_pic from the bean, not the path extra used to draw the header.
			intent.putExtra("user_headicon", user_bean.body.info.header_pic);
			startActivity(intent);
		}
	}

	/**
	 * Acts only on the "修改信息" message; its type picks which field changes, and unknown types are
	 * ignored.
	 */
	public void onEventMainThread(ChangeInfo event) {
		if ("修改信息".equals(event.getMsg())) {
			if ("地址".equals(event.getType())) {
				mTvAddress.setText(event.getAddress());
			} else if ("生日".equals(event.getType())) {
				mTvBirthday.setText(event.getData());
			} else if ("图片".equals(event.getType())){
				// The new picture loads through loadNewsPic, while the first draw used
				// loadTeamPic.
				ImageUtils.loadNewsPic(mIvHeaderPic, event.getPath());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so no events reach this activity after it is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}
}
