/*
 * Connects the web layer of a Capacitor app to three native services: TapTap login with the
 * anti-addiction compliance check, TapTap cloud saves, and a rewarded-video ad SDK that is reached
 * only through reflection. Most plugin methods first check privacy consent through MainActivity,
 * start the SDK they need, and then post the real work to a main-thread Handler. Login goes on
 * into compliance startup, and the call is resolved only when the compliance callback reports code
 * 500. Only one rewarded-ad request can be open at a time; a timeout and a loading dialog guard it
 * until finishReward resolves it. Each cloud operation first lists the archives to find the one
 * named after the slot, then creates, updates, reads or deletes it.
 */
package com.telmevel.restart;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.taptap.sdk.cloudsave.ArchiveData;
import com.taptap.sdk.cloudsave.ArchiveMetadata;
import com.taptap.sdk.cloudsave.TapTapCloudSave;
import com.taptap.sdk.cloudsave.internal.TapCloudSaveCallback;
import com.taptap.sdk.cloudsave.internal.TapCloudSaveRequestCallback;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.TapTapComplianceCallback;
import com.taptap.sdk.compliance.option.TapTapComplianceOptions;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

@CapacitorPlugin(name = "AndroidBridge")
public class AndroidBridgePlugin extends Plugin {
    private static final String LOG_TAG = "TelmeVelNative";
    /**
     * Limit for the request and load phase. It is scheduled when the request starts and cleared on
     * load success; after that, a separate show timeout of 20 * 60_000 = 1,200,000 ms covers the
     * time the ad is on screen.
     */
    private static final long REWARD_REQUEST_TIMEOUT_MS = 30_000L;

    /**
     * These three fields hold the login call waiting for a compliance result and the identity to
     * return once code 500 arrives. startCompliance sets all three together, and
     * clearComplianceCall clears all three together.
     */
    private PluginCall pendingComplianceCall;
    private String pendingComplianceId;
    private String pendingComplianceName;
    /**
     * The one rewarded-ad call in flight. While it is non-null, any new request is resolved as
     * unavailable. finishReward nulls it before resolving, so each call is resolved only once.
     */
    private PluginCall pendingRewardCall;
    /**
     * The ad object built for the current request. finishReward destroys it and sets it to null.
     */
    private Object rewardAd;
    /**
     * Set only after the ad was shown and a reward callback verified it. onAdClose turns it into
     * completed or cancelled.
     */
    private boolean rewardGranted;
    private boolean rewardShown;
    /**
     * initializeTosin sets started when it begins. finished is set by success, failure, a missing
     * activity, an app id of 0 or an exception. initialized is set only on success.
     * showTosinRewardedAd waits for finished before it checks initialized.
     */
    private boolean tosinInitialized;
    private boolean tosinInitializationFinished;
    private boolean tosinInitializationStarted;
    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    private TapCloudSaveCallback cloudSaveStatusCallback;
    /**
     * Holds the posted timeout Runnable so that clearRewardTimeout can remove exactly that one
     * from mainHandler.
     */
    private Runnable rewardTimeout;
    private String rewardPlacement = "";
    /**
     * Progress label used in log lines and to log the waiting_init state only once. Its values are
     * idle, requested, waiting_init, loading, loaded and showing.
     */
    private String rewardStage = "idle";
    /**
     * The loading overlay currently shown, if any. It is written and dismissed on the main thread.
     */
    private Dialog rewardLoadingDialog;

    @Override
    public void load() {
        super.load();
        // Startup initialization runs on the main thread and is skipped entirely without consent.
        // Later login and cloud calls run initializeTapSdk again, and showRewardedAd starts ad
        // init if it never began, so giving consent after load still works.
        mainHandler.post(() -> {
            if (!MainActivity.hasPrivacyConsent(getContext())) return;
            initializeTapSdk();
            initializeTosin();
        });
    }

    @PluginMethod
    public void login(PluginCall call) {
        // Login is refused without consent. Each cloud method starts with the same guard.
        if (!MainActivity.hasPrivacyConsent(getContext())) {
            call.reject("请先同意隐私政策");
            return;
        }
        initializeTapSdk();
        // The activity is captured here and passed to the posted task, which rejects the call if
        // the activity is null.
        Activity activity = getActivity();
        mainHandler.post(() -> loginWithTapSdk(activity, call));
    }

    @PluginMethod
    public void showRewardedAd(PluginCall call) {
        // Ad requests are resolved with result unavailable rather than rejected. This covers
        // missing consent, a busy slot and the failure paths in showTosinRewardedAd, so the web
        // side only needs to read the result string.
        if (!MainActivity.hasPrivacyConsent(getContext())) {
            resolveResult(call, "unavailable");
            return;
        }
        // Starts ad SDK init only if no attempt has begun. A failed attempt leaves started true
        // and is not retried here.
        if (!tosinInitialized && !tosinInitializationStarted) initializeTosin();
        if (pendingRewardCall != null) {
            Log.w(LOG_TAG, "激励广告请求被拒绝: 已有请求进行中, stage=" + rewardStage);
            resolveResult(call, "unavailable");
            return;
        }
        // The slot is claimed and the reward flags are reset before posting. That way, a second
        // call arriving before the posted task runs is already refused.
        pendingRewardCall = call;
        rewardGranted = false;
        rewardShown = false;
        // Unknown placement names are kept for logging but fall through to the speed_boost ad unit
        // later.
        rewardPlacement = call.getString("placement", "speed_boost");
        rewardStage = "requested";
        Log.i(LOG_TAG, "激励广告请求开始: placement=" + rewardPlacement);
        // The dialog, the timeout and the load start together on the main thread. The 30 s timeout
        // also covers any time spent waiting for ad SDK init.
        mainHandler.post(() -> {
            showRewardLoading();
            scheduleRewardTimeout(REWARD_REQUEST_TIMEOUT_MS, "request");
            showTosinRewardedAd(call);
        });
    }

