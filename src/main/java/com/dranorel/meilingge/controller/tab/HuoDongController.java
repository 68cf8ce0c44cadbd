/*
 * Shows the activities tab. initContentView inflates its layout, injects the two annotated rows
 * and sets the title. initData makes this controller their click listener, and onClick opens one
 * of two activity screens depending on which row was tapped.
 */
package com.dranorel.meilingge.controller.tab;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.activity.huodong.DuiHuanShangChengUI;
import com.dranorel.meilingge.AppCode.HuoDong.PlayerHuoDongActivity;
import com.dranorel.meilingge.controller.TabController;
import com.dranorel.meilingge.Utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class HuoDongController extends TabController implements View.OnClickListener {

  @ViewInject(R.id.rl_huodong_duihuanshangcheng)
  private RelativeLayout rlDuiHuanShangCheng;
  @ViewInject(R.id.Rl_huodong_qiumihuodong)
  private RelativeLayout rlQiuMiHuoDong;

  public HuoDongController(Context context) {
    super(context);

  }

  @Override
  protected View initContentView(Context mContext) {
    View view = View.inflate(mContext, R.layout.controller_huodong, null);
    // Injection must come before initData, which calls setOnClickListener on these injected fields
    // and would meet null without it.
    ViewUtils.inject(this, view);
    mTvTitle.setText(R.string.tvActivity);
    return view;
  }

  @Override
  public void initData() {
    // 初始化数据
    rlDuiHuanShangCheng.setOnClickListener(this);
    rlQiuMiHuoDong.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Compares view identity, not id, so only the two injected rows start a screen; any other view
    // passed in is ignored.
    if (v == rlDuiHuanShangCheng) {
      UIUtils.startActivity(mContext, DuiHuanShangChengUI.class);
    } else if (v == rlQiuMiHuoDong) {
      UIUtils.startActivity(mContext, PlayerHuoDongActivity.class);
    }
  }
}
