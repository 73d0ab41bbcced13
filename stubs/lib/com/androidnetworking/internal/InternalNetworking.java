// Stand-in for Fast Android Networking's internal client holder (not served here): the OkHttp client, the main thread and the live requests.
package com.androidnetworking.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.ANRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class InternalNetworking {

    public static OkHttpClient client;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final List<ANRequest> requests = new ArrayList<>();

    private InternalNetworking() {
    }

    public static void setClientWithCache(Context context) {
        Cache cache = new Cache(new File(context.getCacheDir(), "fan-cache"), 10 * 1024 * 1024);
        // This client keeps OkHttp's default 10-second timeouts, whereas the library's own client
        // waits 60 seconds to connect, read and write.
        client = new OkHttpClient.Builder().cache(cache).build();
    }

    public static void cancel(Object tag) {
        List<ANRequest> tagged = new ArrayList<>();
        synchronized (requests) {
            for (ANRequest request : requests) {
                if (tag != null && tag.equals(request.getTag())) {
                    tagged.add(request);
                }
            }
        }
        for (ANRequest request : tagged) {
            request.cancel();
        }
    }
}
