/*
 * Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils, with the members the app calls, handing
 * the real HTTP work to OkHttp 3:
 * - sendSync(method, url, params): request on the calling thread, a ResponseStream back, an
 *   HttpException on an IO failure or a non-2xx answer;
 * - send(method, url, callBack): the same in the background, onSuccess/onFailure on the main thread;
 * - query string parameters go to the URL, string body parameters make a UTF-8 form body, a file
 *   body parameter makes a multipart/form-data body;
 * - cookies: each HttpUtils keeps them in the cookie store of its DefaultHttpClient
 *   (getHttpClient().getCookieStore()); configCookieStore(store) makes it send and keep them in
 *   the given store instead, so the login session goes on to later calls.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {

    // 所有实例共用连接池和线程池，各自带自己的 CookieJar
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    private final DefaultHttpClient httpClient = new DefaultHttpClient();
    private final OkHttpClient okHttpClient;

    public HttpUtils() {
        okHttpClient = BASE_CLIENT.newBuilder().cookieJar(new StoreCookieJar()).build();
    }

    public DefaultHttpClient getHttpClient() {
        return httpClient;
    }

    public HttpUtils configCookieStore(CookieStore cookieStore) {
        // null: keep the client's own store (as HttpClient falls back to its default store)
        if (cookieStore != null) {
            httpClient.setCookieStore(cookieStore);
        }
        return this;
    }

    /** No response cache in this stand-in: every call goes to the network. */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        return this;
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        Call call = okHttpClient.newCall(buildRequest(method, url, params));
        Response response;
        try {
            response = call.execute();
        } catch (IOException e) {
            throw new HttpException(e);
        }
        if (!response.isSuccessful()) {
            response.close();
            throw new HttpException(response.code(), response.message());
        }
        return new ResponseStream(response);
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, final RequestCallBack<T> callBack) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = buildRequest(method, url, null);
        } catch (final HttpException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(e, e.getMessage());
                }
            });
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final HttpException error = new HttpException(e);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(error, error.getMessage());
                    }
                });
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Call call, Response response) {
                final HttpException error;
                final String body;
                try {
                    if (response.isSuccessful()) {
                        body = response.body().string();
                        error = null;
                    } else {
                        body = null;
                        error = new HttpException(response.code(), response.message());
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            callBack.onSuccess(new ResponseInfo<T>((T) body));
                        } else {
                            callBack.onFailure(error, error.getMessage());
                        }
                    }
                });
            }
        });
    }

    private Request buildRequest(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new HttpException("bad url: " + url);
        }
        RequestBody body = null;
        if (params != null) {
            if (!params.getQueryStringParams().isEmpty()) {
                HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
                for (String[] pair : params.getQueryStringParams()) {
                    urlBuilder.addQueryParameter(pair[0], pair[1]);
                }
                httpUrl = urlBuilder.build();
            }
            body = buildBody(params);
        }
        if (method == HttpRequest.HttpMethod.POST && body == null) {
            body = RequestBody.create(null, new byte[0]);
        }
        return new Request.Builder()
                .url(httpUrl)
                .method(method.toString(), method == HttpRequest.HttpMethod.GET ? null : body)
                .build();
    }

    private static RequestBody buildBody(RequestParams params) {
        if (!params.getFileParams().isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] pair : params.getBodyParams()) {
                multipart.addFormDataPart(pair[0], pair[1] == null ? "" : pair[1]);
            }
            for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
                File file = entry.getValue();
                multipart.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            return multipart.build();
        }
        if (!params.getBodyParams().isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] pair : params.getBodyParams()) {
                form.add(pair[0], pair[1] == null ? "" : pair[1]);
            }
            return form.build();
        }
        return null;
    }

    /** OkHttp cookie jar over the current cookie store of httpClient. */
    private class StoreCookieJar implements CookieJar {

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            CookieStore store = httpClient.getCookieStore();
            for (Cookie cookie : cookies) {
                BasicClientCookie stored = new BasicClientCookie(cookie.name(), cookie.value());
                stored.setDomain(cookie.domain());
                stored.setPath(cookie.path());
                stored.setSecure(cookie.secure());
                if (cookie.persistent()) {
                    stored.setExpiryDate(new Date(cookie.expiresAt()));
                }
                store.addCookie(stored);
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<Cookie>();
            Date now = new Date();
            String host = url.host();
            String path = url.encodedPath();
            for (org.apache.http.cookie.Cookie cookie : httpClient.getCookieStore().getCookies()) {
                if (cookie.isExpired(now) || (cookie.isSecure() && !url.isHttps())) {
                    continue;
                }
                String domain = cookie.getDomain();
                if (domain != null) {
                    if (domain.startsWith(".")) {
                        domain = domain.substring(1);
                    }
                    if (!host.equalsIgnoreCase(domain) && !host.toLowerCase().endsWith("." + domain.toLowerCase())) {
                        continue;
                    }
                }
                if (cookie.getPath() != null && !path.startsWith(cookie.getPath())) {
                    continue;
                }
                result.add(new Cookie.Builder().name(cookie.getName()).value(cookie.getValue()).domain(host).build());
            }
            return result;
        }
    }
}
