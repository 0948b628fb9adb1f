/*
 * Shows the SDK's login screen for the game identified by the "qh_gid" extra, offering account or
 * phone-number login plus one-tap carrier login when the device supports it. Clicks are routed
 * through onClick: password login goes to LoginServiceImpl, which reports back through the
 * LoginView callbacks loginSuccess, loginFailed and showAppInfo. One-tap login closes the screen,
 * runs the verification callbacks and calls a server endpoint directly, then reuses loginSuccess
 * and loginFailed. Both services are attached in initData and detached in onDestroy, and LOGIN_TAG
 * carries the current login mode into requests and the register screen.
 */
package com.sydenex.qhlibrary.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.leon.channel.helper.ChannelReaderUtil;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.VerifyResult;
import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginBean;
import com.sydenex.qhlibrary.bean.LoginCallBean;
import com.sydenex.qhlibrary.bean.LoginCallXhBean;
import com.sydenex.qhlibrary.call.Delegate;
import com.sydenex.qhlibrary.config.ConfigInfo;
import com.sydenex.qhlibrary.service.impl.LoginServiceImpl;
import com.sydenex.qhlibrary.service.impl.QuickLoginServiceImpl;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.StringUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.LoginView;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

public class SdkLoginActivity extends BaseActivity implements LoginView, View.OnClickListener {

    TextView tvTitle, tvLoginLostPwd, btnLoginTel;
    EditText etInputAccountNumber, etInputPassword;
    Button btnLoading, btnRegister, btnQuickLogin;
    ImageView ivBack;
    private LoginServiceImpl loginServiceImpl;
    private QuickLoginServiceImpl quickLoginServiceImpl;
    private String gid;
    /**
     * Current login mode, either LOGIN_ACCOUNT_TAG (1) or LOGIN_TEL_TAG (2); it is sent with each
     * login request and passed to the register screen, and only the btnLoginTel toggle changes it
     * after onCreate.
     */
    private Integer LOGIN_TAG;
    private final Integer LOGIN_ACCOUNT_TAG = 1;
    private final Integer LOGIN_TEL_TAG = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by resource name, so the names used here and in
        // onClick must match the layout file.
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_login"));
        gid = getIntent().getStringExtra("qh_gid");

        tvTitle = findViewById(ResourceUtils.getIdByName("tvLoginTitle"));
        tvLoginLostPwd = findViewById(ResourceUtils.getIdByName("tvLoginLostPwd"));
        etInputAccountNumber = findViewById(ResourceUtils.getIdByName("etLoginInputAccountNumber"));
        etInputPassword = findViewById(ResourceUtils.getIdByName("etLoginInputPassword"));
        btnLoading = findViewById(ResourceUtils.getIdByName("btnLoginLoading"));
        btnRegister = findViewById(ResourceUtils.getIdByName("btnLoginRegister"));
        btnQuickLogin = findViewById(ResourceUtils.getIdByName("btnQuickLogin"));
        ivBack = findViewById(ResourceUtils.getIdByName("ivLoginBack"));
        btnLoginTel = findViewById(ResourceUtils.getIdByName("btnLoginTel"));
        // The screen starts in account mode, matching the layout before either setter has run.
        LOGIN_TAG = LOGIN_ACCOUNT_TAG;
        //点击事件
        btnLoading.setOnClickListener(this);
        btnQuickLogin.setOnClickListener(this);
        tvLoginLostPwd.setOnClickListener(this);
        btnRegister.setOnClickListener(this);

        btnLoginTel.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // The one-tap button only appears when SecVerify reports support; onClick checks support
        // again before verifying.
        if(SecVerify.isVerifySupport()){
            btnQuickLogin.setVisibility(View.VISIBLE);
        }else{
            btnQuickLogin.setVisibility(View.GONE);
        }



