/*
 * Request description for one page of the user's own posts, with the response typed as
 * MyInvititionBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.MyInvititionBean;

import java.util.HashMap;
import java.util.Map;

public class MyInvititionProtocol extends BaseProtocolTest<MyInvititionBean> {
    private Integer p;

    public MyInvititionProtocol(Integer p) {
        this.p = p;
    }

    @Override
    protected String getInterfacePath() {
        return "user/mynote";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        // "" + p gives "3" for page 3 and the text "null" for a null Integer.
        maps.put("p", "" + p);
        return maps;
    }
}
