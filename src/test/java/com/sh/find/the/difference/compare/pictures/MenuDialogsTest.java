/*
 * Tests the menu's dialogs: the comment dialog that the sole button opens, and the rate dialog
 * that the menu may show at random when it starts. commento and rate leave the started menu in the
 * menu field so the intents it starts can be read. rate reopens the menu until the dialog shows.
 * Both store buttons must open the app's market page, STORE.
 */
package com.sh.find.the.difference.compare.pictures;

import static com.sh.find.the.difference.compare.pictures.Schermi.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import find.me.iyc.common.Costanti;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuDialogsTest {

	MenuActivity menu;

	/**
	 * Returns the latest dialog created, the one the sole button opened.
	 */
	Dialog commento() {
		menu = menu();
		clic(menu, R.id.sole);
		return ShadowDialog.getLatestDialog();
	}

	/** Starts the menu until its random start shows the rate dialog. */
	Dialog rate() {
		// Up to 80 fresh menus, with the dialog record reset each time so an older dialog is not
		// picked up; returns null if none showed.
		for (int i = 0; i < 80; i++) {
			ShadowDialog.reset();
			menu = menu();
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing())
				return d;
		}
		return null;
	}

	/**
	 * The store address, built from the main package name in Costanti.
	 */
	static final String STORE = "market://details?id=" + Costanti.MAIN_PACKAGE_NAME;

	@Test
	public void leaveACommentOpensTheStorePageOfTheApp() {
		Dialog dialog = commento();
		dialog.findViewById(R.id.leaveCommentBtn).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(STORE, intent.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void sendEmailOpensAChooserWithTheSupportAddressSubjectAndText() {
		// The e-mail intent comes wrapped in a chooser and is read back from EXTRA_INTENT.
		commento().findViewById(R.id.sendEmailBtn).performClick();
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { Costanti.SUPPORT_EMAIL }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(menu.getString(R.string.email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(menu.getString(R.string.email_text), email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateOpensTheStorePage() {
		Dialog dialog = rate();
		dialog.findViewById(R.id.rateBtn2).performClick();
		assertEquals(STORE, shadowOf(menu).getNextStartedActivity().getDataString());
	}

	@Test
	public void remindClosesTheRateDialogWhichComesBack() {
		// Remind only closes the dialog, and a later start may show it again.
		rate().findViewById(R.id.remindBtn).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(rate());
	}

	@Test
	public void noThanksStopsTheRateDialogForGood() {
		Dialog dialog = rate();
		dialog.findViewById(R.id.noThanksBtn).performClick();
		assertFalse(dialog.isShowing());
		// After No thanks, none of 40 fresh menus creates a dialog at all.
		for (int i = 0; i < 40; i++) {
			ShadowDialog.reset();
			menu();
			assertNull(ShadowDialog.getLatestDialog());
		}
	}
}
