// A small stand-in for the Baidu map SDK (old com.baidu.mapapi API), written from this app's callers: called members only.
package com.baidu.mapapi;

/** A search result type the app names only as a listener parameter. */
public class MKTransitRouteResult {
}
