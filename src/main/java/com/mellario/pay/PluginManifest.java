package com.mellario.pay;

public class PluginManifest {
    private final int version;
    private final String url;
    private final long size;
    private final String md5;

    public PluginManifest(int version, String url, long size, String md5) {
        this.version = version;
        this.url = url;
        this.size = size;
        this.md5 = md5;
    }

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public String getMd5() {
        return md5;
    }
}
