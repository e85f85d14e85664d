// Stand-in for the Baidu location SDK: LocationClient reporting Android's last known location, again every scan span.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Geocoder geocoder;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			BDLocation loc = locate();
			// With no fix, this stub skips the listeners, whereas the Baidu SDK still calls them
			// with an error location type.
			if (loc != null) {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) l.onReceiveLocation(loc);
			}
			if (option.scanSpan > 0) handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		this.geocoder = new Geocoder(context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.post(tick);
	}

	private BDLocation locate() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// This stub passes on Android's last known fix as it stands and never reads the option's
		// coorType, whereas the Baidu SDK reports positions in the requested coordinate type.
		Location l = option.openGps ? lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
		if (l == null) l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (l == null) return null;
		BDLocation loc = new BDLocation();
		loc.setLatitude(l.getLatitude());
		loc.setLongitude(l.getLongitude());
		if (option.isNeedAddress) {
			try {
				List<Address> a = geocoder.getFromLocation(l.getLatitude(), l.getLongitude(), 1);
				if (a != null && !a.isEmpty()) {
					loc.setCity(a.get(0).getLocality());
					loc.setDistrict(a.get(0).getSubLocality());
				}
			} catch (Exception ignored) {
			}
		}
		return loc;
	}
}
