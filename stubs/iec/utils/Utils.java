/*
 * Stand-in for the maker's utility library, written from its callers: the network check and
 * dialog as the project's own copies do them, and the su check as SettingsActivity.isRoot.
 */
package iec.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.io.File;

public class Utils {

	/**
	 * True when any network reports CONNECTED.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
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

	/**
	 * Asks, on the handler's thread, to open the system settings to turn the network on.
	 */
	public static void notifyNetworkSet(Handler handler, final Context context) {
		handler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setMessage(iec.libs.utils.R.string.network_tip)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS)
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
							}
						}).setNegativeButton(android.R.string.cancel, null).show();
			}
		});
	}

	/**
	 * True when an su binary is in either system path.
	 */
	public static boolean isRoot() {
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}
}
