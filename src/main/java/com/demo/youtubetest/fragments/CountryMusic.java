/*
 * Shows the items of one country playlist in a paged, swipe-refreshable list, and opens an item or
 * its channel when tapped. initUI builds the list and, if a playlist id was saved earlier, calls
 * firstStart to request the first 15 items. Each later page is requested from the adapter's
 * load-more callback using the stored page token. Replies pass through onServiceCallback to
 * playlistHandler, which swaps the loading row for the new items and updates the token and running
 * total. The list, token and counters are public static fields, so they outlive one fragment
 * instance and are reset by clearSearchParam in initUI and onRefresh.
 */
package com.demo.youtubetest.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.demo.youtubetest.R;
import com.demo.youtubetest.activities.BaseActivity;
import com.demo.youtubetest.activities.MainActivity;
import com.demo.youtubetest.adapters.OnLoadMoreListener;
import com.demo.youtubetest.adapters.RecyclerPlaylistItemsAdapter;
import com.demo.youtubetest.adapters.RecyclerPlaylistsAdapter;
import com.demo.youtubetest.api.handler.BasicIntentHandler;
import com.demo.youtubetest.api.model.response.SearchObject;
import com.demo.youtubetest.api.model.response.entity.UnifiedObject;
import com.demo.youtubetest.api.service.RequestServiceHelper;
import com.demo.youtubetest.api.utils.RequestExample;
import com.demo.youtubetest.utils.AppPreferences;
import com.demo.youtubetest.utils.LogUtils;
import com.demo.youtubetest.utils.NetworkHandler;
import com.demo.youtubetest.view.ItemListRecyclerView;

import java.util.ArrayList;

