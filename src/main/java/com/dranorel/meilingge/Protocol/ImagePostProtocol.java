/*
 * Uploads one File to "common/uploadImg/width/" through BaseProtocolPostImage, typed by
 * ImagePostBean. The file is handed over in a map of File values rather than strings.
 */
package com.dranorel.meilingge.Protocol;

import com.dranorel.meilingge.base.BaseProtocolPostImage;
import com.dranorel.meilingge.bean.ImagePostBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ImagePostProtocol extends BaseProtocolPostImage<ImagePostBean> {
    @Override
    protected String getInterfacePath() {
        return "common/uploadImg/width/";
    }

    private File file;

    public ImagePostProtocol(File file) {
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
