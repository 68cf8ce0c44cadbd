/*
 * Response whose body holds one info string, inside a class named JingCaiRule.
 */
package com.dranorel.meilingge.bean;

public class DuiHuanRuleBean {
	public int code;
	public String result;
	public JingCaiRule body;

	public class JingCaiRule {
		public String info;
	}

}
