/*
 * Gives each Robolectric test a clean start and helpers to shape the device and drive the main
 * looper. freshInstall runs before every test and clears the static caches the app keeps, because
 * static fields outlive a single test and would carry preferences or a wallpaper graphic into the
 * next one. The other helpers set the SIM country, switch every known network on or off together,
 * and advance the main looper until idle, for a span, or while polling a condition that background
 * threads must make true.
 */
package iec.livewallpaper.template;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import iec.livewallpaper.template.a.littletown.Func;
import iec.livewallpaper.template.a.littletown.MyLiveWallpaper;
import iec.livewallpaper.template.preference.basic._PrefManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Each test starts as a fresh install: the app's cached preferences are dropped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	protected Application app;

	@Before
	public void freshInstall() {
		app = RuntimeEnvironment.getApplication();
		_PrefManager.close();
		Func.mPrefs = null;
		MyLiveWallpaper.myLiveWallpaper = null;
		MyLiveWallpaper.mg = null;
	}

	protected void simCountry(String iso) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(iso);
	}

	protected void offline() {
		network(false);
	}

	protected void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network the manager reports gets the same state, so a test sees all of them
		// connected or all disconnected.
		for (NetworkInfo info : cm.getAllNetworkInfo())
			shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
					up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, up,
					up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 100 rounds of 50 ms, about five seconds, without failing; callers assert
		// the condition again afterwards.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}
}
