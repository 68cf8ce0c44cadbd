/*
 * Sends one text value to "user/edit_personal/" under the key "personal", with the reply typed as
 * ResultBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTestThree;
import com.dranorel.meilingge.bean.ResultBean;

import java.util.HashMap;
import java.util.Map;


public class RemindSigntureProtocol extends BaseProtocolTestThree<ResultBean> {

    private String info;

    public RemindSigntureProtocol(String info){
        this.info=info;

    }
    @Override
    protected String getInterfacePath() {
        // The trailing slash is part of the returned path, as it is for ReportProtocol,
        // ThirdLoginProtocol and YiJianProtocol.
        return "user/edit_personal/";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String,String> maps=new HashMap<>();
        maps.put("personal",info);
        return maps;
    }
}
