package iec.livewallpaper.template.a.littletown;

import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import iec.livewallpaper.littletown.google.iab.R;
import iec.livewallpaper.template.preference.basic._PrefManager;
import iec.livewallpaper.template.service.MainService;
import iec.livewallpaper.template.views.objects.FallingObj;
import iec.livewallpaper.template.views.objects.House;
import iec.livewallpaper.template.views.objects._Object;
import iec.livewallpaper.template.views.outsidesystem.Gravity;

public class MyLiveWallpaper extends MainService {
	/**
	 * Trial length: 20*60*1000 = 1,200,000 ms, which is 20 minutes.
	 */
	public static final int validTime = 20*60*1000;
	public static MyLiveWallpaper myLiveWallpaper = null;
	public static MyGraphic mg;
	static MyNotification mNotification;
	static boolean unCheck = true;
	static boolean fullVersion = false;
	static boolean unlock1ofSettings = false;
	static long startTime = 0;
	public static boolean STOP_ANIMATION = false;
	
	Gravity gravitySystem;

	public MyLiveWallpaper() {
		super();
		// The static preference helpers read through this instance, so they need a service to have
		// been constructed first.
		myLiveWallpaper = this;
		FallingObj.setInGravityDirectSystem(true);
	}
	@Override
	public void onInit() {
		adjustDPIScale();
		if(!readCheckThread()){
			unCheck = true;
		}else{
			unCheck = false;
		}
		if(mg == null)
			mg = new MyGraphic();
		gravitySystem = new Gravity(this);
		setView(mg);
		if(mNotification == null)
			mNotification = new MyNotification(this);
		mNotification.init();
	}
	@Override
	public void onDestroy() {
		// The notification schedule stops with the service; the next onInit starts a new thread.
		if(mNotification != null && mNotification.mThread != null){
			mNotification.mThread.interrupt();
			mNotification.mThread = null;
		}
		super.onDestroy();
	}
	public static void adjustDPIScale(){
		_Object.M_OPT.inScaled = true;
		// Bounds-only mode for the density probe is switched back off at the end, so later decodes
		// through M_OPT return pixels.
		_Object.M_OPT.inJustDecodeBounds = true;
		_Object.M_OPT.inScreenDensity = DisplayMetrics.DENSITY_HIGH;
		_Object.getBit(R.drawable.back);
		// The larger of the forced DENSITY_HIGH (240) and the device's target density is divided by
		// the image's own density. With target 320 and inDensity 240 that is 320/240 ≈ 1.33 > 1, so
		// bitmap scaling is turned off and dpiScale is clamped to 1.
		if(_Object.M_OPT.inScreenDensity > _Object.M_OPT.inTargetDensity){
			House.dpiScale = (float)_Object.M_OPT.inScreenDensity / _Object.M_OPT.inDensity;
		}else{
			House.dpiScale = (float)_Object.M_OPT.inTargetDensity / _Object.M_OPT.inDensity;
		}
		if(House.dpiScale>1){
			_Object.M_OPT.inScaled  = false;
			House.dpiScale = 1.0f;	
		}else{
			_Object.M_OPT.inScaled  = true;
		}
		_Object.M_OPT.inJustDecodeBounds = false;
	}
	public static boolean readCheckThread() {
		return _PrefManager.getPrefer(myLiveWallpaper).getBoolean(
				"checksuccess", false);
	}
	public static void saveCheckThread(boolean success) {
		SharedPreferences.Editor editor = _PrefManager.getPrefer(
				myLiveWallpaper).edit();
		editor.putBoolean("checksuccess", success);
		
		editor.commit();
		unCheck = false;
	}
	@Override
	public void logic(){
		if(mg != null){
			mg.logic();
		}
	}
	public static boolean checkStopAni(){
		//if purchased, just stop the notification of unlock all
		if(!fullVersion){
			fullVersion = readFullVersion();
		}
		// Checks keys tapjoy0 to tapjoy6 (SettingsActivity.charge2 writes 0 to 3) and stops at the
		// first true one. Once true, the lookup is skipped on later calls.
		if(!unlock1ofSettings && myLiveWallpaper != null){
			for(int i=0; i<7; i++){
				unlock1ofSettings = _PrefManager.getPrefer(myLiveWallpaper).getBoolean("tapjoy" +i, false);
				if(unlock1ofSettings){
					break;
				}
			}
		}
		// Zero means no start time is stored, so the first call persists the current time as the
		// trial start.
		if(startTime == 0){
			startTime = readStartTime();
		}
		if(startTime == 0){
			startTime = System.currentTimeMillis();
			saveStartTime();
		}
		
		if(fullVersion || unlock1ofSettings){
			mNotification.cancel(2);
		}
		STOP_ANIMATION = false;
		//stop the animation once the trial time is over (or the clock went backwards)
		if( !fullVersion && !unlock1ofSettings && ( System.currentTimeMillis() - startTime > validTime || System.currentTimeMillis() - startTime < 0)){
			STOP_ANIMATION = true;
		}
		return STOP_ANIMATION;
	}
	public static boolean readFullVersion() {
		return _PrefManager.getPrefer(myLiveWallpaper).getBoolean(
				"fullversion", false);
	}
	/**
	 * Returns the stored count and then stores count+1, so the first call returns 0 and the next
	 * returns 1.
	 */
	public static int readAni() {
		int ani = _PrefManager.getPrefer(myLiveWallpaper).getInt(
				"ani", 0);
		SharedPreferences.Editor editor = _PrefManager.getPrefer(
				myLiveWallpaper).edit();
		editor.putInt("ani", ani+1);
		editor.commit();
		return ani;
	}
	public static void saveFullVersion(boolean success) {
		SharedPreferences.Editor editor = _PrefManager.getPrefer(
				myLiveWallpaper).edit();
		editor.putBoolean("fullversion", success);
		// basicversion is only ever set to true here; passing false leaves it unchanged.
		if(success)
		{
			editor.putBoolean("basicversion", success);
		}
		editor.commit();
	}
	public static long readStartTime() {
		return _PrefManager.getPrefer(myLiveWallpaper).getLong("starttime",  0);
	}
	public static void saveStartTime() {
		SharedPreferences.Editor editor = _PrefManager.getPrefer(
				myLiveWallpaper).edit();
		editor.putLong("starttime",  startTime);
		
		editor.commit();
	}
}
