/*
 * Fills an activity listing row with the poster picture, the user name, an official tag, and a
 * series of labelled text fields. Each text field is written only when its value is not null. It
 * gets a Chinese label prefix and, for the headcount, fee and enrollment fields, a unit suffix.
 * There is no click handling, and the class keeps no state of its own.
 */
package com.dranorel.meilingge.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.ActivityBean;

import java.util.List;

public class QiuMiHuoDongIngAdapter extends CommonAdapter<ActivityBean.ActivityNewsInfo> {
    public QiuMiHuoDongIngAdapter(Context context, List<ActivityBean.ActivityNewsInfo> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void setDataToItem(ViewHolder holder, ActivityBean.ActivityNewsInfo t) {
        ImageView ivPicTitle = holder.getView(R.id.iv_qiumihuodong_title);
        ImageUtils.loadNewsPic(ivPicTitle,t.user_headerpic);
        TextView tvUserName = holder.getView(R.id.tv_qiumihuodong_user);
        if (t.user_name != null) {
            tvUserName.setText(t.user_name);
        }
        TextView tvFaBuTime = holder.getView(R.id.tv_qiumihuodong_time);
        if (t.createdtime != null) {
            tvFaBuTime.setText("发布时间 :" + t.createdtime);
        }
        TextView tvTitle = holder.getView(R.id.tv_qiumihuodong_title);
        if (t.title != null) {
            tvTitle.setText(t.title);
        }
        TextView tvGuanFang = holder.getView(R.id.tv_qiumihuodong_guanfang);
        // The official tag is visible only for the string "1"; null or any other value hides it
        // with GONE.
        if("1".equals(t.isadmin_add)){
            tvGuanFang.setVisibility(View.VISIBLE);
        }else{
            tvGuanFang.setVisibility(View.GONE);
        }
        TextView tvWhere = holder.getView(R.id.tv_qiumihuodong_where);
        if (t.address != null) {
            tvWhere.setText("地点 : " + t.address);
        }
        TextView tvActivityTime = holder.getView(R.id.tv_qiumihuodong_huodongshijian);
        if (t.starttime != null) {
            tvActivityTime.setText("活动时间 : " + t.starttime);
        }
        TextView tvBaoMingJieZhi = holder.getView(R.id.tv_qiumihuodong_baomingjiezhi);
        if (t.enroll_endtime != null) {
            tvBaoMingJieZhi.setText("报名截止 : " + t.enroll_endtime);
        }
        TextView tvEndTime = holder.getView(R.id.tv_qiumihuodong_huodongjieshu);
        if (t.endtime != null) {
            tvEndTime.setText("活动结束 : " + t.endtime);
        }
        TextView tvPeopleNum = holder.getView(R.id.tv_qiumihuodong_huodongrenshu);
        if (t.renshu != null) {
            // Values are joined as raw strings, so renshu "30" gives "活动人数 : 30人".
            tvPeopleNum.setText("活动人数 : " + t.renshu + "人");
        }
        TextView tvMoney = holder.getView(R.id.tv_qiumihuodong_huodongfeiyong);
        if (t.money != null) {
            // For example, money "50" gives "活动费用 : 50元/人".
            tvMoney.setText("活动费用 : " + t.money + "元/人");
        }
        TextView tvZhuangTai = holder.getView(R.id.tv_qiumihuodong_baomingzhuangtai);
        if (t.enroll_num != null) {
            // enroll_num "12" gives "报名状态 : 12人参与"; no progress against renshu is computed here,
            // unlike the MySetActivityAdapter row.
            tvZhuangTai.setText("报名状态 : " + t.enroll_num + "人参与");
        }
    }

}
