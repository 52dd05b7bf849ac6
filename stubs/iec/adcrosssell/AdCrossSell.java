/*
 * Stand-in for the maker's ad and cross-sell platform: no ad server is reachable here, so its
 * calls show nothing.
 */
package iec.adcrosssell;

import android.app.Activity;

public class AdCrossSell {

	public AdCrossSell(Activity activity) {
	}

	public static void initIECAdPlatform(Activity activity) {
	}

	public static void initPhoneDatas(Activity activity) {
	}

	public static void showIECMoreApps(Activity activity) {
	}

	public void showNotification() {
	}

	public void showFullScreen(boolean force) {
	}
}
