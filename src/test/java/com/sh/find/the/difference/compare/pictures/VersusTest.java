/*
 * Robolectric tests of the two-player mode. Before every test, apri reaches VSGameActivity through
 * the menu and the tutorial. Taps on image1 count for player one and taps on image2 for player
 * two. The tests then check the two score labels, the circle drawn behind each imageOK1 and
 * imageOK2 marker, the error limit, the clock, the order of levels and the winner text. Taps,
 * misses, reads and the clock go through helpers statically imported from ClassicTest and Schermi.
 */
package com.sh.find.the.difference.compare.pictures;

import static com.sh.find.the.difference.compare.pictures.ClassicTest.*;
import static com.sh.find.the.difference.compare.pictures.Schermi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import find.me.iyc.beans.LivelloBean;
import find.me.iyc.common.Costanti;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Versus: the menu's three levels through VSTutorialActivity and VSGameActivity. */
@RunWith(RobolectricTestRunner.class)
public class VersusTest {

	/**
	 * Set by apri before each test, and set again when a test calls apri itself to start a new
	 * match.
	 */
	VSGameActivity gioco;

	@Before
	public void apri() {
		MenuActivity menu = menu();
		clic(menu, R.id.vs);
		VSTutorialActivity tutorial = segui(menu, VSTutorialActivity.class);
		clic(tutorial, R.id.buttonVSOK);
		gioco = segui(tutorial, VSGameActivity.class);
	}

	LivelloBean livello() {
		return gioco.listaLivelli.get(gioco.numLivelloCorrente);
	}

	/**
	 * Returns the resource id the background was inflated from, read through the Robolectric
	 * shadow, so circle, circle2 and circle3 can be told apart.
	 */
	static int sfondo(ImageView view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void aFindOnTheTopScoresForPlayerOneOnTheBottomForPlayerTwoEachInItsColour() {
		// Player one takes point 0 and player two takes point 1. Player two then taps point 0
		// again, and the score stays 1–1, so a point already taken is not scored twice. Point 0
		// shows circle3 on both markers and point 1 shows circle2.
		toccaPunto(gioco.image1, livello().getListaPunti().get(0));
		toccaPunto(gioco.image2, livello().getListaPunti().get(1));
		toccaPunto(gioco.image2, livello().getListaPunti().get(0));
		assertEquals("1", testo(gioco, R.id.labelPunteggio1));
		assertEquals("1", testo(gioco, R.id.labelPunteggio2));
		assertEquals(R.drawable.circle3, sfondo(gioco.imageOK1[0]));
		assertEquals(R.drawable.circle3, sfondo(gioco.imageOK2[0]));
		assertEquals(R.drawable.circle2, sfondo(gioco.imageOK1[1]));
		assertEquals(View.VISIBLE, gioco.imageOK2[1].getVisibility());
	}

	@Test
	public void aPlayerAtTheErrorLimitCanTapNoMoreBothAtTheLimitEndTheLevel() {
		// With limit L, L misses lock player one: a real point then does not score and mano
		// appears. Player two still scores, and its L−1 misses keep the level open. Its L-th miss
		// ends the level, and the unfound point 0 is revealed with the plain circle.
		for (int i = 0; i < Costanti.MAX_ERRORI_PER_STAGE; i++)
			sbaglia(gioco, gioco.image1);
		toccaPunto(gioco.image1, livello().getListaPunti().get(0));
		assertEquals("0", testo(gioco, R.id.labelPunteggio1));
		assertEquals(View.VISIBLE, gioco.mano.getVisibility());
		toccaPunto(gioco.image2, livello().getListaPunti().get(1));
		assertEquals("1", testo(gioco, R.id.labelPunteggio2));
		for (int i = 1; i < Costanti.MAX_ERRORI_PER_STAGE; i++)
			sbaglia(gioco, gioco.image2);
		assertEquals(View.GONE, visibile(gioco, R.id.panelOverlayNext));
		sbaglia(gioco, gioco.image2);
		assertEquals(View.VISIBLE, visibile(gioco, R.id.panelOverlayNext));
		assertEquals(R.drawable.circle, sfondo(gioco.imageOK1[0]));
		assertEquals(View.VISIBLE, gioco.imageOK2[0].getVisibility());
		assertEquals(R.drawable.circle2, sfondo(gioco.imageOK1[1]));
	}

	@Test
	public void theTimeRunningOutRevealsWhatIsLeftAndEndsTheLevel() {
		// 59 s is not enough and 61 s is, so the clock runs out between the two. Every point still
		// unfound is revealed with the plain circle.
		toccaPunto(gioco.image1, livello().getListaPunti().get(0));
		passano(59000);
		assertEquals(View.GONE, visibile(gioco, R.id.panelOverlayNext));
		passano(2000);
		assertEquals(View.VISIBLE, visibile(gioco, R.id.panelOverlayNext));
		for (int i = 1; i < livello().getListaPunti().size(); i++) {
			assertEquals(View.VISIBLE, gioco.imageOK1[i].getVisibility());
			assertEquals(R.drawable.circle, sfondo(gioco.imageOK1[i]));
		}
		assertEquals("Levels remaining: 2", testo(gioco, R.id.textLastLevel));
	}

	/**
	 * Player one takes the first trovati1 points and player two the next trovati2, so the two
	 * never tap the same point. The sum must not exceed the level's points. If the level is still
	 * open, 61 s ends it.
	 */
	void finisci(int trovati1, int trovati2) {
		for (int i = 0; i < trovati1; i++)
			toccaPunto(gioco.image1, livello().getListaPunti().get(i));
		for (int i = 0; i < trovati2; i++)
			toccaPunto(gioco.image2, livello().getListaPunti().get(trovati1 + i));
		if (visibile(gioco, R.id.panelOverlayNext) != View.VISIBLE)
			passano(61000);
	}

	@Test
	public void nextPlaysTheThreeLevelsThenTheWinnerShows() {
		finisci(livello().getListaPunti().size(), 0);
		assertEquals("the whole level found ends it", View.VISIBLE, visibile(gioco, R.id.panelOverlayNext));
		clic(gioco, R.id.buttonNext);
		assertEquals(1, gioco.numLivelloCorrente);
		assertEquals(View.GONE, visibile(gioco, R.id.panelOverlayNext));
		finisci(0, 1);
		assertEquals("Levels remaining: 1", testo(gioco, R.id.textLastLevel));
		clic(gioco, R.id.buttonNext);
		finisci(0, 1);
		TextView esito = (TextView) gioco.findViewById(R.id.textLastLevel);
		assertEquals("Player 1 wins!", esito.getText().toString());
		assertEquals(gioco.getResources().getColor(R.color.celeste), esito.getCurrentTextColor());
		clic(gioco, R.id.buttonNext);
		assertTrue(gioco.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aNextLevelWithoutItsPicturesStillDraws() {
		finisci(livello().getListaPunti().size(), 0);
		gioco.packageName = "mancante";
		clic(gioco, R.id.buttonNext);
		disegna(gioco.image1, gioco.image2);
	}

	@Test
	public void theWinnerIsTheHigherTotalOrADraw() {
		finisci(1, 2);
		clic(gioco, R.id.buttonNext);
		finisci(0, 0);
		clic(gioco, R.id.buttonNext);
		finisci(0, 0);
		assertEquals("Player 2 wins!", testo(gioco, R.id.textLastLevel));
		apri();
		finisci(1, 1);
		clic(gioco, R.id.buttonNext);
		finisci(1, 0);
		clic(gioco, R.id.buttonNext);
		finisci(0, 1);
		assertEquals("Draw!", testo(gioco, R.id.textLastLevel));
	}
}
