package com.demo.youtubetest.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.demo.youtubetest.R;

/**
 * Upper part of the player panel: the player view, which BaseActivity.playVideo looks up.
 */
public class FragmentYouTubePlayer extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_youtube_player, container, false);
	}
}
