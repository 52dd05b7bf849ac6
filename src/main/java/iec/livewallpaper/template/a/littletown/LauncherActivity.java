/*
 * Launch screen that shows a full-screen interstitial ad and then opens ManageLWPAct. onCreate
 * first stores the ad-network flags picked from the SIM country, then skips ads if the full
 * version is set. Otherwise an ad loads with a 5-second timeout, and the static adStatus drives
 * the listener, the timeout, the back key and the lifecycle methods. Closing the first ad preloads
 * a second one; onResume shows that one when the user returns here, and closing it finishes this
 * activity.
 */
package iec.livewallpaper.template.a.littletown;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import iec.livewallpaper.littletown.google.iab.R;
import iec.livewallpaper.template.preference.basic._PrefManager;
import iec.utils.Utils;

public class LauncherActivity extends Activity{
	public final static String sPrefName ="wordart_ad";
	
	String[] AdmobCountries = {"CN","HK","JP","KR","MO","US","UK","RU","TH","ES","MX","CA","TW"};
	/**
	 * Static, so the value outlives one instance; onCreate resets it to AD_STATUS_INIT before any
	 * branch reads it.
	 */
	static int adStatus 		= 0;
	final int AD_STATUS_INIT		= 0;
	final int AD_STATUS_LOADING_START	= 1;
	final int AD_STATUS_SHOWING_START	= 2;
	final int AD_STATUS_LOADING_END	= 3;
	final int AD_STATUS_READY_END		= 4;
	final int AD_STATUS_SHOWING_END	= 5;
	final int AD_STATUS_FAIL					= 6;
	int myAdStatus = AD_STATUS_READY_END;
	
