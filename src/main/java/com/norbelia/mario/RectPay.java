/*
 * Starts an SDK payment for a numbered pay point and reports the outcome to ActionScript through
 * status events. The static handler receives the SDK's reply, parses it, and on completion updates
 * RectInit.chargeUtils and sends back the pay point number; failures send "0".
 */
package com.norbelia.mario;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.skpaysdk.payactivity;

import java.util.HashMap;
import java.util.Map;

public class RectPay implements FREFunction{
	
	private static FREContext _context;
	/** 计费点编号 */
	private static int payPoint = 0;
	/**
	 * Indexed by payPoint - 1: point 1 charges "400" and point 5 charges "200".
	 */
	public final static String amouts[] = new String[]{"400","800","2000","500","200"};
	public static final String STRING_CHARGE_STATUS = "3rdpay_status";
	public static final String STRING_PAY_STATUS = "pay_status";
	public static final String STRING_ERROR_CODE = "error_code";
	public static final String STRING_PAY_PRICE = "pay_price";
	public static final String STRING_MSG_CODE = "msg_code";

	private static String TAG = "RectPay";
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		try {
			// A missing argument, or a point outside 1 to 5, throws here and is reported as "0".
			payPoint = args[0].getAsInt();
			payactivity.pay(String.valueOf(payPoint), amouts[payPoint - 1], "1", mHandler);
		} catch (Exception e) {
			e.printStackTrace();
			_context.dispatchStatusEventAsync(TAG, "0");
		}
		return null;
	}

	public void callBack() {
		Log.d(TAG,"---------付费返回-------");
		String status = "success" ;
		_context.dispatchStatusEventAsync(TAG, "付费回调:" + status);
	}
	
	@SuppressLint("HandlerLeak")
	static Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:// 判断是否为支付响应消息
				String retInfo = (String) msg.obj;
				Map<String, String> retmap = new HashMap<String, String>(); //将支付返回的字符串转换成Map，方便处理。
				// Splitting on & or = alternates keys and values: "msg_code=100&pay_status=102"
				// gives msg_code → 100 and pay_status → 102.
				String str[] = retInfo.split("&|=");
				for (int i = 0; i < str.length; i = i + 2) {
					retmap.put(str[i], str[i + 1]);
				}
				if (Integer.parseInt(retmap.get(STRING_MSG_CODE)) == 100) {// 判断是否支付信息返回
					if (retmap.get(STRING_PAY_STATUS) != null) {
						int pay_status = Integer.parseInt(retmap.get(STRING_PAY_STATUS)); // 支付代码，字段的值所取不同数字代表不同含义
						switch (pay_status) {
						case 101:// 表示订单支付请求成功
							break;
						case 102:// 表示支付已完成
							// The charge ID is zero-padded to three digits: point 3 gives "003"
							// and point 12 gives "012".
							RectInit.chargeUtils.addChargeCountByChargeId(
									payPoint < 10 ? "00" + payPoint :  "0" + payPoint
											);
							
							System.out.println("RectPay success！！！");
							_context.dispatchStatusEventAsync(TAG, payPoint+"");
							return;
						default:
							return;
						}
						// Only status 101 reaches this line, and it reports "0"; other statuses
						// return without an event, and a null pay_status sends nothing.
						_context.dispatchStatusEventAsync(TAG, "0");
					}
				}else{
					_context.dispatchStatusEventAsync(TAG, "0");
				}
				break;
			default:
				break;

			}
		};
	};

}
