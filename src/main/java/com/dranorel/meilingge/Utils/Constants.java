/*
 * Shared constants: local folder paths under one base folder, server addresses built on one
 * configurable root, string key names, and a ten-minute delay in milliseconds.
 */
package com.dranorel.meilingge.Utils;

public interface Constants {
    /**
     * BASE_FILE, FILE_IMAGES and FILE_TEMP are compile-time constants, so classes that use them
     * hold an inlined copy and must be recompiled if these change.
     */
    public static final String BASE_FILE = "MeiLingGe/";
    public static final String FILE_IMAGES = BASE_FILE + "images/";
    public static final String FILE_TEMP = BASE_FILE + "temps/";

    /** Server root, read once from the system property "meilingge.server"; every address below is built on it. */
    public static final String BASE_SERVER = System.getProperty("meilingge.server", "http://www.appserver.example/madrid2/");
    public static final String SERVER_API = BASE_SERVER + "mobile.php/";
    /**
     * Each page address ends in a parameter name and a slash, so appending an id such as 12 gives
     * a path ending in newsid/12.
     */
    public static final String SERVER_WEB = BASE_SERVER + "admin.php/Wapdetail/newsInfo/newsid/";
    public static final String SERVER_SHEQU = BASE_SERVER + "admin.php/Wapdetail/noteinfo/noteid/";
    public static final String SERVER_COMMENT = BASE_SERVER + "admin.php/Wapdetail/allcomment/newsid/";
    public static final String SERVER_HOUDONG = BASE_SERVER + "admin.php/Wapdetail/activityInfo/activityid/";
    public static final String SERVER_PLAYER = BASE_SERVER + "admin.php/Wapdetail/getteamerInfo/teamerid/";
    public static final String SERVER_SHARE = BASE_SERVER + "admin.php/wapdetail/share/code/";
    /**
     * The remaining String values are key names; anything looked up by one of them depends on the
     * exact string, so changing a value changes the key.
     */
    public static final String KEY_FIRST_LOAD = "first_load";
    public static final String TIME_STAMP = "timestamp";
    public static final String USERNAME = "user";
    public static final String USERID = "user_id";
    public static final String SEX = "sex";
    public static final String HEADER_PATH = "header_path";
    public static final String NEWSID = "newsid";
    public static final String USERSID = "users_id";
    public static final String LOGINWHERE = "loginwhere";
    public static final String INVITE_CODE = "invite_code";
    public static final String COLLECTED = "collected";
    public static final String TYPE = "types";
    public static final String COMMENT_NUM = "comment_num";
    public static final String IMAGEID = "imageid";
    public static final String ISCOLLECT = "iscoolect";
    public static final String ACTIVITYTIME = "activity_time";
    public static final String ISLOGIN = "islogin";
    /**
     * 10 * 60 * 1000 = 600000 milliseconds, which is ten minutes.
     */
    public static final long DELAYED_TIME = 10*60 * 1000;
    public static final String PHONE = "isphone";
}
