package iec.livewallpaper.template.views;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * What MainService draws and sends touches to. Each frame takes the canvas size first, so paint
 * may rewrite width and height for its own units.
 */
public abstract class LiveWallpaperView {

	public int width;
	public int height;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public abstract void paint(Canvas canvas);

	protected void pointerPressed(float x, float y) {
	}

	protected void pointerDragged(float x, float y) {
	}

	protected void pointerReleased(float x, float y) {
	}

	/**
	 * A holder with no surface yet gives no canvas, and the frame is skipped.
	 */
	public void repaint(SurfaceHolder holder) {
		Canvas canvas = holder.lockCanvas();
		if (canvas == null)
			return;
		try {
			width = canvas.getWidth();
			height = canvas.getHeight();
			paint(canvas);
		} finally {
			holder.unlockCanvasAndPost(canvas);
		}
	}

	public void touch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pointerPressed(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			pointerDragged(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			pointerReleased(event.getX(), event.getY());
			break;
		}
	}
}
