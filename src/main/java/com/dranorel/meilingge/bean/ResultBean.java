/*
 * General response holding just a code and result string, with no body.
 */
package com.dranorel.meilingge.bean;

public class ResultBean {
	
	/**
	 * {"result":"success","code":200}
	 */
	
	public int code;
	public String result;

}
