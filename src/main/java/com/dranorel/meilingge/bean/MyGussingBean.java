/*
 * Response whose body lists entries with id, status, betscore, project, addscore and time, all
 * kept as strings.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class MyGussingBean {
	public int code;
	public String result;
	public Gussing body;

	public class Gussing {
		public List<GussingInfo> list;
	}

	public class GussingInfo {
		public String id;
		public String status;
		public String betscore;
		public String project;
		public String addscore;
		public String time;
	}

}
