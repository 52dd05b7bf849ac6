/*
 * Stand-in for the maker's utility library, written from its callers: waits for the network and
 * then runs a task once.
 */
package iec.utils;

import android.app.Activity;
import android.os.Handler;

public class IEC_NetworkStatusChecker {
	static final int CHECK_INTERVAL = 3000;

	public interface DoIfNetwork {
		void toDo();
	}

	/**
	 * Runs toDo once as soon as a network is connected, checking again through the handler every
	 * CHECK_INTERVAL ms; it stops when the activity finishes. With showDialog, an offline first
	 * check also asks the user to turn the network on.
	 */
	public static void CheckIfNetworkAvlb(final Activity act, final Handler handler, final DoIfNetwork toDo, boolean showDialog) {
		if (Utils.isNetworkAvailable(act)) {
			toDo.toDo();
			return;
		}
		if (showDialog)
			Utils.notifyNetworkSet(handler, act);
		handler.postDelayed(new Runnable() {
			public void run() {
				if (!act.isFinishing())
					CheckIfNetworkAvlb(act, handler, toDo, false);
			}
		}, CHECK_INTERVAL);
	}
}
