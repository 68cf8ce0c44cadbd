/*
 * Stand-in for Apache HttpClient's org.apache.http.impl.cookie.BasicClientCookie: the cookie type
 * kept in the stand-in cookie stores (filled from the responses the xUtils HttpUtils stand-in gets).
 */
package org.apache.http.impl.cookie;

import org.apache.http.cookie.Cookie;

import java.util.Date;

public class BasicClientCookie implements Cookie {

    private final String name;
    private final String value;
    private String domain;
    private String path;
    private Date expiryDate;
    private boolean secure;

    /**
     * The name is not checked for null here, unlike HttpClient, whose constructor rejects a null
     * name with IllegalArgumentException.
     */
    public BasicClientCookie(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    /**
     * The domain is kept as given, while HttpClient's setDomain lowercases it.
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    @Override
    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    @Override
    public boolean isExpired(Date date) {
        return expiryDate != null && expiryDate.getTime() <= date.getTime();
    }

    @Override
    public String toString() {
        return "[name: " + name + "][value: " + value + "][domain: " + domain + "][path: " + path + "][expiry: " + expiryDate + "]";
    }
}
