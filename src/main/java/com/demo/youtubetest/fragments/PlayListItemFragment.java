/*
 * Shows one paged list: either the items of a playlist or the activities of a channel, chosen by
 * which argument the opening fragment supplied. initUI reads the arguments, sends the first
 * request and installs a load-more listener that follows the next page token. Each reply comes
 * back through onServiceCallback to playlistHandler, which appends it and stores the new token.
 * Paging state sits in public static fields shared by every instance, and clearSearchParam resets
 * it. A click opens the item in a MainActivity screen picked by which nested fields it has, and
 * onPause restores the action bar title and up arrow this screen changed.
 */
package com.demo.youtubetest.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.demo.youtubetest.utils.LogUtils;
import com.demo.youtubetest.utils.NetworkHandler;
import com.demo.youtubetest.view.ItemListRecyclerView;

import java.util.ArrayList;

public class PlayListItemFragment extends BaseFragment implements RecyclerPlaylistsAdapter.PlaylistClickListener
{
    private static final String TAG = PlayListItemFragment.class.getSimpleName();
    private RecyclerPlaylistItemsAdapter mAdapter = null;
    /**
     * Backing list for the adapter; a trailing null is the loading placeholder.
     */
    public static ArrayList<UnifiedObject> mPlaylistItemsPlaylist = null;
    /**
     * Raised by 15 per load-more request on both paths; reset to 0 by clearSearchParam.
     */
    public static Integer mItemsPlaylist = null;
    /**
     * Sum of items received so far, compared with the list size before load-more.
     */
    public static Integer mTotalPlaylist = null;
    /**
     * Token for the next page. It is null before the first reply and after the last page, and
     * load-more then does nothing.
     */
    public static String mNextPageTokenPlaylist = null;
    /**
     * Clicked item carrying the channel id, used only when mChannelObject is null.
     */
    public static UnifiedObject mChannel;
    /**
     * Action bar title as it was at initUI time, put back by onPause.
     */
    private String titleActivity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Needed so the options callbacks below, including the up button, reach this fragment.
        setHasOptionsMenu(true);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.fragment_playlist_item;
    }

    @Override
    protected View getLayoutResourceView()
    {
        return null;
    }

    @Override
    protected void initUI(View contentView) {
        // Captured before the channel path replaces the title further down.
        titleActivity = ((MainActivity)getActivity()).getSupportActionBar().getTitle().toString();
        // Must run before the arguments are read, because it nulls both mChannelObject and
        // mChannel.
        clearSearchParam();

        // A non-null mChannelObject selects the playlist path everywhere in this class. mChannel
        // is used only when it is null.
        mChannelObject = (UnifiedObject) getArguments().getSerializable("text");
        mChannel = (UnifiedObject) getArguments().getSerializable("channelId");
        initSwipeRefreshLayout(R.id.swipe_refresh_layout_playlist, contentView);
        startRefreshing();
        initABar();

        ItemListRecyclerView mRecyclerView = contentView
                .findViewById(R.id.playlists_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext()
                .getApplicationContext(), 1));

        mPlaylistItemsPlaylist = new ArrayList<>();
        mAdapter = new RecyclerPlaylistItemsAdapter(mRecyclerView,
                mPlaylistItemsPlaylist);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                LogUtils.LOGI(TAG, "onLoadMore. Playlist.size() : "
                        + mPlaylistItemsPlaylist.size() + "\nTotal : "
                        + mTotalPlaylist);

                // Only while the last page named a next one.
                if (mPlaylistItemsPlaylist.size() <= mTotalPlaylist && mNextPageTokenPlaylist != null)
                {
                    // Placeholder row that playlistHandler removes when the page arrives.
                    mPlaylistItemsPlaylist.add(null);

                    try
                    {
                        mAdapter.notifyItemInserted(mPlaylistItemsPlaylist.size() - 1);
                    }
                    catch (IllegalStateException e)
                    {
                        LogUtils.LOGI(TAG, "Exception  : " + e.getMessage());
                    }
                    mItemsPlaylist += 15;

                    // The playlist path asks for 15 items per page by playlist id. The channel
                    // path asks for 20 activities per page by the channel's id, sent through
                    // sendRequestChannelId.
                    if(mChannelObject!=null)
                    {
                        getServiceHelper().sendRequest(RequestExample
                                .playlistItemsSearch((String) mChannelObject
                                        .getId(), 15, mNextPageTokenPlaylist));
                    }
                    else
                    {
                        getServiceHelper().sendRequestChannelId(RequestExample
                                .channelActivities(mChannel
                                        .getSnippet().getChannelId(), 20, mNextPageTokenPlaylist));
                    }
                }
            }
        });

        mAdapter.setPlaylistClickListener(this);


        if (NetworkHandler.isDeviceOnline(getContext()))
        {
            // The first page carries no token; its reply supplies the one load-more uses.
            if(mChannelObject!=null)
            {
                getServiceHelper().sendRequest(RequestExample
                        .firstPlaylistItemsSearch((String) mChannelObject
                                .getId(), 15));
            }
            else
            {
                ((MainActivity)getActivity()).getSupportActionBar().setTitle(mChannel.getSnippet().getChannelTitle());
                // The channel path also shows the channel title in the action bar just above;
                // onPause puts the saved title back.
                getServiceHelper().sendRequestChannelId(RequestExample
                        .firstChannelActivities(mChannel.getSnippet().
                                getChannelId(),20));
            }
        }
        else
        {
            stopRefreshing();
            showSnackBarMsg(R.string.no_internet_connection_msg, null);
        }
    }


    private void initABar()
    {
        // A null activity or action bar throws here; the exception is only logged and the up arrow
        // stays off.
        try
        {
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(
                    true);
        }
        catch (NullPointerException e)
        {
            LogUtils.LOGE(TAG, "Exeption : " + e.getMessage());
        }
    }

    @Override
    public void onServiceCallback(int requestId, Intent requestIntent, int resultCode, Bundle data)
    {
        super.onServiceCallback(requestId, requestIntent, resultCode, data);
        // These request ids reach super but are otherwise ignored. A reply whose action matches
        // neither case below also has no effect.
        if(requestId == RequestServiceHelper.REQUEST_ID_LIKE || requestId == RequestServiceHelper.REQUEST_ID_ALL_FRAGMENT) return;

        String action = requestIntent.getAction();

        switch (action)
        {
            case "playlistItems": //Playlist items result
                if (resultCode == BasicIntentHandler.SUCCESS_RESPONSE)
                {
                    playlistHandler(data);
                }
                else
                {
                    stopRefreshing();
                    showSnackBarMsg(R.string.unknown_application_error, null);
                }
                break;
            // Channel activities replies take the same path as playlist items, since both carry a
            // SearchObject.
            case "activities":
                if (resultCode == BasicIntentHandler.SUCCESS_RESPONSE)
                {
                    playlistHandler(data);
                }
                else
                {
                    stopRefreshing();
                    showSnackBarMsg(R.string.unknown_application_error, null);
                }
                break;
        }
    }


    private void playlistHandler(Bundle data)
    {
        SearchObject response = (SearchObject) data
                .getSerializable("EXTRA_PARAM_RESPONSE");

        if (response != null)
        {
            if (response.isHaveError())
            {
                stopRefreshing();
                showSnackBarMsg(response.getError().getStringMessage(), null);
                mAdapter.loadFailed(mPlaylistItemsPlaylist);
            }
            else
            {
                SearchObject searchObject = (SearchObject) response.getResult();
                ArrayList<UnifiedObject> items = searchObject.getItems();
                // A page is handed to MainActivity.setOnListSearch only when it has at most 20
                // items.
                if (items.size() <= 20)
                    ((MainActivity)getActivity()).setOnListSearch(items);
                // A null token stored here ends paging, because load-more requires a non-null one.
                mNextPageTokenPlaylist = searchObject.getNextPageToken();
                // Every page counts here. Example: pages of 15 and 15 give a total of 30. The list
                // holds 30 once the placeholder is removed, so 30 <= 30 lets the next scroll load
                // if a token remains.
                mTotalPlaylist += items.size();

                // Drops the null placeholder added by load-more; after a reset, the first page
                // finds the list empty and removes nothing.
                if (mPlaylistItemsPlaylist.size() > 0)
                {
                    mPlaylistItemsPlaylist.remove(mPlaylistItemsPlaylist.size() - 1);
                    mAdapter.notifyItemRemoved(mPlaylistItemsPlaylist.size());
                }

                for (int i = 0; i < items.size(); i++)
                {
                    mPlaylistItemsPlaylist.add(items.get(i));
                    mAdapter.notifyItemInserted(mPlaylistItemsPlaylist.size() - 1);
                }
                // Lets the adapter fire load-more again.
                mAdapter.setLoaded();
                stopRefreshing();
            }
        }
        else
        {
            stopRefreshing();
            showSnackBarMsg(R.string.unknown_application_error, null);
            mAdapter.loadFailed(mPlaylistItemsPlaylist);
        }
    }

    private void clearSearchParam()
    {
        // Clears both source selectors, which initUI and onRefresh set again afterwards.
        mChannelObject = null;
        mChannel = null;
        mNextPageTokenPlaylist = null;
        mItemsPlaylist = 0;
        mTotalPlaylist = 0;

        if (mPlaylistItemsPlaylist != null)
            mPlaylistItemsPlaylist.clear();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnPlaylistClick(UnifiedObject playlistObj)
    {
        // Changing whatFragment to PLAYLISTITEM detaches and reattaches the shared
        // TwoFragments.allFragments in one transaction, rebuilding its view.
        if (BaseActivity.whatFragment != BaseActivity.PLAYLISTITEM && ((MainActivity)getActivity()).createTwoFragment)
        {
            BaseActivity.whatFragment = BaseActivity.PLAYLISTITEM;
            getFragmentManager().beginTransaction()
                    .detach(TwoFragments.allFragments)
                    .attach(TwoFragments.allFragments).commit();
        }
        BaseActivity.whatFragment = BaseActivity.PLAYLISTITEM;
        Log.i("PlaylistObj: ",playlistObj.toString());
        // Each lookup throws NullPointerException when the item is not of that kind
        try
        {
            // Kinds are tried in order: a snippet resource id opens openSearch, then a liked item,
            // a bulletin and an upload. Each open call sits inside its try, so a
            // NullPointerException it throws also moves on to the next kind.
            playlistObj.getSnippet().getResourceId().getVideoId();
            ((MainActivity)getActivity()).openSearch(playlistObj);
        }
        catch (NullPointerException e)
        {
            try
            {
                playlistObj.getContentDetails().getLike().getResourceId().getVideoId();
                ((MainActivity)getActivity()).openChannelContent(playlistObj);
            }
            catch (NullPointerException ez)
            {
                try
                {
                    playlistObj.getContentDetails().getBulletin().getResourceId().getVideoId();
                    ((MainActivity)getActivity()).openYoutubePlayer(playlistObj);
                }
                catch (NullPointerException ex)
                {
                    try
                    {
                        playlistObj.getContentDetails().getUpload().getVideoId();
                        ((MainActivity)getActivity()).openChannelContentAnother(playlistObj);
                    }
                    catch (NullPointerException none)
                    {
                        // An item of none of the four kinds names no video to open.
                        LogUtils.LOGI(TAG, "No video in : " + playlistObj);
                    }
                }
            }
        }



    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The up button is consumed here with no other action.
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onRefresh()
    {
        if (NetworkHandler.isDeviceOnline(getContext()))
        {
            // Both selectors are saved around clearSearchParam, which nulls them, so the refresh
            // reloads the same source from its first page.
            UnifiedObject channelObject = mChannelObject;
            UnifiedObject channel = mChannel;
            clearSearchParam();
            mChannelObject = channelObject;
            mChannel = channel;

            if(mChannelObject!=null)
            {
                getServiceHelper().sendRequest(RequestExample
                        .firstPlaylistItemsSearch((String) mChannelObject
                                .getId(), 15));
            }
            else
            {
                getServiceHelper().sendRequestChannelId(RequestExample
                        .firstChannelActivities(mChannel.getSnippet().
                                getChannelId(),20));
            }
        }
        else
        {
            // While offline, the list and paging state are left unchanged.
            stopRefreshing();
            showSnackBarMsg(R.string.no_internet_connection_msg, null);
        }
    }


    @Override
    public void onPause()
    {
        ((MainActivity)getActivity()).getSupportActionBar().setTitle(titleActivity);
        // The up arrow set by initABar is turned off again, and a null activity or bar is caught
        // and printed.
        try {
            ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }catch (NullPointerException e){e.printStackTrace();}

        super.onPause();
    }
}
