package com.android.upgrade.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.android.upgrade.util.Config;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	private final Application application = RuntimeEnvironment.getApplication();

	@After
	public void stopServer() {
		Servers.stop();
	}

	private Intent download(String url) {
		Intent intent = new Intent(Config.TAG_SERVICE_DOWNLOAD);
		intent.putExtra(Config.TAG_DOWNLOAD_APK, new Downloadable(url, "Mario"));
		Robolectric.buildService(DownloadService.class).create().get().onHandleIntent(intent);
		return intent;
	}

	@Test
	public void downloadsTheFileAndOpensTheInstaller() throws Exception {
		Intent intent = download(Servers.start(2).base() + "/file");
		assertEquals(DownloadService.class.getName(),
				application.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		File file = new File(Environment.getExternalStorageDirectory(), "Mario.apk");
		assertEquals(Servers.APK.length(), file.length());
		Intent installer = shadowOf(application).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(file), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void deadUrlOpensNothing() throws Exception {
		download(Servers.start(2).base() + "/missing");
		assertNull(shadowOf(application).getNextStartedActivity());
	}
}
