/*
 * Keeps one process-wide SharedPreferences handle for the wallpaper settings and copies its values
 * into static fields of MyGraphic. getPrefer reopens the file whenever a different non-null
 * context is passed, moves the single listener to the new handle, and replays every setting by
 * calling the listener with a null key. close drops the handle, the listener and the context. Each
 * change is routed by a substring of its key, so one listener covers the house, interactive, sync
 * and trial groups.
 */
package iec.livewallpaper.template.preference.basic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import iec.livewallpaper.template.a.littletown.MyGraphic;
import iec.livewallpaper.template.a.littletown.MyLiveWallpaper;
import iec.livewallpaper.template.preference.HouseSizeSeek;
import iec.livewallpaper.template.preference.HouseSpeedSeek;
import iec.livewallpaper.template.views.objects.ADBoard;

@SuppressLint({"WorldReadableFiles", "WorldWriteableFiles"})
public class _PrefManager implements SharedPreferences.OnSharedPreferenceChangeListener
{
	
	public static final String SHARED_PREFS_NAME = "my_livewallpaper_setting";
	public static SharedPreferences	mPrefs	= null;
	public static _PrefManager curListener = null;
	public static Context curContext = null;
	public static SharedPreferences getPrefer(Context context)
	{
		// Example: a call from a second context unregisters the old handle, reopens the file and
		// replays all settings; a later call with a null context reuses the current handle without
		// a replay.
		if ( mPrefs == null || (context != null && !context.equals(curContext)) )
		{
			unregister();		
			mPrefs = context.getSharedPreferences( SHARED_PREFS_NAME, Context.MODE_PRIVATE );
			if( curListener == null )
				curListener = new _PrefManager();
			curContext = context;
			mPrefs.registerOnSharedPreferenceChangeListener( curListener );
			curListener.onSharedPreferenceChanged( mPrefs, null );
		}
		return mPrefs;
	}

	public static void close()
	{
		unregister();
		curContext = null;
		curListener = null;
		mPrefs = null;
	}

	private static void unregister()
	{
		if( mPrefs != null )
		if ( curListener != null )
			try
			{
				mPrefs.unregisterOnSharedPreferenceChangeListener( curListener );
			}
			catch (Exception e)
			{
			}
	}

	// when preferences change
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sPref, String key)
	{
		// read preferences settings and apply
		if( key == null || key.contains( "house" ) )
		{
			onPrefChangeenableHouse( sPref );
		}
		if( key == null || key.contains( "interactive" ) )
		{
			// Switching interactive on forces car and plane on; switching it off leaves them as
			// they are until a trial key changes or all settings are replayed.
			boolean interactive = sPref.getBoolean( "interactive_on_off", false);
			MyGraphic.interactiveEnable = interactive;
			if( interactive )
			{
				MyGraphic.plane_onoff = true;
				MyGraphic.car_onoff = true;
			}
		}	
		if( key == null || key.contains( "sync" ) )
		{
			boolean sync = sPref.getBoolean( "sync_on_off", false );
			MyGraphic.syncEnable = sync;
			if( MyLiveWallpaper.mg != null)
			{
				MyGraphic mg = MyLiveWallpaper.mg;
				mg.pressUnhandY = -1;
				mg.pressUnhandX = -1;
			}
		}
		// Trial toggles apply only while interactive is off. The plane animation is switched only
		// for users without the full version, and only when it differs from the new plane flag, so
		// it ends up matching that flag.
		if ( !MyGraphic.interactiveEnable && (key == null || key.contains( "trial" ) ) )
		{
			boolean car_on = sPref.getBoolean( "trial_car_on_off", false);
			MyGraphic.car_onoff = car_on;
			boolean plane_on = sPref.getBoolean( "trial_plane_on_off", false);
			MyGraphic.plane_onoff = plane_on;
			if( !sPref.getBoolean( "fullversion", false) && MyGraphic.plane_onoff != ADBoard.isPlaneAniOn() )
				ADBoard.planeAniSwitch(  ); 
		}
    }
	
	// Reads both values from the seek preferences rather than from sPref, for any key that
	// contains house.
	public void onPrefChangeenableHouse(SharedPreferences sPref)
	{
		MyGraphic.setHouse_speed( HouseSpeedSeek.get() );
		MyGraphic.setHouse_size( HouseSizeSeek.get() );
	}
}
