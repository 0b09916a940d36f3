/*
 * Robolectric tests that drive the app from its menu screen. The first test checks that opening
 * the menu loads one package of three levels and writes sessione.dat, and that a saved record
 * outlives wiping the in-memory data. The other tests press the classic, arcade and vs buttons and
 * check the screen reached and its starting values. Navigation goes through menu, clic and segui,
 * statically imported from Schermi; cliccato combines the first two.
 */
package com.sh.find.the.difference.compare.pictures;

import static com.sh.find.the.difference.compare.pictures.Schermi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import find.me.iyc.beans.ImagePackage;
import find.me.iyc.beans.LivelliCompletati;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * The Robolectric application for the test is cast to Differenze, so every test fails at once
	 * if the manifest names another application class.
	 */
	Differenze app = (Differenze) RuntimeEnvironment.getApplication();

	@Test
	public void theFirstStartReadsTheLevelsAndSavesThemTheNextLoadsThem() {
		MenuActivity menu = menu();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.classic).getVisibility());
		ArrayList<ImagePackage> pacchetti = app.getLivelliCompletati().getListaPackage();
		assertEquals(1, pacchetti.size());
		assertEquals(3, pacchetti.get(0).getListaLivelli().size());
		assertTrue(new File(app.getFilesDir(), "sessione.dat").exists());

		// The record is set in memory and saved explicitly, then the data is replaced by an empty
		// LivelliCompletati, so a 900 after reopening the menu can only come from the saved file.
		pacchetti.get(0).setRecord(900);
		find.me.iyc.common.Utility.salvaSessione(app);
		app.setLivelliCompletati(new LivelliCompletati());
		menu();
		assertEquals(900, app.getLivelliCompletati().getListaPackage().get(0).getRecord());
	}

	@Test
	public void classicOpensTheEndlessGame() {
		// A new game must start with score 0, three hints and both pictures loaded as bitmaps.
		EndlessGameActivity gioco = segui(cliccato(R.id.classic), EndlessGameActivity.class);
		assertTrue(((ImageView) gioco.findViewById(R.id.image1)).getDrawable() instanceof BitmapDrawable);
		assertTrue(((ImageView) gioco.findViewById(R.id.image2)).getDrawable() instanceof BitmapDrawable);
		assertEquals("0", ((TextView) gioco.findViewById(R.id.labelPunteggio)).getText().toString());
		assertEquals("3", ((TextView) gioco.findViewById(R.id.bottoneSuggerimentitxt)).getText().toString());
		assertNotNull(gioco.findViewById(R.id.barraOrologio));
	}

	@Test
	public void arcadeOpensTheSelectionAndAChoiceOpensThatLevel() {
		SelectImageActivity scelta = segui(cliccato(R.id.arcade), SelectImageActivity.class);
		ListView lista = (ListView) scelta.findViewById(R.id.imageGallery);
		assertEquals(3, lista.getAdapter().getCount());
		// Position 1 is the second row, so the game must open on livello2, the second level.
		lista.performItemClick(null, 1, 1);
		GameActivity gioco = segui(scelta, GameActivity.class);
		assertEquals("livello2", gioco.listaLivelli.get(gioco.numLivelloCorrente).getNomeImmagine());
		assertTrue(((ImageView) gioco.findViewById(R.id.image1)).getDrawable() instanceof BitmapDrawable);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void vsOpensTheTutorialWhoseOkOpensTheTwoPlayerGame() {
		VSTutorialActivity tutorial = segui(cliccato(R.id.vs), VSTutorialActivity.class);
		clic(tutorial, R.id.buttonVSOK);
		VSGameActivity gioco = segui(tutorial, VSGameActivity.class);
		assertEquals(3, gioco.listaLivelli.size());
		assertEquals("0", ((TextView) gioco.findViewById(R.id.labelPunteggio2)).getText().toString());
	}

	private MenuActivity cliccato(int id) {
		MenuActivity menu = menu();
		clic(menu, id);
		return menu;
	}
}
