/*
 * Response with code, result text and an int exchangeid at top level instead of a body.
 */
package com.dranorel.meilingge.bean;

public class DuiHuanShangPinBean {
	public int code;
	public String result;
	public int exchangeid;
}
