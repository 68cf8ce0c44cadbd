/*
 * Sends one uid to "comment/showcomment_reply/" through BaseProtocolTest, typed by OtherReplyBean.
 * It differs from OtherPersonProtocol only in the path and the bean type.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.OtherReplyBean;

import java.util.HashMap;
import java.util.Map;

public class OtherPersonReplyProtocol extends BaseProtocolTest<OtherReplyBean> {

    public OtherPersonReplyProtocol(String uid) {
        this.uid = uid;
    }

    @Override
    protected String getInterfacePath() {
        return "comment/showcomment_reply/";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        // The uid is put in as given, so a null uid becomes a null map value.
        maps.put("uid", uid);
        return maps;
    }

    private String uid;
}
