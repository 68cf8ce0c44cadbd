/*
 * Response whose body carries an int user_login, text quiz_imgurl and user_score, a list of
 * question entries and one topuser object with betscore and nicename.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class JingCaiBean {
	public int code;
	public String result;
	public JingCaiNewsBean body;

	public class JingCaiNewsBean {
		public int user_login;
		public String quiz_imgurl;
		public String user_score;
		public List<JingCaiNewsListBean> list;
		public Topuser topuser;
	}

	public class JingCaiNewsListBean {
		public String id;
		public String question;
		public String answer_one;
		public String answer_onetotal;
		public String answer_two;
		public String answer_twototal;
		public String total;
		public String user_total;
		public String user_answer;
		public String toplimit;
		/**
		 * isJoin is a plain boolean defaulting to false; the answer totals and toplimit above are
		 * strings, so any ratio or limit check needs parsing first.
		 */
		public boolean isJoin;
	}

	public class Topuser {
		public String betscore;
		public String nicename;
	}

}
