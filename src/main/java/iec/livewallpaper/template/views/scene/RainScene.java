/*
 * Animates rain as a pool of short line segments that fall inside a tilted area. Each draw call
 * first paints the active drops on a canvas rotated by rainAngle, then advances them and respawns
 * those that fell out or were never used. rainingForTime starts a timed shower, and draw ends it
 * once the stop time passes.
 */
package iec.livewallpaper.template.views.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.FloatMath;

import iec.livewallpaper.template.a.littletown.Func;
import iec.livewallpaper.template.a.littletown.MyLiveWallpaper;
import iec.livewallpaper.template.views.objects.House;

public class RainScene {
	private float rainAngle=30;
	/**
	 * Each row is one drop as {x, y, length}; a length of 0 marks an unused slot, which is neither
	 * drawn nor moved.
	 */
	private float[][] rainDrops = new float[150][3];
	private float rainSpeed = 10;
	private int rainColor=Color.WHITE;
	private int x=0,y=0,width=0,height=0;
	Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Spawn budget: grows by rainDropsSpeed per frame while raining, capped at 10, and each
	 * respawn costs 1; spawning needs more than 1 left, so a full budget of 10 yields 9 drops.
	 */
	private float rainDropsToInit=0;
	private float rainDropsSpeed=1;
	private boolean raining=false;
	
	public void draw(Canvas canvas){
		canvas.save();
		canvas.rotate(rainAngle, x, y+height);
		paint.setColor(rainColor);
		paint.setStrokeWidth(rainDropsSpeed*2*House.dpiScale);
		for(int i=0;i<rainDrops.length;i++){
			if(rainDrops[i][2]>0){
				canvas.drawLine(rainDrops[i][0], rainDrops[i][1], rainDrops[i][0], rainDrops[i][1]+rainDrops[i][2], paint);
				canvas.drawLine(width-rainDrops[i][0], rainDrops[i][1], width-rainDrops[i][0], rainDrops[i][1]+rainDrops[i][2], paint);
			}
		}
		canvas.restore();
		
		//logic
		float rad=(float)(Math.abs(rainAngle)*Math.PI/180);
		int x1=x,y1=y,w1=width,h1=height;
		if(rainAngle>0){
			x1=(int)(x-height*FloatMath.sin(rad));
			w1=(int)(width+height*FloatMath.sin(rad));
			
			// This reduces to -width*sin(rad): with angle 30 and width 400, y1 = -200 and h1 grows
			// by 200, so drops start above the top to fill the corner the rotation exposes.
			y1=(int)((height - (height + width*Math.tan(rad))) * FloatMath.cos(rad));
			h1-=y1;
		}else if(rainAngle<0){
			x1=x;
			w1=(int)(width+width/ FloatMath.cos(rad));
			y1=(int)(y1+(height - height*FloatMath.cos(rad)));
			h1=(int)(h1-y1+width*FloatMath.sin(rad));
		}
		for(int i=0;i<rainDrops.length;i++){
			if(rainDrops[i][1]>y1+h1||rainDrops[i][2]==0){
				if(raining&&rainDropsToInit>1){
					rainDrops[i][0]=Func.getRandom(x1, w1);//x
					rainDrops[i][2]=Func.getRandom(30, 90);//len
					rainDrops[i][1]=y1-rainDrops[i][2];//y
					
					rainDropsToInit--;
				}
			}else{//y+=
				rainDrops[i][1]+=rainSpeed;
			}
		}
		//下雨中
		if(raining){//让雨滴逐渐产出
			rainDropsToInit+=rainDropsSpeed;
			if(rainDropsToInit>10)rainDropsToInit=10;//最多10滴
		}
		
		//定时停雨
		if(raining&&nextStopRaining>0&& nextStopRaining<System.currentTimeMillis()){
			setRaining(false);//停雨
			MyLiveWallpaper.mg.scene_cloud.switchBg(0);
		}
	}

	public void setRainAngle(float angle){
		this.rainAngle=angle;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isRaining() {
		return raining;
	}

	private void setRaining(boolean raining) {
		this.raining = raining;
	}
	
	long nextStopRaining = 0;
	public void rainingForTime(int rainingTimeLength){
		nextStopRaining=System.currentTimeMillis() + rainingTimeLength;
		rainDropsToInit=0;
		rainDropsSpeed=(Func.getRandom(3, 8))*0.15f;
		setRaining(true);
	}
}
