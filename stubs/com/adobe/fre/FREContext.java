// Stand-in for the Adobe AIR runtime (the host that loads this extension): the host gives a context its
// activity and a listener; status events reach that listener on the main looper, as AIR delivers them.
package com.adobe.fre;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public abstract class FREContext {

	public interface StatusListener {
		void onStatusEvent(String code, String level);
	}

	private Activity activity;
	private StatusListener listener;

	public void attach(Activity activity, StatusListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public Activity getActivity() {
		return activity;
	}

	public void dispatchStatusEventAsync(final String code, final String level) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onStatusEvent(code, level);
			}
		});
	}

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();
}
