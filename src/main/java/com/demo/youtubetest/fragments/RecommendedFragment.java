/*
 * Shows a channel's activities page by page in a pull-to-refresh list. initUI resets the static
 * paging state, sends the first request and fetches the channel avatar; onServiceCallback hands
 * activities replies to playlistHandler, which appends the page and stores the next token.
 * onLoadMore adds a null loading row and asks for that token's page, and playlistHandler removes
 * the row when the page arrives.
 */
package com.demo.youtubetest.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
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
import com.demo.youtubetest.api.utils.APIConstants;
import com.demo.youtubetest.api.utils.RequestExample;
import com.demo.youtubetest.testing.YouTubeLike;
import com.demo.youtubetest.utils.NetworkHandler;
import com.demo.youtubetest.view.ItemListRecyclerView;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Home tab: the activities of the music channel, 20 a page, with the channel's avatar on every
 * row. The list and paging state are static, so the up-next list pages the same list.
 */
public class RecommendedFragment extends BaseFragment implements
		RecyclerPlaylistsAdapter.PlaylistClickListener,
		RecyclerPlaylistItemsAdapter.PlaylistChannelListener {

	public static final String CHANNEL_ID = "UC-9-kyTW8ZkZNDHQJ6FgpwQ";
	private static final int PAGE_SIZE = 20;

	public static ArrayList<UnifiedObject> mPlaylistItemsRecomended = null;
	public static Integer mItemsRecomended = null;
	public static Integer mTotalRecomended = null;
	public static String mNextPageTokenRecomended = null;
	/** The channel's avatar, shown on every row of this list. */
	public static String URLImage;

	private RecyclerPlaylistItemsAdapter mAdapter = null;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_recommended;
	}

	@Override
	protected View getLayoutResourceView() {
		return null;
	}

	@Override
	protected void initUI(View contentView) {
		// Resets the static token, counters and any list a previous view left before a new list is
		// made.
		clearSearchParam();
		initSwipeRefreshLayout(R.id.swipe_refresh_layout_recommended, contentView);
		// The spinner runs until the first page arrives, the request fails or the offline check
		// ends it.
		startRefreshing();

		ItemListRecyclerView recyclerView = contentView
				.findViewById(R.id.recommended_recycler_view);
		recyclerView.setTag(BaseActivity.RECOMMENDED);
		recyclerView.setHasFixedSize(true);
		// One column; GridLayoutManager extends LinearLayoutManager, which the adapter's scroll
		// listener casts the layout manager to.
		recyclerView.setLayoutManager(new GridLayoutManager(getApp().getApplicationContext(), 1));
		mPlaylistItemsRecomended = new ArrayList<>();
		mAdapter = new RecyclerPlaylistItemsAdapter(recyclerView, mPlaylistItemsRecomended);
		recyclerView.setAdapter(mAdapter);
		recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));

		mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Asks again only while a next token exists. mTotalRecomended counts items
				// received, so after a first page of 20 the list holds 20, the check 20 <= 20
				// passes, and the null row makes 21.
				if (mPlaylistItemsRecomended.size() <= mTotalRecomended && mNextPageTokenRecomended != null) {
					mPlaylistItemsRecomended.add(null);
					try {
						mAdapter.notifyItemInserted(mPlaylistItemsRecomended.size() - 1);
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					mItemsRecomended = mItemsRecomended + PAGE_SIZE;
					getServiceHelper().sendRequest(RequestExample.channelActivities(
							CHANNEL_ID, PAGE_SIZE, mNextPageTokenRecomended));
				}
			}
		});
		mAdapter.setPlaylistClickListener(this);
		mAdapter.setPlaylistChannelListener(this);

		// The avatar request runs beside the first page; its reply redraws every row once the URL
		// is known.
		loadChannelImage();
		firstStart();
	}

	private void firstStart() {
		if (NetworkHandler.isDeviceOnline(getContext())) {
			getServiceHelper().sendRequest(RequestExample.channelActivities(CHANNEL_ID,
					PAGE_SIZE, null));
		} else {
			stopRefreshing();
			showSnackBarMsg(R.string.no_internet_connection_msg, null);
		}
	}

	private void loadChannelImage() {
		// The base URL goes through APIConstants.url, so the host property redirects this call
		// too.
		YouTubeLike service = new Retrofit.Builder()
				.baseUrl(APIConstants.url("https://www.googleapis.com"))
				.addConverterFactory(GsonConverterFactory.create())
				.build().create(YouTubeLike.class);
		service.getChannelSnippet(CHANNEL_ID, APIConstants.API_KEY).enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				try {
					// Reads items[0].snippet.thumbnails.default.url; a failed reply has a null
					// body and a missing member throws, both caught below, leaving URLImage as it
					// was.
					URLImage = response.body().getAsJsonArray("items").get(0).getAsJsonObject()
							.getAsJsonObject("snippet").getAsJsonObject("thumbnails")
							.getAsJsonObject("default").get("url").getAsString();
					mAdapter.notifyDataSetChanged();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
			}
		});
	}

	private void clearSearchParam() {
		mNextPageTokenRecomended = null;
		mItemsRecomended = 0;
		mTotalRecomended = 0;
		if (mPlaylistItemsRecomended != null) {
			mPlaylistItemsRecomended.clear();
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onServiceCallback(int requestId, Intent requestIntent, int resultCode, Bundle data) {
		super.onServiceCallback(requestId, requestIntent, resultCode, data);
		// The four fixed ids belong to the panel, the search and the channel screens.
		if (requestId == RequestServiceHelper.REQUEST_ID_LIKE || requestId == RequestServiceHelper.REQUEST_ID_ALL_FRAGMENT || requestId == RequestServiceHelper.REQUEST_ID_SEARCH_FRAGMENT
				|| requestId == RequestServiceHelper.REQUEST_ID_CHANNEL) {
			return;
		}
		// Every resumed listener gets every REQUEST_ID result, other screens' requests included,
		// so only replies to the activities action are taken here.
		if ("activities".equals(requestIntent.getAction())) {
			if (resultCode == BasicIntentHandler.SUCCESS_RESPONSE) {
				playlistHandler(data);
			} else {
				stopRefreshing();
				showSnackBarMsg(R.string.unknown_application_error, null);
			}
		}
	}

	private void playlistHandler(Bundle data) {
		// A null response and an error reply both end the spinner, show a message and let
		// loadFailed drop the loading row and unblock paging.
		SearchObject response = (SearchObject) data.getSerializable("EXTRA_PARAM_RESPONSE");
		if (response == null) {
			stopRefreshing();
			showSnackBarMsg(R.string.unknown_application_error, null);
			mAdapter.loadFailed(mPlaylistItemsRecomended);
		} else if (response.isHaveError()) {
			stopRefreshing();
			showSnackBarMsg(response.getError().getStringMessage(), null);
			mAdapter.loadFailed(mPlaylistItemsRecomended);
		} else {
			SearchObject searchObject = (SearchObject) response.getResult();
			ArrayList<UnifiedObject> items = searchObject.getItems();
			mNextPageTokenRecomended = searchObject.getNextPageToken();
			// Continuing the example, a second page of 20 makes the total 40; removing the null
			// row leaves 20, and the 20 new rows make 40 again.
			mTotalRecomended = mTotalRecomended + items.size();
			// Drops the loading row that onLoadMore appended.
			if (mPlaylistItemsRecomended.size() > 0) {
				// On the first page the list is empty and nothing is removed.
				mPlaylistItemsRecomended.remove(mPlaylistItemsRecomended.size() - 1);
				mAdapter.notifyItemRemoved(mPlaylistItemsRecomended.size());
			}
			for (int i = 0; i < items.size(); i++) {
				mPlaylistItemsRecomended.add(items.get(i));
				mAdapter.notifyItemInserted(mPlaylistItemsRecomended.size() - 1);
			}
			// Only after the rows are in may the adapter ask for the next page again.
			mAdapter.setLoaded();
			stopRefreshing();
		}
	}

	@Override
	public void OnPlaylistClick(UnifiedObject playlistObj) {
		MainActivity activity = (MainActivity) getActivity();
		// Detaching and re-attaching allFragments in one transaction rebuilds its view, so the
		// up-next list is built again for this screen; createTwoFragment is only true once
		// TwoFragments has put that fragment in place.
		if (BaseActivity.whatFragment != BaseActivity.RECOMENDED && activity.createTwoFragment) {
			BaseActivity.whatFragment = BaseActivity.RECOMENDED;
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.detach(TwoFragments.allFragments);
			fragmentTransaction.attach(TwoFragments.allFragments);
			fragmentTransaction.commit();
		}
		BaseActivity.whatFragment = BaseActivity.RECOMENDED;
		activity.setOnList(mPlaylistItemsRecomended);
		activity.openYoutubePlayer(playlistObj);
	}

	@Override
	public void onRefresh() {
		// Clears rows and counters, then fetches the first page again.
		clearSearchParam();
		firstStart();
	}

	@Override
	public void OnPlayChannelClick(UnifiedObject playlistObj) {
		unScroll();
		// Reuses a channel screen only while it is not added, since the fragment manager rejects
		// setArguments on an active fragment.
		PlayListItemFragment vf = reusableChannelScreen();
		if (vf == null) {
			vf = new PlayListItemFragment();
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("channelId", playlistObj);
		vf.setArguments(bundle);
		getFragmentManager().beginTransaction()
				.replace(R.id.relativeMain, vf, "Fragment")
				.addToBackStack(null)
				.commit();
	}
}
