// Stand-in for the Jumptap SDK's banner view: no Jumptap ad server exists here, so the request it
// starts is answered with "no ad found" on the main looper; without a publisher id it refuses to
// be built.
package com.jumptap.adtag;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jumptap.adtag.utils.JtException;

public class JtAdView extends View {

	private JtAdViewListener listener;

	public JtAdView(Context context, JtAdWidgetSettings settings) throws JtException {
		super(context);
		if (settings.getPublisherId() == null)
			throw new JtException("no publisher id");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onNoAdFound(JtAdView.this, 0);
			}
		});
	}

	public void setAdViewListener(JtAdViewListener listener) {
		this.listener = listener;
	}
}
