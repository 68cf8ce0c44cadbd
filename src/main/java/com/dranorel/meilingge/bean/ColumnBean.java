/*
 * Response whose body has two lists: expert entries with id, name and header_pic, and info entries
 * with the same fields as those in ChangNeiBean.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class ColumnBean {
	public int code;
	public String result;
	public ColumnNews body;

	public class Expert {
		public String id;
		public String name;
		public String header_pic;
	}

	public class ColumnNews {
		public List<Expert> expert;
		public List<ColumnNewsInfo> info;
	}

	public class ColumnNewsInfo {
		public String id;
		public String title;
		public String short_content;
		public String title_pic;
		public String comment_num;
		public int is_collect;
	}

}
