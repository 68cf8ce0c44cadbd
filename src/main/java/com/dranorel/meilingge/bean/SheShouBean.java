/*
 * Same shape as BangDanZhuGongBean: a body list of entries with a boolean isTrue, an int sort and
 * text team fields.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class SheShouBean {
	public int code;
	public String result;
	public SheShouNews body;

	public class SheShouNews {
		public List<SheShouNewsInfo> list;
	}

	public class SheShouNewsInfo {
		public boolean isTrue;
		public String team_name;
		public int sort;
		public String team_logo;
		public String teamer_name;
		public String num;
	}

}
