/*
 * Request description for the user's exchange list; it sets only the interface path and adds no
 * parameters of its own.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.DuiHuanJiLuBean;

public class DuiHuanJiLuProtocol extends BaseProtocolTest<DuiHuanJiLuBean> {
    @Override
    protected String getInterfacePath() {
        return "user/myexchange";
    }
}
