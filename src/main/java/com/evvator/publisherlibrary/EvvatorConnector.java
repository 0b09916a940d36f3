/*
 * Gathers an app ID, slot ID, affiliate ID and device details into an Intent and starts
 * InterstitialActivity with it. showInterstitial reads the device ID, build fields and network
 * type at the moment it is called, so setAffId must come before it to take effect.
 */
package com.evvator.publisherlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.evvator.publisherlibrary.activity.InterstitialActivity;

public class EvvatorConnector {
	
	private String applicationID;
	private String slotID;
	private String deviceType;
	private String affID;
	
	public EvvatorConnector(String appID, String inSlotID){
		applicationID = appID;
		slotID = inSlotID;
		deviceType = "4";
		// An empty default keeps the "user_id" extra non-null until setAffId is called.
		affID = "";
	}
	public void setAffId(String aff_id){
		affID =aff_id;
	}
	
	public String getAffID(){
		return affID;
	}
	
	public void showInterstitial(Context appContext){
		// Creating intent for Interstitial
		Intent intent = new Intent();
		intent.putExtra("appID",applicationID);
		// This value travels as the "deviceID" extra read by InterstitialActivity.
		String deviceID = Settings.Secure.getString(appContext.getContentResolver(),Settings.Secure.ANDROID_ID); 
		intent.putExtra("deviceID",deviceID);
		intent.putExtra("deviceType",deviceType);
		intent.putExtra("manufacturer",Build.MANUFACTURER);
		intent.putExtra("device_sub_type",Build.MODEL);
		intent.putExtra("os_version", Build.VERSION.RELEASE);
		intent.putExtra("position","manual");
		intent.putExtra("slotID",slotID);
		intent.putExtra("netType",getNetType(appContext));
		intent.putExtra("user_id", affID);
		intent.setClass(appContext, InterstitialActivity.class);		
		// A Context that is not an Activity can start one only in a new task.
		if (!(appContext instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);	
	}
	
	/**
	 * Returns "wifi", "3g", or "" when no Wi-Fi or mobile network is connected.
	 */
	public String getNetType(Context appContext){
		String connectionType = "";
		ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo(); 
		// Later matches overwrite earlier ones, so if Wi-Fi and mobile are both connected,
		// whichever comes last in the array decides the result. For example, [WIFI connected,
		// MOBILE connected] gives "3g".
		for (NetworkInfo networkInfo : netInfo) {
			if (networkInfo.getTypeName().equalsIgnoreCase("WIFI"))
				if (networkInfo.isConnected())
					connectionType = "wifi";
			if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE"))
				if (networkInfo.isConnected())
					connectionType = "3g";
		}
		return connectionType;
	}
	
	
}
