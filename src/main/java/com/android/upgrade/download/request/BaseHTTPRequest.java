package com.android.upgrade.download.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaseHTTPRequest {

	private final String url;
	private final List<NameValuePair> params = new ArrayList<NameValuePair>();

	public BaseHTTPRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public List<NameValuePair> getParams() {
		return params;
	}

	public void put(String name, Object value) {
		params.add(new BasicNameValuePair(name, String.valueOf(value)));
	}
}
