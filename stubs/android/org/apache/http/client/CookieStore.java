/*
 * Stand-in for Apache HttpClient's org.apache.http.client.CookieStore (not in android-all): the
 * type of NetworkTool.cookieStore, of HttpUtils.configCookieStore(..) and of
 * DefaultHttpClient.getCookieStore(), with the members of the real interface.
 */
package org.apache.http.client;

import org.apache.http.cookie.Cookie;

import java.util.Date;
import java.util.List;

public interface CookieStore {

    /** Adds a cookie, replacing an equal one (same name, domain and path); an expired one only removes it. */
    void addCookie(Cookie cookie);

    /** The cookies held, as a copy. */
    List<Cookie> getCookies();

    boolean clearExpired(Date date);

    void clear();
}
