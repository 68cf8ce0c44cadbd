/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams, with the members the app
 * calls: query string parameters, string body parameters and file body parameters (a file
 * makes the body multipart/form-data). HttpUtils reads them to build the OkHttp request.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private final List<String[]> queryStringParams = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public RequestParams() {
    }

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String key, File file) {
        fileParams.put(key, file);
    }

    /** {name, value} pairs, for HttpUtils */
    public List<String[]> getQueryStringParams() {
        return queryStringParams;
    }

    /** {name, value} pairs, for HttpUtils */
    public List<String[]> getBodyParams() {
        return bodyParams;
    }

    /** for HttpUtils */
    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
