/*
 * Keeps a pool of star sprites in starlist: createStar reuses the first removed star or builds a
 * new one, and drawAllStars paints every star in the list, since draw itself does nothing. Each
 * star starts past the right edge with a random scale and the given horizontal speed, and slides
 * vertically to its row at night or to y 0 otherwise. A click runs goAway, which first starts a
 * spin and, once the star is spinning, sends it falling sideways.
 */
package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import iec.livewallpaper.littletown.google.iab.R;
import iec.livewallpaper.template.a.littletown.Func;
import iec.livewallpaper.template.a.littletown.MyGraphic;
import iec.livewallpaper.template.a.littletown.MyLiveWallpaper;

import java.util.ArrayList;

public class Stars extends _Object {
	static Bitmap starBit;
	float mY = 0;
	
	long startRotate = -1, startMove = -1;
	boolean speedplus = false;
	
	public static ArrayList<Stars> starlist = new ArrayList<Stars>();
	static public Stars createStar(float posy, float speedx){
		Stars _s = null;
		if(starlist.size() > 0){
			// Removed stars stay in the list so they can be reused here; reuse runs before init
			// resets the fields.
			for(int i = 0; i < starlist.size(); i ++){
				if(starlist.get(i).isRemoved()){
					_s = starlist.get(i);
					_s.reuse();
					_s.init(posy, speedx);					
					break;
				}
			}
		}
		if(_s == null)
			_s = new Stars(posy, speedx);
		return _s;		
	}
	
	private Stars(float y, float speedx){
		init(y, speedx);
		starlist.add(this);
	}
		
	private void init(float y, float speedx){
		if(starBit == null)
			starBit = getBit(R.drawable.pm_star);
		
		mY = y;
		// Scale lies between 0.65 and 1.15.
		setScaleSize(Func.getRandom(65, 115) * 0.01f );
		setBitmap(starBit);
		if(MyLiveWallpaper.mg.SceneState == MyGraphic.SCENE_STATE_NIGHT){
			// Spawns past the right edge by getW() times getRandom(10,30)/20, e.g. width 40 and a
			// draw of 20 gives 40. At night it starts on its row; otherwise at y 0.
			setPos(MyLiveWallpaper.mg.getWidth() + getW() * Func.getRandom(10, 30) / 20, y);
		}else{
			setPos(MyLiveWallpaper.mg.getWidth() + getW() * Func.getRandom(10, 30) / 20, 0);
		}
		setSpeed(speedx, 0);
		
		isRotate = false;
		startMove = -1;
		if(Func.getRandom(0, 1) == 1){
			startRotate = System.currentTimeMillis();
			isRotate = true;
		}else{
			startRotate = -1;
		}
	}
	
	public void draw(Canvas g) { }
	
	public void drawStar(Canvas g) {
		if(myBitmap != null){
			float scale = getScaleSize();
			if(scale != 1 && scale > 0){
				g.save();			
				g.scale(scale, scale, posx, posy);			
			}
			float rotate = rotateDg;
			if(isRotate && rotate > 0){
				g.save();
				g.rotate(rotate, posx, posy);
			}
			
			
			
			g.setDrawFilter(new PaintFlagsDrawFilter(0 , Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
			g.drawBitmap(myBitmap, posx - myBitmap.getWidth() / 2, posy - myBitmap.getHeight() / 2, myPaint);
			
			if(isRotate && rotate > 0) 
				g.restore();
			
			if(scale != 1 && scale > 0){
				g.restore();			
			}
		}
	}
	
	public static void drawAllStars(Canvas g){
		for(int i = 0; i < starlist.size(); i ++){
			Stars _s = starlist.get(i);
			if(_s != null)
				_s.drawStar(g);
		}
	}
	
	static public Stars getRandomStar() {
		Stars _s = null;
		if (starlist.size() > 0) {
			// Returns null only for an empty list; the star picked may already be removed.
			_s = starlist.get(Func.getRandom(0, starlist.size() - 1));
		}
		return _s;
	}
	
	public void logic() {
		super.logic();
		
		// Slides 5 px per frame down to mY at night, otherwise up to 0.
		if(MyLiveWallpaper.mg.SceneState == MyGraphic.SCENE_STATE_NIGHT){
			if(getY() < mY){
				move(0, 5);			
			}				
		}else{
			if(getY() > 0){
				move(0, -5);			
			}				
		}
		if (startRotate > 0) {
			// One degree per 5 ms, so a full turn takes 1.8 s, e.g. 900 ms gives 180.
			rotateDg = (System.currentTimeMillis() - startRotate) / 5f % 360;
		}
		if(startMove > 0){
			float spdx = 5;
			if(!speedplus) spdx = -spdx;
			// The fall speeds up with time, e.g. 1 s after goAway the star drops 10.5 px per
			// frame, while the horizontal step is ±5 less its own speedX.
			float spdy = (((float)(System.currentTimeMillis() - startMove)) / 100 + 0.5f);
			move(spdx - getSpeedX(), spdy);
		}
	}
	
	public void goAway(){
		if(startRotate <= 0){
			startRotate = System.currentTimeMillis();
			isRotate = true;
			return;
		}
		if(startMove <= 0){
			startMove = System.currentTimeMillis();
			// Stars in the right third get a step of -5, those in the left third +5, and those in
			// the middle pick one at random.
			if(getX() > (MyLiveWallpaper.mg.getWidth() * 2 / 3) )
				speedplus = false;
			else if(getX() < MyLiveWallpaper.mg.getWidth() / 3)
				speedplus = true;
			else
				speedplus = Func.getRandom(0, 1) == 1;
		}		
	}
	
	@Override
	public void onClick() {
		goAway();
	}
}
