/*
 * Base activity that searches page by page for the user's country playlist through Retrofit calls,
 * drives an embedded YouTube player with previous and next controls, and loads the view count of
 * the video on screen. onCreate has to run first, because it creates the Retrofit service that
 * callFirstPage, callNextPage and setDescription all use, and it fetches the shared
 * RequestServiceHelper on a worker thread. Playlists and the first video come in through playVideo
 * and setFirstVideo, and playNextPrev moves three one-element index holders over them. Back
 * presses are routed by whether a tagged fragment exists, by the DraggablePanel state and by the
 * last player state.
 */
package com.demo.youtubetest.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.demo.youtubetest.R;
import com.demo.youtubetest.YTApplication;
import com.demo.youtubetest.api.service.RequestServiceCallbackListener;
import com.demo.youtubetest.api.service.RequestServiceHelper;
import com.demo.youtubetest.api.utils.APIConstants;
import com.demo.youtubetest.api.utils.RequestExample;
import com.demo.youtubetest.fragments.CountryMusic;
import com.demo.youtubetest.fragments.FragmentYouTubePlayer;
import com.demo.youtubetest.fragments.TwoFragments;
import com.demo.youtubetest.testing.YouTubeLike;
import com.demo.youtubetest.utils.AppPreferences;
import com.demo.youtubetest.utils.Constants;
import com.demo.youtubetest.utils.NetworkHandler;
import com.github.pedrovgs.DraggablePanel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static com.demo.youtubetest.utils.LogUtils.LOGI;

