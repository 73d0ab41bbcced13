// Stand-in for Fast Android Networking's ANRequest and its builders (not served here): OkHttp does the HTTP, listeners run on the main thread.
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.internal.InternalNetworking;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Consumer;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {

    private static final String CONNECTION_ERROR = "connectionError";
    private static final String REQUEST_CANCELLED_ERROR = "requestCancelledError";
    private static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";
    private static final String PARSE_ERROR = "parseError";

    private final Request request;
    private final Object tag;
    private final String dirPath;
    private final String fileName;
    private DownloadProgressListener downloadProgressListener;
    private Consumer<ANError> errorListener;
    private Call call;
    private volatile boolean cancelled;
    // read and written on the main thread only
    private boolean delivered;

    private ANRequest(Request request, Object tag, String dirPath, String fileName) {
        this.request = request;
        this.tag = tag;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public Object getTag() {
        return tag;
    }

    public void getAsString(final StringRequestListener listener) {
        enqueue(listener::onError, body -> deliver(() -> listener.onResponse(body)));
    }

    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        enqueue(listener::onError, body -> {
            try {
                JSONArray array = new JSONArray(body);
                deliver(() -> listener.onResponse(array));
            } catch (JSONException e) {
                deliverError(new ANError(PARSE_ERROR, 0, null, e));
            }
        });
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        enqueue(listener::onError, body -> {
            try {
                JSONObject object = new JSONObject(body);
                deliver(() -> listener.onResponse(object));
            } catch (JSONException e) {
                deliverError(new ANError(PARSE_ERROR, 0, null, e));
            }
        });
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener downloadProgressListener) {
        this.downloadProgressListener = downloadProgressListener;
        return this;
    }

    public void startDownload(final DownloadListener listener) {
        enqueue(listener::onError, body -> deliver(listener::onDownloadComplete));
    }

    /** Cancels the call; the listener then gets only onError with "requestCancelledError". */
    public void cancel() {
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
        deliver(() -> { });
    }

    /** Runs the call on OkHttp's threads; a 2xx body (null for a download, once the file is written) goes to onBody. */
    private void enqueue(Consumer<ANError> onError, final Consumer<String> onBody) {
        errorListener = onError;
        call = InternalNetworking.client.newCall(request);
        synchronized (InternalNetworking.requests) {
            InternalNetworking.requests.add(this);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(new ANError(CONNECTION_ERROR, 0, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        deliverError(new ANError(RESPONSE_FROM_SERVER_ERROR, response.code(), body.string(), null));
                    } else if (fileName == null) {
                        onBody.accept(body.string());
                    } else {
                        writeFile(body);
                        onBody.accept(null);
                    }
                } catch (IOException e) {
                    deliverError(new ANError(CONNECTION_ERROR, 0, null, e));
                }
            }
        });
    }

    private void writeFile(ResponseBody body) throws IOException {
        File dir = new File(dirPath);
        dir.mkdirs();
        final long totalBytes = body.contentLength();
        long bytesDownloaded = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                bytesDownloaded += n;
                if (downloadProgressListener != null) {
                    final long done = bytesDownloaded;
                    InternalNetworking.mainHandler.post(() -> {
                        if (!delivered && !cancelled) {
                            downloadProgressListener.onProgress(done, totalBytes);
                        }
                    });
                }
            }
        }
    }

    private void deliverError(final ANError error) {
        deliver(() -> errorListener.accept(error));
    }

    /** On the main thread, once per request: the given reply, or the cancellation error if cancel() came first. */
    private void deliver(final Runnable reply) {
        InternalNetworking.mainHandler.post(() -> {
            if (delivered) {
                return;
            }
            delivered = true;
            synchronized (InternalNetworking.requests) {
                InternalNetworking.requests.remove(this);
            }
            if (cancelled) {
                errorListener.accept(new ANError(REQUEST_CANCELLED_ERROR, 0, null, null));
            } else {
                reply.run();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static class GetRequestBuilder<T extends GetRequestBuilder> {

        private final Request.Builder builder;
        private Object tag;

        public GetRequestBuilder(String url) {
            builder = new Request.Builder().url(url);
        }

        public T setTag(Object tag) {
            this.tag = tag;
            return (T) this;
        }

        public T addHeaders(String key, String value) {
            builder.addHeader(key, value);
            return (T) this;
        }

        /** Answers from OkHttp's cache alone; a URL not cached gives onError (504). */
        public T getResponseOnlyIfCached() {
            builder.cacheControl(CacheControl.FORCE_CACHE);
            return (T) this;
        }

        public ANRequest build() {
            return new ANRequest(builder.tag(tag).build(), tag, null, null);
        }
    }

    @SuppressWarnings("unchecked")
    public static class PostRequestBuilder<T extends PostRequestBuilder> {

        private final Request.Builder builder;
        private final FormBody.Builder form = new FormBody.Builder();
        private JSONObject jsonObject;
        private Object tag;

        public PostRequestBuilder(String url) {
            builder = new Request.Builder().url(url);
        }

        public T setTag(Object tag) {
            this.tag = tag;
            return (T) this;
        }

        public T addHeaders(String key, String value) {
            builder.addHeader(key, value);
            return (T) this;
        }

        public T addBodyParameter(String key, String value) {
            form.add(key, value);
            return (T) this;
        }

        public T addJSONObjectBody(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
            return (T) this;
        }

        public ANRequest build() {
            RequestBody body = jsonObject != null
                    ? RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
                    : form.build();
            return new ANRequest(builder.post(body).tag(tag).build(), tag, null, null);
        }
    }

    @SuppressWarnings("unchecked")
    public static class DownloadBuilder<T extends DownloadBuilder> {

        private final Request.Builder builder;
        private final String dirPath;
        private final String fileName;
        private Object tag;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            // a downloaded file is not kept in the reply cache
            builder = new Request.Builder().url(url).cacheControl(new CacheControl.Builder().noStore().build());
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public T setTag(Object tag) {
            this.tag = tag;
            return (T) this;
        }

        public ANRequest build() {
            return new ANRequest(builder.tag(tag).build(), tag, dirPath, fileName);
        }
    }
}
