/*
 * Tests the channel screen and sharing. The channel tests start from the Trending list of 15 items
 * and open a channel, either by tapping an avatar or by calling OnPlayChannelClick. They check
 * PlayListItemFragment's static list and the action bar title, then play channel activities and
 * check each one's share id. The share tests tap share in the player panel and unpack the
 * chooser's inner send intent. They also build MainActivity from an incoming ACTION_SEND; it must
 * finish at once, after which StartIntentService either shows a floating player with the video id
 * or a toast reports the text as invalid.
 */
package com.demo.youtubetest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.demo.youtubetest.AppTestBase;
import com.demo.youtubetest.Host;
import com.demo.youtubetest.R;
import com.demo.youtubetest.Views;
import com.demo.youtubetest.api.model.response.entity.UnifiedObject;
import com.demo.youtubetest.fragments.CountryMusic;
import com.demo.youtubetest.fragments.PlayListItemFragment;
import com.demo.youtubetest.fragments.RecommendedFragment;
import com.demo.youtubetest.testing.StartIntentService;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

/** The channel screen, and sharing out and in. */
public class ChannelAndShareTest extends AppTestBase {

	@Test
	public void avatarTapOpensTheChannelScreenAndBackReturns() {
		launch();
		Host.waitFor("the Trending list", () -> CountryMusic.mPlaylistItemsCountry.size() == 15);
		// Views.all sorts by top, so index 0 is the topmost shown avatar; its click is expected to
		// open that channel.
		Views.all(screen(), View.class, R.id.channelAccount).get(0).performClick();
		// The static list can be null before the channel screen first loads, hence the null check
		// before isEmpty.
		Host.waitFor("the channel's list", () -> PlayListItemFragment.mPlaylistItemsPlaylist != null
				&& !PlayListItemFragment.mPlaylistItemsPlaylist.isEmpty());
		assertEquals("Broken Road", PlayListItemFragment.mPlaylistItemsPlaylist.get(0).getSnippet().getTitle());
		assertEquals("Music", activity.getSupportActionBar().getTitle());
		assertEquals("Broken Road", PlayListItemFragment.mPlaylistItemsPlaylist.get(0).getSnippet().getTitle());

		activity.onBackPressed();
		// Back pops the channel screen; an empty relativeMain container means Home is shown again.
		Host.waitFor("Home", () -> activity.getSupportFragmentManager().findFragmentById(R.id.relativeMain) == null);
		assertEquals("Home", activity.getSupportActionBar().getTitle());
	}

	@Test
	public void anotherChannelOpensOverTheShownOne() {
		launch();
		Host.waitFor("the Trending list", () -> CountryMusic.mPlaylistItemsCountry.size() == 15);
		// The row is found by title, so the test does not depend on its position in the list.
		fragment(CountryMusic.class).OnPlayChannelClick(titled(CountryMusic.mPlaylistItemsCountry, "Autumn City"));
		Host.waitFor("the channel", () -> "Alpha Beats".equals(activity.getSupportActionBar().getTitle())
				&& PlayListItemFragment.mPlaylistItemsPlaylist.size() == 5);
		// A second channel opened over the first must replace the list: the wait needs the other
		// title, and the first item must change.
		fragment(RecommendedFragment.class).OnPlayChannelClick(RecommendedFragment.mPlaylistItemsRecomended.get(0));
		Host.waitFor("the other channel", () -> "Music".equals(activity.getSupportActionBar().getTitle())
				&& !PlayListItemFragment.mPlaylistItemsPlaylist.isEmpty());
		assertEquals("Broken Road", PlayListItemFragment.mPlaylistItemsPlaylist.get(0).getSnippet().getTitle());
	}

	/**
	 * Returns the first non-null item with exactly this title, skipping null entries; a title that
	 * is not found fails the test instead of returning null.
	 */
	private UnifiedObject titled(java.util.List<UnifiedObject> list, String title) {
		for (UnifiedObject item : list) {
			if (item != null && title.equals(item.getSnippet().getTitle())) {
				return item;
			}
		}
		throw new AssertionError("no " + title);
	}

