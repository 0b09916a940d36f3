/*
 * Drives MoPub banner and interstitial adapters through the banner, interstitial and extras
 * helpers of MoPubExample, which run an adapter and return the listener calls it made as strings
 * such as "failed NETWORK_NO_FILL". Each case pairs an adapter with a context and the extras it
 * reads, then compares the whole list of calls. A list of exactly one failure also shows that no
 * loaded call was made.
 */
package com.mopub.mobileads;

import static com.mopub.mobileads.MoPubExample.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.example.admediation.mopub.RevMobBanner;
import com.example.admediation.mopub.RevMobInterstitial;
import com.example.admediation.mopub.VungleInterstitial;
import com.example.admediation.mopub.getMetaInfoKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each plug-in maps its network's answer onto MoPub's listener, and reports loaded only for an ad. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

	/**
	 * A fully set-up Activity, beside the bare application Context below, so each adapter can be
	 * run with either kind of context.
	 */
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	Context app = RuntimeEnvironment.getApplication();

	@Test
	public void bannersReportTheirNetworksNoFill() {
		// Each adapter reads its own extra key; for Jumptap it is id1. RevMob takes no extras and
		// reports its failure with a null error code.
		assertEquals(asList("failed NETWORK_NO_FILL"), banner(new AdfonicEventBanner(), activity, extras("id", "slot")));
		assertEquals(asList("failed NETWORK_NO_FILL"), banner(new ApplovinEventBanner(), activity, extras("id", "zone")));
		assertEquals(asList("failed NETWORK_NO_FILL"), banner(new InmobiEventBanner(), activity, extras("id", "app")));
		assertEquals(asList("failed NETWORK_NO_FILL"), banner(new JumptapEventBanner(), activity, extras("id1", "pub")));
		assertEquals(asList("failed NETWORK_NO_FILL"), banner(new TapitEventBanner(), activity, extras("id", "zone")));
		assertEquals(asList("failed null"), banner(new RevMobBanner(), activity, extras()));
	}

	@Test
	public void badRequestsAndContextsMapToTheirErrors() {
		// With no id, Adfonic reports SERVER_ERROR, while Jumptap still reports no fill.
		assertEquals(asList("failed SERVER_ERROR"), banner(new AdfonicEventBanner(), activity, extras()));
		assertEquals(asList("failed NETWORK_NO_FILL"), banner(new JumptapEventBanner(), activity, extras()));
		// With the application instead of an activity, Applovin still gets as far as no fill, but
		// RevMob fails with INTERNAL_ERROR.
		assertEquals(asList("failed NETWORK_NO_FILL"), banner(new ApplovinEventBanner(), app, extras("id", "zone")));
		assertEquals(asList("failed INTERNAL_ERROR"), banner(new RevMobBanner(), app, extras()));
	}

	@Test
	public void interstitialsUseTheManifestKeys() {
		assertEquals("revmob-app-key", getMetaInfoKey.getStringMetaData(app, "RevMobKey"));
		// A name missing from the manifest comes back as the four-letter string "null", not as a
		// null reference.
		assertEquals("null", getMetaInfoKey.getStringMetaData(app, "MissingKey"));
		assertEquals(asList("failed NETWORK_NO_FILL"), interstitial(new RevMobInterstitial(), activity));
		assertEquals(asList("failed null"), interstitial(new VungleInterstitial(), activity));
	}
}
