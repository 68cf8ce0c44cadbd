/*
 * Requests "data/bangdan/" through BaseProtocolTest, typed by BangDan_XiJia_JiFenBean, with the
 * constructor's index as "leagueid" and "type" fixed at "1". BangDanSheShouProtocol and
 * BangDanZhuGongProtocol use "2" and "3".
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.BangDan_XiJia_JiFenBean;

import java.util.HashMap;
import java.util.Map;

public class JiFenProtocol extends BaseProtocolTest<BangDan_XiJia_JiFenBean> {
    public JiFenProtocol(int index) {
        this.index = index;
    }

    private int index;

    @Override
    protected String getInterfacePath() {
        return "data/bangdan/";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        // The index is turned into text by concatenation, so 3 is sent as "3".
        maps.put("leagueid", "" + index);
        maps.put("type", "1");
        return maps;
    }
}