	/**
	 * True between onPause and onResume; jumpToNextActivity checks it, so a timeout firing while
	 * this screen is hidden opens nothing.
	 */
	boolean isHide = false;
	boolean myisHide;
	SharedPreferences sPref = null;
	InterstitialAd interstitial;	
	AdListener adListener = new AdListener()
	 {
	        @Override
	        public void onAdClosed() {
	        	if(adStatus == AD_STATUS_SHOWING_START){
	        		loadEndAD();
	        		Intent intent = new Intent(LauncherActivity.this, ManageLWPAct.class);
					startActivity(intent);
	        	}else{
	        		finish();
	        	}
	            super.onAdClosed();
	        }
	        @Override
	        public void onAdFailedToLoad(int errorCode) {
	            // Only a failure while still waiting moves on; once the timeout, back key or the
	            // first ad has moved on, the failed preload just ends this screen.
	            if (adStatus == AD_STATUS_LOADING_START)
	            	cancelAndGoMainActivity();
	            else
	            	failAD();
	            super.onAdFailedToLoad(errorCode);
	        }
	        @Override
	        public void onAdLeftApplication() {
	        	super.onAdLeftApplication();
	        }
	        @Override
	        public void onAdLoaded() {
	            if (adStatus ==  AD_STATUS_LOADING_START) { 
	                interstitial.show();
	                adStatus = AD_STATUS_SHOWING_START;
	            } else {
	            	adStatus = AD_STATUS_READY_END;
	            }
	            super.onAdLoaded();
	        }
	        @Override
	        public void onAdOpened() {
	            super.onAdOpened();
	        }
	    };
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adStatus = AD_STATUS_INIT;
		// The stored default 0 never equals the computed 1 or 2, so the first run always writes
		// the flags.
		int last = getSharedPreferences(sPrefName, Activity.MODE_PRIVATE)
							.getInt("default_0_isadmob_1_isvserv_2", 0);
		checkADSelect(last);
		SharedPreferences pref = _PrefManager.getPrefer(this);
		// With fullversion set, ManageLWPAct opens directly and adStatus stays INIT; when the user
		// returns, onRestart sets FAIL and onResume finishes this screen.
		boolean hide = pref.getBoolean("fullversion", false);
		if(!hide)
			tryToShowAdMobFullAd();
		else
			jumpToNextActivity();
	}
	
	private void checkADSelect(int last){
		// A SIM country in AdmobCountries selects 1, any other selects 2. The flags and stored
		// value are written only when this differs from last.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// An empty or unlisted SIM country matches nothing and keeps 2.
		int now = 2;
		for (String isoctr:AdmobCountries) {
			if(isoctr.equalsIgnoreCase(tm.getSimCountryIso())){
				now = 1;
				break;
			}
		}		
		if(now !=last){
			if(now == 1){
				cancelVserv();
			}else{
				enableVserv();
			}
			getSharedPreferences(sPrefName, Activity.MODE_PRIVATE)
							.edit().putInt("default_0_isadmob_1_isvserv_2", now).commit();
		}	
	}
	/**
	 * Offline, no ad is requested: ManageLWPAct opens and this activity finishes at once.
	 */
	public void tryToShowAdMobFullAd(){
		if(Utils.isNetworkAvailable(LauncherActivity.this)) {
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getString(R.string.admob_id_intertital));
			interstitial.setAdListener(adListener);
			loadStartAD();
			Handler handler = new Handler();
			// After 5000 ms, if nothing has loaded or failed, move on; switching to LOADING_END
			// makes a late load wait for onResume instead of showing over ManageLWPAct.
			handler.postDelayed(new Runnable() {
				public void run() {
					if(adStatus == AD_STATUS_LOADING_START){
						adStatus = AD_STATUS_LOADING_END;
						jumpToNextActivity();
					}
				}
			}, 5000);
			// A black screen with a spinner is shown while the first ad loads.
			LinearLayout loadLayout = new LinearLayout( this );
			loadLayout.setGravity(Gravity.CENTER);
			loadLayout.setBackgroundColor(Color.BLACK);
			loadLayout.addView( new ProgressBar( this ), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			setContentView(loadLayout);
		} else {
			cancelAndGoMainActivity();
		}
	}
	/**
	 * Writes both stop flags as true to the "showAds" preferences opened with MODE_WORLD_READABLE;
	 * enableVserv writes the same keys as false.
	 */
	@SuppressLint("WorldReadableFiles") 
	public void cancelVserv(){
		getSharedPreferences("showAds",  Activity.MODE_WORLD_READABLE)
									.edit().putBoolean("stopPreAd", true).putBoolean("stopPostAd", true).commit();
	}
	@SuppressLint("WorldReadableFiles") 
	public void enableVserv(){
		getSharedPreferences("showAds",  Activity.MODE_WORLD_READABLE)
									.edit().putBoolean("stopPreAd", false).putBoolean("stopPostAd", false).commit();
	}
	
	void jumpToNextActivity() {
		if(!isHide){
			Intent intent = new Intent(LauncherActivity.this, ManageLWPAct.class);
			startActivity(intent);
		}
	}
	
	/**
	 * loadStartAD and loadEndAD differ only in the state set before loading, which decides the
	 * branch onAdLoaded takes.
	 */
	void loadStartAD() {
		adStatus = AD_STATUS_LOADING_START;
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}
	
	void loadEndAD() {
		adStatus = AD_STATUS_LOADING_END;
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}
	
	/**
	 * Unlike jumpToNextActivity, this opens ManageLWPAct without checking isHide, then finishes
	 * through failAD.
	 */
	void cancelAndGoMainActivity(){
		Intent intent = new Intent(LauncherActivity.this, ManageLWPAct.class);
		startActivity(intent);
		failAD();
	}
	
	void failAD(){
		adStatus = AD_STATUS_FAIL;
		finish();
	}
	
	@Override
	protected void onPause() {
		isHide = true;
		myAdStatus = adStatus;
		myisHide = isHide;
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SharedPreferences pref = _PrefManager.getPrefer(this);
	    boolean	hide = pref.getBoolean("fullversion", false);
	    if(hide)
	    	adStatus = AD_STATUS_FAIL;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A READY_END ad is shown on return only if still loaded; otherwise the screen ends.
		if (adStatus==AD_STATUS_READY_END) {
			if (interstitial.isLoaded()) {
				interstitial.show();
				adStatus = AD_STATUS_SHOWING_END;
			} else {
				failAD();
			}
		} else if(adStatus==AD_STATUS_FAIL){
			failAD();
		}
		// Cleared last, so the checks above still see this screen as hidden.
		isHide = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics tracks this screen's visible span.
		EasyTracker.getInstance().activityStart(this); 
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this); 
	}
	
	@Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
	{
	    // Back during the wait acts like the timeout; returning true consumes the key so the
	    // activity is not closed by default handling.
	    if ( adStatus == AD_STATUS_LOADING_START && KeyEvent.KEYCODE_BACK == keyCode )
	    {
	    	adStatus = AD_STATUS_LOADING_END;
	        jumpToNextActivity();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
