/*
 * Request description that deletes one of the user's comments, identified by commentid, with the
 * response typed as AddCommontBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.AddCommontBean;

import java.util.HashMap;
import java.util.Map;

public class MyCommentDelete extends BaseProtocolTest<AddCommontBean> {
    private String commentid;

    public MyCommentDelete(String commentid) {
        this.commentid = commentid;
    }

    @Override
    protected String getInterfacePath() {
        return "user/delmycomment";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        // The key and the field share the name "commentid"; the value is passed through unchanged.
        maps.put("commentid", commentid);
        return maps;
    }
}
