package com.elladex.base.async_http;

/**
 * Answer of an LAPIAsyncTask request, delivered on the main thread.
 */
public interface LAPIAsyncTaskCallBack {
    /**
     * The body of a 2xx answer.
     */
    void onSuccess(String result);

    /**
     * The HTTP status of any other answer, or -1 for an I/O error.
     */
    void onFailure(int errorCode);
}
