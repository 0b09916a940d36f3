/*
 * Tests arcade mode. The menu's arcade button opens SelectImageActivity, and a tap on row n of its
 * list starts GameActivity at level n. A completed level stores its best time, which that row then
 * shows. completa lets the given time pass before touching every difference, so the level clock
 * reads exactly that time. A find scores 100, and completion adds the time bonus that the last
 * test traces.
 */
package com.sh.find.the.difference.compare.pictures;

import static com.sh.find.the.difference.compare.pictures.ClassicTest.*;
import static com.sh.find.the.difference.compare.pictures.Schermi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import find.me.iyc.beans.LivelliCompletati;
import find.me.iyc.beans.LivelloBean;
import find.me.iyc.beans.PuntoBean;
import find.me.iyc.common.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Arcade: SelectImageActivity, then GameActivity for the chosen level. */
@RunWith(RobolectricTestRunner.class)
public class ArcadeTest {

	SelectImageActivity scelta;
	ListView lista;

	@Before
	public void apri() {
		// The counter is static and shared with other tests; it is reset so calls left from
		// earlier tests do not bring the fifth call forward.
		AtEveryFiveActivity.count = 0;
		MenuActivity menu = menu();
		clic(menu, R.id.arcade);
		scelta = segui(menu, SelectImageActivity.class);
		lista = (ListView) scelta.findViewById(R.id.imageGallery);
	}

	GameActivity gioca(int livello) {
		// Both the position and the id are the level index.
		lista.performItemClick(null, livello, livello);
		return segui(scelta, GameActivity.class);
	}

	static void completa(GameActivity gioco, long millis) {
		passano(millis);
		// Touches every difference of the level being played, always on the first picture.
		for (PuntoBean punto : gioco.listaLivelli.get(gioco.numLivelloCorrente).getListaPunti())
			toccaPunto(gioco.image1, punto);
	}

	String recordInLista(int livello) {
		// Builds the row afresh from the adapter, so it reflects the stored record.
		View item = lista.getAdapter().getView(livello, null, lista);
		return ((TextView) item.findViewById(R.id.txtRecord)).getText().toString();
	}

	@Test
	public void completingStoresAndSavesTheTimeRecordWhichTheSelectionShows() {
		GameActivity gioco = gioca(1);
		// A find on the second picture counts too: 100 points.
		toccaPunto(gioco.image2, gioco.listaLivelli.get(1).getListaPunti().get(0));
		assertEquals("100", testo(gioco, R.id.labelPunteggio));
		completa(gioco, 5000);
		LivelloBean livello = gioco.listaLivelli.get(1);
		assertEquals(5000, livello.getTimeRecord());
		assertTrue(livello.getDateCompleted() != null);
		assertEquals(View.VISIBLE, visibile(gioco, R.id.textTimeRecord));
		// 5000 ms is shown as minutes:seconds.tenths, 00:05.0.
		assertEquals("Best time 00:05.0", recordInLista(1));

		Differenze app = (Differenze) gioco.getApplication();
		// Replaces the in-memory data with an empty object and reloads the session, so the record
		// read here must come from storage.
		app.setLivelliCompletati(new LivelliCompletati());
		Utility.caricaSessione(app);
		assertEquals(5000, app.getLivelliCompletati().getListaPackage().get(0).getListaLivelli().get(1).getTimeRecord());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aNextLevelWithoutItsPicturesStillDraws() {
		GameActivity gioco = gioca(0);
		completa(gioco, 1000);
		// Points the game at a package with no pictures; the next level must still draw without
		// throwing.
		gioco.packageName = "mancante";
		clic(gioco, R.id.buttonNext);
		disegna(gioco.image1, gioco.image2);
	}

	@Test
	public void onlyAFasterTimeReplacesTheRecord() {
		// 5000 ms sets the record; a slower 8000 ms keeps it and hides the record label; a faster
		// 3000 ms replaces it.
		completa(gioca(0), 5000);
		GameActivity lento = gioca(0);
		completa(lento, 8000);
		assertEquals(5000, lento.listaLivelli.get(0).getTimeRecord());
		assertEquals(View.GONE, visibile(lento, R.id.textTimeRecord));
		assertEquals("00:08.0", testo(lento, R.id.textTime));
		GameActivity veloce = gioca(0);
		completa(veloce, 3000);
		assertEquals(3000, veloce.listaLivelli.get(0).getTimeRecord());
	}

	@Test
	public void nextPlaysTheFollowingLevelAndAfterTheLastBothScreensClose() {
		GameActivity gioco = gioca(1);
		completa(gioco, 1000);
		// Level 1 is not the last, but level 2 is, and its Next button closes both the game and
		// the selection screen.
		assertEquals(View.GONE, visibile(gioco, R.id.textLastLevel));
		clic(gioco, R.id.buttonNext);
		assertEquals(2, gioco.numLivelloCorrente);
		assertEquals(View.GONE, visibile(gioco, R.id.panelOverlayNext));
		completa(gioco, 1000);
		assertEquals(View.VISIBLE, visibile(gioco, R.id.textLastLevel));
		clic(gioco, R.id.buttonNext);
		assertTrue(gioco.isFinishing());
		assertTrue(scelta.isFinishing());
	}

	@Test
	public void aTimeOutReplacesThePackageRecordOnlyWithAHigherScore() {
		GameActivity gioco = gioca(0);
		// Two finds score 200, and the timeout at 61 s saves that as the package record. After a
		// retry, one find scores 100, which is lower, so 200 stays and the new-record label is
		// hidden.
		toccaPunto(gioco.image1, gioco.listaLivelli.get(0).getListaPunti().get(0));
		toccaPunto(gioco.image1, gioco.listaLivelli.get(0).getListaPunti().get(1));
		passano(61000);
		assertEquals(View.VISIBLE, visibile(gioco, R.id.panelOverlayTempoScaduto));
		assertEquals("200", testo(gioco, R.id.textScoreTempoScaduto));
		assertEquals(200, gioco.packageCorrente.getRecord());
		assertEquals(View.VISIBLE, visibile(gioco, R.id.textScoreNewRecord));
		clic(gioco, R.id.buttonRetryLevel);
		toccaPunto(gioco.image1, gioco.listaLivelli.get(0).getListaPunti().get(0));
		passano(61000);
		assertEquals(200, gioco.packageCorrente.getRecord());
		assertEquals(View.GONE, visibile(gioco, R.id.textScoreNewRecord));
	}

	@Test
	public void theClockKeepsTheTimeLeftAfterMissesAndPausesAndTheBonusIsTheRest() {
		GameActivity gioco = gioca(2);
		// After 10 s, a miss costs 5 s and leaves 45000. Then 5 s more and a 30 s pause, which
		// does not count, leave 40000.
		passano(10000);
		sbaglia(gioco, gioco.image1);
		assertEquals(60000 - 10000 - 5000, gioco.numRimanente);
		passano(5000);
		clic(gioco, R.id.bottonePausa);
		passano(30000);
		clic(gioco, R.id.buttonPausa);
		assertEquals(45000 - 5000, gioco.numRimanente);
		completa(gioco, 5000);
		// 20 s played: 3 finds, (60000 - 20000) / 100 bonus
		assertEquals("" + (300 + 400), testo(gioco, R.id.labelPunteggio));
	}
}
