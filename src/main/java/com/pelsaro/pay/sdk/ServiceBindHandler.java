/*
 * Ends a bound-service payment: when a result message arrives it unbinds the connection, clears
 * BineConnection's shared static connected flag, parses the message text as a JSON PayResult and
 * hands it to the caller's callback.
 */
package com.pelsaro.pay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.interfaces.MacauPaySdkInterfaces;
import com.pelsaro.pay.sdk.server.BineConnection;

final class ServiceBindHandler extends Handler {
	private final Activity activity;
	private final BineConnection connection;
	private final MacauPaySdkInterfaces interfaces;

	ServiceBindHandler(Activity activity, BineConnection connection, MacauPaySdkInterfaces interfaces) {
		super();
		this.activity = activity;
		this.connection = connection;
		this.interfaces = interfaces;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Unbinding happens before the callback so the service is already released when the caller
		// reacts.
		activity.unbindService(connection);
		BineConnection.connected = false;
		// msg.obj must be non-null; its toString() text must be JSON matching PayResult's fields.
		interfaces.MPayInterfaces(new Gson().fromJson(msg.obj.toString(), PayResult.class));
	}
}
