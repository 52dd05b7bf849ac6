package iec.livewallpaper.template.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import iec.livewallpaper.littletown.google.iab.R;
import iec.livewallpaper.template.a.littletown.MyLiveWallpaper;
import iec.livewallpaper.template.preference.basic.SeekBarPreference;
import iec.livewallpaper.template.preference.basic._PrefManager;

/**
 * Stored value is a 0-based index from 0 to 19, shown to the user as 1 to 20; the default 9 is
 * shown as 10.
 */
public class HouseSizeSeek extends SeekBarPreference {
static HouseSizeSeek mSeekbar;
	public HouseSizeSeek(Context context, AttributeSet attrs) {
		super(context, attrs,defValue,19,myKey);
		// Keeps the latest instance so the static setEnable can reach it.
		mSeekbar=this;
		mSeekbar.setEnabled(enable);
	}
	public static boolean enable=true;
	public static int defValue=9;
	public static String myKey="house_size";
	@Override
	public String onMaxValueSet() {
		return ""+(1+max);
	}

	@Override
	public String onSummaryChange() {
		return getContext().getString(R.string.house_size_tag)+(getValue()+1);
	}
	@Override
	protected String onCurProgress(int progress) {
		return ((1+progress)+"");
	}
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// The empty String picks this class's String overload, which removes the dialog's title
		// view.
		setTitle("");
		setDescription(getContext().getString(R.string.house_size_des));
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
		
		// Returns the stored 0-based index, not the 1-based number shown.
		return _PrefManager.getPrefer(MyLiveWallpaper.myLiveWallpaper).getInt(myKey, defValue);
	}
}