	@Test
	public void channelActivitiesOpenThePlayerByTheirKind() {
		launch();
		Host.waitFor("the Trending list", () -> CountryMusic.mPlaylistItemsCountry.size() == 15);
		fragment(CountryMusic.class).OnPlayChannelClick(titled(CountryMusic.mPlaylistItemsCountry, "Autumn City"));
		Host.waitFor("the channel's list", () -> PlayListItemFragment.mPlaylistItemsPlaylist != null
				&& PlayListItemFragment.mPlaylistItemsPlaylist.size() == 5);
		assertEquals("Alpha Beats", activity.getSupportActionBar().getTitle());
		PlayListItemFragment channel = fragment(PlayListItemFragment.class);
		// Each pair is a title and the id getVideoShare must give after that item is clicked; the
		// click must set both the panel title and the share id.
		for (String[] kind : new String[][]{{"Crystal Song", "Je2JbmPTuSg"}, {"Morning Sky", "nal5WisCgEB"},
				{"Golden Dance", "Br1iQFeOUhG"}}) {
			channel.OnPlaylistClick(titled(PlayListItemFragment.mPlaylistItemsPlaylist, kind[0]));
			assertEquals(kind[0], activity.twoFragment.videoInfo.title.getText().toString());
			assertEquals(kind[1], activity.getVideoShare());
		}
	}

	@Test
	public void shareSendsTheWatchLinkOfThePlayingVideo() {
		launch();
		tapRow(screen(), R.id.relative_layout_content, "Broken Road");
		Host.waitFor("the panel", () -> activity.twoFragment.videoInfo.views.length() > 0);
		activity.twoFragment.getView().findViewById(R.id.share).performClick();
		// A one-element array lets the lambda store the intent it polled.
		Intent[] chooser = new Intent[1];
		// The assignment keeps the intent the poll returned, so it can be checked after the wait.
		Host.waitFor("the chooser", () -> (chooser[0] = Host.nextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		// The chooser wraps the send intent as EXTRA_INTENT, and its text is the watch link of the
		// playing id.
		Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://www.youtube.com/watch?v=uCr64CxqlIO", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	private void sharedIn(String text) {
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		// Robolectric's setup runs create, start and resume, so the share has been handled when it
		// returns, and the activity must already be finishing.
		activity = Robolectric.buildActivity(MainActivity.class, share).setup().get();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sharedLinkPlaysInAFloatingWindow() {
		sharedIn("https://youtu.be/uCr64CxqlIO");
		// The service starts after the activity finishes, so its presence is polled.
		Host.waitFor("the floating player", () -> Host.service(StartIntentService.class) != null);
		WindowManager wm = (WindowManager) Host.service(StartIntentService.class).getSystemService(Context.WINDOW_SERVICE);
		YouTubePlayerView player = null;
		// The floating player is added to the service's window manager, not to an activity, so it
		// is searched among the shadow's views; the last match is kept.
		for (View view : Shadow.<ShadowWindowManagerImpl>extract(wm).getViews()) {
			if (view instanceof YouTubePlayerView) {
				player = (YouTubePlayerView) view;
			}
		}
		// An effectively final copy, because player is reassigned in the loop and a lambda cannot
		// capture it.
		YouTubePlayerView shown = player;
		Host.waitFor("the video", () -> "uCr64CxqlIO".contentEquals(
				Views.all(shown, TextView.class, 0).get(0).getText()));
	}

	@Test
	public void sharedTextThatIsNoVideoLinkIsInvalid() {
		sharedIn("hello there");
		// The toast is polled first, then the service must be gone: invalid text must not leave a
		// floating window.
		Host.waitFor("the message", () -> ShadowToast.getLatestToast() != null);
		assertEquals("Video not found", ShadowToast.getTextOfLatestToast());
		Host.waitFor("the window to go", () -> Host.service(StartIntentService.class) == null);
		assertEquals("invalid", activity.getData("hello there"));
		assertNull(Host.service(StartIntentService.class));
	}
}
