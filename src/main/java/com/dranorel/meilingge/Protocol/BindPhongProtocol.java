/*
 * Request description for the base protocol class: the phone-binding interface path and a single
 * "telephone" parameter, with the response typed as AddCommontBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTestThree;
import com.dranorel.meilingge.bean.AddCommontBean;

import java.util.HashMap;
import java.util.Map;

public class BindPhongProtocol extends BaseProtocolTestThree<AddCommontBean> {
    private String telephone;

    /**
     * The number is stored as given; no format check happens here.
     */
    public BindPhongProtocol(String telephone) {
        this.telephone = telephone;
    }

    @Override
    protected String getInterfacePath() {
        return "user/bindphone";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        maps.put("telephone", telephone);
        return maps;
    }
}
