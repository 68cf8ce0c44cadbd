/*
 * Request description that deletes one of the user's shipping addresses, identified by addrid,
 * with the response typed as AddcommentBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.AddcommentBean;

import java.util.HashMap;
import java.util.Map;

public class ProfileDeleteAddressProtocol extends BaseProtocolTest<AddcommentBean> {
    private String addrid;

    public ProfileDeleteAddressProtocol(String addrid) {
        this.addrid = addrid;
    }

    @Override
    protected String getInterfacePath() {
        return "user/delshopaddr";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        // The address id is passed through as given, under the same key the set-default request
        // uses.
        maps.put("addrid", addrid);
        return maps;
    }
}
