/*
 * Sends one uid to "user/myhomepage" through BaseProtocolTest, typed by PersonalHomePagerBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.PersonalHomePagerBean;

import java.util.HashMap;
import java.util.Map;

public class PersonalHomePagerProtocl extends BaseProtocolTest<PersonalHomePagerBean> {
    public PersonalHomePagerProtocl(String uid) {
        this.uid = uid;
    }

    @Override
    protected String getInterfacePath() {
        return "user/myhomepage";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        // The uid is put in as given, with no check, so a null uid becomes a null map value.
        maps.put("uid", uid);
        return maps;
    }

    private String uid;
}
