/*
 * Tests the code Android runs without a screen, with native graphics so the wallpaper really draws
 * into bitmaps. Trackers are checked through the log lines they write, read back by tag. Shared
 * game data is checked by identity between the Application and the screens. The wallpaper engine
 * gets a surface holder that draws into an in-memory bitmap and records each canvas it posts.
 */
package com.sh.find.the.difference.compare.pictures;

import static com.sh.find.the.difference.compare.pictures.Schermi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.widget.ListView;

import com.android.internal.view.BaseSurfaceHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The parts Android starts without a screen: the Application, the receiver, the wallpaper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundPartsTest {

	/**
	 * The application Robolectric creates for the test, cast to the app's own Application class.
	 */
	Differenze app = (Differenze) RuntimeEnvironment.getApplication();

	/**
	 * Collects the messages logged under a tag, in the order they were logged.
	 */
	static List<String> log(String tag) {
		List<String> righe = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			righe.add(item.msg);
		return righe;
	}

	@Test
	public void trackingStartsOncePerProcessAndTheScreensShareOneSession() {
		MenuActivity menu = menu();
		clic(menu, R.id.arcade);
		SelectImageActivity scelta = segui(menu, SelectImageActivity.class);
		((ListView) scelta.findViewById(R.id.imageGallery)).performItemClick(null, 0, 0);
		GameActivity gioco = segui(scelta, GameActivity.class);
		// One Fiksu line after three screens have started: tracking starts once, not once per
		// screen.
		assertEquals(1, log("Fiksu").size());
		// These are the same objects, not copies: the screens use the application's
		// completed-levels data.
		assertSame(app.getLivelliCompletati(), menu.livelliCompletati);
		assertSame(app.getLivelliCompletati().getListaPackage().get(0), gioco.packageCorrente);
	}

	@Test
	public void theInstallReferrerReachesBothTrackers() {
		// The broadcast an app store sends on install; idle lets the receiver run.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=shop"));
		idle();
		// s2s may log other lines, so only the referrer line is counted; Trademob logs exactly
		// that line and nothing else.
		assertEquals(1, log("s2s").stream().filter(r -> r.equals("referrer: utm_source=shop")).count());
		assertEquals(List.of("referrer: utm_source=shop"), log("Trademob"));
	}

	@Test
	public void theWallpaperDrawsThePictureScaledToTheScreenWhenShownAndWhenTheOffsetsChange() {
		// Finds the wallpaper service that the manifest declares for this package.
		List<ResolveInfo> servizi = app.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
		assertEquals(SampleLiveWallpaperService.class.getName(), servizi.get(0).serviceInfo.name);

		SampleLiveWallpaperService servizio = Robolectric.setupService(SampleLiveWallpaperService.class);
		SampleLiveWallpaperService.CercleEngine engine = (SampleLiveWallpaperService.CercleEngine) servizio.onCreateEngine();
		DisplayMetrics schermo = servizio.getResources().getDisplayMetrics();
		// The engine's picture is scaled to the display's full size.
		assertEquals(schermo.widthPixels, engine.image1.getWidth());
		assertEquals(schermo.heightPixels, engine.image1.getHeight());

		final Bitmap schermata = Bitmap.createBitmap(schermo.widthPixels, schermo.heightPixels, Bitmap.Config.ARGB_8888);
		final List<Canvas> mostrati = new ArrayList<Canvas>();
		// Swaps the engine's surface holder by reflection: lockCanvas hands out a canvas over
		// schermata, and unlockCanvasAndPost records each frame shown.
		ReflectionHelpers.setField(engine, "mSurfaceHolder", new BaseSurfaceHolder() {
			public Canvas lockCanvas() { return new Canvas(schermata); }
			public void unlockCanvasAndPost(Canvas canvas) { mostrati.add(canvas); }
			public void onUpdateSurface() {}
			public void onRelayoutContainer() {}
			public boolean onAllowLockCanvas() { return true; }
			public boolean isCreating() { return false; }
			public void setFixedSize(int width, int height) {}
			public void setKeepScreenOn(boolean screenOn) {}
		});
		// A surface change draws one frame, and the bottom-right pixel shows that the picture
		// reaches the corner.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, schermo.widthPixels, schermo.heightPixels);
		assertEquals(1, mostrati.size());
		assertEquals(Color.rgb(0x00, 0x89, 0x7B), schermata.getPixel(schermo.widthPixels - 1, schermo.heightPixels - 1));
		// A change of offsets draws again, making a second frame.
		engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, 160, 0);
		assertEquals(2, mostrati.size());
	}
}
