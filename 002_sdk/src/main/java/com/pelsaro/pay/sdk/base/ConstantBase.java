package com.pelsaro.pay.sdk.base;

public class ConstantBase {

    public static String MPayPackageName="com.macaupass.rechargeEasy";

    /**SIT 测试使用包名*/
    public static final String mpay_sit_packetname = "com.macaupass.rechargeEasy.sit";
    /**UAT 测试使用包名*/
    public static final String mpay_uat_packetname = "com.macaupass.rechargeEasy.uat";
    /**正式 使用包名*/
    public static final String mpay_prd_packetname = "com.macaupass.rechargeEasy";//prd

    public static final String startServiceName="com.macaupass.rechargeEasy.cashier.service.CashierPayService";

    public static final int ConnectUrl_PRD=0;
    public static final int ConnectUrl_SIT=1;
    public static final int ConnectUrl_UAT=2;



    public static void setMPayPackageName(int url_type){
        switch (url_type){
            case ConnectUrl_PRD:
                MPayPackageName=mpay_prd_packetname;
                break;
            case ConnectUrl_SIT:
                MPayPackageName=mpay_sit_packetname;
                break;
            case ConnectUrl_UAT:
                MPayPackageName=mpay_uat_packetname;
                break;
            default:
                MPayPackageName=mpay_prd_packetname;
                break;
        }
    }

    public static String getMPayPackageName(){
        return MPayPackageName;
    }

    public static String WeChatAppId = "";

    public static  String WeChatSignKey = "";

    public static String WeChatMch_ID = "";

    public static String Action_WechatPayResp = "Action_OpenSDK_PayResp_" + WeChatAppId;

    public static String WeChatPayAuthenticationKey = "MPayAuthenticationField_" + WeChatAppId;

    public static final String WechatPayResp_code = "payResp_Result_Code";

    public static final String WechatPayResp_errstr = "payResp_Result_errStr";

    public static final  String WeChatPay_ReqKey_Appid = "appid";

    public static final  String WeChatPay_ReqKey_Partnerid = "partnerid";

    public static final String WeChatPay_ReqKey_Prepayid = "prepayid";

    public static final  String WeChatPay_ReqKey_Noncestr = "noncestr";

    public static final  String WeChatPay_ReqKey_Timestamp = "timestamp";

    public static final  String WeChatPay_ReqKey_Sign = "sign";

    public static final String WeChatPay_ReqKey_PackageValue = "Sign=WXPay";
}
