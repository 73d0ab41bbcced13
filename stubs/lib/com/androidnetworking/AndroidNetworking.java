// Stand-in for Fast Android Networking's AndroidNetworking (not served here): requests are handed on to OkHttp.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.internal.InternalNetworking;

public class AndroidNetworking {

    private AndroidNetworking() {
    }

    public static void initialize(Context context) {
        InternalNetworking.setClientWithCache(context);
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    public static void cancel(Object tag) {
        InternalNetworking.cancel(tag);
    }
}
