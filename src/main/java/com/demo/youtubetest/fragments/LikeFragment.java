/*
 * Lists videos related to one video id, with paging driven by the adapter's load-more callback and
 * replies handled in onServiceCallback and playlistHandler. The id is kept in a static field set
 * through setVideoId, so every LikeFragment shares it, and it must be set before initUI for the
 * first request to go out. Requests go through sendRequestLike, and only the search action is
 * processed. Tapping a video asks MainActivity to play it and then rebuilds this fragment's view.
 */
package com.demo.youtubetest.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.demo.youtubetest.R;
import com.demo.youtubetest.activities.MainActivity;
import com.demo.youtubetest.adapters.OnLoadMoreListener;
import com.demo.youtubetest.adapters.RecyclerAdapterAllFrag;
import com.demo.youtubetest.adapters.RecyclerPlaylistsAdapter;
import com.demo.youtubetest.api.handler.BasicIntentHandler;
import com.demo.youtubetest.api.model.response.SearchObject;
import com.demo.youtubetest.api.model.response.entity.UnifiedObject;
import com.demo.youtubetest.api.service.RequestServiceHelper;
import com.demo.youtubetest.api.utils.RequestExample;
import com.demo.youtubetest.utils.LogUtils;
import com.demo.youtubetest.utils.NetworkHandler;
import com.demo.youtubetest.view.ItemListRecyclerView;

import java.util.ArrayList;

public class LikeFragment extends BaseFragment implements
		RecyclerPlaylistsAdapter.PlaylistClickListener {
	private static final String TAG = LikeFragment.class.getSimpleName();
	private static String videoId;
	public ItemListRecyclerView mRecyclerView = null;
	private RecyclerAdapterAllFrag mAdapter = null;
	private ArrayList<UnifiedObject> mPlaylistItems = null;
	private Integer mItems = null;
	private Integer mTotal = null;
	private String mNextPageToken = null;
	private boolean isSecond = true;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_like;
	}

	@Override
	protected View getLayoutResourceView() {
		return null;
	}

	@Override
	protected void initUI(View contentView) {
		// Called before the list exists, so on a new instance only the token and counters are
		// reset.
		clearSearchParam();

		mRecyclerView = contentView
				.findViewById(R.id.recommended_recycler_view_like);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new GridLayoutManager(getApp()
				.getApplicationContext(), 1));
		mPlaylistItems = new ArrayList<>();
		mAdapter = new RecyclerAdapterAllFrag(mRecyclerView,
				mPlaylistItems);

		mRecyclerView.setAdapter(mAdapter);

		mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				LogUtils.LOGI(TAG, "onLoadMore. Playlist.size() : "
						+ mPlaylistItems.size() + "\nTotal : "
						+ mTotal);
				// Same gate as the other lists: mTotal counts received items, and while the last
				// page named a next one a null loading row is appended before the next 15 are
				// asked for.
				if (mPlaylistItems.size() <= mTotal && mNextPageToken != null) {
					mPlaylistItems.add(null);

					try {
						mAdapter.notifyItemInserted(mPlaylistItems.size() - 1);
					} catch (IllegalStateException e) {
						LogUtils.LOGI(TAG, "Exception  : " + e.getMessage());
					}
					mItems += 15;
					// Next-page requests reuse the same video id as the first request, 15 videos
					// at a time from the stored token.
					if(!TextUtils.isEmpty(getVideoId())) {
						getServiceHelper().sendRequestLike(
								RequestExample.relatedVideos(getVideoId(), mNextPageToken, 15));
					}
				}
			}
		});

		mAdapter.setPlaylistClickListener(this);

		// The first request needs both a connection and a non-empty video id. Offline, only the
		// no-connection message is shown.
		if (NetworkHandler.isDeviceOnline(getApp()
				.getApplicationContext())) {
			if(!TextUtils.isEmpty(getVideoId())) {
				getServiceHelper().sendRequestLike(
						RequestExample.firstRelatedVideos(getVideoId()));
			}
		} else {
			showSnackBarMsg(R.string.no_internet_connection_msg,
					null);
		}
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		LikeFragment.videoId = videoId;
	}


	private void clearSearchParam() {
		mNextPageToken = null;
		mItems = 0;
		mTotal = 0;
		if (mPlaylistItems != null) {
			mPlaylistItems.clear();
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onServiceCallback(int requestId, Intent requestIntent,
								  int resultCode, Bundle data) {
		super.onServiceCallback(requestId, requestIntent, resultCode, data);
		// Only REQUEST_ID_LIKE is handled here, the same id CountryMusic ignores.
		if (requestId != RequestServiceHelper.REQUEST_ID_LIKE) {
			return;
		}
		String action = requestIntent.getAction();
		switch (action) {
			case "search":
				// A failed result only shows a generic error. The list and any loading row are
				// left unchanged.
				if (resultCode == BasicIntentHandler.SUCCESS_RESPONSE) {
					playlistHandler(data);
				} else {
					showSnackBarMsg(R.string.unknown_application_error, null);
				}
				break;
			default:
				break;
		}
	}

	private void playlistHandler(Bundle data) {
		SearchObject response = (SearchObject) data
				.getSerializable("EXTRA_PARAM_RESPONSE");
		if (response != null) {
			if (response.isHaveError()) {
				showSnackBarMsg(response.getError().getStringMessage(), null);
				mAdapter.loadFailed();
			} else {
				SearchObject searchObject = (SearchObject) response.getResult();

				ArrayList<UnifiedObject> items = searchObject.getItems();
				// Skip a response whose first item is already shown
				try{
					if(mPlaylistItems != null && mPlaylistItems.size() > 0) {
						// Ids are compared by their toString form. Returning here skips the token,
						// total and list updates entirely.
						if (items.get(0).getId().toString().equals(mPlaylistItems.get(0).getId().toString())) {
							return;
						}
					}
				}catch (IndexOutOfBoundsException e){
					e.printStackTrace();
				}



				mNextPageToken = searchObject.getNextPageToken();
				mTotal = mTotal + items.size();
				// The last row is taken to be the loading placeholder added in onLoadMore. On the
				// first reply the list is empty, so nothing is removed.
				if (mPlaylistItems.size() > 0) {
					mPlaylistItems.remove(mPlaylistItems.size() - 1);
					mAdapter.notifyItemRemoved(mPlaylistItems.size());
				}
				for (int i = 0; i < items.size(); i++) {
					mPlaylistItems.add(items.get(i));
					mAdapter.notifyItemInserted(mPlaylistItems.size() - 1);
				}
				mAdapter.setLoaded();
			}
		} else {

			showSnackBarMsg(R.string.unknown_application_error, null);
			mAdapter.loadFailed();
		}
	}

	@Override
	public void OnPlaylistClick(UnifiedObject playlistObj) {
		((MainActivity) getActivity()).openYoutubePlayerSearch(playlistObj);

		// Detaching and then reattaching this fragment in one transaction destroys and recreates
		// its view, after MainActivity has been asked to play the tapped video.
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.detach(this);
		fragmentTransaction.attach(this);
		fragmentTransaction.commit();
	}
}
