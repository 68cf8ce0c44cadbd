/*
 * Sends a title, info and img string to "note/addnote/" through BaseProtocolTestThree, typed by
 * AddcommentBean.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolTestThree;
import com.dranorel.meilingge.bean.AddcommentBean;

import java.util.HashMap;
import java.util.Map;

public class FaBiaoTieZiProtocol extends BaseProtocolTestThree<AddcommentBean> {

    public FaBiaoTieZiProtocol(String title, String info, String img) {
        this.title = title;
        this.info = info;
        this.img = img;
    }

    @Override
    protected String getInterfacePath() {
        return "note/addnote/";
    }

    @Override
    protected Map<String, String> getParamters() {
        // All three values pass through unchanged. Here img is a single string rather than a File,
        // and a null argument becomes a null map value.
        Map<String, String> maps = new HashMap<>();
        maps.put("title", title);
        maps.put("info", info);
        maps.put("img", img);
        return maps;
    }

    private String title;
    private String info;
    private String img;
}
