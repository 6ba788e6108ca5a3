/*
 * Retrofit description of GET requests to the YouTube Data API v3 and a search-completion
 * endpoint. Each API call takes the key as a query parameter and returns the unparsed body as a
 * Gson JsonObject. Callers pick fields out of the result themselves.
 */
package com.demo.youtubetest.testing;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YouTubeLike {
    @GET("/youtube/v3/videos?part=snippet")
    Call<JsonObject> getVideoSnippet(@Query("id") String id,
                                @Query("key") String key);

    @GET("/youtube/v3/channels?part=snippet")
    Call<JsonObject> getChannelSnippet(@Query("id") String id,
                                @Query("key") String key);

    /**
     * The page size is 50, the API's maximum. Fetch later pages with getCountryPlaylistNext.
     */
    @GET("/youtube/v3/playlists?part=snippet&maxResults=50")
    Call<JsonObject> getCountryPlaylist(@Query("channelId") String id,
                                        @Query("key") String key);

    @GET("/youtube/v3/videos?&part=statistics")
    Call<JsonObject> getVideoStatistics(@Query("id") String id,
                             @Query("key") String key);

    /**
     * Same request as getCountryPlaylist, plus the nextPageToken value from the previous response.
     */
    @GET("/youtube/v3/playlists?part=snippet&maxResults=50")
    Call<JsonObject> getCountryPlaylistNext(@Query("channelId") String id,
                                        @Query("key") String key,@Query("pageToken") String pageToken);

    /**
     * The query text is fixed in the URL, so this always returns suggestions for the same term.
     */
    @GET("/complete/search?client=youtube&ds=yt&client=firefox&q=тимати")
    Call<JsonObject> getSearchSuggest();

}
