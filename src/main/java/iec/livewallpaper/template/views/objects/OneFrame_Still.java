package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A single unanimated image; drawing is entirely _Object's.
 */
public class OneFrame_Still extends _Object {
	//The Bitmap Image to show
	Bitmap myBitmap;
	
	public OneFrame_Still(int x, int y, Bitmap bitmap){
		setPos(x, y);
		setBitmap(bitmap);
	}
	
	/**
	 * Draw the image, and it just calls the drawing of the class {@link _Object}
	 */
	@Override
	public void draw(Canvas g) {
		super.draw(g);
	}
	

}
