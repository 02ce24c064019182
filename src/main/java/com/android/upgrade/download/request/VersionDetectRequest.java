package com.android.upgrade.download.request;

public class VersionDetectRequest extends BaseHTTPRequest {

	public VersionDetectRequest(String url) {
		super(url);
	}

	public void setImei(String imei) {
		put("imei", imei);
	}

	public void setUseragent(String useragent) {
		put("useragent", useragent);
	}

	public void setAppname(String appname) {
		put("appname", appname);
	}

	public void setAppversion(int appversion) {
		put("appversion", appversion);
	}

	public void setChannel(String channel) {
		put("channel", channel);
	}
}
