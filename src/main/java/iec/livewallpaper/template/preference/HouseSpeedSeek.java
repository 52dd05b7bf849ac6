package iec.livewallpaper.template.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import iec.livewallpaper.littletown.google.iab.R;
import iec.livewallpaper.template.a.littletown.MyLiveWallpaper;
import iec.livewallpaper.template.preference.basic.SeekBarPreference;
import iec.livewallpaper.template.preference.basic._PrefManager;

/**
 * Stored value from 0 to 9 is shown as 1 to 10; the default 2 is shown as 3.
 */
public class HouseSpeedSeek extends SeekBarPreference {
static HouseSpeedSeek mSeekbar;
	public HouseSpeedSeek(Context context, AttributeSet attrs) {
		super(context, attrs,defValue,9,myKey);
		// Holds the most recent instance so the static setEnable can reach it.
		mSeekbar=this;
		mSeekbar.setEnabled(enable);
		
	}
	public static boolean enable=true;
	public static final String myKey="house_speed";
	public static int defValue=2;

	@Override
	public String onMaxValueSet() {
		return ""+(1+max);
	}

	@Override
	public String onSummaryChange() {
		return getContext().getString(R.string.house_speed_tag)+(getValue()+1);
	}
	@Override
	protected String onCurProgress(int progress) {
		return ((1+progress)+"");
	}
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// Empty strings remove both the title and the description views from the dialog.
		setTitle("");
		setDescription("");
	}
	
	/**
	 * Enable or disable this Seekbar use setEnable(boolean).<br>
	 * After call this class constructor, can use this method to enable or disable SeekBar at first.<br>
	 * 
	 */
	public static void setEnable(boolean ea){
		enable=ea;
		if(mSeekbar!=null){
			mSeekbar.setEnabled(ea);
		}
	}
	
	/**
	 * This method can get the value of seek bar use get().<br>
	 * default is defValue.
	 */
	public static int get(){
		// Returns the stored 0-based value; add 1 to get the number shown.
		return _PrefManager.getPrefer(MyLiveWallpaper.myLiveWallpaper).getInt(myKey, defValue);
	}
}
