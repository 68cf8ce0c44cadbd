/*
 * Response whose body wraps a single info object rather than a list; that object holds status,
 * goods name and picture, user contact details, time and need_score as strings.
 */
package com.dranorel.meilingge.bean;

public class DuiHuanDetailBean {
	public int code;
	public String result;
	public DuiHuanInfo body;

	public class DuiHuanInfo {
		public DuiHuanJiLuDetail info;
	}

	public class DuiHuanJiLuDetail {
		public String status;
		public String goods_pic;
		public String time;
		public String user_tel;
		public String user_address;
		public String user_name;
		public String goods_name;
		public String need_score;
	}

}
