/*
 * Serializable response whose body has an int user_login and one info object of profile strings.
 */
package com.dranorel.meilingge.bean;

import java.io.Serializable;

public class PersonalHomePagerBean implements Serializable{

	public int code;
	public String result;
	public PersonalNews body;

	public class PersonalNews implements Serializable{
		public int user_login;
		public PersonalNewsInfo info;
	}

	/**
	 * A non-static inner class keeps a reference to its enclosing object, so serializing an info
	 * object also writes the outer PersonalHomePagerBean and, through body, everything it reaches,
	 * which requires each of these classes to be Serializable.
	 */
	public class PersonalNewsInfo implements Serializable{
		public String personal_sig;
		public String isqq;
		public String isreceive;
		public String header_pic;
		public String nicename;
		public String telephone;
		public String invite_code;
		public String backimg;
		public String birthday;
		public String province;
		public String city;
		public String sex;
	}

}
