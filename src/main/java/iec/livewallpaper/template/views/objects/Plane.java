/*
 * Draws a propeller plane that starts half its width left of x 0 at a quarter of the screen
 * height, bobs, can loop a full circle and can be sent to a point. nextPlane makes or reuses the
 * single instance, sets its start position and speed and adds it to the background scene;
 * removeSelf calls nextPlane, so each removal starts the next pass while the plane animation is
 * on. Each frame, logic applies the loop and bob offsets and steers toward any moveTo target.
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
import iec.livewallpaper.template.a.littletown.Func;
import iec.livewallpaper.template.a.littletown.MyGraphic;
import iec.livewallpaper.template.a.littletown.MyLiveWallpaper;
import iec.livewallpaper.template.views.animation.CycleMoveAnimation;
import iec.livewallpaper.template.views.animation.RotateAnimation;

/**
 * Only one plane flies at a time. pooledPlane keeps the instance so nextPlane reuses it instead of
 * allocating.
 */
public class Plane extends FrameAni {
	static Bitmap plane, propeller;
	private static Plane curPlane = null;
	//Propeller center per frame, relative to the frame size (x, y pairs)
	private static float[] propeller_pos = {	0.87349397f, 0.47272727f,
												0.87349397f, 0.42727274f,
												0.87349397f, 0.43636364f,
												0.8795181f, 0.50000000f};
	/**
	 * propellerH is half the propeller bitmap height: the image holds two propeller frames stacked
	 * vertically, and draw picks one half.
	 */
	private static int propellerW = 0, propellerH = 0;
	static Plane pooledPlane = null;
	private float cycleSpeed = 6;
	
	float moveToX = -1;
	float moveToY = -1;
	float moveToMax = 4;
	long goBack = 0;
	CycleMoveAnimation animation;
	private CycleMoveAnimation circleXAnimation, circleYAnimation;
	RotateAnimation circleRAnimation;

	private Plane(int type) {
		super(4, type, 0);
		init_Imgs();
		
		setMainBitmap(plane);
		
		animation = new CycleMoveAnimation(getFrameH() / 5, 1, true);
		
		// The X and Y loop offsets run at opposite degree speeds with Y started at 90, and the
		// rotation counts down from 360 without looping; flip starts all three together, so
		// position and angle turn in step.
		circleXAnimation = new CycleMoveAnimation(getW(), 1, false);
		circleXAnimation.setDegSpeed(cycleSpeed);
		circleYAnimation = new CycleMoveAnimation(getW(), 1, false);
		circleYAnimation.setDegSpeed(-cycleSpeed);
		circleYAnimation.setRotateStart(90);
		
		circleRAnimation = new RotateAnimation(0);
		circleRAnimation.setRotateSpeed(-cycleSpeed);
		circleRAnimation.setRotateStart(360);
		circleRAnimation.setLoop(false);
		
		pooledPlane = this;
		init();
	}
	
	public void init(){
		setDrawLevel(6);//The upper layer of the picture
		
		isRotate = true;
		curPlane = this;
	}
	
	private static void init_Imgs(){

		if(plane == null){
			plane = getBit(R.drawable.plane);
		}
		if (propeller == null) {
			propeller = getBit(R.drawable.propeller);
			
			propellerW = propeller.getWidth();
			propellerH = propeller.getHeight() / 2;
		}
		
	}

