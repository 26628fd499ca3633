// Stand-in for Qiniu's UploadManager (com.qiniu.android; the real SDK uploads only to Qiniu's cloud): Qiniu's form upload to a host set here.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * Uploads a file with Qiniu's form-upload protocol:
 * <pre>
 * POST {base}/                      Content-Type: multipart/form-data
 *   token     the upload token (as v1/basic/qiniuUploadToken gave it)
 *   key       the object key (left out when the key is null)
 *   x:NAME    each custom variable of UploadOptions.params whose name starts with "x:"
 *   crc32     decimal CRC-32 of the file, only when UploadOptions.checkCrc is true
 *   file      the file's bytes; filename = the local file's name, Content-Type = the options' MIME type
 *             (application/octet-stream by default)
 * answer 200, JSON {"key": "...", "hash": "..."}: stored; the file is then read at the prefix that
 *             v1/basic/qiniuResourcesUrl returns followed by the key.
 * any other status: failed; a JSON body {"error": "..."} gives the reason.
 * </pre>
 * {base} is the setting {@link #uploadHost}: "host:port" (the scheme then follows Configuration.useHttps)
 * or a whole base URL such as "http://127.0.0.1:8080". It starts from the system property
 * "qiniu.upload.host"; while it is unset every upload ends as a network error.
 * <p>
 * Progress and completion are handed to the app's handlers on the main thread; the cancellation
 * signal is polled before the upload and while the file is sent, and a cancelled upload ends with
 * status {@link ResponseInfo#Cancelled}.
 */
public final class UploadManager {

    /** The upload host setting (see the class comment). */
    public static volatile String uploadHost = System.getProperty("qiniu.upload.host");

    private final Configuration config;
    private final OkHttpClient client;
    private final ExecutorService executor;

    public UploadManager(Configuration config, int concurrentTaskCount) {
        this.config = config;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .build();
        this.executor = Executors.newFixedThreadPool(Math.max(1, concurrentTaskCount), task -> {
            Thread thread = new Thread(task, "qiniu-upload");
            thread.setDaemon(true);
            return thread;
        });
    }

    public void put(String filePath, String key, String token, UpCompletionHandler completionHandler, UploadOptions options) {
        UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        if (filePath == null || filePath.isEmpty()) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.InvalidArgument, "no file path"), null);
            return;
        }
        if (token == null || token.isEmpty()) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.InvalidToken, "no upload token"), null);
            return;
        }
        File file = new File(filePath);
        if (!file.isFile() || !file.canRead()) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.InvalidFile, "cannot read " + filePath), null);
            return;
        }
        if (file.length() == 0) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.ZeroSizeFile, "empty file " + filePath), null);
            return;
        }
        executor.execute(() -> upload(file, key, token, completionHandler, opts));
    }

    private void upload(File file, String key, String token, UpCompletionHandler completionHandler, UploadOptions opts) {
        if (opts.cancellationSignal.isCancelled()) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user"), null);
            return;
        }
        String host = uploadHost;
        if (host == null || host.isEmpty()) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.NetworkError, "upload host not set (UploadManager.uploadHost)"), null);
            return;
        }
        String base = host.contains("://") ? host : (config.useHttps ? "https://" : "http://") + host;
        try {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", token);
            if (key != null) form.addFormDataPart("key", key);
            if (opts.params != null) {
                for (Map.Entry<String, String> param : opts.params.entrySet()) {
                    if (param.getKey().startsWith("x:") && param.getValue() != null) form.addFormDataPart(param.getKey(), param.getValue());
                }
            }
            if (opts.checkCrc) form.addFormDataPart("crc32", String.valueOf(crc32(file)));
            form.addFormDataPart("file", file.getName(), new FileBody(file, MediaType.parse(opts.mimeType), key, opts));
            Request request = new Request.Builder().url(base.endsWith("/") ? base : base + "/").post(form.build()).build();
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                JSONObject json = parse(body != null ? body.string() : "");
                if (response.code() == 200 && json != null) {
                    complete(completionHandler, key, new ResponseInfo(200, null), json);
                } else {
                    String error = json != null && json.has("error") ? json.optString("error") : response.code() + " " + response.message();
                    complete(completionHandler, key, new ResponseInfo(response.code(), error), json);
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            if (opts.cancellationSignal.isCancelled()) {
                complete(completionHandler, key, new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user"), null);
            } else {
                complete(completionHandler, key, new ResponseInfo(ResponseInfo.NetworkError, e.toString()), null);
            }
        }
    }

    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private static long crc32(File file) throws IOException {
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            for (int n; (n = in.read(buffer)) > 0; ) crc.update(buffer, 0, n);
        }
        return crc.getValue();
    }

    private static void complete(UpCompletionHandler handler, String key, ResponseInfo info, JSONObject response) {
        new Handler(Looper.getMainLooper()).post(() -> handler.complete(key, info, response));
    }

    /** The file part: reports each whole percent sent and stops when the upload is cancelled. */
    private static final class FileBody extends RequestBody {
        private final File file;
        private final MediaType type;
        private final String key;
        private final UploadOptions opts;

        FileBody(File file, MediaType type, String key, UploadOptions opts) {
            this.file = file;
            this.type = type;
            this.key = key;
            this.opts = opts;
        }

        @Override
        public MediaType contentType() {
            return type;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long sent = 0;
            int reported = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = new FileInputStream(file)) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (opts.cancellationSignal.isCancelled()) throw new IOException("cancelled by user");
                    sink.write(buffer, 0, n);
                    sent += n;
                    int percent = (int) (sent * 100 / total);
                    if (percent > reported) {
                        reported = percent;
                        double fraction = (double) sent / total;
                        new Handler(Looper.getMainLooper()).post(() -> opts.progressHandler.progress(key, fraction));
                    }
                }
            }
        }
    }
}
