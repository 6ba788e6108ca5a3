/*
 * Draws a line about one dp tall along the bottom edge of every visible row, over the row's
 * content, between the list's left and right padding.
 */
package com.demo.youtubetest.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.demo.youtubetest.R;

/**
 * A thin line under each row.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

	private final Paint mPaint = new Paint();
	private final int mHeight;

	public SimpleDividerItemDecoration(Context context) {
		mPaint.setColor(ContextCompat.getColor(context, R.color.selector_color));
		// density is truncated: 1.5 gives 1 and 3.0 gives 3, and max keeps at least 1 for
		// densities below 1, where the cast gives 0.
		mHeight = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int top = child.getBottom();
			canvas.drawRect(left, top, right, top + mHeight, mPaint);
		}
	}
}
