// Stand-in for the Adobe AIR runtime (the host that loads this extension): only what the extension uses.
package com.adobe.fre;

public interface FREExtension {

	FREContext createContext(String contextType);

	void dispose();

	void initialize();
}
