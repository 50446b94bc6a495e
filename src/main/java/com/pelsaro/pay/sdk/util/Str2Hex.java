/*
 * Holds three cashier message texts and static helpers. The helpers ask the package manager
 * whether an app is installed and at which versionCode, and bind the cashier service inside the
 * app package that ConstantBase names.
 */
package com.pelsaro.pay.sdk.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;

import com.pelsaro.pay.sdk.base.ConstantBase;

public class Str2Hex {
    // 收银台提示信息
    public static final String pay_success = "支付成功";
    public static final String user_close_pay = "用戶取消支付";
    public static final String paystatus_unknown = "支付结果未知";

    /**
     * 是否已安装指定包名的应用
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for an absent package, so reaching the
        // return means the package is installed.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 应用的版本号（versionCode），未安装时为 0
     */
    public static int getVersion(Context context, String packageName) {
        // Returns 0 for an absent package, so a caller that compares against a minimum version
        // treats an absent app as too old.
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 绑定 MPay 收银台服务
     */
    public static boolean bindService(Activity activity, ServiceConnection connection) {
        // Binding a service in another app needs an explicit component. The boolean only says
        // whether binding started; the binder itself reaches the connection later.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(ConstantBase.getMPayPackageName(), ConstantBase.startServiceName));
        return activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
}
