/*
 * Data holder for a list of SaiCheng entries. Each pairs team_z and team_y name, logo and fen
 * strings with the league name, logo, time, season and start_bill.
 */
package com.dranorel.meilingge.BeanModel;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述：赛程头部轮播图
 */

public class SaiChengBody implements Serializable {
    public List<SaiCheng> list;
    public class SaiCheng{
        public String league_name;
        public String team_z_fen;
        public String team_z_name;
        public String team_y_logo;
        public String team_y_name;
        public String start_bill;
        public String season;
        public String team_y_fen;
        public String team_z_logo;
        public String league_logo;
        public String league_time;
    }
}