    @PluginMethod
    public void saveCloud(PluginCall call) {
        if (!MainActivity.hasPrivacyConsent(getContext())) {
            call.reject("请先同意隐私政策");
            return;
        }
        initializeTapSdk();
        String slot = call.getString("slot", "main");
        String data = call.getString("data", "");
        String summary = call.getString("summary", "重启人生存档");
        // getInt can return null; null is mapped to 0 here, and negative values are raised to 0
        // later by Math.max when the metadata is built.
        Integer playtime = call.getInt("playtime", 0);
        mainHandler.post(() -> saveCloudArchive(call, slot, data, summary, playtime != null ? playtime : 0));
    }

    @PluginMethod
    public void loadCloud(PluginCall call) {
        if (!MainActivity.hasPrivacyConsent(getContext())) {
            call.reject("请先同意隐私政策");
            return;
        }
        initializeTapSdk();
        String slot = call.getString("slot", "main");
        mainHandler.post(() -> loadCloudArchive(call, slot));
    }

    @PluginMethod
    public void deleteCloud(PluginCall call) {
        if (!MainActivity.hasPrivacyConsent(getContext())) {
            call.reject("请先同意隐私政策");
            return;
        }
        initializeTapSdk();
        String slot = call.getString("slot", "main");
        mainHandler.post(() -> deleteCloudArchive(call, slot));
    }

    @PluginMethod
    public void exitCompliance(PluginCall call) {
        // Runs on the calling thread with no consent check. Any Throwable is wrapped so it can be
        // passed to reject.
        try {
            TapTapCompliance.exit();
            call.resolve();
        } catch (Throwable error) {
            call.reject("退出 TapTap 防沉迷失败", asException(error));
        }
    }

    private void loginWithTapSdk(Activity activity, PluginCall call) {
        try {
            if (activity == null) {
                call.reject("Android Activity 不可用");
                return;
            }

            // The login classes are loaded by name, so if they are missing the catch below rejects
            // the call with the configuration message.
            Class<?> loginClass = Class.forName("com.taptap.sdk.login.TapTapLogin");
            Class<?> callbackClass = Class.forName("com.taptap.sdk.kit.internal.callback.TapTapCallback");
            // A one-element array lets the lambda flip a flag. The first of onSuccess, onCancel or
            // onFail settles the call, and any later report is ignored.
            final boolean[] completed = {false};
            Object callback = Proxy.newProxyInstance(callbackClass.getClassLoader(),
                    new Class<?>[] { callbackClass },
                    (proxy, method, args) -> {
                        if ("onSuccess".equals(method.getName()) && args != null && args.length > 0) {
                            Object profile = args[0];
                            String openId = invokeString(profile, "getOpenId");
                            // Falls back to the union id when the open id is empty. invokeString
                            // returns an empty string for a missing getter or a null value, so if
                            // both are empty the call is rejected.
                            if (openId.isEmpty()) openId = invokeString(profile, "getUnionId");
                            String name = invokeString(profile, "getName");
                            if (!completed[0]) {
                                completed[0] = true;
                                if (openId.isEmpty()) {
                                    call.reject("TapTap 登录响应缺少 openId");
                                } else {
                                    // Success does not resolve yet. The call moves on to
                                    // compliance and is resolved or rejected from
                                    // handleComplianceResult.
                                    startCompliance(activity, call, openId, name);
                                }
                            }
                        } else if ("onCancel".equals(method.getName())) {
                            if (!completed[0]) {
                                completed[0] = true;
                                call.reject("TapTap 登录已取消");
                            }
                        } else if ("onFail".equals(method.getName())) {
                            if (!completed[0]) {
                                completed[0] = true;
                                call.reject("TapTap 登录失败");
                            }
                        }
                        return null;
                    });

            Class<?> scopesClass = Class.forName("com.taptap.sdk.login.Scopes");
            // Only the public-profile scope is requested. invokeCompatible finds the static
            // loginWithScopes whose parameters accept the activity, a String[] and the proxy.
            String scope = (String) scopesClass.getField("SCOPE_PUBLIC_PROFILE").get(null);
            invokeCompatible(loginClass, null, "loginWithScopes", activity, new String[] { scope }, callback);
        } catch (Throwable error) {
            call.reject("TapSDK 未配置或初始化失败", asException(error));
        }
    }

