package com.demo.youtubetest.api.utils;

/**
 * Request actions, timeouts and the address of the outside services.
 */
public class APIConstants {

	public static final String ACTION_IP_INFO = "ipInfo";
	public static final String ACTION_SEARCH = "search";
	public static final String ACTION_PLAYLISTS = "playlists";
	public static final String ACTION_PLAYLIST_ITEMS = "playlistItems";
	public static final String ACTION_ACTIVITIES = "activities";
	public static final String ACTION_VIDEOS = "videos";

	/** Ion timeouts in milliseconds: on a fast connection, and on a slow one. */
	public static final int STANDARD_TIMEOUT = 15000;
	public static final int LONG_TIMEOUT = 30000;

	public static final String API_KEY = "YOUR_API_KEY";

	/** Whether the user is signed in, as the settings screen last reported. */
	public static boolean isSign = false;

	/**
	 * JVM system property that, when set to a scheme://host[:port], replaces the scheme and host
	 * of every outside service the app calls. Unset, the real hosts are used.
	 */
	public static final String HOST_PROPERTY = "youtubetest.host";

	public static String url(String url) {
		String host = System.getProperty(HOST_PROPERTY);
		if (host == null || host.isEmpty()) {
			return url;
		}
		return url.replaceFirst("^[a-zA-Z]+://[^/]+", host);
	}

	public static boolean isActionOwn(String action) {
		return isActionIpInfo(action) || isActionSearch(action) || isActionPlaylist(action)
				|| isActionPlaylistItems(action) || isActionActivities(action)
				|| isActionVideo(action);
	}

	public static boolean isActionIpInfo(String action) {
		return ACTION_IP_INFO.equals(action);
	}

	public static boolean isActionSearch(String action) {
		return ACTION_SEARCH.equals(action);
	}

	public static boolean isActionPlaylist(String action) {
		return ACTION_PLAYLISTS.equals(action);
	}

	public static boolean isActionPlaylistItems(String action) {
		return ACTION_PLAYLIST_ITEMS.equals(action);
	}

	public static boolean isActionActivities(String action) {
		return ACTION_ACTIVITIES.equals(action);
	}

	public static boolean isActionVideo(String action) {
		return ACTION_VIDEOS.equals(action);
	}
}
