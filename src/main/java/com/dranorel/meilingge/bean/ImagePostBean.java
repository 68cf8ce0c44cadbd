/*
 * Response whose body returns an int imgid and a file string.
 */
package com.dranorel.meilingge.bean;

public class ImagePostBean {
	public int code;
	public String result;
	public ImageNews body;
	
	public class ImageNews {
		public int imgid;
		public String file;
	}

}
