/*
 * Gives a wallpaper engine a surface backed by one ARGB bitmap, so drawn frames can be read back
 * pixel by pixel. Each lockCanvas wraps the same bitmap in a new canvas, and unlockCanvasAndPost
 * only increments posted, which tests read as the count of frames drawn; the remaining holder
 * methods do nothing or return fixed values.
 */
package iec.livewallpaper.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/** The host's surface for a wallpaper frame: a canvas on a bitmap. */
public class BitmapSurfaceHolder implements SurfaceHolder {
	public final Bitmap bitmap;
	public int posted;

	public BitmapSurfaceHolder(int w, int h) {
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	}

	public Canvas lockCanvas() {
		return new Canvas(bitmap);
	}

	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	public void unlockCanvasAndPost(Canvas canvas) {
		posted++;
	}

	public Rect getSurfaceFrame() {
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	public Surface getSurface() {
		return null;
	}

	public boolean isCreating() {
		return false;
	}

	public void addCallback(Callback callback) {
	}

	public void removeCallback(Callback callback) {
	}

	public void setType(int type) {
	}

	public void setFixedSize(int width, int height) {
	}

	public void setSizeFromLayout() {
	}

	public void setFormat(int format) {
	}

	public void setKeepScreenOn(boolean screenOn) {
	}
}
