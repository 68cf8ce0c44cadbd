/*
 * Data holder for a list of SheQuNewsBody posts plus an islogin string. Each post has string
 * fields, an img ArrayList of strings and an int is_collect.
 */
package com.dranorel.meilingge.BeanModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 社区新闻模型
 *
 */

public class SheQuNews implements Serializable{
    public String islogin;
    public List<SheQuNewsBody> list;

    public class SheQuNewsBody{
        public String note_id;
        public String note_title;
        public String user_headerpic;
        public String note_info;
        public ArrayList<String> img;
        public String note_time;
        public String note_essence;
        public String note_comment_count;
        public String user_nicename;
        public int is_collect;
    }
}
