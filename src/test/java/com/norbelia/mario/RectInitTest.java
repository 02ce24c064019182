package com.norbelia.mario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Servers;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RectInitTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@After
	public void stopServer() {
		Servers.stop();
	}

	private Dialog init() throws InterruptedException {
		FREContext context = new RectExtension().createContext("");
		context.attach(activity, null);
		context.getFunctions().get(RectContext.RECT_FUNCTION_INIT).call(context, new FREObject[0]);
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.waiting), shadowOf(progress).getTitle());
		assertTrue(Servers.await(() -> !progress.isShowing()));
		return progress;
	}

	@Test
	public void offeredUpdateShowsStartUpdateAfterSendingTheRequest() throws Exception {
		final StandInServer server = Servers.start(2);
		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		init();
		assertTrue(Servers.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
		assertEquals(activity.getString(R.string.start_update),
				shadowOf((AlertDialog)ShadowDialog.getLatestDialog()).getTitle());
		Map<String, String> request = server.received("/version/detect").get(0);
		assertEquals("860000000000001", request.get("imei"));
		assertEquals(Build.DEVICE, request.get("useragent"));
		assertEquals("mario", request.get("appname"));
		assertEquals("1", request.get("appversion"));
		assertEquals("MARIO0001", request.get("channel"));
		assertTrue(Servers.await(() -> server.received("/dcp/userInfoLog/receiver").size() == 1
				&& server.received("/dcp/chargeInfo/receiver").size() == 1));
	}

	@Test
	public void noUpdateShowsNoDialog() throws Exception {
		Servers.start(1);
		Dialog progress = init();
		assertEquals(progress, ShadowDialog.getLatestDialog());
	}

	@Test
	public void serverDownShowsNoDialog() throws Exception {
		Servers.start(2);
		Servers.stop();
		Dialog progress = init();
		assertEquals(progress, ShadowDialog.getLatestDialog());
		assertFalse(activity.isFinishing());
	}
}
