/*
 * Hosts the main screen: a tabbed pager of video-list fragments, a draggable panel with a player
 * fragment above a detail fragment, and OAuth sign-in used to load the user's subscriptions. Each
 * open method takes a video id from a UnifiedObject, builds a queue of ids and titles from the
 * list the caller supplied, passes it to playVideo and maximizes the panel. Sign-in starts from
 * the third tab and returns through a custom intent action that checkIntent routes to a token
 * exchange. The AuthState is then stored as JSON in shared preferences, and up to 50 subscribed
 * channel ids are fetched into AppPreferences and MyVideoFragment.ChannelListId. onPause moves a
 * playing player view into FastService's window, and onResume takes it back and stops the service.
 */
package com.demo.youtubetest.activities;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.demo.youtubetest.R;
import com.demo.youtubetest.api.model.response.entity.UnifiedObject;
import com.demo.youtubetest.api.utils.APIConstants;
import com.demo.youtubetest.fragments.CountryMusic;
import com.demo.youtubetest.fragments.FragmentYouTubePlayer;
import com.demo.youtubetest.fragments.MusicFragment;
import com.demo.youtubetest.fragments.MyVideoFragment;
import com.demo.youtubetest.fragments.PlayListItemFragment;
import com.demo.youtubetest.fragments.RecommendedFragment;
import com.demo.youtubetest.fragments.SearchFragment;
import com.demo.youtubetest.fragments.TwoFragments;
import com.demo.youtubetest.testing.FastService;
import com.demo.youtubetest.testing.StartIntentService;
import com.demo.youtubetest.testing.YoutubePlayerHolder;
import com.demo.youtubetest.utils.AppPreferences;
import com.demo.youtubetest.utils.LogUtils;
import com.github.pedrovgs.DraggableListener;
import com.pierfrancescosoffritti.youtubeplayer.PlaybackResumer;

import java.util.ArrayList;
import java.util.List;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenResponse;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the pager and the draggable player, and the YoutubePlayerHolder that list
 * fragments call to start playback; the play queues live in list and listSearch, which callers
 * fill through the setters.
 */
public class MainActivity extends BaseActivity implements YoutubePlayerHolder {
    /**
     * Set to this activity in onCreate and read by the static AuthorizeListener and the token
     * callback, which have no instance of their own; it is null until the first onCreate has run.
     */
    public static Context context;
    /**
     * Screen width in density-independent pixels, computed in onCreate; for example 1080 pixels at
     * density 3.0 gives 360.
     */
    public static float dpWidth;
    /**
     * Search results that openSearch and initializeYoutubeFragmentSearch turn into a play queue;
     * setOnListSearch replaces the reference.
     */
    List<UnifiedObject> listSearch = new ArrayList<>();
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Items that openYoutubePlayer, openChannelContent and openChannelContentAnother hand to
     * initializeYoutubeFragment as the queue source; setOnList replaces the reference.
     */
    List<UnifiedObject> list = new ArrayList<>();
    /**
     * Holds the last value returned by getData, either an extracted id, the whole text, or
     * "invalid".
     */
    String urldata;
    public Toolbar toolbar;
    private MyVideoFragment myVideoFragment;
    private PlaybackResumer playbackResumer;
    private ViewGroup container;
    /**
     * Delay in milliseconds before the freshly built draggable panel is hidden and closed to the
     * right.
     */
    private static final int DELAY_MILLIS = 10;
    private static final String LOG_TAG = "AuthYoutube";
    /**
     * Preference key under which the serialized AuthState JSON is stored.
     */
    public static final String AUTH_STATE = "AUTH_STATE";

    /**
     * Extra put on an authorization response intent once it has been handled, so that onResume
     * re-running checkIntent on the same intent does not start a second token exchange.
     */
    private static final String USED_INTENT = "USED_INTENT";
    /**
     * Name of the preference file holding the AuthState; persistAuthState, clearAuthState and
     * restoreAuthState all use it.
     */
    public static final String SHARED_PREFERENCES_NAME = "AuthStatePreference";
    /**
     * Current sign-in state, reloaded from preferences by enablePostAuthorizationFlows; null when
     * nothing is stored or the stored JSON cannot be read.
     */
    AuthState mAuthState;
    /**
     * Decides whether a playlist page is added to the pager, which gives four tabs instead of
     * three and picks the four-icon array.
     */
    private static boolean PLAYLISTS_ENABLED = false; // Flag for enabling playlist tab

    private TabLayout mTabLayout = null;
    /**
     * Icons in the same order as the fragments added in setupViewPager, so index i of this array
     * belongs to tab i.
     */
    private final int[] TAB_ICONS = PLAYLISTS_ENABLED ?
            new int[]{
                    R.drawable.ic_home_black_24dp,
                    R.drawable.ic_whatshot_black_24dp,
                    R.drawable.ic_video_library_black_24dp,
                    R.drawable.ic_subscriptions_black_24dp
            }:
            new int[]{
                    R.drawable.ic_home_black_24dp,
                    R.drawable.ic_whatshot_black_24dp,
                    R.drawable.ic_subscriptions_black_24dp
            };


