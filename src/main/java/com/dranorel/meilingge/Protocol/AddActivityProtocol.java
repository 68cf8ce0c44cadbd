/*
 * Sends the ten text fields of a new activity to "activity/addactivity/" through
 * BaseProtocolTestThree, typed by ResultBean. The constructor stores each argument unchanged.
 * getParamters then copies every field into a fresh HashMap under a key equal to its field name,
 * except for imgs.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTestThree;
import com.dranorel.meilingge.bean.ResultBean;

import java.util.HashMap;
import java.util.Map;

public class AddActivityProtocol extends BaseProtocolTestThree<ResultBean> {
    public AddActivityProtocol(String title, String address, String starttime, String endtime, String enroll_endtime, String rule, String info, String renshu, String money, String imgs) {
        this.title = title;
        this.address = address;
        this.starttime = starttime;
        this.endtime = endtime;
        this.enroll_endtime = enroll_endtime;
        this.rule = rule;
        this.info = info;
        this.renshu = renshu;
        this.money = money;
        this.imgs = imgs;
    }

    @Override
    protected String getInterfacePath() {
        return "activity/addactivity/";
    }

    @Override
    protected Map<String, String> getParamters() {
        // A new map is built on every call, and the fields are private with no setters, so each
        // call sends the values given at construction. Nothing is checked, and a null argument
        // becomes a null map value because HashMap allows nulls.
        Map<String, String> maps = new HashMap<>();
        maps.put("title", title);
        maps.put("address", address);
        maps.put("starttime", starttime);
        maps.put("endtime", endtime);
        maps.put("enroll_endtime", enroll_endtime);
        maps.put("rule", rule);
        maps.put("info", info);
        maps.put("renshu", renshu);
        maps.put("money", money);
        // The imgs field is sent under the key "img", not "imgs".
        maps.put("img", imgs);
        return maps;
    }

    private String title;
    private String address;
    private String starttime;
    private String endtime;
    private String enroll_endtime;
    private String rule;
    private String info;
    private String renshu;
    private String money;
    private String imgs;
}
