/*
 * Supplies the base class with the exchange-goods interface path and one "exchange" parameter
 * holding the constructor's index as a decimal string.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.ActivityShangChengBean;

import java.util.HashMap;
import java.util.Map;

public class ActivityShopsCenterProtocol extends BaseProtocolTest<ActivityShangChengBean> {
    private int index;

    public ActivityShopsCenterProtocol(int index) {
        this.index = index;
    }


    /**
     * Leaves index at 0, so the request sends exchange "0".
     */
    public ActivityShopsCenterProtocol() {

    }

    @Override
    protected String getInterfacePath() {
        return "activity/exchangegoods/";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String,String> map = new HashMap<>();
        map.put("exchange",index+"");
        return map;
    }
}
