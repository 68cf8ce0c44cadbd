/*
 * Sends an activity id, plus the constructor's int as "p", to "activity/showenroll" through
 * BaseProtocolTest, typed by HuoDongMingDanBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.HuoDongMingDanBean;

import java.util.HashMap;
import java.util.Map;

public class HuoDongMingDanProtocol extends BaseProtocolTest<HuoDongMingDanBean> {
    public HuoDongMingDanProtocol(int p) {
        this.p = p;
    }

    /**
     * The activityid is set only here, not in the constructor. Call this before the parameters are
     * built, or "activityid" is put into the map as null.
     */
    public void setActivityid(String activityid) {
        this.activityid = activityid;
    }

    private String activityid;
    private int p;

    @Override
    protected String getInterfacePath() {
        return "activity/showenroll";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> map = new HashMap<>();
        map.put("activityid", activityid);
        // The int is turned into text by concatenation, so 2 is sent as "2".
        map.put("p", "" + p);
        return map;
    }
}
