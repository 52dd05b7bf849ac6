/*
 * Stand-in for Google Play in-app billing v3 (see IabHelper): one owned item.
 */
package iec.google.inappbilling_v3;

public class Purchase {
	String mSku;
	int mPurchaseState;

	public Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}

	public int getPurchaseState() {
		return mPurchaseState;
	}

	public String toString() {
		return "Purchase: " + mSku;
	}
}
