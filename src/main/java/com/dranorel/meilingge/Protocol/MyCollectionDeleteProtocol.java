/*
 * Request description that removes one collected item of the given type, with the response typed
 * as AddcommentBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.AddcommentBean;

import java.util.HashMap;
import java.util.Map;

public class MyCollectionDeleteProtocol extends BaseProtocolTest<AddcommentBean> {
    private String type;
    private String pid;

    public MyCollectionDeleteProtocol(String type, String pid) {
        this.type = type;
        this.pid = pid;
    }

    @Override
    protected String getInterfacePath() {
        return "user/delmycollect";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        maps.put("type", type);
        // The item id held in pid is sent under the key "id", the name this interface expects.
        maps.put("id", pid);
        return maps;
    }
}
