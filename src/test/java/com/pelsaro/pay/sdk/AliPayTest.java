/*
 * Drives the three aliPay entry points and the four aliPayOrder ones against a MockWebServer
 * gateway. For each call it checks, through a Recorder, the single callback: its name, status and
 * result. PayTask's static answer and last order info show what reached the payment step, and each
 * test resets them afterwards.
 */
package com.pelsaro.pay.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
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
public class AliPayTest {
    /**
     * Raw answer that PayTask hands back. The expected callbacks carry its memo "paid" as their
     * result, not its result "signed".
     */
    static final String PAID = "resultStatus={9000};result={signed};memo={paid}";
    /**
     * Gateway reply with respCode 0000. The query part of Data.url, "biz=abc&sign=x", is what must
     * reach PayTask.
     */
    static final String ORDER_URL = "{\"respCode\":\"0000\",\"Data\":{\"url\":\"https://mapi.example/gateway.do?biz=abc&sign=x\"}}";

    /**
     * Common shape of the static pay methods, so one loop can call each class's version.
     */
    interface Entry {
        void pay(Activity activity, String order, Recorder rec) throws Exception;
    }

    /** aliPay in MacauPaySdk (APayInterfaces), OpenSdk and MPaySdk (AliPayInterfaces). */
    static final Entry[] ALI_PAY = {MacauPaySdk::aliPay, OpenSdk::aliPay, MPaySdk::aliPay};
    /**
     * Callback name that each ALI_PAY entry reports, by index. MacauPaySdk answers through
     * APayInterfaces.
     */
    static final String[] NAMES = {"APay", "AliPay", "AliPay"};

    final MockWebServer gateway = new MockWebServer();
    Activity activity;

    @Before
    public void setUp() throws Exception {
        gateway.start();
        // Points the SDK at the mock server, so each gateway call takes the next queued response.
        MyHttpClient.setServerBaseUrl(gateway.url("/").toString());
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() throws Exception {
        gateway.shutdown();
        PayTask.reset();
    }

    /**
     * Queues one gateway response, pays the order {"order":entry} through that entry and returns
     * the first recorded callback.
     */
    String answer(int entry, MockResponse response) throws Exception {
        gateway.enqueue(response);
        Recorder rec = new Recorder();
        ALI_PAY[entry].pay(activity, "{\"order\":" + entry + "}", rec);
        return rec.await();
    }

    @Test
    public void aliPayPostsTheOrderAndPaysTheGatewaysOrderInfo() throws Exception {
        PayTask.setAnswer(PAID);
        for (int entry = 0; entry < 3; entry++) {
            assertEquals(NAMES[entry] + " 9000 paid", answer(entry, new MockResponse().setBody(ORDER_URL)));
            RecordedRequest request = gateway.takeRequest();
            assertEquals("/asl/bill/aliNoAccPay", request.getPath());
            assertEquals("{\"order\":" + entry + "}", request.getBody().readUtf8());
            assertEquals("biz=abc&sign=x", PayTask.lastOrderInfo());
        }
    }

    @Test
    public void aliPayOrderRunsPayTaskAndHandsItsMemo() throws Exception {
        Entry[] orders = {MacauPaySdk::aliPayOrder, OpenSdk::aliPayOrder, MPaySdk::aliPayOrder, OpenSdk::aliPayOrderOpen};
        for (int entry = 0; entry < orders.length; entry++) {
            Recorder rec = new Recorder();
            orders[entry].pay(activity, "biz=" + entry, rec);
            // No answer was set, so PayTask's default reply leads to status 6001 for every entry.
            assertEquals((entry == 0 ? "APay" : "AliPay") + " 6001 用户中途取消", rec.await());
            assertEquals("biz=" + entry, PayTask.lastOrderInfo());
        }
    }

    @Test
    public void gatewayErrors() throws Exception {
        for (int entry = 0; entry < 3; entry++) {
            String name = NAMES[entry];
            // Gateway outcomes: respCode 0012 gives 6004 with the code as result, HTTP 500 gives
            // 6002, and a body that is not JSON gives 6004 with paystatus_unknown.
            assertEquals(name + " 6004 0012", answer(entry, new MockResponse().setBody("{\"respCode\":\"0012\"}")));
            assertEquals(name + " 6002 網絡異常，請檢查網絡", answer(entry, new MockResponse().setResponseCode(500)));
            assertEquals(name + " 6004 支付结果未知", answer(entry, new MockResponse().setBody("<html>")));
        }
        // With the server down the connection fails, which maps to the same 6002 as HTTP 500.
        gateway.shutdown();
        for (int entry = 0; entry < 3; entry++) {
            Recorder rec = new Recorder();
            ALI_PAY[entry].pay(activity, "{}", rec);
            assertEquals(NAMES[entry] + " 6002 網絡異常，請檢查網絡", rec.await());
        }
    }
}
