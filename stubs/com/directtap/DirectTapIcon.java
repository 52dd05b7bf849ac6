/*
 * Stand-in for a DirectTap icon ad: an empty slot of the asked size.
 */
package com.directtap;

import android.content.Context;
import android.view.View;

public class DirectTapIcon extends View {
	private final int size;

	DirectTapIcon(Context context, int size) {
		super(context);
		this.size = size;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(size, size);
	}
}
