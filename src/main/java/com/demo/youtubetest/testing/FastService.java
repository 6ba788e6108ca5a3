/*
 * Shows a small floating overlay window on top of other apps while the service runs, and lets the
 * user drag it around the screen. onCreate builds an 800x500 non-focusable system-alert window,
 * puts an open button and a close button in it, and adds it to the WindowManager. The layout's
 * touch interception moves the window by the finger's raw movement and briefly shows the buttons
 * after each press. The open button starts MainActivity and removes the overlay; the close button
 * pauses the shared player in BaseActivity and removes it. onDestroy removes the overlay again and
 * tolerates it already being gone.
 */
package com.demo.youtubetest.testing;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.demo.youtubetest.R;
import com.demo.youtubetest.activities.BaseActivity;
import com.demo.youtubetest.activities.MainActivity;

import java.util.TimerTask;

public class FastService extends Service {
    private WindowManager wm;
    /**
     * Root view of the overlay, held statically so it can be reached without a reference to the
     * service.
     */
    public static RelativeLayout window;
    public final String TAG = getClass().getSimpleName();
    private Button close;
    private Button buttonOpen;

    @Override
    public IBinder onBind(Intent i) {
        Log.i("TAGWIND", "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        Log.i("TAGWIND", "onCreate");
        super.onCreate();
        wm = ((WindowManager) getSystemService(WINDOW_SERVICE));
        // Sizes are raw pixels. TYPE_SYSTEM_ALERT requires the overlay permission, and
        // FLAG_NOT_FOCUSABLE lets key input keep going to the window underneath.
        final WindowManager.LayoutParams parameters = new WindowManager.LayoutParams(800, 500,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        window = new RelativeLayout(this) {
            // This is the same object as parameters, not a copy, so changes made while dragging
            // are what later updateViewLayout calls send.
            WindowManager.LayoutParams updatedParameters = parameters;
            double x;
            double y;
            double pressedX;
            double pressedY;

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Saves the window position and the raw screen point at press time; each
                        // move is measured from this anchor.
                        x = updatedParameters.x;
                        y = updatedParameters.y;
                        pressedX = ev.getRawX();
                        pressedY = ev.getRawY();
                        // показать кнопки сразу после касания и скрыть через 4 секунды
                        System.out.println(window.postDelayed(new TimerTask() {
                            @Override
                            public void run() {
                                close.setVisibility(View.VISIBLE);
                                buttonOpen.setVisibility(View.VISIBLE);
                            }
                        }, 100));
                        window.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                close.setVisibility(GONE);
                                buttonOpen.setVisibility(GONE);
                            }
                        }, 4000);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // New position = start position + finger travel. For example, with the
                        // window at x=0 and a press at rawX=300, moving to rawX=350 gives x=50.
                        updatedParameters.x = (int) (x + (ev.getRawX() - pressedX));
                        updatedParameters.y = (int) (y + (ev.getRawY() - pressedY));
                        wm.updateViewLayout(window, updatedParameters);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return false;
            }
        };
        window.setBackgroundColor(Color.TRANSPARENT); // задний фон саммого видства
        final RelativeLayout.LayoutParams layoutParameteres = new RelativeLayout.LayoutParams(800, 500);
        window.setBackgroundColor(Color.argb(0, 0, 0, 0));
        window.setLayoutParams(layoutParameteres);  // размер видство

        // With centered gravity, x and y are offsets from the screen center, so (0,0) places the
        // overlay in the middle.
        parameters.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        parameters.x = 0;
        parameters.y = 0;


        buttonOpen = new Button(FastService.this);

        final RelativeLayout.LayoutParams paramsOpenButton = new RelativeLayout.LayoutParams(60, 60);
        paramsOpenButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);// положение на экране
        paramsOpenButton.height = 60;
        paramsOpenButton.width = 60;
        buttonOpen.setLayoutParams(paramsOpenButton);
        buttonOpen.setBackgroundColor(Color.WHITE);
        buttonOpen.getBackground().setAlpha(90); // задний фон и ясность этого фона
        buttonOpen.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_launch_white_24dp));
        buttonOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK is needed because the activity is started from a service context.
                // SINGLE_TOP reuses an instance already on top, and the "videos" action is what
                // MainActivity receives.
                Intent targetIntent = new Intent(FastService.this, MainActivity.class);
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                targetIntent.setAction("videos");
                startActivity(targetIntent);
                wm.removeView(window);

            }
        });


        close = new Button(FastService.this);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60);

        close.setBackgroundColor(Color.WHITE);
        close.getBackground().setAlpha(90); // задний фон и ясность
        close.setTextSize(15);
        close.setTextColor(Color.WHITE);
        close.setPadding(0, 0, 15, 0);
        close.setLayoutParams(lp);
        close.setGravity(Gravity.RIGHT | Gravity.TOP);
        // The multiplication sign (×) is used as the close glyph.
        close.setText("\u00D7");


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               try {
                   // The window goes even when no player is there to pause.
                   if (BaseActivity.mYouTubePlayerView != null) {
                       BaseActivity.mYouTubePlayerView.pauseVideo();
                   }
                    wm.removeView(window);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        // Children are added in this order, so the close button draws over the open button where
        // they overlap.
        window.addView(buttonOpen);
        window.addView(close);

        // The same params object is passed here, so the gravity and zero offsets set above apply
        // from the first layout.
        wm.addView(window, parameters);
        // Added hidden; nothing in this class makes window visible again.
        window.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        Log.i("TAGWIND", "onDestroy");
        super.onDestroy();
        // removeView throws if the overlay was already removed by one of the buttons, so the
        // exception is caught.
        try {
            wm.removeView(window);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
    }


    @Override
    public void onTrimMemory(int level) {
        // Only logs the event. No memory is released here.
        Log.i("TAGWIND", "onTrim");
        super.onTrimMemory(level);
    }


}
