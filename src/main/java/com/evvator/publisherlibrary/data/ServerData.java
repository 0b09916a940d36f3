/*
 * Builds GET requests to an ad server whose base address comes from a system property, falling
 * back to localhost port 8099, and turns the replies into JSON or a redirect target. Each request
 * method takes a fresh client from client(), which registers only a plain-socket "http" scheme.
 * Each closes that client in a finally block through close(), so no client outlives a call.
 * Transport, URI and parse failures are printed and become null, while ClientProtocolException is
 * passed on to the caller.
 */
package com.evvator.publisherlibrary.data;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the Evvator ad server, whose address is the system property "evvator.server".
 */
public class ServerData {

	public static final String SERVER = "evvator.server";

	/**
	 * Parameter names matched by index to the valori array in startServerConnection, so both must
	 * keep the same order and length.
	 */
	private static final String[] PARAMETRI = { "app_id", "device_id", "device_type", "manufacturer", "position",
			"net_type", "orientation", "slot_id", "imei", "mnc", "mcc", "mac_address", "os_version",
			"device_sub_type", "screen_width", "screen_height", "user_agent", "user_id" };

	/**
	 * Asks the server for ads of the given type ("interstitial"); returns its JSON reply, or null
	 * when there is none.
	 */
	public JSONObject startServerConnection(String type, String appID, String deviceID, String deviceType,
			String manufacturer, String position, String netType, String orientation, String slotID,
			String imeiData, String mnc, String mcc, String macAddress, String osVersion, String deviceSubType,
			String screenWidth, String screenHeight, String useragent, String userid) throws ClientProtocolException {
		// Same order as PARAMETRI: for example valori[7], slotID, goes out as slot_id.
		String[] valori = { appID, deviceID, deviceType, manufacturer, position, netType, orientation, slotID,
				imeiData, mnc, mcc, macAddress, osVersion, deviceSubType, screenWidth, screenHeight, useragent, userid };
		CloseableHttpClient client = client().build();
		try {
			URIBuilder uri = new URIBuilder(System.getProperty(SERVER, "http://localhost:8099") + "/" + type);
			// A null value is sent as an empty parameter rather than left out, so every name in
			// PARAMETRI appears in the query.
			for (int i = 0; i < PARAMETRI.length; i++)
				uri.addParameter(PARAMETRI[i], valori[i] == null ? "" : valori[i]);
			HttpResponse response = client.execute(new HttpGet(uri.build()));
			// Any status other than 200, including other 2xx codes, gives null without reading the
			// body.
			if (response.getStatusLine().getStatusCode() != 200)
				return null;
			return new JSONObject(EntityUtils.toString(response.getEntity()));
		} catch (ClientProtocolException e) {
			// ClientProtocolException is an IOException, so without this earlier clause the catch
			// below would print and swallow it.
			throw e;
		} catch (IOException | URISyntaxException | JSONException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(client);
		}
	}

	/**
	 * Resolves an offer's click URL: the server answers with a redirect to the address to open.
	 * Returns null when there is none.
	 */
	public String getClickURL(String url, String deviceID, String deviceType, String osVersion) throws ClientProtocolException {
		// Redirect handling is off so the 3xx response and its Location header reach this method
		// instead of being followed.
		CloseableHttpClient client = client().disableRedirectHandling().build();
		try {
			// Only deviceID is replaced by an empty string when null; deviceType and osVersion are
			// passed on as given.
			URIBuilder uri = new URIBuilder(url).addParameter("device_id", deviceID == null ? "" : deviceID)
					.addParameter("device_type", deviceType).addParameter("os_version", osVersion);
			HttpResponse response = client.execute(new HttpGet(uri.build()));
			Header location = response.getFirstHeader("Location");
			int status = response.getStatusLine().getStatusCode();
			// The body is drained quietly because only the status and header are used.
			EntityUtils.consumeQuietly(response.getEntity());
			return status / 100 == 3 && location != null ? location.getValue() : null;
		} catch (ClientProtocolException e) {
			throw e;
		} catch (IOException | URISyntaxException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(client);
		}
	}

	/**
	 * Plain HTTP only: Android's own copy of some org.apache.http classes keeps HttpClient's SSL
	 * socket factory from loading.
	 */
	private static HttpClientBuilder client() {
		// With only "http" registered, an https address finds no socket factory for its scheme.
		return HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder
				.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build()));
	}

	/**
	 * A failing close is only printed, so it never replaces the method's result or exception.
	 */
	private static void close(CloseableHttpClient client) {
		try {
			client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
