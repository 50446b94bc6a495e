/*
 * Robolectric tests that run the WeChat payment entry points of MacauPaySdk, OpenSdk and MPaySdk
 * against a simulated WeChat reply. Each payment is expected to register exactly one non-exported
 * receiver for the WeChat pay-response action. The reply goes through an app's WXCallbackActivity
 * and must broadcast only to this package. The Recorder must then get the mapped result string,
 * and the receiver must be gone afterwards. Replies without the authentication key, and
 * unparseable orders, must produce no result.
 */
package com.pelsaro.pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelsaro.pay.sdk.base.ConstantBase;
import com.pelsaro.pay.sdk.base.activity.WXCallbackActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeChatPayTest {
    /**
     * The appid field here is what the OpenSdk test expects to find copied into
     * ConstantBase.WeChatAppId.
     */
    static final String ORDER = "{\"appid\":\"wx0123\",\"partnerid\":\"1900\",\"prepayid\":\"wx20\","
            + "\"noncestr\":\"n0\",\"timestamp\":\"1700000000\",\"sign\":\"C380\"}";

    /** An app's WeChat callback activity, as an app writes it. */
    public static class WXPayEntryActivity extends WXCallbackActivity {
    }

    /**
     * Lets pay run any of the SDKs' weChatPay methods, which share this signature, as method
     * references.
     */
    interface Entry {
        void pay(Activity activity, String order, Recorder rec);
    }

    Activity activity;
    WXPayEntryActivity weChat;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        activity.getApplicationInfo().targetSdkVersion = 34; // an app for Android 14, which wants receivers flagged
        // Created once per test and reused by reply for every payment in that test.
        weChat = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
    }

    int receivers() {
        // Used to check that a payment holds one receiver while it waits and none once the result
        // is delivered.
        return shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(ConstantBase.Action_WechatPayResp)).size();
    }

    /** WeChat's reply, played through the app's WXCallbackActivity. */
    void reply(int errCode, String extData) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // Gives each error code a distinct errStr, so results such as "WeChat 6001 err-2" show
        // that it was passed through.
        resp.errStr = "err" + errCode;
        resp.extData = extData;
        weChat.onResp(resp);
    }

    /**
     * Errors come out as result codes: 0 gives "WeChat 9000 err0", -2 gives "WeChat 6001 err-2"
     * and -1 gives "WeChat 6005 err-1".
     */
    String pay(Entry entry, int errCode) throws Exception {
        Recorder rec = new Recorder();
        entry.pay(activity, ORDER, rec);
        assertEquals(1, receivers());
        // the result stays in the app: a receiver other apps can't reach, a broadcast for this package alone
        for (ShadowApplication.Wrapper w : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            assertEquals(Context.RECEIVER_NOT_EXPORTED, w.flags & Context.RECEIVER_NOT_EXPORTED);
        }
        // The extData must be the authentication key; the foreign-reply case below shows that any
        // other value is ignored.
        reply(errCode, ConstantBase.WeChatPayAuthenticationKey);
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(activity.getPackageName(), sent.get(sent.size() - 1).getPackage());
        String result = rec.await();
        assertEquals(0, receivers());
        return result;
    }

    @Test
    public void macauPaySdkWeChatPay() throws Exception {
        assertEquals("WeChat 9000 err0", pay(MacauPaySdk::weChatPay, 0));
    }

    @Test
    public void openSdkWeChatPayTakesTheAppIdFromTheOrder() throws Exception {
        // Blanked so that the next assertion proves the app id was filled in from the order's
        // appid.
        ConstantBase.WeChatAppId = "";
        assertEquals("WeChat 9000 err0", pay(OpenSdk::weChatPay, 0));
        assertEquals("wx0123", ConstantBase.WeChatAppId);
        assertEquals("WeChat 6001 err-2", pay(OpenSdk::weChatPayOpen, -2));
    }

    @Test
    public void mPaySdkWeChatPay() throws Exception {
        assertEquals("WeChat 9000 err0", pay(MPaySdk::weChatPay, 0));
    }

    @Test
    public void cancelFailureForeignReplyAndUnreadableOrder() throws Exception {
        assertEquals("WeChat 6001 err-2", pay(MacauPaySdk::weChatPay, -2));
        assertEquals("WeChat 6005 err-1", pay(MPaySdk::weChatPay, -1));

        Recorder rec = new Recorder();
        OpenSdk.weChatPay(activity, ORDER, rec);
        reply(0, "someone else's");
        // Runs any queued main-thread work, so a late delivery would show up before the
        // empty-calls check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rec.calls.isEmpty());
        assertEquals(1, receivers());

        // Drops the receiver left by the ignored reply, so the malformed orders can be shown to
        // register none.
        shadowOf(activity.getApplication()).clearRegisteredReceivers();
        MacauPaySdk.weChatPay(activity, "{\"appid\":", rec);
        OpenSdk.weChatPay(activity, "not json", rec);
        MPaySdk.weChatPay(activity, "{}", rec);
        assertEquals(0, receivers());
    }
}
