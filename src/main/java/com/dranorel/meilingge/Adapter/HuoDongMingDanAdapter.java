/*
 * Fills one activity sign-up row with the user's head picture, loaded via ImageUtils.loadTeamPic,
 * and with the nickname. It also shows the enrolment time, telephone, name and remark the user
 * submitted.
 */
package com.dranorel.meilingge.Adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.HuoDongMingDanBean;

import java.util.List;

public class HuoDongMingDanAdapter extends CommonAdapter<HuoDongMingDanBean.ActivityNewsInfo> {

    public HuoDongMingDanAdapter(Context context, List<HuoDongMingDanBean.ActivityNewsInfo> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void setDataToItem(ViewHolder holder, HuoDongMingDanBean.ActivityNewsInfo t) {
        ImageView item_image=holder.getView(R.id.huodong_imageview);
        ImageUtils.loadTeamPic(item_image,t.user_headerpic);
        TextView bieming=holder.getView(R.id.huodong_bieming);
        // Every text field here follows the same rule: it is written only when non-null, and a
        // null leaves the view's earlier content.
        if(t.user_nicename!=null){
            bieming.setText(t.user_nicename);
        }
        TextView time=holder.getView(R.id.huodong_time);
        if(t.enroll_time!=null){
            time.setText(t.enroll_time);
        }
        TextView dianhua=holder.getView(R.id.huodong_dianhua);
        if(t.enroll_tel!=null){
            dianhua.setText(t.enroll_tel);
        }

        TextView name=holder.getView(R.id.huodong_xingming);
        if(t.enroll_name!=null){
            name.setText(t.enroll_name);
        }
        TextView remark=holder.getView(R.id.huodong_remark);
        if(t.enroll_remark!=null){
            remark.setText(t.enroll_remark);
        }
    }
}
