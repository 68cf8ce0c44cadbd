/*
 * Response whose body wraps a single info string.
 */
package com.dranorel.meilingge.bean;

public class HuoDongRuleBean {
	public int code;
	public String result;
	public HuoDongRuleNews body;

	public class HuoDongRuleNews {
		public String info;
	}
}
