/*
 * Draws and advances one horizontally scrolling layer: a background bitmap tiled or stretched over
 * the scene rectangle, an optional sky bitmap that slides down over it, and a list of objects that
 * move with the layer. logic is the per-tick update: it wraps the horizontal offset, slides the
 * sky offset toward its target, asks the SceneLoader for flags and houses at the entering edge,
 * moves every object and drops those that leave. draw only reads this state. Static helpers split,
 * pack and blend ARGB colors.
 */
package iec.livewallpaper.template.views.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import iec.livewallpaper.template.views.objects.Car;
import iec.livewallpaper.template.views.objects.FlagBetweenHouses;
import iec.livewallpaper.template.views.objects.House;
import iec.livewallpaper.template.views.objects.Plane;
import iec.livewallpaper.template.views.objects._Object;

import java.util.ArrayList;

public class Scene{
	Bitmap bg,bg_ani;//bg_ani for the sky!
	private float startX=0,startY=0,width=0,height=0;
	private ArrayList<_Object> list=new ArrayList<_Object>();
	private float speedX=-3;
	private float speedY=0;
	private int bgColor=Color.TRANSPARENT;
	private float scene_objects_scale=1;
	private float scene_bg_scale=1;
	private int bgType=0;//1: stretch bg to the scene, otherwise tile it
	
	/**
	 * Pixels per logic tick by which bg_offy moves toward 0 or -height.
	 */
	float bg_ani_speedy=4;
	
	float bg_ani_id=0;//0: hide bg_ani, 1: show bg_ani
	/**
	 * Vertical offset of the sky slide: 0 when the sky is hidden, -height when fully shown; draw
	 * uses it to place both layers.
	 */
	float bg_offy;
	Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Horizontal scroll of the tiles, kept in [-sw, 0] by logic so tiling starts at or left of
	 * startX.
	 */
	float bg_offx=0;
	/**
	 * Background size scaled by scene_objects_scale when setBg is called; sw is the wrap period
	 * for bg_offx.
	 */
	float sw,sh;
	/**
	 * When true, logic returns at once, freezing scrolling and objects, while draw keeps painting.
	 */
	public boolean stop=false;
	long shakeEnd=-1;//shake end time
	
	public Scene(float startX, float startY, float width, float height){
		this.startX = startX;
		this.startY = startY;
		this.width = width;
		this.height = height;
		
		if(list!=null)list.clear();//初始化时清理列表
	}
	public void WHChange(float startX, float startY, float width, float height){
		this.startX = startX;
		this.startY = startY;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Only sets the target that logic slides toward; ignored until a sky bitmap is set.
	 */
	public void switchBg(int aniType){
		if(bg_ani!=null){
			bg_ani_id=aniType;
		}
	}

	public void setBg(Bitmap bg) {
		// A null or recycled bitmap is ignored and the previous background kept.
		if(bg==null||bg.isRecycled())return;
		this.bg = bg;
		sw=bg.getWidth()*scene_objects_scale;
		sh=bg.getHeight()*scene_objects_scale;
	}
	
	public int getBgColor() {
		return bgColor;
	}
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}
	
	public void setBg_ani(Bitmap bg_1){
		this.bg_ani=bg_1;
	}
	
