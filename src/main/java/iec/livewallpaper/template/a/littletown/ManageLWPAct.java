/*
 * Hosts the wallpaper's launcher screen. The screen is a two-page ViewFlipper: the first page has
 * buttons that open the live wallpaper chooser and the settings, and the second lists other apps
 * as tiles that open their links when a network is connected. onCreate runs the cross-sell setup
 * and builds the view once through showMainView and newView. It then adds a home-screen shortcut
 * unless a probed launcher already lists one, and can jump straight to the app list. Horizontal
 * swipes move between the pages, and every touch handler shares the startX/startY fields, with -1
 * meaning no gesture in progress. The app list is filled on the first showGetMore call, on the
 * handler, behind a loading dialog.
 */
package iec.livewallpaper.template.a.littletown;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.InterstitialAd;

import iec.adcrosssell.AdCrossSell;
import iec.livewallpaper.littletown.google.iab.R;
import iec.livewallpaper.template.preference.basic.SettingsActivity;
import iec.livewallpaper.template.preference.basic._PrefManager;
import iec.livewallpaper.template.xml.LoadingFinishedListener;
import iec.livewallpaper.template.xml.LoadingThread;

import java.util.List;

public class ManageLWPAct extends Activity {
	
	/**
	 * Static handle to the live instance, set in onCreate; the static notifyNetworkSet, the
	 * dialogs and the inflating code use it as their Context, so it must be set before any of them
	 * run.
	 */
	public static ManageLWPAct gm;
	LinearLayout iconLayout;
	LinearLayout[] rowLayouts;
	TextView iconName[];
	ViewFlipper vf;
	RelativeLayout relativeLayout;
	InterstitialAd interstitial;
	ImageView spotImageView;
	public static final String adUnitId = "YOUR_AD_UNIT_ID";
	boolean adFinish = false;
	boolean adFinishReady = false;
	boolean adStartCancel = false; 
	String phoneId = ""; 
	/**
	 * Two-letter country codes; containCountryMetaps can test a code such as phoneId against a
	 * list like this.
	 */
	String[] AdmobCountries = {"CN","HK","TH","JP","KR","MO","TH","US","UK","RU","ES","MX","CA","TW"};
	/**
	 * Launcher packages whose favorites content provider hasShortcut probes; a package that is not
	 * installed only makes its query throw, and that launcher is skipped.
	 */
	private String[] launcherNames = {"com.android.launcher", "com.android.launcher2", "com.htc.launcher", "com.motorola.launcher", "com.motorola.dlauncher",
       "com.fede.launcher", "com.lge.launcher", "org.adw.launcher", "com.motorola.launcher","com.motorola.dlauncher",
       "com.lge.launcher","com.gau.go.launcherex"};
	int layoutId = 0;
	/**
	 * Width ratio against a 720-pixel reference, set in showMainView; tile icons are 212*scale
	 * pixels square, so a 1080-wide screen gives 1.5 and 318-pixel icons.
	 */
	float scale = 1.0f;
	Handler handler = new Handler();
	private ProgressDialog myDialog = null;
	/**
	 * True until addIconView has run once, so repeat visits to the list do not add a second set of
	 * rows.
	 */
	boolean askForNew = true;
	
	/**
	 * imageIcon, nameIcon and linkIcon are parallel: index i gives one tile's picture, label and
	 * link, so they must keep the same length and order. The last entry is treated specially: its
	 * tile is hidden and its link is never opened.
	 */
	int[] imageIcon = {
			R.drawable.icon_photosticker,
			R.drawable.icon_mychatstickers,
			iec.adcross.R.drawable.icon_littletown,
			iec.adcross.R.drawable.icon_soda,
			iec.adcross.R.drawable.icon_octopusblast,
			iec.adcross.R.drawable.icon_magicsky,
			R.drawable.icon
	};
	
	int[] nameIcon = {
			R.string.photosticker,
			R.string.mychatstickers,
			R.string.littletown,
			R.string.soda,
			R.string.octopusblast,
			R.string.magicalsky,
		    R.string.name
	};
	
	String[] linkIcon = {
			"https://play.google.com/store/apps/details?id=iec.myphotosticker.iab",
			"https://play.google.com/store/apps/details?id=iec.chatstickers.free",
			"https://play.google.com/store/apps/details?id=iec.livewallpaper.littletown.google.iab",
			"https://play.google.com/store/apps/details?id=iec.livewallpaper.sodaclock.google.iab",
			"https://play.google.com/store/apps/details?id=iec.octopusblast.google.iab",
			"https://play.google.com/store/apps/details?id=iec.livewallpaper.magicalsky.hd.iab",
			"null"
    };
	
