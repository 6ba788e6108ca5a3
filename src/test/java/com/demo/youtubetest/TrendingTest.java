/*
 * Covers the Trending tab. On a first start the app is expected to resolve the user's country,
 * find that country's playlist on the second page of playlists, and load 15 items into
 * CountryMusic's static list. The other tests preset the playlist in AppPreferences before
 * opening. They check that paging stops at 20 items while every avatar request fails, and that an
 * offline start shows the snackbar message and makes no request.
 */
package com.demo.youtubetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.demo.youtubetest.fragments.CountryMusic;
import com.demo.youtubetest.utils.AppPreferences;

import org.junit.Test;

import java.util.List;

/** The Trending tab: the user's country, its playlist, and the playlist's items. */
public class TrendingTest extends AppTestBase {

	@Test
	public void firstStartFindsTheCountryPlaylistAndListsIt() {
		launch();
		// 15 is the first page of items; the second test pages from 15 on to 20.
		Host.waitFor("the country's list", () -> CountryMusic.mPlaylistItemsCountry.size() == 15);
		assertEquals("Germany", AppPreferences.getUserCountry());
		assertEquals("DE", AppPreferences.getUserISOAlpha2());
		// "Top Songs Germany" is on the second page of the channel's playlists.
		assertEquals("PL052Germany", AppPreferences.getCountryPlaylist());
		// Two playlists hits: the first page lacks the country's list, so the next page must be
		// asked for.
		assertEquals(2, Host.hits("/youtube/v3/playlists"));

		((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
		// The title changes after the tab switch, so it is polled rather than asserted at once.
		Host.waitFor("the tab", () -> "Trending".equals(activity.getSupportActionBar().getTitle()));
		Host.waitFor("the rows", () -> !texts(fragment(CountryMusic.class).getView(), R.id.txt_video_title).isEmpty());
		assertEquals("Broken Heart", texts(fragment(CountryMusic.class).getView(), R.id.txt_video_title).get(0));
	}

	@Test
	public void theListPagesToItsEndOnceWhileTheAvatarsFail() {
		// 1000 queued failures keep every channels request failing for the whole test, so paging
		// must not depend on avatars loading.
		Host.server.failures.put("/youtube/v3/channels", 1000);
		AppPreferences.saveCountryPlaylist("PL052Germany");
		open();
		Host.waitFor("the list", () -> activity.findViewById(R.id.recommended_recycler_view_country) != null);
		RecyclerView list = activity.findViewById(R.id.recommended_recycler_view_country);
		List<String> misfits = misfits(list.getAdapter());
		((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
		Host.waitFor("the first page", () -> CountryMusic.mPlaylistItemsCountry.size() == 15);
		// Index 14 is the last of the first 15 rows; the wait needs 20 items and no null, so the
		// loading entry must also be removed.
		list.scrollToPosition(14);
		Host.waitFor("the last page", () -> CountryMusic.mPlaylistItemsCountry.size() == 20
				&& !CountryMusic.mPlaylistItemsCountry.contains(null));
		// Counted after the last page, so the later scroll to row 19 must add no request: the list
		// has ended.
		int asked = Host.hits("/youtube/v3/playlistItems");
		list.scrollToPosition(19);
		pass(1000);
		assertEquals(asked, Host.hits("/youtube/v3/playlistItems"));
		assertEquals(20, list.getAdapter().getItemCount());
		assertEquals("[]", misfits.toString());
	}

	@Test
	public void offlineShowsTheNoConnectionMessage() {
		AppPreferences.saveCountryPlaylist("PL052Germany");
		ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		open();
		assertEquals("No internet connection", snackbar());
		assertEquals(0, CountryMusic.mPlaylistItemsCountry.size());
		assertNull(AppPreferences.getUserCountry());
		// No request on the /json/ path and no stored country: the offline start makes no request
		// at all.
		assertEquals(0, Host.hits("/json/"));
	}
}
