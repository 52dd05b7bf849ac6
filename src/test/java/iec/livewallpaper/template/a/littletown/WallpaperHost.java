package iec.livewallpaper.template.a.littletown;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import iec.livewallpaper.template.BitmapSurfaceHolder;
import iec.livewallpaper.template.service.MainService;

import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Plays the Android host for the wallpaper: creates the service fresh, hands its engine a
 * bitmap surface, makes it visible and runs its frames on the main looper.
 */
public class WallpaperHost {
	public final MyLiveWallpaper service;
	public final MainService.MyEngine engine;
	/** The surface the host gives the engine; a new one of another size is a rotation. */
	public BitmapSurfaceHolder surface;

	public WallpaperHost(int width, int height) {
		MyLiveWallpaper.mg = null;
		MyLiveWallpaper.mNotification = null;
		MyLiveWallpaper.fullVersion = false;
		MyLiveWallpaper.unlock1ofSettings = false;
		MyLiveWallpaper.startTime = 0;
		MyLiveWallpaper.STOP_ANIMATION = false;
		service = Robolectric.setupService(MyLiveWallpaper.class);
		surface = new BitmapSurfaceHolder(width, height);
		engine = service.new MyEngine() {
			@Override
			public SurfaceHolder getSurfaceHolder() {
				return surface;
			}
		};
		engine.onCreate(surface);
		engine.onVisibilityChanged(true);
	}

	/** Runs about n frames of the engine's loop. */
	public void frames(int n) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainService.getRefreshMillis() * n));
	}

	public MyGraphic view() {
		return MyLiveWallpaper.mg;
	}

	/** A touch on the wallpaper in screen pixels, followed by one frame. */
	public void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		frames(1);
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}
}
