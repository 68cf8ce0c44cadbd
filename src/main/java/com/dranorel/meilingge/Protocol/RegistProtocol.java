/*
 * Holds four registration fields and turns them into the parameter map for "register/register",
 * with the reply typed as RegistBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTestThree;
import com.dranorel.meilingge.bean.RegistBean;

import java.util.HashMap;
import java.util.Map;


public class RegistProtocol extends BaseProtocolTestThree<RegistBean>{
    private String telephone;
    private String username;
    private String password;
    private String repassword;

    public RegistProtocol(String telephone,String username,String password,String repassword){
        this.telephone=telephone;
        this.username=username;
        this.password=password;
        this.repassword=repassword;
    }
    @Override
    protected String getInterfacePath() {
        return "register/register";
    }

    @Override
    protected Map<String, String> getParamters() {
        // password and repassword are both sent as given; this class never compares them.
        Map<String,String> mapss=new HashMap<>();
        mapss.put("telephone",telephone);
        mapss.put("username",username);
        mapss.put("password",password);
        mapss.put("repassword",repassword);
        // type is fixed at "1" for every registration, whatever the caller passes.
        mapss.put("type","1");

        return mapss;
    }
}
