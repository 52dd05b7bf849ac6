/*
 * Sells unlocks for coins: a free-coin balance (starting at COIN_FREE) and an earned-coin balance
 * are both stored in shared preferences, checked against a price table and spent through
 * confirmation dialogs. When the user is short, they are sent to the metaps offer wall. The
 * constructor starts SDK initialization on a background thread. askConnect validates a type and
 * sub index and checks the network, then handlePointGet or checkMyPointToBuy shows the dialog. Two
 * volatile flags carry the initialization outcome to the offer-wall thread, and waitForUpdate
 * marks a pending top-up that retrieve clears when the receiver credits coins. Dialogs, spinners
 * and toasts are posted through the handler so background threads can trigger them.
 */
package iec.livewallpaper.template.inapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import iec.livewallpaper.littletown.google.iab.R;
import iec.livewallpaper.template.preference.basic._PrefManager;

import net.metaps.sdk.Factory;
import net.metaps.sdk.Offer;
import net.metaps.sdk.Receiver;

/**
 * Coin based unlocking of paid features; coins are earned through the metaps
 * offer wall and kept in the preferences.
 */
public class TapjoyMetapsIAB implements TapjoyMetapsParameters {

	SharedPreferences sPref;
	/**
	 * Preference key of the earned-coin balance; free coins use the separate key "coinfree".
	 */
	final String COIN_PREF_NAME = "metapscoin";
	Activity act;

	
	// Written by the init threads and read by the offer-wall thread's wait loop.
	private volatile boolean initialization_success_dont_need_init = false;
	private volatile boolean initialization_fail_needs_reinit = false;

	boolean waitForUpdate = false;
	/**
	 * Callback object handed to Factory.initialize; retrieve credits earned coins, while
	 * finalizeOnError only closes the spinner.
	 */
	Receiver metapsReceiver = new Receiver() {

		@Override
		public boolean finalizeOnError(Offer offer) {
			// Purchase failed
			dismissLoading();

			return false;
		}

		@Override
		public boolean retrieve(int payment, Offer offer) {
			// payment: successful payment
			// offer: data related to payment
			synchronized (this) {
				dismissLoading();
				toast(act.getString(R.string.you_ve_got) + payment
						+ act.getString(R.string.got_coins));
				// Clearing this stops the delayed coin_delay toast in updatePointsIfNeed and the
				// silent-return path in handlePointGet.
				waitForUpdate = false;
				// Read-add-write on the stored balance: with 12 stored and a payment of 30 the key
				// becomes 42; the lock on the receiver keeps two retrieve calls from interleaving.
				int coin = getRealCoins();
				SharedPreferences.Editor edit = sPref.edit();
				edit.putInt(COIN_PREF_NAME, coin + payment);
				edit.commit();
				return true;

			}

		}
	};

	private Handler hr;
	IEC_Inapp_Result resultHandle;
	/**
	 * Index into coinCost and stringA_id, or -1 for the default unlock; set by askConnect and
	 * passed back through onPurchaseSuccess.
	 */
	private int curBuyType = -1;
	private int curBuySubId = 0;

	public TapjoyMetapsIAB(Activity act, Handler h, IEC_Inapp_Result r) {
		this.resultHandle = r;
		this.hr = h;
		this.act = act;
		sPref = _PrefManager.getPrefer(act);
		initIAB();
	}

	public Activity mActivity() {
		return act;
	}

