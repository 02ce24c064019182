// Stand-in for the push/ad SDK: its calls do nothing, and the game reads nothing back.
package com.kong.data;

import android.content.Context;

public class Kong {

	public static void setHost(Context context, int host) {
	}

	public static void setConfigData(Context context, String cpid, String gpid) {
	}

	public static void startServer(Context context) {
	}

	public static void startNotifi(Context context) {
	}

	public static void setAction(Context context, int action) {
	}
}
