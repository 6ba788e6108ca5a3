package com.demo.youtubetest.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.demo.youtubetest.R;
import com.demo.youtubetest.api.model.response.entity.UnifiedObject;

import java.util.List;

/**
 * Adapter that asks its OnLoadMoreListener for the next page once the list is scrolled near its
 * end, and not again until setLoaded(). A null item stands for the loading row.
 */
public abstract class LoadMoreBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected static final int VIEW_ITEM = 1;
	private static final int VIEW_PROGRESS = 0;
	/** How many rows before the end the next page is asked for. */
	private static final int VISIBLE_THRESHOLD = 2;

	private OnLoadMoreListener mOnLoadMoreListener;
	private boolean isLoading;

	public LoadMoreBaseAdapter(RecyclerView recyclerView) {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int lastVisible = layoutManager.findLastVisibleItemPosition();
				if (!isLoading && layoutManager.getItemCount() <= lastVisible + VISIBLE_THRESHOLD) {
					loadMore();
				}
			}
		});
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		mOnLoadMoreListener = onLoadMoreListener;
	}

	/** Asks for the next page now. */
	public void loadMore() {
		isLoading = true;
		if (mOnLoadMoreListener != null) {
			mOnLoadMoreListener.onLoadMore();
		}
	}

	/** The page asked for has arrived, so the next one may be asked for. */
	public void setLoaded() {
		isLoading = false;
	}

	/** The page asked for has failed: its loading row goes, and the next page may be asked for. */
	public void loadFailed(List<UnifiedObject> items) {
		if (items.remove(null)) {
			notifyItemRemoved(items.size());
		}
		setLoaded();
	}

	protected int getItemViewType(UnifiedObject item) {
		return item != null ? VIEW_ITEM : VIEW_PROGRESS;
	}

	public static class ProgressViewHolder extends RecyclerView.ViewHolder {
		public ProgressBar progressBar;

		public ProgressViewHolder(View itemView) {
			super(itemView);
			progressBar = itemView.findViewById(R.id.progress_bar);
		}
	}
}
