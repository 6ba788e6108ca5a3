/*
 * Tests the player panel opened from Home. play taps a Home row by title and waits for the view
 * count, since the count arrives after the tap. playing reads the id text shown by the static
 * player view, and playerAction returns that view's child by index, with 1 used as previous and 2
 * as next. The tests cover what the panel shows, stepping through the list, failed count replies,
 * playing from Trending's up next list, closing, and back presses.
 */
package com.demo.youtubetest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.demo.youtubetest.AppTestBase;
import com.demo.youtubetest.Host;
import com.demo.youtubetest.R;
import com.demo.youtubetest.Views;
import com.demo.youtubetest.api.model.response.entity.UnifiedObject;
import com.demo.youtubetest.fragments.CountryMusic;
import com.demo.youtubetest.fragments.TwoFragments;

import org.junit.Test;

/** The player panel, opened from the Home list. */
public class PlayerTest extends AppTestBase {

	/** Taps the Home row with the title and waits for the panel to show its view count. */
	private void play(String title) {
		// Each test that calls play gets a fresh launch from here.
		launch();
		tapRow(screen(), R.id.relative_layout_content, title);
		Host.waitFor("the view count", () -> activity.twoFragment.videoInfo.views.length() > 0);
	}

	private String playing() {
		// The first TextView under the player view shows the loaded id.
		return Views.all(BaseActivity.mYouTubePlayerView, TextView.class, 0).get(0).getText().toString();
	}

	private View playerAction(int index) {
		// Children follow the player view's add order: the id text, then the left action, then the
		// right.
		return ((ViewGroup) BaseActivity.mYouTubePlayerView).getChildAt(index);
	}

	@Test
	public void tapOpensThePanelWithTitleViewsRelatedAndUpNext() {
		play("Broken Road");
		assertEquals(View.VISIBLE, activity.mDraggablePanel.getVisibility());
		assertTrue(activity.mDraggablePanel.isMaximized());
		assertEquals("Broken Road", activity.twoFragment.videoInfo.title.getText().toString());
		// The count is grouped by threes with spaces and followed by a Russian word, so this pins
		// the exact formatting.
		assertEquals("3 835 497 просмотров", activity.twoFragment.videoInfo.views.getText().toString());
		assertEquals("uCr64CxqlIO", playing());
		assertEquals(activity.PLAYING, activity.STATE);
		assertEquals("uCr64CxqlIO", activity.getVideoShare());

		// Related videos: the same channel's first.
		Host.waitFor("the related videos", () -> !texts(activity.twoFragment.fragmentLike.getView(),
				R.id.txt_video_title).isEmpty());
		// Related videos put the same channel's first, so this channel's other video leads the
		// list.
		assertEquals("Broken Heart", texts(activity.twoFragment.fragmentLike.getView(), R.id.txt_video_title).get(0));
		// Up next: the Home list.
		assertEquals("Broken Road", texts(TwoFragments.allFragments.getView(), R.id.txt_video_title).get(0));
	}

	@Test
	public void nextAndPreviousStepThroughTheList() {
		play("Broken Road");
		// Child 2 moves to the next video; title and count arrive asynchronously, so both are
		// polled.
		playerAction(2).performClick();
		Host.waitFor("the next video", () -> "Crystal Lights".contentEquals(activity.twoFragment.videoInfo.title.getText()));
		assertEquals("My-UcU3zr1Z", playing());
		Host.waitFor("its view count", () -> "5 984 003 просмотров".contentEquals(activity.twoFragment.videoInfo.views.getText()));
		playerAction(1).performClick();
		Host.waitFor("the first video", () -> "Broken Road".contentEquals(activity.twoFragment.videoInfo.title.getText()));
		assertEquals("uCr64CxqlIO", playing());
	}

	@Test
	public void failedOrEmptyCountRepliesLeaveTheRowsAndThePanelWithoutCounts() {
		// 1000 queued failures keep every videos request failing, so neither the panel nor the
		// rows get a count.
		Host.server.failures.put("/youtube/v3/videos", 1000);
		launch();
		tapRow(screen(), R.id.relative_layout_content, "Broken Road");
		Host.waitFor("the video", () -> activity.STATE == activity.PLAYING);
		pass(500);
		assertEquals("Broken Road", activity.twoFragment.videoInfo.title.getText().toString());
		assertEquals("", activity.twoFragment.videoInfo.views.getText().toString());
		// The one-argument texts reads descriptions without a given root; the first must be empty
		// too.
		assertEquals("", texts(R.id.txt_video_description).get(0));

		// A removed video has no statistics.
		Host.server.failures.clear();
		activity.setDescription("removed0000", "UC-9-kyTW8ZkZNDHQJ6FgpwQ", "Removed");
		pass(500);
		assertEquals("Removed", activity.twoFragment.videoInfo.title.getText().toString());
		assertEquals("", activity.twoFragment.videoInfo.views.getText().toString());
	}

	@Test
	public void upNextOfTheTrendingListOpensItsVideos() {
		launch();
		Host.waitFor("the Trending list", () -> CountryMusic.mPlaylistItemsCountry.size() == 15);
		UnifiedObject first = CountryMusic.mPlaylistItemsCountry.get(0);
		fragment(CountryMusic.class).OnPlaylistClick(first);
		String title = first.getSnippet().getTitle();
		Host.waitFor("up next", () -> TwoFragments.allFragments != null && TwoFragments.allFragments.getView() != null
				&& texts(TwoFragments.allFragments.getView(), R.id.txt_video_title).contains(title));
		// Cleared first, so the assertion below proves that the up-next tap set the share id.
		activity.setVideoShare("");
		tapRow(TwoFragments.allFragments.getView(), R.id.relative_layout_content, title);
		assertEquals(title, activity.twoFragment.videoInfo.title.getText().toString());
		// Playlist items carry their video id under resourceId, and that is what must be shared.
		assertEquals(first.getSnippet().getResourceId().getVideoId(), activity.getVideoShare());
	}

	@Test
	public void closingPausesAndClearsTheShareLink() {
		play("Broken Road");
		activity.mDraggablePanel.closeToRight();
		// 2 is the paused code; closing to the right must also clear the share link.
		Host.waitFor("the pause", () -> activity.STATE == 2);
		assertEquals("", activity.getVideoShare());
	}

	@Test
	public void backMinimizesThePanelThenLeavesTheAppPlaying() {
		play("Broken Road");
		activity.onBackPressed();
		// Each poll draws the whole screen into this bitmap before reading isMinimized, so the
		// panel gets draw passes while it minimizes.
		android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(screen().getWidth(), screen().getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		Host.waitFor("the minimized panel", () -> {
			screen().draw(new android.graphics.Canvas(frame));
			return activity.mDraggablePanel.isMinimized();
		});
		// Drains whatever was started so far, so the next read gives what the second back starts.
		Host.nextStartedActivity();
		activity.onBackPressed();
		// The second back must start the home screen instead of finishing, leaving the video
		// playing.
		Intent home = Host.nextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(activity.isFinishing());
		assertEquals(activity.PLAYING, activity.STATE);
	}
}
