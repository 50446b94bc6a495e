package com.pelsaro.pay.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.pelsaro.pay.sdk.MPaySdk;
import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.interfaces.MPaySdkInterfaces;

/**
 * Example: an app's payment screen. Its button pays an order with MPaySdk.mPayNew; with no MPay
 * app installed the SDK opens its H5 cashier. Each result the SDK hands back is printed.
 */
public class ExampleActivity extends Activity implements MPaySdkInterfaces {
    Button payButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both settings are made before the button exists, because mPayNew reads the MPay package
        // name and the HTTP environment at click time. The same UAT constant is passed to
        // setMPayAppId.
        MPaySdk.setEnvironmentType(MPaySdk.Environment_UAT);
        MPaySdk.setMPayAppId(MPaySdk.Environment_UAT);
        payButton = new Button(this);
        payButton.setText("Pay");
        // The order JSON is a fixed sample. The activity itself is the listener, so every result
        // lands in the callbacks below.
        payButton.setOnClickListener(v -> MPaySdk.mPayNew(this, "{\"orderNo\":\"EX0001\",\"amount\":\"10.00\"}", this));
        setContentView(payButton);
    }

    @Override
    public void WeChatPayInterfaces(PayResult result) {
        print("WeChatPayInterfaces", result);
    }

    @Override
    public void AliPayInterfaces(PayResult result) {
        print("AliPayInterfaces", result);
    }

    @Override
    public void MPayInterfaces(PayResult result) {
        print("MPayInterfaces", result);
    }

    /**
     * Prints to standard output so the Robolectric run can show each callback.
     */
    private static void print(String callback, PayResult result) {
        System.out.println(callback + ": resultStatus=" + result.getResultStatus() + " result=" + result.getResult());
    }
}
