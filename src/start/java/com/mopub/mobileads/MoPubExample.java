/*
 * Robolectric test that drives several banner and interstitial plug-ins as MoPub would. Each gets
 * the running MenuActivity as context, a fresh Ascolto listener and a map of server extras. After
 * each load the main looper is idled so posted callbacks run before the listener's record is read.
 * Interstitials are shown only if their listener heard "loaded". run asserts nothing; the printed
 * lines are its output.
 */
package com.mopub.mobileads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.example.admediation.mopub.RevMobBanner;
import com.example.admediation.mopub.RevMobInterstitial;
import com.example.admediation.mopub.VungleInterstitial;
import com.sh.find.the.difference.compare.pictures.MenuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does MoPub's part for the project's plug-ins (MoPub itself is a stand-in here): loads each with
 * its server extras and a listener, and prints what the listener is told.
 * Run with: mvn -q test -Dtest=MoPubExample
 */
@RunWith(RobolectricTestRunner.class)
public class MoPubExample {

	/** A listener that prints and keeps what it is told. */
	public static class Ascolto implements CustomEventBanner.CustomEventBannerListener,
			CustomEventInterstitial.CustomEventInterstitialListener {
		/**
		 * Prefix of every printed line, the plug-in's simple class name.
		 */
		final String nome;
		/**
		 * Public so callers of banner and interstitial can check the order of callbacks.
		 */
		public final List<String> detto = new ArrayList<String>();

		public Ascolto(String nome) {
			this.nome = nome;
		}

		/**
		 * Records before printing, so the list matches the console output line for line.
		 */
		void di(String cosa) {
			detto.add(cosa);
			System.out.println(nome + ": " + cosa);
		}

		public void onBannerLoaded(View bannerView) { di("loaded"); }
		public void onBannerFailed(MoPubErrorCode errorCode) { di("failed " + errorCode); }
		public void onBannerClicked() { di("clicked"); }
		public void onInterstitialLoaded() { di("loaded"); }
		public void onInterstitialFailed(MoPubErrorCode errorCode) { di("failed " + errorCode); }
		public void onInterstitialShown() { di("shown"); }
	}

	/**
	 * Reads the arguments as key, value pairs: extras("id1", "publisher", "id2", "spot") gives
	 * {id1=publisher, id2=spot}. An odd count throws ArrayIndexOutOfBoundsException at the last
	 * key.
	 */
	public static Map<String, String> extras(String... coppie) {
		Map<String, String> extras = new HashMap<String, String>();
		for (int i = 0; i < coppie.length; i += 2)
			extras.put(coppie[i], coppie[i + 1]);
		return extras;
	}

	public static List<String> banner(CustomEventBanner banner, Context context, Map<String, String> extras) {
		Ascolto ascolto = new Ascolto(banner.getClass().getSimpleName());
		// The local extras map is empty; the plug-in's ids travel in the server extras.
		banner.loadBanner(context, ascolto, new HashMap<String, Object>(), extras);
		// Runs tasks posted to the main looper, so callbacks a plug-in delivers that way are in
		// detto before it is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return ascolto.detto;
	}

	public static List<String> interstitial(CustomEventInterstitial interstitial, Context context) {
		Ascolto ascolto = new Ascolto(interstitial.getClass().getSimpleName());
		// Interstitials here get empty server extras, unlike the banners.
		interstitial.loadInterstitial(context, ascolto, new HashMap<String, Object>(), new HashMap<String, String>());
		shadowOf(Looper.getMainLooper()).idle();
		// Showing is skipped after a failure, so "shown" can only follow "loaded".
		if (ascolto.detto.contains("loaded"))
			interstitial.showInterstitial();
		return ascolto.detto;
	}

	@Test
	public void run() {
		// setup() takes the activity through create, start and resume, giving the plug-ins a live
		// context.
		Activity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
		banner(new AdfonicEventBanner(), activity, extras("id", "adfonic-slot"));
		banner(new ApplovinEventBanner(), activity, extras("id", "applovin-zone"));
		banner(new InmobiEventBanner(), activity, extras("id", "inmobi-app"));
		// Jumptap's plug-in reads three ids instead of one.
		banner(new JumptapEventBanner(), activity, extras("id1", "publisher", "id2", "spot", "id3", "site"));
		banner(new TapitEventBanner(), activity, extras("id", "tapit-zone"));
		// RevMob's banner gets no server extras at all.
		banner(new RevMobBanner(), activity, extras());
		interstitial(new RevMobInterstitial(), activity);
		interstitial(new VungleInterstitial(), activity);
	}
}
