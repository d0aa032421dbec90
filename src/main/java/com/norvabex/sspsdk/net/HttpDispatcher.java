/*
 * Posts multipart/form-data requests on a thread pool and delivers each outcome on the main
 * looper. send writes the body from RequestParams through writeMultipart and reads the status and
 * response text. It then passes FeedbackLogger an HttpRecord, built from the URL-encoded fields of
 * formFields, together with the status and duration, before posting to the ResponseHandler.
 * Requests can run side by side, so their answers may arrive out of order.
 */
package com.norvabex.sspsdk.net;

import android.os.Handler;
import android.os.Looper;

import com.norvabex.sspsdk.feedback.FeedbackLogger;
import com.norvabex.sspsdk.util.ErrorLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends multipart/form-data POSTs off the main thread and answers on the main thread.
 */
public final class HttpDispatcher {
    private static final HttpDispatcher INSTANCE = new HttpDispatcher();

    /**
     * A cached pool gives a request an idle thread or a new one, so no request waits behind
     * another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so handler callbacks run on the UI thread whatever thread called
     * send.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts logged requests, starting at 1; the number is taken after a request ends, so it
     * follows completion order rather than send order.
     */
    private final AtomicInteger requestCount = new AtomicInteger();

    private HttpDispatcher() {}

    public static HttpDispatcher getInstance() {
        return INSTANCE;
    }

    public void send(String url, RequestParams params, ResponseHandler handler) {
        executor.execute(() -> {
            long start = System.currentTimeMillis();
            // Stays -1 when no response code was read, for instance when connecting or writing
            // threw; -1 then leads to onFailure.
            int status = -1;
            String body = null;
            byte[] requestData = null;
            HttpURLConnection connection = null;
            try {
                // Built before connecting, so the log keeps the fields even when the request
                // fails; files are not part of it.
                requestData = formFields(params);
                String boundary = "sspsdk" + start;
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                // Closing the stream before getResponseCode ends the body.
                try (OutputStream out = connection.getOutputStream()) {
                    writeMultipart(out, boundary, params);
                }
                status = connection.getResponseCode();
                // Statuses of 400 and above have their body on the error stream, which may be
                // null; a null stream leaves the body empty.
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) copy(in, bytes);
                // Decoded as UTF-8 whatever charset the response declares.
                body = bytes.toString("UTF-8");
            } catch (IOException e) {
                // Caught and logged so the log and callback steps below still run; if only the
                // body read failed, a 2xx status reaches onSuccess with null data.
                ErrorLogger.logError("ssp_sdk", "ssp_http", e);
            } finally {
                if (connection != null) connection.disconnect();
            }
            long duration = System.currentTimeMillis() - start;
            FeedbackLogger.getInstance().logNetworkRequest(
                    new HttpRecord(requestCount.incrementAndGet(), url, requestData), status, duration);
            ResponseHandler.Info info = new ResponseHandler.Info(url, status, duration);
            final String data = body;
            mainHandler.post(() -> {
                // Only 200 to 299 is success; 3xx, 4xx, 5xx and -1 all go to onFailure with that
                // code.
                if (info.statusCode >= 200 && info.statusCode < 300) {
                    handler.onSuccess(data, info);
                } else {
                    handler.onFailure(info.statusCode, info);
                }
            });
        });
    }

    /**
     * Writes every field part first, then every file part, then the closing delimiter, so fields
     * precede files whatever order add and addFile were called in. Names, file names and values go
     * in unescaped.
     */
    private static void writeMultipart(OutputStream out, String boundary, RequestParams params) throws IOException {
        for (String[] field : params.fields) {
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n"
                    + field[1] + "\r\n");
        }
        for (Object[] file : params.files) {
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file[0]
                    + "\"; filename=\"" + file[1] + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            // copy closes the file stream once sent; a missing file throws FileNotFoundException,
            // an IOException, which ends the request with status -1.
            copy(new FileInputStream((File) file[2]), out);
            write(out, "\r\n");
        }
        write(out, "--" + boundary + "--\r\n");
    }

    /**
     * Encodes only the fields as name=value pairs joined by &, so (a, 1) and (b, "x y") give
     * "a=1&b=x+y"; a null value becomes "null" through String.valueOf.
     */
    private static byte[] formFields(RequestParams params) throws UnsupportedEncodingException {
        StringBuilder data = new StringBuilder();
        for (String[] field : params.fields) {
            if (data.length() > 0) data.append('&');
            data.append(URLEncoder.encode(field[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(field[1]), "UTF-8"));
        }
        return data.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Closes the input once drained but leaves the output open, so more parts can follow on the
     * connection stream.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
    }
}
