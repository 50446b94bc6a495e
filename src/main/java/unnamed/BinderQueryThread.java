/*
 * Makes one binder call off the main thread and passes the service's reply string to a Handler as
 * Message.obj. On any exception it only logs, so the handler gets no message at all.
 */
package unnamed;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;

import com.pelsaro.pay.sdk.util.Logger;

/**
 * 向已绑定的收银台服务查询支付结果，把回复的 JSON 交给 handler（Message.obj）
 */
public class BinderQueryThread extends Thread {
	private final IBinder binder;
	private final Handler handler;

	public BinderQueryThread(IBinder binder, Handler handler) {
		this.binder = binder;
		this.handler = handler;
	}

	@Override
	public void run() {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
			// Rethrows any exception the service wrote into the reply, so a failed remote call
			// lands in the catch instead of being read as a string.
			reply.readException();
			Message message = Message.obtain(handler);
			message.obj = reply.readString();
			handler.sendMessage(message);
		} catch (Exception e) {
			Logger.d("cashier service: " + e);
		} finally {
			data.recycle();
			reply.recycle();
		}
	}
}
