/*
 * Tracks the device location during a bus trip whose details are kept in shared preferences.
 * onCreate loads the trip and derives its length; without a network it only shows an error dialog,
 * otherwise it starts two self-repeating Handler loops. One loop, every 3 minutes, drops the
 * location client when the location preference is "0". The other, every 5 minutes, classifies the
 * current time against the trip window, writes seferDevamEdiyor, and during the trip starts a
 * Google API location client if none is pending. Each fix is posted with its accuracy through
 * PostDataCoordinate, and the client is disconnected so the next check starts a fresh one. Bound
 * clients send Messages to IncomingHandler, where codes 4 and 5 switch the location preference on
 * and off; a trip that has ended runs onDestroy, which wipes the stored trip and stops the
 * service.
 */
package com.melletor.hataygunsas;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CoordinateService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
	/**
	 * Assigned only in startGettingCoordinates, so checkLocationProviders must not run before
	 * that.
	 */
	private LocationManager locationManager;
	private Location mLocation;
    private LocationRequest mLocationRequest;
	/**
	 * Holds the last fix as latitude and longitude separated by one space.
	 */
	String coordinates = "";
	private GoogleApiClient mGoogleApiClient;
    SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;
	boolean gathering;
	/**
	 * seferHour and seferMin hold the trip duration taken from seferSuresi, with 30 extra minutes;
	 * addTime adds them to kalkisSaati to get the trip end.
	 */
	int seferHour;
	int seferMin;
	String kalkisSaati;
	String kalkisYeri;
	String varisYeri;
	String seferSuresi;
	String bildirimDetayID;
	PostDataCoordinate pt;
	/**
	 * Both periodic loops post through this handler, so the single
	 * removeCallbacksAndMessages(null) in onDestroy stops both of them.
	 */
	Handler mHandler = new Handler();
	
	ArrayList<Messenger> mClients = new ArrayList<Messenger>(); // Keeps track of all current registered clients.
	int mValue = 0; // Holds last value set by a client.
	/**
	 * IncomingHandler also handles the literal codes 4 and 5, so new constants must not reuse
	 * those values.
	 */
	static final int MSG_REGISTER_CLIENT = 1;
	static final int MSG_UNREGISTER_CLIENT = 2;
	static final int MSG_SET_VALUE = 3;
	static final int MSG_TEST = 10;
	final Messenger mMessenger = new Messenger(new IncomingHandler()); // Target we publish for clients to send messages to IncomingHandler.

	    
	@Override
	public void onCreate() {
		// The preferences file is named after the package; trip data is read from it, the status
		// flags are written to it, and onDestroy blanks it.
		mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName ,MODE_PRIVATE);
		mPrefsEditor = mSharedPrefs.edit();
		
		// The trip is loaded even without a connection, so message 4 always has it.
		kalkisSaati = mSharedPrefs.getString("kalkisSaati", "");
		kalkisYeri = mSharedPrefs.getString("kalkisYeri", "");
		varisYeri = mSharedPrefs.getString("varisYeri", "");
		seferSuresi = mSharedPrefs.getString("seferSuresi", "");
		bildirimDetayID = mSharedPrefs.getString("BildirimDetayId", "");
		
		// Must run before checkTimeRegularly and message 4, which use seferHour and seferMin to
		// find the trip end.
		getHourAndMinFromSeferSuresi(seferSuresi);
		
		// With no connection, the dialog is shown after the trip is loaded. Timers are not set
		// up, so no periodic check ever starts.
		if(!isConn()){
			Intent intent = new Intent(this, AlertDialogActivity.class);
			intent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
			intent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
			startActivity(intent);
		}
		else{
			Log.d("puppet", "Service Started");
			
			// Set to true when a location client is started, and back to false after a fix is
			// received. This stops a second client from being started while one is pending.
			gathering = false;
			
			// pt is only created on the connected path and is used only by onLocationChanged.
			pt = new PostDataCoordinate();
			
			checkLocationPermission();
		
			checkTimeRegularly();
	     }
	}
	
	private void checkLocationPermission(){
		
		// The runnable re-posts itself, so the check runs every 180000 ms, first 3 minutes after
		// start, until onDestroy clears the handler.
		mHandler.postDelayed(new Runnable(){
			
			@Override
			public void run(){
				
				// A missing key counts as enabled here, in checkTimeRegularly and in
				// onLocationChanged.
				if(mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("0")){
					
					// Disconnecting stops fused updates; resetting gathering lets the next time
					// check or message 4 build a new client.
					if(mGoogleApiClient != null)
						mGoogleApiClient.disconnect();
					gathering = false;
				}
				
				checkLocationPermission();
				
				Log.d("puppet", "checkLocationPermission()");
			}
				
		}, 180000); // 3 dakikada bir
	}
	
	/**
	 * Expects a string ending in eight characters shaped like "HH:mm:ss": characters 0–1 are
	 * parsed as hours and 3–4 as minutes, and non-digits there throw NumberFormatException. For
	 * example "... 02:15:00" gives seferHour 2 and seferMin 45. An empty string leaves both fields
	 * at 0 and opens an error dialog.
	 */
	private void getHourAndMinFromSeferSuresi(String string){
		
		if(string.length() > 0){
			String hourAndMin = string.substring(string.length() - 8);
			int hour = Integer.parseInt(hourAndMin.substring(0, 2));
		    int min = Integer.parseInt(hourAndMin.substring(3, 5));
		    seferHour = hour;
		    // Minutes may exceed 59 (for example 45 becomes 75); Calendar.add in addTime
		    // normalizes them into hours.
		    seferMin = min+30; // 30 dakika eklendi
		}
		else{
			Intent intent = new Intent(this, AlertDialogActivity.class);
			intent.putExtra("hataBaslik", "HATA OLUŞTU");
			intent.putExtra("hataMesaj","Sefer süresi alınamadı");
			startActivity(intent);
		}
	}
	
	/**
	 * Builds a new client on each call and replaces the field; connecting is asynchronous, and the
	 * flow continues in onConnected.
	 */
	public void startGettingCoordinates(){
		Log.d("puppet", "startGettingCoordinates running");
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
		        .addOnConnectionFailedListener(this)
		        .addApi(LocationServices.API)
		        .build();
        		
		locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
	
    	
        if(!mGoogleApiClient.isConnected()){
        	 mGoogleApiClient.connect();
        }

	}
	
	/**
	 * compareTime gives 1 during the trip, 2 before departure and anything else (0, or 3 on a
	 * parse failure) is treated as ended. The result is stored as seferDevamEdiyor "1", "2" or
	 * "0". The two preference branches differ only in that the enabled one starts a location
	 * client during the trip. The loop re-posts itself after 5 minutes unless the trip ended.
	 */
	private void checkTimeRegularly(){
		
		String mesaj="checkTimeRegularly - ";
		
		if(mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1")){
			
			mesaj += "konumOzelligiAcikMi = 1 - ";
			
			if(compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferHour, seferMin)) == 1){
				
				mesaj += "seferDevamEdiyor, checkGathering - ";
				
				mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
				
				if(gathering == false){
					startGettingCoordinates();
					mesaj += "gathering = false, startGettingCoordinates - ";
					gathering = true;
				}
				
			}
			else if(compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferHour, seferMin)) == 2){
				
				mesaj += "sefereDahaVar, beklemede - ";
				
				mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
				
			}
			else{
				
				mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
				mesaj += "seferSonaErmis, onDestroy - ";
				// onDestroy wipes the trip and stops the service; the return skips rescheduling,
				// so the loop ends here.
				onDestroy();
				return;
			}
			
		}
		else{
			
			mesaj += "konumOzelligiAcikMi = 0 - ";
			
			if(compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferHour, seferMin)) == 1){
				
				mesaj += "seferDevamEdiyor - ";
				
				mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
			}
			else if(compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferHour, seferMin)) == 2){
				
				mesaj += "sefereDahaVar, beklemede - ";
				
				mPrefsEditor.putString("seferDevamEdiyor", "2").commit();

			}
			else{
				mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
				mesaj += "seferSonaErmis, onDestroy - ";
				onDestroy();
				return;
			}
		}
		
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run(){
				checkTimeRegularly();
			}
		}, 300000); // bes dakikada bir bakiyor
		
		Log.d("puppet", mesaj);

	}
	
	/**
	 * Parses kalkisSaati as "dd.MM.yyyy HH:mm:ss" and adds the given hours and minutes through
	 * Calendar, which rolls over into the next day. For example 23:30:00 plus 2 h 45 min gives
	 * 02:15:00 on the following date. Any failure returns "hata", which compareTime cannot parse,
	 * so it yields 3.
	 */
	public String addTime(String kalkisSaati, int toBeAddedHours, int toBeAddedMinutes){
		
		Log.d("puppet","addTime running");
		
		try
        {
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	        Date date = sdf.parse(kalkisSaati);
			Calendar cal = Calendar.getInstance();
            cal.setTime(date);			
			cal.add(Calendar.HOUR, toBeAddedHours);
			cal.add(Calendar.MINUTE, toBeAddedMinutes);
			Date result = cal.getTime();
			Log.d("puppet", "addTime result: " + sdf.format(result).toString());
			return sdf.format(result).toString();
        }
        catch(Exception e)
        {
            Log.d("puppet", "addTime result: hata");
            return "hata";
        }

	}
	
	/**
	 * Formats the current time in the same pattern that compareTime parses, using the default time
	 * zone.
	 */
	public String getCurrentDateTime(){
		try{
			Log.d("puppet", "getCurrentDateTime running");
			Calendar c = Calendar.getInstance();
			Date myDate = c.getTime();
		
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			String dateToStr = sdf.format(myDate);

			return dateToStr;
		}
		 catch(Exception e){
	            Log.d("puppet", "getCurrentDateTime result: hata");
	            return "hata";
	        }
		
	}
	
	/**
	 * date1 is the departure, date2 is now and seferSonu is the trip end. The result is 2 when now
	 * is before departure, 1 when departure <= now < end, and 0 when now is after the end. It
	 * stays 3 on a ParseException or when now equals the end exactly. Example: departure 10:00,
	 * end 12:45, now 11:00 gives 1.
	 */
	private int compareTime(String date1, String date2, String seferSonu){
		
		int result = 3;
		
		try {
			 String dateString3 = date2;
	        Log.d("puppet","compareTime running");
	        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			
			Date date1Date = dateFormat.parse(date1);
			Date date3Date = dateFormat.parse(seferSonu);

	        dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			Date date2Date = dateFormat.parse(dateString3);

			if(date1Date.compareTo(date2Date) > 0){
				Log.d("puppet", "sefer başlamadı");
				result = 2;
			}
	        else if(date1Date.compareTo(date2Date)  <= 0 && date2Date.compareTo(date3Date) < 0){
	            Log.d("puppet", "sefer devam ediyor");
	            result = 1;
	        }
	        else if(date2Date.compareTo(date3Date) > 0){
	            Log.d("puppet", "sefer sona erdi");
	            result = 0;
	        }
	    } 
		catch (ParseException e1) {
	        e1.printStackTrace();
	        Log.d("puppet", "compareTime result: hata : " + e1.toString());
	    }
	    return result;
	}
	
	/**
	 * True if either the network or the GPS provider is enabled.
	 */
	private boolean checkLocationProviders(){
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
				locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	/**
	 * A null active network means offline, so both checks are needed.
	 */
	public boolean isConn(){
	    ConnectivityManager connectivityManager = (ConnectivityManager)
	        getSystemService(CONNECTIVITY_SERVICE);
	    
	    return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
	}
	
	/** The service is starting, due to a call to startService() */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	Log.d("puppet", "on start command running");
        return START_STICKY;
    }

	@Override
	public void onConnected(Bundle arg0) {
		Log.d("puppet", "on connected running");
		if(!mGoogleApiClient.isConnected())
			mGoogleApiClient.connect();
		else{
			// Both outcomes of getLastLocation start updates; the last location is only kept in
			// mLocation.
			mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			if (mLocation == null){
		        startLocationUpdates();
		    }
		    else if (mLocation != null) {
		    	startLocationUpdates();
		    	Log.d("puppet", "starting location updates");
		    }
		}
	}
	
	protected void startLocationUpdates() {
		Log.d("puppet", "startLocationUpdates running");
		// This asks for high-accuracy fixes every 10 s, but onLocationChanged disconnects after
		// the first one. The result is one posted coordinate per client connection.
		mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)        
                .setFastestInterval(10 * 1000);
		
		LocationServices.FusedLocationApi.requestLocationUpdates(
	            mGoogleApiClient, mLocationRequest, this);
    }

	@Override
	public void onConnectionSuspended(int arg0) {
		
		Log.d("puppet", "onConnectionSuspended running");
		
		// Reconnecting the same client brings another onConnected call, which requests updates
		// again.
		mGoogleApiClient.connect();
		
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		Log.d("puppet", "connection failed");
		
	}
 
	@Override
	public void onLocationChanged(Location location) {
		
		// With the feature off, fixes are ignored and gathering stays true, so no new client
		// starts until the 3-minute check disconnects it and resets the flag.
		if (mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1")) {
			Log.d("puppet", "onLocationChanged");
			
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			mGoogleApiClient.disconnect();
			// For example latitude 12.5 and longitude 34.25 give "12.5 34.25".
			coordinates = latitude + " " + longitude;
	
			Log.d("puppet", coordinates);
			
			String result = "";
			String webServiceUrl="https://eticket.busfirm.example/FirmaBildirim/webservice1.asmx";
			String tmpBildirimDetayID = bildirimDetayID;
			String coordinate = coordinates;
			String accuracy = String.valueOf(location.getAccuracy());
			gathering = false;
			
			// Without a network the fix is dropped; it is neither queued nor retried.
			if(isConn()){
				result = pt.postdata(webServiceUrl, tmpBildirimDetayID, coordinate, accuracy);
				
				Log.d("puppet", "webServis sonucu " + result);
				
			} 
		}
		
	}
	
	/**
     * When binding to the service, we return an interface to our messenger
     * for sending messages to the service.
     */
    @Override
	public IBinder onBind(Intent intent) {
        // Clients talk to the service only by sending Messages to this binder, which
        // IncomingHandler processes.
        return mMessenger.getBinder();
    }
	
	
	/**
     * Handler of incoming messages from clients.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REGISTER_CLIENT:
                    // Duplicates are not checked, so a messenger registered twice receives each
                    // broadcast twice.
                    mClients.add(msg.replyTo);
                    break;
                case MSG_UNREGISTER_CLIENT:
                    mClients.remove(msg.replyTo);
                    break;
                case MSG_SET_VALUE:
                    mValue = msg.arg1;
                    for (int i=mClients.size()-1; i>=0; i--) {
                        try {
                            mClients.get(i).send(Message.obtain(null, MSG_SET_VALUE, mValue, 0));
                        } catch (RemoteException e) {
                            // The client is dead. Remove it from the list; we are going
                            // through the list from back to front so this is safe to do inside the loop.
                            mClients.remove(i);
                        }
                    }
                    break;
                // Same as MSG_SET_VALUE: the value is stored and sent back to every client under
                // the MSG_SET_VALUE code.
                case MSG_TEST:
                    mValue = msg.arg1;
                    for (int i=mClients.size()-1; i>=0; i--) {
                        try {
                            mClients.get(i).send(Message.obtain(null, MSG_SET_VALUE, mValue, 0));
                        } catch (RemoteException e) {
                            // The client is dead. Remove it from the list; we are going
                            // through the list from back to front so this is safe to do inside the loop.
                            mClients.remove(i);
                        }
                    }
                    break;
                // Sets the location preference to "1" and runs the same classification as
                // checkTimeRegularly at once, without scheduling another check; an ended trip
                // destroys the service.
                case 4: //konumIzniVerildi
                	String mesaj="konumIzniVerildi - ";
                	
                	mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                	
                	
                	if(compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferHour, seferMin)) == 1){
        				
        				mesaj += "seferDevamEdiyor, checkGathering - ";
        				
        				mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
        				
        				if(gathering == false){
        					startGettingCoordinates();
        					mesaj += "gathering = false, startGettingCoordinates - ";
        					gathering = true;
        				}
        				
        			}
        			else if(compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferHour, seferMin)) == 2){
        				
        				mesaj += "sefereDahaVar, beklemede - ";
        				
        				mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
        				
        			}
        			else{
        				
        				mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
        				mesaj += "seferSonaErmis, onDestroy - ";
        				onDestroy();
        			}
                	Log.d("puppet", mesaj);
                    break;
                case 5: //konumIzniIptalEdildi
                	
                	// Only the preference changes here: the running client is dropped later by the
                	// 3-minute check, and fixes in between are ignored.
                	mPrefsEditor.putString("konumOzelligiAcikMi", "0").commit();
                	
                	break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
	
	@Override
	public void onDestroy() {
		Log.d("puppet", "Service Destroyed");

		gathering = false;
		mHandler.removeCallbacksAndMessages(null);
		if (mGoogleApiClient != null)
			mGoogleApiClient.disconnect();
		
		mPrefsEditor.putString("kalkisSaati", "");
		mPrefsEditor.putString("kalkisYeri", "");
		mPrefsEditor.putString("varisYeri", "");
		mPrefsEditor.putString("seferSuresi", "");
		mPrefsEditor.putString("BildirimDetayId", new String(""));
		mPrefsEditor.putString("seferYakin", "");
		
		
		mPrefsEditor.putString("cinsiyet", "");
		mPrefsEditor.putString("peronNo", "");
		mPrefsEditor.putString("fiyat", "");
		mPrefsEditor.putString("islemTarihi", "");
		mPrefsEditor.putString("biletSeriNo", "");
		mPrefsEditor.putString("telNo", "");
		mPrefsEditor.putString("adSoyad", "");
		mPrefsEditor.putString("koltukNo", "");
		mPrefsEditor.putString("pnrData", "");
		mPrefsEditor.putString("seferDevamEdiyor", "0");
		// This commit writes all the puts above it in one batch.
		mPrefsEditor.putString("openNotDetail", "0").commit();
		
		mPrefsEditor.commit();

		Intent serviceIntent = new Intent(this, CoordinateService.class);
		stopService(serviceIntent);
		stopSelf();
		
		super.onDestroy();
	}

}
