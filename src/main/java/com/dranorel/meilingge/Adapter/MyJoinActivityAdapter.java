/*
 * Fills one row for an activity the user joined. It shows the organiser's picture and name, the
 * creation time, title, address, start time, sign-up deadline and capacity. A progress bar shows
 * how many have enrolled against the capacity. Each text is set only when its field is non-null.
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

public class MyJoinActivityAdapter extends CommonAdapter<MySetActivityBean.ActivityNewsInfo> {

    public MyJoinActivityAdapter(Context context, List<MySetActivityBean.ActivityNewsInfo> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void setDataToItem(ViewHolder holder, MySetActivityBean.ActivityNewsInfo t) {
        ImageView item_image=holder.getView(R.id.myset_imageview);
        ImageUtils.loadNewsPic(item_image,t.user_headerpic);
        TextView name=holder.getView(R.id.myset_name);
        if(t.user_name!=null){
            name.setText(t.user_name);
        }
        TextView time=holder.getView(R.id.myset_time);
        if(t.createdtime!=null){
            time.setText(t.createdtime);
        }
        TextView title=holder.getView(R.id.myset_title);
        if(t.title!=null){
            title.setText(t.title);
        }

        TextView address=holder.getView(R.id.myset_detailaddress);
        if(t.address!=null){
            address.setText(t.address);
        }

        TextView starttime=holder.getView(R.id.myset_detailtime);
        if(t.starttime!=null){
            starttime.setText(t.starttime);
        }

        TextView oldtime=holder.getView(R.id.myset_delaytime);
        if(t.enroll_endtime!=null){
            oldtime.setText(t.enroll_endtime);
        }

        // renshu is shown as text here and, below, also parsed as the bar's maximum, so the same
        // field must be a decimal number for the bar to fill.
        TextView renshu=holder.getView(R.id.myset_joinnum);
        if(t.renshu!=null){
            renshu.setText(t.renshu);
        }
        RelativeLayout run=holder.getView(R.id.myset_activity_runing);
        TextView finish=holder.getView(R.id.myset_activity_finish);
        ProgressBar pro=holder.getView(R.id.progressBar1);
        TextView howman=holder.getView(R.id.myset_howpeople);

        // The finished label is hidden and the running layout shown on every bind, so this adapter
        // always presents the activity as running, whatever state a recycled row held before.
        finish.setVisibility(View.INVISIBLE);
        run.setVisibility(View.VISIBLE);
        // renshu and enroll_num should hold decimal integers; on null or other text the bar is
        // left empty. renshu is the maximum and enroll_num the progress, so 20 and 5 fill
        // a quarter.
        try {
            // setMax runs before setProgress, so the bar's maximum is in place when the progress
            // value is applied. If only enroll_num fails to parse, the new maximum stays while the
            // progress drops to zero.
            pro.setMax(Integer.parseInt(t.renshu));
            pro.setProgress(Integer.parseInt(t.enroll_num));
        } catch (NumberFormatException e) {
            pro.setProgress(0);
        }
        // The count is concatenated without parsing, so enroll_num "5" shows "5人参与" even when the
        // bar could not be filled.
        howman.setText(t.enroll_num+"人参与");
    }
}
