/*
 * News list response: code, result and body.info, a list of articles each with title, picture,
 * summary, comment count and collect flag.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class QiuDuiBean {
	
	public int code;
	public String result;

	public QiuDuiNews body;
	
	public class QiuDuiNews {
		public List<QiuDuiNewsInfo> info;
	}

	public class QiuDuiNewsInfo {
		public String id;
		public String title;
		public String comment_num;
		public String title_pic;
		public String short_content;
		public int is_collect;
		
	}
}
