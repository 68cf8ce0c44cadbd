/*
 * Sends a username and password to "login/login" through BaseProtocolTestThree, typed by
 * LoginBean, with "type" fixed at "1".
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTestThree;
import com.dranorel.meilingge.bean.LoginBean;

import java.util.HashMap;
import java.util.Map;

public class LoginProtocol extends BaseProtocolTestThree<LoginBean> {

    @Override
    protected String getInterfacePath() {
        return "login/login";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        maps.put("username", username);
        maps.put("password", password);
        maps.put("type", "1");
        return maps;
    }

    /**
     * The userName argument is stored in username and sent under "username". Both values go out
     * exactly as passed, with no check for empty or null.
     */
    public LoginProtocol(String userName, String password) {
        this.username = userName;
        this.password = password;
    }

    private String username;
    private String password;
}
