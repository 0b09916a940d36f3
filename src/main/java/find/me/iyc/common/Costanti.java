package find.me.iyc.common;

public class Costanti {

	// The levels and pictures are this app's own assets.
	public static final String MAIN_PACKAGE_NAME = "com.sh.find.the.difference.compare.pictures";
	/**
	 * Same value as MAIN_PACKAGE_NAME. Changing one does not change the other.
	 */
	public static final String PACKAGE_NAME = "com.sh.find.the.difference.compare.pictures";
	public static final String SUPPORT_EMAIL = "support@example.com";

	public static final int NUMERO_SUGGERIMENTI = 3;
	public static final int NUMERO_SECONDI_LIVELLO = 60;
	public static final int SECONDI_IN_MENO_PER_ERRORE = 5;
	public static final int MAX_ERRORI_PER_STAGE = 5;
	public static final boolean VIBRATE_ON = true;

	// Size of the reference picture that the level points are measured in.
	public static final int DIMENSIONE_IMMAGINE_X = 600;
	/**
	 * A point at x 300, y 180 lies at the centre of the picture at any display size.
	 */
	public static final int DIMENSIONE_IMMAGINE_Y = 360;
	// Size of the found-difference marker at density 2 (half of it at density 1).
	public static final int DIMENSIONE_ICONAOK_X = 60;

	// Ids of the ad and analytics services (stand-ins in stubs/).
	public static final String ADMOB_ID = "mopub-banner";
	public static final String ANALYTICS_ID = "UA-0-0";
	public static final String CHARBOOST_APPID = "chartboost-app";
	public static final String CHARBOOST_APP_SIGNATURE = "chartboost-signature";
}
