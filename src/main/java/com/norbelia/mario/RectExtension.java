/*
 * Entry point the AIR runtime uses to obtain the extension's context.
 */
package com.norbelia.mario;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class RectExtension implements FREExtension {
	
	@Override
	public FREContext createContext(String contextType) {
		
		// The contextType argument is ignored, so every context type gets a new RectContext.
		return new RectContext();
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void initialize() {
		
	}

}
