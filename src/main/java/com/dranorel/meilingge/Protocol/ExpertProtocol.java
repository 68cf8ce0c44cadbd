/*
 * Requests "news/newslist/" through BaseProtocolTest, typed by ExpertBody. It sends the expert id,
 * the page number as "p", and "class" fixed at "7".
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.ExpertBody;

import java.util.HashMap;
import java.util.Map;

public class ExpertProtocol extends BaseProtocolTest<ExpertBody> {
    public ExpertProtocol(String expertId, int page) {
        this.expertId = expertId;
        this.page = page;
    }

    /**
     * Both fields are public and are read only when getParamters runs. Changing page before a
     * later call therefore changes the "p" that is sent; for example, page 3 goes out as "3".
     */
    public String expertId;
    public int page;


    @Override
    protected String getInterfacePath() {
        return "news/newslist/";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> map = new HashMap<>();
        map.put("class", "7");
        map.put("expertid", expertId);
        map.put("p", "" + page);
        return map;
    }
}
