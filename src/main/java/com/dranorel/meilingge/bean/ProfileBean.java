/*
 * Holds a bare list of entries with id, name, tel, address and isdefault strings, without code or
 * result.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class ProfileBean {
	public List<ActivityNewsInfo> list;

	public class ActivityNewsInfo {
		public String id;
		public String name;
		public String tel;
		public String address;
		public String isdefault;
	}

}
