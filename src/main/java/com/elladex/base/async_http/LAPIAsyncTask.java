/*
 * Runs GET, PUT and POST requests over HttpURLConnection on a cached thread pool, then hands each
 * outcome back on the main thread. The public do-methods only choose the HTTP method and pass
 * everything to request(). request() opens the connection, adds Basic credentials when logInfo is
 * given, writes any body, reads the body of a 2xx answer through read(), and turns an IOException
 * into status -1. deliver() then posts to the main looper, which calls onSuccess with the body for
 * a 2xx status and onFailure with the status otherwise. getInstance() hands out one shared
 * instance, so its pool and Handler serve the requests made through it.
 */
package com.elladex.base.async_http;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.elladex.base.utils.KLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP requests to the devices' LAPI and to the cloud, run on a background thread; the answer is
 * handed to the callback on the main thread.
 */
public class LAPIAsyncTask {
    /**
     * Created when the class loads; requests made through getInstance() share its thread pool and
     * main-thread Handler.
     */
    private static final LAPIAsyncTask INSTANCE = new LAPIAsyncTask();
    /**
     * Used as both the connect and the read timeout, 10 seconds each; a timeout is an IOException,
     * so it reaches the callback as status -1.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * A cached pool reuses an idle thread or starts a new one for each task, so requests sent
     * together run in parallel rather than waiting in a queue.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so everything deliver() posts runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static LAPIAsyncTask getInstance() {
        return INSTANCE;
    }

    public void doGet(String url, String logInfo, LAPIAsyncTaskCallBack callBack) {
        request("GET", url, logInfo, null, callBack);
    }

    public void doPut(String url, String logInfo, String body, LAPIAsyncTaskCallBack callBack) {
        request("PUT", url, logInfo, body, callBack);
    }

    public void doPost(String url, String body, LAPIAsyncTaskCallBack callBack) {
        // A POST never carries credentials, because logInfo is passed as null.
        request("POST", url, null, body, callBack);
    }

    private void request(final String method, final String url, final String logInfo, final String body,
                         final LAPIAsyncTaskCallBack callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                String result = null;
                try {
                    // A malformed address throws MalformedURLException, which is an IOException,
                    // so it also ends as status -1.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    if (logInfo != null) {
                        // The text of logInfo is encoded exactly as given, without line breaks;
                        // Basic authentication expects it in user:password form.
                        String credentials = Base64.encodeToString(logInfo.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                        connection.setRequestProperty("Authorization", "Basic " + credentials);
                    }
                    if (body != null) {
                        connection.setDoOutput(true);
                        // The content type is chosen only by the first character: a body starting
                        // with "{" is sent as JSON, and any other body, such as one starting with
                        // "<", is sent as XML.
                        connection.setRequestProperty("Content-Type",
                                body.startsWith("{") ? "application/json; charset=utf-8" : "text/xml; charset=utf-8");
                        // The body has to be written before getResponseCode(), because reading the
                        // code sends the request.
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    // Integer division picks the class: 204 / 100 == 2, so its body is read; 404 /
                    // 100 == 4, so result stays null.
                    status = connection.getResponseCode();
                    if (status / 100 == 2) {
                        result = read(connection.getInputStream());
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    KLog.e(true, method + " " + url + " failed: " + e);
                    status = -1;
                }
                // Reached after both the success path and the IOException path, so each request
                // that ends in either posts exactly one callback.
                deliver(status, result, callBack);
            }
        });
    }

    private void deliver(final int status, final String result, final LAPIAsyncTaskCallBack callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Status -1 gives -1 / 100 == 0 in Java, so an I/O error goes to onFailure with
                // -1.
                if (status / 100 == 2) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFailure(status);
                }
            }
        });
    }

    /**
     * Copies the stream in 4 KB chunks until read() returns -1, then decodes all the bytes at once
     * as UTF-8, so a multi-byte character split across two chunks still decodes whole.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
