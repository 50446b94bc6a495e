/*
 * Checks OpenSdk.newPayAll against a MockWebServer gateway. The order JSON is posted, and the
 * reply's pay_channel_type sends pay_info to PayTask, to the H5 popup or to a WeChat result
 * receiver. Refused or unreadable replies go to OpenSDKInterfaces with a status and a message.
 */
package com.pelsaro.pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.pelsaro.pay.sdk.base.ConstantBase;
import com.pelsaro.pay.sdk.base.activity.NewH5PopupWindow;
import com.pelsaro.pay.sdk.util.MyHttpClient;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewPayAllTest {
    final MockWebServer gateway = new MockWebServer();
    final Recorder rec = new Recorder();
    Activity activity;

    @Before
    public void setUp() throws Exception {
        gateway.start();
        MyHttpClient.setServerBaseUrl(gateway.url("/").toString());
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
        PayTask.reset();
    }

    /**
     * Builds a gateway reply. For example, order("T","0000","alipay","\"biz=9\"") gives
     * {"is_success":"T","data":{"result_code":"0000","result_msg":"msg0000","pay_channel_type":"alipay","pay_info":"biz=9"}}.
     * payInfo is raw JSON, so strings must come quoted, and a null leaves its key out.
     */
    static String order(String isSuccess, String code, String channel, String payInfo) {
        return "{\"is_success\":\"" + isSuccess + "\",\"data\":{\"result_code\":\"" + code + "\",\"result_msg\":\"msg" + code + "\""
                + (channel == null ? "" : ",\"pay_channel_type\":\"" + channel + "\"")
                + (payInfo == null ? "" : ",\"pay_info\":" + payInfo) + "}}";
    }

    /**
     * Queues one reply and starts the same order each time.
     */
    void newPayAll(MockResponse response) {
        gateway.enqueue(response);
        OpenSdk.newPayAll(activity, "{\"out_trade_no\":\"T1\"}", rec);
    }

    @Test
    public void alipayChannelPaysThroughPayTask() throws Exception {
        PayTask.setAnswer("resultStatus={9000};result={signed};memo={paid}");
        // The alipay channel hands pay_info to PayTask, and the callback goes to AliPayInterfaces
        // with the memo as the result.
        newPayAll(new MockResponse().setBody(order("T", "0000", "alipay", "\"biz=9\"")));
        assertEquals("AliPay 9000 paid", rec.await());
        RecordedRequest request = gateway.takeRequest();
        assertEquals("/openapi/gateway", request.getPath());
        assertEquals("{\"out_trade_no\":\"T1\"}", request.getBody().readUtf8());
        assertEquals("biz=9", PayTask.lastOrderInfo());
    }

    @Test
    public void mpayAndWechatChannels() throws Exception {
        newPayAll(new MockResponse().setBody(order("T", "0000", "mpay", "\"order-1\"")));
        // idleUntil runs the main looper until a popup shows; the mpay channel must open a
        // NewH5PopupWindow.
        Recorder.idleUntil(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != null);
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow() instanceof NewH5PopupWindow);

        // pay_info here is a JSON string holding the WeChat order. It is escaped twice: once for
        // Java and once for the outer JSON.
        String weChatOrder = "\"{\\\"appid\\\":\\\"wx1\\\",\\\"partnerid\\\":\\\"p\\\",\\\"prepayid\\\":\\\"pp\\\","
                + "\\\"noncestr\\\":\\\"n\\\",\\\"timestamp\\\":\\\"1\\\",\\\"sign\\\":\\\"s\\\"}\"";
        newPayAll(new MockResponse().setBody(order("T", "0000", "wechat", weChatOrder)));
        Intent result = new Intent(ConstantBase.Action_WechatPayResp);
        // The wechat channel registers a receiver for Action_WechatPayResp and hands no callback
        // before a result arrives.
        Recorder.idleUntil(() -> shadowOf(activity.getApplication()).hasReceiverForIntent(result));
        assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(result));
        assertTrue(rec.calls.isEmpty());
    }

    @Test
    public void errorBranches() throws Exception {
        // Reply to callback: an unknown channel gives 5001. A missing pay_info, a missing channel
        // or a body that is not JSON gives 5000. An is_success other than T gives result_code and
        // result_msg, even for code 0000.
        String[][] cases = {
                {order("T", "0000", "unionpay", "\"x\""), "Open 5001 付款方式錯誤"},
                {order("T", "0000", "alipay", null), "Open 5000 支付異常"},
                {order("T", "0000", null, "\"x\""), "Open 5000 支付異常"},
                {order("F", "1000", null, null), "Open 1000 msg1000"},
                {order("F", "0000", "alipay", "\"x\""), "Open 0000 msg0000"},
                {"<html>", "Open 5000 支付異常"},
        };
        for (String[] c : cases) {
            rec.calls.clear();
            newPayAll(new MockResponse().setBody(c[0]));
            // The reply serves as the assert message, naming the failing case.
            assertEquals(c[0], c[1], rec.await());
        }
        rec.calls.clear();
        // HTTP 500 and an unreachable server both give 6002 through OpenSDKInterfaces.
        newPayAll(new MockResponse().setResponseCode(500));
        assertEquals("Open 6002 網絡異常，請檢查網絡", rec.await());

        gateway.shutdown();
        rec.calls.clear();
        OpenSdk.newPayAll(activity, "{}", rec);
        assertEquals("Open 6002 網絡異常，請檢查網絡", rec.await());
    }
}
