/*
 * Live wallpaper service that reads the display's pixel size when the service is created and gives
 * each engine that size, so the engine can scale a drawable resource to fill the screen once at
 * construction. The framework calls onCreate before any engine is requested, so the size fields
 * are set before the engine constructor reads them.
 */
package com.sh.find.the.difference.compare.pictures;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

@SuppressLint("NewApi")
public class SampleLiveWallpaperService extends WallpaperService {

	/**
	 * Set only in onCreate; the engine constructor uses it with mheight as the scaled bitmap's
	 * target size.
	 */
	private int dstWidth;
	private int mheight;

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();

		DisplayMetrics metrics = getResources().getDisplayMetrics();

		dstWidth = metrics.widthPixels;
		mheight = metrics.heightPixels;

	}

	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new CercleEngine();
	}

	/**
	 * Engine that paints one static bitmap stretched to the display size. It draws when its surface
	 * is made or changed and when the wallpaper offsets change; the picture does not move with the
	 * home-screen pages.
	 */
	class CercleEngine extends Engine {

		public Bitmap image1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.classicxml);

		@SuppressLint("NewApi")
		CercleEngine() {

			// The decoded resource from the field initializer is replaced by a copy scaled to the
			// display size, since initializers run before this body.
			image1 = Bitmap.createScaledBitmap(image1, dstWidth, mheight, true);
		}

		@SuppressLint("NewApi")
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			drawFrame();
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			// The offset values are ignored; the same bitmap is drawn again at the origin.
			drawFrame();
		}

		@SuppressLint("NewApi")
		void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;

			try {
				c = holder.lockCanvas();

				// lockCanvas can return null when the surface is not ready, so the frame is
				// skipped.
				if (c != null) {
					c.drawBitmap(image1, 0, 0, null);
				}
			} finally {
				// The unlock sits in finally so the canvas is posted and released even if drawing
				// throws.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}
		}
	}
}
