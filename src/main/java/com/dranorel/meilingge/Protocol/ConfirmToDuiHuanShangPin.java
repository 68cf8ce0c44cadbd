/*
 * Sends goodsid, need_score and shopaddrid to "activity/querenExchange/" through
 * BaseProtocolTestThree, typed by DuiHuanShangPinBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTestThree;
import com.dranorel.meilingge.bean.DuiHuanShangPinBean;

import java.util.HashMap;
import java.util.Map;

public class ConfirmToDuiHuanShangPin extends BaseProtocolTestThree<DuiHuanShangPinBean> {

    public ConfirmToDuiHuanShangPin(String goodsid, String need_score, String shopaddrid) {
        this.goodsid = goodsid;
        this.need_score = need_score;
        this.shopaddrid = shopaddrid;
    }

    /**
     * These fields are public, so callers can change them after construction. getParamters reads
     * them at call time, so the request always carries their latest values.
     */
    public String goodsid;
    public String need_score;
    public String shopaddrid;

    @Override
    protected String getInterfacePath() {
        return "activity/querenExchange/";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        maps.put("goodsid", goodsid);
        maps.put("need_score", need_score);
        maps.put("shopaddrid", shopaddrid);
        return maps;
    }
}