    private void initializeTapSdk() {
        String clientId = getString(R.string.taptap_client_id).trim();
        String clientToken = getString(R.string.taptap_client_token).trim();
        // Init is skipped when either credential is empty or begins with REPLACE_WITH_. The later
        // SDK calls then run without this init.
        if (clientId.isEmpty() || clientToken.isEmpty() || clientId.startsWith("REPLACE_WITH_") ||
                clientToken.startsWith("REPLACE_WITH_")) {
            return;
        }

        try {
            TapTapSdkOptions options = new TapTapSdkOptions(clientId, clientToken, 0);
            options.setScreenOrientation(0);
            TapTapComplianceOptions compliance = new TapTapComplianceOptions(false, true);
            TapTapSdk.init(getContext(), options, compliance);
            // Compliance results may arrive on any thread. Posting them to mainHandler keeps the
            // pendingCompliance fields on the main thread, alongside startCompliance.
            TapTapCompliance.registerComplianceCallback(new TapTapComplianceCallback() {
                @Override
                public void onComplianceResult(int code, Map<String, ?> extra) {
                    mainHandler.post(() -> handleComplianceResult(code, extra));
                }
            });
        } catch (Throwable error) {
            Log.e(LOG_TAG, "TapTap 初始化失败", error);
        }
    }

    private void startCompliance(Activity activity, PluginCall call, String openId, String name) {
        // Only one compliance flow runs at a time. A second login while one is waiting is
        // rejected, and the first is left untouched.
        if (pendingComplianceCall != null) {
            call.reject("TapTap 防沉迷认证正在进行");
            return;
        }
        pendingComplianceCall = call;
        pendingComplianceId = openId;
        pendingComplianceName = name;
        try {
            // The outcome does not come back from this call. It arrives through the callback
            // registered in initializeTapSdk and then goes to handleComplianceResult.
            TapTapCompliance.startup(activity, openId);
        } catch (Throwable error) {
            // Clears the pending fields before rejecting, so a later login is not refused as
            // already in progress.
            clearComplianceCall();
            call.reject("TapTap 防沉迷初始化失败", asException(error));
        }
    }

    private void handleComplianceResult(int code, Map<String, ?> ignoredExtra) {
        PluginCall call = pendingComplianceCall;
        // With no login waiting, a result is a change during the session. It is sent to JS
        // listeners as complianceState, for example code 1050 with the play-time-exhausted
        // message.
        if (call == null) {
            JSObject state = new JSObject();
            state.put("code", code);
            state.put("message", complianceMessage(code));
            notifyListeners("complianceState", state);
            return;
        }

        // Only 500 resolves the waiting login, and each listed code rejects it and clears the
        // pending fields. Any other code matches no case and leaves the call pending, so a later
        // result still reaches it.
        switch (code) {
            case 500:
                // The identity is copied before clearComplianceCall nulls the fields it comes
                // from.
                String openId = pendingComplianceId;
                String name = pendingComplianceName;
                clearComplianceCall();
                resolveLogin(call, openId, name);
                break;
            case 1000:
            case 1001:
                rejectCompliance(call, "TapTap 账号状态已结束，请重新登录");
                break;
            case 1030:
                rejectCompliance(call, "当前时段无法进入游戏，请稍后再试");
                break;
            case 1050:
                rejectCompliance(call, "今日可玩时长已用尽");
                break;
            case 1200:
                rejectCompliance(call, "防沉迷认证失败，请检查网络或应用配置");
                break;
            case 1100:
                rejectCompliance(call, "当前年龄段无法进入游戏");
                break;
            case 9002:
                rejectCompliance(call, "实名认证已取消");
                break;
        }
    }

    private void rejectCompliance(PluginCall call, String message) {
        clearComplianceCall();
        call.reject(message);
    }

    /**
     * Used only for listener events. Any code not listed, including 500, gets the generic
     * state-changed text.
     */
    private static String complianceMessage(int code) {
        switch (code) {
            case 1000: return "TapTap 防沉迷认证已退出";
            case 1001: return "TapTap 账号已切换";
            case 1030: return "当前时段无法继续游戏，请稍后再试";
            case 1050: return "今日可玩时长已用尽";
            case 1100: return "当前年龄段无法继续游戏";
            case 1200: return "TapTap 防沉迷服务暂时不可用";
            default: return "TapTap 防沉迷状态已变化";
        }
    }

    private void clearComplianceCall() {
        pendingComplianceCall = null;
        pendingComplianceId = null;
        pendingComplianceName = null;
    }

    private void resolveLogin(PluginCall call, String openId, String name) {
        // Rejects again on an empty id; otherwise it resolves {id, name}, where name may be an
        // empty string from invokeString.
        if (openId.isEmpty()) {
            call.reject("TapTap 登录响应缺少 openId");
            return;
        }
        JSObject user = new JSObject();
        user.put("id", openId);
        user.put("name", name);
        call.resolve(user);
    }

