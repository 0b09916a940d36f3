package com.evvator.publisherlibrary;

import com.evvator.publisherlibrary.data.ServerData;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class Interstitial is used for fetching the interstitial ad data from the server and creating instance of Hashmap with all data to display in this module we are fetching list of all possible ads
 */
public class Interstitial {

	/** The offer data array read from the last server response. */
	private JSONArray response = null;
	
	/**
	 * Gets the interstitial.
	 *
	 * @param appID is the application ID
	 * @param deviceID is the android unique UID of the device
	 * @param deviceType is used for identifying from where the request has come, as it is android we are saying it as 4
	 * @param manufacturer is device manufacturer
	 * @param position as of now taking it as manual
	 * @param netType network type
	 * @param orientation is portrait and landscape orientation for device
	 * @param slotID identifies the ad slot the offer is requested for
	 * @param imeiData is International Mobile Equipment Identity id
	 * @param mnc is mobile network code
	 * @param mcc is mobile country code
	 * @param macAddress is mobile mac address
	 * @param osVersion is the android os version
	 * @param deviceSubType is the device model
	 * @param screenWidth is width of screen
	 * @param screenHeight is height of screen
	 * @param useragent is user agent string
	 * @param userid is the affiliate user id
	 * @return the interstitial returns list of ads, or null if the server gave no response
	 */
	public ArrayList<HashMap<String,String>> getInterstitial(String appID, String deviceID,String deviceType,String manufacturer,String position,String netType,String orientation, String slotID,String imeiData,String mnc, String mcc, String macAddress, String osVersion,String deviceSubType,String screenWidth,String screenHeight,String useragent,String userid){
		
		ServerData sD = new ServerData();
		JSONObject json = null;
		try {
			json = sD.startServerConnection("interstitial", appID, deviceID,deviceType,manufacturer,position,netType,orientation,slotID,imeiData,mnc,mcc,macAddress,osVersion,deviceSubType,screenWidth,screenHeight,useragent,userid);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		}
		
		ArrayList<HashMap<String, String>> appList;
			
			// A null reply, either from a ClientProtocolException or from the server call itself,
			// yields null instead of an empty list. Callers have to handle both.
			if (json == null) {
				return null;
			} else {
				appList = new ArrayList<HashMap<String, String>>();

				try {
					// A server reply with is_error "1" becomes a single map holding is_error and
					// message, so callers only need to check the first entry to detect a
					// server-side error.
					if (json.get("is_error").toString().equals("1")) {
						HashMap<String, String> app = new HashMap<String, String>();
						app.put("is_error", "1");
						app.put("message", json.get("message").toString() );
						appList.add(app);
					} else {
						// Each offer in offer_data becomes one map with is_error "0". An empty
						// offer_data array gives an empty list, not null.
						response = json.getJSONArray("offer_data");
						for (int i = 0; i < response.length(); i++) {

							HashMap<String, String> app = new HashMap<String, String>();
							JSONObject apps = response.getJSONObject(i);

							// Storing each JSON item in variable
							app.put("x_app_icon",apps.get("x_app_icon").toString());
							// A missing key in any offer throws JSONException. That skips the
							// remaining offers, but the ones already added stay in the list.
							app.put("title",apps.get("title").toString());
							app.put("offer_type", apps.get("offer_type").toString());
							app.put("category", apps.get("category").toString());
							app.put("x_click_url", apps.get("x_click_url").toString());
							app.put("is_error", "0");

							// adding app to list
							appList.add(app);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				}

		// The list is never null here, though it may be empty.
		return appList;
		}

}
