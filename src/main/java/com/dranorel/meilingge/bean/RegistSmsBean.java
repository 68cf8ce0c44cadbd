/*
 * Response whose body is a plain String rather than a nested object.
 */
package com.dranorel.meilingge.bean;

public class RegistSmsBean {
	public int code;
	public String result;
	public String body;

}
// {"code":"200","body":"","result":"success"}
