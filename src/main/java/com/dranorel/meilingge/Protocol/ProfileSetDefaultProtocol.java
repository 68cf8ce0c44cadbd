/*
 * Request description that marks one shipping address as the default, identified by addrid, with
 * the response typed as AddCommontBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.AddCommontBean;

import java.util.HashMap;
import java.util.Map;

public class ProfileSetDefaultProtocol extends BaseProtocolTest<AddCommontBean> {
    private String addrid;

    public ProfileSetDefaultProtocol(String addrid) {
        this.addrid = addrid;
    }

    @Override
    protected String getInterfacePath() {
        return "user/setshopaddr";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        // The address id is passed through unchanged under the key "addrid".
        maps.put("addrid", addrid);
        return maps;
    }
}
