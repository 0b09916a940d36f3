/*
 * Runs a two-player "find the differences" match over a list of levels passed in the launching
 * intent, showing two pictures that each player touches to mark spots. onCreate wires the views,
 * sounds, ads and analytics, then setupLivello loads a level's pictures, resets its points and
 * starts a CountDownTimer through setCountDown. Each touch goes to setupOnTouchImage, which scores
 * a hit, counts a miss, or ends the level through showNextLevelPanel. Pausing is shared state:
 * inPausa blocks touches, and inPausa()/resumePausa() carry the remaining time across stops by way
 * of startCounter, elapsed and numRimanente. The next-level button either calls setupLivello for
 * the following entry or finishes the activity.
 */
package com.sh.find.the.difference.compare.pictures;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MoPubView.BannerAdListener;

import find.me.iyc.OrologioView;
import find.me.iyc.beans.LivelloBean;
import find.me.iyc.beans.PuntoBean;
import find.me.iyc.common.Costanti;
import find.me.iyc.common.Preferenze;
import find.me.iyc.common.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class VSGameActivity extends Activity {

	// SOUNDS
	public static final int CORRETTO = 1;
	/**
	 * These ids, with CORRETTO above, are the keys of soundPoolMap and the only values playSound
	 * can look up, because it unboxes the map's result.
	 */
	public static final int ERRORE = 2;
	public static final int TEMPO_FINITO = 3;
	public static final int LIVELLO_COMPLETO = 4;
	public static final int SUGGERIMENTO = 5;
	public static final int CLOCK = 8;
	
	// COMPONENTI DELLA SCHERMATA
	OrologioView barraOrologio;
	ImageView mano;
	ImageView mano2;
	TextView labelLivello;
	TextView labelPunteggio1;
	TextView labelPunteggio2;
	/**
	 * Reference-to-view scale factors set in setupLivello: touch coordinates are multiplied by
	 * them to reach the point coordinates, and getLp divides by them to go back to view pixels.
	 */
	float ratioX;
	float ratioY;
	ImageView image1;
	ImageView image2;
	/**
	 * Marker views indexed like the level's point list, so point i is always drawn by imageOK1[i]
	 * and imageOK2[i]; setupLivello builds five of each, so a level can hold at most five points.
	 */
	ImageView[] imageOK1;
	ImageView[] imageOK2;
	ImageView imageClick1;
	ImageView imageClick2;
	ImageView buttonNext;
	Bitmap bitmap1;
	Bitmap bitmap2;
	LinearLayout panelOverlayNext;
	LinearLayout panelOverlayPausa;
	FrameLayout pauseframe;
	FrameLayout temposcaduto;
	FrameLayout gameoverframe;
	TextView pausatextDesc;
	TextView pausatextPanel;
	
	/**
	 * Counts banner load failures in a row; a successful load resets it to zero.
	 */
	int numRetry = 0;
	
	MoPubView adView;
	
	// VARIABILI
	String packageName = "";
	private SoundPool soundPool;
	/**
	 * Maps the sound ids to the stream ids that SoundPool.load returned in initSounds.
	 */
	private HashMap<Integer, Integer> soundPoolMap;
	
	private boolean soundON = true;
	
	ArrayList<LivelloBean> listaLivelli = new ArrayList<LivelloBean>();
	/**
	 * Index into listaLivelli of the level being played; only the next-level button moves it
	 * forward.
	 */
	int numLivelloCorrente = 0;
	
	Chartboost cb;

    /**
     * Timestamp from SystemClock.elapsedRealtime() at the point the running timer stretch began;
     * each pause measures elapsed against it.
     */
    long startCounter;

    void setFont(TextView tv, String font, int id)	{
		tv = (TextView) findViewById(id);
		Typeface tf = Typeface.createFromAsset(getAssets(), font);
		tv.setTypeface(tf);
	}
    
    /**
     * Stops the countdown and records how long the current stretch ran, so resumePausa can
     * subtract it from the time left. Sets inPausa first, which makes the touch listeners ignore
     * input straight away.
     */
    private void inPausa()	{
		inPausa = true;
		if (tempo != null) 	{
			tempo.cancel();
		}
		elapsed = SystemClock.elapsedRealtime() - startCounter;
		tempoComplessivo = tempoComplessivo + (SystemClock.elapsedRealtime() - startCounter);		
	}
	
	/**
	 * Restarts the countdown with what is left. On the first pause of a level numRimanente is
	 * still -1, so the full level time is the base; for example, after 12000 ms it becomes
	 * NUMERO_SECONDI_LIVELLO*1000 - 12000, and a later 5000 ms stretch takes 5000 more off.
	 */
	private void resumePausa()	{
    	
    	inPausa = false;
    	if (numRimanente == -1)	{
    		numRimanente = Costanti.NUMERO_SECONDI_LIVELLO * 1000 - elapsed;
    	}
    	else	{
    		numRimanente = numRimanente - elapsed;
    	}
    	startCounter = SystemClock.elapsedRealtime();
    	setCountDown(numRimanente);
	}
	
	/**
	 * Does the same bookkeeping as a pause followed by a resume, but also removes
	 * SECONDI_IN_MENO_PER_ERRORE seconds from the time left before starting a new timer, so the
	 * penalty and the elapsed stretch are both charged at once.
	 */
	private void decrementaTempo()	{
		if (tempo != null) 	{
			tempo.cancel();
		}
		elapsed = SystemClock.elapsedRealtime() - startCounter;
		tempoComplessivo = tempoComplessivo + (SystemClock.elapsedRealtime() - startCounter);
    	if (numRimanente == -1)	{
    		numRimanente = Costanti.NUMERO_SECONDI_LIVELLO * 1000 - elapsed;
    	}
    	else	{
    		numRimanente = numRimanente - elapsed;
    	}
    	
    	// The seconds constant is scaled to milliseconds and cast to long, so a fractional value
    	// is truncated to whole milliseconds.
    	numRimanente = numRimanente - (long) (Costanti.SECONDI_IN_MENO_PER_ERRORE * 1000);
    	
    	startCounter = SystemClock.elapsedRealtime();
    	setCountDown(numRimanente);
	}
	
	/**
	 * Leaving the activity pauses the match and shows the pause overlay, unless it is already
	 * paused.
	 */
	@Override
	protected void onPause()	{
		super.onPause();
		if (!inPausa) {
			mettiInPausa();
		}
	}
	
    /**
     * A first press of back during play pauses the game and shows the exit confirmation; "yes"
     * finishes the activity and "no" hides the panel and resumes. While paused, or on a repeated
     * key event, the key goes to the superclass instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && !inPausa) {
        	inPausa();
        	final LinearLayout panelOverlayConfermaUscita = (LinearLayout) findViewById(R.id.panelOverlayConfermaUscita);
        	panelOverlayConfermaUscita.setVisibility(View.VISIBLE);
        	Button buttonExitYes = (Button) findViewById(R.id.buttonExitYes);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
        	buttonExitYes.setAnimation(anim);
        	buttonExitYes.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					tracker.trackEvent("VSGameActivity", "exit", "", 0);
					finish();
				}
			});
        	
        	Button buttonExitNo = (Button) findViewById(R.id.buttonExitNo);
        	Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
        	buttonExitNo.setAnimation(anim1);
        	buttonExitNo.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					panelOverlayConfermaUscita.setVisibility(View.GONE);
					resumePausa();
				}
			});
        	
        	
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Records a page view each time the activity comes to the foreground; tracker is created in
	 * onCreate, which runs before this.
	 */
	protected void onResume()	{
		tracker.trackPageView("/VSGameActivity");
		super.onResume();
	}
	
	/**
	 * The intent must carry a bundle "dati" holding packageName, the package whose assets hold the
	 * pictures, and listaLivelli, the levels to play; the first level is set up at the end.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle params) {
		super.onCreate(params);

		Preferenze preferenze = Utility.caricaPreferenze(this);
		soundON = preferenze.isSoundON();
		initSounds();
		
		// The cast is unchecked, hence the annotation; the list is assumed to contain LivelloBean
		// objects.
		Bundle b = getIntent().getBundleExtra("dati");
		packageName = b.getString("packageName");
		listaLivelli = (ArrayList<LivelloBean>) b.get("listaLivelli");
		// The window feature has to be requested before setContentView, which Android requires, or
		// the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.vs_game);
	    
		cb = Utility.initChartboost(cb, this);
        
	    // A MoPub banner is added to adLayout; a failure when starting the load is only printed so
	    // that the game still starts.
	    adView = new MoPubView(this);
		adView.setAdUnitId(Costanti.ADMOB_ID); 
		
		final LinearLayout layout = (LinearLayout)findViewById(R.id.adLayout);
		layout.addView(adView);
		try	{
			adView.loadAd();
		}
		catch (Exception e)	{
			e.printStackTrace();
		}
		adView.setBannerAdListener(new BannerAdListener() {

			public void onBannerLoaded(MoPubView arg0) {
				numRetry = 0;
			}

			public void onBannerFailed(MoPubView arg0,
					MoPubErrorCode arg1) {
				// Retries a failed banner up to three times in a row: numRetry reaches 1, 2 and 3
				// below the limit of 4, and the fourth failure stops.
				numRetry++;
				if (numRetry < 4)	{
					try	{
						adView.loadAd();
					}
					catch (Exception e)	{
					}
				}
			}

			public void onBannerExpanded(MoPubView arg0) {
			}

			public void onBannerCollapsed(MoPubView arg0) {
			}

			public void onBannerClicked(MoPubView arg0) {
			}
		});
	    
	    // Starts the analytics tracker with a dispatch interval of 10 seconds; the field is set
	    // here before any listener that uses it can fire.
	    tracker = GoogleAnalyticsTracker.getInstance();
        tracker.start(Costanti.ANALYTICS_ID, 10, this);
        
	    LinearLayout transparent_panel = (LinearLayout) findViewById(R.id.transparent_panel);
	    
	    mano = (ImageView) findViewById(R.id.mano);
	    mano.setBackgroundResource(R.drawable.mano);
	    mano2 = (ImageView) findViewById(R.id.mano2);
	    mano2.setBackgroundResource(R.drawable.mano);
	    image1 = (ImageView) findViewById(R.id.image1);
	    image2 = (ImageView) findViewById(R.id.image2);
	    
    	Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.pull_down);
    	anim1.setInterpolator(new LinearInterpolator());
    	image1.startAnimation(anim1);
    	
    	Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
    	anim2.setInterpolator(new LinearInterpolator());
    	image2.startAnimation(anim2);
    	
    	Animation panelAnim = AnimationUtils.loadAnimation(this, R.anim.alpha1);
    	transparent_panel.startAnimation(panelAnim);
    	
    	imageClick1 = (ImageView) findViewById(R.id.imageClick1);
    	imageClick2 = (ImageView) findViewById(R.id.imageClick2);
	    
	    // Both marker arrays start hidden, player 1 markers with circle3 and player 2 with
	    // circle2, the same colours setupOnTouchImage uses for each player's hits.
	    imageOK1 = new ImageView[5];
	    imageOK2 = new ImageView[5];
	    
	    imageOK1[0] = (ImageView) findViewById(R.id.imageOK1a);
	    imageOK1[1] = (ImageView) findViewById(R.id.imageOK1b);
	    imageOK1[2] = (ImageView) findViewById(R.id.imageOK1c);
	    imageOK1[3] = (ImageView) findViewById(R.id.imageOK1d);
	    imageOK1[4] = (ImageView) findViewById(R.id.imageOK1e);
	    
	    imageOK2[0] = (ImageView) findViewById(R.id.imageOK2a);
	    imageOK2[1] = (ImageView) findViewById(R.id.imageOK2b);
	    imageOK2[2] = (ImageView) findViewById(R.id.imageOK2c);
	    imageOK2[3] = (ImageView) findViewById(R.id.imageOK2d);
	    imageOK2[4] = (ImageView) findViewById(R.id.imageOK2e);
	    
	    for (int i = 0; i < imageOK1.length; i++) {
	    	imageOK1[i].setVisibility(View.GONE);
	    	imageOK1[i].setBackgroundResource(R.drawable.circle3);
	    	imageOK2[i].setVisibility(View.GONE);
	    	imageOK2[i].setBackgroundResource(R.drawable.circle2);
		}
	    imageClick1.setVisibility(View.GONE);
	    imageClick1.setBackgroundResource(R.drawable.miss1);
	    imageClick2.setVisibility(View.GONE);
	    imageClick2.setBackgroundResource(R.drawable.miss1);
	    
	    labelPunteggio1 = (TextView) findViewById(R.id.labelPunteggio1);
	    labelPunteggio2 = (TextView) findViewById(R.id.labelPunteggio2);
	    labelLivello = (TextView) findViewById(R.id.labelLivello);
	    barraOrologio = (OrologioView) findViewById(R.id.barraOrologio);
	    buttonNext = (ImageView) findViewById(R.id.buttonNext);
	    panelOverlayNext = (LinearLayout) findViewById(R.id.panelOverlayNext);
	    panelOverlayPausa = (LinearLayout) findViewById(R.id.panelOverlayPausa);
	    pauseframe = (FrameLayout) findViewById(R.id.pauseframe);
	    temposcaduto = (FrameLayout) findViewById(R.id.temposcaduto);
	    gameoverframe = (FrameLayout) findViewById(R.id.gameoverframe);
	    
	    final ImageView bottonePausa = (ImageView) findViewById(R.id.bottonePausa);
	    bottonePausa.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent("VSGameActivity", "pausa", "", 0);
				if (!inPausa)	{
					mettiInPausa();
				}
			}
		});
	    
	    // Toggling sound is ignored while paused; the new setting is saved to preferences at once,
	    // so it holds in later sessions too.
	    final ImageView bottoneSound = (ImageView) findViewById(R.id.bottoneSound);
	    bottoneSound.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent("VSGameActivity", "soundOnOff", "", 0);
				if (!inPausa)	{
					if (soundON) {
						soundON = false;
						bottoneSound.setImageResource(R.drawable.soundoff);
					}
					else	{
						soundON = true;
						bottoneSound.setImageResource(R.drawable.soundon);
					}

					Preferenze preferenze = new Preferenze();
					preferenze.setSoundON(soundON);
					Utility.salvaPreferenze(VSGameActivity.this, preferenze);
				}
			}
		});
	    
	    if (soundON) {
	    	bottoneSound.setImageResource(R.drawable.soundon);
	    }
	    else	{
	    	bottoneSound.setImageResource(R.drawable.soundoff);
	    }
	    
	    // CARICA IL LIVELLO
	    livelloCorrente = listaLivelli.get(numLivelloCorrente);
	    // Starts the first level, which loads its pictures and starts the countdown.
	    setupLivello(livelloCorrente);
	    
	    
	}
	
	
	/**
	 * Builds layout params that centre an OK marker on a point's rectangle, converted from
	 * reference coordinates to view pixels. Both sides of the square use DIMENSIONE_ICONAOK_X.
	 */
	private AbsoluteLayout.LayoutParams getLp(PuntoBean elemento) {
		
		float SCALE = this.getResources().getDisplayMetrics().density;
		
		float px = Costanti.DIMENSIONE_ICONAOK_X;
		float py = Costanti.DIMENSIONE_ICONAOK_X;

		// At density 1 (mdpi) the marker size is halved.
		if (SCALE == 1)	{
			px = Costanti.DIMENSIONE_ICONAOK_X / 2;
			py = Costanti.DIMENSIONE_ICONAOK_X / 2;
		}
		
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int)px, (int)py);
		// Centre of the point's rectangle in reference coordinates; with integer getters, the
		// halving is integer division.
		float centroX = elemento.getX() + (elemento.getWidth() / 2);
		float centroY = elemento.getY() + (elemento.getHeight() / 2);
		// Moving left and up by half the marker size centres it, and dividing by the ratio
		// converts to view pixels; for example, with ratioX 2.0, a centre at 200 and a marker of
		// 40, lp.x = (200 - 20) / 2 = 90.
		lp.x = (int) ((centroX - (px / 2)) / ratioX);
		lp.y = (int) ((centroY - (py / 2)) / ratioY);
		return lp;
	}
	
	/**
	 * Total milliseconds played in the current level, reset in setupLivello and added to at every
	 * pause or penalty.
	 */
	long tempoComplessivo = 0;
	long elapsed = 0;
	
	public CountDownTimer tempo = null;
	
	/**
	 * Milliseconds left when the timer was last restarted; -1 means no pause has happened yet in
	 * this level, so the full level time is still the base.
	 */
	long numRimanente = -1;
	/**
	 * Replaces tempo with a timer that ticks every second; callers cancel the previous timer
	 * first, otherwise two timers would drive the clock bar.
	 */
	private void setCountDown(long mills)	{
		tempo = new CountDownTimer(mills, 1000) {

			public void onTick(long millisUntilFinished) {
		    	// Whole seconds left, truncated; for example, 9500 ms gives 9, so the clock sound
		    	// plays on every tick in the last ten seconds.
		    	int secondi = (int) (millisUntilFinished / 1000);
		    	barraOrologio.setPosizione(secondi, Costanti.NUMERO_SECONDI_LIVELLO);
		    	barraOrologio.invalidate();
				if (secondi < 10) {
					playSound(CLOCK);
				}
			}

			// When time runs out, the clock is set to zero, the unfound points are revealed and
			// the level panel opens; any exception here is swallowed.
			public void onFinish() {
				try	{
					tracker.trackEvent("VSGameActivity", "timeFinished", "", 0);
					barraOrologio.setPosizione(0, Costanti.NUMERO_SECONDI_LIVELLO);
					barraOrologio.invalidate();
					playSound(TEMPO_FINITO);
					disegnaRimanenti();
					showNextLevelPanel();
				}
				catch (Exception e)	{
					
				}
			}
		};
		
		tempo.start();
	}
	
	/**
	 * Shows the pause overlay, stops the clock and runs the stars animation; the resume button's
	 * listener is set again on every pause, replacing the one before.
	 */
	private void mettiInPausa() {
		panelOverlayPausa.setVisibility(View.VISIBLE);
    	inPausa();
    	ImageView buttonPausa = (ImageView) findViewById(R.id.buttonPausa);
    	
    	View stars1 = findViewById(R.id.stars1);
    	stars1.setBackgroundResource(R.drawable.stars);
        
    	Animation animst = AnimationUtils.loadAnimation(VSGameActivity.this,R.anim.pull_up_bottom);
    	stars1.startAnimation(animst);
        stars1.setVisibility(View.INVISIBLE);
        stars1.invalidate();
        
    	buttonPausa.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent("VSGameActivity", "resumePausa", "", 0);
				panelOverlayPausa.setVisibility(View.GONE);
				resumePausa();
			}
		});
	}
	
	/**
	 * Match scores; nothing in this class resets them, so they accumulate over every level until
	 * the last panel names the winner.
	 */
	int punti1 = 0;
	int punti2 = 0;
	int numErrori1 = 0;
	int numErrori2 = 0;
	boolean gameOver = false;
	boolean inPausa = false;
	
	/**
	 * Reveals every point not yet found by placing a neutral circle marker on both pictures at the
	 * same spot, using the point's index to pick the marker views.
	 */
	private void disegnaRimanenti() {
	    LivelloBean livelloCorrente = listaLivelli.get(numLivelloCorrente);
	    for (int i = 0; i < livelloCorrente.getListaPunti().size(); i++) {
    		if (!livelloCorrente.getListaPunti().get(i).isSelezionato()) {
                PuntoBean elemento = livelloCorrente.getListaPunti().get(i);
                AbsoluteLayout.LayoutParams lp = getLp(elemento);
                
                imageOK1[i].setLayoutParams(lp);
                imageOK2[i].setLayoutParams(lp);
            	
            	Animation anim1 = AnimationUtils.loadAnimation(VSGameActivity.this, R.anim.scale);
            	anim1.setInterpolator(new DecelerateInterpolator());
            	
            	imageOK1[i].setBackgroundResource(R.drawable.circle);
            	imageOK2[i].setBackgroundResource(R.drawable.circle);
            	imageOK1[i].setVisibility(View.VISIBLE);
            	imageOK2[i].setVisibility(View.VISIBLE);
                imageOK2[i].startAnimation(anim1);
                imageOK1[i].startAnimation(anim1);
    		}
		}
	}
	
	/**
	 * Prepares a level: error counts, pause flag and time base are reset, every point is marked
	 * unfound and all markers are hidden before the pictures load.
	 */
	private void setupLivello(LivelloBean liv) {
	    LivelloBean livelloCorrente = liv;
	    numErrori1 = 0;
	    numErrori2 = 0;
	    inPausa = false;
	    
	    // -1 tells resumePausa and decrementaTempo that the first pause must count from the full
	    // level time.
	    numRimanente = -1;
	    
	    for (int i = 0; i < livelloCorrente.getListaPunti().size(); i++) {
	    	PuntoBean pb = livelloCorrente.getListaPunti().get(i);
	    	pb.setSelezionato(false);
	    }
	    
	    for (int i = 0; i < imageOK1.length; i++) {
	    	imageOK1[i].setVisibility(View.GONE);
	    	imageOK2[i].setVisibility(View.GONE);
	    }
	    
	    panelOverlayNext.setVisibility(View.GONE);
	    
		PackageManager pm = getApplicationContext().getPackageManager();

		try {
			// The previous level's bitmaps are recycled before the new ones replace them, once
			// image1 and image2 no longer show them.
			image1.setImageBitmap(null);
			image2.setImageBitmap(null);
			if (bitmap1 != null) {
				bitmap1.recycle();
			}
			if (bitmap2 != null) {
				bitmap2.recycle();
			}
			
			// The pictures are read from the assets of the package named by packageName, as
			// "<name>a.jpg" and "<name>b.jpg". If that package or a file is missing, the error is
			// only printed and the view without a picture stays empty.
			Resources res = pm.getResourcesForApplication(packageName);
			AssetManager am = res.getAssets();
			
			InputStream inputStream = am.open(livelloCorrente.getNomeImmagine() + "a.jpg");
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		    bmpFactoryOptions.inTempStorage = new byte[16 * 1024];
			bitmap1 = BitmapFactory.decodeStream(inputStream, null, bmpFactoryOptions);
			image1.setImageBitmap(bitmap1);
			inputStream.close();

			inputStream = am.open(livelloCorrente.getNomeImmagine() + "b.jpg");
			bitmap2 = BitmapFactory.decodeStream(inputStream, null, bmpFactoryOptions);
			image2.setImageBitmap(bitmap2);
			inputStream.close();
		}
		catch (NameNotFoundException e) {e.printStackTrace();}
		catch (IOException e) {e.printStackTrace();}

	    
	    // rapporto tra le dimensioni di riferimento e quelle visualizzate
	    float imageWidthRef = Costanti.DIMENSIONE_IMMAGINE_X;
	    // The ratios assume image1's layout params hold fixed pixel sizes, and they apply to both
	    // pictures; for example, a reference width of 480 and a view width of 240 give ratioX 2.0.
	    float imageWidth = image1.getLayoutParams().width;
	    float imageHeightRef = Costanti.DIMENSIONE_IMMAGINE_Y;
	    float imageHeight = image1.getLayoutParams().height;	    
	    ratioX = imageWidthRef / imageWidth;
	    ratioY = imageHeightRef / imageHeight;
	    
		// Listeners are set again for each level, replacing the earlier ones; they return false,
		// so the event is not consumed.
		image1.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if (!inPausa) {
					setupOnTouchImage(event, 1);
				}
				
				return false;
			}	
		});
		
		image2.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if (!inPausa) {
					setupOnTouchImage(event, 2);
				}
				
				return false;
			}	
		});
	    
	    // The old timer is cancelled before a full-length one starts, and tempoComplessivo starts
	    // again from zero.
	    if (tempo != null) 	{
	    	tempo.cancel();
	    }
	    
	    startCounter = SystemClock.elapsedRealtime();
	    tempoComplessivo = 0;
	    setCountDown(Costanti.NUMERO_SECONDI_LIVELLO * 1000);
	}

	/**
	 * Handles a finger-down on a picture for the given player (1 or 2): a player who has used up
	 * MAX_ERRORI_PER_STAGE misses only sees the mano animation; otherwise the touch is tested
	 * against the level's point rectangles.
	 */
	private void setupOnTouchImage(MotionEvent event, int player) {

		LivelloBean livelloCorrente = listaLivelli.get(numLivelloCorrente);

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// EVITA DI ACCETTARE ULTERIORI CLICK SUCCESSIVI NEL CASO SUPERINO MAX_ERRORI_PER_STAGE
			if (numErrori1 == Costanti.MAX_ERRORI_PER_STAGE && player == 1) {
				// The touch is refused and the mano frame animation plays in its place; the
				// background must be an AnimationDrawable or the cast fails.
				mano.setVisibility(View.VISIBLE);
			    AnimationDrawable frameAnimation = (AnimationDrawable) mano.getBackground();
			    frameAnimation.run();
			    return;
			}
			else if (numErrori2 == Costanti.MAX_ERRORI_PER_STAGE && player == 2) {
				mano2.setVisibility(View.VISIBLE);
			    AnimationDrawable frameAnimation = (AnimationDrawable) mano2.getBackground();
			    frameAnimation.run();
			    return;
			}
			
			// Touch position converted to reference coordinates, so it can be compared with the
			// point rectangles.
			float x = event.getX() * ratioX;
			float y = event.getY() * ratioY;

			boolean newPunto = false;
			boolean fine = false;
			int indice = 0;
			PuntoBean elemento = null;
			// The scan stops at the first unfound rectangle containing the touch. A hit on an
			// already found point only sets fine, so it counts neither as a miss nor as a score,
			// unless a later overlapping rectangle is still unfound.
			for (int i = 0; i < livelloCorrente.getListaPunti().size()
					&& !newPunto; i++) {
				elemento = livelloCorrente.getListaPunti().get(i);
				if (x >= elemento.getX()
						&& x <= (elemento.getX() + elemento.getWidth())) {
					// SI TROVA NELLA COORDINATA X
					if (y >= elemento.getY()
							&& y <= (elemento.getY() + elemento.getHeight())) {
						// TROVATO
						if (!elemento.isSelezionato()) {
							// fine marks any hit, newPunto a hit that scores, and indice remembers
							// which point it was.
							newPunto = true;
							fine = true;
							indice = i;
						} else {
							newPunto = false;
							fine = true;
						}
					}
				}
			}
			// A miss: a rotating miss marker is drawn at the touch in view pixels, the player's
			// error count goes up, the error sound plays, and the device vibrates if sound and
			// VIBRATE_ON are both on.
			if (!fine) {
				// l'utente ha sbagliato
				// ANIMAZIONE FREECLICK
				
				if (player == 1) {
					imageClick1.setVisibility(View.VISIBLE);
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
							imageClick1.getMeasuredWidth(), imageClick1.getMeasuredHeight());
					// Centres the miss marker on the finger using the view's current size; the
					// position is not scaled by the ratio because it is already in view
					// coordinates.
					lp.x = (int) (event.getX()) - (imageClick1.getWidth() / 2);
					lp.y = (int) (event.getY()) - (imageClick1.getHeight() / 2);
					imageClick1.setLayoutParams(lp);
					Animation anim = AnimationUtils.loadAnimation(VSGameActivity.this, R.anim.rotate);
			    	anim.setInterpolator(new DecelerateInterpolator());
					imageClick1.startAnimation(anim);
					numErrori1++;
				}
				else	{
					imageClick2.setVisibility(View.VISIBLE);
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
							imageClick2.getMeasuredWidth(), imageClick2.getMeasuredHeight());
					lp.x = (int) (event.getX()) - (imageClick2.getWidth() / 2);
					lp.y = (int) (event.getY()) - (imageClick2.getHeight() / 2);
					imageClick2.setLayoutParams(lp);
					Animation anim = AnimationUtils.loadAnimation(VSGameActivity.this, R.anim.rotate);
			    	anim.setInterpolator(new DecelerateInterpolator());
					imageClick2.startAnimation(anim);
					numErrori2++;
				}
				playSound(ERRORE);
				
				if (soundON && Costanti.VIBRATE_ON) {
			    	Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					v.vibrate(300);
				}
				
				// The level ends early only when both players have reached the error limit; the
				// unfound points are shown first.
				if (numErrori1 == Costanti.MAX_ERRORI_PER_STAGE && numErrori2 == Costanti.MAX_ERRORI_PER_STAGE) {
					disegnaRimanenti();
					showNextLevelPanel();
				}
			}
			else if (newPunto) {
				// The point is marked found so it cannot score again, and disegnaRimanenti and
				// checkCompleted skip it from now on.
				elemento.setSelezionato(true);
				livelloCorrente.getListaPunti().set(indice, elemento);

				AbsoluteLayout.LayoutParams lp = getLp(elemento);

				imageOK1[indice].setLayoutParams(lp);
				imageOK2[indice].setLayoutParams(lp);

				Animation anim1 = AnimationUtils.loadAnimation(VSGameActivity.this, R.anim.scale);
				anim1.setInterpolator(new DecelerateInterpolator());
				 
				// Both pictures get the scoring player's colour at the same spot: circle3 for
				// player 1, circle2 for player 2.
				if (player == 1) {
					punti1++;
					labelPunteggio1.setText("" + punti1);
					imageOK1[indice].setBackgroundResource(R.drawable.circle3);
					imageOK2[indice].setBackgroundResource(R.drawable.circle3);

				}
				else	{
					punti2++;
					labelPunteggio2.setText("" + punti2);
					imageOK1[indice].setBackgroundResource(R.drawable.circle2);
					imageOK2[indice].setBackgroundResource(R.drawable.circle2);
				}
				imageOK1[indice].setVisibility(View.VISIBLE);
				imageOK2[indice].setVisibility(View.VISIBLE);
				imageOK2[indice].startAnimation(anim1);
				imageOK1[indice].startAnimation(anim1);

				playSound(CORRETTO);

				// Called after every hit; the level ends once all of its points are found.
				checkCompleted(livelloCorrente.getListaPunti());
			}
		}
	}
	
	/**
	 * Set in onCreate to the first level; setupLivello, disegnaRimanenti and setupOnTouchImage use
	 * their own locals, so this field is not updated when the level changes.
	 */
	LivelloBean livelloCorrente = null;

	/**
	 * Shows the end-of-level panel with both scores, stops the timer and sets inPausa so the
	 * pictures ignore touches; its button moves on to the next level or finishes after the last
	 * one.
	 */
	private void showNextLevelPanel() {
		
		Utility.showFullPageAD(cb);
		
		TextView score1Txt = (TextView) findViewById(R.id.score1);
	    TextView score2Txt = (TextView) findViewById(R.id.score2);
		TextView textLastLevel = (TextView) findViewById(R.id.textLastLevel);
		// Levels still to come after this one; for example, 5 levels with index 2 leave 2. At zero
		// the panel names the winner or a draw.
		int numLivelliRestanti = listaLivelli.size() - 1 - numLivelloCorrente;
		if (numLivelliRestanti > 0)	{
			textLastLevel.setText(getString(R.string.level_remaining) + " " + numLivelliRestanti);
		}
		else	{
	    	if (punti1 == punti2)
	    		textLastLevel.setText(getText(R.string.draw));
	    	else if (punti1 > punti2)	{
	    		textLastLevel.setText(getText(R.string.player1_wins));
	    		textLastLevel.setTextColor(getResources().getColor(R.color.celeste));
	    	}
	    	else	{
	    		textLastLevel.setText(getText(R.string.player2_wins));
	    		textLastLevel.setTextColor(getResources().getColor(R.color.viola));
	    	}
		}
		
		score1Txt.setText("" + punti1);
		score2Txt.setText("" + punti2);
		
		// tempo is always set by then, because setupLivello starts a timer before any touch or
		// timeout can lead here.
		tempo.cancel();
		inPausa = true;
		
		playSound(LIVELLO_COMPLETO);
		panelOverlayNext.setVisibility(View.VISIBLE);
		buttonNext.setVisibility(View.VISIBLE);
		
        Animation anim = AnimationUtils.loadAnimation(VSGameActivity.this, R.anim.slide_in_up);
        panelOverlayNext.setAnimation(anim);
        
		buttonNext.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				buttonNext.setVisibility(View.GONE);
				panelOverlayNext.setVisibility(View.GONE);
				// Advances only while there is another entry in the list; after the last level the
				// activity closes.
				if (numLivelloCorrente < listaLivelli.size() - 1) {
					numLivelloCorrente++;
					LivelloBean newLivello = listaLivelli.get(numLivelloCorrente);
					setupLivello(newLivello);
				}
				else	{
					finish();
				}
			}
		});
	}
	
	/**
	 * Scans every point; the level counts as complete only if none is left unfound.
	 */
	private void checkCompleted(ArrayList<PuntoBean> listaPunti) {

		boolean completed = true;
		for (int i = 0; i < listaPunti.size(); i++) {
			PuntoBean elemento = listaPunti.get(i);
			if (!elemento.isSelezionato()) {
				completed = false;
			}
		}

		if (completed) {
			tracker.trackEvent("VSGameActivity", "levelCompleted", "", 0);
			showNextLevelPanel();
		}
	}

	GoogleAnalyticsTracker tracker;
	
	/**
	 * A pool of at most four streams on the music stream; each sound id maps to the id that load
	 * returned.
	 */
	private void initSounds() {
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(CORRETTO, soundPool.load(this, R.raw.corretto, 1));
		soundPoolMap.put(ERRORE, soundPool.load(this, R.raw.errore, 1));
		soundPoolMap.put(TEMPO_FINITO, soundPool.load(this, R.raw.tempo_finito, 1));
		soundPoolMap.put(LIVELLO_COMPLETO, soundPool.load(this, R.raw.livello_completo, 1));
		soundPoolMap.put(SUGGERIMENTO, soundPool.load(this, R.raw.suggerimento, 1));
		soundPoolMap.put(CLOCK, soundPool.load(this, R.raw.clock, 1));
	}

	/**
	 * Plays a sound only if sound is on, at the music stream's current volume as a fraction of its
	 * maximum; for example, a volume of 6 out of 15 plays at 0.4 on both channels.
	 */
	public void playSound(int sound) {
		if (soundON) {
			AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volume = streamVolumeCurrent / streamVolumeMax;

			// Priority 1, no loop (0) and normal rate (1f); a sound that has not finished loading
			// may not play.
			soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
		}
	}

	/**
	 * Stops the tracker, recycles both pictures and releases the sound pool; the Chartboost
	 * instance is destroyed after the superclass call.
	 */
	@Override
	public void onDestroy() {
		if (tracker != null) {
			tracker.stop();
		}
		if (bitmap1 != null) {
			bitmap1.recycle();
		}
		if (bitmap2 != null) {
			bitmap2.recycle();
		}
		
		bitmap1 = null;
		bitmap2 = null;
		soundPool.release();
		super.onDestroy();
		
		cb.onDestroy(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Call the Chartboost onStart() method
		cb.onStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Call the Chartboost onStop() method
		cb.onStop(this);
	}

	/**
	 * Chartboost gets the back press first; if it consumes it the activity stays, otherwise the
	 * default behaviour runs.
	 */
	@Override
	public void onBackPressed() {
		if (cb.onBackPressed()) {
        	// If a Chartboost view exists, close it and return
            return;
        }
        else {
        	// If no Chartboost view exists, proceed with normal user interaction by calling super (or not overriding onBackPressed)
        	super.onBackPressed();
        }
	}
}
