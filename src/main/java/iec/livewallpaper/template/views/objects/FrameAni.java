/*
 * Base for sprites that cycle through frames cut from one sprite sheet, either vertically or
 * horizontally. initFrameImages() or setFrameImgs() fills the frame array and the scaled size.
 * logic() picks the current frame from the wall clock. draw() centres the frame on the position
 * and applies any scale, then any rotation, around that point.
 */
package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

public abstract class FrameAni extends _Object {
	Bitmap[] frameImgs;
	private int frame_id = 0;
	private int frameW = 0;
	private int frameH = 0;
	/**
	 * Must match the sheet before initFrameImages(), because it divides the sheet into frames.
	 */
	private int FRAME_NUM = 2;
	private int frameAni_time = 200;
	//0:Vertical , 1:Horizontal
	private int orientation = 0;
	
	public FrameAni(int frameNum){
		initFrameAni(frameNum,0,0);
	}
	public FrameAni(int frameNum,int frame_id,int orientation){
		initFrameAni(frameNum,frame_id,orientation);
	}
	public void initFrameAni(int frameNum,int frame_id,int orientation){
		// The count is set before the id so that the id is clamped against the new count.
		setFrame_num(frameNum);
		setFrame_id(frame_id);
		isRotate = false;
		setOrientation(orientation);
	}
	
	public void draw(Canvas canvas){
		if (frameImgs == null)return;
		float scale = getScaleSize();
		if(scale!=1&&scale>0){
		canvas.save();
		canvas.scale(scale, scale, posx, posy);	
		}
		float rotate = rotateDg;
		// Only positive angles are applied; the restores below run in the reverse order of the
		// saves.
		if(isRotate&&rotate>0){
		canvas.save();
		canvas.rotate(rotate, posx,posy);
		}
		Bitmap myBitmap = frameImgs[frame_id];
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		canvas.drawBitmap(myBitmap, posx - myBitmap.getWidth() / 2, posy
				- myBitmap.getHeight() / 2, myPaint);
		if(isRotate&&rotate>0){
		canvas.restore();
		}
		if(scale!=1&&scale>0){
		canvas.restore();
		}
	}
	public void logic(){
		super.logic();
		if(getFrameAni_time()>0)
		frame_id = (int)((System.currentTimeMillis()/getFrameAni_time())%FRAME_NUM);
	}
	
	public void setFrameImgs(Bitmap[] frameImgs){
		this.frameImgs=frameImgs;
		// The count comes from the array, which must not be empty.
		FRAME_NUM = frameImgs.length;
		frameW = frameImgs[0].getWidth();
		frameH = frameImgs[0].getHeight();
		// The size uses the scale at this moment; later scale changes don't update it.
		w = frameW*getScaleSize();
		h = frameH*getScaleSize();
	}

	public void setMainBitmap(Bitmap bitmap){
		initFrameImages(bitmap);
	}

	public void setFrame_num(int frame_num) {
		this.FRAME_NUM = frame_num;	
		if(frame_id>=FRAME_NUM)frame_id=FRAME_NUM-1;
	}
	
	public int getFrame_num() {
		return this.FRAME_NUM;	
	}
	
	protected void initFrameImages(Bitmap temp) {
		if(temp==null)return;
		if(getOrientation()==0){
			frameW = temp.getWidth();
			// Integer division drops leftover rows; for example, a 100 px sheet with 3 frames
			// gives 33 px frames.
			frameH = temp.getHeight() / FRAME_NUM;
		}else{
			frameW = temp.getWidth() / FRAME_NUM;
			frameH = temp.getHeight();		
		}
		frameImgs = new Bitmap[FRAME_NUM];
		w = frameW*getScaleSize();
		h = frameH*getScaleSize();
		for (int i = 0; i < frameImgs.length; i++) {
			if(getOrientation()==0){
			frameImgs[i] = Bitmap.createBitmap(temp, 0, frameH * i, frameW,
					frameH);
			}else{
		    frameImgs[i] = Bitmap.createBitmap(temp, frameW * i, 0, frameW,
			frameH);
			}
		}
	}
	public int getFrame_id() {
		return frame_id;
	}
	public void setFrame_id(int frame_id) {
		if(frame_id<0)frame_id=0;
		this.frame_id = frame_id>=FRAME_NUM?FRAME_NUM-1:frame_id;
	}
	public int getFrameW() {
		return frameW;
	}
	public int getFrameH() {
		return frameH;
	}
	public void setFrameAni_time(int frameAni_time) {
		this.frameAni_time = frameAni_time;
	}
	public int getFrameAni_time() {
		return frameAni_time;
	}
	public int getOrientation() {
		return orientation;
	}
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
}
