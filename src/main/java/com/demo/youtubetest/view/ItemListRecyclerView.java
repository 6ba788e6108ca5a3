/*
 * Damps vertical flings by scaling the vertical velocity to 30% before the standard RecyclerView
 * fling. Horizontal velocity passes through unchanged.
 */
package com.demo.youtubetest.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Этот RecyclerView будет своеобразно уменьшать скорость fling (прокрутка списка после отпускания
 * пальца с экрана после скрола).
 */
public class ItemListRecyclerView extends RecyclerView {
    public ItemListRecyclerView(Context context) {
        super(context);
    }

    public ItemListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemListRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addItemDecoration(ItemDecoration decor, int index) {
        super.addItemDecoration(decor, index);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The compound assignment truncates back to int. For example, 2000 becomes 600 and 1001
        // becomes 300. A scaled speed can fall below RecyclerView's minimum fling velocity, in
        // which case no fling starts.
        velocityY *= 0.3;
        return super.fling(velocityX, velocityY);
    }
}
