/*
 * Points a BaseProtocolTest typed by JingCaiRuleBean at "quiz/showrule" and defines no parameters
 * here.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.JingCaiRuleBean;

public class JingCaiRuleProtocol extends BaseProtocolTest<JingCaiRuleBean> {
    @Override
    protected String getInterfacePath() {
        return "quiz/showrule";
    }
}
