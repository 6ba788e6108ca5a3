/*
 * Builds every request the screens send as a RequestParamBuilder: the action that routes the
 * reply, and a full URL. The Data API builders share dataApi, which adds page size, key, an
 * optional page token and the retry count; the IP lookup alone is cached and has no retries. Each
 * first... method is its paging partner with a null token, which asks for the first page.
 */
package com.demo.youtubetest.api.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the requests of every screen: the YouTube Data API v3 call of its action and the IP
 * lookup.
 */
public class RequestExample {

	private static final String DATA_API = "https://www.googleapis.com/youtube/v3/";
	private static final String IP_INFO = "http://ip-api.com/json/?fields=country,countryCode";
	/** Retries left after an error reply of the Data API. */
	private static final Integer TRY_COUNT = 3;

	/** Country of the caller's address: {"country": English name, "countryCode": ISO code}. */
	public static RequestParamBuilder ipInfo() {
		// No try count is set, so this request carries null, meaning no retries.
		return new RequestParamBuilder(APIConstants.ACTION_IP_INFO, APIConstants.url(IP_INFO))
				.setIsCacheData(true);
	}

	// Playlists of a channel

	public static RequestParamBuilder firstPlaylistsSearch(String channelId, int maxResults) {
		// The first page also asks for contentDetails; the light builders ask for snippet only.
		return playlists(channelId, maxResults, null, "snippet,contentDetails");
	}

	public static RequestParamBuilder lightFirstPlaylistsSearch(String channelId, int maxResults) {
		return lightPlaylistsSearch(channelId, maxResults, null);
	}

	public static RequestParamBuilder lightPlaylistsSearch(String channelId, int maxResults,
			String pageToken) {
		return playlists(channelId, maxResults, pageToken, "snippet");
	}

	private static RequestParamBuilder playlists(String channelId, int maxResults, String pageToken,
			String part) {
		return dataApi(APIConstants.ACTION_PLAYLISTS, "playlists?part=" + part + "&channelId="
				+ encode(channelId), maxResults, pageToken);
	}

	// Items of a playlist

	public static RequestParamBuilder firstPlaylistItemsSearch(String playlistId, int maxResults) {
		return playlistItemsSearch(playlistId, maxResults, null);
	}

	public static RequestParamBuilder playlistItemsSearch(String playlistId, int maxResults,
			String pageToken) {
		return dataApi(APIConstants.ACTION_PLAYLIST_ITEMS, "playlistItems?part=snippet&playlistId="
				+ encode(playlistId), maxResults, pageToken);
	}

	// Activities of a channel

	public static RequestParamBuilder firstChannelActivities(String channelId, int maxResults) {
		return channelActivities(channelId, maxResults, null);
	}

	public static RequestParamBuilder channelActivities(String channelId, int maxResults,
			String pageToken) {
		return dataApi(APIConstants.ACTION_ACTIVITIES, "activities?part=snippet,contentDetails"
				+ "&channelId=" + encode(channelId), maxResults, pageToken);
	}

	// Videos for a query

	public static RequestParamBuilder firstVideoSearch(String query, int maxResults) {
		return videoSearch(query, maxResults, null);
	}

	public static RequestParamBuilder videoSearch(String query, int maxResults, String pageToken) {
		return dataApi(APIConstants.ACTION_SEARCH, "search?part=snippet&type=video&q="
				+ encode(query), maxResults, pageToken);
	}

	/** Newest videos of a channel. */
	public static RequestParamBuilder firstMyVideo(String channelId, int maxResults) {
		return dataApi(APIConstants.ACTION_SEARCH, "search?part=snippet&type=video&order=date"
				+ "&channelId=" + encode(channelId), maxResults, null);
	}

	// Videos related to a video

	public static RequestParamBuilder firstRelatedVideos(String videoId) {
		// Fifteen results a page. relatedVideos takes pageToken before maxResults, unlike the
		// other builders.
		return relatedVideos(videoId, null, 15);
	}

	public static RequestParamBuilder relatedVideos(String videoId, String pageToken,
			int maxResults) {
		return dataApi(APIConstants.ACTION_SEARCH, "search?part=snippet&type=video"
				+ "&relatedToVideoId=" + encode(videoId), maxResults, pageToken);
	}

	private static RequestParamBuilder dataApi(String action, String pathAndQuery,
			int maxResults, String pageToken) {
		// Every pathAndQuery passed here already holds a ?, so each added parameter starts with &.
		// For example videoSearch("cats dogs", 10, null) gives
		// .../search?part=snippet&type=video&q=cats+dogs&maxResults=10&key=... with no pageToken.
		String url = APIConstants.url(DATA_API) + pathAndQuery + "&maxResults=" + maxResults
				+ "&key=" + APIConstants.API_KEY;
		if (pageToken != null) {
			url += "&pageToken=" + encode(pageToken);
		}
		return new RequestParamBuilder(action, url).setTryCount(TRY_COUNT);
	}

	/**
	 * Ids, queries and tokens must not be null. Every Java platform must support UTF-8, so the
	 * catch is not expected to run; it only turns the checked exception into an unchecked one.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
