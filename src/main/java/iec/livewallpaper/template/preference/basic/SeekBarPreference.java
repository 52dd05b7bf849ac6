/*
 * A dialog preference holds one integer from 0 to max, saved under its key. The constructor sets
 * the key, default and max, loads the saved value and sets the summary. Subclasses change the text
 * through onSummaryChange, onMaxValueSet and onCurProgress. onBindDialogView reloads the value and
 * sets up the bar and its labels. Moving the bar refreshes the current-value label, and only a
 * positive close saves the progress and refreshes the summary.
 */
package iec.livewallpaper.template.preference.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import iec.livewallpaper.littletown.google.iab.R;
import iec.livewallpaper.template.a.littletown.MyLiveWallpaper;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	TextView title_textview;
	TextView description_textview;

	public int max = 10;
	int barValue;
	public SeekBar bar;
	public SeekBarPreference(Context context, AttributeSet attrs,int def,int max,String key) {
		 super(context, attrs);
		 setKey(key);
		 this.def=def;
		 this.max=max;
	 	 barValue = getStates();
	 	 // onSummaryChange returns null here, so the base class shows no summary unless a subclass
	 	 // overrides it.
	 	 setSummary(onSummaryChange());
	 }

	/**
	 * This method can get the value by this config style.<br>
	 * This return value can be use for set a new value.
	 * @return the saved value, or def if none is saved.
	 */
	public int getStates() {
		
		return getStates(def);
	}
	public int getStates(int defValue) {
		// Returns defValue when no integer is saved under the key.
		return _PrefManager.getPrefer(MyLiveWallpaper.myLiveWallpaper).getInt(getKey(), defValue);
	}
	protected final int def;

	TextView minTX;
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		barValue = getStates();
		title_textview = (TextView) view.findViewById(R.id.seek_title);
		description_textview = (TextView) view.findViewById(R.id.seek_description);

		TextView maxTX = (TextView) view.findViewById(R.id.max_value);
		maxTX.setText(onMaxValueSet());
		bar = (SeekBar) view.findViewById(R.id.seek_bar);
		bar.setMax(max);
		bar.setProgress(0);
		bar.setProgress(barValue);


		minTX = (TextView) view.findViewById(R.id.min_value);

		// The min_value label shows the current progress through onCurProgress; with
		// HouseSizeSeek, progress 9 shows "10".
		minTX.setText(onCurProgress(barValue));
		
		bar.setOnSeekBarChangeListener(this);
		setSummary(onSummaryChange());
	}

	public String onMaxValueSet(){
		return ""+max;
	}
	public String onSummaryChange(){
		return null;
	}
	
	/**
	 * Only usable after onBindDialogView has found the title view. An empty or null title removes
	 * the view from its parent LinearLayout.
	 */
	public void setTitle(String title){
		title_textview.setText(title);
		if(title==null||title.length()==0){
			((LinearLayout)title_textview.getParent()).removeView(title_textview);
			title_textview.setPadding(0, 0, 0, 0);
		}else{
			title_textview.setPadding(0, 0, 0, 8);
		}
	}
	public void setDescription(String description){
		description_textview.setText(description);
		if(description==null||description.length()==0){
			((LinearLayout)description_textview.getParent()).removeView(description_textview);
			description_textview.setPadding(0, 0, 0, 0);
		}else{
			description_textview.setPadding(0, 0, 0, 8);
		}
	}
	
	/**
	 * Get the value of current seekBar.
	 */
	public int getValue() {

		return barValue;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
			
		if (positiveResult) {
			// The saved value comes from the bar's progress at close; a negative close writes
			// nothing.
			barValue = bar.getProgress();

			SharedPreferences.Editor editor = getEditor();
			editor.putInt(getKey(), barValue);
			editor.commit();
			
			setSummary(onSummaryChange());
			
		}
			
	}

	protected String onCurProgress(int progress) {
		return progress + "";
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (minTX != null) {
			minTX.setText(onCurProgress(progress));
		}
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		// Updates barValue without saving, so getValue can return an unsaved value until the next
		// bind reloads it.
		barValue = seekBar.getProgress();
	}

}
