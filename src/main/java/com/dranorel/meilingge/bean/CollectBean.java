/*
 * Response whose body holds a list of entries, each keeping collectid and pid alongside content,
 * title, author name and picture, comment count and creation time, all as strings.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class CollectBean {
	public int code;
	public String result;
	public ActivityNews body;

	public class ActivityNews {
		public List<ActivityNewsInfo> list;
	}

	public class ActivityNewsInfo {
		public String content;
		public String short_content;
		public String title;
		public String title_pic;
		public String collectid;
		public String pid;
		public String user_nicename;
		public String user_headerpic;
		public String comment_count;
		public String createtime;
	}

}
