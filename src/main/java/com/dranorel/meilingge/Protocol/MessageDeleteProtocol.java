/*
 * Request description that deletes one of the user's messages by its id, with the response typed
 * as AddcommentBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.AddcommentBean;

import java.util.HashMap;
import java.util.Map;

public class MessageDeleteProtocol extends BaseProtocolTest<AddcommentBean> {
    private String id;

    public MessageDeleteProtocol(String id) {
        this.id = id;
    }

    @Override
    protected String getInterfacePath() {
        return "user/delmymessage";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        // The id is already a string and goes out unchanged under the key "id".
        maps.put("id", id);
        return maps;
    }
}