	@Override
	public void draw(Canvas g) {
		if (frameImgs == null)	return;
		float scale = getScaleSize();
		if(scale != 1 && scale > 0){
			g.save();			
			g.scale(scale, scale, posx, posy);			
		}
		// rotate is read once, so the closing restore tests the same value as the save and the
		// canvas stack stays balanced.
		float rotate = rotateDg;
		if(isRotate && rotate > 0){
			g.save();
			g.rotate(rotate, posx, posy);
		}
		
		Bitmap curImg = frameImgs[getFrame_id()];
		g.setDrawFilter(new PaintFlagsDrawFilter(0 , Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
		g.drawBitmap(curImg, posx - curImg.getWidth() / 2, posy - curImg.getHeight() / 2, myPaint);
		
		// Alternates between 0 and 1 every 300 ms, choosing the top or bottom half of the
		// propeller image.
		int propeller_id = (int) (System.currentTimeMillis() / 300 % 2);
		Rect src = new Rect(0, propellerH * propeller_id, propellerW, propellerH * propeller_id + propellerH);
		float prox, proy;
		// Propeller fractions are offsets from the frame center, e.g. frame width 166 and
		// 0.87349397 put it about 62 px right of center; subtracting half the propeller width then
		// gives its left edge.
		prox = posx + getFrameW() * (propeller_pos[getFrame_id() * 2] - 0.5f) - propellerW / 2;
		proy = posy + getFrameH() * (propeller_pos[getFrame_id() * 2 + 1] - 0.5f) - propellerH / 2;
		RectF dst = new RectF(
				prox, proy,
				prox + propellerW, proy + propellerH
			);
		g.drawBitmap(propeller, src, dst, myPaint);
		
		if(isRotate && rotate > 0){
			g.restore();
		}
		if(scale != 1 && scale > 0){
			g.restore();			
		}
	}

	@Override
	public void logic() {
		super.logic();
		
		if(getScaleSize() < getSceneScale()){
			setScaleSize(getScaleSize() / getSceneScale() + 0.04f);
		}
		
		rotateDg = circleRAnimation.getRotateDg();
		posx += circleXAnimation.getMove();
		posy += circleYAnimation.getMove();
		float bx = 0, by = 0;
		// A target axis of -1 is unused; the step toward the target has length moveToMax, e.g. bx
		// 30 and by 40 give allLen 50 and a step of 2.4, 3.2, and frame 1, 3 or 0 marks downward,
		// upward or level flight.
		if(moveToX > 0 || moveToY > 0){
			bx = moveToX - getX();
			if(moveToX < 0) bx = 0;
			by = moveToY - getY();
			if(moveToY < 0) by = 0;
			if(bx != 0 || by != 0){
				float allLen = FloatMath.sqrt(bx * bx + by * by);
				float moveSpeedX = 0, moveSpeedY = 0;
				
				moveSpeedX = moveToMax * bx / allLen;
				moveSpeedY = moveToMax * by / allLen;
				
				if(moveSpeedY > 0){
					setFrame_id(1);
				}else if(moveSpeedY < 0){
					setFrame_id(3);
				}else{
					setFrame_id(0);
				}	
						
				// The last move cancels the plane's own speed and the background's horizontal
				// speed; with no horizontal distance, this first move adds the horizontal part
				// back, so only the vertical part is cancelled.
				if(bx == 0) {
					move(getSpeedX() + MyLiveWallpaper.mg.scene_bg.getSpeedX(), 0);
				}
				move(moveSpeedX, moveSpeedY);
				move(- getSpeedX() - MyLiveWallpaper.mg.scene_bg.getSpeedX(), - getSpeedY());
				
				// A remaining distance of zero or of opposite sign to the starting one means the
				// target was reached or passed, so the plane snaps to it and clears that axis.
				if(moveToX >= 0){
					if((moveToX - getX()) * bx <= 0 ){
						posx = moveToX;
						moveToX = -1;
					}
				}
				if(moveToY >= 0){
					if((moveToY - getY()) * by <= 0 ){
						posy = moveToY;
						moveToY = -1;
						setFrame_id(0);
					}
				}				
			}			
		}else{
			setFrame_id(0);
		}
		posy -= animation.getMove();
		
		// moveTo sets goBack 6 to 9 s ahead; after that the plane heads back to a quarter of the
		// height at its current x.
		if(goBack > 0 && System.currentTimeMillis() > goBack){
			moveToY = MyLiveWallpaper.mg.height / 4;
			moveToX = posx;
			goBack = 0;
		}
		// With the plane animation off, speedX rises by 0.5 per frame until it reaches 15.
		if (!ADBoard.isPlaneAniOn() && speedX < 15) {
			speedX += 0.5;
		}
	}
	
	public void moveTo(float px, float py){
		moveToX = px;
		moveToY = py;
		goBack = System.currentTimeMillis() + Func.getRandom(6000, 9000);
	}

	@Override
	public void onClick() {
		
	}
	
	public void flip(){
		// A loop in progress is not restarted, and loops start only while the plane animation is
		// on.
		if(circleYAnimation.getAniTime() > 0)
			return;
		if(ADBoard.planeAniOn){
			circleYAnimation.setAniTime(1);
			circleXAnimation.setAniTime(1);
			circleRAnimation.setAniTime(1);
		}		
	}
	
	@Override
	public void removeSelf() {
		super.removeSelf();
		nextPlane();
	}
	
	/**
	 * With h_speed 3 the new pass starts with speedX -4; with the plane animation off, curPlane
	 * becomes null and nothing is added.
	 */
	public static void nextPlane() {
		if (ADBoard.planeAniOn) {
			if (pooledPlane == null) {
				curPlane = new Plane(0);
			} else {
				curPlane = pooledPlane;
				curPlane.reuse();
				curPlane.init();
			}

			curPlane.setPos(-curPlane.getW() / 2, MyLiveWallpaper.mg.height / 4);
			curPlane.setSpeed(-(MyGraphic.h_speed * 4f / 3), 0);

			MyLiveWallpaper.mg.scene_bg.addObj(curPlane);
		} else
			curPlane = null;

	}

	public static Plane getCurPlane() {
		return curPlane;
	}

	public static void clear() {
		pooledPlane = null;
	}
}
