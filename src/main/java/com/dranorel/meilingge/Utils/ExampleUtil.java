/*
 * Reports whether the device has an active network that is currently connected, using the system
 * connectivity service.
 */
package com.dranorel.meilingge.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类（设置JPush别名前判断）
 */
public class ExampleUtil {

    public static boolean isConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        // No active network gives a null NetworkInfo, which counts as not connected.
        return (info != null && info.isConnected());
    }
}
