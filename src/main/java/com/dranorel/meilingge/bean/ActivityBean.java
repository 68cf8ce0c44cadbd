/*
 * Holds a response whose body carries an int is_login flag and a list of activity entries whose
 * fields are all strings.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class ActivityBean {
	
	public int code;
	public String result;
	public ActivityNews body;
	
	public class ActivityNews {
		public int is_login;
		public List<ActivityNewsInfo> list;
	}
	
	/**
	 * Counts and times here, such as renshu, money, enroll_num and enroll_endtime, are kept as
	 * text, so any arithmetic or comparison must parse them first and will throw
	 * NumberFormatException on non-numeric values.
	 */
	public class ActivityNewsInfo {
		public String id;
		public String title;
		public String uid;
		public String starttime;
		public String endtime;
		public String address;
		public String money;
		public String renshu;
		public String createdtime;
		public String enroll_endtime;
		public String ismy;
		public String isenroll;
		public String enroll_num;
		public String myenroll_status;
		public String isadmin_add;
		public String isend;
		public String myenroll_name;
		public String myenroll_num;
		public String myenroll_tel;
		public String myenroll_orderno;
		public String myenroll_remark;
		public String myenroll_activityid;
		public String myenroll_id;
		public String myenroll_uid;
		public String user_headerpic;
		public String user_name;
	}

}
