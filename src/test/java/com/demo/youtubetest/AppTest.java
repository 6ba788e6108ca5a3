package com.demo.youtubetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.demo.youtubetest.activities.MainActivity;
import com.demo.youtubetest.fragments.RecommendedFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@org.junit.After
	public void tearDown() {
		Host.finish();
	}

	@Test
	public void startShowsHomeWithThreeTabs() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = main.get();
		assertEquals("Home", activity.getSupportActionBar().getTitle());
		TabLayout tabs = activity.findViewById(R.id.tabs);
		assertEquals(3, tabs.getTabCount());
		for (int i = 0; i < 3; i++) {
			assertNotNull(tabs.getTabAt(i).getIcon());
		}
		Host.waitFor("home list", () -> RecommendedFragment.mPlaylistItemsRecomended.size() == 20);
		RecyclerView list = activity.findViewById(R.id.recommended_recycler_view);
		assertEquals(20, list.getAdapter().getItemCount());
		list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
		list.layout(0,0,1080,1920);
		System.out.println("CHILDREN " + list.getChildCount() + " URL " + RecommendedFragment.URLImage);
		final android.widget.TextView d = list.getChildAt(0).findViewById(R.id.txt_video_description);
		Host.waitFor("views", () -> d.getText().toString().contains("views"));
		System.out.println("DESC " + d.getText());
	}
}
