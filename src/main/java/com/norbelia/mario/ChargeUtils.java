package com.norbelia.mario;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.upgrade.download.HttpClientUtils;
import com.android.upgrade.download.request.BaseHTTPRequest;
import com.android.upgrade.util.Config;
import com.android.upgrade.util.LogUtil;

import java.util.Map;

public class ChargeUtils {

	private static final String PREFS_NAME = "charge_info";
	private final SharedPreferences preferences;
	private final String gpid;

	public ChargeUtils(Context activity, String gpid) {
		this.preferences = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		this.gpid = gpid;
	}

	public void addChargeCountByChargeId(String chargeId) {
		preferences.edit().putInt(chargeId, preferences.getInt(chargeId, 0) + 1).commit();
	}

	public void sendChargeInfo() {
		final BaseHTTPRequest request = new BaseHTTPRequest(Config.URL_CHARGE_INFO);
		request.put("gpid", gpid);
		for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
			request.put(entry.getKey(), entry.getValue());
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpClientUtils.post(request);
				} catch (Exception e) {
					LogUtil.e(e.toString(), e);
				}
			}
		}).start();
	}
}
