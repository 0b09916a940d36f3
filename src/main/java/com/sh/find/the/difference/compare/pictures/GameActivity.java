/*
 * Runs a spot-the-difference game on pairs of pictures, playing the levels of one image package
 * from the application session in order. onCreate wires ads, analytics, sounds and buttons, then
 * setupLivello loads a level's pictures, resets per-level state and starts the countdown through
 * setCountDown. Touches on either picture reach setupOnTouchImage. It maps each touch to image
 * coordinates and either scores a new point or counts a miss, which costs time and may end the
 * stage in checkMaxErrors. checkCompleted closes a level once all points are selected. Pause,
 * resume and penalties share startCounter, elapsed, numRimanente and tempoComplessivo.
 */
package com.sh.find.the.difference.compare.pictures;

import android.app.Activity;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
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
import find.me.iyc.beans.ImagePackage;
import find.me.iyc.beans.LivelloBean;
import find.me.iyc.beans.PuntoBean;
import find.me.iyc.common.Costanti;
import find.me.iyc.common.Preferenze;
import find.me.iyc.common.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Expects an intent bundle extra "dati" holding packageName and numLivelloCorrente, and an
 * application object of type Differenze that holds the session.
 */
public class GameActivity extends Activity {

	ImageView image1,image2;
	TextView labelPunteggio,labelLivello;
	String packageName="";
	MoPubView adView;
	int numRetry=0;
	private Chartboost cb;
	Animation anim;
	OrologioView barraOrologio;
	ImageView buttonNext;
	LinearLayout panelOverlayNext,panelOverlayPausa;
	FrameLayout gameoverframe,pauseframe,temposcaduto;
	LinearLayout panelCount;
	AnimationDrawable frameAnimation;
	AnimationDrawable animationNext;
	/**
	 * Hold the decoded pictures of the current level so setupLivello and onDestroy can recycle
	 * them; setupLivello first detaches them from the image views.
	 */
	Bitmap bitmap1,bitmap2;
	private SoundPool soundPool;
	/**
	 * Maps the sound codes declared below to the sample ids returned by SoundPool.load in
	 * initSounds.
	 */
	private HashMap<Integer, Integer> soundPoolMap;
	
	private boolean soundON=true;
	    
    /**
     * Levels of the chosen package as returned by the session; numLivelloCorrente indexes it and
     * is moved past the end after the last level is finished.
     */
    ArrayList<LivelloBean> listaLivelli = new ArrayList<LivelloBean>();
    ImagePackage packageCorrente=null;
    int numLivelloCorrente=0;
    /**
     * Running score, kept across levels: setupLivello only displays it, and only the retry buttons
     * reset it to zero.
     */
    int score=0;
    ImageView imageClick1,imageClick2;
    ImageView imageMirino1,imageMirino2;
    /**
     * Slot i of each array marks point i of the current level, one marker per picture; onCreate
     * fills both arrays with five views each.
     */
    ImageView imageOK1[],imageOK2[];
    boolean gameOver=false;
    /**
     * Image-space units per view pixel, set in setupLivello; touch coordinates are multiplied by
     * them and marker positions divided by them.
     */
    float ratioX, ratioY;
    int numErrori=0;
    /**
     * True while the timer is stopped or an overlay is showing; touches, hints, the pause button
     * and the sound toggle do nothing while it is set.
     */
    boolean inPausa=false;
    /**
     * SystemClock.elapsedRealtime() at the start of the current timer segment; every stop measures
     * from it, so it must be reset whenever a new countdown starts.
     */
    long startCounter;
    /**
     * Length in ms of the segment that has just ended, read by resumePausa to lower numRimanente.
     */
    long elapsed=0;
    /**
     * Play time of the level summed over all segments, excluding pauses; reset in setupLivello and
     * used for the completion bonus and the time record.
     */
    long tempoComplessivo=0;
    /**
     * Hints left; setupLivello does not reset it, so unused hints carry into the next level, while
     * both retry buttons restore the full count.
     */
    int numSuggerimenti=Costanti.NUMERO_SUGGERIMENTI;
    /**
     * The running countdown; each stop cancels it and setCountDown replaces it with a new timer
     * for the time that remains.
     */
    public CountDownTimer tempo=null;
    LivelloBean livelloCorrente=null;
    
    
    //***************analytics**************
    GoogleAnalyticsTracker tracker;
	  
    //******************COSTANTI
    public static final int CORRETTO=1;
    /**
     * These sound codes, together with CORRETTO above, are the keys initSounds stores in
     * soundPoolMap and playSound looks up, so each one needs an entry there.
     */
    public static final int ERRORE=2;
    public static final int TEMPO_FINITO=3;
    public static final int LIVELLO_COMPLETO=4;
    public static final int SUGGERIMENTO=5;
    public static final int BUTTON=6;
    public static final int FAIL=7;
    public static final int CLOCK=8;
    
    /**
     * Applies the asset font at path to the view found by res; the name argument is overwritten by
     * that lookup, so res alone selects the view that changes.
     */
    void setFont (TextView name,String path,int res)
    {
    	name=(TextView)findViewById(res);
    	Typeface font = Typeface.createFromAsset(getAssets(), path);
		name.setTypeface(font);
    }

