/*
 * Request description for one page of the activities the user joined, with the response typed as
 * MySetActivityBean like the user's own activities request.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.MySetActivityBean;

import java.util.HashMap;
import java.util.Map;

public class MyJoinActivityProtocol extends BaseProtocolTest<MySetActivityBean> {
    private Integer p;

    public MyJoinActivityProtocol(Integer p) {
        this.p = p;
    }

    @Override
    protected String getInterfacePath() {
        return "user/myjoinactivity";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        // Page 1 is sent as "1"; a null Integer becomes the text "null".
        maps.put("p", "" + p);
        return maps;
    }
}
