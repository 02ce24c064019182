package com.android.upgrade.download;

public class VersionDetect {

	private String downUrl;

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
}
