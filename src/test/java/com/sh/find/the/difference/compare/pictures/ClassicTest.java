/*
 * Tests classic mode as the menu's Classic button opens it: finds, misses, hints, pause, the back
 * key, time-up, too many misses and level completion. Each test starts from a fresh menu and
 * EndlessGameActivity, with AtEveryFiveActivity.count reset. Time moves only through passano, one
 * frame at a time, so timings are exact. A level has 60 s, a miss costs
 * Costanti.SECONDI_IN_MENO_PER_ERRORE seconds (5 s in the figures here), and paused time does not
 * count. testo, visibile and sbaglia are static, so ArcadeTest reuses them.
 */
package com.sh.find.the.difference.compare.pictures;

import static com.sh.find.the.difference.compare.pictures.Schermi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import find.me.iyc.beans.PuntoBean;
import find.me.iyc.common.Costanti;
import find.me.iyc.common.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Classic: EndlessGameActivity as the menu's Classic button opens it. */
@RunWith(RobolectricTestRunner.class)
public class ClassicTest {

	EndlessGameActivity gioco;

	@Before
	public void apri() {
		AtEveryFiveActivity.count = 0;
		MenuActivity menu = menu();
		clic(menu, R.id.classic);
		gioco = segui(menu, EndlessGameActivity.class);
	}

