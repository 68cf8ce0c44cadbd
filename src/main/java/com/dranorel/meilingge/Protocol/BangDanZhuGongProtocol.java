/*
 * Requests "data/bangdan/" through BaseProtocolTest, typed by BangDanZhuGongBean, with the
 * constructor's index as "leagueid" and "type" fixed at "3". This differs from
 * BangDanSheShouProtocol only in the type value and the bean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.BangDanZhuGongBean;

import java.util.HashMap;
import java.util.Map;

public class BangDanZhuGongProtocol extends BaseProtocolTest<BangDanZhuGongBean> {
    private int index;

    public BangDanZhuGongProtocol(int index) {
        this.index = index;
    }

    @Override
    protected String getInterfacePath() {
        return "data/bangdan/";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        // The index is turned into text by concatenation, so 4 is sent as "4".
        maps.put("leagueid", "" + index);
        maps.put("type", "3");
        return maps;
    }
}
