/*
 * Shows the passenger's current bus trip, read from shared preferences, and runs map, weather and
 * feedback features around it. onCreate checks the network and that the trip keys exist, then
 * initializeViews parses the departure time and duration and computes the arrival time. It then
 * starts checkTimeRegularly, which classifies the trip as not started, ongoing or ended and
 * reposts itself every five minutes, starts and binds CoordinateService, and wires the UI. For
 * location, startGettingCoordinates builds a GoogleApiClient, onConnected requests updates, and
 * onLocationChanged moves the map marker and, when locationRequestID is 1, asks HavaDurumuAl for
 * weather at that point. The preference flags seferDevamEdiyor, openNotDetail, konumOzelligiAcikMi
 * and havaGuncelleme are written here for the rest of the app to read, and service messages go out
 * only after the binding has produced mService.
 */
package com.melletor.sanalkirsehir;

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
 * The activity passes itself as the connection callbacks, the failure listener, the map-ready
 * callback and the fused location listener, so each of those results lands in one of its own
 * methods.
 */
public class NotificationDetail extends FragmentActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback,
        LocationListener
{

    /**
     * The editor is created once in onCreate. Most writes call commit, so a later read through
     * mSharedPrefs in the same flow sees the new value at once.
     */
    SharedPreferences.Editor mPrefsEditor;
    SharedPreferences mSharedPrefs;

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private Location mLocation;
    /**
     * Overwritten on every location update. The public coordinates string holds them as "lat lng",
     * separated by a single space.
     */
    private double latitude, longitude;
    public String coordinates;
    /**
     * weatherLocation is set to 1 before a lookup by departure place and to 2 before a lookup by
     * coordinates.
     */
    HavaDurumuAl havaDurumuAl;

    /**
     * kalkisSaati must parse with the pattern "dd.MM.yyyy HH:mm:ss". In seferSuresi only the last
     * eight characters are read, as "HH:mm:ss", so a value ending in "05:30:00" means 5 hours 30
     * minutes.
     */
    String kalkisSaati, seferSuresi;
    String peronNo, biletSeriNo, koltukNo, kalkisSaatiFormatted;
    /**
     * Mirrors the preference konumOzelligiAcikMi equal to "1". When the key is missing it defaults
     * to on.
     */
    boolean konumOzelligi;
    private LocationManager locationManager;
    /**
     * Tags the next location fix. 1 makes onLocationChanged also fetch weather for the coordinates
     * and stamp havaGuncelleme, 2 (set by checkTimeRegularly) gets only the map update, and the
     * field returns to 0 after every fix.
     */
    private int locationRequestID;

    ScrollView scrollView;
    ImageButton sikayetButton, devamButton, konumButton;
    LinearLayout oneriSikayetLayout, oneriLayout;
    LinearLayout konumLayout, konumLayoutBulanik;
    LinearLayout havaLayout, havaLayoutBulanik;
    Button gonderButton, konumOzelliginiKapatButton;
    Spinner oneriSikayetSpinner, konuSpinner;
    /**
     * oneriEdCount tracks the current length of oneri_ed through a TextWatcher. Sending requires
     * it to be above 9, that is, at least 10 characters.
     */
    int sikayetEdCount, oneriEdCount;
    EditText oneri_ed, isim_et, soyisim_et, telefon_et, mail_et;
    TextView guzergahText, seferSuresiTV, kalkisYeriTV, hareketSaatiTV, kalanSureTV, varisSaatiTV, varisSaatiTV2;
    TextView havaDurumuKalkis, havaDurumuVaris;
    /**
     * These are static, so code that reaches them through the class sees the views of whichever
     * instance last ran initializeViews.
     */
    static TextView havaDereceVaris, havaDereceKalkis, havaDereceKonum;
    /**
     * Filled by formatVarisSaati. They stay null if the arrival time could not be parsed.
     */
    String varisZamaniGun;
    String varisZamaniHour;
    TextView biletNoTV, koltukNoTV, peronNoTV, cityTV;

    /**
     * seferSuresiMinArtirilmis is copied from seferSuresiMin and is used only for the trip end in
     * checkTimeRegularly. compareTimeResult holds compareTime's code: 0 ended, 1 ongoing, 2 not
     * started, 3 unparsable or exactly at the end.
     */
    private int seferSuresiHour, seferSuresiMin, seferSuresiMinArtirilmis, compareTimeResult;
    static ImageView havaDurumuKalkisIcon, havaDurumuKonumIcon, havaDurumuVarisIcon;
    static String kalkisYeri, varisYeri;
    /**
     * Set once the first-load scroll animation in myHandler finishes.
     */
    boolean firstTop = false;
    /**
     * Index 0 of each list is a placeholder that submission rejects. konuSpinner positions index
     * oneriSpinnerList or sikayetSpinnerList directly when the email subject is built.
     */
    private String[] oneriSpinnerList = {"Seçiniz", "Mobil Uygulama", "Otobüsler", "Personel", "Hizmet Kalitesi", "Bilet Alımı"};
    private String[] sikayetSpinnerList = {"Seçiniz", "Otobüsler", "Hizmet Kalitesi", "Otobüs Personeli", "Bilet Satış Personeli"};
    private String[] tipSpinnerList = {"Seçiniz", "Öneri", "Şikayet"};
    private String[] tipSecilmediSpinnerList = {"Başlık Seçiniz"};
    GoogleMap mMap;
    Marker mMarker;
    /**
     * allOK becomes true only in initializeViews, so onWindowFocusChanged does nothing after
     * onCreate has redirected. gathering blocks a second coordinate request while one is pending;
     * onLocationChanged clears it, and so does turning location off.
     */
    private boolean allOK = false, gathering;
    /**
     * While true, every weather check refreshes unconditionally. The delayed runnable in
     * havaGuncelle clears it after it starts a coordinate request.
     */
    private boolean ilkAcilis;
    /**
     * Becomes true 7 seconds after onCreate. permissionGranted does nothing until then.
     */
    public boolean sevenSecs = false;
    /**
     * Null until onServiceConnected runs and again after the service disconnects, so every send is
     * guarded by a null check.
     */
    Messenger mService = null;

    // Message codes shared with CoordinateService:
    // 1 register, 2 unregister, 3 hello, 4 start, 5 stop
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    /**
     * Receives replies from the service. Code 3 is accepted and ignored; any other code goes to
     * the default Handler behaviour.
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
    /**
     * On connection it wraps the binder in a Messenger and sends code 1 with replyTo set, so the
     * service can answer. It then sends code 3, carrying as arg1 the hash code of this anonymous
     * connection object. A RemoteException is swallowed.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            try {
                Message msg = Message.obtain(null, 1);
                msg.replyTo = mMessenger;
                mService.send(msg);
                msg = Message.obtain(null, 3, this.hashCode(), 0);
                mService.send(msg);
            } catch (RemoteException e) {
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };
    /**
     * Set to true right after bindService is called, before the connection exists. doUnbindService
     * checks it, so repeated unbind calls after the first do nothing.
     */
    boolean mIsBound;
    /**
     * Carries the five-minute reposts of checkTimeRegularly. onDestroy clears it, so no run fires
     * after the activity is gone.
     */
    private final Handler checkTimeHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);

        // Without a network this only shows the alert. It does not finish, and allOK stays false,
        // so the focus handler stays inert.
        if (!isConn()){
            Intent intent = new Intent(this, AlertDialogActivity.class);
            intent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
            intent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            startActivity(intent);
        }
        else{
            Log.d("puppet", "notDetail onCreate");
            // Preferences are read from a file named after the package, in mode 0 (private).
            mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName,0);
            mPrefsEditor = mSharedPrefs.edit();
            mPrefsEditor.commit();
            kalkisSaati = mSharedPrefs.getString("kalkisSaati", "");
            kalkisYeri = mSharedPrefs.getString("kalkisYeri","");
            varisYeri = mSharedPrefs.getString("varisYeri","");
            seferSuresi = mSharedPrefs.getString("seferSuresi","");
            peronNo = mSharedPrefs.getString("peronNo", "");
            biletSeriNo = mSharedPrefs.getString("biletSeriNo", "");
            koltukNo = mSharedPrefs.getString("koltukNo", "");
            // Location stays on unless the stored value is something other than "1".
            konumOzelligi = mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1");
            Log.d("puppet", "kalkisSaati " + kalkisSaati);
            Log.d("puppet", "kalkisYeri " + kalkisYeri);
            Log.d("puppet", "varisYeri " + varisYeri);
            Log.d("puppet", "seferSuresi " + seferSuresi);
            Log.d("puppet", "konumOzelligi " + konumOzelligi);
            // If any of the four trip fields is missing, the trip flags are cleared to "0" before
            // the alert is shown and the activity closes.
            if (kalkisSaati.equals("") || kalkisYeri.equals("") || varisYeri.equals("") || seferSuresi.equals("")){
                Log.d("puppet", "1");
                Intent intent = new Intent(this, AlertDialogActivity.class);
                intent.putExtra("hataBaslik", "SEFER BULUNAMADI");
                intent.putExtra("hataMesaj", "Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
                mPrefsEditor.putString("seferYakin","0").commit();
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                startActivity(intent);
                finish();
            }
            else {
                // After 7000 ms sevenSecs allows permissionGranted to act, which gives the first
                // weather request time to start.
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
     * Sets the flags the other callbacks rely on, looks up every view, derives the trip times and
     * then either closes (trip ended) or starts the service and wires the listeners. The map loads
     * asynchronously, so mMap is null until onMapReady.
     */
    private void initializeViews() {
        allOK = true;
        ilkAcilis = true;
        sikayetEdCount = 0;
        oneriEdCount = 0;

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        havaDurumuAl = new HavaDurumuAl(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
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

        // Order matters here. The duration must be parsed first, because addTime uses
        // seferSuresiHour and seferSuresiMin. For example, departure 22:15:00 plus 05:30:00 gives
        // arrival 03:45:00 on the next day. The result of the first addTime call is discarded.
        getHourAndMinFromSeferSuresi(seferSuresi);
        getHourAndMinFromKalkisSaati(kalkisSaati);
        addTime(kalkisSaati, seferSuresiHour, seferSuresiMin);
        formatVarisSaati(addTime(kalkisSaati, seferSuresiHour, seferSuresiMin));

        // Must run before the compareTimeResult check below, because it is what sets that field.
        checkTimeRegularly();
        final String telefonNo = mSharedPrefs.getString("telNo", "");
        final String adSoyad = mSharedPrefs.getString("adSoyad", "");
        final String mail = mSharedPrefs.getString("Email", "");
        // Splits on single spaces and uses only the first two words. A single-word name leaves
        // both fields empty, and a third word is dropped.
        List<String> adSoyadList = Arrays.asList(adSoyad.split(" "));
        if (adSoyadList.size() > 1){
            isim_et.setText(adSoyadList.get(0).toString());
            soyisim_et.setText(adSoyadList.get(1).toString());
        }
        telefon_et.setText(telefonNo);
        mail_et.setText(mail);
        // Only code 0 closes the screen. Codes 1, 2 and 3 all continue into the full setup.
        if (compareTimeResult == 0){
            mPrefsEditor.putString("openNotDetail", "0").commit();
            Intent intent = new Intent(this, AlertDialogActivity.class);
            intent.putExtra("hataBaslik", "SEFER BULUNAMADI");
            intent.putExtra("hataMesaj", "Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
            startActivity(intent);
            finish();
        }
        else{
            // startService is called before binding, so the service is not tied only to this
            // binding's lifetime.
            Intent intent = new Intent(this, CoordinateService.class);
            startService(intent);
            doBindService();
            gonderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type positions are 0 for the placeholder, 1 for a suggestion and 2 for a
                    // complaint. Each real type also needs a topic and a message of at least 10
                    // characters.
                    if (oneriSikayetSpinner.getSelectedItemPosition() == 0){
                        String hataBaslik = "BAŞLIK SEÇİMİ";
                        String hataMesaj = "Lütfen mesajınızın başlığını seçiniz.";
                        CreateAlertDialog(hataBaslik, hataMesaj);
                    }
                    else if (oneriSikayetSpinner.getSelectedItemPosition() == 1){
                        if (konuSpinner.getSelectedItemPosition() == 0){
                            String hataBaslik = "KONU SEÇİMİ";
                            String hataMesaj = "Lütfen mesajınızın konusunu seçiniz.";
                            CreateAlertDialog(hataBaslik, hataMesaj);
                        }else {
                            if (oneriEdCount > 9){
                                final String hataBaslik = "TEŞEKKÜRLER";
                                final String hataMesaj = "Öneriniz tarafımıza iletilmiştir. \n \n Sizlere daha iyi hizmet sunabilmek adına düşüncelerinizi bizimle paylaştığınız için teşekkür ederiz.";
                                final ProgressDialog progressDialog = new ProgressDialog(NotificationDetail.this,
                                        ProgressDialog.THEME_HOLO_DARK);
                                progressDialog.setMessage("Öneri İletiniz Gönderiliyor...");
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.show();
                                // The 500 ms delay lets the progress dialog appear before the mail
                                // is built. The dialog is dismissed right after
                                // SendMailTask.execute, which runs in the background, so the
                                // thank-you alert does not wait for delivery.
                                Handler myHandler = new Handler();
                                myHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("SendMailActivity", "Send Button Clicked.");
                                        String fromEmail = "sender@mail.example";
                                        String fromPassword = "YOUR_MAIL_PASSWORD";
                                        // The recipient string is split on commas and any
                                        // surrounding whitespace. Its last entry comes from the
                                        // string resource firmaMail.
                                        List<String> toEmailList = Arrays.asList(("recipient1@company.example,recipient2@company.example,"+getResources().getString(R.string.firmaMail))
                                                .split("\\s*,\\s*"));
                                        Log.i("SendMailActivity", "To List: " + toEmailList);
                                        // The konuSpinner position indexes oneriSpinnerList, which
                                        // is the adapter installed when the type is 1.
                                        String emailSubject = getResources().getString(R.string.app_name) + " - Öneri - " + oneriSpinnerList[konuSpinner.getSelectedItemPosition()] + " - Android";
                                        String inputAdSoyad = isim_et.getText().toString()+" "+soyisim_et.getText().toString();
                                        String inputTel = telefon_et.getText().toString();
                                        String inputMail = mail_et.getText().toString();
                                        // These start with the stored profile values. Any form
                                        // field that differs replaces its stored value, so edits
                                        // made in the form win.
                                        String toBeSentAd = adSoyad, toBeSentTel = telefonNo, toBeSentMail = mail;
                                        if (!adSoyad.equals(inputAdSoyad)){
                                            toBeSentAd = inputAdSoyad;
                                        }
                                        if (!telefonNo.equals(inputTel)){
                                            toBeSentTel = inputTel;
                                        }
                                        if (!mail.equals(inputMail)){
                                            toBeSentMail = inputMail;
                                        }
                                        String emailBody = "Ad Soyad : " + toBeSentAd + ",\n Telefon : "+ toBeSentTel + ",\n Email : "+ toBeSentMail + ",\n İleti : " +
                                                oneri_ed.getText().toString();
                                        String emailBodyFormatted = null;
                                        // The body is encoded with the platform default charset
                                        // and each byte is then read as one ISO-8859-1 character.
                                        // With a UTF-8 default, a two-byte letter such as "ş"
                                        // becomes two characters.
                                        byte[] bytes = emailBody.getBytes();
                                        try {
                                            emailBodyFormatted = new String(bytes, "ISO-8859-1");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        SendMailTask sendMailTask = new SendMailTask(NotificationDetail.this);
                                        sendMailTask.execute(fromEmail, fromPassword, toEmailList, emailSubject, emailBodyFormatted);
                                        progressDialog.dismiss();
                                        // Setting the type back to position 0 fires the selection
                                        // listener, which restores the placeholder topic adapter.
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
                    }
                    else if (oneriSikayetSpinner.getSelectedItemPosition() == 2){
                        if (konuSpinner.getSelectedItemPosition() == 0){
                            String hataBaslik = "KONU SEÇİMİ";
                            String hataMesaj = "Lütfen mesajınızın konusunu seçiniz.";
                            CreateAlertDialog(hataBaslik, hataMesaj);
                        }else {
                            if (oneriEdCount > 9){
                                final String hataBaslik = "TEŞEKKÜRLER";
                                // The text quotes the phone number from preferences, not the one
                                // typed into the form.
                                final String hataMesaj = "Şikayetiniz tarafımıza iletilmiştir ve en kısa sürede incelenerek " + telefonNo
                                        + "\n nolu telefonunuzdan şikayet sonucunuz bildirilecektir. \n \n Sizlere daha iyi hizmet sunabilmek adına düşüncelerinizi bizimle paylaştığınız için teşekkür ederiz.";
                                final ProgressDialog progressDialog = new ProgressDialog(NotificationDetail.this,
                                        ProgressDialog.THEME_HOLO_DARK);
                                progressDialog.setMessage("Şikayet İletiniz Gönderiliyor...");
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.show();
                                Handler myHandler = new Handler();
                                myHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("SendMailActivity", "Send Button Clicked.");
                                        String fromEmail = "sender@mail.example";
                                        String fromPassword = "YOUR_MAIL_PASSWORD";
                                        List<String> toEmailList = Arrays.asList(("recipient1@company.example,recipient2@company.example,"+getResources().getString(R.string.firmaMail))
                                                .split("\\s*,\\s*"));
                                        Log.i("SendMailActivity", "To List: " + toEmailList);
                                        // The konuSpinner position indexes sikayetSpinnerList,
                                        // which is the adapter installed when the type is 2.
                                        String emailSubject = getResources().getString(R.string.app_name) + " - Şikayet - " + sikayetSpinnerList[konuSpinner.getSelectedItemPosition()] + " - Android";
                                        String inputAdSoyad = isim_et.getText().toString()+" "+soyisim_et.getText().toString();
                                        String inputTel = telefon_et.getText().toString();
                                        String inputMail = mail_et.getText().toString();
                                        String toBeSentAd = adSoyad, toBeSentTel = telefonNo, toBeSentMail = mail;
                                        if (!adSoyad.equals(inputAdSoyad)){
                                            toBeSentAd = inputAdSoyad;
                                        }
                                        if (!telefonNo.equals(inputTel)){
                                            toBeSentTel = inputTel;
                                        }
                                        if (!mail.equals(inputMail)){
                                            toBeSentMail = inputMail;
                                        }
                                        String emailBody = "Ad Soyad : " + toBeSentAd + ",\n Telefon : "+ toBeSentTel + ",\n Email : "+ toBeSentMail + ",\n İleti : " +
                                                oneri_ed.getText().toString();
                                        String emailBodyFormatted = null;
                                        byte[] bytes = emailBody.getBytes();
                                        try {
                                            emailBodyFormatted = new String(bytes, "ISO-8859-1");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        SendMailTask sendMailTask = new SendMailTask(NotificationDetail.this);
                                        sendMailTask.execute(fromEmail, fromPassword, toEmailList, emailSubject, emailBodyFormatted);
                                        progressDialog.dismiss();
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
                }
            });

            final ArrayAdapter<String> dataAdapterForOneri = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, oneriSpinnerList);
            final ArrayAdapter<String> dataAdapterForSikayet = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sikayetSpinnerList);
            ArrayAdapter<String> dataAdapterForTip = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tipSpinnerList);
            final ArrayAdapter<String> dataAdapterForTipSecilmedi = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tipSecilmediSpinnerList);

            dataAdapterForOneri.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapterForSikayet.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapterForTip.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapterForTipSecilmedi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // The topic spinner starts with a single placeholder entry, so its position stays 0
            // until a type is chosen.
            oneriSikayetSpinner.setAdapter(dataAdapterForTip);
            konuSpinner.setAdapter(dataAdapterForTipSecilmedi);

            oneriSikayetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Swapping the topic adapter keeps konuSpinner positions aligned with the list
                    // used when the subject is built.
                    if (position==1){
                        konuSpinner.setAdapter(dataAdapterForOneri);
                    }
                    else if (position==2){
                        konuSpinner.setAdapter(dataAdapterForSikayet);
                    }
                    else {
                        konuSpinner.setAdapter(dataAdapterForTipSecilmedi);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            TextWatcher oneri_edWatcher = new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Records the whole current length, spaces included, after every edit.
                    oneriEdCount = s.length();
                }
                public void afterTextChanged(Editable s) {
                }
            };
            oneri_ed.addTextChangedListener(oneri_edWatcher);
            // Four cases. When on with a provider enabled, it turns off: the client is
            // disconnected, placeholders are shown and code 5 is sent. When off with a provider
            // enabled, it turns on: the trip flags are refreshed and code 4 is sent. With no
            // provider enabled in either state, it stores "1" and opens location settings, and
            // onWindowFocusChanged re-evaluates on return.
            konumOzelliginiKapatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (konumOzelligi){
                        if (!checkLocationProviders()){
                            konumOzelligi = true;
                            mPrefsEditor.putString("konumOzelligiAcikMi","1").commit();
                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(myIntent);
                        }
                        else {
                            konumOzelligi = false;
                            konumOzelliginiKapatButton.setText("Konum Özelliği: Kapalı");
                            mPrefsEditor.putString("konumOzelligiAcikMi","0").commit();
                            konumButton.setBackgroundResource(R.drawable.konum_logo_kapali);
                            if (mGoogleApiClient!=null) {
                                mGoogleApiClient.disconnect();
                            }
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
                                    // Here this.hashCode() is the click listener's hash, not the
                                    // activity's.
                                    msg = Message.obtain(null, 3, this.hashCode(), 0);
                                    mService.send(msg);
                                }
                            } catch (RemoteException e) {
                            }
                        }
                    }
                    else {
                        if (checkLocationProviders()){
                            konumOzelligi = true;
                            konumOzelliginiKapatButton.setText("Konum Özelliği: Açık");
                            mPrefsEditor.putString("konumOzelligiAcikMi","1").commit();
                            konumButton.setBackgroundResource(R.drawable.konum_logo_acik);
                            String logMessage = "";
                            // Mirrors the classification in checkTimeRegularly. It does not set
                            // locationRequestID, and it does not unbind when the trip has ended.
                            if (compareTimeResult == 1){
                                logMessage += "seferDevamEdiyor, checkGathering - ";
                                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                                mPrefsEditor.putString("openNotDetail", "1").commit();
                                if (!gathering) {
                                    startGettingCoordinates();
                                    logMessage += "gathering = false, startGettingCoordinates - ";
                                    gathering = true;
                                }
                            }
                            else if (compareTimeResult == 2){
                                logMessage += "sefereDahaVar, beklemede - ";
                                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                                mPrefsEditor.putString("openNotDetail", "1").commit();
                            }
                            else {
                                mPrefsEditor.putString("seferDevamEdiyor","0").commit();
                                mPrefsEditor.putString("openNotDetail", "0").commit();
                                logMessage += "seferSonaErmis, onDestroy - ";
                            }
                            Log.d("puppet", logMessage);
                            // Has no effect during the first 7 seconds, because sevenSecs is still
                            // false then.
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
                                    msg = Message.obtain(null, 3, this.hashCode(), 0);
                                    mService.send(msg);
                                }
                            } catch (RemoteException e) {
                            }
                        }
                        else {
                            konumOzelligi = true;
                            mPrefsEditor.putString("konumOzelligiAcikMi","1").commit();
                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(myIntent);
                        }
                    }
                }
            });
            // Tapping a blurred placeholder scrolls to the bottom, where the location toggle is
            // reached. The scroll is posted so it runs after any pending layout pass.
            konumLayoutBulanik.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            });
            havaLayoutBulanik.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            });
            // Unbinds before leaving, so the service receives unregister (code 2) while mService
            // is still valid.
            devamButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doUnbindService();
                    Intent intent = new Intent(NotificationDetail.this, Ara.class);
                    startActivity(intent);
                    finish();
                }
            });
            sikayetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the feedback panel and scrolls to the top whenever it is opened.
                    if (oneriSikayetLayout.getVisibility() == View.VISIBLE){
                        oneriSikayetLayout.setVisibility(View.GONE);
                    }
                    else{
                        oneriSikayetLayout.setVisibility(View.VISIBLE);
                        scrollView.scrollTo(0,0);
                    }
                }
            });
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (scrollView!=null){
                        // True only at the exact bottom. For example, with a child bottom of 2000,
                        // a height of 800 and a scrollY of 1200, the button is hidden.
                        if(scrollView.getChildAt(0).getBottom()== (scrollView.getHeight()+scrollView .getScrollY())){
                            sikayetButton.setVisibility(View.GONE);
                        }
                        else {
                            sikayetButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // &#160; are non-breaking spaces, which keep the route from wrapping between stops.
            guzergahText.setText(Html.fromHtml("KAYSERİ&#160;--->&#160;KIRŞEHİR&#160;--->&#160;<b>KIRIKKALE</b>&#160;--->&#160;ANKARA&#160;--->&#160;BOLU&#160;--->&#160;DÜZCE&#160;--->&#160;SAKARYA&#160;--->&#160;KOCAELİ&#160;--->&#160;İSTANBUL"));
            // A TextView set to marquee scrolls only while it is selected.
            guzergahText.setSelected(true);
            // Examples: 5 h 0 min shows "~5 saat", 0 h 45 min shows "~45 dk", and 5 h 30 min shows
            // "~5 sa 30 dk". A zero duration shows "~0 saat".
            if (seferSuresiMin==0){
                seferSuresiTV.setText("~"+seferSuresiHour + " saat");
            }else if (seferSuresiHour==0){
                seferSuresiTV.setText("~"+seferSuresiMin + " dk");
            }
            else{
                seferSuresiTV.setText("~"+seferSuresiHour + " sa " + seferSuresiMin + " dk");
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
            ImageView bannerImage = (ImageView) findViewById(R.id.imageBanner);
            // The banner URL is the FirmaLogoURL resource, then the FirmaNo resource, then
            // "b2.jpg".
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+getResources().getString(R.string.FirmaNo)+"b2.jpg")
                    .into(bannerImage);
            myHandler();
        }
    }
    /**
     * Places the initial marker at a fixed position with zoom 16. moveMap replaces it once a real
     * fix arrives.
     */
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng currentLocation = new LatLng(39.9333635, 32.85974190000002);
        mMarker = mMap.addMarker(new MarkerOptions().position(currentLocation).title("Konumunuz"));
        float zoomLevel = (float) 16.0;
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, zoomLevel));
    }
    /**
     * Removes the old marker first, so at most one "Konumunuz" marker exists. It uses mMap, so it
     * expects onMapReady to have run. Reverse geocoding runs on the calling thread, and an
     * IOException leaves addresses null, which shows the not-found text.
     */
    public void moveMap(Double lat, Double lng){
        if (mMarker!= null) {
            mMarker.remove();
        }
        LatLng currentLocation = new LatLng(lat, lng);
        mMarker = mMap.addMarker(new MarkerOptions().position(currentLocation).title("Konumunuz"));
        float zoomLevel = (float) 13.0;
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, zoomLevel));
        Geocoder geocoder;
        List<Address> addresses = null;
        geocoder = new Geocoder(this, Locale.getDefault());
        try {
            addresses = geocoder.getFromLocation(lat, lng, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses == null || addresses.isEmpty()) {
            cityTV.setText("Konum bulunamadı..");
            return;
        }
        String address = addresses.get(0).getAddressLine(0);
        String data = address;
        String[] items = data.split(",");
        // Uses the second-to-last comma field of the first address line. It expects two
        // space-separated words, the second being "district/city", which is shown as "CITY
        // (district)". Example: a field "<code> <district>/<city>" yields "<CITY> (<district>)". A
        // line with fewer than two fields, or a second word without '/', shows the "not found" text.
        String city = items.length > 1 ? items[items.length - 2].trim() : "";
        String[] cityArray = city.split(" ");
        if (cityArray.length == 2 && cityArray[1].split("/").length > 1){
            String[] cityArray2 = cityArray[1].split("/");
            cityTV.setText(cityArray2[1].toUpperCase() + " (" + cityArray2[0] + ")");
        }
        else {
            cityTV.setText("Konum bulunamadı..");
        }
        Log.d("puppet", "getAddress: " + " address" + address);
    }
    /**
     * Does nothing before sevenSecs. On first open it always refreshes the weather. Otherwise it
     * refreshes when there is no stamp, when the stamp is over 30 minutes old, or when the
     * location temperature is empty, and in every other case it only requests coordinates.
     */
    public void permissionGranted(){
        if (sevenSecs) {
            if (ilkAcilis) {
                havaGuncelle();
            } else {
                if (mSharedPrefs.getString("havaGuncelleme", "").equals("")) {
                    havaGuncelle();
                } else if (compareTime(mSharedPrefs.getString("havaGuncelleme", ""), getCurrentDateTime(), addTime(mSharedPrefs.getString("havaGuncelleme", ""), 0, 30)) == 0) {
                    havaGuncelle();
                } else if (havaDereceKonum.getText().equals("")) {
                    havaGuncelle();
                } else {
                    startGettingCoordinates();
                }
            }
        }
    }
    /**
     * Refreshes the weather with the same rules as permissionGranted, minus the empty-label check.
     * It then classifies the trip, writes seferDevamEdiyor (1 ongoing, 2 waiting, 0 otherwise) and
     * openNotDetail, updates the remaining-time label and schedules itself again.
     */
    private void checkTimeRegularly(){
        String logMessage = "checkTimeRegularly - ";
        String konumIzni = mSharedPrefs.getString("konumOzelligiAcikMi", "1");
        if (ilkAcilis){
            havaGuncelle();
            Log.d("puppet", "HAVA DURUMU TEST SONUCU : a");
        }
        else {
            if (mSharedPrefs.getString("havaGuncelleme", "").equals("")){
                havaGuncelle();
                Log.d("puppet", "HAVA DURUMU TEST SONUCU : b");
            }
            else if (compareTime(mSharedPrefs.getString("havaGuncelleme", ""), getCurrentDateTime(), addTime(mSharedPrefs.getString("havaGuncelleme", ""), 0, 30)) == 0){
                havaGuncelle();
                Log.d("puppet", "HAVA DURUMU TEST SONUCU : c");
            }
        }
        // The end time is departure plus the duration, using seferSuresiMinArtirilmis. A parse
        // failure gives 3, which takes the "otherwise" branch below.
        compareTimeResult = compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferSuresiHour, seferSuresiMinArtirilmis));
        if (konumIzni.equals("1")) {
            logMessage += "konumOzelligiAcikMi = 1 - ";
            if (compareTimeResult == 1) {
                logMessage += "seferDevamEdiyor, checkGathering - ";
                mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
                if (!gathering) {
                    // ID 2 has no case in onLocationChanged, so this fix only moves the map.
                    locationRequestID = 2;
                    startGettingCoordinates();
                    logMessage += "gathering = false, startGettingCoordinates - ";
                    gathering = true;
                }
            }
            else if (compareTimeResult == 2) {
                logMessage += "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
            }
            else{
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                logMessage += "seferSonaErmis, onDestroy - ";
                // Unbinds the service but leaves the screen open. Only initializeViews closes the
                // screen for an ended trip.
                doUnbindService();
            }
        }
        else{
            logMessage += "konumOzelligiAcikMi = 0 - ";
            if (compareTimeResult == 1){
                logMessage += "seferDevamEdiyor - ";
                mPrefsEditor.putString("seferDevamEdiyor","1").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
            }
            else if (compareTimeResult == 2){
                logMessage += "sefereDahaVar, beklemede - ";
                mPrefsEditor.putString("seferDevamEdiyor","2").commit();
                mPrefsEditor.putString("openNotDetail", "1").commit();
            }
            else{
                mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
                mPrefsEditor.putString("openNotDetail", "0").commit();
                logMessage += "seferSonaErmis, onDestroy - ";
                doUnbindService();
            }
        }
        kalanSureHesapla(kalkisSaati, seferSuresiHour, seferSuresiMin, compareTimeResult);
        Log.d("puppet", "compareTimeResult: " + compareTimeResult);
        // 300000 ms is five minutes. Each run posts the next, until onDestroy clears the handler.
        checkTimeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkTimeRegularly();
            }
        }, 300000);
        Log.d("puppet", logMessage);
    }
    /**
     * Disconnects any previous client, then builds a new one and replaces the reference. Callbacks
     * arrive in onConnected or onConnectionFailed.
     */
    public void startGettingCoordinates(){
        // Shown code never reads the locationManager assigned here; checkLocationProviders uses
        // the instance from initializeViews.
        Log.d("puppet", "startGettingCoordinates running");
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        locationManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A newly built client is never connected at this point, so connect always starts here and
        // completes asynchronously.
        if (!mGoogleApiClient.isConnected()){
            mGoogleApiClient.connect();
        }
    }
    /**
     * getLastLocation may return null, for example when no fix has been cached. Either way updates
     * are requested, and a cached fix also moves the map immediately.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.d("puppet", "on connected running");
        if (!mGoogleApiClient.isConnected()){
            mGoogleApiClient.connect();
        }
        else {
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLocation == null) {
                startLocationUpdates();
            }
            else if (mLocation != null) {
                double latitude = mLocation.getLatitude();
                double longitude = mLocation.getLongitude();
                moveMap(latitude, longitude);
                startLocationUpdates();
                Log.d("puppet", "starting location updates");
            }
        }
    }
    /**
     * Asks for high-accuracy fixes every 5 seconds. onLocationChanged disconnects the client after
     * the first fix, so each startGettingCoordinates yields one fix.
     */
    protected void startLocationUpdates() {
        Log.d("puppet", "startLocationUpdates running");
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5000)
                .setFastestInterval(5000);

        // Request location updates
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }
    @Override
    public void onConnectionSuspended(int i) {
        Log.d("puppet", "onConnectionSuspended running");
        // Reconnects straight away. A successful reconnect leads back to onConnected and another
        // update request.
        mGoogleApiClient.connect();
    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failure is only logged, and no retry is made here.
        Log.d("puppet", "connection failed");
    }
    /**
     * Stores the fix, disconnects, moves the map and then acts on locationRequestID. Resetting the
     * ID and gathering lets the next timer run request coordinates again.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d("puppet", "onLocationChanged");
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        mGoogleApiClient.disconnect();
        coordinates = latitude + " " + longitude;
        moveMap(latitude, longitude);
        Log.d("puppet", "coords: " + coordinates);
        switch (locationRequestID){
            case 1:
                // Asks for weather at the fix and stamps havaGuncelleme with the current time,
                // which restarts the 30-minute freshness window.
                havaDurumuAl.weatherLocation=2;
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
        }
        locationRequestID=0;
        gathering = false;
    }
    protected void onStart() {
        super.onStart();
    }
    /**
     * Requests weather for the departure place and stamps the refresh time. Five seconds later, if
     * the stored location flag is "1", it starts a coordinate request tagged 1, so the fix also
     * fetches weather there. It reads the preference, not the konumOzelligi field.
     */
    private void havaGuncelle(){
        Handler myHandler2 = new Handler();
        havaDurumuAl.weatherLocation=1;
        havaDurumuAl.searchByPlaceName(kalkisYeri);
        mPrefsEditor.putString("havaGuncelleme", getCurrentDateTime()).commit();
        myHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1")){
                    locationRequestID = 1;
                    startGettingCoordinates();
                    ilkAcilis = false;
                }
            }
        }, 5000);
    }

    /**
     * Runs on both focus gain and focus loss, since hasFocus is not checked, so returning from
     * location settings re-applies the toggle state. Location counts as on only when konumOzelligi
     * is set and a provider is enabled.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d("puppet", "onWindowFocusChanged");
        if (allOK){
            if (konumOzelligi && checkLocationProviders()){
                konumOzelliginiKapatButton.setText("Konum Özelliği: Açık");
                mPrefsEditor.putString("konumOzelligiAcikMi","1").commit();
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
                        // Here this.hashCode() is the activity's own hash.
                        msg = Message.obtain(null, 3, this.hashCode(), 0);
                        mService.send(msg);
                    }
                } catch (RemoteException e) {
                }
            }
            else {
                konumOzelliginiKapatButton.setText("Konum Özelliği: Kapalı");
                mPrefsEditor.putString("konumOzelligiAcikMi","0").commit();
                konumButton.setBackgroundResource(R.drawable.konum_logo_kapali);
                if (mGoogleApiClient!=null) {
                    mGoogleApiClient.disconnect();
                }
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
                        msg = Message.obtain(null, 3, this.hashCode(), 0);
                        mService.send(msg);
                    }
                } catch (RemoteException e) {
                }
            }
            // Unbinds when the latest classification is "ended".
            if (compareTimeResult == 0) {
                doUnbindService();
            }
            Log.d("puppet", "onWindowFocus Call");
        }
    }
    @Override
    protected void onPause() {
        // Safe to call repeatedly: once mIsBound is false, the later onStop call does nothing.
        doUnbindService();
        Log.d("puppet", "onPause Call");
        super.onPause();
    }
    /**
     * True when either the network or the GPS provider is enabled.
     */
    private boolean checkLocationProviders(){
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER )|| locationManager
                .isProviderEnabled( LocationManager.GPS_PROVIDER  );
    }
    /**
     * Turns a full "dd.MM.yyyy HH:mm:ss" arrival into a day string with month and weekday names in
     * the default locale, and a "~HH:mm" time, such as "~03:45". If addTime returned "hata",
     * parsing fails and both fields stay null.
     */
    private void formatVarisSaati(String varisZamani){
        Log.d("puppet", "3");
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date varisSaatiDate = sdf.parse(varisZamani);
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMMM yyyy EEEE");
            varisZamaniGun = sdf2.format(varisSaatiDate);
            SimpleDateFormat sdf3 = new SimpleDateFormat("~HH:mm");
            varisZamaniHour = sdf3.format(varisSaatiDate);
        }
        catch (Exception e){
            Log.d("puppet", "formatVarisSaati result: hata");
        }
    }
    /**
     * Calendar.add carries into the date. For example, 22:15:00 plus 5 hours and 30 minutes
     * becomes 03:45:00 on the next day. Unparsable input returns "hata", which compareTime and
     * formatVarisSaati then fail to parse.
     */
    public  String addTime(String kalkisSaati, int toBeAddedHours, int toBeAddedMinutes) {
        Log.d("puppet", "4");
        String result;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date kalkisSaatiDate = sdf.parse(kalkisSaati);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(kalkisSaatiDate);
            calendar.add(Calendar.HOUR, toBeAddedHours);
            calendar.add(Calendar.MINUTE, toBeAddedMinutes);
            Date calendarGetTime = calendar.getTime();
            Log.d("puppet", "addTime result: " + sdf.format(calendarGetTime));
            result = sdf.format(calendarGetTime);
        }
        catch (Exception e){
            result = "hata";
            Log.d("puppet", "addTime result: hata");
        }
        return result;
    }
    /**
     * Uses the same pattern as the trip strings, with second precision, so compareTime can parse
     * all three values alike.
     */
    public String getCurrentDateTime(){
        Log.d("puppet", "5");
        String result;
        try {
            Calendar calendar = Calendar.getInstance();
            Date myDate = calendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            result = sdf.format(myDate);
        }
        catch (Exception e){
            result = "hata";
            Log.d("puppet", "getCurrentDateTime result: hata");
        }
        return result;
    }
    /**
     * Code 0 shows "almost done" and code 2 shows "not started". Code 3 leaves the label
     * unchanged. For code 1, the remaining time is shown and the service is restarted if it is not
     * running.
     */
    public  void kalanSureHesapla(String kalkisSaati, int seferSuresiHour, int seferSuresiMin, int compareTimeRes){
        Log.d("puppet", "6");
        switch (compareTimeRes){
            case 0:
                kalanSureTV.setText("Sefer tamamlanmak üzere");
                break;
            case 1:
                try{
                    String currentTime = getCurrentDateTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    Date kalkisSaatiDate = sdf.parse(kalkisSaati);
                    sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    String kalkisSaatiFormatted = sdf.format(kalkisSaatiDate);
                    kalkisSaatiDate = sdf.parse(kalkisSaatiFormatted);
                    // Elapsed whole minutes come from integer division, which rounds down.
                    // Example: a 5 h 30 min trip is 330 minutes; after 100 minutes, 230 remain,
                    // which gives "~3 sa 50 dk".
                    long diff = sdf.parse(currentTime).getTime() - kalkisSaatiDate.getTime();
                    long diffMinutes = diff / 1000 / 60;
                    long diffHours = diffMinutes / 60;
                    long kalanDk = (seferSuresiHour*60 + seferSuresiMin) - diffMinutes;
                    long kalanSaat = kalanDk/60;
                    String kalanSure;
                    if (kalanSaat > 0){
                        kalanSure = "~" + String.valueOf(kalanSaat) + " sa " + String.valueOf(kalanDk-(kalanSaat*60)) + " dk";
                        if (!isMyServiceRunning(CoordinateService.class)){
                            Intent intent = new Intent(this, CoordinateService.class);
                            startService(intent);
                        }
                    }
                    else {
                        // Under an hour, only minutes are shown. At zero or fewer minutes the text
                        // switches to "almost done", and the service is no longer restarted.
                        if (kalanDk > 0) {
                            kalanSure = "~" + String.valueOf(kalanDk-(kalanSaat*60)) + " dk";
                            if (!isMyServiceRunning(CoordinateService.class)){
                                Intent intent = new Intent(this, CoordinateService.class);
                                startService(intent);
                            }
                        }
                        else {
                            kalanSure = "Sefer tamamlanmak üzere";
                        }
                    }
                    Log.d("puppet", "kalanDk: "+kalanDk+" kalanSaat "+kalanSaat+" kalanSure "+kalanSure);
                    kalanSureTV.setText(kalanSure);
                }
                catch (Exception e){
                    Log.d("puppet", "kalanSureHesapla result: hata");
                }
                break;
            case 2:
                kalanSureTV.setText("Sefer henüz başlamadı");
                break;
        }
    }
    /**
     * Matches by the fully qualified class name among the running services reported by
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
     * Every alert on this screen is a separate activity that receives its title and message as
     * extras.
     */
    private void CreateAlertDialog(String hataBaslik, String hataMesaj){
        Log.d("puppet", "8");
        Intent intent = new Intent(this, AlertDialogActivity.class);
        intent.putExtra("hataBaslik", hataBaslik);
        intent.putExtra("hataMesaj", hataMesaj);
        startActivity(intent);
    }

    /**
     * Runs only while firstLoad is "1", which is the default. It jumps to the bottom and, after
     * 750 ms, scrolls up by 10 px roughly every 10 ms for 4 seconds. It then stores firstLoad "0",
     * so later opens skip the animation.
     */
    private void myHandler() {
        if (mSharedPrefs.getString("firstLoad", "1").equals("1")){
            Log.d("puppet", "9");
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CountDownTimer countDownTimer = new CountDownTimer(4000, 10) { // adjust the milli seconds here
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
     * Returns 1 when start is at or before now and now is before the end, 2 when start is after
     * now, and 0 when now is after the end. It returns 3 when now equals the end exactly or when
     * any value fails to parse. Example: start 22:15 and end 03:45 the next day, with now 23:00
     * the same night, gives 1.
     */
    private int compareTime(String kalkisSaati, String guncelSaat, String seferBitisi){
        int result = 3;
        try {
            Log.d("puppet", "compareTime running");
            String pattern = "dd.MM.yyyy HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date kalkisSaatiDate = sdf.parse(kalkisSaati);
            Date seferBitisiDate = sdf.parse(seferBitisi);
            pattern = "dd.MM.yyyy HH:mm:ss";
            sdf = new SimpleDateFormat(pattern);
            Date guncelSaatDate = sdf.parse(guncelSaat);
            if (kalkisSaatiDate.compareTo(guncelSaatDate)<=0 && guncelSaatDate.compareTo(seferBitisiDate)<0) {
                Log.d("puppet", "sefer devam ediyor");
                result = 1;
            }
            else if (kalkisSaatiDate.compareTo(guncelSaatDate)>0){
                Log.d("puppet", "sefer başlamadı");
                result = 2;
            }
            else if (guncelSaatDate.compareTo(seferBitisiDate)>0){
                Log.d("puppet", "sefer sona erdi");
                result = 0;
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
            Log.d("puppet", "compareTime result: hata : " + e1.toString());
        }
        return result;
    }
    /**
     * Reads hours from characters 0–2 and minutes from characters 3–5 of the last eight, and
     * ignores the seconds. For example, "05:30:00" gives 5 and 30. A value shorter than eight
     * characters, or one with non-digit fields, throws an exception that is not caught.
     */
    private void getHourAndMinFromSeferSuresi(String seferSuresi){
        Log.d("puppet", "10");
        String onlyHourAndMin = seferSuresi.substring(seferSuresi.length() - 8);
        seferSuresiHour = Integer.parseInt(onlyHourAndMin.substring(0, 2));
        seferSuresiMin = Integer.parseInt(onlyHourAndMin.substring(3, 5));
        seferSuresiMinArtirilmis = seferSuresiMin;
    }
    /**
     * Keeps only "HH:mm" from the departure time, so a value ending in "22:15:00" gives "22:15".
     */
    private void getHourAndMinFromKalkisSaati(String kalkisSaatiText){
        Log.d("puppet", "11");
        String onlyHourAndMin = kalkisSaatiText.substring(kalkisSaatiText.length() - 8);
        kalkisSaatiFormatted =
                onlyHourAndMin.substring(0, 2) + ":" + onlyHourAndMin.substring(3, 5);
    }
    @Override
    protected void onStop() {
        doUnbindService();
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        // Drops the pending five-minute check, so checkTimeRegularly does not run on a destroyed
        // activity.
        checkTimeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * True only when there is an active network that reports itself as connected.
     */
    public boolean isConn(){
        Log.d("puppet", "12");
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if ((connectivity.getActiveNetworkInfo() != null) && connectivity.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }
    void doBindService() {
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(new Intent(this, CoordinateService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }
    /**
     * Sends unregister (code 2) only if the connection has completed, then unbinds and clears
     * mIsBound so that later calls do nothing.
     */
    void doUnbindService() {
        if (mIsBound) {
            if (mService != null) {
                try {
                    Message msg = Message.obtain(null, 2);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                }
            }
            if (mConnection != null) {
                unbindService(mConnection);
                mIsBound = false;
            }
        }
    }
}
