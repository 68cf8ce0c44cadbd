/*
 * Builds the "register/getpasswordsms" request for the phone number given at construction, with
 * the reply typed as RegistSmsBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTestThree;
import com.dranorel.meilingge.bean.RegistSmsBean;

import java.util.HashMap;
import java.util.Map;


public class ReFindPasswordProtocol extends BaseProtocolTestThree<RegistSmsBean>{

    private String number;

    public ReFindPasswordProtocol(String number){
        this.number=number;

    }
    @Override
    protected String getInterfacePath() {
        return "register/getpasswordsms";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String,String> maps=new HashMap<>();
        // The number goes out under the key "telephone", the same key RegistSmsProtocol uses for
        // its own path.
        maps.put("telephone",number);
        return maps;
    }
}
