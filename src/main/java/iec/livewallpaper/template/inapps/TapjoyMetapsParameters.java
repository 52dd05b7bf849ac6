/*
 * Constants shared by the coin store: SDK initialization values, the free-coin starting balance,
 * the default unlock price, the offer-wall user id and scenario, countries where metaps is
 * offered, and the per-item price and label tables.
 */
package iec.livewallpaper.template.inapps;

import iec.livewallpaper.littletown.google.iab.R;

public interface TapjoyMetapsParameters {
	
	/**
	 * TEST
	 * An integer value passed to the metaps initialization.
	 * 0 = normal, 1 = run in test mode
	 */
	public static final int TEST = 0;
	public static final String METAPS_APP_ID = "YOUR_METAPS_APP_ID";
	public static final int COIN_FREE = 20;
	public static final String METAPS_APP_KEY = "YOUR_METAPS_APP_KEY";
	public static final String METAPS_CLIENT_ID = "YOUR_METAPS_CLIENT_ID";
	

	public static final String TAG = "COIN_IAB";
	public static final int car_plane_unlock_cost = 15;
	public static final String endUserId = "DEFAULT";
	public final static String scenario = "REWARD01";

	// here is where Metaps used.
	public final static String[] metapsCountries = { "US", "UK", "HK", "TW",
			"KR", "JP", "SG", "MY", "TH", "VN", "ID", "CA", "AU", "NZ", "ES",
			"FR", "IT", "PL" };

	/**
	 * Row is the purchase type and column is the sub index; stringA_id keeps the same shape so
	 * labels line up with prices.
	 */
	public final static int coinCost[][] = { { 58 }, { 16 }, { 16 }, { 37 } };

	final static int stringA_id[][] = { { R.string.string_buy1_interact },
			{ R.string.string_buy2_buildsize },
			{ R.string.string_buy3_buildspeed },
			{ R.string.string_buy4_daynight } };
	
	

}
