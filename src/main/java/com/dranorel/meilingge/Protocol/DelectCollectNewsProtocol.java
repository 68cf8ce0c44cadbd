/*
 * Sends a type and an id to "user/delmycollect/" through BaseProtocolTest, typed by CollectBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.CollectBean;

import java.util.HashMap;
import java.util.Map;

public class DelectCollectNewsProtocol extends BaseProtocolTest<CollectBean> {
    public DelectCollectNewsProtocol(String type, String newsid) {
        this.type = type;
        this.newsid = newsid;
    }

    @Override
    protected String getInterfacePath() {
        return "user/delmycollect/";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        maps.put("type", type);
        // The newsid field is sent under the key "id", the same key the collect protocols use for
        // the item they send.
        maps.put("id", newsid);
        return maps;
    }

    private String type;
    private String newsid;
}