	public void setSpeedX(float speedX){
		this.speedX=speedX;
	}
	public void setSpeedY(float speedY){
		this.speedY=speedY;
	}
	public float getWidth() {
		return width;
	}
	public float getHeight() {
		return height;
	}
	public void draw(Canvas canvas){
		Bitmap bg_1=bg;
		float bg_x=startX+bg_offx,bg_y=startY+bg_offy;

		if(scene_bg_scale!=1){
			canvas.save();
			// Scaling about the bottom-left keeps the ground line fixed; widths are divided by
			// scene_bg_scale so they still span the scene on screen, e.g. scale 2 and width 480
			// draw 240 units.
			canvas.scale(scene_bg_scale, scene_bg_scale, startX, startY+height);
		}
		
		float off_shake=0;
		if(shakeEnd>0){
			if(System.currentTimeMillis()<shakeEnd){
				// Alternates between -1 and 1 every 80 ms, scaled to a 4-pixel jitter applied only
				// to tiled drawing.
				off_shake=((System.currentTimeMillis()/80)%2)*2-1;
				off_shake*=4;
			}
		}
		
		// The base layer is skipped once the sky slide fully covers it.
		if(bg_offy > -getHeight()){//在镜头中
			// draw bg
			if(bgType == 1){
				// Stretched mode ignores both offsets and the shake and fills the whole scene
				// rectangle.
				Rect src = new Rect(0, 0, bg_1.getWidth(), bg_1.getHeight());
				RectF dst = new RectF(startX,	startY,	startX+width/scene_bg_scale,	startY+height);
				canvas.drawBitmap(bg_1, src, dst, paint);
			}else{
				while(true){
					if(bg_y>=startY+height)break;
					while(true){//一行画满

						if(bg_x>=startX+width/scene_bg_scale)break;
						canvas.drawBitmap(bg_1, bg_x + off_shake, bg_y, paint);
						// Tiles step by width minus one, overlapping one pixel so no seam shows.
						bg_x += bg_1.getWidth()-1;
					}
					
					bg_y+=bg_1.getHeight()-1;
					bg_x = startX+bg_offx;
					// Rows fill this layer's own scene-high block (it moves up by bg_offy as the sky
					// comes down); they overlap by one pixel, so a tile as tall as the block needs one.
					if(bg_y>=startY+bg_offy+height-1)break;
					// With a fill color set, only one row of tiles is drawn and everything below
					// it is painted solid.
					if(bgColor!=Color.TRANSPARENT){
						//下面空白了，填充之
						RectF rectf=new RectF(startX, bg_y, startX+width/scene_bg_scale, startY+height);
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(bgColor);
						canvas.drawRect(rectf, paint);
						break;
					}
				}
			}
		}
		
		if(bg_offy <0){
			
			// draw bg_ani
			bg_1=this.bg_ani;
			// Drawn after the base layer, so it covers it where they overlap.
			if(bg_1!=null){

				if(bgType == 1){
					Rect src = new Rect(0, 0, bg_1.getWidth(), bg_1.getHeight());
					RectF dst = new RectF(startX,startY, startX+width/scene_bg_scale,startY+height );
					canvas.drawBitmap(bg_1, src, dst, paint);
				}else{
					bg_x = startX+bg_offx;
					// With height 800 and bg_offy -300, sky rows start at startY - 500, so the
					// block's lower 300 pixels show at the top of the scene.
					bg_y = startY - (getHeight()+bg_offy);//y
					while(true){
						if(bg_y>=startY+height)break;
						while(true){//一行画满
		
							if(bg_x>=startX+width/scene_bg_scale)break;
							canvas.drawBitmap(bg_1, bg_x + off_shake, bg_y, paint);
							bg_x += bg_1.getWidth()-1;
						}
						
						//下一行
						bg_y+=bg_1.getHeight()-1;
						bg_x = startX+bg_offx;
						// Rows fill the sky layer's block, whose bottom is at startY-bg_offy.
						if(bg_y>=startY-bg_offy-1)break;
						if(bgColor!=Color.TRANSPARENT){
							//下面空白了，填充之
							RectF rectf=new RectF(startX, bg_y, startX+width/scene_bg_scale, startY+height);
							paint.setStyle(Paint.Style.FILL);
							paint.setColor(bgColor);
							canvas.drawRect(rectf, paint);
							break;
						}
					}

				}
			}
		}//end if
		if(scene_bg_scale!=1){
			canvas.restore();
		}
		//绘制完成
	}
	/**
	 * Fast-forwards by w pixels without drawing, repeating logic's loader and object steps in
	 * abs(speedX) increments (w 10, speedX -3 runs 4 steps); the background offsets stay put and
	 * the listener is not notified.
	 */
	public void goOut(int w){
		while(w>0){
			w-=Math.abs(speedX);
			if(sceneLoader!=null){
				sceneLoader.move(speedX);
				FlagBetweenHouses nextFlag=sceneLoader.nextFlag();
				if(nextFlag!=null){
					addLand(nextFlag);
				}
				House nextHouse=sceneLoader.nextHouse();
				if(nextHouse!=null){
					addHouse(nextHouse);
					}
			}
			
			boolean oneOut=false;
			//同时也改变list
			for(int i=0;i<list.size();i++){
				_Object temp=list.get(i);
				// Cars and planes are not moved during a fast-forward.
				if(temp instanceof Car||temp instanceof Plane)continue;
				temp.move(speedX, speedY);
				float absolut_sx=speedX+temp.getSpeedX();
				float absolut_sy=speedY+temp.getSpeedY();
				
				// An object is removed only past the far edge in its net direction (layer speed
				// plus its own); a net speed of 0 passes both tests, so either edge removes it.
				if( (absolut_sx >= 0 && temp.getX()>startX+width+temp.getW())
						|| (absolut_sx <=0 && temp.getX()<startX-temp.getW())
						|| (absolut_sy >=0 && temp.getY()>startY+height+temp.getH())
						|| (absolut_sy <=0 && temp.getY()<startY-temp.getH()))
				{//移动出画面
					list.remove(temp);
					temp.removeSelf();
					// Steps back so the element shifted into this index is not skipped.
					i--;
				}
				// oneOut becomes true if some object is still beyond the edge it enters from, i.e.
				// waiting to scroll in.
				if(!oneOut){
					if(absolut_sx>0){
						if(temp.getX()<startX-temp.getW()){
							oneOut=true;
						}
					}else{
						if(temp.getX()>startX+width+temp.getW()){
							oneOut=true;
						}
					}
				}
			}
		}
	}
	