public class CountryMusic extends BaseFragment implements
		RecyclerPlaylistsAdapter.PlaylistClickListener,
		RecyclerPlaylistItemsAdapter.PlaylistChannelListener {

	private static final String TAG = CountryMusic.class.getSimpleName();

	private ItemListRecyclerView mRecyclerView = null;
	private RecyclerPlaylistItemsAdapter mAdapter = null;
	/**
	 * Backs the adapter directly, so each add or remove here is followed by the matching notify
	 * call. A null entry is the loading row.
	 */
	public static ArrayList<UnifiedObject> mPlaylistItemsCountry = null;
	public static Integer mItemsCountry = null;
	/**
	 * Running count of items received since the last clearSearchParam, read by the load-more gate.
	 */
	public static Integer mTotalCountry = null;
	/**
	 * Page token from the last reply. It is null before the first reply and after the last page,
	 * and null stops load-more.
	 */
	public static String mNextPageTokenCountry = null;
	/**
	 * Holds only the most recent page received, not the whole list. OnPlaylistClick hands it to
	 * MainActivity.
	 */
	private ArrayList<UnifiedObject> listOfVideo;
	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_country_music;
	}

	@Override
	protected View getLayoutResourceView() {
		return null;
	}

	@Override
	public void initUI(View contentView) {
		// Runs before the new list is created, so a list left in the static field by an earlier
		// view is emptied and the counters return to 0. On a new instance mAdapter is still null,
		// so no notify happens.
		clearSearchParam();
		initSwipeRefreshLayout(R.id.swipe_refresh_layout_country, contentView);
		startRefreshing();
		mRecyclerView = contentView
				.findViewById(R.id.recommended_recycler_view_country);
		mRecyclerView.setTag(0);

		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new GridLayoutManager(getApp()
				.getApplicationContext(), 1));
		mPlaylistItemsCountry = new ArrayList<>();
		mAdapter = new RecyclerPlaylistItemsAdapter(mRecyclerView,
				mPlaylistItemsCountry);
		mRecyclerView.setAdapter(mAdapter);

		mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(
				getContext()));

		mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				LogUtils.LOGI(
						TAG,
						"onLoadMore. Playlist.size() : "
								+ mPlaylistItemsCountry.size() + "\nTotal : "
								+ mTotalCountry);
				// mTotalCountry counts items received so far. After a first page of 15, size 15 <=
				// 15 passes while a next page exists; a null loading row is then appended, and
				// playlistHandler removes it.
				if (mPlaylistItemsCountry.size() <= mTotalCountry && mNextPageTokenCountry != null) {
					mPlaylistItemsCountry.add(null);

					// notifyItemInserted throws IllegalStateException if it is called while the
					// RecyclerView is computing a layout or scrolling. The exception is only
					// logged, and the request is still sent.
					try {
						mAdapter.notifyItemInserted(mPlaylistItemsCountry
								.size() - 1);
					} catch (IllegalStateException e) {
						LogUtils.LOGI(TAG, "Exception  : " + e.getMessage());
					}
					mItemsCountry = mItemsCountry + 20;
					getServiceHelper().sendRequest(
							RequestExample.playlistItemsSearch(
									BaseActivity.CountryMusicPlaylist, 15,
									mNextPageTokenCountry));
				}
			}
		});

		mAdapter.setPlaylistClickListener(this);
		mAdapter.setPlaylistChannelListener(this);

		// Only a previously saved playlist id starts the first load here. With none saved, initUI
		// sends no request.
		if (!TextUtils.isEmpty(AppPreferences.getCountryPlaylist())) {
			BaseActivity.CountryMusicPlaylist = AppPreferences.getCountryPlaylist();
			firstStart();
		}

	}

	/**
	 * When online, saves a non-empty playlist id so initUI can restore it on the next start, then
	 * requests the first 15 items. Offline, it stops the refresh indicator and shows the
	 * no-connection message.
	 */
	public void firstStart() {
		if (NetworkHandler.isDeviceOnline(getContext())) {
			if (!TextUtils.isEmpty(BaseActivity.CountryMusicPlaylist)) {
				AppPreferences.saveCountryPlaylist(BaseActivity.CountryMusicPlaylist);
			}
			getServiceHelper().sendRequest(
					RequestExample.firstPlaylistItemsSearch(BaseActivity.CountryMusicPlaylist,
							15));
		} else {
			stopRefreshing();
			showSnackBarMsg(R.string.no_internet_connection_msg, null);
		}
	}

	/**
	 * The list is emptied in place, so the adapter keeps the same list object it was built with. A
	 * full redraw follows only once an adapter exists.
	 */
	private void clearSearchParam() {
		mNextPageTokenCountry = null;
		mItemsCountry = 0;
		mTotalCountry = 0;
		if (mPlaylistItemsCountry != null) {
			mPlaylistItemsCountry.clear();
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onServiceCallback(int requestId, Intent requestIntent,
								  int resultCode, Bundle data) {
		super.onServiceCallback(requestId, requestIntent, resultCode, data);
		// Callbacks with these two request ids are not for this list; LikeFragment is the one that
		// handles REQUEST_ID_LIKE.
		if (requestId == RequestServiceHelper.REQUEST_ID_LIKE) {
			return;
		}
		if (requestId == RequestServiceHelper.REQUEST_ID_ALL_FRAGMENT) {
			return;
		}
		// Only the playlistItems action is acted on. A failed result stops the indicator and shows
		// a generic error, and the list is left as it is.
		String action = requestIntent.getAction();
		switch (action) {
			case "playlistItems":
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

	/**
	 * A missing response and an error response both show a message and hand the list to
	 * loadFailed. A result updates the token and total, replaces the loading row with the new
	 * items, and then calls setLoaded.
	 */
	private void playlistHandler(Bundle data) {
		SearchObject response = (SearchObject) data
				.getSerializable("EXTRA_PARAM_RESPONSE");
		if (response != null) {
			if (response.isHaveError()) {
				stopRefreshing();
				showSnackBarMsg(response.getError().getStringMessage(), null);
				mAdapter.loadFailed(mPlaylistItemsCountry);
			} else {
				SearchObject searchObject = (SearchObject) response.getResult();
				ArrayList<UnifiedObject> items = searchObject.getItems();
				listOfVideo = items;


				mNextPageTokenCountry = searchObject.getNextPageToken();
				mTotalCountry = mTotalCountry + items.size();
				// The last row is taken to be the loading placeholder; on a first load the list is
				// empty, so nothing is removed. Example: 15 items plus the null row make 16, so
				// index 15 is removed, notifyItemRemoved(15) uses the size after removal, and the
				// next 15 items land at positions 15 to 29.
				if (mPlaylistItemsCountry.size() > 0) {
					mPlaylistItemsCountry
							.remove(mPlaylistItemsCountry.size() - 1);
					mAdapter.notifyItemRemoved(mPlaylistItemsCountry.size());
				}
				for (int i = 0; i < items.size(); i++) {
					mPlaylistItemsCountry.add(items.get(i));
					mAdapter.notifyItemInserted(mPlaylistItemsCountry.size() - 1);
				}

				mAdapter.setLoaded();
				stopRefreshing();
			}
		} else {
			stopRefreshing();
			showSnackBarMsg(R.string.unknown_application_error, null);
			mAdapter.loadFailed(mPlaylistItemsCountry);
		}
	}

	@Override
	public void OnPlaylistClick(UnifiedObject playlistObj) {
		// The TwoFragments host is detached and reattached, rebuilding its view, only when
		// whatFragment is not yet COUNTRY. Either way, whatFragment is set to COUNTRY on every click.
		if(BaseActivity.whatFragment != BaseActivity.COUNTRY) {
			if (((MainActivity) getActivity()).createTwoFragment) {
				BaseActivity.whatFragment = BaseActivity.COUNTRY;
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				fragmentTransaction.detach(TwoFragments.allFragments);
				fragmentTransaction.attach(TwoFragments.allFragments);
				fragmentTransaction.commit();
			}
		}
			BaseActivity.whatFragment = BaseActivity.COUNTRY;
			// The log line reads listOfVideo.size(), so a tap needs at least one successful reply
			// first. The latest page is given to MainActivity before openSearch is called with the
			// tapped item.
			Log.i("SIZE OF LISTOFVIDEO: ", listOfVideo.size() + " ");
			((MainActivity) getActivity()).setOnListSearch(listOfVideo);
			((MainActivity) getActivity()).openSearch(playlistObj);
	}

	@Override
	public void onRefresh() {
		// The list is emptied before firstStart checks the network, so an offline refresh ends
		// with an empty list and the no-connection message.
		clearSearchParam();
		firstStart();
	}

	/**
	 * Reuses a channel screen in relativeMain that is not shown yet, else makes one, and passes
	 * the clicked object under "channelId". It is added to the back stack so Back returns here.
	 */
	@Override
	public void OnPlayChannelClick(UnifiedObject playlistObj) {
		unScroll();
		Bundle bundle = new Bundle();
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction ft = fragmentManager
				.beginTransaction();
		PlayListItemFragment vf = reusableChannelScreen();
		if(vf == null){vf = new PlayListItemFragment();}
		ft.replace(R.id.relativeMain, vf, "Fragment");
		// playlistObj must carry a snippet, because its channel id is logged before the arguments
		// are set.
		Log.i("SERIZ: ", playlistObj.getSnippet().getChannelId());
		bundle.putSerializable("channelId", playlistObj);
		ft.addToBackStack(null);
		vf.setArguments(bundle);
		ft.commit();
	}



}
