package com.norvabex.sspsdk.core.callback;

public interface FeedbackCallback {
    /** Null for success, else the message to show. */
    void onResult(Object result);
}
