/*
 * Drives pooled cloud sprites that darken when tapped, drift together and merge into a storm
 * cloud. A dark cloud joins the static gather_cloud group, whose average position every member
 * steers toward; the first to arrive becomes center and absorbs later arrivals, with the larger
 * cloud staying center. Each merge sets a shrink-then-grow size target, and once center's size
 * passes twice House.dpiScale it rises into the cloud scene, which switches the sky, starts ten
 * seconds of rain, flashes and fades the cloud out. State changes are requested through pre_state
 * and applied on the next logic tick.
 */
package iec.livewallpaper.template.views.objects;

import android.graphics.Bitmap;
import android.util.FloatMath;

import iec.livewallpaper.littletown.google.iab.R;
import iec.livewallpaper.template.a.littletown.MyLiveWallpaper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Cloud_float extends FrameAni {

	// 0 normal 1 black
	int curState = 0;
	/**
	 * Requested state; logic calls reloadState when it differs from curState.
	 */
	private int pre_state = 0;

	/**
	 * -1 means not fading, above 0 is the current alpha, and 0 means the fade has ended.
	 */
	private int disappearing = -1;

	private final float goingToTopCloudSpeed = -3.0f;

	boolean goingToTopCloud = false, gathering = false, doGather = false;

	private int cloudCount = 1;

	/**
	 * Size targets for the merge animation; -1 means no target.
	 */
	private float scaleMax = -1f, scaleMin = -1f;
	static final float Cloud_Max_Size = 2.0f;

	private static List<Cloud_float> cloudList = new ArrayList<Cloud_float>();

	static Vector<Cloud_float> gather_cloud = new Vector<Cloud_float>();

	/**
	 * The gathered cloud that absorbs the others; null until one reaches the gather point.
	 */
	static Cloud_float center = null;

	static float cloud_gather_x = -1, cloud_gather_y = -1;

	static Bitmap cloud_white, cloud_black;

	static int gather_num = 0;

	private static final float gather_speed = 1.5f;

	private Cloud_float(int curState_, float scaleSize) {
		super(1, 0, 0);

		setFrame_num(1);

		init(curState_, scaleSize);

		cloudList.add(this);
		setDrawLevel(7);

	}

	private void init(int curState_, float scaleSize) {

		// reloadState below sets curState to curState_ and, for state 1, requests gathering.
		curState = 0;

		pre_state = curState_;

		disappearing = -1;
		gathering = false;
		doGather = false;
		goingToTopCloud = false;
		myPaint.setAlpha(255);
		scaleMax = scaleMin = -1;
		
		reloadState(curState_);
		setScaleSize(scaleSize);
		cloudCount=1;
		

	}

	public static Cloud_float createCloud(float size) {
		return createCloud(0,size);
	}
	public static Cloud_float createCloud(int pre ,float size) {
		if (cloudList.size() > 0) {
			for (int i = 0; i < cloudList.size(); i++) {
				if (cloudList.get(i).isRemoved()) {
					Cloud_float c = cloudList.get(i);
					c.reuse();
					c.init(pre, size);
					return c;
				}
			}
		}

		return new Cloud_float(pre,size);
	}

	@Override
	public void logic() {

		super.logic();
		if (curState != pre_state)
			reloadState(pre_state);

		// Alpha falls by 15 per tick, so a fade from 255 takes 17 ticks.
		if (disappearing > 0) {
			myPaint.setAlpha(disappearing);
			disappearing -= 15;
			if (disappearing < 0)
				disappearing = 0;
		} else if ( disappearing == 0) {
			// A finished cloud is parked far left and keeps drifting left.
			setPos(-1000,0);
			setSpeed(-1, 0);
			if (this == center)
				center = null;
		}

		// Shrinks to scaleMin before growing to scaleMax, stepping 0.02 in size relative to the
		// scene scale, so a merge looks like a squeeze then a swell.
		if( scaleMin >= 0 && getScaleSize()>scaleMin ){
			
			float s = getScaleSize()/getSceneScale() - 0.02f;
			if( s<=scaleMin/getSceneScale() )
			{
				s = scaleMin/getSceneScale();
				scaleMin = -1;
			}
			setScaleSize(s);
			
		}else if( scaleMax >= 0 && getScaleSize()<scaleMax  ){
			
			float s = getScaleSize()/getSceneScale() + 0.02f;
			if( s>=scaleMax/getSceneScale() )
			{
				s = scaleMax/getSceneScale();
				scaleMax = -1;
				
			}		
			setScaleSize(s);
		}

		if (doGather) {
			if (!gathering)
				doGather();
		}

		if (gathering) {
			// Moves 1.5 px per tick along the unit vector to the gather point; the sign test snaps
			// each axis onto the target once it is reached or overshot.
			if (cloud_gather_x != posx || cloud_gather_y != posy) {
				setSpeed(-MyLiveWallpaper.mg.scene_bg.getSpeedX(), 0);
				if (cloud_gather_x >= 0 && cloud_gather_y >= 0) {
					float x_off = cloud_gather_x - posx, y_off = cloud_gather_y
							- posy;

					float off = FloatMath
							.sqrt(x_off * x_off + y_off * y_off);

					float posx_bf = posx, posy_bf = posy;
					posx += gather_speed * x_off / off;
					posy += gather_speed * y_off / off;

					if ((posx - cloud_gather_x) * (posx_bf - cloud_gather_x) <= 0)
						posx = cloud_gather_x;

					if ((posy - cloud_gather_y) * (posy_bf - cloud_gather_y) <= 0)
						posy = cloud_gather_y;

					if ( posx == cloud_gather_x && posy == cloud_gather_y ) {
						if (center == null)
							center = this;
						else if( center!=this ){
							
							// Compares pending target sizes where set, so a cloud still growing
							// counts at its final size.
							float adds = getScaleSize() , ms = center.getScaleSize();
							
							if( scaleMax >= 0 )
								adds = scaleMax ;
							
							if( center.scaleMax >= 0 )
								ms = center.scaleMax;
							
							if( adds>ms){
								addCloudToCloud(center);
								center = this;
							}else 
								center.addCloudToCloud(this);
						}

						if( center!= null && center.getScaleSize()/center.getSceneScale()>House.dpiScale*2 )
							center.goToTopCloud();
					}

				}
			}
		}

		// Rising waits until any growth toward scaleMax has finished.
		if (goingToTopCloud && scaleMax<0 ) {
			setSpeed(-MyLiveWallpaper.mg.scene_bg.getSpeedX(),
					goingToTopCloudSpeed);
			if ( getY() < MyLiveWallpaper.mg.scene_cloud.getStartY() 
				+ MyLiveWallpaper.mg.scene_cloud.getHeight() / 2.0f) {
				
				goingToTopCloud = false;
				MyLiveWallpaper.mg.scene_cloud.switchBg(1);
				MyLiveWallpaper.mg.rainScene.rainingForTime(10*1000);
				MyLiveWallpaper.mg.flash(2);
				disappear();
			}
		}
	}

	private void goToTopCloud() {

		goingToTopCloud = true;
		gathering = false;
		center = null;

		// Only if it was still in the group does the gather point need recomputing for the rest.
		if (gather_cloud.remove(this))
			reCalculateGatherPos();

	}

	public static void clear() {
		gather_cloud.clear();
		cloudList.clear();
	}

	public void addToGather() {
		if (gathering == false)
			doGather = true;
	}

	private void doGather() {

		if (!gathering) {
			gather_cloud.add(this);
			gathering = true;
			reCalculateGatherPos();
		}
		doGather = false;
	}

	/**
	 * Averages the positions of all gathering clouds. With an empty group, float 0/0 gives NaN,
	 * and the >= 0 check in logic then stops movement.
	 */
	private static void reCalculateGatherPos() {
		cloud_gather_x = 0;
		cloud_gather_y = 0;
		for (int i = 0; i < gather_cloud.size(); i++) {
			cloud_gather_x += gather_cloud.get(i).getX();
			cloud_gather_y += gather_cloud.get(i).getY();
		}
		cloud_gather_x = cloud_gather_x / gather_cloud.size();
		cloud_gather_y = cloud_gather_y / gather_cloud.size();

		// A center that no longer sits on the new point must be found again.
		if (center != null
				&& (center.getX() != cloud_gather_x || center.getY() != cloud_gather_y))
			center = null;
	}

	public void setCurState(int state) {
		this.pre_state = state;
	}

	private void reloadState(int state) {

		curState = state;
		if (cloud_white == null) {
			cloud_white = getBit(R.drawable.am_cloud02);
			cloud_black = getBit(R.drawable.pm_cloud03);
		}

		if (curState == 0) {
			setMainBitmap(cloud_white);

		} else {
			setMainBitmap(cloud_black);
			addToGather();
		}
	}

	/**
	 * Grows the larger of the two clouds: with sizes 1 and 0.5, scaleMax = 1 + 1 * 0.5^3 = 1.125,
	 * and two equal clouds double. scaleMin is 90% of the larger size, and the other cloud fades
	 * out.
	 */
	private void addCloudToCloud(Cloud_float cloud_float) {

		if (cloud_float == null)
			return;

		float adds = cloud_float.getScaleSize() , ms = getScaleSize();
		
		if( cloud_float.scaleMax >= 0 )
			adds = cloud_float.scaleMax ;
		
		if( scaleMax >= 0 )
			ms = scaleMax;
		
		if( adds>ms ){
			float s = adds;
			adds  = ms;
			ms = s;
		}
		
		scaleMax = (float) (ms + ms * Math.pow(adds / ms, 3));

		scaleMin = 9f * ms / 10f;

		cloud_float.disappear();
		cloudCount += cloud_float.cloudCount;

	}

	private void disappear() {
		gather_cloud.remove(this);
		gathering = false;
		// Starting the fade only once keeps repeated calls from restarting it.
		if(disappearing<0)
		{
			disappearing = 255;
			reCalculateGatherPos();
		}
	}

	@Override
	public void onClick() {

		if (curState == 0)
			setCurState(1);
	}

	/**
	 * Shifts every pooled cloud's horizontal speed by the scene speed change, e.g. from 2 to 5
	 * lowers it by 3; vertical speed is reset to 0.
	 */
	public static void reSpeed(float speedBefore, float speedAfter) {

		for (int i = 0; i < cloudList.size(); i++) {
			Cloud_float c = cloudList.get(i);
			c.setSpeed(c.getSpeedX() + speedBefore - speedAfter, 0);
		}
	}

}
