/*
 * Shop-sign sprites whose behaviour is chosen by an id from 0 to 15; the id indexes four parallel
 * tables of frame count, orientation, placement type and drawable. createADBoard reuses a removed
 * instance from the static adList before constructing a new one. init loads each id's frames once
 * into the shared AdFrames cache. Once setParent links a House, logic pins the sign to a point on
 * that house each tick and removes it along with the house. Per-id animation state is then
 * advanced, draw applies id-specific transforms, and onClick toggles static or per-sign flags that
 * logic reads.
 */
package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.FloatMath;

import iec.livewallpaper.littletown.google.iab.R;
import iec.livewallpaper.template.a.littletown.Func;
import iec.livewallpaper.template.a.littletown.MyGraphic;
import iec.livewallpaper.template.a.littletown.MyLiveWallpaper;
import iec.livewallpaper.template.views.animation.ShakingAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告：这个招牌是画自己里面的主图
 *
 */
public class ADBoard extends FrameAni
{
	static final int AD_TOP = 0;
	static final int AD_BOTTOM = 1;
	static final int AD_ANY_CENTER = 2;
	static final int AD_LEFT_SIDE = 3;
	static final int AD_RIGHT_SIDE = 4;
	static final int AD_SIDE = 5;
	static final int AD_DOOR = 6;
	
	/**
	 * The four tables are parallel, with 16 entries each indexed by ad id, so an id outside 0 to
	 * 15 throws; this one is the first FrameAni constructor argument.
	 */
	private static final int[] ADBoardFrameNUM = new int[]
	{ 
		7,2,5,2, 2,2,4,1, 2,1,2,2, 1,1,1,2
	};
	
	private static final int[] ADBoardFrameORI = new int[]{
		0,0,0,1,
		0,0,0,0,
		0,0,0,0,
		0,0,0,0
	};
	
	//AD_TOP，AD_BOTTOM，AD_ANY_CENTER，AD_LEFT_SIDE，AD_RIGHT_SIDE，AD_SIDE，AD_DOOR
	private static final int[] ADBoardFrameTYP = new int[]{
		AD_ANY_CENTER,AD_BOTTOM,AD_ANY_CENTER,AD_RIGHT_SIDE,
		AD_ANY_CENTER,AD_ANY_CENTER,AD_ANY_CENTER,0,
		0,AD_DOOR,0,0,
		0,0,0,0
	};
	
	private static final int[] ADBoardFrameRES = new int[]
	{ 
		R.drawable.zhaopai01,R.drawable.zhaopai02,R.drawable.zhaopai03,R.drawable.zhaopai04,R.drawable.zhaopai05,R.drawable.zhaopai06,
		R.drawable.zhaopai07,R.drawable.zhaopai08,R.drawable.zhaopai09,R.drawable.zhaopai10,R.drawable.zhaopai11,R.drawable.zhaopai12,
		R.drawable.zhaopai13,R.drawable.zhaopai14,R.drawable.zhaopai15,R.drawable.zhaopai16
	};
	
	/**
	 * One slot per id, shared by all boards; the first board of an id fills it in init.
	 */
	private static Bitmap[][] AdFrames = new Bitmap[ADBoardFrameRES.length][];
	
	//=========================================================================
	
	//8, 飞机广告
	static boolean planeAniOn = false;           //飞机是否飞过
	public static boolean isPlaneADBoard = false; //是否在画面中出现“飞机”广告牌
	
	static boolean ad4aniOn  = false;	//广告3是否在动画
	static boolean ad6aniOn  = false;	//广告5是否在动画
	public static boolean balloonAniOn    = false;	//气球动画是否继续
	/**
	 * Wall-clock time at which the balloon animation ends, or -1 when no end is pending; it is set
	 * by clicking ad 11 and checked in logic.
	 */
	static long balloonAniOffMil = -1;
	
	//15
	public static boolean alwaysSnowingAniOn = false;
	
	/**
	 * Every constructed board stays here; removed ones are recycled by createADBoard until clear()
	 * empties the list.
	 */
	private static List<ADBoard> adList = new ArrayList<ADBoard>();
	
