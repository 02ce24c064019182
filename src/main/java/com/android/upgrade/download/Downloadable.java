package com.android.upgrade.download;

import java.io.Serializable;

public class Downloadable implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String url;
	private final String name;

	public Downloadable(String url, String name) {
		this.url = url;
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}
}
