/*
 * Sends one id to "common/collect/type/note/" through BaseProtocolTest, typed by CollectBean.
 * CollectNewsPrortocol is identical except that its path ends in "news/" instead of "note/".
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.CollectBean;

import java.util.HashMap;
import java.util.Map;

public class CollectInvitationProtocol extends BaseProtocolTest<CollectBean> {
    public CollectInvitationProtocol(String newsId) {
        this.newsId = newsId;
    }

    @Override
    protected String getInterfacePath() {
        return "common/collect/type/note/";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        // Although the field is named newsId, it is sent under the plain key "id".
        maps.put("id", newsId);
        return maps;
    }

    private String newsId;
}