    /**
     * Reports the flag set by activityResumed and activityPaused; it is static, so it answers for
     * the most recently resumed or paused instance.
     */
    public static boolean isActivityVisible() {
        return activityVisible;
    }

    private static boolean activityVisible;


    /**
     * Layout must be set before initUI and initializeDraggablePanel look up views; context is set
     * first so code run later, such as a tab selection that starts authorization, finds it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;
        // Pixels divided by density gives the width in dp.
        dpWidth  = outMetrics.widthPixels / density;
        setTitle("Home");

        context = MainActivity.this;
        initUI();
        initializeDraggablePanel();

        // initialize the auth
        enablePostAuthorizationFlows();

    }

    /**
     * Sets up the toolbar, then the pager and tabs; setupTabIcons has to run after
     * setupWithViewPager because that call creates the tabs it sets icons on.
     */
    private void initUI() {
        try {
            toolbar = findViewById(R.id.toolbar1);
            setSupportActionBar(toolbar);
            // A missing toolbar or action bar only gets logged, so the pager is still set up.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } catch (NullPointerException e) {
            LogUtils.LOGE(TAG, "Exception : " + e.getMessage());
        }

        final ViewPager mViewPager = findViewById(R.id.view_pager);

        setupViewPager(mViewPager);
        mTabLayout = findViewById(R.id.tabs);
        // Creates one tab for each page the adapter holds.
        mTabLayout.setupWithViewPager(mViewPager);

        // On selection, sets the action-bar title from the tab position and darkens its icon;
        // unselection turns the icon back to gray.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position){
                    case 0:
                        getSupportActionBar().setTitle("Home");
                        try {
                            tab.getIcon().setTint(getResources().getColor(R.color.black));
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        getSupportActionBar().setTitle("Trending");
                        tab.getIcon().setTint(getResources().getColor(R.color.black));
                        break;
                    case 2:
                        getSupportActionBar().setTitle("Subscription");

                        // Sign-in starts only when there is no stored AuthState and no saved
                        // subscription list, so once either exists, selecting this tab does not
                        // open the authorization page again.
                        if (restoreAuthState() == null && AppPreferences.getPlaylistsSubscribers() == null) {
                            AuthorizeListener.startAuthorization();
                        }

                        tab.getIcon().setTint(getResources().getColor(R.color.black));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    // Returns the icon to the gray used by setupTabIcons for tabs that are not
                    // selected.
                    tab.getIcon().setTint(getResources().getColor(R.color.selector_gray));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        setupTabIcons();
        // Keeps pages up to three positions from the current one alive; with three or four pages
        // that is every page, so no fragment is destroyed while swiping.
        mViewPager.setOffscreenPageLimit(3);

    }


    /**
     * The order of addFragment calls fixes tab positions: recommended first, country music second,
     * the optional music page third, and myVideoFragment last. myVideoFragment stays in a field so
     * onActivityResult and the subscription fetch can call startVideoList on it.
     */
    private void setupViewPager(ViewPager viewPager) {
        myVideoFragment = new MyVideoFragment();
        mCountryMusic = new CountryMusic();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new RecommendedFragment());
        adapter.addFragment(mCountryMusic);
        if (PLAYLISTS_ENABLED) {
            adapter.addFragment(new MusicFragment());
        }
        adapter.addFragment(myVideoFragment);
        viewPager.setAdapter(adapter);
    }

    /**
     * Gives each tab its icon from TAB_ICONS and tints it gray; the loop count of 4 or 3 matches
     * the number of pages added in setupViewPager.
     */
    private void setupTabIcons() {
        if (PLAYLISTS_ENABLED) {
            for (int i = 0; i < 4; i++) {
                mTabLayout.getTabAt(i).setIcon(TAB_ICONS[i]).getIcon().setTint(getResources().getColor(R.color.selector_gray));
            }
        } else {
            for (int i = 0; i < 3; i++) {
                mTabLayout.getTabAt(i).setIcon(TAB_ICONS[i]).getIcon().setTint(getResources().getColor(R.color.selector_gray));
            }

        }

    }


    @Override
    public void openYoutubePlayer(UnifiedObject playlistObj) {
        initializeYoutubeFragment(playlistObj.getContentDetails().getBulletin().getResourceId().getVideoId(),playlistObj.getSnippet().getChannelId(), getOnList());

        mDraggablePanel.setVisibility(View.VISIBLE);
        mDraggablePanel.maximize();
        mDraggablePanel.requestFocus();
        setFirstVideo(playlistObj.getContentDetails().getBulletin().getResourceId().getVideoId(), playlistObj.getSnippet().getTitle());

        twoFragment.videoInfo.title.setText(playlistObj.getSnippet().getTitle());

    }

