/*
 * Data holder pairing an is_login string with a list of ClubNewBody items. Each item has id,
 * title, short_content, comment_num and title_pic strings and an int is_collect.
 */
package com.dranorel.meilingge.BeanModel;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述：球队新闻模板
 */

public class ClubNews implements Serializable{
    public String is_login;
    public List<ClubNewBody> info;

    public class ClubNewBody{
        public String id;
        public String title;
        public String short_content;
        public String comment_num;
        public String title_pic;
        public int is_collect;
    }
}
