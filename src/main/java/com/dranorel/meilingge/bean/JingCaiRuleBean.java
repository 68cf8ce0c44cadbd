/*
 * Response whose body holds a single info string.
 */
package com.dranorel.meilingge.bean;

public class JingCaiRuleBean {
	public int code;
	public String result;
	public JingCaiRuleDetail body;
	
	public class JingCaiRuleDetail {
		public String info;
	}

}
