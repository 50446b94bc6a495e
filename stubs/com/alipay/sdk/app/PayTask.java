package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay cashier (the real PayTask needs the Alipay app and can't run under
 * Robolectric). Test classes come first on the test classpath, so this is the one that runs in
 * tests. It keeps the order info it was given and answers unpaid unless a test sets the answer.
 */
public class PayTask {
    public static final String UNPAID = "resultStatus={6001};result={};memo={用户中途取消}";
    private static volatile String answer = UNPAID;
    private static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once, unlike Alipay's PayTask, which opens its cashier.
     */
    public String pay(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        return answer;
    }

    /** A test's own call: the answer that the next payments get. */
    public static void setAnswer(String newAnswer) {
        answer = newAnswer;
    }

    public static String lastOrderInfo() {
        return lastOrderInfo;
    }

    public static void reset() {
        answer = UNPAID;
        lastOrderInfo = null;
    }
}
