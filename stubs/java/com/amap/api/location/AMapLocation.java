// Stand-in for the AMap location SDK 1.x (com.amap.api.location.AMapLocation): a fix with its city and error.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	private final String city;
	private final AMapLocException exception;

	public AMapLocation(Location location, String city, AMapLocException exception) {
		super(location);
		this.city = city;
		this.exception = exception;
	}

	public String getCity() {
		return city;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
