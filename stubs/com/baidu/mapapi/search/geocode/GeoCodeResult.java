// Stand-in for Baidu's geocoder: result of an address search (not searched by this app).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
