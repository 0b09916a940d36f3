// Stand-in for MobileCore's offer: the fields OffersList reads from the offer feed; its key is the
// offer's affiliate id.
package com.ironsource.mobilcore;

class Offer {

	private final String aff;

	Offer(String title, int position, String aff, String type, String click, double cpi, String img, String impression) {
		this.aff = aff;
	}

	String getKey() {
		return aff;
	}
}
