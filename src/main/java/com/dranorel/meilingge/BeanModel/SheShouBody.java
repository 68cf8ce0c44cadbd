/*
 * Data holder for a list of SheShouInfo rows, each with an int sort plus teamer_name, team_logo,
 * team_name and num strings.
 */
package com.dranorel.meilingge.BeanModel;

import java.io.Serializable;
import java.util.List;

/**
 * 联赛排行：排行榜-射手榜
 */

public class SheShouBody implements Serializable{
    public List<SheShouInfo> list;
    public class SheShouInfo{
        public int sort;
        public String teamer_name;
        public String team_logo;
        public String team_name;
        public String num;
    }
}