    @Override
    public void openYoutubePlayerSearch(UnifiedObject channelObj) {
        // The id's text is split on "videoId=", and the part after it, with every "}" removed, is
        // used as the video id. Example: text ending in "videoId=abc}" gives "abc". A result with
        // no "videoId=", such as a channel, has no video to open.
        String[] parts = channelObj.getId().toString().split("videoId=");
        if (parts.length < 2) return;
        String videoIdStart = parts[1].replace("}", "");


        // The like fragment gets the id before the queue is built; initializeYoutubeFragmentSearch
        // sets the same id on it again.
        twoFragment.fragmentLike.setVideoId(videoIdStart);
        // The queue comes from every search result in listSearch, not just those after this one.
        initializeYoutubeFragmentSearch(videoIdStart,channelObj.getSnippet().getChannelId(), getOnList());
        twoFragment.videoInfo.title.setText(channelObj.getSnippet().getTitle());
        setFirstVideo(videoIdStart, channelObj.getSnippet().getTitle());

        mDraggablePanel.setVisibility(View.VISIBLE);
        mDraggablePanel.maximize();
        mDraggablePanel.requestFocus();
    }

    /**
     * Same as openYoutubePlayer except the video id comes from the item's like resourceId; the
     * queue is still built by initializeYoutubeFragment, which looks up ids through each list
     * item's bulletin.
     */
    public void openChannelContent(UnifiedObject playlistObj) {
        initializeYoutubeFragment(playlistObj.getContentDetails().getLike().getResourceId().getVideoId(), playlistObj.getSnippet().getChannelId(),  getOnList());
        mDraggablePanel.setVisibility(View.VISIBLE);
        mDraggablePanel.maximize();
        mDraggablePanel.requestFocus();
        setFirstVideo(playlistObj.getContentDetails().getLike().getResourceId().getVideoId(), playlistObj.getSnippet().getTitle());

        twoFragment.videoInfo.title.setText(playlistObj.getSnippet().getTitle());
    }

    /**
     * Same as openChannelContent except the video id comes from the item's upload details.
     */
    public void openChannelContentAnother(UnifiedObject playlistObj) {
        initializeYoutubeFragment(playlistObj.getContentDetails().getUpload().getVideoId(), playlistObj.getSnippet().getChannelId(),  getOnList());
        mDraggablePanel.setVisibility(View.VISIBLE);
        mDraggablePanel.maximize();
        mDraggablePanel.requestFocus();
        setFirstVideo(playlistObj.getContentDetails().getUpload().getVideoId(), playlistObj.getSnippet().getTitle());
        twoFragment.videoInfo.title.setText(playlistObj.getSnippet().getTitle());

    }

    /**
     * Opens a playlist item or search result whose id sits in snippet.resourceId, using listSearch
     * as the queue source.
     */
    public void openSearch(UnifiedObject playlistObj)
    {
        twoFragment.fragmentLike.setVideoId(playlistObj.getSnippet().getResourceId().getVideoId());

        LogUtils.LOGI(TAG, "Playlist Item Video : " + playlistObj.getSnippet().getResourceId().getVideoId());

        //open playlist id
        if (whatFragment!=COUNTRY) {
            initializeYoutubeFragmentSearch(playlistObj.getSnippet().getResourceId().getVideoId(),playlistObj.getSnippet().getChannelId(), getOnListSearch());
        } else {
            initializeYoutubeFragmentPlaylist(playlistObj.getSnippet().getResourceId().getVideoId(),playlistObj.getSnippet().getChannelId(), getOnListSearch());
        }
        twoFragment.videoInfo.title.setText(playlistObj.getSnippet().getTitle());
        setFirstVideo(playlistObj.getSnippet().getResourceId().getVideoId(), playlistObj.getSnippet().getTitle());

        mDraggablePanel.setVisibility(View.VISIBLE);
        mDraggablePanel.maximize();
        mDraggablePanel.requestFocus();
    }


