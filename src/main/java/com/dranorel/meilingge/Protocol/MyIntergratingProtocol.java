/*
 * Points a BaseProtocolTest typed by MyIntegratingBean at the path "/user/showscore/" and defines
 * no parameters here.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.MyIntegratingBean;

public class MyIntergratingProtocol extends BaseProtocolTest<MyIntegratingBean> {
    @Override
    protected String getInterfacePath() {
        return "/user/showscore/";
    }
}
