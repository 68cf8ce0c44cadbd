/*
 * Builds a BaseProtocolTest request for "activity/activitying/", typed by ActivityBean, that sends
 * the constructor's index as "p" and fixes "isend" at "0". FinishedProtocol uses the same path
 * with "isend" set to "1".
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.ActivityBean;

import java.util.HashMap;
import java.util.Map;

public class ActivityProtocol extends BaseProtocolTest<ActivityBean> {

    private int index;

    public ActivityProtocol(int index) {
        this.index = index;
    }

    @Override
    protected String getInterfacePath() {
        return "activity/activitying/";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        maps.put("isend", "0");
        // The int becomes text through string concatenation, so an index of 2 is sent as "2".
        maps.put("p", "" + index);
        return maps;
    }

}
