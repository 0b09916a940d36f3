// Stand-in for the MoPub SDK (no MoPub ad server exists here).
package com.mopub.mobileads;

public enum MoPubErrorCode {
	INTERNAL_ERROR, SERVER_ERROR, NETWORK_TIMEOUT, NETWORK_NO_FILL
}
