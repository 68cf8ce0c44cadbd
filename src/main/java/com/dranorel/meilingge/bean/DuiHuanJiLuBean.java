/*
 * Response whose body lists entries with name and pic as text and score and id as ints.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class DuiHuanJiLuBean {
	public int code;
	public String result;
	public DuiHuanJiLuNews body;

	public class DuiHuanJiLuNews {
		public List<DuiHuanJiLuNewsInfo> list;
	}

	public class DuiHuanJiLuNewsInfo {
		public String name;
		public String pic;
		public int score;
		public int id;
	}

}
