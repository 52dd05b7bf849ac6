/*
 * Stand-in for Google Mobile Ads' banner view: no ad is served here, so every load reports
 * onAdFailedToLoad on the main looper and the view stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener l) {
		listener = l;
	}

	/** No ad ever arrives, so the view takes no room. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void loadAd(AdRequest request) {
		InterstitialAd.failLater(listener);
	}

	/** Nothing is loading here, so there is nothing to release. */
	public void destroy() {
	}
}
