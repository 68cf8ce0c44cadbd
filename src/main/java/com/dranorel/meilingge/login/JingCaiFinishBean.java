/*
 * Plain data holder that pairs a numeric code with a result string.
 */
package com.dranorel.meilingge.login;

public class JingCaiFinishBean {

	public int code;
	public String result;

}
