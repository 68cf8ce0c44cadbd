/*
 * Sends a single text value to "user/addviews/" under the key "info", with the reply typed as
 * YiJianSubMitBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTestThree;
import com.dranorel.meilingge.bean.YiJianSubMitBean;

import java.util.HashMap;
import java.util.Map;


public class YiJianProtocol extends BaseProtocolTestThree<YiJianSubMitBean> {

    private String info;

    public YiJianProtocol(String info){
        this.info=info;

    }
    @Override
    protected String getInterfacePath() {
        return "user/addviews/";
    }

    @Override
    protected Map<String, String> getParamters() {
        // A null info still yields a one-entry map, since HashMap accepts null values.
        Map<String,String> maps=new HashMap<>();
        maps.put("info",info);
        return maps;
    }
}
