/*
 * Describes one request to "user/addshopaddr". The constructor stores six address fields, and
 * getParamters hands them to BaseProtocolTestThree as a string map, with the reply typed as
 * AddCommontBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTestThree;
import com.dranorel.meilingge.bean.AddCommontBean;

import java.util.HashMap;
import java.util.Map;


public class ProfileAddaddressProtocol extends BaseProtocolTestThree<AddCommontBean> {
    private String name;
    private String tel;
    private String area;
    private String addr;
    private String zipcode;
    private String addrid;

    /**
     * The arguments come in the order addrid, name, tel, area, addr, zipcode. They are all
     * Strings, so a swapped pair still compiles and ends up under the wrong key.
     */
    public ProfileAddaddressProtocol(String addrid,String name,String tel,String area,String addr,String zipcode) {
        this.addrid=addrid;
        this.name=name;
        this.tel=tel;
        this.area=area;
        this.addr=addr;
        this.zipcode=zipcode;

    }

    @Override
    protected String getInterfacePath() {
        return "user/addshopaddr";
    }

    @Override
    protected Map<String, String> getParamters() {
        // A new HashMap is built on each call. HashMap accepts null values, so a field left null
        // still appears as a key mapped to null.
        Map<String,String> map=new HashMap<>();

        map.put("addrid",addrid);
        map.put("name",name);
        map.put("tel",tel);
        map.put("area",area);
        map.put("addr",addr);
        map.put("zipcode",zipcode);
        return map;
    }
}
