// Stand-in for the TapIt SDK's banner view.
package com.tapit.adview;

import android.content.Context;

public class AdView extends AdViewCore {
	public AdView(Context context, String zone) {
		super(context);
	}
}
