package com.dranorel.meilingge.Utils;

public interface Constants {
    public static final String BASE_FILE = "MeiLingGe/";
    public static final String FILE_IMAGES = BASE_FILE + "images/";
    public static final String FILE_TEMP = BASE_FILE + "temps/";

    public static final String SERVER_API = "http://www.appserver.example/madrid2/mobile.php/";
    public static final String BASE_SERVER = "http://www.appserver.example/madrid2/";
    public static final String SERVER_WEB = "http://www.appserver.example/madrid2/admin.php/Wapdetail/newsInfo/newsid/";
    public static final String SERVER_SHEQU = "http://www.appserver.example/madrid2/admin.php/Wapdetail/noteinfo/noteid/";
    public static final String SERVER_COMMENT = "http://www.appserver.example/madrid2/admin.php/Wapdetail/allcomment/newsid/";
    public static final String SERVER_HOUDONG = "http://www.appserver.example/madrid2/admin.php/Wapdetail/activityInfo/activityid/";
    public static final String SERVER_PLAYER = "http://www.appserver.example/madrid2/admin.php/Wapdetail/getteamerInfo/teamerid/";
    public static final String SERVER_SHARE = "http://www.appserver.example/madrid2/admin.php/wapdetail/share/code/";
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
    public static final long DELAYED_TIME = 10*60 * 1000;
    public static final String PHONE = "isphone";
}
