package com.brirevan.downloadlib.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.brirevan.downloadlib.Status;
import com.brirevan.downloadlib.request.DownloadRequest;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * One attempt of a download. The bytes go to "fileName.temp" beside the target; a later attempt
 * asks the server for the rest of that file (Range), and the temp file becomes the target file
 * once complete.
 */
public class DownloadTask {
    private static final String TAG = "downloadlib_tag";
    private static final String TEMP_SUFFIX = ".temp";
    /**
     * Progress is reported at most once per 100 ms while reading, plus once after the stream ends.
     */
    private static final long PROGRESS_INTERVAL_MS = 100;
    /**
     * Shared by every task. A read that stalls for more than 20 s throws IOException, which run
     * lets escape so the attempt can be retried.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    private final DownloadRequest request;

    private DownloadTask(DownloadRequest request) {
        this.request = request;
    }

    public static DownloadTask create(DownloadRequest request) {
        return new DownloadTask(request);
    }

    /**
     * @return the outcome; an answer other than 200/206 is a server error in it
     * @throws IOException when the connection fails, so the attempt can be retried
     */
    public Response run() throws IOException {
        Response response = new Response();
        File dir = new File(request.getDirPath());
        File file = new File(dir, request.getFileName());
        File tempFile = new File(dir, request.getFileName() + TEMP_SUFFIX);
        // A request cancelled before it starts drops its partial file, so a later start begins
        // from byte 0.
        if (request.getStatus() == Status.CANCELLED) {
            tempFile.delete();
            response.setCancelled(true);
            return response;
        }
        // Network type 2 allows Wi-Fi only.
        if (request.getNetWorkType() == 2 && !isWifiConnected(request.getContext())) {
            Error error = new Error();
            error.setConnectionError(true);
            error.setMessage("wifi not connected");
            response.setError(error);
            return response;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        // A 4096-byte temp file gives the header "bytes=4096-"; an empty or missing one sends no
        // Range.
        long downloadedBytes = tempFile.exists() ? tempFile.length() : 0;
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        if (downloadedBytes > 0) {
            builder.header("Range", "bytes=" + downloadedBytes + "-");
        }
        try (okhttp3.Response httpResponse = CLIENT.newCall(builder.build()).execute()) {
            int code = httpResponse.code();
            if (code != 200 && code != 206) {
                // A range the server can not give means the temp file is stale.
                if (code == 416) {
                    tempFile.delete();
                }
                Error error = new Error();
                error.setServerError(true);
                error.setResponseCode(code);
                error.setMessage(httpResponse.message());
                response.setError(error);
                return response;
            }
            // A 200 answer is the whole file, so an earlier part is dropped.
            boolean append = code == 206;
            if (!append) {
                downloadedBytes = 0;
            }
            ResponseBody body = httpResponse.body();
            // Resuming at 4096 with a 1000-byte body gives a total of 5096; an unknown body length
            // gives -1.
            long totalBytes = body.contentLength() < 0 ? -1 : downloadedBytes + body.contentLength();
            LogUtil.d(TAG, "download " + request.getUrl() + " from " + downloadedBytes + " of " + totalBytes);
            // Starting at 0 makes the first chunk report at once.
            long lastProgressTime = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tempFile, append)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    // Checked before every write, so a cancel stops the download within one 8 KiB
                    // buffer.
                    if (request.getStatus() == Status.CANCELLED) {
                        // The stream is closed before the delete; the second close by
                        // try-with-resources has no effect on a FileOutputStream.
                        out.close();
                        tempFile.delete();
                        response.setCancelled(true);
                        return response;
                    }
                    out.write(buffer, 0, count);
                    downloadedBytes += count;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastProgressTime >= PROGRESS_INTERVAL_MS) {
                        lastProgressTime = now;
                        request.deliverProgress(downloadedBytes, totalBytes);
                    }
                }
            }
            // With an unknown size, the final report gives the bytes written as the total, so
            // current equals total.
            request.deliverProgress(downloadedBytes, totalBytes == -1 ? downloadedBytes : totalBytes);
        }
        // The old target is removed first so the rename can take its name.
        if (file.exists() && !file.delete()) {
            throw new IOException("can not replace " + file);
        }
        if (!tempFile.renameTo(file)) {
            throw new IOException("can not rename " + tempFile);
        }
        response.setSuccessful(true);
        return response;
    }

    /**
     * Returns false when there is no connectivity service or no active network.
     */
    private static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
