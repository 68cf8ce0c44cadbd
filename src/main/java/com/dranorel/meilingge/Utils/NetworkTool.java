/*
 * Holds the cookie store shared by the app's network requests and renders it as a single Cookie
 * header value.
 */
package com.dranorel.meilingge.Utils;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import java.util.List;

/**
 * 保存登录后的Cookie，xUtils和Retrofit的请求都带上它
 */
public class NetworkTool {

    //登录（login/login、login/thirdlogin）后保存
    public static CookieStore cookieStore;

    /**
     * 请求头"Cookie"的值，没有登录时为""
     */
    public static String getCookies() {
        StringBuilder sb = new StringBuilder();
        if (cookieStore != null) {
            List<Cookie> cookies = cookieStore.getCookies();
            for (Cookie cookie : cookies) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                // Pairs are written as name=value with "; " between them, e.g. cookies a=1 and b=2
                // give "a=1; b=2".
                sb.append(cookie.getName()).append("=").append(cookie.getValue());
            }
        }
        return sb.toString();
    }
}
