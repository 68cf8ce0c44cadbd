/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseStream: the answer of
 * HttpUtils.sendSync(..); readString() reads the whole body (charset of the response, else UTF-8).
 */
package com.lidroid.xutils.http;

import java.io.IOException;

import okhttp3.Response;

public class ResponseStream {

    private final Response response;

    public ResponseStream(Response response) {
        this.response = response;
    }

    public String readString() throws IOException {
        try {
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
