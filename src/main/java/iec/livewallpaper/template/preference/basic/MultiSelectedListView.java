/*
 * A dialog preference shows a list of check boxes, each with an optional image before it, and
 * stores each box as its own boolean under the preference key with the row index appended. If the
 * key is "k", row 2 is saved as "k2". initDatas must run before the dialog opens: it keeps the
 * titles and images and loads the saved states into checkState. onBindDialogView builds one row
 * per title and ticks the boxes from checkState. onDialogClosed copies the boxes back into
 * checkState and commits them only on a positive result.
 */
package iec.livewallpaper.template.preference.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import iec.livewallpaper.littletown.google.iab.R;
import iec.livewallpaper.template.a.littletown.MyLiveWallpaper;

public class MultiSelectedListView extends DialogPreference {
    protected boolean[] checkState;
    /**
     * Defaults for each row, used when nothing is saved for that row yet; rows past its length
     * fall back to a single shared default.
     */
    public boolean[] defValues=new boolean[]{};
	public MultiSelectedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MultiSelectedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	private boolean[] getStates(int counts) {
		return getStates(counts,false);
	}

	/**
	 * 
	 * @param counts count of the list case,how much count this case has.
	 * @param defValue the default value when there are no user selection yet be saved.
	 * @return the saved check state of each case.
	 */
	private boolean[] getStates(int counts, boolean defValue) {
		// With defValues of length 2 and counts 4, rows 0 and 1 default to defValues[0] and
		// defValues[1], while rows 2 and 3 take defValue, which is false when called from the
		// one-argument overload.
		boolean[] state = new boolean[counts];
		for (int i = 0; i < counts; i++) {
			if(defValues!=null&&i<defValues.length){
				state[i] = _PrefManager.getPrefer(MyLiveWallpaper.myLiveWallpaper).getBoolean(getKey()+i, defValues[i]);
			}else{
				state[i] = _PrefManager.getPrefer(MyLiveWallpaper.myLiveWallpaper).getBoolean(getKey()+i, defValue);
			}
			
		}
		return state;
	}


	protected CheckBox[] cb;
	String[] titleStrs;
	int[] imageIds;
	/**
	 * Titles are kept as given; the loaded state array has one entry per title.
	 */
	public void initDatas(String[] strings, int[] imgId) {
    	titleStrs=strings;
    	imageIds=imgId;

		if(titleStrs!=null){
			checkState = getStates(titleStrs.length);//If has saved data, can get them.
			if(checkState==null){
		    	checkState=new boolean[titleStrs.length];
				for(int i=0;i<checkState.length;i++){
					checkState[i]=false;
		    	}
			}
		}
    }
	/**
	 * Each resource id is resolved to its text through getContext(); strings is read before any
	 * null check, so it must not be null.
	 */
	public void initDatas(int[] strings, int[] imgId) {
    	titleStrs=new String[strings.length];
    	for(int i=0;i<strings.length;i++){
    		titleStrs[i]=getContext().getString(strings[i]);
    	}
    	imageIds=imgId;
    	
		if(titleStrs!=null){
			checkState = getStates(titleStrs.length);//If has saved data, can get them.
			if(checkState==null){
		    	checkState=new boolean[titleStrs.length];
				for(int i=0;i<checkState.length;i++){
					checkState[i]=false;
		    	}
			}
		}
    }
	
	LinearLayout list;
	@Override
    protected void onBindDialogView(View view) {
    	super.onBindDialogView(view);
    	// The dialog layout must hold a LinearLayout with the id list_multi_parent; rows are added
    	// to it.
    	list=(LinearLayout) view.findViewById(R.id.list_multi_parent);
    	list.setPadding(25, 5, 25, 5);
    	if(titleStrs!=null){
        	cb=new CheckBox[titleStrs.length];
        	for(int i=0;i<titleStrs.length;i++){
        		LinearLayout check=new LinearLayout(getContext());
        		ImageView iv=new ImageView(getContext());
        		// Images are optional per row: if imgId is null or shorter than the titles, the
        		// later rows keep an empty ImageView.
        		if(imageIds!=null&&imageIds.length>i){
            		iv.setImageResource(imageIds[i]);
        		}
        		check.addView(iv);
        		
            	cb[i]=new CheckBox(getContext());
            	cb[i].setText(titleStrs[i]);
            	cb[i].setTextSize(25);
            	cb[i].setTextColor(Color.WHITE);
            	if(checkState!=null&&checkState.length>i){
            		cb[i].setChecked(checkState[i]);
            	}
            	cb[i].setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
            	check.addView(cb[i],LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            	
            	
            	check.setGravity(Gravity.CENTER_VERTICAL);
            	list.addView(check,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        	}
    	}
	}

	@Override
    protected void onDialogClosed(boolean positiveResult) {
    	if (positiveResult) {
    		SharedPreferences.Editor editor = getEditor();
    		// Each row added above is one child of list, so index i maps to cb[i] and
    		// checkState[i].
    		for(int i=0;i<list.getChildCount();i++){
    			checkState[i]=cb[i].isChecked();
    			editor.putBoolean(getKey()+i, checkState[i]);
    		}
    		editor.commit();
    	}//End of if(positiveResult)
    }
	
        /**
         * Must be called before initDatas, because the defaults only matter when initDatas loads
         * the states.
         */
        public void setDefValues(boolean[] def) {
           defValues=def;
	}
        
        /**
         * Needs the check boxes built by onBindDialogView; it updates the box and checkState
         * together so they stay in step.
         */
        protected void setCheck(int i,boolean check){
        cb[i].setChecked(check);
            checkState[i]=check;
        }
}