	private ShakingAnimation shakingAnimation; 
	
	private float zp10_cx = 1f/2, zp10_cy = 1f/12;//10号广告定位
	
	int ad_ID = 0;
	int ad_Type = 0;
	int frame_before = -1;
	
	private House parent = null; 
	boolean ad11aniOn = false;
	/**
	 * flipAni counts toward flipAniMax: a click on ad 6 sets it to -flipAniMax so draw squashes
	 * the sign through zero and back, while ads 10 and 11 restart it at 0 to jitter until it
	 * reaches the max.
	 */
	int flipAni    = 50;
	int flipAniMax = 50;
	float xoff     = 0;
	float yoff     = 0;
	
	
	public static ADBoard createADBoard(int adID)
	{
		if ( adList.size() > 0 )
		{
			for ( int i = 0 ; i < adList.size() ; i ++ )
			{
				if ( adList.get(i).isRemoved() )
				{
					ADBoard ad = adList.get(i);
					// The recycled board's frame setup is reset from the new id's tables, matching
					// what the constructor passes to super.
					ad.reuse();
					
					ad.initFrameAni(ADBoardFrameNUM[adID], 0, ADBoardFrameORI[adID]);
					ad.init(adID);
					
					return ad;
				}
			}
		}
		
		return new ADBoard(adID);
	}


	public static void logicTouchPlaneAD(float px,float py)
	{
		// Only ad 8 boards still in the scene react, and negative touch coordinates are ignored.
		for ( int i = 0 ; i < adList.size() ; i ++ )
			if ( adList.get(i).ad_ID == 8 && !adList.get(i).isRemoved() )
				if ( px >= 0 && py >= 0 && adList.get(i).isIn(px, py, adList.get(i).getW()/2, adList.get(i).getH()/2) )
					adList.get(i).onClick();
	}
	
	private ADBoard(int adID)
	{
		super(ADBoardFrameNUM[adID], 0, ADBoardFrameORI[adID]);
		
		init(adID);
		
		adList.add(this);
	}
	
	
	private void init(int adID)
	{
		// frame_before is the rest frame that ad 6 returns to after its last frame; ids other than
		// 2 and 6 leave it at 0.
		frame_before = 0;
		
		switch (adID)
		{
			case 0: setFrame_id(getFrame_num()-1); break;
			case 1:	setDrawLevel(2);	break;
			// Ad 2 starts on a random frame and gets a one-shot shake, replayed on click through
			// setAniTime.
			case 2:	frame_before = Func.getRandom(0, getFrame_num()-1);	
					setFrame_id(frame_before);	
					if(shakingAnimation == null)
						shakingAnimation = new ShakingAnimation(0);
					shakingAnimation.setLoop(false);  
					shakingAnimation.setRotateLDeg(20); 
					shakingAnimation.setRotateRDeg(15); 
					shakingAnimation.setRotateSpeed(1.5f);  
					break;
			case 3: setDrawLevel(2);	break;
			case 5:	break;
			// Ad 6 starts on a random frame drawn from a range ending at getFrame_num()-2; logic
			// switches between this frame and the last one.
			case 6:	frame_before = Func.getRandom(0, getFrame_num()-2);	
					setFrame_id(frame_before);	break;
			case 8: isPlaneADBoard = true;	break;
			case 9:	
					if(shakingAnimation == null)
						shakingAnimation = new ShakingAnimation(0);
					shakingAnimation.setLoop(false);  
					shakingAnimation.setRotateLDeg(15);  
					shakingAnimation.setRotateRDeg(30); 
					shakingAnimation.setRotateSpeed(2);	
					break;
			case 10: case 11: case 12:case 13:case 14:case 15:
					setFrame_id(0);
					break;
			default: break;
		}
		
		ad_ID = adID;//保留广告ID，以后用
		
		// The first board of an id decodes its drawable through setMainBitmap and caches the
		// resulting frameImgs, and later boards of that id share that array.
		if ( AdFrames[adID] == null )
		{
			setMainBitmap( getBit(ADBoardFrameRES[adID]) );
			AdFrames[adID] = frameImgs; 
		}
		else
		{
			setFrameImgs(AdFrames[adID]);
		}
		
		// AD_SIDE would resolve to a random left or right side once per init.
		if ( ADBoardFrameTYP[adID] == AD_SIDE )
			ad_Type = Func.getRandom(AD_LEFT_SIDE, AD_RIGHT_SIDE);
		else
			ad_Type = ADBoardFrameTYP[adID];
	}
	
