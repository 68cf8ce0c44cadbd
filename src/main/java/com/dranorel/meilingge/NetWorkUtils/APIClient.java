/*
 * Builds one shared Retrofit client lazily and reduces call outcomes to a single listener
 * callback. create configures it on first use with 20-second timeouts and a LogInterceptor, then
 * returns a new APIStores proxy per call. Post enqueues asynchronously and reports code -1 with a
 * message whenever no payload arrives.
 */
package com.dranorel.meilingge.NetWorkUtils;

import com.dranorel.meilingge.Utils.Constants;
import com.dranorel.meilingge.Utils.QLog;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient
{
    /**
     * Volatile so threads that skip the lock see a fully built instance.
     */
    private static volatile Retrofit retrofit = null;

    public static APIStores create()
    {
        // Double-checked locking: the inner check stops two threads that both saw null from each
        // building a client.
        if(retrofit==null){
            synchronized (APIClient.class){
                if(retrofit==null){
                    OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();
                    httpClient.readTimeout(20, TimeUnit.SECONDS);
                    httpClient.connectTimeout(20, TimeUnit.SECONDS);
                    LogInterceptor httpLoggingInterceptor = new LogInterceptor();
                    httpClient.addInterceptor(httpLoggingInterceptor);
                    retrofit = new Retrofit.Builder()
                            .baseUrl(Constants.SERVER_API)
                            .client(httpClient.build())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                }
            }
        }
        return retrofit.create(APIStores.class);
    }

    public static <T> void Post(Call<HttpResult<T>> call, final NetResponseListener<T> listener)
    {
        call.enqueue(new Callback<HttpResult<T>>()
        {
            @Override
            public void onResponse(Call<HttpResult<T>> call, Response<HttpResult<T>> response)
            {
                try
                {
                    // Retrofit gives a null body for non-2xx responses; the HTTP status message is
                    // then reported.
                    if(response.body()!=null){
                        if (response.body().getBody() != null)
                        {
                            listener.onResponse( response.body().getCode(),response.body().getResult(), response.body().getBody());
                        } else {
                            // Without a payload, a result containing 无效 becomes a fixed
                            // no-more-data message; other texts, null included, pass through.
                            if (response.body().getResult() != null && response.body().getResult().contains("无效")){
                                listener.onResponse( -1,"没有更多数据了",null);
                            }else {
                                listener.onResponse( -1,response.body().getResult(), null);
                            }
                        }
                    }else {
                        listener.onResponse( -1, response.message(), null);
                    }



                } catch (Exception e)
                {
                    // Exceptions here, including ones from the listener, are only logged; the
                    // listener is not called again.
                    QLog.Log_E("Post Error:" + e.getMessage());
                }

            }

            @Override
            public void onFailure(Call<HttpResult<T>> call, Throwable t)
            {
                try {
                    // A Throwable without a message is reported as the text "null" by string
                    // concatenation.
                    listener.onResponse(-1, "" + t.getMessage(), null);
                }catch (Exception e)
                {
                    QLog.Log_E("" + t.getMessage());
                }
            }
        });
    }

}
