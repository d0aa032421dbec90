/*
 * Turns the feedback HTTP response into a single callback result: null for success, otherwise a
 * retry message for the user.
 */
package com.norvabex.sspsdk.feedback;

import android.text.TextUtils;

import com.norvabex.sspsdk.net.ResponseHandler;
import com.norvabex.sspsdk.core.callback.FeedbackCallback;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackResponseHandler implements ResponseHandler {
    final FeedbackCallback callback;

    FeedbackResponseHandler(FeedbackSingleton singleton, FeedbackCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String data, Info info) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String code = jsonObject.optString("code");
            // Only code "20001" counts as success; a missing code makes optString return "",
            // giving "errCode: , Please try again!".
            final boolean ok = TextUtils.equals("20001", code);
            callback.onResult(ok ? null : "errCode: " + code + ", Please try again!");
        } catch (JSONException e) {
            callback.onResult("feedback response error. Please try again!");
        }
    }

    @Override
    public void onFailure(int statusCode, Info info) {
        callback.onResult("feedback post error. Please try again!");
    }
}
