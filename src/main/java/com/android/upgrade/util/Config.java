package com.android.upgrade.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class Config {

	public static final String SERVER = System.getProperty("server.base", "http://upgrade.example");
	public static final String URL_VERSION_DETECT = SERVER + "/version/detect";
	public static final String URL_CHARGE_INFO = SERVER + "/dcp/chargeInfo/receiver";

	public static final String CHANNEL = "MARIO";
	public static final String GID = "0001";
	public static final String GPID = "100001";
	public static final String CPID = "2001";
	public static final String APP_NAME = "mario";

	public static final String TAG_SERVICE_DOWNLOAD = "com.android.upgrade.download.SERVICE";
	public static final String TAG_DOWNLOAD_APK = "download_apk";

	public static String getImsi(Context context) {
		return telephony(context).getSubscriberId();
	}

	public static String getImei(Context context) {
		return telephony(context).getDeviceId();
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(e.toString());
			return "";
		}
	}

	public static String getPhoneInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
}
