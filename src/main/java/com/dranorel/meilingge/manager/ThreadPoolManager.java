/*
 * Lazily creates two shared fixed-size thread pools, five threads for getLongPool and three for
 * getDownloadPool, and hands out one proxy per pool. The getters are synchronized, so concurrent
 * first calls still create only one pool each.
 */
package com.dranorel.meilingge.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理：耗时任务用LongPool，网络请求用DownloadPool
 */
public class ThreadPoolManager {

    private static ThreadPoolProxy mLongPool;
    private static ThreadPoolProxy mDownloadPool;

    public static synchronized ThreadPoolProxy getLongPool() {
        if (mLongPool == null) {
            mLongPool = new ThreadPoolProxy(5);
        }
        return mLongPool;
    }

    public static synchronized ThreadPoolProxy getDownloadPool() {
        if (mDownloadPool == null) {
            mDownloadPool = new ThreadPoolProxy(3);
        }
        return mDownloadPool;
    }

    public static class ThreadPoolProxy {
        private ThreadPoolExecutor mPool;

        private ThreadPoolProxy(int size) {
            //任务排队执行，空闲线程60秒后回收
            mPool = new ThreadPoolExecutor(size, size, 60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            mPool.allowCoreThreadTimeOut(true);
        }

        public void execute(Runnable runnable) {
            mPool.execute(runnable);
        }
    }
}
