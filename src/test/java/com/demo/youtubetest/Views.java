package com.demo.youtubetest;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Finds views on screen the way a user sees them. */
public final class Views {

	private Views() {
	}

	/** Every shown view of the type (with the id, unless it is 0) under root, in screen order. */
	public static <T extends View> List<T> all(View root, Class<T> type, int id) {
		List<T> found = new ArrayList<>();
		collect(root, type, id, found);
		found.sort(Comparator.comparingInt(Views::top));
		return found;
	}

	private static int top(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[1];
	}

	private static <T extends View> void collect(View view, Class<T> type, int id, List<T> found) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (type.isInstance(view) && (id == 0 || view.getId() == id)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), type, id, found);
			}
		}
	}
}
