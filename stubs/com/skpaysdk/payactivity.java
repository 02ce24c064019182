// Stand-in for the billing SDK: it takes no payment and answers every pay() unpaid through the handler
// (message 1000, msg_code 101, which the game reads as a failure); only a test's own call to
// answerPaid(true) makes it answer paid (msg_code 100, pay_status 102).
package com.skpaysdk;

import android.content.Context;
import android.os.Handler;

public class payactivity {

	private static boolean paid;

	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public static void init(Context context, String payType, String merchantId, String payVersion,
			String appId, String channelId, String systemId, String gpid) {
	}

	public static void pay(String payPoint, String price, String count, Handler handler) {
		String info = paid ? "msg_code=100&pay_status=102&pay_price=" + price : "msg_code=101&error_code=1";
		handler.obtainMessage(1000, info).sendToTarget();
	}
}
