/*
 * Response of only a numeric code and result text, matching the JSON sample below.
 */
package com.dranorel.meilingge.bean;

public class RegistBean {
	public int code;
	public String result;
}
/**
 * {"result":"success","code":200}
 */
