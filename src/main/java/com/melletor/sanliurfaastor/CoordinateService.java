/*
 * Tracks a trip window read from shared preferences. While the current time falls inside it and
 * the location setting is on, the service connects to Google Play location services, takes one fix
 * and posts it with its accuracy through pt. onCreate loads the trip fields and starts two
 * self-repeating timers on mTimerHandler: a 3-minute check that drops the location client when the
 * setting is turned off, and a 5-minute check that compares the current time with the departure
 * and the departure plus the duration. The gathering flag is shared by those timers, the location
 * callbacks and message 4, so a new client is built only while it is false. Bound clients talk to
 * the service through mMessenger, and once the window has passed onDestroy cancels the timers,
 * clears the stored trip keys and stops the service.
 */
package com.melletor.sanliurfaastor;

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

public class CoordinateService extends Service implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    /**
     * Last fix as latitude and longitude separated by one space, rebuilt on each accepted
     * location.
     */
    String coordinates = "";
    private Location mLocation;
    PostDataCoordinate pt;
    /**
     * Rebuilt on every startGettingCoordinates call and null before the first round, which is why
     * checkLocationPermission and onDestroy null-check it.
     */
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;

    String kalkisSaati;
    String kalkisYeri;
    String varisYeri;
    String bildirimDetayID;
    String seferSuresi;
    /**
     * Trip duration taken from seferSuresi; seferMin already includes an extra 30 minutes and may
     * exceed 59, which Calendar.add in addTime carries into hours.
     */
    int seferHour;
    int seferMin;
    /**
     * Set when a round starts connecting and cleared when a fix arrives, the connection fails, the
     * setting is turned off or the service is destroyed; checkTimeRegularly and message 4 start a
     * round only while it is false.
     */
    boolean gathering;
    /**
     * Shared by both repeating checks, so the single removeCallbacksAndMessages(null) in onDestroy
     * cancels both; created with no looper argument, so its runnables run on the looper of the
     * thread that constructs the service.
     */
    private final Handler mTimerHandler = new Handler();

    /**
     * Reply Messengers added by MSG_REGISTER_CLIENT; an entry is dropped when sending to it throws
     * RemoteException.
     */
    ArrayList<Messenger> mClients = new ArrayList<Messenger>();
    int mValue = 0;
    static final int MSG_REGISTER_CLIENT = 1;
    static final int MSG_UNREGISTER_CLIENT = 2;
    static final int MSG_SET_VALUE = 3;
    static final int MSG_TEST = 10;
    /**
     * Its binder is what onBind returns, so every message a bound client sends is handled by
     * IncomingHandler.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    @Override
    public void onCreate() {
        // The package name is the prefs file name and mode 0 is private; prefs and editor must
        // exist before anything below reads them.
        mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, 0);
        mPrefsEditor = mSharedPrefs.edit();

        // Each trip field defaults to an empty string, and an empty departure makes every
        // compareTime call return 3.
        kalkisSaati = mSharedPrefs.getString("kalkisSaati", "");
        kalkisYeri = mSharedPrefs.getString("kalkisYeri", "");
        varisYeri = mSharedPrefs.getString("varisYeri", "");
        seferSuresi = mSharedPrefs.getString("seferSuresi", "");
        bildirimDetayID = mSharedPrefs.getString("BildirimDetayId", "");
        // Runs before the connectivity check, so the duration is parsed, and an alert may be
        // shown, even when no timer is started.
        getHourAndMinFromSeferSuresi(seferSuresi);
        // pt is needed later by onLocationChanged, so it must exist before checkTimeRegularly or
        // message 4 can start gathering.
        pt = new PostDataCoordinate();
        // Without a network only the alert is shown and neither timer is scheduled; after that,
        // only a message 4 from a bound client can still start a round.
        if (!isConn()) {
            Intent alertDialogIntent = new Intent(CoordinateService.this, AlertDialogActivity.class);
            alertDialogIntent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
            alertDialogIntent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \n" +
                    "Kontrol Ediniz.");
            startActivity(alertDialogIntent);
        }
        else {
            Log.d("puppet", "Service Started");
            gathering = false;

            // checkTimeRegularly makes its first check at once, while checkLocationPermission
            // makes its first check only after its 3-minute delay.
            checkLocationPermission();
            checkTimeRegularly();
        }


    }

    /**
     * If the location setting reads 0, disconnects the current client and clears gathering, which
     * stops updates in the middle of a round. It does not reconnect when the setting comes back
     * on; that is left to message 4 or the next checkTimeRegularly.
     */
    private void checkLocationPermission() {
        Runnable runnable = new Runnable() {
            public void run() {
                // An absent key counts as "on" here, in checkTimeRegularly and in onLocationChanged.
                if(mSharedPrefs.getString("konumOzelligiAcikMi","1").equals("0")){
                    if(mGoogleApiClient != null)
                        mGoogleApiClient.disconnect();
                    gathering = false;
                }
                // Calling itself from inside the runnable queues a fresh runnable with the same
                // 180000 ms delay, so the check repeats, whatever the setting, until onDestroy
                // clears mTimerHandler.
                checkLocationPermission();
                Log.d("puppet", "checkLocationPermission()");
            }
        };
        mTimerHandler.postDelayed(runnable, 180000);
    }

    //Sefer süresi formatı (son 8 karakter saat:dakika:saniye)
    //1899-12-30T05:45:00
    private void getHourAndMinFromSeferSuresi(String seferSuresi) {
        // An empty duration shows an alert and leaves seferHour and seferMin at 0, so the window
        // ends at the departure time itself.
        if (seferSuresi.length() > 0) {
            // Needs at least 8 characters, with digits at positions 0-1 and 3-4 of that tail;
            // otherwise substring or parseInt throws out of onCreate. Example: a tail of 05:45:00
            // gives seferHour 5 and seferMin 45 + 30 = 75.
            String onlyHourAndMin = seferSuresi.substring(seferSuresi.length() - 8);
            int seferSuresiHour = Integer.parseInt(onlyHourAndMin.substring(0, 2));
            int seferSuresiMin = Integer.parseInt(onlyHourAndMin.substring(3, 5));
            this.seferHour = seferSuresiHour;
            this.seferMin = seferSuresiMin + 30; //30dk eklendi
        } else {
            Intent alertDialogIntent = new Intent(CoordinateService.this, AlertDialogActivity.class);
            alertDialogIntent.putExtra("hataBaslik", "HATA OLUŞTU");
            alertDialogIntent.putExtra("hataMesaj", "Sefer süresi alınamadı");
            startActivity(alertDialogIntent);
        }
    }

    /**
     * Each round gets a new client. onConnected then requests updates, and onLocationChanged
     * disconnects after the first fix.
     */
    public void startGettingCoordinates() {
        Log.d("puppet", "startGettingCoordinates running");
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Places now in the window from the departure up to, but not including, the departure plus
     * seferHour hours and seferMin minutes, and stores seferDevamEdiyor as 1 (running), 2 (not
     * started) or 0 (finished). Both branches write the same status, but only the setting-on
     * branch starts a round. Example: departure 14:00:00 with 5 hours and 75 minutes ends at
     * 20:15:00, so at 15:00:00 compareTime returns 1.
     */
    private void checkTimeRegularly() {
        String logMesaj = "checkTimeRegularly - ";
        if(mSharedPrefs.getString("konumOzelligiAcikMi","1").equals("1")){
            logMesaj += "konumOzelligiAcikMi = 1 - ";
            if (compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferHour, seferMin)) == 1) {
                logMesaj += "seferDevamEdiyor, checkGathering - ";
                // commit writes synchronously, so the new status is stored before the method goes
                // on.
                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                if (!gathering) {
                    startGettingCoordinates();
                    logMesaj += "gathering = false, startGettingCoordinates - ";
                    gathering = true;
                }
            } else if (compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferHour, seferMin)) == 2) {
                //Sefere daha var. Beklemede
                logMesaj += "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
            } else {
                //sefer bitmiş.
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                // This else also takes compareTime's 3, returned when now equals the end to the
                // second or when a string cannot be parsed, such as an empty departure or the text
                // hata from addTime, so those cases end the service too.
                logMesaj += "seferSonaErmis, onDestroy - ";
                // onDestroy is called directly, and the return skips the rescheduling below, so no
                // further check runs after the window closes.
                onDestroy();
                return;
            }
        }else {
            logMesaj += "konumOzelligiAcikMi = 0 - ";
            if (compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferHour, seferMin)) == 1) {
                logMesaj += "seferDevamEdiyor - ";
                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
            } else if (compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferHour, seferMin)) == 2) {
                //Sefere daha var. Beklemede
                logMesaj += "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
            } else {
                //sefer bitmiş.
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                logMesaj += "seferSonaErmis, onDestroy - ";
                onDestroy();
                return;
            }
        }
        // Re-posts itself, so the check runs every 300000 ms (5 minutes) until the service is
        // destroyed.
        mTimerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkTimeRegularly();
            }
        }, 300000);
        Log.d("puppet", logMesaj);
    }

    //kalkışSaati baz alınarak o anki zaman toplanarak sefer süresinın bitişini verir
    public String addTime(String kalkisSaati, int toBeAddedHours, int toBeAddedMinutes) {
        Log.d("puppet", "addTime running");
        String result = "";
        // Parses the departure in the pattern dd.MM.yyyy HH:mm:ss, adds the hours and then the
        // minutes, and formats the result in the same pattern. Any exception, including a parse
        // failure on an empty departure, yields the text hata instead.
        try {
            String inputPattern = "dd.MM.yyyy HH:mm:ss";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            Date date = inputFormat.parse(kalkisSaati);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.HOUR, toBeAddedHours);
            cal.add(Calendar.MINUTE, toBeAddedMinutes);

            Date newDate= cal.getTime();
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Log.d("puppet", "addTime result: " + format.format(newDate).toString());
            result = format.format(newDate).toString();

        } catch (Exception e) {
            Log.d("puppet", "addTime result: hata");
            result = "hata";
        }
        return result;
    }

    /**
     * Formats the device's current local time to the second, in the same pattern that compareTime
     * parses.
     */
    public String getCurrentDateTime() {
        String result = "";
        try {
            Log.d("puppet", "getCurrentDateTime running");
            Calendar calendar = Calendar.getInstance();
            Date myDate = calendar.getTime();
            SimpleDateFormat tempDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            result = tempDateFormat.format(myDate).toString();
        } catch (Exception e) {
            Log.d("puppet", "getCurrentDateTime result: hata");
            result = "hata";
        }
        return result;
    }

    /**
     * Returns 1 when the departure is at or before now and now is before the end, 2 when the
     * departure is after now, 0 when now is after the end, and 3 otherwise. Example: with an end
     * of 20:15:00 and now exactly 20:15:00, none of the tests holds and 3 is returned.
     */
    private int compareTime(String kalkisSaati, String guncelSaat, String seferBitisi) {
        int result = 3;
        try {
            Log.d("puppet", "compareTime running");
            String inputPattern = "dd.MM.yyyy HH:mm:ss";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            Date kalkisSaatiDate = inputFormat.parse(kalkisSaati);

            String inputPattern2 = "dd.MM.yyyy HH:mm:ss";
            SimpleDateFormat inputFormat2 = new SimpleDateFormat(inputPattern2);
            Date seferBitisiDate = inputFormat2.parse(seferBitisi);

            String inputPattern3 = "dd.MM.yyyy HH:mm:ss";
            SimpleDateFormat inputFormat3 = new SimpleDateFormat(inputPattern3);
            Date guncelSaatDate = inputFormat3.parse(guncelSaat);

            if (kalkisSaatiDate.compareTo(guncelSaatDate) <= 0 && guncelSaatDate.compareTo(seferBitisiDate) < 0) {
                //sefer devam ediyor
                Log.d("puppet", "sefer devam ediyor");
                result = 1;
            } else if (kalkisSaatiDate.compareTo(guncelSaatDate) > 0) {
                //sefer başlamadı
                Log.d("puppet", "sefer başlamadı");
                result = 2;
            } else if (guncelSaatDate.compareTo(seferBitisiDate) > 0) {
                //sefer sona erdi
                Log.d("puppet", "sefer sona erdi");
                result = 0;
            }

        } catch (ParseException e1) {
            e1.printStackTrace();
            Log.d("puppet", "compareTime result: hata : " + e1.toString());
        }
        return result;
    }

    private LocationManager locationManager;

    //Bu ikisinden biri varsa gps lokasyon değerlerini çekebiliyoruz.
    private boolean checkLocationProviders() {
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * counts as offline.
     */
    public boolean isConn() {
        ConnectivityManager conn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return !(conn.getActiveNetworkInfo() == null || !conn.getActiveNetworkInfo().isConnected());
    }

    /**
     * Handles bound-client messages: 1 and 2 add and remove a reply Messenger; 3 and 10 store arg1
     * and send it to every client; 4 turns the location setting on and runs the window check; 5
     * turns the setting off.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REGISTER_CLIENT:
                    // Duplicates are not filtered, so a client registered twice gets each
                    // broadcast twice, and a single unregister removes only one entry.
                    mClients.add(msg.replyTo);
                    break;
                case MSG_UNREGISTER_CLIENT:
                    mClients.remove(msg.replyTo);
                    break;
                case MSG_SET_VALUE:
                    // MSG_SET_VALUE stores the sender's arg1 and broadcasts it to every client.
                    mValue = msg.arg1;
                    for (int i = mClients.size() - 1; i >= 0; i--) {
                        try {
                            mClients.get(i).send(Message.obtain(null, MSG_SET_VALUE, mValue, 0));
                        } catch (RemoteException e) {
                            // The client is dead.  Remove it from the list; we are going through the list from back to front so this is safe to do inside the loop.
                            mClients.remove(i);
                        }
                    }
                    break;
                // Follows the setting-on branch of checkTimeRegularly but neither returns nor
                // reschedules; after a finished window it calls onDestroy and still writes its log
                // line.
                case 4:
                    //konum özelliği açıldı
                    String logMesaj = "konumIzniVerildi - ";
                    mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();

                    if (compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferHour, seferMin)) == 1) {
                        logMesaj += "seferDevamEdiyor, checkGathering - ";
                        mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                        if (!gathering) {
                            startGettingCoordinates();
                            logMesaj += "gathering = false, startGettingCoordinates - ";
                            gathering = true;
                        }
                    } else if (compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferHour, seferMin)) == 2) {
                        //Sefere daha var. Beklemede
                        logMesaj += "sefereDahaVar, beklemede - ";
                        mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                    } else {
                        //sefer bitmiş.
                        mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                        logMesaj += "seferSonaErmis, onDestroy - ";
                        onDestroy();
                    }
                    Log.d("puppet", logMesaj);
                    break;
                // Only writes the setting. onLocationChanged ignores fixes from now on, and
                // checkLocationPermission drops the client on its next run, up to 3 minutes later.
                case 5:
                    //konum özelliği kapatıldı
                    mPrefsEditor.putString("konumOzelligiAcikMi","0").commit();
                    break;
                case MSG_TEST:
                    // The reply carries MSG_SET_VALUE as its what, not MSG_TEST, so clients
                    // receive it as an ordinary value update.
                    mValue = msg.arg1;
                    for (int i = mClients.size() - 1; i >= 0; i--) {
                        try {
                            mClients.get(i).send(Message.obtain(null, MSG_SET_VALUE, mValue, 0));
                        } catch (RemoteException e) {
                            // The client is dead.  Remove it from the list; we are going through the list from back to front so this is safe to do inside the loop.
                            mClients.remove(i);
                        }
                    }
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Set in onCreate and used by both checks, the handler and onDestroy.
     */
    SharedPreferences.Editor mPrefsEditor;
    SharedPreferences mSharedPrefs;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        Log.d("puppet", "on start command running");
        return START_STICKY;
    }

    @Override
    public void onConnected(Bundle arg0) {
        Log.d("puppet", "on connected running");

        // When the client is connected, the last known fix is fetched but updates are requested
        // whether or not it is null, so the posted coordinate comes from onLocationChanged.
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        } else {
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            if (mLocation == null) {
                startLocationUpdates();
            }
            if (mLocation != null) {
                startLocationUpdates();
                Log.d("puppet", "starting location updates");
            }
        }
    }

    protected void startLocationUpdates() {
        Log.d("puppet", "startLocationUpdates running");
        // Because onLocationChanged disconnects on its first accepted fix, the interval matters
        // only until that fix arrives.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)        // 10 seconds, in milliseconds
                .setFastestInterval(10 * 1000); // 10 seconds, in milliseconds

        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection has been interrupted.
        Log.d("puppet", "onConnectionSuspended running");
        // Reconnects the same client while gathering stays true, so no new round starts meanwhile.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d("puppet", "connection failed");
        // Clearing gathering lets the next 5-minute check or a message 4 build a fresh client.
        gathering = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        // As in the other reads, an absent key counts as "on".
        if(mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1") ) {
            Log.d("puppet", "onLocationChanged");
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            // Disconnecting after the first fix sends one coordinate per round. Clearing gathering
            // here lets the next 5-minute check start a new round, even when nothing is posted.
            mGoogleApiClient.disconnect();
            gathering = false;
            coordinates = latitude + " " + longitude;
            Log.d("puppet", coordinates);
            String url = "https://eticket.example/FirmaBildirim/webservice1.asmx";
            String BildirimDetayId = bildirimDetayID;
            String koordinat = coordinates;
            // The accuracy is sent as the text of its float value, for example 12.5.
            String hassasiyet = String.valueOf(location.getAccuracy());
            // Fixes taken while offline are dropped, not queued; gathering is already false, so
            // the next check starts a new round.
            if (isConn()) {
                // The returned string is only logged and changes no state here.
                String result = pt.postdata(url, BildirimDetayId, koordinat, hassasiyet);//method call for postData

                Log.d("puppet", "webServis sonucu " + result);

            }
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding returns mMessenger's binder, so bound clients reach the service only through
        // IncomingHandler messages.
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        Log.d("puppet", "Service Destroyed");
        gathering = false;
        mTimerHandler.removeCallbacksAndMessages(null);
        if(mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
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
        mPrefsEditor.putString("seferDevamEdiyor", "0");
        // This commit writes all the puts above at once, including the reset of seferDevamEdiyor
        // to 0.
        mPrefsEditor.putString("openNotDetail", "0").commit();
        mPrefsEditor.commit();

        Intent intent = new Intent(CoordinateService.this, CoordinateService.class);
        // These stop the service when onDestroy was reached by a direct call from a check rather
        // than from the system.
        stopService(intent);
        stopSelf();
        super.onDestroy();
    }

}
