/*
 * Stand-in for Apache HttpClient's org.apache.http.impl.client.DefaultHttpClient, only as far as
 * the app uses it: the object HttpUtils.getHttpClient() returns, whose getCookieStore() holds the
 * cookies (the login session) the responses of that HttpUtils set. The requests themselves are
 * made by the xUtils HttpUtils stand-in over OkHttp, using this client's cookie store.
 */
package org.apache.http.impl.client;

import org.apache.http.client.CookieStore;

public class DefaultHttpClient {

    private CookieStore cookieStore = new BasicCookieStore();

    public synchronized CookieStore getCookieStore() {
        return cookieStore;
    }

    public synchronized void setCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }
}
