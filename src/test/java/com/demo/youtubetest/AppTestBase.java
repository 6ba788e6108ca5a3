package com.demo.youtubetest;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.demo.youtubetest.activities.MainActivity;
import com.demo.youtubetest.fragments.RecommendedFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Each test starts on a fresh device with the stand-in reachable. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ActivityController<MainActivity> main;
	protected MainActivity activity;

	@Before
	public void startDevice() throws Exception {
		Host.start();
	}

	@After
	public void stopDevice() {
		Host.finish();
	}

	/** Opens the app from its launcher icon. */
	protected MainActivity open() {
		Intent launcher = Host.app().getPackageManager()
				.getLaunchIntentForPackage(Host.app().getPackageName());
		main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		activity = main.get();
		return activity;
	}

	/** Opens the app from its launcher icon and waits for the Home list. */
	protected MainActivity launch() {
		open();
		return homeShown();
	}

	protected MainActivity homeShown() {
		Host.waitFor("the Home list", () -> RecommendedFragment.mPlaylistItemsRecomended.size() > 0
				&& !texts(R.id.txt_video_title).isEmpty());
		return activity;
	}

	/** Lets this much real time pass on the device. */
	protected static void pass(long millis) {
		long end = System.nanoTime() + millis * 1000000;
		Host.waitFor("time to pass", () -> System.nanoTime() >= end);
	}

	/**
	 * The changes the adapter is told of from now on that don't fit its rows: a row removed that
	 * isn't there, or one inserted past the end.
	 */
	protected static List<String> misfits(RecyclerView.Adapter<?> adapter) {
		List<String> misfits = new ArrayList<>();
		int[] rows = {adapter.getItemCount()};
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				rows[0] = adapter.getItemCount();
			}

			@Override
			public void onItemRangeInserted(int start, int count) {
				if (start > rows[0]) {
					misfits.add("inserted at " + start + " of " + rows[0]);
				}
				rows[0] += count;
			}

			@Override
			public void onItemRangeRemoved(int start, int count) {
				if (start + count > rows[0]) {
					misfits.add("removed at " + start + " of " + rows[0]);
				}
				rows[0] -= count;
			}
		});
		return misfits;
	}

	protected View screen() {
		return activity.getWindow().getDecorView();
	}

	/** The texts of the shown views with this id, in screen order. */
	protected List<String> texts(int id) {
		return texts(screen(), id);
	}

	protected static List<String> texts(View root, int id) {
		List<String> texts = new ArrayList<>();
		for (TextView view : Views.all(root, TextView.class, id)) {
			texts.add(view.getText().toString());
		}
		return texts;
	}

	/** The snack bar's message, once one shows. */
	protected String snackbar() {
		Host.waitFor("a snack bar", () -> !texts(R.id.snackbar_text).isEmpty());
		return texts(R.id.snackbar_text).get(0);
	}

	/** The shown fragment of this type. */
	protected <T extends android.support.v4.app.Fragment> T fragment(Class<T> type) {
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Taps the first shown view with this id under root whose row shows the title. */
	protected static void tapRow(View root, int id, String title) {
		for (View row : Views.all(root, View.class, id)) {
			if (texts(row, R.id.txt_video_title).contains(title)) {
				row.performClick();
				return;
			}
		}
		assertTrue("no row titled " + title, false);
	}
}
