/*
 * Drives the live wallpaper through WallpaperHost and checks what its frames do. Each test builds
 * a host at 480 by 854, runs frames on the main looper, then reads the shared statics of
 * MyGraphic, MyLiveWallpaper and the scene objects, the preferences file and the bitmap's pixels.
 * Covered are the draw and logic loop, visibility across two engines, background logic, scheduled
 * random animations, clock sync, the trial limit and what lifts it, rotation, and settings
 * reaching the running scene.
 */
package iec.livewallpaper.template.a.littletown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.SurfaceHolder;

import iec.livewallpaper.template.AppTestBase;
import iec.livewallpaper.template.BitmapSurfaceHolder;
import iec.livewallpaper.template.preference.basic.SettingsActivity;
import iec.livewallpaper.template.preference.basic._PrefManager;
import iec.livewallpaper.template.service.MainService;
import iec.livewallpaper.template.views.objects.ADBoard;
import iec.livewallpaper.template.views.objects.Car;
import iec.livewallpaper.template.views.objects.Cloud_float;
import iec.livewallpaper.template.views.objects.FlagBetweenHouses;
import iec.livewallpaper.template.views.objects.FloatingSmoke;
import iec.livewallpaper.template.views.objects.SunMoon;
import iec.livewallpaper.template.views.objects.House;
import iec.livewallpaper.template.views.objects._Object;

import java.util.Date;

import org.junit.Test;

public class WallpaperTest extends AppTestBase {

	SharedPreferences prefs() {
		return _PrefManager.getPrefer(app);
	}

	@Test
	public void frameLoopTicksLogicAndDrawsTheTownThroughLiveWallpaperView() {
		WallpaperHost host = new WallpaperHost(480, 854);
		host.frames(500);
		// The floor of 400 leaves slack below the 500 frames run.
		assertTrue(host.surface.posted > 400);
		assertTrue(host.service.getLogicCount() > 400);
		assertNotNull(Car.getCurCar());
		for (Class<?> c : new Class<?>[] { House.class, ADBoard.class, FlagBetweenHouses.class, FloatingSmoke.class, Cloud_float.class, SunMoon.class })
			assertTrue(c.getSimpleName(), _Object.list_level.stream().anyMatch(o -> c.isInstance(o)));
		// This pixel near the bottom-left corner lies in the ground band; green must lead both
		// other channels by day or night.
		int ground = host.surface.bitmap.getPixel(5, 850); // the ground band, darker at night
		assertEquals(255, Color.alpha(ground));
		assertTrue(Color.green(ground) > Color.blue(ground) && Color.green(ground) > Color.red(ground));

		// a preview engine shown and hidden leaves the home screen's engine drawing
		final BitmapSurfaceHolder previewSurface = new BitmapSurfaceHolder(480, 854);
		// A second engine on the same service, as a preview would use, gets its own surface.
		MainService.MyEngine preview = host.service.new MyEngine() {
			@Override
			public SurfaceHolder getSurfaceHolder() {
				return previewSurface;
			}
		};
		preview.onVisibilityChanged(true);
		host.frames(5);
		preview.onVisibilityChanged(false);
		int posted = host.surface.posted;
		host.frames(20);
		// More than 10 posts in 20 frames shows hiding the preview left the home engine's loop
		// running.
		assertTrue(host.surface.posted > posted + 10);

		host.engine.onVisibilityChanged(false);
		long ticks = host.service.getLogicCount();
		host.frames(50);
		// One extra tick is allowed for a frame already under way when visibility changed.
		assertTrue(host.service.getLogicCount() <= ticks + 1);
	}

	@Test
	public void logicInTheBackgroundRunsOnItsOwnThread() throws Exception {
		final WallpaperHost host = new WallpaperHost(480, 854);
		host.engine.onVisibilityChanged(false);
		host.frames(2);
		// Background mode is set while hidden, so becoming visible starts logic on its own thread.
		host.service.setRunInBackground(true);
		final long ticks = host.service.getLogicCount();
		host.engine.onVisibilityChanged(true);
		// An idle main looper right after becoming visible shows nothing was posted there for the
		// logic.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle()); // nothing queued on the main thread
		waitFor(() -> host.service.getLogicCount() > ticks + 20);
		host.service.setRunInBackground(false);
		Thread.sleep(50);
		assertTrue(host.service.getLogicCount() > ticks + 20);
	}

	@Test
	public void randomAnimationsRunOnTheirScheduleAndSwitchDayAndNight() {
		WallpaperHost host = new WallpaperHost(480, 854);
		host.frames(5);
		MyGraphic mg = host.view();
		int state = mg.SceneState;
		// A nextRandomAni of 1 lies long in the past, so the next frames start a random animation.
		mg.nextRandomAni = 1;
		host.frames(3);
		assertEquals(1, prefs().getInt("ani", 0)); // the first random animation is day/night
		assertNotEquals(state, mg.SceneState);
		// the next one waits 5 minutes times the count in the free version
		long wait = mg.nextRandomAni - System.currentTimeMillis();
		// With the count at 1 the wait is 1 times 5 minutes, which lands between 4 and 5 minutes
		// from now.
		assertTrue(wait > 4 * 60 * 1000 && wait <= 5 * 60 * 1000);
	}

