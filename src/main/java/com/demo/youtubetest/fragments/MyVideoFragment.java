/*
 * Lists videos from the channel ids stored in AppPreferences, three per request, in one scrolling
 * list. initUI builds the list and adapter and calls startVideoList, which asks for the first
 * channel's videos. Each load-more scroll then asks for the next channel in stored order. Every
 * reply arrives in onServiceCallback and is appended by playlistHandler, which also drops the
 * loading placeholder. Paging state sits in public static fields, so it is shared by every
 * instance of this class and reset by clearSearchParam before each fresh load. A click on an item
 * goes to MainActivity.openYoutubePlayerSearch, and a click on its channel opens
 * PlayListItemFragment.
 */
package com.demo.youtubetest.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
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

public class MyVideoFragment extends BaseFragment implements RecyclerPlaylistsAdapter.PlaylistClickListener,  RecyclerPlaylistItemsAdapter.PlaylistChannelListener
{
    private static final String TAG = MyVideoFragment.class.getSimpleName();
    private RecyclerPlaylistItemsAdapter mAdapter = null;
    /**
     * Index in ChannelListId of the channel the next load-more asks for. It starts at 1 and rises
     * by one per sent request, so with three ids it reaches 3 and load-more stops.
     */
    public static int nextChannel = 1;
    /**
     * Channel ids copied from AppPreferences by startVideoList; while null, the load-more test
     * fails.
     */
    public static ArrayList<String> ChannelListId = null;
    /**
     * Backing list the adapter displays; a trailing null marks a page still being loaded.
     */
    public static ArrayList<UnifiedObject> mPlaylistItemsMyVideo = null;
    /**
     * Count of videos requested through load-more; reset to 0 by clearSearchParam.
     */
    public static Integer mItemsMyVideo = null;
    /**
     * Running total of videos received, compared with the list size before each load-more.
     */
    public static Integer mTotalMyVideo = null;


    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.fragment_my_video;
    }

    @Override
    protected View getLayoutResourceView()
    {
        return null;
    }

    @Override
    public void initUI(View contentView)
    {
        // Resets the shared static paging state before the new list is built, clearing any list an
        // earlier instance left behind.
        clearSearchParam();
        initSwipeRefreshLayout(R.id.swipe_refresh_layout_myvideo, contentView);
        startRefreshing();

        ItemListRecyclerView mRecyclerView = contentView
                .findViewById(R.id.recommended_recycler_view_myvideo);
        mRecyclerView.setHasFixedSize(true);
        // One column, so the grid behaves as a vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApp().getApplicationContext(), 1));

        mPlaylistItemsMyVideo = new ArrayList<>();


        mAdapter = new RecyclerPlaylistItemsAdapter(mRecyclerView,mPlaylistItemsMyVideo);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));

        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads more only while the list does not exceed the running total and a channel is
                // left to ask. The null added next is a placeholder row that playlistHandler
                // removes when the page arrives.
                if (mPlaylistItemsMyVideo.size() <= mTotalMyVideo && ChannelListId != null
                        && nextChannel < ChannelListId.size())
                {
                    mPlaylistItemsMyVideo.add(null);

                    try
                    {
                        mAdapter.notifyItemInserted(mPlaylistItemsMyVideo.size() - 1);
                    }
                    catch (IllegalStateException e)
                    {
                        LogUtils.LOGI(TAG, "Exception  : " + e.getMessage());
                    }
                    // Three per step, matching the count passed in the request below.
                    mItemsMyVideo += 3;

                    // Each load-more requests the next channel's first three videos.
                    if(AppPreferences.getPlaylistsSubscribers()!=null)
                    {
                        LogUtils.LOGI("CHANNELMYVIDEO: ", ChannelListId.get(nextChannel)+ " " +nextChannel);
                        getServiceHelper().sendRequest(RequestExample.firstMyVideo(ChannelListId.get(nextChannel),3));
                        // Advances only after a request is sent, so a null preference leaves the
                        // same channel for the next scroll.
                        nextChannel++;
                    }
                }

            }
        });

        mAdapter.setPlaylistClickListener(this);
        mAdapter.setPlaylistChannelListener(this);

        // Sent only after the adapter is attached, because playlistHandler notifies that adapter
        // when the reply comes in.
        startVideoList();
    }

    public void startVideoList()
    {
        // If getActivity returns null, the cast call throws, and state is reset the same way as
        // for a missing auth state.
        try
        {
            if(((MainActivity) getActivity()).restoreAuthState()==null)
            {
                clearSearchParam();
            }
        }
        catch (NullPointerException e)
        {
            clearSearchParam();
        }

        if (NetworkHandler.isDeviceOnline(getApp().getApplicationContext()))
        {
            // With no auth state while this fragment is hidden, authorization is started instead
            // of a request.
            if(((MainActivity) getActivity()).restoreAuthState()==null && isHidden())
            {
                MainActivity.AuthorizeListener.startAuthorization();
                stopRefreshing();
            }
            else if(AppPreferences.getPlaylistsSubscribers()!=null)
            {
                // Kept for load-more, which continues from index 1 after this request for index 0.
                ChannelListId = AppPreferences.getPlaylistsSubscribers();
                Log.d("SIZE GET PREFERENCE: ",AppPreferences.getPlaylistsSubscribers().size() + " ");
                LogUtils.LOGI("ChannelId First: ",ChannelListId.get(0));
                getServiceHelper().sendRequest(RequestExample.firstMyVideo(ChannelListId.get(0),3));
            }
            else
            {
                // No stored channel ids means nothing to load, so the spinner is stopped.
                stopRefreshing();
            }


        }
        else
        {
            stopRefreshing();
            showSnackBarMsg(R.string.no_internet_connection_msg, null);
        }
    }

    private void clearSearchParam()
    {
        // Load-more starts again from the second channel; the first is asked for by
        // startVideoList.
        nextChannel = 1;
        mItemsMyVideo = 0;
        mTotalMyVideo = 0;

        // The adapter is still null on the first call from initUI, and so is the list on a first
        // entry.
        if (mPlaylistItemsMyVideo != null)
            mPlaylistItemsMyVideo.clear();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onServiceCallback(int requestId, Intent requestIntent, int resultCode, Bundle data)
    {
        super.onServiceCallback(requestId, requestIntent, resultCode, data);
        Log.i("REQUESTID: ", requestId+ " ");
        // Replies with these request ids reach super but are otherwise ignored here.
        if(requestId == RequestServiceHelper.REQUEST_ID_LIKE || requestId == RequestServiceHelper.REQUEST_ID_ALL_FRAGMENT || requestId == RequestServiceHelper.REQUEST_ID_SEARCH_FRAGMENT || requestId == RequestServiceHelper.REQUEST_ID_CHANNEL) return;

        String action = requestIntent.getAction();

        switch (action)
        {
            case "search": //Search result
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
                mAdapter.loadFailed(mPlaylistItemsMyVideo);
            }
            else
            {
                SearchObject searchObject = (SearchObject) response.getResult();

                ArrayList<UnifiedObject> items = searchObject.getItems();
                // Only batches of at most 20 add to the total. A first reply of 3 makes it 3, and
                // since the list then also holds 3, the next load-more test 3 <= 3 passes.
                if (items.size() <= 20)
                    mTotalMyVideo += items.size();

                // A non-empty list ends in the null placeholder added by load-more; the first
                // reply after a reset finds the list empty and removes nothing.
                if (mPlaylistItemsMyVideo.size() > 0)
                {
                    mPlaylistItemsMyVideo.remove(mPlaylistItemsMyVideo.size() - 1);
                    mAdapter.notifyItemRemoved(mPlaylistItemsMyVideo.size());
                }

                for (int i = 0; i < items.size(); i++)
                {
                    mPlaylistItemsMyVideo.add(items.get(i));
                    mAdapter.notifyItemInserted(mPlaylistItemsMyVideo.size() - 1);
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
            mAdapter.loadFailed(mPlaylistItemsMyVideo);
        }
    }

    @Override
    public void OnPlaylistClick(UnifiedObject channelObj)
    {
        // Moving to MYVIDEO from another value detaches and reattaches the shared fragment in
        // one transaction, which rebuilds its view.
        if (BaseActivity.whatFragment != BaseActivity.MYVIDEO && ((MainActivity)getActivity()).createTwoFragment)
        {
            BaseActivity.whatFragment = BaseActivity.MYVIDEO;
            getFragmentManager().beginTransaction()
                    .detach(TwoFragments.allFragments)
                    .attach(TwoFragments.allFragments).commit();
        }
        // Set on both paths, so the value is MYVIDEO before the player opens.
        BaseActivity.whatFragment = BaseActivity.MYVIDEO;
        ((MainActivity)getActivity()).openYoutubePlayerSearch(channelObj);
    }

    @Override
    public void onRefresh() {
        // The reset runs before startVideoList, so loading restarts from the first channel with an
        // empty list.
        clearSearchParam();
        startVideoList();
    }

    @Override
    public void OnPlayChannelClick(UnifiedObject playlistObj)
    {
        unScroll();
        Bundle bundle = new Bundle();

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // Reuses a PlayListItemFragment in the container that is not shown yet, and otherwise
        // creates one.
        PlayListItemFragment vf = reusableChannelScreen();

        if (vf == null)
        {
            vf = new PlayListItemFragment();
        }

        // Replaces whatever the main container shows; addToBackStack below lets back return to
        // this list.
        ft.replace(R.id.relativeMain, vf, "Fragment");

        Log.i("SERIZ: ",playlistObj.getSnippet().getChannelId());

        // The whole clicked item goes under channelId, which PlayListItemFragment.initUI reads
        // into mChannel, selecting its channel-activities path.
        bundle.putSerializable("channelId", playlistObj);

        ft.addToBackStack(null);

        // Set before commit, since the new fragment's initUI reads these arguments.
        vf.setArguments(bundle);

        ft.commit();
    }
}
