/*
 * Request description for the base protocol class: the password-change path with the old password,
 * the new one and its repetition, with the response typed as AddCommontBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTestThree;
import com.dranorel.meilingge.bean.AddCommontBean;

import java.util.HashMap;
import java.util.Map;

public class ChangePassWordProtocol extends BaseProtocolTestThree<AddCommontBean> {
    private String oldpassword;
    private String password;
    private String repassword;

    public ChangePassWordProtocol(String oldpassword, String password, String repassword) {
        this.oldpassword = oldpassword;
        this.password = password;
        this.repassword = repassword;
    }

    @Override
    protected String getInterfacePath() {
        return "user/edit_password";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        maps.put("oldpassword", oldpassword);
        maps.put("password", password);
        // Both new entries are sent exactly as given; nothing in this class checks that they
        // match.
        maps.put("repassword", repassword);
        return maps;
    }
}
