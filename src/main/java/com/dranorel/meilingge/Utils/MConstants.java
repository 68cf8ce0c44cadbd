/*
 * Derives server URLs by removing a trailing "madrid2/" from Constants.BASE_SERVER and appending
 * fixed paths.
 */
package com.dranorel.meilingge.Utils;

public class MConstants {
    public static final String SERVER_URL = Constants.BASE_SERVER.replaceAll("madrid2/$", "");
    public static final String SERVER_API = SERVER_URL + "madrid/mobile.php/";
    /* 新闻详情 */
    public static final String SERVER_NEWS = SERVER_URL + "madrid/admin.php/Wapdetail/newsInfo/newsid/";

}
