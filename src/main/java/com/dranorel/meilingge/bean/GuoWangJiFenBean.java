/*
 * Response whose body lists rows pairing league name, logo and time with two teams, a z side and a
 * y side, each having name, logo and fen strings.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class GuoWangJiFenBean {
	public int code;
	public String result;
	public GuoWangNews body;

	public class GuoWangNews {
		public List<GuoWangNewsInfo> list;
	}

	public class GuoWangNewsInfo {
		public String league_logo;
		public String league_time;
		public String league_name;
		public String team_z_name;
		public String team_y_logo;
		public String team_y_name;
		public String team_y_fen;
		public String team_z_logo;

		public String team_z_fen;
	}

}
