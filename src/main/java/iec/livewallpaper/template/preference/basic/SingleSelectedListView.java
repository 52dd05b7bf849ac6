/*
 * Dialog preference that shows a list of radio rows, each with an optional icon, and stores the
 * index of the chosen row as an int under its key. initDatas must be called before the dialog
 * opens, because onBindDialogView builds one row per title. It reads the saved index through
 * _PrefManager and resets it to 0 when it is out of range. The selection is tracked in selectedId
 * and lastChecked and is written only when the dialog closes with the positive button.
 */
package iec.livewallpaper.template.preference.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import iec.livewallpaper.littletown.google.iab.R;
import iec.livewallpaper.template.a.littletown.MyLiveWallpaper;

public class SingleSelectedListView extends DialogPreference
{
	int selectedId = 0;
	
	RadioGroup list;
	String[] titleStrs;
	int[] imageIds;

	public SingleSelectedListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public SingleSelectedListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	private int getStates()
	{
		return getStates(defValue);
	}
	
	private int getStates(int defValue)
	{
		// Passing the wallpaper instance as the context keeps _PrefManager bound to that context,
		// rather than moving its listener to the settings screen.
		return _PrefManager.getPrefer(MyLiveWallpaper.myLiveWallpaper).getInt( getKey(), defValue );
	}
	
	/**
	 * Example: a saved value of 5 with three titles falls back to 0; a negative saved value is
	 * kept and then matches no row.
	 */
	public void initDatas( String[] strings, int[] imgId )
	{
		titleStrs = strings;
		imageIds = imgId;
		selectedId = getStates();
		if( titleStrs != null )
		{
			if ( selectedId >= titleStrs.length )
				selectedId = 0;
		}
		else
			selectedId = 0;
	}
	/**
	 * Same as the String version, but each string resource is resolved into a title first.
	 */
	public void initDatas( int[] strings, int[] imgId )
	{
		titleStrs = new String[ strings.length ];
		for( int i=0;i<strings.length;i++ )
		{
			titleStrs[i] = getContext().getString( strings[i] );
		}
		imageIds = imgId;
		selectedId = getStates();
		if( titleStrs != null )
		{
			if ( selectedId >= titleStrs.length )
				selectedId = 0;
		}
		else
			selectedId = 0;
	}
	
	/**
	 * Each button sits inside its own LinearLayout rather than directly in the RadioGroup, so the
	 * group does not make them exclusive; the listener unchecks the previous button itself.
	 */
	RadioButton lastChecked = null;
	@Override
	protected void onBindDialogView(View view)
	{
		super.onBindDialogView( view );
		list = (RadioGroup) view.findViewById( R.id.single_radio );
		list.setPadding( 25, 0, 25, 0);
		
		// Rows are built fresh from titleStrs each time the dialog view is bound.
		for( int i=0; i < titleStrs.length; i++)
		{
			
			LinearLayout check = new LinearLayout( getContext() );
			check.setPadding( 0, 1, 0, 1);
			ImageView iv = new ImageView(getContext());
			iv.setAdjustViewBounds(true);
			if( imageIds != null && imageIds.length > i )
				iv.setImageResource( imageIds[i] );
			check.setGravity( Gravity.CENTER_VERTICAL );
			check.addView( iv, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT ) );
			
			final RadioButton rb = new RadioButton( getContext() );
			rb.setText( titleStrs[ i ] );
			rb.setTextSize( 20 );
			rb.setTextColor( Color.WHITE );
			rb.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
			if( i == selectedId )
			{
				lastChecked = rb;
				rb.setChecked( true );
			}
			final int ii = i;
			rb.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if( lastChecked != null )
					{
						lastChecked.setChecked( false );
						lastChecked = null;
					}
						if( isChecked )
						{
							lastChecked = rb;
							selectedId = ii;
						}
				}
			} );
			
			check.addView( rb, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
			list.addView( check, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		// Only a positive close saves selectedId, and commit writes it at once.
		if ( positiveResult )
		{
			SharedPreferences.Editor editor = getEditor();
			editor.putInt( getKey(), selectedId );
			editor.commit();
		}
	}

	private int defValue = 0;
	/**
	 * Default that getStates uses when the key is unset; it only takes effect if set before
	 * initDatas.
	 */
	public void setDefValue(int def)
	{
		defValue = def;
	}
}
