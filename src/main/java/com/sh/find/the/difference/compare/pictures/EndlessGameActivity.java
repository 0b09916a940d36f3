/*
 * Runs an endless spot-the-difference game. Each round loads a pair of images from another
 * installed package's assets, times the round with a countdown, and checks taps against the
 * level's list of point rectangles. Touches on either image go through setupOnTouchImage. A hit
 * scores and draws markers on both images. A miss costs time through decrementaTempo and can end
 * the game through checkMaxErrors. checkCompleted ends a round once every point is selected, adds
 * a time bonus and offers the next level, which setupLivello prepares by resetting state,
 * reloading bitmaps and restarting the timer. The inPausa flag gates input: while it is set,
 * touches, hints and the sound toggle are ignored.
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
import com.chartboost.sdk.ChartboostDelegate;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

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

public class EndlessGameActivity extends Activity {
	
	// Identifier of the sound
	public static final int CORRETTO = 1;
	public static final int ERRORE = 2;
	public static final int TEMPO_FINITO = 3;
	public static final int LIVELLO_COMPLETO = 4;
	public static final int SUGGERIMENTO = 5;
	public static final int FAIL = 6;
	
	/**
	 * These values are only keys into soundPoolMap, not array indexes, so they need to be distinct
	 * but not contiguous.
	 */
	public static final int CLOCK = 8;
	
	
	/**
	 * Owned by the activity: setupLivello recycles the previous pair before decoding the next, and
	 * onDestroy recycles whatever is left.
	 */
	Bitmap bitmap1;
	Bitmap bitmap2;
	ImageView image1;
	ImageView image2;
	ImageView imageClick1;
	ImageView imageClick2;
	ImageView imageMirino1;
	ImageView imageMirino2;
	/**
	 * Slot i marks point i of livelloCorrente's point list on each image, so a level's list is
	 * expected to hold at most five points, matching the five views looked up in onCreate.
	 */
	ImageView[] imageOK1;
	ImageView[] imageOK2;
	ImageView buttonNext;
	LinearLayout panelOverlayNext;
	LinearLayout panelOverlayPausa;
	TextView labelPunteggio;
	TextView labelLivello;
	TextView pausatextPanel;
	TextView pausatextDesc;
	OrologioView barraOrologio;
	FrameLayout pauseframe;
	FrameLayout temposcaduto;
	FrameLayout gameoverframe;
	/**
	 * Image-coordinate units per layout pixel, recomputed by setupLivello. For example, a 480-unit
	 * image shown 240 pixels wide gives ratioX 2, so a touch at x=100 maps to image x=200.
	 */
	float ratioX;
	float ratioY;	
	/**
	 * SystemClock.elapsedRealtime() at the start of the current timed segment. It is reset
	 * whenever a new CountDownTimer is started, so each segment is measured from its own start.
	 */
	long startCounter;
	/**
	 * Consecutive banner load failures. Reset to zero whenever a banner loads.
	 */
	int numRetry = 0;
	MoPubView adView;
	/**
	 * Package whose assets supply the level images, read from the launching intent in onCreate.
	 */
	String packageName = "";
	// Soundpool configuration
	private SoundPool soundPool;
	/**
	 * Maps the sound identifiers above to the sample ids returned by SoundPool.load.
	 */
	private HashMap<Integer, Integer> soundPoolMap;
	private boolean soundON = true;
	
	int score = 0;
	boolean gameOver = false;
	/**
	 * Misses in the current level. setupLivello resets it, and checkMaxErrors compares it with
	 * Costanti.MAX_ERRORI_PER_STAGE.
	 */
	int numErrori = 0;
	boolean inPausa = false;
	/**
	 * Length in milliseconds of the segment that just ended. Set when pausing or on a miss, then
	 * subtracted from numRimanente.
	 */
	long elapsed = 0;
	/**
	 * Real milliseconds played in the current level, summed over all segments. Feeds the
	 * completion bonus and the displayed time, and is reset by setupLivello.
	 */
	long tempoComplessivo = 0;
	GoogleAnalyticsTracker tracker;
	private Chartboost cb;
	
	/**
	 * Hints carry over from level to level. They are restored to the full count only by the retry
	 * buttons.
	 */
	int numSuggerimenti = Costanti.NUMERO_SUGGERIMENTI;


	/**
	 * The running timer. A new instance is built for every segment, so the old one must be
	 * cancelled first or both would tick.
	 */
	public CountDownTimer tempo = null;
	/**
	 * -1 means no segment has ended yet in this level, so the next subtraction starts from the
	 * full level length instead of a previous remainder.
	 */
	long numRimanente = -1; // numero di millisec rimanenti
	LivelloBean livelloCorrente = null;
	
	
	
	/**
	 * Creates the typeface from this app's assets at path on every call and sets it on the view
	 * found by the id res.
	 */
	void setFont(TextView name, String path,int res)
	{
	    TextView tv = (TextView)findViewById(res);
	    Typeface  tf = Typeface.createFromAsset(getAssets(),path);
	    tv.setTypeface(tf);
	}
	
	
	
	
	/**
	 * Stops the timer and closes the current segment, but leaves numRimanente alone. resumePausa
	 * applies elapsed later. The pause panel is not shown here, so callers that need it show it
	 * themselves, as mettiInPausa does.
	 */
	private void inPausa(){
		
		inPausa = true;
		if(tempo!=null)tempo.cancel();
		elapsed = SystemClock.elapsedRealtime() - startCounter;
		tempoComplessivo += SystemClock.elapsedRealtime() - startCounter;
		

	    
	}
	
	/**
	 * Reopens play with the time left. If NUMERO_SECONDI_LIVELLO were 60 and the first pause came
	 * after 20 s, numRimanente becomes 60000 - 20000 = 40000. A second pause after 15 s more
	 * leaves 40000 - 15000 = 25000.
	 */
	private void resumePausa(){
		
		inPausa = false;
		if(numRimanente == -1)
			numRimanente = Costanti.NUMERO_SECONDI_LIVELLO*1000 - elapsed;
		else numRimanente= numRimanente - elapsed;
		
		// Restarting the segment clock here keeps the next elapsed from counting the time spent
		// paused.
		startCounter = SystemClock.elapsedRealtime();
		setCountDown(numRimanente);
		
	}
	
	/**
	 * Works like a pause followed by an immediate resume, with an extra penalty taken off the
	 * remainder. tempoComplessivo still counts only real time, so the penalty shortens the clock
	 * without adding to the reported time. If the remainder drops to zero or below, the new
	 * CountDownTimer finishes at once and the time-up overlay appears.
	 */
	private void decrementaTempo(){
		
		if(tempo!=null)tempo.cancel();
		elapsed = SystemClock.elapsedRealtime() - startCounter;
		tempoComplessivo += SystemClock.elapsedRealtime() - startCounter;
		
		if(numRimanente == -1)
			numRimanente = Costanti.NUMERO_SECONDI_LIVELLO*1000 - elapsed;
		else numRimanente= numRimanente - elapsed;
		
		// With SECONDI_IN_MENO_PER_ERRORE at 5, for example, 5000 ms come off: 25000 remaining
		// becomes 20000.
		numRimanente= numRimanente - (Costanti.SECONDI_IN_MENO_PER_ERRORE*1000);
		
		startCounter = SystemClock.elapsedRealtime();
		setCountDown(numRimanente);
		
	}
	
	
	/**
	 * Leaving the activity shows the pause panel and freezes the clock, unless the game is already
	 * paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(!inPausa)mettiInPausa();
	}
	
	  /**
	   * Only a first, non-repeated back press during play is intercepted. It freezes the timer and
	   * asks for confirmation, and the button listeners are bound again on each press. Any other
	   * key, or back while paused, goes to the default handling and from there to onBackPressed.
	   */
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	      boolean result = true;
	      
	    //backbutton control   
          if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && !inPausa) {
        		// inPausa() is used here instead of mettiInPausa so that the pause panel does not
        		// cover the exit confirmation.
        		inPausa();
        		final LinearLayout panelOverlayConfermaUscita = (LinearLayout)findViewById(R.id.panelOverlayConfermaUscita);
        		panelOverlayConfermaUscita.setVisibility(View.VISIBLE);

        		// Confirm Exit
        		Button buttonExitYes = (Button) findViewById(R.id.buttonExitYes);
        		Animation anim3 = AnimationUtils.loadAnimation(EndlessGameActivity.this, R.anim.slide_in_up);
        		buttonExitYes.setAnimation(anim3);
        		buttonExitYes.setOnClickListener(new OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				tracker.trackEvent("EndlessGameActivity", "exit", "",0);
        				finish();
        			}
        		});
        		
        		// Cancel Exit
        		Button buttonExitNo = (Button) findViewById(R.id.buttonExitNo);
        		Animation anim4 = AnimationUtils.loadAnimation(EndlessGameActivity.this, R.anim.slide_in_up);
        		buttonExitNo.setAnimation(anim4);
        		buttonExitNo.setOnClickListener(new OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				panelOverlayConfermaUscita.setVisibility(View.GONE);
        				// Restarts the countdown from numRimanente, which was adjusted by the
        				// segment measured when back was pressed.
        				resumePausa();
        			}
        		});		
        		
				
          } else {
              result = super.onKeyDown(keyCode, event);
          }
          
          return result;
      }


	  
    /**
     * Logs a page view on every resume. tracker is assigned in onCreate, which always runs before
     * onResume.
     */
    @Override
	protected void onResume() {
		
    	  tracker.trackPageView("/EndlessGameActivity");
			    	  
		  super.onResume();
	}

    

	/**
	 * Builds the whole game screen and starts the first level. The order matters: window features
	 * must be requested before setContentView, and setupLivello is called only after all views it
	 * touches have been looked up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Preferenze preferenze = Utility.caricaPreferenze(this);
		
		soundON = preferenze.isSoundON();
		initSounds();

		// The launching intent must carry a "dati" bundle. Without it, getBundleExtra returns null
		// and the next line throws NullPointerException.
		Bundle dati =getIntent().getBundleExtra("dati");
		
		packageName = dati.getString("packageName");
		
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                               WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.endless_game);
		  // The banner is added to the adLayout container from code rather than from the layout
		  // XML.
		  adView = new MoPubView(this);
        adView.setAdUnitId(Costanti.ADMOB_ID);
        LinearLayout layout = (LinearLayout)findViewById(R.id.adLayout);
        layout.addView(adView);
        try{adView.loadAd();}catch(Exception e){e.printStackTrace();}
        
        adView.setBannerAdListener(new MoPubView.BannerAdListener(){
			@Override
			public void onBannerClicked(MoPubView arg0) {

			}

			@Override
			public void onBannerCollapsed(MoPubView arg0) {

			}

			@Override
			public void onBannerExpanded(MoPubView arg0) {
				
			}

			@Override
			public void onBannerFailed(MoPubView arg0, MoPubErrorCode arg1) {
                // A failure triggers a reload while numRetry is 1, 2 or 3. The fourth straight
                // failure stops retrying until a banner loads and resets the count.
                numRetry++;
                if(numRetry <4)
                	try{adView.loadAd();}catch(Exception e){}
			}
			@Override
			public void onBannerLoaded(MoPubView arg0) {
				numRetry = 0;
				
			}
        	
        });
		
	    //init google analytics
		tracker = GoogleAnalyticsTracker.getInstance();

	    // Start the tracker, dispatching every 10 seconds
	    tracker.start(Costanti.ANALYTICS_ID, 10, this);
		
		// Faded in by the alpha1 animation together with the two images sliding in.
		final LinearLayout transparent_panel = (LinearLayout)findViewById(R.id.transparent_panel);
		
		// Init the two images
		image1 = ((ImageView)findViewById(R.id.image1));
		image2 = ((ImageView)findViewById(R.id.image2));
		
		// Setup 1st animation for background
		Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.pull_down);
		anim1.setInterpolator(new LinearInterpolator());
		image1.startAnimation(anim1);
		
		// Setup 2nd animation for background
		Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
		anim2.setInterpolator(new LinearInterpolator());		
		image2.startAnimation(anim2);

		//Animation
		Animation panel = AnimationUtils.loadAnimation(this, R.anim.alpha1);
		transparent_panel.startAnimation(panel);		

		//init image views
		imageClick1 = ((ImageView)findViewById(R.id.imageClick1));
		imageClick2 = ((ImageView)findViewById(R.id.imageClick2));

		imageMirino1 = ((ImageView)findViewById(R.id.imageMirino1));
		imageMirino2 = ((ImageView)findViewById(R.id.imageMirino2));
		
		// Sized to the five marker views per image declared in the layout.
		imageOK1 = new ImageView[5];
		imageOK2 = new ImageView[5];

		//init imageview for OK
		imageOK1[0]= ((ImageView)findViewById(R.id.imageOK1a));
		imageOK1[1]= ((ImageView)findViewById(R.id.imageOK1b));
		imageOK1[2]= ((ImageView)findViewById(R.id.imageOK1c));
		imageOK1[3]= ((ImageView)findViewById(R.id.imageOK1d));
		imageOK1[4]= ((ImageView)findViewById(R.id.imageOK1e));

		//init imageview for OK
		imageOK2[0]= ((ImageView)findViewById(R.id.imageOK2a));
		imageOK2[1]= ((ImageView)findViewById(R.id.imageOK2b));
		imageOK2[2]= ((ImageView)findViewById(R.id.imageOK2c));
		imageOK2[3]= ((ImageView)findViewById(R.id.imageOK2d));
		imageOK2[4]= ((ImageView)findViewById(R.id.imageOK2e));		
		
		//initialize invisible objects 
		for(int i=0; i<imageOK1.length;i++){
			imageOK1[i].setVisibility(View.GONE);
			imageOK1[i].setBackgroundResource(R.drawable.circle);
			imageOK2[i].setVisibility(View.GONE);
			imageOK2[i].setBackgroundResource(R.drawable.circle);
		}
		
		imageClick1.setVisibility(View.GONE);
		imageClick1.setBackgroundResource(R.drawable.miss1);

		imageClick2.setVisibility(View.GONE);
		imageClick2.setBackgroundResource(R.drawable.miss1);

		imageMirino1.setVisibility(View.GONE);
		imageMirino1.setBackgroundResource(R.drawable.mirino);

		imageMirino2.setVisibility(View.GONE);
		imageMirino2.setBackgroundResource(R.drawable.mirino);

		labelPunteggio = ((TextView)findViewById(R.id.labelPunteggio));
		labelLivello = ((TextView)findViewById(R.id.labelLivello));		

		barraOrologio =((OrologioView)findViewById(R.id.barraOrologio));
		
		buttonNext = (ImageView)findViewById(R.id.buttonNext);

		
		//init button panel
		panelOverlayNext = (LinearLayout)findViewById(R.id.panelOverlayNext);
		panelOverlayPausa = (LinearLayout)findViewById(R.id.panelOverlayPausa);
		
		//init frames
		
		pauseframe = (FrameLayout)findViewById(R.id.pauseframe);
		temposcaduto = (FrameLayout)findViewById(R.id.temposcaduto);
		gameoverframe = (FrameLayout)findViewById(R.id.gameoverframe);
		

		//init button suggestion
		final TextView bottoneSuggerimenti = (TextView)findViewById(R.id.bottoneSuggerimentitxt);
		
		
		// Shows the hint count before any level is loaded. setupLivello writes it again each
		// level.
		bottoneSuggerimenti.setText(""+numSuggerimenti);
		
        // A hint reveals the first unselected point in list order, shows its markers and then runs
        // checkCompleted, so the last hint can finish the level. Hints add no score. The hint
        // sound plays before the search, but the count drops only when a point is found.
        bottoneSuggerimenti.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
            	tracker.trackEvent("EndlessGameActivity", "hintPress", "",0);
            	if(!inPausa)
	              if(numSuggerimenti>0){
	            	playSound(SUGGERIMENTO);
	      			int indice = -1;
	      			// The indice == -1 condition stops the loop right after the first point is
	      			// marked.
	      			for(int i=0;i<livelloCorrente.getListaPunti().size() && indice == -1 ;i++){
	      				if(!livelloCorrente.getListaPunti().get(i).isSelezionato()){
	      					livelloCorrente.getListaPunti().get(i).setSelezionato(true);
	      					indice = i;
	      				}
	      			}
	      			if(indice !=-1){
	          			
	          			// Marker position comes from the point's rectangle centre, so it does not
	          			// depend on where any touch was.
	          			AbsoluteLayout.LayoutParams lp = getLp(livelloCorrente.getListaPunti().get(indice));
	          			
	          				Animation anim1 = AnimationUtils.loadAnimation(EndlessGameActivity.this, R.anim.scale);
	          				 anim1.setInterpolator(new DecelerateInterpolator());
	          				
	          				imageOK1[indice].setLayoutParams(lp);
	          				imageOK2[indice].setLayoutParams(lp);
	          				imageOK1[indice].setVisibility(View.VISIBLE);
	          				imageOK2[indice].setVisibility(View.VISIBLE);
	          				
	          				imageOK2[indice].startAnimation(anim1);
	          				imageOK1[indice].startAnimation(anim1);
	          				
	          				// The completion check runs before the decrement, so the counter still
	          				// updates while the next-level panel is shown.
	          				checkCompleted(livelloCorrente.getListaPunti());
	          				numSuggerimenti--;
	          				bottoneSuggerimenti.setText(""+numSuggerimenti);
							
	      					
	      			}
	              }
            		
            }
          }); //end button listener
        
        // Shows the pause panel only when play is running, so a second press does not close
        // another timer segment.
        ImageView bottonePausa = (ImageView)findViewById(R.id.bottonePausa);
        bottonePausa.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
            	tracker.trackEvent("EndlessGameActivity", "pausa", "",0);
          	  if(!inPausa)mettiInPausa();
          	  
	            }
	          }); //end button listener
        
        // Toggles sound only during play. The choice is saved through a newly built Preferenze
        // carrying the new sound flag, so it is read back by Utility.caricaPreferenze next time.
        final ImageView bottoneSound = (ImageView)findViewById(R.id.bottoneSound);
        bottoneSound.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
            	tracker.trackEvent("EndlessGameActivity", "soundOnOff", "",0);
            	if(!inPausa){
		          		if(soundON){
		          			soundON = false;
		          			bottoneSound.setImageResource(R.drawable.soundoff);
		          		}
		          		else{
		          			soundON = true;
		          			bottoneSound.setImageResource(R.drawable.soundon);
		          		}
		          		
		          		Preferenze pre = new Preferenze();
		          		pre.setSoundON(soundON);
		          		Utility.salvaPreferenze(EndlessGameActivity.this, pre);
	          	  
        		}
          	
	            }
	          }); //end button listener
		
    	// Matches the icon to the preference loaded at the start of onCreate.
    	if(soundON)bottoneSound.setImageResource(R.drawable.soundon);
    	else 
    		bottoneSound.setImageResource(R.drawable.soundoff);
		
    	// Loads the first level and starts its countdown. This needs every view field above to be
    	// set.
    	livelloCorrente = Utility.getNextLivello(EndlessGameActivity.this);
		setupLivello(livelloCorrente);  

		
		// Interstitial Ad
		// update charboost 
		cb = Utility.initChartboost(cb, this);
	
	}

	
	
	/**
	 * Places a found-point marker centred on the point's rectangle. The marker is square, sized
	 * from DIMENSIONE_ICONAOK_X and halved on density-1 screens. The centre is taken in image
	 * units, half the marker size is subtracted, and the result is divided by the ratios. For
	 * example, x=100, width=40, px=60 and ratioX=2 give centroX 120, then (120 - 30) / 2 = 45.
	 */
	private AbsoluteLayout.LayoutParams getLp(PuntoBean elemento){
		float SCALE =getResources().getDisplayMetrics().density;
		float px = Costanti.DIMENSIONE_ICONAOK_X;
		float py = Costanti.DIMENSIONE_ICONAOK_X;
		// Exact comparison: only a display density of exactly 1.0 gets the half-size marker.
		if(SCALE==1){
			px = Costanti.DIMENSIONE_ICONAOK_X/2;
			py = Costanti.DIMENSIONE_ICONAOK_X/2;
		}
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int)px, (int)py);				
		   
		float centroX = (elemento.getX()+(elemento.getWidth()/2));
		float centroY = (elemento.getY()+(elemento.getHeight()/2));				
		
		lp.x = (int)((centroX - px/2)/ratioX);
		lp.y = (int)((centroY - py/2)/ratioY);
		
		return lp;
		
	}
	
	/**
	 * Ticks once a second. Integer division truncates, so 9500 ms left shows as 9 seconds on the
	 * bar and also plays the clock sound, which plays on every tick below 10.
	 */
	private void setCountDown(long mills) {
		tempo = new CountDownTimer(mills, 1000) {

		     public void onTick(long millisUntilFinished) {

		    	 int secondi = (int) (millisUntilFinished / 1000);
				 
		         //aggiorna barra
		         barraOrologio.setPosizione(secondi, Costanti.NUMERO_SECONDI_LIVELLO);
		         barraOrologio.invalidate();
		         if(secondi<10)playSound(CLOCK);

		     }
		     
		     // Time is up. This shows the time-up overlay and sets inPausa so touches, hints and
		     // pausing stop until a button is chosen. Retry resets score, errors and hints and
		     // loads a new level rather than the same one. Any exception while building the
		     // overlay is swallowed.
		     public void onFinish() {
		    	 
		    	 try
		    	 {
		    	 tracker.trackEvent("EndlessGameActivity","timeFinished", "", 0);
		         barraOrologio.setPosizione(0, Costanti.NUMERO_SECONDI_LIVELLO);
		         barraOrologio.invalidate();
		         
		         playSound(TEMPO_FINITO);
		         
		         	final LinearLayout panelOverlayTempoScaduto = (LinearLayout)findViewById(R.id.panelOverlayTempoScaduto);
		         	panelOverlayTempoScaduto.setVisibility(View.VISIBLE);
		        
		         	//set the time tt frame
		    		ImageView continue_ = (ImageView)findViewById(R.id.continue_);
		    		 
		    		Animation frame = AnimationUtils.loadAnimation(EndlessGameActivity.this, R.anim.slide_in_down);
		    		frame.setInterpolator(new DecelerateInterpolator());
		    		frame.setDuration(2500);
		    		
		    		temposcaduto.setAnimation(frame);
		    		continue_.startAnimation(frame);
		         
		    		Animation anim = AnimationUtils.loadAnimation(EndlessGameActivity.this, R.anim.slide_in_up);
		    		
		    		// cannot click other buttons before retrylevel
		    		inPausa = true;
		    		
		    		//retry button
		    		Button buttonRetryLevel = (Button) findViewById(R.id.buttonRetryLevel);
		    		buttonRetryLevel.setAnimation(anim);
		    		buttonRetryLevel.setOnClickListener(new OnClickListener() {
		    			@Override
		    			public void onClick(View v) {
		    				tracker.trackEvent("EndlessGameActivity", "retryLevel", "",0);
		    				panelOverlayTempoScaduto.setVisibility(View.GONE);
		    				// A retry after time-out restarts the whole run, so the score goes
		    				// back to zero.
		    				score = 0;
		    				numErrori = 0;
		    				numSuggerimenti = Costanti.NUMERO_SUGGERIMENTI;
		    		    	livelloCorrente = Utility.getNextLivello(EndlessGameActivity.this);
		    				setupLivello(livelloCorrente);
		    				inPausa = false;
		    			}
		    		});
		    		
		    		//exit button
		    		Button buttonExitExitLevel = (Button) findViewById(R.id.buttonExitExitLevel);
		    		buttonExitExitLevel.setAnimation(anim);
		    		buttonExitExitLevel.setOnClickListener(new OnClickListener() {
		    			@Override
		    			public void onClick(View v) {
		    				tracker.trackEvent("EndlessGameActivity", "exitFinishGame", "",0);
		    				panelOverlayTempoScaduto.setVisibility(View.GONE);
		    				finish();
		    			}
		    		});
		    		    		
		    	 
		    	 }
		    	 catch(Exception e)
		    	 {
		    		 // ignored
		    	 }
			    	

		     }

		  };
		  
		  	
		  tempo.start();		
		
	}

	
	/**
	 * Shows the pause panel, freezes the timer and animates the stars. The resume listener is
	 * bound again on each pause and restarts the countdown through resumePausa.
	 */
	private void mettiInPausa(){
		panelOverlayPausa.setVisibility(View.VISIBLE);
		inPausa();

		ImageView buttonPausa = (ImageView) findViewById(R.id.buttonPausa);
		
		//Gestione delle stelle
		View stars1 = findViewById(R.id.stars1);
		stars1.setBackgroundResource(R.drawable.stars);
		
		Animation animst = AnimationUtils.loadAnimation(EndlessGameActivity.this, R.anim.pull_up_bottom);
		stars1.startAnimation(animst);
		stars1.setVisibility(View.INVISIBLE);
		stars1.invalidate();
		
		// Event for continue in button
		buttonPausa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tracker.trackEvent("EndlessGameActivity", "resumePausa", "",0);
				panelOverlayPausa.setVisibility(View.GONE);
				resumePausa();
				
			}
		});
												
		
	}
	
	/**
	 * Resets per-level state (errors, remaining-time sentinel, point selections, markers, timer)
	 * and loads the level's two images. Score and hint count are kept. The touch listeners and the
	 * scale ratios are set again for every level.
	 */
	private void setupLivello(LivelloBean liv){
		
		numErrori  = 0;
		inPausa = false;
		numRimanente = -1;
		
		// Edit suggestion number
		final TextView bottoneSuggerimenti = (TextView)findViewById(R.id.bottoneSuggerimentitxt);
		bottoneSuggerimenti.setText(""+numSuggerimenti);
		
		// From here on, livelloCorrente means the liv parameter, not the field. Every caller
		// assigns the field just before calling, so both name the same level.
		LivelloBean livelloCorrente = liv;
		
		//reset the points of the level
		for(int i =0;i<livelloCorrente.getListaPunti().size();i++)
			livelloCorrente.getListaPunti().get(i).setSelezionato(false);
		
		//rimuove tutti gli elementi
		for(int i=0; i<imageOK1.length;i++){
			imageOK1[i].setVisibility(View.GONE);
			imageOK2[i].setVisibility(View.GONE);
		}

		//rimuove pannello next
		panelOverlayNext.setVisibility(View.GONE);
		
		PackageManager pm = this.getApplicationContext().getPackageManager();
		
		try{

			// The old bitmaps are recycled before the new ones are decoded, once the views no
			// longer show them.
			image1.setImageBitmap(null);
			image2.setImageBitmap(null);
			if(bitmap1!=null)bitmap1.recycle();
			if(bitmap2!=null)bitmap2.recycle();
			// Loads images from packageName's resources. If that package is not installed,
			// NameNotFoundException is logged, the views stay empty and the level still starts.
			Resources res = pm.getResourcesForApplication(packageName);
			AssetManager assets = res.getAssets();
				
			// A level image name N opens asset Na.jpg for the left image and Nb.jpg for the right
			// one.
			InputStream istr = assets.open(livelloCorrente.getNomeImmagine()+"a.jpg");
			BitmapFactory.Options      bmpFactoryOptions = new BitmapFactory.Options();
			// One 16 KB scratch buffer is shared by both decodes through the same options object.
			bmpFactoryOptions.inTempStorage=new byte[16 * 1024]; 
			bitmap1 = BitmapFactory.decodeStream(istr, null, bmpFactoryOptions);
			image1.setImageBitmap(bitmap1);
			istr.close();
	
			istr = assets.open(livelloCorrente.getNomeImmagine()+"b.jpg");
			bitmap2 = BitmapFactory.decodeStream(istr, null, bmpFactoryOptions);
			image2.setImageBitmap(bitmap2);			
			istr.close();

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} catch(IOException e){
			e.printStackTrace();
		}
		
		
		labelPunteggio.setText(""+score);
				
		
		// The ratios divide the image's fixed dimensions by the ImageView's layout width and
		// height. These must be fixed pixel sizes in the layout, because WRAP_CONTENT and
		// MATCH_PARENT are negative constants and would give negative ratios.
		float imageX = Costanti.DIMENSIONE_IMMAGINE_X;
		float imageWidth = image1.getLayoutParams().width;
		
		float imageY = Costanti.DIMENSIONE_IMMAGINE_Y;
		float imageHeight = image1.getLayoutParams().height;
		
		ratioX = imageX/imageWidth;
		ratioY = imageY/imageHeight;
		
		//init the onTouch methode
		image1.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
            	if(!inPausa)setupOnTouchImage(event);	
                return true;
            }
          }); //end button listener
		
		image2.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
            	if(!inPausa)setupOnTouchImage(event);	
                return true;
            }
          }); //end button listener


		
		// Cancels any timer left from the last level before starting a full-length one, with a
		// fresh segment clock and a zero total.
		if(tempo!=null)tempo.cancel();
		startCounter = SystemClock.elapsedRealtime();
		tempoComplessivo = 0;

		setCountDown(Costanti.NUMERO_SECONDI_LIVELLO*1000);
		
		
		
	}
	
	/**
	 * Handles a touch on either image. MOVE moves the crosshair. UP tests the release point
	 * against the level's rectangles. DOWN and other actions do nothing.
	 */
	private void setupOnTouchImage(MotionEvent event){
		//action up (dito rilaciato)
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
			boolean newPunto = false;
			// Converts view pixels to the image units the point rectangles use, with the ratios
			// from setupLivello.
			float x = event.getX() * ratioX;
			float y = event.getY() * ratioY;
			
			
			PuntoBean elemento = null;
			boolean fine = false;
			int indice = 0;
			// The scan stops at the first unselected rectangle containing the touch. Hitting an
			// already-selected rectangle sets fine but keeps scanning, so an overlapping
			// unselected rectangle later in the list can still be found.
			for(int i=0;i<livelloCorrente.getListaPunti().size() && ! newPunto;i++){
				elemento = livelloCorrente.getListaPunti().get(i);
				if( x >= elemento.getX() &&  x <= (elemento.getX()+ elemento.getWidth())
					&& y >= elemento.getY() && y <= (elemento.getY()+ elemento.getHeight())){
					
					if(!elemento.isSelezionato()){
						newPunto = true;
						fine = true;
						indice = i;
					}else{
						newPunto = false;
						fine = true;
					}
				}
				
			}
			
			
			// A miss is counted only when the touch lies in no rectangle at all. Touching a point
			// that was already found is neither a miss nor a new hit.
			if(!fine){
				
				 imageClick1.setVisibility(View.VISIBLE);
				 imageClick2.setVisibility(View.VISIBLE);
				 
				 
				 AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
						   AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
						   imageClick1.getMeasuredWidth(),
						   imageClick1.getMeasuredHeight());

				 // The miss marker is placed in view pixels, centred on the raw touch. The same
				 // params go to both images, so the marker shows at the same spot on each.
				 lp.x = (int)event.getX()- imageClick1.getWidth()/2;
				 lp.y = (int)event.getY()- imageClick1.getHeight()/2;
				 
				 imageClick1.setLayoutParams(lp);
				 imageClick2.setLayoutParams(lp);
				 
				 
				 
				 Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate);
				 anim.setInterpolator(new DecelerateInterpolator());
				 
				 imageClick1.startAnimation(anim);
				 imageClick2.startAnimation(anim);			

				 numErrori++;
				 playSound(ERRORE);
				 
				// Vibration needs both the sound setting and Costanti.VIBRATE_ON.
				if(soundON)if(Costanti.VIBRATE_ON){
					Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					v.vibrate(300);
				}

				// The penalty restarts the timer first, and checkMaxErrors may then cancel it
				// right away if this miss reaches the limit.
				decrementaTempo();
				
				//Check for max errors, and end game
				checkMaxErrors();

			}
			else
				
			{
			// The selected flag is set on the bean before the completion check, so checkCompleted
			// sees the new point.
			if(newPunto){
				elemento.setSelezionato(true);
				livelloCorrente.getListaPunti().set(indice, elemento);
				AbsoluteLayout.LayoutParams lp = getLp(elemento);
			
				Animation anim = AnimationUtils.loadAnimation(this, R.anim.scale);
				 anim.setInterpolator(new DecelerateInterpolator());
				
				imageOK1[indice].setLayoutParams(lp);
				imageOK2[indice].setLayoutParams(lp);
				imageOK1[indice].setVisibility(View.VISIBLE);
				imageOK2[indice].setVisibility(View.VISIBLE);
				
				
				imageOK2[indice].startAnimation(anim);
				imageOK1[indice].startAnimation(anim);

					
				// Each found point is worth 100. The time bonus is added only when the level
				// completes.
				score= score+ 100;
				labelPunteggio.setText(""+score);	
				
				playSound(CORRETTO);

				
				checkCompleted(livelloCorrente.getListaPunti());

			}
			}
			
			//rimuove mirino
			
			imageMirino1.setVisibility(View.GONE);
			imageMirino2.setVisibility(View.GONE);
			
		}//mouse Drag
		else if(event.getAction()==MotionEvent.ACTION_MOVE)
		{
			 // The crosshair follows the finger on both images, placed in view pixels and centred
			 // with the view's current size.
			 imageMirino1.setVisibility(View.VISIBLE);
			 imageMirino2.setVisibility(View.VISIBLE);
			 
			 AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
					   AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
					   imageMirino1.getMeasuredWidth(),
					   imageMirino1.getMeasuredHeight());
			 
			 
			 
			 
			 lp.x = (int)event.getX() - imageMirino1.getWidth()/2;
			 lp.y = (int)event.getY() - imageMirino1.getHeight()/2;
			 
			 imageMirino1.setLayoutParams(lp);
			 imageMirino2.setLayoutParams(lp);
			 
		}
		
	}
	
	/**
	 * Ends the game once misses reach the limit. It stops the timer, blocks input and shows the
	 * game-over overlay with the final score. Retry resets score and hints and loads a new level.
	 * setupLivello resets numErrori.
	 */
	private void checkMaxErrors() {
		if(numErrori >= Costanti.MAX_ERRORI_PER_STAGE){
			
				tracker.trackEvent("EndlessGameActivity", "maxErrori", "",0);

				// decrementaTempo has just started a new timer, and it is cancelled here so the
				// time-up overlay cannot appear on top.
				tempo.cancel();
				inPausa = true;
				
				playSound(FAIL);

				final LinearLayout panelOverlayMaxErrori = (LinearLayout)findViewById(R.id.panelOverlayMaxErrori);
				panelOverlayMaxErrori.setVisibility(View.VISIBLE);
				
				
				//Set the score
				final TextView textScoreMaxErrori = (TextView)findViewById(R.id.textScoreMaxErrori);
				textScoreMaxErrori.setText(""+score);
				
				
        		//set the gameover frame
	    		Animation frame = AnimationUtils.loadAnimation(EndlessGameActivity.this, R.anim.slide_in_down);
				frame.setInterpolator(new DecelerateInterpolator());
	    		frame.setDuration(2500);

	    		
	    		gameoverframe.startAnimation(frame);
	    		
            	
            	
            	//Set the retrylevel button
        		Button buttonRetryLevel = (Button) findViewById(R.id.buttonRetryLevel2);
        		Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
        		buttonRetryLevel.setAnimation(anim);
        		
        		ImageView cont = (ImageView)findViewById(R.id.cont);
        		cont.startAnimation(anim);
        		buttonRetryLevel.setOnClickListener(new OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				tracker.trackEvent("EndlessGameActivity", "retryMaxErrori", "",0);
        				panelOverlayMaxErrori.setVisibility(View.GONE);
        				score = 0;
        				numSuggerimenti = Costanti.NUMERO_SUGGERIMENTI;
        				inPausa = false;
        		    	livelloCorrente = Utility.getNextLivello(EndlessGameActivity.this);
        				setupLivello(livelloCorrente);          				
          				
        			}
        		});
				
				//Gestione del font
				final TextView gameover1 = (TextView)findViewById(R.id.gameover1);
				setFont(gameover1,"fonts/bb.ttf", R.id.gameover1);

        		//Set the exitgame button
        		anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
        		Button buttonExitExitLevel = (Button) findViewById(R.id.buttonExitExitLevel2);
        		buttonExitExitLevel.setAnimation(anim);
        		buttonExitExitLevel.setOnClickListener(new OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				tracker.trackEvent("EndlessGameActivity", "finishMaxErrori", "",0);
        				panelOverlayMaxErrori.setVisibility(View.GONE);
    					finish();
        			}
        		});
				
				
				
				
		}
		
		
		
		
	}

	/**
	 * The level counts as complete only when every point is selected. An empty list also counts as
	 * complete. On completion it shows an interstitial, adds a bonus of one point per 100 ms left,
	 * blocks input and shows the next-level panel. For example, 60 s allowed with 42,300 ms played
	 * gives (60000 - 42300) / 100 = 177.
	 */
	private void checkCompleted(ArrayList<PuntoBean> listaPunti) {
		boolean completed = true;
		for(int i=0;i<listaPunti.size();i++){
			if(!listaPunti.get(i).isSelezionato()){
				completed = false;
			}
		}
		if(completed){
			
			// The interstitial is requested before the next-level panel is built.
			Utility.showFullPageAD(cb);	
			
			tracker.trackEvent("EndlessGameActivity", "levelCompleted", "", 0);
			tempo.cancel();
			
			// Closes the last segment so the bonus and the displayed time include the time since
			// the last resume or miss.
			tempoComplessivo += SystemClock.elapsedRealtime() - startCounter;
			int bonusTime = (int)((Costanti.NUMERO_SECONDI_LIVELLO*1000 - tempoComplessivo)/100); 			
			score = score + bonusTime;
			labelPunteggio.setText(""+score);
			
			// Keeps taps, hints and pausing from acting on the finished level until Next is
			// pressed.
			inPausa = true;
			playSound(LIVELLO_COMPLETO);
				
			labelLivello.setTextSize(40);
			setFont(labelLivello,"fonts/b.ttf", R.id.labelLivello);
			final FrameLayout nextframe = (FrameLayout)findViewById(R.id.nextframe);
			
			
			panelOverlayNext.setVisibility(View.VISIBLE);
			buttonNext.setVisibility(View.VISIBLE);
			
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
			
			Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
			anim2.setInterpolator(new DecelerateInterpolator());
			anim2.setDuration(1500);
			
			Animation alpha = AnimationUtils.loadAnimation(this, R.anim.alpha1);
			alpha.setInterpolator(new DecelerateInterpolator());
			alpha.setDuration(1500);
			alpha.setStartOffset(1500);
						
			panelOverlayNext.setAnimation(anim);
			nextframe.startAnimation(anim2);
			buttonNext.startAnimation(alpha);
			
			panelOverlayNext.setVisibility(View.VISIBLE);
			
			// Marks the level bean itself as completed.
			livelloCorrente.setCompleted(true);
			
			
			
			final TextView textTime = (TextView)findViewById(R.id.textTime);			
			
			//call the 5rule
			AtEveryFiveActivity.call(this);
			
			final TextView textScoreNextLevel = (TextView)findViewById(R.id.textScoreNextLevel);
			textScoreNextLevel.setText(""+score);
								
			
			//support for the time
			TextView textTimeRecord = (TextView)findViewById(R.id.textTimeRecord);
			textTimeRecord.setVisibility(View.GONE);
			
			// Shows the real playing time for the level, without miss penalties.
			textTime.setText(Utility.formattaTempoTrascorso(tempoComplessivo));
			if(true){
				final TextView ttTime = (TextView)findViewById(R.id.ttTime);
		        
		        
		        setFont(textTime,"fonts/b.ttf", R.id.textTime);
		        setFont(ttTime,"fonts/b.ttf", R.id.ttTime);
		        

		        
			}
			
			final TextView textLastLevel = (TextView)findViewById(R.id.textLastLevel);
			textLastLevel.setTextSize(20);
			setFont(textLastLevel,"fonts/bb.ttf", R.id.textLastLevel);
			textLastLevel.setVisibility(View.GONE);
			
			
			// Next hides the panel and loads another level through setupLivello, which also clears
			// inPausa.
			buttonNext.setOnClickListener(new OnClickListener() {

	            public void onClick(View v) {
		            	
		              	buttonNext.setVisibility(View.GONE);
		              	panelOverlayNext.setVisibility(View.GONE);
		              	
		    	    	livelloCorrente = Utility.getNextLivello(EndlessGameActivity.this);
	    				setupLivello(livelloCorrente);  
        		
	            }
	          }); //end button listener
		
		} // end if completed = true
		
	}
	
	/*Sound pool setup*/
	private void initSounds() {

		// Up to four sounds can play at once on the music stream. load is asynchronous and returns
		// a sample id, which is what soundPoolMap stores.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(CORRETTO, soundPool.load(this, R.raw.corretto, 1));
		soundPoolMap.put(ERRORE, soundPool.load(this, R.raw.errore, 1));
		soundPoolMap.put(TEMPO_FINITO, soundPool.load(this, R.raw.tempo_finito, 1));
		soundPoolMap.put(LIVELLO_COMPLETO, soundPool.load(this, R.raw.livello_completo, 1));
		soundPoolMap.put(SUGGERIMENTO, soundPool.load(this, R.raw.suggerimento, 1));
		soundPoolMap.put(FAIL, soundPool.load(this, R.raw.failtrombone, 1));
		soundPoolMap.put(CLOCK, soundPool.load(this, R.raw.clock, 1));


	}

	/**
	 * Plays at the music stream's current volume as a fraction of its maximum. For example, level
	 * 6 of 15 plays at 0.4. Nothing plays when sound is off.
	 */
	public void playSound(int sound) {
		if(soundON){
			AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = mgr
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volume = streamVolumeCurrent / streamVolumeMax;
			// Priority 1, no loop (0 plays once) and normal rate 1.0.
			soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
		}
	}
	
	/**
	 * Releases resources in order: the Chartboost and tracker sessions first, then the bitmaps,
	 * nulling the fields, and the sound pool.
	 */
	@Override
	public void onDestroy(){
		
        cb.onDestroy(this);
		if(tracker!=null)tracker.stop();
		if(bitmap1!=null)bitmap1.recycle();
		if(bitmap2!=null)bitmap2.recycle();
	
		bitmap1 = null;
		bitmap2 = null;
		soundPool.release();
		super.onDestroy();
	}

    /**
     * Forwards the lifecycle to Chartboost, which needs onStart and onStop from the activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        cb.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        cb.onStop(this);
    }
    
    /**
     * Reached through super.onKeyDown when back is pressed while paused or held down. An open
     * interstitial takes the press first.
     */
    @Override
    public void onBackPressed() {
        // If an interstitial is on screen, close it.
        if (cb.onBackPressed())
            return;
        else
            super.onBackPressed();
    }

    /**
     * Sets up the shared Chartboost instance with this app's id and signature. Its delegate always
     * allows interstitials and never shows the more-apps page. It then starts a session and caches
     * the first interstitial, and the field cb ends up holding the shared instance.
     */
    private void initChartboost(){
        // Configure Chartboost
        cb = Chartboost.sharedChartboost();
        String appId = Costanti.CHARBOOST_APPID;
        String appSignature = Costanti.CHARBOOST_APP_SIGNATURE;
        // Required for starting a session
        cb.onCreate(this, appId, appSignature, null);
        cb.setDelegate(new ChartboostDelegate() {
            @Override
            public boolean shouldRequestInterstitialsInFirstSession() {
                return true;
            }
            /*
             * Called after an interstitial has been received, before it is presented on screen
             * Return true or false to influence whether the interstitial is or is not displayed.
             */
            @Override
            public boolean shouldDisplayInterstitial(String location) {
                return true;
            }
            @Override
            public void didCacheInterstitial(String location) {
            }
            /*
             * Called after an interstitial has attempted to load but fail
             */
            @Override
            public void didFailToLoadInterstitial(String location) {
            }

			@Override
			public boolean shouldDisplayLoadingViewForMoreApps() {
				return false;
			}

			@Override
			public boolean shouldRequestMoreApps() {
				return true;
			}

			@Override
			public boolean shouldDisplayMoreApps() {
				return false;
			}

			@Override
			public boolean shouldRequestInterstitial(String location) {
				return true;
			}

			@Override
			public void didDismissInterstitial(String location) {
				  // After dismissing an interstitial, cache the next one.
				  cb.cacheInterstitial();
			}

			@Override
			public void didClickMoreApps() {
				
			}

			@Override
			public void didShowMoreApps() {
				
			}

			@Override
			public void didCacheMoreApps() {
			}

			@Override
			public void didFailToLoadMoreApps() {
				
			}

			@Override
			public void didCloseInterstitial(String location) {
				
			}

			@Override
			public void didDismissMoreApps() {
				
			}

			@Override
			public void didCloseMoreApps() {
				
			}

			@Override
			public void didClickInterstitial(String location) {
				
			}

			@Override
			public void didShowInterstitial(String location) {
				
			}
        });
        // The session starts before caching, so the first interstitial is requested in this
        // session.
        cb.startSession();
        // Precache an interstitial
        cb.cacheInterstitial();
    }

    /**
     * Shows an interstitial only if one is already cached. Otherwise it only asks for one to be
     * cached, so a later call can show it.
     */
    private void showFullPageAD(){

    if (cb.hasCachedInterstitial()) {

      cb.showInterstitial();

    } else {

      cb.cacheInterstitial();

      }
    
    }
}
