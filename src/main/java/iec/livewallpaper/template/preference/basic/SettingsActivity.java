/*
 * Settings screen for the live wallpaper that picks one of three preference lists from the
 * purchase state and the SIM country, and sells the locked features. onCreate counts its runs and,
 * for users without the full version, shows a banner area and a timed loading dialog. It then
 * loads the full list, the points-based list for countries TapjoyMetapsIAB serves, or the lite
 * list. Clicks on locked items start a purchase through GoogleIAB_V3 (chargeMoney) or
 * TapjoyMetapsIAB (chargeMoney2). A success records the unlock and restarts this activity, so
 * onCreate rebuilds the screen from the new flags.
 */
package iec.livewallpaper.template.preference.basic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import iec.livewallpaper.littletown.google.iab.R;
import iec.livewallpaper.template.a.littletown.Func;
import iec.livewallpaper.template.a.littletown.IECDirectTapCrossSellBanner;
import iec.livewallpaper.template.a.littletown.MyLiveWallpaper;
import iec.livewallpaper.template.inapps.GoogleIAB_V3;
import iec.livewallpaper.template.inapps.IEC_Inapp_Result;
import iec.livewallpaper.template.inapps.TapjoyMetapsIAB;
import iec.utils.Utils;

import java.io.File;

public class SettingsActivity extends PreferenceActivity
{
	AdView adMob;
	IECDirectTapCrossSellBanner iecDirectTapCrossSellBanner;
	/**
	 * Preference keys shared with the XML lists; _PrefManager reads the same strings as literals.
	 */
	public static String	isInterOnKey	= "interactive_on_off";
	public static String	isSyncOnKey	= "sync_on_off";
	boolean					rooted			= false;
	String tip = "This application shall now do a one-time license verification. If successful, you will not see this message again. Please turn on your mobile internet access. If you have any concerns, please email support@company.example. \nThank you.";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Set first because the loading dialog, the network dialog and the restarts after a
		// purchase all go through act.
		act = this;
	
		// readFullVersion only decides whether the layout has the banner area and the loading
		// dialog; the preference list below is chosen from the separate fullversion preference.
		if ( !MyLiveWallpaper.readFullVersion() )
		{
			setContentView( R.layout.setadview );
			initADs();
		}
		else
			setContentView( R.layout.setadview_nobanner );
		isRoot();
		// Run counter kept under runActTimesStr in the Func.getPrefer preferences; it is read,
		// raised and committed on every creation, so each restart after a purchase also counts.
		runActTimes = Func.getPrefer(act).getInt(runActTimesStr, 0); 
		try
		{
			runActTimes ++;
		}
		catch( Exception e)
		{
			e.printStackTrace();
		}
		SharedPreferences.Editor edit = Func.getPrefer(act).edit();
		edit.putInt(runActTimesStr, runActTimes);
		edit.commit();
		
		// Points the preference framework at the file _PrefManager opens, so the XML preferences
		// read and write the values the wallpaper listens to.
		getPreferenceManager().setSharedPreferencesName( _PrefManager.SHARED_PREFS_NAME );
		SharedPreferences sPref = _PrefManager.getPrefer(this);
		final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM country code is used only to test whether the points-based list applies.
		String phoneId = tm.getSimCountryIso();

