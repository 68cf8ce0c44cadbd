/*
 * A bottom popup menu with take-photo, pick-photo and cancel buttons. Cancel dismisses the popup
 * itself, while both photo buttons share the caller's listener, which has to tell them apart by
 * view id.
 */
package com.dranorel.meilingge.activity.gerenzhuye;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dranorel.meilingge.R;

/**
 * 底部弹出的选图菜单: 拍照、从相册选择、取消。拍照和相册交给传入的监听。
 */
public class popw extends PopupWindow {
    private View mMenuView;

    public popw(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        // Inflated with no parent, so the layout root's own size attributes are ignored; the
        // popup's size comes from setWidth and setHeight below.
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popw_photo, null);
        Button btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
        Button btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
        Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The popup is not dismissed here for these two buttons; it stays open unless the listener
        // dismisses it.
        btn_take_photo.setOnClickListener(itemsOnClick);
        btn_pick_photo.setOnClickListener(itemsOnClick);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // 有背景才能点外面关闭
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
