/*
 * Response whose body returns a single tel string.
 */
package com.dranorel.meilingge.bean;

public class RefindOtherBean {
	public int code;
	public String result;
	public RefindOtherNews body;

	public class RefindOtherNews {
		public String tel;
	}

}
