/*
 * Carries the phone number, the received code and the new password twice to "register/forgetpwd",
 * with the reply typed as RemindPwdBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTestThree;
import com.dranorel.meilingge.bean.RemindPwdBean;

import java.util.HashMap;
import java.util.Map;


public class RemindPasswordProtocol extends BaseProtocolTestThree<RemindPwdBean> {

    private String telephone;
    private String code;
    private String password;
    private String repassword;

    /**
     * The arguments come in the order telephone, code, password, repassword. They are all Strings,
     * so swapped arguments still compile and go out under the wrong keys.
     */
    public RemindPasswordProtocol(String telephone,String code,String password,String repassword){
        this.telephone=telephone;
        this.code=code;
        this.password=password;
        this.repassword=repassword;
    }
    @Override
    protected String getInterfacePath() {
        return "register/forgetpwd";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String,String> mapss=new HashMap<>();
        mapss.put("telephone",telephone);
        mapss.put("code",code);
        mapss.put("password",password);
        mapss.put("repassword",repassword);

        return mapss;
    }
}
