/*
 * Exposes the extension's four native functions to ActionScript under fixed string names, each
 * mapped to its own FREFunction handler. The map is the only link between those names and the
 * RectInit, RectLogin, RectPay and RectExit handlers.
 */
package com.norbelia.mario;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class RectContext extends FREContext{
	
	/**
	 * The ActionScript side must call these exact strings; a renamed constant breaks that call.
	 */
	public final static String RECT_FUNCTION_INIT = "rect_function_init";
	public final static String RECT_FUNCTION_LOGIN = "rect_function_login";
	public final static String RECT_FUNCTION_PAY = "rect_function_pay";
	public final static String RECT_FUNCTION_EXIT = "rect_function_exit";
	
	public RectContext()
	{
		
	}
	
	@Override
	public void dispose() {		
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// A fresh map with new handler instances is built each time the runtime asks for the
		// functions.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put(RECT_FUNCTION_INIT, new RectInit());
		functionMap.put(RECT_FUNCTION_LOGIN, new RectLogin());
		functionMap.put(RECT_FUNCTION_PAY, new RectPay());
		functionMap.put(RECT_FUNCTION_EXIT, new RectExit());
		return functionMap;
	}

}
