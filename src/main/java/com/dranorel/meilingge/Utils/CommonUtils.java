/*
 * Static helpers with no shared state. They check for and launch packages through PackageManager
 * and intents, test the network through ConnectivityManager, and turn second counts or Unix second
 * timestamps into short Chinese display strings.
 */
package com.dranorel.meilingge.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;

public class CommonUtils {
    public static boolean isInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        // getPackageInfo throws NameNotFoundException when the package is absent, and that
        // exception alone decides the result.
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static void installApp(Context context, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void openApp(Context context, String packageName) {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName);
        context.startActivity(i);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // The connection is checked twice, by isConnected and by the CONNECTED state. A
            // missing service or no active network falls through to false.
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getAwayTime(String time){
        String result = "刚刚";
        try {
            long lt = Long.parseLong(time);
            // time is in seconds, so the clock is divided by 1000. A future timestamp gives a
            // negative gap and ends in "刚刚", and unparsable text is caught and also returns "刚刚".
            long awayTime = (System.currentTimeMillis() / 1000) - lt;
            if(awayTime > 24 * 3600){
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                String date = formatter.format(lt * 1000);
                result = date;
            }else if(awayTime > 60 * 60){
                // Integer division truncates: a gap of 5400 seconds gives 5400/60/60 = 1, shown as
                // "1小时前".
                result = awayTime / 60 / 60 + "小时前";
            }else if(awayTime > 60){
                result = (awayTime / 60) + "分钟前";
            }else{
                result = "刚刚";
            }
        } catch (Exception e) {
        }
        return result;
    }
    public static String dealTime(long time) {
        // time is a duration in seconds. 90000 gives d = 1, h = 1 and "01天01小时", while 200000
        // gives d = 2 and just "2天", since hours are dropped once d exceeds 1.
        long d = time / 86400;

        long h = (time % 86400) / 3600;

        String a = String.valueOf(d);

        String str = "";
        if(d>1){
            str =  a + "天";
        }else {
            str = String.format("%02d", d) + "天"+ String.format("%02d", h) + "小时";
        }

        return str;
    }
    public static String dealHour(long time) {
        // Same split as dealTime plus minutes and seconds: 3725 gives h = 1, m = 2, s = 5 and
        // "01:02:05". For d of 0 or 1 the days are not shown; above 1 only "N天" is returned.
        long d = time / 86400;
        long h = (time % 86400) / 3600;
        long m = (time % 86400) % 3600 / 60;
        long s = (time % 86400) % 3600 % 60;

        String a = String.valueOf(d);

        String str = "";
        if(d>1){
            str = a + "天";
        }else {
            str = String.format("%02d", h)+":"+String.format("%02d", m) + ":" + String.format("%02d", s);
        }

        return str;
    }
}