	/**
	 * The text a TextView shows, found by id.
	 */
	static String testo(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The visibility of a view found by id, such as View.GONE for a hidden panel.
	 */
	static int visibile(android.app.Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	static void sbaglia(android.app.Activity a, View image) {
		// the bottom-right corner holds no difference in any level
		tocca(image, image.getLayoutParams().width - 2, image.getLayoutParams().height - 2);
	}

	@Test
	public void aFindMarksBothPicturesAndScores100() {
		// The second difference, tapped on the second picture, gets its marker on both pictures.
		PuntoBean punto = gioco.livelloCorrente.getListaPunti().get(1);
		toccaPunto(gioco.image2, punto);
		assertTrue(punto.isSelezionato());
		assertEquals(View.VISIBLE, gioco.imageOK1[1].getVisibility());
		assertEquals(View.VISIBLE, gioco.imageOK2[1].getVisibility());
		assertEquals("100", testo(gioco, R.id.labelPunteggio));
		// The same difference tapped again on the other picture neither scores nor counts as a
		// miss.
		toccaPunto(gioco.image1, punto);
		assertEquals("a found difference scores once", "100", testo(gioco, R.id.labelPunteggio));
		assertEquals(0, gioco.numErrori);
	}

	@Test
	public void aMissShowsTheMarkerCostsTimeAndCountsAnError() {
		// 10 s, then a miss: 60000 - 10000 - 5000 = 45000 left. After 44 s more, 1 s remains and
		// no time-up shows; 2 s more pass zero and the panel appears.
		passano(10000);
		sbaglia(gioco, gioco.image1);
		assertEquals(View.VISIBLE, gioco.imageClick1.getVisibility());
		assertEquals(View.VISIBLE, gioco.imageClick2.getVisibility());
		assertEquals(1, gioco.numErrori);
		assertEquals(60000 - 10000 - Costanti.SECONDI_IN_MENO_PER_ERRORE * 1000, gioco.numRimanente);
		passano(44000);
		assertEquals(View.GONE, visibile(gioco, R.id.panelOverlayTempoScaduto));
		passano(2000);
		assertEquals(View.VISIBLE, visibile(gioco, R.id.panelOverlayTempoScaduto));
	}

	@Test
	public void aHintRevealsTheNextDifferenceAndUsesOneHint() {
		// With the first difference found, a hint selects only the next unfound one, the second,
		// and the hint count drops from 3 to 2.
		toccaPunto(gioco.image1, gioco.livelloCorrente.getListaPunti().get(0));
		clic(gioco, R.id.bottoneSuggerimentitxt);
		assertTrue(gioco.livelloCorrente.getListaPunti().get(1).isSelezionato());
		assertFalse(gioco.livelloCorrente.getListaPunti().get(2).isSelezionato());
		assertEquals(View.VISIBLE, gioco.imageOK1[1].getVisibility());
		assertEquals("2", testo(gioco, R.id.bottoneSuggerimentitxt));
		assertEquals("a hint scores nothing", "100", testo(gioco, R.id.labelPunteggio));
	}

	@Test
	public void pauseStopsTheClockAndResumeGoesOnWithTheTimeLeft() {
		// 20 s played leaves 40000, and the 120 s pause does not run the clock. Then 10 s and a
		// miss leave 25000. A pause and resume with no time between change nothing, so 24 s leaves
		// 1 s, and 2 s more run it out.
		passano(20000);
		clic(gioco, R.id.bottonePausa);
		assertEquals(View.VISIBLE, visibile(gioco, R.id.panelOverlayPausa));
		passano(120000);
		assertEquals(View.GONE, visibile(gioco, R.id.panelOverlayTempoScaduto));
		clic(gioco, R.id.buttonPausa);
		assertEquals(View.GONE, visibile(gioco, R.id.panelOverlayPausa));
		assertEquals(40000, gioco.numRimanente);
		passano(10000);
		sbaglia(gioco, gioco.image1);
		assertEquals("pauses and misses add up", 40000 - 10000 - 5000, gioco.numRimanente);
		clic(gioco, R.id.bottonePausa);
		clic(gioco, R.id.buttonPausa);
		passano(24000);
		assertEquals(View.GONE, visibile(gioco, R.id.panelOverlayTempoScaduto));
		passano(2000);
		assertEquals(View.VISIBLE, visibile(gioco, R.id.panelOverlayTempoScaduto));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aNextLevelWithoutItsPicturesStillDraws() {
		for (PuntoBean punto : gioco.livelloCorrente.getListaPunti())
			toccaPunto(gioco.image1, punto);
		gioco.packageName = "mancante";
		clic(gioco, R.id.buttonNext);
		disegna(gioco.image1, gioco.image2);
	}

	@Test
	public void theSoundButtonSwitchesSoundAndTheChoiceIsKept() {
		// Sound off is saved in the preferences, and a new game screen reads it back and shows the
		// soundoff icon.
		clic(gioco, R.id.bottoneSound);
		assertFalse(Utility.caricaPreferenze(gioco).isSoundON());
		MenuActivity menu = menu();
		clic(menu, R.id.classic);
		EndlessGameActivity dopo = segui(menu, EndlessGameActivity.class);
		ImageView suono = (ImageView) dopo.findViewById(R.id.bottoneSound);
		assertEquals(R.drawable.soundoff, shadowOf(suono.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void backAsksToLeaveNoResumesYesLeaves() {
		passano(5000);
		// Back does not leave at once: it pauses the game and asks. No resumes with 55000 left
		// after 5 s, and Yes finishes the screen.
		gioco.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, visibile(gioco, R.id.panelOverlayConfermaUscita));
		assertTrue(gioco.inPausa);
		clic(gioco, R.id.buttonExitNo);
		assertEquals(View.GONE, visibile(gioco, R.id.panelOverlayConfermaUscita));
		assertFalse(gioco.inPausa);
		assertEquals(55000, gioco.numRimanente);
		gioco.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clic(gioco, R.id.buttonExitYes);
		assertTrue(gioco.isFinishing());
	}

	@Test
	public void timeUpShowsThePanelRetryStartsAnewExitLeaves() {
		// One find, then time runs out. Retry hides the panel, resets the score to 0 and unmarks
		// the differences. Exit finishes the screen after a second time-up.
		toccaPunto(gioco.image1, gioco.livelloCorrente.getListaPunti().get(0));
		passano(61000);
		assertEquals(View.VISIBLE, visibile(gioco, R.id.panelOverlayTempoScaduto));
		clic(gioco, R.id.buttonRetryLevel);
		assertEquals(View.GONE, visibile(gioco, R.id.panelOverlayTempoScaduto));
		assertEquals("0", testo(gioco, R.id.labelPunteggio));
		assertFalse(gioco.livelloCorrente.getListaPunti().get(0).isSelezionato());
		passano(61000);
		clic(gioco, R.id.buttonExitExitLevel);
		assertTrue(gioco.isFinishing());
	}

	@Test
	public void tooManyMissesShowGameOverWithRetryAndExit() {
		// MAX_ERRORI_PER_STAGE - 1 misses leave the game-over panel hidden. The last miss, on
		// either picture, shows it and stops the clock, and taps made while it shows are not
		// counted.
		for (int i = 1; i < Costanti.MAX_ERRORI_PER_STAGE; i++)
			sbaglia(gioco, gioco.image1);
		assertEquals(View.GONE, visibile(gioco, R.id.panelOverlayMaxErrori));
		sbaglia(gioco, gioco.image2);
		assertEquals(View.VISIBLE, visibile(gioco, R.id.panelOverlayMaxErrori));
		sbaglia(gioco, gioco.image1);
		assertEquals("no taps count on the game-over panel", Costanti.MAX_ERRORI_PER_STAGE, gioco.numErrori);
		passano(61000);
		assertEquals("the clock stopped", View.GONE, visibile(gioco, R.id.panelOverlayTempoScaduto));
		// Retry clears the misses and gives back all three hints.
		clic(gioco, R.id.buttonRetryLevel2);
		assertEquals(View.GONE, visibile(gioco, R.id.panelOverlayMaxErrori));
		assertEquals(0, gioco.numErrori);
		assertEquals("3", testo(gioco, R.id.bottoneSuggerimentitxt));
		for (int i = 0; i < Costanti.MAX_ERRORI_PER_STAGE; i++)
			sbaglia(gioco, gioco.image1);
		clic(gioco, R.id.buttonExitExitLevel2);
		assertTrue(gioco.isFinishing());
	}

	@Test
	public void theLastDifferenceCompletesTheLevelWithTheTimeBonusAndNextBringsAnother() {
		// 1 s of play, a 30 s pause, then 9 s: the pause sits between two stretches of play, so
		// the level time shows that it is left out.
		passano(1000);
		clic(gioco, R.id.bottonePausa);
		passano(30000);
		clic(gioco, R.id.buttonPausa);
		int n = gioco.livelloCorrente.getListaPunti().size();
		passano(9000);
		for (PuntoBean punto : gioco.livelloCorrente.getListaPunti())
			toccaPunto(gioco.image1, punto);
		assertEquals(View.VISIBLE, visibile(gioco, R.id.panelOverlayNext));
		// 10 s played, pause excluded: (60000 - 10000) / 100 = 500
		assertEquals("" + (n * 100 + 500), testo(gioco, R.id.labelPunteggio));
		// 10000 ms is shown as 00:10.0.
		assertEquals("00:10.0", testo(gioco, R.id.textTime));
		// Next hides the panel and starts another level: the clock starts over, the score is kept,
		// and no difference of the new level is marked.
		clic(gioco, R.id.buttonNext);
		assertEquals(View.GONE, visibile(gioco, R.id.panelOverlayNext));
		assertEquals("a fresh clock", -1, gioco.numRimanente);
		assertFalse(gioco.inPausa);
		assertEquals("score carries over", "" + (n * 100 + 500), testo(gioco, R.id.labelPunteggio));
		for (PuntoBean punto : gioco.livelloCorrente.getListaPunti())
			assertFalse(punto.isSelezionato());
	}
}
