package com.mellario.pay;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class PluginDownloader {
    public static final int MSG_DOWNLOAD_SUCCESS = 0;
    public static final int MSG_DOWNLOAD_FAILED = 1;
    private static final String URL_MANIFEST = System.getProperty("server.base", "http://plugin.example")
            + "/plugin/manifest";

    public PluginDownloader(Context context) {
    }

    public PluginManifest fetchManifest(Context context) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(new URL(URL_MANIFEST).openStream(), out);
            JSONObject json = JSON.parseObject(out.toString("UTF-8"));
            return new PluginManifest(json.getIntValue("version"), json.getString("url"),
                    json.getLongValue("size"), json.getString("md5"));
        } catch (Exception e) {
            return null;
        }
    }

    public void download(Context context, String url, String dir, boolean isData, String fileName,
            long size, String md5, Handler handler) {
        String path = dir + fileName;
        try {
            FileHelper.ensureDir(dir);
            InputStream in = new URL(url).openStream();
            OutputStream out = isData
                    ? context.openFileOutput(fileName, Context.MODE_PRIVATE)
                    : new FileOutputStream(path);
            copy(in, out);
            FileHelper.checkAndPrepare(path, size, md5);
            handler.obtainMessage(MSG_DOWNLOAD_SUCCESS, path).sendToTarget();
        } catch (PluginException e) {
            handler.obtainMessage(MSG_DOWNLOAD_FAILED, e).sendToTarget();
        } catch (IOException e) {
            handler.obtainMessage(MSG_DOWNLOAD_FAILED, new PluginException(4, e.toString())).sendToTarget();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
