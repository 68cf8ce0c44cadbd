/*
 * Screen-brightness helpers for night mode. pandunDay applies the saved mode to one activity's
 * window, and the other methods read the system brightness or switch the system brightness mode.
 * Window changes affect only that activity; on Android 6.0 and later, the mode change is skipped
 * without permission to write system settings.
 */
package com.dranorel.meilingge.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 夜间模式（屏幕亮度）工具类
 * SP "light"：0 夜间模式，其他 白天
 */
public class ChangeLightUtils {

    /**
     * 按保存的模式设置当前页面亮度
     */
    public static void pandunDay(int light, Activity activity, Context context) {
        if (light == 0) {
            // Passing 0 gives a window brightness of 0 / 255 = 0.0, the dimmest override.
            setBrightness(activity, 0F);
        } else {
            //跟随系统亮度
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // BRIGHTNESS_OVERRIDE_NONE removes the override, so the window follows the system
            // brightness again.
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 系统亮度 0-255
     */
    public static int getSystemBrightness(Activity activity) {
        // Returned when the setting is missing, which means full brightness.
        int brightness = 255;
        try {
            brightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightness;
    }

    /**
     * 设置当前页面亮度 0-255
     */
    public static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps the 0-255 scale onto the window's 0.0-1.0 range, so 128 becomes about 0.50.
        lp.screenBrightness = brightness / 255F;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 关闭自动亮度调节
     */
    public static void closeAutoBrightness(Activity activity) {
        setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, activity);
    }

    /**
     * 设置系统亮度模式 0手动 1自动（6.0以上需要用户允许修改系统设置）
     */
    public static void setScreenMode(int mode, Activity activity) {
        // Without that permission on API 23 and later, the method returns silently and leaves the
        // mode unchanged.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(activity)) {
            return;
        }
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }
}
