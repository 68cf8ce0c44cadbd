/*
 * Response holding code, result and body.list of matches; each entry gives league, season and
 * time, plus two sides tagged z and y, each with name, logo, score and a boolean logo flag.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class SaiChengBean {
	public int code;
	public String result;

	public SaiChengNews body;

	public class SaiChengNews {
		public List<SaiChengNewsInfo> list;
	}

	public class SaiChengNewsInfo {
		public String team_y_logo;
		public String start_bill;
		public String league_name;
		public String team_y_fen;
		public String league_time;
		public String team_z_name;
		public String season;
		public String team_y_name;
		public String league_logo;
		public String team_z_fen;
		public String team_z_logo;
		public boolean y_logo;
		public boolean z_logo;

	}
}
