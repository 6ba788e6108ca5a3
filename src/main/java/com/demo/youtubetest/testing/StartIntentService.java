/*
 * Shows an 800 by 500 player window centred over other apps and plays the video whose id comes in
 * the start intent. The first start command builds the YouTubePlayerView and adds it to the
 * WindowManager. Later commands reuse that view and only initialize it again, with a listener that
 * loads the new id once the player is ready. onDestroy removes the view and clears playerView, so
 * a start after that builds a new window.
 */
package com.demo.youtubetest.testing;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView;

/**
 * Plays the video shared into the app (its id under "video") in a floating window over other
 * apps, made the way FastService makes its window; the window goes when the service stops.
 */
public class StartIntentService extends Service {
    private WindowManager wm;
    private YouTubePlayerView playerView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Final because the anonymous listener reads it later, in onReady, after onStartCommand
        // has returned.
        final String videoId = intent.getStringExtra("video");
        // Only the first start adds the view; the WindowManager throws if the same view is added a
        // second time.
        if (playerView == null) {
            wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            WindowManager.LayoutParams parameters = new WindowManager.LayoutParams(800, 500,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            parameters.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            playerView = new YouTubePlayerView(this);
            playerView.setBackgroundColor(Color.BLACK);
            wm.addView(playerView, parameters);
        }
        // A new listener for each start, so onReady loads the id from this intent.
        playerView.initialize(new PlayerListener() {
            @Override
            public void onReady() {
                playerView.loadVideo(videoId, 0);
            }
        }, true);
        // If the system kills the process, the service is not recreated just to run again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (playerView != null) {
            // wm is always set before playerView, so this is the same manager that added the view.
            wm.removeView(playerView);
            playerView = null;
        }
        super.onDestroy();
    }

    /** Plays what it is given; a video that can't be played is reported and ends the service. */
    private abstract class PlayerListener implements YouTubePlayer.YouTubeListener {
        @Override
        public void onError(int error) {
            Toast.makeText(getApplicationContext(), "Video not found", Toast.LENGTH_SHORT).show();
            // stopSelf leads to onDestroy, which takes the window off the screen.
            stopSelf();
        }

        @Override public void onStateChange(int state) {}
        @Override public void onPlaybackQualityChange(int playbackQuality) {}
        @Override public void onPlaybackRateChange(double playbackRate) {}
        @Override public void onApiChange() {}
        @Override public void onCurrentSecond(float second) {}
        @Override public void onVideoDuration(float duration) {}
        @Override public void onLog(String message) {}
        @Override public void onVideoTitle(String videoTitle) {}
        @Override public void onVideoId(String videoId) {}
    }
}