    private void showTosinRewardedAd(PluginCall call) {
        try {
            // A delayed retry for a call that finishReward already ended, or that was replaced,
            // stops here because pendingRewardCall no longer matches.
            if (pendingRewardCall != call) return;
            // Polls every 100 ms until init finishes. The request timeout bounds the wait: when it
            // fires, finishReward clears the pending call and the check above ends the loop.
            if (!tosinInitializationFinished) {
                if (!"waiting_init".equals(rewardStage)) {
                    rewardStage = "waiting_init";
                    Log.i(LOG_TAG, "激励广告等待 Tosin 初始化: placement=" + rewardPlacement);
                }
                mainHandler.postDelayed(() -> showTosinRewardedAd(call), 100);
                return;
            }
            // Init finished but did not succeed, so the request ends at once as unavailable.
            if (!tosinInitialized) {
                Log.e(LOG_TAG, "激励广告不可用: Tosin 初始化未成功, placement=" + rewardPlacement);
                finishReward("unavailable");
                return;
            }
            Activity activity = getActivity();
            if (activity == null) {
                Log.e(LOG_TAG, "激励广告不可用: Activity 为空, placement=" + rewardPlacement);
                finishReward("unavailable");
                return;
            }

            int codeIdRes;
            // Each known placement has its own ad unit id resource; any other value uses the
            // speed_boost one.
            switch (rewardPlacement) {
                case "cash_relief":
                    codeIdRes = R.string.tosin_rewarded_ad_id_cash_relief;
                    break;
                case "wellbeing_retreat":
                    codeIdRes = R.string.tosin_rewarded_ad_id_wellbeing_retreat;
                    break;
                case "career_income_boost":
                    codeIdRes = R.string.tosin_rewarded_ad_id_career_income_boost;
                    break;
                case "study_coaching":
                    codeIdRes = R.string.tosin_rewarded_ad_id_study_coaching;
                    break;
                case "talent_slot":
                    codeIdRes = R.string.tosin_rewarded_ad_id_talent_slot;
                    break;
                case "speed_boost":
                default:
                    codeIdRes = R.string.tosin_rewarded_ad_id_speed_boost;
                    break;
            }
            String codeId = getString(codeIdRes);

            // Each SDK class is tried under several package spellings. findClass returns the first
            // that loads and throws if none does.
            Class<?> configClass = findClass(
                    "com.tosin.sdk.loadAd.rewardvideo.config.RewardVideoConfig",
                    "com.tosin.sdk.loadAd.rewardvideo.RewardVideoConfig",
                    "com.tosin.sdk.loadAd.rewardVideo.RewardVideoConfig");
            Class<?> adClass = findClass(
                    "com.tosin.sdk.loadAd.rewardvideo.RewardVideoAd",
                    "com.tosin.sdk.loadAd.rewardVideo.RewardVideoAd",
                    "com.tosin.sdk.loadAd.RewardVideoAd");
            Class<?> listenerClass = findClass(
                    "com.tosin.sdk.loadAd.rewardvideo.RewardVideoListener",
                    "com.tosin.sdk.loadAd.rewardVideo.RewardVideoListener",
                    "com.tosin.sdk.loadAd.RewardVideoListener");

            // The config is built from its nested Builder, the code id is set through a codeId
            // method, and the ad is created with a public constructor that accepts (Activity,
            // config).
            Object builder = createBuilder(configClass);
            builder = invokeCompatible(builder.getClass(), builder, "codeId", codeId);
            Object config = invokeCompatible(builder.getClass(), builder, "build");
            rewardAd = constructCompatible(adClass, activity, config);

            // The listener is a dynamic proxy that switches on method name. It handles whichever
            // of these callback names the SDK interface declares, and every other method does
            // nothing.
            Object listener = Proxy.newProxyInstance(
                    listenerClass.getClassLoader(),
                    new Class<?>[] { listenerClass },
                    (proxy, method, args) -> {
                        switch (method.getName()) {
                            // Load success clears the 30 s request timeout. Showing is posted to
                            // the main thread, with a 20-minute show timeout so a stuck ad still
                            // resolves the call.
                            case "onLoadSuccess":
                            case "onAdLoadSuccess":
                                rewardStage = "loaded";
                                Log.i(LOG_TAG, "激励广告加载成功: placement=" + rewardPlacement);
                                clearRewardTimeout();
                                mainHandler.post(() -> {
                                    try {
                                        // rewardShown is set before showAd, so reward callbacks
                                        // that arrive while the ad is on screen can grant.
                                        rewardShown = true;
                                        rewardStage = "showing";
                                        invokeCompatible(rewardAd.getClass(), rewardAd, "showAd", activity);
                                        Log.i(LOG_TAG, "激励广告开始展示: placement=" + rewardPlacement);
                                        scheduleRewardTimeout(20 * 60_000L, "show");
                                    } catch (Throwable error) {
                                        Log.e(LOG_TAG, "激励广告展示调用失败: placement=" + rewardPlacement, error);
                                        finishReward("unavailable");
                                    }
                                });
                                break;
                            case "onLoadFail":
                                Log.e(LOG_TAG, "激励广告加载失败: placement=" + rewardPlacement + ", detail=" + describeCallbackArgs(args));
                                finishReward("unavailable");
                                break;
                            // Show and exposure only hide the loading dialog. The call stays
                            // pending until close, an error or the timeout.
                            case "onADShow":
                            case "onExposure":
                                Log.i(LOG_TAG, "激励广告展示回调: " + method.getName() + ", placement=" + rewardPlacement);
                                mainHandler.post(this::hideRewardLoading);
                                break;
                            case "onADShowError":
                                Log.e(LOG_TAG, "激励广告展示失败: placement=" + rewardPlacement + ", detail=" + describeCallbackArgs(args));
                                finishReward("unavailable");
                                break;
                            // Either callback can grant, and a grant is never taken back. For
                            // example, onVideoComplete() with no arguments sets it true, while
                            // onRewardVerify(false) leaves it as it was.
                            case "onRewardVerify":
                            case "onVideoComplete":
                                if (rewardShown && isRewardVerified(args)) {
                                    rewardGranted = true;
                                }
                                Log.i(LOG_TAG, "激励广告奖励回调: " + method.getName() + ", granted=" + rewardGranted + ", placement=" + rewardPlacement);
                                break;
                            case "onAdClose":
                                Log.i(LOG_TAG, "激励广告关闭: granted=" + rewardGranted + ", placement=" + rewardPlacement);
                                // Closing is the normal end: a granted reward gives completed,
                                // otherwise cancelled.
                                finishReward(rewardGranted ? "completed" : "cancelled");
                                break;
                            default:
                                break;
                        }
                        return null;
                    });

            // Loading starts last, so rewardAd and the listener exist before any callback can
            // fire.
            rewardStage = "loading";
            Log.i(LOG_TAG, "激励广告开始加载: placement=" + rewardPlacement);
            invokeCompatible(rewardAd.getClass(), rewardAd, "loadRewardVideo", listener);
        } catch (Throwable error) {
            // Any reflective or SDK failure in this method ends the request as unavailable, which
            // also destroys a partly built ad.
            Log.e(LOG_TAG, "激励广告桥接调用失败: stage=" + rewardStage + ", placement=" + rewardPlacement, error);
            finishReward("unavailable");
        }
    }

