/*
 * Sends the SDK's HTTP requests through one shared `OkHttpClient` with a 35-second connect
 * timeout. Three static endpoint URLs start at the UAT values and can be switched with
 * `setEnvironment` or `setServerBaseUrl`. Requests read these URLs when they are built, so any
 * switch must happen before the call. `toRequest` turns a parameter map into a query-style string,
 * passes it through `RequestEncoder`, strips line breaks and URL-encodes the result. The `post`
 * variants send JSON asynchronously.
 */
package com.pelsaro.pay.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.pelsaro.pay.sdk.api.ApiPaths;
import com.pelsaro.pay.sdk.base.ConstantBase;

import unnamed.RequestEncoder;

public class MyHttpClient {
    private static OkHttpClient client;
    public static final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType formType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    static {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Only the connect timeout is raised; the read and write timeouts keep OkHttp's 10-second
        // defaults.
        clientBuilder.connectTimeout(35, TimeUnit.SECONDS);
        client = clientBuilder.build();
    }

    /**
     * 支付环境
     */
    private static String aliNoAccPayUrl = "https://uat.pay-gateway.example/asl/bill/aliNoAccPay";
    private static String paymentBaseUrl = "https://uat.pay-gateway.example/payment/";
    private static String openPayUrl = "https://uat.pay-gateway.example/openapi/gateway";

    /**
     * 请求路径修改
     */
    public static void setEnvironment(int environment) {
        // An environment value that matches no constant leaves all three URLs as they were.
        if (environment == ConstantBase.ConnectUrl_PRD) {
            paymentBaseUrl = "https://pay-gateway.example/payment/";
            aliNoAccPayUrl = "https://pay-gateway.example/asl/bill/aliNoAccPay";
            openPayUrl = "https://pay-gateway.example/openapi/gateway";
        } else if (environment == ConstantBase.ConnectUrl_SIT) {
            paymentBaseUrl = "http://203.0.113.10:40001/payment/";
            aliNoAccPayUrl = "http://203.0.113.10:40001/asl/bill/aliNoAccPay";
            openPayUrl = "http://203.0.113.10:40001/openapi/gateway";
        } else if (environment == ConstantBase.ConnectUrl_UAT) {
            paymentBaseUrl = "https://uat.pay-gateway.example/payment/";
            aliNoAccPayUrl = "https://uat.pay-gateway.example/asl/bill/aliNoAccPay";
            openPayUrl = "https://uat.pay-gateway.example/openapi/gateway";
        }
    }

    /**
     * 所有请求指向给定的网关地址（如本机的测试网关），baseUrl 以 / 结尾
     */
    public static void setServerBaseUrl(String baseUrl) {
        paymentBaseUrl = baseUrl + "payment/";
        aliNoAccPayUrl = baseUrl + "asl/bill/aliNoAccPay";
        openPayUrl = baseUrl + "openapi/gateway";
    }

    /**
     * map 转换成String
     */
    public static String toRequest(HashMap<String, String> map) {
        // The map becomes "k=v&k=v" text, turned into bytes with the platform default charset,
        // before `RequestEncoder` is applied.
        String result = RequestEncoder.encode(toUrl(map).toString().getBytes());
        try {
            result = filter(result);
            // URL-encodes after the line breaks are removed, so characters such as '+', '/' and
            // '=' become %2B, %2F and %3D.
            result = URLEncoder.encode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch does not run in practice. If it
            // did, the unencoded string would be returned.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 过滤换行符
     *
     * @throws UnsupportedEncodingException
     */
    private static String filter(String inputString) throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < inputString.length(); i++) {
            char c = inputString.charAt(i);
            // Drops CR and LF characters, which joins any line-wrapped output into a single line.
            if (c != '\n' && c != '\r')
                sb.append(inputString.subSequence(i, i + 1));
        }

        // Re-decodes the default-charset bytes as UTF-8. ASCII text passes through unchanged.
        return new String(sb.toString().getBytes(), "UTF-8");
    }

    public static String toUrl(HashMap<String, String> map) {
        // An empty map returns null rather than an empty string.
        if (map.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // Pairs follow `HashMap` iteration order, not insertion order, and keys and values are
        // appended without escaping.
        for (Map.Entry<String, String> m : map.entrySet()) {
            builder.append('&');
            builder.append(m.getKey());
            builder.append('=');
            builder.append(m.getValue());
        }
        // Removes only the leading separator: {a=1, b=2} builds "&a=1&b=2" and returns "a=1&b=2".
        return builder.toString().replaceFirst("&", "");
    }

    public static void post(String json, Callback callback) throws Exception {
        RequestBody body = RequestBody.create(jsonType, json);
        // Reads the current `aliNoAccPayUrl` at call time, so the last environment switch applies.
        Request request = new Request.Builder()
                .url(aliNoAccPayUrl)
                .post(body)//设置请求体
                .removeHeader("User-Agent")
                .addHeader("User-Agent", "macaupay")
                .addHeader("Content-Type", "application/json")
                .addHeader("accept", "*/*")
                .addHeader("connection", "Keep-Alive")
                .build();
        // `enqueue` returns immediately, and the callback later runs on an OkHttp dispatcher
        // thread, not the main thread.
        client.newCall(request).enqueue(callback);
    }

    public static void post(String json, String url, Callback callback) {
        RequestBody body = RequestBody.create(jsonType, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)//设置请求体
                .removeHeader("User-Agent")
                .addHeader("User-Agent", "macaupay")
                .addHeader("Content-Type", "application/json")
                .addHeader("accept", "*/*")
                .addHeader("connection", "Keep-Alive")
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * 开放网关下单
     */
    public static void postOpen(String json, Callback callback) {
        // Sends the JSON to the open gateway URL chosen by the current environment.
        post(json, openPayUrl, callback);
    }

    public static String getServerUserUrl() {
        // Joins the current payment base with the bill-create path; for UAT the result starts with
        // the UAT payment URL.
        return paymentBaseUrl + ApiPaths.billCreatePath;
    }
}
