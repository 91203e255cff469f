package com.nordalix.android.dlgico.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.nordalix.android.dlgico.api.EndPoints;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the web services, rooted at EndPoints.URL_ROOT. Callbacks run on the main thread,
 * which Retrofit picks by itself only when it detects a Dalvik VM (not on a JVM host).
 */
public class ApiClient {

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(EndPoints.URL_ROOT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
