/*
 * Static helpers shared by the activities. They cover sound preferences in SharedPreferences, the
 * session's LivelliCompletati serialized to a private file, levels parsed from a package's XML
 * asset, time formatting, random level choice and Chartboost interstitials. The live session sits
 * in the application object, cast to Differenze. caricaSessione replaces it from the file and
 * salvaSessione writes it back. Session read and write errors are logged and swallowed rather than
 * thrown.
 */
package find.me.iyc.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Xml;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.sh.find.the.difference.compare.pictures.Differenze;

import find.me.iyc.beans.LivelliCompletati;
import find.me.iyc.beans.LivelloBean;
import find.me.iyc.beans.PuntoBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

public class Utility {

	private static final String TAG = "Utility";
	private static final String PREFERENZE = "preferenze";
	/**
	 * Stored under getFilesDir as Java serialization of LivelliCompletati.
	 */
	private static final String FILE_SESSIONE = "sessione.dat";

	public static Preferenze caricaPreferenze(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENZE, Context.MODE_PRIVATE);
		Preferenze preferenze = new Preferenze();
		// true when the key was never written, the same default as Preferenze.
		preferenze.setSoundON(sp.getBoolean("soundON", true));
		return preferenze;
	}

	public static void salvaPreferenze(Context context, Preferenze preferenze) {
		// commit writes the change synchronously before returning.
		context.getSharedPreferences(PREFERENZE, Context.MODE_PRIVATE).edit()
				.putBoolean("soundON", preferenze.isSoundON()).commit();
	}

	/**
	 * Puts the session saved by salvaSessione into the application; without one it is left as is.
	 */
	public static void caricaSessione(Context context) {
		File file = new File(context.getFilesDir(), FILE_SESSIONE);
		// On a first run there is no file, and the session already in the application stays in
		// place.
		if (!file.exists())
			return;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				// A file holding another type fails the cast, and that failure is logged by the
				// catch below like any read error.
				sessione(context).setLivelliCompletati((LivelliCompletati) in.readObject());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "session not loaded", e);
		}
	}

	public static void salvaSessione(Context context) {
		try {
			// FileOutputStream truncates the file, so each save replaces the previous one whole.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), FILE_SESSIONE)));
			try {
				out.writeObject(sessione(context).getLivelliCompletati());
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "session not saved", e);
		}
	}

	private static Differenze sessione(Context context) {
		return (Differenze) context.getApplicationContext();
	}

	/**
	 * Reads the levels of name.xml in the assets of packageName:
	 * &lt;livello immagine="..."&gt; holding &lt;punto x y width height/&gt; elements.
	 */
	public static ArrayList<LivelloBean> parseLivelliXml(Context context, String name, String packageName) throws Exception {
		ArrayList<LivelloBean> listaLivelli = new ArrayList<LivelloBean>();
		InputStream in = context.getPackageManager().getResourcesForApplication(packageName).getAssets().open(name + ".xml");
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			LivelloBean livello = null;
			// Only start tags matter; text and end tags are skipped until the end of the document.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG)
					continue;
				if (parser.getName().equals("livello")) {
					livello = new LivelloBean(parser.getAttributeValue(null, "immagine"));
					listaLivelli.add(livello);
				} else if (parser.getName().equals("punto")) {
					// Each punto joins the latest livello, so in the XML the points must follow
					// their level.
					livello.getListaPunti().add(new PuntoBean(intero(parser, "x"), intero(parser, "y"),
							intero(parser, "width"), intero(parser, "height")));
				}
			}
		} finally {
			in.close();
		}
		return listaLivelli;
	}

	private static int intero(XmlPullParser parser, String attributo) {
		// A missing or non-numeric attribute throws NumberFormatException, which leaves
		// parseLivelliXml after the finally closes the stream.
		return Integer.parseInt(parser.getAttributeValue(null, attributo));
	}

	/** For example 83400 ms gives "01:23.4". */
	public static String formattaTempoTrascorso(long millis) {
		// Tracing 83400: 83400 / 60000 = 1 minute, 83 % 60 = 23 seconds, 834 % 10 = 4 tenths.
		// Minutes are not capped, so 3600000 ms gives "60:00.0".
		return String.format(Locale.US, "%02d:%02d.%d", millis / 60000, (millis / 1000) % 60, (millis / 100) % 10);
	}

	/** Endless mode: a random level of the session's package. */
	public static LivelloBean getNextLivello(Context context) {
		// Only the first package is used; with no package, get(0) throws, and with no levels,
		// nextInt(0) throws.
		ArrayList<LivelloBean> listaLivelli = sessione(context).getLivelliCompletati().getListaPackage().get(0).getListaLivelli();
		// Each call draws independently, so the same level can come up twice in a row.
		return listaLivelli.get(new Random().nextInt(listaLivelli.size()));
	}

	public static Chartboost initChartboost(Chartboost cb, Activity activity) {
		return initChartboost(cb, activity, false);
	}

	/**
	 * Configures Chartboost for the activity and precaches an interstitial; a new session is
	 * started only when asked, at app start.
	 */
	public static Chartboost initChartboost(Chartboost cb, Activity activity, boolean startSession) {
		// Falls back to the shared instance and returns whichever was used, so callers can keep it
		// for showFullPageAD.
		final Chartboost chartboost = cb != null ? cb : Chartboost.sharedChartboost();
		chartboost.onCreate(activity, Costanti.CHARBOOST_APPID, Costanti.CHARBOOST_APP_SIGNATURE, null);
		// The delegate keeps one interstitial ready by caching again after each dismissal.
		chartboost.setDelegate(new ChartboostDelegate() {
			@Override
			public void didDismissInterstitial(String location) {
				// After dismissing an interstitial, cache the next one.
				chartboost.cacheInterstitial();
			}
		});
		// Activities other than the first pass false, so only app start opens a Chartboost
		// session.
		if (startSession)
			chartboost.startSession();
		// Caching now means a later showFullPageAD can usually show at once.
		chartboost.cacheInterstitial();
		return chartboost;
	}

	/** Shows a cached interstitial, or asks to cache one for the next time. */
	public static void showFullPageAD(Chartboost cb) {
		// When nothing is cached yet no ad is shown this time; the cache request prepares one for
		// the next call.
		if (cb.hasCachedInterstitial())
			cb.showInterstitial();
		else
			cb.cacheInterstitial();
	}
}
