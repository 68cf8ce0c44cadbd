/*
 * Response for the topic page: code, result and a body with a login flag and three lists. top and
 * bottom hold articles with title, picture, summary, comment count and collect flag, while mid
 * holds match rows pairing sides tagged z and y with ids, names, pictures and scores, plus time
 * and score text.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class TopicNewsBean {
	
	public int code;
	public String result;

	public Body body;
	
	public class Body {
		public int is_login;
		public List<TopicTopBean> top;
		public List<TopicMidBean> mid;
		public List<TopicBodyBean> bottom;
	}

	public class TopicTopBean {
		public String id;
		public String title;
		public String comment_num;
		public String title_pic;
		public String short_content;
		public int is_collect;
		
	}
	
	public class TopicMidBean {
		public String teamid_z;
		public String score_z;
		public String team_y_pic;
		public String team_z_pic;
		public String match_time;
		public String cha_time;
		public String teamid_y;
		public String score_y;
		public String team_y_name;
		public String bifen;
		public String team_z_name;
		
	}
	
	public class TopicBodyBean {
		public String id;
		public String title;
		public String comment_num;
		public String title_pic;
		public String short_content;
		public int is_collect;
		
	}
	
}
