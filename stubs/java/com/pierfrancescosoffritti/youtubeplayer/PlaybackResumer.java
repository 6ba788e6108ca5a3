package com.pierfrancescosoffritti.youtubeplayer;

/**
 * STAND-IN for the player library's PlaybackResumer: resume() carries on a video that was
 * playing.
 */
public class PlaybackResumer {

	private final YouTubePlayerView mPlayerView;

	public PlaybackResumer(YouTubePlayerView playerView) {
		mPlayerView = playerView;
	}

	public void resume() {
		if (mPlayerView.getState() == YouTubePlayer.STATE_PLAYING) {
			mPlayerView.playVideo();
		}
	}
}
