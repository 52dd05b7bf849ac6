/*
 * Stand-in for the DirectTap icon-ad SDK: no ad network is reachable here, so its icons are
 * empty slots.
 */
package com.directtap;

import android.app.Activity;

public class DirectTap {

	public static class Starter {
		public Starter(Activity activity, String appId) {
		}

		public Starter setTestMode(boolean test) {
			return this;
		}

		public void start() {
		}
	}

	public static class Icon {
		private final Activity activity;
		private int size;

		public Icon(Activity activity) {
			this.activity = activity;
		}

		public Icon setIconNumber(int number) {
			return this;
		}

		public Icon setIconSize(int size) {
			this.size = size;
			return this;
		}

		public Icon setRefreshTimeInterval(int millis) {
			return this;
		}

		public Icon setIconOrientation(int orientation) {
			return this;
		}

		public DirectTapIcon build() {
			return new DirectTapIcon(activity, size);
		}
	}
}
