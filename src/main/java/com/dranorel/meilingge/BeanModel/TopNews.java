/*
 * Data holder with three lists. top and bottom use separate classes with identical article fields.
 * mid holds TopicMidBean entries that pair y-side and z-side team names, pictures, scores and ids.
 */
package com.dranorel.meilingge.BeanModel;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述：顶部的封面
 * 类名：TopNews.java
 */

public class TopNews implements Serializable{
    public List<TopicTopBean> top;
    public List<TopicMidBean> mid;
    public List<TopicBtmBean> bottom;

    public class TopicTopBean {
        public String id;
        public String title;
        public String short_content;
        public String comment_num;
        public String title_pic;
        public int is_collect;
    }

    /**
     * Every field here is a String, including score_y, score_z, match_time and cha_time, so
     * callers must parse them before any arithmetic or comparison.
     */
    public class TopicMidBean {
        public String team_y_name;
        public String team_y_pic;
        public String score_y;
        public String score_z;
        public String team_z_name;
        public String team_z_pic;
        public String match_time;
        public String bifen;
        public String teamid_y;
        public String teamid_z;
        public String cha_time;
    }

    public class TopicBtmBean {
        public String id;
        public String title;
        public String short_content;
        public String comment_num;
        public String title_pic;
        public int is_collect;
    }
}
