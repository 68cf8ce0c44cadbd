/*
 * Response whose body holds an info list of entries with id, title, short_content, title_pic,
 * comment_num and an int is_collect.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class ChangNeiBean {
	public int code;
	public String result;
	public ChangNeiNews body;

	public class ChangNeiNews {
		public List<ChangNeiNewsInfo> info;
	}

	public class ChangNeiNewsInfo {
		public String id;
		public String title;
		public String short_content;
		public String title_pic;
		public String comment_num;
		public int is_collect;
	}

}
