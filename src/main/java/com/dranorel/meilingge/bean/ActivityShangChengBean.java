/*
 * Holds a response whose body has two int values, user_login and score, plus a list of entries.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class ActivityShangChengBean {
	public int code;
	public String result;
	public ActivityShangChengNews body;

	public class ActivityShangChengNews {
		public int user_login;
		public int score;
		public List<ActivityShangChengNewsInfo> list;
	}

	public class ActivityShangChengNewsInfo {
		public String id;
		public String name;
		public String img;
		/**
		 * need_score is text while score in the body is an int, so comparing them requires parsing
		 * this string first.
		 */
		public String need_score;
		public String ishide;
		public String pic;
	}

}
