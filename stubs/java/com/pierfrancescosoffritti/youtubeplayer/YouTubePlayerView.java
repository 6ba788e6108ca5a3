package com.pierfrancescosoffritti.youtubeplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * STAND-IN for the player library's YouTubePlayerView (no registry serves the library, and a
 * player is a renderer). It renders no video: it shows the loaded video's id between the two
 * custom actions, reports onReady after initialize, the IFrame state codes on play and pause, and
 * onError for an id that is not of the service's 11-character form.
 */
public class YouTubePlayerView extends FrameLayout {

	private static final String VIDEO_ID_FORM = "[A-Za-z0-9_-]{11}";

	private final TextView mVideoText;
	private final ImageView mActionLeft;
	private final ImageView mActionRight;
	private YouTubePlayer.YouTubeListener mListener;
	private String mVideoId;
	private int mState;

	public YouTubePlayerView(Context context) {
		this(context, null);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		mVideoText = new TextView(context);
		mVideoText.setTextColor(Color.WHITE);
		addView(mVideoText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		mActionLeft = addAction(context, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mActionRight = addAction(context, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	private ImageView addAction(Context context, int gravity) {
		ImageView action = new ImageView(context);
		action.setVisibility(GONE);
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		addView(action, new LayoutParams(size, size, gravity));
		return action;
	}

	/**
	 * handleNetworkEvents is ignored in this stub, while the library's view uses it to register
	 * for network changes and resume playback.
	 */
	public void initialize(YouTubePlayer.YouTubeListener listener, boolean handleNetworkEvents) {
		mListener = listener;
		post(new Runnable() {
			@Override
			public void run() {
				mListener.onReady();
			}
		});
	}

	/**
	 * startSeconds is ignored and the switch to playing is reported inside this call, unlike the
	 * library's web-based player, which starts at that second and reports states later from the
	 * page.
	 */
	public void loadVideo(String videoId, float startSeconds) {
		if (videoId == null || !videoId.matches(VIDEO_ID_FORM)) {
			mVideoId = null;
			mVideoText.setText("");
			mListener.onError(YouTubePlayer.ERROR_INVALID_PARAMETER);
			return;
		}
		mVideoId = videoId;
		mVideoText.setText(videoId);
		mListener.onVideoId(videoId);
		playVideo();
	}

	public void playVideo() {
		if (mVideoId != null) {
			setState(YouTubePlayer.STATE_PLAYING);
		}
	}

	public void pauseVideo() {
		if (mVideoId != null) {
			setState(YouTubePlayer.STATE_PAUSED);
		}
	}

	private void setState(int state) {
		mState = state;
		mListener.onStateChange(state);
	}

	int getState() {
		return mState;
	}

	public void setCustomActionLeft(Drawable icon, View.OnClickListener clickListener) {
		setAction(mActionLeft, icon, clickListener);
	}

	public void setCustomActionRight(Drawable icon, View.OnClickListener clickListener) {
		setAction(mActionRight, icon, clickListener);
	}

	private void setAction(ImageView action, Drawable icon, View.OnClickListener clickListener) {
		action.setImageDrawable(icon);
		action.setOnClickListener(clickListener);
		action.setVisibility(VISIBLE);
	}
}
