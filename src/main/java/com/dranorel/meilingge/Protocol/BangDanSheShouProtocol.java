/*
 * Requests "data/bangdan/" through BaseProtocolTest, typed by SheShouBean, with the constructor's
 * index as "leagueid" and "type" fixed at "2". JiFenProtocol and BangDanZhuGongProtocol use the
 * same path with "type" set to "1" and "3".
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.SheShouBean;

import java.util.HashMap;
import java.util.Map;

public class BangDanSheShouProtocol extends BaseProtocolTest<SheShouBean> {

    private int index;

    public BangDanSheShouProtocol(int index) {
        this.index = index;
    }

    @Override
    protected String getInterfacePath() {
        return "data/bangdan/";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        // The index is turned into text by concatenation, so 5 is sent as "5".
        maps.put("leagueid", "" + index);
        maps.put("type", "2");
        return maps;
    }
}
