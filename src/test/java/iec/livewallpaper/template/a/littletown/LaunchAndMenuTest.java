/*
 * Checks the launcher's path into the main menu and the menu's own behavior. The launcher shows a
 * progress bar while it waits for an interstitial, picks the ad network from the SIM country, and
 * starts the menu exactly once, whether the wait ends or back is pressed; a full version starts
 * the menu at once. The menu tests cover the shortcut broadcast, each button's target, swipes that
 * flip between the menu and an app list filled off the main thread, and list taps online and
 * offline. One test drives the purchase screen to its unpaid answers.
 */
package iec.livewallpaper.template.a.littletown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvino.purchase.MainActivity;

import iec.livewallpaper.littletown.google.iab.R;
import iec.livewallpaper.template.AppTestBase;
import iec.livewallpaper.template.preference.basic.SettingsActivity;
import iec.livewallpaper.template.preference.basic._PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchAndMenuTest extends AppTestBase {

	@Test
	public void freeLaunchWaitsForTheInterstitialThenOpensTheMenu() {
		simCountry("us");
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// The content's first child is the waiting layout, whose first child must be the progress
		// bar.
		View waiting = ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((LinearLayout) waiting).getChildAt(0) instanceof ProgressBar);
		// Idling lets the launcher give up on the interstitial and start the menu.
		idle(); // no ad is served here
		assertEquals(ManageLWPAct.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertTrue(launcher.isFinishing());
		// the SIM country picks the ad network once and writes its flags
		assertEquals(1, launcher.getSharedPreferences(LauncherActivity.sPrefName, 0).getInt("default_0_isadmob_1_isvserv_2", 0));
		// The US launch writes stopPreAd true and stores 1 under the network key; the German
		// launch below stores 2 and leaves stopPreAd false.
		assertTrue(launcher.getSharedPreferences("showAds", 0).getBoolean("stopPreAd", false));

		// back while waiting opens the menu; the ad failing afterwards does not open it again
		launcher = Robolectric.buildActivity(LauncherActivity.class).create().get();
		// A true return means the launcher handled back itself instead of closing.
		assertTrue(launcher.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		assertEquals(ManageLWPAct.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		// A second empty start proves the later ad failure did not start the menu again.
		assertEquals(null, shadowOf(launcher).getNextStartedActivity());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void otherCountriesEnableTheOtherNetworkAndFullVersionSkipsTheAd() {
		simCountry("de");
		// Writing fullversion before launch makes the launcher start the menu at once without
		// finishing itself.
		_PrefManager.getPrefer(app).edit().putBoolean("fullversion", true).commit();
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		assertEquals(ManageLWPAct.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertFalse(launcher.isFinishing());
		assertEquals(2, launcher.getSharedPreferences(LauncherActivity.sPrefName, 0).getInt("default_0_isadmob_1_isvserv_2", 0));
		assertFalse(launcher.getSharedPreferences("showAds", 0).getBoolean("stopPreAd", true));
	}

	@Test
	public void menuButtonsAndShortcut() {
		ManageLWPAct menu = Robolectric.buildActivity(ManageLWPAct.class).setup().get();
		// Creating the menu broadcasts a shortcut install whose inner intent points back at the
		// launcher, so the shortcut reopens the whole start flow.
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(LauncherActivity.class.getName(), target.getComponent().getClassName());

		menu.findViewById(R.id.imageButton1).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.imageButton2).performClick();
		// Choosing the wallpaper leaves through the system live wallpaper chooser and finishes the
		// menu.
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(menu).getNextStartedActivity().getAction());
		assertTrue(menu.isFinishing());
		menu.findViewById(R.id.dev_blog_text).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(menu).getNextStartedActivity().getAction());
	}

	@Test
	public void swipesOpenAndCloseTheFilledAppList() throws Exception {
		final ManageLWPAct menu = Robolectric.buildActivity(ManageLWPAct.class).setup().get();
		// A right-to-left swipe from x 300 to 100 shows the flipper's second child, the app list.
		swipe(menu.findViewById(R.id.scrollView2), 300, 100);
		assertEquals(1, menu.vf.getDisplayedChild());
		// The list fills off the main thread, so the test polls the looper until all rows exist.
		waitFor(() -> menu.iconLayout.getChildCount() == 4);
		assertEquals(4, menu.iconLayout.getChildCount()); // 7 tiles, two a row
		LinearLayout lastRow = (LinearLayout) menu.iconLayout.getChildAt(3);
		assertEquals(View.GONE, lastRow.getChildAt(0).getVisibility()); // this app's own tile

		// A left-to-right swipe on the list's own scroll view flips back to the menu.
		swipe(menu.findViewById(R.id.scrollViewIcon), 100, 300);
		assertEquals(0, menu.vf.getDisplayedChild());
		// the activity's own touch handling swipes too, and the list is built once
		swipe(null, 300, 100, menu);
		assertEquals(1, menu.vf.getDisplayedChild());
		// A second of idling gives any repeated fill time to run; the row count staying at 4 shows
		// none happened.
		idleFor(1000);
		assertEquals(4, menu.iconLayout.getChildCount());
	}

	@Test
	public void appListTilesOpenTheStoreOnlineAndTheNetworkDialogOffline() throws Exception {
		Intent fromNotification = new Intent(app, ManageLWPAct.class).putExtra("startgetmore", true);
		// The startgetmore extra, as a notification sends it, opens the menu straight on the app
		// list.
		final ManageLWPAct menu = Robolectric.buildActivity(ManageLWPAct.class, fromNotification).setup().get();
		assertEquals(1, menu.vf.getDisplayedChild());
		waitFor(() -> menu.iconLayout.getChildCount() == 4);
		LinearLayout firstTile = (LinearLayout) ((LinearLayout) menu.iconLayout.getChildAt(0)).getChildAt(0);
		firstTile.getChildAt(0).performClick();
		// The tile's first view opens the store link held in linkIcon[0].
		assertEquals(menu.linkIcon[0], shadowOf(menu).getNextStartedActivity().getDataString());
		LinearLayout ownTile = (LinearLayout) ((LinearLayout) menu.iconLayout.getChildAt(3)).getChildAt(0);
		// This app's own tile is hidden, and its third view starts nothing.
		ownTile.getChildAt(2).performClick();
		assertEquals(null, shadowOf(menu).getNextStartedActivity());

		// Once offline, the same kind of tap shows the network settings prompt instead of a store
		// page.
		offline();
		firstTile.getChildAt(2).performClick();
		idle();
		assertEquals(app.getString(R.string.notifyNetworkSet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(null, shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void purchaseScreenBuyAndVerifyReportUnpaid() {
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(screen.onCreateOptionsMenu(new RoboMenu(screen)));
		TextView status = screen.findViewById(R.id.txt_status);
		((Button) screen.findViewById(R.id.btn_buy)).performClick();
		// With nothing owned, buy and verify each write a status that starts with a negative
		// result.
		assertTrue(status.getText().toString().startsWith("Not purchased"));
		((Button) screen.findViewById(R.id.btn_verify)).performClick();
		assertTrue(status.getText().toString().startsWith("Not verified"));
	}

	static void swipe(View v, float fromX, float toX) {
		swipe(v, fromX, toX, null);
	}

	/** A horizontal swipe on a view, or on the activity's own touch handling. */
	static void swipe(View v, float fromX, float toX, Activity act) {
		long t = SystemClock.uptimeMillis();
		// The move lands halfway, so a 300 to 100 swipe passes x 200 before the up.
		float[] xs = { fromX, (fromX + toX) / 2, toX };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			// All three events share one down time and are 20 ms apart, at a fixed y of 100.
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], 100, 0);
			// With an activity given, events go to its onTouchEvent and the view argument is
			// ignored; otherwise the view dispatches them to its children.
			if (act != null)
				act.onTouchEvent(e);
			else
				v.dispatchTouchEvent(e);
		}
	}
}
