/*
 * Data holder for a list of PlayerInfo records; every field is a String, including numeric-looking
 * ones such as weight, height and ball_num.
 */
package com.dranorel.meilingge.BeanModel;

import java.io.Serializable;
import java.util.List;

/**
 * 球员列表
 */

public class PlayerBody implements Serializable {
    public List<PlayerInfo> list;

    public class PlayerInfo {
        public String header_pic;
        public String id;
        public String teamid;
        public String station;
        public String playerid;
        public String english_name;
        public String chinese_name;
        public String weight;
        public String height;
        public String country;
        public String countryid;
        public String birthday;
        public String ball_num;
        public String intro;
        /**
         * ishide is also a String, so callers compare text rather than a boolean.
         */
        public String ishide;
    }
}
