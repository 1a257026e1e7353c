/*
 * Shows the details of a bus trip that is under way and keeps them current. It reads the trip
 * (departure time, duration, places, ticket, seat and platform) from the package's shared
 * preferences. It computes the arrival and remaining time, and every five minutes it classifies
 * the trip as running, not yet started or ended, writing status flags back to the preferences.
 * Weather comes from HavaDurumuAl, first by departure place and then by a one-off fused location
 * fix, which also moves the map marker and fills a reverse-geocoded city label. While the trip is
 * not over, the activity binds to CoordinateService through Messengers, and it can email a
 * suggestion or complaint through SendMailTask. In onCreate, the duration and departure parsers
 * must run before addTime and checkTimeRegularly, because those read the hour and minute fields
 * the parsers fill.
 */
package com.melletor.sanliurfaastor;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity is itself the Play services connection and location listener and the map-ready
 * callback, so startGettingCoordinates and initializeViews pass this.
 */
public class NotificationDetail extends FragmentActivity
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        OnMapReadyCallback {
    /**
     * In-memory copy of the "konumOzelligiAcikMi" preference. "1" means on, and a missing key
     * counts as on. The toggle button and onWindowFocusChanged read and change it.
     */
    boolean konumOzelligi;
    LinearLayout oneriSikayetLayout;
    LinearLayout oneriLayout;
    LinearLayout konumLayout;
    LinearLayout konumLayoutBulanik;
    LinearLayout havaLayout;
    LinearLayout havaLayoutBulanik;
    HavaDurumuAl havaDurumuAl;
    Button konumOzelliginiKapatButton;
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    EditText oneri_ed;
    TextView hareketSaatiTV, seferSuresiTV, guzergahText, kalanSureTV, kalkisYeriTV, varisSaatiTV, varisSaatiTV2, havaDurumuKalkis, havaDurumuVaris,
            cityTV, biletNoTV, koltukNoTV, peronNoTV;
    EditText isim_et, soyisim_et, telefon_et, mail_et;
    Spinner oneriSikayetSpinner, konuSpinner;
    /**
     * oneriEdCount holds the current length of the message box and is updated by the TextWatcher.
     * The send handler requires it to exceed 9, that is, at least 10 characters.
     */
    int oneriEdCount, sikayetEdCount;
    /**
     * Position 0 of each list is a placeholder. The send handler treats a selected position of 0
     * as nothing chosen and indexes these arrays with the topic spinner's position.
     */
    private String[] oneriSpinnerList = new String[]{"Seçiniz", "Mobil Uygulama", "Otobüsler", "Personel", "Hizmet Kalitesi", "Bilet Alımı"};
    private String[] sikayetSpinnerList = new String[]{"Seçiniz", "Otobüsler", "Hizmet Kalitesi", "Otobüs Personeli", "Bilet Satış Personeli"};
    private String[] tipSpinnerList = new String[]{"Seçiniz", "Öneri", "Şikayet"};
    /**
     * One-entry list shown in the topic spinner until a type is picked, so its only position is 0
     * and counts as not chosen.
     */
    private String[] tipSecilmediSpinnerList = new String[]{"Başlık Seçiniz"};
    ImageButton devamButton, sikayetButton, konumButton;
    /**
     * These static views are reassigned on every initializeViews call, so they refer to the most
     * recently created instance's layout.
     */
    static TextView havaDereceKonum;
    static TextView havaDereceKalkis;
    static TextView havaDereceVaris;
    static ImageView havaDurumuKonumIcon, havaDurumuKalkisIcon, havaDurumuVarisIcon;
    boolean firstTop = false;
    String kalkisSaati, seferSuresi, peronNo, biletSeriNo, koltukNo, kalkisSaatiFormatted;
    String varisZamaniGun, varisZamaniHour;
    ScrollView scrollView;
    /**
     * True until the first delayed location request after a weather refresh. While true,
     * permissionGranted and checkTimeRegularly refresh the weather unconditionally.
     */
    private boolean ilkAcilis;
    /**
     * Set only when initializeViews runs, that is, when there is a network and the trip data is
     * complete. onWindowFocusChanged and onResume do nothing while it is false, because the views
     * and locationManager are unset then.
     */
    private boolean allOK = false;
    /**
     * Turns true 7 s after onCreate. permissionGranted does nothing before that.
     */
    public boolean sevenSecs = false;
    private GoogleApiClient mGoogleApiClient;
    Marker mMarker;
    private double latitude;
    private double longitude;
    public String coordinates;
    private LocationRequest mLocationRequest;
    /**
     * Tells onLocationChanged what the next fix is for. 1 triggers a weather lookup by
     * coordinates, and any other value only moves the map. It is reset to 0 after every fix.
     */
    private int locationRequestID;
    private Location mLocation;
    private LocationManager locationManager;
    /**
     * True while a location session started by the time check or the toggle is pending. It stops
     * those paths from starting a second session. It is cleared on a fix or when location is
     * turned off.
     */
    private boolean gathering;
    /**
     * Result of the latest compareTime call on the trip: 1 running, 2 not started, 0 ended, 3
     * unparseable. initializeViews, the toggle, onWindowFocusChanged and onResume branch on it.
     */
    private int compareTimeResult;
    GoogleMap mMap;
    /**
     * seferSuresiMinArtirilmis is set equal to seferSuresiMin and is the minute part used for the
     * trip end time in checkTimeRegularly.
     */
    private int seferSuresiHour, seferSuresiMin, seferSuresiMinArtirilmis;
    static String kalkisYeri, varisYeri;
    Button gonderButton;
    /**
     * Set as soon as bindService is requested, not when the connection arrives, so mService can
     * still be null while this is true.
     */
    boolean mIsBound;
    Messenger mService = null;

    /**
     * Given as replyTo on every message to the service, so replies land in IncomingHandler on the
     * main thread.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    /**
     * A dedicated handler for the five-minute check, so onDestroy can remove exactly those pending
     * runs.
     */
    private final Handler timeCheckHandler = new Handler();
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wraps the service's binder. Every later send checks mService for null, because it
            // stays null until this point and becomes null again on disconnect.
            mService = new Messenger(service);
            try {
                Message msg = Message.obtain(null, CoordinateService.MSG_REGISTER_CLIENT);
                // replyTo lets the service answer through mMessenger. IncomingHandler consumes
                // MSG_SET_VALUE replies without acting on them.
                msg.replyTo = mMessenger;
                mService.send(msg);
                // Here this is the anonymous ServiceConnection, so the hash code sent is that
                // object's and not the activity's.
                msg = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                mService.send(msg);
            } catch (RemoteException ignored) {
                //do nothing
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing it makes the null checks skip sends after the service process goes away.
            mService = null;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        // Without a network the alert is shown and nothing is initialized. The activity is not
        // finished here, and allOK stays false, so the focus and resume handlers skip their work.
        if(!isConn()){
            Intent i = new Intent(this, AlertDialogActivity.class);
            i.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
            i.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            startActivity(i);
        } else {
            Log.d("puppet", "notDetail onCreate");
            mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();
            mPrefsEditor.commit();
            kalkisSaati = mSharedPrefs.getString("kalkisSaati", "");
            kalkisYeri = mSharedPrefs.getString("kalkisYeri", "");
            varisYeri = mSharedPrefs.getString("varisYeri", "");
            seferSuresi = mSharedPrefs.getString("seferSuresi", "");
            peronNo = mSharedPrefs.getString("peronNo", "");
            biletSeriNo = mSharedPrefs.getString("biletSeriNo", "");
            koltukNo = mSharedPrefs.getString("koltukNo", "");
            // Any value other than "1" means the location feature is off, and an absent key counts
            // as on.
            konumOzelligi = (mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1"));
            Log.d("puppet", "kalkisSaati " + kalkisSaati);
            Log.d("puppet", "kalkisYeri " + kalkisYeri);
            Log.d("puppet", "varisYeri " + varisYeri);
            Log.d("puppet", "seferSuresi " + seferSuresi);
            Log.d("puppet", "konumOzelligi " + konumOzelligi);
            // All four values are needed, because initializeViews cuts kalkisSaati and seferSuresi
            // by position and an empty string would throw there. When one is missing, the trip
            // flags are reset to "0" so other screens stop treating a trip as active.
            if (kalkisSaati.equals("") || kalkisYeri.equals("") || varisYeri.equals("") || seferSuresi.equals("")) {
                Log.d("puppet", "1");
                Intent i = new Intent(this, AlertDialogActivity.class);
                i.putExtra("hataBaslik", "SEFER BULUNAMADI");
                i.putExtra("hataMesaj", "Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
                mPrefsEditor.putString("seferYakin", "0").commit();
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                startActivity(i);
                finish();
            }
            else {
                Handler myHandler3 = new Handler();
                // After 7000 ms the flag lets permissionGranted act. Earlier calls from
                // onWindowFocusChanged or the toggle are ignored.
                myHandler3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sevenSecs = true;
                    }
                }, 7000L);
                initializeViews();
            }
        }
    }
    private void initializeViews() {
        // Marks the activity as initialized before any view lookup, so the focus and resume
        // handlers may act from here on.
        allOK = true;
        ilkAcilis = true;
        sikayetEdCount = 0;
        oneriEdCount = 0;

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        havaDurumuAl = new HavaDurumuAl(this);
        // The map arrives asynchronously in onMapReady, and until then mMap is null.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        devamButton = (ImageButton) findViewById(R.id.devamButton);
        sikayetButton = (ImageButton) findViewById(R.id.sikayetButton);
        havaDurumuKalkisIcon = (ImageView) findViewById(R.id.havaDurumuKalkisIcon);
        havaDurumuKonumIcon = (ImageView) findViewById(R.id.havaDurumuKonumIcon);
        havaDurumuVarisIcon = (ImageView) findViewById(R.id.havaDurumuVarisIcon);
        oneriSikayetLayout = (LinearLayout) findViewById(R.id.oneriSikayetLayout);
        oneriLayout = (LinearLayout) findViewById(R.id.oneriLayout);
        konumLayout = (LinearLayout) findViewById(R.id.konumLayout);
        konumLayoutBulanik = (LinearLayout) findViewById(R.id.konumLayoutBulanik);
        havaLayout = (LinearLayout) findViewById(R.id.havaLayout);
        havaLayoutBulanik = (LinearLayout) findViewById(R.id.havaLayoutBulanik);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        oneriSikayetSpinner = (Spinner) findViewById(R.id.oneriSikayetSpinner);
        konuSpinner = (Spinner) findViewById(R.id.oneriSpinner2);
        gonderButton = (Button) findViewById(R.id.gonderButton);
        konumOzelliginiKapatButton = (Button) findViewById(R.id.konumOzelliginiKapatButton);
        oneri_ed = (EditText) findViewById(R.id.oneri_ed);
        isim_et = (EditText) findViewById(R.id.isim_et);
        soyisim_et = (EditText) findViewById(R.id.soyisim_et);
        telefon_et = (EditText) findViewById(R.id.telefon_et);
        mail_et = (EditText) findViewById(R.id.mail_et);
        guzergahText = (TextView) findViewById(R.id.textView73);
        seferSuresiTV = (TextView) findViewById(R.id.seferSuresiTV);
        kalkisYeriTV = (TextView) findViewById(R.id.kalkisYeriTV);
        hareketSaatiTV = (TextView) findViewById(R.id.hareketSaatiTV);
        kalanSureTV = (TextView) findViewById(R.id.kalanSureTV);
        varisSaatiTV = (TextView) findViewById(R.id.varisSaatiTV);
        varisSaatiTV2 = (TextView) findViewById(R.id.varisSaatiTV2);
        havaDurumuKalkis = (TextView) findViewById(R.id.havaDurumuKalkis);
        havaDurumuVaris = (TextView) findViewById(R.id.havaDurumuVaris);
        havaDereceKonum = (TextView) findViewById(R.id.havaDereceKonum);
        havaDereceKalkis = (TextView) findViewById(R.id.havaDereceKalkisYeri);
        havaDereceVaris = (TextView) findViewById(R.id.havaDereceVarisYeri);
        cityTV = (TextView) findViewById(R.id.cityTV);
        biletNoTV = (TextView) findViewById(R.id.biletNoTV);
        koltukNoTV = (TextView) findViewById(R.id.koltukNoTV);
        peronNoTV = (TextView) findViewById(R.id.peronNoTV);
        konumButton = (ImageButton) findViewById(R.id.imageButtonKonum);
        // The order matters. The two parsers fill seferSuresiHour, seferSuresiMin and
        // kalkisSaatiFormatted, which addTime, formatVarisSaati and checkTimeRegularly read. For a
        // departure ending in "22:30:00" and a duration ending in "07:45:00", the arrival is 06:15
        // on the next day.
        getHourAndMinFromSeferSuresi(seferSuresi);
        getHourAndMinFromKalkisSaati(kalkisSaati);
        addTime(kalkisSaati, seferSuresiHour, seferSuresiMin);
        formatVarisSaati(addTime(kalkisSaati, seferSuresiHour, seferSuresiMin));
        // Sets compareTimeResult, which the branch below reads, and schedules itself to repeat
        // every five minutes.
        checkTimeRegularly();
        //EDITTEXTS
        final String telefonNo = mSharedPrefs.getString("telNo", "");
        final String adSoyad = mSharedPrefs.getString("adSoyad", "");
        final String mail = mSharedPrefs.getString("Email", "");
        // The stored full name is split on spaces, and the fields are filled only when there are
        // at least two words. For "A B C" the first name is A and the surname is B, and C is
        // dropped. A one-word name leaves both fields empty.
        List<String> items = Arrays.asList(adSoyad.split(" "));
        if(items.size() > 1){
            isim_et.setText(items.get(0).toString());
            soyisim_et.setText(items.get(1).toString());
        }
        telefon_et.setText(telefonNo);
        mail_et.setText(mail);

        // An ended trip (0) closes the screen with an alert. Any other result, including 3 for
        // unparseable times, continues with the service and listeners.
        if(compareTimeResult == 0){
            mPrefsEditor.putString("openNotDetail", "0").commit();
            Intent i = new Intent(this, AlertDialogActivity.class);
            i.putExtra("hataBaslik", "SEFER BULUNAMADI");
            i.putExtra("hataMesaj", "Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
            startActivity(i);
            finish();
        }
        else {
            Intent intent = new Intent(this, CoordinateService.class);
            // Starting the service before binding keeps it alive after doUnbindService runs in
            // onPause or onStop.
            startService(intent);
            doBindService();
            gonderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: a type is chosen, then a topic is chosen, then the
                    // message has at least 10 characters. Only then does the send happen.
                    if(oneriSikayetSpinner.getSelectedItemPosition() == 0){
                        String hataBaslik = "BAŞLIK SEÇİMİ";
                        String hataMesaj = "Lütfen mesajınızın başlığını seçiniz.";
                        CreateAlertDialog(hataBaslik, hataMesaj);
                    }
                    else if (oneriSikayetSpinner.getSelectedItemPosition() == 1) {//ONERİ SELECTED
                        if(konuSpinner.getSelectedItemPosition() == 0){
                            String hataBaslik = "KONU SEÇİMİ";
                            String hataMesaj = "Lütfen mesajınızın konusunu seçiniz.";
                            CreateAlertDialog(hataBaslik, hataMesaj);
                        }
                        else if (oneriEdCount > 9) {
                            String hataBaslik = "TEŞEKKÜRLER";
                            String hataMesaj = "Öneriniz tarafımıza iletilmiştir. \n \n Sizlere daha iyi hizmet sunabilmek adına düşüncelerinizi bizimle paylaştığınız için teşekkür ederiz.";
                            // The send runs 500 ms later on the main looper, after the progress
                            // dialog is shown, and the dialog is dismissed in the same run.
                            final ProgressDialog pd = new ProgressDialog(NotificationDetail.this, 2);
                            pd.setMessage("Öneri İletiniz Gönderiliyor...");
                            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            pd.setCanceledOnTouchOutside(false);
                            pd.show();
                            Handler myHandler = new Handler();
                            myHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("SendMailActivity", "Send Button Clicked.");

                                    String fromEmail = "sender@mail.example";
                                    String fromPassword = "YOUR_MAIL_PASSWORD";
                                    // The list is split on commas with any surrounding whitespace
                                    // removed. The third address comes from the firmaMail string
                                    // resource.
                                    List toEmailList = Arrays.asList(("ileti1@mail.example,ileti2@mail.example,"+getResources().getString(R.string.firmaMail)).split("\\s*,\\s*"));
                                    Log.i("SendMailActivity", "To List: " + toEmailList);
                                    // The topic index matches oneriSpinnerList because the type
                                    // listener gave konuSpinner the suggestion adapter when
                                    // position 1 was chosen.
                                    String emailSubject = getResources().getString(R.string.app_name) + " - Öneri - " + oneriSpinnerList[konuSpinner.getSelectedItemPosition()] + " - Android";

                                    // Each value ends up as the text in the field: the stored
                                    // value is kept only when it equals that text.
                                    String inputAdSoyad = isim_et.getText().toString() + " " + soyisim_et.getText().toString();
                                    String inputTel = telefon_et.getText().toString();
                                    String inputMail = mail_et.getText().toString();
                                    String toBeSentAd = adSoyad;
                                    if(!adSoyad.equals(inputAdSoyad)){
                                        toBeSentAd = inputAdSoyad;
                                    }
                                    String toBeSentTel = telefonNo;
                                    if(!telefonNo.equals(inputTel)){
                                        toBeSentTel = inputTel;
                                    }
                                    String toBeSentMail = mail;
                                    if(!mail.equals(inputMail)){
                                        toBeSentMail = inputMail;
                                    }

                                    String s =
                                            "Ad Soyad : " + toBeSentAd + ",\n" + " Telefon : " + toBeSentTel + ",\n" +
                                            " Email : " + toBeSentMail + ",\n" +
                                                    " İleti : " + oneri_ed.getText().toString();

                                    String emailBody = null;
                                    // The string is encoded in the platform default charset and
                                    // decoded again as ISO-8859-1, one char per byte. With a UTF-8
                                    // default, a character such as İ becomes two chars. emailBody
                                    // stays null if the charset is unsupported.
                                    byte[] b = s.getBytes();
                                    try {
                                        emailBody = new String(b, "ISO-8859-1");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }

                                    //Creating SendMail object
                                    SendMailTask sm = new SendMailTask(NotificationDetail.this);

                                    //Executing sendmail to send email
                                    sm.execute(fromEmail, fromPassword, toEmailList, emailSubject, emailBody);

                                    // Resets the form. Selecting type 0 makes the type listener
                                    // swap the topic spinner back to the placeholder list.
                                    pd.dismiss();
                                    oneri_ed.setText("");
                                    oneriSikayetSpinner.setSelection(0);
                                    oneriSikayetLayout.setVisibility(View.GONE);
                                    CreateAlertDialog(hataBaslik, hataMesaj);
                                }
                            }, 500);
                        }
                        else {
                            String hataBaslik = "HATA OLUŞTU";
                            String hataMesaj = "Öneri mesajınız en az 10 karakter uzunluğunda olmalıdır.";
                            CreateAlertDialog(hataBaslik, hataMesaj);
                        }
                    }
                    else if (oneriSikayetSpinner.getSelectedItemPosition() == 2) {//SİKAYET SELECTED
                        // Same flow as the suggestion branch, except that the subject takes its
                        // topic from sikayetSpinnerList and the thank-you text names the stored
                        // phone number.
                        if(konuSpinner.getSelectedItemPosition() == 0){
                            String hataBaslik = "KONU SEÇİMİ";
                            String hataMesaj = "Lütfen mesajınızın konusunu seçiniz.";
                            CreateAlertDialog(hataBaslik, hataMesaj);
                        }
                        else if (oneriEdCount > 9) {
                            String hataBaslik = "TEŞEKKÜRLER";
                            // Uses the phone number from the preferences, not the one typed into
                            // the form.
                            String hataMesaj = "Şikayetiniz tarafımıza iletilmiştir ve en kısa sürede incelenerek "+telefonNo+"\n nolu telefonunuzdan şikayet sonucunuz bildirilecektir. \n \n Sizlere daha iyi hizmet sunabilmek adına düşüncelerinizi bizimle paylaştığınız için teşekkür ederiz.";
                            final ProgressDialog pd = new ProgressDialog(NotificationDetail.this, 2);
                            pd.setMessage("Şikayet İletiniz Gönderiliyor...");
                            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            pd.setCanceledOnTouchOutside(false);
                            pd.show();
                            Handler myHandler = new Handler();
                            myHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("SendMailActivity", "Send Button Clicked.");

                                    String fromEmail = "sender@mail.example";
                                    String fromPassword = "YOUR_MAIL_PASSWORD";
                                    List toEmailList = Arrays.asList(("ileti1@mail.example,ileti2@mail.example,"+getResources().getString(R.string.firmaMail)).split("\\s*,\\s*"));
                                    Log.i("SendMailActivity", "To List: " + toEmailList);
                                    String emailSubject = getResources().getString(R.string.app_name) + " - Şikayet - " + sikayetSpinnerList[konuSpinner.getSelectedItemPosition()] + " - Android";

                                    String inputAdSoyad = isim_et.getText().toString() + " " + soyisim_et.getText().toString();
                                    String inputTel = telefon_et.getText().toString();
                                    String inputMail = mail_et.getText().toString();
                                    String toBeSentAd = adSoyad;
                                    if(!adSoyad.equals(inputAdSoyad)){
                                        toBeSentAd = inputAdSoyad;
                                    }
                                    String toBeSentTel = telefonNo;
                                    if(!telefonNo.equals(inputTel)){
                                        toBeSentTel = inputTel;
                                    }
                                    String toBeSentMail = mail;
                                    if(!mail.equals(inputMail)){
                                        toBeSentMail = inputMail;
                                    }
                                    String s =
                                            "Ad Soyad : " + toBeSentAd + ",\n" + " Telefon : " + toBeSentTel + ",\n" +
                                            " Email : " + toBeSentMail + ",\n" +
                                                    " İleti : " + oneri_ed.getText().toString();

                                    String emailBody = null;
                                    byte[] b = s.getBytes();
                                    try {
                                        emailBody = new String(b, "ISO-8859-1");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }

                                    //Creating SendMail object
                                    SendMailTask sm = new SendMailTask(NotificationDetail.this);

                                    //Executing sendmail to send email
                                    sm.execute(fromEmail, fromPassword, toEmailList, emailSubject, emailBody);
                                    pd.dismiss();
                                    oneri_ed.setText("");
                                    oneriSikayetSpinner.setSelection(0);
                                    oneriSikayetLayout.setVisibility(View.GONE);
                                    CreateAlertDialog(hataBaslik, hataMesaj);
                                }
                            }, 500);
                        }
                        else {
                            String hataBaslik = "HATA OLUŞTU";
                            String hataMesaj = "Şikayet mesajınız en az 10 karakter uzunluğunda olmalıdır.";
                            CreateAlertDialog(hataBaslik, hataMesaj);
                        }
                    }
                }
            });

            ArrayAdapter<String> dataAdapterForOneri = new ArrayAdapter<String>
                    (this, android.R.layout.simple_spinner_item, oneriSpinnerList);
            ArrayAdapter<String> dataAdapterForSikayet = new ArrayAdapter<String>
                    (this, android.R.layout.simple_spinner_item, sikayetSpinnerList);
            ArrayAdapter<String> dataAdapterForTip = new ArrayAdapter<String>
                    (this, android.R.layout.simple_spinner_item, tipSpinnerList);
            ArrayAdapter<String> dataAdapterForTipSecilmedi = new ArrayAdapter<String>
                    (this, android.R.layout.simple_spinner_item, tipSecilmediSpinnerList);
            dataAdapterForOneri.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapterForSikayet.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapterForTip.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapterForTipSecilmedi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The topic spinner starts with the one-entry placeholder list, so its position is 0
            // until a type is picked.
            oneriSikayetSpinner.setAdapter(dataAdapterForTip);
            konuSpinner.setAdapter(dataAdapterForTipSecilmedi);
            oneriSikayetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Setting a new adapter resets the topic selection, so a topic chosen under
                    // one type never carries over to the other.
                    if (position == 1) {
                        konuSpinner.setAdapter(dataAdapterForOneri);
                    } else if (position == 2) {
                        konuSpinner.setAdapter(dataAdapterForSikayet);
                    }
                    else {
                        konuSpinner.setAdapter(dataAdapterForTipSecilmedi);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            TextWatcher oneri_edWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Counts every character, including spaces, so ten spaces pass the length
                    // check.
                    oneriEdCount = s.length();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            oneri_ed.addTextChangedListener(oneri_edWatcher);

            konumOzelliginiKapatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // konumOzelligi decides the direction. If it is on, the tap tries to turn the
                    // feature off, and if it is off, the tap tries to turn it on. Either direction
                    // opens the system location settings when no provider is enabled.
                    if (konumOzelligi) {//DATA KAPATMA İŞLEMİ
                        // With no provider enabled, the feature stays marked on and the settings
                        // screen opens. When the user returns, onWindowFocusChanged syncs the
                        // button and layouts with the real provider state.
                        if(!checkLocationProviders()){//Konum servisleri kapalıysa
                            konumOzelligi = true;
                            mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(myIntent);
                        }
                        else {//konum servisleri açıksa
                            konumOzelligi = false;
                            konumOzelliginiKapatButton.setText("Konum Özelliği: Kapalı");
                            mPrefsEditor.putString("konumOzelligiAcikMi", "0").commit();
                            konumButton.setBackgroundResource(R.drawable.konum_logo_kapali);

                            // Stops any pending fix and clears gathering, so a later enable or
                            // time check can start a new session.
                            if (mGoogleApiClient != null)
                                mGoogleApiClient.disconnect();
                            gathering = false;
                            konumLayout.setVisibility(View.GONE);
                            konumLayoutBulanik.setVisibility(View.VISIBLE);
                            havaLayout.setVisibility(View.GONE);
                            havaLayoutBulanik.setVisibility(View.VISIBLE);

                            try {
                                if (mService != null) {
                                    // The disable paths send what=5, and the enable paths send
                                    // what=4 instead, each followed by MSG_SET_VALUE.
                                    Message msg = Message.obtain(null, 5);
                                    msg.replyTo = mMessenger;
                                    mService.send(msg);
                                    // Inside this listener, this is the OnClickListener, so its
                                    // hash code is the one sent.
                                    msg = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                                    mService.send(msg);
                                }
                            } catch (RemoteException ignored) {
                                //do nothing
                            }
                        }
                    } else {//DATA AÇMA İŞLEMİ
                        if(checkLocationProviders()){//Konum servisleri açıksa
                            konumOzelligi = true;
                            konumOzelliginiKapatButton.setText("Konum Özelliği: Açık");
                            mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                            konumButton.setBackgroundResource(R.drawable.konum_logo_acik);
                            String veri = "";
                            // Repeats the classification from checkTimeRegularly using the last
                            // compareTimeResult. A new location session starts only for a running
                            // trip and only if none is pending.
                            if(compareTimeResult == 1){
                                veri += "seferDevamEdiyor, checkGathering - ";
                                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                                mPrefsEditor.putString("openNotDetail", "1").commit();

                                if (!gathering) {
                                    startGettingCoordinates();
                                    veri += "gathering = false, startGettingCoordinates - ";
                                    gathering = true;
                                }
                            }
                            else if(compareTimeResult == 2){
                                veri += "sefereDahaVar, beklemede - ";
                                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                                mPrefsEditor.putString("openNotDetail", "1").commit();
                            }
                            else {//==0
                                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                                mPrefsEditor.putString("openNotDetail", "0").commit();
                                veri += "seferSonaErmis, onDestroy - ";
                            }
                            Log.d("puppet", veri);
                            // This may refresh the weather or start a location fix, depending on
                            // the seven-second flag and the time of the last weather update.
                            permissionGranted();
                            konumLayout.setVisibility(View.VISIBLE);
                            konumLayoutBulanik.setVisibility(View.GONE);
                            havaLayout.setVisibility(View.VISIBLE);
                            havaLayoutBulanik.setVisibility(View.GONE);

                            try {
                                if (mService != null) {
                                    Message msg = Message.obtain(null, 4);
                                    msg.replyTo = mMessenger;
                                    mService.send(msg);
                                    msg = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                                    mService.send(msg);
                                }
                            } catch (RemoteException ignored) {
                                //do nothing
                            }
                        }
                        else{//konum servisleri kapalıysa
                            //Açmaya çalışıyor --> Lokasyon ayarları açılsın
                            konumOzelligi = true;
                            // The feature is stored as on even though no provider is enabled, so
                            // returning from settings with a provider enabled shows it as on.
                            mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(myIntent);
                        }
                    }
                }
            });
            konumLayoutBulanik.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Posting the scroll lets it run after the current layout pass, so fullScroll
                    // sees the final child height.
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            });
            havaLayoutBulanik.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            });
            // Unbinds before leaving, so the connection is not left registered for a finished
            // activity.
            devamButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doUnbindService();
                    Intent i = new Intent(NotificationDetail.this, Ara.class);
                    startActivity(i);
                    finish();
                }
            });
            sikayetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening the panel jumps to the top of the scroll view.
                    if (oneriSikayetLayout.getVisibility() == View.VISIBLE) {
                        oneriSikayetLayout.setVisibility(View.GONE);
                    } else {
                        oneriSikayetLayout.setVisibility(View.VISIBLE);
                        scrollView.scrollTo(0, 0);
                    }
                }
            });
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (scrollView != null) {
                        // The child's bottom equals the visible height plus the scroll offset only
                        // when the view is scrolled fully down, so the button is hidden exactly
                        // there.
                        if (scrollView.getChildAt(0).getBottom() == (scrollView.getHeight() + scrollView.getScrollY())) {
                            //scroll is at bottom of ScrollView
                            sikayetButton.setVisibility(View.GONE);
                        } else {
                            //scroll is not at bottom of ScrollView
                            sikayetButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            guzergahText.setText(Html.fromHtml("KAYSERİ&#160;--->&#160;KIRŞEHİR&#160;--->&#160;<b>KIRIKKALE</b>&#160;--->&#160;ANKARA&#160;--->&#160;BOLU&#160;--->&#160;DÜZCE&#160;--->&#160;SAKARYA&#160;--->&#160;KOCAELİ&#160;--->&#160;İSTANBUL"));
            guzergahText.setSelected(true);
            // Examples: 7 h 0 min gives "~7 saat", 0 h 45 min gives "~45 dk", and 7 h 45 min gives
            // "~7 sa 45 dk". A duration of 0 h 0 min gives "~0 saat".
            if (seferSuresiMin == 0) {
                seferSuresiTV.setText("~" + seferSuresiHour + " saat");
            } else {
                if (seferSuresiHour == 0) {
                    seferSuresiTV.setText("~" + seferSuresiMin + " dk");
                } else {
                    seferSuresiTV.setText("~" + seferSuresiHour + " sa " + seferSuresiMin + " dk");
                }
            }
            kalkisYeriTV.setText(kalkisYeri + " - " + varisYeri);
            hareketSaatiTV.setText(kalkisSaatiFormatted);
            varisSaatiTV.setText(varisZamaniGun);
            varisSaatiTV2.setText(varisZamaniHour);
            havaDurumuKalkis.setText(kalkisYeri);
            havaDurumuVaris.setText(varisYeri);
            biletNoTV.setText(biletSeriNo);
            koltukNoTV.setText(koltukNo);
            peronNoTV.setText(peronNo);
            ImageView i = (ImageView) findViewById(R.id.imageBanner);
            // The banner URL is the logo base URL, then the firm number, then "b2.jpg", all joined
            // with no separator.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + getResources().getString(R.string.FirmaNo) + "b2.jpg").into(i);
            myHandler();
        }
    }
    @Override
    public void onMapReady(GoogleMap map) {
        // Places a placeholder marker at a fixed point with zoom 16. moveMap replaces the marker
        // once a real fix arrives.
        mMap = map;
        LatLng defHome = new LatLng(39.9333635, 32.85974190000002);
        mMarker = mMap.addMarker(new MarkerOptions().position(defHome).title("Konumunuz"));
        float zoomLevel = 16f;
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defHome, zoomLevel));
    }
    /**
     * Replaces the single marker, zooms to 13 and reverse-geocodes synchronously on the calling
     * thread. The city label is built from the second-to-last comma segment of the first address
     * line. For "…, 12345 Town/Province, Country", the segment "12345 Town/Province" splits into
     * two words, the second splits on '/', and the label becomes "PROVINCE (Town)". Any other
     * shape shows "Konum bulunamadı..".
     */
    public void moveMap(Double latitude, Double longitude) {

        if(mMarker != null){
            mMarker.remove();
        }
        LatLng deflatLng = new LatLng(latitude, longitude);
        mMarker = mMap.addMarker(new MarkerOptions().position(deflatLng).title("Konumunuz"));
        float zoomLevel = 13f;
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(deflatLng, zoomLevel));
        Geocoder gcd = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = gcd.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Geocoder may fail or find nothing
        if (addresses == null || addresses.isEmpty()) {
            cityTV.setText("Konum bulunamadı..");
            return;
        }
        String address = addresses.get(0).getAddressLine(0);
        String data = address;
        String[] items = data.split(",");
        // Fewer than two comma segments means there is no second-to-last segment to read.
        if (items.length < 2) {
            cityTV.setText("Konum bulunamadı..");
            return;
        }
        String a = items[items.length-2].trim();

        String[] items2 = a.split(" ");

        // Exactly two space-separated words are required. A town name with a space in it gives
        // three words and falls through to the not-found text.
        if (items2.length == 2) {
            String data2 = items2[1];
            String[] items3 = data2.split("/");
            if (items3.length > 1) {
                // toUpperCase uses the default locale, so on a Turkish locale "i" becomes "İ".
                cityTV.setText(items3[1].toUpperCase() + " (" + items3[0] + ")");
            } else {
                cityTV.setText("Konum bulunamadı..");
            }
        } else {
            cityTV.setText("Konum bulunamadı..");
        }
        Log.d("puppet", "getAddress:  address" + address);
    }
    /**
     * Does nothing until seven seconds after onCreate. Then the weather is refreshed on first
     * opening, when no update time is stored, or when more than 30 minutes have passed. Within 30
     * minutes, only the location is fetched, unless the location temperature is still blank.
     * Called from the toggle and onWindowFocusChanged.
     */
    public void permissionGranted() {
        if (sevenSecs) {
            if (ilkAcilis) {
                havaGuncelle();
            } else if (mSharedPrefs.getString("havaGuncelleme", "").equals("")) {
                havaGuncelle();
            } else {
                // compareTime with the last update, now, and the last update plus 30 min returns 0
                // only when now is strictly later than that end. For an update at 10:00, now 10:31
                // gives 0 and a refresh, and now 10:10 gives 1 and no refresh.
                if (compareTime(mSharedPrefs.getString("havaGuncelleme", ""), getCurrentDateTime(), addTime(mSharedPrefs.getString("havaGuncelleme", ""), 0, 30)) == 0) {//HAVA DEGERLENDIRME
                    havaGuncelle();
                } else {//KONUM DEGERLENDIRME
                    // A blank location temperature means no location weather has been shown yet,
                    // so a full refresh runs instead of a bare location fix.
                    if (havaDereceKonum.getText().equals("")) {
                        havaGuncelle();
                    } else {
                        startGettingCoordinates();
                    }
                }
            }
        }
    }
    /**
     * Runs once from initializeViews and then every 300000 ms (5 min) until onDestroy removes the
     * pending run. Each run refreshes the weather under the same 30-minute rule as
     * permissionGranted but without the location fallback. It then reclassifies the trip, writes
     * "seferDevamEdiyor" and "openNotDetail", updates the remaining-time text and posts the next
     * run.
     */
    private void checkTimeRegularly() {
        String veri = "checkTimeRegularly - ";
        // The preference is read fresh on every run, so a toggle change takes effect at the next
        // check.
        final String konumIzni = mSharedPrefs.getString("konumOzelligiAcikMi", "1");
        if (ilkAcilis) {
            havaGuncelle();
            Log.d("puppet", "HAVA DURUMU TEST SONUCU : a");
        } else if (mSharedPrefs.getString("havaGuncelleme", "").equals("")) {
            havaGuncelle();
            Log.d("puppet", "HAVA DURUMU TEST SONUCU : b");
        } else {
            if (compareTime(mSharedPrefs.getString("havaGuncelleme", ""), getCurrentDateTime(), addTime(mSharedPrefs.getString("havaGuncelleme", ""), 0, 30)) == 0) {//HAVA DEGERLENDIRME
                havaGuncelle();
                Log.d("puppet", "HAVA DURUMU TEST SONUCU : c");
            }
        }
        // The end time is departure plus duration. For a departure at 22:30 and a duration of
        // 07:45, the end is 06:15 next day: now 22:00 gives 2, 23:00 gives 1, and 06:20 gives 0.
        compareTimeResult = compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferSuresiHour, seferSuresiMinArtirilmis));
        if (konumIzni.equals("1")) {
            veri += "konumOzelligiAcikMi = 1 - ";
            if(compareTimeResult == 1){
                veri += "seferDevamEdiyor, checkGathering - ";
                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
                if (!gathering) {
                    // ID 2 matches no case in onLocationChanged, so this fix only moves the map
                    // and does not fetch weather.
                    locationRequestID = 2;
                    startGettingCoordinates();
                    veri += "gathering = false, startGettingCoordinates - ";
                    gathering = true;
                }
            }
            else if(compareTimeResult == 2){
                veri += "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
            }
            else {//==0
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                veri += "seferSonaErmis, onDestroy - ";
                // On the first run from initializeViews nothing is bound yet, so this does nothing
                // there. On later runs it releases the connection once the trip is over.
                doUnbindService();
            }
        } else {
            veri += "konumOzelligiAcikMi = 0 - ";
            if(compareTimeResult == 1){
                veri += "seferDevamEdiyor - ";
                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
            }
            else if(compareTimeResult == 2){
                veri += "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
            }
            else {//==0
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                veri += "seferSonaErmis, onDestroy - ";
                doUnbindService();
            }
        }
        kalanSureHesapla(kalkisSaati, seferSuresiHour, seferSuresiMin, compareTimeResult);
        Log.d("puppet", "compareTimeResult: " + compareTimeResult);
        // The next check is posted even after the trip has ended, so the screen keeps
        // reclassifying until it is destroyed.
        timeCheckHandler.postDelayed(new Runnable() {
            public void run() {
                checkTimeRegularly();

            }
        }, 300000);
        Log.d("puppet", veri);
    }
    /**
     * Each call disconnects any previous client, then builds a new one and overwrites
     * mGoogleApiClient, so later disconnect calls act on the only live one.
     */
    public void startGettingCoordinates() {
        Log.d("puppet", "startGettingCoordinates running");
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // A freshly built client is not connected, so connect() runs on every call and onConnected
        // or onConnectionFailed follows later.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }
    @Override
    public void onConnected(Bundle dataBundle) {
        Log.d("puppet", "on connected running");
        if (!mGoogleApiClient.isConnected()){
            mGoogleApiClient.connect();
        }
        else {
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLocation == null) {
                startLocationUpdates();
            } else if (mLocation != null) {
                double latitude = mLocation.getLatitude();
                double longitude = mLocation.getLongitude();
                moveMap(latitude, longitude);
                startLocationUpdates();
                Log.d("puppet", "starting location updates");
            }
        }
    }
    /**
     * Requests high-accuracy fixes every 5 s with this activity as the listener. onLocationChanged
     * disconnects after one fix, so each session yields a single fix.
     */
    protected void startLocationUpdates() {
        Log.d("puppet", "startLocationUpdates running");
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5 * 1000)
                .setFastestInterval(5 * 1000);
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
    }
    @Override
    public void onConnectionSuspended(int i) {
        Log.d("puppet", "onConnectionSuspended running");
        // Reconnects the current client, which leads back to onConnected and a new updates
        // request.
        mGoogleApiClient.connect();
    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("puppet", "connection failed");
    }
    @Override
    public void onLocationChanged(Location location) {
        Log.d("puppet", "onLocationChanged");
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        mGoogleApiClient.disconnect();
        coordinates = latitude + " " + longitude;
        moveMap(latitude, longitude);
        Log.d("puppet", "coords: " + coordinates);
        switch (locationRequestID) {
            case 1:
                // The location weather uses 2 here, while the place-name weather in havaGuncelle
                // uses 1. The field is set before each search call.
                havaDurumuAl.weatherLocation = 2;
                havaDurumuAl.searchByCoords(latitude, longitude);
                mPrefsEditor.putString("havaGuncelleme", getCurrentDateTime()).commit();
                Handler myHandler = new Handler();
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGoogleApiClient.disconnect();
                    }
                }, 2000);
                break;
            default:
                break;
        }
        locationRequestID = 0;
        gathering = false;
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    private void havaGuncelle() {
        // Fetches the departure-place weather and stamps "havaGuncelle" with the current time.
        // After 5 s, if the feature is on, it starts a location fix with ID 1 so the fix also
        // loads the location weather. That same delayed run clears ilkAcilis, so later checks
        // follow the 30-minute rule.
        Handler myHandler2 = new Handler();
        havaDurumuAl.weatherLocation = 1;
        havaDurumuAl.searchByPlaceName(kalkisYeri);
        mPrefsEditor.putString("havaGuncelleme", getCurrentDateTime()).commit();
        Handler myHandler = new Handler();
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1")) {
                    locationRequestID = 1;
                    startGettingCoordinates();
                    ilkAcilis = false;
                }
            }
        }, 5 * 1000);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d("puppet", "onWindowFocusChanged");
        if(allOK) {
            if (konumOzelligi && checkLocationProviders()) {
                konumOzelliginiKapatButton.setText("Konum Özelliği: Açık");
                mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
                konumButton.setBackgroundResource(R.drawable.konum_logo_acik);
                permissionGranted();
                konumLayout.setVisibility(View.VISIBLE);
                konumLayoutBulanik.setVisibility(View.GONE);
                havaLayout.setVisibility(View.VISIBLE);
                havaLayoutBulanik.setVisibility(View.GONE);

                try {
                    if (mService != null) {
                        Message msg = Message.obtain(null, 4);
                        msg.replyTo = mMessenger;
                        mService.send(msg);
                        // Here this is the activity, so its hash code is the one sent.
                        msg = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                        mService.send(msg);
                    }
                } catch (RemoteException ignored) {
                    //do nothing
                }
            } else {
                konumOzelliginiKapatButton.setText("Konum Özelliği: Kapalı");
                mPrefsEditor.putString("konumOzelligiAcikMi", "0").commit();
                konumButton.setBackgroundResource(R.drawable.konum_logo_kapali);
                if (mGoogleApiClient != null)
                    mGoogleApiClient.disconnect();
                gathering = false;
                konumLayout.setVisibility(View.GONE);
                konumLayoutBulanik.setVisibility(View.VISIBLE);
                havaLayout.setVisibility(View.GONE);
                havaLayoutBulanik.setVisibility(View.VISIBLE);

                try {
                    if (mService != null) {
                        Message msg = Message.obtain(null, 5);
                        msg.replyTo = mMessenger;
                        mService.send(msg);
                        msg = Message.obtain(null, CoordinateService.MSG_SET_VALUE, this.hashCode(), 0);
                        mService.send(msg);
                    }
                } catch (RemoteException ignored) {
                    //do nothing
                }
            }
            // An ended trip also drops the service binding whenever focus changes.
            if(compareTimeResult == 0) {
                doUnbindService();
            }
            Log.d("puppet", "onWindowFocus Call");
        }
    }
    @Override
    protected void onPause() {
        // Unbinding here and again in onStop is harmless, because the mIsBound guard makes the
        // second call a no-op.
        doUnbindService();
        Log.d("puppet", "onPause Call");
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds after a pause only if initialization ran, nothing is bound and the trip has not
        // ended. On the first resume, initializeViews has already bound, so this is skipped.
        if (allOK && !mIsBound && compareTimeResult != 0) {
            doBindService();
        }
    }
    /**
     * Either the network or the GPS provider is enough to count location as available.
     */
    private boolean checkLocationProviders() {
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    /**
     * Turns an arrival string in "dd.MM.yyyy HH:mm:ss" into a date line with full month and
     * weekday names in the default locale, plus "~HH:mm". For 06:15 the second part is "~06:15".
     * If parsing fails, for example on "hata" from addTime, both fields stay null and the views
     * show nothing.
     */
    private void formatVarisSaati(String result) {
        Log.d("puppet", "3");
        try {
            String pattern = "dd.MM.yyyy HH:mm:ss";
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            Date varisSaati = format.parse(result);
            pattern = "dd MMMM yyyy EEEE";
            format = new SimpleDateFormat(pattern);
            varisZamaniGun = format.format(varisSaati);
            pattern = "~HH:mm";
            format = new SimpleDateFormat(pattern);
            varisZamaniHour = format.format(varisSaati);
        } catch (Exception ex) {
            result = "hata";
            Log.d("puppet", "formatVarisSaati result: " + result);
        }
    }
    /**
     * Parses the time, adds hours and then minutes through Calendar, and formats the result back
     * into the same pattern, rolling the date as needed. For 22:30:00 plus 7 h 45 min the result
     * is 06:15:00 on the next day. It returns "hata" if the input does not parse. Adding to the
     * HOUR field shifts by whole hours just as HOUR_OF_DAY would.
     */
    public String addTime(String kalkisSaati, int toBeAddedHours, int toBeAddedMinutes) {
        Log.d("puppet", "4");
        try {
            String pattern = "dd.MM.yyyy HH:mm:ss";
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            Date myDate = null;
            myDate = format.parse(kalkisSaati);
            Calendar cal = Calendar.getInstance();
            cal.setTime(myDate);
            cal.add(cal.HOUR, toBeAddedHours);
            cal.add(cal.MINUTE, toBeAddedMinutes);
            myDate = cal.getTime();
            kalkisSaati = format.format(myDate);
            Log.d("puppet", "addTime result: " + kalkisSaati);
        } catch (Exception ex) {
            kalkisSaati = "hata";
            Log.d("puppet", "addTime result: " + kalkisSaati);
        }
        return kalkisSaati;
    }
    /**
     * Current time in the default time zone to the second, in the same pattern the other methods
     * parse.
     */
    public String getCurrentDateTime() {
        Log.d("puppet", "5");
        try {
            Calendar c = Calendar.getInstance();
            Date date = null;
            date = c.getTime();
            String pattern = "dd.MM.yyyy HH:mm:ss";
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            String guncelSaat = format.format(date);
            return guncelSaat;
        } catch (Exception ex) {
            Log.d("puppet", "getCurrentDateTime result: hata");
        }
        return "hata";
    }
    /**
     * Computes the remaining time only for a running trip (1). Elapsed minutes are truncated and
     * subtracted from the total duration. For a 7 h 45 min trip (465 min) with 100 minutes
     * elapsed, 365 remain, shown as "~6 sa 5 dk". With 40 remaining it shows "~40 dk", and at 0 or
     * less it shows that the trip is about to finish. While time remains, CoordinateService is
     * started if it is not running.
     */
    public void kalanSureHesapla(String kalkisSaati, int seferSuresiHour, int seferSuresiMin, int compareTimeResult) {
        Log.d("puppet", "6");
        switch (compareTimeResult){
            case 1:
                try {
                    String guncelSaat = getCurrentDateTime();
                    String pattern = "dd.MM.yyyy HH:mm:ss";
                    SimpleDateFormat format = new SimpleDateFormat(pattern);
                    Date date1 = format.parse(kalkisSaati);
                    String pattern2 = "dd.MM.yyyy HH:mm:ss";
                    SimpleDateFormat format2 = new SimpleDateFormat(pattern2);
                    kalkisSaati = format2.format(date1);
                    Date date2 = format2.parse(kalkisSaati);
                    Date guncelSaatDate = format2.parse(guncelSaat);
                    // Whole minutes since departure. Integer division drops seconds, so 59 s
                    // elapsed counts as 0.
                    long different = (guncelSaatDate.getTime() - date2.getTime()) / 1000 / 60;
                    long diffMinutes = different;
                    long diffHours = (different / 60);
                    long kalanDk = (seferSuresiHour * 60 + seferSuresiMin) - diffMinutes;
                    long kalanSaat = (kalanDk / 60);
                    String kalanSure = "";
                    if(kalanSaat <= 0){//DK GÖSTER
                        if(kalanDk<= 0){
                            kalanSure = "Sefer tamamlanmak üzere";
                        }
                        else {
                            // Here kalanSaat is 0, so this prints kalanDk itself.
                            kalanSure = "~" + String.valueOf(kalanDk - 60 * kalanSaat) + " dk";
                            if (!isMyServiceRunning(CoordinateService.class)) {
                                Intent intent = new Intent(this, CoordinateService.class);
                                startService(intent);
                            }
                        }
                    }
                    else {
                        kalanSure = "~" + String.valueOf(kalanSaat) + " sa " + String.valueOf(kalanDk - 60 * kalanSaat) + " dk";
                        if (!isMyServiceRunning(CoordinateService.class)) {
                            Intent intent = new Intent(this, CoordinateService.class);
                            startService(intent);
                        }
                    }
                    Log.d("puppet", "kalanDk: " + kalanDk + " kalanSaat " + kalanSaat + " kalanSure " + kalanSure);
                    kalanSureTV.setText(kalanSure);
                } catch (Exception ex) {
                    Log.d("puppet", "kalanSureHesapla result: hata");
                }
                break;
            case 0:
                kalanSureTV.setText("Sefer tamamlanmak üzere");
                break;
            case 2:
                kalanSureTV.setText("Sefer henüz başlamadı");
                break;
            default:
                break;
        }
    }
    /**
     * Matches by the fully qualified class name against the running-services list returned by
     * ActivityManager.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        Log.d("puppet", "7");
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * The alert is a separate activity fed with a title and message under the "hataBaslik" and
     * "hataMesaj" extras, the same keys used everywhere in this class.
     */
    private void CreateAlertDialog(String hataBaslik, String hataMesaj){
        Log.d("puppet", "8");
        Intent i = new Intent(this, AlertDialogActivity.class);
        i.putExtra("hataBaslik", hataBaslik);
        i.putExtra("hataMesaj", hataMesaj);
        startActivity(i);
    }
    private void myHandler(){
        // Runs only while "firstLoad" is "1". It jumps to the bottom, then after 750 ms scrolls up
        // 10 px roughly every 10 ms for 4 s. When the timer finishes, it sets "firstLoad" to "0",
        // so later openings skip the animation.
        if (mSharedPrefs.getString("firstLoad", "1").equals("1")) {
            Log.d("puppet", "9");
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
            Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new CountDownTimer(4000, 10) {
                        public void onTick(long millisUntilFinished) {
                            scrollView.smoothScrollBy(0, -10);
                        }
                        public void onFinish() {
                            firstTop = true;
                            mPrefsEditor.putString("firstLoad", "0").apply();
                        }
                    }.start();
                }
            }, 750);
        }
    }
    /**
     * Returns 1 when departure ≤ now < end, 2 when now is before departure, and 0 when now is
     * after end. It returns 3 when now equals the end exactly, since no branch matches, and also
     * when a string does not parse. For a departure at 22:30 and an end at 06:15, 06:15:00 exactly
     * gives 3.
     */
    private int compareTime(String kalkisSaati, String guncelSaat, String seferBitisi) {
        try {
            Log.d("puppet", "compareTime running");
            String pattern2 = "dd.MM.yyyy HH:mm:ss";
            SimpleDateFormat format2 = new SimpleDateFormat(pattern2);
            Date kalkisSaatiDate = format2.parse(kalkisSaati);
            Date seferBitisiDate = format2.parse(seferBitisi);
            String pattern = "dd.MM.yyyy HH:mm:ss";
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            Date guncelSaatDate = format.parse(guncelSaat);
            if((kalkisSaatiDate.compareTo(guncelSaatDate) <= 0) && (guncelSaatDate.compareTo(seferBitisiDate) < 0)) {//SEFER DEVAM EDİYOR
                Log.d("puppet", "sefer devam ediyor");
                return 1;
            }
            else if ((kalkisSaatiDate.compareTo(guncelSaatDate) > 0)) {//SEFERE DAHA VAR
                Log.d("puppet", "sefer başlamadı");
                return 2;
            }
            else if (guncelSaatDate.compareTo(seferBitisiDate) > 0) {//SEFER SONA ERMİŞ
                Log.d("puppet", "sefer sona erdi");
                return 0;
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
            Log.d("puppet", "compareTime result: hata : " + e1.toString());
        }
        return 3;
    }
    private void getHourAndMinFromSeferSuresi(String seferSuresi) {
        Log.d("puppet", "10");
        // Takes the last eight characters, expected to be "HH:mm:ss". A duration ending in
        // "07:45:00" gives 7 and 45. A string shorter than eight characters throws, and the hour
        // field holds only two digits.
        String onlyHourAndMin = seferSuresi.substring(seferSuresi.length() - 8);
        seferSuresiHour = Integer.parseInt(onlyHourAndMin.substring(0, 2));
        seferSuresiMin = Integer.parseInt(onlyHourAndMin.substring(3, 5));
        seferSuresiMinArtirilmis = seferSuresiMin;
    }
    private void getHourAndMinFromKalkisSaati(String kalkisSaati) {
        Log.d("puppet", "11");
        // A departure ending in "22:30:00" gives "22:30".
        String onlyHourAndMin = kalkisSaati.substring(kalkisSaati.length() - 8);
        kalkisSaatiFormatted = onlyHourAndMin.substring(0, 2) + ":" + onlyHourAndMin.substring(3, 5);
    }
    @Override
    protected void onStop() {
        // After onPause has already unbound, this call does nothing.
        doUnbindService();
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        // Removes every pending five-minute check, which stops the checkTimeRegularly loop.
        timeCheckHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    public boolean isConn() {
        Log.d("puppet", "12");
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts only a network that reports itself connected. Having an active network alone is
        // not enough.
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isConnected())
            return true;
        return false;
    }
    void doBindService() {
        // BIND_AUTO_CREATE creates the service if needed. onServiceConnected then registers this
        // client.
        bindService(new Intent(this, CoordinateService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * Called from onPause, onStop, the continue button and trip-end checks. The mIsBound guard
     * means only the first call after a bind unbinds. Unbinding a connection that is not bound would throw
     * IllegalArgumentException.
     */
    void doUnbindService() {
        if (mIsBound) {
            if (mService != null) {
                try {
                    // Sends MSG_UNREGISTER_CLIENT before unbinding, and only if the connection has already
                    // delivered a Messenger.
                    Message msg = Message.obtain(null, CoordinateService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException ignored) {
                    //do nothing
                }
            }
            // mIsBound is cleared only after unbindService, so a later doBindService can bind
            // again.
            if (mConnection != null) {
                unbindService(mConnection);
                mIsBound = false;
            }
        }
    }
    /**
     * MSG_SET_VALUE replies are consumed with no action. Everything else goes to the default
     * Handler.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CoordinateService.MSG_SET_VALUE:

                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
