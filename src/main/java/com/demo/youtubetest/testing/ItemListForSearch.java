/*
 * A RecyclerView type for search results that adds nothing to ItemListRecyclerView; its three
 * constructors pass their arguments straight up, which lets layout XML inflate it like its parent.
 */
package com.demo.youtubetest.testing;

import android.content.Context;
import android.util.AttributeSet;

import com.demo.youtubetest.view.ItemListRecyclerView;

/**
 * The results list of the search screen.
 */
public class ItemListForSearch extends ItemListRecyclerView {
    public ItemListForSearch(Context context) {
        super(context);
    }

    public ItemListForSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemListForSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
