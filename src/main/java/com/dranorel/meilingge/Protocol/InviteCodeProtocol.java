/*
 * Sends one code string to "user/addinvite" through BaseProtocolTestThree, typed by
 * InviteCodeBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTestThree;
import com.dranorel.meilingge.bean.InviteCodeBean;

import java.util.HashMap;
import java.util.Map;

public class InviteCodeProtocol extends BaseProtocolTestThree<InviteCodeBean> {

    public InviteCodeProtocol(String code) {
        this.code = code;
    }

    private String code;

    @Override
    protected String getInterfacePath() {
        return "user/addinvite";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        // The code is sent exactly as given, with no trimming and no check for empty or null.
        maps.put("code", code);
        return maps;
    }

}
