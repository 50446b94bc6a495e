package mpay;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

/**
 * Stand-in for the MPay app's cashier service: the binder that bindService hands over. It answers
 * BinderQueryThread's call with a result JSON, unpaid unless a test's own call sets another answer.
 */
public class CashierBinder extends Binder {
    public static final String UNPAID = "{\"resultStatus\":\"6001\",\"result\":\"unpaid\",\"memo\":\"\"}";
    private volatile String answer = UNPAID;

    public CashierBinder answer(String json) {
        answer = json;
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != IBinder.FIRST_CALL_TRANSACTION) {
            return false;
        }
        reply.writeNoException();
        reply.writeString(answer);
        return true;
    }
}
