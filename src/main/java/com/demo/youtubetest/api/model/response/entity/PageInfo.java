/*
 * Paging counts from a reply: the total result count and results per page, held as long and 0 when
 * absent.
 */
package com.demo.youtubetest.api.model.response.entity;

import java.io.Serializable;

public class PageInfo implements Serializable {
	private long totalResults;
	private long resultsPerPage;

	public long getTotalResults() {
		return totalResults;
	}

	public long getResultsPerPage() {
		return resultsPerPage;
	}

	@Override
	public String toString() {
		return "PageInfo{" + "totalResults=" + totalResults
				+ ", resultsPerPage=" + resultsPerPage + '}';
	}
}
