/*
 * Response wrapper with getters only; nothing here sets the fields, so they stay 0 and null unless
 * filled reflectively, for example by a JSON parser.
 */
package com.dranorel.meilingge.NetWorkUtils;

/**
 * 接口返回的统一格式：code、result、body
 */
public class HttpResult<T>
{
    private int code;
    private String result;
    private T body;

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }

    public T getBody() {
        return body;
    }
}
