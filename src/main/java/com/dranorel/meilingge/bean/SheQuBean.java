/*
 * Response whose body has an int islogin and a list of entries with note text, user fields, an int
 * is_collect and an img list of picture strings.
 */
package com.dranorel.meilingge.bean;

import java.util.ArrayList;
import java.util.List;

public class SheQuBean {
	public int code;
	public String result;
	public SheQuNewsBean body;

	public class SheQuNewsBean {
		public int islogin;
		public List<SheQuNewsInfo> list;
	}

	public class SheQuNewsInfo {
		public String user_headerpic;
		public String user_nicename;
		public String note_title;
		public String note_info;
		public String note_comment_count;
		public String note_time;
		public String note_id;
		public ArrayList<String> img;
		public String note_essence;
		public int is_collect;
		/**
		 * isJinghua starts as false on each entry and is kept apart from the note_essence string.
		 */
		public boolean isJinghua = false;
	}

}
