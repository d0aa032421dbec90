package com.telmevel.restart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.getcapacitor.MessageHandler;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The web page's part of the app under Robolectric: starts MainActivity in Capacitor's bridge,
 * posts AndroidBridge calls as the page's JS posts them, and collects what the bridge sends back.
 */
public class Page {
    public final MainActivity activity;
    private final WebView webView;
    private String lastScript;
    private int nextCallbackId;

    public Page() {
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "120.0.0";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.getBridge().getWebView();
    }

    /** Answers the consent dialog of a first start: agree or refuse. */
    public void answerConsent(boolean agree) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(agree ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE)
                .performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Posts one message in the shape the page's JS posts, e.g. {"type":"message",...}. */
    public void post(String message) {
        ((MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge")).postMessage(message);
    }

    /** Posts a call of AndroidBridge's method with the options (a JSON object). */
    public void call(String method, String options) {
        post("{\"type\":\"message\",\"callbackId\":\"" + ++nextCallbackId + "\",\"pluginId\":\"AndroidBridge\","
                + "\"methodName\":\"" + method + "\",\"options\":" + options + "}");
    }

    /**
     * Runs the plugin thread and the main thread until both are idle, and returns what the bridge
     * sent to the page meanwhile, each the JSON that window.Capacitor.fromNative gets.
     */
    public List<String> settle() {
        List<String> sent = new ArrayList<>();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        boolean ran;
        do {
            awaitPluginThread();
            ran = !main.isIdle();
            while (!main.isIdle()) {
                main.runOneTask();
                String script = shadowOf(webView).getLastEvaluatedJavascript();
                if (script != null && script != lastScript) {
                    lastScript = script;
                    sent.add(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
                }
            }
        } while (ran);
        return sent;
    }

    /** Waits until the plugin thread has run all that was handed to it so far. */
    public void awaitPluginThread() {
        CountDownLatch pluginThreadIdle = new CountDownLatch(1);
        activity.getBridge().execute(pluginThreadIdle::countDown);
        try {
            pluginThreadIdle.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts the call and returns what came back, as settle() does. */
    public List<String> ask(String method, String options) {
        call(method, options);
        return settle();
    }
}
