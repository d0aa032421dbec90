package com.norvabex.sspsdk.net;

/**
 * Answers of HttpDispatcher, on the main thread: onSuccess for a 2xx status, else onFailure.
 */
public interface ResponseHandler {
    void onSuccess(String data, Info info);

    void onFailure(int statusCode, Info info);

    /** What a request was: its url, the status it got (-1 for none) and how long it took. */
    class Info {
        public final String url;
        public final int statusCode;
        public final long duration;

        Info(String url, int statusCode, long duration) {
            this.url = url;
            this.statusCode = statusCode;
            this.duration = duration;
        }
    }
}
