package com.evvator.publisherlibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evvator.publisherlibrary.Interstitial;
import com.evvator.publisherlibrary.data.ServerData;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;

/**
 * The Class InterstitialActivity is used for creating interstitial ad module.
 */
public class InterstitialActivity extends Activity {
	/** Layout holding the install and skip buttons */
	private LinearLayout buttonsLayout;
	/** Layout holding the ad image */
	private LinearLayout adLayout;
	/** Layout holding the exit button at the top */
	private LinearLayout topButtonsLayout;
	/** This is Relative layout which is main layout for adding all child layout */
	private RelativeLayout mainLayout;
	/** This is the progress indicator removed from the layouts once the ad image is shown */
	private ProgressBar progressIndicator;
	/** This is the context of this activity */ 
	private Context appContext;
	/** This is the url of the ad image */
	private String imageURL;
	/** This is the application id */
	private String appID;
	/** This is the device id */
	private String deviceID;
	/** This is the device type */
	private String deviceType;
	/** This is the device manufacturer */
	private String manufacturer;
	/** This is the device model */
	private String deviceSubType;
	/** This is the network type */	
	private String netType;
	/** This is the user agent of the web view */
	private String useragent;
	/** This is the device screen width */
	private String screenWidth;
	/** This is the device screen height */
	private String screenHeight;
	/** This is the mobile network code */
	private String mnc;
	/** This is the mobile country code */
	private String mcc;
	/** This is the mac address */
	private String macAddress;
	/** This is the orientation of the device */
	private String orientation;
	/** This is the screen position of the ad, such as wall or manual */	
	private String position;
	/** This is the os version */
	private String osVersion;
	/** This is the imei of the device */
	private String imeiData;
	/** This is the button for referencing the skip button for skip functionality */
	private Button skipButton;
	/** This is the button for referencing the install button for install functionality */
	private Button installButton;
	/** This is the button for referencing the exit button for exit functionality */	
	private Button exitButton;
	/** This is the slot id sent with the ad request */
	private String slotID;
	/** This is an array for referencing the interstitial data which is used to commonly access across the view */
	private ArrayList<HashMap<String, String>> appList;
	/** This is the url string of clicking at ad variable is URL of ad */
	private String clickURL = null;
	
	/** This is the image view holding the ad image */
	private ImageView adImg;
	private String userid;
	/**
	 * (non-Javadoc).
	 *
	 * @param savedInstanceState the saved instance state
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		appContext = this;
		
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				
		// The WebView is created only to read the default user agent string, which is sent with
		// the ad request.
		useragent = new WebView(this).getSettings().getUserAgentString();
		// getting mac address
		if ( wifiInfo.getMacAddress() != null ) {
			macAddress = wifiInfo.getMacAddress();
		} else {
			macAddress = "";
		}
		
		// getting mcc and mnc
		if ( manager.getNetworkOperator().equals("") == false ) {
			// The network operator string is MCC followed by MNC, for example "310260" gives mcc
			// "310" and mnc "260". This needs at least three characters.
			mcc = manager.getNetworkOperator().substring(0, 3);
			mnc = manager.getNetworkOperator().substring(3);
		         
		} else {
			mcc = "";
			mnc = "";
		}
		
		Display display= getWindowManager().getDefaultDisplay();
		
		// Pixel size of the default display as decimal strings, for example "720" and "1280".
		screenWidth = String.format("%d", display.getWidth());
		screenHeight = String.format("%d", display.getHeight());
		// These extra keys must match the ones EvvatorConnector.showInterstitial puts into the
		// intent.
		appID = getIntent().getExtras().getString("appID");
		deviceID = getIntent().getExtras().getString("deviceID");
		deviceType = getIntent().getExtras().getString("deviceType");
		position = getIntent().getExtras().getString("position");
		manufacturer = getIntent().getExtras().getString("manufacturer");
		slotID = getIntent().getExtras().getString("slotID");
		osVersion = getIntent().getExtras().getString("os_version");
		netType = getIntent().getExtras().getString("netType");
		deviceSubType= getIntent().getExtras().getString("device_sub_type");
		userid=getIntent().getExtras().getString("user_id");
					
		// A null IMEI is sent as "" so the request never carries a null value.
		if (manager.getDeviceId() == null ) {
			imeiData = "";
		} else {
			imeiData =  manager.getDeviceId();
		}
		
		if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			orientation = "landscape";
		} else {
			orientation = "portrait";
		}

        // The dim flag and a 0.7 dim amount darken whatever lies behind this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().getAttributes().dimAmount = 0.7f;
        // Ad data is fetched off the main thread. The layouts it needs are built in onPreExecute
        // before the fetch starts.
        new GetInterstitialData().execute();
	}
	
	/**
	 * Get the correct call back for getting the proper ad i.e. click of an ad.
	 *
	 * @param clickedURL is the url value for the clicked ad used to see the proper web page
	 */
	public void loadURL(String clickedURL) {
	       new GetClickURL().execute(clickedURL);
	}
	
