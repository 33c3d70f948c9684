/*
 * Talks to the backend through Retrofit. A lazily created singleton holds one Api proxy, built by
 * initRetrofit from a base address or, on first use without one, from the address saved by
 * FileUtils. Requests run asynchronously on OkHttp threads, and every callback is posted to the
 * main looper, so callers can update views directly. There are two calls: a GET to a full address
 * that checks a server, and a multipart upload of one file with three text fields.
 */
package com.telnono.standards.network.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.telnono.standards.Utils.FileUtils;
import com.telnono.standards.Utils.json.JsonUtil;
import com.telnono.standards.bean.FileUploadRequestBean;
import com.telnono.standards.network.retrofit.bean.BaseBean;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * 网络请求；回调在主线程
 */
public class RetrofitUtils {
    private static RetrofitUtils retrofitUtils;
    /**
     * Null until initRetrofit runs, either directly or through getApi.
     */
    private Api api;

    public static RetrofitUtils getRetrofitUtils() {
        if (retrofitUtils == null) {
            retrofitUtils = new RetrofitUtils();
        }
        return retrofitUtils;
    }

    /**
     * Each call replaces the proxy, so a server switch applies to requests made afterwards.
     */
    public void initRetrofit(String url) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        api = new Retrofit.Builder()
                .baseUrl(url + "/")
                .client(client)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.getTypeCompatGson()))
                .build()
                .create(Api.class);
    }

    /**
     * 本次运行未设置服务器时，使用本地保存的环境
     */
    private Api getApi() {
        if (api == null) {
            // The saved file holds the server check's JSON; its object field carries the base
            // address.
            BaseBean<?> bean = JsonUtil.parseJsonObject(FileUtils.readEnvUrl(), BaseBean.class);
            // Only a saved address triggers initialization here.
            if (bean != null && bean.object != null) {
                initRetrofit(bean.object.toString());
            }
        }
        return api;
    }

    /**
     * 校验服务器地址
     */
    public void isServerUrl(String url, final OnRespondCallback callback) {
        // @Url sends the request to url itself; an absolute address replaces the base address.
        getApi().verify(url).enqueue(new Callback<BaseBean<String>>() {
            @Override
            public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                // A non-2xx status or an empty body is reported as HTTP plus the status code, for
                // example HTTP 404.
                if (response.isSuccessful() && response.body() != null) {
                    callback.success(response.body());
                } else {
                    callback.fail("HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                // String.valueOf turns a null message into the text null instead of passing null
                // on.
                callback.fail(String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * 上传文件，成功时返回服务器的 json
     */
    public void uploadFile(File file, FileUploadRequestBean bean, final UploadFileCallback callback) throws IOException {
        MediaType text = MediaType.parse("text/plain");
        // The file goes under the form name file, with its own name and a generic binary type; the
        // other parts are plain text.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        // filesType, id and token come from the bean; the part names match the @Part annotations
        // in Api.
        getApi().upload(part, RequestBody.create(text, bean.getFilesType()), RequestBody.create(text, bean.getId()),
                RequestBody.create(text, bean.getToken())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // string() reads the whole body on the main thread, since the executor
                        // posts this callback there; an IOException while reading ends in fail.
                        callback.success(response.body().string());
                    } else {
                        callback.fail("HTTP " + response.code());
                    }
                } catch (IOException e) {
                    callback.fail(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.fail(String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Upload result: raw JSON text on success, an error text on failure.
     */
    public interface UploadFileCallback {
        void success(String json);

        void fail(String error);
    }

    /**
     * Retrofit interface; create(Api.class) in initRetrofit builds its implementation.
     */
    interface Api {
        @GET
        Call<BaseBean<String>> verify(@Url String url);

        @Multipart
        @POST("appUpload/uploadFile")
        Call<ResponseBody> upload(@Part MultipartBody.Part file, @Part("filesType") RequestBody filesType,
                                  @Part("id") RequestBody id, @Part("token") RequestBody token);
    }
}
