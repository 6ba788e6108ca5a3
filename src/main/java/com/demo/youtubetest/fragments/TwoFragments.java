package com.demo.youtubetest.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.demo.youtubetest.R;
import com.demo.youtubetest.activities.BaseActivity;

/**
 * Lower part of the player panel: title, view count and share button, then the related videos
 * and the up-next list. Both lists live in the activity's fragment manager, the one every list
 * screen uses to rebuild the up-next list.
 */
public class TwoFragments extends Fragment {

	public static AllFragmentInOneRecovery allFragments;
	public LikeFragment fragmentLike = new LikeFragment();
	public final VideoInfo videoInfo = new VideoInfo();

	public static class VideoInfo {
		public TextView title;
		public TextView views;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_two, container, false);
		videoInfo.title = view.findViewById(R.id.title);
		videoInfo.views = view.findViewById(R.id.views);
		return view;
	}

	/**
	 * The two lists are put in place the first time the panel shows a video, so that they are
	 * built for that video and the list it was opened from.
	 */
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (view.isShown() && !TextUtils.isEmpty(fragmentLike.getVideoId())) {
					view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					addLists();
				}
			}
		});
	}

	private void addLists() {
		allFragments = new AllFragmentInOneRecovery();
		getFragmentManager().beginTransaction()
				.replace(R.id.like_container, fragmentLike)
				.replace(R.id.all_container, allFragments)
				.runOnCommit(new Runnable() {
					@Override
					public void run() {
						((BaseActivity) getActivity()).createTwoFragment = true;
					}
				})
				.commit();
	}
}
