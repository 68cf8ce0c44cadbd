/*
 * Request description for the user's comments; only the interface path is set, with no parameters
 * of its own.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.MyCommentBean;

public class MyCommentProcotol extends BaseProtocolTest<MyCommentBean> {
    @Override
    protected String getInterfacePath() {
        return "user/mycomment";
    }
}
