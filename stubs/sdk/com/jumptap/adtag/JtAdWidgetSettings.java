// Stand-in for the Jumptap SDK's widget settings.
package com.jumptap.adtag;

public class JtAdWidgetSettings {

	private String publisherId;

	public String getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public void setSpotId(String spotId) {
	}

	public void setSiteId(String siteId) {
	}
}
