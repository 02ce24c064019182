package com.android.upgrade.download;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.android.upgrade.util.Config;
import com.android.upgrade.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class DownloadService extends IntentService {

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Downloadable downloadable = (Downloadable)intent.getSerializableExtra(Config.TAG_DOWNLOAD_APK);
		File file = new File(Environment.getExternalStorageDirectory(), downloadable.getName() + ".apk");
		try {
			HttpResponse response = HttpClientUtils.getHttpClient().execute(new HttpGet(downloadable.getUrl()));
			if (response.getStatusLine().getStatusCode() != 200) {
				LogUtil.e("Download failed: " + response.getStatusLine());
				return;
			}
			OutputStream out = new FileOutputStream(file);
			try {
				response.getEntity().writeTo(out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			LogUtil.e(e.toString(), e);
			file.delete();
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(install);
	}
}