    private void saveCloudArchive(PluginCall call, String slot, String data, String summary, int playtime) {
        // The slot becomes part of a cache file name, so only letters, digits, underscore and
        // hyphen are allowed. For example, main gives taptap-cloud-main.json, and a slot
        // containing / is rejected.
        if (slot == null || !slot.matches("[A-Za-z0-9_-]+")) {
            call.reject("云存档名称不合法");
            return;
        }
        try {
            // The data goes to a cache file because createArchive and updateArchive take a file
            // path. finishCloudCall deletes the file once the write finishes or the lookup fails.
            File file = new File(getContext().getCacheDir(), "taptap-cloud-" + slot + ".json");
            try (FileOutputStream output = new FileOutputStream(file)) {
                output.write(data.getBytes(StandardCharsets.UTF_8));
            }
            findCloudArchive(slot, new CloudArchiveLookup() {
                @Override public void onFound(ArchiveData archive) {
                    // The archive name is the slot, which is what findCloudArchive matches later.
                    // The playtime is clamped, so -5 becomes 0.
                    ArchiveMetadata metadata = new ArchiveMetadata(slot, summary, "", Math.max(0, playtime));
                    TapCloudSaveRequestCallback callback = cloudRequestCallback(
                            () -> finishCloudCall(call, file, null),
                            call);
                    // No archive with this name creates one; an existing one is updated in place
                    // by its uuid.
                    if (archive == null) {
                        TapTapCloudSave.createArchive(metadata, file.getAbsolutePath(), "", callback);
                    } else {
                        TapTapCloudSave.updateArchive(archive.getUuid(), metadata, file.getAbsolutePath(), "", callback);
                    }
                }

                @Override public void onError(int code, String message) {
                    finishCloudCall(call, file, new Exception(cloudError(code, message)));
                }
            });
        } catch (Throwable error) {
            // Reached when the cache file cannot be written or the list request cannot be started.
            call.reject("准备 TapTap 云存档失败", asException(error));
        }
    }

    private void loadCloudArchive(PluginCall call, String slot) {
        // Resolves {found:false} when no archive has the slot's name. Otherwise it fetches the
        // archive's file and resolves {found:true, data} with the bytes decoded as UTF-8.
        findCloudArchive(slot, new CloudArchiveLookup() {
            @Override public void onFound(ArchiveData archive) {
                if (archive == null) {
                    JSObject result = new JSObject();
                    result.put("found", false);
                    call.resolve(result);
                    return;
                }
                TapTapCloudSave.getArchiveData(
                        archive.getUuid(),
                        archive.getFileId(),
                        cloudRequestCallback(() -> {}, call, bytes -> {
                            JSObject result = new JSObject();
                            result.put("found", true);
                            result.put("data", new String(bytes, StandardCharsets.UTF_8));
                            call.resolve(result);
                        }));
            }

            @Override public void onError(int code, String message) {
                call.reject(cloudError(code, message));
            }
        });
    }