	public void logic(){
		if(stop)return;
		// 设置背景
		// 背景
		bg_offx += speedX;
		// Wraps into [-sw, 0]: with sw 100 and speedX -3, -99 becomes -102 and then -2.
		if (bg_offx > 0) bg_offx -= sw;
	    else if (bg_offx < -sw) bg_offx += sw;
	    
	    // Id 0 slides bg_offy up toward 0, id 1 down toward -height; any other id holds it.
	    if(bg_ani_id==0){
	    	if(bg_offy < 0)bg_offy += bg_ani_speedy;
	    }else if(bg_ani_id==1){
	    	if(bg_offy > -getHeight())bg_offy -= bg_ani_speedy;
	    }
	    
		//增派场景中的对象
		if(sceneLoader!=null){
			sceneLoader.move(speedX);
			FlagBetweenHouses nextFlag=sceneLoader.nextFlag();
			if(nextFlag!=null){
				addLand(nextFlag);
			}
			House nextHouse=sceneLoader.nextHouse();
			if(nextHouse!=null){
				addHouse(nextHouse);
				}
		}
		
		boolean oneOut=false;
		//同时也改变list
		for(int i=0;i<list.size();i++){
			_Object temp=list.get(i);
			temp.move(speedX, speedY);
			float absolut_sx=speedX+temp.getSpeedX();
			float absolut_sy=speedY+temp.getSpeedY();
			
			if( (absolut_sx >= 0 && temp.getX()>startX+width+temp.getW())
					|| (absolut_sx <=0 && temp.getX()<startX-temp.getW())
					|| (absolut_sy >=0 && temp.getY()>startY+height+temp.getH())
					|| (absolut_sy <=0 && temp.getY()<startY-temp.getH()))
			{//移动出画面
				list.remove(temp);
				temp.removeSelf();
				i--;
			}
			if(!oneOut){
				if(absolut_sx>0){
					if(temp.getX()<startX-temp.getW()){
						oneOut=true;
					}
				}else{
					if(temp.getX()>startX+width+temp.getW()){
						oneOut=true;
					}
				}
			}
		}
		
		// Fires every tick in which no object waits beyond the entering edge; nothing fires while
		// the listener is unset.
		if(!oneOut&&objectRunningOutListener != null)	objectRunningOutListener.onObjectRunningOut();
	}
	
	private SceneObjectRunningOutListener objectRunningOutListener;
	public void setObjectRunningOutListener(SceneObjectRunningOutListener l){
		objectRunningOutListener=l;
	}
	
	public void addLand(_Object obj){
		if(obj!=null){
			obj.setSceneScale(scene_objects_scale);
			if(speedX>0){
				// Places the object on the bottom edge, offset by half its width outside the side
				// objects scroll in from.
				obj.setPos(startX-obj.getW()/2 , startY+height-obj.getH()/2);
			}else{
				obj.setPos(startX+width+obj.getW()/2 , startY+height-obj.getH()/2);
			}
			list.add(obj);
		}
	}
	
	public void addObj(_Object obj){
		if(obj!=null){
			obj.setSceneScale(scene_objects_scale);
			// Unlike addLand and addHouse, keeps the caller's position and skips an object already
			// listed.
			if(!list.contains(obj))	list.add(obj);
		}
	}
	
