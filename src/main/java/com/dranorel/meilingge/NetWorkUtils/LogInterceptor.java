/*
 * Logs each request URL and, for JSON responses, the response body, and sends the request with a
 * Cookie header taken from NetworkTool.getCookies.
 */
package com.dranorel.meilingge.NetWorkUtils;

import com.dranorel.meilingge.Utils.NetworkTool;
import com.dranorel.meilingge.Utils.QLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 打印请求日志并附加cookies
 */
public class LogInterceptor implements Interceptor
{
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        Request request = builder.build();
        QLog.Log_I("Request:" + request.url());
        Request pp =chain.request().newBuilder().addHeader("Cookie", NetworkTool.getCookies()).build();
        Response response = chain.proceed(pp);
        try
        {
            ResponseBody responseBody = response.body();
            long contentLength = responseBody.contentLength();
            // A length of -1 means unknown and is still logged; a missing Content-Type throws and
            // is caught below.
            if (contentLength != 0 && response.header("Content-Type").contains("json")) {
                BufferedSource source = responseBody.source();
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();
                // Reading a clone leaves the buffered bytes intact, so the caller can still
                // consume the body.
                String body = buffer.clone().readUtf8();
                QLog.Log_I("Response:" + body);
            }
        } catch (Exception e) {
            QLog.Log_E("response error!");
        }
        // The response is returned whether or not logging succeeded.
        return response;
    }

}
