/*
 * Fills one row of the user's guessing history with the project name, its time and a status line
 * chosen by a status code.
 */
package com.dranorel.meilingge.Adapter;

import android.content.Context;
import android.widget.TextView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.MyGussingBean;

import java.util.List;

public class MyGussingAdapter extends CommonAdapter<MyGussingBean.GussingInfo> {

    public MyGussingAdapter(Context context, List<MyGussingBean.GussingInfo> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void setDataToItem(ViewHolder holder, MyGussingBean.GussingInfo t) {
        TextView ctitle = holder.getView(R.id.gussing_title);
        if (t.project != null) {
            ctitle.setText(t.project);
        }
        TextView ctime = holder.getView(R.id.gussing_time);
        if (t.time != null) {
            ctime.setText(t.time);
        }
        TextView stuts = holder.getView(R.id.gussing_stuts);
        // Status "1" shows the in-progress text. Status "2" appends addscore to "已获得", so 30 gives
        // "已获得30". Status "3" shows the no-win text. Any other code, including null, leaves the
        // view unchanged.
        if ("1".equals(t.status)) {
            stuts.setText("进行中...");
        } else if ("2".equals(t.status)) {
            stuts.setText("已获得" + t.addscore);
        } else if ("3".equals(t.status)) {

            stuts.setText("未中奖");
        }


    }
}
