package iec.livewallpaper.template;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import iec.livewallpaper.template.a.littletown.LauncherActivity;
import iec.livewallpaper.template.a.littletown.ManageLWPAct;
import iec.livewallpaper.template.a.littletown.WallpaperHost;
import iec.livewallpaper.template.preference.basic.SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: plays the Android host under Robolectric. It launches the launcher and follows it to
 * the main menu, runs the live wallpaper's engine on a surface it hands in, and writes the wallpaper,
 * the main menu and the settings screen to target/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h854dp-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		System.out.println("LauncherActivity started " + next.getComponent().getClassName());
		Activity menu = Robolectric.buildActivity(ManageLWPAct.class, next).setup().get();
		save(menu.getWindow().getDecorView(), "menu.png");

		// The host gives the engine its surface: here a bitmap, as Robolectric has no screen.
		WallpaperHost host = new WallpaperHost(480, 854);
		System.out.println("onCreateEngine gives " + host.service.onCreateEngine().getClass().getName());
		host.frames(300);
		System.out.println("wallpaper: " + host.service.getLogicCount() + " logic ticks, " + host.surface.posted + " frames drawn");
		write(host.surface.bitmap, "wallpaper.png");

		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		save(settings.getWindow().getDecorView(), "settings.png");
	}

	static void save(View v, String name) throws Exception {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(854, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 854);
		Bitmap b = Bitmap.createBitmap(480, 854, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		write(b, name);
	}

	static void write(Bitmap b, String name) throws Exception {
		File f = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + f.getAbsolutePath());
	}
}
