// Stand-in for the AMap location SDK 1.x (com.amap.api.location.LocationManagerProxy): hands location on to
// Android's LocationManager. Provider "lbs" (AMap network location) is Android's network provider. On request the
// provider's last known location is reported at once (or an error fix if there is none), then every update.
// The city comes from the location's extras ("city") or else from android.location.Geocoder.
package com.amap.api.location;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

public class LocationManagerProxy {

	/** 没有定位结果 */
	public static final int ERROR_NO_LOCATION = 12;

	private final Context context;
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		final String androidProvider = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		LocationListener locationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(toAMapLocation(location, androidProvider));
			}

			public void onStatusChanged(String p, int status, Bundle extras) {
			}

			public void onProviderEnabled(String p) {
			}

			public void onProviderDisabled(String p) {
			}
		};
		listeners.put(listener, locationListener);
		Location last = null;
		try {
			last = locationManager.getLastKnownLocation(androidProvider);
			locationManager.requestLocationUpdates(androidProvider, minTime, minDistance, locationListener,
					Looper.getMainLooper());
		} catch (SecurityException e) {
			// 没有定位权限：只报告错误
		} catch (IllegalArgumentException e) {
			// 没有这个 provider
		}
		final AMapLocation first = toAMapLocation(last, androidProvider);
		handler.post(new Runnable() {
			public void run() {
				if (listeners.containsKey(listener)) {
					listener.onLocationChanged(first);
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener locationListener = listeners.remove(listener);
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	public void destory() {
		for (LocationListener locationListener : listeners.values()) {
			locationManager.removeUpdates(locationListener);
		}
		listeners.clear();
	}

	private AMapLocation toAMapLocation(Location location, String provider) {
		if (location == null) {
			return new AMapLocation(new Location(provider), null,
					new AMapLocException(ERROR_NO_LOCATION, "no location"));
		}
		String city = location.getExtras() == null ? null : location.getExtras().getString("city");
		if (city == null) {
			try {
				// Android's Geocoder supplies the city here, on the thread that delivers the fix,
				// whereas the library's fixes get their city from AMap's own location service.
				List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					city = addresses.get(0).getLocality();
				}
			} catch (Exception e) {
				// 无法解析城市
			}
		}
		return new AMapLocation(location, city, new AMapLocException(0, "success"));
	}
}
