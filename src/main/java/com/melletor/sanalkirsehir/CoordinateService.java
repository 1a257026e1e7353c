/*
 * Runs a background service that, while the current time falls in a trip window read from shared
 * preferences, gets location fixes from the fused provider and posts each one with the stored
 * notification detail id to a web service. Two repeating timers share one Handler: a five-minute
 * check stores the trip state and builds a client when none is gathering, and a three-minute check
 * drops the client when konumOzelligiAcikMi is "0". The client's first fix disconnects it and
 * clears gathering, so the next check builds another. Bound clients send messages through a
 * Messenger, and codes 4 and 5 turn sharing on or off.
 */
package com.melletor.sanalkirsehir;

import android.app.Service;
import android.content.Context;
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

public class CoordinateService extends Service implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,LocationListener {

    /**
     * Trip fields are copied from preferences once in onCreate. coordinates holds the last fix as
     * latitude, a space and longitude.
     */
    String coordinates = "", bildirimDetayID, kalkisYeri, varisYeri, kalkisSaati, seferSuresi;
    /**
     * True from the moment a client is built until a fix, a failed connection, the permission
     * check or onDestroy clears it. checkTimeRegularly and message 4 build a new client only while
     * it is false.
     */
    boolean gathering;
    PostDataCoordinate pt;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    private Location mLocation;
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;

    ArrayList<Messenger> mClients = new ArrayList<Messenger>(); // Keeps track of all current registered clients.
    int mValue = 0; // Holds last value set by a client.
    static final int MSG_REGISTER_CLIENT = 1;
    static final int MSG_UNREGISTER_CLIENT = 2;
    static final int MSG_SET_VALUE = 3;
    static final int MSG_TEST = 10;
    final Messenger mMessenger = new Messenger(new IncomingHandler()); // Target we publish for clients to send messages to IncomingHandler.

    private LocationManager locationManager;

    /**
     * Trip length added to kalkisSaati to get the end of the window. seferMin already includes a
     * 30-minute margin, so it can exceed 59.
     */
    int seferHour;
    int seferMin;
    /**
     * Runs both repeating timers, so onDestroy can remove every pending callback with one call.
     */
    private final Handler mTimerHandler = new Handler();
    /**
     * Set by onDestroy so that a checkTimeRegularly call already in progress does not post another
     * round.
     */
    private boolean destroyed;

