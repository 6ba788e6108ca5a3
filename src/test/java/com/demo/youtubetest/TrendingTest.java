package com.demo.youtubetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;

import com.demo.youtubetest.fragments.CountryMusic;
import com.demo.youtubetest.utils.AppPreferences;

import org.junit.Test;

/** The Trending tab: the user's country, its playlist, and the playlist's items. */
public class TrendingTest extends AppTestBase {

	@Test
	public void firstStartFindsTheCountryPlaylistAndListsIt() {
		launch();
		Host.waitFor("the country's list", () -> CountryMusic.mPlaylistItemsCountry.size() == 15);
		assertEquals("Germany", AppPreferences.getUserCountry());
		assertEquals("DE", AppPreferences.getUserISOAlpha2());
		// "Top Songs Germany" is on the second page of the channel's playlists.
		assertEquals("PL052Germany", AppPreferences.getCountryPlaylist());
		assertEquals(2, Host.hits("/youtube/v3/playlists"));

		((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
		Host.waitFor("the tab", () -> "Trending".equals(activity.getSupportActionBar().getTitle()));
		Host.waitFor("the rows", () -> !texts(fragment(CountryMusic.class).getView(), R.id.txt_video_title).isEmpty());
		assertEquals("Broken Heart", texts(fragment(CountryMusic.class).getView(), R.id.txt_video_title).get(0));
	}

	@Test
	public void offlineShowsTheNoConnectionMessage() {
		AppPreferences.saveCoutnryPlaylist("PL052Germany");
		ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		open();
		assertEquals("No internet connection", snackbar());
		assertEquals(0, CountryMusic.mPlaylistItemsCountry.size());
		assertNull(AppPreferences.getUserCountry());
		assertEquals(0, Host.hits("/json/"));
	}
}
