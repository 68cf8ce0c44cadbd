/*
 * Response whose body has an int score, an info string and a list of entries each holding a note,
 * an int score and a time.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class MyIntegratingBean {
	public int code;
	public String result;
	public IntergratingNews body;

	public class IntergratingNews {
		public int score;
		public String info;
		public List<IntergratingNewsInfo> list;
	}

	public class IntergratingNewsInfo {
		public String note;
		public int score;
		public String time;
	}

}
