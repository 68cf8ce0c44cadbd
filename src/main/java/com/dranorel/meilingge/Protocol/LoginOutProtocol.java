/*
 * Points a BaseProtocolTestThree typed by LoginOutBean at "login/logout" and defines no parameters
 * here.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTestThree;
import com.dranorel.meilingge.bean.LoginOutBean;

public class LoginOutProtocol extends BaseProtocolTestThree<LoginOutBean> {
    @Override
    protected String getInterfacePath() {
        return "login/logout";
    }
}
