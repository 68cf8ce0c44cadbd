/*
 * Gives subclasses a fixed setup order: setting a layout by resource id immediately calls initView
 * and then setDataUp. showToast shows a short message.
 */
package com.dranorel.meilingge.BaseView;

import android.support.annotation.LayoutRes;
import android.widget.Toast;

/**
 * activity基类
 */
public abstract class BaseActivity extends MActivity {
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        initView();
        setDataUp();
    }
    /**
     * 初始化成员变量
     */
    public abstract void initView();

    /**
     * 从网络加载数据
     */
    public abstract void setDataUp();

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
