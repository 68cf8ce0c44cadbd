/*
 * Data holder with an is_login string and two lists. Expert entries carry id, header_pic and name.
 * ColumnNewsInfo entries carry the same article fields as ClubNewBody, plus expertname.
 */
package com.dranorel.meilingge.BeanModel;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述：专栏新闻模型
 *
 */

public class ColumnNews implements Serializable{
    public List<Expert> expert;
    public List<ColumnNewsInfo> info;
    public String is_login;

    public class Expert{
        public String id;
        public String header_pic;
        public String name;
    }

    public class ColumnNewsInfo{
        public String id;
        public String title;
        public String short_content;
        public String comment_num;
        public String title_pic;
        public String expertname;
        public int is_collect;
    }
}
