/*
 * Sends form fields to a server endpoint with a synchronous POST, keeps login cookies for later
 * requests and parses the JSON reply into T. getDataFromNet builds a new HttpUtils on each call
 * and stores it in the utils field, which getUtils hands out. Requests to the two login paths go
 * out without the shared NetworkTool cookie store. After a login reply, the client's cookie store
 * is copied into NetworkTool.cookieStore, and other requests here then attach it. Each reply is
 * stored in SPManager through writeJson before parsing, and a failure posts a toast and rethrows.
 */
package com.dranorel.meilingge.base;

import android.widget.Toast;

import com.google.gson.Gson;
import com.dranorel.meilingge.Utils.Constants;
import com.dranorel.meilingge.Utils.FileUtils;
import com.dranorel.meilingge.Utils.NetworkTool;
import com.dranorel.meilingge.Utils.QLog;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.impl.client.DefaultHttpClient;

public abstract class BaseProtocolTestThree<T> {
    /**
     * Holds the HttpUtils of the most recent getDataFromNet call. It is null until the first call
     * and is replaced on each one.
     */
    HttpUtils utils;
    
	/**
	 * getInterfacePath(由字类提供)
	 * @return
	 */
	protected abstract String getInterfacePath();
	
	/**
	 * 字类的json解析
	 * @return
	 */
	protected T parseJson(String json){
	    QLog.Log_I(json);
	    //泛型解析
	    //1.获得字节码
	    Class<? extends BaseProtocolTestThree> clazz = this.getClass();
	    //获得带有泛型的父类
	    Type superclass = clazz.getGenericSuperclass();
	    //参数化类型
	    ParameterizedType parameterizedType = (ParameterizedType) superclass;
	    //获得泛型数组
	    Type[] types = parameterizedType.getActualTypeArguments();
	    //获得具体类型
	    Type type = types[0];
	    //with json
	    T info = new Gson().fromJson(json,type);
	    return info;
	}
	
    /**
     * Each entry becomes a form body field. A null map sends an empty body and makes the interface
     * path alone the cache key.
     */
    protected Map<String,String> getParamters(){
        return null;
    }
	
	/**
	 * 加载数据
	 * @return
	 * @throws Exception
	 */
	public T loadData() throws Exception{
	    T info = getDataFromNet();
	    return info;
	}
	
	/**
	 * 从本地获得数据
	 * @return
	 * @throws Exception 
	 */
	private T getDataFromLocal() throws Exception {
	    T info = null;
	    Map<String, String> map = getParamters();
        StringBuffer sb = null;
        if(map!=null){
            sb = new StringBuffer();
            Set<Entry<String, String>> entrySet = map.entrySet();
            for(Entry<String, String> entry:entrySet){
                sb.append(entry.getKey());
                sb.append(entry.getValue());
            }
        }
        String url;
        if(sb!=null){
            url = getInterfacePath()+sb.toString();
        }else{
            url = getInterfacePath();
        }
        QLog.Log_I(url);
	    String json = SPManager.getString(UIUtils.getContext(), url);
	    if(json != null){
	        //说明有缓存数据
	        info = parseJson(json);
	    }
	    return info;
    }


    /**
	 * 从网络获得数据
	 * @return
	 * @throws Exception 
	 */
	public T getDataFromNet() throws Exception {
	    T info = null;
        //1.获得HttpUtils
	    utils = new HttpUtils();
        String uriPrex = Constants.SERVER_API;
        String uri = uriPrex+getInterfacePath();
        //登录接口不带已保存的Cookie
        if(!uri.equals(Constants.SERVER_API + "login/login")&&(!uri.equals(Constants.SERVER_API + "login/thirdlogin/"))){
            utils.configCookieStore(NetworkTool.cookieStore);
            // Non-login requests set the 1000 ms cache expiry before sending; login requests set
            // it only after their reply arrives.
            utils.configCurrentHttpCacheExpiry(1000);
        }
        //2.提交请求
        RequestParams params = new RequestParams();
        Map<String, String> paramters = getParamters();
        if(paramters != null){
           Set<Entry<String, String>> entrySet = paramters.entrySet();
            for(Entry<String, String> entry:entrySet){
                String key = entry.getKey();
                String value = entry.getValue();
                //添加请求参数
                params.addBodyParameter(key, value);
            }
        }
        try {
            //3.发送请求
            ResponseStream stream = utils.sendSync(HttpRequest.HttpMethod.POST, uri, params);
            String json = stream.readString();
            // These are the same two URIs as above, and only their replies replace the shared
            // cookie store.
            if(uri.equals(Constants.SERVER_API + "login/login")||uri.equals(Constants.SERVER_API + "login/thirdlogin/")){
                //持久化Cookie
                DefaultHttpClient httpClient = (DefaultHttpClient) utils.getHttpClient();
                // The static field now points at this client's store, so requests made afterwards
                // through configCookieStore share its cookies.
                NetworkTool.cookieStore = httpClient.getCookieStore();
                //设置缓存时间
                utils.configCurrentHttpCacheExpiry(1000);
            }
            //缓存json文件到本地
            writeJson(json);
            //6.解析json数据
            info = parseJson(json);
        } catch (Exception e) {
            // Requests run on worker threads, where no Toast can be made: it is shown on the main
            // thread, and the exception still reaches the caller's own failure handling.
            UIUtils.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(UIUtils.getContext(), "网络状态不好", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
            // Rethrows the same exception after the toast is queued, so the caller's own failure
            // handling still runs.
            throw e;
        }
      return info;
    }
	/**
	 * Returns the client from the last getDataFromNet call, or null before the first one.
	 */
	public HttpUtils getUtils() {
        return utils;
    }
    /**
	 * 缓存json文件到本地
	 * @param json
	 * @throws Exception 
	 */
	private void writeJson(String json) throws Exception {
	    QLog.Log_I("缓存至本地");
	    Map<String, String> map = getParamters();
        StringBuffer sb = null;
        if(map!=null){
            sb = new StringBuffer();
            Set<Entry<String, String>> entrySet = map.entrySet();
            for(Entry<String, String> entry:entrySet){
                sb.append(entry.getKey());
                sb.append(entry.getValue());
            }
        }
        String dir = FileUtils.getDir("json");
        QLog.Log_I("缓存路径:"+dir);
        String url;
        if(sb!=null){
            url = getInterfacePath()+sb.toString();
        }else{
            url = getInterfacePath();
        }
        // The key stem matches getDataFromLocal, so a stored reply can be read back under the same
        // parameters.
        SPManager.putString(UIUtils.getContext(), url, json);

    }

}