	/**
	 * Toggled by clicking ad 8; turning it on spawns a plane at once when none is flying and
	 * MyLiveWallpaper.mg exists.
	 */
	public static void planeAniSwitch()
	{
		planeAniOn = !planeAniOn;
		
		//开启强制飞机飞行
		if ( planeAniOn && Plane.getCurPlane() == null && MyLiveWallpaper.mg != null )
			Plane.nextPlane();
	}
	
	public static boolean isPlaneAniOn(){return planeAniOn;}
	public static void clear(){adList.clear();}
	
	
	@Override
	public void logic() 
	{
		// Without a parent house the base FrameAni logic runs; with one, the board is placed from
		// the house position each tick instead.
		if ( parent == null )
		{
			super.logic();
		}
		else
		{
			switch ( ad_Type )
			{
				case AD_TOP: 		setPos(parent.getX() + parent.getHouseADTX(),
											parent.getY() + parent.getHouseADTY() - getH()/2); break;
				// For AD_BOTTOM, a house at y 500 and height 200 with a sign height of 40 and
				// dpiScale 1 gives y = 500 + 100 - 20 + 15 = 595.
				case AD_BOTTOM: 	setPos(parent.getX(), parent.getY() + parent.getH()/2 - getH()/2 + 15 * House.dpiScale); break;
				case AD_ANY_CENTER: setPos(parent.getX() + parent.getHouseADCX(),
											parent.getY() + parent.getHouseADCY()); break;
				case AD_LEFT_SIDE: 	setPos(parent.getX() - parent.getW()/2,
											parent.getY() + (parent.getH() - getH())/2 + 15 * House.dpiScale); break;
				case AD_RIGHT_SIDE: setPos(parent.getX() + parent.getW()/2,
											parent.getY() + (parent.getH() - getH())/2 + 15 * House.dpiScale); break;
				case AD_DOOR: 		float rx = parent.getX() + parent.getHouseADDX();
									float ry = parent.getY() + parent.getHouseADDY();
									setPos(rx, ry); break;
				default: break;
			}
			setScaleSize(parent.getScaleSize());
			// Checked after positioning, so the board follows its house through the last tick and
			// goes with it.
			if ( parent.isRemoved() )
				removeSelf();
		}
		
		switch (ad_ID)
		{
			// Ad 0 cycles frames 0 to n-2 by clock only while it is off its last frame; init parks
			// it on the last frame, and each click toggles between parking and cycling.
			case 0: if (getFrame_id()<getFrame_num()-1 ) ani(0, getFrame_num()-2); break;
			case 3: if (ad4aniOn) ani(0, getFrame_num()-1); break;
			case 5: if (ad6aniOn) ani(0, getFrame_num()-1); break;
			// Ad 6 swaps between its rest frame and its last frame in the tick where the
			// draw-driven flipAni equals 0, when the sign is squashed flat.
			case 6: if ( flipAni == 0 )
					{
						if (getFrame_id()<getFrame_num()-1)
							setFrame_id(getFrame_num()-1);
						else
							setFrame_id(frame_before);break;
					} 
					break;
			case 8: if ( planeAniOn )
					{
						setFrame_id(0);
					}
					else
					{
						setFrame_id(1); 
					}
					break;
			// Ad 11 has no break, so after checking the balloon timer it also runs the ad 10
			// jitter code below.
			case 11:if ( balloonAniOn )
					{
						if ( balloonAniOffMil > 0 && System.currentTimeMillis() > balloonAniOffMil )
						{
							balloonAniOn = false;
							balloonAniOffMil = -1;
						}
					}
			case 10:if ( flipAni < flipAniMax )
					{
						flipAni += 1;
						if ( flipAni > flipAniMax )
							flipAni = flipAniMax;
						if ( flipAni % 1 == 0 )
						{
							// The offset is (r - 1) * 2, so r = 0, 1, 2 gives -2, 0, 2 pixels.
							xoff = (Func.getRandom(0, 2)-1) * 2;
							yoff = (Func.getRandom(0, 2)-1) * 2;
						}
					}
					else
					{
						xoff = 0;
						yoff = 0;
					}
					break;
			case 15:if ( alwaysSnowingAniOn )
					{
						setFrame_id(0);
					}
					else
					{
						setFrame_id(1); 
					}
					break;
			default: break;
		}
	}
	
