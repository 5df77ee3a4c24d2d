package com.taltenex.atom.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.taltenex.atom.BuildConfig;
import com.taltenex.atom.util.Settings;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds the Retrofit client of the backend; every request carries the session token. */
public class BaseClient {

    public static String baseUrl() {
        return System.getProperty("backend.url", BuildConfig.BACKEND_URL);
    }

    public ApiService provideApiService() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            String token = Settings.getCurrentToken();
            if (token != null) {
                request.header("Authorization", token);
            }
            return chain.proceed(request.build());
        }).build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(client)
                // Answers on the main thread, as on a device (off a device Retrofit can't tell).
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(
                        new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create()))
                .build()
                .create(ApiService.class);
    }
}
