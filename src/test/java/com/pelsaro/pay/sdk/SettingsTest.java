/*
 * Checks the static settings that the three SDK classes share, plus the GsonUtils and MyHttpClient
 * helpers. The environment setting is observed through where a fresh NewH5PopupWindow opens a
 * gateway link. The app id is observed through whether mPayNew finds an installed package.
 * tearDown puts both settings back, since they outlive each test.
 */
package com.pelsaro.pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.base.activity.NewH5PopupWindow;
import com.pelsaro.pay.sdk.util.GsonUtils;
import com.pelsaro.pay.sdk.util.MyHttpClient;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Both links use the same path on the production and UAT hosts. Only the host of the selected
     * environment counts as the SDK's server.
     */
    static final String PRD_LINK = "https://pay-gateway.example/payment/next.do";
    static final String UAT_LINK = "https://uat.pay-gateway.example/payment/next.do";
    Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        MPaySdk.setEnvironmentType(MPaySdk.Environment_UAT);
        MPaySdk.setMPayAppId(MPaySdk.Environment_PRD);
    }

    /** True when the cashier popup loads the link itself: a link on the gateway's server. */
    boolean loadsInThePopup(String link) {
        WebView webView = H5PopupTest.webViewOf(new NewH5PopupWindow(activity, "order", new Recorder()));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, link);
        // Inside means the WebView loaded the link itself. Otherwise it must have started an
        // activity, and exactly one of the two happens.
        boolean inside = link.equals(shadowOf(webView).getLastLoadedUrl());
        assertTrue(inside == (shadowOf(activity).getNextStartedActivity() == null));
        return inside;
    }

    @Test
    public void environmentTypePicksTheGateway() {
        // 0 selects production. A setting made through MacauPaySdk, OpenSdk or MPaySdk is what the
        // popup then follows.
        MacauPaySdk.setEnvironmentType(0);
        assertTrue(loadsInThePopup(PRD_LINK));
        assertTrue(!loadsInThePopup(UAT_LINK));
        OpenSdk.setEnvironmentType(OpenSdk.Environment_UAT);
        assertTrue(loadsInThePopup(UAT_LINK));
        assertTrue(!loadsInThePopup(PRD_LINK));
        MPaySdk.setEnvironmentType(MPaySdk.Environment_PRD);
        assertTrue(loadsInThePopup(PRD_LINK));
    }

    void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Version 86 is high enough for mPayNew to start the link rather than fall back.
        info.versionCode = 86;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** True when mPayNew finds the MPay app (it starts the mpay link), false when it opens the popup. */
    boolean mPayAppFound() {
        OpenSdk.mPayNew(activity, "order", new Recorder());
        return shadowOf(activity).getNextStartedActivity() != null;
    }

    @Test
    public void mPayAppIdPicksThePackageAskedAbout() {
        install("com.macaupass.rechargeEasy.sit");
        // App id 1 looks for the .sit package, which is installed; ids 2 and 7 look for packages
        // that are not installed yet.
        OpenSdk.setMPayAppId(1);
        assertTrue(mPayAppFound());
        MPaySdk.setMPayAppId(2);
        assertTrue(!mPayAppFound());
        MPaySdk.setMPayAppId(7);
        assertTrue(!mPayAppFound());
        // Once the base package is installed, id 7 finds it, so id 7 maps to that package.
        install("com.macaupass.rechargeEasy");
        assertTrue(mPayAppFound());
    }

    @Test
    public void gsonUtilsConversions() throws Exception {
        PayResult result = new PayResult();
        result.setResultStatus("9000");
        result.setResult("ok");
        // The null memo is left out of the JSON, and each map keeps the field order.
        String json = GsonUtils.obj2Json(result);
        assertEquals("{\"resultStatus\":\"9000\",\"result\":\"ok\"}", json);
        assertEquals("ok", ((PayResult) GsonUtils.json2Obj(json, PayResult.class)).getResult());
        assertEquals("{resultStatus=9000, result=ok}", GsonUtils.json2Map(json).toString());
        assertEquals("{resultStatus=9000, result=ok}", GsonUtils.obj2Map(result).toString());
        assertEquals("{resultStatus=9000, result=ok}", GsonUtils.obj2Map2(result).toString());
        assertEquals("{resultStatus=9000, result=ok}", GsonUtils.obj2Map3(result).toString());
        // Numbers come back as Double, so 1 reads as 1.0.
        assertEquals(Arrays.asList(1.0, "a"), GsonUtils.json2List("[1,\"a\"]"));
        assertEquals(Arrays.asList("x", "y"), GsonUtils.obj2List(new String[] {"x", "y"}));
        assertEquals("{\"a\":\"\\\"1\\\"\"}", GsonUtils.obj2Map21("{\"a\":1}"));

        // For null or empty input, obj2Json gives an empty string and every other helper gives
        // null.
        assertEquals("", GsonUtils.obj2Json(null));
        assertNull(GsonUtils.json2Obj("", PayResult.class));
        assertNull(GsonUtils.json2Map(null));
        assertNull(GsonUtils.json2List(""));
        assertNull(GsonUtils.obj2Map(null));
        assertNull(GsonUtils.obj2Map2(null));
        assertNull(GsonUtils.obj2Map3(null));
        assertNull(GsonUtils.obj2List(null));
        assertNull(GsonUtils.obj2Map21(null));
    }

    @Test
    public void toUrlAndToRequestEncodeTheParameters() throws Exception {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("order_no", "20261212000000000001");
        map.put("subject", "a long enough subject for base64 to break its line");
        // toUrl joins key=value pairs with & in the map's order and leaves values unencoded. An
        // empty map gives null.
        String url = MyHttpClient.toUrl(map);
        assertEquals("order_no=20261212000000000001&subject=" + map.get("subject"), url);

        // toRequest is the Base64 of that string, then URL-encoded. It runs over 76 characters yet
        // has no line breaks, and it decodes back to the url.
        String request = MyHttpClient.toRequest(map);
        String base64 = URLDecoder.decode(request, "UTF-8");
        assertTrue(base64.length() > 76 && !base64.contains("\n"));
        assertEquals(url, new String(Base64.decode(base64, Base64.DEFAULT), "UTF-8"));
        assertNull(MyHttpClient.toUrl(new LinkedHashMap<>()));
    }
}
