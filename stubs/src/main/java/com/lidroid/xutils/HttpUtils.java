// Stand-in for xUtils 2's HttpUtils: real HTTP over HttpURLConnection on a background thread, callbacks on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    /**
     * The pool is unbounded, so every request starts a task at once, whereas xUtils queues
     * requests on a fixed-size pool.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "xutils-http");
        t.setDaemon(true);
        return t;
    });

    private final int timeout;

    public HttpUtils() {
        this(15 * 1000);
    }

    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return start(method, url, params, null, false, callBack);
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
        // autoRename is never used, so the file always keeps the target name, whereas xUtils can
        // rename it from the response's Content-Disposition.
        return start(HttpRequest.HttpMethod.GET, url, null, new File(target), autoResume, callback);
    }

    private <T> HttpHandler<T> start(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                                     final File target, final boolean autoResume, final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<T>();
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (!handler.isCancelled()) callBack.onStart();
        });
        handler.setFuture(EXECUTOR.submit(() -> {
            try {
                T result = request(method, url, params, target, autoResume, handler, main, callBack);
                final ResponseInfo<T> info = new ResponseInfo<T>(result);
                main.post(() -> {
                    if (!handler.isCancelled()) callBack.onSuccess(info);
                });
            } catch (final HttpException e) {
                main.post(() -> {
                    if (!handler.isCancelled()) callBack.onFailure(e, e.getMessage());
                });
            } catch (IOException e) {
                final HttpException he = new HttpException(e.toString());
                main.post(() -> {
                    if (!handler.isCancelled()) callBack.onFailure(he, he.getMessage());
                });
            }
        }));
        return handler;
    }

    @SuppressWarnings("unchecked")
    private <T> T request(HttpRequest.HttpMethod method, String url, RequestParams params, File target, boolean autoResume,
                          HttpHandler<T> handler, Handler main, final RequestCallBack<T> callBack) throws IOException, HttpException {
        if (method == HttpRequest.HttpMethod.GET && params != null) {
            String query = params.queryString();
            if (query.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            long have = target != null && autoResume && target.exists() ? target.length() : 0;
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            if (method != HttpRequest.HttpMethod.GET && params != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", params.contentType());
                conn.setChunkedStreamingMode(0);
                OutputStream out = conn.getOutputStream();
                params.writeBody(out);
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                String reason = conn.getResponseMessage();
                throw new HttpException(reason == null ? String.valueOf(code) : code + " " + reason);
            }
            InputStream in = conn.getInputStream();
            if (target == null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copy(in, bytes, 0, -1, handler, main, callBack);
                return (T) bytes.toString("UTF-8");
            }
            boolean append = code == 206;
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            long start = append ? have : 0;
            long total = conn.getContentLengthLong() < 0 ? -1 : start + conn.getContentLengthLong();
            try (OutputStream out = new FileOutputStream(target, append)) {
                copy(in, out, start, total, handler, main, callBack);
            }
            return (T) target;
        } finally {
            conn.disconnect();
        }
    }

    private static <T> void copy(InputStream in, OutputStream out, long current, final long total,
                                 HttpHandler<T> handler, Handler main, final RequestCallBack<T> callBack) throws IOException {
        byte[] buf = new byte[8192];
        long last = 0;
        int len;
        while ((len = in.read(buf)) != -1 && !handler.isCancelled()) {
            out.write(buf, 0, len);
            current += len;
            long now = System.currentTimeMillis();
            // Progress is posted at most every 200 ms and at the last chunk, only when the length
            // is known and only for downloads, whereas xUtils paces it by the callback's rate and
            // also reports uploads with isUploading true.
            if (total > 0 && (now - last > 200 || current == total)) {
                last = now;
                final long done = current;
                main.post(() -> {
                    if (!handler.isCancelled()) callBack.onLoading(total, done, false);
                });
            }
        }
        in.close();
    }
}
