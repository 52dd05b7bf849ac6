/*
 * Static helpers used across the wallpaper code: random numbers in a range, opening a link with
 * ACTION_VIEW, and a lazily cached SharedPreferences handle.
 */
package iec.livewallpaper.template.a.littletown;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class Func {

	public static final String SHARED_PREFS_NAME = "my_game_setting";
	public static SharedPreferences mPrefs = null;

	/**
	 * Inclusive at both ends in either argument order: for (3, 7), n = 5, Math.random()*5
	 * truncates to 0..4, and adding min 3 gives 3..7.
	 */
	public static int getRandom(int startNum, int endNum) {
		int n = Math.abs(endNum - startNum) + 1;
		n = (int) (n * Math.random());
		return n + Math.min(startNum, endNum);
	}

	/**
	 * Math.random() is in [0, 1), so the result runs from startF toward endF without reaching
	 * endF, also when endF is smaller.
	 */
	public static float getRandom(float startF, float endF) {
		return (float) (startF + Math.random() * (endF - startF));
	}

	public static void ConnectGooglePlay(Context context, String fullVerLink) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(fullVerLink));
		context.startActivity(i);
	}

	/**
	 * The first Context passed decides the preferences object, and later calls return the cached
	 * one whatever ctx they pass.
	 */
	public static SharedPreferences getPrefer(Context ctx) {
		if (mPrefs == null) {
			mPrefs = ctx.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		}
		return mPrefs;
	}

}