	@Test
	public void theRandomAnimationCountPicksSnowThePlaneOrRain() {
		WallpaperHost host = new WallpaperHost(480, 854);
		host.frames(5);
		MyGraphic mg = host.view();
		boolean plane = ADBoard.isPlaneAniOn();
		// Writing ani before forcing an animation picks it: 2 toggles the plane, 3 starts rain and
		// 1 adds snowflakes.
		prefs().edit().putInt("ani", 2).commit();
		mg.nextRandomAni = 1;
		host.frames(2);
		assertEquals(!plane, ADBoard.isPlaneAniOn());
		prefs().edit().putInt("ani", 3).commit();
		mg.nextRandomAni = 1;
		host.frames(2);
		assertTrue(mg.rainScene.isRaining());
		// Snow is switched off first, so comparing list_level's size before and after measures the
		// flakes added.
		MyGraphic.setSnowy(false, 0);
		int flakes = _Object.list_level.size();
		prefs().edit().putInt("ani", 1).commit();
		mg.nextRandomAni = 1;
		host.frames(30);
		assertTrue(_Object.list_level.size() > flakes);
	}

	@Test
	public void syncFollowsTheClockAndIgnoresSwitches() {
		WallpaperHost host = new WallpaperHost(480, 854);
		prefs().edit().putBoolean("sync_on_off", true).commit();
		host.frames(5);
		MyGraphic mg = host.view();
		int hour = new Date().getHours();
		// Sync expects day from 6 up to 18 o'clock and night otherwise.
		int byClock = hour >= 6 && hour < 18 ? MyGraphic.SCENE_STATE_DAY : MyGraphic.SCENE_STATE_NIGHT;
		assertEquals(byClock, mg.SceneState);
		// A manual switch is undone within two frames while sync is on.
		mg.day_night_switch();
		host.frames(2);
		assertEquals(byClock, mg.SceneState);
	}

	@Test
	public void trialStopsAnimationsAfterTwentyMinutesAndTheMailboxOpensSettings() {
		WallpaperHost host = new WallpaperHost(480, 854);
		// validTime plus one second ago puts the start just past the trial window.
		prefs().edit().putLong("starttime", System.currentTimeMillis() - MyLiveWallpaper.validTime - 1000).commit();
		host.frames(5);
		assertTrue(MyLiveWallpaper.STOP_ANIMATION);
		host.view().nextRandomAni = 1;
		host.frames(3);
		assertEquals(0, prefs().getInt("ani", 0)); // no random animation ran
		MailBox mb = host.view().mb;
		assertNotNull(mb);
		host.tap(mb.x + mb.w / 4, mb.y + mb.h / 4);
		assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPurchaseOrAnUnlockedSettingLiftsTheTrialAndABackwardClockEndsIt() {
		long old = System.currentTimeMillis() - MyLiveWallpaper.validTime - 1000;
		// Each case sets one unlock and starts a new host, so the statics are read again from
		// preferences.
		prefs().edit().putLong("starttime", old).putBoolean("fullversion", true).commit();
		new WallpaperHost(480, 854).frames(3);
		assertFalse(MyLiveWallpaper.checkStopAni());

		prefs().edit().putBoolean("fullversion", false).putBoolean("tapjoy0", true).commit();
		new WallpaperHost(480, 854).frames(3);
		assertFalse(MyLiveWallpaper.checkStopAni());

		// A start time a minute in the future reads as a clock set backwards and stops animations.
		prefs().edit().putBoolean("tapjoy0", false).putLong("starttime", System.currentTimeMillis() + 60000).commit();
		WallpaperHost host = new WallpaperHost(480, 854);
		host.frames(3);
		assertTrue(MyLiveWallpaper.checkStopAni());
		// the first start stores its time once
		prefs().edit().remove("starttime").commit();
		// Clearing both the stored and the cached start time makes checkStopAni treat this as a
		// first start and store the current time.
		MyLiveWallpaper.startTime = 0;
		assertFalse(MyLiveWallpaper.checkStopAni());
		assertEquals(MyLiveWallpaper.startTime, prefs().getLong("starttime", 0));
	}

	@Test
	public void aRotationToAnotherWidthReloadsTheScene() {
		WallpaperHost host = new WallpaperHost(480, 854);
		host.frames(20);
		// A landscape surface acts as a rotation; the next frames read the new size.
		host.surface = new BitmapSurfaceHolder(854, 480);
		host.frames(5);
		MyGraphic mg = host.view();
		assertEquals(mg.width, (int) mg.scene_ground.getWidth());
		// The background is twice the width so it can scroll; width exceeds 854 because paint
		// rewrites it in its own units.
		assertEquals(mg.width * 2, (int) mg.scene_bg.getWidth());
		assertTrue(mg.width > 854);
	}

	@Test
	public void settingsChangesReachTheRunningWallpaper() {
		WallpaperHost host = new WallpaperHost(480, 854);
		host.frames(5);
		float size = MyGraphic.mSize;
		// The values apply at commit, with no frame run: size 19 gives 1.33 and speed 9 gives
		// -4.15, which both scroll layers take.
		prefs().edit().putInt("house_size", 19).putInt("house_speed", 9).commit();
		assertEquals(1.33f, MyGraphic.mSize, 0.001f);
		assertNotEquals(size, MyGraphic.mSize);
		assertEquals(-4.15f, MyGraphic.h_speed, 0.001f);
		assertEquals(-4.15f, host.view().scene_bg.getSpeedX(), 0.001f);
		assertEquals(-4.15f, host.view().scene_ground.getSpeedX(), 0.001f);

		prefs().edit().putBoolean("trial_car_on_off", true).putBoolean("trial_plane_on_off", true).commit();
		assertTrue(MyGraphic.car_onoff && MyGraphic.plane_onoff);
		// With interactive on, the car stays on even though its own switch was turned off.
		prefs().edit().putBoolean("interactive_on_off", true).putBoolean("trial_car_on_off", false).commit();
		assertTrue(MyGraphic.interactiveEnable && MyGraphic.car_onoff);
		prefs().edit().putBoolean("sync_on_off", true).commit();
		assertTrue(MyGraphic.syncEnable);
	}
}
