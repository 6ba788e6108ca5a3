/*
 * Robolectric tests of the start screen and the Home tab's list, run through AppTestBase against
 * the server that Host starts. Each test launches MainActivity and waits with Host.waitFor. It
 * then reads the static RecommendedFragment.mPlaylistItemsRecomended, the adapter count and
 * Host.hits to check paging: a first page of 20 rows, a second page of 5, no request after the
 * last page, a failed page asked for again, and a refresh back to 20.
 */
package com.demo.youtubetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.demo.youtubetest.fragments.RecommendedFragment;

import org.junit.Test;

import java.util.List;

/** Start and the Home tab. */
public class AppTest extends AppTestBase {

	@Test
	public void startShowsHomeWithThreeTabsAndNoPlayer() {
		launch();
		assertEquals("Home", activity.getSupportActionBar().getTitle());
		TabLayout tabs = activity.findViewById(R.id.tabs);
		assertEquals(3, tabs.getTabCount());
		for (int i = 0; i < 3; i++) {
			assertNotNull(tabs.getTabAt(i).getIcon());
		}
		assertEquals(View.GONE, activity.mDraggablePanel.getVisibility());
	}

	@Test
	public void homeListsTheChannelBulletinsAndLoadsMoreOnScroll() {
		open();
		// open is used instead of launch so that misfits is registered before homeShown, and the
		// first page's inserts are checked as well.
		Host.waitFor("the list", () -> activity.findViewById(R.id.recommended_recycler_view) != null);
		RecyclerView list = activity.findViewById(R.id.recommended_recycler_view);
		List<String> misfits = misfits(list.getAdapter());
		homeShown();
		assertEquals("Broken Road", texts(R.id.txt_video_title).get(0));
		// The view count is filled in after the title, so it has its own wait.
		Host.waitFor("the view count", () -> texts(R.id.txt_video_description).get(0).contains(" views"));
		assertTrue(texts(R.id.txt_video_description).get(0).startsWith("Music • 3 835 497 views • "));
		assertEquals(20, RecommendedFragment.mPlaylistItemsRecomended.size());

		// Showing row 19, the last row of the first page, asks for the next page: 20 + 5 = 25.
		list.scrollToPosition(19);
		// A null entry is the loading row, so the size alone does not prove that the page has
		// arrived.
		Host.waitFor("the second page", () -> RecommendedFragment.mPlaylistItemsRecomended.size() == 25
				&& RecommendedFragment.mPlaylistItemsRecomended.get(24) != null);
		assertEquals("Broken Heart", RecommendedFragment.mPlaylistItemsRecomended.get(24).getSnippet().getTitle());
		assertEquals(25, list.getAdapter().getItemCount());
		assertEquals("[]", misfits.toString());

		// The last page names no next one: the end asks for nothing more.
		int asked = Host.hits("/youtube/v3/activities");
		list.scrollToPosition(24);
		// One second gives any request time to go out; the request count, not the row count,
		// proves that none was sent.
		pass(1000);
		assertEquals(asked, Host.hits("/youtube/v3/activities"));
		assertEquals(25, list.getAdapter().getItemCount());
	}

	@Test
	public void aFailedPageDropsItsLoadingRowAndIsAskedForAgain() {
		launch();
		// The request and its three retries.
		Host.server.failures.put("/youtube/v3/activities", 4);
		RecyclerView list = activity.findViewById(R.id.recommended_recycler_view);
		// The failed load shows its error and removes its null loading row, so the 20 first-page
		// rows remain.
		list.scrollToPosition(19);
		assertEquals("503 The service is currently unavailable.", snackbar());
		assertEquals(20, list.getAdapter().getItemCount());
		assertFalse(RecommendedFragment.mPlaylistItemsRecomended.contains(null));

		// Scrolling away and back to row 19 asks again; all four failures have been used, so this
		// request succeeds.
		list.scrollToPosition(0);
		pass(100);
		list.scrollToPosition(19);
		Host.waitFor("the second page", () -> RecommendedFragment.mPlaylistItemsRecomended.size() == 25
				&& !RecommendedFragment.mPlaylistItemsRecomended.contains(null));
	}

	@Test
	public void pullToRefreshLoadsTheFirstPageAgain() {
		launch();
		RecyclerView list = activity.findViewById(R.id.recommended_recycler_view);
		list.scrollToPosition(19);
		Host.waitFor("the second page", () -> RecommendedFragment.mPlaylistItemsRecomended.size() == 25);
		int before = Host.hits("/youtube/v3/activities");
		// onRefresh is called directly instead of a swipe; exactly one more request must follow,
		// and the list drops back to 20 rows.
		fragment(RecommendedFragment.class).onRefresh();
		Host.waitFor("the first page", () -> RecommendedFragment.mPlaylistItemsRecomended.size() == 20);
		assertEquals(before + 1, Host.hits("/youtube/v3/activities"));
		assertEquals("Broken Road", RecommendedFragment.mPlaylistItemsRecomended.get(0).getSnippet().getTitle());
	}
}
