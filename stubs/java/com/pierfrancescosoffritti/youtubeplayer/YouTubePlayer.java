package com.pierfrancescosoffritti.youtubeplayer;

/**
 * STAND-IN for the player library's YouTubePlayer (no registry serves the library, and a player is
 * a renderer): only the listener the app implements. States follow the IFrame player's codes.
 */
public interface YouTubePlayer {

	int STATE_PLAYING = 1;
	int STATE_PAUSED = 2;
	/** IFrame error code for a video id of the wrong form. */
	int ERROR_INVALID_PARAMETER = 2;

	interface YouTubeListener {
		void onReady();

		void onStateChange(int state);

		void onPlaybackQualityChange(int playbackQuality);

		void onPlaybackRateChange(double playbackRate);

		void onError(int error);

		void onApiChange();

		void onCurrentSecond(float second);

		void onVideoDuration(float duration);

		void onLog(String message);

		void onVideoTitle(String videoTitle);

		void onVideoId(String videoId);
	}
}
