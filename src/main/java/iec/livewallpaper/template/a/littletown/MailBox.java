/*
 * Draws the mailbox sprite at a fixed spot on the wallpaper. The post bitmap holds two frames
 * stacked vertically and only the lower one is drawn. The post_num bitmap is a strip of ten equal
 * cells, and its first cell is drawn centred at fixed fractions of the frame.
 */
package iec.livewallpaper.template.a.littletown;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import iec.livewallpaper.littletown.google.iab.R;
import iec.livewallpaper.template.views.objects._Object;

public class MailBox {	
	Paint paint = new Paint();	
	Bitmap post;
	Bitmap post_num;
	/**
	 * Fractions of the frame width and height that locate the centre of the number cell; 77/156 is
	 * about 0.494.
	 */
	float post_num_x = 0.35849056f;
	float post_num_y = (float)77/156;
	/**
	 * Left edge at 11/16 of the wallpaper width, e.g. 720 px wide gives x = 495.
	 */
	float post_x = (float)11/16;
	
	int w,h;
	int x,y;
	
	MailBox(MyLiveWallpaper act, int y_bottom){		
		post = _Object.getBit(R.drawable.post);
		post_num = _Object.getBit(R.drawable.post_num);
		w = post.getWidth();
		// Half the bitmap height, because the two frames are stacked vertically.
		h = post.getHeight()/2;
		x = (int)(post_x*MyLiveWallpaper.mg.width);
		// Its top sits 3/4 of a frame above y_bottom, so the bottom quarter extends below it.
		y= y_bottom - h*3/4;
	}
	
	public void paint(Canvas canvas){
		// At widths of 480 or less the canvas scales by 480/540, about 0.889, around (x, y); this
		// scale stays on the canvas after the method returns.
		if(MyLiveWallpaper.mg.width<=480){
			float ratio = (float)480/540;
			canvas.scale(ratio, ratio, x, y);
		}
			
		RectF dst = new RectF(x,y,x+w,y+h);
		// Source rectangle is the lower frame, rows h to 2h.
		Rect src = new Rect(0,h,w,h+h);
		canvas.drawBitmap(post, src, dst, paint);
		
		// The strip is divided into ten equal cells; num_src takes the first cell.
		int numw = post_num.getWidth()/10;
		int numh = post_num.getHeight();
		Rect num_src = new Rect(0,0,numw,numh);
		int xx = (int) (x+w*post_num_x-numw/2);
		int yy = (int) (y+h*post_num_y-numh/2);
		RectF num_dst = new RectF(xx,yy,xx+numw,yy+numh);
		canvas.drawBitmap(post_num, num_src, num_dst, paint);
	}
}
