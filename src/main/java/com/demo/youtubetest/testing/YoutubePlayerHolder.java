/*
 * Contract for a component that can open a player for a UnifiedObject, with two separate entry
 * points.
 */
package com.demo.youtubetest.testing;

import com.demo.youtubetest.api.model.response.entity.UnifiedObject;

public interface YoutubePlayerHolder {
    void openYoutubePlayer(UnifiedObject object);
    void openYoutubePlayerSearch(UnifiedObject object);
}
