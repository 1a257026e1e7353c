/*
 * Shows the details of a trip that the app has stored in shared preferences and keeps them current
 * while the screen is open. onCreate checks the network and the stored trip. initializeViews then
 * wires the views, derives the arrival time, starts and binds CoordinateService over a Messenger,
 * and starts checkTimeRegularly. That method re-runs every five minutes, classifies the trip as
 * not started, in progress or ended, and writes that state back to preferences. Fixes from the
 * fused location client move the map marker, name a city by reverse geocoding and can feed a
 * weather search by coordinates. A feedback form checks its input before handing a mail to
 * SendMailTask.
 */
package com.melletor.malatyakernek;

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
 * The activity is itself the callback for the Google API client connection, for fused location
 * updates and for the map. Those three asynchronous flows therefore all land in methods of this
 * class and share its fields.
 */
public class NotificationDetail extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback{
    TextView guzergahText, seferSuresiTV, kalkisYeriTV, hareketSaatiTV, kalanSureTV, varisSaatiTV, varisSaatiTV2,
            havaDurumuKalkis, havaDurumuVaris, cityTV, biletNoTV, koltukNoTV, peronNoTV;
    LinearLayout oneriSikayetLayout, oneriLayout, konumLayout, konumLayoutBulanik, havaLayout, havaLayoutBulanik;
    ScrollView scrollView;
    GoogleMap mMap;
    ImageButton devamButton, konumButton, sikayetButton;
    Button konumOzelliginiKapatButton, gonderButton;
    /**
     * Static, so these views belong to the class rather than to one instance and stay reachable
     * after the activity is gone; initializeViews reassigns them each time the screen is built.
     */
    static ImageView havaDurumuKalkisIcon, havaDurumuKonumIcon, havaDurumuVarisIcon;
    Spinner oneriSikayetSpinner, konuSpinner;
    EditText oneri_ed, isim_et, soyisim_et, telefon_et, mail_et;
    /**
     * Static like the icons above; the temperature text for the current position is also read by
     * permissionGranted to decide whether weather was ever shown.
     */
    static TextView havaDereceKalkis, havaDereceVaris, havaDereceKonum;

    /**
     * Static copies of the stored departure and arrival places; onCreate overwrites them from
     * preferences on every creation.
     */
    static String kalkisYeri;
    static String varisYeri;

    /**
     * Set to true when the first-load scroll animation in myHandler reaches its end.
     */
    boolean firstTop = false;

    Marker mMarker;

    /**
     * Topic lists for the second spinner. The position picked there indexes the same array when
     * the mail subject is built, so entry order must match what the user saw. Position 0 is the
     * placeholder and the send button rejects it.
     */
    private String[] oneriSpinnerList = {"Seçiniz", "Mobil Uygulama", "Otobüsler", "Personel", "Hizmet Kalitesi", "Bilet Alımı"};
    private String[] sikayetSpinnerList = {"Seçiniz", "Otobüsler", "Hizmet Kalitesi", "Otobüs Personeli", "Bilet Satış Personeli"};
    /**
     * Type list for the first spinner: position 1 puts the suggestion topics into the topic
     * spinner and position 2 the complaint topics.
     */
    private String[] tipSpinnerList = {"Seçiniz", "Öneri", "Şikayet"};
    /**
     * One-entry list shown in the topic spinner while no type is picked; its only position is 0,
     * so sending stays blocked.
     */
    private String[] tipSecilmediSpinnerList = {"Başlık Seçiniz"};
    
    /**
     * Set only by initializeViews. Until then onWindowFocusChanged does nothing, which keeps it
     * from touching views that were never looked up.
     */
    private boolean allOK = false;
    /**
     * Becomes true 7000 ms after a valid onCreate; permissionGranted ignores every call made
     * before that.
     */
    public boolean sevenSecs = false;

    /**
     * Position of the last fix, written by onLocationChanged.
     */
    private double latitude, longitude;
    private Location mLocation;
    private LocationManager locationManager;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    HavaDurumuAl havaDurumuAl;
    /**
     * Tells onLocationChanged what the pending fix is for. havaGuncelle sets 1, which triggers a
     * weather search by coordinates. checkTimeRegularly sets 2, which only moves the map. It is
     * reset to 0 after every fix.
     */
    private int locationRequestID;
    /**
     * Latitude and longitude of the last fix joined by one space, for example "40.1 32.8".
     */
    public String coordinates;

    /**
     * In-memory copy of the konumOzelligiAcikMi preference, where "1" means on; a missing key
     * counts as on.
     */
    boolean konumOzelligi;
    /**
     * True while a location request started by checkTimeRegularly or the toggle is pending, so
     * another is not started on top of it. A fix clears it, and so does turning the feature off.
     */
    private boolean gathering;

    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;

    /**
     * Length of the message box, kept up to date by a TextWatcher. A message is sent only when
     * this is above 9, that is 10 or more characters.
     */
    int oneriEdCount,sikayetEdCount;

    /**
     * True from initializeViews until the delayed step in havaGuncelle runs. While it is true,
     * weather is refreshed without checking how old the last refresh is.
     */
    private boolean ilkAcilis;

    /**
     * Trip values read from preferences. kalkisSaati and seferSuresi must end in an HH:mm:ss time,
     * and kalkisSaati must also parse as dd.MM.yyyy HH:mm:ss.
     */
    String kalkisSaati, seferSuresi, peronNo, biletSeriNo, koltukNo;
    String kalkisSaatiFormatted;
    /**
     * Result of compareTime for the current trip: 1 in progress, 2 not started, 0 ended. It is 3
     * when a date fails to parse or when the current time equals the end time exactly.
     */
    private int compareTimeResult;

    /**
     * Trip duration split into hours and minutes. seferSuresiMinArtirilmis starts as a copy of the
     * minutes and is the value checkTimeRegularly uses for the trip end.
     */
    private int seferSuresiHour, seferSuresiMin, seferSuresiMinArtirilmis;
    /**
     * Arrival day and hour texts filled by formatVarisSaati; both stay null if the arrival time
     * could not be parsed.
     */
    String varisZamaniGun, varisZamaniHour;

