package com.dranorel.meilingge.NetWorkUtils;

/**
 * 网络接口返回结果
 */
public interface NetResponseListener<T> {

    /**
     * @param code 结果码
     * @param e    结果信息
     */
    void onResponse(int code, String e,T data);
}
