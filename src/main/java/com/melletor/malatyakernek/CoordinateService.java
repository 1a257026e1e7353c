/*
 * Runs as a sticky Android background service that, during a trip's time window, takes a device
 * location fix through the Google Play services fused location API and posts it with a
 * notification id and accuracy to a web service. onCreate checks connectivity, reads the trip's
 * departure time, route and duration from shared preferences, and starts two self-rescheduling
 * timers on one Handler: a 3-minute check of the "konumOzelligiAcikMi" flag and a 5-minute check
 * of the trip window. The trip check writes state "1", "2" or "0" to "seferDevamEdiyor", starts
 * gathering or stops the service. Bound clients talk through a Messenger, and messages 4 and 5
 * switch the location flag on or off.
 */
package com.melletor.malatyakernek;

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

public class CoordinateService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Holds the last fix as latitude and longitude joined by one space; it is rebuilt on each
     * accepted location.
     */
    String coordinates = "";
    /**
     * Trip data copied from shared preferences in onCreate; kalkisSaati must be in "dd.MM.yyyy
     * HH:mm:ss" form, or every time comparison falls to the stop branch.
     */
    String kalkisSaati, kalkisYeri, varisYeri, seferSuresi, bildirimDetayID;
    PostDataCoordinate pt;
    /**
     * Trip duration split by getHourAndMinFromSeferSuresi, with 30 minutes already added to the
     * minutes; both stay 0 if the duration was empty.
     */
    int seferHour, seferMin;
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private Location mLocation;
    /**
     * True while a connect or location request is outstanding; it keeps the 5-minute timer from
     * building a new client on every tick, and onLocationChanged clears it after each fix.
     */
    boolean gathering;
    private LocationManager locationManager;
    /**
     * Shared by both periodic checks, so removeCallbacksAndMessages(null) in onDestroy cancels
     * both.
     */
    private final Handler mTimerHandler = new Handler();


    /**
     * Reply messengers of bound clients; entries are dropped when a send throws RemoteException.
     */
    ArrayList<Messenger> mClients = new ArrayList<Messenger>();
    int mValue = 0;

    static final int MSG_REGISTER_CLIENT = 1;
    static final int MSG_UNREGISTER_CLIENT = 2;
    static final int MSG_SET_VALUE = 3;
    static final int MSG_TEST = 10;
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    @Override

    public void onCreate() {

        // With no network, only the alert is shown: no preferences are read and no timers start,
        // so mSharedPrefs and mPrefsEditor stay null.
        if (!isConn()) {
            Intent alertDialogIntent = new Intent(this, AlertDialogActivity.class);
            alertDialogIntent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
            alertDialogIntent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            startActivity(alertDialogIntent);

        } else {
            Log.d("puppet", "Service Started");
            mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();

            gathering = false;
            kalkisSaati = mSharedPrefs.getString("kalkisSaati", "");
            kalkisYeri = mSharedPrefs.getString("kalkisYeri", "");
            varisYeri = mSharedPrefs.getString("varisYeri", "");
            seferSuresi = mSharedPrefs.getString("seferSuresi", "");
            bildirimDetayID = mSharedPrefs.getString("BildirimDetayId", "");
            // Must run before checkTimeRegularly, which builds the trip end time from seferHour
            // and seferMin.
            getHourAndMinFromSeferSuresi(seferSuresi);
            pt = new PostDataCoordinate();

            // The first run of each timer comes only after its delay, but checkTimeRegularly
            // evaluates once right away before scheduling itself.
            checkLocationPermission();
            checkTimeRegularly();
        }


    }

    /**
     * Every 3 minutes, if the flag is "0", disconnects the location client and clears gathering;
     * then it reschedules itself without condition, so it runs until onDestroy removes the
     * callbacks.
     */
    private void checkLocationPermission() {
        mTimerHandler.postDelayed(new Runnable() {
            public void run() {

                if (mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("0")) {
                    if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
                    gathering = false;
                }

                checkLocationPermission();
                Log.d("puppet", "checkLocationPermission()");

            }
        }, 180000);
    }

    /**
     * Expects a string whose last 8 characters are "HH:mm:ss"; a non-empty string shorter than 8
     * characters throws from substring. For "02:45:00" it gives seferHour 2 and seferMin 45 + 30 =
     * 75; minutes over 59 are fine because Calendar.add carries them into hours.
     */
    private void getHourAndMinFromSeferSuresi(String seferSuresi) {
        if (seferSuresi.length() > 0) {
            seferSuresi = seferSuresi.substring(seferSuresi.length() - 8);
            int seferSuresiHour = Integer.parseInt(seferSuresi.substring(0, 2));
            int seferSuresiMin = Integer.parseInt(seferSuresi.substring(3, 5));
            this.seferHour = seferSuresiHour;
            // sefer süresine 30 dakika pay eklenir
            this.seferMin = seferSuresiMin + 30;

        } else {
            Intent alertDialogIntent = new Intent(this, AlertDialogActivity.class);
            alertDialogIntent.putExtra("hataBaslik", "HATA OLUŞTU");
            alertDialogIntent.putExtra("hataMesaj", "Sefer süresi alınamadı");
            startActivity(alertDialogIntent);
        }
    }


    /**
     * A new client is built on every call; the result arrives later in onConnected or
     * onConnectionFailed, not here.
     */
    public void startGettingCoordinates() {

        Log.d("puppet", "startGettingCoordinates running");

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // Kept for checkLocationProviders.
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }


    }

    /**
     * Classifies now against the window [departure, departure + duration + 30 min) and records the
     * outcome in "seferDevamEdiyor". Both flag branches write the same state and stop the service
     * in the same way; only the flag "1" branch starts gathering.
     */
    private void checkTimeRegularly() {

        String timesString = "checkTimeRegularly - ";

        if (mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1")) {
            timesString += "konumOzelligiAcikMi = 1 - ";
            // Because each fix disconnects and clears gathering, a later tick inside the window
            // reconnects, so roughly one position is sent per 5-minute tick.
            if (compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, this.seferHour, this.seferMin)) == 1) {    //sefer devam ediyor, başla
                timesString += "seferDevamEdiyor, checkGathering - ";
                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                if (!gathering) {
                    startGettingCoordinates();
                    timesString += "gathering = false, startGettingCoordinates - ";
                    gathering = true;
                }
            } else if (compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, this.seferHour, this.seferMin)) == 2) {  //sefere daha var, bekle, servis öldürülmesin
                timesString += "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
            } else {                                                                                                                  //sefer sona ermiş, servis öldür
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                timesString += "seferSonaErmis, onDestroy - ";
                stopSelf();
            }
        } else {
            timesString += "konumOzelligiAcikMi = 0 - ";
            if (compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, this.seferHour, this.seferMin)) == 1) {        //sefer devam ediyor, bekle
                timesString += "seferDevamEdiyor - ";
                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
            } else if (compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, this.seferHour, this.seferMin)) == 2) {  //sefere daha var, bekle, servis öldürülmesin
                timesString += "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
            } else {                                                                                                                  //sefer sona ermiş, servis öldür
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                timesString += "seferSonaErmis, onDestroy - ";
                stopSelf();
            }
        }

        // Reposted on every run, including after stopSelf.
        mTimerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkTimeRegularly();
            }

        }, 300000);

        Log.d("puppet", timesString);

    }


    /**
     * Returns departure plus the given hours and minutes in the same pattern, or "hata" on any
     * failure, e.g. an empty departure string. With departure 14:00:00, 2 hours and 75 minutes, it
     * gives 17:15:00 on the same day.
     */
    public String addTime(String kalkisSaati, int toBeAddedHours, int toBeAddedMinutes) {

        Log.d("puppet", "addTime running");
        String result;
        try {

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date kalkisSaatiDate = simpleDateFormat.parse(kalkisSaati);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(kalkisSaatiDate);
            calendar.add(Calendar.HOUR, toBeAddedHours);
            calendar.add(Calendar.MINUTE, toBeAddedMinutes);
            Date calendarGetTime = calendar.getTime();
            Log.d("puppet", "addTime result: " + simpleDateFormat.format(calendarGetTime));
            result = simpleDateFormat.format(calendarGetTime);
        } catch (Exception e) {
            Log.d("puppet", "addTime result: hata");
            result = "hata";
        }

        return result;

    }

    /**
     * Formats the current local time in the pattern the other time methods parse.
     */
    public String getCurrentDateTime() {
        String dateAsString;
        try {
            Log.d("puppet", "getCurrentDateTime running");
            Calendar calendar = Calendar.getInstance();
            Date myDate = calendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            dateAsString = sdf.format(myDate);
        } catch (Exception ex) {
            Log.d("puppet", "getCurrentDateTime result: hata");
            dateAsString = "hata";
        }

        return dateAsString;

    }

    /**
     * Returns 1 when departure <= now < end, 2 when now is before departure, 0 when now is after
     * end, and 3 otherwise. With departure 14:00:00 and end 17:15:00: 16:00 gives 1, 13:50 gives
     * 2, 17:20 gives 0, and exactly 17:15:00 matches no branch and gives 3. A ParseException, for
     * example from "hata" or an empty string, also gives 3.
     */
    private int compareTime(String kalkisSaati, String guncelSaat, String seferBitisi) {

        int returnVal = 3;

        try {
            Log.d("puppet", "compareTime running");

            String pattern2 = "dd.MM.yyyy HH:mm:ss";
            SimpleDateFormat dateFormat2 = new SimpleDateFormat(pattern2);
            Date kalkisSaatiDate = dateFormat2.parse(kalkisSaati);
            Date seferBitisiDate = dateFormat2.parse(seferBitisi);

            String pattern = "dd.MM.yyyy HH:mm:ss";
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            Date guncelSaatDate = dateFormat.parse(guncelSaat);

            /*
            * 1: sefer devam ediyor
            * 2: sefere daha var
            * 0: sefer bitti
            * */

            if (kalkisSaatiDate.compareTo(guncelSaatDate) <= 0 && guncelSaatDate.compareTo(seferBitisiDate) < 0) {
                Log.d("puppet", "sefer devam ediyor");
                return 1;
            } else if (kalkisSaatiDate.compareTo(guncelSaatDate) > 0) {
                Log.d("puppet", "sefer başlamadı");
                return 2;
            } else if (guncelSaatDate.compareTo(seferBitisiDate) > 0) {
                Log.d("puppet", "sefer sona erdi");
                return 0;
            }


        } catch (ParseException e1) {
            e1.printStackTrace();
            Log.d("puppet", "compareTime result: hata : " + e1.toString());
        }

        return returnVal;
    }

    /**
     * True when the network or the GPS provider is enabled; it reads locationManager, which is set
     * only in startGettingCoordinates.
     */
    private boolean checkLocationProviders() {
        if (locationManager.isProviderEnabled(
                LocationManager.NETWORK_PROVIDER) ||
                locationManager.isProviderEnabled(
                        LocationManager.GPS_PROVIDER)) {


            return true;
        }
        return false;
    }

    /**
     * Counts as connected only when an active network exists and reports isConnected.
     */
    public boolean isConn() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected())
            return true;
        else
            return false;
    }

    /**
     * START_STICKY lets the system recreate the service after killing it, which runs onCreate
     * again and rereads the trip from preferences.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("puppet", "on start command running");
        return START_STICKY;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("puppet", "on connected running");

        // This branch reconnects if the callback arrives while the client is not connected.
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        } else {
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            // Updates are requested whether or not a last known location exists; that location is
            // stored but never sent.
            if (mLocation == null) {
                startLocationUpdates();
            }
            if (mLocation != null) {
                startLocationUpdates();
                Log.d("puppet", "starting location updates");
            }
        }
    }

    /**
     * Asks for high-accuracy fixes every 10 seconds, but onLocationChanged disconnects after the
     * first one.
     */
    protected void startLocationUpdates() {

        Log.d("puppet", "startLocationUpdates running");

        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000)
                .setFastestInterval(10000);

        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("puppet", "onConnectionSuspended running");
        // Reconnects right away; onConnected then requests updates again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        Log.d("puppet", "connection failed");
    }

    @Override
    public void onLocationChanged(Location location) {

        // Fixes that arrive after the flag turned "0" are ignored, and the client stays connected
        // until the 3-minute check disconnects it.
        if (mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1")) {
            double lat;
            double lng;

            Log.d("puppet", "onLocationChanged");

            lat = location.getLatitude();
            lng = location.getLongitude();
            // Disconnecting here and clearing gathering makes each connection deliver a single
            // fix, leaving the next fix to the 5-minute timer.
            mGoogleApiClient.disconnect();
            gathering = false;

            coordinates = lat + " " + lng;
            Log.d("puppet", coordinates);

            String url = "https://eticket.firma.example/FirmaBildirim/webservice1.asmx";
            String BildirimDetayId = bildirimDetayID;
            String koordinat = coordinates;
            String hassasiyet = String.valueOf(location.getAccuracy());

            // The post is skipped with no retry when offline, so that fix is lost.
            if (isConn() == true) {
                // The service's reply is only logged.
                String result = PostDataCoordinate.postdata(url, BildirimDetayId, koordinat, hassasiyet);
                Log.d("puppet", "webServis sonucu " + result);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Clients bind to the Messenger, so every message goes to IncomingHandler on the thread
        // that created it.
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        Log.d("puppet", "Service Destroyed");
        // Stops both periodic checks before the state is cleared.
        mTimerHandler.removeCallbacksAndMessages(null);
        gathering = false;
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        // The editor is null when onCreate took the offline branch, so it is fetched here.
        if (mPrefsEditor == null) mPrefsEditor = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE).edit();
        // Clears the stored trip and ticket data, so a recreated service reads empty strings and
        // does not resume this trip.
        mPrefsEditor.putString("kalkisSaati", "");
        mPrefsEditor.putString("kalkisYeri", "");
        mPrefsEditor.putString("varisYeri", "");
        mPrefsEditor.putString("seferSuresi", "");
        mPrefsEditor.putString("BildirimDetayId", "");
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
        // "0" marks the trip as ended for any other reader of this key.
        mPrefsEditor.putString("seferDevamEdiyor", "0");
        mPrefsEditor.putString("openNotDetail", "0").commit();
        mPrefsEditor.commit();
        Intent notificationServiceIntent = new Intent(this, CoordinateService.class);
        this.stopService(notificationServiceIntent);
        stopSelf();
        super.onDestroy();
    }

    /**
     * Handles client messages: 1 and 2 add or remove a reply messenger, 3 and 10 store arg1 and
     * echo it as MSG_SET_VALUE to every client, 4 turns the location flag on and rechecks the trip
     * window at once, and 5 turns it off.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REGISTER_CLIENT:
                    mClients.add(msg.replyTo);
                    break;
                case MSG_UNREGISTER_CLIENT:
                    mClients.remove(msg.replyTo);
                    break;
                case MSG_SET_VALUE:
                    mValue = msg.arg1;
                    // Walking backwards lets a dead client be removed by index without skipping
                    // the next one.
                    for (int i = mClients.size() - 1; i >= 0; i--) {
                        try {
                            mClients.get(i).send(Message.obtain(null, MSG_SET_VALUE, mValue, 0));
                        } catch (RemoteException e) {
                            mClients.remove(i);
                        }
                    }
                    break;
                // Same as MSG_TEST; it replies with MSG_SET_VALUE, not 10.
                case 10:
                    mValue = msg.arg1;
                    for (int i = mClients.size() - 1; i >= 0; i--) {
                        try {
                            mClients.get(i).send(Message.obtain(null, MSG_SET_VALUE, mValue, 0));
                        } catch (RemoteException e) {
                            // The client is dead. Remove it from the list;
                            // we are going through the list from back to front
                            // so this is safe to do inside the loop.
                            mClients.remove(i);
                        }
                    }
                    break;
                // Sets the flag to "1" and runs the same window check as checkTimeRegularly right
                // away instead of waiting up to 5 minutes for the next tick.
                case 4:
                    String timesString = "konumIzniVerildi - ";
                    mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                    if (compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferHour, seferMin)) == 1) {    //sefer devam ediyor, başla
                        timesString += "seferDevamEdiyor, checkGathering - ";
                        mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                        if (!gathering) {
                            startGettingCoordinates();
                            timesString += "gathering = false, startGettingCoordinates - ";
                            gathering = true;
                        }
                    } else if (compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferHour, seferMin)) == 2) {  //sefere daha var, bekle, servis öldürülmesin
                        timesString += "sefereDahaVar, beklemede - ";
                        mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                    } else {                                                                                                                  //sefer sona ermiş, servis öldür
                        mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                        timesString += "seferSonaErmis, onDestroy - ";
                        // Here the teardown runs directly through onDestroy rather than through
                        // stopSelf.
                        onDestroy();
                    }
                    Log.d("puppet", timesString);
                    break;
                case 5:
                    // Only the flag changes here; a running client is disconnected at the next
                    // 3-minute check.
                    mPrefsEditor.putString("konumOzelligiAcikMi", "0").commit();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

}
