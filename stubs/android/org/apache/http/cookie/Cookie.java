/*
 * Stand-in for Apache HttpClient's org.apache.http.cookie.Cookie (not in android-all), with the
 * members the app's cookie store users need: name/value and the matching data of a stored cookie.
 */
package org.apache.http.cookie;

import java.util.Date;

public interface Cookie {

    String getName();

    String getValue();

    String getDomain();

    String getPath();

    /** null for a session cookie */
    Date getExpiryDate();

    boolean isSecure();

    boolean isExpired(Date date);
}
