/*
 * Stand-in for Apache HttpClient's org.apache.http.impl.client.BasicCookieStore: the in-memory
 * cookie store each DefaultHttpClient stand-in starts with.
 */
package org.apache.http.impl.client;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class BasicCookieStore implements CookieStore {

    private final List<Cookie> cookies = new ArrayList<Cookie>();

    @Override
    public synchronized void addCookie(Cookie cookie) {
        if (cookie == null) {
            return;
        }
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            Cookie old = it.next();
            if (old.getName().equals(cookie.getName()) && same(old.getDomain(), cookie.getDomain())
                    && samePath(old.getPath(), cookie.getPath())) {
                it.remove();
            }
        }
        if (!cookie.isExpired(new Date())) {
            cookies.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        return new ArrayList<Cookie>(cookies);
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        boolean removed = false;
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            if (it.next().isExpired(date)) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    @Override
    public synchronized void clear() {
        cookies.clear();
    }

    /**
     * A null domain matches only another null domain here, while HttpClient's cookie identity
     * check treats a null domain as empty, so there it also matches an empty one.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    private static boolean samePath(String a, String b) {
        return (a == null ? "/" : a).equals(b == null ? "/" : b);
    }

    @Override
    public synchronized String toString() {
        return cookies.toString();
    }
}
