/*
 * Data holder for a list of FenXiInfo items, each with id, title, short_content, comment_num and
 * title_pic strings and an int is_collect.
 */
package com.dranorel.meilingge.BeanModel;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述：一句话分析
 * 一句话分析类
 */

public class FenXiBody implements Serializable{
    public List<FenXiInfo> info;
    public class FenXiInfo{
        public String id;
        public String title;
        public String short_content;
        public String comment_num;
        public String title_pic;
        public int is_collect;
    }
}
