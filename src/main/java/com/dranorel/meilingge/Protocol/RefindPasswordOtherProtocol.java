/*
 * Names the "register/showtel" interface for a RefindOtherBean reply; it extends BaseProtocolTest
 * and overrides only the path, adding no parameters of its own.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.RefindOtherBean;


public class RefindPasswordOtherProtocol extends BaseProtocolTest<RefindOtherBean>{
    @Override
    protected String getInterfacePath() {
        return "register/showtel";
    }
}
