package com.norbelia.mario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.android.upgrade.util.Config;
import com.skpaysdk.payactivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Servers;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RectFunctionsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> events = new ArrayList<String>();
	private final FREContext context = new RectExtension().createContext("");

	@Before
	public void attach() {
		context.attach(activity, (code, level) -> events.add(code + " " + level));
		RectInit.chargeUtils = new ChargeUtils(activity, Config.GPID);
	}

	@After
	public void reset() {
		payactivity.answerPaid(false);
		Servers.stop();
	}

	private void call(String function, FREObject... args) {
		context.getFunctions().get(function).call(context, args);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int charges(String chargeId) {
		return activity.getSharedPreferences("charge_info", Context.MODE_PRIVATE).getInt(chargeId, 0);
	}

	@Test
	public void loginAnswersTheUserId() {
		call(RectContext.RECT_FUNCTION_LOGIN);
		assertEquals(Arrays.asList("RectLogin 123456"), events);
	}

	@Test
	public void paidPayGivesThePointAndRecordsACharge() {
		payactivity.answerPaid(true);
		call(RectContext.RECT_FUNCTION_PAY, FREObject.newObject(3));
		assertEquals(Arrays.asList("RectPay 3"), events);
		assertEquals(1, charges("003"));
	}

	@Test
	public void unpaidPayOrBadPointGivesZero() {
		call(RectContext.RECT_FUNCTION_PAY, FREObject.newObject(3));
		call(RectContext.RECT_FUNCTION_PAY, FREObject.newObject(0));
		call(RectContext.RECT_FUNCTION_PAY, FREObject.newObject(6));
		call(RectContext.RECT_FUNCTION_PAY);
		assertEquals(Arrays.asList("RectPay 0", "RectPay 0", "RectPay 0", "RectPay 0"), events);
		assertEquals(0, charges("003"));
	}

	@Test
	public void exitFinishesTheActivity() {
		call(RectContext.RECT_FUNCTION_EXIT);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void chargeCountsSurviveAndReachTheStatsReceiver() throws Exception {
		final StandInServer server = Servers.start(1);
		RectInit.chargeUtils.addChargeCountByChargeId("002");
		RectInit.chargeUtils.addChargeCountByChargeId("002");
		new ChargeUtils(activity, Config.GPID).sendChargeInfo();
		assertTrue(Servers.await(() -> server.received("/dcp/chargeInfo/receiver").size() == 1));
		Map<String, String> form = server.received("/dcp/chargeInfo/receiver").get(0);
		assertEquals("2", form.get("002"));
		assertEquals(Config.GPID, form.get("gpid"));
	}
}
