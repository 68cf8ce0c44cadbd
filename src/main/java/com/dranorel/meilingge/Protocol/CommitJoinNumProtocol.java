/*
 * Submits six strings for an activity to "activity/enroll" through BaseProtocolTestThree, typed by
 * AddCommontBean. The constructor stores each argument unchanged. getParamters copies each one
 * into a new HashMap under a key identical to its field name, so every request carries exactly six
 * entries.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTestThree;
import com.dranorel.meilingge.bean.AddCommontBean;

import java.util.HashMap;
import java.util.Map;

public class CommitJoinNumProtocol extends BaseProtocolTestThree<AddCommontBean> {

    public CommitJoinNumProtocol(String activityid, String name, String tel, String num, String orderno, String remark) {

        this.activityid = activityid;
        this.name = name;
        this.tel = tel;
        this.num = num;
        this.orderno = orderno;
        this.remark = remark;
    }

    @Override
    protected String getInterfacePath() {
        return "activity/enroll";
    }

    @Override
    protected Map<String, String> getParamters() {
        // No value is checked, so empty strings are sent as they are. A null argument is stored as
        // a null value, which HashMap accepts.
        Map<String, String> map = new HashMap<>();
        map.put("activityid", activityid);
        map.put("name", name);
        map.put("tel", tel);
        map.put("num", num);
        map.put("orderno", orderno);
        map.put("remark", remark);
        return map;
    }

    private String activityid;
    private String name;
    private String tel;
    private String num;
    private String orderno;
    private String remark;
}
