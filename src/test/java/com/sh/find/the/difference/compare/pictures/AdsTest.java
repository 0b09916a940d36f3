/*
 * Tests the app's ads. Every fifth call to AtEveryFiveActivity starts the Evvator
 * InterstitialActivity, which fetches an offer from a local AdServer whose address is set in a
 * system property. A completed level asks Chartboost for a full-page ad, and each game screen
 * retries its banner. Before each test the network type is set and the menu opens; after it, any
 * server still held is stopped. aspetta polls the looper until an asynchronous reply has reached
 * the screen.
 */
package com.sh.find.the.difference.compare.pictures;

import static com.sh.find.the.difference.compare.pictures.Schermi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.evvator.publisherlibrary.activity.InterstitialActivity;
import com.evvator.publisherlibrary.data.ServerData;
import com.evvator.server.AdServer;

import find.me.iyc.beans.PuntoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	static final String OFFERTA = "market://details?id=com.example.offer";
	/**
	 * The server started by avviaServer, held so chiudi can stop it; a test that stops it itself
	 * sets this to null.
	 */
	AdServer server;
	MenuActivity menu;

	@Before
	public void apri() {
		com.evvator.publisherlibrary.EvvatorTest.reti(org.robolectric.RuntimeEnvironment.getApplication(), "WIFI");
		menu = menu();
	}

	@After
	public void chiudi() {
		if (server != null)
			server.stop();
	}

	void avviaServer(AdServer s) throws Exception {
		server = s;
		// start() returns the server's address, published under ServerData.SERVER so the ad
		// screen's requests reach this server.
		System.setProperty(ServerData.SERVER, s.start());
	}

	/** Runs the main looper until the background work of the screen has come back. */
	static void aspetta(Callable<Boolean> fatto) throws Exception {
		// At most 250 polls 20 ms apart, about 5 s, each followed by one frame so posted results
		// run on the main thread. It returns quietly when time runs out, so callers assert
		// afterwards.
		for (int i = 0; i < 250 && !fatto.call(); i++) {
			Thread.sleep(20);
			frame();
		}
	}

	/** The fifth completed level asks AdmediationInterstitial for the Evvator interstitial. */
	InterstitialActivity quintoLivello() {
		// count is static and outlives a test, so it is reset first: four calls start nothing, and
		// the fifth starts the interstitial.
		AtEveryFiveActivity.count = 0;
		for (int i = 0; i < 4; i++)
			AtEveryFiveActivity.call(menu);
		assertNull(shadowOf(menu).getNextStartedActivity());
		AtEveryFiveActivity.call(menu);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("find-the-difference", intent.getStringExtra("appID"));
		assertEquals("interstitial-1", intent.getStringExtra("slotID"));
		return Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
	}

	@Test
	public void everyFifthLevelShowsTheOfferWhoseTapOpensItsAddress() throws Exception {
		// Two offer addresses; the tap must open the second one, OFFERTA.
		avviaServer(new AdServer("market://details?id=com.example.first", OFFERTA));
		final InterstitialActivity ad = quintoLivello();
		final List<ImageView> immagini = new ArrayList<ImageView>();
		// Waits until the offer picture has loaded into an ImageView that has a drawable.
		aspetta(() -> {
			trovaImmagini(ad.getWindow().getDecorView(), immagini);
			return !immagini.isEmpty();
		});
		assertEquals("find-the-difference", server.ultimaRichiesta.get("app_id"));
		assertEquals("manual", server.ultimaRichiesta.get("position"));
		ImageView offerta = immagini.get(0);
		assertTrue(offerta.getDrawable() != null);
		// The close button is found by layout position: the first child of the first child of the
		// offer's grandparent.
		View uscita = ((ViewGroup) ((ViewGroup) ((ViewGroup) offerta.getParent().getParent()).getChildAt(0))).getChildAt(0);
		assertEquals(View.VISIBLE, uscita.getVisibility());
		assertEquals(ad.getResources().getIdentifier("close_button", "drawable", ad.getPackageName()),
				shadowOf(uscita.getBackground()).getCreatedFromResId());

		// Tapping finishes the ad screen and starts a VIEW intent for the offer's address.
		offerta.performClick();
		aspetta(() -> ad.isFinishing());
		Intent aperta = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, aperta.getAction());
		assertEquals("the last offer is shown", OFFERTA, aperta.getDataString());
	}

	/**
	 * Depth-first walk in child order that collects each ImageView with a drawable, so index 0 is
	 * the first such image in the layout.
	 */
	static void trovaImmagini(View view, List<ImageView> immagini) {
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
			immagini.add((ImageView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				trovaImmagini(((ViewGroup) view).getChildAt(i), immagini);
	}

	@Test
	public void anErrorReplyNoOfferOrNoServerClosesTheScreen() throws Exception {
		// Three cases: a server that replies with an error, one with no offers, and no server at
		// all. For the last, a server is started and stopped at once, so the published address
		// answers nothing.
		for (AdServer s : new AdServer[] { new AdServer(OFFERTA).errore("no campaign"), new AdServer(), null }) {
			if (s != null)
				avviaServer(s);
			else
				avviaServer(new AdServer());
			if (s == null)
				server.stop();
			final Activity ad = quintoLivello();
			aspetta(() -> ad.isFinishing());
			assertTrue(ad.isFinishing());
			if (s != null)
				s.stop();
			// Cleared so chiudi does not stop the same server a second time.
			server = null;
		}
	}

	@Test
	public void aCompletedLevelAsksChartboostToCacheAFullPageAd() {
		clic(menu, R.id.classic);
		EndlessGameActivity gioco = segui(menu, EndlessGameActivity.class);
		final List<String> chiesti = new ArrayList<String>();
		// Each cache request that fails to load is recorded by location, so the list counts the
		// requests made.
		Chartboost.sharedChartboost().setDelegate(new ChartboostDelegate() {
			@Override
			public void didFailToLoadInterstitial(String location) {
				chiesti.add(location);
			}
		});
		// Touching every difference completes the level.
		for (PuntoBean punto : gioco.livelloCorrente.getListaPunti())
			toccaPunto(gioco.image1, punto);
		// One frame lets work queued behind the level-complete drawing run.
		frame();
		assertEquals(1, chiesti.size());
	}

	@Test
	public void eachGameBannerIsRetriedAtMostThreeMoreTimes() {
		clic(menu, R.id.classic);
		EndlessGameActivity classic = segui(menu, EndlessGameActivity.class);
		passano(1000);
		assertEquals(4, classic.numRetry);
		clic(menu, R.id.vs);
		VSTutorialActivity tutorial = segui(menu, VSTutorialActivity.class);
		clic(tutorial, R.id.buttonVSOK);
		VSGameActivity vs = segui(tutorial, VSGameActivity.class);
		passano(1000);
		assertEquals(4, vs.numRetry);
		clic(menu, R.id.arcade);
		SelectImageActivity scelta = segui(menu, SelectImageActivity.class);
		((android.widget.ListView) scelta.findViewById(R.id.imageGallery)).performItemClick(null, 0, 0);
		GameActivity arcade = segui(scelta, GameActivity.class);
		passano(1000);
		assertEquals(4, arcade.numRetry);
	}
}
