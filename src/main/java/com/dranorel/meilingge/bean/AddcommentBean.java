/*
 * Response of just a numeric code and result text, with no body field.
 */
package com.dranorel.meilingge.bean;

public class AddcommentBean {
	public int code;
	public String result;
}
