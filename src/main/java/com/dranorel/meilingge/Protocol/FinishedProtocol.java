/*
 * Builds a BaseProtocolTest request for "activity/activitying/", typed by ActivityBean, that sends
 * the constructor's index as "p" and fixes "isend" at "1". ActivityProtocol sends the same request
 * with "isend" set to "0".
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.ActivityBean;

import java.util.HashMap;
import java.util.Map;

public class FinishedProtocol extends BaseProtocolTest<ActivityBean> {

    private int index;

    public FinishedProtocol(int index) {
        this.index = index;
    }

    @Override
    protected String getInterfacePath() {
        return "activity/activitying/";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        maps.put("isend", "1");
        // The index is turned into text by concatenation, so 3 is sent as "3".
        maps.put("p", "" + index);
        return maps;
    }
}
