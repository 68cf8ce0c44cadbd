/*
 * Response whose body returns uid and header_pic as strings.
 */
package com.dranorel.meilingge.bean;

public class LoginBean {
	public int code;
	public String result;
	public LoginNewsInfo body;

	public class LoginNewsInfo {
		public String uid;
		public String header_pic;

	}

}
