/*
 * Supplies the path "user/aboutus/" to a BaseProtocolTest typed by AboutUsBean and defines no
 * request parameters here.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.AboutUsBean;

public class AboutUsProtocol extends BaseProtocolTest<AboutUsBean> {
    @Override
    protected String getInterfacePath() {
        return "user/aboutus/";
    }
}
