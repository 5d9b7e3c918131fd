// Stand-in for the billing SDK (outside code). No payment is ever taken: every pay request is
// answered as unpaid through the listener.
package com.wanpu.pay;

import android.content.Context;
import android.provider.Settings;

public class PayConnect {
	private static PayConnect instance;

	public static synchronized PayConnect getInstance(Context context) {
		if (instance == null)
			instance = new PayConnect();
		return instance;
	}

	public static PayConnect getInstance(String appId, String channel, Context context) {
		return getInstance(context);
	}

	public String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : "";
	}

	/** Answers unpaid: status -1 with no order confirmation. */
	public void pay(Context context, String orderId, String userId, float price, String goodsName, String goodsDesc, String notifyUrl, PayResultListener listener) {
		if (listener != null)
			listener.onPayFinish(context, orderId, -1, "unpaid", 0, price, goodsName);
	}

	public void close() {
		instance = null;
	}

	public interface PayResultListener {
		void onPayFinish(Context context, String orderId, int resultCode, String resultString, int payType, float amount, String goodsName);
	}
}
