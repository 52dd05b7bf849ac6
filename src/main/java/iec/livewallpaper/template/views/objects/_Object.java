/*
 * Holds every live sprite in one shared static list and drives them each frame: logicAll moves
 * them (and hit-tests a touch), while drawAll or drawLevel paints them level by level. Each object
 * keeps its position, speed, rotation and scale, and draws its bitmap centred on its position.
 * Subclasses call helpers such as bounce, rotate, slowDown and the out-of-area checks against a
 * static area set by setFallingArea. Objects join the list on construction, leave it through
 * removeSelf, and can rejoin through reuse. Static helpers load, split and recycle bitmaps and
 * measure distance and angle between points.
 */
package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.FloatMath;

import iec.livewallpaper.template.a.littletown.MyLiveWallpaper;
import iec.livewallpaper.template.views.outsidesystem.Gravity;

import java.util.ArrayList;

/**
 * General object with a bitmap, movement, rotation and scaling.
 * All objects are kept in a static list and drawn in layers by draw level.
 */
public abstract class _Object
{ 
	//Static Normal area 
	private static float areaX = 0;
	/**
	 * Static area shared by all objects; bounce and the out-of-area checks compare positions
	 * against it.
	 */
	private static float areaY = 0;
	private static float areaW = 0;
	private static float areaH = 0;
	
	/**
	 * Highest level ever passed to setDrawLevel; it only grows, and drawing loops start from it.
	 */
	private static int maxDrawLevel = 0;
	//Static Object Array . Drawable Collideable Logicable.
	public static ArrayList<_Object> list_level = new ArrayList<_Object>();
	//Static Options
	public static BitmapFactory.Options M_OPT = new BitmapFactory.Options();

	//myobject's Bitmap 
	Bitmap myBitmap = null;

	//position
	float posx = 0;
	float posy = 0;
	//width and height
	//sceneScale * tempscaleSize * scaleSize
	float w = 0;
	float h = 0;
	//movement
	float speedX = 0;
	float speedY = 0;
	//DrawLevel
	private int drawLevel = 0;
	
	private float sceneScale = 1f;
	//Scale size Extra
	private float scaleSize = 1;
	// Speed weight 
	float weight = 0;
	/**
	 * Per-frame speed multiplier used by slowDown, derived from weight in setWeight.
	 */
	private float slowRate = 1;
	float minSpeed =2f;
	//rotate
	boolean isRotate = true;
	float rotateDg = 0;
	float rotateSpeed = 4;
	
	//removed Flag
	private boolean removed = false;
	//click area
	private int click_scope_add = 20;
	//max Objs
	private int maxObjs = 0; // 0 means no limit
	boolean removeFirstIfMax = true;
    //Rec
	Paint rec = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	/**
	 * Extra scale without the scene factor, kept so setSceneScale can rebuild scaleSize as
	 * tempScSize * sceneScale.
	 */
	private float tempScSize = scaleSize;
	//Painter
	Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	//Constructor 
	_Object()
	{
		// Field initializers run before this body, so maxObjs is still 0 here and the object goes
		// through addToList in the else branch.
		if(maxObjs > 0 && list_level.size() > maxObjs )
		{
			if(removeFirstIfMax)
			{
				addToList();
				list_level.remove(0);
			}
		}
		else
		{
			
			addToList();
		}
	}
	
	//Logic 
	public void logic()
	{
		move();
	}
	
	//logicTouch
	public void logicTouch(float touchX ,float touchY )
	{
		// A negative coordinate means no touch this frame.
		if(touchX< 0 || touchY < 0)
			return;
		// The hit box is the half-size grown by click_scope_add (20) on each side, so a 40x40
		// object answers touches up to 40 from its centre.
		if(isIn(touchX, touchY, click_scope_add + w/2, click_scope_add + h/2))
		{
			onClick();
		}
	}
	
	public void draw(Canvas canvas)
	{
		if(myBitmap!=null)
		{	
			
			float sc_size = scaleSize;
			// Scale and rotation pivot on posx,posy, the bitmap's centre; each save is paired with
			// a restore under the same test, in reverse order, so the canvas matrix is left as it
			// was.
			if(sc_size!=1&&sc_size>0)
			{
				canvas.save();
				canvas.scale(sc_size, sc_size, posx, posy);
			}
			float rto_dg = rotateDg;
			if(isRotate&&rto_dg>0)
			{
				canvas.save();
				canvas.rotate(rto_dg,posx,posy);
			}
			
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG ));
			
			canvas.drawBitmap(myBitmap,
					 (posx - myBitmap.getWidth()/2 ),
					 (posy - myBitmap.getHeight()/2),
								myPaint);
			if(isRotate&&rto_dg>0)
			{
				canvas.restore();
			}
			
