/*
 * Starts and runs the SDK for a game. sdkInit sets up the Kalle HTTP client and SecVerify one-tap
 * login, then asks the server's gameinit command whether the game may run; the answer sets
 * checkInit, gid and bizid or starts an APK update download. sdkLogin, sdkPay and sdkVerify each
 * fail with code 500 until checkInit is true. Otherwise they open an SDK activity and store the
 * game's callback in Delegate.listener for that activity to answer. A successful one-tap login
 * caches the account in SPUtils and starts a login-time report that repeats every minute on a
 * Handler. The floating button opens a full-screen WebView menu whose JavaScript bridge can close
 * it, log out or open links.
 */
package com.sydenex.qhlibrary.call;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.leon.channel.helper.ChannelReaderUtil;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.mob.secverify.PreVerifyCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.LandUiSettings;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;
import com.sydenex.qhlibrary.bean.ClientCallBackBean;
import com.sydenex.qhlibrary.bean.GameRoleBean;
import com.sydenex.qhlibrary.bean.LoginCallBean;
import com.sydenex.qhlibrary.bean.LoginCallXhBean;
import com.sydenex.qhlibrary.bean.PayBean;
import com.sydenex.qhlibrary.bean.ServiceBaseBean;
import com.sydenex.qhlibrary.callback.LogoutNotifier;
import com.sydenex.qhlibrary.callback.SdkCallbackListener;
import com.sydenex.qhlibrary.config.ConfigInfo;
import com.sydenex.qhlibrary.ui.SdkLoginActivity;
import com.sydenex.qhlibrary.ui.SdkPayActivity;
import com.sydenex.qhlibrary.ui.SdkQuickLoginActivity;
import com.sydenex.qhlibrary.ui.SdkUserVerifyActivity;
import com.sydenex.qhlibrary.utils.AppUtils;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.ScreenUtils;
import com.sydenex.qhlibrary.utils.StringUtils;
import com.sydenex.qhlibrary.view.floating_view.EnContext;
import com.sydenex.qhlibrary.view.floating_view.FlaotingViewJsInterFace;
import com.sydenex.qhlibrary.view.floating_view.FloatingMagnetView;
import com.sydenex.qhlibrary.view.floating_view.FloatingView;
import com.sydenex.qhlibrary.view.floating_view.FloatingWebView;
import com.sydenex.qhlibrary.view.floating_view.MagnetViewListener;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.KalleConfig;
import com.yanzhenjie.kalle.connect.http.LoggerInterceptor;
import com.yanzhenjie.kalle.download.Callback;
import com.yanzhenjie.kalle.download.Download;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.yanzhenjie.kalle.simple.SimpleUrlRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose fields hold the state shared by init, login, the floating menu and the
 * heartbeat, so the game reaches it through getInstance() rather than constructing it.
 */
public class GameSdkLogic {
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile GameSdkLogic sdkLogic;

    /**
     * Created in the download's onStart, then used by onProgress, onFinish and onException of that
     * same download.
     */
    private ProgressDialog progressDialog;
    /**
     * Set later by the MobSDK privacy-grant callback, not by sdkInit itself. A login started
     * before that callback arrives skips one-tap verification and opens the account screens
     * directly.
     */
    private boolean preVerify = false;
    /**
     * Business id from a successful gameinit. It stays "-1" until then and is sent with each
     * login-time report.
     */
    public String bizid = "-1";
    /**
     * Saved only when gameinit returns code 1; the heartbeat in scheduleTimeout reads it when each
     * report is sent.
     */
    public String gid = "-1";
    /**
     * Prefix for the debug logs here and the tag given to Kalle's LoggerInterceptor.
     */
    public String TAG = "QHSDK";

    private GameSdkLogic() {
    }

    /**
     * The unsynchronized first check keeps later calls lock-free. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static GameSdkLogic getInstance() {
        if (sdkLogic == null) {
            synchronized (GameSdkLogic.class) {
                if (sdkLogic == null) {
                    sdkLogic = new GameSdkLogic();
                }
            }
        }
        return sdkLogic;
    }

    /**
     * True only after gameinit returns code 1. Every failure path of sdkInit sets it back to
     * false, and login, pay, verify and role logging check it before doing anything.
     */
    private boolean checkInit;