	/**
	 * Closes the activity.
	 */
	public void finishActivity() {
		finish();
	}
	
	/**
	 * Looks up a resource id by reflection on the R class of the given package.
	 *
	 * @param packageName is the package whose R class is searched
	 * @param className is the name of the inner R class, such as drawable
	 * @param name is the name of the resource field
	 * @return the resource id, or 0 if it was not found
	 */
	public static int getResourceIdByName(String packageName, String className, String name) {
	    Class r = null;
	    int id = 0;
	    try {
	        // Looks up packageName.R by reflection, so resources are found in the host app that
	        // bundles this library.
	        r = Class.forName(packageName + ".R");

	        Class[] classes = r.getClasses();
	        Class desireClass = null;

	        for (int i = 0; i < classes.length; i++) {
	        	// Nested class names look like "com.example.R$drawable", so the part after '$' is
	        	// compared with className.
	        	if ( classes[i].getName().split("\\$")[1].equals(className) ) {
	        		desireClass = classes[i];
	        		break;
	        	}
	        }
	        
	        if ( desireClass != null ) {
	            // The R fields are static, so the argument to getInt is ignored.
	            id = desireClass.getField(name).getInt(desireClass);
	        }

	    } catch (ClassNotFoundException e) {
	        e.printStackTrace();
	    } catch (IllegalArgumentException e) {
	        e.printStackTrace();
	    } catch (SecurityException e) {
	        e.printStackTrace();
	    } catch (IllegalAccessException e) {
	        e.printStackTrace();
	    } catch (NoSuchFieldException e) {
	        e.printStackTrace();
	    }

	    // Any lookup failure is logged and returns 0. A 0 passed to setBackgroundResource leaves
	    // the button with no background.
	    return id;
	}

	/**
	 * The Class DownloadImageTask tries to download images from the server and for the ad.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Bitmap result) {
			
			// A failed or undecodable image download closes the activity, so no empty ad is ever
			// shown.
			if ( result == null ) {
				finishActivity();
			} else  {
				// The progress indicator is removed from both possible parents.
				mainLayout.removeView(progressIndicator);				
				adLayout.removeView(progressIndicator);
				
				// Action to be done on click of ad image
				adImg.setOnClickListener(new View.OnClickListener()
        		{				
        			@Override
        			public void onClick(View v)
        			{
        				loadURL(clickURL);
        			}
        		});
				
				// Install and skip buttons are added only for the "wall" position. For any other
				// position, buttonsLayout is added empty.
				if ( position.equals("wall") ) {
					// Add install button					 
					installButton = new Button(appContext);
					
					// Add skip button					
					skipButton = new Button(appContext);
 
					installButton.setBackgroundResource(getResourceIdByName(appContext.getPackageName(),"drawable","install1"));
					// 107 by 40 is in raw pixels, unlike the exit button, which is sized in dp.
					installButton.setLayoutParams(new ViewGroup.LayoutParams(107,40));
					installButton.setPadding(5, 5, 5, 5);
					
					installButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							loadURL(clickURL);			
				   		}	      				   	
					});
					
					skipButton.setBackgroundResource(getResourceIdByName(appContext.getPackageName(),"drawable","skip"));
					skipButton.setLayoutParams(new ViewGroup.LayoutParams(107,40));
					skipButton.setPadding(15, 15, 15, 15);
						
					skipButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							finishActivity();			
				   		}	      				   	
					});			
					
					buttonsLayout.addView(installButton);
					buttonsLayout.addView(skipButton);				
					buttonsLayout.setPadding(10, 10, 10, 10);
				}				
				
				mainLayout.addView(buttonsLayout);
				
		    	// Setting downloaded bitmap into image view
		    	adImg.setImageBitmap(result);
		    	
		    	adLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		    	adLayout.addView(adImg);
		    	// The exit button becomes visible only once the image is ready, so the user cannot
		    	// close an ad that has not loaded.
		    	exitButton.setVisibility(View.VISIBLE);
		    	appContext.setTheme( android.R.style.Theme_Translucent_NoTitleBar );
		    	// The content view is set only here. Until then the activity shows no layout of
		    	// its own.
		    	setContentView(mainLayout);
			}
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Bitmap doInBackground(String... params) {	
			Bitmap bmp = null;
	        try
	        {
	        	System.out.println(imageURL);
	            // Runs on the background thread. Any URL or network error leaves bmp null, which
	            // onPostExecute treats as failure.
	            InputStream in = new URL(imageURL).openStream();
	            bmp = BitmapFactory.decodeStream(in);
	            in.close();
	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return bmp;
		}
	}
		
		/**
		 * The Class GetClickURL which is used for fetching the click url from the server for the proper functioning as and when required.
		 */
		private class GetClickURL extends AsyncTask<String, Void, String>
	    {
	    	   
