/*
 * Opens the H5 cashier popups through MacauPaySdk.startWeb and OpenSdk.startWeb, then plays the
 * page's side. It does this through the JsInterface registered as "macaupay" and through the
 * popup's WebViewClient. Each test checks the single callback in a Recorder, whether the popup
 * still shows, and the activity window's alpha, which is dimmed while the popup is open. The link
 * tests check which URLs go to PayTask, which start an outside activity and which load inside the
 * popup.
 */
package com.pelsaro.pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.pelsaro.pay.sdk.base.activity.H5PopupWindow;
import com.pelsaro.pay.sdk.base.activity.NewH5PopupWindow;
import com.pelsaro.pay.sdk.util.JsInterface;
import com.pelsaro.pay.sdk.util.MyHttpClient;
import com.pelsaro.pay.sdk.util.Str2Hex;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5PopupTest {
    Activity activity;
    Recorder rec;
    PopupWindow popup;
    WebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        PayTask.reset();
    }

    /** Opens the H5PopupWindow (0) or the NewH5PopupWindow (1) through the SDK's own start. */
    void open(int which) throws Exception {
        rec = new Recorder();
        if (which == 0) {
            MacauPaySdk.startWeb(activity, "order 1", rec);
        } else {
            OpenSdk.startWeb(activity, "order 1", rec);
        }
        popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // The popup type must match the entry point: an H5PopupWindow only for which 0.
        assertTrue(popup instanceof H5PopupWindow == (which == 0));
        assertTrue(popup.isShowing());
        webView = webViewOf(popup);
    }

    /** The popup's WebView: its content is a LinearLayout holding a FrameLayout with the WebView first. */
    static WebView webViewOf(PopupWindow popup) {
        // Takes child 0 of the content, then child 0 of that, following the layout described
        // above. A different popup layout breaks this cast.
        return (WebView) ((ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0)).getChildAt(0);
    }

    JsInterface page() {
        // The object the popup registered for page scripts under the name "macaupay".
        return (JsInterface) shadowOf(webView).getJavascriptInterface("macaupay");
    }

    void closeFromThePage() {
        page().closePay();
        // Runs any work that closePay queued on the main looper before the asserts look.
        shadowOf(Looper.getMainLooper()).idle();
    }

    float alpha() {
        return activity.getWindow().getAttributes().alpha;
    }

    @Test
    public void h5PopupHandsThePagesResultWhenClosed() throws Exception {
        open(0);
        // Alpha is 0.4 while the popup shows; closing must put it back to 1.0.
        assertEquals(0.4f, alpha(), 0f);
        page().payCallBack("{\"respCode\":\"0000\"}");
        closeFromThePage();
        // On close, respCode 0000 comes out as status 9000 with pay_success as the result.
        assertEquals("MPay 9000 " + Str2Hex.pay_success, rec.await());
        assertFalse(popup.isShowing());
        assertEquals(1.0f, alpha(), 0f);
    }

    @Test
    public void newH5PopupHandsThePagesResultWhenClosed() throws Exception {
        open(1);
        assertEquals(0.4f, alpha(), 0f);
        // NewH5PopupWindow also takes a respMsg, but the result is still pay_success, not "ok".
        page().payCallBack("{\"respCode\":\"0000\",\"respMsg\":\"ok\"}");
        closeFromThePage();
        assertEquals("MPay 9000 " + Str2Hex.pay_success, rec.await());
        assertEquals(1.0f, alpha(), 0f);
    }

    @Test
    public void closingWithoutAResultOrWithAnotherCode() throws Exception {
        // For both popups: closing with no payCallBack gives 6001 user_close_pay. A respCode of
        // 0005, or text that is not JSON, gives 6004 paystatus_unknown.
        for (int which = 0; which < 2; which++) {
            open(which);
            closeFromThePage();
            assertEquals("MPay 6001 " + Str2Hex.user_close_pay, rec.await());
            assertEquals(1.0f, alpha(), 0f);

            open(which);
            page().payCallBack("{\"respCode\":\"0005\"}");
            closeFromThePage();
            assertEquals("MPay 6004 " + Str2Hex.paystatus_unknown, rec.await());

            open(which);
            page().payCallBack("not json");
            closeFromThePage();
            assertEquals("MPay 6004 " + Str2Hex.paystatus_unknown, rec.await());
        }
    }

    @Test
    public void alipayLinkPaysWithPayTaskAndClosesUnlessCancelled() throws Exception {
        for (int which = 0; which < 2; which++) {
            PayTask.setAnswer("resultStatus={9000};result={signed};memo={paid}");
            open(which);
            // A link like .../alipay?biz=N is handled in the app. Its query "biz=N" goes to
            // PayTask, the callback carries the memo as its result, and the popup closes.
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://mapi.example/alipay?biz=" + which));
            assertEquals("MPay 9000 paid", rec.await());
            assertEquals("biz=" + which, PayTask.lastOrderInfo());
            assertFalse(popup.isShowing());

            // With no answer set, PayTask reports a cancel (6001, as in AliPayTest). The popup
            // must then stay open and hand no callback.
            PayTask.reset();
            open(which);
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://mapi.example/alipay?biz=2");
            // Waits up to 3 s for PayTask to receive the order, then idles the looper twenty times
            // 10 ms apart so anything posted back gets run.
            for (int i = 0; i < 300 && PayTask.lastOrderInfo() == null; i++) Thread.sleep(10);
            for (int i = 0; i < 20; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(popup.isShowing());
            assertTrue(rec.calls.isEmpty());
        }
    }

    @Test
    public void otherLinksOpenOutsideOrInThePopup() throws Exception {
        for (int which = 0; which < 2; which++) {
            open(which);
            // A download link is opened outside with ACTION_VIEW, and the handler reports it as
            // consumed.
            String down = "https://dl.example/downMPay.apk";
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, down));
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(down, view.getDataString());

            // A link to any other host also goes out to an activity.
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example/page");
            assertEquals("https://other.example/page", shadowOf(activity).getNextStartedActivity().getDataString());

            // A page on the SDK's own server, here with billCreate.do swapped for next.do, loads
            // inside the WebView and starts no activity.
            String server = MyHttpClient.getServerUserUrl().replace("billCreate.do", "next.do");
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server);
            assertEquals(server, shadowOf(webView).getLastLoadedUrl());
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        }
    }
}
