/*
 * Response whose body lists entries carrying a subset of the ActivityBean entry fields, such as
 * id, title, starttime, address, renshu, enroll_num, isadmin_add and isend.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class MySetActivityBean {
	
	public int code;
	public String result;
	public ActivityNews body;
	
	public class ActivityNews {
		public List<ActivityNewsInfo> list;
	}
	
	public class ActivityNewsInfo {
		public String id;
		public String title;
		public String starttime;
		public String address;
		public String createdtime;
		public String user_headerpic;
		public String user_name;
		/**
		 * renshu and enroll_num are both text, so comparing them means parsing each as a number
		 * first.
		 */
		public String renshu;
		public String enroll_num;
		public String enroll_endtime;
		public String isadmin_add;
		public String isend;
	}

}
