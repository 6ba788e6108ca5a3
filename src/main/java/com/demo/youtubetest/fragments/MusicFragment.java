/*
 * Shows the playlists of the channel MUSIC_CHANNEL_ID in a swipe-refreshable list. The first
 * request asks for 10 playlists, and each load-more asks for one more through loadMore using the
 * stored page token. Replies with the playlists action go to playlistHandler, which replaces the
 * loading row with the new playlists and updates the token and running total. Tapping a playlist
 * opens a channel screen in relativeMain. onRefresh resets paging and requests the first 10 again
 * when online.
 */
package com.demo.youtubetest.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.demo.youtubetest.R;
import com.demo.youtubetest.adapters.OnLoadMoreListener;
import com.demo.youtubetest.adapters.RecyclerPlaylistsAdapter;
import com.demo.youtubetest.api.handler.BasicIntentHandler;
import com.demo.youtubetest.api.model.response.SearchObject;
import com.demo.youtubetest.api.model.response.entity.UnifiedObject;
import com.demo.youtubetest.api.utils.RequestExample;
import com.demo.youtubetest.utils.LogUtils;
import com.demo.youtubetest.utils.NetworkHandler;
import com.demo.youtubetest.view.ItemListRecyclerView;

import java.util.ArrayList;

public class MusicFragment extends BaseFragment implements
		RecyclerPlaylistsAdapter.PlaylistClickListener {
	public static final String MUSIC_CHANNEL_ID = "UC-9-kyTW8ZkZNDHQJ6FgpwQ";
	private static final String TAG = RecommendedFragment.class.getSimpleName();
	private ItemListRecyclerView mRecyclerView = null;
	private RecyclerPlaylistsAdapter mAdapter = null;
	private ArrayList<UnifiedObject> mPlaylists = null;
	private Integer mItems = null;
	private Integer mTotal = null;
	private String mNextPageToken = null;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_music;
	}

	@Override
	protected View getLayoutResourceView() {
		return null;
	}

	@Override
	protected void initUI(View contentView) {
		// The refresh indicator starts before the list is built. It is stopped by playlistHandler
		// or a failed callback, or at once when offline.
		initSwipeRefreshLayout(R.id.swipe_refresh_layout_music, contentView);
		startRefreshing();
		// The list and adapter are still null on a new instance, so only the token and counters
		// are reset here.
		clearSearchParam();

		mRecyclerView = contentView
				.findViewById(R.id.music_channel_recycler_view);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new GridLayoutManager(getApp()
				.getApplicationContext(), 1));
		mPlaylists = new ArrayList<>();
		mAdapter = new RecyclerPlaylistsAdapter(mRecyclerView, mPlaylists);

		mRecyclerView.setAdapter(mAdapter);

		mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(
				getContext()));

		mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				LogUtils.LOGI(TAG, "onLoadMore. Playlist.size() : "
						+ mPlaylists.size() + "\nTotal : "
						+ mTotal);
				// mTotal counts playlists received so far. For example, with 10 shown and mTotal
				// 10, the gate passes while the last page named a next one, and one more is
				// requested.
				if (mPlaylists.size() <= mTotal && mNextPageToken != null) {
					loadMore();
				}
			}
		});

		mAdapter.setPlaylistClickListener(this);

		if (NetworkHandler.isDeviceOnline(getActivity())) {

			// The first page asks for 10 playlists, while later pages from loadMore ask for 1
			// each.
			getServiceHelper().sendRequest(
					RequestExample.firstPlaylistsSearch(MUSIC_CHANNEL_ID, 10));
		} else {
			stopRefreshing();
			showSnackBarMsg(R.string.no_internet_connection_msg, null);
		}
	}

	/**
	 * Appends the null loading row, then requests one playlist after mNextPageToken. mItems goes
	 * up by one for each such request.
	 */
	private void loadMore() {
		mPlaylists.add(null);
		// notifyItemInserted throws IllegalStateException while the RecyclerView is computing a
		// layout or scrolling. The exception is only logged, and the request is still sent.
		try {
			mAdapter.notifyItemInserted(mPlaylists.size() - 1);
		} catch (IllegalStateException e) {
			LogUtils.LOGI(TAG, "Exception  : " + e.getMessage());
		}
		mItems = mItems + 1;
		getServiceHelper().sendRequest(
				RequestExample.lightPlaylistsSearch(MUSIC_CHANNEL_ID, 1,
						mNextPageToken));
	}

	@Override
	public void onServiceCallback(int requestId, Intent requestIntent,
			int resultCode, Bundle data) {
		super.onServiceCallback(requestId, requestIntent, resultCode, data);
		// No request id is filtered out here; only the playlists action is acted on.
		String action = requestIntent.getAction();
		switch (action) {
		case "playlists":
			if (resultCode == BasicIntentHandler.SUCCESS_RESPONSE) {
				playlistHandler(data);
			} else {
				stopRefreshing();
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
				stopRefreshing();
				showSnackBarMsg(response.getError().getStringMessage(), null);
				// On an error the loading row from loadMore is dropped so it does not stay on
				// screen, and the next page may be asked for again.
				mAdapter.loadFailed(mPlaylists);
			} else {
				SearchObject searchObject = (SearchObject) response.getResult();
				ArrayList<UnifiedObject> items = searchObject.getItems();
				// A null token ends paging, because the load-more gate needs a non-null one.
				mNextPageToken = searchObject.getNextPageToken();
				mTotal = mTotal + items.size();
				LogUtils.LOGI(TAG, "Total : " + mTotal);
				// Example: 10 playlists plus the loading row make 11, so index 10 is removed,
				// notifyItemRemoved(10) uses the size after removal, and the one new playlist is
				// inserted at 10.
				if (mPlaylists.size() > 0) {
					mPlaylists.remove(mPlaylists.size() - 1);
					mAdapter.notifyItemRemoved(mPlaylists.size());
				}
				for (int i = 0; i < items.size(); i++) {
					mPlaylists.add(items.get(i));
					mAdapter.notifyItemInserted(mPlaylists.size() - 1);
				}
				mAdapter.setLoaded();
				// When the running total is exactly 1, for example after a first reply holding one
				// playlist, the adapter's loadMore is called right after setLoaded.
				if (mTotal == 1) {
					mAdapter.loadMore();
				}
				stopRefreshing();
			}
		} else {
			stopRefreshing();
			showSnackBarMsg(R.string.unknown_application_error, null);
			mAdapter.loadFailed(mPlaylists);
		}
	}

	private void clearSearchParam() {
		mNextPageToken = null;
		mItems = 0;
		mTotal = 0;
		if (mPlaylists != null) {
			mPlaylists.clear();
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void OnPlaylistClick(UnifiedObject playlistObj) {
		unScroll();
		Bundle bundle = new Bundle();
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
							}
		});
		FragmentTransaction ft = fragmentManager
				.beginTransaction();
		PlayListItemFragment vf = reusableChannelScreen();
		// Reuses a channel screen in relativeMain that is not shown yet, else makes one, and passes
		// the playlist under "text". It is added to the back stack so Back returns here.
		if(vf == null){vf = new PlayListItemFragment();}
		ft.replace(R.id.relativeMain, vf, "Fragment");
		// The playlist is passed under the key "text", whereas CountryMusic's channel tap uses
		// "channelId".
		bundle.putSerializable("text", playlistObj);
		ft.addToBackStack(null);
		vf.setArguments(bundle);

		ft.commit();
	}

	@Override
	public void onRefresh() {
		// The list is cleared only when online, so an offline refresh keeps the current playlists
		// and shows the no-connection message.
		if (NetworkHandler.isDeviceOnline(getApp().getApplicationContext())) {
			clearSearchParam();
			// The refresh uses lightFirstPlaylistsSearch rather than the firstPlaylistsSearch used
			// by initUI, again for 10 playlists.
			getServiceHelper()
					.sendRequest(
							RequestExample.lightFirstPlaylistsSearch(
									MUSIC_CHANNEL_ID, 10));
		} else {

			stopRefreshing();
			showSnackBarMsg(R.string.no_internet_connection_msg, null);
		}
	}
}
