/*
 * Stand-in for Google Mobile Ads' interstitial: no ad is served here, so every load reports
 * onAdFailedToLoad on the main looper and isLoaded stays false.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener l) {
		listener = l;
	}

	public void loadAd(AdRequest request) {
		failLater(listener);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}

	static void failLater(final AdListener l) {
		if (l == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}
		});
	}
}