    private void deleteCloudArchive(PluginCall call, String slot) {
        findCloudArchive(slot, new CloudArchiveLookup() {
            @Override public void onFound(ArchiveData archive) {
                // Deleting a slot that has no archive resolves as success, so repeated deletes do
                // not fail.
                if (archive == null) {
                    call.resolve();
                    return;
                }
                TapTapCloudSave.deleteArchive(
                        archive.getUuid(),
                        cloudRequestCallback(call::resolve, call));
            }

            @Override public void onError(int code, String message) {
                call.reject(cloudError(code, message));
            }
        });
    }

    /**
     * Lists all archives and passes the first whose name equals the slot to onFound, or null if
     * none match. Request errors go to onError, and the other callback methods are left empty
     * because a list request does not use them.
     */
    private void findCloudArchive(String slot, CloudArchiveLookup lookup) {
        TapTapCloudSave.getArchiveList(new TapCloudSaveRequestCallback() {
            @Override public void onArchiveListResult(List<ArchiveData> archives) {
                for (ArchiveData archive : archives) {
                    if (slot.equals(archive.getName())) {
                        lookup.onFound(archive);
                        return;
                    }
                }
                lookup.onFound(null);
            }

            @Override public void onRequestError(int code, String message) {
                lookup.onError(code, message);
            }

            @Override public void onArchiveCreated(ArchiveData archive) {}
            @Override public void onArchiveUpdated(ArchiveData archive) {}
            @Override public void onArchiveDeleted(ArchiveData archive) {}
            @Override public void onArchiveCoverResult(byte[] bytes) {}
            @Override public void onArchiveDataResult(byte[] bytes) {}
        });
    }

    /**
     * Used by save and delete, which need no data bytes.
     */
    private TapCloudSaveRequestCallback cloudRequestCallback(Runnable success, PluginCall call) {
        return cloudRequestCallback(success, call, null);
    }

    /**
     * Adapts one SDK callback to a plugin call. Create, update and delete run success, a data
     * result goes to dataSuccess when one is given, and a request error rejects the call with the
     * formatted message.
     */
    private TapCloudSaveRequestCallback cloudRequestCallback(
            Runnable success,
            PluginCall call,
            DataSuccess dataSuccess) {
        return new TapCloudSaveRequestCallback() {
            @Override public void onArchiveCreated(ArchiveData archive) { success.run(); }
            @Override public void onArchiveUpdated(ArchiveData archive) { success.run(); }
            @Override public void onArchiveDeleted(ArchiveData archive) { success.run(); }
            @Override public void onArchiveDataResult(byte[] data) {
                if (dataSuccess != null) dataSuccess.accept(data);
            }
            @Override public void onArchiveListResult(List<ArchiveData> archives) {}
            @Override public void onArchiveCoverResult(byte[] data) {}
            @Override public void onRequestError(int code, String message) { call.reject(cloudError(code, message)); }
        };
    }

    private void finishCloudCall(PluginCall call, File file, Exception error) {
        // The temporary file is removed before settling, on both the success and the error path.
        if (file != null) file.delete();
        if (error != null) {
            call.reject(error.getMessage(), error);
        } else {
            call.resolve();
        }
    }

    private static String cloudError(int code, String message) {
        // For example, code 500 with message busy becomes the prefix, then （500）, then busy.
        return "TapTap 云存档失败（" + code + "）：" + message;
    }

    private static Exception asException(Throwable error) {
        // Wraps an Error or other non-Exception Throwable, because PluginCall.reject takes an
        // Exception.
        return error instanceof Exception ? (Exception) error : new Exception(error);
    }

    private void initializeTosin() {
        // Marking started and not finished first makes any waiting ad request keep polling. Each
        // early exit and the catch set finished, and the success case sets it only from the
        // listener.
        tosinInitializationStarted = true;
        tosinInitializationFinished = false;
        try {
            Activity activity = getActivity();
            if (activity == null) {
                tosinInitializationFinished = true;
                return;
            }
            Class<?> sdkClass = findClass(
                    "com.tosin.sdk.initsdk.init.TosinSDK",
                    "com.tosin.sdk.TosinSDK");
            Class<?> configClass = findClass(
                    "com.tosin.sdk.initsdk.init.TosinInitConfig",
                    "com.tosin.sdk.initsdk.TosinInitConfig");
            Class<?> listenerClass = findClass(
                    "com.tosin.sdk.initsdk.init.InitListener",
                    "com.tosin.sdk.initsdk.InitListener");
            String appIdText = getString(R.string.tosin_app_id).trim();
            // An app id of 0 is treated as not configured. Init finishes without success, so ad
            // requests resolve unavailable.
            if (appIdText.equals("0")) {
                tosinInitializationFinished = true;
                return;
            }
            Object builder = createBuilder(configClass);
            long appId = Long.parseLong(getString(R.string.tosin_app_id));
            // invokeBuilderAppId tries appId(long) first and falls back to appId(String).
            builder = invokeBuilderAppId(builder, appId);
            Object config = invokeCompatible(builder.getClass(), builder, "build");
            Object listener = Proxy.newProxyInstance(
                    listenerClass.getClassLoader(),
                    new Class<?>[] { listenerClass },
                    (proxy, method, args) -> {
                        // The flags change on the main thread, where a waiting ad request sees
                        // them on its next 100 ms poll.
                        if ("onInitSuccess".equals(method.getName())) {
                            mainHandler.post(() -> {
                                tosinInitialized = true;
                                tosinInitializationFinished = true;
                                Log.i(LOG_TAG, "Tosin 初始化成功");
                            });
                        }
                        if ("onInitFail".equals(method.getName())) {
                            mainHandler.post(() -> {
                                tosinInitialized = false;
                                tosinInitializationFinished = true;
                                String reason = args != null && args.length > 0
                                        ? String.valueOf(args[0])
                                        : "未知原因";
                                Log.e(LOG_TAG, "Tosin 初始化失败: " + reason);
                            });
                        }
                        return null;
                    });
            // The SDK is a singleton reached through a static getInstance. It is initialized with
            // the application context rather than the activity.
            Object sdk = sdkClass.getMethod("getInstance").invoke(null);
            invokeCompatible(sdk.getClass(), sdk, "init",
                    activity.getApplicationContext(), config, listener);
        } catch (Throwable error) {
            tosinInitialized = false;
            tosinInitializationFinished = true;
            Log.e(LOG_TAG, "Tosin 初始化调用失败", error);
        }
    }

