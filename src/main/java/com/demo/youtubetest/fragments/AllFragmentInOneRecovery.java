/*
 * Shows one paged list for whichever screen BaseActivity.whatFragment names (search, playlist
 * items, country music, recommended or my videos), reading and growing that screen's static item
 * list, page token and running counters. initUI builds a single-column RecyclerView and an adapter
 * whose load-more callback appends a null loading row and sends the next page request through the
 * service helper. Replies come back to onServiceCallback under REQUEST_ID_ALL_FRAGMENT, and
 * playlistHandler removes the loading row, appends the new items, stores the next page token and
 * total, and marks loading done. Item taps reach OnPlaylistClick, which picks a MainActivity
 * screen by the same selector. Because whatFragment is read again at each step, a reply is filed
 * under whatever screen it names when the reply arrives.
 */
package com.demo.youtubetest.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.demo.youtubetest.R;
import com.demo.youtubetest.activities.BaseActivity;
import com.demo.youtubetest.activities.MainActivity;
import com.demo.youtubetest.adapters.OnLoadMoreListener;
import com.demo.youtubetest.adapters.RecyclerAdapterAllFrag;
import com.demo.youtubetest.adapters.RecyclerPlaylistsAdapter;
import com.demo.youtubetest.api.handler.BasicIntentHandler;
import com.demo.youtubetest.api.model.response.SearchObject;
import com.demo.youtubetest.api.model.response.entity.UnifiedObject;
import com.demo.youtubetest.api.service.RequestServiceHelper;
import com.demo.youtubetest.api.utils.RequestExample;
import com.demo.youtubetest.utils.AppPreferences;
import com.demo.youtubetest.utils.LogUtils;
import com.demo.youtubetest.view.ItemListRecyclerView;

import java.util.ArrayList;

/**
 * Holds only its view and adapter; every list, token and counter it changes is a static field of
 * another fragment, chosen by BaseActivity.whatFragment.
 */
public class AllFragmentInOneRecovery extends BaseFragment implements RecyclerPlaylistsAdapter.PlaylistClickListener {

    private static final String TAG = AllFragmentInOneRecovery.class.getSimpleName();

    private ItemListRecyclerView mRecyclerView = null;

    /**
     * Built in initUI for the current whatFragment; playlistHandler and the load-more callbacks
     * call it without a null check, so they rely on initUI having picked a branch.
     */
    private RecyclerAdapterAllFrag mAdapter = null;

