// Stand-in for the RevMob SDK's fullscreen ad: it never holds an ad.
package com.revmob.ads.fullscreen;

public class RevMobFullscreen {
	public void show() {
	}
}