    /**
     * Drives the five-minute checkTimeRegularly loop. It is created on the main thread, so the
     * loop runs there; onDestroy clears it.
     */
    private final Handler checkTimeHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);

        // Without an active network only an error screen is opened. No view is looked up and allOK
        // stays false, so later focus changes do nothing on this instance.
        if(!isConn()){
            Intent intent = new Intent(this, AlertDialogActivity.class);
            intent.putExtra("hataBaslik","Bağlantı Sağlanamadı.");
            intent.putExtra("hataMesaj","Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            startActivity(intent);
        }    else {
            Log.d("puppet", "notDetail onCreate");
            // Opens the preferences file named after the app's package; all trip state this screen
            // reads and writes is kept there.
            mSharedPrefs = getSharedPreferences(this.getApplicationInfo().packageName, MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();
            mPrefsEditor.commit();

            kalkisSaati = mSharedPrefs.getString("kalkisSaati", "");
            kalkisYeri = mSharedPrefs.getString("kalkisYeri", "");
            varisYeri = mSharedPrefs.getString("varisYeri", "");
            seferSuresi = mSharedPrefs.getString("seferSuresi", "");
            peronNo = mSharedPrefs.getString("peronNo", "");
            biletSeriNo = mSharedPrefs.getString("biletSeriNo", "");
            koltukNo = mSharedPrefs.getString("koltukNo", "");
            // Any stored value other than "1" means the location feature is off.
            konumOzelligi = mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1");

            Log.d("puppet", "kalkisSaati " + kalkisSaati);
            Log.d("puppet", "kalkisYeri " + kalkisYeri);
            Log.d("puppet", "varisYeri " + varisYeri);
            Log.d("puppet", "seferSuresi " + seferSuresi);
            Log.d("puppet", "konumOzelligi " + konumOzelligi);
            // Departure time, departure place, arrival place and duration are all required. If any
            // is empty, the three trip flags are reset to "0", an error screen opens and this
            // activity finishes.
            if (kalkisSaati == null || kalkisSaati.equals("") || kalkisYeri == null || kalkisYeri.equals("") ||
                    varisYeri == null || varisYeri.equals("") || seferSuresi == null || seferSuresi.equals("")) {
                Log.d("puppet", "1");
                Intent intent = new Intent(this, AlertDialogActivity.class);
                intent.putExtra("hataBaslik", "SEFER BULUNAMADI");
                intent.putExtra("hataMesaj", "Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
                // commit writes synchronously, so the reset flags are on disk before the error
                // screen starts.
                mPrefsEditor.putString("seferYakin","0").commit();
                mPrefsEditor.putString("seferDevamEdiyor","0").commit();
                mPrefsEditor.putString("openNotDetail","0").commit();
                startActivity(intent);
                finish();
            } else {
                    // After seven seconds permissionGranted may start acting on focus changes and
                    // on the location toggle.
                    Handler myHandler3 = new Handler();
                    myHandler3.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sevenSecs = true;
                        }
                    }, 7000);
                    initializeViews();
            }
        }
    }

    /**
     * Looks up every view, derives the time texts, runs the first time check and, unless the trip
     * has already ended, starts the service and wires all listeners. The duration must be parsed
     * before addTime and checkTimeRegularly run, because both read seferSuresiHour and
     * seferSuresiMin.
     */
    private void initializeViews(){
        allOK=true;
        ilkAcilis = true;

        sikayetEdCount = 0;
        oneriEdCount = 0;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // HavaDurumuAl receives this activity. havaGuncelle and onLocationChanged set its
        // weatherLocation field before each search they start.
        havaDurumuAl = new HavaDurumuAl(NotificationDetail.this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives asynchronously in onMapReady; until that call mMap is null.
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
        cityTV = (TextView)findViewById(R.id.cityTV);
        biletNoTV = (TextView)findViewById(R.id.biletNoTV);
        koltukNoTV = (TextView)findViewById(R.id.koltukNoTV);
        peronNoTV = (TextView)findViewById(R.id.peronNoTV);
        konumButton = (ImageButton) findViewById(R.id.imageButtonKonum);

        // Example: a duration ending in 05:30:00 and a departure at 22:15:00 give an arrival at
        // 03:45:00. The date moves to the next day, so the arrival day text shows that next date.
        getHourAndMinFromSeferSuresi(seferSuresi);
        getHourAndMinFromKalkisSaati(kalkisSaati);
        addTime(kalkisSaati, seferSuresiHour, seferSuresiMin);

        formatVarisSaati(addTime(kalkisSaati, seferSuresiHour, seferSuresiMin));
        // Runs at once and then reschedules itself. It also sets compareTimeResult, which the
        // check further down depends on.
        checkTimeRegularly();

        final String telefonNo = mSharedPrefs.getString("telNo", "");
        final String adSoyad = mSharedPrefs.getString("adSoyad", "");
        final String mail = mSharedPrefs.getString("Email", "");
        // The stored full name is split on single spaces. With two or more words, the first goes
        // to the name box and the second to the surname box, so a third word is dropped. A single
        // word leaves both boxes empty.
        List<String> adSoyadList = Arrays.asList(adSoyad.split(" "));

        if (adSoyadList.size() > 1) {
            isim_et.setText(adSoyadList.get(0).toString());
            soyisim_et.setText(adSoyadList.get(1).toString());
        }

        // The phone and mail boxes are prefilled from preferences, and the user may edit them
        // before sending.
        telefon_et.setText(telefonNo);
        mail_et.setText(mail);

        // Only the ended state finishes here. A result of 3 from compareTime still goes on to
        // build the full screen.
        if(compareTimeResult == 0){
            mPrefsEditor.putString("openNotDetail","0").commit();
            Intent intent = new Intent(this, AlertDialogActivity.class);
            intent.putExtra("hataBaslik", "SEFER BULUNAMADI");
            intent.putExtra("hataMesaj", "Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
            startActivity(intent);
            finish();
        }
        else {
            // Started as well as bound, so the service keeps running after doUnbindService
            // releases the binding.
            Intent intent = new Intent(this, CoordinateService.class);
            startService(intent);
            doBindService();
            // Type position 0 asks for a type. Positions 1 and 2 each need a topic other than 0
            // and a message of at least 10 characters before a mail is prepared; any other case
            // opens an error screen.
            gonderButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String hataBaslik = "";
                                                    String hataMesaj = "";
                                                    if (oneriSikayetSpinner.getSelectedItemPosition() == 0) {
                                                        hataBaslik = "BAŞLIK SEÇİMİ";
                                                        hataMesaj = "Lütfen mesajınızın başlığını seçiniz.";
                                                        CreateAlertDialog(hataBaslik, hataMesaj);
                                                    } else if (oneriSikayetSpinner.getSelectedItemPosition() == 1) {
                                                        if (konuSpinner.getSelectedItemPosition() == 0) {
                                                            hataBaslik = "KONU SEÇİMİ";
                                                            hataMesaj = "Lütfen mesajınızın konusunu seçiniz.";
                                                            CreateAlertDialog(hataBaslik, hataMesaj);
                                                        } else if (oneriEdCount > 9) {
                                                            hataBaslik = "TEŞEKKÜRLER";
                                                            hataMesaj = "Öneriniz tarafımıza iletilmiştir." +
                                                                    " \n \n Sizlere daha iyi hizmet sunabilmek adına düşüncelerinizi bizimle paylaştığınız için teşekkür ederiz.";
                                                            // The spinner dialog cannot be dismissed by a tap
                                                            // outside while the mail is being prepared.
                                                            final ProgressDialog progressDialog = new ProgressDialog(NotificationDetail.this, 2);
                                                            progressDialog.setMessage("Öneri İletiniz Gönderiliyor...");
                                                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                            progressDialog.setCanceledOnTouchOutside(false);
                                                            progressDialog.show();
                                                            //------GÖNDERİLECEK MAİLİN KODU--------
                                                            Handler myHandler = new Handler();
                                                            final String finalHataBaslik = hataBaslik;
                                                            final String finalHataMesaj = hataMesaj;
                                                            // The mail is built 500 ms later on the main thread,
                                                            // after the progress dialog has been shown. The form
                                                            // is read at that moment, so edits made in between
                                                            // are included.
                                                            myHandler.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Log.i("SendMailActivity", "Send Button Clicked.");

                                                                    String fromEmail = "notifier@mailer.example";
                                                                    String fromPassword = "YOUR_MAIL_PASSWORD";
                                                                    // Recipients are the fixed addresses plus the
                                                                    // firmaMail string resource, split on commas and any
                                                                    // whitespace around them.
                                                                    List toEmailList = Arrays.asList((
                                                                            "support1@company.example,support2@company.example,"
                                                                                    + NotificationDetail.this.getResources().getString(R.string.firmaMail)).split("\\s*,\\s*"));
                                                                    Log.i("SendMailActivity", "To List: " + toEmailList);
                                                                    // The topic position indexes oneriSpinnerList, which
                                                                    // matches the adapter the type listener installed
                                                                    // for type position 1.
                                                                    String emailSubject = NotificationDetail.this.getResources().getString(R.string.app_name) + " - " + "Öneri - " + oneriSpinnerList[konuSpinner.getSelectedItemPosition()] + " - " + "Android";
                                                                    // Name and surname are joined with one space,
                                                                    // mirroring the split done when the boxes were
                                                                    // prefilled.
                                                                    String inputAdSoyad = isim_et.getText().toString() + " " + soyisim_et.getText().toString();
                                                                    String inputTel = telefon_et.getText().toString();
                                                                    String inputMail = mail_et.getText().toString();
                                                                    String toBeSentAd, toBeSentTel, toBeSentMail;

                                                                    // Each field is taken from the form box as it reads
                                                                    // when the mail is built; the stored value is kept
                                                                    // only when the two are equal.
                                                                    if(!adSoyad.equals(inputAdSoyad)){
                                                                        toBeSentAd = inputAdSoyad;
                                                                    }else{
                                                                        toBeSentAd = adSoyad;
                                                                    }
                                                                    if(!telefonNo.equals(inputTel)){
                                                                        toBeSentTel = inputTel;
                                                                    }else{
                                                                        toBeSentTel = telefonNo;
                                                                    }
                                                                    if(!mail.equals(inputMail)){
                                                                        toBeSentMail = inputMail;
                                                                    }else{
                                                                        toBeSentMail = mail;
                                                                    }

                                                                    String emailBody = "Ad Soyad : " + toBeSentAd + "," + "\n"
                                                                            + " Telefon : " + toBeSentTel + "," + "\n"
                                                                            + " Email : " + toBeSentMail + "," + "\n"
                                                                            + " İleti : " + oneri_ed.getText().toString();


                                                                    String emailBodyFormatted = null;
                                                                    // getBytes uses the platform default charset, UTF-8
                                                                    // on Android. The bytes are then read back as
                                                                    // ISO-8859-1 at one char per byte, so a two-byte
                                                                    // letter such as İ becomes two chars in the body.
                                                                    byte[] bytes = emailBody.getBytes();
                                                                    // ISO-8859-1 must be supported by every Java
                                                                    // runtime, so the catch, which would leave the body
                                                                    // null, is not reached in practice.
                                                                    try {
                                                                        emailBodyFormatted = new String(bytes, "ISO-8859-1");
                                                                    } catch (UnsupportedEncodingException e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                    // Arguments are passed by position: sender,
                                                                    // password, recipient list, subject and body.
                                                                    new SendMailTask(NotificationDetail.this).execute(fromEmail,
                                                                            fromPassword, toEmailList, emailSubject, emailBodyFormatted);

                                                                    // The progress dialog closes as soon as the task is
                                                                    // started, not when it finishes, and the thank-you
                                                                    // screen opens at the same moment.
                                                                    progressDialog.dismiss();
                                                                    oneri_ed.setText("");
                                                                    // Resetting the type spinner to 0 also makes its
                                                                    // listener put the placeholder list back into the
                                                                    // topic spinner.
                                                                    oneriSikayetSpinner.setSelection(0);
                                                                    oneriSikayetLayout.setVisibility(View.GONE);
                                                                    CreateAlertDialog(finalHataBaslik, finalHataMesaj);
                                                                }
                                                            }, 500);
                                                        } else {
                                                            hataBaslik = "HATA OLUŞTU";
                                                            hataMesaj = "Öneri mesajınız en az 10 karakter uzunluğunda olmalıdır.";
                                                            CreateAlertDialog(hataBaslik, hataMesaj);
                                                        }
                                                    } else if(oneriSikayetSpinner.getSelectedItemPosition()==2){
                                                        if (konuSpinner.getSelectedItemPosition() == 0) {
                                                            hataBaslik = "KONU SEÇİMİ";
                                                            hataMesaj = "Lütfen mesajınızın konusunu seçiniz.";
                                                            CreateAlertDialog(hataBaslik, hataMesaj);
                                                        } else if (oneriEdCount > 9) {
                                                            hataBaslik = "TEŞEKKÜRLER";
                                                            // The thank-you text names the phone number stored
                                                            // in preferences, not the one typed in the form.
                                                            hataMesaj = "Şikayetiniz tarafımıza iletilmiştir ve en kısa sürede incelenerek "+ telefonNo +"\n nolu telefonunuzdan şikayet sonucunuz bildirilecektir. \n \n Sizlere daha iyi hizmet sunabilmek adına düşüncelerinizi bizimle paylaştığınız için teşekkür ederiz.";
                                                            final ProgressDialog progressDialog = new ProgressDialog(NotificationDetail.this, 2);
                                                            progressDialog.setMessage("Şikayet İletiniz Gönderiliyor...");
                                                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                            progressDialog.setCanceledOnTouchOutside(false);
                                                            progressDialog.show();
                                                            //------GÖNDERİLECEK MAİLİN KODU--------
                                                            Handler myHandler = new Handler();
                                                            final String finalHataBaslik = hataBaslik;
                                                            final String finalHataMesaj = hataMesaj;
                                                            myHandler.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Log.i("SendMailActivity", "Send Button Clicked.");

                                                                    String fromEmail = "notifier@mailer.example";
                                                                    String fromPassword = "YOUR_MAIL_PASSWORD";
                                                                    List toEmailList = Arrays.asList((
                                                                            "support1@company.example,support2@company.example,"
                                                                                    + NotificationDetail.this.getResources().getString(R.string.firmaMail)).split("\\s*,\\s*"));
                                                                    Log.i("SendMailActivity", "To List: " + toEmailList);
                                                                    // Here the topic position indexes
                                                                    // sikayetSpinnerList, which matches the adapter
                                                                    // installed for type position 2.
                                                                    String emailSubject = NotificationDetail.this.getResources().getString(R.string.app_name) + " - " + "Şikayet - " + sikayetSpinnerList[konuSpinner.getSelectedItemPosition()] + " - " + "Android";
                                                                    String inputAdSoyad = isim_et.getText().toString() + " " + soyisim_et.getText().toString();
                                                                    String inputTel = telefon_et.getText().toString();
                                                                    String inputMail = mail_et.getText().toString();
                                                                    String toBeSentAd, toBeSentTel, toBeSentMail;

                                                                    if(!adSoyad.equals(inputAdSoyad)){
                                                                        toBeSentAd = inputAdSoyad;
                                                                    }else{
                                                                        toBeSentAd = adSoyad;
                                                                    }
                                                                    if(!telefonNo.equals(inputTel)){
                                                                        toBeSentTel = inputTel;
                                                                    }else{
                                                                        toBeSentTel = telefonNo;
                                                                    }
                                                                    if(!mail.equals(inputMail)){
                                                                        toBeSentMail = inputMail;
                                                                    }else{
                                                                        toBeSentMail = mail;
                                                                    }

                                                                    String emailBody = "Ad Soyad : " + toBeSentAd + "," + "\n"
                                                                            + " Telefon : " + toBeSentTel + "," + "\n"
                                                                            + " Email : " + toBeSentMail + "," + "\n"
                                                                            + " İleti : " + oneri_ed.getText().toString();


                                                                    String emailBodyFormatted = null;
                                                                    byte[] bytes = emailBody.getBytes();
                                                                    try {
                                                                        emailBodyFormatted = new String(bytes, "ISO-8859-1");
                                                                    } catch (UnsupportedEncodingException e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                    new SendMailTask(NotificationDetail.this).execute(fromEmail,
                                                                            fromPassword, toEmailList, emailSubject, emailBodyFormatted);

                                                                    progressDialog.dismiss();
                                                                    oneri_ed.setText("");
                                                                    oneriSikayetSpinner.setSelection(0);
                                                                    oneriSikayetLayout.setVisibility(View.GONE);
                                                                    CreateAlertDialog(finalHataBaslik, finalHataMesaj);
                                                                }
                                                            }, 500);
                                                        } else {
                                                            hataBaslik = "HATA OLUŞTU";
                                                            hataMesaj = "Şikayet mesajınız en az 10 karakter uzunluğunda olmalıdır.";
                                                            CreateAlertDialog(hataBaslik, hataMesaj);
                                                        }
                                                    }
                                                }
                                            }

            );

            // One adapter per list; the topic spinner is switched between them instead of having
            // its data rebuilt.
            final ArrayAdapter<String> dataAdapterForOneri = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, oneriSpinnerList);

            final ArrayAdapter<String> dataAdapterForSikayet = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, sikayetSpinnerList);

            ArrayAdapter<String> dataAdapterForTip = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, tipSpinnerList);

            final ArrayAdapter<String> dataAdapterForTipSecilmedi = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, tipSecilmediSpinnerList);

            dataAdapterForOneri.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapterForSikayet.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapterForTip.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapterForTipSecilmedi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // The topic spinner starts with the placeholder adapter, so nothing can be sent until
            // a type is picked.
            oneriSikayetSpinner.setAdapter(dataAdapterForTip);
            konuSpinner.setAdapter(dataAdapterForTipSecilmedi);

            // Setting a new adapter resets the topic spinner's selection to 0, so each change of
            // type forces a new topic choice.
            oneriSikayetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                    // Position 0, and any other value, puts back the one-entry placeholder list.
                    if (position == 1) {
                        konuSpinner.setAdapter(dataAdapterForOneri);
                    } else if (position == 2) {
                        konuSpinner.setAdapter(dataAdapterForSikayet);
                    } else {
                        konuSpinner.setAdapter(dataAdapterForTipSecilmedi);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Only onTextChanged does work. It records the full current length, spaces included,
            // after every edit.
            TextWatcher oneri_edWatcher = new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                       oneriEdCount = s.length();
                }

                public void afterTextChanged(Editable s) {
                }
            };

            oneri_ed.addTextChangedListener(oneri_edWatcher);

            // Toggles the location feature. When neither location provider is enabled, the flag is
            // set to on and the system location settings open; onWindowFocusChanged applies the
            // outcome on return.
            konumOzelliginiKapatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turning off writes "0", disconnects the location client and swaps the
                    // location and weather panels for their blurred placeholders. The service then
                    // gets message code 5 with this activity's messenger, followed by code 3.
                    if (konumOzelligi == true) {
                        if (checkLocationProviders() == true) {
                            konumOzelligi = false;
                            konumOzelliginiKapatButton.setText("Konum Özelliği: Kapalı");
                            mPrefsEditor.putString("konumOzelligiAcikMi","0").commit();
                            konumButton.setBackgroundResource(R.drawable.konum_logo_kapali);
                            if(mGoogleApiClient != null){
                                mGoogleApiClient.disconnect();
                            }
                            gathering=false;
                            konumLayout.setVisibility(View.GONE);
                            konumLayoutBulanik.setVisibility(View.VISIBLE);
                            havaLayout.setVisibility(View.GONE);
                            havaLayoutBulanik.setVisibility(View.VISIBLE);

                            try {
                                Message msg = Message.obtain(null, 5);
                                msg.replyTo = mMessenger;
                                mService.send(msg);

                                // arg1 carries the hash code of this click listener, because this
                                // here refers to the anonymous listener, not the activity.
                                Message msg2 = Message.obtain(null, 3, this.hashCode(), 0);
                                mService.send(msg2);
                            } catch (RemoteException e) {
                                // the service has crashed
                            }
                        } else {
                            // The in-memory flag stays on even though nothing is enabled yet; the
                            // next focus change decides the shown state.
                            konumOzelligi = true;
                            mPrefsEditor.putString("konumOzelligiAcikMi","1").commit();
                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(myIntent);
                        }
                    } else {
                        // Turning on repeats the trip-state logic of checkTimeRegularly using the
                        // last compareTimeResult. It then refreshes weather through
                        // permissionGranted and sends message codes 4 and 3.
                        if (checkLocationProviders() == true) {
                            konumOzelligi = true;
                            konumOzelliginiKapatButton.setText("Konum Özelliği: Açık");
                            mPrefsEditor.putString("konumOzelligiAcikMi","1").commit();
                            konumButton.setBackgroundResource(R.drawable.konum_logo_acik);
                            String logMessage = "";
                            if (compareTimeResult == 1) {
                                    logMessage += "seferDevamEdiyor, checkGathering - ";
                                    mPrefsEditor.putString("seferDevamEdiyor","1").commit();
                                mPrefsEditor.putString("openNotDetail","1").commit();
                                // gathering keeps a second request from starting while one is
                                // pending.
                                if (gathering == false) {
                                    startGettingCoordinates();
                                    logMessage += "gathering = false, startGettingCoordinates - ";
                                    gathering = true;
                                }
                            } else if (compareTimeResult == 2) {
                                    logMessage += "sefereDahaVar, beklemede - ";
                                    mPrefsEditor.putString("seferDevamEdiyor","2").commit();
                                mPrefsEditor.putString("openNotDetail","1").commit();
                            } else {
                                    mPrefsEditor.putString("seferDevamEdiyor","0").commit();
                                mPrefsEditor.putString("openNotDetail","0").commit();
                                    logMessage += "seferSonaErmis, onDestroy - ";
                            }
                            Log.d("puppet", logMessage);

                            // Acts only once sevenSecs is true; in the first seven seconds this
                            // call does nothing.
                            permissionGranted();
                            konumLayout.setVisibility(View.VISIBLE);
                            konumLayoutBulanik.setVisibility(View.GONE);
                            havaLayout.setVisibility(View.VISIBLE);
                            havaLayoutBulanik.setVisibility(View.GONE);
                            try {
                                Message msg = Message.obtain(null, 4);
                                msg.replyTo = mMessenger;
                                mService.send(msg);

                                Message msg2 = Message.obtain(null, 3, this.hashCode(), 0);
                                mService.send(msg2);
                            } catch (RemoteException e) {
                                // the service has crashed
                            }

                        } else {
                            konumOzelligi = true;
                            mPrefsEditor.putString("konumOzelligiAcikMi","1").commit();
                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(myIntent);
                        }
                    }
                }
            });

            // Both blurred placeholders scroll to the bottom when tapped. post runs the scroll
            // after the pending layout pass, so the child height is final.
            konumLayoutBulanik.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            });

            havaLayoutBulanik.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            });

            // Unbinds before leaving, so no binding stays attached to a finished activity.
            devamButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doUnbindService();
                    Intent intent = new Intent(NotificationDetail.this, Ara.class);
                    startActivity(intent);
                    finish();
                }
            });

            // Toggles the feedback form and, when opening it, jumps to the top where the form
            // sits.
            sikayetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (oneriSikayetLayout.getVisibility() == View.VISIBLE) {
                        oneriSikayetLayout.setVisibility(View.GONE);
                    } else {
                        oneriSikayetLayout.setVisibility(View.VISIBLE);
                        scrollView.scrollTo(0, 0);
                    }
                }
            });

            // Hides the complaint button once the content's bottom edge meets the visible bottom,
            // that is, child bottom equals view height plus scroll offset. Any other scroll
            // position shows it again.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (scrollView != null) {
                        // The comparison is exact, so the button hides only at the last pixel of
                        // scroll.
                        if (scrollView.getChildAt(0).getBottom() == (scrollView.getHeight() + scrollView.getScrollY())) {
                            sikayetButton.setVisibility(View.GONE);
                        } else {
                            sikayetButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });


            // The route is fixed markup, and each &#160; is a non-breaking space that keeps the
            // arrows on one line. setSelected(true) lets the text scroll if the layout sets
            // marquee ellipsizing.
            guzergahText.setText(Html.fromHtml("KAYSERİ&#160;--->&#160;KIRŞEHİR&#160;--->&#160;<b>KIRIKKALE</b>&#160;--->&#160;ANKARA&#160;--->&#160;BOLU&#160;--->&#160;DÜZCE&#160;--->&#160;SAKARYA&#160;--->&#160;KOCAELİ&#160;--->&#160;İSTANBUL"));
            guzergahText.setSelected(true);

            // A whole number of hours shows hours only, and a zero hour count shows minutes only.
            // A duration of 00:00 takes the first branch and shows "~0 saat".
            if(seferSuresiMin == 0){
                seferSuresiTV.setText("~" + seferSuresiHour + " saat");
            }
            else if(seferSuresiHour == 0){
                seferSuresiTV.setText("~" + seferSuresiMin + " dk");
            }
            else {
                seferSuresiTV.setText("~" + seferSuresiHour + " sa " + seferSuresiMin + " dk");
            }

            kalkisYeriTV.setText(kalkisYeri + " - " + varisYeri);
            // The departure time is shown as HH:mm only, cut from the stored text by
            // getHourAndMinFromKalkisSaati.
            hareketSaatiTV.setText(kalkisSaatiFormatted);

            varisSaatiTV.setText(varisZamaniGun);
            varisSaatiTV2.setText(varisZamaniHour);

            havaDurumuKalkis.setText(kalkisYeri);
            havaDurumuVaris.setText(varisYeri);

            biletNoTV.setText(biletSeriNo);
            koltukNoTV.setText(koltukNo);
            peronNoTV.setText(peronNo);

            ImageView bannerImage = (ImageView) findViewById(R.id.imageBanner);
            // The banner URL joins the logo base URL, the FirmaNo string and the fixed suffix
            // b2.jpg with no separators.
            Picasso.with(NotificationDetail.this)
                    .load(getResources().getString(R.string.FirmaLogoURL) + getResources().getString(R.string.FirmaNo) + "b2.jpg")
                    .into(bannerImage);

            // Runs the first-load scroll animation, which repeats only while the firstLoad
            // preference is still "1".
            myHandler();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng currentLocation = new LatLng(39.9333635,32.85974190000002);
        mMarker = mMap.addMarker(new MarkerOptions().position(currentLocation).title("Konumunuz"));
        float zoomLevel = (float) 16.0;
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, zoomLevel));
    }

    /**
     * Requires mMap from onMapReady. Keeps a single marker by removing the old one, centres at
     * zoom 13 and fills cityTV from a reverse geocode of the point.
     */
    public void moveMap(Double lat, Double lng){
        if(mMarker != null) {
            mMarker.remove();
        }

        LatLng currentLocation = new LatLng(lat,lng);
        mMarker = mMap.addMarker(new MarkerOptions().position(currentLocation).title("Konumunuz"));
        float zoomLevel = (float) 13.0;
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, zoomLevel));

        String address = null;
        // getFromLocation blocks the calling thread, here the main thread, until the geocoder
        // answers. An IOException leaves addresses null, and the not-found text is shown.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(lat, lng,1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses == null || addresses.isEmpty()) {
            cityTV.setText("Konum bulunamadı..");
            return;
        }
        // The second-to-last comma field must be two space-separated tokens, and the second token
        // must contain "/". For example, "a, b, 12345 X/Y, c" becomes "Y (X)". An address with
        // fewer than two comma fields, or with no "/" in that token, shows the not-found text.
        address = addresses.get(0).getAddressLine(0);
        String data[] = address.split(",");
        String data2 = data.length > 1 ? data[data.length-2].trim() : "";
        String data3[] = data2.split(" ");
        if(data3.length==2 && data3[1].split("/").length > 1) {
            String data4[] = data3[1].split("/");
            cityTV.setText(data4[1].toUpperCase() + " (" + data4[0] + ")");
        }else {
            cityTV.setText("Konum bulunamadı..");
        }

            Log.d("puppet","getAddress:  address" + address);
        }

    /**
     * Refreshes weather when it is due, otherwise asks for a new fix. With the last refresh at
     * 10:00:00 and now 10:45:00, the bound is 10:30:00, compareTime returns 0 and weather
     * refreshes. At 10:20:00 it returns 1 instead, so a fix is requested if a temperature is
     * already shown.
     */
    public void permissionGranted (){
        if (sevenSecs == true) {
            if (ilkAcilis) {
                    havaGuncelle();
            }
            else {
                // An empty timestamp means no refresh was ever recorded, so weather is fetched
                // right away.
                if (mSharedPrefs.getString("havaGuncelleme", "").equals("")) {
                    havaGuncelle();
                } else {
                    if (compareTime(mSharedPrefs.getString("havaGuncelleme", ""), getCurrentDateTime(), addTime(mSharedPrefs.getString("havaGuncelleme", ""), 0, 30)) == 0) {
                        havaGuncelle();
                    } else {
                        // An empty temperature text means nothing was shown yet, so the refresh
                        // happens whatever its age.
                        if (havaDereceKonum.getText().equals("")) {
                            havaGuncelle();
                        } else {
                            startGettingCoordinates();
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs once from initializeViews and then every 300000 ms, that is five minutes. Each run may
     * refresh departure weather and recomputes the trip state. It writes seferDevamEdiyor as "1"
     * in progress, "2" not started or "0" otherwise, and openNotDetail as "1" or "0". It then
     * updates the remaining-time text and schedules the next run.
     */
    private void checkTimeRegularly(){
        String logMessage = "checkTimeRegularly - ";
        // Read from preferences rather than from konumOzelligi, so it sees the value last
        // committed by the toggle or by onWindowFocusChanged.
        String konumIzni = mSharedPrefs.getString("konumOzelligiAcikMi", "1");
        if (ilkAcilis) {
            havaGuncelle();
            Log.d("puppet", "HAVA DURUMU TEST SONUCU : a");
        }
        else if (mSharedPrefs.getString("havaGuncelleme", "").equals("")) {
            havaGuncelle();
            Log.d("puppet", "HAVA DURUMU TEST SONUCU : b");
        }
        else if (compareTime(mSharedPrefs.getString("havaGuncelleme", ""), getCurrentDateTime(), addTime(mSharedPrefs.getString("havaGuncelleme", ""), 0, 30)) == 0) {
            havaGuncelle();
            Log.d("puppet", "HAVA DURUMU TEST SONUCU : c");
        }

        // The trip end is departure plus duration. When kalkisSaati does not parse, addTime
        // returns "hata", compareTime returns 3, and the else branches below treat the trip as
        // ended.
        compareTimeResult = compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati,seferSuresiHour,seferSuresiMinArtirilmis));
        if(konumIzni.equals("1")) {
            logMessage += "konumOzelligiAcikMi = 1 - ";
            if (compareTimeResult == 1) {
                logMessage += "seferDevamEdiyor, checkGathering - ";
                mPrefsEditor.putString("seferDevamEdiyor","1").commit();
                mPrefsEditor.putString("openNotDetail","1").commit();
                if (gathering == false) {
                    // ID 2 makes the coming fix only move the map and show the city.
                    locationRequestID = 2;
                    startGettingCoordinates();
                    logMessage += "gathering = false, startGettingCoordinates - ";
                    gathering = true;
                }
            } else if (compareTimeResult == 2) {
                logMessage += "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor","2").commit();
                mPrefsEditor.putString("openNotDetail","1").commit();
            } else {
                // Any result other than 1 or 2 unbinds the service, yet the loop keeps being
                // scheduled below.
                mPrefsEditor.putString("seferDevamEdiyor","0").commit();
                mPrefsEditor.putString("openNotDetail","0").commit();
                logMessage += "seferSonaErmis, onDestroy - ";
                doUnbindService();
            }
        } else{
            logMessage += "konumOzelligiAcikMi = 0 - ";
            if (compareTimeResult == 1) {
                logMessage += "seferDevamEdiyor - ";
                mPrefsEditor.putString("seferDevamEdiyor","1").commit();
                mPrefsEditor.putString("openNotDetail","1").commit();
            } else if (compareTimeResult == 2) {
                logMessage += "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor","2").commit();
                mPrefsEditor.putString("openNotDetail","1").commit();
            } else {
                mPrefsEditor.putString("seferDevamEdiyor","0").commit();
                mPrefsEditor.putString("openNotDetail","0").commit();
                logMessage += "seferSonaErmis, onDestroy - ";
                doUnbindService();
            }
        }
        // The remaining-time text uses the plain duration minutes, while the end bound above uses
        // seferSuresiMinArtirilmis.
        kalanSureHesapla(kalkisSaati, seferSuresiHour, seferSuresiMin, compareTimeResult);
        Log.d("puppet","compareTimeResult: " + compareTimeResult);
        // Scheduling at the end means each run queues exactly one next run; onDestroy removes the
        // pending one.
        checkTimeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkTimeRegularly();
            }
        }, 300000);
        Log.d("puppet",logMessage);
    }

    /**
     * Drops any previous client and builds a new one, so at most one connection is live. connect
     * is asynchronous, and the work continues in onConnected.
     */
    public void startGettingCoordinates(){
        Log.d("puppet","startGettingCoordinates running");
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle){
        Log.d("puppet","on connected running");
        // If the client reports that it is not connected, it reconnects and waits for the next
        // onConnected.
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
        else {
            // getLastLocation may return null when no fix is cached. Updates are requested either
            // way; a cached fix only moves the map sooner.
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLocation == null) {
                startLocationUpdates();
            } else {
                if (mLocation != null) {
                    double latitude = mLocation.getLatitude();
                    double longitude = mLocation.getLongitude();
                    moveMap(latitude,longitude);
                    startLocationUpdates();
                    Log.d("puppet","starting location updates");
                }
            }
        }
    }

    /**
     * High-accuracy updates every 5000 ms, delivered to onLocationChanged on this activity.
     * onLocationChanged disconnects the client after the first fix arrives.
     */
    protected void startLocationUpdates() {
        Log.d("puppet","startLocationUpdates running");
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5000)
                .setFastestInterval(5000);
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("puppet","onConnectionSuspended running");
        // Reconnects right away; a successful reconnect runs onConnected again and asks for
        // updates anew.
        mGoogleApiClient.connect();

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logs. gathering is not reset here, so checkTimeRegularly starts no new request
        // until a fix arrives or the feature is turned off.
        Log.d("puppet","connection failed");
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("puppet","onLocationChanged");
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        mGoogleApiClient.disconnect();
        coordinates = latitude + " " + longitude;
        moveMap(latitude,longitude);
        Log.d("puppet","coords: " + coordinates);

        // Only ID 1 does more. It switches HavaDurumuAl to coordinate mode, searches by the fix
        // and stamps havaGuncelleme with now, which restarts the 30-minute age test.
        switch(locationRequestID){
            case 1:
                havaDurumuAl.weatherLocation = 2;
                havaDurumuAl.searchByCoords(latitude,longitude);
                mPrefsEditor.putString("havaGuncelleme", getCurrentDateTime()).commit();
                Handler myHandler = new Handler();
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGoogleApiClient.disconnect();
                    }
                }, 2000);
                break;
        }
        // Cleared after every fix, so a fix that arrives later without a new request does only the
        // map step.
        locationRequestID = 0;
        gathering = false;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Searches departure weather by place name and stamps havaGuncelleme with now. 5000 ms later
     * it requests a fix for position weather if the location preference is "1". ilkAcilis becomes
     * false only in that delayed step, so with the feature off, later calls still treat each
     * refresh as the first opening.
     */
    private void havaGuncelle(){
        Handler myHandler2 = new Handler();
        havaDurumuAl.weatherLocation = 1;
        havaDurumuAl.searchByPlaceName(kalkisYeri);
        mPrefsEditor.putString("havaGuncelleme", getCurrentDateTime()).commit();
        myHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1")) {
                    locationRequestID = 1;
                    startGettingCoordinates();
                    ilkAcilis = false;
                }
            }
        }, 5000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d("puppet","onWindowFocusChanged");
        if(allOK==true) {
            // On only when the saved flag is on and a provider is enabled. The sends are skipped
            // while mService is null, that is before the service connects.
            if (konumOzelligi == true && checkLocationProviders() == true) {
                konumOzelliginiKapatButton.setText("Konum Özelliği: Açık");
                mPrefsEditor.putString("konumOzelligiAcikMi","1").commit();
                konumButton.setBackgroundResource(R.drawable.konum_logo_acik);
                permissionGranted();
                konumLayout.setVisibility(View.VISIBLE);
                konumLayoutBulanik.setVisibility(View.GONE);
                havaLayout.setVisibility(View.VISIBLE);
                havaLayoutBulanik.setVisibility(View.GONE);
                try {
                    if(mService != null) {
                        Message msg = Message.obtain(null, 4);
                        msg.replyTo = mMessenger;
                        mService.send(msg);

                        Message msg2 = Message.obtain(null, 3, this.hashCode(), 0);
                        mService.send(msg2);
                    }
                } catch (RemoteException e) {
                    // the service has crashed
                }
            } else {
                // Writes "0" to preferences but leaves konumOzelligi as it is. A later focus
                // change with a provider enabled therefore switches the feature back on.
                konumOzelliginiKapatButton.setText("Konum Özelliği: Kapalı");
                mPrefsEditor.putString("konumOzelligiAcikMi","0").commit();
                konumButton.setBackgroundResource(R.drawable.konum_logo_kapali);
                if(mGoogleApiClient != null){
                    mGoogleApiClient.disconnect();
                }
                gathering=false;
                konumLayout.setVisibility(View.GONE);
                konumLayoutBulanik.setVisibility(View.VISIBLE);
                havaLayout.setVisibility(View.GONE);
                havaLayoutBulanik.setVisibility(View.VISIBLE);
                try {
                    if(mService != null){
                        Message msg = Message.obtain(null, 5);
                        msg.replyTo = mMessenger;
                        mService.send(msg);

                        Message msg2 = Message.obtain(null, 3, this.hashCode(), 0);
                        mService.send(msg2);
                    }
                } catch (RemoteException e) {
                    // the service has crashed
                }
            }
            // An ended trip also unbinds here on every focus change; doUnbindService does nothing
            // once it is already unbound.
            if (compareTimeResult == 0) {
                doUnbindService();
            }
            Log.d("puppet", "onWindowFocus Call");
        }
    }

    @Override
    protected void onPause() {
        // Unbinds as soon as the screen is paused; the mIsBound guard turns the later onStop call
        // into a no-op.
        doUnbindService();
        Log.d("puppet", "onPause Call");
        super.onPause();
    }

    /**
     * True when the network provider or the GPS provider is enabled; either one is enough.
     */
    private boolean checkLocationProviders(){
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Parses dd.MM.yyyy HH:mm:ss into a day line in dd MMMM yyyy EEEE, with the default locale's
     * month and weekday names, and an hour line such as "~03:45". An input of "hata" from addTime
     * fails to parse and leaves both fields as they were.
     */
    private void formatVarisSaati(String varisZamani){
        Log.d("puppet","3");
        String result = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date varisSaatiDate = sdf.parse(varisZamani);

            SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMMM yyyy EEEE");
             varisZamaniGun = sdf2.format(varisSaatiDate);

            SimpleDateFormat sdf3 = new SimpleDateFormat("~HH:mm");
            varisZamaniHour = sdf3.format(varisSaatiDate);
        }
        catch(Exception e){
            result="hata";
            Log.d("puppet","formatVarisSaati result: " + result);
        }
    }

    /**
     * Adds hours and then minutes with Calendar, carrying into the next day: 22:15:00 plus 5 h 30
     * min gives 03:45:00 with the date one day later. It returns "hata" when the input does not
     * parse, and callers pass that on to other parsers.
     */
    public String addTime(String kalkisSaati, int toBeAddedHours, int toBeAddedMinutes){
        Log.d("puppet","4");
        String result = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date kalkisSaatiDate = sdf.parse(kalkisSaati);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(kalkisSaatiDate);
            calendar.add(Calendar.HOUR, toBeAddedHours);
            calendar.add(Calendar.MINUTE, toBeAddedMinutes);
            Date resultDate = calendar.getTime();
            result = sdf.format(resultDate);
            Log.d("puppet","addTime result: " + result);
        }
        catch(Exception e){
            result="hata";
            Log.d("puppet","addTime result: " + result);
        }
        return result;
    }

    /**
     * Now, in the same dd.MM.yyyy HH:mm:ss pattern as the stored times, so compareTime can parse
     * both. SimpleDateFormat without a zone uses the device's default time zone.
     */
    public String getCurrentDateTime(){
        Log.d("puppet","5");
        String result = "";
        try {
            Calendar calendar = Calendar.getInstance();
            Date myDate = calendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

            result = sdf.format(myDate);
        }
        catch(Exception e){
            result="hata";
            Log.d("puppet","getCurrentDateTime result: " + result);
        }
        return result;
    }

    /**
     * Sets the remaining-time text from the trip state. 0 and 2 give fixed texts, and 1 computes
     * the minutes left. Any other state, such as 3, leaves the text unchanged.
     */
    public void kalanSureHesapla(String kalkisSaati, int seferSuresiHour, int seferSuresiMin, int compareTimeRes){
        Log.d("puppet","6");
        switch (compareTimeRes){
            case 0:
                kalanSureTV.setText("Sefer tamamlanmak üzere");
                break;
            case 1:
                try {
                    String currentTime = getCurrentDateTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    Date kalkisSaatiDate = sdf.parse(kalkisSaati);

                    SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    String kalkisSaatiFormatted = sdf2.format(kalkisSaatiDate);

                    Date kalkisSaatiFormattedDate = sdf2.parse(kalkisSaatiFormatted);
                    Date dateTime = sdf2.parse(currentTime);

                    // Elapsed whole minutes since departure: 85 minutes gives diffHours 1 and
                    // diffMinutes 25, a total of 85. With a 5 h 30 min trip, 330 minus 85 leaves
                    // 245, shown as "~4 sa 5 dk". 45 left shows "~45 dk", and zero or less shows
                    // the completing text.
                    long diff = dateTime.getTime() - kalkisSaatiFormattedDate.getTime();
                    long diffMinutes = diff / (60 * 1000) % 60;
                    long diffHours = diff / (60 * 60 * 1000);
                    long diffTotalMinutes = (diffHours * 60 + diffMinutes);
                    long kalanDk = (seferSuresiHour * 60 + seferSuresiMin) - diffTotalMinutes;
                    long diffHours2 = kalanDk/60;
                    String kalanSure;
                    if(diffHours2 <= 0) {
                        if (kalanDk <= 0){
                            kalanSure = "Sefer tamamlanmak üzere";
                        }else {
                            kalanSure = "~" + (kalanDk - diffHours2 * 60) + " dk";
                            // While time remains, the service is started again if it is no longer
                            // running.
                            if (!isMyServiceRunning(CoordinateService.class)) {
                                Intent intent = new Intent(NotificationDetail.this, CoordinateService.class);
                                startService(intent);
                            }
                        }
                    }
                    else {
                        kalanSure = "~" + diffHours2 + " sa " + (kalanDk - (diffHours2 * 60)) + " dk";
                        if (!isMyServiceRunning(CoordinateService.class)) {
                            Intent intent = new Intent(NotificationDetail.this, CoordinateService.class);
                            startService(intent);
                        }
                    }
                    Log.d("puppet", "kalanDk: "+ kalanDk +" kalanSaat " + diffHours2 + " kalanSure " + kalanSure);
                    kalanSureTV.setText(kalanSure);
                }
                catch(Exception e){
                    String result="hata";
                    Log.d("puppet","kalanSureHesapla result: " + result);
                }
                break;
            case 2:
                kalanSureTV.setText("Sefer henüz başlamadı");
                break;
        }
    }

    /**
     * Matches by class name among the services that ActivityManager reports. On recent Android
     * versions that list holds only this app's own services.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        Log.d("puppet","7");
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used for both errors and confirmations; this activity stays open underneath the message
     * screen.
     */
    private void CreateAlertDialog (String hataBaslik, String hataMesaj){
        Log.d("puppet","8");
        Intent intent = new Intent(this, AlertDialogActivity.class);
        intent.putExtra("hataBaslik", hataBaslik);
        intent.putExtra("hataMesaj", hataMesaj);
        startActivity(intent);
    }

    /**
     * Runs only while the firstLoad preference is "1", its default. It jumps to the bottom, then
     * after 750 ms scrolls up 10 px every 10 ms for 4000 ms, about 400 steps. At the end it stores
     * "0", so the animation is not repeated.
     */
    private void myHandler(){
        if(mSharedPrefs.getString("firstLoad","1").equals("1")) {
            Log.d("puppet","9");
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
            Handler myHandler2 = new Handler();
            myHandler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new CountDownTimer(4000, 10) {
                        public void onTick(long millisUntilFinished) {
                                scrollView.smoothScrollBy(0, -10);
                        }

                        public void onFinish() {
                            firstTop = true;
                            // apply saves in the background, which is enough here because nothing
                            // reads the flag right away.
                            mPrefsEditor.putString("firstLoad", "0").apply();
                        }
                    }.start();
                }
            }, 750);
        }
    }

    /**
     * Returns 1 when start ≤ now < end, 2 when now is before start and 0 when now is after end. It
     * stays 3 when any text fails to parse or now equals end exactly. With start 10:00:00 and end
     * 15:30:00, 09:59:59 gives 2, 10:00:00 gives 1, 15:30:00 gives 3 and 15:30:01 gives 0.
     */
    private int compareTime(String kalkisSaati, String guncelSaat, String seferBitisi){
        int result = 3;
        try {
            Log.d("puppet","compareTime running");
            String d1 = "dd.MM.yyyy HH:mm:ss";
            SimpleDateFormat f1 = new SimpleDateFormat(d1);

            Date date1 = f1.parse(kalkisSaati);

            Date date4 = f1.parse(seferBitisi);

            String d = "dd.MM.yyyy HH:mm:ss";
            SimpleDateFormat f = new SimpleDateFormat(d);
            Date date3 = f.parse(guncelSaat);

            if (date1.compareTo(date3) <= 0 && date3.compareTo(date4) < 0){
                Log.d("puppet", "sefer devam ediyor");
                result = 1;    //sefer devam ediyor
            }
            else if(date1.compareTo(date3) > 0){
                Log.d("puppet", "sefer başlamadı");
                result = 2;    //sefer başlamadı
            }
            else if(date3.compareTo(date4) > 0){
                Log.d("puppet", "sefer sona erdi");
                result = 0;    //sefer sona erdi
            }
        }
        catch (ParseException e1) {
            e1.printStackTrace();
            String result2 = "hata";
            Log.d("puppet", "compareTime result: " + result2 + " : " + e1.toString());
        }
        return result;
    }

    /**
     * Takes the last 8 characters as HH:mm:ss, so text ending in "05:30:00" gives 5 hours and 30
     * minutes. Shorter text throws StringIndexOutOfBoundsException and non-digits throw
     * NumberFormatException; neither is caught on the way from onCreate.
     */
    private void getHourAndMinFromSeferSuresi(String seferSuresi){
        Log.d("puppet","10");
        String onlyHourAndMin = seferSuresi.substring(seferSuresi.length() - 8);
        seferSuresiHour = Integer.parseInt(onlyHourAndMin.substring(0, 2));
        seferSuresiMin = Integer.parseInt(onlyHourAndMin.substring(3, 5));
        seferSuresiMinArtirilmis = seferSuresiMin;
    }

    /**
     * Keeps HH:mm from the trailing HH:mm:ss, so text ending in "22:15:00" shows "22:15".
     */
    private void getHourAndMinFromKalkisSaati(String kalkisSaati){
        Log.d("puppet","11");
        String onlyHourAndMin = kalkisSaati.substring(kalkisSaati.length() - 8);
        kalkisSaatiFormatted = onlyHourAndMin.substring(0, 2) + ":" + onlyHourAndMin.substring(3, 5);
    }

    @Override
    protected void onStop() {
        doUnbindService();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the five-minute loop before the activity goes away, so it cannot run against
        // destroyed views.
        checkTimeHandler.removeCallbacksAndMessages(null);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * True only when there is an active network that reports itself connected; whether any server
     * can be reached is not checked.
     */
    public boolean isConn(){
        Log.d("puppet","12");
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isConnected())
            return true;
        else
            return false;
    }

    Messenger mService = null;
    boolean mIsBound;

    /**
     * Reply channel handed to the service as replyTo. Its messages are handled by IncomingHandler
     * on the main thread.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    /**
     * On connect it sends code 1 with mMessenger as replyTo, then code 3, whose arg1 is the hash
     * code of this ServiceConnection object.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            try {
                // register this client with the service
                Message msg = Message.obtain(null, 1);
                msg.replyTo = mMessenger;
                mService.send(msg);

                Message msg2 = Message.obtain(null, 3, this.hashCode(), 0);
                mService.send(msg2);
            } catch (RemoteException e) {
                // the service has crashed
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Android calls this only when the service goes away unexpectedly, not on unbind, so
            // mService keeps its value after doUnbindService.
            mService = null;
        }
    };

    /**
     * Marks the service as bound as soon as bindService is called, before onServiceConnected, so
     * doUnbindService can unbind even if the connection never arrived.
     */
    void doBindService() {
        bindService(new Intent(this, CoordinateService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    void doUnbindService() {
        // mIsBound keeps unbindService from being called twice, which Android rejects with
        // IllegalArgumentException.
        if (mIsBound) {
            // If we have received the service, and hence registered with it, then now is the time to unregister.
            if (mService != null) {
                try {
                    // Code 2 goes out before unbinding, with the same replyTo that went with code
                    // 1 on connect.
                    Message msg = Message.obtain(null, 2);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                    // There is nothing special we need to do if the service has crashed.
                }
            }

            if(mConnection != null) {
                // Detach our existing connection.
                unbindService(mConnection);
                mIsBound = false;
            }
        }
    }

    /**
     * Replies with code 3 are consumed and ignored; any other code goes to Handler.handleMessage.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
