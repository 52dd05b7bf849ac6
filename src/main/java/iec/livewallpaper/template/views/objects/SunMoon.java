/*
 * Animates the sun or the moon swinging on an arc about a pivot at (posx, y_bottom), with myDeg as
 * the swing angle: 90 is hidden and 0 is at rest in view. logic sets the body that does not belong
 * to the current scene state, raises the other with a small overshoot, and eases a click shrink
 * through mScale; drawMoon rotates and scales the canvas to match. y_bottom and the images are
 * static, so all instances share them.
 */
package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import iec.livewallpaper.littletown.google.iab.R;
import iec.livewallpaper.template.a.littletown.MyGraphic;
import iec.livewallpaper.template.a.littletown.MyLiveWallpaper;

public class SunMoon extends _Object {

	private static Bitmap sun, moon;

	float myDegToAni = 0;
	private float myDeg = 90;
	private float sun_moon_riseSpeed = 3;
	private boolean isSun = false;
	/**
	 * Overshoot amplitude of the rise, in degrees.
	 */
	private static float shakeDeg = 1;
	public static final float speedUpDown = 5;
	
	float mScale = 1, mToScale = 1;
	
	private static float y_bottom;
	
	public SunMoon(float _sceneScale, float x, float y_top, boolean issun){
		if(sun == null){
			sun = getBit(R.drawable.sun);
			moon = getBit(R.drawable.pm_moon);
		}
		
		setSceneScale(_sceneScale);
		
		isSun = issun;
		
		if (issun) {
			w = sun.getWidth() * getScaleSize();
			h = sun.getHeight() * getScaleSize();
		} else {
			w = moon.getWidth() * getScaleSize();
			h = moon.getHeight() * getScaleSize();
		}
		setPos(x, y_top);
		setSpeed(0, 0);
	}
	
	@Override
	public void logic() {
		super.logic();
		// scaleAni drops the target to 0.8; mScale falls 0.05 per frame, snaps to 0.8 with the
		// target reset to 1, then climbs back at the same rate.
		if (mToScale > mScale) {
			mScale += 0.05f;
			if (mScale > mToScale)
				mScale = mToScale;
		} else if (mToScale < mScale) {
			mScale -= 0.05f;
			if (mScale < mToScale){
				mScale = mToScale;
				mToScale = 1;
			}
		}		
		
		// Night sets the sun and raises the moon; other states do the reverse. Both
		// branches share the same rules.
		if(MyLiveWallpaper.mg.SceneState == MyGraphic.SCENE_STATE_NIGHT){
			if (isSun) {
				// Setting steps 3 degrees per frame, e.g. 0 to -90 in 30 frames, then jumps to 90
				// and stops; a hidden body at 90 stays put.
				if (myDeg < 90 && myDeg > -90) {
					myDeg -= sun_moon_riseSpeed;
					if (myDeg <= -90) {
						myDeg = 90;
					}
				}
			} else {
				// Rising from 90 moves by 3*(180-myDeg)/180 per frame, starting at 1.5, down to
				// -1, bounces to +1, then settles at 0, where myDegToAni stays 0.
				if (myDeg == 90) {
					myDegToAni = -shakeDeg;
				}
				if (myDeg != myDegToAni) {
					if (myDeg < myDegToAni) {
						myDeg += sun_moon_riseSpeed * (180 - myDeg) / 180;
						if (myDeg >= myDegToAni) {
							myDeg = myDegToAni;
							myDegToAni = 0;
						}
					} else {
						myDeg -= sun_moon_riseSpeed * (180 - myDeg) / 180;
						if (myDeg <= myDegToAni) {
							myDeg = myDegToAni;
							if (myDegToAni != 0)
								myDegToAni = shakeDeg;
						}
					}
				}
			}
		}else{
			if (!isSun) {
				if (myDeg < 90 && myDeg > -90) {
					myDeg -= sun_moon_riseSpeed;
					if (myDeg <= -90) {
						myDeg = 90;
					}
				}
			} else {
				if (myDeg == 90) {
					myDegToAni = -shakeDeg;
				}
				if (myDeg != myDegToAni) {
					if (myDeg < myDegToAni) {
						myDeg += sun_moon_riseSpeed * (180 - myDeg) / 180;
						if (myDeg >= myDegToAni) {
							myDeg = myDegToAni;
							myDegToAni = 0;
						}
					} else {
						myDeg -= sun_moon_riseSpeed * (180 - myDeg) / 180;
						if (myDeg <= myDegToAni) {
							myDeg = myDegToAni;
							if (myDegToAni != 0)
								myDegToAni = shakeDeg;
						}
					}
				}
			}			
		}
	}
	
	public void drawMoon(Canvas g) {
		if (myDeg == 90) return;
		Bitmap tempCur = isSun? sun: moon;
		if (tempCur == null)
			return;
		float scale = getScaleSize();
		scale *= mScale;
		if (myDeg != 0) {
			g.save();
			// Rotation pivots on the shared bottom point, while scaling is about the body's own
			// center.
			g.rotate(myDeg, posx, y_bottom);
		}
		if(scale != 1 && scale > 0){
			g.save();			
			g.scale(scale, scale, posx, posy);			
		}
				
		g.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG|Paint.ANTI_ALIAS_FLAG));
		g.drawBitmap(tempCur, posx - (tempCur.getWidth() / 2), posy - tempCur.getHeight() / 2, myPaint);
		if(scale != 1 && scale > 0)		
			g.restore();
		if (myDeg != 0)
			g.restore();
	}
	
	@Override
	public void setBitmap(Bitmap moon_bit){
		// Replaces the moon image shared by every instance and sizes w and h from it; null clears
		// it, after which drawMoon skips a moon.
		if(moon_bit != null){
			moon = moon_bit;
			w = moon.getWidth() * getScaleSize();
			h = moon.getHeight() * getScaleSize();	
		}else{
			moon = null;
			h = w = 0;
		}
	}
	
	public void scaleAni(){
		if (mScale == 1) mToScale = .8f;
	}
	
	@Override
	public void onClick() {
		// Only a body at rest switches between day and night.
		if(myDeg == 0){
			MyLiveWallpaper.mg.day_night_switch();
		}
	}

	public static float getY_bottom() {
		return y_bottom;
	}

	public static void setY_bottom(float y_bottom) {
		SunMoon.y_bottom = y_bottom;
	}

}