	private void addHouse(House nextHouse) {
		if(nextHouse!=null){
			nextHouse.setSceneScale(scene_objects_scale);
			if(speedX>0){
				// Same entering-edge placement as addLand, shifted by the house's getHouseR or
				// getHouseL value.
				nextHouse.setPos(startX-nextHouse.getW()/2+nextHouse.getW()-nextHouse.getHouseR() , startY+height-nextHouse.getH()/2);
			}else{
				nextHouse.setPos(startX+width+nextHouse.getW()/2-nextHouse.getHouseL() , startY+height-nextHouse.getH()/2);
			}
			list.add(nextHouse);
		}
	}
	
	public boolean remove(_Object object) {
		if(list!=null) return list.remove(object);
		else return false;
	}

	private SceneLoader sceneLoader;
	public void setSceneLoader(SceneLoader sceneLoader) {
		this.sceneLoader=sceneLoader;
		// Links both ways; sceneLoader must be non-null, since setScene is called on it.
		sceneLoader.setScene(this);
	}
	
	public float getSpeedX(){
		return speedX;
	}

	public float getScene_objects_scale() {
		return scene_objects_scale;
	}
	
	public void setScene_objects_scale(float scene_objects_scale) {
		this.scene_objects_scale = scene_objects_scale;
	}

	public float getScene_bg_scale() {
		return scene_bg_scale;
	}
	public void setScene_bg_scale(float scene_bg_scale) {
		this.scene_bg_scale = scene_bg_scale;
	}

	public float getStartY() {
		return startY;
	}
	
	public float getStartX() {
		return startX;
	}
	
	public float getW() {
		// Scaled size, unlike getWidth and getHeight which return the raw values.
		return width*scene_bg_scale;
	}

	public float getH() {
		return height*scene_bg_scale;
	}

	public void shakeAni(int shakeContinue) {
		// Starts a horizontal shake lasting shakeContinue milliseconds from now.
		shakeEnd=System.currentTimeMillis()+shakeContinue;
	}
	
	public int getBgType() {
		return bgType;
	}
	
	public void setBgType(int bgType) {
		this.bgType=bgType;
	}
	
	/**
	 * get middle color
	 * @param color
	 * @param colorGoto
	 * @param ratio: [0-1]0-not going to, 1-all going to
	 * @return
	 */
	public static int gotoColor(int color, int colorGoto, float ratio){
		int[] ca_A=colorToARGB(color);
		int[] ca_B=colorToARGB(colorGoto);
		
		// Per-channel linear blend: 0xFF000000 toward 0xFFFFFFFF at ratio 0.5 gives each of red,
		// green and blue 127.5, truncated to 127, so 0xFF7F7F7F.
		ca_A[0] = (int) (ca_A[0] + (ca_B[0]-ca_A[0])*ratio);
		ca_A[1] = (int) (ca_A[1] + (ca_B[1]-ca_A[1])*ratio);
		ca_A[2] = (int) (ca_A[2] + (ca_B[2]-ca_A[2])*ratio);
		ca_A[3] = (int) (ca_A[3] + (ca_B[3]-ca_A[3])*ratio);
		
		return argbToColor(ca_A);
	}
	
	/**
	 * A-R-G-B
	 * @param argb
	 * @return int color from A-R-G-B
	 */
	public static int argbToColor(int[] argb){
		int color = 0;
		if(argb==null)return color;
		
		if(argb.length>=4){
			// Alpha 255 gives 255*2^24, which overflows int to -16777216, i.e. 0xFF000000, the
			// usual packed form; shorter arrays pack fewer channels into the low bytes.
			color = 256*256*256*argb[0] + 256*256*argb[1] + 256*argb[2] + argb[3];
			return color;
		}
		if(argb.length==3){
			color = 256*256*argb[0] + 256*argb[1] + argb[2];
			return color;
		}
		if(argb.length==2){
			color = 256*argb[0] + argb[1];
			return color;
		}
		if(argb.length==1){
			color = argb[0];
			return color;
		}
		return color;
	}
	
	/**
	 * get [A][R][G][B]
	 * @param color
	 * @return value of [a][r][g][b]
	 */
	public static int[] colorToARGB(int color){
		int[] argb=new int[4];
		int x = color;
		// The unsigned shift keeps alpha in 0..255 for negative colors, e.g. 0x80FF0000 yields
		// [128, 255, 0, 0].
		argb[0] = (x>>>24)&0xFF;
		argb[1] = (x>>>16)&0xFF;
		argb[2] = (x>>>8)&0xFF;
		argb[3] = x&0xFF;
		
		return argb;
	}
}
