/*
 * Response carrying only a numeric code and a result string.
 */
package com.dranorel.meilingge.bean;

public class ReportBean {
	public int code;
	public String result;
}
