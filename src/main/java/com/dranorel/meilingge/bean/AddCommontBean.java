/*
 * Minimal response with only a numeric code and a result string.
 */
package com.dranorel.meilingge.bean;

public class AddCommontBean {
	public int code;
	public String result;
}
