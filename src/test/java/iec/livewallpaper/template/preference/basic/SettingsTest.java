/*
 * Checks the settings screen across the full version, the lite version with an in-app purchase,
 * coin unlocks and the cross-sell strip. open loads the preferences, builds the activity and idles
 * 3.5 s for its delayed work; click taps a preference through the list adapter as a user would;
 * shown polls until a dialog with a given message appears, since billing answers come from other
 * threads; press clicks a dialog button and idles. The SIM country set first decides which unlock
 * path a lite screen offers, and ownForTest sets which product billing reports as owned.
 */
package iec.livewallpaper.template.preference.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import iec.google.inappbilling_v3.IabHelper;
import iec.livewallpaper.littletown.google.iab.R;
import iec.livewallpaper.template.AppTestBase;
import iec.livewallpaper.template.a.littletown.IECDirectTapCrossSellBanner;
import iec.livewallpaper.template.inapps.GoogleIAB_V3;

import net.metaps.sdk.Factory;
import net.metaps.sdk.Offer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

	@After
	public void nothingOwned() {
		// Clearing the owned product keeps one test's purchase from unlocking the next.
		IabHelper.ownForTest(null);
	}

	SharedPreferences prefs() {
		return _PrefManager.getPrefer(app);
	}

	SettingsActivity open(Intent intent) {
		prefs(); // the app's first screen, or the wallpaper, has opened the settings file
		SettingsActivity act = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		// 3.5 s covers the screen's delayed work before any check.
		idleFor(3500);
		return act;
	}

	SettingsActivity open() {
		return open(new Intent(app, SettingsActivity.class));
	}

	/** A tap on a setting in the list, as a user makes it. */
	static void click(SettingsActivity act, String key) {
		idle();
		ListView list = act.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
				// Clicking the list position routes the tap through the preference's own click
				// handling, as a real tap would.
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		// A key missing from the list fails the test instead of passing silently.
		throw new AssertionError(key + " is not shown");
	}

	/** The last dialog shown whose message starts so, waiting for the billing threads. */
	static AlertDialog shown(final String start) throws InterruptedException {
		waitFor(() -> find(start) != null);
		AlertDialog found = find(start);
		assertNotNull(start, found);
		return found;
	}

	static AlertDialog find(String start) {
		AlertDialog found = null;
		// The loop keeps overwriting found, so the latest matching dialog wins.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && shadowOf((AlertDialog) d).getMessage() != null
					&& shadowOf((AlertDialog) d).getMessage().toString().startsWith(start))
				found = (AlertDialog) d;
		return found;
	}

	static void press(Dialog d, int which) {
		((AlertDialog) d).getButton(which).performClick();
		idle();
	}

	@Test
	public void fullVersionShowsEverySettingWithItsSeekBarDialogs() {
		prefs().edit().putBoolean("fullversion", true).commit();
		SettingsActivity act = open();
		for (String key : new String[] { "interactive_on_off", "sync_on_off", "trial_car_on_off", "trial_plane_on_off", "house_size", "house_speed" })
			assertNotNull(key, act.findPreference(key));
		CheckBoxPreference sync = (CheckBoxPreference) act.findPreference("sync_on_off");
		assertEquals(act.getString(R.string.sync_time_off_des), sync.getSummaryOff());
		click(act, "interactive_on_off");
		// The stored false shows the tap toggled the box off, which also switches sync's off
		// summary.
		assertFalse(prefs().getBoolean("interactive_on_off", true));
		assertEquals(act.getString(R.string.sync_time_random_des), sync.getSummaryOff());

		SeekBarPreference size = (SeekBarPreference) act.findPreference("house_size");
		click(act, "house_size");
		SeekBar bar = size.getDialog().findViewById(R.id.seek_bar);
		// Labels show stored values plus one, so min 10 and max 20 stand for 9 and 19, and saving
		// 19 gives a summary ending in 20.
		assertEquals(9, bar.getProgress());
		assertEquals("10", size.getDialog().<TextView>findViewById(R.id.min_value).getText().toString()); // shown 1-based
		assertEquals("20", size.getDialog().<TextView>findViewById(R.id.max_value).getText().toString());
		bar.setProgress(19);
		press(size.getDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(19, prefs().getInt("house_size", 0));
		assertEquals(act.getString(R.string.house_size_tag) + 20, size.getSummary());

		SeekBarPreference speed = (SeekBarPreference) act.findPreference("house_speed");
		click(act, "house_speed");
		speed.getDialog().<SeekBar>findViewById(R.id.seek_bar).setProgress(0);
		// Cancel discards the moved bar, leaving speed at its stored 2, shown as 3.
		press(speed.getDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, prefs().getInt("house_speed", 2));
		assertEquals(act.getString(R.string.house_speed_tag) + 3, speed.getSummary());
	}

	@Test
	public void liteInteractiveStartsTheGooglePurchaseThatAnswersUnpaid() throws Exception {
		simCountry("de");
		SettingsActivity act = open();
		assertEquals(1, act.getPreferenceScreen().getPreferenceCount());
		click(act, "interactive_on_off");
		// The tap is refused and an offer dialog appears instead.
		assertFalse(((CheckBoxPreference) act.findPreference("interactive_on_off")).isChecked());
		press(shown(act.getString(R.string.full_tip1A)), DialogInterface.BUTTON_POSITIVE);
		// With nothing owned, the purchase error reaches a dialog and fullversion stays unset.
		shown("Error: Error purchasing");
		assertFalse(prefs().getBoolean("fullversion", false));
		assertEquals(null, shadowOf(act).getNextStartedActivity());
		GoogleIAB_V3 billing = act.giab;
		click(act, "interactive_on_off"); // a second tap reuses the billing client
		// The billing client is made once per activity and kept in giab.
		assertSame(billing, act.giab);
	}

	@Test
	public void anOwnedPurchaseUnlocksTheFullVersionAndOpenbuyStartsIt() throws Exception {
		simCountry("de");
		// With the unlocker product owned, the purchase succeeds, writes fullversion and restarts
		// the settings screen.
		IabHelper.ownForTest("my_little_town_unlocker");
		// openbuy makes the screen show the purchase offer at open, without a tap.
		SettingsActivity act = open(new Intent(app, SettingsActivity.class).putExtra("openbuy", true));
		press(shown(act.getString(R.string.full_tip1A)), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> prefs().getBoolean("fullversion", false));
		assertTrue(prefs().getBoolean("fullversion", false));
		Intent reopen = shadowOf(act).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), reopen.getComponent().getClassName());
		assertTrue(act.isFinishing());
		// The reopened screen shows the full list, as house_speed proves.
		assertNotNull(open(reopen).findPreference("house_speed"));
	}

	@Test
	public void coinsUnlockCarAndPlaneThenEachPaidFeature() throws Exception {
		simCountry("us");
		SettingsActivity act = open();
		click(act, "trial_car_on_off");
		assertFalse(prefs().getBoolean("trial_car_on_off", false));
		// In the US the car tap offers a coin unlock, with 20 and 15 in its message; accepting
		// sets carplane and both switches and leaves 5 in coinfree.
		press(shown(act.getString(R.string.string_unlock1, 20, 15)), DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs().getBoolean("carplane", false));
		assertTrue(prefs().getBoolean("trial_car_on_off", false) && prefs().getBoolean("trial_plane_on_off", false));
		assertEquals(5, prefs().getInt("coinfree", 0));

		// Unlocking started a new settings screen, which the test builds from the recorded intent.
		ActivityController<SettingsActivity> paidController = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(act).getNextStartedActivity()).setup();
		SettingsActivity paid = paidController.get();
		idleFor(3500);
		click(paid, "interactive_on_off"); // 58 coins: more than owned, so the offer wall
		assertFalse(prefs().getBoolean("interactive_on_off", false));
		// The message carries 5 owned coins and 53 still needed, 58 minus 5.
		press(shown(act.getString(R.string.string_1) + 5 + act.getString(R.string.string_2) + 53), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> Factory.getReceiver() != null);
		// Pausing and resuming acts as the return from the offer wall; with nothing paid, the
		// coin_delay toast shows and nothing unlocks.
		paidController.pause().resume(); // back from the offer wall, where nothing was paid
		idleFor(5000);
		assertEquals(paid.getString(R.string.coin_delay), ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().getBoolean("tapjoy0", false));

		// A payout of 100 through the offer SDK's receiver lands in metapscoin.
		Factory.getReceiver().retrieve(100, new Offer()); // an offer paid out
		assertEquals(100, prefs().getInt("metapscoin", 0));
		click(paid, "house_size"); // 16 coins: 5 free ones first, then 11 paid ones
		// The dialog shows 105 owned, 100 paid plus 5 free, against a cost of 16; free coins go
		// first, so 5 free and 11 paid are spent, leaving 89.
		press(shown(act.getString(R.string.string_1) + 105 + act.getString(R.string.string_2b) + 16), DialogInterface.BUTTON_POSITIVE);
		idle();
		assertTrue(prefs().getBoolean("tapjoy1", false));
		assertEquals(0, prefs().getInt("coinfree", -1));
		assertEquals(89, prefs().getInt("metapscoin", 0));
	}

	@Test
	public void theFreeScreensCrossSellStripOpensAppsOrStorePagesAndWaitsForTheNetwork() throws Exception {
		simCountry("de");
		offline();
		SettingsActivity act = open();
		IECDirectTapCrossSellBanner banner = act.iecDirectTapCrossSellBanner;
		assertEquals(View.GONE, act.adMob.getVisibility()); // no su here: the cross-sell strip shows
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(6, strip(banner).getChildCount()); // only the own icons while offline
		strip(banner).getChildAt(0).performClick();
		// Offline, an icon tap only prompts for the network.
		shown(act.getString(R.string.network_tip));

		network(true);
		// After the network returns, idling lets the strip rebuild with the fetched icons.
		idleFor(3500);
		LinearLayout strip = strip(banner);
		assertEquals(15, strip.getChildCount()); // rebuilt with the ad icons
		strip.getChildAt(3).performClick();
		// An app that is not installed opens its store page.
		assertEquals("market://details?id=iec.framesforever.free", shadowOf(app).getNextStartedActivity().getDataString());

		ComponentName installed = new ComponentName("iec.photo.mytext", "iec.photo.mytext.Main");
		PackageInfo info = new PackageInfo();
		info.packageName = installed.getPackageName();
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = installed.getPackageName();
		// The package, its main activity and a launcher filter make the app installed and
		// launchable to the package manager.
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(installed);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(installed, launcher);
		strip.getChildAt(4).performClick();
		// An installed app's icon launches its launcher activity instead of the store.
		assertEquals(installed, shadowOf(app).getNextStartedActivity().getComponent());
	}

	static LinearLayout strip(IECDirectTapCrossSellBanner banner) {
		// The strip is the first child of the scroll view that is the banner's first child.
		return (LinearLayout) ((HorizontalScrollView) banner.getChildAt(0)).getChildAt(0);
	}
}
