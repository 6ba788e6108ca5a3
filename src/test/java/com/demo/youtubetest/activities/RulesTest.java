/*
 * Pins the rules other jobs rely on: how getData turns shared text into a video id, that an error
 * reply is retried before its code and message are shown, and how initializeYoutubeFragment builds
 * the play queue from a list. It also checks how previous and next move through that queue, and
 * that back first pops the open screen, then sends the app home without finishing it.
 */
package com.demo.youtubetest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.demo.youtubetest.AppTestBase;
import com.demo.youtubetest.Host;
import com.demo.youtubetest.R;
import com.demo.youtubetest.fragments.CountryMusic;
import com.demo.youtubetest.fragments.RecommendedFragment;
import com.demo.youtubetest.utils.AppPreferences;

import org.junit.Test;

/** The rules the jobs rest on. */
public class RulesTest extends AppTestBase {

	@Test
	public void sharedTextGivesTheVideoIdOfEachLinkForm() {
		launch();
		// Every link form gives the same id: youtu.be, watch links with or without a scheme, and
		// the www, bare and m hosts.
		assertEquals("uCr64CxqlIO", activity.getData("https://youtu.be/uCr64CxqlIO"));
		assertEquals("uCr64CxqlIO", activity.getData("http://www.youtube.com/watch?v=uCr64CxqlIO"));
		assertEquals("uCr64CxqlIO", activity.getData("http://youtube.com/watch?v=uCr64CxqlIO"));
		assertEquals("uCr64CxqlIO", activity.getData("www.youtube.com/watch?v=uCr64CxqlIO"));
		assertEquals("uCr64CxqlIO", activity.getData("http://m.youtube.com/watch?v=uCr64CxqlIO"));
		assertEquals("uCr64CxqlIO", activity.getData("m.youtube.com/watch?v=uCr64CxqlIO"));
		// A bare file name comes back unchanged rather than as "invalid".
		assertEquals("clip.mp4", activity.getData("clip.mp4"));
		assertEquals("invalid", activity.getData("see this"));
		// A link to the site with no video.
		assertEquals("invalid", activity.getData("http://www.youtube.com/"));
		assertEquals("invalid", activity.getData("http://youtube.com/feed"));
		assertEquals("invalid", activity.getData("www.youtube.com/feed"));
		assertEquals("invalid", activity.getData(""));
	}

	@Test
	public void errorReplyIsRetriedThenShowsItsCodeAndMessage() {
		AppPreferences.saveCountryPlaylist("PLgone");
		// The preset playlist id makes the first items request one that is answered with a 404, as
		// the snackbar text shows.
		open();
		assertEquals("404 The playlist identified with the request's playlistId parameter cannot be found.",
				snackbar());
		// The first request and three retries.
		assertTrue(Host.hits("/youtube/v3/playlistItems") >= 4);
		assertEquals(0, CountryMusic.mPlaylistItemsCountry.size());
	}

	@Test
	public void playQueueHoldsTheChosenVideoAndTheOnesAfterIt() {
		launch();
		activity.initializeYoutubeFragment("My-UcU3zr1Z", "UC-9-kyTW8ZkZNDHQJ6FgpwQ",
				RecommendedFragment.mPlaylistItemsRecomended);
		// Ids hold the chosen video and all after it: the chosen one is at index 1 of 20, which
		// gives 19. Titles hold only the videos after it, so 18, starting with the next video's
		// title.
		assertEquals(20 - 1, activity.mPlayListVideoId.size());
		assertEquals("My-UcU3zr1Z", activity.mPlayListVideoId.get(0));
		assertEquals("Crystal Song", activity.mPlayListTitleId.get(0));
		assertEquals(18, activity.mPlayListTitleId.size());

		activity.initializeYoutubeFragment("yGJMuHbEL31", "UC-9-kyTW8ZkZNDHQJ6FgpwQ",
				RecommendedFragment.mPlaylistItemsRecomended);
		// The last video of the list gives only its own id and no titles.
		assertEquals(1, activity.mPlayListVideoId.size());
		assertEquals(0, activity.mPlayListTitleId.size());
	}

	@Test
	public void previousIsAllowedOnceAfterEachNextAndNextStopsAtTheEnd() {
		launch();
		tapRow(screen(), R.id.relative_layout_content, "Broken Road");
		Host.waitFor("the video", () -> activity.STATE == activity.PLAYING);
		View next = ((ViewGroup) BaseActivity.mYouTubePlayerView).getChildAt(2);
		View previous = ((ViewGroup) BaseActivity.mYouTubePlayerView).getChildAt(1);
		// From Broken Road, three nexts reach the fourth video. One previous steps back once, a
		// second previous is refused, and next moves forward again.
		next.performClick();
		next.performClick();
		next.performClick();
		assertEquals("Broken Waves", activity.twoFragment.videoInfo.title.getText().toString());
		previous.performClick();
		assertEquals("Crystal Song", activity.twoFragment.videoInfo.title.getText().toString());
		previous.performClick();
		assertEquals("Crystal Song", activity.twoFragment.videoInfo.title.getText().toString());
		next.performClick();
		assertEquals("Broken Waves", activity.twoFragment.videoInfo.title.getText().toString());

		// Another video starts its own queue.
		activity.openYoutubePlayer(RecommendedFragment.mPlaylistItemsRecomended.get(1));
		next.performClick();
		previous.performClick();
		previous.performClick();
		assertEquals(RecommendedFragment.mPlaylistItemsRecomended.get(1).getSnippet().getTitle(),
				activity.twoFragment.videoInfo.title.getText().toString());
		// Reopening item 1 and pressing next gives item 2, Crystal Song.
		activity.openYoutubePlayer(RecommendedFragment.mPlaylistItemsRecomended.get(1));
		next.performClick();
		assertEquals("Crystal Song", activity.twoFragment.videoInfo.title.getText().toString());

		// The last video of the list has none after it.
		activity.openYoutubePlayer(RecommendedFragment.mPlaylistItemsRecomended.get(19));
		String last = RecommendedFragment.mPlaylistItemsRecomended.get(19).getSnippet().getTitle();
		next.performClick();
		assertEquals(last, activity.twoFragment.videoInfo.title.getText().toString());
		next.performClick();
		previous.performClick();
		assertEquals(last, activity.twoFragment.videoInfo.title.getText().toString());
	}

	@Test
	public void backPopsTheOpenScreenThenLeavesTheAppWithThePanelHidden() {
		launch();
		shadowOf(activity).clickMenuItem(R.id.action_search);
		Host.waitFor("the search screen", () -> activity.getSupportFragmentManager()
				.findFragmentById(R.id.relativeMain) != null);
		activity.onBackPressed();
		Host.waitFor("Home", () -> activity.getSupportFragmentManager().findFragmentById(R.id.relativeMain) == null);
		// The first back only popped the search screen and started nothing.
		assertNull(Host.nextStartedActivity());

		activity.onBackPressed();
		// The second back starts the home screen instead of finishing.
		assertTrue(Host.nextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(activity.isFinishing());
	}
}
