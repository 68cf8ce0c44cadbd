/*
 * Response whose body holds an info list with the same fields as the ChangNeiBean entries.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class FenXiBean {
	public int code;
	public String result;
	public FenXiNews body;

	public class FenXiNews {
		public List<FenXiNewsInfo> info;
	}

	public class FenXiNewsInfo {
		public String id;
		public String title;
		public String short_content;
		public String title_pic;
		public String comment_num;
		public int is_collect;
	}

}
