package com.android.upgrade.download;

import com.android.upgrade.download.request.BaseHTTPRequest;

import java.io.IOException;
import java.net.ProxySelector;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;

public class HttpClientUtils {

	// Goes through the proxy that http.proxyHost names, as the platform's client does.
	public static HttpClient getHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		client.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));
		return client;
	}

	public static HttpResponse post(BaseHTTPRequest request) throws IOException {
		HttpPost post = new HttpPost(request.getUrl());
		post.setEntity(new UrlEncodedFormEntity(request.getParams(), "UTF-8"));
		return getHttpClient().execute(post);
	}
}
