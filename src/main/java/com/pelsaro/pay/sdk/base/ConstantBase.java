/*
 * Holds process-wide static settings for the payment SDK: the wallet app package for the chosen
 * environment, the WeChat merchant values, and the broadcast action and extra keys that the WeChat
 * callback activity and its listener must agree on.
 */
package com.pelsaro.pay.sdk.base;

public class ConstantBase {
	/**
	 * Starts as the production package and changes only through setMPayPackageName;
	 * getMPayPackageName returns whatever was last set.
	 */
	private static String MPayPackageName = "com.macaupass.rechargeEasy";

	public static final int ConnectUrl_PRD = 0;
	public static final int ConnectUrl_SIT = 1;
	public static final int ConnectUrl_UAT = 2;
	private static final String mpay_sit_package_name = "com.macaupass.rechargeEasy.sit";
	private static final String mpay_uat_package_name = "com.macaupass.rechargeEasy.uat";
	private static final String mpay_prd_package_name = "com.macaupass.rechargeEasy";

	/**
	 * Any code other than 1 or 2, including 0 and unknown values, selects the production package.
	 */
	public static void setMPayPackageName(int env) {
		switch (env) {
			case ConnectUrl_SIT:// sit
				MPayPackageName = mpay_sit_package_name;
				break;
			case ConnectUrl_UAT:// uat
				MPayPackageName = mpay_uat_package_name;
				break;
			case ConnectUrl_PRD:// prd
				MPayPackageName = mpay_prd_package_name;
				break;

			default:
				MPayPackageName = mpay_prd_package_name;
				break;
		}
	}

	public static String getMPayPackageName() {
		return MPayPackageName;
	}

	public static final String startServiceName = "com.macaupass.rechargeEasy.cashier.service.CashierPayService";

	/**
	 * WXCallbackActivity reads WeChatAppId directly when it registers with WeChat, but the two
	 * strings built from it below are concatenated once, when this class initializes, so a later
	 * assignment here does not change them.
	 */
	public static String WeChatAppId = "";
	public static String WeChatSignKey = "";
	public static String WeChatMch_ID = "";
	
	
	
	
	//微信支付结果广播监听action
	public static String Action_WechatPayResp = "Action_MPaySdk_PayResp_" + WeChatAppId;
	
	//微信支付请求接入方userExtentedID
	public static String WeChatPayAuthenticationKey = "MPayAuthenticationField_" + WeChatAppId;
	
	//微信支付结果广播返回code
	public static final String WechatPayResp_code = "payResp_Result_Code";
	
	//微信支付结果广播返回errStr
	public static final String WechatPayResp_errstr = "payResp_Result_errStr";
	
	//微信支付请求参数Keys
	public static final String WeChatPay_ReqKey_Appid = "appid";
	public static final String WeChatPay_ReqKey_Partnerid = "partnerid";
	public static final String WeChatPay_ReqKey_Prepayid = "prepayid";
	public static final String WeChatPay_ReqKey_Noncestr = "noncestr";
	public static final String WeChatPay_ReqKey_Timestamp = "timestamp";
	public static final String WeChatPay_ReqKey_PackageValue = "Sign=WXPay";
	public static final String WeChatPay_ReqKey_Sign = "sign";
}
