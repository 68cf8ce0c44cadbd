/*
 * Response whose body lists entries with enroll_ number, name, remark, tel and time, plus the
 * user's nicename and header picture, all as strings.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class HuoDongMingDanBean {
	public int code;
	public String result;
	public ActivityNews body;

	public class ActivityNews {
		public List<ActivityNewsInfo> list;
	}

	public class ActivityNewsInfo {
		public String enroll_num;
		public String enroll_name;
		public String enroll_remark;
		public String enroll_tel;
		public String enroll_time;
		public String user_nicename;
		public String user_headerpic;
	}

}
