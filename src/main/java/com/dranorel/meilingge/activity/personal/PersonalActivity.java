/*
 * Shows the signed-in user's profile from a PersonalHomePagerBean passed in the launching intent,
 * and sends taps to per-feature screens. onCreate must set the layout before ViewUtils.inject
 * binds the annotated fields. initView must run before initData, because initData reads user_bean
 * and path and attaches listeners to the injected views. While the activity lives it is registered
 * on the default EventBus, so posted RefreshSignatureEvent and ChangeInfo events update the
 * signature, address, birthday and avatar in place. Logout runs on a background pool and closes
 * the screen only after the server reports success.
 */
package com.dranorel.meilingge.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.activity.ChangePersonalInfoActivity;
import com.dranorel.meilingge.activity.CheckUserHeadPicActivity;
import com.dranorel.meilingge.AppCode.Mine.MyColletionActivity;
import com.dranorel.meilingge.AppCode.Mine.MyCommentActivity;
import com.dranorel.meilingge.AppCode.Mine.MyHuoDongActivity;
import com.dranorel.meilingge.bean.LoginOutBean;
import com.dranorel.meilingge.bean.PersonalHomePagerBean;
import com.dranorel.meilingge.Event.ChangeInfo;
import com.dranorel.meilingge.Event.LoginEvent;
import com.dranorel.meilingge.Event.RefreshSignatureEvent;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.dranorel.meilingge.Protocol.LoginOutProtocol;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.View.CircleImageView;
import com.dranorel.meilingge.View.PersonalItemView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

/**
 * 登录账户的个人信息管理
 */
