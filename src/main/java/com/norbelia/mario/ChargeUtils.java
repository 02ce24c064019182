package com.norbelia.mario;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.upgrade.download.HttpClientUtils;
import com.android.upgrade.util.Config;
import com.android.upgrade.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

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
		final List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("gpid", gpid));
		for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpPost hpost = new HttpPost(Config.URL_CHARGE_INFO);
					hpost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
					HttpClientUtils.getHttpClient().execute(hpost);
				} catch (Exception e) {
					LogUtil.e(e.toString(), e);
				}
			}
		}).start();
	}
}
