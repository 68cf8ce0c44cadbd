/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo: what RequestCallBack.onSuccess
 * gets; the app reads the body from the public field result.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
