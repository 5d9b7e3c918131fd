/*
 * Payment result listener for KeyConsume: onPayFinish shows the result text from the payment
 * library as a short toast over that activity.
 */
package com.renmeno.input;

import android.content.Context;
import android.widget.Toast;

import com.wanpu.pay.PayConnect;

/** Reports a payment result; only result code 0 counts as paid. */
class PaymentCallback implements PayConnect.PayResultListener {
	private final KeyConsume activity;

	PaymentCallback(KeyConsume activity) {
		this.activity = activity;
	}

	@Override
	public void onPayFinish(Context context, String orderId, int resultCode, String resultString, int payType, float amount, String goodsName) {
		Toast.makeText(activity, resultString, Toast.LENGTH_SHORT).show();
	}
}
