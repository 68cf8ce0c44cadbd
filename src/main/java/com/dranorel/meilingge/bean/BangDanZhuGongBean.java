/*
 * Response whose body is a list of ranked entries, each with an int sort value and text fields.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class BangDanZhuGongBean {
	public int code;
	public String result;
	public ZhuGongNews body;

	public class ZhuGongNews {
		public List<ZhuGongNewsInfo> list;
	}

	public class ZhuGongNewsInfo {
		/**
		 * isTrue is a plain boolean that starts false on each new entry.
		 */
		public boolean isTrue;
		public String team_name;
		public int sort;
		public String team_logo;
		public String teamer_name;
		public String num;
	}

}
