/*
 * Robolectric tests of Utility's static helpers. They cover parsing the main package's "livelli"
 * level file into levels and points, the session save and load, the sound preference and
 * elapsed-time text. The session tests work on app.getLivelliCompletati(): salvaSessione writes it
 * out and caricaSessione fills it back.
 */
package find.me.iyc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sh.find.the.difference.compare.pictures.Differenze;

import find.me.iyc.beans.ImagePackage;
import find.me.iyc.beans.LivelloBean;
import find.me.iyc.beans.PuntoBean;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	Differenze app = (Differenze) RuntimeEnvironment.getApplication();

	@Test
	public void theLevelFileIsReadIntoLevelsAndPoints() throws Exception {
		// The second level, livello2, has four points; its point 1 is at (300,180) and measures
		// 70×70. A level never completed has time record −1.
		ArrayList<LivelloBean> livelli = Utility.parseLivelliXml(app, "livelli", Costanti.MAIN_PACKAGE_NAME);
		assertEquals(3, livelli.size());
		assertEquals("livello2", livelli.get(1).getNomeImmagine());
		assertEquals(4, livelli.get(1).getListaPunti().size());
		PuntoBean punto = livelli.get(1).getListaPunti().get(1);
		assertEquals(300, punto.getX());
		assertEquals(180, punto.getY());
		assertEquals(70, punto.getWidth());
		assertEquals(70, punto.getHeight());
		assertFalse(punto.isSelezionato());
		assertEquals(-1, livelli.get(0).getTimeRecord());
	}

	@Test
	public void aSavedSessionIsLoadedBack() throws Exception {
		ImagePackage pacchetto = new ImagePackage();
		pacchetto.setPackageName(Costanti.MAIN_PACKAGE_NAME);
		pacchetto.setListaLivelli(Utility.parseLivelliXml(app, "livelli", Costanti.MAIN_PACKAGE_NAME));
		pacchetto.setRecord(1234);
		LivelloBean livello = pacchetto.getListaLivelli().get(2);
		livello.setCompleted(true);
		livello.setTimeRecord(41500);
		livello.setDateCompleted(new Date(5000));
		app.getLivelliCompletati().getListaPackage().add(pacchetto);
		Utility.salvaSessione(app);

		// The data is emptied so only the file can restore it; assertNotSame shows a new object
		// was read.
		app.setLivelliCompletati(new find.me.iyc.beans.LivelliCompletati());
		Utility.caricaSessione(app);

		ImagePackage letto = app.getLivelliCompletati().getListaPackage().get(0);
		assertNotSame(pacchetto, letto);
		assertEquals(Costanti.MAIN_PACKAGE_NAME, letto.getPackageName());
		assertEquals(1234, letto.getRecord());
		assertEquals(3, letto.getListaLivelli().size());
		LivelloBean l = letto.getListaLivelli().get(2);
		assertTrue(l.isCompleted());
		assertEquals(41500, l.getTimeRecord());
		assertEquals(new Date(5000), l.getDateCompleted());
		assertFalse(letto.getListaLivelli().get(0).isCompleted());
	}

	@Test
	public void withoutASavedSessionTheSessionStaysEmpty() {
		// When no session was saved, loading leaves the list empty.
		Utility.caricaSessione(app);
		assertEquals(0, app.getLivelliCompletati().getListaPackage().size());
	}

	@Test
	public void soundIsOnByDefaultAndTheChoiceIsKept() {
		Context context = app;
		assertTrue(Utility.caricaPreferenze(context).isSoundON());
		Preferenze off = new Preferenze();
		off.setSoundON(false);
		Utility.salvaPreferenze(context, off);
		assertFalse(Utility.caricaPreferenze(context).isSoundON());
	}

	@Test
	public void timeIsShownAsMinutesSecondsAndTenths() {
		assertEquals("00:00.0", Utility.formattaTempoTrascorso(0));
		// 83456 ms is 1 min, 23 s and 456 ms, giving "01:23.4". Tenths are cut off, not rounded,
		// so 59999 gives 00:59.9, not 01:00.0.
		assertEquals("01:23.4", Utility.formattaTempoTrascorso(83456));
		assertEquals("00:59.9", Utility.formattaTempoTrascorso(59999));
	}
}
