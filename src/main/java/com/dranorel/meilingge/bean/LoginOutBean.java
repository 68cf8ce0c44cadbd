/*
 * Response consisting solely of a numeric code and result text.
 */
package com.dranorel.meilingge.bean;

public class LoginOutBean {
	public int code;
	public String result;
}
