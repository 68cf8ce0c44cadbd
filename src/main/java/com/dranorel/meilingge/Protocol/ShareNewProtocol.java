/*
 * Request description for the share interface, with the type "note" fixed in the path and the post
 * id as the only parameter.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.AddCommontBean;

import java.util.HashMap;
import java.util.Map;

public class ShareNewProtocol extends BaseProtocolTest<AddCommontBean> {
    private String id;

    public ShareNewProtocol(String id) {
        this.id = id;
    }

    @Override
    protected String getInterfacePath() {
        return "common/share/type/note";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        // The id string is sent unchanged under the key "id".
        maps.put("id", id);
        return maps;
    }
}
