/*
 * Binds shop items to rows with a picture, a name and a score price. Tapping a picture opens
 * PhotoActivity with a one-item path list that holds that image, at index 0. Tapping the price
 * passes the tapped view and the holder's position to the listener set through
 * setOnPriceClickListener.
 */
package com.dranorel.meilingge.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorel.meilingge.AppCode.PhotoPreView.PhotoActivity;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;
import com.dranorel.meilingge.bean.ActivityShangChengBean;

import java.util.ArrayList;
import java.util.List;

public class ShangChengShopsAdapter extends CommonAdapter<ActivityShangChengBean.ActivityShangChengNewsInfo> {

    /**
     * The price-tap callback; the click handler calls it directly.
     */
    OnPriceClickListener listener;

    public ShangChengShopsAdapter(Context context, List<ActivityShangChengBean.ActivityShangChengNewsInfo> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    public void setOnPriceClickListener(OnPriceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDataToItem(final ViewHolder holder, final ActivityShangChengBean.ActivityShangChengNewsInfo t) {

        ImageView ivShops = holder.getView(R.id.iv_huodong_shops);
        if (t.img != null) {
            ImageUtils.loadNewsPic(ivShops, t.img);
            // A new listener on each bind captures this row's t, so the photo opened always
            // matches the current item.
            ivShops.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ArrayList<String> paths = new ArrayList<String>();
                    paths.add(t.img);
                    PhotoActivity.launchPhoto(context, paths, 0);
                }
            });
        } else {
            // Clearing the listener when there is no image stops a reused row from opening the
            // previous item's picture.
            ivShops.setOnClickListener(null);
        }
        TextView tvShops = holder.getView(R.id.tv_huodong_shops);
        if (t.name != null) {
            tvShops.setText(t.name);
        }
        TextView tvJiFenDuiHuan = holder.getView(R.id.tv_huodong_jifenduihuan);
        if (t.need_score != null) {
            // For example, need_score "100" is shown as "100积分".
            tvJiFenDuiHuan.setText(t.need_score + "积分");
        }
        tvJiFenDuiHuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // holder.position is read when the click happens, not when the row was bound.
                listener.onPriceClick(v, holder.position);
            }
        });

    }


    /**
     * Called with the price view and the row position of the tapped item.
     */
    public interface OnPriceClickListener {
        void onPriceClick(View v, int i);
    }

}
