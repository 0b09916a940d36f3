package com.sh.find.the.difference.compare.pictures;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import find.me.iyc.beans.PuntoBean;
import find.me.iyc.common.Costanti;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

/** Test helpers: start screens as the app does and touch them as a player does. */
class Schermi {

	static <T extends Activity> T avvia(Class<T> type, Intent intent) {
		// animation frames wait for the clock instead of moving it, so the game clock is exact
		ShadowChoreographer.setPaused(true);
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// Runs what start-up posted before the test touches the screen.
		idle();
		return activity;
	}

	/** Starts the activity that the given one asked for last. */
	static <T extends Activity> T segui(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails when the screen started another class; with nothing started the intent is null and
		// this throws.
		if (!intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("started " + intent.getComponent());
		return avvia(type, intent);
	}

	static MenuActivity menu() {
		return avvia(MenuActivity.class, new Intent(Intent.ACTION_MAIN));
	}

	static void clic(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One animation frame: runs also what waits behind a drawing of the screen. */
	static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
	}

	/** Time passes frame by frame, as on a device. */
	static void passano(long millis) {
		long passo = ShadowChoreographer.getFrameDelay().toMillis();
		// Steps of one frame, the last cut short so exactly millis pass: with 15 ms frames, 40 ms
		// goes as 15, 15, 10.
		for (long t = 0; t < millis; t += passo)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(passo, millis - t)));
	}

	/** Draws the views as Android does (with the native graphics mode). */
	static void disegna(View... viste) {
		frame();
		for (View vista : viste)
			vista.draw(new Canvas(Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** A finger put down and lifted at x, y of the view. */
	static void tocca(View view, float x, float y) {
		// Down and up share one time, so this is a tap, not a long press.
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		idle();
	}

	/** Touches the middle of a difference on a picture whose size the layout fixes. */
	static void toccaPunto(View image, PuntoBean punto) {
		// Picture pixels per view pixel: a 600 wide picture in a 300 wide view gives 2.
		float ratioX = Costanti.DIMENSIONE_IMMAGINE_X / (float) image.getLayoutParams().width;
		float ratioY = Costanti.DIMENSIONE_IMMAGINE_Y / (float) image.getLayoutParams().height;
		// The centre in view pixels: x 100, width 40, ratio 2 gives (100 + 20) / 2 = 60.
		tocca(image, (punto.getX() + punto.getWidth() / 2f) / ratioX, (punto.getY() + punto.getHeight() / 2f) / ratioY);
	}
}
