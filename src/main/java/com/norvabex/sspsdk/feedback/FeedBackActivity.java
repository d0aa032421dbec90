/*
 * Shows SDK identifiers, unlocks a feedback form once the user enters a ticket equal to the native
 * ticket() value, and uploads the user's contact, description and cached ad log files. onClick
 * handles two stages on one listener. The ticket button checks the code and wires up the form. Any
 * other view routed here (the submit button) builds a request with the files LogFileCache holds
 * and sends it through HttpDispatcher. FeedbackResponseHandler reports the outcome to a callback
 * that either closes the screen or re-enables submission, and the submitting flag shared between
 * the click and that callback blocks duplicate uploads.
 */
package com.norvabex.sspsdk.feedback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.ui.ToastUtils;
import com.norvabex.sspsdk.device.DeviceInfoProvider;
import com.norvabex.sspsdk.net.HttpDispatcher;
import com.norvabex.sspsdk.net.RequestParams;
import com.norvabex.sspsdk.net.ResponseHandler;
import com.norvabex.sspsdk.core.SdkSettings;
import com.norvabex.sspsdk.core.callback.FeedbackCallback;
import com.norvabex.sspsdk.util.CommonUtils;
import com.norvabex.sspsdk.util.SdkContext;
import com.norvabex.sspsdk.jni.SimulatorDetectorJni;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned only after the ticket matches; both the submit branch and the result callback rely
     * on it being set by then.
     */
    private Button submitButton;
    /**
     * Set to true by compareAndSet when submission starts and cleared by every error result, so a
     * second tap is ignored until the first upload fails or the screen closes.
     */
    private final AtomicBoolean submitting = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.qy_activity_feedback_log);
            // If SdkContext has no context, getPackageName throws here and the catch below shows
            // the not-initialized message instead.
            String sdkInfo = "sdk_version:1.17.001"
                    + "\nuid:" + SdkSettings.getUid()
                    + "\npackage:" + SdkContext.getContext().getPackageName()
                    + "\noid:" + SdkSettings.getOid();
            TextView sdkInfoText = findViewById(R.id.qy_feedback_sdk_info);
            sdkInfoText.setText(sdkInfo);
            findViewById(R.id.qy_feedback_ticket_btn).setOnClickListener(this);
        } catch (Exception e) {
            // Only the uninitialized case gets a message; any other exception leaves the info view
            // as the layout defines it.
            if (SdkContext.getContext() == null) {
                TextView sdkInfoText = findViewById(R.id.qy_feedback_sdk_info);
                sdkInfoText.setText("SDK没有被初始化,功能不可用!");
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.qy_feedback_ticket_btn) {
            String ticket = ((EditText) findViewById(R.id.qy_feedback_ticket)).getText().toString();
            // Any "#" reveals the switch panel and drops the first character, e.g. "#4821" becomes
            // "4821"; with "#" elsewhere, the first character is still removed.
            if (ticket.contains("#")) {
                ticket = ticket.substring(1);
                findViewById(R.id.qy_switchExample_group).setVisibility(View.VISIBLE);
            }

            // The native value is compared in its string form; a mismatch closes the screen even
            // if the switch panel was just revealed.
            if (TextUtils.equals("" + SimulatorDetectorJni.ticket(), ticket)) {
                // Fades the main layout out over 500 ms and removes it from layout only once the
                // fade ends.
                ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(R.id.qy_feedback_main_layout), "alpha", 1f, 0f);
                animator.setDuration(500);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        findViewById(R.id.qy_feedback_main_layout).setVisibility(View.GONE);
                    }
                });
                animator.start();
                // The switches take the current SdkSettings values before the listener is
                // attached, so this initial setChecked does not write back through it.
                if (findViewById(R.id.qy_switchExample_group).getVisibility() == View.VISIBLE) {
                    Switch switchExample = findViewById(R.id.qy_switchExample);
                    Switch switchExample2 = findViewById(R.id.qy_switchExample2);
                    switchExample.setChecked(SdkSettings.switchExampleChecked);
                    switchExample2.setChecked(SdkSettings.switchExample2Checked);
                    CompoundButton.OnCheckedChangeListener listener = new CheckedChangeListener(this);
                    switchExample.setOnCheckedChangeListener(listener);
                    switchExample2.setOnCheckedChangeListener(listener);
                }
                // Submit clicks reach the else branch below because this activity listens on both
                // buttons.
                submitButton = findViewById(R.id.qy_feedback_btn);
                submitButton.setOnClickListener(this);
            } else {
                finish();
            }
        } else {
            // Every return after this point must clear the flag, either directly or through an
            // error result passed to callback, or submit stays locked.
            if (!submitting.compareAndSet(false, true)) {
                // 已经在提交中，忽略重复点击
                return;
            }
            submitButton.setText("提交中");
            EditText detail = findViewById(R.id.qy_feedback_detail_advice);
            EditText contact = findViewById(R.id.qy_feedback_contact);

            if (contact.getText() == null || detail.getText() == null) {
                submitting.set(false);
                ToastUtils.show(this, "Feedback information cannot be empty.");
                return;
            }

            final FeedbackSingleton singleton = FeedbackSingleton.InstanceHolder.INSTANCE;

            final String email = contact.getText().toString();
            final String problemDetail = detail.getText().toString();
            // A null result means success and closes the screen; any string is shown as a toast
            // and re-enables the button for another try.
            FeedbackCallback callback = result -> {
                String errorInfo = (String) result;
                ToastUtils.show(this, errorInfo != null ? errorInfo : "提交成功");
                if (errorInfo == null) {
                    finish(); // 返回上一级界面
                } else {
                    submitting.set(false);
                    submitButton.setText("提交");
                }
            };

            // Rejected only when both fields are empty; either one alone is enough to submit.
            if (TextUtils.isEmpty(email) && TextUtils.isEmpty(problemDetail)) {
                callback.onResult("Feedback information cannot be empty.");
                return;
            }

            List<File> logFiles = LogFileCache.LogCacheHolder.INSTANCE.getLogFiles();
            // LogFileCache lists only existing non-empty files, so this stays empty until ad
            // events have been written.
            if (logFiles.size() <= 0) {
                callback.onResult("Please watch the ad first.");
                return;
            }

            RequestParams request = new RequestParams();
            StringBuilder decodeTypes = new StringBuilder();
            // One "nodecode" entry per attached file, e.g. two files give "nodecode,nodecode" once
            // the trailing comma is removed.
            for (File file : logFiles) {
                decodeTypes.append("nodecode,");
                request.addFile("files", file.getName(), file);
            }
            if (decodeTypes.length() > 0) {
                decodeTypes.deleteCharAt(decodeTypes.length() - 1);
                request.add("decodeTypes", decodeTypes.toString());
            }

            request.add("entranceId", "YOUR_ENTRANCE_ID")
                    .add("problems", "[{\"type\":\"广告报障\"}]")
                    .add("productVersion",
                            SdkContext.getContext().getPackageName()
                                    + ":"
                                    + DeviceInfoProvider.getInstance().getAppVersion())
                    .add("email", email)
                    .add("qyid", DeviceInfoProvider.getInstance().getQyId())
                    .add("content", problemDetail)
                    .add("feedbackLog", CommonUtils.getFormattedTime())
                    .add("deviceInfo", DeviceInfoProvider.getInstance().getDeviceInfo())
                    .add("netState", DeviceInfoProvider.getInstance().getNetState());

            final String feedbackUrl = "https://api-feedback.service.example/feedbacks";
            ResponseHandler handler = new FeedbackResponseHandler(singleton, callback);
            // The result comes back through FeedbackResponseHandler, which calls callback once for
            // each success or failure it receives.
            HttpDispatcher.getInstance().send(feedbackUrl, request, handler);
        }
    }
}
