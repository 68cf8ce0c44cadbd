/*
 * Data holder with the top-level strings quiz_imgurl, user_score and user_login. It also holds one
 * JingCaiUser, with nicename and betscore, and a list of JingCaiList entries.
 */
package com.dranorel.meilingge.BeanModel;

import java.io.Serializable;
import java.util.List;

/**
 * 竞猜数据
 */

public class JingCaiBody implements Serializable {
    public String quiz_imgurl;
    public String user_score;
    public String user_login;
    public JingCaiUser topuser;
    public List<JingCaiList> list;

    // 竞猜本体
    public class JingCaiList {

        /**
         * Counts and limits such as total, answer_onetotal and toplimit are kept as strings, so
         * callers must parse them before arithmetic.
         */
        public String id;
        public String question;
        public String answer_one;
        public String total;
        public String answer_two;
        public String answer_onetotal;
        public String answer_twototal;
        public String user_answer;
        public String user_total;
        public String toplimit;
    }

    //竞猜头部用户信息
    public class JingCaiUser {
        public String nicename;
        public String betscore;
    }
}
