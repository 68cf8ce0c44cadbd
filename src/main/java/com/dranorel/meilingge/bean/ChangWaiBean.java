/*
 * Response with the same shape as ChangNeiBean: a body whose info list holds entries with text
 * fields and an int is_collect.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class ChangWaiBean {
	public int code;
	public String result;
	public ChangWaiNews body;

	public class ChangWaiNews {
		public List<ChangWaiNewsInfo> info;
	}

	public class ChangWaiNewsInfo {
		public String id;
		public String title;
		public String short_content;
		public String title_pic;
		public String comment_num;
		public int is_collect;
	}

}
