/*
 * Recent-search suggestion provider; the constructor registers its authority in query mode so the
 * framework saves and returns past query strings.
 */
package com.brarano.hn.dgv.view.activity.sub;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionSampleProvider extends SearchRecentSuggestionsProvider {

	final static String AUTHORITY = "com.brarano.hn.dgv.view.activity.sub.SearchSuggestionSampleProvider";

	final static int MODE = DATABASE_MODE_QUERIES;

	public SearchSuggestionSampleProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