	           /* (non-Javadoc)
	        * @see android.os.AsyncTask#doInBackground(Params[])
	        */
	       @Override
	           protected String doInBackground(String... strings)
	           {
	            	ServerData sD = new ServerData();
	             	try {
						// The server-resolved URL leaves the field clickURL as it is. A null
						// result leaves the activity open.
						String resolvedURL = sD.getClickURL(strings[0], deviceID,deviceType,Build.VERSION.RELEASE);
											
						if ( resolvedURL != null ) {
			    			Intent i = new Intent(Intent.ACTION_VIEW);
			    			i.setData(Uri.parse(resolvedURL));
			    			startActivity(i);
			    			finishActivity();
						} 

					} catch (ClientProtocolException e) {
						e.printStackTrace();
					}
	            	// Always returns null, so onPostExecute receives null.
	            	return null;
	           }

	           /* (non-Javadoc)
	        * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	        */
	                   @Override
	                   protected void onPostExecute(String clickURL)
	                   {
	                	   // This parameter shadows the outer clickURL field.
	                	   if ( clickURL != null ) {
	            			Intent i = new Intent(Intent.ACTION_VIEW);
	            			i.setData(Uri.parse(clickURL));
	            			appContext.startActivity(i);
	            			finishActivity();
	                	   } 
	                   }
	           }
		
	/**
	 * The Class GetInterstitialData which is use to fetch Data from the server for the ad.
	 */
	private class GetInterstitialData extends AsyncTask<Void, Void, Void>
    {   
           /* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
           protected void onPreExecute(){    
               // All views are created here on the main thread, before doInBackground and
               // DownloadImageTask touch them.
               mainLayout = new RelativeLayout(appContext);
               adImg = new ImageView(appContext);
               adLayout = new LinearLayout(appContext);
               buttonsLayout = new LinearLayout(appContext);
               topButtonsLayout = new LinearLayout(appContext);
          
               topButtonsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
               topButtonsLayout.setGravity(Gravity.RIGHT);
               
               buttonsLayout.setGravity(Gravity.CENTER);   
               adLayout.setGravity(Gravity.CENTER);
               adLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
               
               mainLayout.addView(topButtonsLayout);
               mainLayout.addView(adLayout);

               // Exit button stays hidden until the ad image is shown
               exitButton = new Button(appContext);
               exitButton.setOnClickListener(new View.OnClickListener()
               {
                          @Override
                       public void onClick(View v) {
                               finishActivity();
                              }
               });
               
               // Unlike getResourceIdByName, this uses Resources.getIdentifier on the host
               // package. It returns 0 if close_button is absent.
               exitButton.setBackgroundResource(getResources().getIdentifier("close_button","drawable", appContext.getPackageName()));
   			   // 35dp converted to pixels for this screen, for example about 70 px at density 2.0.
   			   int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());   			   
   			   exitButton.setLayoutParams(new ViewGroup.LayoutParams(px,px));
               topButtonsLayout.addView(exitButton);
               // Placed in the layout but kept invisible, so it still takes its space before the
               // image shows.
               exitButton.setVisibility(View.INVISIBLE);
               
           }

           /* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
           protected Void doInBackground(Void... arg0)
           {

            Interstitial appRequest = new Interstitial();
            // Runs off the main thread because getInterstitial makes a blocking server call.
            appList = appRequest.getInterstitial(appID,deviceID ,deviceType,manufacturer,position,netType,orientation,slotID,imeiData,mnc,mcc,macAddress,osVersion,deviceSubType,screenWidth,screenHeight,useragent,userid);
            return null;
           }

           /* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
           protected void onPostExecute(Void voidresult){

            // A null list means no server reply. An empty list means no offers or a JSON error.
            // Both close the activity.
            if (appList == null || appList.isEmpty()) {                                
            	finishActivity();
            } else {

                     Iterator<HashMap<String, String>> it = appList.iterator();
                     String isError;     
                     // Only the first entry is checked, because an error reply is always a single
                     // entry with is_error "1".
                     isError = appList.get(0).get("is_error");
                
                     if ( isError.equals("1") ) {
                               finishActivity();
                     } else {                    
                    	 // Each pass overwrites imageURL and clickURL, so only the last offer in
                    	 // the list is used.
                    	 while (it.hasNext())
                    	 {
                    		 HashMap<String, String> testMap = it.next();
                     		 imageURL = testMap.get("x_app_icon");
                    		 clickURL = testMap.get("x_click_url");
                   		}
                     
                    	 // Starts the image download. Showing the ad happens in
                    	 // DownloadImageTask.onPostExecute.
                    	 new DownloadImageTask().execute(imageURL);   
                	}
            }

           }
    }

}
