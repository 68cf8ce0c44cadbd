/*
 * Body object without code or result, holding an info list of entries with an int is_collect plus
 * one expertdata object with img, name, introduce and id.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class ExpertBody {

	public List<ExpertNewsInfo> info;
	public ExpertData expertdata;

	public class ExpertNewsInfo {
		public String expertname;
		public String short_content;
		public String title;
		public String title_pic;
		public String comment_num;
		public String id;
		public int is_collect;
	}

	public class ExpertData {
		public String img;
		public String name;
		public String introduce;
		public String id;
	}

}
