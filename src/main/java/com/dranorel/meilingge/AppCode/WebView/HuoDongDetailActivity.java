/*
 * Displays an activity's detail page in a WebView and offers a join button that leads to the
 * enrollment form. onCreate copies the activity id, the flags ismy, isend and isenroll, and the
 * user's current enrollment fields from the intent into fields. The flags decide whether the
 * button is shown and how it is labelled. When the user confirms in a dialog, every one of those
 * fields is forwarded unchanged to HuoDongJoinActivity and this screen closes. Links to uploaded
 * images open the photo viewer, and all other links load in the WebView.
 */
package com.dranorel.meilingge.AppCode.WebView;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.AppCode.HuoDong.HuoDongJoinActivity;
import com.dranorel.meilingge.AppCode.PhotoPreView.PhotoActivity;
import com.dranorel.meilingge.BaseView.MActivity;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.Constants;
import com.dranorel.meilingge.Utils.SPManager;

import java.util.ArrayList;

public class HuoDongDetailActivity extends MActivity implements View.OnClickListener {

    private String id;
    private ImageView mIvFinish;
    private WebView mWebView;
    private TextView mTvTitle;
    private Button btn_join;
    /**
     * String flags from the intent; this class only compares them with "0" or "1".
     */
    private String ismy;
    private String isend;
    private String isenroll;
    private String renshu;
    private String money;
    private String enroll_num;
    /**
     * The user's current enrollment details. They are not read here and are kept only to hand on
     * to the join screen.
     */
    private String myenroll_id;
    private String myenroll_uid;
    private String myenroll_activityid;
    private String myenroll_name;
    private String myenroll_tel;
    private String myenroll_num;
    private String myenroll_status;
    private String myenroll_remark;
    private String myenroll_orderno;
    /**
     * Kept in a field so the listeners created inside onClick can cancel the dialog.
     */
    private AlertDialog dialog;

    /**
     * 活动Web详情
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.acitvity_qiuyuandetail);
        mIvFinish = (ImageView) findViewById(R.id.iv_tab_leftarrow);
        mWebView = (WebView) findViewById(R.id.wv_qiuyuandetail_wb);
        mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
        btn_join = (Button) findViewById(R.id.btn_join);
        mTvTitle.setText("活动详情");
        btn_join.setOnClickListener(this);
        mIvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        id = intent.getStringExtra("huodong_id");
        ismy = intent.getStringExtra("ismy");
        isend = intent.getStringExtra("isend");
        isenroll = intent.getStringExtra("isenroll");
        renshu = getIntent().getStringExtra("renshu");
        money = getIntent().getStringExtra("money");
        enroll_num = getIntent().getStringExtra("enroll_num");
        myenroll_id = getIntent().getStringExtra("myenroll_id");
        myenroll_uid = getIntent().getStringExtra("myenroll_uid");
        myenroll_activityid = getIntent().getStringExtra("myenroll_activityid");
        myenroll_name = getIntent().getStringExtra("myenroll_name");
        myenroll_tel = getIntent().getStringExtra("myenroll_tel");
        myenroll_num = getIntent().getStringExtra("myenroll_num");
        myenroll_status = getIntent().getStringExtra("myenroll_status");
        myenroll_remark = getIntent().getStringExtra("myenroll_remark");
        myenroll_orderno = getIntent().getStringExtra("myenroll_orderno");
        // The button stays visible only when ismy is "0" and isend is present and not "1". For
        // example, ismy "0", isend "0" keeps it, while ismy "1", or an isend that is missing or
        // "1", hides it.
        if (!TextUtils.isEmpty(ismy) && ismy.equals("0")) {
            if (!TextUtils.isEmpty(isend) && !isend.equals("1")) {
                if (!TextUtils.isEmpty(isenroll) && isenroll.equals("1")) {
                    // An isenroll of "1" keeps the button visible but relabels it.
                    btn_join.setText("已提交");
                }
            } else {
                btn_join.setVisibility(View.GONE);
            }
        } else {
            btn_join.setVisibility(View.GONE);
        }
        // URL form is SERVER_HOUDONG + activity id + "/uid/" + stored user id.
        mWebView.loadUrl(Constants.SERVER_HOUDONG + id + "/uid/" + SPManager.getString(HuoDongDetailActivity.this, "user_id"));
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true means the URL was handled natively and the WebView must not load it.
                boolean b = true;
                if (url.contains("Uploads")) {
                    ArrayList<String> photos = new ArrayList<>();
                    photos.add(url);
                    PhotoActivity.launchPhoto(HuoDongDetailActivity.this, photos, 0);
                    //查看图片
                } else {
                    // The default WebViewClient returns false, so the WebView loads the link
                    // itself.
                    b = super.shouldOverrideUrlLoading(view, url);
                }
                return b;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_join://提交活动
                // A new dialog and layout are built on every click, and the dialog field is
                // replaced each time.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                dialog = builder.create();
                LayoutInflater inflater = LayoutInflater.from(this);
                View inflate = inflater.inflate(R.layout.join_activitys, null);
                View tv_delete = inflate.findViewById(R.id.invitition_delete);
                // The confirm view closes the dialog and forwards every intent value this screen
                // received to the join form.
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        Intent intentJoin = new Intent(HuoDongDetailActivity.this, HuoDongJoinActivity.class);
                        intentJoin.putExtra("huodong_id", id);
                        intentJoin.putExtra("renshu", renshu);
                        intentJoin.putExtra("money", money);
                        intentJoin.putExtra("enroll_num", enroll_num);
                        intentJoin.putExtra("ismy", ismy);
                        intentJoin.putExtra("isend", isend);
                        intentJoin.putExtra("isenroll", isenroll);
                        intentJoin.putExtra("myenroll_id", myenroll_id);
                        intentJoin.putExtra("myenroll_uid", myenroll_uid);
                        intentJoin.putExtra("myenroll_activityid", myenroll_activityid);
                        intentJoin.putExtra("myenroll_name", myenroll_name);
                        intentJoin.putExtra("myenroll_tel", myenroll_tel);
                        intentJoin.putExtra("myenroll_num", myenroll_num);
                        intentJoin.putExtra("myenroll_status", myenroll_status);
                        intentJoin.putExtra("myenroll_remark", myenroll_remark);
                        intentJoin.putExtra("myenroll_orderno", myenroll_orderno);
                        startActivity(intentJoin);
                        // Removing this detail page means going back from the join screen skips
                        // it.
                        finish();
                    }
                });
                View tv_dismiss = inflate.findViewById(R.id.x);
                // This view only closes the dialog and leaves the detail page as it is.
                tv_dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.setView(inflate);
                dialog.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the view tree, WebView included, from the window before destroy() releases the
        // WebView.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }
}
