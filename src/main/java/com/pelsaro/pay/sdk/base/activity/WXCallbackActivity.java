/*
 * Abstract base for the activity that WeChat opens with results. It registers with WeChat using
 * ConstantBase.WeChatAppId and hands every incoming intent to the WeChat API. Pay responses whose
 * extData carries the SDK's marker are rebroadcast, limited to this app's package, with the error
 * code and error string under the ConstantBase keys, for a receiver listening on
 * Action_WechatPayResp.
 */
package com.pelsaro.pay.sdk.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelsaro.pay.sdk.base.ConstantBase;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@SuppressLint("Registered")
public abstract class WXCallbackActivity extends Activity implements
		IWXAPIEventHandler
{
	protected IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, null);
		wxApi.registerApp(ConstantBase.WeChatAppId);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent keeps getIntent returning the newest launch when the activity is reused
		// instead of recreated.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req)
	{
		// nothing
	}

	@Override
	public void onResp(BaseResp resp)
	{
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
		{
			PayResp payResp = (PayResp) resp;
			// 判断是否是来自MPay SDK发起的调用
			if (ConstantBase.WeChatPayAuthenticationKey.equals(payResp.extData))
			{
				sendRespToSdk(this, payResp);
			}
		}
	}

	private void sendRespToSdk(Context context, PayResp payResp)
	{
		Intent intent = new Intent();
		intent.setAction(ConstantBase.Action_WechatPayResp);
		// Setting the package delivers the broadcast only to receivers inside this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra(ConstantBase.WechatPayResp_code, payResp.errCode);
		intent.putExtra(ConstantBase.WechatPayResp_errstr, payResp.errStr);
		context.sendBroadcast(intent);
	}
}
