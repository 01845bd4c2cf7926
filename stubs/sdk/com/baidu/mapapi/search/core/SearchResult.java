package com.baidu.mapapi.search.core;

/** Stand-in for the Baidu map SDK, which no registry serves: the outcome of a search. */
public class SearchResult {
	public enum ERRORNO {
		/**
		 * Only NO_ERROR; Baidu's enum has many error values.
		 */
		NO_ERROR
	}

	public ERRORNO error;
}
