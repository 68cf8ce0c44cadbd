/*
 * Response whose body pairs an int note_count with a list of entries; note_count is its own value
 * and is not computed from the list size here.
 */
package com.dranorel.meilingge.bean;

import java.util.List;

public class OtherInvitationBean {
	public int code;
	public String result;
	public OtherInvitationNews body;

	public class OtherInvitationNews {
		public int note_count;
		public List<OtherInvitationNewsInfo> list;
	}

	public class OtherInvitationNewsInfo {
		public String user_headerpic;
		public String user_nicename;
		public String note_title;
		public String comment_count;
		public String note_time;
		public String share_count;
		public String collect_count;
		public String note_id;
		/**
		 * is_collect is the only int field in an entry; the counts beside it are strings.
		 */
		public int is_collect;
	}

}
