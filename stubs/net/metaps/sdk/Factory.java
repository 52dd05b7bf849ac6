/*
 * Stand-in for the metaps offer-wall SDK: no offer server is reachable here, so the offer wall
 * shows no offers and pays no coins. initialize keeps the receiver; only a test calls it.
 */
package net.metaps.sdk;

import android.app.Activity;

public class Factory {
	private static Receiver receiver;

	public static void initialize(Activity activity, Receiver r, String appId, int testMode) {
		receiver = r;
	}

	public static Receiver getReceiver() {
		return receiver;
	}

	public static void runInstallReport() {
	}

	public static void launchOfferWall(Activity activity, String endUserId, String scenario) {
	}
}
