/*
 * Answers the login call by sending a fixed user ID back to ActionScript as a status event.
 */
package com.norbelia.mario;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class RectLogin implements FREFunction{
	private FREContext _context;
	private String TAG = "RectLogin";
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		callBack();
		return null;
	}

	public void callBack() {
		Log.d(TAG,"---------Login返回-------");
		String userID = "123456" ;
		// The event code is the TAG string and the level is the user ID, delivered asynchronously.
		_context.dispatchStatusEventAsync(TAG, userID);
	}

}