    /**
     * Stops the countdown and closes the current segment: its length goes into elapsed and is also
     * added to tempoComplessivo. resumePausa relies on elapsed having been set here.
     */
    private void inPausa() {
    	inPausa=true;
    	if(tempo!=null) 
    		tempo.cancel();
    	elapsed=SystemClock.elapsedRealtime()-startCounter;
		tempoComplessivo=tempoComplessivo+(SystemClock.elapsedRealtime()-startCounter);
	}
    /**
     * Milliseconds left in the level when the last segment began; -1 means no segment has ended
     * yet, so the next one is measured from the full level length. setupLivello sets it back to
     * -1.
     */
    long numRimanente=-1;
    /**
     * Starts a new segment with the time that is left. Example with a 60 s level: pausing 15 s in
     * leaves numRimanente at 60 000 − 15 000 = 45 000 ms, and pausing again 5 s after resuming
     * gives 40 000 ms.
     */
    private void resumePausa() {
    	inPausa=false;
    	if(numRimanente==-1)
    		numRimanente=Costanti.NUMERO_SECONDI_LIVELLO*1000-elapsed;
    	else
    		numRimanente=numRimanente-elapsed;
    	startCounter=SystemClock.elapsedRealtime();
    	setCountDown(numRimanente);
	}
    
    /**
     * Closes the current segment as inPausa does, then restarts the countdown shorter by
     * SECONDI_IN_MENO_PER_ERRORE seconds. The penalty lowers only numRimanente, not
     * tempoComplessivo, so it does not reduce the completion bonus or the recorded time.
     */
    private void decrementaTempo() {
		if(tempo!=null) 
    		tempo.cancel();
    	elapsed=SystemClock.elapsedRealtime()-startCounter;
		tempoComplessivo=tempoComplessivo+(SystemClock.elapsedRealtime()-startCounter);
		if(numRimanente==-1)
    		numRimanente=Costanti.NUMERO_SECONDI_LIVELLO*1000-elapsed;
    	else
    		numRimanente=numRimanente-elapsed;
		numRimanente=numRimanente-(Costanti.SECONDI_IN_MENO_PER_ERRORE*1000);
		startCounter=SystemClock.elapsedRealtime();
		setCountDown(numRimanente);
	}

	/**
	 * Plays the button sound, then opens the pause overlay unless the game is already paused, so
	 * leaving the screen stops the clock.
	 */
	@Override
    protected void onPause() {
    	playSound(BUTTON);
	    super.onPause();
	    if(!inPausa)
	    	mettiInPausa();
	}	
    
    /**
     * A first back press while running stops the clock with inPausa() (without the pause overlay)
     * and asks for confirmation. Yes finishes the activity; No hides the panel and resumes. Key
     * repeats and presses while paused fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0 && !inPausa) {
            // back pressed: ask for confirmation before leaving
            inPausa();
            final LinearLayout panelOverlayConfermaUscita= (LinearLayout)findViewById(R.id.panelOverlayConfermaUscita);
            panelOverlayConfermaUscita.setVisibility(View.VISIBLE);
            Button buttonExitYes= (Button)findViewById(R.id.buttonExitYes);
            Animation anim= AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
			  buttonExitYes.setAnimation(anim);
			  buttonExitYes.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
		        	tracker.trackEvent(
		        			   "GameActivity",  // Category
		        			   "exit",  // Action
		        			   "",  // Label
		        			   0);       // Value
					finish();
				}
			});
            Button buttonExitNo= (Button)findViewById(R.id.buttonExitNo);
            anim= AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
            buttonExitNo.setAnimation(anim);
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
     * Reports the page view; tracker already exists here because onCreate runs before onResume in
     * the activity lifecycle.
     */
    @Override
    protected void onResume() {
    	
    	tracker.trackPageView("/GameActivity"); // named page
	    
    	super.onResume();
	}
    
    @Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
      
	    // The sound preference is read before initSounds and before the sound button is drawn,
	    // which shows this value.
	    Preferenze preferenze=Utility.caricaPreferenze(this);
		soundON=preferenze.isSoundON();
        
		initSounds();
			  // If no session package matches packageName, listaLivelli stays empty and the get at
			  // the end of onCreate throws IndexOutOfBoundsException; if several match, the last
			  // one is used.
			  Bundle b = this.getIntent().getBundleExtra("dati");
			  Differenze sessione=(Differenze) getApplicationContext();
			  packageName=b.getString("packageName");
			  numLivelloCorrente=b.getInt("numLivelloCorrente");
			  for (int i=0;i<sessione.getLivelliCompletati().getListaPackage().size();i++)
				if(sessione.getLivelliCompletati().getListaPackage().get(i).getPackageName().equals(packageName))
			    {
					listaLivelli =sessione.getLivelliCompletati().getListaPackage().get(i).getListaLivelli();
					packageCorrente=sessione.getLivelliCompletati().getListaPackage().get(i);
			    }
		  
		  // requestWindowFeature has to come before setContentView, because Android rejects
		  // feature requests once content has been added.
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		  setContentView(R.layout.main);
		  
          cb=Utility.initChartboost(cb, this);
          
          adView = new MoPubView(this);
          adView.setAdUnitId(Costanti.ADMOB_ID);
          
