/*
 * Stand-in for MobTools' com.mob.tools.utils.UIHandler: sendMessage(msg, callback) delivers the
 * message to callback.handleMessage(..) on the main thread.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

    private UIHandler() {
    }

    public static boolean sendMessage(Message msg, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
    }
}