public class PersonalActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_personal_finish)
    private ImageView mIvFinish;// 返回键

    @ViewInject(R.id.iv_personal_sex)
    private ImageView mIvSex;// 个人性别

    @ViewInject(R.id.tv_personal_birthday)
    private TextView mTvBirthday;// 个人生日

    @ViewInject(R.id.tv_personal_address)
    private TextView mTvAddress;// 个人地址

    @ViewInject(R.id.et_personal_signature)
    private TextView mEtSignature;// 个性签名

    @ViewInject(R.id.item_personal_gussing)
    private PersonalItemView mgussing;// 猜谜ItemView

    @ViewInject(R.id.item_personal_collect)
    private PersonalItemView mCollect;// 我的收藏ItemView

    @ViewInject(R.id.item_personal_comment)
    private PersonalItemView mComment;// 我的评论ItemView

    @ViewInject(R.id.item_personal_invatition)
    private PersonalItemView mInvatition;// 我的邀请ItemView

    @ViewInject(R.id.item_personal_activity)
    private PersonalItemView mActivitys;// 我的活动ItemView

    @ViewInject(R.id.item_personal_integrating)
    private PersonalItemView mIntegrating;// 我的积分ItemView

    @ViewInject(R.id.item_personal_profile)
    private PersonalItemView mProfile;// 收货地址管理ItemView

    @ViewInject(R.id.btn_personal_exit)
    private Button mBtnExit;// 退出按钮

    @ViewInject(R.id.tv_personal_username)
    private TextView mTvUserName;// 用户名

    @ViewInject(R.id.iv_personal_icon)
    private CircleImageView mIvHeaderPic;// 头像

    @ViewInject(R.id.iv_personal_remind)
    private ImageView mIvRemind;// 提醒控件

    @ViewInject(R.id.rl_text_container)
    private RelativeLayout mRlContainer;// 文本的容器

    /**
     * Read from the "user_bean" extra; initData dereferences body.info with no null checks, so the
     * launching intent has to carry a fully populated bean.
     */
    PersonalHomePagerBean user_bean;// 个人信息实体类
    /**
     * Written by the logout worker thread; only its code field is read.
     */
    LoginOutBean bean;// 退出登录实体类
    /**
     * Avatar URL from the "user_headpic" extra; when it is null no image is loaded and the
     * layout's default stays.
     */
    String path;
    Bitmap bitmap;
    Bitmap backgroud;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so the stored "light" value is read again
        // after returning from other screens.
        ChangeLightUtils.pandunDay(SPManager.getInt(this, "light"), this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_personal);
        // Pairs with the unregister in onDestroy; without it neither onEventMainThread handler is
        // called.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    /**
     * 读取传入的数据并绑定界面的控件对象
     */
    private void initView() {
        Intent intent = getIntent();
        // getExtras() returns null when the intent carries no extras, so launching this screen
        // without a bundle throws here.
        user_bean = (PersonalHomePagerBean) intent.getExtras().getSerializable("user_bean");
        path = intent.getStringExtra("user_headpic");
        // The annotated fields stay null until this call, and it depends on the layout already set
        // in onCreate.
        ViewUtils.inject(this);
    }


    /**
     * Called by EventBus on the main thread for each posted RefreshSignatureEvent; the event's
     * message replaces the signature text.
     */
    public void onEventMainThread(RefreshSignatureEvent event) {
        String msg = event.getMsg();
        mEtSignature.setText(msg);
    }

    private void initData() {
        if (path != null) {
            // Glide loads asynchronously and scales the image to a 100dp square converted to
            // pixels, so onCreate is not blocked by the download.
            Glide.with(this).load(path).override(UIUtils.dp2px(100),UIUtils.dp2px(100)).into(mIvHeaderPic);
        }
        // Province and city are joined with no separator, so province "A" and city "B" show as
        // "AB"; a null part is appended as the text "null".
        mTvAddress.setText(new StringBuilder().append(user_bean.body.info.province).append(
                user_bean.body.info.city).toString());
        // "".equals(null) is false, so a null nickname passes the first test and is stopped by the
        // null check, leaving the layout's default name.
        if (!"".equals(user_bean.body.info.nicename) && user_bean.body.info.nicename != null) {
            mTvUserName.setText(user_bean.body.info.nicename);
        }
        // 判断生日是否有值，如果有则显示
        if (!"".equals(user_bean.body.info.birthday) && user_bean.body.info.birthday != null) {
            mTvBirthday.setText(user_bean.body.info.birthday);
        }
        // 判断个性签名是否有值，如果有则显示
        if (!"".equals(user_bean.body.info.personal_sig) && user_bean.body.info.personal_sig != null) {
            mEtSignature.setText(user_bean.body.info.personal_sig);
        }
        // 判断用户性别，如果是0是男，如果是1是女
        if (!"".equals(user_bean.body.info.sex) && user_bean.body.info.sex != null) {
            if ("0".equals(user_bean.body.info.sex)) {
                mIvSex.setImageResource(R.drawable.male);
            } else if ("1".equals(user_bean.body.info.sex)) {
                mIvSex.setImageResource(R.drawable.female);
            }
        }

        // Every tappable view shares this activity as its listener, and onClick tells them apart
        // by reference.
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

    /**
     * 按钮的点击事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view by identity against an injected field; a view with
        // no branch does nothing.
        if (v == mInvatition) {// 我的邀请
            UIUtils.startActivity(this, MyInvititionActivity.class);
        } else if (v == mCollect) {// 我的收藏
            UIUtils.startActivity(this, MyColletionActivity.class);
        } else if (v == mActivitys) {// 我的活动
            UIUtils.startActivity(this, MyHuoDongActivity.class);
        } else if (v == mComment) {// 我的评论
            UIUtils.startActivity(this, MyCommentActivity.class);
        } else if (v == mIntegrating) {// 我的积分
            UIUtils.startActivity(this, MyIntegratingActivity.class);
        } else if (v == mProfile) {// 收货地址管理
            UIUtils.startActivity(this, ProfileActivity.class);
        } else if (v == mgussing) {// 猜谜
            UIUtils.startActivity(this, MyGussingActivity.class);
        } else if (v == mBtnExit) {// 退出按钮
            // The logout request runs off the main thread. Only a response with code 1 posts back
            // to the main thread to broadcast the logout, clear the "islogin" flag and close the
            // screen. Any other code, or an exception, leaves the user on this screen with no
            // message.
            ThreadPoolManager.getLongPool().execute(new Runnable() {
                @Override
                public void run() {
                    LoginOutProtocol protocol = new LoginOutProtocol();
                    try {
                        bean = protocol.loadData();
                        if (bean.code == 1) {
                            UIUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Other registered screens receive the LoginEvent before the
                                    // stored flag changes and this activity finishes.
                                    EventBus.getDefault().post(new LoginEvent("登出"));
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


        } else if (v == mIvFinish) {
            this.finish();
        } else if (v == mIvRemind) {
            // The current bean travels to the edit screen, and this screen finishes at once, so
            // going back from the editor does not return to this instance.
            Intent intent = new Intent(this, ChangePersonalInfoActivity.class);
            Bundle bundler = new Bundle();
            bundler.putSerializable("user_bean", user_bean);
            intent.putExtras(bundler);
            startActivity(intent);
            finish();
        } else if (v == mIvHeaderPic) {
            Intent intent = new Intent(this, CheckUserHeadPicActivity.class);
            // Sends the bean's header_pic field under the "user_headicon" key, not the path extra
            // that was loaded into the avatar.
            intent.putExtra("user_headicon", user_bean.body.info.header_pic);
            startActivity(intent);
        }
    }

    /**
     * 更改用户信息后重新回显
     *
     * @param event
     */
    public void onEventMainThread(ChangeInfo event) {
        // Only events whose message is "修改信息" are handled; the type then picks the one view to
        // refresh, and an unknown type is ignored.
        if ("修改信息".equals(event.getMsg())) {
            if ("地址".equals(event.getType())) {
                mTvAddress.setText(event.getAddress());
            } else if ("生日".equals(event.getType())) {
                mTvBirthday.setText(event.getData());
            } else if ("图片".equals(event.getType())) {
                // Picasso reloads the new avatar at the same 100dp square size that initData uses
                // with Glide.
                Picasso.with(this).load(event.getPath()).resize(UIUtils.dp2px(100),UIUtils.dp2px(100)).into
                        (mIvHeaderPic);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from holding this destroyed activity and calling its
        // handlers.
        EventBus.getDefault().unregister(this);
    }

}
