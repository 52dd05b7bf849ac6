package iec.livewallpaper.template.inapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import iec.google.inappbilling_v3.IabHelper;
import iec.google.inappbilling_v3.IabResult;
import iec.google.inappbilling_v3.Inventory;
import iec.google.inappbilling_v3.Purchase;
import iec.livewallpaper.littletown.google.iab.R;

public class GoogleIAB_V3 {

	// Debug tag, for logging
	static final String TAG = "IEC Google In-App V3";

	// SKUs for all the items on the server. Make sure that you type
	// IDENTICAL skus here to the ones you are using in Google Play Store.
	// Or the purchase will fail.
	static final String SKU_USED = "my_little_town_unlocker";

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	// The helper object
	IabHelper mHelper;
	boolean mIsPremium = false;
	boolean unmanagedPurchase = true;
	boolean setupOk = false;
	boolean inventoryQueried = false;

	// Callback for when the inventory query is finished
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			// This is set before the failure check. A failed query therefore makes startPurchased
			// go straight to the purchase dialog instead of querying again.
			inventoryQueried = true;
			Log("Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				// A failed query is treated as "not owned" and falls through to the purchase flow.
				startPurchased();
				return;
			} else {
				Log("Query inventory was successful.");

				// When unmanagedPurchase is true, the item stays owned once bought. When it is
				// false, the item is consumed after each purchase so it can be bought again.
				if (unmanagedPurchase) {
					// Do we have the premium upgrade?
					mIsPremium = inventory.hasPurchase(SKU_USED);
					if (mIsPremium) {
						iap_result.onPurchaseSuccess(0, 0);
						dismissLoading();
						Log("Has purchased this item. Item will be unlocked.");
					} else {
						startPurchased();
						// show purchase screen and housekeeping...
						Log("Do NOT own this item. Purchase screen will be shown.");
					}

				} else {
					// Check if current user has purchased this item.
					if (inventory.hasPurchase(SKU_USED)) {
						/*
						 * For consumable items, we need to consume them
						 * once they've been
						 * purchased, so that they can be purchased again.
						 */

						// As our purchase is consumed in the package, and we
						// have it now,
						// we need consume it.

						Log("We have it. Consuming it.");
						mHelper.consumeAsync(
								inventory.getPurchase(SKU_USED),
								mConsumeFinishedListener);

						// The consume listener also calls dismissLoading. A second call does
						// nothing when no dialog is showing.
						dismissLoading();
					} else {
						startPurchased();
						// show purchase screen and housekeeping...
					}
				}
			}
		}
	};

	// callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			final IabResult mresult = result;
			final Purchase mpurchase = purchase;
			// The purchase result is handled on hr's thread, so the dialogs and the listener
			// callbacks run there.
			hr.post(new Runnable() {

				@Override
				public void run() {
					Log("Purchase finished: " + mresult + ", purchase: "
							+ mpurchase);

					if (mresult.isFailure()) {
						complain("Error purchasing: " + mresult);
						iap_result.onPurchaseFail(mresult.getMessage());

						dismissLoading();
					} else {
						mpurchase.getPurchaseState();
						Log("Purchase successful.");
						if (mpurchase.getSku().equals(SKU_USED)) {
							if (!unmanagedPurchase) {
								mHelper.consumeAsync(mpurchase,
										mConsumeFinishedListener);
								// Returns without dismissing the loading screen, because
								// mConsumeFinishedListener dismisses it when consumption ends.
								return;
							} else {
								iap_result.onPurchaseSuccess(0, 0);
								mIsPremium = true;
							}

						} else {
							Log("But sku is not matched...");
							// showing popup message
							complain("Error while consuming: "
									+ "sku is not matched!");

						}

						dismissLoading();
					}
				}
			});

		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log("Consumption finished. Purchase: " + purchase + ", result: "
					+ result);

			if (result.isSuccess()) {
				// successfully consumed, so we apply the effects of the item
				Log("Consumption successful. Provisioning.");
				// provisioning the items here
				iap_result.onPurchaseSuccess(0, 0);
			} else {
				complain("Error while consuming: "
						+ result
						+ "\nPlease try again (But you don't have to pay again.).");

				iap_result.onPurchaseFail(result.getMessage());
			}
			dismissLoading();
			Log("End consumption flow.");
		}
	};

	/**
	 * This Handler is bound to the thread that constructs this object. The constructor's hr
	 * parameter is stored in mHandler, not here.
	 */
	private Handler hr = new Handler();
	private ProgressDialog myDialog = null;
	Activity mActivity;
	Handler mHandler;
	IEC_Inapp_Result iap_result;

	/**
	 * Activity results must be forwarded here. Returns true only when the helper consumed the
	 * result. mHelper is dereferenced, so do not call this after shouldBeCalledAfterDestory.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

		Log("onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			return false;
		} else {
			Log("onActivityResult handled by IABUtil.");
			return true;
		}
	}

	/**
	 * The null check makes repeated calls harmless. After this call, every path that uses mHelper
	 * would fail.
	 */
	public void shouldBeCalledAfterDestory() {

		Log("Destroying helper.");
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
	}

	public GoogleIAB_V3(Activity act, Handler hr,
			IEC_Inapp_Result iap_result_listener) {
		mActivity = act;
		mHandler = hr;
		iap_result = iap_result_listener;
		String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhkYAYJwe2hx7+Bpcf0u3LCnpdC82JES3Lp3adlH1lS78snQ341XYtKztPZLeUwn214m9fKhJjN1bJn5fCGtm3yKaN0aI1V0I1BNOaC7PEq7yxW9xsLcaqzG5okBbuhlxc6Ry/mkGQKPm32TZk7qD3Naa90XZ2Mv4eBLIAfoRwzKCvOBCEqdAR+pB7fJzpdTwW8fJyk86Q477QW0WOJ1QU5Aa/dDe1qDS8XyKfZnuKPBFVzgI4poajqVEJrh65glzUy3sia2q8wCj3gQ2vLFwPAsPilc4YzKipIjbbRI0EvmSU76lDofDseaYqmECUg0dnkGl3YYOHwu7f7Ak0IzuCQIDAQAB";

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		Log("Creating IAB helper.");
		mHelper = new IabHelper(act, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(false);

	}
	
	public Activity mActivity(){
		return mActivity;
	}

	/**
	 * Setup starts only when a network is connected; otherwise the user is pointed to settings. If
	 * setup fails, setupOk stays false, so the next startPurchased retries setup.
	 */
	private void startSettingUp() {
		if (!isNetworkAvailable(mActivity)) {
			notifyNetworkSet(mActivity);
			return;
		}
		showLoading("Please wait...");
		Thread t = new Thread(new Runnable() {
			public void run() {
				Log("Starting setup.");
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {

						final IabResult mresult = result;
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								Log("Setup finished.");
								if (!mresult.isSuccess()) {
									// Oh noes, there was a problem
									dismissLoading();
									complain("Problem setting up in-app billing: "
											+ mresult);

									return;
								} else {
									// IAB is fully set up. Now, let's get an
									// inventory of stuff we own.
									setupOk = true;
									Log("Setup successful. Querying inventory.");
									// When the query finishes, its listener calls startPurchased
									// again, which moves on to the purchase dialog.
									mHelper.queryInventoryAsync(mGotInventoryListener);
								}
							}
						});

					}
				});
			}
		});
		t.start();
	}
	
	public void askConnect(){
		// Clearing this forces the next purchase attempt to query inventory again before showing
		// the purchase dialog.
		inventoryQueried = false;
		String tip =	mActivity.getString(R.string.full_tip1A)	+	 
				mActivity.getString(iec.libs.utils.R.string.app_name) +
				mActivity.getString(R.string.full_tip2B);
		new AlertDialog.Builder(mActivity)
				.setMessage(tip)
				.setPositiveButton(
						R.string.get_it,
						new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								
									startPurchased();
								}
				}).setNegativeButton(
						R.string.later,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).setCancelable(true).show();
	}

	/**
	 * Runs one step per call: first setup, then the inventory query, then the purchase dialog.
	 * Each asynchronous step re-enters here through its listener.
	 */
	private void startPurchased() {
		if (!setupOk) {
			startSettingUp();
			return;
		}
		if(mIsPremium){
			iap_result.onPurchaseSuccess(0, 0);
		}
		else if (!inventoryQueried) {
			showLoading("Please wait...");
			// The query is posted to mHandler, the same handler that runs the setup result.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			});

		}
		else {
			showPurchaseDialog();
		}
	}

	public void showPurchaseDialog() {
		Log("Launching purchase flow for purchase.");
		showLoading("Please wait...");
		// launchPurchaseFlow is started from a new background thread, not the calling thread.
		Thread t = new Thread(new Runnable() {
			public void run() {

				mHelper.launchPurchaseFlow(mActivity, SKU_USED, RC_REQUEST,
						mPurchaseFinishedListener);
			}
		});
		t.start();

	}

	// shows or hides the loading screen
	void setWaitScreen(boolean set) {
		if (set)
			showLoading();
		else
			dismissLoading();
	}

	// shows the loading dialog with the default tip
	void showLoading() {
		showLoading("loading");
	}

	// show the loading screen, not cancelable by user
	void showLoading(final String tipString) {
		hr.post(new Runnable() {
			@Override
			public void run() {
				// A dialog is created only if none is showing, so repeated calls do not stack
				// dialogs.
				if (myDialog == null || !myDialog.isShowing()) {
					try {
						myDialog = ProgressDialog.show(mActivity, "",
								tipString);
						// The user cannot cancel this dialog, so every path that shows it must
						// reach dismissLoading.
						myDialog.setCancelable(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	// dismiss the loading dialog
	void dismissLoading() {
		hr.post(new Runnable() {
			@Override
			public void run() {
				if (myDialog != null && myDialog.isShowing()) {
					try {
						myDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	void complain(String message) {
		Log.e(TAG, "**** IAB Error: " + message);
		alert("Error: " + message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log("Showing alert dialog: " + message);
		bld.create().show();
	}

	void Log(String debugLogString) {
		Log.d(TAG, debugLogString);
	}

	/**
	 * Returns true if any network reports CONNECTED. ret is never changed, so the fallback result
	 * is always false.
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		boolean ret = false;
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return ret;
	}

	public void notifyNetworkSet(final Context mContext) {

		hr.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(mContext)
						.setMessage(R.string.network_tip)
						.setPositiveButton(
								android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The SDK string is parsed to an integer. API 15 and later
										// open the general settings screen; older versions open
										// wireless settings.
										if (Integer.parseInt(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
											mContext.startActivity(new Intent(
													android.provider.Settings.ACTION_SETTINGS));
										} else {
											mContext.startActivity(new Intent(
													android.provider.Settings.ACTION_WIRELESS_SETTINGS));
										}
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
			}
		});
	}
}
