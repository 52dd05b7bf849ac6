/*
 * Pools smoke puffs. A two-strip sprite sheet is split once into shared bitmaps. createSmoke()
 * reuses any removed instance from a static list, or builds a new one that registers itself in the
 * list. logic() grows each puff's scale and adds lift against the default gravity. reSpeed()
 * shifts the horizontal speed of every pooled puff.
 */
package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import iec.livewallpaper.littletown.google.iab.R;
import iec.livewallpaper.template.views.outsidesystem.Gravity;

import java.util.ArrayList;
import java.util.List;

public class FloatingSmoke extends _Object {
	/** type **/
	private static final int SMOKE_NUM = 2;
	static Bitmap[] smokeImgs;
	private static int smokeW = 0;
	private static int smokeH = 0;
	
	int smokeType = 0;
	/**
	 * Holds every instance created until clear(); removed entries stay here so they can be reused.
	 */
	private static List<FloatingSmoke> smokeList = new ArrayList<FloatingSmoke>();

	private FloatingSmoke(int type) {
		init(type);
		smokeList.add(this);
	}
	private void init(int type) {
		initSmokeImages();
		smokeType = type;
		// type indexes the two-strip array, so only 0 and 1 are valid.
		setBitmap(smokeImgs[type]);
	}
	public static FloatingSmoke createSmoke(int type) {
		FloatingSmoke smoke;
		if(smokeList.size()>0){
		for(int i=0;i<smokeList.size();i++){
			if(smokeList.get(i).isRemoved()){
			smoke=smokeList.get(i);
			// The recycled object is reset first and then given its new type and bitmap.
			smoke.reuse();
			smoke.init(type);
			return smoke;
			}		
		}
		}
		return new FloatingSmoke(type);
	}

	public void draw(Canvas canvas) {
		if (smokeImgs == null)return;
		float scale = getScaleSize();
		if(scale!=1&&scale>0){
		canvas.save();
		canvas.scale(scale, scale, posx, posy);	
		}
		Bitmap myBitmap = smokeImgs[smokeType];

		canvas.drawBitmap(myBitmap, posx - myBitmap.getWidth() / 2, posy
				- myBitmap.getHeight() / 2, myPaint);
		if(scale!=1&&scale>0){
		canvas.restore();
		}
	}

	public void logic() {
		//move
		super.logic();
		if(getScaleSize()< getSceneScale())
			setScaleSize(getScaleSize()/getSceneScale()+0.04f);
		// Lift is added only while the puff moves more sideways than vertically.
		if(Math.abs(speedY)<Math.abs(speedX))
		speedY+=-Gravity.defGrvtY/30f;
	}

	private void initSmokeImages() {
		if(smokeImgs!=null)return;
		Bitmap temp = getBit(R.drawable.smoke);
		smokeW= temp.getWidth();
		smokeH= temp.getHeight() / SMOKE_NUM;
		smokeImgs = new Bitmap[SMOKE_NUM];
		for (int i = 0; i < smokeImgs.length; i++) {
			// Strips are stacked vertically; strip i starts smokeH * i pixels down.
			smokeImgs[i] = Bitmap.createBitmap(temp, 0, smokeH * i, smokeW, smokeH);
		}
		temp.recycle();
	}
	

	public static void clear() {
		smokeList.clear();
	}
	public static void reSpeed(float speedBefore,float speedAfter) {
		for(int i=0;i<smokeList.size();i++){
		FloatingSmoke c = smokeList.get(i);
		// Vertical speed is zeroed. Example: speedX 2, before 3, after 1 gives 4.
		c.setSpeed(c.getSpeedX()+speedBefore-speedAfter, 0);
		}
		
	}

}
