/*
 * Shows the order from the PayBean extra and, on submit, sends all eight of its fields to the pay
 * command. Each answer, paid or not, goes to Delegate.listener and closes the screen; Back reports
 * code 60001 before closing. Delegate.listener must be set before this screen starts, because
 * every outcome calls it.
 */
package com.sydenex.qhlibrary.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.PayBean;
import com.sydenex.qhlibrary.call.Delegate;
import com.sydenex.qhlibrary.callback.SdkCallbackListener;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;

/**
 * Pays the order in extra PayBean (its JSON). The server answers the order's state: paid is
 * onSuccess, unpaid onFailure; Back reports cancel code 60001.
 */
public class SdkPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_pay"));
        // The extra must hold PayBean JSON; the bean is final so the click lambda below can read
        // it.
        final PayBean bean = GsonUtils.fromJson(getIntent().getStringExtra("PayBean"), PayBean.class);
        TextView tvGoods = findViewById(ResourceUtils.getIdByName("tvPayGoods"));
        TextView tvMoney = findViewById(ResourceUtils.getIdByName("tvPayMoney"));
        tvGoods.setText(bean.getGoodsname());
        // The money string fills the qh_pay_money format as is, with no number formatting.
        tvMoney.setText(getString(ResourceUtils.getStringIdByName("qh_pay_money"), bean.getMoney()));
        findViewById(ResourceUtils.getIdByName("btnPaySubmit")).setOnClickListener(v -> send(api("pay")
                .param("uid", bean.getUid())
                .param("gid", bean.getGid())
                .param("serverid", bean.getServerid())
                .param("roleid", bean.getRoleid())
                .param("rolename", bean.getRolename())
                .param("money", bean.getMoney())
                .param("goodsname", bean.getGoodsname())
                .param("cporderid", bean.getCporderid()), new SdkCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                Delegate.listener.onSuccess(data);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                // A server refusal arrives with its own code, and an HTTP failure or exception
                // with 500; all of them close the screen.
                Delegate.listener.onFailure(code, msg);
                finish();
            }
        }));
    }

    @Override
    public void onBackPressed() {
        Delegate.listener.onFailure(60001, "支付取消");
        super.onBackPressed();
    }
}
