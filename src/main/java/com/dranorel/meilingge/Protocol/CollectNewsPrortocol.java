/*
 * Sends one id to "common/collect/type/news/" through BaseProtocolTest, typed by CollectBean.
 * CollectInvitationProtocol builds the same request but with a path ending in "note/".
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.CollectBean;

import java.util.HashMap;
import java.util.Map;

public class CollectNewsPrortocol extends BaseProtocolTest<CollectBean> {
    public CollectNewsPrortocol(String newsId) {
        this.newsId = newsId;
    }

    @Override
    protected String getInterfacePath() {
        return "common/collect/type/news/";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        // The newsId value is sent under the key "id", as given, with no check for null or empty.
        maps.put("id", newsId);
        return maps;
    }

    private String newsId;
}
