/*
 * Builds a white, semi-transparent strip of tappable app icons that mixes in-house cross-sell
 * icons with DirectTap ad icons, following the slot pattern in ad_data. getScrollBanner builds the
 * row, ConnectGoogleClickEventForView attaches taps, and goToApps either launches an installed
 * app, asks for network settings, or opens its market page. When the strip is created offline, it
 * registers a network callback that rebuilds the row so the ad icons appear once a connection
 * exists.
 */
package iec.livewallpaper.template.a.littletown;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.directtap.DirectTap;
import com.directtap.DirectTapIcon;

import iec.livewallpaper.littletown.google.iab.R;
import iec.utils.IEC_NetworkStatusChecker;
import iec.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class IECDirectTapCrossSellBanner extends LinearLayout {

	/**
	 * One entry per slot: 0 or less places the next in-house icon, a positive value places the
	 * DirectTap icon with that number when online. There are six zero slots and six package names,
	 * so all six in-house icons fit.
	 */
	static int[] ad_data = new int[] { 1, 1, 1, 0, 0, 1, 1, 1, 0, 0, 1, 1, 1, 0, 0 };
	/**
	 * Parallel to cs_pkgname: entry i is the icon for package i, so both arrays must keep the same
	 * order, and this one must be at least as long.
	 */
	static int[] cs_icons = new int[] {
			R.drawable.icon_framesforever,
		    R.drawable.icon_photomytext,
		    R.drawable.icon_charsticker3,
	    	R.drawable.icon_myphotosticker,
	    	R.drawable.icon_mylittlewonderland,
	    	R.drawable.icon_redshelter 
	    	};
	static String[] cs_pkgname = new String[] { 
	    	"iec.framesforever.free",
	    	"iec.photo.mytext",
	    	"iec.mychatsticker3.free",
	    	"iec.myphotosticker.iab",
	    	"iec.livewallpaper.mylittlewonderland.iab",
	    	"iec.livewallpaper.redshelter.hd.google.iab"
	    	};

	public IECDirectTapCrossSellBanner(Activity context) {
		super(context);
		initMyData();
		
	}

	public IECDirectTapCrossSellBanner(Activity context, AttributeSet attrs) {
		super(context, attrs);
		initMyData();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public IECDirectTapCrossSellBanner(Activity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMyData();
	}

	/**
	 * Called by every constructor; the casts of getContext() to Activity hold because each
	 * constructor accepts only an Activity.
	 */
	private void initMyData() {
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.argb(190, 255, 255, 255));
		// When offline, the strip is rebuilt once the network returns, so
		// DirectTap icons skipped on the first pass get added.
		addView(getScrollBanner((Activity) this.getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(!Utils.isNetworkAvailable(getContext())){
			IEC_NetworkStatusChecker.DoIfNetwork doAfterNetwork = new IEC_NetworkStatusChecker.DoIfNetwork() {
				public void toDo() {
					removeAllViews();
					addView(getScrollBanner((Activity) getContext()), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
			};
			IEC_NetworkStatusChecker.CheckIfNetworkAvlb((Activity) getContext(), new Handler(), doAfterNetwork, false);
		}
	}
	
	/**
	 * DirectTap is started before any DirectTap icon is built, and the row sits inside a
	 * HorizontalScrollView so more icons than fit on screen can be scrolled.
	 */
	public static View getScrollBanner(Activity act) {
		HorizontalScrollView hsv = new HorizontalScrollView(act);
		hsv.setHorizontalScrollBarEnabled(false);
		LinearLayout cross_sell_iec = new LinearLayout(act);
		hsv.addView(cross_sell_iec);
		cross_sell_iec.setGravity(Gravity.CENTER_VERTICAL);

		int cs_count = 0;
		(new DirectTap.Starter(act, act.getString(R.string.directtap_id)).setTestMode(false)).start();
		for (int j = 0; j < ad_data.length; j++) {
			// The cs_count bound stops in-house slots once all packages are placed; any extra
			// non-positive slots then take the else branch.
			if ((ad_data[j] <= 0) && (cs_count < cs_pkgname.length)) {
				inflate(act, R.layout.iec_app_ad_icon_first_small, cross_sell_iec);
				// inflate attaches the layout to cross_sell_iec, so the new view is its last
				// child; the cast needs that layout's root to be an ImageView.
				ImageView iv = (ImageView) cross_sell_iec.getChildAt(cross_sell_iec.getChildCount() - 1);
				iv.setImageResource(cs_icons[cs_count]);
				ConnectGoogleClickEventForView(iv, cs_pkgname[cs_count]);
				cs_count++;
			} else if (Utils.isNetworkAvailable(act)) {
				DirectTap.Icon dtb = new DirectTap.Icon(act);
				// Icons are 62 in size and refresh every 60,000 ms, one minute.
				DirectTapIcon directTap = dtb.setIconNumber(ad_data[j]).setIconSize(62).setRefreshTimeInterval(1000 * 60).setIconOrientation(0).build();
				cross_sell_iec.addView(directTap);
			}
		}
		return hsv;
	}
	
	/**
	 * The package name is captured per view, so every icon opens its own app.
	 */
	public static void ConnectGoogleClickEventForView(View v, final String targetPackageName){
    	v.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
	            goToApps(v.getContext(), targetPackageName);
			}
		});
    }
    
    public static void ConnectGooglePlay(Context context, String fullVerLink){
    	Intent i = new Intent(Intent.ACTION_VIEW);
    	i.setData(Uri.parse(fullVerLink));
    	context.startActivity(i);
    }

	public static void goToApps(Context context, String appsPackname) {
	    if (isAvailable(context, appsPackname)) {
	        Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(appsPackname);
	        context.startActivity(LaunchIntent);
	    } else if (!Utils.isNetworkAvailable(context)){
	    	Utils.notifyNetworkSet(new Handler(), context);
	    } else{
	        String url = "market://details?id=" + appsPackname;
	        Func.ConnectGooglePlay(context, url);
	    }
	}

	/**
	 * Scans every installed package and compares names exactly; a null list gives an empty name
	 * list and so false.
	 */
	private static boolean isAvailable(Context context, String packageName) {
	    final PackageManager packageManager = context.getPackageManager();
	    List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
	    List<String> pName = new ArrayList<String>();
	    if (pinfo != null) {
	        for (int i = 0; i < pinfo.size(); i++) {
	            String pn = pinfo.get(i).packageName;
	            pName.add(pn);
	        }
	    }
	    return pName.contains(packageName);
	}
}
