/*
 * Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException: thrown by
 * HttpUtils.sendSync(..) and handed to RequestCallBack.onFailure(..) on an IO failure or a
 * non-2xx answer (exceptionCode = the HTTP status, 0 when there is none).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
