/*
 * Response whose body has an int comment_count, a config_backimg string, one user object with
 * profile strings and a list of entries with news and comment fields.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class OtherPersonBean {

	public int code;
	public String result;
	public OtherPesonBeanNews body;

	public class OtherPesonBeanNews {
		public int comment_count;
		public String config_backimg;
		public User user;
		public List<OtherPersonBeanNewsInfo> list;
	}

	public class User {
		public String nicename;
		public String header_pic;
		public String address;
		public String sex;
		public String id;
	}

	public class OtherPersonBeanNewsInfo {
		/**
		 * dianzan is an int while comment_zan is a string, so the two need conversion before they
		 * can be compared.
		 */
		public int dianzan;
		public String news_classname;
		public String news_id;
		public String news_title;
		public String comment_id;
		public String comment_info;
		public String comment_zan;
		public String comment_img;
		public String comment_time;
	}

}