    private void finishReward(String result) {
        Log.i(LOG_TAG, "激励广告请求结束: result=" + result + ", stage=" + rewardStage + ", placement=" + rewardPlacement);
        // The pending call is taken and nulled first. If a timeout and an SDK callback both end
        // the request, only the first resolves it, and the second just repeats the cleanup.
        PluginCall call = pendingRewardCall;
        pendingRewardCall = null;
        clearRewardTimeout();
        hideRewardLoading();
        if (rewardAd != null) {
            try {
                // Tries destroy first and destory if that throws. Failures from both are ignored,
                // and the reference is dropped either way.
                invoke(rewardAd, "destroy");
            } catch (Throwable ignored) {
                try {
                    invoke(rewardAd, "destory");
                } catch (Throwable ignoredToo) {}
            }
            rewardAd = null;
        }
        if (call != null) resolveResult(call, result);
        // Stage and placement are reset only after resolving, so the log line above still shows
        // the ending stage.
        rewardStage = "idle";
        rewardPlacement = "";
    }

    private void showRewardLoading() {
        // Any existing overlay is dismissed first, so at most one is tracked. Nothing is shown
        // once the activity is finishing or destroyed.
        hideRewardLoading();
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        android.widget.LinearLayout root = new android.widget.LinearLayout(activity);
        root.setOrientation(android.widget.LinearLayout.VERTICAL);
        root.setGravity(android.view.Gravity.CENTER);
        root.setPadding(48, 48, 48, 48);
        // 0x99 alpha over black dims the screen behind the spinner and text.
        root.setBackgroundColor(0x99000000);

        android.widget.ProgressBar progress = new android.widget.ProgressBar(activity);
        root.addView(progress, new android.widget.LinearLayout.LayoutParams(72, 72));

        TextView text = new TextView(activity);
        text.setText("广告加载中，请稍候…");
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(16);
        text.setGravity(android.view.Gravity.CENTER);
        android.widget.LinearLayout.LayoutParams textParams = new android.widget.LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = 24;
        root.addView(text, textParams);

        dialog.setContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The overlay cannot be cancelled by back or outside touches; only hideRewardLoading
        // removes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The window is made transparent and full-size so that only the root view's dim background
        // shows.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        rewardLoadingDialog = dialog;
    }