    /**
     * Overwritten on each sdkInit call. It gates every Log.e here and is also passed to Kalle's
     * logger and SecVerify's debug mode.
     */
    private boolean isDebug;

    /**
     * 初始化
     */
    public void sdkInit(Activity activity, boolean isDebug,String gid, final SdkCallbackListener<String> callback) {
        // Stored before the gid check, so the logging flag follows the caller even when init stops
        // early.
        this.isDebug = isDebug;
        // An empty gid fails at once with code 600, before any network request or SDK setup.
        if (StringUtils.isEmpty(gid)){
            checkInit = false;
            callback.onFailure(600,"gid为空");
            return;
        }
        // Replaces Kalle's global configuration on every init; isDebug decides whether the
        // interceptor logs requests.
        KalleConfig config = KalleConfig.newBuilder()
                .addInterceptor(new LoggerInterceptor(TAG, isDebug))
                .build();
        Kalle.setConfig(config);

        // Reports the privacy-policy grant to MobSDK. The result arrives asynchronously and only
        // flips preVerify.
        MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {

                preVerify = true;
                if (isDebug){
                    Log.e(TAG, "submitPolicyGrantResult:onComplete");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                preVerify = false;
                if (isDebug){
                    Log.e(TAG, "submitPolicyGrantResult:onFailure");
                }
            }
        });

        // Portrait and landscape one-tap screens get the same dialog settings: the logo looked up
        // by resource name, the agreement checkbox pre-checked, and a switch-account text whose
        // tap reaches onOtherLogin in sdkLogin.
        UiSettings uiSettings = new UiSettings.Builder()
                .setDialogTheme(true)
                .setLogoImgId(ResourceUtils.getMipmapIdByName("qh_logo"))
                .setLoginBtnTextId("一键登录")
                .setCheckboxDefaultState(true)
                .setSwitchAccText("群黑账户登陆")
                .build();
        SecVerify.setUiSettings(uiSettings);
        LandUiSettings landUiSettings = new LandUiSettings.Builder()
                .setDialogTheme(true)
                .setLogoImgId(ResourceUtils.getMipmapIdByName("qh_logo"))
                .setLoginBtnTextId("一键登录")
                .setCheckboxDefaultState(true)
                .setSwitchAccText("群黑账户登陆")
                .build();
        SecVerify.setLandUiSettings(landUiSettings);
        SecVerify.setDebugMode(isDebug);

