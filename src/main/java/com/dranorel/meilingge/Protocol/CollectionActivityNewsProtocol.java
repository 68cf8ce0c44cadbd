/*
 * Request description for one page of the user's collected items of a given type, with the
 * response typed as CollectBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.CollectBean;

import java.util.HashMap;
import java.util.Map;

public class CollectionActivityNewsProtocol extends BaseProtocolTest<CollectBean> {
    private Integer p;
    private String type;

    public CollectionActivityNewsProtocol(Integer p, String type) {
        this.p = p;
        this.type = type;
    }

    @Override
    protected String getInterfacePath() {
        return "user/mycollect";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        maps.put("type", type);
        // Concatenating with "" turns page 2 into "2", and a null Integer into the text "null".
        maps.put("p", "" + p);
        return maps;
    }
}
