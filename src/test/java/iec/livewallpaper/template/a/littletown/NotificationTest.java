/*
 * Checks the notifications the app schedules from a stored start time. Each test writes that time
 * some span in the past, starts the wallpaper or a MyNotification, and waits for the sends, which
 * happen off the main thread, to reach Robolectric's notification manager. Ids map to targets such
 * as the settings screen, a store page or the app list, and a restart must not send them again.
 */
package iec.livewallpaper.template.a.littletown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import iec.livewallpaper.template.AppTestBase;
import iec.livewallpaper.template.preference.basic.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotificationTest extends AppTestBase {

	ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	Intent opens(int id) {
		// The pending intent's saved intent shows what tapping notification id would open.
		return shadowOf(notifications().getNotification(id).contentIntent).getSavedIntent();
	}

	void startedAgo(long millis) {
		app.getSharedPreferences("notification_start_default", 0).edit()
				.putLong("starttime", System.currentTimeMillis() - millis).commit();
	}

	@Test
	public void theWallpaperSendsEachNotificationOnceWithItsTarget() throws Exception {
		// 151 hours back makes all six expected notifications due at once.
		startedAgo(151L * 60 * 60 * 1000);
		new WallpaperHost(480, 854);
		waitFor(() -> notifications().size() == 6);
		assertEquals(6, notifications().size());
		assertEquals(SettingsActivity.class.getName(), opens(0).getComponent().getClassName());
		assertFalse(opens(0).getBooleanExtra("openbuy", false)); // the welcome one opens the settings only
		assertEquals("market://details?id=" + app.getPackageName(), opens(1).getDataString());
		assertTrue(opens(2).getBooleanExtra("openbuy", false));
		assertEquals(ManageLWPAct.class.getName(), opens(5).getComponent().getClassName());
		assertTrue(opens(5).getBooleanExtra("startgetmore", false));
		assertEquals("market://details?id=iec.myphotosticker2.free", opens(6).getDataString());
		assertEquals("market://details?id=iec.mycatphotosticker.free", opens(7).getDataString());

		// a restart sends none of them again
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		new MyNotification(app).init();
		// The pause gives init's work time to post, so an empty count means nothing was sent a
		// second time.
		Thread.sleep(1500);
		assertEquals(0, notifications().size());
	}

	@Test
	public void onlyDueNotificationsAreSentAndSendNotificationStacks() throws Exception {
		// Two seconds back, only the first notification is due; the extra 1.2 s wait checks that
		// no second one follows.
		startedAgo(2000);
		MyNotification n = new MyNotification(app);
		n.init();
		waitFor(() -> notifications().size() == 1);
		Thread.sleep(1200);
		assertEquals(1, notifications().size());
		assertNull(notifications().getNotification(1));

		Notification a = n.sendNotification("one", ManageLWPAct.class);
		Notification b = n.sendNotification("two", ManageLWPAct.class);
		// Each sendNotification call adds a notification beside the existing one rather than
		// replacing it, making three.
		assertEquals(3, notifications().size());
		assertNotEquals(a, b);
	}
}