	/**
	 * Start point of the current swipe, shared by every touch handler here; a value at or below 0
	 * means no gesture has started, and each handler resets both to -1 on ACTION_UP.
	 */
	float startX = 0, startY = 0;
	
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		@SuppressWarnings("unused")
		SharedPreferences prefer = _PrefManager.getPrefer(this);
		// Assigned before the cross-sell calls and showMainView, because newView inflates through
		// gm and later dialogs are built on it.
		gm = this;
		
		AdCrossSell.initIECAdPlatform(this);
		AdCrossSell.initPhoneDatas(this);
		new AdCrossSell(this).showNotification();
		new AdCrossSell(this).showFullScreen(false);
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		phoneId = tm.getSimCountryIso();
		showMainView();
		// The install broadcast is sent only when no probed launcher reports an entry titled with
		// the app name.
		if(!hasShortcut()){
			addShortcut();
		}
		// Must come after showMainView, since showGetMore switches vf, which newView creates; an
		// intent carrying startgetmore=true opens directly on the app-list page.
		if(getIntent().getBooleanExtra("startgetmore", false)){
			showGetMore();
		}
	}
	
    private void showMainView(){
    	// adStartCancel makes the layout build happen once per instance; later calls leave the
    	// views untouched.
    	if(!adStartCancel){
        	Display d = getWindowManager().getDefaultDisplay();
        	int h = d.getHeight();
        	int w = d.getWidth();
        	// For example, a width of 540 gives a scale of 0.75.
        	scale = d.getWidth() / 720f;
        	adStartCancel = true;
        	newView(w,h);
    	}
    }
    
    public void onBackPressed()
	{
    	super.onBackPressed();
  		// Explicitly finishes the activity after the default back handling.
  		finish();
	}
    
    /**
     * Sets both stopPreAd and stopPostAd to true in the showAds preferences file; commit writes
     * them synchronously.
     */
    public void cancelVserv(){
		SharedPreferences sharePreferences = getSharedPreferences("showAds", MODE_WORLD_READABLE);
		SharedPreferences.Editor edit = sharePreferences.edit();
		edit.putBoolean("stopPreAd", true);
		edit.putBoolean("stopPostAd", true);
		edit.commit();
	}
    
    /**
     * Case-insensitive membership test that stops at the first match; returns false for an empty
     * list or a null mCountry.
     */
    public boolean containCountryMetaps(String mCountry,String[] Countries){
		boolean isContains = false;
		for(String country:Countries){
			if(country.equalsIgnoreCase(mCountry)){
				isContains = true;
				break;
			}
		}
		return isContains;
	}
    
    /**
     * Returns true only when a launcher entry intent was found and the broadcast was sent; whether
     * a launcher acts on it is not checked.
     */
    public boolean addShortcut() {
    	boolean result = false;
        // 添加Shortcut的intent
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 不允许重复创建
        shortcutintent.putExtra("duplicate", false);
        // 需要现实的名称
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(iec.libs.utils.R.string.app_name));
        // 快捷图片
        Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                R.drawable.icon);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        // 点击快捷图片，运行的程序主入口
        Intent activityIntent = getMainActivityIntent();
        if(activityIntent != null) {
        	 shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, activityIntent);
             // 发送广播
             sendBroadcast(shortcutintent);
             result = true;
        }

        return result;
    }

    /**
     * Resolves this package's launcher activities and builds an explicit MAIN/LAUNCHER intent for
     * the first match, so the shortcut opens the same entry point as the app icon.
     */
    private Intent getMainActivityIntent() {
    	Intent intent = null;
    	Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(getPackageName());
		PackageManager pm = getPackageManager();
		List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
		// Takes the first resolved activity; the package is expected to declare at least one
		// launcher activity.
		ResolveInfo ri = apps.iterator().next();
		if (ri != null) {
			String subPackageName = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			final ComponentName cn = new ComponentName(subPackageName, className);
			intent.setComponent(cn);
		}
		return intent;
    }

    /**
     * Probes every listed launcher, without stopping at the first hit, for a favorites row whose
     * title equals the trimmed app name; returns true if any of them has one.
     */
    private boolean hasShortcut() {
        boolean isInstallShortcut = false;

        for (int i = 0; i < launcherNames.length; i++) {
            String launcherName = launcherNames[i];

            final ContentResolver cr = getContentResolver();
            final Uri CONTENT_URI = Uri.parse("content://" + launcherName
                    + ".settings/favorites?notify=true");
            
            Cursor c;
            // An absent launcher, or one that refuses the query, throws here; the exception is
            // swallowed so the loop moves on to the next name.
            try{
	            c = cr.query(CONTENT_URI, new String[] {"title", "iconResource"},
	                    "title=?", new String[] {getString(iec.libs.utils.R.string.app_name).trim()}, null);
	            if (c != null && c.getCount() > 0) {
	            	isInstallShortcut = true;
	                System.out.println(launcherName + " has short cut");
	            }
	            if (c != null)
	            	c.close();
            }catch(Exception e){
            	
            }
        }
        
        return isInstallShortcut;
    }
    
    /**
     * Posting to handler, which is created with the activity on its thread, lets the LoadingThread
     * work call this; the isShowing check stops a second dialog from stacking on a visible one.
     */
    void showLoading(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (myDialog == null || !myDialog.isShowing()) {
					myDialog = ProgressDialog.show(gm, "", "loading");
					myDialog.setCancelable(false);
				}
			}
		});
		
	}
	
	/**
	 * Posted the same way as showLoading, so it runs after any runnable already queued on handler.
	 */
	void dismissLoading(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (myDialog != null && myDialog.isShowing()) {
					myDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Builds the whole screen. Page 0 of vf holds the inflated button layout plus a "get more"
	 * link pinned top-right, page 1 holds the inflated app-list layout, and a bottom-centred spot
	 * image sits over both; w and h are the display size from showMainView.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	void newView(int w,int h){
		
		relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundResource(R.drawable.back);
		vf = new ViewFlipper(this);
		
		LinearLayout miniAppLayout ;
		
		// Picks a layout by screen height: h=1000 loads icon_540x960 and h=1920 loads
		// icon_720x1280, heights from 800 to 959 share icon, and heights under 320 fall to the
		// last branch.
		if(h>=320&&h<480){
			miniAppLayout = (LinearLayout) gm.getLayoutInflater().inflate(R.layout.icon_240x320, null);
		}else if(h>=480&&h<800){
			miniAppLayout = (LinearLayout) gm.getLayoutInflater().inflate(R.layout.icon_320x480, null);
		}else if(h>=800&&h<854){
			miniAppLayout = (LinearLayout) gm.getLayoutInflater().inflate(R.layout.icon, null);
		}else if(h>=854&&h<960){
			miniAppLayout = (LinearLayout) gm.getLayoutInflater().inflate(R.layout.icon, null);
		}else if(h>=960&&h<1280){
			miniAppLayout = (LinearLayout) gm.getLayoutInflater().inflate(R.layout.icon_540x960, null);
		}else{
			miniAppLayout = (LinearLayout) gm.getLayoutInflater().inflate(R.layout.icon_720x1280, null);
		}
		
		ImageButton usbutton = (ImageButton) miniAppLayout.findViewById(R.id.imageButton2);
		usbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If no activity handles the chooser intent, startActivity throws and a dialog
				// with only a cancel button is shown; on success the activity finishes.
				try{
					Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					startActivity(intent);
					finish();
		        } catch (Exception e) {
		        	new AlertDialog.Builder(gm).setMessage(R.string.lwp_picker_err)
			        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialoginterface, int i) {
			            }
			        }).setCancelable(false).show();
		        }
			}
		});
		ImageButton setbutton = (ImageButton) miniAppLayout.findViewById(R.id.imageButton1);
		setbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ManageLWPAct.this, SettingsActivity.class));
			}
		});
		
		ScrollView miniTextScrollView = (ScrollView) miniAppLayout.findViewById(R.id.scrollView2);
		miniTextScrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				float x = event.getX();
				float y = event.getY();
				// The first event seen with no start point fixes it, since this handler does not
				// wait for ACTION_DOWN.
				if(startX<=0){
					startX = x;
				}
				if(startY<=0){
					startY = y;
				}
				switch(action)
		        {
		        case MotionEvent.ACTION_UP:
		        	// A leftward swipe of more than 100 pixels that rose less than 20 opens the
		        	// app list; start (600,400) and release (450,410) give 150 and -10, so it
		        	// opens.
		        	if ((startX - x) > 100 && (startY - y) < 20) {
		        		showGetMore();
		        	}
		        	startX = -1;
		        	startY = -1;
		        
		        }
				// Returning false lets the ScrollView keep scrolling normally.
				return false;
			}
		});

		RelativeLayout icon_getmoreArrow = new RelativeLayout(this);
		icon_getmoreArrow.addView(miniAppLayout);

		LinearLayout getmoreText_arrow = new LinearLayout(this);
		LinearLayout getmoregb_view = new LinearLayout(this);
		getmoregb_view.setGravity(Gravity.CENTER_VERTICAL);
		getmoregb_view.setPadding(15, 0, 0, 0);
		// The whole text-and-arrow row is the click target, and it opens the cross-sell list
		// instead of page 1.
		getmoregb_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				AdCrossSell.showIECMoreApps(gm);
			}
		});
		
		TextView getmore = new TextView(this);
		getmore.setTextColor(0xff303030);
		getmore.setTextSize(17);
		getmore.setText(R.string.getmore);
		ImageView ivDis = new ImageView(this);
		ImageView right_arrow = new ImageView(this);
		right_arrow.setBackgroundResource(R.drawable.mini_right);
		getmoregb_view.addView(getmore);
		getmoregb_view.addView(ivDis,new LinearLayout.LayoutParams(10,LayoutParams.WRAP_CONTENT));
		getmoregb_view.addView(right_arrow);
		// Screens at least 480 pixels wide get larger padding here and under the spot image.
		if(w >= 480){
			getmoreText_arrow.setPadding(0, 17, 40, 0);
		}else{
			getmoreText_arrow.setPadding(0, 5, 20, 0);
		}
		
		getmoreText_arrow.addView(getmoregb_view);
		RelativeLayout.LayoutParams getmoreParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		getmoreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		getmoreParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		icon_getmoreArrow.addView(getmoreText_arrow,getmoreParams);
		LinearLayout getMoreAppLayout = (LinearLayout) gm.getLayoutInflater().inflate(R.layout.get_more, null);
		iconLayout = (LinearLayout) getMoreAppLayout.findViewById(R.id.scrollViewLayout);
        TextView dev_blog = (TextView) getMoreAppLayout.findViewById(R.id.dev_blog_text);
        dev_blog.setText(R.string.dev_blog);
        dev_blog.setLinkTextColor(Color.argb(255, 72, 72, 72));
		dev_blog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://m.devblog.example/";
				Intent intent = new Intent(Intent.ACTION_VIEW); 
                intent.setData(Uri.parse(url));
                startActivity(intent);
			}
		});
		ScrollView iconScrollView = (ScrollView) getMoreAppLayout.findViewById(R.id.scrollViewIcon);
		iconScrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				float x = event.getX();
				float y = event.getY();
				if(startX<=0){
					startX = x;
				}
				if(startY<=0){
					startY = y;
				}
				switch(action)
		        {
		        case MotionEvent.ACTION_UP:
		        	// A rightward swipe of more than 150 pixels returns to page 0, with the same
		        	// vertical limit as on page 0.
		        	if((x-startX)>150&&(startY-y)<20){
		        		vf.setDisplayedChild(0);
		        	}
		        	startX = -1;
		        	startY = -1;
		        }
				return false;
			}
		});
		// Registering a listener makes the page clickable, so touches on it are consumed there and
		// do not reach the activity's onTouchEvent swipe; the handler itself does nothing.
		getMoreAppLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		vf.addView(icon_getmoreArrow);
		vf.addView(getMoreAppLayout);
		vf.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));// 显示动作 
		vf.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));// 消失动作 
		// Pages change only through setDisplayedChild, never on a timer.
		vf.stopFlipping();
		relativeLayout.addView(vf);

		LinearLayout spotlayout = new LinearLayout(this);
		spotlayout.setGravity(Gravity.CENTER);
		if(w >= 480){
			spotlayout.setPadding(0, 0, 0, 30);
		}else{
			spotlayout.setPadding(0, 0, 0, 15);
		}
		spotImageView = new ImageView(this);
		
		RelativeLayout.LayoutParams spotParams= new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		spotParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		spotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		spotlayout.addView(spotImageView);
		relativeLayout.addView(spotlayout,spotParams);
		setContentView(relativeLayout);
	}
	
	/**
	 * Shows the app-list page, filling it on the first visit.
	 */
	void showGetMore(){
		// The page switches at once; the tiles appear later, after addIconView's loading step.
		vf.setDisplayedChild(1);
		addIconView();
	}
	
	/**
	 * Works only while askForNew is true and clears it at the end, so later calls do nothing even
	 * though the tiles are added asynchronously.
	 */
	void addIconView(){
		if(askForNew){
			// The thread's work only shows the loading dialog and waits 500 ms, so the dialog is
			// up before the tiles are built.
			LoadingThread lt = new LoadingThread(new Runnable() {
				@Override
				public void run() {
					showLoading();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			if(imageIcon != null){
				// One row per pair of tiles, rounded up: 7 icons give (7+1)/2 = 4 rows.
				rowLayouts = new LinearLayout[(imageIcon.length +1)/2];
				for(int i = 0 ; i < (imageIcon.length+1)/2 ;i++){
					
					rowLayouts[i] = new LinearLayout(this);
					rowLayouts[i].setGravity(Gravity.CENTER);
				}
				lt.setOnLoadingFinishedListener(new LoadingFinishedListener() {
					@Override
					public void onLoadingFinished(LoadingThread lt) {
						
						
						// Tile creation is posted so it runs on the activity's thread;
						// dismissLoading is queued behind it, so the dialog closes once the tiles
						// are in.
						handler.post(new Runnable() {
							public void run() {
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LayoutParams.FILL_PARENT,
										LayoutParams.WRAP_CONTENT,1);
								for (int i = 0; i < imageIcon.length; i++) {
									final LinearLayout tileLayout = new LinearLayout(ManageLWPAct.this);
									tileLayout.setOrientation(LinearLayout.VERTICAL);
									tileLayout.setGravity(Gravity.CENTER);
									// With an odd count (7 here) the last tile sits alone in its
									// row and is removed from the layout; with an even count it is
									// kept INVISIBLE, so its row partner still takes only half the
									// width.
									if(i== nameIcon.length-1){
										if(nameIcon.length%2!=0){
											tileLayout.setVisibility(View.GONE);
										}else{
											tileLayout.setVisibility(View.INVISIBLE);
										}
									}
									final ImageView iconButton = new ImageView(ManageLWPAct.this);
									final TextView iconName = new TextView(ManageLWPAct.this);
									iconName.setTextColor(Color.BLACK);
									iconName.setTextSize(15);
									final ImageButton downloadButton= new ImageButton(ManageLWPAct.this);
									downloadButton.setBackgroundResource(R.drawable.advancedbutton3);
									iconButton.setBackgroundResource(imageIcon[i]);
									iconName.setText(nameIcon[i]);
									iconName.setSingleLine();
									iconName.setEllipsize(TextUtils.TruncateAt.END);
									// The icon gets weight 2 against the label's 1 inside the
									// vertical tile.
									tileLayout.addView(iconButton,
									new LinearLayout.LayoutParams(
											(int)(212*scale),(int)(212*scale),2));
									tileLayout.addView(iconName,
									new LinearLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT,1));
									tileLayout.addView(downloadButton,
											new LinearLayout.LayoutParams(
													LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT));
									// Final copy of the loop index for the click listeners.
									final int iconId = i;
									
									// Same swipe-right rule as iconScrollView, so a swipe that
									// starts on an icon still returns to page 0; returning false
									// lets the click listener still fire.
									iconButton.setOnTouchListener(new View.OnTouchListener() {
										
										@Override
										public boolean onTouch(View v, MotionEvent event) {
											int action = event.getAction();
									        float x = event.getX();
									        float y = event.getY();
									        if(startX<=0){
									        	startX = x;
									        }
									        if(startY<=0){
									        	startY = y;
									        }
									        switch(action){
									        case MotionEvent.ACTION_UP:
									        	if(x-startX>150&&(startY-y)<20){
									        		vf.setDisplayedChild(0);
									        	}
									        	startX = -1;
									        	startY = -1;
									        }
											return false;
										}
									});
									iconButton.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if(isNetworkAvailable(gm)){
												// The final entry opens nothing, so its linkIcon
												// value is never parsed.
												if(iconId != nameIcon.length-1){
													String fullVerLink = linkIcon[iconId];
													Intent installIntent = new Intent(Intent.ACTION_VIEW);
									    			installIntent.setData(Uri.parse(fullVerLink));
									    			startActivity(installIntent);
												}
											}else{
												notifyNetworkSet();
											}
										}
									});
									downloadButton.setOnTouchListener(new View.OnTouchListener() {
										
										@Override
										public boolean onTouch(View v, MotionEvent event) {
											int action = event.getAction();
									        float x = event.getX();
									        float y = event.getY();
									        if(startX<=0){
									        	startX = x;
									        }
									        if(startY<=0){
									        	startY = y;
									        }
									        switch(action){
									        case MotionEvent.ACTION_UP:
									        	if(x-startX>150&&(startY-y)<20){
									        		vf.setDisplayedChild(0);
									        	}
									        	startX = -1;
									        	startY = -1;
									        }
											return false;
										}
									});
									downloadButton.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if(isNetworkAvailable(gm)){
												if(iconId != nameIcon.length-1){
													String fullVerLink = linkIcon[iconId];
													Intent installIntent = new Intent(Intent.ACTION_VIEW);
									    			installIntent.setData(Uri.parse(fullVerLink));
									    			startActivity(installIntent);
												}
											}else{
												notifyNetworkSet();
											}
											
										}
									});
									// Tile i goes into row i/2. A row is attached to iconLayout
									// after its second tile or after the last tile; otherwise a
									// 2x20 spacer follows the first tile. With i=6, row 3 is
									// attached at once because 6 is the last index.
									rowLayouts[i/2].addView(tileLayout,lp);
									if(i%2==1||i==imageIcon.length-1){
										iconLayout.addView(rowLayouts[i/2]);
									}else{
										ImageView distance = new ImageView(ManageLWPAct.this);
										distance.setLayoutParams(
												new LinearLayout.LayoutParams(2, 20));
										rowLayouts[i/2].addView(distance);
									}
								}
							}
						});
						dismissLoading();
					}
				});
				lt.start();
			}
			askForNew = false;
		}
	}
	
	/**
	 * Posts the dialog to gm's handler, so it can be called from any thread once onCreate has set
	 * gm.
	 */
	public static void notifyNetworkSet(){
		gm.handler.post(new Runnable() {
			
			@Override
			public void run() {
				new AlertDialog.Builder(gm).setMessage(R.string.notifyNetworkSet)
			        .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialoginterface, int i) {
			            	// Build.VERSION.SDK is the API level as a string; level 15 and up open
			            	// the main settings screen, older levels the wireless settings.
			            	if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
			            		gm.startActivity( new Intent( android.provider.Settings.ACTION_SETTINGS ));
							}else{
								gm.startActivity( new Intent( android.provider.Settings.ACTION_WIRELESS_SETTINGS ));
							}
			            }
			        })
			        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialoginterface, int i) {
			            }
			        }).setCancelable(false).show();
			}
		});
	}
	
	/**
	 * Returns true as soon as any network reports CONNECTED; returns false when there is no
	 * ConnectivityManager, no network list or no connected entry.
	 */
	public static boolean isNetworkAvailable(Activity mActivity) 
    { 
  
    Context context = mActivity.getApplicationContext(); 
  
    ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
  
    if (connMgr == null) 
      {
        return false; 
        } 
  
    else
      { 
  
      NetworkInfo[] ntwkInfo =connMgr.getAllNetworkInfo(); 
      if (ntwkInfo != null)
        { 
        for (int i = 0; i < ntwkInfo.length; i++)
          { 
          if (ntwkInfo[i].getState() == NetworkInfo.State.CONNECTED) 
            { 
            return true; 
            } 
          } 
        } 
      } 
    return false; 
    } 
	/**
	 * Touch Events
	 * */
	
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true marks every event as handled, so the activity keeps getting the rest of
		// the gesture.
		touch(event);
		return true;
		
	}
	/**
	 * Touch Events
	 * */
	public void touch(MotionEvent event) {
		int act = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (act) {
		// Unlike the ScrollView handlers, this one takes the start point on ACTION_DOWN.
		case MotionEvent.ACTION_DOWN:
			startX = x;
			startY = y;
			break;
		case MotionEvent.ACTION_UP:
			// Only horizontal travel is checked: releasing more than 100 pixels left of the start
			// opens the app list, so down at 500 and up at 350 opens it.
			if(startX > 100 + x){
				showGetMore();
			}
			startX = -1;
			startY= -1;
		}
	}
    
    /**
     * Returns the telephony device id, or null when the lookup throws.
     */
    public static String getImei(Context context) {
        TelephonyManager telephonyManager;
        String imei= null;
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }
}
