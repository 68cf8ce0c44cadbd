/*
 * Request description for one page of the user's messages, with its own parsing because the bean
 * models only the response body.
 */
package com.dranorel.meilingge.Protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.MessAgeCenterBean;

import java.util.HashMap;
import java.util.Map;

public class MessAgeCenterProtocol extends BaseProtocolTest<MessAgeCenterBean> {
    private String p;

    public MessAgeCenterProtocol(String p) {
        this.p = p;
    }

    @Override
    protected String getInterfacePath() {
        return "user/mymessage";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        // The page is already text and is sent unchanged.
        maps.put("p", p);
        return maps;
    }

    /**
     * MessAgeCenterBean只是服务器返回的 body 部分（没有 code/result），所以先取出 body 再解析。
     */
    @Override
    protected MessAgeCenterBean parseJson(String json) {
        JsonObject object = new Gson().fromJson(json, JsonObject.class);
        // Given {"code":1,"body":{...}}, only the inner body object is mapped; a response without
        // "body" gives null, and one that is not a JSON object throws.
        return new Gson().fromJson(object.get("body"), MessAgeCenterBean.class);
    }
}