        initData();

    }

    /**
     * Attaches this activity as the view of both services so that their results come back through
     * the LoginView methods; onDestroy detaches them in turn.
     */
    private void initData() {
        loginServiceImpl = new LoginServiceImpl();
        quickLoginServiceImpl = new QuickLoginServiceImpl();
        loginServiceImpl.attachView(this);
        quickLoginServiceImpl.attachView(this);
    }

    @Override
    public void loginSuccess(String data) {
        // The response's showxh field picks the next step: 1 opens the quick-login screen with the
        // returned upi and closes this one, and 2 completes the login here. Any other value does
        // nothing and the screen stays open.
        LoginCallXhBean loginCallBean = GsonUtils.fromJson(data, LoginCallXhBean.class);

        if (loginCallBean.getShowxh() == 1) {
            Intent intent = new Intent(this, SdkQuickLoginActivity.class);
            intent.putExtra("qh_gid", gid);
            intent.putExtra("qh_upi", loginCallBean.getUpi());
            startActivity(intent);
            finish();
        } else if (loginCallBean.getShowxh() == 2) {
            completeLogin(loginCallBean, data);
        }
    }

    /**
     * 登录失败
     * @param code
     * @param data
     */
    @Override
    public void loginFailed(Integer code, String data) {
        // Every failure and cancel reported by this screen ends up at the shared Delegate listener
        // with its code and message.
        Delegate.listener.onFailure(code, data);
    }

    /**
     * 显示消息
     * @param msg
     * @param data
     */
    @Override
    public void showAppInfo(String msg, String data) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        loginServiceImpl.detachView();
        quickLoginServiceImpl.detachView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key counts as a cancelled login (code 60001), the same as the back icon.
        // Returning true consumes the key, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            loginFailed(60001, "登录取消");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        // Each branch compares the clicked id with an id resolved by name, so each button needs
        // its own distinct resource name.
        int id = v.getId();
        if (id == ResourceUtils.getIdByName("btnLoginLoading")) {
            String user = etInputAccountNumber.getText().toString().trim();
            String password = etInputPassword.getText().toString().trim();
            // Both inputs are trimmed, so an account of "  abc " is sent as "abc". LOGIN_TAG tells
            // the service whether the first field holds an account or a phone number.
            LoginBean bean = new LoginBean(user, password, gid, LOGIN_TAG);
            loginServiceImpl.login(bean, this);
        } else if (id == ResourceUtils.getIdByName("btnLoginRegister")) {
            Intent registerIntent = new Intent(this, SdkRegisterActivity.class);
            registerIntent.putExtra("LOGIN_TAG", LOGIN_TAG);
            // The game id goes to the register screen under the key "gid", while the login screens
            // receive it under "qh_gid".
            registerIntent.putExtra("gid", gid);
            startActivity(registerIntent);
        } else if (id == ResourceUtils.getIdByName("btnQuickLogin")) {
            // This screen closes before verification starts. The callbacks below still run, and
            // onOtherLogin reopens whichever login screen fits. Without one-tap it stays open.
            if(SecVerify.isVerifySupport()){
                finish();
                SecVerify.verify(new VerifyCallback() {
                    @Override
                    public void onOtherLogin() {
                        // Reads the cached result of an earlier successful one-tap login. It is
                        // empty when none was stored, and then a fresh copy of this screen is
                        // opened. Otherwise the quick-login screen gets the cached upi.
                        String loginCache = SPUtils.getInstance().getString(getResources().getString(ResourceUtils.getStringIdByName("qh_login_cache")),"");
                        LoginCallBean gameLoginBean = GsonUtils.fromJson(loginCache, LoginCallBean.class);
                        if(StringUtils.isEmpty(loginCache)){
                            Intent intent = new Intent(SdkLoginActivity.this, SdkLoginActivity.class);
                            intent.putExtra("qh_gid", gid);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(SdkLoginActivity.this, SdkQuickLoginActivity.class);
                            intent.putExtra("qh_gid", gid);
                            intent.putExtra("qh_upi", gameLoginBean.getUpi());
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onUserCanceled() {
                        // The user backing out of the one-tap page is reported with the same
                        // cancel code as the back key.
                        loginFailed(60001, "登录取消");
                    }

                    @Override
                    public void onComplete(VerifyResult verifyResult) {
                        //返回token和operator直接请求自己运营商的一键登录接口
                        String unid;
                        // The packaged channel is sent as-is when present; a build with no channel
                        // sends "-1" instead.
                        if( StringUtils.isEmpty(ChannelReaderUtil.getChannel(getApplicationContext()))){
                            unid = "-1";
                        }else{
                            unid = ChannelReaderUtil.getChannel(getApplicationContext());
                        }
                        // Sends the carrier token, the operator token and the operator straight to
                        // the server's one-tap endpoint together with the channel, the game id and
                        // type "my".
                        Kalle.get(ConfigInfo.SERVER + "syphonelogin.html")
                                .param("token", verifyResult.getToken())
                                .param("channel", unid)
                                .param("gid",gid)
                                .param("opToken", verifyResult.getOpToken())
                                .param("operator",verifyResult.getOperator()).param("type","my")
                                .perform(new SimpleCallback<String>() {
                                    @Override
                                    public void onResponse(SimpleResponse<String, String> response) {
                                        if (response.isSucceed()) {
                                            LoginCallXhBean baseBean = GsonUtils.fromJson(response.succeed(), LoginCallXhBean.class);
                                            // Only code 1 counts as success. In that case the
                                            // parsed response is cached under the qh_login_cache
                                            // key, which onOtherLogin reads on a later one-tap
                                            // attempt, and the raw body then goes through
                                            // loginSuccess and its showxh switch. Any other code
                                            // reports 500 with the server's msg.
                                            if (Integer.parseInt(baseBean.getCode()) == 1) {
                                                SPUtils.getInstance().put(getString(ResourceUtils.getStringIdByName("qh_login_cache")),GsonUtils.toJson(baseBean));
                                                loginSuccess(response.succeed());
                                            } else {
                                                loginFailed(500, baseBean.getMsg());
                                            }
                                        } else {
                                            // Transport-level failures and exceptions are both
                                            // reported as code 500.
                                            loginFailed(500, response.failed());
                                        }
                                    }

                                    @Override
                                    public void onException(Exception e) {
                                        loginFailed(500, e.toString());
                                    }
                                });

                    }

                    @Override
                    public void onFailure(VerifyException e) {
                        // Verification errors are also code 500, with the SDK's message appended
                        // to the text.
                        loginFailed(500, "登录失败"+e.getMessage());

                    }
                });
            }else{
                // Without one-tap support the screen stays open and only a toast is shown.
                ToastUtils.showToast(this, "请用移动网络登入");
            }
        } else if (id == ResourceUtils.getIdByName("ivLoginBack")) {
            // The back icon behaves like the back key: it reports a cancel and closes the screen.
            loginFailed(60001, "登录取消");
            finish();
        } else if (id == ResourceUtils.getIdByName("tvLoginLostPwd")) {
            startActivity(SdkLostPwdActivity.class);
        } else if (id == ResourceUtils.getIdByName("btnLoginTel")) {
            // Toggles between the two modes; each setter updates LOGIN_TAG itself, so the next
            // click switches back.
            if (LOGIN_TAG == LOGIN_ACCOUNT_TAG) {
                setTelUI();
            } else if (LOGIN_TAG == LOGIN_TEL_TAG) {
                setAccountUI();
            }
        }
    }

    private void setAccountUI() {
        // Both fields are cleared so that an account or password typed in the other mode is not
        // sent with the wrong mode.
        etInputAccountNumber.setText("");
        etInputPassword.setText("");
        etInputAccountNumber.setHint(ResourceUtils.getStringIdByName("qh_input_account_number"));
        etInputAccountNumber.setInputType(InputType.TYPE_CLASS_TEXT);
        Drawable drawable = getResources().getDrawable(ResourceUtils.getMipmapIdByName("qh_user"));
        // setCompoundDrawables draws only a drawable whose bounds are set, so the icon is sized to
        // its own minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        etInputAccountNumber.setCompoundDrawables(drawable, null, null, null);

        // The button text offers the other mode, so in account mode it offers phone login.
        btnLoginTel.setText("手机号登陆");
        LOGIN_TAG = LOGIN_ACCOUNT_TAG;
        tvTitle.setText(ResourceUtils.getStringIdByName("qh_account_load"));
    }

    private void setTelUI() {
        etInputAccountNumber.setText("");
        etInputPassword.setText("");
        // The phone input type brings up a numeric keyboard for the phone number.
        etInputAccountNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        Drawable drawable = getResources().getDrawable(ResourceUtils.getMipmapIdByName("user_name"));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        etInputAccountNumber.setCompoundDrawables(drawable, null, null, null);
        etInputAccountNumber.setHint(ResourceUtils.getStringIdByName("qh_input_tel_number"));
        btnLoginTel.setText("账号登陆");
        tvTitle.setText(ResourceUtils.getStringIdByName("qh_tel_load"));
        LOGIN_TAG = LOGIN_TEL_TAG;
    }
}
