/*
 * Drives the Subscription tab end to end: the first test switches to the third tab, follows
 * sign-in, waits for the saved channel ids and an access token, then checks that MyVideoFragment
 * lists three videos per channel, starting with the first channel, and pages until all three
 * channels appear. It also checks that a refresh pages through them again. The second test makes
 * the subscriptions request fail once and expects nothing saved. Both read static state
 * (MyVideoFragment's lists, AppPreferences) directly, so the waits poll those values rather than
 * the views.
 */
package com.demo.youtubetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.design.widget.TabLayout;

import com.demo.youtubetest.api.model.response.entity.UnifiedObject;
import com.demo.youtubetest.fragments.MyVideoFragment;
import com.demo.youtubetest.utils.AppPreferences;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The Subscription tab: sign-in, the subscriptions, and their videos. */
public class SubscriptionTest extends AppTestBase {

	@Test
	public void signInSavesTheSubscriptionsAndListsTheirVideos() throws Exception {
		launch();
		android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.recommended_recycler_view_myvideo);
		// Taken before the tab switch and sign-in, so it is in place for everything that follows;
		// the test ends by expecting its string form to be an empty list.
		List<String> misfits = misfits(list.getAdapter());
		((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
		assertEquals("Subscription", activity.getSupportActionBar().getTitle());
		Host.followSignIn(main);
		// Sign-in finishes asynchronously, so the saved list is polled; null means nothing has
		// been stored yet.
		Host.waitFor("the subscriptions", () -> AppPreferences.getPlaylistsSubscribers() != null);
		assertEquals(new HashSet<>(Arrays.asList("UCalphaBeats0000000000aa", "UCbetaSounds0000000000bb",
				"UCgammaLive00000000000cc")), new HashSet<>(AppPreferences.getPlaylistsSubscribers()));
		assertNotNull(activity.restoreAuthState().getAccessToken());

		// Three videos of each channel, the first channel's first; more as the list grows.
		Host.waitFor("the videos", () -> MyVideoFragment.mPlaylistItemsMyVideo.size() >= 3);
		// Rows come three per channel in ChannelListId order, so rows 0 to 2 must carry the id at
		// index 0; rows 3 to 5 would belong to index 1.
		String first = MyVideoFragment.ChannelListId.get(0);
		for (int i = 0; i < 3; i++) {
			assertEquals(first, MyVideoFragment.mPlaylistItemsMyVideo.get(i).getSnippet().getChannelId());
		}
		HashSet<String> channels = new HashSet<>();
		// Each poll scrolls to the last row to ask for the next page, then recounts distinct
		// channel ids from scratch, skipping null entries; it is true once three distinct ids are
		// present.
		BooleanSupplier everyChannel = () -> {
			list.scrollToPosition(list.getAdapter().getItemCount() - 1);
			channels.clear();
			for (UnifiedObject video : MyVideoFragment.mPlaylistItemsMyVideo) {
				if (video != null) {
					channels.add(video.getSnippet().getChannelId());
				}
			}
			return channels.size() == 3;
		};
		Host.waitFor("every channel's videos", everyChannel);
		// Three channels times three videos gives 9.
		assertEquals(9, MyVideoFragment.mTotalMyVideo.intValue());
		// With every channel asked, the end shows no loading row.
		list.scrollToPosition(8);
		pass(500);
		assertFalse(MyVideoFragment.mPlaylistItemsMyVideo.contains(null));
		assertEquals("[]", misfits.toString());

		// A refresh starts again from the first channel and pages through them all.
		fragment(MyVideoFragment.class).onRefresh();
		Host.waitFor("every channel's videos again", everyChannel);
	}

	@Test
	public void subscriptionsThatFailToLoadAreNotSaved() throws Exception {
		launch();
		// Queues one failure for the subscriptions path; after the first hit the test lets 1000
		// pass so a late save would show before the null check.
		Host.server.failures.put("/youtube/v3/subscriptions", 1);
		((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
		Host.followSignIn(main);
		Host.waitFor("the request", () -> Host.hits("/youtube/v3/subscriptions") == 1);
		pass(1000);
		assertNull(AppPreferences.getPlaylistsSubscribers());
	}
}
