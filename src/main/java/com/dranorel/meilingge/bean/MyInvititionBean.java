/*
 * Response whose body holds an int is_login and a list of entries with id, title, user name and
 * picture, comment count and creation time.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class MyInvititionBean {
	public int code;
	public String result;
	public ActivityNews body;

	public class ActivityNews {
		public List<ActivityNewsInfo> list;
		public int is_login;
	}

	public class ActivityNewsInfo {
		public String id;
		public String title;
		public String user_headerpic;
		public String user_nicename;
		public String comment_count;
		public String createtime;
	}

}