    /**
     * Set from each all-fragment reply's intent action just before the switch on it in
     * onServiceCallback.
     */
    String actionOfYouTube;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_all_fragment_in_one;

    }

    @Override
    protected View getLayoutResourceView() {
        return null;
    }

    /**
     * Order matters: clearSearchParam runs before mAdapter is reassigned below, so it can only
     * touch an adapter left from an earlier initUI on this same instance.
     */
    @Override
    protected void initUI(View rootView) {
        clearSearchParam();
        initSwipeRefreshLayout(R.id.swipe_refresh_layout_all_fragment, rootView);


        mRecyclerView = rootView.findViewById(R.id.recommended_recycler_view_all_fragment);
        // The RecyclerView's own size does not follow its content, so the many item inserts and
        // removals below need not resize it.
        mRecyclerView.setHasFixedSize(true);
        // A span count of 1 lays the grid out as a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApp().getApplicationContext(), 1));


        // whatFragment selects which other fragment's static list and paging fields this fragment
        // mutates; any other value leaves mAdapter null and no adapter set.
        if (BaseActivity.whatFragment == BaseActivity.SEARCH) {
            // This fragment appends to the same static list it passes to the adapter, and notifies
            // the adapter of each change by index.
            mAdapter = new RecyclerAdapterAllFrag(mRecyclerView, SearchFragment.mPlaylistItemsSearch);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    LogUtils.LOGI(TAG, "onLoadMore. Playlist.size() : " + SearchFragment.mPlaylistItemsSearch.size()
                            + "\nTotal : " + SearchFragment.mTotalSearch);
                    // mTotalSearch grows by each page's item count in playlistHandler. Example:
                    // with 20 shown and a total of 20, 20 <= 20 requests another page while the
                    // last one named a next; the null row makes 21, and playlistHandler drops it
                    // back to 20 before appending.
                    if (SearchFragment.mPlaylistItemsSearch.size() <= SearchFragment.mTotalSearch
                            && SearchFragment.mNextPageTokenSearch != null) {
                        // a null entry stands for the loading row
                        SearchFragment.mPlaylistItemsSearch.add(null);
                        try {
                            // RecyclerView throws IllegalStateException when notified while it
                            // computes a layout or scrolls; the exception is only logged and the
                            // null row stays in the list.
                            mAdapter.notifyItemInserted(SearchFragment.mPlaylistItemsSearch.size() - 1);
                        } catch (IllegalStateException ex) {
                            LogUtils.LOGI(TAG, "Exception  : " + ex.getMessage());
                        }
                        SearchFragment.mItemsSearch = SearchFragment.mItemsSearch + 15;


                        // TextUtils.isEmpty is true for both null and "", so without a stored
                        // query no request goes out, though the loading row has already been
                        // added.
                        if (!TextUtils.isEmpty(SearchFragment.mLastQuery)) {

                            // Asks for the next 10 results of the stored query, using the page
                            // token that playlistHandler saved from the previous reply.
                            getServiceHelper().sendRequestAllFrag(RequestExample.videoSearch(SearchFragment.mLastQuery, 10, SearchFragment.mNextPageTokenSearch));

                        }
                    }
                }
            });
            mAdapter.setPlaylistClickListener(this);
        } else if (BaseActivity.whatFragment == BaseActivity.PLAYLISTITEM) {
            mAdapter = new RecyclerAdapterAllFrag(mRecyclerView, PlayListItemFragment.mPlaylistItemsPlaylist);
            mRecyclerView.setAdapter(mAdapter);

            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    LogUtils.LOGI(TAG, "onLoadMore. Playlist.size() : " + PlayListItemFragment.mPlaylistItemsPlaylist.size()
                            + "\nTotal : " + PlayListItemFragment.mTotalPlaylist);
                    // Same gate as the search branch: the list may not outgrow the running total,
                    // and a null token means the last page has already arrived.
                    if (PlayListItemFragment.mPlaylistItemsPlaylist.size() <= PlayListItemFragment.mTotalPlaylist
                            && PlayListItemFragment.mNextPageTokenPlaylist != null) {
                        PlayListItemFragment.mPlaylistItemsPlaylist.add(null);
                        try {
                            mAdapter.notifyItemInserted(PlayListItemFragment.mPlaylistItemsPlaylist.size() - 1);
                        } catch (IllegalStateException ex) {
                            LogUtils.LOGI(TAG, "Exception  : " + ex.getMessage());
                        }
                        PlayListItemFragment.mItemsPlaylist = PlayListItemFragment.mItemsPlaylist + 15;
                        // With a channel object the next page comes from its playlist items, 15
                        // per page; otherwise it comes from the channel id in
                        // PlayListItemFragment.mChannel's snippet, 20 per page, through
                        // sendRequestChannelId.
                        if (mChannelObject != null) {
                            LogUtils.LOGI("!!!!!!!", (String) mChannelObject.getId());
                            getServiceHelper().sendRequestAllFrag(RequestExample.playlistItemsSearch((String) mChannelObject.getId(), 15, PlayListItemFragment.mNextPageTokenPlaylist));
                        } else {
                            getServiceHelper().sendRequestChannelId(RequestExample.channelActivities(PlayListItemFragment.mChannel.getSnippet().getChannelId(), 20, PlayListItemFragment.mNextPageTokenPlaylist));
                        }
                    }
                }
            });
            mAdapter.setPlaylistClickListener(this);
        } else if (BaseActivity.whatFragment == BaseActivity.COUNTRY) {
            // Country rows live in CountryMusic's static list and are paged by its token and
            // total.
            mAdapter = new RecyclerAdapterAllFrag(mRecyclerView, CountryMusic.mPlaylistItemsCountry);
            mRecyclerView.setAdapter(mAdapter);

            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    LogUtils.LOGI(TAG, "onLoadMore. Playlist.size() : " + CountryMusic.mPlaylistItemsCountry.size()
                            + "\nTotal : " + CountryMusic.mTotalCountry);
                    if (CountryMusic.mPlaylistItemsCountry.size() <= CountryMusic.mTotalCountry
                            && CountryMusic.mNextPageTokenCountry != null) {
                        CountryMusic.mPlaylistItemsCountry.add(null);
                        try {
                            mAdapter.notifyItemInserted(CountryMusic.mPlaylistItemsCountry.size() - 1);
                        } catch (IllegalStateException ex) {
                            LogUtils.LOGI(TAG, "Exception  : " + ex.getMessage());
                        }
                        CountryMusic.mItemsCountry = CountryMusic.mItemsCountry + 20;
                        // Every page comes from the fixed BaseActivity.CountryMusicPlaylist
                        // playlist, 15 items at a time, continuing from
                        // CountryMusic.mNextPageTokenCountry.
                        getServiceHelper().sendRequestAllFrag(RequestExample.playlistItemsSearch(BaseActivity.CountryMusicPlaylist, 15, CountryMusic.mNextPageTokenCountry));
                    }
                }
            });
            mAdapter.setPlaylistClickListener(this);
        } else if (BaseActivity.whatFragment == BaseActivity.RECOMENDED) {
            mAdapter = new RecyclerAdapterAllFrag(mRecyclerView, RecommendedFragment.mPlaylistItemsRecomended);
            mRecyclerView.setAdapter(mAdapter);

            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    LogUtils.LOGI(TAG, "onLoadMore. Playlist.size() : " + RecommendedFragment.mPlaylistItemsRecomended.size()
                            + "\nTotal : " + RecommendedFragment.mTotalRecomended);
                    if (RecommendedFragment.mPlaylistItemsRecomended.size() <= RecommendedFragment.mTotalRecomended
                            && RecommendedFragment.mNextPageTokenRecomended != null) {
                        RecommendedFragment.mPlaylistItemsRecomended.add(null);
                        try {
                            mAdapter.notifyItemInserted(RecommendedFragment.mPlaylistItemsRecomended.size() - 1);
                        } catch (IllegalStateException ex) {
                            LogUtils.LOGI(TAG, "Exception  : " + ex.getMessage());
                        }
                        RecommendedFragment.mItemsRecomended = RecommendedFragment.mItemsRecomended + 20;
                        // Pages come from the activities of one fixed channel id, 20 at a time;
                        // such replies carry the "activities" action, which onServiceCallback
                        // accepts only while whatFragment is RECOMENDED.
                        getServiceHelper().sendRequestAllFrag(RequestExample.channelActivities("UC-9-kyTW8ZkZNDHQJ6FgpwQ", 20, RecommendedFragment.mNextPageTokenRecomended));
                    }
                }
            });
            mAdapter.setPlaylistClickListener(this);
        } else if (BaseActivity.whatFragment == BaseActivity.MYVIDEO) {
            mAdapter = new RecyclerAdapterAllFrag(mRecyclerView, MyVideoFragment.mPlaylistItemsMyVideo);
            mRecyclerView.setAdapter(mAdapter);

            // Read once here; the listener keeps this list, and its size caps how many loads the
            // my-video screen can make.
            final ArrayList<String> channelList = AppPreferences.getPlaylistsSubscribers();

            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    LogUtils.LOGI(TAG, "onLoadMore. Playlist.size() : " + MyVideoFragment.mPlaylistItemsMyVideo.size()
                            + "\nTotal : " + MyVideoFragment.mTotalMyVideo);
                    // Instead of a page token, paging stops when every saved channel has been
                    // asked. Example: with 4 channels, loads run for nextChannel 0, 1, 2 and 3,
                    // and the fifth call finds 4 < 4 false and does nothing.
                    if (MyVideoFragment.mPlaylistItemsMyVideo.size() <= MyVideoFragment.mTotalMyVideo
                            && MyVideoFragment.nextChannel < channelList.size()) {
                        MyVideoFragment.mPlaylistItemsMyVideo.add(null);
                        try {
                            mAdapter.notifyItemInserted(MyVideoFragment.mPlaylistItemsMyVideo.size() - 1);
                        } catch (IllegalStateException ex) {
                            LogUtils.LOGI(TAG, "Exception  : " + ex.getMessage());
                        }
                        MyVideoFragment.mItemsMyVideo = MyVideoFragment.mItemsMyVideo + 3;
                        // Each load requests 3 items from one channel, matching the +3 above.
                        LogUtils.LOGI("CHANNELMYVIDEO: ", channelList.get(MyVideoFragment.nextChannel) + " " + MyVideoFragment.nextChannel);
                        getServiceHelper().sendRequestAllFrag(RequestExample.firstMyVideo(channelList.get(MyVideoFragment.nextChannel), 3));
                        // Advanced only after the request is built, so this load used the current
                        // index and the next one moves to the following channel.
                        MyVideoFragment.nextChannel++;
                    }
                }
            });
            mAdapter.setPlaylistClickListener(this);
        }

    }

    /**
     * Only refreshes an existing adapter; with mAdapter still null, as on a first initUI, nothing
     * happens.
     */
    private void clearSearchParam() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The base class handles the callback first; here only REQUEST_ID_ALL_FRAGMENT replies are
     * used, and an action matching no case is dropped without stopping the refresh indicator.
     */
    @Override
    public void onServiceCallback(int serviceEvent, Intent intent, int resultCode, Bundle data) {
        super.onServiceCallback(serviceEvent, intent, resultCode, data);

        if (serviceEvent == RequestServiceHelper.REQUEST_ID_ALL_FRAGMENT) {

            actionOfYouTube = intent.getAction();
            switch (actionOfYouTube) {

                // On success the reply goes to playlistHandler; any other result code stops
                // refreshing and shows the generic error.
                case "search":
                    if (resultCode == BasicIntentHandler.SUCCESS_RESPONSE) {
                        playlistHandler(data);
                    } else {
                        /** failure response **/
                        stopRefreshing();
                        showSnackBarMsg(R.string.unknown_application_error, null);
                    }
                    break;
                // Handled exactly like "search".
                case "playlistItems":
                    if (resultCode == BasicIntentHandler.SUCCESS_RESPONSE) {
                        playlistHandler(data);
                    } else {
                        /** failure response **/
                        stopRefreshing();
                        showSnackBarMsg(R.string.unknown_application_error, null);
                    }
                    break;
                case "activities":
                    // "activities" results are accepted only for RECOMENDED; for any other
                    // screen, even a success shows the error snack bar.
                    if (resultCode == BasicIntentHandler.SUCCESS_RESPONSE && BaseActivity.whatFragment == BaseActivity.RECOMENDED) {
                        playlistHandler(data);
                    } else {
                        /** failure response **/
                        stopRefreshing();
                        showSnackBarMsg(R.string.unknown_application_error, null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Three outcomes: a null response shows the generic error, a response carrying an error shows
     * that error's own message, and both end with mAdapter.loadFailed; otherwise the page is
     * merged into the current screen's list.
     */
    private void playlistHandler(Bundle data) {
        // The reply is read as a serialized SearchObject under the "EXTRA_PARAM_RESPONSE" key; an
        // absent key yields null and takes the else branch at the bottom.
        SearchObject response = (SearchObject) data.getSerializable("EXTRA_PARAM_RESPONSE");
        if (response != null) {
            LogUtils.LOGI(TAG, "Response : searchHandler : " + response.toString());
            if (response.isHaveError()) {
                stopRefreshing();
                showSnackBarMsg(response.getError().getStringMessage(), null);
                mAdapter.loadFailed();
            } else {
                // getResult is cast to SearchObject for every screen; its items and next-page
                // token feed the branch for the current whatFragment.
                SearchObject playListObject = (SearchObject) response.getResult();
                ArrayList<UnifiedObject> items = playListObject.getItems();
                if (BaseActivity.whatFragment == BaseActivity.RECOMENDED) {
                    // A null token from the last page makes onLoadMore's gate false, which ends
                    // paging for this screen.
                    RecommendedFragment.mNextPageTokenRecomended = playListObject.getNextPageToken();
                    RecommendedFragment.mTotalRecomended += items.size();

                    // drop the loading row before appending the new page
                    if (RecommendedFragment.mPlaylistItemsRecomended.size() > 0) {
                        // The last entry is taken to be the loading row from onLoadMore. The
                        // notify index is the new size because that equals the removed row's
                        // position: with 21 rows, index 20 goes, the size drops to 20, and
                        // notifyItemRemoved(20) is sent.
                        RecommendedFragment.mPlaylistItemsRecomended.remove(RecommendedFragment.mPlaylistItemsRecomended.size() - 1);
                        mAdapter.notifyItemRemoved(RecommendedFragment.mPlaylistItemsRecomended.size());
                    }
                    for (int i = 0; i < items.size(); i++) {
                        // Items are appended one at a time, each announced at size - 1, its own
                        // new index.
                        RecommendedFragment.mPlaylistItemsRecomended.add(items.get(i));
                        mAdapter.notifyItemInserted(RecommendedFragment.mPlaylistItemsRecomended.size() - 1);
                    }
                } else if (BaseActivity.whatFragment == BaseActivity.COUNTRY) {
                    CountryMusic.mNextPageTokenCountry = playListObject.getNextPageToken();
                    CountryMusic.mTotalCountry += items.size();

                    if (CountryMusic.mPlaylistItemsCountry.size() > 0) {
                        CountryMusic.mPlaylistItemsCountry.remove(CountryMusic.mPlaylistItemsCountry.size() - 1);
                        mAdapter.notifyItemRemoved(CountryMusic.mPlaylistItemsCountry.size());
                    }
                    for (int i = 0; i < items.size(); i++) {
                        CountryMusic.mPlaylistItemsCountry.add(items.get(i));
                        mAdapter.notifyItemInserted(CountryMusic.mPlaylistItemsCountry.size() - 1);
                    }
                } else if (BaseActivity.whatFragment == BaseActivity.MYVIDEO) {
                    // No page token is kept for this screen; paging ends by channel count in the
                    // my-video load callback.
                    MyVideoFragment.mTotalMyVideo += items.size();

                    if (MyVideoFragment.mPlaylistItemsMyVideo.size() > 0) {
                        MyVideoFragment.mPlaylistItemsMyVideo.remove(MyVideoFragment.mPlaylistItemsMyVideo.size() - 1);
                        mAdapter.notifyItemRemoved(MyVideoFragment.mPlaylistItemsMyVideo.size());
                    }
                    for (int i = 0; i < items.size(); i++) {
                        MyVideoFragment.mPlaylistItemsMyVideo.add(items.get(i));
                        mAdapter.notifyItemInserted(MyVideoFragment.mPlaylistItemsMyVideo.size() - 1);
                    }

                } else if (BaseActivity.whatFragment == BaseActivity.PLAYLISTITEM) {
                    PlayListItemFragment.mNextPageTokenPlaylist = playListObject.getNextPageToken();
                    PlayListItemFragment.mTotalPlaylist += items.size();

                    if (PlayListItemFragment.mPlaylistItemsPlaylist.size() > 0) {
                        PlayListItemFragment.mPlaylistItemsPlaylist.remove(PlayListItemFragment.mPlaylistItemsPlaylist.size() - 1);
                        mAdapter.notifyItemRemoved(PlayListItemFragment.mPlaylistItemsPlaylist.size());
                    }
                    for (int i = 0; i < items.size(); i++) {
                        PlayListItemFragment.mPlaylistItemsPlaylist.add(items.get(i));
                        mAdapter.notifyItemInserted(PlayListItemFragment.mPlaylistItemsPlaylist.size() - 1);
                    }
                } else if (BaseActivity.whatFragment == BaseActivity.SEARCH) {
                    SearchFragment.mNextPageTokenSearch = playListObject.getNextPageToken();
                    SearchFragment.mTotalSearch += items.size();

                    if (SearchFragment.mPlaylistItemsSearch.size() > 0) {
                        SearchFragment.mPlaylistItemsSearch.remove(SearchFragment.mPlaylistItemsSearch.size() - 1);
                        mAdapter.notifyItemRemoved(SearchFragment.mPlaylistItemsSearch.size());
                    }
                    for (int i = 0; i < items.size(); i++) {
                        SearchFragment.mPlaylistItemsSearch.add(items.get(i));
                        mAdapter.notifyItemInserted(SearchFragment.mPlaylistItemsSearch.size() - 1);
                    }
                }
                // Every success path reaches setLoaded, after all list changes are announced, and
                // every failure path ends with loadFailed.
                mAdapter.setLoaded();
                stopRefreshing();

                // After the first successful page pull-to-refresh is switched off and stays off
                // for this fragment, since nothing here enables it again.
                mSwipeRefreshLayout.setEnabled(false);

            }
        } else {
            // A missing response is handled like a failed request.
            stopRefreshing();
            showSnackBarMsg(R.string.unknown_application_error, null);
            mAdapter.loadFailed();
        }
    }

    /**
     * Reached through the PlaylistClickListener that each initUI branch registers; getActivity is
     * cast to MainActivity, so this fragment has to be hosted by that activity.
     */
    @Override
    public void OnPlaylistClick(UnifiedObject playlistObj) {
        // SEARCH and MYVIDEO open the search player, PLAYLISTITEM and COUNTRY route by activity
        // kind, and every other screen opens the plain player.
        if (BaseActivity.whatFragment == BaseActivity.SEARCH || BaseActivity.whatFragment == BaseActivity.MYVIDEO) {
            ((MainActivity) getActivity()).openYoutubePlayerSearch(playlistObj);
        } else if (BaseActivity.whatFragment == BaseActivity.PLAYLISTITEM || BaseActivity.whatFragment == BaseActivity.COUNTRY) {
            // the kind of activity item (like, bulletin, upload) decides which screen opens
            try {
                // The like/bulletin/upload chains are probes: only whether each lookup throws
                // matters, and a missing part throws NullPointerException, which moves on to the
                // next kind.
                playlistObj.getContentDetails().getLike().getResourceId().getVideoId();

                ((MainActivity) getActivity()).openChannelContent(playlistObj);
            } catch (NullPointerException ex) {
                // The try above also covers openChannelContent, so a NullPointerException thrown
                // inside that call lands here too and tries the bulletin path; a bulletin item
                // opens openSearch.
                try {
                    playlistObj.getContentDetails().getBulletin().getResourceId().getVideoId();

                    ((MainActivity) getActivity()).openSearch(playlistObj);
                } catch (NullPointerException exc) {
                    // Reached when neither a like nor a bulletin video id is present; an upload
                    // item opens openChannelContentAnother.
                    try {
                        playlistObj.getContentDetails().getUpload().getVideoId();

                        ((MainActivity) getActivity()).openChannelContentAnother(playlistObj);
                    } catch (NullPointerException none) {
                        // A playlist item, as the country list holds, names its video in its
                        // snippet; an item of any other kind has none to open.
                        if (playlistObj.getSnippet().getResourceId() != null) {
                            ((MainActivity) getActivity()).openSearch(playlistObj);
                        }
                    }
                }

            }
        } else {
            ((MainActivity) getActivity()).openYoutubePlayer(playlistObj);
        }
    }
}
