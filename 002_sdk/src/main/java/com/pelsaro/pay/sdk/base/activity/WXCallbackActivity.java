package com.pelsaro.pay.sdk.base.activity;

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

public abstract class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

	public IWXAPI wxApi;

	/**
	 * 应用调用支付，微信后台回调后，我们发送自定义广播来完成支付
	 */
	private void sendRespToSdk(Context context, PayResp resp) {
		Intent intent = new Intent();
		intent.setAction(ConstantBase.Action_WechatPayResp);
		intent.putExtra(ConstantBase.WechatPayResp_code, resp.errCode);
		intent.putExtra(ConstantBase.WechatPayResp_errstr, resp.errStr);
		context.sendBroadcast(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, null);
		wxApi.registerApp(ConstantBase.WeChatAppId);


		Intent intent = this.getIntent();
		//解析返回处理支付结果
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseRequest) {
	}

	@Override
	public void onResp(BaseResp baseResponse) {
		if (baseResponse.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			PayResp resp = (PayResp) baseResponse;
			if(ConstantBase.WeChatPayAuthenticationKey.equals(resp.extData)){
				sendRespToSdk(WXCallbackActivity.this, resp);
			}
		}
	}
}
