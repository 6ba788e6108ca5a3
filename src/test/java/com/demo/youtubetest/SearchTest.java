/*
 * Robolectric tests of the search screen, opened from the search menu item on Home. They type into
 * the search field and press Enter. They then check SearchFragment's static result list and
 * mLastQuery, the request count from Host.hits, and the rows of querySQL in the myDB database.
 * history reads that table straight from SQLite, so duplicates and the order of stored queries can
 * be asserted.
 */
package com.demo.youtubetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.demo.youtubetest.api.model.response.entity.UnifiedObject;
import com.demo.youtubetest.fragments.SearchFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Search: suggestions, results, and the stored queries. */
public class SearchTest extends AppTestBase {

	/**
	 * Waits until the fragment in relativeMain is a SearchFragment, because the change of fragment
	 * is applied later on the main looper.
	 */
	private SearchFragment openSearch() {
		launch();
		shadowOf(activity).clickMenuItem(R.id.action_search);
		Host.waitFor("the search screen", () -> activity.getSupportFragmentManager()
				.findFragmentById(R.id.relativeMain) instanceof SearchFragment);
		return (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.relativeMain);
	}

	/** Taps the search bar and types the text. */
	private void type(SearchFragment search, String text) {
		((FloatingSearchView) search.getView().findViewById(R.id.floating_search_view)).setSearchFocused(true);
		EditText input = search.getView().findViewById(R.id.search_bar_text);
		input.setText(text);
	}

	private void pressSearch(SearchFragment search) {
		EditText input = search.getView().findViewById(R.id.search_bar_text);
		// A single key-up Enter event plays the keyboard's search key.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	private List<String> history() {
		List<String> rows = new ArrayList<>();
		// Opens the app's database by its file name, so the rows read are the ones the app wrote.
		SQLiteDatabase db = Host.app().openOrCreateDatabase("myDB", 0, null);
		try (Cursor c = db.rawQuery("select query from querySQL", null)) {
			while (c.moveToNext()) {
				rows.add(c.getString(0));
			}
		}
		return rows;
	}

	@Test
	public void queryListsMatchingVideosStoresItAndSuggestsIt() {
		SearchFragment search = openSearch();
		// misfits watches the adapter from before the first search, so each insert and removal it
		// is told of is checked against its row count.
		RecyclerView results = search.getView().findViewById(R.id.channels_recycler_view_search);
		List<String> misfits = misfits(results.getAdapter());
		// The first reply is the busy service's; its retry's results are the ones shown.
		Host.server.failures.put("/youtube/v3/search", 1);
		type(search, "Road");
		pressSearch(search);
		Host.waitFor("the results", () -> SearchFragment.mPlaylistItemsSearch.size() > 0);
		// Ten results from the retried reply, each with a title that contains road in any letter
		// case.
		assertEquals(10, SearchFragment.mPlaylistItemsSearch.size());
		for (UnifiedObject video : SearchFragment.mPlaylistItemsSearch) {
			assertTrue(video.getSnippet().getTitle().toLowerCase(Locale.ROOT).contains("road"));
		}
		assertEquals("[Road]", history().toString());
		// All ten came on the one page: the end asks for nothing more.
		int asked = Host.hits("/youtube/v3/search");
		// Showing the last row would ask for another page if the reply had named one.
		results.scrollToPosition(9);
		pass(1000);
		assertEquals(asked, Host.hits("/youtube/v3/search"));
		assertEquals(10, SearchFragment.mPlaylistItemsSearch.size());
		assertEquals("[]", misfits.toString());

		// Suggestions: the stored query, with the history icon, and the service's.
		type(search, "Roa");
		RecyclerView suggestions = search.getView().findViewById(R.id.suggestions_list);
		// Nine suggestion rows in all; the lower rows may not be laid out yet, so the list is
		// scrolled to row 8 before its texts are read.
		Host.waitFor("the suggestions", () -> suggestions.getAdapter().getItemCount() == 9);
		suggestions.scrollToPosition(8);
		Host.waitFor("the stored query", () -> texts(suggestions, R.id.body).contains("Road"));
		List<String> shown = texts(suggestions, R.id.body);
		List<ImageView> icons = Views.all(suggestions, ImageView.class, R.id.left_icon);
		// The positions in shown and icons agree because both walk the same rows in screen order.
		int stored = shown.indexOf("Road");
		int service = shown.indexOf("Broken Road");
		assertEquals(R.drawable.ic_restore_black_18dp, shadowOf(icons.get(stored).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ic_search_black_18dp, shadowOf(icons.get(service).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void emptyQueryClearsTheResultsAndSendsNothing() {
		SearchFragment search = openSearch();
		type(search, "Road");
		pressSearch(search);
		Host.waitFor("the results", () -> SearchFragment.mPlaylistItemsSearch.size() > 0);
		int sent = Host.hits("/youtube/v3/search");
		// An empty query: every video must go, mLastQuery must return to null, and the search
		// count must not change.
		type(search, "");
		pressSearch(search);
		// No video stays; a loading row may.
		Host.waitFor("the cleared list", () -> {
			// A null entry is a loading row, which the wait allows to stay.
			for (UnifiedObject video : SearchFragment.mPlaylistItemsSearch) {
				if (video != null) {
					return false;
				}
			}
			return true;
		});
		assertEquals(null, SearchFragment.mLastQuery);
		assertEquals(sent, Host.hits("/youtube/v3/search"));
	}

	@Test
	public void aStoredQueryIsStoredAgainOncePerLongerEntryHoldingIt() {
		SearchFragment search = openSearch();
		// Seeds three earlier queries straight into the table before any search, each equal to
		// road or containing it.
		SQLiteDatabase db = Host.app().openOrCreateDatabase("myDB", 0, null);
		for (String query : new String[]{"road", "roads", "roadtrip"}) {
			ContentValues row = new ContentValues();
			row.put("query", query);
			db.insert("querySQL", null, row);
		}
		type(search, "road");
		pressSearch(search);
		// The three seeded rows plus two new road rows, one for each of roads and roadtrip, which
		// hold road and are longer; the equal row road adds none.
		assertEquals("[road, roads, roadtrip, road, road]", history().toString());

		type(search, "river");
		pressSearch(search);
		// river matches no stored row and is stored exactly once.
		assertEquals("[road, roads, roadtrip, road, road, river]", history().toString());
	}
}
