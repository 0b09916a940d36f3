/*
 * Application subclass that starts Fiksu tracking when the process starts and holds one
 * LivelliCompletati instance, which MenuActivity reads through the application context and fills
 * with the main image package.
 */
package com.sh.find.the.difference.compare.pictures;

import android.app.Application;

import com.fiksu.asotracking.FiksuTrackingManager;

import find.me.iyc.beans.LivelliCompletati;

public class Differenze extends Application {

	LivelliCompletati livelliCompletati = new LivelliCompletati();
	@Override
	public void onCreate() {
		super.onCreate();

		FiksuTrackingManager.initialize(this);
	}
	public LivelliCompletati getLivelliCompletati() {
		return livelliCompletati;
	}
	public void setLivelliCompletati(LivelliCompletati livelliCompletati) {
		this.livelliCompletati = livelliCompletati;
	}
}
