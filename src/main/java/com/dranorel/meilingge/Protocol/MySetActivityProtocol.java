/*
 * Request description for one page of the user's own activities, with the response typed as
 * MySetActivityBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.MySetActivityBean;

import java.util.HashMap;
import java.util.Map;

public class MySetActivityProtocol extends BaseProtocolTest<MySetActivityBean> {
    private String p;

    public MySetActivityProtocol(String p) {
        this.p = p;
    }

    @Override
    protected String getInterfacePath() {
        return "user/myactivity";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        // Unlike the joined-activities request, the page arrives as text and is sent unchanged.
        maps.put("p", p);
        return maps;
    }
}
