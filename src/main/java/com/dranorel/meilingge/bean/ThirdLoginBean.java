/*
 * Response whose body returns uid and header_pic, as in LoginBean.
 */
package com.dranorel.meilingge.bean;

public class ThirdLoginBean {
	public int code;
	public String result;
	public ThirdLoginNews body;

	public class ThirdLoginNews {
		public String uid;
		public String header_pic;

	}

}
