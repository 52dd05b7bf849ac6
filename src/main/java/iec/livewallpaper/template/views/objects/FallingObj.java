/*
 * Models a sprite that moves under a gravity vector, with its mode chosen by static flags that all
 * instances share. In direct mode each object keeps the speed magnitude it was built with and only
 * turns its velocity toward gravity. In acceleration mode gravity is added to the velocity on
 * every tick. The constructors set position, speed, scale and bitmap, and in direct mode they also
 * rotate the starting velocity. logic() runs the parent update, then gravity, then the optional
 * rotate, slow-down and bounce steps, and finally an out-of-bounds check unless the object
 * bounces.
 */
package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.FloatMath;

import iec.livewallpaper.template.a.littletown.Func;
import iec.livewallpaper.template.views.outsidesystem.Gravity;

public class FallingObj extends _Object{
	/**
	 * The two mode flags are kept exclusive only by their setters: setting one to true clears the
	 * other, while setting one to false leaves the other unchanged.
	 */
	static boolean inGravityDirectSystem = false; 
	static boolean inGravityAccelSystem = false; 
	public static boolean inDefGravitySystem = false;
	static Paint paint = new Paint();
	/**
	 * Magnitude of the velocity at construction; in direct mode, accelerate() rescales the
	 * velocity back to this length on every tick.
	 */
	float speedO = 0; 
	/**
	 * Per-object switch that adds only the vertical default gravity, whatever the mode flags or
	 * floating state are.
	 */
	private boolean defGrav = false;
	public boolean isFloatingSystem = false;
	
	boolean inWindSystem = false;

	boolean isBounce = false; 
	boolean isSlowDown = false; 
	
	/** Gravity system : Direct force , Acceleration .  **/
	public static boolean isInGravityDirectSystem() {
		return inGravityDirectSystem;
	}
	public static void setInGravityDirectSystem(boolean inGravityDirectSystem) {
		FallingObj.inGravityDirectSystem = inGravityDirectSystem;
		if (inGravityDirectSystem)FallingObj.inGravityAccelSystem = false;
	}
	public static boolean isInGravityAccelSystem() {return inGravityAccelSystem;}
	public static void setInGravityAccelSystem(boolean inGravitySystem) {
		FallingObj.inGravityAccelSystem = inGravitySystem;
		if (inGravityAccelSystem)FallingObj.inGravityDirectSystem = false;
	}
	
	public void setDefGrav(boolean defGrav) {this.defGrav = defGrav;}
	public FallingObj(float x, float y, float speedX, float speedY,Bitmap bit) {
		this(x,y,speedX,speedY,bit,1f);
	}
	public FallingObj(float x, float y, Bitmap bit) {
		this(x,y,
		Func.getRandom(45, 60)/10f, 
		Func.getRandom(45, 60)/10f,
		bit);
		// The weight is set after delegation, so only objects built through this constructor get a
		// random weight.
		this.setWeight(Func.getRandom(2, 8));
	}
	public FallingObj(float x, float y, Bitmap bit,float size) {
		this(x,y,
		Func.getRandom(45, 60)/10f, 
		Func.getRandom(45, 60)/10f,
		bit,size);
	}
	public FallingObj(float x, float y, float speedX, float speedY,Bitmap bit,float size) {
		posx=x;
		posy=y;
		this.speedX=speedX;
		this.speedY=speedY;
		// A size of zero or less picks a random scale, a random value divided by ten.
		if(size>0){
		setScaleSize(size);
		}else{
		setScaleSize(Func.getRandom(3, 15)/10f);
		}
		setBitmap(bit);
		speedO = FloatMath.sqrt(speedX*speedX+speedY*speedY);
		if(inGravityDirectSystem){
			if(inDefGravitySystem){
			float grvtO = FloatMath.sqrt(Gravity.defGrvtX*Gravity.defGrvtX+Gravity.defGrvtY*Gravity.defGrvtY);
			// X is negated and Y is not, which is the same sign convention accelerate() uses.
			// Example: speeds 3 and 4 give speedO 5; gravity (0, 9.8) gives speedX 0 and speedY 5.
			this.speedX = -speedO*Gravity.defGrvtX/grvtO;
			this.speedY = speedO*Gravity.defGrvtY/grvtO;
			}else{
			float grvtO = FloatMath.sqrt(Gravity.getX()*Gravity.getX()+Gravity.getY()*Gravity.getY());
			this.speedX = -speedO*Gravity.getX()/grvtO;
			this.speedY = speedO*Gravity.getY()/grvtO;
			}
		}
	}
	
	public void draw(Canvas g) {
		super.draw(g);

	}
	float gravityTime = 1;
	public void setGravityTime(float gravityTime) {
		this.gravityTime = gravityTime;
	}
	private void accelerate(){
		if(defGrav){
		speedY+=Gravity.defGrvtY*gravityTime;
		}else if(!isFloatingSystem && (inGravityAccelSystem || inGravityDirectSystem)){
		if(inDefGravitySystem || defGrav){
		speedX-=Gravity.defGrvtX*gravityTime;
		speedY+=Gravity.defGrvtY*gravityTime;
		}else{
		speedX-=Gravity.getX()*gravityTime;
		speedY+=Gravity.getY()*gravityTime;
		}
			// Outside acceleration mode the new velocity is scaled back to length speedO. Example:
			// (0, 5) plus gravity (0, 9.8) gives (0, 14.8), which is rescaled to (0, 5), so only
			// the direction follows gravity.
			if(!inGravityAccelSystem){
			float speed = FloatMath.sqrt(speedX*speedX+speedY*speedY);
			speedX = speedX*speedO/speed;
			speedY = speedY*speedO/speed;
			}			
		}
	}

	public void logic() {
		super.logic();
		
		accelerate();
		if(isRotate)rotate();
		if(isSlowDown)slowDown();
		if(isBounce)bounce();
		// Bouncing objects skip removal checks; the other objects are checked against the default
		// or the live gravity bounds.
		if(!isBounce){
		if(inDefGravitySystem){checkDefOut();}
		else checkGravOut();
		}
	}
}
