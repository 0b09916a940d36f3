/*
 * Robolectric tests of the Evvator connector and of ad requests. reti fakes the device's WIFI and
 * MOBILE connectivity. chiedi points ServerData's system property at a local AdServer and asks
 * Interstitial for offers, so the tests check how server replies become lists of maps. With a null
 * server, chiedi starts and stops one first, leaving the property at an address where nothing
 * listens.
 */
package com.evvator.publisherlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvator.publisherlibrary.activity.InterstitialActivity;
import com.evvator.publisherlibrary.data.ServerData;
import com.evvator.server.AdServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class EvvatorTest {

	/** The device's WIFI and MOBILE networks, connected when named. */
	public static void reti(Context context, String... connesse) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clears earlier networks so one call's state does not leak into the next.
		shadowOf(cm).clearAllNetworks();
		int[] tipi = { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE };
		String[] nomi = { "WIFI", "MOBILE" };
		// Both types are always registered, each as CONNECTED or DISCONNECTED, so a call with no
		// names leaves the device offline.
		for (int i = 0; i < 2; i++) {
			boolean su = Arrays.asList(connesse).contains(nomi[i]);
			NetworkInfo info = ShadowNetworkInfo.newInstance(su ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					tipi[i], 0, true, su ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
			// The factory call above takes no type name, so it is set by reflection.
			ReflectionHelpers.setField(info, "mTypeName", nomi[i]);
			shadowOf(cm).setNetworkInfo(tipi[i], info);
		}
	}

	@Test
	public void theNetTypeIsWifiMobileOrNone() {
		Context context = RuntimeEnvironment.getApplication();
		EvvatorConnector connector = new EvvatorConnector("app", "slot");
		reti(context, "WIFI");
		// The connector maps WIFI to "wifi", MOBILE to "3g" and no connection to an empty string.
		assertEquals("wifi", connector.getNetType(context));
		reti(context, "MOBILE");
		assertEquals("3g", connector.getNetType(context));
		reti(context);
		assertEquals("", connector.getNetType(context));
	}

	@Test
	public void theInterstitialAlsoOpensFromTheApplication() {
		Context context = RuntimeEnvironment.getApplication();
		reti(context, "WIFI");
		new EvvatorConnector("app", "slot").showInterstitial(context);
		// Reads the intent the application was asked to start, since the connector was given the
		// application rather than an activity.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
	}

	ArrayList<HashMap<String, String>> chiedi(AdServer server) throws Exception {
		if (server == null) {
			// A stopped server leaves an address with no listener, so the request fails and
			// getInterstitial gives null.
			AdServer spento = new AdServer();
			System.setProperty(ServerData.SERVER, spento.start());
			spento.stop();
		} else
			System.setProperty(ServerData.SERVER, server.start());
		try {
			// The server records these values: for example "slot" arrives as slot_id and "agent"
			// as user_agent, as checked through ultimaRichiesta.
			return new Interstitial().getInterstitial("app", "device", "4", "maker", "manual", "wifi", "portrait", "slot",
					"", "", "", "", "15", "model", "320", "470", "agent", "");
		} finally {
			// Stopped even when the request throws; the null case already stopped its own server.
			if (server != null)
				server.stop();
		}
	}

	@Test
	public void offersBecomeOneEntryEach() throws Exception {
		AdServer server = new AdServer("market://a", "market://b");
		ArrayList<HashMap<String, String>> offerte = chiedi(server);
		// Two offer addresses give two entries, indexed as the server numbers them.
		assertEquals(2, offerte.size());
		assertEquals("0", offerte.get(1).get("is_error"));
		assertEquals("Offer 1", offerte.get(1).get("title"));
		// Entry 1 is offer 1, so its click URL ends with /click?offer=1.
		assertTrue(offerte.get(1).get("x_click_url").endsWith("/click?offer=1"));
		assertTrue(offerte.get(0).get("x_app_icon").endsWith("/icon.png"));
		// ultimaRichiesta holds the query the server last received.
		assertEquals("slot", server.ultimaRichiesta.get("slot_id"));
		assertEquals("agent", server.ultimaRichiesta.get("user_agent"));
	}

	@Test
	public void anErrorReplyIsOneEntryWithItsMessage() throws Exception {
		ArrayList<HashMap<String, String>> risposta = chiedi(new AdServer("market://a").errore("no campaign"));
		assertEquals(1, risposta.size());
		assertEquals("1", risposta.get(0).get("is_error"));
		assertEquals("no campaign", risposta.get(0).get("message"));
	}

	@Test
	public void noOfferGivesAnEmptyListNoServerGivesNone() throws Exception {
		assertEquals(0, chiedi(new AdServer()).size());
		// An empty list means the server answered without offers; null means no server answered.
		assertNull(chiedi(null));
	}

	@Test
	public void aClickIsResolvedToTheOffersAddress() throws Exception {
		AdServer server = new AdServer("market://a", "market://b");
		String base = server.start();
		try {
			assertEquals("market://b", new ServerData().getClickURL(base + "/click?offer=1", "device", "4", "15"));
			// There is no offer 7, so no redirect comes back and the result is null.
			assertNull(new ServerData().getClickURL(base + "/click?offer=7", "device", "4", "15"));
		} finally {
			server.stop();
		}
	}
}
