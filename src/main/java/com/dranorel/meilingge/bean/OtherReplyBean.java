/*
 * Response shaped like OtherPersonBean: a body with user, comment_count, config_backimg and a
 * list, whose entries add an int is_collect but have no comment_img.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class OtherReplyBean {
	public int code;
	public String result;
	public ReplyNews body;

	public class ReplyNews {
		public UserInfo user;
		public int comment_count;
		public String config_backimg;
		public List<ReplyNewsInfo> list;
	}

	public class UserInfo {
		public String address;
		public String header_pic;
		public String id;
		public String nicename;
		public String sex;
	}

	public class ReplyNewsInfo {
		public int dianzan;
		public String comment_info;
		public String comment_time;
		public String comment_zan;
		public String comment_id;
		public String news_id;
		public String news_title;
		public String news_classname;
		public int is_collect;
	}

}
