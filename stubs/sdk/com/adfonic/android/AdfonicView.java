// Stand-in for the Adfonic SDK's banner view: no Adfonic ad server exists here, so a request is
// answered with no fill (an invalid request without a slot id) on the main looper.
package com.adfonic.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.adfonic.android.api.Request;

public class AdfonicView extends View {

	private AdListener listener;

	public AdfonicView(Context context) {
		super(context);
	}

	public void setRequest(final Request request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null)
					return;
				if (request.getSlotId() == null)
					listener.onInvalidRequest();
				else
					listener.onNoFill();
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
}
