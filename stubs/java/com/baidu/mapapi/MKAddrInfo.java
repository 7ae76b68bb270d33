// A small stand-in for the Baidu map SDK (old com.baidu.mapapi API), written from this app's callers: called members only.
package com.baidu.mapapi;

/** The answer of a reverse geocode. */
public class MKAddrInfo {

	public MKGeocoderAddressComponent addressComponents;
}