        // Prefetches the operator check ahead of verify. Its outcome is only logged and does not
        // change preVerify or checkInit.
        SecVerify.preVerify(new PreVerifyCallback() {
            @Override
            public void onComplete(Void data) {
                if (isDebug){
                    Log.e(TAG, "preVerify = onComplete");
                }
            }
            @Override
            public void onFailure(VerifyException e) {
                if (isDebug){
                    Log.e(TAG, "preVerify = " + e.toString());
                }
            }
        });
        // isnew is "1" until a successful init writes "-1", so the server can spot a first launch;
        // a missing key counts as new.
        String isnew = "";
        if (SPUtils.getInstance().getString("isnew", "1").equals("1")) {
            isnew = "1";
        } else {
            isnew = "-1";
        }
        // Channel read from the installed package by ChannelReaderUtil; "-1" is sent when none is
        // found. The channel is read once to test and again to use.
        String unid = "";
        if (StringUtils.isEmpty(ChannelReaderUtil.getChannel(activity.getApplicationContext()))) {
            unid = "-1";
        } else {
            unid = ChannelReaderUtil.getChannel(activity.getApplicationContext());
        }
        // Values are concatenated into the query string here, unlike the other requests, which use
        // param(). sign carries the app's SHA-256 signature.
        String url = "?cmd=gameinit"
                + "&gid=" + gid
                + "&pn=" + AppUtils.getPackageName(activity)
                + "&sdkver=" + qhSdkVersionName()
                + "&gamever=" + AppUtils.getVersionCode(activity)
                + "&unid=" + unid
                + "&isnew=" + isnew
                + "&sign=" + AppUtils.getAppSignatureSHA256(activity);
        // Result codes: 1 records init, gid and bizid and reports success. 6 starts the update
        // download and calls neither callback method. Any other code reports that code with the
        // server message wrapped as JSON.
        Kalle.get(ConfigInfo.SERVER + "api.html" + url).perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                if (response.isSucceed()) {
                    ServiceBaseBean baseBean = GsonUtils.fromJson(response.succeed(), ServiceBaseBean.class);
                    ClientCallBackBean<String> callBackBean = new ClientCallBackBean<>();
                    callBackBean.setMsg(baseBean.getMsg());
                    if (baseBean.getCode() == 1) {
                        checkInit = true;
                        GameSdkLogic.getInstance().gid = gid;
                        bizid = baseBean.getBizid();
                        callback.onSuccess("初始化成功");
                        // Written only after a successful init, so launches whose init failed
                        // still report isnew=1 next time.
                        SPUtils.getInstance().put("isnew", "-1");
                    } else if (baseBean.getCode() == 6) {
                        downloadApk(baseBean.getDlurl(), baseBean.getDltitle(), baseBean.getDlcontent(), baseBean.getApksize(), activity);
                    } else {
                        checkInit = false;
                        callback.onFailure(baseBean.getCode(), GsonUtils.toJson(callBackBean));
                    }
                } else {
                    checkInit = false;
                    // HTTP failure and exceptions are both reported as code 500, with the raw
                    // failure text or exception string.
                    callback.onFailure(500, response.failed());
                }
            }

            @Override
            public void onException(Exception e) {
                checkInit = false;
                callback.onFailure(500, e.toString());
            }
        });
    }


    /**
     * Set through setLogOutNotifier and called when the floating menu page asks to log out.
     */
    private LogoutNotifier logoutNotifier = null;

    /**
     * 登录
     */
    public void sdkLogin(final Context context, final String gid, final SdkCallbackListener<String> callback) {
        // Stored uid and token are cleared at the start of every login. Until a login stores them
        // again, the floating menu URL carries "-1" for both.
        SPUtils.getInstance().remove("qh_uid");
        SPUtils.getInstance().remove("qh_token");
        if (checkInit) {
            // The floating button is added before any login screen opens, so it shows even if the
            // user then cancels.
            GameSdkLogic.getInstance().showFloatingView(context, gid);

            // The cache key is the text of the string resource qh_login_cache. An empty value
            // means no account has been cached on this device.
            String loginCache = SPUtils.getInstance().getString(context.getResources().getString(ResourceUtils.getStringIdByName("qh_login_cache")), "");
            final LoginCallBean callBean = GsonUtils.fromJson(loginCache, LoginCallBean.class);

            // Routing: a cached account goes straight to the quick-login screen. With no cache,
            // one-tap SecVerify is tried when the policy grant succeeded and the device supports
            // it; otherwise the full login screen opens.
            if (StringUtils.isEmpty(loginCache)) {
                if (preVerify) {
                    if (SecVerify.isVerifySupport()) {
                        // SecVerify shows its own dialog, and each callback below settles the
                        // login one way: switch account, cancel, token received, or error.
                        SecVerify.verify(new VerifyCallback() {
                            @Override
                            public void onOtherLogin() {
                                // Re-reads the cache when the switch button is tapped, rather than
                                // reusing the value read when login started.
                                String loginCache = SPUtils.getInstance().getString(context.getResources().getString(ResourceUtils.getStringIdByName("qh_login_cache")), "");
                                if (StringUtils.isEmpty(loginCache)) {
                                    Intent intent = new Intent(context, SdkLoginActivity.class);
                                    intent.putExtra("qh_gid", gid);
                                    context.startActivity(intent);
                                    // The opened activity reports its result through
                                    // Delegate.listener. That field holds one listener, so each
                                    // new login, pay or verify call replaces the previous
                                    // callback.
                                    Delegate.listener = callback;
                                } else {
                                    Intent intent = new Intent(context, SdkQuickLoginActivity.class);
                                    intent.putExtra("qh_gid", gid);
                                    intent.putExtra("qh_upi", callBean.getUpi());
                                    context.startActivity(intent);
                                    Delegate.listener = callback;
                                }
                            }

                            @Override
                            public void onUserCanceled() {
                                // Cancelling reports 60001 and opens no fallback screen.
                                callback.onFailure(60001, "登录取消");
                            }

                            @Override
                            public void onComplete(VerifyResult data) {
                                String unid = "";
                                if (StringUtils.isEmpty(ChannelReaderUtil.getChannel(context.getApplicationContext()))) {
                                    unid = "-1";
                                } else {
                                    unid = ChannelReaderUtil.getChannel(context.getApplicationContext());
                                }
                                // Sends SecVerify's token, opToken and operator, plus channel and
                                // gid, to the server, which turns them into an SDK account; type
                                // is fixed to "my".
                                Kalle.get(ConfigInfo.SERVER + "syphonelogin.html")
                                        .param("token", data.getToken())
                                        .param("channel", unid)
                                        .param("gid", gid)
                                        .param("opToken", data.getOpToken())
                                        .param("operator", data.getOperator())
                                        .param("type", "my")
                                        .perform(new SimpleCallback<String>() {
                                            @Override
                                            public void onResponse(SimpleResponse<String, String> response) {
                                                if (response.isSucceed()) {
                                                    LoginCallXhBean baseBean = GsonUtils.fromJson(response.succeed(), LoginCallXhBean.class);
                                                    // On code 1 the game receives the raw response body.
                                                    // The account is then cached for the next quick
                                                    // login, uid and token are stored for the floating
                                                    // menu, and the login-time heartbeat starts.
                                                    if (Integer.parseInt(baseBean.getCode()) == 1) {
                                                        callback.onSuccess(response.succeed());
                                                        SPUtils.getInstance().put(context.getString(ResourceUtils.getStringIdByName("qh_login_cache")), GsonUtils.toJson(baseBean));
                                                        SPUtils.getInstance().put("qh_uid", baseBean.getUid());
                                                        SPUtils.getInstance().put("qh_token", baseBean.getToken());
                                                        GameSdkLogic.getInstance().scheduleTimeout(baseBean.getUid(), baseBean.getUpi());
                                                    } else {
                                                        // A non-1 code is reported as 500 with the server's
                                                        // message rather than the server's own code.
                                                        callback.onFailure(500, baseBean.getMsg());
                                                    }
                                                } else {
                                                    callback.onFailure(500, response.failed());
                                                }
                                            }

                                            @Override
                                            public void onException(Exception e) {
                                                callback.onFailure(500, e.toString());
                                            }
                                        });
                            }

                            @Override
                            public void onFailure(VerifyException e) {
                                // Any SecVerify error falls back to the full account login screen.
                                Intent intent = new Intent(context, SdkLoginActivity.class);
                                intent.putExtra("qh_gid", gid);
                                context.startActivity(intent);
                                Delegate.listener = callback;
                            }
                        });
                    } else {
                        if (StringUtils.isEmpty(loginCache)) {
                            Intent intent = new Intent(context, SdkLoginActivity.class);
                            intent.putExtra("qh_gid", gid);
                            context.startActivity(intent);
                            Delegate.listener = callback;
                        } else {
                            Intent intent = new Intent(context, SdkQuickLoginActivity.class);
                            intent.putExtra("qh_gid", gid);
                            context.startActivity(intent);
                            Delegate.listener = callback;
                        }
                    }
                } else {
                    // Without the policy grant, the screen depends only on whether an account is
                    // cached.
                    if (StringUtils.isEmpty(loginCache)) {
                        Intent intent = new Intent(context, SdkLoginActivity.class);
                        intent.putExtra("qh_gid", gid);
                        context.startActivity(intent);
                        Delegate.listener = callback;
                    } else {
                        Intent intent = new Intent(context, SdkQuickLoginActivity.class);
                        intent.putExtra("qh_gid", gid);
                        intent.putExtra("qh_upi", callBean.getUpi());
                        context.startActivity(intent);
                        Delegate.listener = callback;
                    }
                }
            } else {
                // Cached account: one-tap is skipped and the cached upi is handed to the
                // quick-login screen.
                Intent intent = new Intent(context, SdkQuickLoginActivity.class);
                intent.putExtra("qh_gid", gid);
                intent.putExtra("qh_upi", callBean.getUpi());
                context.startActivity(intent);
                Delegate.listener = callback;
            }
        } else {
            callback.onFailure(500, "初始化失败");
        }
    }


    /**
     * The PayBean crosses to SdkPayActivity as a JSON string extra, and that activity answers
     * through Delegate.listener.
     */
    public void sdkPay(Context context, PayBean bean, SdkCallbackListener<String> callback) {
        if (checkInit) {
            Intent intent = new Intent(context, SdkPayActivity.class);
            String json = GsonUtils.toJson(bean);
            intent.putExtra("PayBean", json);
            context.startActivity(intent);
            Delegate.listener = callback;
        } else {
            callback.onFailure(500, "初始化失败");
        }
    }

    /**
     * Opens SdkUserVerifyActivity with the uid and gid extras; the result comes back through
     * Delegate.listener.
     */
    public void sdkVerify(Context context, String gid, String uid, SdkCallbackListener<String> callback) {
        if (checkInit) {
            Intent intent = new Intent(context, SdkUserVerifyActivity.class);
            intent.putExtra("uid", uid);
            intent.putExtra("gid", gid);
            context.startActivity(intent);
            Delegate.listener = callback;
        } else {
            callback.onFailure(500, "初始化失败");
        }
    }

    /**
     * Role events take two requests: the IP lookup service first, then gamelog with the IP found
     * or "-1". Before a successful init the call does nothing and reports nothing.
     */
    public void sdkGameRoleInfo(GameRoleBean info) {
        if (checkInit) {
            Kalle.get(ConfigInfo.IP_LOOKUP)
                    .param("qhSdkVersion", qhSdkVersionName())
                    .perform(new SimpleCallback<String>() {
                        @Override
                        public void onResponse(SimpleResponse<String, String> response) {
                            if (response.isSucceed()) {
                                String succeed = response.succeed();
                                // Cuts from the first { to the first } in the reply, e.g. a body
                                // like var r = {"cip":"x"}; yields {"cip":"x"}. With no { or a }
                                // before it, json is empty, JSONObject throws, and gamelog gets
                                // "-1". A reply without cip sends an empty ip.
                                int start = succeed.indexOf("{");
                                int end = succeed.indexOf("}");
                                String json = start < 0 || end < start ? "" : succeed.substring(start, end + 1);
                                if (json != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        String ip = jsonObject.optString("cip");
                                        gameLog(ip, info);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        gameLog("-1", info);
                                    }
                                }
                            } else {
                                gameLog("-1", info);
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            gameLog("-1", info);
                        }
                    });
        }

    }

   /**
    * One-way report: the response is only logged in debug mode, and the caller never learns
    * whether the role event was stored.
    */
   private void gameLog(String ip,GameRoleBean info){
        Kalle.get(ConfigInfo.SERVER + "api.html")
                .param("cmd", "gamelog")
                .param("act", info.getAct())
                .param("uid", info.getUid())
                .param("gid", info.getGid())
                .param("ip", ip)
                .param("serverid", info.getServerid())
                .param("rolename", info.getRolename())
                .param("roleid", info.getRoleid())
                .param("level", info.getLevel())
                .param("power", info.getPower())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            if (isDebug){
                                Log.e(TAG, "succeed = " + response.succeed());
                            }
                        } else {
                            if (isDebug){
                                Log.e(TAG, "failed = " + response.failed());
                            }
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        if (isDebug){
                            Log.e(TAG, e.toString());
                        }
                    }
                });
   }


    /**
     * 悬浮按钮
     */
    private void showFloatingView(final Context context, final String gid) {
        // Works on the shared FloatingView instance, adding the button to this context and setting
        // its listener again on each login. Every tap builds a fresh WebView menu.
        FloatingView.get().add(context);
        FloatingView.get().listener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {

            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                initFloatingView(context, gid);
            }
        });

    }

    private void initFloatingView(final Context context, final String gid) {
        // The menu is attached straight to the activity's decor view, so context must be an
        // Activity or this cast throws.
        final ViewGroup view = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        // dismiss is overridden to remove the WebView and then destroy it inside runOnUiThread,
        // because view changes must happen on the UI thread.
        final FloatingWebView floatingWebView = new FloatingWebView(context) {
            @Override
            public void dismiss(final WebView webView) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //移除并销毁掉
                        view.removeView(webView);
                        webView.destroy();
                    }
                });
            }
        };

        // isPortrait is 1 for portrait and 2 otherwise, so the page can choose its layout.
        String portrait = "";
        if (ScreenUtils.isPortrait(context)){
            portrait = "1";
        }else {
            portrait = "2";
        }
        // uid and token fall back to "-1" when no login has stored them, as happens right after
        // sdkLogin clears them.
        String url = ConfigInfo.SERVER + "left.html"
                + "?gid=" + gid
                + "&isPortrait="+portrait
                +"&qhSdkVersion=" + qhSdkVersionName()
                + "&uid=" + SPUtils.getInstance().getString("qh_uid", "-1")
                + "&token=" + SPUtils.getInstance().getString("qh_token", "-1");

        floatingWebView.loadUrl(url);


        // Exposed to page script as the object "android". Android runs @JavascriptInterface
        // methods on a background thread, so each one posts to runOnUiThread before touching
        // views.
        floatingWebView.addJavascriptInterface(new FlaotingViewJsInterFace(view) {
            @JavascriptInterface
            @Override
            public void btnBack() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.removeView(floatingWebView);
                        floatingWebView.destroy();
                    }
                });
            }

            @JavascriptInterface
            @Override
            public void gameLogOut() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.removeView(floatingWebView);
                        floatingWebView.destroy();
                        // Logout also stops the login-time heartbeat before telling the game, if a
                        // notifier was set.
                        if (handler != null) handler.removeCallbacksAndMessages(null);
                        if (logoutNotifier != null) {
                            logoutNotifier.onSuccess();
                        }
                    }
                });
            }

            @JavascriptInterface
            @Override
            public void downloadNotifier(final String url) {

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Opens a link supplied by the page in a browser chooser. A null from
                        // resolveActivity means no app can show it, so a toast replaces the
                        // startActivity call, which would otherwise throw
                        // ActivityNotFoundException.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        if (intent.resolveActivity(context.getPackageManager()) != null) {//防止没有安装的情况
                            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
                        } else {
                            Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


            }
        }, "android");
        // MATCH_PARENT in both directions makes the menu cover the whole window above the game.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        floatingWebView.setLayoutParams(layoutParams);
        view.addView(floatingWebView);
    }


    /**
     * Update path for gameinit code 6; an empty URL returns without any download or dialog.
     */
    private void downloadApk(String dlurl, final String dltitle, final String content, final String apkSize, final Activity activity) {

        if (StringUtils.isEmpty(dlurl)) {
            return;
        }

        // Each file name is the current time in milliseconds plus .apk, so repeated downloads do
        // not overwrite one another.
        Kalle.Download.get(dlurl)
                // The app's own folders: from N the installer reads the cache through the FileProvider.
                .directory((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? activity.getCacheDir() : activity.getExternalFilesDir(null)).getPath())
                .fileName(System.currentTimeMillis() + ".apk")
                .onProgress(new Download.ProgressBar() {

                    @Override
                    public void onProgress(int progress, long byteCount, long speed) {
                        // apkSize is taken as megabytes, and the percentage is computed from it
                        // rather than from progress. Example: "50" gives 52,428,800 bytes, so
                        // 26,214,400 bytes read shows 50.
                        long maxCount = Long.parseLong(apkSize) * 1024 * 1024;
                        long speedKb = speed / 1024;
                        long speedMb = speedKb / 1024;
                        String sp = "";
                        // Speed is shown in the largest unit whose integer value exceeds 1. E.g.
                        // 3,145,728 B/s gives speedKb 3072 and speedMb 3, shown as 3MB/S; exactly
                        // 1,048,576 B/s gives speedMb 1, so it shows 1024KB/S.
                        if (speedMb > 1) {
                            sp = speedMb + "MB/S";
                        } else if (speedKb > 1) {
                            sp = speedKb + "KB/S";

                        } else {
                            sp = speed + "B/S";
                        }

                        progressDialog.setMessage(content + ":" + sp);
                        progressDialog.setProgress((int) (byteCount * 100 / maxCount));


                    }
                })
                .perform(new Callback() {
                    @Override
                    public void onStart() {
                        // Built when the download starts so progress callbacks can update it.
                        // Touches outside the dialog do not close it.
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setTitle(dltitle);
                        progressDialog.setMessage(content);
                        progressDialog.setMax(100);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.show();
                    }



                    @Override
                    public void onEnd() {

                    }

                    @Override
                    public void onFinish(String path) {
                        // Success closes the dialog and launches the system installer. An
                        // exception only closes it, with no retry and no report to the game.
                        progressDialog.dismiss();
                        install(path);
                    }

                    @Override
                    public void onException(Exception e) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                    }
                });

    }

    /**
     * Value sent as sdkver at init and as qhSdkVersion to the IP lookup and the floating menu.
     */
    public String qhSdkVersionName() {
        return ConfigInfo.SDK_VISION;
    }

    private void install(String filePath) {

        File apkFile = new File(filePath);

        Intent installIntent = new Intent(Intent.ACTION_VIEW);

        // NEW_TASK lets startActivity run from a context that is not an Activity.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Uri contentUri = FileProvider.getUriForFile(EnContext.get(), AppUtils.getPackageName(EnContext.get())+".fileProvider", apkFile);

            // 给目标应用一个临时授权

            installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");

        } else {

            installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");

        }

        EnContext.get().startActivity(installIntent);

    }

    public void sdkPushDownloadNotifier() {


    }

    /**
     * Returns the singleton so calls can be chained; the notifier stays set until it is replaced.
     */
    public GameSdkLogic setLogOutNotifier(LogoutNotifier logoutNotifier) {
        this.logoutNotifier = logoutNotifier;
        return getInstance();
    }


    /**
     * Heartbeat handler. new Handler() binds to the calling thread's Looper, so scheduleTimeout
     * must run on a thread that has one.
     */
    private Handler handler;

    /**
     * Cancels any earlier heartbeat so only one loop runs. The first report goes out one minute
     * after login, then one every minute until logout clears the handler's callbacks.
     */
    public void scheduleTimeout(final String uid,final String upi){
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // gid and bizid are read from the fields when each report is sent, so a later init
                // changes what the running loop reports.
                Kalle.get(ConfigInfo.SERVER + "gameLoginTime.html")
                        .param("uid", uid)
                        .param("upi", upi)
                        .param("gid", gid)
                        .param("bizid", bizid)
                        .perform(new SimpleCallback<String>() {
                            @Override
                            public void onResponse(SimpleResponse<String, String> response) {
                                if (response.isSucceed()) {
                                    if (isDebug) Log.e(GameSdkLogic.getInstance().TAG + "gameLoginTime : ",response.succeed());
                                } else {
                                    if (isDebug) Log.e(GameSdkLogic.getInstance().TAG + "gameLoginTime : ",response.failed());
                                }
                            }

                        });
                // Reschedules right after sending, without waiting for the response, so reports
                // stay a minute apart even when a request fails.
                handler.postDelayed(this, DateUtils.MINUTE_IN_MILLIS);
            }
        }, DateUtils.MINUTE_IN_MILLIS);

    }

}
