/*
 * A single Robolectric run that starts the app as the launcher would, on a 360 by 640 dp xhdpi
 * screen with native graphics. It waits for Home's list and its view counts, then gives the
 * animations time to end. It prints the server's base address, the action bar title and each shown
 * title, and draws the decor view into a PNG.
 */
package com.demo.youtubetest;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.demo.youtubetest.activities.MainActivity;
import com.demo.youtubetest.fragments.RecommendedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (see README): opens the app from its launcher activity against the stand-in, prints
 * the Home titles shown and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.start();
		Intent launcher = Host.app().getPackageManager()
				.getLaunchIntentForPackage(Host.app().getPackageName());
		// setup takes the activity through create, start and resume, so the Home fragment begins
		// loading.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		Host.waitFor("the Home list", () -> RecommendedFragment.mPlaylistItemsRecomended.size() > 0);
		View root = activity.getWindow().getDecorView();
		Host.waitFor("the view counts", () -> {
			TextView text = root.findViewById(R.id.txt_video_description);
			return text != null && text.getText().toString().contains("views");
		});
		// 1500 ms of real time, during which waitFor keeps advancing the main looper and its
		// frames.
		long settled = System.currentTimeMillis() + 1500;
		Host.waitFor("the animations to end", () -> System.currentTimeMillis() > settled);
		System.out.println("Stand-in: " + Host.server.base());
		System.out.println("Title: " + activity.getSupportActionBar().getTitle());
		for (TextView title : Views.all(root, TextView.class, R.id.txt_video_title)) {
			System.out.println("  " + title.getText());
		}
		// The bitmap matches the laid-out decor view; PNG is lossless, so the quality value 100
		// has no effect.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative: target must exist under the working directory, or FileOutputStream
		// throws.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screenshot.png");
		// Waits for the calls still under way and stops the services, as the AppTestBase tests do
		// after each test.
		Host.finish();
	}
}
