/*
 * Loads a page of server data of type T, from a cache file when it is recent and otherwise over
 * HTTP. loadData tries getDataFromLocal first, which reads a two-line file (a millisecond
 * timestamp, then the JSON) and parses it only if the stamp is under ten minutes old. On a null
 * result getDataFromNet sends a synchronous GET, saves the reply through writeJson and parses it.
 * Both paths locate the file through getCacheFile, so reads and writes for the same interface
 * path, parameters and index meet at one file. parseJson takes T from the subclass's generic
 * superclass, so a subclass must extend BaseProtocol with a concrete type argument.
 */
package com.dranorel.meilingge.base;

import android.util.Log;

import com.google.gson.Gson;
import com.dranorel.meilingge.Utils.Constants;
import com.dranorel.meilingge.Utils.FileUtils;
import com.dranorel.meilingge.Utils.IOUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public abstract class BaseProtocol<T> {
    private static final String TAG = "BaseProtocol";
    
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
	    //2.获得字节码信息
	    Class<? extends BaseProtocol> clazz = this.getClass();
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
     * Returning null sends the index as the single query parameter p. An override's entries are
     * sent instead, and the index then only shapes the cache file name.
     */
    protected Map<String,String> getParamters(){
        return null;
    }
	
	/**
	 * 加载数据
	 * @param index
	 * @return
	 * @throws Exception
	 */
	public T loadData(int index) throws Exception{
	    // Null here covers a missing file, an expired stamp and a cached body that parses to null;
	    // each of these falls through to the network.
	    T info = getDataFromLocal(index);
        if(info != null){//判断数据是否来自于本地
	        Log.d(TAG, getInterfacePath()+index+" 读取缓存数据");
	        return info;
	    }else{
	        Log.d(TAG, getInterfacePath()+index+" 读取网络数据");
	        info = getDataFromNet(index);
	        return info;
	    }
	}
	
	/**
	 * 从本地获得数据
	 * @param index
	 * @return
	 * @throws Exception 
	 */
	private T getDataFromLocal(int index) throws Exception {
	    T info = null;
        File file = getCacheFile(index);
        if(file.exists()){//需要判断缓存是否过期
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String timestamp = reader.readLine();
                // An empty file gives a null first line, and Long.valueOf then throws
                // NumberFormatException, which leaves loadData through the finally block instead
                // of falling back to the network.
                long time = Long.valueOf(timestamp);
                long dessTime = 10*60*1000;
                // Example: a file stamped 1,000,000 is used while the clock reads below 1,600,000
                // (stamp plus 600,000 ms); from then on the method returns null.
                if(dessTime + time > System.currentTimeMillis() ){//读取缓存
                    // If the file has no second line, readLine returns null and Gson parses that
                    // to null, so loadData fetches from the network.
                    String json = reader.readLine();
                    info = parseJson(json);
                    return info;
                }
            } finally{
                // Runs on both the early return and a thrown exception, so once opened the reader
                // is handed to IOUtils.close on every path.
                IOUtils.close(reader);
            }   
        }
	    return info;
    }

	/**
	 * 从网络获得数据
	 * @param index
	 * @return
	 * @throws Exception 
	 */
	private T getDataFromNet(int index) throws Exception {
	    T info = null;
	    //1.获得HttpUtils
	    HttpUtils utils = new HttpUtils();
        String uriPrex = Constants.SERVER_API;
        String uri = uriPrex+getInterfacePath();
        //2.提交请求
        RequestParams params = new RequestParams();
        Map<String, String> paramters = getParamters();
        // With no parameter map, the page index is the only query parameter, e.g. p=3 for index 3.
        if(paramters == null){
            //添加请求参数
            params.addQueryStringParameter("p", ""+index);
        }else{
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
              writeJson(index,json);
              //6.解析json数据
              info = parseJson(json);
          // writeJson runs before parseJson, so the raw reply is stored even when parsing throws,
          // and within ten minutes the next call parses that stored copy again.
          return info;
        
    }

    /**
	 * 缓存json文件到本地
	 * @param json
	 * @throws Exception 
	 */
	private void writeJson(int index, String json) throws Exception {
	    File file = getCacheFile(index);
	    BufferedWriter writer = null;
	    try {
            // FileWriter truncates any earlier content, so each fetch replaces both the timestamp
            // and the body.
            writer = new BufferedWriter(new FileWriter(file));
            //第一行写当前获得数据的时间戳
            writer.write(""+System.currentTimeMillis());
            writer.newLine();
            //第2行写json数据
            writer.write(json);
        } finally{
            IOUtils.close(writer);
        }
        
    }

    /**
     * 根据分页获得缓存文件
     * @param index
     * @return
     */
    private File getCacheFile(int index) {
        // The name follows the map's iteration order; the same entries in another order give a
        // different file.
        Map<String, String> map = getParamters();
        StringBuffer sb =null;
        if(map!=null){
            sb = new StringBuffer();
            Set<Entry<String, String>> entrySet = map.entrySet();
            for(Entry<String, String> entry:entrySet){
                sb.append(entry.getKey());
                sb.append(entry.getValue());
            }
        }
	    String dir = FileUtils.getDir("json");
	    String name;
	    if(sb != null){
	        // Example: path "list", entries {id=7} and index 2 give "listid72"; with no map the
	        // name is "list2".
	        name = getInterfacePath() + sb.toString()+index;
	    }else{
	        name = getInterfacePath() + index;
	    }
	    File file = new File(dir,name);
	    return file;
    }
}