public class BaseActivity extends AppCompatActivity implements RequestServiceCallbackListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = BaseActivity.class.getSimpleName();

    public CountryMusic mCountryMusic;

    public static final String RECOMMENDED = "Recommended";
    /**WHAT FRAGMENT WE CALL**/
    public static int whatFragment = -1;

    /**
     * Codes for whatFragment, which starts at -1, outside this range.
     */
    public static final int RECOMENDED = 0;
    public static final int PLAYLISTITEM = 1;
    public static final int MYVIDEO = 2;
    public static final int SEARCH = 3;
    public static final int COUNTRY = 4;

    public boolean createTwoFragment = false;
	public static String CountryMusicPlaylist;
    public TwoFragments twoFragment;
	/**
	 * Static, so once any player has reported ready it stays true for later instances; playVideo
	 * checks it before loading into a player view it reuses.
	 */
	private static boolean              isInitialized				= false;

    public static Button countryPlaylistSearch;
  	/**PLAY YOUTUBE**/
  	public static YouTubePlayerView mYouTubePlayerView				   = null;
    public FragmentYouTubePlayer mYouTubePlayerSupport;
    public DraggablePanel mDraggablePanel									= null;
  	/**PLAYIN STATES**/
  	protected final int PLAYING = 1;
  	private final int PAUSED = 2;
  	protected final int BUFFERING = 3;
    /**
     * Last raw state code passed to onStateChange; onBackPressed compares it with PLAYING and
     * BUFFERING.
     */
    protected int STATE;
    
    /**REST API RETROFIT**/
    protected RequestServiceHelper                 mRequestServiceHelper     = null;

	String[] resultNext = new String[1];
	  /**
	   * The Retrofit client is built when the object is initialised, from the base URL returned by
	   * APIConstants.url. The service interface is created from it only in onCreate.
	   */
	  private String          BASE_URL                                   = APIConstants.url("https://www.googleapis.com");
	  Retrofit client = new Retrofit.Builder().baseUrl(BASE_URL).addConverterFactory(GsonConverterFactory.create())
	            .build();
	  /**
	   * Null until onCreate runs. callFirstPage catches the NullPointerException that follows, so
	   * nothing is sent.
	   */
	  YouTubeLike service;

    /**TESTING WATCHERS **/
    public boolean wasStoppedWacher = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A click starts the country playlist search only while no playlist id is saved, so a
		// stored result is not searched for again.
		countryPlaylistSearch = new Button(this);
		countryPlaylistSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                if(TextUtils.isEmpty(AppPreferences.getCountryPlaylist())) {
                    callFirstPage();
                }
            }
		});

		// Must come before any callFirstPage, callNextPage or setDescription, since each of them
		// goes through service.
		service = client.create(YouTubeLike.class);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // The shared helper is fetched off the main thread. When no country is stored and the
        // device is online, an ipInfo request is sent, posted back to the UI thread through
        // runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
				mRequestServiceHelper = YTApplication.getApiHelper();
				LOGI(TAG, "RequestServiceHelper : " + mRequestServiceHelper);

				if (AppPreferences.getUserCountry() == null &&
						NetworkHandler.isDeviceOnline(getApplicationContext())) {
					BaseActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getServiceHelper().sendRequest(RequestExample.ipInfo());
						}
					});
				}
            }
        }).start();

    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bRet;

        switch (item.getItemId()) {
            // The toolbar home arrow goes through this class's onBackPressed routing, like the
            // hardware back key.
            case android.R.id.home:
                onBackPressed();
                bRet = true;
                break;

            default:
                bRet = super.onOptionsItemSelected(item);
        }

        return bRet;
    }

    /**
     * Static, so the id set by one instance is read by onClickShare in any instance.
     */
    private static String videoShare = "";

	public String getVideoShare() {
		return videoShare;
	}

	public void setVideoShare(final String videoId) {
		videoShare = videoId;
	}

	/**
	 * Starts a search that runs one page at a time: each response goes to parser, which either
	 * saves a matching playlist or asks callNextPage for the following page. The search ends on a
	 * match, on the last page, or on a failed or empty reply.
	 */
	public void callFirstPage() {
		Call<JsonObject> call = null;
		try {
			call = service.getCountryPlaylist("UC-9-kyTW8ZkZNDHQJ6FgpwQ",
					"YOUR_API_KEY");
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		if (null != call) {
			call.enqueue(new Callback<JsonObject>() {
				@Override
				public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
					// resultNext is a one-element holder shared with parser(). Each response
					// overwrites it before parsing. Failures and error replies, which have no
					// body, end the search with nothing saved.
					if (response.body() == null) return;
					resultNext[0] = response.body().toString();
					parser();
				}

				@Override public void onFailure(Call<JsonObject> call, Throwable t) {}
			});
		}
    }

  /**
   * Parses the page held in resultNext[0], which the calling callback has just written.
   */
  private void parser() {

    String result = resultNext[0];

    JsonParser parser = new JsonParser();
    JsonElement element = parser.parse(result);
    JsonObject fileElement = element.getAsJsonObject();
      String nextPageToken = null;
    try {
      // toString() on a JSON string keeps its surrounding quotes, and callNextPage strips them. On
      // the last page get returns null, so the call throws and nextPageToken stays null, which
      // ends the paging below.
      nextPageToken = fileElement.get("nextPageToken").toString();
        LOGI("nextPageToken ", nextPageToken);
    }catch(Exception e){
      //Last Page we have nextpageToken = null;
    }

    // A JSON number has no quotes, so parseInt accepts it, e.g. 5 becomes "5" and then 5.
    String resultPerPage = fileElement.getAsJsonObject("pageInfo").get("resultsPerPage").toString();
		JsonArray array = fileElement.getAsJsonArray("items");

		// The bound comes from pageInfo.resultsPerPage; the last page may hold fewer items.
		for (int i = 0; i < Math.min(Integer.parseInt(resultPerPage), array.size()); i++) {

          String title = array.get(i).getAsJsonObject().getAsJsonObject("snippet").get("title").toString();

          // Substring test of the quoted title against the stored country. On the first match the
          // playlist id is stripped of quotes, saved, and the CountryMusic fragment is started.
          // The loop then stops, so a later match on the same page is ignored.
          if(title.contains(AppPreferences.getUserCountry())){
            CountryMusicPlaylist = array.get(i).getAsJsonObject().get("id").toString().replaceAll("\"", "");
            AppPreferences.saveCountryPlaylist(CountryMusicPlaylist);
            mCountryMusic.firstStart();
						break;
          }
        }

    // CountryMusicPlaylist is static, so a value left by an earlier search also stops paging here.
    if(TextUtils.isEmpty(CountryMusicPlaylist) && !TextUtils.isEmpty(nextPageToken)) {
      callNextPage(nextPageToken);
    }

  }

  /**
   * Requests the next page with the quotes removed from the token. The response goes back to
   * parser, so pages are walked through chained asynchronous callbacks instead of a loop.
   */
  private void callNextPage(String pageNextToken) {
	    LOGI("PAGE: ", pageNextToken);
	    Call<JsonObject> callNext = service.getCountryPlaylistNext("UC-9-kyTW8ZkZNDHQJ6FgpwQ",
	                "YOUR_API_KEY",
	                pageNextToken.replaceAll("\"", ""));

	    callNext.enqueue(new Callback<JsonObject>() {
	      @Override
	      public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
	        if (response.body() == null) return;
	        resultNext[0] = response.body().toString();
	        parser();
	      }
	      @Override public void onFailure(Call<JsonObject> call, Throwable t) {}
	    });
  }
  

  /**
   * Returns null until the worker thread started in onCreate has set the field.
   */
  public RequestServiceHelper getServiceHelper() {
		return mRequestServiceHelper;
  }

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removes this activity from the helper's listeners when it is destroyed.
		if (mRequestServiceHelper != null) {
			mRequestServiceHelper.removeListener(this);
		}
	}

	@Override
	public void onServiceCallback(int requestId, Intent request, int resultCode, Bundle payload) {

	}

	@Override
	public void onRefresh() {
		
	}

	/**
	 * Delays in milliseconds before the spinner is shown and before it is cleared.
	 */
	public static final int REFRESH_START_TIME = 100;
	public static final int REFRESH_STOP_TIME = 500;
	private SwipeRefreshLayout mSwipeRefreshLayout = null;
	protected SwipeRefreshLayout getSwipeRefreshLayout() {
		return mSwipeRefreshLayout;
	}

	protected void startRefreshing() {
		// An activity without a refresh layout has no spinner to show.
		if (mSwipeRefreshLayout == null) return;
		mSwipeRefreshLayout.setEnabled(true);
		// new Handler() binds to the calling thread's looper, so this must be called from a thread
		// that has one, normally the main thread. The spinner appears after 100 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				mSwipeRefreshLayout.setRefreshing(true);
			}
		}, REFRESH_START_TIME);
	}

	private static final int SHARE_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK
			| Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP
			| Intent.FLAG_ACTIVITY_NEW_DOCUMENT;

	/**
	 * Sends a plain-text share whose text is the YouTube watch link built from the id last given
	 * to setVideoShare, shown through a chooser.
	 */
	public void onClickShare(final View v) {
		Log.w("!!!!", "!!!!");
		new Thread(new Runnable() {
			@Override
			public void run() {

				final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setFlags(SHARE_FLAGS);
				sharingIntent.addFlags(SHARE_FLAGS);
				sharingIntent.setType("text/plain");
				final String shareBody = "https://www.youtube.com/watch?v=" + getVideoShare();
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share it"));
			}
		}).start();
	}

	protected void stopRefreshing() {
		if (mSwipeRefreshLayout == null) return;

		mSwipeRefreshLayout.postDelayed(new Runnable() {
			public void run() {
				mSwipeRefreshLayout.setRefreshing(false);
			}
		}, REFRESH_STOP_TIME);
		// The layout is disabled at once while the spinner clears 500 ms later, so a pull cannot
		// start another refresh in that time.
		mSwipeRefreshLayout.setEnabled(false);

	}
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    switch (requestCode){
      case Constants.VOICE_RECOGNITION_REQUEST_CODE: if (resultCode == RESULT_OK){

        data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
      }break;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  @Override
  public void onBackPressed() {
    
    // When a fragment tagged "Fragment" exists, the default back handling runs.
    Fragment fragment = getSupportFragmentManager().findFragmentByTag("Fragment");
    if (fragment != null) {
    	super.onBackPressed();
    }else if (mDraggablePanel != null) {
        if (mDraggablePanel.getVisibility() == View.GONE){
          // Launching the home screen puts the app in the background, whereas super.onBackPressed
          // would finish the activity.
          Intent startMain = new Intent(Intent.ACTION_MAIN);
          startMain.addCategory(Intent.CATEGORY_HOME);
          startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(startMain);
        }
    	  if (mDraggablePanel.isMinimized() && mDraggablePanel.getVisibility() != View.GONE
                  && (STATE == PLAYING || STATE == BUFFERING))
    	  {
    		   if(getSupportFragmentManager().findFragmentById(R.id.relativeMain) != null)
               {
                   if(getSupportFragmentManager().findFragmentById(R.id.relativeMain).isVisible()) {
                       Intent startMain = new Intent(Intent.ACTION_MAIN);
                       startMain.addCategory(Intent.CATEGORY_HOME);
                       startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       startActivity(startMain);
                   }
               }else {
                   Intent startMain = new Intent(Intent.ACTION_MAIN);
                   startMain.addCategory(Intent.CATEGORY_HOME);
                   startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   startActivity(startMain);
    	     }
         }else if (mDraggablePanel.isMaximized()) {
         mDraggablePanel.minimize();
        } else {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }
    } else {
      Intent startMain = new Intent(Intent.ACTION_MAIN);
      startMain.addCategory(Intent.CATEGORY_HOME);
      startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(startMain);
    }
    
  }
  
  
  
  /********************************YOUTUBE PLAYER CALLS****************************************/
    String channelId;
    List<String> mPlayListVideoId;
    List<String> mPlayListTitleId;
  /**CALL YOUTUBE PLAYER**/

  public void playVideo(final String channelId, final List<String> mPlayListVideoId,
                        final List<String> mPlayListTitleId) {
            // Keeps the lists for playNextPrev. The video list must not be empty, because get(0)
            // below throws on an empty list.
            BaseActivity.this.channelId = channelId;
            BaseActivity.this.mPlayListVideoId = mPlayListVideoId;
            BaseActivity.this.mPlayListTitleId = mPlayListTitleId;
            // A new queue starts at its first video.
            position[0] = 0;
            nextIndex[0] = 0;
            previousAllowed[0] = 0;

            // The listener plays the id captured on this first call.
            final String videoFirst = mPlayListVideoId.get(0);

	    // A player view left by an earlier instance of the activity is not on this screen.
	    if(mYouTubePlayerView == null || mYouTubePlayerView.getContext() != this) {
		// Hides the youtube_button image and binds the player view from this activity's layout.
		ImageView youTubeButton = findViewById(R.id.youtube_button);

          youTubeButton.setVisibility(View.GONE);
          mYouTubePlayerView = findViewById(R.id.youtube_player_view);
          mYouTubePlayerView.initialize(new YouTubePlayer.YouTubeListener() {

	        @Override
	        public void onLog(String message) {
            }

	        @Override
	        public void onReady() {
	            
	            // Starts the first video at second 0 and marks the player as ready for later
	            // playVideo calls.
	            mYouTubePlayerView.loadVideo(videoFirst, 0);
	            isInitialized = true;
            }

            @Override
            public void onVideoId(String videoId) {
            }

            @Override
            public void onVideoTitle(String videoTitle) {
            }

            @Override
            public void onCurrentSecond(float second) {
            }

            @Override
            public void onVideoDuration(float duration) {
            }

            @Override
            public void onApiChange() {
                LOGI("!!!!", "222");
            }

            @Override
            public void onPlaybackQualityChange(int playbackQuality) {

            }

            @Override
            public void onError(int error) {

		            // Every error code shows the same toast.
		            Toast.makeText(getApplicationContext(), "Video not found", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStateChange(int state) {

              STATE = state;
            }

            @Override
            public void onPlaybackRateChange(double playbackRate) {
                LOGI("!!!!", "3333");
            }
          
        }, true);
        
          // The left action sets nextPrev to 1 for previous and the right action sets it to 2 for
          // next. The field is set first because playNextPrev reads it rather than taking an
          // argument.
          mYouTubePlayerView.setCustomActionLeft(ContextCompat.getDrawable(this, R.drawable.ic_skip_previous_white_24dp), new View.OnClickListener() {

              @Override
              public void onClick(View view) {

                  nextPrev = 1;
                  playNextPrev();
              }
          });
          
          mYouTubePlayerView.setCustomActionRight(ContextCompat.getDrawable(this, R.drawable.ic_skip_next_white_24dp), new View.OnClickListener() {

              @Override
              public void onClick(View view) {
                  
                  nextPrev = 2;
                  playNextPrev();
              }
          });
          
      } else if (isInitialized) {
          
        // A reused, ready view loads the first id of the new list. If the view exists but onReady
        // has not yet run, nothing loads here.
        mYouTubePlayerView.loadVideo(mPlayListVideoId.get(0), 0);
      }
  }
  
  
  /**
   * 1 means previous, 2 means next, and 0 means no button has been pressed yet.
   */
  private int nextPrev = 0;
  
  /**
   * One-element arrays give mutable index holders that stay shared between calls and anonymous
   * listeners.
   */
  final int[] previousAllowed = {0};
  final int[] nextIndex = {0};
  final int[] position = {0};
  
  /**
   * position indexes the video list, and nextIndex lags one behind it in the title list. After the
   * first next, video 1 plays with title 0. Index 0 is the video stored by setFirstVideo.
   * previousAllowed allows one previous step after each next, except the step back to the first
   * video. Running past the end of either list is caught, and nothing new loads.
   */
  void playNextPrev() {
      
      if(nextPrev == 1) {
          
          // Going back from position 1 loads the video stored by setFirstVideo, whatever
          // previousAllowed holds.
          if(position[0] == 1) {
              
              setDescription(getFirstVideoId(), channelId, getFirstTitle());
              mYouTubePlayerView.loadVideo(getFirstVideoId(), 0);
              position[0] = 0;
              nextIndex[0] = 0;
              // The first video has none before it.
              previousAllowed[0] = 0;
              
          } else if (previousAllowed[0] == 1) {
              
              // Example after two nexts, with position 2 and nextIndex 2: nextIndex becomes 1,
              // position becomes 1, and video 1 plays with title 0, the same pairing the first
              // next produced.
              nextIndex[0]--;
              
              setDescription(mPlayListVideoId.get(--position[0]), channelId, mPlayListTitleId.get(nextIndex[0] - 1));
              
              mYouTubePlayerView.loadVideo(mPlayListVideoId.get(position[0]), 0);
              previousAllowed[0] = 0;

          }
      } else if(nextPrev == 2) {
          
          try {
              // Both lists are read before either index moves, so a step past the end moves
              // neither, nor allows a previous step.
              setDescription(mPlayListVideoId.get(position[0] + 1), channelId,
                      mPlayListTitleId.get(nextIndex[0]));
              position[0]++;
              nextIndex[0]++;
              previousAllowed[0] = 1;
                  Log.i("next ", position[0] + " ");
              // Loads the newly selected video from second 0.
              mYouTubePlayerView.loadVideo(mPlayListVideoId.get(position[0]), 0);	

          } catch(IndexOutOfBoundsException e) {
                  e.printStackTrace();
          }
      }
  }
  
  /**
   * Records the id for sharing, shows the given title at once when it is not null, and then
   * requests the view statistics asynchronously. twoFragment must already be set.
   */
  public void setDescription(String videoId, String channelId, String mPlayListItems) {

      setVideoShare(videoId);
      /**REQUEST FOR VIEWS**/
      Call<JsonObject> call = service.getVideoStatistics(videoId, "YOUR_API_KEY");
      LOGI("VideoId: ", videoId);

      if(mPlayListItems != null)
          twoFragment.videoInfo.title.setText(mPlayListItems);

      call.enqueue(new Callback<JsonObject>() {
    	
          @Override
          public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
              
              // An error reply has no body, and a removed video no item.
              if (response.body() == null) return;
              String result = response.body().toString();

              JsonParser parser = new JsonParser();
              JsonElement element = parser.parse(result);
              JsonObject fileElement = element.getAsJsonObject();
              
              JsonArray propertyArray = fileElement.getAsJsonArray("items");
              if (propertyArray.size() == 0) return;
              JsonObject contentObject = propertyArray.get(0).getAsJsonObject();
              JsonObject statistics = contentObject.getAsJsonObject("statistics");
              // viewCount arrives as a quoted JSON string and is read with its quotes.
              String views = statistics.get("viewCount").toString();
              DecimalFormat df = new DecimalFormat();
              df.setGroupingUsed(true);
              df.setGroupingSize(3);
              DecimalFormatSymbols ds = df.getDecimalFormatSymbols();
              ds.setGroupingSeparator(' ');
              df.setDecimalFormatSymbols(ds);
              String clear = views.replace('"', ' ').trim();
              // Example: "\"1234567\"" has its quotes turned into spaces, is trimmed to 1234567,
              // and is formatted with space grouping as "1 234 567".
              String groupedViews = df.format(Long.valueOf(clear));

              twoFragment.videoInfo.views.setText(groupedViews + " просмотров");

          }
          @Override public void onFailure(Call<JsonObject> call, Throwable t) {}
        });
      }
  
  /**
   * First video and title set through setFirstVideo. playNextPrev returns to them when stepping
   * back to index 0.
   */
  private String FirstVideoId;
  private String FirstTitle;
  
  public String getFirstVideoId() {
      return FirstVideoId;
  }
  
  public String getFirstTitle() {
      return FirstTitle;
  }
  
  public void setFirstVideo(String firstVideoId, String firstTitle) {
      FirstVideoId = firstVideoId;
      FirstTitle = firstTitle;
  }

  /**
   * Asks for up to Integer.MAX_VALUE running services and compares each service's class name with
   * the one given.
   */
  public  boolean isMyServiceRunning(Class<?> serviceClass) {
      ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
      for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
          if (serviceClass.getName().equals(service.service.getClassName())) {
              return true;
          }
      }
      return false;
  }

  public ViewGroup getParent(View view) {
    return(ViewGroup)view.getParent();
  }

  /**
   * Detaches the view from its parent. A view with no parent is left as it is.
   */
  public void removeView(View view) {
    ViewGroup parent = getParent(view);
    if(parent != null) {
      parent.removeView(view);
    }
  }
}