    private void hideRewardLoading() {
        // Can be called from any thread, because SDK callbacks call it. Off the main thread it
        // re-posts itself, since dialogs must be dismissed on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::hideRewardLoading);
            return;
        }
        Dialog dialog = rewardLoadingDialog;
        // The field is cleared before dismissing, so a nested or repeated call finds nothing to
        // do. Errors from dismiss are ignored.
        rewardLoadingDialog = null;
        if (dialog == null) return;
        try {
            if (dialog.isShowing()) dialog.dismiss();
        } catch (Throwable ignored) {}
    }

    @Override
    protected void handleOnDestroy() {
        // Cancels the timeout and the overlay when the plugin is destroyed. A pending ad call is
        // not resolved here.
        clearRewardTimeout();
        hideRewardLoading();
        super.handleOnDestroy();
    }

    private static void resolveResult(PluginCall call, String result) {
        // Resolves with {result}, where result is one of completed, cancelled or unavailable.
        JSObject value = new JSObject();
        value.put("result", result);
        call.resolve(value);
    }

    private String getString(int resourceId) {
        return getContext().getString(resourceId);
    }

    private static Class<?> findClass(String... names) throws ClassNotFoundException {
        // Tries the names in order and returns the first class that loads. If none loads, it
        // throws naming the first candidate.
        for (String name : names) {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException ignored) {}
        }
        throw new ClassNotFoundException(names[0]);
    }

    private static Object createBuilder(Class<?> configClass) throws Exception {
        // Finds a nested class whose simple name is Builder and calls its no-argument constructor,
        // even if it is private.
        for (Class<?> nested : configClass.getDeclaredClasses()) {
            if ("Builder".equals(nested.getSimpleName())) {
                Constructor<?> constructor = nested.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            }
        }
        throw new NoSuchMethodException("Builder");
    }

    private static Object invoke(Object target, String name, Class<?> type, Object value) throws Exception {
        return target.getClass().getMethod(name, type).invoke(target, value);
    }

    private static Object invoke(Object target, String name) throws Exception {
        return target.getClass().getMethod(name).invoke(target);
    }

    /**
     * Picks the first public method, inherited ones included, with this name whose parameters
     * accept args. A null target works for static methods, as in the login call.
     */
    private static Object invokeCompatible(Class<?> type, Object target, String name, Object... args)
            throws Exception {
        Method method = findCompatibleMethod(type, name, args);
        if (method == null) throw new NoSuchMethodException(name);
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    private static Object constructCompatible(Class<?> type, Object... args) throws Exception {
        // Only public constructors are considered, and the first whose parameters accept args is
        // used.
        for (Constructor<?> constructor : type.getConstructors()) {
            if (matches(constructor.getParameterTypes(), args)) {
                constructor.setAccessible(true);
                return constructor.newInstance(args);
            }
        }
        throw new NoSuchMethodException(type.getName());
    }

    private static Method findCompatibleMethod(Class<?> type, String name, Object... args) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && matches(method.getParameterTypes(), args)) {
                return method;
            }
        }
        return null;
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        // Arity must match. A null argument fits any reference parameter but no primitive one.
        // Primitives are compared through their boxed type, so a long parameter accepts a Long but
        // not an Integer.
        if (types.length != args.length) return false;
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) {
                if (types[i].isPrimitive()) return false;
                continue;
            }
            Class<?> boxed = box(types[i]);
            if (!boxed.isAssignableFrom(args[i].getClass())) return false;
        }
        return true;
    }

    /**
     * Maps each primitive type to its wrapper, so a boxed argument can be tested with
     * isAssignableFrom.
     */
    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return type;
    }

    private static Object invokeBuilderAppId(Object builder, long appId) throws Exception {
        // A builder whose appId takes a String gets the decimal text instead, so 12345 is passed
        // as "12345".
        try {
            return invokeCompatible(builder.getClass(), builder, "appId", appId);
        } catch (NoSuchMethodException ignored) {
            return invokeCompatible(builder.getClass(), builder, "appId", String.valueOf(appId));
        }
    }

    private static void setPortrait(Object builder) {
        for (Method method : builder.getClass().getMethods()) {
            if (!method.getName().equals("setScreenOrientation") || method.getParameterTypes().length != 1) {
                continue;
            }
            try {
                Class<?> type = method.getParameterTypes()[0];
                if (type == int.class || type == Integer.class) {
                    method.invoke(builder, 0);
                } else {
                    Object value = type.getField("PORTRAIT").get(null);
                    method.invoke(builder, value);
                }
            } catch (Throwable ignored) {}
            return;
        }
    }

    private void scheduleRewardTimeout(long delayMs, String stage) {
        // Replaces any earlier timeout, so only one is ever scheduled. When it fires, it logs the
        // stage and ends the request as unavailable.
        clearRewardTimeout();
        rewardTimeout = () -> {
            Log.e(LOG_TAG, "激励广告超时: stage=" + stage + ", placement=" + rewardPlacement + ", timeoutMs=" + delayMs);
            finishReward("unavailable");
        };
        mainHandler.postDelayed(rewardTimeout, delayMs);
    }

    private void clearRewardTimeout() {
        // Safe to call when nothing is scheduled. Nulling the field stops a later call from
        // removing a Runnable that has already run.
        if (rewardTimeout != null) {
            mainHandler.removeCallbacks(rewardTimeout);
            rewardTimeout = null;
        }
    }

    private static boolean isRewardVerified(Object[] args) {
        // A Boolean first argument decides the result. No arguments, or a first argument of
        // another type, counts as verified.
        if (args == null || args.length == 0) return true;
        Object first = args[0];
        if (first instanceof Boolean) return (Boolean) first;
        return true;
    }

    private static String describeCallbackArgs(Object[] args) {
        // Joins the callback arguments with " | " for the log, so (1001, "timeout") gives "1001 |
        // timeout".
        if (args == null || args.length == 0) return "无错误详情";
        StringBuilder detail = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (i > 0) detail.append(" | ");
            Object value = args[i];
            detail.append(value == null ? "null" : String.valueOf(value));
        }
        return detail.toString();
    }

    private static String invokeString(Object target, String name) {
        // Returns an empty string for a null target, a missing or failing getter, or a null value,
        // so callers only need to check isEmpty.
        if (target == null) return "";
        try {
            Object value = target.getClass().getMethod(name).invoke(target);
            return value == null ? "" : String.valueOf(value);
        } catch (Throwable error) {
            return "";
        }
    }

    /**
     * Result of findCloudArchive: onFound gets the matching archive or null, and onError gets the
     * SDK's code and message.
     */
    private interface CloudArchiveLookup {
        void onFound(ArchiveData archive);
        void onError(int code, String message);
    }

    /**
     * Receives the raw archive bytes from onArchiveDataResult.
     */
    private interface DataSuccess {
        void accept(byte[] data);
    }
}
