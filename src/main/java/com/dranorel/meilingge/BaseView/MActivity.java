/*
 * Base activity that stays registered with the default EventBus from onCreate to onDestroy.
 */
package com.dranorel.meilingge.BaseView;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dranorel.meilingge.Event.AppEvent;

import de.greenrobot.event.EventBus;

/**
 * activity最底层基类
 * 统一注册EventBus，子类直接写onEventMainThread等方法接收事件
 */
public class MActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gives every subclass at least one handler, since greenrobot EventBus's register throws for a
     * subscriber with no onEvent methods.
     */
    public void onEventMainThread(AppEvent event) {

    }
}
