/*
 * Uploads one File to "common/uploadImg/" through BaseProtocolPostImage, typed by ImagePostBean.
 * It differs from ImagePostProtocol only in this shorter path.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolPostImage;
import com.dranorel.meilingge.bean.ImagePostBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ImagePostProtocolFortyPX extends BaseProtocolPostImage<ImagePostBean> {
    @Override
    protected String getInterfacePath() {
        return "common/uploadImg/";
    }

    private File file;

    public ImagePostProtocolFortyPX(File file) {
        this.file = file;
    }

    @Override
    protected Map<String, File> getParamters() {
        Map<String, File> maps = new HashMap<>();
        // The map holds exactly one entry: the file under the key "fieldNameHere".
        maps.put("fieldNameHere", file);
        return maps;
    }
}
