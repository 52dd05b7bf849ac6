/*
 * Stand-in for the billing SDK behind the Buy and Verify buttons: no billing server is reachable
 * here, so each call writes an unpaid result into the status text.
 */
package com.solvino.purchase;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

public class Purchase {

	public void doPurchase(Context context, Button button, TextView status, String productId,
			String apiKey, String profileId, String item) {
		status.setText("Not purchased: " + item + " (" + productId + ") - no billing service");
	}

	public void verifyPurchase(Context context, Button button, TextView status, String productId,
			String apiKey) {
		status.setText("Not verified: " + productId + " has no purchase - no billing service");
	}
}
