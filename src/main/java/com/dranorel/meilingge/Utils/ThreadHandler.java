/*
 * Runs Runnables on one lazily created background thread through static post and postDelayed.
 * finish quits that thread's looper and clears the static reference, so the next post starts a new
 * thread.
 */
package com.dranorel.meilingge.Utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class ThreadHandler extends HandlerThread {

    private static ThreadHandler mThreadHandler = null;

    private TH mTH;

    public static void post(Runnable r) {
        // The first post creates and starts the thread.
        if (null == mThreadHandler) {
            mThreadHandler = new ThreadHandler();
        }
        mThreadHandler.postRunnable(r);
    }

    public static void finish() {
        if (null != mThreadHandler) {
            mThreadHandler.quit();
            mThreadHandler = null;
        }
    }

    public static void postDelayed(Runnable r, int delayedTime) {
        if (null == mThreadHandler) {
            mThreadHandler = new ThreadHandler();
        }
        mThreadHandler.postRunnableDelayed(r, delayedTime);
    }

    private ThreadHandler() {
        super("" + System.currentTimeMillis());
        // start must come before getLooper: getLooper waits for the looper to be prepared and
        // returns null on a thread that was never started.
        start();
        mTH = new TH(getLooper());
    }

    private void postRunnable(Runnable r) {
        mTH.post(r);
    }

    private void postRunnableDelayed(Runnable r, int delayedTime) {
        mTH.postDelayed(r, delayedTime);
    }

    /**
     * Posted Runnables run through their own callbacks; messages get only the default handling.
     */
    private class TH extends Handler {
        public TH(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
