/*
 * Builds a "comment/report/" request from a comment id and a report type, with the reply typed as
 * ReportBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTest;
import com.dranorel.meilingge.bean.ReportBean;

import java.util.HashMap;
import java.util.Map;


/**
 * Extends BaseProtocolTest rather than BaseProtocolTestThree, yet still overrides getParamters to
 * supply both values.
 */
public class ReportProtocol extends BaseProtocolTest<ReportBean> {
    private String commentid;
    private String report_type;

    public ReportProtocol(String commentid,String report_type){
        this.commentid=commentid;
        this.report_type=report_type;

    }

    @Override
    protected String getInterfacePath() {
        return "comment/report/";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String,String> maps=new HashMap<>();
        maps.put("commentid",commentid);
        maps.put("report_type",report_type);
        return maps;
    }
}
