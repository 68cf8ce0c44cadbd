/*
 * Fetches type T from a server endpoint, preferring a copy in SPManager that is under ten minutes
 * old. loadData calls getDataFromLocal and, only if that returns null, getDataFromNet, which sends
 * a synchronous GET with the getParamters entries as query parameters. writeJson stores the reply
 * under a key made of the interface path plus every parameter key and value. It stores the write
 * time under the same key with "_timestamp" appended, and getDataFromLocal checks that stamp
 * before parsing the stored reply. parseJson takes T from the subclass's own generic superclass.
 */
package com.dranorel.meilingge.base;

import com.google.gson.Gson;
import com.dranorel.meilingge.Utils.Constants;
import com.dranorel.meilingge.Utils.FileUtils;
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

public abstract class BaseProtocolTestTwo<T> {
    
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
	    //泛型解析
	    //1.获得字节码
	    Class<? extends BaseProtocolTestTwo> clazz = this.getClass();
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
	 * 请求参数，子类按需重写
	 * @return
	 */
    protected Map<String,String> getParamters(){
        // A null map sends no query parameters and uses the interface path alone as the cache key.
        return null;
    }
	
	/**
	 * 加载数据
	 * @return
	 * @throws Exception
	 */
	public T loadData() throws Exception{
	    T info = getDataFromLocal();
	    // Null covers no stamp, an expired stamp, a missing body and a body that parses to null.
	    // Each goes to the network, whose reply refreshes the cache.
	    if(info == null){
	        info = getDataFromNet();
	    }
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
        // Example: the body under key "newsid5" has its write time under "newsid5_timestamp".
        String temp = SPManager.getString(UIUtils.getContext(), url + "_timestamp");
        if(temp != null){
            // A stamp that is not a number throws NumberFormatException out of loadData instead of
            // falling back to the network.
            long timetemp = Long.valueOf(temp);
            long dessTime = 10*60*1000;
            // Example: a stamp of 1,000,000 is honoured while the clock is below 1,600,000 ms; at
            // or past that point the method returns null.
            if(dessTime + timetemp > System.currentTimeMillis() ){//读取缓存
                if(json != null){
                    //说明有缓存数据
                    info = parseJson(json);
                    return info;
                }
                // A fresh stamp without a stored body still returns null, which sends loadData to
                // the network.
                return info;
            }
        }
        return info;   
    }


    /**
	 * 从网络获得数据
	 * @return
	 * @throws Exception 
	 */
	public T getDataFromNet() throws Exception {
	    QLog.Log_I("从网络获取数据");
	    //1.获得HttpUtils
	    HttpUtils utils = new HttpUtils();
	    String uriPrex = Constants.SERVER_API;
	    String uri = uriPrex+getInterfacePath();
        //2.提交请求
        RequestParams params = new RequestParams();
        Map<String, String> paramters = getParamters();
        // Parameters go on the query string; with no map the GET carries none.
        if(paramters != null){
            Set<Entry<String, String>> entrySet = paramters.entrySet();
            for(Entry<String, String> entry:entrySet){
                String key = entry.getKey();
                String value = entry.getValue();
                //添加请求参数
                params.addQueryStringParameter(key, value);
            }
        }
        //3.发送请求
        ResponseStream stream = utils.sendSync(HttpRequest.HttpMethod.GET, uri, params);
              //5.获得数据
              String json = stream.readString();
              //缓存json文件到本地
              writeJson(json);
              //6.解析json数据
              return parseJson(json);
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
        // The body is stored before its stamp, and both use the key stem that getDataFromLocal
        // rebuilds.
        SPManager.putString(UIUtils.getContext(), url, json);
        SPManager.putString(UIUtils.getContext(), url + "_timestamp", System.currentTimeMillis()+"");
    }
}
