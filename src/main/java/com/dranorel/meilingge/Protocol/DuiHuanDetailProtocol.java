/*
 * Request description for the details of one exchange record, identified by a numeric id, with the
 * response typed as DuiHuanDetailBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.DuiHuanDetailBean;

import java.util.HashMap;
import java.util.Map;

public class DuiHuanDetailProtocol extends BaseProtocolTest<DuiHuanDetailBean> {
    private int id;

    public DuiHuanDetailProtocol(int id) {
        this.id = id;
    }

    @Override
    protected String getInterfacePath() {
        return "user/myexchangeinfo";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        // The int id is sent as its decimal text, so 42 becomes "42".
        maps.put("id", "" + id);
        return maps;
    }
}
