package com.norbelia.mario;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class RectExit implements FREFunction{

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		context.getActivity().finish();
		return null;
	}

}
