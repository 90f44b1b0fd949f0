// Stand-in for Baidu's search SDK: base of all search results.
package com.baidu.mapapi.search.core;

public class SearchResult {
    /**
     * Only three of the SDK's error codes.
     */
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
