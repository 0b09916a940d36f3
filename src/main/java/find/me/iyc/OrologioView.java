package find.me.iyc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The level clock: a bar whose filled part is the share of the level's time still left.
 */
public class OrologioView extends View {

	/**
	 * Both start at 1, so a draw before setPosizione shows a full green bar.
	 */
	private int secondi = 1;
	private int totale = 1;
	private final Paint paint = new Paint();

	public OrologioView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This only stores the values; the bar changes at the next redraw. totale should be above 0.
	 */
	public void setPosizione(int secondi, int totale) {
		this.secondi = secondi;
		this.totale = totale;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.DKGRAY);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		// green while more than a third of the time is left, then red
		paint.setColor(secondi * 3 > totale ? Color.GREEN : Color.RED);
		// For example, 20 of 60 seconds on a 300 px view fills 100 px, in red, since 20 * 3 is not
		// above 60.
		canvas.drawRect(0, 0, getWidth() * secondi / (float) totale, getHeight(), paint);
	}
}
