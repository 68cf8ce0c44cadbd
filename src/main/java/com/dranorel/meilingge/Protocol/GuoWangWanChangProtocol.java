/*
 * Requests "data/bangdan/" through BaseProtocolTest, typed by GuoWangJiFenBean, with both
 * parameters fixed: "leagueid" is "3" and "type" is "1". These are the same path and parameters
 * that JiFenProtocol builds when given index 3.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.GuoWangJiFenBean;

import java.util.HashMap;
import java.util.Map;

public class GuoWangWanChangProtocol extends BaseProtocolTest<GuoWangJiFenBean> {
    @Override
    protected String getInterfacePath() {
        return "data/bangdan/";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        maps.put("leagueid", "3");
        maps.put("type", "1");
        return maps;
    }
}
