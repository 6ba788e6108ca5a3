package com.demo.youtubetest.fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.demo.youtubetest.R;
import com.demo.youtubetest.YTApplication;
import com.demo.youtubetest.activities.BaseActivity;
import com.demo.youtubetest.api.model.response.entity.UnifiedObject;
import com.demo.youtubetest.api.service.RequestServiceCallbackListener;
import com.demo.youtubetest.api.service.RequestServiceHelper;

/**
 * Base of the list screens: builds the view, hears request results while resumed, and runs the
 * pull-to-refresh spinner and the snack bar.
 */
public abstract class BaseFragment extends Fragment implements RequestServiceCallbackListener,
		SwipeRefreshLayout.OnRefreshListener {

	/** The playlist opened on the channel screen; static, so the up-next list reads the same. */
	protected static UnifiedObject mChannelObject;
	protected FloatingSearchView mSearchView;
	protected SwipeRefreshLayout mSwipeRefreshLayout;

	protected abstract int getLayoutResourceId();

	/** A ready view to use instead of inflating getLayoutResourceId(), or null. */
	protected abstract View getLayoutResourceView();

	protected abstract void initUI(View rootView);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = getLayoutResourceView();
		if (view == null) {
			view = inflater.inflate(getLayoutResourceId(), container, false);
		}
		initUI(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		getServiceHelper().addListener(this);
	}

	@Override
	public void onPause() {
		getServiceHelper().removeListener(this);
		super.onPause();
	}

	@Override
	public void onServiceCallback(int requestCode, android.content.Intent i, int resultCode,
			Bundle resultData) {
	}

	@Override
	public void onRefresh() {
	}

	protected YTApplication getApp() {
		return YTApplication.getApplication();
	}

	protected RequestServiceHelper getServiceHelper() {
		return YTApplication.getApiHelper();
	}

	protected void initSwipeRefreshLayout(int id, View rootView) {
		mSwipeRefreshLayout = rootView.findViewById(id);
		mSwipeRefreshLayout.setOnRefreshListener(this);
	}

	protected void startRefreshing() {
		mSwipeRefreshLayout.setRefreshing(true);
	}

	protected void stopRefreshing() {
		mSwipeRefreshLayout.setRefreshing(false);
	}

	protected void showSnackBarMsg(int msgId, View.OnClickListener action) {
		showSnackBarMsg(getApp().getString(msgId), action);
	}

	protected void showSnackBarMsg(String msg, View.OnClickListener action) {
		Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), msg,
				Snackbar.LENGTH_LONG);
		if (action != null) {
			snackbar.setAction(android.R.string.ok, action);
		}
		snackbar.show();
	}

	/**
	 * The channel screen in relativeMain when it can take new arguments, else null. A shown one
	 * can't take another channel, and the container may hold another screen.
	 */
	protected PlayListItemFragment reusableChannelScreen() {
		Fragment current = getActivity().getSupportFragmentManager().findFragmentById(R.id.relativeMain);
		return current instanceof PlayListItemFragment && !current.isAdded() ? (PlayListItemFragment) current : null;
	}

	/** Puts back the player panel's scroll, which the search screen moves over the keyboard. */
	protected void unScroll() {
		((BaseActivity) getActivity()).mDraggablePanel.setScrollY(0);
	}
}
