// The example start: does AIR's part under Robolectric, with the server stand-in on a free port.
// mvn test -Dtest=ExampleStart -Dcalls="init login pay:3 pay:9 exit"
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.mellario.pay.PluginException;
import com.mellario.pay.PluginUtil;
import com.norbelia.mario.RectExtension;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

	private int dialogsPrinted;

	@Test
	public void start() throws Exception {
		File apk = new File(System.getProperty("resource.apk"));
		new StandInServer(0, 2, apk).pointSettingsHere();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		FREContext context = new RectExtension().createContext("");
		context.attach(activity, new FREContext.StatusListener() {
			public void onStatusEvent(String code, String level) {
				System.out.println("status event: " + code + " " + level);
			}
		});
		for (String call : System.getProperty("calls", "init login pay:3 pay:9 exit").split("\\s+")) {
			String[] parts = call.split(":");
			FREObject[] args = parts.length > 1
					? new FREObject[] {FREObject.newObject(Integer.parseInt(parts[1]))} : new FREObject[0];
			System.out.println("call: rect_function_" + parts[0]);
			context.getFunctions().get("rect_function_" + parts[0]).call(context, args);
			settle();
		}
		System.out.println("activity finishing: " + activity.isFinishing());

		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				System.out.println("plug-in handler got: what=" + msg.what + " " + msg.obj);
			}
		};
		try {
			PluginUtil.installPlugin(activity, handler, true);
		} catch (PluginException e) {
			System.out.println("installPlugin: PluginException " + e.getCode() + " " + e.getMessage());
		}
		settle();
		System.out.println("findPluginPath: " + PluginUtil.findPluginPath(activity));
	}

	private void settle() throws InterruptedException {
		for (int i = 0; i < 50 || busy() && i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (; dialogsPrinted < shown.size(); dialogsPrinted++) {
				System.out.println("dialog: " + shadowOf((AlertDialog) shown.get(dialogsPrinted)).getTitle());
			}
			Thread.sleep(20);
		}
	}

	private static boolean busy() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof ProgressDialog && dialog.isShowing();
	}
}
