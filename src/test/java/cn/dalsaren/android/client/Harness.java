package cn.dalsaren.android.client;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import cn.dalsaren.android.client.utils.SPUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.Locale;

import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** What the tests share: the back-end stand-in behind the JVM proxy, and idling until an answer came. */
public final class Harness {
	/**
	 * Only one server is alive at a time, because each call stops the previous one.
	 */
	private static StubServer server;

	/** Starts the stand-in afresh from its seed, so that no test sees another's changes. */
	public static StubServer server() {
		if (server != null)
			server.stop();
		server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// An empty list overrides the JVM's default exclusion of localhost, so every HTTP host
		// goes through the proxy.
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("https.proxyHost", "127.0.0.1");
		// HTTPS goes through a separate tunnel port. HttpsURLConnection then builds its sockets
		// from the SSL context the server supplies.
		System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(StubServer.tls().getSocketFactory());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return server;
	}

	/** What a log-in of the seeded user leaves behind. */
	public static void login(Context context) {
		SPUtils.saveInfos(context, "userid", "10001");
		SPUtils.saveInfos(context, "userPhone", "13800138000");
		SPUtils.saveInfos(context, "isLogin", "true");
	}

	/** Gives the device a position and its address, as the location stand-in reads them, and lets it report. */
	public static void locate(MyApplication app, double lat, double lng, String city, String district) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		address.setSubLocality(district);
		// The geocoder is a private field named geocoder in app.locClient, reached by reflection.
		// Renaming that field breaks this line.
		shadowOf((Geocoder) ReflectionHelpers.getField(app.locClient, "geocoder")).setFromLocation(Collections.singletonList(address));
		// The wait ends once the city appears in SPUtils, which means the position report has been
		// handled.
		await(() -> city.equals(SPUtils.getInfos(app, "city")));
	}

	/** Runs the main looper until no request is left open, for answers that change nothing visible. */
	public static void awaitRequests() {
		// Request threads are recognised only by a class name starting with com.lidroid, and the
		// condition holds when none are alive.
		await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith("com.lidroid")));
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void await(BooleanSupplier condition) {
		// The looper is idled before every check so posted callbacks run. 1000 sleeps of 10 ms
		// give the ten-second limit.
		for (int i = 0; ; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (i == 1000)
				throw new AssertionError("condition not met in time");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
