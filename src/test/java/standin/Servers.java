// Test helper: the code reads its server setting once, so each test's stand-in takes the first one's port.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

public final class Servers {

	public static final File APK = new File(System.getProperty("resource.apk"));
	private static StandInServer server;
	private static int port;

	public static StandInServer start(int heldVersion) throws IOException {
		stop();
		server = new StandInServer(port, heldVersion, APK).pointSettingsHere();
		port = server.port();
		return server;
	}

	public static void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	// Runs the main looper until the condition holds, for ten seconds at most.
	public static boolean await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return done.getAsBoolean();
	}
}
