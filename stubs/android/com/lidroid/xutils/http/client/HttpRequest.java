/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest: only its nested
 * HttpMethod enum is used by the app (GET and POST).
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET("GET"),
        POST("POST");

        private final String value;

        HttpMethod(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
