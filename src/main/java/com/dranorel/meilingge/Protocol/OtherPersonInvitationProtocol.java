/*
 * Sends one uid to "comment/shownote/" through BaseProtocolTest, typed by OtherInvitationBean.
 * OtherPersonProtocol sends the same path and parameter but is typed by OtherPersonBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.OtherInvitationBean;

import java.util.HashMap;
import java.util.Map;

public class OtherPersonInvitationProtocol extends BaseProtocolTest<OtherInvitationBean> {
    public OtherPersonInvitationProtocol(String uid) {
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
