/* Stand-in for the Baidu map SDK class SearchResult (no registry serves the SDK), written for this project. */
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO {
		/**
		 * The SDK's enum has many more codes, such as NETWORK_ERROR, none of which this stub can
		 * report.
		 */
		NO_ERROR, AMBIGUOUS_ROURE_ADDR, RESULT_NOT_FOUND
	}

	public ERRORNO error;

	protected SearchResult(ERRORNO error) {
		this.error = error;
	}
}