          LinearLayout layout = (LinearLayout)findViewById(R.id.adLayout);
          layout.addView(adView);
          try{
          adView.loadAd();
          }catch (Exception e) {
			e.printStackTrace();
		  }
          // numRetry counts failures since the last loaded banner; the first three failures each
          // trigger a new loadAd, while the fourth and later ones do not. Errors from these
          // reloads are ignored.
          adView.setBannerAdListener(new BannerAdListener() {
  			
  			public void onBannerLoaded(MoPubView arg0) {
  				numRetry=0;
  			}
  			
  			public void onBannerFailed(MoPubView arg0, MoPubErrorCode arg1) {
  				numRetry++;
  				if(numRetry<4)
  				{
  					try{
  					adView.loadAd();
  					}
	  			    catch (Exception e) {
						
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
          
          
          //********** GOOGLE ANALYTICS
          tracker = GoogleAnalyticsTracker.getInstance();
          // The click handlers, onResume and the timer all report through tracker, so it is
          // started here before any of them can run.
          tracker.start(Costanti.ANALYTICS_ID, 10, this);
		  //***********END GOOGLE ANALYTICS
		  
		  LinearLayout transparent_panel=(LinearLayout)findViewById(R.id.transparent_panel);
		  
		  image1=(ImageView)findViewById(R.id.image1);
		  image2=(ImageView)findViewById(R.id.image2);
		
		// Load animation
			Animation anim;
			// Entry animations for the two pictures and the translucent panel; they play once when
			// the screen opens.
			anim = AnimationUtils.loadAnimation(this, R.anim.pull_down);
			
			// Apply linear interpolator
			anim.setInterpolator(new LinearInterpolator());
			
			// Start animation
			image1.startAnimation(anim);	
			
			anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
			
			// Apply linear interpolator
			anim.setInterpolator(new LinearInterpolator());
			
			// Start animation
			image2.startAnimation(anim);	
			
			anim = AnimationUtils.loadAnimation(this, R.anim.alpha1);
			transparent_panel.startAnimation(anim);	

		  
		  imageClick1=(ImageView)findViewById(R.id.imageClick1);
		  imageClick2=(ImageView)findViewById(R.id.imageClick2);
		  imageMirino1=(ImageView)findViewById(R.id.imageMirino1);
		  imageMirino2=(ImageView)findViewById(R.id.imageMirino2);
		  
		  imageOK1 = new ImageView[5];
		  imageOK2 = new ImageView[5];
		  
		  imageOK1[0]=(ImageView)findViewById(R.id.imageOK1a);
		  imageOK1[1]=(ImageView)findViewById(R.id.imageOK1b);
		  imageOK1[2]=(ImageView)findViewById(R.id.imageOK1c);
		  imageOK1[3]=(ImageView)findViewById(R.id.imageOK1d);
		  imageOK1[4]=(ImageView)findViewById(R.id.imageOK1e);
		  imageOK2[0]=(ImageView)findViewById(R.id.imageOK2a);
		  imageOK2[1]=(ImageView)findViewById(R.id.imageOK2b);
		  imageOK2[2]=(ImageView)findViewById(R.id.imageOK2c);
		  imageOK2[3]=(ImageView)findViewById(R.id.imageOK2d);
		  imageOK2[4]=(ImageView)findViewById(R.id.imageOK2e);
		  
		  // All markers start hidden with their images set; setupLivello hides them again for each
		  // new level.
		  for(int i=0;i<imageOK1.length;i++)
		  {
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
		  
		  labelPunteggio=(TextView)findViewById(R.id.labelPunteggio);
		  labelLivello=(TextView)findViewById(R.id.labelLivello);
		  barraOrologio=(OrologioView)findViewById(R.id.barraOrologio);  
		  
		  buttonNext=(ImageView)findViewById(R.id.buttonNext);
		  
		
		  panelOverlayNext= (LinearLayout)findViewById(R.id.panelOverlayNext);
		  panelOverlayPausa= (LinearLayout)findViewById(R.id.panelOverlayPausa);
		  pauseframe=(FrameLayout)findViewById(R.id.pauseframe);
		  
	      temposcaduto=(FrameLayout)findViewById(R.id.temposcaduto);
		  gameoverframe=(FrameLayout)findViewById(R.id.gameoverframe);
		  
		  final TextView bottoneSuggerimenti=(TextView)findViewById(R.id.bottoneSuggerimentitxt);
				bottoneSuggerimenti.setText(""+numSuggerimenti);
		  bottoneSuggerimenti.setOnClickListener(new OnClickListener() {
			
			// With the game running and hints left, a hint marks the first unselected point as
			// found and shows its markers without adding score, then checks completion, so a hint
			// can end the level. If every point is already selected, nothing is shown and no hint
			// is spent, though the hint sound has played.
			public void onClick(View v) {
	        	tracker.trackEvent(
        			   "GameActivity",  // Category
        			   "hintPress",  // Action
        			   "",  // Label
        			   0);       // Value
				playSound(BUTTON);
  			  if (!inPausa && numSuggerimenti>0)
  			  {
  					playSound(SUGGERIMENTO);
  					 int indice=-1;	
					  LivelloBean livelloCorrente=listaLivelli.get(numLivelloCorrente);
					  for(int i=0;i<livelloCorrente.getListaPunti().size() && indice==-1;i++)
					  {
						  if (!livelloCorrente.getListaPunti().get(i).isSelezionato())
						  {
							  livelloCorrente.getListaPunti().get(i).setSelezionato(true);
				    		  indice=i;
						  }
						  
					  }
				if(indice!=-1)
				{
					PuntoBean elemento=livelloCorrente.getListaPunti().get(indice);
					AbsoluteLayout.LayoutParams lp=getLp(elemento);
					Animation anim = AnimationUtils.loadAnimation(GameActivity.this, R.anim.scale);
					anim.setInterpolator(new DecelerateInterpolator());
				   	   imageOK1[indice].setLayoutParams(lp);
					   imageOK2[indice].setLayoutParams(lp);
					   imageOK1[indice].setVisibility(View.VISIBLE);
					   imageOK2[indice].setVisibility(View.VISIBLE);
					   imageOK2[indice].startAnimation(anim);
					   imageOK1[indice].startAnimation(anim);
					   
					   checkCompleted(livelloCorrente.getListaPunti());
					   numSuggerimenti--;
					   bottoneSuggerimenti.setText(""+numSuggerimenti);
				}
				  
  				  }
			}
		  });
		  
		  final ImageView bottonePausa=(ImageView)findViewById(R.id.bottonePausa);
		  bottonePausa.setOnClickListener(new OnClickListener() {
			  
			  public void onClick(View v) {
		        	tracker.trackEvent(
	        			   "GameActivity",  // Category
	        			   "pausa",  // Action
	        			   "",  // Label
	        			   0);       // Value
				  
  				  // Opening the overlay only while running keeps a second pause from measuring a
  				  // segment that has already been closed.
  				  if (!inPausa)
  					  mettiInPausa();
  				  
			  
				}
		  });
		  final ImageView bottoneSound=(ImageView)findViewById(R.id.bottoneSound);
		  bottoneSound.setOnClickListener(new OnClickListener() {
			  
			  public void onClick(View v) {
		        	tracker.trackEvent(
	        			   "GameActivity",  // Category
	        			   "soundOnOff",  // Action
	        			   "",  // Label
	        			   0);       // Value
				  
  				  if (!inPausa)
  				  {
	  					// The toggle is saved at once through a new Preferenze on which only the
	  					// sound flag is set; playSound reads soundON on each call, so the change
	  					// applies to the next sound.
	  					if (soundON)
	  					{
	  						soundON=false;
	  						bottoneSound.setImageResource(R.drawable.soundoff);
	  					}
	  					else {
	  						soundON=true;
	  						bottoneSound.setImageResource(R.drawable.soundon);
	  					}
	  					Preferenze preferenze = new Preferenze();
	  					preferenze.setSoundON(soundON);
	  					Utility.salvaPreferenze(GameActivity.this, preferenze);
	  						
  				  }
			  
				}
		  });
		  
		  if (soundON)
			  bottoneSound.setImageResource(R.drawable.soundon);
			else
				bottoneSound.setImageResource(R.drawable.soundoff);
		  
		  // The level named in the intent starts here; numLivelloCorrente must be a valid index
		  // into listaLivelli.
		  livelloCorrente=listaLivelli.get(numLivelloCorrente);
		  setupLivello(livelloCorrente);
	}
	/**
	 * Shows the pause overlay, closes the timer segment, plays the stars animation and sets the
	 * resume button to hide the overlay and call resumePausa. The listener is set again on every
	 * pause, replacing the previous one.
	 */
	private void mettiInPausa() {
		  panelOverlayPausa.setVisibility(View.VISIBLE);
		  
		  inPausa();
		  
		  final ImageView buttonPausa=(ImageView)findViewById(R.id.buttonPausa);
		  
		  View stars1 = findViewById( R.id.stars1 ); 
		  stars1.setBackgroundResource(R.drawable.stars);
		 
		  Animation animst = 
			    AnimationUtils.loadAnimation(GameActivity.this, R.anim.pull_up_bottom);
		  stars1.startAnimation(animst);	
		  stars1.setVisibility(View.INVISIBLE);
		  stars1.invalidate();
		  
		  buttonPausa.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
	        	tracker.trackEvent(
        			   "GameActivity",  // Category
        			   "resumePausa",  // Action
        			   "",  // Label
        			   0);       // Value
				panelOverlayPausa.setVisibility(View.GONE);
				
				resumePausa();
				
			}
		});
	}
      
      /**
       * Prepares a level from scratch: numRimanente goes back to -1 so timing restarts from the
       * full length, all points are unselected and all markers hidden, while score and hints are
       * kept. Any old timer is cancelled before startCounter and tempoComplessivo are reset and a
       * full countdown starts, so it cannot fire into the new level.
       */
      private void setupLivello(LivelloBean liv)
      {
    	  numErrori=0;
    	  inPausa=false;
    	  numRimanente=-1;
    	  
    	  final TextView bottoneSuggerimenti=(TextView)findViewById(R.id.bottoneSuggerimentitxt);
		  bottoneSuggerimenti.setText(""+numSuggerimenti);
    	 
    	  LivelloBean livelloCorrente=liv;
    	  for(int i=0;i<livelloCorrente.getListaPunti().size();i++)
    	  {
    		  livelloCorrente.getListaPunti().get(i).setSelezionato(false);
    	  }
    	  for(int i=0;i<imageOK1.length;i++)
		  {
			  imageOK1[i].setVisibility(View.GONE);
			  imageOK2[i].setVisibility(View.GONE);
		  }
    	  panelOverlayNext.setVisibility(View.GONE);
		  // Load the level images from the assets of the image package.
		  	PackageManager pm = getApplicationContext().getPackageManager();
		    Resources res;
			try {
				// The previous level's bitmaps are released before the new ones are decoded, so
				// two image pairs are not held together; the views let go of them first.
				image1.setImageBitmap(null);
				image2.setImageBitmap(null);
				if (bitmap1!=null)
				 bitmap1.recycle();
				if (bitmap2!=null)
				 bitmap2.recycle();
				// The pictures live in the assets of the separate image package named by
				// packageName. Each level uses its name with "a.jpg" and "b.jpg". If the package
				// or a file is missing, the error is only logged and its image view stays empty.
				res = pm.getResourcesForApplication(packageName);
				AssetManager am = res.getAssets();
				InputStream inputStream = am.open(livelloCorrente.getNomeImmagine()+"a.jpg");
				// One 16 KB scratch buffer in these options serves both decodes.
				BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
				bmpFactoryOptions.inTempStorage = new byte[16 * 1024];
				bitmap1 = BitmapFactory.decodeStream(inputStream, null, bmpFactoryOptions);
				image1.setImageBitmap(bitmap1);
				inputStream.close();
				inputStream = am.open(livelloCorrente.getNomeImmagine()+"b.jpg");
				bitmap2 = BitmapFactory.decodeStream(inputStream, null, bmpFactoryOptions);
				image2.setImageBitmap(bitmap2);
				inputStream.close();
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		  labelPunteggio.setText(""+score);
		  
		  float imageX,imageWidth,imageY,imageHeight;
		  
		  // The ratios turn view pixels into the fixed image size in which points are stored.
		  // Example: an image space 480 wide shown 240 px wide gives ratioX 2, so a touch at x 100
		  // means image x 200. The layout must give image1 a fixed pixel size, and image2 uses the
		  // same ratios.
		  imageX=Costanti.DIMENSIONE_IMMAGINE_X;
		  imageWidth=image1.getLayoutParams().width;
		  imageY=Costanti.DIMENSIONE_IMMAGINE_Y;
		  imageHeight=image1.getLayoutParams().height;
		  ratioX=(imageX/imageWidth);
		  ratioY=(imageY/imageHeight);
		 
		  
		  // Both pictures share one handler, so a touch on either counts the same; returning true
		  // consumes the gesture, so its later move and lift events keep coming to this view.
		  image1.setOnTouchListener(new ImageView.OnTouchListener(){
			  public boolean onTouch(View v, MotionEvent event) {
				  if(!inPausa)
				  {
	    		    	setupOnTouchImage(event);
				  }
	    		 return true;
	    	  }
		  });
		  
		  image2.setOnTouchListener(new ImageView.OnTouchListener(){
			  public boolean onTouch(View v, MotionEvent event) {
				  if(!inPausa)
				  {
	    		    	setupOnTouchImage(event);
				  }
	    		 return true;
	    	  }
		  });
		if(tempo!=null)
			tempo.cancel();
		  startCounter=SystemClock.elapsedRealtime();
		  tempoComplessivo=0;
		
		  setCountDown(Costanti.NUMERO_SECONDI_LIVELLO*1000);
		 
	}

	/**
	 * Places a found-point marker centred on the point's rectangle. Its size is
	 * DIMENSIONE_ICONAOK_X on both sides, halved when display density is exactly 1.0. The centre
	 * is taken in image units, half the marker is subtracted, and the result is divided by the
	 * ratios. Example: x 100, width 40, px 40, ratioX 2 gives centre 120, then (120 − 20) / 2 =
	 * 50.
	 */
	private LayoutParams getLp(PuntoBean elemento) {
		 float SCALE = getResources().getDisplayMetrics().density;
		 float px=Costanti.DIMENSIONE_ICONAOK_X,py=Costanti.DIMENSIONE_ICONAOK_X;
		 if (SCALE == 1.0)
		 {
			 px=Costanti.DIMENSIONE_ICONAOK_X/2;
			 py=Costanti.DIMENSIONE_ICONAOK_X/2;
		 }
		LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,(int)px,(int)py);
		float centroX=elemento.getX()+(elemento.getWidth()/2);
		float centroY=elemento.getY()+(elemento.getHeight()/2);
		lp.x=(int)((centroX-(px/2))/ratioX);
		lp.y=(int)((centroY-(py/2))/ratioY);
		return lp;
	}

	/**
	 * Starts a countdown of mills ms that ticks each second and updates barraOrologio with whole
	 * seconds left (millis / 1000, rounded down), playing the clock sound on each tick under 10 s.
	 * The new timer replaces tempo, and the callers cancel the old one first.
	 */
	private void setCountDown(long mills) {
		tempo= new  CountDownTimer(mills, 1000) {
		     public void onTick(long millisUntilFinished) {
		         int secondi=(int)(millisUntilFinished/1000);
		         
		         barraOrologio.setPosizione(secondi,Costanti.NUMERO_SECONDI_LIVELLO);
		         barraOrologio.invalidate();
		      
				if(secondi<10)
					playSound(CLOCK);
		     }
		     // Time up: shows the time-out panel, sets inPausa so play stops, and raises the
		     // package record when this run's score is strictly higher, saving the session. Retry
		     // clears score, errors and hints and replays the same level; exit finishes the
		     // activity. Any exception in this block is caught and ignored.
		     public void onFinish() {
		         try{
		         tracker.trackEvent(
	        			   "GameActivity",  // Category
	        			   "timeFinished",  // Action
	        			   "",  // Label
	        			   0);       // Value
		         barraOrologio.setPosizione(0,Costanti.NUMERO_SECONDI_LIVELLO);
		         barraOrologio.invalidate();
				  playSound(TEMPO_FINITO);
				  final LinearLayout panelOverlayTempoScaduto = (LinearLayout)findViewById(R.id.panelOverlayTempoScaduto);
		          panelOverlayTempoScaduto.setVisibility(View.VISIBLE);
		          ImageView continue_=(ImageView)findViewById(R.id.continue_);
		          Animation anim = AnimationUtils.loadAnimation(GameActivity.this, R.anim.slide_in_down);
		          anim.setInterpolator(new DecelerateInterpolator());
		          anim.setDuration(2500);
		          temposcaduto.setAnimation(anim);
		          continue_.startAnimation(anim);
		         
		          final TextView textScoreTempoScaduto=(TextView)findViewById(R.id.textScoreTempoScaduto);
		          textScoreTempoScaduto.setText(""+score);
				  final TextView textScoreNewRecord=(TextView)findViewById(R.id.textScoreNewRecord);
				  
				  if (score>packageCorrente.getRecord())
				  {
					  packageCorrente.setRecord(score);
					  Utility.salvaSessione(GameActivity.this);
					  textScoreNewRecord.setVisibility(View.VISIBLE);
				  }
				  else
					  textScoreNewRecord.setVisibility(View.GONE);
				 anim = AnimationUtils.loadAnimation(GameActivity.this, R.anim.slide_in_up);
				 inPausa=true;
		         final Button buttonRetryLevel=(Button)findViewById(R.id.buttonRetryLevel);
		         buttonRetryLevel.setAnimation(anim);
		         buttonRetryLevel.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
				        	tracker.trackEvent(
			        			   "GameActivity",  // Category
			        			   "retryLevel",  // Action
			        			  "",  // Label
			        			   0);       // Value
						
						panelOverlayTempoScaduto.setVisibility(View.GONE);
						
						score=0;
						numErrori=0;
						numSuggerimenti=Costanti.NUMERO_SUGGERIMENTI;
						
						inPausa=false;
					
						setupLivello(listaLivelli.get(numLivelloCorrente));
					}
				});
		         
		         Button buttonExitExitLevel=(Button)findViewById(R.id.buttonExitExitLevel);
		         buttonExitExitLevel.setAnimation(anim);
		         
		         buttonExitExitLevel.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						
				        	tracker.trackEvent(
			        			   "GameActivity",  // Category
			        			   "exitFinishGame",  // Action
			        			   "",  // Label
			        			   0);       // Value
						
						panelOverlayTempoScaduto.setVisibility(View.GONE);
						finish();
					}
				});
		         }
		         catch (Exception e) {}
		     }
		  };
		  
		  tempo.start();
	}

	/**
	 * On lift, the touch is scaled into image units and tested against each point's rectangle,
	 * edges included. The scan stops at the first unselected hit; a hit on an already found point
	 * sets fine without newPunto, so it neither scores nor counts as a miss, and a touch outside
	 * all points is a miss. While the finger moves, the crosshair follows it over both pictures.
	 */
	private void setupOnTouchImage(MotionEvent event) {
		 LivelloBean livelloCorrente=listaLivelli.get(numLivelloCorrente);
		 if (event.getAction()==MotionEvent.ACTION_UP){
			    float x=event.getX()*ratioX;
			    float y=event.getY()*ratioY;
			    boolean newPunto=false,fine=false;
			    int indice=0;
			    PuntoBean elemento=null;
			    for (int i=0;i<livelloCorrente.getListaPunti().size() && newPunto==false;i++)
			    	{
			    	elemento=livelloCorrente.getListaPunti().get(i);
			    	if (x>=elemento.getX() && x<=elemento.getX()+elemento.getWidth() && y>=elemento.getY() && y<=elemento.getY()+elemento.getHeight())
			    	{
			    		if(!elemento.isSelezionato())
			    		{
				    		newPunto=true;
				    		fine=true;
				    		indice=i;
			    		}
			    		else
			    		{
			    			newPunto=false;
			    			fine=true;
			    		}
			    	}
			    	}
			    // A miss puts the miss marker at the touch position over both pictures, adds an
			    // error and plays its sound, and vibrates for 300 ms only when sound is on and
			    // VIBRATE_ON is set. It then shortens the clock through decrementaTempo and checks
			    // the error limit.
			    if (!fine)
			    {
			    	imageClick1.setVisibility(View.VISIBLE);
					   imageClick2.setVisibility(View.VISIBLE);
			    	 AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
			    	 		imageClick1.getMeasuredWidth(),  imageClick1.getMeasuredHeight());
					lp.x = (int) event.getX()-(imageClick1.getWidth()/2);
					lp.y = (int) event.getY()-(imageClick1.getHeight()/2);
					imageClick1.setLayoutParams(lp);
					imageClick2.setLayoutParams(lp);
					anim = AnimationUtils.loadAnimation(GameActivity.this, R.anim.rotate);
					anim.setInterpolator(new DecelerateInterpolator());
			    	imageClick1.startAnimation(anim);
			    	imageClick2.startAnimation(anim);
					numErrori++;
					playSound(ERRORE);
					
					if(soundON && Costanti.VIBRATE_ON)
					{
						Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
						vibrator.vibrate(300);
					}
					decrementaTempo();
					checkMaxErrors();
			    }
			    else
			    {
			    	// A new point is marked selected, shown with marker slot indice over both
			    	// pictures and scored 100, and it may complete the level.
			    	if(newPunto)
			    	{
			    	
			    	elemento.setSelezionato(true);
			    	livelloCorrente.getListaPunti().set(indice, elemento);
			    	
			         AbsoluteLayout.LayoutParams lp=getLp(elemento);
				   	   Animation anim = AnimationUtils.loadAnimation(GameActivity.this, R.anim.scale);
				   	   anim.setInterpolator(new DecelerateInterpolator());
				   	   imageOK1[indice].setLayoutParams(lp);
					   imageOK2[indice].setLayoutParams(lp);
					   imageOK1[indice].setVisibility(View.VISIBLE);
					   imageOK2[indice].setVisibility(View.VISIBLE);
					   imageOK2[indice].startAnimation(anim);
					   imageOK1[indice].startAnimation(anim);
					   score=score+100;
					   labelPunteggio.setText(""+score);
					   playSound(CORRETTO);
					   
					   checkCompleted(livelloCorrente.getListaPunti());
			    	}
					   
			    }
			    // The crosshair is hidden after every lift, whether it was a hit or a miss.
			    imageMirino1.setVisibility(View.GONE);
				 imageMirino2.setVisibility(View.GONE);
		 }
		 else
			 if (event.getAction()==MotionEvent.ACTION_MOVE){
				 
				 imageMirino1.setVisibility(View.VISIBLE);
				 imageMirino2.setVisibility(View.VISIBLE);
				 
				 AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				 		imageMirino1.getMeasuredWidth(),  imageMirino1.getMeasuredHeight());
				lp.x = (int) event.getX()-(imageMirino1.getWidth()/2);
				lp.y = (int) event.getY()-(imageMirino1.getHeight()/2);
				
				imageMirino1.setLayoutParams(lp);
				imageMirino2.setLayoutParams(lp);
				
			 }
	}

	/**
	 * Ends the stage once numErrori reaches MAX_ERRORI_PER_STAGE: decrementaTempo has just started
	 * a new countdown, which the cancel here stops, and inPausa blocks touches. Retry clears score
	 * and hints and restarts the level, where setupLivello clears numErrori; exit finishes the
	 * activity.
	 */
	private void checkMaxErrors() {
		if (numErrori>=Costanti.MAX_ERRORI_PER_STAGE)
		    {
				 tracker.trackEvent(
	        			   "GameActivity",  // Category
	        			   "maxErrori",  // Action
	        			   "",  // Label
	        			   0);       // Value
		    	tempo.cancel();
		    	inPausa=true;
				playSound(FAIL);
				final LinearLayout panelOverlayMaxErrori= (LinearLayout)findViewById(R.id.panelOverlayMaxErrori);
				panelOverlayMaxErrori.setVisibility(View.VISIBLE);
				Animation anim= AnimationUtils.loadAnimation(GameActivity.this, R.anim.slide_in_down);
				anim.setInterpolator(new DecelerateInterpolator());
				anim.setDuration(2500);
				gameoverframe.startAnimation(anim);
				final TextView textScoreMaxErrori=(TextView)findViewById(R.id.textScoreMaxErrori);
				textScoreMaxErrori.setText(""+score);
				
				ImageView cont=(ImageView)findViewById (R.id.cont);
				
				final Button buttonRetryLevel=(Button)findViewById(R.id.buttonRetryLevel2);
				anim= AnimationUtils.loadAnimation(GameActivity.this, R.anim.slide_in_up);
				buttonRetryLevel.setAnimation(anim);
				
				cont.startAnimation(anim);
				
				buttonRetryLevel.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						playSound(CORRETTO);
						tracker.trackEvent(
			        			   "GameActivity",  // Category
			        			   "retryMaxErrori",  // Action
			        			   "",  // Label
			        			   0);       // Value
						panelOverlayMaxErrori.setVisibility(View.GONE);
						
						score=0;
						numSuggerimenti=Costanti.NUMERO_SUGGERIMENTI;
						
						inPausa=false;
						setupLivello(listaLivelli.get(numLivelloCorrente));
					}
				
					
				});
				
				TextView gameover1=(TextView)findViewById(R.id.gameover1);
				
				setFont(gameover1, "fonts/bb.ttf", R.id.gameover1);
				Button buttonExitExitLevel=(Button)findViewById(R.id.buttonExitExitLevel2);
				anim= AnimationUtils.loadAnimation(GameActivity.this, R.anim.slide_in_up);
				buttonExitExitLevel.setAnimation(anim);
		         
				buttonExitExitLevel.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						
					        tracker.trackEvent(
		        			   "GameActivity",  // Category
		        			   "finishMaxErrori",  // Action
		        			   "",  // Label
		        			   0);       // Value
						
						panelOverlayMaxErrori.setVisibility(View.GONE);
						finish();
					}
				});
		    }

	}

	/**
	 * A level is complete when every point in listaPunti is selected, and an empty list counts as
	 * complete. On completion it stops the clock, closes the last segment into tempoComplessivo,
	 * adds the time bonus, updates the best time, advances numLivelloCorrente, saves the session
	 * and prepares the next button.
	 */
	private void checkCompleted(ArrayList<PuntoBean> listaPunti) 
	{   LivelloBean livelloCorrente=listaLivelli.get(numLivelloCorrente);
		    boolean completed=true;
    		for(int i=0;i<listaPunti.size();i++)
				{
					if (!(listaPunti.get(i).isSelezionato()))
					{
						completed=false;
					}
				}
			if (completed==true)
			{	
				Utility.showFullPageAD(cb);
				tracker.trackEvent(
	        			   "GameActivity",  // Category
	        			   "levelCompleted",  // Action
	        			   "",  // Label
	        			   0);       // Value
				
				tempo.cancel();
				  tempoComplessivo=tempoComplessivo+(SystemClock.elapsedRealtime()-startCounter);
				// The bonus is one point per 100 ms of the full level length not used. Example: a
				// 60 s level finished after 22 500 ms of play gives (60 000 − 22 500) / 100 = 375.
				int bonusTime=(int)(Costanti.NUMERO_SECONDI_LIVELLO*1000-tempoComplessivo)/100;
				score+=bonusTime;
				labelPunteggio.setText(""+score);
				inPausa=true;
				playSound(LIVELLO_COMPLETO);
				labelLivello.setText(getString(R.string.level) +" "+ (numLivelloCorrente+1)+" "+"\n"+this.getString(R.string.completed));
	            labelLivello.setTextSize(20);
	            setFont(labelLivello, "fonts/bb.ttf", R.id.labelLivello);
	            final FrameLayout nextframe=(FrameLayout)findViewById(R.id.nextframe);
	            panelOverlayNext.setVisibility(View.VISIBLE);
	            buttonNext.setVisibility(View.VISIBLE);
	         // Load animation
				Animation anim = AnimationUtils.loadAnimation(GameActivity.this, R.anim.slide_in_up);
				
				panelOverlayNext.setAnimation(anim);	
				anim = AnimationUtils.loadAnimation(GameActivity.this, R.anim.slide_in_down);
				anim.setInterpolator(new DecelerateInterpolator());
				anim.setDuration(1500);
				// The second animation waits 1500 ms, so the next button fades in only after the
				// frame has slid down.
				Animation anim2 = AnimationUtils.loadAnimation(GameActivity.this, R.anim.alpha1);
				anim2.setInterpolator(new DecelerateInterpolator());
				anim2.setDuration(1500);
				anim2.setStartOffset(1500);
				nextframe.startAnimation(anim);
				buttonNext.startAnimation(anim2);
				
				livelloCorrente.setCompleted(true);
				TextView textTime=(TextView)findViewById(R.id.textTime);
				TextView textScoreNextLevel=(TextView)findViewById(R.id.textScoreNextLevel);
				textScoreNextLevel.setText("" + score);
				TextView textTimeRecord=(TextView)findViewById(R.id.textTimeRecord);
				// A new best time is stored, with the current date, when the level has no record
				// yet (-1) or this time is strictly lower; otherwise only the time is shown.
				if (tempoComplessivo>=livelloCorrente.getTimeRecord() && livelloCorrente.getTimeRecord()!=-1)
				{
					  textTimeRecord.setVisibility(View.GONE);
					 
					  
					  textTime.setText(Utility.formattaTempoTrascorso(tempoComplessivo));
					 
				}
				else
				{
					livelloCorrente.setDateCompleted(new Date());
					livelloCorrente.setTimeRecord(tempoComplessivo);
					textTime.setText(Utility.formattaTempoTrascorso(tempoComplessivo));
					textTimeRecord.setVisibility(View.VISIBLE);
					textTimeRecord.setText(getString(R.string.new_time_record));		
				}
				 TextView ttTime=(TextView)findViewById(R.id.ttTime);
				 
				 setFont(textTime, "fonts/bb.ttf", R.id.textTime);
				 
				 setFont(ttTime, "fonts/bb.ttf", R.id.ttTime);
				 
				 TextView textLastLevel=(TextView)findViewById(R.id.textLastLevel);
			     textLastLevel.setTextSize(20);
				 setFont(textLastLevel, "fonts/bb.ttf", R.id.textLastLevel);
				
				AtEveryFiveActivity.call(GameActivity.this);

				// The index moves past the finished level before the session is saved, so the save
				// and the next button both see the following level. Reaching listaLivelli.size()
				// means the package is done, and textLastLevel is shown.
				numLivelloCorrente++;
	          if (numLivelloCorrente<listaLivelli.size())
	          {
	 			  textLastLevel.setVisibility(View.GONE);
	          }
	          else
	        	  textLastLevel.setVisibility(View.VISIBLE);
	          
	          Utility.salvaSessione(this);
	            
	            // SelectImageActivity.istanza must be set, as it is dereferenced here and in the
	            // next button's handler.
	            SelectImageActivity.istanza.refresh();
	            
	            buttonNext.setOnClickListener(new OnClickListener() {
					
					// Starts the next level, or after the last one finishes both this activity and
					// the selection screen.
					public void onClick(View v) {
						buttonNext.setVisibility(View.GONE);
				
						panelOverlayNext.setVisibility(View.GONE);
						if(numLivelloCorrente<listaLivelli.size())
						{
							setupLivello(listaLivelli.get(numLivelloCorrente));
						}
						else
						{
							finish();
							SelectImageActivity.istanza.finish();
						}
					}
				});
			}
	}
	/**
	 * Loads each sound once into a pool of up to four simultaneous streams on the music stream,
	 * keyed by the codes above; onCreate calls it before anything can call playSound.
	 */
	private void initSounds() {
		 soundPool=new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		 soundPoolMap=new HashMap<Integer,Integer>();
		 soundPoolMap.put(CORRETTO, soundPool.load(this, R.raw.corretto, 1));
		 soundPoolMap.put(ERRORE, soundPool.load(this, R.raw.errore, 1));
		 soundPoolMap.put(TEMPO_FINITO, soundPool.load(this, R.raw.tempo_finito, 1));
		 soundPoolMap.put(LIVELLO_COMPLETO, soundPool.load(this, R.raw.livello_completo, 1));
		 soundPoolMap.put(SUGGERIMENTO, soundPool.load(this, R.raw.suggerimento, 1));
		 soundPoolMap.put(BUTTON, soundPool.load(this, R.raw.button, 1));
		 soundPoolMap.put(FAIL, soundPool.load(this, R.raw.failtrombone, 1));
		 soundPoolMap.put(CLOCK, soundPool.load(this, R.raw.clock, 1));
        	
	}
	/**
	 * Plays the sound for a code once, at normal rate, at the music stream's current volume as a
	 * fraction of its maximum; nothing plays while soundON is false. Example: volume 9 of 15 gives
	 * 0.6 on both channels.
	 */
	public void playSound(int sound){
		if(soundON)
		{
		 AudioManager mgr=(AudioManager)getSystemService(AUDIO_SERVICE);
		 float streamVolumeCurrent=mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		 float streamVolumeMax=mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		 float volume=streamVolumeCurrent/streamVolumeMax;
		 soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
		}
	}
	 /**
	  * Bitmaps are released and cleared here, as the image views no longer need them once the
	  * activity ends; so is the sound pool.
	  */
	 @Override
	  public void onDestroy() {
	    // Stop the tracker when it is no longer needed.
		 if (tracker!=null)
		    tracker.stop();
		 if (bitmap1!=null)
		  bitmap1.recycle();
		 if (bitmap2!=null)
		  bitmap2.recycle();
		 bitmap1=null;
		 bitmap2=null;
		 soundPool.release();
	    super.onDestroy();
	    
	    cb.onDestroy(this);
	  }

	/**
	 * onStart and onStop pass the lifecycle on to the Chartboost instance created in onCreate,
	 * after the activity's own handling.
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
	   * If the ad SDK consumes the back press, the activity stays open; otherwise the default
	   * handling runs, which finishes the activity.
	   */
	  @Override
	  public void onBackPressed() {
	    if (cb.onBackPressed())
	      return;
	    else
	      super.onBackPressed();
	  }
}
