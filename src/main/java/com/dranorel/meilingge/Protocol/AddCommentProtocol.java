/*
 * Sends a comment's id, type and info to "common/addcomment" through BaseProtocolTestThree, typed
 * by AddCommontBean. The "imgid" key is added only when an image id is given.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTestThree;
import com.dranorel.meilingge.bean.AddCommontBean;

import java.util.HashMap;
import java.util.Map;

public class AddCommentProtocol extends BaseProtocolTestThree<AddCommontBean> {

    public AddCommentProtocol(String id, String type, String info, int imgid) {
        this.id = id;
        this.type = type;
        this.info = info;
        this.imgid = imgid;
    }

    @Override
    protected String getInterfacePath() {
        return "common/addcomment";
    }

    @Override
    protected Map<String, String> getParamters() {
        Map<String, String> maps = new HashMap<>();
        maps.put("id", id);
        maps.put("type", type);
        maps.put("info", info);
        // 0 means no image attached
        if (imgid != 0) {
            // Any nonzero value reaches this line, negative ones included. For example, imgid 42
            // is sent as "42", while 0 leaves the "imgid" key out of the map entirely.
            maps.put("imgid", "" + imgid);
        }
        return maps;
    }

    private String id;
    private String type;
    private String info;
    private int imgid;
}