    @Override
    public void onCreate() {
        // The prefs and trip fields are always read, and seferHour and seferMin are always set
        // from seferSuresi. The rest of the setup runs only when a network is connected.
        // Otherwise a dialog is shown and the timers are never set up.
        mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
        mPrefsEditor=mSharedPrefs.edit();
        kalkisSaati = mSharedPrefs.getString("kalkisSaati","");
        kalkisYeri = mSharedPrefs.getString("kalkisYeri","");
        varisYeri = mSharedPrefs.getString("varisYeri","");
        seferSuresi = mSharedPrefs.getString("seferSuresi","");
        bildirimDetayID = mSharedPrefs.getString("BildirimDetayId","");
        // Runs even without a network, so a missing duration shows its error dialog before the
        // connection check does.
        getHourAndMinFromSeferSuresi(seferSuresi);
        if (!isConn()){
            Intent noActiveNet = new Intent(CoordinateService.this, AlertDialogActivity.class);
            noActiveNet.putExtra("hataBaslik","Bağlantı Sağlanamadı.");
            noActiveNet.putExtra("hataMesaj","Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            startActivity(noActiveNet);
        }else{
            Log.d("puppet", "Service Started");
            gathering = false;
            pt = new PostDataCoordinate();
            // The permission check first fires after 3 minutes, while the time check runs now and
            // then every 5 minutes.
            checkLocationPermission();
            checkTimeRegularly();
        }
    }

    /**
     * Re-posts itself every 180000 ms (3 min) until the service is destroyed. When the flag is "0" it
     * disconnects the client and clears gathering. It never restarts collection; only
     * checkTimeRegularly or message 4 do that.
     */
    private void checkLocationPermission() {
        mTimerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A missing key counts as enabled here, in checkTimeRegularly and in
                // onLocationChanged.
                if (mSharedPrefs.getString("konumOzelligiAcikMi","1").equals("0")){
                   if(mGoogleApiClient != null) mGoogleApiClient.disconnect();
                    gathering = false;
                }
                checkLocationPermission();
                Log.d("puppet", "checkLocationPermission()");
            }
        }, 180000);
    }

    /**
     * Reads the duration from the last 8 characters, taken as HH:mm:ss. For a value ending in
     * 02:15:00 the hour is 02 and the minute 15, giving seferHour 2 and seferMin 45. With an empty
     * value both stay 0 and an error dialog opens, so the computed end equals the departure time.
     */
    private void getHourAndMinFromSeferSuresi(String seferSuresi){
        if(seferSuresi.length()>0){
            String onlyHourAndMin = seferSuresi.substring(seferSuresi.length() - 8);
            String seferSuresiHourStr = onlyHourAndMin.substring(0,2);
            String seferSuresiMinStr = onlyHourAndMin.substring(3,5);
            int seferSuresiHour = Integer.parseInt(seferSuresiHourStr);
            int seferSuresiMin = Integer.parseInt(seferSuresiMinStr);
            seferHour = seferSuresiHour;
            seferMin = seferSuresiMin + 30;
        }else{
            Intent hataGozster = new Intent(CoordinateService.this, AlertDialogActivity.class);
            hataGozster.putExtra("hataBaslik","HATA OLUŞTU");
            hataGozster.putExtra("hataMesaj","Sefer süresi alınamadı");
            startActivity(hataGozster);
        }
    }

    /**
     * Builds a new client on every call and connects it, and onConnected then requests updates.
     * locationManager is set only here.
     */
    public void startGettingCoordinates(){
        Log.d("puppet", "startGettingCoordinates running");
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        //Connecting the GoogleApiClient
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Stores the trip state in seferDevamEdiyor: "1" during the trip, "2" before it, "0" after it.
     * Only while konumOzelligiAcikMi is "1" does the in-trip case build a client, and only if
     * gathering is false. Any other compareTime result, including 3 when addTime returned "hata"
     * and the parse failed, is treated as the trip being over and calls onDestroy.
     */
    private void checkTimeRegularly(){
        String loggerMessage = "checkTimeRegularly - ";
        if(mSharedPrefs.getString("konumOzelligiAcikMi","1").equals("1")){
            loggerMessage += "konumOzelligiAcikMi = 1 - ";
            if (compareTime(kalkisSaati, getCurrentDateTime(),addTime(kalkisSaati,seferHour,seferMin))==1) {
                loggerMessage += "seferDevamEdiyor, checkGathering - ";
                mPrefsEditor.putString("seferDevamEdiyor","1").commit();
                if (gathering==false){
                    startGettingCoordinates();
                    loggerMessage += "gathering = false, startGettingCoordinates - ";
                    gathering = true;
                }
            }else if(compareTime(kalkisSaati, getCurrentDateTime(),addTime(kalkisSaati,seferHour,seferMin))==2){
                loggerMessage += "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor","2").commit();
            }else{
                mPrefsEditor.putString("seferDevamEdiyor","0").commit();
                loggerMessage += "seferSonaErmis, onDestroy - ";
                onDestroy();
            }
        }else{
            loggerMessage += "konumOzelligiAcikMi = 0 - ";
            if (compareTime(kalkisSaati, getCurrentDateTime(),addTime(kalkisSaati,seferHour,seferMin))==1) {
                loggerMessage += "seferDevamEdiyor - ";
                mPrefsEditor.putString("seferDevamEdiyor","1").commit();
            }else if(compareTime(kalkisSaati, getCurrentDateTime(),addTime(kalkisSaati,seferHour,seferMin))==2){
                loggerMessage += "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor","2").commit();
            }else{
                mPrefsEditor.putString("seferDevamEdiyor","0").commit();
                loggerMessage += "seferSonaErmis, onDestroy - ";
                onDestroy();
            }
        }
        // onDestroy sets destroyed and has already cleared the Handler, so this check ends the
        // loop once the trip is over.
        if (!destroyed) mTimerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkTimeRegularly();
            }
        }, 300000);// 300000 = 5 dk
        Log.d("puppet", loggerMessage);
    }

    /**
     * Parses kalkisSaati as dd.MM.yyyy HH:mm:ss and adds the offsets with Calendar, which carries
     * minutes over into hours. A departure at 08:40:00 plus 2 hours and 50 minutes gives 11:30:00
     * on the same day. Any failure returns "hata".
     */
    public String addTime(String kalkisSaati, int toBeAddedHours, int toBeAddedMinutes){
        String result = "";
        Log.d("puppet", "addTime running");
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date kalkisSaatiDate = sdf.parse(kalkisSaati);
            Calendar cal = Calendar.getInstance();
            cal.setTime(kalkisSaatiDate);
            cal.add(Calendar.HOUR, toBeAddedHours);
            cal.add(Calendar.MINUTE, toBeAddedMinutes);
            Date dt = cal.getTime();
            Log.d("puppet", "addTime result: " + sdf.format(dt));
            result = sdf.format(dt);
        }catch (Exception e){
            Log.d("puppet", "addTime result: hata");
            result = "hata";
        }
        return result;
    }

    /**
     * Formats the current time in the same pattern that compareTime parses, so all three strings
     * are compared on one scale.
     */
    public String getCurrentDateTime(){
        String result;
        try{
            Log.d("puppet", "getCurrentDateTime running");
            Calendar calendar = Calendar.getInstance();
            Date myDate = calendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            result = sdf.format(myDate);
        }catch (Exception e){
            Log.d("puppet", "getCurrentDateTime result: hata");
            result = "hata";
        }
        return result;
    }

    /**
     * Returns 1 when start <= now < finish, 2 when now is before start, 0 when now is after
     * finish, and otherwise 3, which also covers a string that fails to parse. With a window of
     * 08:00:00 to 10:45:00 on one day, 09:00:00 gives 1, 07:59:00 gives 2 and 11:00:00 gives 0.
     */
    private int compareTime(String startDate, String nowDate, String finishDate){
        int result = 3;
        try{
            Log.d("puppet", "compareTime running");
            String inputFormat = "dd.MM.yyyy HH:mm:ss";
            SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat);
            Date start = inputParser.parse(startDate);
            Date end = inputParser.parse(finishDate);

            String inputFormat2 = "dd.MM.yyyy HH:mm:ss";
            SimpleDateFormat inputParser2 = new SimpleDateFormat(inputFormat2);
            Date current = inputParser2.parse(nowDate);
            if(start.compareTo(current) <= 0 && current.compareTo(end) < 0){
                result = 1;
                Log.d("puppet", "sefer devam ediyor");
            }else if(start.compareTo(current) > 0){
                result = 2;
                Log.d("puppet", "sefer başlamadı");
            }else if(current.compareTo(end) > 0){
                result = 0;
                Log.d("puppet", "sefer sona erdi");
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
            result = 3;
            Log.d("puppet", "compareTime result: hata : " + e1.toString());
        }
        return result;
    }

    /**
     * True when either the network or the GPS provider is enabled. locationManager is null until
     * startGettingCoordinates has run.
     */
    private boolean checkLocationProviders() {
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * True only when an active network exists and reports itself connected. A null active network
     * gives false.
     */
    public boolean isConn() {
        ConnectivityManager connectivityManager;
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected());
    }

    /**
     * Returns 1, the value of START_STICKY, so the system may recreate the service after killing
     * it. onCreate then reloads the trip fields from preferences.
     */
    @Override
    public int onStartCommand(Intent intent,int flags, int startId){
        Log.d("puppet", "on start command running");
        return 1;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("puppet", "on connected running");
        if(!mGoogleApiClient.isConnected()){
            mGoogleApiClient.connect();
        }else{
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if(mLocation == null){
                startLocationUpdates();
            }
            if (mLocation != null) {
                startLocationUpdates();
                Log.d("puppet", "starting location updates");
            }
        }
    }

    /**
     * Asks for high-accuracy fixes every 10 seconds. While konumOzelligiAcikMi is "1",
     * onLocationChanged disconnects on the first one, so each connection then yields one fix.
     */
    protected void startLocationUpdates() {
        Log.d("puppet", "startLocationUpdates running");
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000).setFastestInterval(10 * 1000);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    /**
     * Reconnects the same client. gathering stays true meanwhile, so the timers do not build a
     * second client.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Log.d("puppet", "onConnectionSuspended running");
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("puppet", "connection failed");
        gathering = false;
    }
    @Override
    public void onLocationChanged(Location location) {
        // Only the first fix per connection is posted. gathering is cleared once the client is
        // disconnected, which lets the next 5-minute check start a new client.
        if(mSharedPrefs.getString("konumOzelligiAcikMi","1").equals("1")){
            Log.d("puppet", "onLocationChanged");
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            mGoogleApiClient.disconnect();
            gathering = false;
            // Latitude 1.5 and longitude 2.25 give "1.5 2.25".
            coordinates = latitude + " " + longitude;
            Log.d("puppet", coordinates);
            String url = "https://eticket.example/FirmaBildirim/webservice1.asmx";
            String BildirimDetayId = bildirimDetayID;
            String koordinat = coordinates;
            // The accuracy radius that the provider reports, sent as its decimal string.
            String hassasiyet = String.valueOf(location.getAccuracy());
            // Without a network the fix is dropped, and gathering is already false, so the next
            // time check builds a fresh client.
            if(isConn()){
                // The post runs on the calling thread, and its result is only logged.
                String result = PostDataCoordinate.postdata(url, BildirimDetayId, koordinat, hassasiyet);
                Log.d("puppet","webServis sonucu " + result);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    /**
     * Created with no looper argument while the service is being built, so it handles messages on
     * that thread's looper.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REGISTER_CLIENT:
                    // The same Messenger can be added more than once, and each unregister removes
                    // only one entry.
                    mClients.add(msg.replyTo);
                    break;
                case MSG_UNREGISTER_CLIENT:
                    mClients.remove(msg.replyTo);
                    break;
                case MSG_SET_VALUE:
                    // Every client receives the sender's arg1.
                    mValue = msg.arg1;
                    // Iterates backward so that removing a dead client at index i does not shift
                    // the clients still to be visited.
                    for (int i = mClients.size()-1; i >= 0; i--) {
                        try {
                            mClients.get(i).send(Message.obtain(null, MSG_SET_VALUE, mValue, 0));
                        } catch (RemoteException e) {
                            mClients.remove(i);
                        }
                    }
                    break;
                // Handled like MSG_SET_VALUE and answered with MSG_SET_VALUE, not MSG_TEST.
                case MSG_TEST:
                    mValue = msg.arg1;
                    for (int i = mClients.size()-1; i >= 0; i--) {
                        try {
                            mClients.get(i).send(Message.obtain(null, MSG_SET_VALUE, mValue, 0));
                        } catch (RemoteException e) {
                            mClients.remove(i);
                        }
                    }
                    break;

                // Turns sharing on and makes the same trip decision as checkTimeRegularly, but
                // posts no timer of its own.
                case 4:
                    mPrefsEditor.putString("konumOzelligiAcikMi","1").commit();
                    String loggerMessage = "konumIzniVerildi - ";
                    if (compareTime(kalkisSaati, getCurrentDateTime(),addTime(kalkisSaati,seferHour,seferMin))==1) {
                        loggerMessage += "seferDevamEdiyor, checkGathering - ";
                        mPrefsEditor.putString("seferDevamEdiyor","1").commit();
                        if (gathering==false){
                            startGettingCoordinates();
                            loggerMessage += "gathering = false, startGettingCoordinates - ";
                            gathering = true;
                        }
                    }else if(compareTime(kalkisSaati, getCurrentDateTime(),addTime(kalkisSaati,seferHour,seferMin))==2){
                        loggerMessage += "sefereDahaVar, beklemede - ";
                        mPrefsEditor.putString("seferDevamEdiyor","2").commit();
                    }else{
                        mPrefsEditor.putString("seferDevamEdiyor","0").commit();
                        loggerMessage += "seferSonaErmis, onDestroy - ";
                        onDestroy();
                    }
                    Log.d("puppet", loggerMessage);
                    break;
                // Only stores the flag. A running client is disconnected on the next three-minute
                // check, and onLocationChanged ignores fixes that arrive before then.
                case 5:
                    mPrefsEditor.putString("konumOzelligiAcikMi","0").commit();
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
        destroyed = true;
        mTimerHandler.removeCallbacksAndMessages(null);
        if(mGoogleApiClient != null) mGoogleApiClient.disconnect();
        mPrefsEditor.putString("kalkisSaati","");
        mPrefsEditor.putString("kalkisYeri","");
        mPrefsEditor.putString("varisYeri","");
        mPrefsEditor.putString("seferSuresi","");
        mPrefsEditor.putString("BildirimDetayId","");
        mPrefsEditor.putString("seferYakin","");
        mPrefsEditor.putString("cinsiyet","");
        mPrefsEditor.putString("peronNo","");
        mPrefsEditor.putString("fiyat","");
        mPrefsEditor.putString("islemTarihi","");
        mPrefsEditor.putString("biletSeriNo","");
        mPrefsEditor.putString("telNo","");
        mPrefsEditor.putString("adSoyad","");
        mPrefsEditor.putString("koltukNo","");
        mPrefsEditor.putString("pnrData","");
        mPrefsEditor.putString("seferDevamEdiyor","0");
        // The commit chained here already writes every put queued on this editor above.
        mPrefsEditor.putString("openNotDetail","0").commit();
        mPrefsEditor.commit();
        Intent stopOngoInf = new Intent(this, CoordinateService.class);
        stopService(stopOngoInf);
        stopSelf();
        super.onDestroy();
    }

}