		if ( !MyLiveWallpaper.readFullVersion() )
		{
			// The loading dialog is closed by a fixed 3000 ms timer, whatever state the banner is
			// in.
			showLoading( "Loading" );
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run()
				{
					dismissLoading();
				}}, 3000 );
		}
        // Full version: every setting is live, and the sync box's off-summary follows the
        // interactive box (random-time text when interactive is off, off text when on); the stored
        // defaults are interactive true and sync false.
        if ( sPref.getBoolean( "fullversion", false ) )//fetch all
		{
			addPreferencesFromResource( R.xml.little_town_setting );
			final CheckBoxPreference isInteractivePref = (CheckBoxPreference) findPreference( isInterOnKey );
			boolean interactive = _PrefManager.getPrefer(act).getBoolean( isInterOnKey, true );
			isInteractivePref.setChecked(interactive);
			final CheckBoxPreference isSyncPref = (CheckBoxPreference) findPreference( isSyncOnKey );
			boolean sync = _PrefManager.getPrefer(act).getBoolean( isSyncOnKey, false );
			isSyncPref.setChecked(sync);
			if( !interactive )
				isSyncPref.setSummaryOff( R.string.sync_time_random_des );
			else
				isSyncPref.setSummaryOff( R.string.sync_time_off_des );
			// The click listener runs after the checkbox has toggled, so isChecked is already the
			// new state; returning false leaves the normal preference handling in place.
			Preference.OnPreferenceClickListener opcl = new Preference.OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					if( !isInteractivePref.isChecked() )
						isSyncPref.setSummaryOff( R.string.sync_time_random_des );
					else
						isSyncPref.setSummaryOff( R.string.sync_time_off_des );
					return false;
				}
			};
			isInteractivePref.setOnPreferenceClickListener(opcl);
		}
		else if ( TapjoyMetapsIAB.containCountryMetaps( phoneId ) )
		{
			// Points-based list: until carplane is stored, only the car and plane trial boxes are
			// offered, both with charge type -1. After that the four features get types 0 to 3,
			// and any feature already stored as tapjoy<type> stays a normal preference.
			addPreferencesFromResource( R.xml.little_town_setting_tapjoy );
			if ( !getCarPlane() )
			{
				setClickPrefCharge( "trial_plane_on_off", -1 , true);
				setClickPrefCharge( "trial_car_on_off", -1 , true);
			}
			else
			{
				setClickPrefCharge("interactive_on_off", 0, true );
				setClickPrefCharge("house_size", 1, false );
				setClickPrefCharge("house_speed", 2, false );
				setClickPrefCharge("sync_on_off", 3, true);
			}
		}
		else
		{
			// Lite list: the interactive box is forced unchecked, and each click undoes the check
			// and opens the GoogleIAB_V3 purchase; returning true stops further handling of the
			// click.
			addPreferencesFromResource( R.xml.little_town_setting_lite );
			final CheckBoxPreference isInteractivePref = (CheckBoxPreference) findPreference( isInterOnKey );
			isInteractivePref.setChecked(false);
			isInteractivePref.setEnabled(true);
			isInteractivePref.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					isInteractivePref.setChecked(false);
					chargeMoney();
					return true;
				}
			} );
			MyLiveWallpaper.checkStopAni();
		}
		// When the starting intent carries openbuy as true, the GoogleIAB_V3 purchase opens as
		// soon as the screen is built, whichever list was loaded.
		boolean openBuy = false;
		Bundle bundle = getIntent().getExtras();
		if( bundle != null )
		{
			openBuy = bundle.getBoolean( "openbuy" );
		}
		if( openBuy )
			chargeMoney();
	}

	ImageView iec_banner_littletown;
	/**
	 * Builds the banner area: the image banner opens a store page through ACTION_VIEW, and an
	 * AdMob smart banner and a cross-sell banner are both added hidden to ad_parent before
	 * showAdMobSwitch makes one of them visible.
	 */
	private void initADs()
	{
		iec_banner_littletown = (ImageView) findViewById( R.id.adview_iec_banner );
		iec_banner_littletown.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent installIntent = new Intent( Intent.ACTION_VIEW );
				installIntent.setData( Uri.parse( "https://play.google.com/store/apps/details?id=iec.funtextportrait.photocollage" ) );
				startActivity( installIntent );
			}
		} );
		RelativeLayout ad_parent = (RelativeLayout) findViewById( R.id.adview_ad_parent );
		adMob = new AdView( this );
		adMob.setAdSize( AdSize.SMART_BANNER );
		adMob.setAdUnitId( getString( R.string.admob_id_banner ) );
		adMob.setAdListener( new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				// The black background is applied only once an ad has actually loaded.
				adMob.setBackgroundColor( Color.BLACK );
				super.onAdLoaded();
			}
		} );
		adMob.loadAd( new AdRequest.Builder().build() );
		adMob.setVisibility( View.GONE );
		ad_parent.addView( adMob );

		iecDirectTapCrossSellBanner = new IECDirectTapCrossSellBanner(act);
		iecDirectTapCrossSellBanner.setVisibility( View.GONE );
		ad_parent.addView( iecDirectTapCrossSellBanner );

		// Utils.isRoot picks the banner: true shows the AdMob view, false the cross-sell banner.
		showAdMobSwitch(Utils.isRoot());
		
	}	
	
	/**
	 * Needs initADs to have run, since both views are created there.
	 */
	public void showAdMobSwitch(boolean showAdMob)
	{
		if (showAdMob)
		{
			adMob.setVisibility(View.VISIBLE);
			iecDirectTapCrossSellBanner.setVisibility(View.GONE);
		}
		else
		{
			adMob.setVisibility(View.GONE);
			iecDirectTapCrossSellBanner.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Enables the preference and, unless its feature is already paid for, turns its click into a
	 * purchase of chargeType; type -1 skips the paid check, so it always charges. For a checkbox
	 * the click's check is undone; for a dialog preference the dialog the click has just opened is
	 * dismissed. Example: house_size with type 1 and tapjoy1 unset takes the dialog branch and
	 * calls chargeMoney2(1).
	 */
	private void setClickPrefCharge(String prefKey, final int chargeType, final boolean isCheckPref)
	{
		findPreference( prefKey ).setEnabled( true );
		if ( chargeType < 0 || !getTayjoy( chargeType ) )
		{
			if( isCheckPref )
			{
				final CheckBoxPreference pref = (CheckBoxPreference) findPreference( prefKey );
				if( pref != null )
				pref.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener()
				{

					@Override
					public boolean onPreferenceClick(Preference preference)
					{
						pref.setChecked(false);
						chargeMoney2( chargeType );
						return true;
					}
				} );
			}
			else
			{
				final DialogPreference pref = (DialogPreference) findPreference( prefKey );
				if( pref != null )
				pref.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener()
				{

					@Override
					public boolean onPreferenceClick(Preference preference)
					{
						Dialog d = pref.getDialog();
						if( d != null )
							d.dismiss();
						chargeMoney2( chargeType );
						return true;
					}
				} );
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Back from the offer wall: coins that have not arrived yet are waited for.
		if ( tapjoy_iap != null )
			tapjoy_iap.updatePointsIfNeed();
	}
	
	void showLoading()
	{
		showLoading( "loading" );
	}
	
	private Handler	hr	= new Handler();

	/**
	 * Posted to hr so it can be called from any thread; if a dialog is already showing it is kept,
	 * so repeated calls never stack dialogs, and the user cannot cancel it. Failures to show it
	 * are printed and ignored.
	 */
	void showLoading(final String tipString)
	{
		hr.post( new Runnable()
		{
			@Override
			public void run()
			{
				if ( myDialog == null || !myDialog.isShowing() )
				{
					try
					{
						myDialog = ProgressDialog.show( act, "", tipString );
						myDialog.setCancelable( false );
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		} );
	}

	/**
	 * Changed only inside runnables posted to hr, and read again by onDestroy.
	 */
	private ProgressDialog	myDialog	= null;

	/**
	 * Posted through the same handler as showLoading, so it runs after any show that is still
	 * pending.
	 */
	void dismissLoading()
	{
		hr.post( new Runnable()
		{
			public void run()
			{
				if ( myDialog != null && myDialog.isShowing() )
				{
					try
					{
						myDialog.dismiss();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};
		} );
	}

	/**
	 * Returns true as soon as any listed network reports CONNECTED, and false when the service or
	 * the list is null or no network is connected.
	 */
	public static boolean isNetworkAvailable(Context mActivity)
	{
		ConnectivityManager connectivity = (ConnectivityManager) mActivity.getApplicationContext().getSystemService( Context.CONNECTIVITY_SERVICE );
		if ( connectivity != null )
		{
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if ( info != null )
			{
				for (int i = 0; i < info.length; i++)
				{
					if ( info[ i ].getState() == NetworkInfo.State.CONNECTED )
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Shows network_tip; OK opens the general settings screen on API 15 and up and the wireless
	 * settings below that, and Cancel only closes the dialog.
	 */
	public void notifyNetworkSet()
	{
		hr.post( new Runnable()
		{
			@Override
			public void run()
			{
				new AlertDialog.Builder( act ).setMessage( R.string.network_tip ).setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialoginterface, int i)
					{
						if ( Integer.parseInt( Build.VERSION.SDK ) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 )
						{
							act.startActivity( new Intent( "android.settings.SETTINGS" ) );
						}
						else
						{
							act.startActivity( new Intent( "android.settings.WIRELESS_SETTINGS" ) );
						}
					}
				} ).setNegativeButton( android.R.string.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialoginterface, int i)
					{
					}
				} ).show();
			}
		} );
	}

	/**
	 * Runs on a successful GoogleIAB_V3 purchase: it stores the full version once and restarts
	 * this screen, so onCreate rebuilds it without the banner area; a success while the full
	 * version is already stored does nothing.
	 */
	public void charge()
	{
		if ( !MyLiveWallpaper.readFullVersion() )
		{
			MyLiveWallpaper.saveFullVersion( true );
			act.startActivity( new Intent(act, SettingsActivity.class) );
			act.finish();
			Toast.makeText( act, getString( R.string.purchase_success ), Toast.LENGTH_SHORT ).show();
		}
	}

	GoogleIAB_V3 giab;

	/**
	 * Keeps the existing GoogleIAB_V3 helper unless it is null or tied to an activity that is gone
	 * or finishing, as after a restart, then asks it to connect. Its callback calls charge on
	 * success and ignores failures.
	 */
	public void chargeMoney()
	{
		if( giab == null || giab.mActivity() == null || giab.mActivity().isFinishing())
		giab = new GoogleIAB_V3( this, hr, new IEC_Inapp_Result()
		{
			@Override
			public void onPurchaseSuccess(int purchase_item,int purchase_item_sub)
			{
				Toast.makeText( SettingsActivity.this, R.string.purchase_success, Toast.LENGTH_LONG ).show();
				charge();
			}

			@Override
			public void onPurchaseFail(String reason)
			{
			}
		} );
		giab.askConnect();
	}

	TapjoyMetapsIAB tapjoy_iap;

	/**
	 * Same reuse rule for TapjoyMetapsIAB; type goes to askConnect, and on success charge2
	 * receives the purchase_item reported back, not this type.
	 */
	public void chargeMoney2(final int type)
	{
		if( tapjoy_iap == null || tapjoy_iap.mActivity() == null || tapjoy_iap.mActivity().isFinishing())
		tapjoy_iap = new TapjoyMetapsIAB( this, hr, new IEC_Inapp_Result()
		{
			@Override
			public void onPurchaseSuccess(int purchase_item, int type1)
			{
				Toast.makeText( SettingsActivity.this, R.string.function_unlock, Toast.LENGTH_LONG ).show();
				charge2( purchase_item );
			}

			@Override
			public void onPurchaseFail(String reason)
			{
			}
		} );
		tapjoy_iap.askConnect( type );
	}

	/**
	 * Stores the unlock and restarts the screen, so setClickPrefCharge sees it. Type -1 sets
	 * carplane and switches both trials on, which moves the points list to its four-feature form.
	 * Other types set tapjoy<type>, and types 0 and 3 also switch their checkbox on. Example: type
	 * 2 writes only tapjoy2=true and leaves house_speed unchanged.
	 */
	public void charge2(int type)
	{
		if( type == -1 )
		{	SharedPreferences.Editor edit = _PrefManager.getPrefer(this).edit();
			edit.putBoolean( "carplane", true );
			edit.putBoolean( "trial_plane_on_off", true );
			edit.putBoolean( "trial_car_on_off", true );
			edit.commit();
			act.startActivity( new Intent(act, SettingsActivity.class) );
			act.finish();
		}
		else
		{
			SharedPreferences.Editor edit = _PrefManager.getPrefer(this).edit();
			edit.putBoolean( "tapjoy" + type, true );
			switch( type )
			{
				case 0:
					edit.putBoolean( "interactive_on_off", true );
					break;
				case 3:
					edit.putBoolean( "sync_on_off", true );
					break;
			}
			edit.commit();
			act.startActivity( new Intent(act, SettingsActivity.class) );
			act.finish();
		}
	}

	/**
	 * True once charge2 has stored tapjoy<type>, false until then.
	 */
	private boolean getTayjoy(int type)
	{
		return _PrefManager.getPrefer(this).getBoolean( "tapjoy" + type, false );
	}

	private boolean getCarPlane()
	{
		return _PrefManager.getPrefer(this).getBoolean( "carplane", false );
	}

	/**
	 * The result goes to giab first, and only results it does not consume reach the default
	 * handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if ( giab == null || !giab.onActivityResult( requestCode, resultCode, data ) )
			super.onActivityResult( requestCode, resultCode, data );
	}

	@Override
	protected void onDestroy()
	{
		System.out.println( "onDestroy..." );
		// giab, the banner and a loading dialog still showing are released before super.onDestroy.
		if ( giab != null )
			giab.shouldBeCalledAfterDestory();
		if ( adMob != null )
			adMob.destroy();
		if ( myDialog != null && myDialog.isShowing() )
			myDialog.dismiss();
		super.onDestroy();
	}
	/**
	 * Key and value of the run counter updated in onCreate.
	 */
	String	runActTimesStr	= "runActTimes_104";
	int		runActTimes		= 0;

	public boolean isRoot(){
		try {
			// Sets rooted from whether su exists in either system path. An exception leaves the
			// previous value.
			if((new File("/system/bin/su").exists()) || (new File("/system/xbin/su").exists())){
				rooted = true;
			} else {
				rooted = false;

			}
		} catch (Exception e) {
		}
		return rooted;
	}

	/**
	 * The most recently created instance, assigned at the start of onCreate.
	 */
	public static SettingsActivity act;

}
