/*
 * Shows the versus rules with the panel sliding in. OK starts VSGameActivity with the launching
 * intent's "dati" bundle passed on unchanged, then closes the tutorial.
 */
package com.sh.find.the.difference.compare.pictures;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Explains the versus rules; OK starts the match with the levels chosen by the menu.
 */
public class VSTutorialActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.vs_tutorial);

		LinearLayout panelVsTutorial = (LinearLayout) findViewById(R.id.panelVsTutorial);
		panelVsTutorial.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_down));

		Button buttonVSOK = (Button) findViewById(R.id.buttonVSOK);
		buttonVSOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(VSTutorialActivity.this, VSGameActivity.class);
				// The bundle is forwarded whole, so this screen needs none of its keys.
				intent.putExtra("dati", getIntent().getBundleExtra("dati"));
				startActivity(intent);
				// Finishing removes the tutorial from the back stack, so Back from the match skips
				// it.
				finish();
			}
		});
	}
}