	/**
	 * Links both ways: the house's child points back here so removeSelf can clear it, and the
	 * board takes the house's draw level.
	 */
	public void setParent(House house)
	{
		parent = house;
		house.child = this;
		setDrawLevel(parent.getDrawLevel());
	}
	
	public int getAd_ID()
	{
		return ad_ID;
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		Bitmap myBitmap;
		
		switch (ad_ID)
		{
			// Ad 1 draws its second frame first, under the first; each save is paired with a
			// restore under the same condition, undone in reverse order.
			case 1://2个广告牌
					if ( frameImgs != null )
					{
						float scale = getScaleSize();
						
						//放缩
						if ( scale != 1 && scale > 0 )
						{
							canvas.save();
							canvas.scale(scale, scale, posx, posy);
						}
						
						//旋转
						float rotate = rotateDg;
						if ( isRotate && rotate > 0 )
						{
							canvas.save();
							canvas.rotate(rotate, posx, posy);
						}

						myBitmap = frameImgs[1];//提前画斜杆，再画广告牌
						canvas.drawBitmap(myBitmap, posx - myBitmap.getWidth()/2, posy - myBitmap.getHeight()/2,myPaint);

						myBitmap = frameImgs[0];
						canvas.drawBitmap(myBitmap, posx - myBitmap.getWidth()/2, posy - myBitmap.getHeight()/2,myPaint);

						//旋转恢复
						if ( isRotate && rotate > 0 )
							canvas.restore();
						//放缩恢复
						if ( scale != 1 && scale > 0 )
							canvas.restore();
					}
					break;
			case 2:	if ( frameImgs != null )
					{
						myBitmap = frameImgs[getFrame_id()];
						float scale = getScaleSize();
						canvas.save();
						// The bitmap is moved down by skew times its height and drawn up by the
						// same amount, so the row that far down stays fixed while rows above and
						// below shear in opposite directions.
						final float skew = .21276596f;
						
						//放缩
						if ( scale != 1 && scale > 0 )
							canvas.scale(scale, scale, posx, posy);

						canvas.translate(posx - myBitmap.getWidth()/2, posy - myBitmap.getHeight()/2 + myBitmap.getHeight()*skew);

						  // 主要是计算X坐标的偏移  
				        float rotateD = shakingAnimation.getRotateDg(); 
						if( rotateD != 0 )
				        {  
				            //  根据Y的坐标位置，动态改变X坐标像素点  
				        	float skewV = FloatMath.sin((float) (rotateD * Math.PI / 180));
							canvas.skew(skewV, 0);
							canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));  
						}  
						
						//旋转 
						float rotate = rotateDg;
						if ( isRotate && rotate > 0 )
							canvas.rotate(rotate, posx, posy);
				
						canvas.drawBitmap(myBitmap, 0, -skew*myBitmap.getHeight(), myPaint);

						//恢复
						canvas.restore();
					}
					break;
			case 6:	if ( flipAni < flipAniMax )
					{
						// Each draw advances the flip by a fifth of its range, so a click's -50
						// reaches 50 in ten frames while the vertical scale |flipAni| / 50 shrinks
						// to 0 and grows back.
						flipAni += flipAniMax/5;
						if ( flipAni > flipAniMax )
							flipAni = flipAniMax;
						canvas.save();
						canvas.scale(1, Math.abs((float)flipAni/flipAniMax), getX(), getY());
						super.draw(canvas);
						canvas.restore();
					}
					else
					{
						super.draw(canvas);
					}
					break;
			case 9:	if ( frameImgs != null )
					{
						float scale = getScaleSize();
						myBitmap = frameImgs[0];
						if ( scale != 1 && scale > 0 )
						{
							canvas.save();
							canvas.scale(scale, scale, posx, posy);
						}
							
						//旋转
						float rotate = shakingAnimation.getRotateDg();
						// Ad 9 rotates by the shake angle about its position; the bitmap is
						// anchored half across and a twelfth down its size, so it hangs from near
						// its top center.
						if ( rotate > 0 )
						{
							canvas.save();
							canvas.rotate(rotate, posx, posy);
						}
						
						canvas.drawBitmap(myBitmap, posx - myBitmap.getWidth()*zp10_cx, posy - myBitmap.getHeight()*zp10_cy,myPaint);

						//旋转恢复
						if ( rotate > 0 )
							canvas.restore();
						//放缩恢复
						if ( scale != 1 && scale > 0 )
							canvas.restore();
					}
					break;
			case 10:case 11:
					// The random offsets from logic shift ads 10 and 11 only while jittering; save
					// and restore share the same test.
					if ( xoff != 0 || yoff != 0 )
					{
						canvas.save();
						canvas.translate(xoff, yoff);
					}
					super.draw(canvas);
					if ( xoff != 0 || yoff != 0 )
						canvas.restore();
					break;
			default:super.draw(canvas);
					break;
		}
	}
	
	@Override
	public void onClick()
	{
		switch (ad_ID)
		{
			case 0: if (getFrame_id()<getFrame_num()-1 ) setFrame_id(getFrame_num()-1);
					else ani(0, getFrame_num()-2);
					break;
			// Ads 2 and 9 replay the one-shot shake configured in init.
			case 2: shakingAnimation.setAniTime(1); break;
			case 3: ad4aniOn = !ad4aniOn; break;
			case 4: onClick_aniSwitch(); break;
			case 5: ad6aniOn = !ad6aniOn; break;
			case 6: if ( flipAni >= flipAniMax )
						flipAni = -flipAniMax;break;
			case 8:	planeAniSwitch(); break;
			case 9: shakingAnimation.setAniTime(1); break;
			// Resetting flipAni to 0 restarts the jitter; logic raises it by 1 per tick, so it
			// lasts 50 ticks.
			case 10:MyGraphic.setSnowy(true, 1);flipAni = 0;break;
			case 11:flipAni = 0;balloonAniOn = true;balloonAniOffMil = System.currentTimeMillis() + 30*1000;break;//After 30 seconds
			case 15:alwaysSnowingAniOn = ! alwaysSnowingAniOn;break;
			
			default: break;
		}
	}
	
	private void onClick_aniSwitch()
	{
		if ( getFrame_num()-1 == getFrame_id() )
			 setFrame_id(0);
		else setFrame_id(getFrame_id() + 1);
	}
	
	private void ani(int aniFrameS,int aniFrameE)//从原图的【aniFrameS】帧根据时间在【aniFrameS~aniFrameE】之间循环
	{
		// With frames 0 to 3, a 100 ms frame time and a clock of 1234 ms, the result is 12 % 4 =
		// 0, so frame 0; the frame depends only on wall time, not on call frequency.
		int fl = aniFrameE - aniFrameS + 1;
		setFrame_id((int)(System.currentTimeMillis()/getFrameAni_time()%fl) + aniFrameS);
	}
	
	@Override
	public void removeSelf() 
	{
		super.removeSelf();		
		if ( parent != null )
			parent.child = null;
		parent = null;
		
		// The plane flag is cleared only when an ad 8 board is removed.
		if ( isPlaneADBoard && ad_ID == 8 )
			isPlaneADBoard = false;
	}
}
