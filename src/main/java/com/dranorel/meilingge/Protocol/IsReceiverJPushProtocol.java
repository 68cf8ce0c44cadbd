/*
 * Request description that sends the user's push-receiving setting as the integer "isreceive",
 * with the response typed as AddCommontBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.AddCommontBean;

import java.util.HashMap;
import java.util.Map;

public class IsReceiverJPushProtocol extends BaseProtocolTest<AddCommontBean> {
    private int isreceive;

    public IsReceiverJPushProtocol(int isreceive) {
        this.isreceive = isreceive;
    }

    @Override
    protected String getInterfacePath() {
        return "user/isreceive";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        // The int becomes its decimal text, so 1 is sent as "1" and 0 as "0".
        maps.put("isreceive", "" + isreceive);
        return maps;
    }
}
