/*
 * Draws a row of flag bitmaps along the sloped line between two heights that lie a given width
 * apart. The constructor works out the line's tilt, how many flags fit and a shrink factor. draw()
 * rotates and scales the canvas around the start of the row and tiles the image across it.
 */
package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.FloatMath;

import iec.livewallpaper.littletown.google.iab.R;

public class FlagBetweenHouses extends _Object {
	static Bitmap flagImg;
	private float offx = 0;
	float degree = 0;
	float force_scale = 1;
	int flagNum = 1;
	float y1,y2;

	public FlagBetweenHouses(float h1, float h2, float width) {
		if (flagImg == null)
			flagImg = getBit(R.drawable.flag);
		
		y1=h1;
		y2=h2;
		float length = FloatMath.sqrt((h1-h2)*(h1-h2)+width*width);
		// Example: h1 - h2 = 30 and width = 40 give length 50 and degree asin(0.6), about 36.87.
		degree = (float)(Math.asin((h1-h2)/length)*180/Math.PI);
		
		// The flag image holds two flags side by side, so one flag is half its width.
		int singleFlagW = flagImg.getWidth()/2;
		// If more than 2 px would be left over, the count is rounded up and the row is shrunk to
		// fit. Example: length 110 and flag width 25 leave 10, so flagNum is 5 and force_scale is
		// 110/125 = 0.88. With length 101, (101 + 3) / 25 gives 4 flags at full scale.
		if(length%singleFlagW>2){
		flagNum=(int)(length/singleFlagW)+1;
		force_scale = length/(flagNum*singleFlagW);
		}else{
		flagNum=(int)((length+3)/singleFlagW);
		}
		w = width;
		h = h1;
	}

	public void setOff(float x) {
		offx = x;
	}

	public void draw(Canvas canvas) {
		Rect src;
		RectF dst;
		float x = posx + offx - w / 2;
		float y = posy - (y1-h) - h / 2;

		if (degree != 0 || force_scale != 1) {
			canvas.save();
			if (degree != 0)
				canvas
						.rotate(degree, x, y);
			if (force_scale != 1)
				canvas.scale(force_scale, force_scale, x, y);

			canvas
					.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
							| Paint.FILTER_BITMAP_FLAG));
		}

		// Each pass draws the whole two-flag image and steps by its full width; when flagNum is
		// odd, the last pass draws only the left half. Example: 5 gives two full images and one
		// half.
		for (int i = 0; i < flagNum; i += 2) {
			if (i < flagNum - 1) {
				canvas.drawBitmap(flagImg, x, y, myPaint);
			} else if (i == flagNum - 1) {
				src = new Rect(0, 0, flagImg.getWidth() / 2, flagImg.getHeight());
				dst = new RectF(x, y, flagImg.getWidth() / 2 + x, flagImg
						.getHeight()
						+ y);
				canvas.drawBitmap(flagImg, src, dst, myPaint);
			}
			x += flagImg.getWidth();
		}
		if (degree != 0 || force_scale != 1) {
			canvas.restore();
		}
	}

}
