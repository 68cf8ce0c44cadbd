/*
 * Response with a status code, result text and a body holding one info string.
 */
package com.dranorel.meilingge.bean;

public class AboutUsBean {
	public int code;
	public String result;
	public AboutUSInfo body;

	public class AboutUSInfo {
		public String info;
	}

}
