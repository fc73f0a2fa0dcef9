/*
 * Application class that only adds a settable initialized flag.
 */
package oms.mmc.app.ziweihehun;

import oms.mmc.app.MMCApplication;

public class ZiWeiHeHunApplication extends MMCApplication {
	boolean initialized = false;

	public final void markInitialized() {
		initialized = true;
	}
}