			if(sc_size!=1&&sc_size>0)
			{
				canvas.restore();
			}
		}
	}
	
	//Static handle
	//add
	private void addToList()
	{
		// The contains check keeps an object from being listed twice when reuse is called on one
		// still in the list.
		if(!list_level.contains(this))
		{
			list_level.add(this);
		}
	}
	
	//remove
	public synchronized void removeSelf()
	{
		// The removed flag makes repeat calls do nothing; reuse clears it again.
		if(!removed)
		{
				removed = true;
				if(list_level.contains(this))
				{
					list_level.remove(this);
				}
		}
	}
	
	
	//getnth
	static _Object getObjAt(int ith)
	{
		// An index past the end gives null rather than an exception.
		return ith<list_level.size()?list_level.get(ith):null;
	}

	//Falling area
	public static void setFallingArea(float fahx, float fahy)
	{
		areaX = 0;areaY = 0;
		// Area starts at the origin with the given width and height.
		areaW = fahx;areaH = fahy;
	}
	public static void setFallingArea(float fahx, float fahy,
										float fawx, float fawy)
	{
		areaX = fahx;areaY = fahy;
		areaW = fawx;areaH = fawy;
	}

	//setXY 
	public float getX()
	{
		return posx;
	}
	public float getY()
	{
		return posy;
	}
	public float getW()
	{
		return w;
	}
	public float getH()
	{
		return h;
	}
	public void setPos(float x, float y)
	{
		posx = x;
		posy = y;
	}

	//setSpeed
	public void setSpeed( float fsx, float fsy )
	{
		this.speedX = fsx;
		this.speedY = fsy;
	}

	public float getSpeedX()
	{
		return speedX;
	}
	public float getSpeedY()
	{
		return speedY;
	}

	//move by offset
	public void move(float rx, float ry)
	{
		posx += rx;
		posy += ry;
	}
	
	//Vx computing
	private void move()
	{
		if(speedX!=0||speedY!=0)
		{
			posx += speedX;
			posy += speedY;
		}
	}
	
	//setRotate
	public boolean isRotate()
	{
		return isRotate;
	}
	public void setRotate(boolean rStatus)
	{
		isRotate = rStatus;
	}
	
	//setScale
	public  float getScaleSize() {
		return scaleSize;
	}
	public  void setScaleSize(float mScaleSize) {
		// Divides out the old scale to get the unscaled size, then applies the new one. Example: a
		// 100-wide bitmap with sceneScale 2 and setScaleSize(1.5) gives w 100, then scaleSize 3,
		// then w 300. A scale of 0 would make these divisions give infinity or NaN.
		this.w /= this.scaleSize;
		this.h /= this.scaleSize;
		this.tempScSize = mScaleSize;
		this.scaleSize = this.getSceneScale()*mScaleSize;
		this.w *= this.scaleSize;
		this.h *= this.scaleSize;
	}
	
	public  void setSceneScale(float mSceneScale) {
		this.w /= this.scaleSize;
		this.h /= this.scaleSize;
		this.sceneScale = mSceneScale;
		this.scaleSize = this.tempScSize*mSceneScale;
		this.w *= this.scaleSize;
		this.h *= this.scaleSize;
	}
	public float getSceneScale()
	{
		return sceneScale;
	}
	
	//DrawLevel
	public void setDrawLevel(int DrawL)
	{
		drawLevel = DrawL;
		// maxDrawLevel never shrinks, even if the object at that level later changes level or is
		// removed.
		if(maxDrawLevel<=DrawL)
		{
			maxDrawLevel = DrawL;
		}
	}
	public int getDrawLevel()
	{
		return drawLevel;
	}
	//bounce
	void bounce()
	{
		// Mirrors the position back across the inner edge, which lies half a size inside the area,
		// and flips that speed. Example: areaX 0, w 20, posx 5 becomes 15, the reflection about
		// 10. Only one edge is handled per call because of the else-if chain.
		if (posx < areaX + w/2 )
		{
			posx = areaX * 2 + w - posx;
			speedX = -speedX;
		}
		else if ( posx > (areaX + areaW - w/2) )
		{
			posx = (areaX + areaW) * 2 - w - posx;
			speedX = -speedX;
		}
		else if ( posy < areaY + h/2 )
		{
			posy = areaY * 2 + h - posy;
			speedY = -speedY;
		}
		else if ( posy > (areaY + areaH - h/2) )
		{
			posy = (areaY + areaH) * 2 - h - posy;
			speedY = -speedY;
		}
	}
	
	//OutGrvt
	void checkDefOut()
	{
		// Removes the object once it is fully past an edge and the fixed default gravity points
		// away from that edge, so pieces falling in from outside are kept.
		if ((posx < areaX - w/2)&&Gravity.defGrvtX>0
			||(posx > areaX + areaW + w/2)&&Gravity.defGrvtX<0
			||(posy < areaY - h/2)&&Gravity.defGrvtY<0
			||(posy > areaY + areaH +h/2) &&Gravity.defGrvtY>0)
		{
			removeSelf();
		}
	}
	
	//OutGrvt
	void checkGravOut()
	{
		// Same test as checkDefOut but uses the live accelerometer values.
		if ((posx < areaX - w/2)&&Gravity.getX()>0
			||(posx > areaX + areaW + w/2)&&Gravity.getX()<0
			||(posy < areaY - h/2)&&Gravity.getY()<0
			||(posy > areaY + areaH +h/2) &&Gravity.getY()>0)
		{
			removeSelf();
		}
	}
	
	//Rotate
	void rotate()
	{
		rotateDg +=rotateSpeed;
		// Keeps the angle in [0,360). Example: -4 gives -4 % 360 = -4, plus 360 = 356.
		if(rotateDg>=360)
			rotateDg%=360;
		else if( rotateDg < 0)
		{
			rotateDg%=360;
			rotateDg += 360;
		}
	}
	
	void slowDown()
	{
		float speedTotal = FloatMath.sqrt(speedX*speedX + speedY*speedY);
		// Speeds below minSpeed snap to zero so decay ends instead of shrinking forever.
		if(speedTotal < minSpeed)
		{
			speedY=0;
			speedX=0;
		}
		else
		{
			speedX *=slowRate;
			speedY *= slowRate;
		}
	}
	public void setWeight(float Weight)
	{
		weight = Weight;
		if(weight<0)
		{
			weight = 0; 
		}
		// Weight is clamped to [0,19], so slowRate falls in [0.05,1]. Weight 10 gives 0.5, halving
		// speed on each slowDown.
		if(weight >= 20)
		{
			weight = 19;
		}
		slowRate = 1-(weight/20);
	}
	
	
	//setBitmap
	public void setBitmap(Bitmap bit)
	{
		if(bit!=null)
		{
			this.myBitmap = bit;
			this.w = myBitmap.getWidth() * this.scaleSize;
			this.h = myBitmap.getHeight() * this.scaleSize;
		}
		else
		{
			myBitmap = null;
			h= w = 0;
		}
	}
	
	//If myRectN 
	public boolean isIn(
			float tx,float ty,
			float offSetW,float offSetH
			)
	{
		// Strict test: a point exactly on the border is outside.
		return (Math.abs(tx - this.posx) < offSetW)
				&&
			   (Math.abs(ty - this.posy) < offSetH);
	}
	
	/**
	 * onClick
	 */
	public void onClick()
	{
		
	}
	
	//Static handle
	//Static clearAll
	public static void clearAll()
	{
		list_level.clear();
	}
	
	//Static draw
	public static void drawAll(Canvas canvas)
	{
		drawList(list_level , canvas);
	}
	
	//Static draws Between 2 levels
	public static void drawLevel(int startLevel ,int endLevel, Canvas canvas)
	{
		// endLevel 0 means every level up to maxDrawLevel; an endLevel below startLevel draws only
		// startLevel. Levels are painted from high to low, so lower numbers end up on top.
		if(startLevel>maxDrawLevel) return;
		
		if(endLevel == 0 )
		{
			endLevel = maxDrawLevel;
		}
		else if(endLevel < startLevel)
		{
			endLevel = startLevel;
		}
		
		for(int m = endLevel;m>=startLevel; m--)
		for(int i=0;i<list_level.size();i++)
		{
			_Object fo = list_level.get(i);
			if( fo != null)
				if(fo.drawLevel==m)
					fo.draw(canvas);
		}
	}
	
	private static void drawList(ArrayList<_Object> list_level, Canvas canvas)
	{
		// Every object is scanned once per level, from maxDrawLevel down to 0, so level 0 is
		// painted last and lies on top. Objects with a negative level are never drawn here.
		for(int m = maxDrawLevel;m>=0; m--)
		{
            for(int i=0;i<list_level.size();i++)
		    {
			    _Object fo = list_level.get(i);
			    if( fo != null)	
			    {
				    if(fo.drawLevel==m)
					{
						fo.draw(canvas);
					}
			    }
		    }
		}

	}
	
	//Static logic
	public static void logicAll()
	{
		logicList(list_level);
	}
	
	//Static logic
	public static void logicAll(float touchX,float touchY)
	{
		logicList(list_level ,touchX,touchY );
	}
	
	private static void logicList(ArrayList<_Object> list_level)
	{
		for(int i=0;i<list_level.size();i++)
		{
			_Object fo = list_level.get(i);	
			int s = list_level.size();
			if( fo != null )
			{
				fo.logic();
			}
			// If logic removed something, the index steps back one so the element that slid into
			// slot i is not skipped.
			if (list_level.size()<s)
			{
				i--;
			}
		}
	}
	
	private static void logicList(ArrayList<_Object> list_level,float touchX,float touchY)
	{
		for(int i=0;i<list_level.size();i++)
		{
			_Object fo = list_level.get(i);	
			int s = list_level.size();
			if( fo != null )
			{
				fo.logic();
				fo.logicTouch(touchX ,touchY);
			}
			if (list_level.size()<s)
			{
				i--;
			}
		}
	}
	
	/**
	 * Static remove
	 */
	public static void remove(_Object obj)
	{
		// Unlike removeSelf this leaves the removed flag unchanged, so isRemoved still reports the
		// old value.
		list_level.remove(obj);
	}
	
	/**
	 * is Removed
	 * @return
	 */
	public boolean isRemoved()
	{
		return removed;
	}
	
	/**
	 * reuse 
	 */
	protected void reuse()
	{
		this.removed = false;
		this.addToList();
	}
	//--------------------------------------
	//Static Bitmap Reader
	public static final Bitmap getBit(int id)
	{
		// Needs MyLiveWallpaper.myLiveWallpaper set before the first call; M_OPT is shared by
		// every decode.
		return BitmapFactory.decodeResource(
			MyLiveWallpaper.myLiveWallpaper.getResources(), id, _Object.M_OPT);
	}
	
	//Static Bitamp Spliter
	public static final Bitmap[] splitBitmap(boolean isHorizontal, int items_count, Bitmap temp)
	{
		// Slices use integer division. Example: width 100 and 3 items give x 0, 33, 66, each 33
		// wide, so leftover pixels are dropped.
		Bitmap[] bitArray = new Bitmap[items_count];
		for(int i=0;i<items_count;i++)
		{
			if(isHorizontal)
			{
				bitArray[i] = Bitmap.createBitmap(
						temp, 
						temp.getWidth()*i / items_count,
						0,
						temp.getWidth()/items_count,
						temp.getHeight());
			}
			else
			{
				bitArray[i] = Bitmap.createBitmap(
						temp,
						0,
						temp.getHeight()*i / items_count,
						temp.getWidth(),
						temp.getHeight()/items_count);
			}
		}
		
		return bitArray;
	}
	
	/**
	 * 计算两点距离
	 * @param xFirst
	 * @param xEnd
	 * @return
	 */
	public static final float getLength(float[] xFirst , float[] xEnd) {
		if (xFirst == null || xFirst.length < 2 || xEnd == null
				|| xEnd.length < 2) {
			// -1 marks bad input, since a real distance is never negative.
			return -1;
		}
		return (float) Math.sqrt(Math.pow(
				xFirst[0] - xEnd[0], 2)
				+ Math.pow(
						xFirst[1] - xEnd[1], 2));
	}
	
	
	/**
	 * 静态方法求角度
	 * @param p1 一维float数组，第1点
	 * @param p2 一维float数组，第2点
	 * @return float 角度 -1f为错误，其余为正确 非负
	 */
	public static final float getDegree(float[] p1 , float[] p2){
		if(p1 == null || p1.length<2 || p2 == null || p2.length <2){
			return -1f;
		}
		float degree=0;
		//两点处于一条垂直线上的情况
		if(p1[0]==p2[0]){
			if(p1[1]>p2[1])
				degree = 0f;
			else
				degree = 180f;
		}else if(p1[1]==p2[1]){
			if(p1[0]>p2[0])
				degree = 270f;
			else
				degree = 90f;
		}else{
			float length = getLength(p1, p2);
			// acos of dy over distance gives 0 to 180 degrees; 180 is added when p2 lies left of
			// p1. Example: p1 (0,0), p2 (-1,1) gives 45 + 180 = 225.
			degree = (float) Math.toDegrees (Math.acos( (p2[1]- p1[1] ) / length ) );
			if(p1[0]>p2[0])
				degree += 180f;
		}
        return degree;
	}
	
	static void clearBitmapArray(Bitmap[] temp_bitmap_array)
	{
		
		// Each bitmap is recycled and its slot set to null, so the array is left empty but
		// reusable.
		if(temp_bitmap_array==null||temp_bitmap_array.length<=0) return;
		for(int i=0;i<temp_bitmap_array.length;i++)
		{
			if(temp_bitmap_array[i]!=null)
			{
				temp_bitmap_array[i] .recycle();
				temp_bitmap_array[i] = null;
			}
		}
	}
	
}
