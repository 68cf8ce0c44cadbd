/*
 * Points a BaseProtocolTest typed by DuiHuanRuleBean at "activity/showrule/" and defines no
 * parameters here.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.DuiHuanRuleBean;

public class DuiHuanRuleProtocol extends BaseProtocolTest<DuiHuanRuleBean> {
    @Override
    protected String getInterfacePath() {
        return "activity/showrule/";
    }
}
