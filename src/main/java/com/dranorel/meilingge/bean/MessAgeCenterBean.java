/*
 * Holds is_login and a list of entries directly, with no code, result or body wrapper.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class MessAgeCenterBean {
	public int is_login;
	public List<ActivityNewsInfo> list;

	public class ActivityNewsInfo {
		public String id;
		public String title;
		public String content;
		public String time;
		public String type;
		public String news_note;
		public String is_collect;
		public String pid;
		public String news_note_id;
		/**
		 * isRead is a boolean defaulting to false, apart from the string fields above.
		 */
		public boolean isRead;
	}

}
