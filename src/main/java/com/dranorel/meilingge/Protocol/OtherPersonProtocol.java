/*
 * Sends one uid to "comment/shownote/" through BaseProtocolTest, typed by OtherPersonBean.
 * OtherPersonInvitationProtocol sends the same request but is typed by OtherInvitationBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.OtherPersonBean;

import java.util.HashMap;
import java.util.Map;

public class OtherPersonProtocol extends BaseProtocolTest<OtherPersonBean> {
    public OtherPersonProtocol(String uid) {
        this.uid = uid;
    }

    @Override
    protected String getInterfacePath() {
        return "comment/shownote/";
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
