/*
 * Data holder: a list of JiFenInfo rows, each with an int sort value and six string fields, and no
 * behaviour of its own.
 */
package com.dranorel.meilingge.BeanModel;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 联赛排行：排行榜-积分榜
 */

public class BangDanJiFenBody implements Serializable {
    public List<JiFenInfo> list;
    public class JiFenInfo{
        public int sort;
        public String name;
        public String bifen;
        public String score;
        public String jinshi;
        public String jingsheng;
        public String screenings;
    }
}
