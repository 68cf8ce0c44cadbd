/*
 * Response holding code, result and body.list of player records, each a set of string fields such
 * as ids for player, team and country, Chinese and English names, height, weight, birthday, header
 * picture and intro.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class ShuJuQiuDuiBean {
	public int code;
	public String result;

	public ShuJuQiuDuiNews body;

	public class ShuJuQiuDuiNews {
		public List<ShuJuQiuDuiNewsInfo> list;
	}

	public class ShuJuQiuDuiNewsInfo {
		public String playerid;
		public String station;
		public String weight;
		public String id;
		public String english_name;
		public String countryid;
		public String teamid;
		public String country;
		public String height;
		public String birthday;
		public String header_pic;
		public String ishide;
		public String chinese_name;
		public String ball_num;
		public String intro;

	}
}
