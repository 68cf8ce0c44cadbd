/*
 * Request description that changes the user's birthday, with the response typed as AddCommontBean
 * and sent through the same base class as the phone binding.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTestThree;
import com.dranorel.meilingge.bean.AddCommontBean;

import java.util.HashMap;
import java.util.Map;

public class UpDataBirthProtocol extends BaseProtocolTestThree<AddCommontBean> {
    private String birthday;

    public UpDataBirthProtocol(String birthday) {
        this.birthday = birthday;
    }

    @Override
    protected String getInterfacePath() {
        return "user/edit_birthday";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        // The birthday text is sent as given; no date format is checked here.
        maps.put("birthday", birthday);
        return maps;
    }
}
