/*
 * Points a BaseProtocolTest typed by MyGussingBean at "user/myquiz" and defines no parameters
 * here.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.MyGussingBean;

public class MuGussingProtocol extends BaseProtocolTest<MyGussingBean> {
    @Override
    protected String getInterfacePath() {
        return "user/myquiz";
    }
}
