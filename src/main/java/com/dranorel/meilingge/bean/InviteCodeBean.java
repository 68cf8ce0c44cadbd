/*
 * Response of only a numeric code and a result string.
 */
package com.dranorel.meilingge.bean;

public class InviteCodeBean {
	public int code;
	public String result;
}
