/*
 * Fills one points-history row with the score change, its time and a note.
 */
package com.dranorel.meilingge.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.MyIntegratingBean;

import java.util.List;

public class IntergratingJiLuAdapter extends CommonAdapter<MyIntegratingBean.IntergratingNewsInfo> {

    public IntergratingJiLuAdapter(Context context, List<MyIntegratingBean.IntergratingNewsInfo> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void setDataToItem(ViewHolder holder, MyIntegratingBean.IntergratingNewsInfo t) {
        TextView tvJiFen = holder.getView(R.id.tv_intergrating_usejifen);
        // A score of exactly zero is skipped, while any other value, negative included, is shown
        // through concatenation, so -20 becomes "-20".
        if (t.score != 0) {
            tvJiFen.setText(t.score + "");
        }
        TextView tvTime = holder.getView(R.id.tv_intergrating_time);
        if (t.time != null) {
            tvTime.setText(t.time);
        }
        TextView tvNote = holder.getView(R.id.tv_intergrating_note);
        // TextUtils.isEmpty also rejects the empty string, so a blank note leaves the existing
        // text in place just as a null one does.
        if (!TextUtils.isEmpty(t.note)) {
            tvNote.setText(t.note);
        }
    }
}
