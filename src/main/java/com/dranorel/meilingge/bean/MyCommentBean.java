/*
 * Response whose body lists comment entries with commentid, noteid and activityid, the news title
 * and class name, the comment text and time, and the user's name and picture.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class MyCommentBean {
	public int code;
	public String result;
	public ActivityNews body;

	public class ActivityNews {
		public List<ActivityNewsInfo> list;
	}

	public class ActivityNewsInfo {
		public String activityid;
		public String comment_info;
		public String comment_time;
		public String commentid;
		public String noteid;
		public String news_classname;
		public String news_title;
		public String type;
		public String user_headerpic;
		public String user_nicename;
	}

}
