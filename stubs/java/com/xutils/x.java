// Replacement for xUtils3 (com.xutils), which no registry serves: only the multipart POST that
// analytics/FileUploader makes. x.http().post(...) sends the request with HttpURLConnection off the
// main thread and reports progress, the reply as a String, or the error on the main thread.
package com.xutils;

import android.os.Handler;
import android.os.Looper;

import com.xutils.common.Callback;
import com.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class x {
    private static final Http HTTP = new Http();

    public static Http http() {
        return HTTP;
    }

    public static class Http {
        private static final String BOUNDARY = "----XutilsFormBoundary3f9c2e";
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public void post(final RequestParams params, final Callback.CommonCallback callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String reply = send(params, callback);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(reply);
                                callback.onFinished();
                            }
                        });
                    } catch (final Exception e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(e, false);
                                callback.onFinished();
                            }
                        });
                    }
                }
            }).start();
        }

        private String send(RequestParams params, Callback.CommonCallback callback) throws IOException {
            StringBuilder url = new StringBuilder(params.getUri());
            char separator = url.indexOf("?") < 0 ? '?' : '&';
            for (com.xutils.common.util.KeyValue keyValue : params.getQueryStringParams()) {
                url.append(separator).append(URLEncoder.encode(keyValue.key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(keyValue.value), "UTF-8"));
                separator = '&';
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            try {
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                OutputStream out = connection.getOutputStream();
                for (Map.Entry<String, File> part : params.getFileParams().entrySet()) {
                    writeFile(out, part.getKey(), part.getValue(), callback);
                }
                out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
                out.close();
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code);
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                return bytes.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        }

        private void writeFile(OutputStream out, String name, File file, final Callback.CommonCallback callback) throws IOException {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            final long total = file.length();
            long current = 0;
            byte[] buffer = new byte[8192];
            InputStream in = new FileInputStream(file);
            try {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    if (callback instanceof Callback.ProgressCallback) {
                        final long sent = current;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((Callback.ProgressCallback) callback).onLoading(total, sent, false);
                            }
                        });
                    }
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
    }
}
