/*
 * Points a BaseProtocolTest typed by JingCaiBean at "quiz/index/" and defines no parameters here.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.JingCaiBean;

public class JingCaiProtocol extends BaseProtocolTest<JingCaiBean> {
    @Override
    protected String getInterfacePath() {
        return "quiz/index/";
    }
}
