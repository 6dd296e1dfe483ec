// Stand-in for the Baidu map SDK's SearchResult: the error code of a search answer.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        /**
         * The library's enum has many more error codes than these two.
         */
        NO_ERROR, RESULT_NOT_FOUND
    }
}