	/**
	 * Does nothing unless waitForUpdate is set; it then schedules a timeout check and runs the SDK
	 * initialization again.
	 */
	public void updatePointsIfNeed() {
		debug("updatePointsIfNeed");
		if (waitForUpdate) {
			debug("waitForUpdate");

			// After 5000 ms, if no retrieve has cleared waitForUpdate and the activity is still
			// alive, the user is told the coins are delayed.
			hr.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (waitForUpdate) {
						if (!act.isFinishing()) {
							debug("end fail");
							toast(act.getString(R.string.coin_delay));
						}
					}
				}
			}, 5000);

			// Repeats Factory.initialize with the same receiver off the main thread and marks
			// initialization as successful; failures are only logged here, unlike in initIAB.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						debug("start waitforupdate");
						// Initialize
						Factory.initialize(act, metapsReceiver, METAPS_APP_ID,
								TEST);
						initialization_success_dont_need_init = true;

						// Report for installs
						Factory.runInstallReport();

					} catch (Exception e) {
						debug(e.toString());
					}
				}
			}).start();
		}
	}

	private int getRealCoins() {
		return sPref.getInt(COIN_PREF_NAME, 0);
	}

	/**
	 * Skipped once any initialization has succeeded.
	 */
	private void initIAB() {
		if (!initialization_success_dont_need_init) {
			// Reset synchronously before the thread starts, so the offer-wall loop cannot act on a
			// failure from an earlier attempt.
			initialization_fail_needs_reinit = false;
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Initialize
						Factory.initialize(act, metapsReceiver, METAPS_APP_ID,
								TEST);
						initialization_success_dont_need_init = true;

						// Report for installs
						Factory.runInstallReport();

					} catch (final Exception e) {
						final String err = e.toString();
						// The error dialog is built on the handler's thread, hence the post.
						hr.post(new Runnable() {

							@Override
							public void run() {
								new AlertDialog.Builder(act)
										.setMessage(
												"Fail to initialize due to {"
														+ err + "}")
										.setPositiveButton(
												android.R.string.ok,
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int whichButton) {
													}
												}).show();

							}
						});
						debug(err);
						// Lets the waiting loop in goMetapsOfferWall stop, and makes the next
						// goMetapsOfferWall call retry initIAB.
						initialization_fail_needs_reinit = true;
					} finally {
						debug("initIAB FINISH");
					}

				}
			}).start();
		}
	}

	/**
	 * check the purchased state
	 * 
	 * @param pointGet
	 *            the real coins owned; free coins are added to it
	 */
	private void handlePointGet(int pointGet) {

		// the total of real and free coins
		final int point = pointGet + getCoinFree();

		// Returning from a top-up clears the flag, and the method exits without a dialog if the
		// combined balance still cannot cover the price. Example: price 58, real 30 and free 20
		// give 50, so nothing is shown.
		if (waitForUpdate) {

			waitForUpdate = false;

			// it's still not enough to process the payment, so quit the whole
			// process
			int temp_coin = car_plane_unlock_cost;
			// Falls back to car_plane_unlock_cost (15) when curBuyType does not index coinCost.
			if (curBuyType >= 0 && curBuyType < coinCost.length)
				temp_coin = coinCost[curBuyType][curBuySubId];
			if (point < temp_coin) {
				return;
			}
		}

		hr.post(new Runnable() {

			@Override
			public void run() {
				// Default price that the default-unlock branch below leaves unchanged.
				int coinSpend = 15;

				String tip;
				int left_btn_id = R.string.free_coins;
				if (curBuyType >= 0 && curBuyType < coinCost.length) {
					int temp_coin = coinCost[curBuyType][curBuySubId];

					// With enough coins the positive button reads get_it. Otherwise it stays
					// free_coins and the tip shows the shortfall, e.g. 58 - 30 = 28.
					if (point >= temp_coin) {
						tip = act.getString(R.string.string_1) + point
								+ act.getString(R.string.string_2b) + temp_coin
								+ act.getString(R.string.string_3b)
								+ act.getString(stringA_id[curBuyType][curBuySubId]);
						left_btn_id = R.string.get_it;
					} else {
						tip = act.getString(R.string.string_1) + point
								+ act.getString(R.string.string_2)
								+ (temp_coin - point)
								+ act.getString(R.string.string_3)
								+ act.getString(stringA_id[curBuyType][curBuySubId]);
					}
					coinSpend = temp_coin;

				} else {// default unlock
					// Out-of-range types are set to 0 here, so onPurchaseSuccess reports type 0
					// for a default unlock bought from this path.
					curBuyType = 0;
					tip = String
							.format(act.getString(R.string.string_unlock1),
									getCoinFree() + getRealCoins(),
									car_plane_unlock_cost);
				}
				final int coinCostFinal = coinSpend;

				if (!act.isFinishing()) {

					new AlertDialog.Builder(act)
							.setMessage(tip)
							.setPositiveButton(
									left_btn_id,
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// point and coinCostFinal were captured when the
											// dialog was built, so this check uses the balances
											// from that moment.
											if (point < coinCostFinal) {
												// not enough coins, go earn more
												goMetapsOfferWall();
												waitForUpdate = true;

											} else {
												showLoading();
												// free coins are spent first
												int coinRemain = coinCostFinal;
												// coinFreeNow was refreshed by getCoinFree when
												// point was computed. Free coins go first: with 20
												// free and a price of 58, spendCoinFree zeroes the
												// free coins and returns 38, which spendCoinReal
												// takes from earned coins.
												if (coinFreeNow > 0) {
													coinRemain = spendCoinFree(coinRemain);
												}
												if (coinRemain > 0) {
													spendCoinReal(coinRemain);
												} else {
													// Reached only when free coins covered the whole
													// price; spendCoinReal does its own dismiss and
													// success callback.
													dismissLoading();
													onPurchaseSuccess();
												}
											}
										}
									})
							.setNegativeButton(R.string.later,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Canceled.

										}
									}).setCancelable(true).show();

				}
			}
		});
	}

	/**
	 * Without a connection it only shows the settings prompt.
	 */
	public void goMetapsOfferWall() {
		if (!isNetworkAvailable(act)) {
			notifyNetworkSet(act);
		} else {
			// Used when went into offerwall failed in first time.
			if (initialization_fail_needs_reinit)
				initIAB();
			showLoading();
			waitForUpdate = true;
			new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						debug("start go offerwall");
						Thread.sleep(50);
						// wait until the initialization succeeded or failed
						while (true) {
							if (initialization_success_dont_need_init) {
								Factory.launchOfferWall(act, endUserId,
										scenario);

								debug("end go offerwall");
								break;
							} else if (initialization_fail_needs_reinit) {
								dismissLoading();
								toast("Fail to connect to the server.");
								break;
							}
						}
					} catch (Exception e) {
						debug(e.toString());
					} finally {
						// Runs on every exit, including after launchOfferWall returns or throws.
						dismissLoading();
					}
				}
			}).start();
		}
	}

	private void startPurchased() {
		if (!isNetworkAvailable(act)) {
			notifyNetworkSet(act);
		} else {
			waitForUpdate = false;
			checkMyPointToBuy();

		}
	}

	private void checkMyPointToBuy() {

		// Default-unlock path, also taken for type -1 from askConnect; it costs
		// car_plane_unlock_cost.
		if (curBuyType < 0 || curBuyType >= coinCost.length) {

			curBuyType = -1;
			String tip = String.format(act.getString(R.string.string_unlock1),
					getCoinFree() + getRealCoins(), car_plane_unlock_cost);
			new AlertDialog.Builder(act)
					.setMessage(tip)
					.setPositiveButton(R.string.get_it,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Re-reads both balances at click time instead of using the
									// values shown in the tip.
									if (getCoinFree() + getRealCoins() < car_plane_unlock_cost) {
										// not enough coins, go earn more
										goMetapsOfferWall();
										waitForUpdate = true;
										return;
									}
									// spendCoinFree takes at most the free balance; any remainder,
									// e.g. 15 - 10 = 5, is charged to earned coins.
									int coinRemain = spendCoinFree(car_plane_unlock_cost);
									if (coinRemain > 0) {
										spendCoinReal(coinRemain);
									} else {
										onPurchaseSuccess();
									}

								}
							})
					.setNegativeButton(R.string.later,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Canceled.

								}
							}).setCancelable(true).show();

		} else {
			handlePointGet(getRealCoins());
		}
	}

	public void askConnect(int type) {
		askConnect(type, 0);
	}

	/**
	 * Type -1 selects the default unlock without a network check. Other types must index coinCost
	 * and subindex must index that row; otherwise the call returns silently.
	 */
	public void askConnect(int type, int subindex) {
		// Stored before validation, so a rejected type still remains in curBuyType.
		curBuyType = type;
		if (type == -1) {
			checkMyPointToBuy();
		} else {
			if (curBuyType < 0 || curBuyType > coinCost.length - 1)
				return;
			else {
				this.curBuySubId = subindex;
				if (curBuySubId < 0
						|| curBuySubId > coinCost[curBuyType].length - 1)
					return;
			}
			startPurchased();
		}
	}

	private void onPurchaseSuccess() {
		if (resultHandle != null) {
			resultHandle.onPurchaseSuccess(curBuyType, curBuySubId);
		}
	}

	/**
	 * Cache of the last value read by getCoinFree; spendCoinFree and the purchase dialog read it
	 * right after getCoinFree refreshed it.
	 */
	private int coinFreeNow = 0;

	private int getCoinFree() {

		// A missing key yields COIN_FREE (20), so fresh preferences start with 20 free coins.
		int coinFreeNow = sPref.getInt("coinfree", COIN_FREE);
		this.coinFreeNow = coinFreeNow;
		return coinFreeNow;
	}

	/**
	 * 
	 * @param coinSpend
	 * @return coin that still has to be spent after free coins spent all
	 */
	private int spendCoinFree(int coinSpend) {

		int coinRemain = 0;
		SharedPreferences.Editor edit = sPref.edit();
		// getCoinFree here also refreshes coinFreeNow, which the following lines rely on. Example:
		// with 20 free, spending 58 writes 0 and returns 38, while spending 15 writes 5 and
		// returns 0.
		if (getCoinFree() < coinSpend) {
			coinRemain = coinSpend - coinFreeNow;
			edit.putInt("coinfree", 0);
			edit.commit();
		} else {
			edit.putInt("coinfree", coinFreeNow - coinSpend);
			edit.commit();
			coinRemain = 0;
		}

		return coinRemain;
	}

	private int spendCoinReal(int coinSpend) {
		// consume coin, fix prefs, and report the purchase
		int coinNow = getRealCoins();
		int coinRemain = 0;

		// If earned coins cannot cover the rest, nothing is written, no success is reported and
		// the shortfall is returned. Otherwise, e.g. 40 earned and 38 spent, the balance becomes
		// 2.
		if (coinSpend > coinNow) {
			coinRemain = coinSpend - coinNow;
		} else {

			SharedPreferences.Editor edit = sPref.edit();
			edit.putInt(COIN_PREF_NAME, coinNow - coinSpend);
			edit.commit();

			dismissLoading();

			onPurchaseSuccess();
		}
		return coinRemain;
	}

	/**
	 * Case-insensitive linear search of metapsCountries; a null argument gives false because
	 * equalsIgnoreCase returns false for null.
	 */
	public static boolean containCountryMetaps(String mCountry) {
		boolean main_metaps = false;

		for (String country : metapsCountries) {
			if (country.equalsIgnoreCase(mCountry)) {
				main_metaps = true;
				break;
			}
		}
		return main_metaps;
	}

	/**
	 * debug functions
	 */
	private void toastDebug(String debug_data) {

		toast(debug_data);
		Log.d(TAG, debug_data);
	}

	public static void debug(String debug_data) {
		Log.d(TAG, debug_data);
	}

	/**
	 * Posts to the handler so it can be called from the SDK callback and from worker threads.
	 */
	private void toast(final String debug_data) {

		hr.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(act, debug_data, Toast.LENGTH_LONG).show();
			}
		});

	}

	private ProgressDialog myDialog = null;

	void showLoading() {
		showLoading("loading");
	}

	void showLoading(final String tipString) {

		hr.post(new Runnable() {

			@Override
			public void run() {
				// Avoids stacking a second spinner while one is already visible.
				if (myDialog == null || !myDialog.isShowing())
					try {
						myDialog = ProgressDialog.show(act, "", tipString);
						myDialog.setCancelable(false);

					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		});
	}

	void dismissLoading() {

		// Posted like showLoading, so a show followed by a dismiss from any thread runs in that
		// order on the handler's thread.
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

	public static boolean isNetworkAvailable(Context mContext) {

		ConnectivityManager cm = (ConnectivityManager) mContext
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			// Returns true as soon as any network reports CONNECTED; a null manager or array gives
			// false.
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}

		return false;
	}

	public void notifyNetworkSet(final Context mContext) {
		hr.post(new Runnable() {

			@Override
			public void run() {
				new AlertDialog.Builder(mContext)
						.setMessage(R.string.network_tip)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// API 15 and later open the general settings screen; older
										// releases open the wireless settings.
										if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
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
											int whichButton) {
										// Canceled.

									}
								}).show();
			}
		});
	}
}
