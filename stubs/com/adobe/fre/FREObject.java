// Stand-in for the Adobe AIR runtime (the host that loads this extension): an AIR value, here only an int.
package com.adobe.fre;

public class FREObject {

	private final int value;

	private FREObject(int value) {
		this.value = value;
	}

	public static FREObject newObject(int value) {
		return new FREObject(value);
	}

	/**
	 * Never throws here, unlike AIR's getAsInt, which throws on a value that is not an int or on a
	 * wrong thread.
	 */
	public int getAsInt() {
		return value;
	}
}
