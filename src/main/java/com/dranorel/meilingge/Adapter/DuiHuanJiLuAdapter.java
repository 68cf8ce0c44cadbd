/*
 * Fills one exchange-record row with the goods picture, loaded through ImageUtils.loadNewsPic, and
 * with the goods name and score.
 */
package com.dranorel.meilingge.Adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.DuiHuanJiLuBean;

import java.util.List;

public class DuiHuanJiLuAdapter extends CommonAdapter<DuiHuanJiLuBean.DuiHuanJiLuNewsInfo> {

    public DuiHuanJiLuAdapter(Context context, List<DuiHuanJiLuBean.DuiHuanJiLuNewsInfo> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void setDataToItem(ViewHolder holder, DuiHuanJiLuBean.DuiHuanJiLuNewsInfo t) {
        ImageView mIvIcon = holder.getView(R.id.iv_duihuanjilu_shop);
        ImageUtils.loadNewsPic(mIvIcon, t.pic);
        TextView mTvGoodsInfo = holder.getView(R.id.tv_duihuanjilu_shop);
        if (t.name!=null) {
            mTvGoodsInfo.setText(t.name);
        }
        TextView mTvScore = holder.getView(R.id.tv_duihuanjilu_score);
        // Only a positive score is written, turned into text by concatenation, so 150 becomes
        // "150". A score of zero or below leaves the view's current text.
        if (t.score>0) {
            mTvScore.setText(t.score+"");
        }
    }
}
