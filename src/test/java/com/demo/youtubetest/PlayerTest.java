package com.demo.youtubetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.demo.youtubetest.activities.BaseActivity;
import com.demo.youtubetest.fragments.RecommendedFragment;

import org.junit.Test;

public class PlayerTest extends AppTestBase {

	@Test
	public void tapOnHomeRowOpensThePlayerPanel() {
		launch();
		String title = texts(R.id.txt_video_title).get(0);
		tapRow(screen(), R.id.relative_layout_content, title);
		Host.waitFor("the view count", () -> activity.twoFragment.testindHolder.views.getText().length() > 0);
		assertEquals(View.VISIBLE, activity.mDraggablePanel.getVisibility());
		assertTrue(activity.mDraggablePanel.isMaximized());
		assertEquals(title, activity.twoFragment.testindHolder.title.getText().toString());
		System.out.println("VIEWS " + activity.twoFragment.testindHolder.views.getText());
		System.out.println("SHARE " + activity.getVideoShare());
		for (int k = 0; k < 30; k++) Host.waitFor("x", () -> true);
		System.out.println("HITS " + Host.server.hits + " like=" + activity.twoFragment.fragmentLike.isAdded() + " vid=" + activity.twoFragment.fragmentLike.getVideoId()+ " create=" + activity.createTwoFragment);
		Host.waitFor("related", () -> activity.twoFragment.fragmentLike.mRecyclerView != null && activity.twoFragment.fragmentLike.mRecyclerView.getAdapter().getItemCount() > 0);
		System.out.println("RELATED " + activity.twoFragment.fragmentLike.mRecyclerView.getAdapter().getItemCount() + texts(activity.twoFragment.fragmentLike.getView(), R.id.txt_video_title));
		System.out.println("UPNEXT " + texts(com.demo.youtubetest.fragments.TwoFragments.allFragments.getView(), R.id.txt_video_title));
		System.out.println("LIKE H " + activity.twoFragment.fragmentLike.getView().getHeight() + " panel " + activity.twoFragment.getView().getHeight());
	}
}
