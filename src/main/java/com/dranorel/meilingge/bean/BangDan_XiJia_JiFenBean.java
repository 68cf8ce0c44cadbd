/*
 * Response whose body holds a list of rows, each with an int sort position and every other field
 * kept as a string.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class BangDan_XiJia_JiFenBean {
	public int code;
	public String result;
	public XiJiaJiFenNews body;

	public class XiJiaJiFenNews {
		public List<XiJiaJiFenNewsInfo> list;
	}

	public class XiJiaJiFenNewsInfo {
		public String name;
		public int sort;
		public String score;
		public String bifen;
		public String jingsheng;
		public String jinshi;
		public String screenings;
	}

}
