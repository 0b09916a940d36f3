/*
 * Main menu screen that reads the sound setting, restores the session and makes sure the shared
 * LivelliCompletati holds the main image package before any button can use it. After that it
 * builds the fullscreen layout, may offer a rate dialog, animates four image buttons and wires
 * them to the game screens. Each game screen gets a "dati" bundle naming the first package, and
 * the versus screen also gets three randomly chosen levels. The mPrefs field must be set by
 * firstRunPreferences before the first-run and show-dialog flags are read or written. The
 * Chartboost object from onCreate receives every later lifecycle and back-press call.
 */
package com.sh.find.the.difference.compare.pictures;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;

import find.me.iyc.beans.ImagePackage;
import find.me.iyc.beans.LivelliCompletati;
import find.me.iyc.beans.LivelloBean;
import find.me.iyc.common.Costanti;
import find.me.iyc.common.Preferenze;
import find.me.iyc.common.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class MenuActivity extends Activity {

	/**
	 * Read from the saved preferences in onCreate; playSound stays silent when it is false.
	 */
	private boolean soundON=true;
	/**
	 * The only package that caricaPackageinstallati tries to load levels from.
	 */
	String packageName = Costanti.MAIN_PACKAGE_NAME;
	LivelliCompletati livelliCompletati;
	ImageView arcade;
	ImageView classic;
	ImageView sole;
	ImageView vs;
	ImageView findme;
	AnimationDrawable frameAnimation;
	AnimationDrawable rateAnimation;

	private Chartboost cb;

	/**
	 * Key into soundPoolMap for the click sound, passed to playSound.
	 */
	public static final int button = 1;
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	FrameLayout panelOverlayNext;
	SharedPreferences mPrefs; 
	/**
	 * Loads the typeface at asset path font and applies it to the TextView found by id.
	 */
	void setFont(TextView name,String font,int id) 
	{ 
		TextView tf = (TextView) findViewById(id); 
		Typeface ft = Typeface.createFromAsset(getAssets(), font); 
		tf.setTypeface(ft); 

	} 
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Preferenze preferenze = Utility.caricaPreferenze(this);
		this.soundON = preferenze.isSoundON();
		initSounds();
		// The session is loaded before the package list is checked; the main package is added, and
		// the session saved, only while the list is still empty.
		Utility.caricaSessione(getApplicationContext());
		livelliCompletati = ((Differenze)getApplicationContext()).getLivelliCompletati();
		if(livelliCompletati.getListaPackage().size()==0)
		{
			caricaPackageinstallati();
			Utility.salvaSessione(getApplicationContext());
		}

		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.menu1);
		// Sets mPrefs, which getFirstRun, getShowDialog and setRunned all dereference.
		firstRunPreferences();

		// After the first run, nextInt(5) gives 0 to 4, so the rate dialog is offered about one
		// launch in five, and only while showDialog is still true; the first run just records that
		// it happened.
		if (!getFirstRun()) {
			Random generator = new Random();
			int rndNum = generator.nextInt(5);
			if (rndNum == 0) {
				if (getShowDialog())
					showRateDialog();
			} 
		}
		else
			setRunned();

		findme = (ImageView)findViewById(R.id.findme);
		arcade = (ImageView)findViewById(R.id.arcade);
		classic = (ImageView)findViewById(R.id.classic);
		sole = (ImageView)findViewById(R.id.sole);
		vs = (ImageView)findViewById(R.id.vs);
		panelOverlayNext = (FrameLayout)findViewById(R.id.panelOverlayNext);
		panelOverlayNext.setVisibility(View.VISIBLE);
		// Every animation waits 3000 ms and then runs for 2000 ms, except the fade on sole, which
		// starts at 3500 ms.
		Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.slide_left);
		anim1.setInterpolator(new LinearInterpolator());
		anim1.setDuration(2000l);
		anim1.setStartOffset(3000l);


		Animation anim3 = AnimationUtils.loadAnimation(this, R.anim.slide_right);
		anim3.setInterpolator(new BounceInterpolator());
		anim3.setDuration(2000l);
		anim3.setStartOffset(3000l);

		Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.alpha1);
		anim2.setInterpolator(new BounceInterpolator());
		anim2.setDuration(2000l);
		anim2.setStartOffset(3500l);

		vs.startAnimation(anim1);
		// classic and arcade share one Animation instance, so they move together.
		classic.startAnimation(anim3);
		arcade.startAnimation(anim3);
		sole.startAnimation(anim2);

		sole.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showCommentDialog();
			}
		});

		classic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				playSound(button);
				Intent intent = new Intent(MenuActivity.this,EndlessGameActivity.class);
				Bundle b = new Bundle();
				// Uses the first package, which relies on caricaPackageinstallati having added
				// one; get(0) on an empty list throws.
				b.putString("packageName", livelliCompletati.getListaPackage().get(0).getPackageName());
				intent.putExtra("dati", b);
				startActivity(intent);
			}
		});

		arcade.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				playSound(button);			
				Intent intent = new Intent(MenuActivity.this,SelectImageActivity.class);

				Bundle b = new Bundle();
				b.putString("packageName", livelliCompletati.getListaPackage().get(0).getPackageName());
				intent.putExtra("dati", b);
				startActivity(intent);	
			}
		});

		vs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				playSound(button);   
				ArrayList<LivelloBean> listaLivelli0 = livelliCompletati.getListaPackage().get(0).getListaLivelli();

				ArrayList<LivelloBean> listaLivelli = new ArrayList<LivelloBean>();

				// pick three random levels for the versus match
				for(int i=0;i<3;i++)
				{
					// Draws with replacement, so one level can appear more than once; with 10
					// levels each draw picks an index from 0 to 9.
					listaLivelli.add(listaLivelli0.get(new Random().nextInt(listaLivelli0.size())));
				}
				Intent intent = new Intent(MenuActivity.this,VSTutorialActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("listaLivelli", listaLivelli);
				b.putString("packageName", livelliCompletati.getListaPackage().get(0).getPackageName());
				intent.putExtra("dati", b);
				startActivity(intent);
			}
		});
		// Must run here because onStart, onStop, onDestroy and onBackPressed all call methods on
		// cb.
		cb = Utility.initChartboost(cb, this, true);
	}

	/**
	 * Appends one ImagePackage for packageName built from its "livelli" XML. If the package is not
	 * installed, getResourcesForApplication throws NameNotFoundException and the list is left
	 * unchanged.
	 */
	private void caricaPackageinstallati() {
		try
		{

			PackageManager pm = getApplicationContext().getPackageManager();
			pm.getResourcesForApplication(packageName);

			ImagePackage imgPackage = new ImagePackage();
			imgPackage.setPackageName(packageName);
			ArrayList<LivelloBean> listaLivelli = Utility.parseLivelliXml(this,"livelli", packageName);
			imgPackage.setListaLivelli(listaLivelli);
			livelliCompletati.getListaPackage().add(imgPackage);

		}
		catch(NameNotFoundException nnfe)
		{

		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}
	private void initSounds() { 

		// Allows up to 4 sounds at once on the music stream.
		this.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		this.soundPoolMap = new HashMap<Integer, Integer>();
		// load returns a sound ID, stored under the button key so playSound can look it up.
		this.soundPoolMap.put(button, this.soundPool.load(this, R.raw.button, 1));
	}
	/**
	 * Plays at the music stream's relative volume, e.g. level 6 of 15 gives 0.4 on both channels,
	 * at priority 1, with no loop and at normal rate. Only the button key has a loaded sound.
	 */
	public void playSound(int sound) {
		if (this.soundON)
		{
			AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volume = streamVolumeCurrent / streamVolumeMax;

			this.soundPool.play(this.soundPoolMap.get(sound), volume, volume, 1, 0, 1.0f);
		}
	}
	/**
	 * Runs on every focus change; the backgrounds are set each time, but each AnimationDrawable is
	 * fetched and run only while its field is still null.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		findme.setBackgroundResource(R.drawable.findme);
		if(frameAnimation==null)
		{
			frameAnimation = (AnimationDrawable) findme.getBackground();
			frameAnimation.run();
		}

		sole.setBackgroundResource(R.drawable.rateit);
		if(rateAnimation==null)
		{
			rateAnimation = (AnimationDrawable) sole.getBackground();
			rateAnimation.run();
		}
	}
	/**
	 * Offers two choices: open the store page of MAIN_PACKAGE_NAME, or open an email chooser
	 * addressed to SUPPORT_EMAIL.
	 */
	private void showCommentDialog()
	{		
		final Dialog dialog = new Dialog(MenuActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.comment);			

		Button leaveCommentBtn = (Button) dialog.findViewById(R.id.leaveCommentBtn);
		leaveCommentBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id="+Costanti.MAIN_PACKAGE_NAME));
				startActivity(goToMarket);
			}
		});

		Button sendEmailBtn = (Button) dialog.findViewById(R.id.sendEmailBtn);
		sendEmailBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent sendIntent = new Intent(Intent.ACTION_SEND);        
				sendIntent.setType("plain/text");
				sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.email_text));
				sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
				sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {Costanti.SUPPORT_EMAIL});	            
				// The second setType replaces "plain/text", so the intent carries
				// "message/rfc822".
				sendIntent.setType("message/rfc822");
				startActivity(Intent.createChooser(sendIntent, "email"));

			}
		});		

		dialog.show();
	}
	/**
	 * Rate opens the store page of Costanti.PACKAGE_NAME. No thanks saves showDialog as false, so
	 * later launches skip the dialog. Remind only dismisses it, so the dialog can come back.
	 */
	private void showRateDialog()
	{   	
		final Dialog dialog = new Dialog(MenuActivity.this);
		dialog.setTitle(getString(R.string.rate_title));
		dialog.setContentView(R.layout.rate);			

		Button rateBtn = (Button) dialog.findViewById(R.id.rateBtn2);
		rateBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id="+Costanti.PACKAGE_NAME));
				startActivity(goToMarket);
			}
		});

		Button noThanksBtn = (Button) dialog.findViewById(R.id.noThanksBtn);
		noThanksBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Fetches mPrefs again before setShowDialog writes to it.
				firstRunPreferences();
				setShowDialog();
				dialog.dismiss();
			}
		});		
		Button remindBtn = (Button)dialog.findViewById(R.id.remindBtn);
		remindBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();
			}
		});		
		dialog.show();
	}
	public void firstRunPreferences()
	{
		// The private "myAppPrefs" file holds the firstRun and showDialog flags.
		mPrefs = getSharedPreferences("myAppPrefs", MODE_PRIVATE); 
	}
	public boolean getFirstRun()
	{
		// A missing key counts as true, so a fresh install is treated as a first run.
		return mPrefs.getBoolean("firstRun", true);         
	}
	public void setRunned()
	{
		SharedPreferences.Editor edit = mPrefs.edit(); 
		edit.putBoolean("firstRun", false); 
		// commit writes synchronously; its boolean result is not checked.
		edit.commit();
	}
	public boolean getShowDialog()
	{
		return mPrefs.getBoolean("showDialog", true);         
	}
	public void setShowDialog()
	{
		SharedPreferences.Editor edit = mPrefs.edit(); 
		edit.putBoolean("showDialog", false); 
		edit.commit();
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
	@Override
	protected void onDestroy() {
		// Frees the loaded sounds before the activity is torn down.
		soundPool.release();
		super.onDestroy();
		// Call the Chartboost onDestroy() method
		cb.onDestroy(this);

	}
	@Override
	public void onBackPressed() {
		// Let Chartboost handle the back press first; otherwise continue as normal.
		if(!cb.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
