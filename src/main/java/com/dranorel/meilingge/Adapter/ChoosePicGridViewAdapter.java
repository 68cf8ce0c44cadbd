/*
 * Grid adapter that shows each selected local image path as a center-cropped thumbnail;
 * CommonAdapter supplies the ViewHolder for each item and calls setDataToItem with that item's
 * path.
 */
package com.dranorel.meilingge.Adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.base.CommonAdapter;
import com.dranorel.meilingge.base.ViewHolder;

import java.util.List;

/**
 * 选中图片的缩略图, 每项是一个本地图片路径。
 */
public class ChoosePicGridViewAdapter extends CommonAdapter<String> {

    public ChoosePicGridViewAdapter(Context context, List<String> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void setDataToItem(ViewHolder holder, String path) {
        ImageView imageView = holder.getView(R.id.iv_choosepicture);
        // Glide loads the file asynchronously and crops it to fill the fixed thumbnail cell, so
        // images of any aspect ratio fill the cell.
        Glide.with(context).load(path).centerCrop().into(imageView);
    }
}
