/*
 * Packs a third-party login result (openid, isqq, nicename, header_pic, sex) into the parameter
 * map for "login/thirdlogin/", with the reply typed as ThirdLoginBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTestThree;
import com.dranorel.meilingge.bean.ThirdLoginBean;

import java.util.HashMap;
import java.util.Map;


public class ThirdLoginProtocol extends BaseProtocolTestThree<ThirdLoginBean> {
    private String openid;
    private String isqq;
    private String nicename;
    private String header_pic;
    private String sex;

    public ThirdLoginProtocol(String openid,String isqq,String nicename,String header_pic,String sex){
        this.openid=openid;
        this.isqq=isqq;
        this.nicename=nicename;
        this.header_pic=header_pic;
        this.sex=sex;
    }
    @Override
    protected String getInterfacePath() {
        return "login/thirdlogin/";
    }

    @Override
    protected Map<String, String> getParamters() {
        // All five values go out as plain strings under keys equal to their field names, so isqq
        // and sex arrive in whatever string form the caller chose.
        Map<String,String> maps=new HashMap<>();
        maps.put("openid",openid);
        maps.put("isqq",isqq);
        maps.put("nicename",nicename);
        maps.put("header_pic",header_pic);
        maps.put("sex",sex);
        // type is always "1", the same value RegistProtocol sends.
        maps.put("type","1");
        return maps;
    }
}
