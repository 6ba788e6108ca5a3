/*
 * Marker type adding nothing to the library's SearchSuggestion contract.
 */
package com.demo.youtubetest.testing;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public interface SuggestedSearchSelf extends SearchSuggestion {


}
