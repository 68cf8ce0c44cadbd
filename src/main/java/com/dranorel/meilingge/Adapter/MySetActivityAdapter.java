/*
 * Binds one activity record to a list row: an official badge, the header picture, the name, the
 * creation time, the title, the address, the start time, the enrollment end time and the
 * headcount, then a status area. The isend flag chooses between a finished label and a running
 * block. The running block holds a progress bar that measures the enrolled count against the
 * allowed count. Every value is a string taken from the record, and each view is looked up through
 * the holder on every bind.
 */
package com.dranorel.meilingge.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.MySetActivityBean;

import java.util.List;

public class MySetActivityAdapter extends CommonAdapter<MySetActivityBean.ActivityNewsInfo> {

    public MySetActivityAdapter(Context context, List<MySetActivityBean.ActivityNewsInfo> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void setDataToItem(final ViewHolder holder,final MySetActivityBean.ActivityNewsInfo t) {
        RelativeLayout rela = holder.getView(R.id.rela_guanfang);

        // The badge layout is shown only for the exact string "1"; null or any other value hides
        // it with GONE, so it takes no layout space.
        if ("1".equals(t.isadmin_add)) {
             rela.setVisibility(View.VISIBLE);
        } else {
             rela.setVisibility(View.GONE);
        }

        ImageView item_image = holder.getView(R.id.myset_imageview);
        ImageUtils.loadNewsPic(item_image,t.user_headerpic);

        TextView name = holder.getView(R.id.myset_name);
        if (t.user_name != null) {
            name.setText(t.user_name);
        }

        TextView time = holder.getView(R.id.myset_time);
        if (t.createdtime != null) {
            time.setText(t.createdtime);
        }

        TextView title = holder.getView(R.id.myset_title);
        if (t.title != null) {
            title.setText(t.title);
        }

        TextView address = holder.getView(R.id.myset_detailaddress);
        if (t.address != null) {
            address.setText(t.address);
        }


        TextView starttime = holder.getView(R.id.myset_detailtime);
        if (t.starttime != null) {
            starttime.setText(t.starttime);
        }


        TextView oldtime = holder.getView(R.id.myset_delaytime);
        if (t.enroll_endtime != null) {
            oldtime.setText(t.enroll_endtime);
        }

        TextView renshu = holder.getView(R.id.myset_joinnum);
        if (t.renshu != null) {
            renshu.setText(t.renshu);
        }

        RelativeLayout run = holder.getView(R.id.myset_activity_runing);
        TextView finish = holder.getView(R.id.myset_activity_finish);

        ProgressBar pro = holder.getView(R.id.progressBar1);
        TextView howman = holder.getView(R.id.myset_howpeople);
        // isend picks the status area: "1" shows only the finished text and "0" shows only the
        // running block; for null or any other value neither branch runs and both views keep
        // whatever visibility they already had.
        if ("1".equals(t.isend)) {
           // INVISIBLE, unlike GONE, keeps the hidden view's layout space.
           run.setVisibility(View.INVISIBLE);
           finish.setVisibility(View.VISIBLE);
           finish.setText("已经结束");
        } else if ("0".equals(t.isend)) {
            finish.setVisibility(View.INVISIBLE);
            run.setVisibility(View.VISIBLE);
            // renshu and enroll_num should be integer strings; on null or other text the bar is
            // left empty. For example, renshu "20" and enroll_num "5" give a bar at 5 of 20 and
            // the text "5人参与".
            try {
                pro.setMax(Integer.parseInt(t.renshu));
                pro.setProgress(Integer.parseInt(t.enroll_num));
            } catch (NumberFormatException e) {
                // If setMax already succeeded but enroll_num fails to parse, for example renshu
                // "20" and enroll_num "abc", the max stays 20 and the progress is reset to 0.
                pro.setProgress(0);
            }
            // This line uses the raw enroll_num string rather than the parsed number, so the text
            // shows whatever the field holds.
            howman.setText(t.enroll_num+"人参与");
        }
    }
}
