/*
 * Gathers UI helpers built on the application context: posting to the main thread, dp/px
 * conversion, starting activities from any context, a process-wide map of picked gallery paths,
 * and a date picker. showtime hands its result to other screens in two steps: it stores the chosen
 * date in SharedPreferences, then posts a TimeSave event through EventBus.
 */
package com.dranorel.meilingge.Utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.DatePicker;

import com.dranorel.meilingge.BaseApplication;
import com.dranorel.meilingge.Event.TimeSave;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * UI相关工具类
 */
public class UIUtils {

    /**
     * Bound to the main looper, so post() runs the runnable on the UI thread whichever thread
     * calls it.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    //相册选中的图片，key为"files"
    private static HashMap<String, ArrayList<String>> mMap = new HashMap<String, ArrayList<String>>();

    public static Context getContext() {
        return BaseApplication.getContext();
    }

    /**
     * 在主线程执行
     */
    public static void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public static int dp2px(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
        return (int) (dp * density + 0.5f);
    }

    public static int px2dp(int px) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // The inverse conversion with the same rounding: 45 px at density 3 gives 15 + 0.5,
        // truncated to 15 dp.
        return (int) (px / density + 0.5f);
    }

    public static void startActivity(Context context, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        //非Activity启动需要新任务栈
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context without this flag throws at
            // runtime.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static HashMap<String, ArrayList<String>> getMapInstance() {
        // Returns the shared static map itself, so every caller reads and changes the same
        // selection.
        return mMap;
    }

    /**
     * 选择日期：保存到"activity_time"，然后发送TimeSave("保存"+code)
     * code 1开始时间 2报名截止时间 3结束时间
     */
    public static void showtime(final Activity activity, final int code) {
        // The dialog opens on the current date.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is 0-based, hence the +1. Month and day are zero-padded to two
                // digits, e.g. month index 2 and day 7 give -03-07.
                String time = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                SPManager.putString(activity, Constants.ACTIVITYTIME, time);
                // The date is committed before the event is posted, so a subscriber that reads the
                // preference while handling the event gets the new value.
                EventBus.getDefault().post(new TimeSave("保存" + code));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
