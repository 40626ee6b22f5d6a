// Stand-in for xUtils 2 (not served by any registry): one request over HttpURLConnection (so the
// JVM proxy settings apply), run on a worker thread, its callbacks posted to the main thread. With
// a target file the reply body is saved there (resumed with a Range header, renamed to the
// server's file name when asked); otherwise it is handed over as a String.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {
    private final Handler main = new Handler(Looper.getMainLooper());

    private final String method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callback;
    private final int timeout;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private volatile boolean cancelled;
    private volatile HttpURLConnection conn;

    public HttpHandler(String method, String url, RequestParams params, RequestCallBack<T> callback, int timeout,
                       String target, boolean autoResume, boolean autoRename) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.callback = callback;
        this.timeout = timeout;
        this.target = target == null ? null : new File(target);
        this.autoResume = autoResume;
        this.autoRename = autoRename;
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection c = conn;
        if (c != null) c.disconnect();
        if (callback != null) callback.onCancelled();
    }

    @Override
    public void run() {
        if (cancelled) return;
        post(new Runnable() {
            public void run() {
                callback.onStart();
            }
        });
        try {
            final Object result = request();
            post(new Runnable() {
                @SuppressWarnings("unchecked")
                public void run() {
                    callback.onSuccess(new ResponseInfo<T>((T) result));
                }
            });
        } catch (final HttpException e) {
            failure(e, e.getMessage());
        } catch (final Exception e) {
            failure(new HttpException(e), e.getMessage());
        }
    }

    private Object request() throws Exception {
        conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod(method);
        long done = target != null && autoResume && target.exists() ? target.length() : 0;
        if (done > 0) conn.setRequestProperty("Range", "bytes=" + done + "-");
        if (params != null) {
            for (String[] h : params.headers) conn.addRequestProperty(h[0], h[1]);
        }
        if ("POST".equals(method)) {
            conn.setDoOutput(true);
            HttpEntity body = params == null ? null : params.bodyEntity;
            if (body != null && body.getContentType() != null && conn.getRequestProperty("Content-Type") == null) {
                conn.setRequestProperty("Content-Type", body.getContentType().getValue());
            }
            OutputStream out = conn.getOutputStream();
            if (body != null) body.writeTo(out);
            out.close();
        }
        int status = conn.getResponseCode();
        if (status >= 300) {
            String reason = conn.getResponseMessage();
            // Only the reason phrase is kept here, while xUtils also gives this HttpException the
            // status code, which getExceptionCode returns.
            throw new HttpException(reason != null ? reason : String.valueOf(status));
        }
        if (status != 206) done = 0;
        long total = conn.getContentLengthLong();
        if (total >= 0) total += done;
        InputStream in = conn.getInputStream();
        OutputStream out;
        if (target != null) {
            File dir = target.getAbsoluteFile().getParentFile();
            if (dir != null) dir.mkdirs();
            out = new FileOutputStream(target, done > 0);
        } else {
            out = new ByteArrayOutputStream();
        }
        try {
            byte[] buf = new byte[8192];
            long last = 0;
            for (int n; (n = in.read(buf)) != -1; ) {
                if (cancelled) throw new HttpException("cancelled");
                out.write(buf, 0, n);
                done += n;
                long now = System.currentTimeMillis();
                // Progress comes at most once a second here, for the download only, with
                // isUploading always false, while xUtils takes the interval from the callback's
                // rate and also reports upload progress.
                if (now - last >= 1000) {
                    last = now;
                    loading(total, done);
                }
            }
            loading(total, done);
        } finally {
            in.close();
            out.close();
            conn.disconnect();
        }
        if (target == null) return ((ByteArrayOutputStream) out).toString(charset(conn.getContentType()));
        return autoRename ? rename(target, conn.getHeaderField("Content-Disposition")) : target;
    }

    private static String charset(String type) {
        int at = type == null ? -1 : type.toLowerCase().indexOf("charset=");
        return at < 0 ? "UTF-8" : type.substring(at + 8).split(";")[0].replace("\"", "").trim();
    }

    private static File rename(File file, String disposition) {
        int at = disposition == null ? -1 : disposition.indexOf("filename=");
        if (at < 0) return file;
        String name = disposition.substring(at + 9).split(";")[0].replace("\"", "").trim();
        if (name.isEmpty()) return file;
        File named = new File(file.getAbsoluteFile().getParentFile(), name);
        while (named.exists() && !named.equals(file)) {
            named = new File(named.getParentFile(), System.currentTimeMillis() + name);
        }
        return file.renameTo(named) ? named : file;
    }

    private void loading(final long total, final long current) {
        post(new Runnable() {
            public void run() {
                callback.onLoading(total, current, false);
            }
        });
    }

    private void failure(final HttpException e, final String msg) {
        post(new Runnable() {
            public void run() {
                callback.onFailure(e, msg);
            }
        });
    }

    private void post(final Runnable r) {
        if (callback == null || cancelled) return;
        main.post(new Runnable() {
            public void run() {
                if (!cancelled) r.run();
            }
        });
    }
}
