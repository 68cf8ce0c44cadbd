/*
 * Points a BaseProtocolTest typed by HuoDongRuleBean at "activity/showactivityrule" and defines no
 * parameters here.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.HuoDongRuleBean;

public class HuoDongRuleProtocol extends BaseProtocolTest<HuoDongRuleBean> {
    @Override
    protected String getInterfacePath() {
        return "activity/showactivityrule";
    }
}