    /**
     * Inflates the search menu and tints its first item gray, like the unselected tab icons.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.persistent_search_menu, menu);
        menu.getItem(0).getIcon().setTint(getResources().getColor(R.color.selector_gray));
        return true;
    }

    /**
     * Search replaces the relativeMain container with a SearchFragment tagged "Fragment" and
     * pushes it on the back stack. This only happens when the container is empty or holds a
     * PlayListItemFragment, so pressing search again over an open search page does not stack a
     * second one. Search returns false and every other item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean state = true;
        if (id == R.id.action_search) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.relativeMain);
            if (frag instanceof PlayListItemFragment || frag == null) {

                SearchFragment vf = new SearchFragment();
                ft.replace(R.id.relativeMain, vf, "Fragment");
                ft.addToBackStack("fragment");
                ft.commit();
            }
            state = false;

        } else if (id == R.id.setting) {
            // The current sign-in flag goes to the settings screen, and its answer comes back
            // through onActivityResult.
            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
            intent.putExtra("isSign", APIConstants.isSign);
            startActivityForResult(intent, 1);
        } else if (id == android.R.id.home) {
            onBackPressed();
        }
        return state;
    }

    /**
     * Any result that carries data resets sign-in: the flag is read from the result, then the
     * AuthState, the stored JSON, the static channel list and the saved subscriptions are all
     * cleared. The state is reloaded (now null) and the video list restarted. requestCode and
     * resultCode are not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data != null) {
            APIConstants.isSign = data.getBooleanExtra("isSign", false);
            mAuthState = null;
            MyVideoFragment.ChannelListId = null;
            clearAuthState();
            AppPreferences.deletePlaylistsSubscribers();
            // initialize the auth
            enablePostAuthorizationFlows();
            myVideoFragment.startVideoList();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        checkIntent(intent);
    }

    /**
     * Routes on the intent's action: shared text is turned into a video id for StartIntentService
     * and the activity finishes; "videos" starts the player; the authorization action completes
     * sign-in. A null intent, an empty action or any other action does nothing.
     */
    private void checkIntent(@Nullable Intent intent) {

        if (intent != null) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;

            switch (action) {

                case Intent.ACTION_SEND: {

                    if (intent.hasExtra(Intent.EXTRA_TEXT)) {
                        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);

                        String videoId = getData(sharedText);

                        Intent intent1 = new Intent(MainActivity.this, StartIntentService.class);
                        intent1.putExtra("video", videoId);
                        startService(intent1);
                        finish();
                    }
                    break;
                }

                case "videos": {
                    mYouTubePlayerView.playVideo();
                    break;
                }

                // Same action string that AuthorizeListener puts on its PendingIntent.
                case "com.demo.youtubetest.HANDLE_AUTHORIZATION_RESPONSE": {
                    if (!intent.hasExtra(USED_INTENT)) {
                        handleAuthorizationResponse(intent);
                        // Marking the intent stops a later resume, which re-reads getIntent(),
                        // from running the exchange twice.
                        intent.putExtra(USED_INTENT, true);
                    }
                    break;
                }

                default:

            }


        }
    }

    public String getData(String data) {

        if (data.length() != 0) {

            int n = data.length();
            // The character fourth from the end, used below to accept text whose end looks like a
            // three-letter file extension.
            String ext = n >= 4 ? data.substring(n - 4, n - 3) : "";

            if (data.regionMatches(true, 0, "https://youtu.be", 0, 16)) {
                urldata = data.substring(n - 11, n);
                Log.i("IntentFromYoutube: ", data);
            } else if (data.regionMatches(true, 0, "http://www.youtube.com", 0, 22)) {
                // 22-character prefix plus 9 for "/watch?v=" gives a start of 31; a shorter link
                // names no video.
                urldata = n >= 42 ? data.substring(31, 42) : "invalid";
            } else if (data.regionMatches(true, 0, "http://youtube.com", 0, 18)) {
                // 18-character prefix plus 9 gives a start of 27 and an end of 38; shorter text
                // yields "invalid".
                urldata = n >= 38 ? data.substring(27, 38) : "invalid";
            } else if (data.regionMatches(true, 0, "www.youtube.com", 0, 15)) {
                // 15-character prefix plus 9 gives a start of 24 and an end of 35.
                urldata = n >= 35 ? data.substring(24, 35) : "invalid";
            } else if (data.regionMatches(true, 0, "http://m.youtube.com", 0, 20)) {
                urldata = data.substring(n - 11, n);
            } else if (data.regionMatches(true, 0, "m.youtube.com", 0, 13)) {
                urldata = data.substring(n - 11, n);
            } else if (ext.equalsIgnoreCase(".")) {
                urldata = data;
            } else
                urldata = "invalid";
        } else {
            urldata = "invalid";
            // Empty text also shows a toast asking for a valid link.
            Toast.makeText(getApplicationContext(), "Enter Valid Url", Toast.LENGTH_SHORT).show();
        }
        return urldata;
    }

    /**
     * Reloads mAuthState from preferences; the result is null when nothing usable is stored.
     */
    private void enablePostAuthorizationFlows() {
        mAuthState = restoreAuthState();
    }

    /**
     * Builds an AuthState from the response and error carried by the returned intent. If there is
     * a response, its code is exchanged for tokens. Only after a successful exchange is the state
     * stored and, if no subscriptions are saved yet, the subscription fetch started. When the
     * intent carries only an error, nothing is stored.
     */
    private void handleAuthorizationResponse(@NonNull Intent intent) {
        AuthorizationResponse response = AuthorizationResponse.fromIntent(intent);
        AuthorizationException error = AuthorizationException.fromIntent(intent);

        final AuthState authState = new AuthState(response, error);

        if (response != null) {
            Log.i(LOG_TAG, "Handled Authorization Response");
            final AuthorizationService service = new AuthorizationService(this);
            service.performTokenRequest(response.createTokenExchangeRequest(), new AuthorizationService.TokenResponseCallback() {
                @Override
                public void onTokenRequestCompleted(@Nullable TokenResponse tokenResponse, @Nullable AuthorizationException exception) {
                    // The service is disposed as soon as its one callback arrives.
                    service.dispose();
                    if (exception != null) {
                        Log.w(LOG_TAG, "Token Exchange failed", exception);
                    } else {
                        if (tokenResponse != null) {
                            authState.update(tokenResponse, exception);
                            // persistAuthState also reloads mAuthState from preferences, so the
                            // MakeApiCallListener built next receives the state that holds the new
                            // tokens.
                            persistAuthState(authState);
                            // The subscription list is fetched only when none is saved, so a
                            // repeated sign-in does not overwrite an existing list.
                            if (AppPreferences.getPlaylistsSubscribers() == null) {
                                new MakeApiCallListener(mAuthState,
                                        new AuthorizationService(MainActivity.context)).startApi();
                            }
                            Log.i(LOG_TAG, "Token Response received");
                        }
                    }
                }
            });
        }
    }

    /**
     * apply() writes to disk in the background, but the in-memory preferences change at once, so
     * the restoreAuthState call that follows already reads the new JSON.
     */
    private void persistAuthState(@NonNull AuthState authState) {
        getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE)
                .edit()
                .putString(AUTH_STATE, authState.jsonSerializeString())
                .apply();
        enablePostAuthorizationFlows();
    }

    /**
     * Removes only the AuthState key; the saved subscription list is deleted separately by the
     * caller.
     */
    private void clearAuthState() {
        getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE)
                .edit()
                .remove(AUTH_STATE)
                .apply();
    }

    /**
     * Returns null when the key is missing or empty, or when the stored JSON cannot be parsed, so
     * callers treat all three as signed out.
     */
    @Nullable
    public AuthState restoreAuthState() {
        String jsonString = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE)
                .getString(AUTH_STATE, null);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                return AuthState.jsonDeserialize(jsonString);
            } catch (JSONException jsonException) {
                // an unreadable stored state is treated as no state
            }
        }
        return null;
    }


    /**
     * Creates new player and detail fragments and attaches them to the panel. Listeners are hooked
     * before initializeView. The posted runnable then hides the panel and closes it to the right
     * about 10 ms later, so it stays off screen until an open method makes it visible again.
     */
    public void initializeDraggablePanel() {
        Log.i("Youtube","dragpanel");
        twoFragment = new TwoFragments();
        mYouTubePlayerSupport = new FragmentYouTubePlayer();
        mDraggablePanel = findViewById(R.id.draggable_panel_yt2);
        hookDraggablePanelListeners();
        mDraggablePanel.setClickToMaximizeEnabled(true);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                mDraggablePanel.setVisibility(View.GONE);
                mDraggablePanel.closeToRight();
            }
        }, DELAY_MILLIS);
        mDraggablePanel.setFragmentManager(getSupportFragmentManager());
        mDraggablePanel.setTopFragment(mYouTubePlayerSupport);
        mDraggablePanel.setBottomFragment(twoFragment);
        mDraggablePanel.setTopFragmentMarginBottom(20);
        mDraggablePanel.initializeView();
    }


    /**
     * Installs the panel callbacks: maximizing over a search page hides the keyboard, and closing
     * to either side pauses the player and clears the share id.
     */
    public void hookDraggablePanelListeners() {
        mDraggablePanel.setDraggableListener(new DraggableListener() {
            @Override
            public void onMaximized() {
                //Called when the panel was maximized

                if (getSupportFragmentManager().findFragmentByTag("Fragment") != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mDraggablePanel.getWindowToken(), 0);
                    mDraggablePanel.setScrollY(0);
                }
            }

            @Override
            public void onMinimized() {
                //Called when the panel was minimized

            }

            @Override
            public void onClosedToLeft() {
                //Called when the panel was closed to left

                if (mYouTubePlayerView != null) {
                    mYouTubePlayerView.pauseVideo();
                }

                // An empty share id means no video is offered for sharing once the panel is
                // dismissed.
                setVideoShare("");

            }

            @Override
            public void onClosedToRight() {
                //called when the panel was closed to the right

                if (mYouTubePlayerView != null) {
                    mYouTubePlayerView.pauseVideo();
                }
                setVideoShare("");
            }
        });
    }



    /**
     * Returns the field itself, so callers see and change the same list that is used to build
     * queues.
     */
    public List<UnifiedObject> getOnList() {
        return list;
    }

    /**
     * Replaces the list reference; queues built earlier keep the ids they already copied.
     */
    public void setOnList(ArrayList<UnifiedObject> list) {
        this.list = list;
    }

    public List<UnifiedObject> getOnListSearch() {
        return listSearch;
    }

    public void setOnListSearch(ArrayList<UnifiedObject> list) {
        this.listSearch = list;
    }


    /**
     * Builds the play queue from the first item whose bulletin video id equals videoId, taking ids
     * and titles from every later item, then puts videoId in front of the ids. Example: ids [a, b,
     * c, d] with videoId b gives ids [b, c, d] and titles [c's, d's], so the title list has no
     * entry for the current video. If nothing matches, the queue is just [videoId]. A description
     * is set only when the source list is non-empty.
     */
    public void initializeYoutubeFragment(String videoId, String channelId, List<UnifiedObject> mPlayListItems) {

        twoFragment.fragmentLike.setVideoId(videoId);
        setVideoShare(videoId);
        List<String> mPlayListVideoId = new ArrayList<>();
        List<String> mPlayListTitleId = new ArrayList<>();

        if (mPlayListItems.size() != 0) {
            int k = mPlayListItems.size();
            int i=0;
            for(; i < k; i++) {
                if (mPlayListItems.get(i).getContentDetails().getBulletin().getResourceId().getVideoId().equals(videoId)) {
                    ++i;
                    // After the increment, i points at the item just past the match; subList is a
                    // view, and its contents are copied out in the loop below.
                    List<UnifiedObject> videoListPart = mPlayListItems.subList(i,mPlayListItems.size());
                    int u = 0;
                    for(; u<videoListPart.size(); u++) {
                        mPlayListVideoId.add(videoListPart.get(u).getContentDetails().getBulletin().getResourceId().getVideoId());
                        mPlayListTitleId.add(videoListPart.get(u).getSnippet().getTitle());
                    }
                    break;
                }

            }
        }

        // The current video always heads the queue, even when the source list is empty.
        mPlayListVideoId.add(0, videoId);

        if (!mPlayListItems.isEmpty()) {
            setDescription(videoId, channelId,null);
        }

        playVideo(channelId, mPlayListVideoId, mPlayListTitleId);

    }

    /**
     * Unlike the other builders, the search queue takes every result in listSearch whose id text
     * splits into exactly two parts around "videoId=", in list order. The passed list only decides
     * whether this happens at all. The titles come from every result, including those without a
     * video id, and the current id is put in front of a list that may already contain it.
     */
    public  void initializeYoutubeFragmentSearch(String videoId, String channelId, List<UnifiedObject> mPlayListItems) {

        twoFragment.fragmentLike.setVideoId(videoId);
        setVideoShare(videoId);
        List<String> mPlayListVideoId = new ArrayList<>();
        List<String> mPlayListTitleId = new ArrayList<>();
        List<UnifiedObject> videoIdList = getOnListSearch();



        if (mPlayListItems.size() != 0) {
            mPlayListVideoId.clear();
            mPlayListTitleId.clear();

            for (UnifiedObject s:videoIdList) {
                String[] parts = s.getId().toString().split("videoId=");
                if (parts.length==2) {
                    String videoIdStart = parts[1].replace("}", "");
                    mPlayListVideoId.add(videoIdStart);
                }
            }

            for (UnifiedObject s :getOnListSearch()) {
                mPlayListTitleId.add(s.getSnippet().getTitle());
            }

        }

        mPlayListVideoId.add(0, videoId);

        if (!mPlayListItems.isEmpty()) {
            setDescription(videoId, channelId,null);
        }

        playVideo(channelId, mPlayListVideoId, mPlayListTitleId);


    }

    /**
     * Same scheme as initializeYoutubeFragment, but ids are matched and copied through each item's
     * snippet.resourceId instead of its bulletin details.
     */
    public void initializeYoutubeFragmentPlaylist(String videoId, String channelId, List<UnifiedObject> mPlayListItems) {

        twoFragment.fragmentLike.setVideoId(videoId);
        setVideoShare(videoId);
        List<String> mPlayListVideoId = new ArrayList<>();
        List<String> mPlayListTitleId = new ArrayList<>();

        if (mPlayListItems.size() != 0) {
            mPlayListVideoId.clear();
            mPlayListTitleId.clear();
            int k = mPlayListItems.size();
            int i=0;
            for(; i < k; i++) {
                if (mPlayListItems.get(i).getSnippet().getResourceId().getVideoId().equals(videoId)) {
                    ++i;
                    List<UnifiedObject> videoListPart = mPlayListItems.subList(i,mPlayListItems.size());
                    int u = 0;
                    for(; u<videoListPart.size(); u++) {
                        mPlayListVideoId.add(videoListPart.get(u).getSnippet().getResourceId().getVideoId());
                        mPlayListTitleId.add(videoListPart.get(u).getSnippet().getTitle());
                    }
                    break;
                }

            }
        }

        mPlayListVideoId.add(0, videoId);

        if (!mPlayListItems.isEmpty()) {
            setDescription(videoId, channelId, null);
        }

        playVideo(channelId, mPlayListVideoId, mPlayListTitleId);

    }

    /**
     * If FastService is running, the player view is moved from the service window back into
     * linearContainer and the service is stopped; otherwise the existing player is resumed through
     * a PlaybackResumer created once. The launch intent is then re-checked, the listener
     * re-registered and visibility marked. The method ends by starting FastService whenever it is
     * not reported running.
     */
    @Override
    protected void onResume() {
        Log.i("Youtube","\u043d\u0435\u0437\u0430\u043b\u0435\u0437");
        if (isMyServiceRunning(FastService.class)) {
            try {
                Log.i("Youtube","\u0437\u0430\u043b\u0435\u0437");
                removeView(mYouTubePlayerView);
                container = findViewById(R.id.linearContainer);
                container.addView(mYouTubePlayerView);
                // On the first layout pass drag_view takes the container's width and height; the
                // listener then removes itself, so resumes don't pile listeners up.
                container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) findViewById(R.id.drag_view).getLayoutParams();
                        params1.height = container.getHeight();
                        params1.width = container.getWidth();
                        findViewById(R.id.drag_view).setLayoutParams(params1);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }


            try {
                Intent intent = new Intent(MainActivity.this, FastService.class);
                stopService(intent);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else if (mYouTubePlayerView != null) {
            Log.i("PLAY: ", "Start");
            // A single PlaybackResumer is kept for the activity's lifetime rather than one per
            // resume.
            if (playbackResumer == null) {
                playbackResumer = new PlaybackResumer(mYouTubePlayerView);
            }
            playbackResumer.resume();
        }

        super.onStart();
        // Every resume re-runs the routing on the launch intent, which is why the authorization
        // branch marks the intent as used.
        checkIntent(getIntent());
        super.onResume();

        // A panel left minimized is brought back to full size when the activity returns.
        if (mDraggablePanel != null && mDraggablePanel.isMinimized()) {
            mDraggablePanel.maximize();
        }

        // mRequestServiceHelper comes from the base activity; the listener is added only when it
        // exists.
        if (mRequestServiceHelper != null) {
            mRequestServiceHelper.addListener(this);
        }
        activityResumed();

        if (!isMyServiceRunning(FastService.class)) {
            Intent intent = new Intent(getApplicationContext(), FastService.class);
            startService(intent);
        }

    }

    /**
     * When STATE is PLAYING or BUFFERING, the player view moves into FastService.window and the
     * service is started so playback continues outside the activity. Otherwise a running
     * FastService is stopped.
     */
    @Override
    protected void onPause() {

        if (STATE == PLAYING || STATE == BUFFERING) {
            try {
                FastService.window.setVisibility(View.VISIBLE);
                removeView(mYouTubePlayerView);
                FastService.window.addView(mYouTubePlayerView);
                Intent intent = new Intent(MainActivity.this, FastService.class);
                startService(intent);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else if (isMyServiceRunning(FastService.class)) {
            Intent intent = new Intent(MainActivity.this, FastService.class);
            stopService(intent);
        }

        // Visibility is cleared before the framework's onPause runs.
        activityPaused();
        super.onPause();
    }


    /**
     * Called from onResume; sets the static flag that isActivityVisible reads.
     */
    public void activityResumed() {
        activityVisible = true;
    }

    /**
     * Called from onPause; clears the static flag that isActivityVisible reads.
     */
    public void activityPaused() {
        activityVisible = false;
    }

    @Override
    protected void onDestroy() {
        // Any exception from the cleanup is printed so onDestroy still reaches super.onDestroy.
        try {
            clearYouTubeData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    private void clearYouTubeData() throws Exception {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Static entry point for sign-in, callable without an activity instance but relying on
     * MainActivity.context set in onCreate. It builds an authorization-code request for the
     * YouTube scope with a custom-scheme redirect. The PendingIntent carries the action that
     * checkIntent handles, and its request code comes from the request's hash.
     */
    public static class AuthorizeListener {

        public static synchronized void startAuthorization() {
            // authorization request configuration
            AuthorizationServiceConfiguration serviceConfiguration = new AuthorizationServiceConfiguration(
                    Uri.parse(APIConstants.url("https://accounts.google.com/o/oauth2/v2/auth")), // authorization endpoint
                    Uri.parse(APIConstants.url("https://www.googleapis.com/oauth2/v4/token")) // token endpoint
            );

            String clientId = "YOUR_CLIENT_ID.apps.googleusercontent.com";

            // Configure authorization parameters
            Uri redirectUri = Uri.parse("com.demo.youtubetest:/oauth2callback");

            String scope = "https://gdata.youtube.com";

            AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(
                    serviceConfiguration,
                    clientId,
                    "code",
                    redirectUri);
            builder.setScopes(scope);

            AuthorizationRequest request = builder.build();

            AuthorizationService authorizationService = new AuthorizationService(MainActivity.context);

            String action = "com.demo.youtubetest.HANDLE_AUTHORIZATION_RESPONSE";
            Intent postAuthorizationIntent = new Intent(action);

            // NEW_TASK is needed because the intent is started from outside this task; CLEAR_TOP
            // brings the response back to this activity, where onNewIntent or onResume passes it
            // to checkIntent.
            postAuthorizationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(MainActivity.context, request.hashCode(), postAuthorizationIntent, 0);
            authorizationService.performAuthorizationRequest(request, pendingIntent);
            authorizationService.dispose();

        }

    }

    /**
     * Runs one authenticated call on behalf of the given AuthState: it gets a valid access token,
     * refreshing it if needed, then loads the user's subscriptions off the main thread.
     */
    private class MakeApiCallListener {

        @NonNull
        private AuthState mAuthState;
        @NonNull
        private AuthorizationService mAuthorizationService;

        private MakeApiCallListener(@NonNull AuthState authState, @NonNull AuthorizationService authorizationService) {
            mAuthState = authState;
            mAuthorizationService = authorizationService;
        }

        private void startApi() {
            // The callback receives either a usable access token or an exception; the service is
            // disposed there because it is needed for only this one refresh.
            mAuthState.performActionWithFreshTokens(mAuthorizationService, new AuthState.AuthStateAction() {

                @Override
                public void execute(@Nullable String accessToken, @Nullable String idToken, @Nullable AuthorizationException exception) {
                    mAuthorizationService.dispose();
                    // Without a fresh token there is nothing to ask for.
                    if (exception != null) {
                        Log.w(LOG_TAG, "Token refresh failed", exception);
                        return;
                    }
                    // Network work runs in doInBackground with the token as its only argument; the
                    // result is handled on the main thread in onPostExecute.
                    new AsyncTask<String, Void, ArrayList<String>>() {
                        @Override
                        protected ArrayList<String> doInBackground(String... tokens) {

                            OkHttpClient client = new OkHttpClient();

                            // Requests one page of at most 50 of the user's own subscriptions, so
                            // a user with more than 50 gets only the first page.
                            Request requestSubcription = new Request.Builder()
                                    .url(APIConstants.url("https://www.googleapis.com/youtube/v3/subscriptions?part=snippet&maxResults=50&mine=true"))
                                    .addHeader("Authorization", String.format("Bearer %s", tokens[0]))
                                    .build();

                            ArrayList<String> subscriptions = new ArrayList<>();

                            try {
                                Response responseChannelId = client.newCall(requestSubcription).execute();
                                String jsonBody = responseChannelId.body().string();
                                Log.i(LOG_TAG, String.format("User Info Response %s", jsonBody));
                                JSONObject jsonObject = new JSONObject(jsonBody);

                                String totalItems = jsonObject.getJSONObject("pageInfo").get("totalResults").toString();
                                Log.i("Total Items", totalItems);
                                int total = Integer.parseInt(totalItems);

                                // The bound is the smaller of the reported total and the items
                                // actually returned; for example, totalResults 120 with 50 items
                                // on this page reads 50.
                                for (int i = 0; i < Math.min(total, jsonObject.getJSONArray("items").length()); i++) {
                                    // Each subscription's channel id sits in
                                    // snippet.resourceId.channelId; empty ids are skipped.
                                    String channelId = jsonObject.getJSONArray("items").getJSONObject(i).getJSONObject("snippet").getJSONObject("resourceId").get("channelId").toString();
                                    if (!TextUtils.isEmpty(channelId)) {
                                        subscriptions.add(channelId);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failed or refused request saves nothing, so the list is
                                // fetched again at the next sign-in.
                                return null;
                            }
                            return subscriptions;
                        }

                        @Override
                        protected void onPostExecute(ArrayList<String> userInfo) {

                            if (userInfo != null) {
                                Log.i("Size of subscription ", "" + userInfo.size());
                                AppPreferences.savePlaylistsSubscribers(userInfo);
                                MyVideoFragment.ChannelListId = userInfo;

                                if (myVideoFragment.isVisible()) {
                                    myVideoFragment.startVideoList();
                                }
                            }
                        }
                    }.execute(accessToken);

                }

            });
        }
    }

    /**
     * Serves pages in the order they were added; position i returns the i-th added fragment, and
     * getCount is the number added.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        private ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        private void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }
    }
}
