/*
 * Checks sdkPay and sdkVerify. Each test inits the SDK, makes the call from that game activity,
 * and builds the screen it started so the screen's submit and Back can be driven. Pay reports the
 * server's order status, and verify reports the name and ID check. Both report through the Calls
 * passed in, and Back cancels with code 60001.
 */
package com.sydenex.qhlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sydenex.fkdwy.R;
import com.sydenex.qhlibrary.bean.PayBean;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.ui.SdkPayActivity;
import com.sydenex.qhlibrary.ui.SdkUserVerifyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Pay and real-name verification, through sdkPay and sdkVerify. */
public class PayVerifyTest extends SdkTestBase {

    private final Calls calls = new Calls();

    /**
     * Builds a fixed order for uid 10001 at money 6, with only the cporderid varying, so each test
     * can pick which order the server treats as paid.
     */
    private SdkPayActivity payScreen(String cporderid) {
        Activity game = initSdk();
        PayBean order = new PayBean();
        order.setUid("10001");
        order.setGid(GID);
        order.setServerid("s1");
        order.setRoleid("r1");
        order.setRolename("hero");
        order.setMoney("6");
        order.setGoodsname("gems");
        order.setCporderid(cporderid);
        GameSdkLogic.getInstance().sdkPay(game, order, calls);
        // The pay screen is built from the intent sdkPay started, so it receives the order.
        return open(SdkPayActivity.class, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void unpaidOrderFailsAndBackCancels() {
        SdkPayActivity pay = payScreen("o1");
        assertEquals("金额：6 元", ((TextView) pay.findViewById(R.id.tvPayMoney)).getText().toString());
        pay.findViewById(R.id.btnPaySubmit).performClick();
        await(pay::isFinishing);
        assertEquals("2 未支付", calls.last());
        // Index 1 is the pay request, after the init at index 0, and its fields appear in a fixed
        // order.
        assertTrue(server.requests.get(1).endsWith(
                "cmd=pay&uid=10001&gid=1001&serverid=s1&roleid=r1&rolename=hero&money=6&goodsname=gems&cporderid=o1"));

        // A fresh order on a new screen, cancelled by Back before submitting.
        back(payScreen("o2"));
        assertEquals("60001 支付取消", calls.last());
    }

    @Test
    public void paidOrderSucceeds() {
        // Test-only: the billing stand-in itself never marks an order paid.
        server.paidOrders.add("o3");
        SdkPayActivity pay = payScreen("o3");
        pay.findViewById(R.id.btnPaySubmit).performClick();
        await(pay::isFinishing);
        // An order listed in paidOrders comes back as paid, with its cporderid in the data.
        assertTrue(calls.last(), calls.last().startsWith("ok {\"code\":1,\"msg\":\"已支付\",\"cporderid\":\"o3\""));
    }

    @Test
    public void verifyRefusesABadIdAndAcceptsAGoodOne() throws Exception {
        // The account is registered on the server first, so uid 10001 exists to verify.
        api("cmd=register&account=carol&password=pw&type=1&gid=" + GID);
        Activity game = initSdk();
        GameSdkLogic.getInstance().sdkVerify(game, GID, "10001", calls);
        SdkUserVerifyActivity screen = open(SdkUserVerifyActivity.class, shadowOf(game).getNextStartedActivity());
        type(screen, R.id.etVerifyName, "张三");
        type(screen, R.id.etVerifyIdCard, "1234");
        screen.findViewById(R.id.btnVerifySubmit).performClick();
        await(() -> "姓名或身份证号有误".equals(ShadowToast.getTextOfLatestToast()));
        // A malformed ID number shows a toast and leaves the screen open for another try.
        assertFalse(screen.isFinishing());

        type(screen, R.id.etVerifyIdCard, "11010519491231002X");
        screen.findViewById(R.id.btnVerifySubmit).performClick();
        await(screen::isFinishing);
        assertEquals("ok {\"code\":1,\"msg\":\"认证成功\",\"uid\":\"10001\"}", calls.last());

        // Back on a verify screen opened without extras still reports the cancel.
        back(open(SdkUserVerifyActivity.class, new Intent()));
        assertEquals("60001 认证取消", calls.last());
    }
}
