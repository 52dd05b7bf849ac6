/*
 * Keeps each note in a static singly linked chain from musicHead to lastOne, with musicC counting
 * notes not yet removed. Each constructor appends the new note at the tail, then removes notes
 * from the head until at most MAX_AMOUNT remain, so the oldest notes go first. Each frame, logic
 * fades the note out while growing it from minR to maxR, draw scales the bitmap by curR/oriR, and
 * the note removes itself once fully faded.
 */
package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.FloatMath;

import iec.livewallpaper.template.a.littletown.Func;
import iec.livewallpaper.template.a.littletown.MyLiveWallpaper;

public class MusicNote extends FallingObj {
	static MusicNote musicHead = null;
	static int musicC = 0;
	
	private MusicNote nextOne = null;
	private static MusicNote lastOne = null;
	public static int MAX_AMOUNT = 30;
	
	float oriR = 0, minR, curR, maxR;
	float alpha = 1;
	Paint mpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	float fading, fadingS;
	
	
	public MusicNote(float x, float y, float maxTime, float fading, Bitmap bit) {
		// The minimum size factor is maxTime capped at 1, e.g. maxTime 1.5 grows the note from
		// full width to 1.5 times it; only this constructor adds the note to the background scene.
		this(x, y, maxTime, maxTime>1? 1:maxTime, fading, bit);
		if (MyLiveWallpaper.mg.scene_bg != null)
			MyLiveWallpaper.mg.scene_bg.addObj(this);
		
	}
	public MusicNote(float x, float y, float maxTime, float minTime, float fading, Bitmap bit) {
		this(x, y, 0, 0, maxTime, minTime, fading, bit);
	}
	public MusicNote(float x, float y, float maxTime, float minTime, float fading, Bitmap bit, float speedO){
		this(x, y, 0, 0, maxTime, minTime, fading, bit);
		this.speedO = speedO;
		// The cast binds to -speedO before the multiply, e.g. speedO 2.5 gives bounds -20 and 20,
		// so speedX lies within -2..2; speedY takes the rest of the length so the vector has
		// length speedO.
		speedX = Func.getRandom((int) -speedO * 10, (int)speedO * 10) / 10f;
		speedY = FloatMath.sqrt(speedO * speedO - speedX * speedX) * (Func.getRandom(0,1) * 2 - 1);
	}
	/**
	 * @param fading   > 0 means the object fades out and grows from its minimum to its maximum size over "fading" frames, then removes itself
	 * < 0 means the object is just shown at its original size without effect
	 */
	public MusicNote(float x, float y, float spdX, float spdY, float maxTime, float minTime, float fading, Bitmap bit) {
		super(x,y,spdX, spdY, bit);
		
		// With no starting speed the note picks a random direction of length 5: speedX within
		// -5..5 and speedY = ±sqrt(25 - speedX²).
		if(speedX == 0 && speedY == 0){
			speedX = Func.getRandom(-50, 50) / 10f;
			speedY = FloatMath.sqrt(25 - speedX * speedX) * (1 - Func.getRandom(0, 1) * 2);
			
			speedO = FloatMath.sqrt(speedX * speedX + speedY * speedY);
		}
		
		setInGravityDirectSystem(true);
		isFloatingSystem = false;
		inWindSystem = false;
		isBounce = false;
		isSlowDown = false;
		
		// Sizes are widths in pixels, e.g. width 40 with minTime 0.5 and maxTime 2 gives curR from
		// 20 up to 80.
		oriR = bit.getWidth();
		curR = minR = oriR * minTime;
		maxR = oriR * maxTime;
		this.fading = fading;
		fadingS = fading;
		
		gravityTime = 0.1f;
		
		
		musicC ++;
		if(musicHead == null)
			musicHead = this;
		if(lastOne != null){
			lastOne.nextOne = this;
			lastOne = this;
		}else
			lastOne = this;
		
		// A head that already faded out is unlinked without counting, so the loop goes on to a
		// live note.
		while (musicC > MAX_AMOUNT) 
			musicHead.removeSelf();
		
	}
	public MusicNote(float x, float y, float spdX, float spdY, float maxTime, float fading, Bitmap bit) {
		this(x, y, spdX, spdY, maxTime, 1, fading, bit);
		setDefGrav(true);
		// Restores the given speeds, which the delegated constructor replaces with a random
		// direction when both are zero.
		speedX = spdX;
		speedY = spdY;
		gravityTime = 0.8f;
	}
	
	@Override
	public synchronized void removeSelf() {
		boolean counted = !isRemoved();
		super.removeSelf();
		
		// Only the head is unlinked here, but the count drops for any note, once.
		if(this == musicHead){
			if(musicHead.nextOne != null)
				musicHead = musicHead.nextOne;
			else{
				lastOne = musicHead = null;
			}
		}
		if(counted)
			musicC --;
	}
	
	@Override
	public void draw(Canvas g) {
		if(myBitmap != null){
			g.save();			
			
			g.scale(curR / oriR , curR / oriR, posx, posy);
			
			mpaint.setAlpha((int)(alpha * 255));
			
			// The inner save happens only when rotating, and the same test guards the restore, so
			// saves and restores stay paired.
			if(isRotate && rotateDg > 0){
				g.save();
				g.rotate(rotateDg, posx, posy);
			}			
			
			g.drawBitmap(myBitmap, posx - w / 2, posy - h / 2, mpaint);
			if(isRotate && rotateDg > 0) 
				g.restore();
			
			g.restore();

		}
	}

	@Override
	public void logic() {
		super.logic();
		
		// fading counts frames down, e.g. fadingS 20 after 5 frames gives alpha 0.75 and curR a
		// quarter of the way from minR to maxR; fading 0 leaves alpha and size unchanged.
		if(fading > 0){
			fading --;
			alpha = fading / fadingS;
			curR = minR + (maxR - minR) * (1 - alpha);
			if(alpha == 0)
				removeSelf();
		}
		else if(fading < 0){
			alpha = 1;
			curR = oriR;
		}
	}
}
