package com.demo.youtubetest.adapters;

/**
 * Called when a list needs its next page of items.
 */
public interface OnLoadMoreListener {
    /**
     * Takes no arguments, so the listener has to track its own paging state.
     */
    void onLoadMore();
}
