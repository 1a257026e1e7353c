/*
 * Shows the stored bus trip: departure, duration, computed arrival, remaining time, ticket fields,
 * a live-location map, weather, and a suggestion/complaint form that is sent by e-mail. onCreate
 * checks the stored trip and calls initializeViews. initializeViews parses the times and runs
 * checkTimeRegularly once, which sets compareTimeResult to running (1), not started (2) or over
 * (0); the screen then either finishes or binds CoordinateService and wires the UI.
 * checkTimeRegularly reposts itself every five minutes, rewrites the trip-state preference flags,
 * refreshes weather when the last stored refresh is over 30 minutes old, and starts a one-shot
 * Play services location fetch whose fix moves the map. The location toggle, onWindowFocusChanged
 * and the Messenger codes keep the konumOzelligiAcikMi preference, the blurred layouts and the
 * service in step. Every timestamp uses the dd.MM.yyyy HH:mm:ss format that addTime, compareTime
 * and kalanSureHesapla parse.
 */
package com.melletor.hataygunsas;

import android.annotation.SuppressLint;
import android.app.Activity;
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
 * Implements the Play services connection and location callbacks and the map-ready callback
 * itself, so startGettingCoordinates passes this activity to the client builder and onConnected
 * and onLocationChanged run here.
 */
public class NotificationDetail extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {
	/**
	 * Set by onMapReady; moveMap draws on it, so onMapReady must have run before moveMap.
	 */
	private GoogleMap mMap;
	/**
	 * Last fix stored by onLocationChanged; onConnected uses local variables with the same names
	 * instead.
	 */
	private double latitude, longitude;
	/**
	 * kalkisSaati holds the full dd.MM.yyyy HH:mm:ss departure that addTime and compareTime parse,
	 * and seferSuresi ends in HH:mm:ss; varisZamaniGun, varisZamaniHour and kalkisSaatiFormatted
	 * are display strings derived from them.
	 */
	String kalkisSaati, seferSuresi, varisZamaniGun, varisZamaniHour,
			biletSeriNo, koltukNo, peronNo, kalkisSaatiFormatted;
	/**
	 * Split from the last 8 characters of seferSuresi; seferSuresiMinArtirilmis starts equal to
	 * seferSuresiMin and is the minute value checkTimeRegularly uses for the trip end.
	 */
	private int seferSuresiMin, seferSuresiMinArtirilmis, seferSuresiHour;
	/**
	 * Trip state from compareTime: 1 running, 2 not started, 0 over, 3 when parsing fails or now
	 * equals the end exactly; recomputed on every checkTimeRegularly run.
	 */
	private int compareTimeResult;
	ImageButton devamButton, sikayetButton, konumButton;
	LinearLayout oneriSikayetLayout, oneriLayout, konumLayout, konumLayoutBulanik, havaLayout,
			havaLayoutBulanik;
	Spinner oneriSikayetSpinner, konuSpinner;
	ScrollView scrollView;
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;
	TextView guzergahText, seferSuresiTV, kalkisYeriTV, hareketSaatiTV, varisSaatiTV,
			varisSaatiTV2, kalanSureTV, havaDurumuKalkis, havaDurumuVaris, cityTV, biletNoTV,
			koltukNoTV, peronNoTV;
	/**
	 * Static, so these views and names belong to the class rather than to one activity object and
	 * keep the last values assigned to them.
	 */
	static TextView havaDereceKalkis, havaDereceVaris, havaDereceKonum;
	static String kalkisYeri, varisYeri;
	static ImageView havaDurumuKalkisIcon, havaDurumuKonumIcon, havaDurumuVarisIcon;
	EditText oneri_ed, isim_et, soyisim_et, telefon_et, mail_et;
	Button konumOzelliginiKapatButton, gonderButton;
	/**
	 * gathering is true while a location fetch started by checkTimeRegularly or the toggle is
	 * pending, which stops a second fetch from starting; ilkAcilis stays true until the delayed
	 * havaGuncelle callback runs with location enabled.
	 */
	private boolean gathering, ilkAcilis;
	/**
	 * In-memory copy of the konumOzelligiAcikMi preference, where "1" means on.
	 */
	boolean konumOzelligi;
	boolean firstTop = false;
	/**
	 * oneriEdCount mirrors the message box length through its TextWatcher, and sending needs at
	 * least 10 characters.
	 */
	int sikayetEdCount, oneriEdCount;
	private LocationManager locationManager;
	/**
	 * Index 0 of each list is a placeholder, and the send handler treats position 0 as no choice.
	 * tipSecilmediSpinnerList holds only that placeholder, so the topic check fails until a header
	 * is picked. The topic position also indexes the list passed to gonderMailDinlemeEkleme, so
	 * each array must match the adapter built from it.
	 */
	private String[] oneriSpinnerList = { "Seçiniz", "Mobil Uygulama", "Otobüsler", "Personel",
			"Hizmet Kalitesi", "Bilet Alımı" }, sikayetSpinnerList = { "Seçiniz", "Otobüsler",
			"Hizmet Kalitesi", "Otobüs Personeli", "Bilet Satış Personeli" },
			tipSpinnerList = { "Seçiniz", "Öneri", "Şikayet" },
			tipSecilmediSpinnerList = { "Başlık Seçiniz" };
	/**
	 * Becomes true only when all four trip fields are present; onWindowFocusChanged does nothing
	 * while it is false.
	 */
	private boolean allOK = false;
	/**
	 * Turned true 7 seconds after a valid onCreate; permissionGranted returns without work until
	 * then.
	 */
	public boolean sevenSecs = false;
	private static final long INTERVAL = 1000 * 5; // Locationlari her 5 saniyede al.
	private static final long FASTEST_INTERVAL = 1000 * 5; // Locationlari her 5 saniyede al.
	private int locationRequestID; //locationRequestID, 0 ise = uygulama ilk açılış, 1 ise havaDurumu için location verilecek, 2 ise Konum özelliği için location verilecek.
	HavaDurumuAl havaDurumuAl; // Hava Durumu Al sınıfı çağır, açılışta kendi parametleri de integer olarak ayarlanacak.
	public String coordinates;
	private LocationRequest mLocationRequest;
	private GoogleApiClient mGoogleApiClient;
	private Location mLocation;
	Marker mMarker;
	/**
	 * Carries the five-minute checkTimeRegularly loop; onDestroy clears its queue so the loop
	 * stops with the activity.
	 */
	private final Handler checkTimeHandler = new Handler();

	/**
	 * Messenger over the service binder, set in onServiceConnected and cleared in
	 * onServiceDisconnected.
	 */
	Messenger mService = null;
	/**
	 * Set as soon as bindService is called and cleared after unbindService, so doUnbindService
	 * runs its body at most once per bind.
	 */
	boolean mIsBound;
	/**
	 * Passed as replyTo in the messages sent to the service, so replies reach IncomingHandler.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_detail);
		// Without an active connection only the alert activity opens. No views are wired and allOK
		// stays false, so focus changes do nothing.
		if (!isConn())
		{
			Intent intent = new Intent(NotificationDetail.this,
					AlertDialogActivity.class);
			intent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
			intent.putExtra("hataMesaj",
					"Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
			startActivity(intent);
		}
		else {
			Log.d("puppet", "notDetail onCreate");
			// Preferences file named after the package; the trip, contact and state keys read
			// below live there.
			this.mSharedPrefs = getSharedPreferences(
					getApplicationInfo().packageName, Activity.MODE_PRIVATE);
			this.mPrefsEditor = mSharedPrefs.edit();
			this.mPrefsEditor.commit();

			kalkisSaati = mSharedPrefs.getString("kalkisSaati", "");
			kalkisYeri = mSharedPrefs.getString("kalkisYeri", "");
			varisYeri = mSharedPrefs.getString("varisYeri", "");
			seferSuresi = mSharedPrefs.getString("seferSuresi", "");
			peronNo = mSharedPrefs.getString("peronNo", "");
			biletSeriNo = mSharedPrefs.getString("biletSeriNo", "");
			koltukNo = mSharedPrefs.getString("koltukNo", "");
			// A missing key defaults to "1", so location counts as on until the user turns it off.
			konumOzelligi = mSharedPrefs.getString("konumOzelligiAcikMi", "1").equals("1") ? true:false;

			Log.d("puppet", "kalkisSaati " + kalkisSaati);
			Log.d("puppet", "kalkisYeri " + kalkisYeri);
			Log.d("puppet", "varisYeri " + varisYeri);
			Log.d("puppet", "seferSuresi " + seferSuresi);
			Log.d("puppet", "konumOzelligi " + konumOzelligi);

			allOK = true;
			// All four fields are required: the time arithmetic parses kalkisSaati and
			// seferSuresi, and the views show both places.
			if (kalkisSaati.equals("") || kalkisYeri.equals("")
					|| varisYeri.equals("") || seferSuresi.equals("")) {
				allOK = false;
				Log.d("puppet", "1");
				Intent intent = new Intent(NotificationDetail.this,
						AlertDialogActivity.class);
				intent.putExtra("hataBaslik", "SEFER BULUNAMADI");
				intent.putExtra("hataMesaj",
						"Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
				// Resets the three trip-state flags to "0" before the alert opens and this
				// activity finishes.
				mPrefsEditor.putString("seferYakin", "0").commit();
				mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
				mPrefsEditor.putString("openNotDetail", "0").commit();
				startActivity(intent);
				finish();
			} else {
				Handler myHandler3 = new Handler();
				// For the first 7 s, permissionGranted does no work; after that it may refresh
				// weather or start a location fetch.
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

	private void initializeViews()
	{
		// Marks the first opening, so the first weather check refreshes without looking at the
		// stored refresh time.
		ilkAcilis = true;
		sikayetEdCount = 0;
		oneriEdCount = 0;
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); // Konumu Açık mı kapalı mı burada öğreniyor
		havaDurumuAl = new HavaDurumuAl(this); //Hava durumu al sınıfına context gönder, çünkü AsyncTask Context istiyor (;
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// The map loads asynchronously; onMapReady then sets mMap and places the first marker.
		mapFragment.getMapAsync(NotificationDetail.this);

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
		oneriSikayetSpinner = (Spinner) findViewById(R.id.oneriSikayetSpinner); // Başlık
		konuSpinner = (Spinner) findViewById(R.id.oneriSpinner2); // Konu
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
		getHourAndMinFromSeferSuresi(seferSuresi); // Bu kısımda seferSuresi
		// stringini hour ve min
		// integerlere ayırıyoruz.
		getHourAndMinFromKalkisSaati(kalkisSaati);
		addTime(kalkisSaati, seferSuresiHour, seferSuresiMin);
		// Arrival is departure plus duration. For example, 22:30:00 plus 2 h 45 min gives 01:15:00
		// on the next day, shown as a long date line and "~01:15". If addTime returns "hata", the
		// parse fails and both arrival strings stay null.
		formatVarisSaati(addTime(kalkisSaati, seferSuresiHour, seferSuresiMin));

		// Must run before the check below because it sets compareTimeResult; it also makes the
		// first weather request and schedules the five-minute repeat.
		checkTimeRegularly();

		final String telefonNo = mSharedPrefs.getString("telNo", "");
		final String adSoyad = mSharedPrefs.getString("adSoyad", "");
		final String mail = mSharedPrefs.getString("Email", "");


		// Only the first two space-separated words are used; a single-word or empty name leaves
		// both name fields blank, and a third word is dropped.
		List<String> adSoyadList = Arrays.asList(adSoyad.split(" "));
		if(adSoyadList.size() > 1)
		{
			isim_et.setText(adSoyadList.get(0).toString());
			soyisim_et.setText(adSoyadList.get(1).toString());
		}

		telefon_et.setText(telefonNo);
		mail_et.setText(mail);

		// 0 means now is past departure plus duration, so the screen closes; results 1, 2 and 3 go
		// on to the full setup.
		if (compareTimeResult == 0)
		{
			//Sefer Tamamlanmış, buraya gerek bulunmuyor...
			mPrefsEditor.putString("openNotDetail", "0").commit();
			Intent intent = new Intent(NotificationDetail.this,
					AlertDialogActivity.class);
			intent.putExtra("hataBaslik", "SEFER BULUNAMADI");
			intent.putExtra("hataMesaj",
					"Bu menü sadece seyahatiniz esnasında aktif olmaktadır.");
			startActivity(intent);
			finish();
		}
		else {

			//Sefer devam ediyor ya da henüz başlamadı. (Hem konum özelliği açık, hem de kapalı olma durumları burada kontrol ediliyor.)
			Intent intent = new Intent(NotificationDetail.this, CoordinateService.class);
			// The service is both started and bound, so a started service keeps running after
			// doUnbindService in onPause or onStop.
			startService(intent);
			doBindService();

			//Butona basılınca Şikayet / Öneri gönderiliyor.
			gonderButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					String hataBaslik ;
					String hataMesaj ;
					// Header spinner positions: 0 is the placeholder, 1 is a suggestion, 2 is a
					// complaint.
					if (oneriSikayetSpinner.getSelectedItemPosition() == 0) {
						// hata mesajını göster, önerisikayetspinner seçilen değer 0 (başlık seçin olana denk geliyor)
						hataBaslik = "BAŞLIK SEÇİMİ";
						hataMesaj = "Lütfen mesajınızın başlığını seçiniz.";
						CreateAlertDialog(hataBaslik, hataMesaj);
					} else if(oneriSikayetSpinner.getSelectedItemPosition() == 1){
						// ÖNERİ KONUSU SEÇİLMİŞ...
						if (konuSpinner.getSelectedItemPosition() == 0) {
							// hata mesajını göster, konuSpinner seçilen değer 0 (konu seçin olana denk geliyor)
							hataBaslik = "KONU SEÇİMİ";
							hataMesaj = "Lütfen mesajınızın konusunu seçiniz.";
							CreateAlertDialog(hataBaslik, hataMesaj);
						} else if(oneriEdCount > 9)
						{

							// Reached with a topic chosen and at least 10 characters typed; both
							// message types use oneriEdCount for this check.
							hataBaslik = "TEŞEKKÜRLER";
							hataMesaj = "Öneriniz tarafımıza iletilmiştir. \n" +
									" \n Sizlere daha iyi hizmet sunabilmek adına düşüncelerinizi " +
									"bizimle paylaştığınız için teşekkür ederiz.";
							// Passes the suggestion topic list, so the topic position maps to its
							// name in the mail subject.
							gonderMailDinlemeEkleme(telefonNo, adSoyad, mail, hataBaslik, hataMesaj,
									"Öneri", oneriSpinnerList);
						}
						else
						{
							//Öneri mesajı 10 karakter altındaysa
							hataBaslik = "HATA OLUŞTU";
							hataMesaj = "Öneri mesajınız en az 10 karakter uzunluğunda olmalıdır.";
							CreateAlertDialog(hataBaslik, hataMesaj);
						}
					} else if(oneriSikayetSpinner.getSelectedItemPosition() == 2){
						// ŞİKAYET KONUSU SEÇİLMİŞ...
						if (konuSpinner.getSelectedItemPosition() == 0) {
							// hata mesajını göster, konuSpinner seçilen değer 0 (konu seçin olana denk geliyor)
							hataBaslik = "KONU SEÇİMİ";
							hataMesaj = "Lütfen mesajınızın konusunu seçiniz.";
							CreateAlertDialog(hataBaslik, hataMesaj);
						} else if(oneriEdCount > 9)
						{

							//Şikayet mesajı 10 karakterden uzunsa ve konu seçilmişse
							hataBaslik = "TEŞEKKÜRLER";
							// The confirmation embeds the stored phone number, not the number
							// typed into the form.
							hataMesaj = "Şikayetiniz tarafımıza iletilmiştir ve en kısa sürede incelenerek " +
									telefonNo +
									"\n nolu telefonunuzdan şikayet sonucunuz bildirilecektir. \n" +
									" \n Sizlere daha iyi hizmet sunabilmek adına düşüncelerinizi " +
									"bizimle paylaştığınız için teşekkür ederiz.";
							gonderMailDinlemeEkleme(telefonNo, adSoyad, mail, hataBaslik, hataMesaj,
									"Şikayet", sikayetSpinnerList);
						}
						else
						{
							hataBaslik = "HATA OLUŞTU";
							hataMesaj = "Şikayet mesajınız en az 10 karakter uzunluğunda olmalıdır.";
							CreateAlertDialog(hataBaslik, hataMesaj);
						}
					}
				}
			});

			// The header spinner always shows the type list; the listener below swaps the topic
			// spinner between the suggestion, complaint and placeholder-only adapters.
			ArrayAdapter<String> dataAdapterForOneri = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, oneriSpinnerList);
			final ArrayAdapter<String> dataAdapterForSikayet = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, sikayetSpinnerList);
			ArrayAdapter<String> dataAdapterForTip = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, tipSpinnerList);
			ArrayAdapter<String> dataAdapterForTipSecilmedi = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, tipSecilmediSpinnerList);
			dataAdapterForOneri.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			dataAdapterForSikayet.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			dataAdapterForTip.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			dataAdapterForTipSecilmedi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			oneriSikayetSpinner.setAdapter(dataAdapterForTip);
			konuSpinner.setAdapter(dataAdapterForTipSecilmedi);

			oneriSikayetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					// Setting a new adapter returns the topic spinner to its first, placeholder
					// entry. This also runs after setSelection(0) once a message is sent, which
					// restores the placeholder adapter.
					if (position == 1) {
						konuSpinner.setAdapter(dataAdapterForOneri);
					} else if (position == 2) {
						konuSpinner.setAdapter(dataAdapterForSikayet);
					} else {
						konuSpinner.setAdapter(dataAdapterForTipSecilmedi);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});

			final TextWatcher oneri_edWatcher = new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					// Records the current length on every edit, including the reset to empty after
					// sending.
					oneriEdCount = s.length();
				}
			};
			oneri_ed.addTextChangedListener(oneri_edWatcher);

			//Konum özelliğini kapatma butonu
			konumOzelliginiKapatButton
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							if (konumOzelligi) { // açıksa burası çalışacak, tıklandığında da kapatacak
								if (!checkLocationProviders()) { //Hem gps kapalı hem de network kapalı ise (Location Providers, yani konum sağlayıcı sorgulama, burada false gelirse her ikisi de kapalı demektir.)
									// With no provider enabled, the feature stays on and the
									// system location settings open; onWindowFocusChanged re-reads
									// the providers when the user comes back.
									konumOzelligi = true;
									mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
									Intent myIntent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivity(myIntent);
								} else {
									// Turning off saves "0", disconnects the client so updates
									// stop, and shows the blurred layouts in place of the map and
									// weather.
									konumOzelligi = false;
									konumOzelliginiKapatButton
											.setText("Konum Özelliği: Kapalı");
									mPrefsEditor
											.putString("konumOzelligiAcikMi", "0").commit();
									konumButton
											.setBackgroundResource(R.drawable.konum_logo_kapali);
									if (mGoogleApiClient != null) {
										mGoogleApiClient.disconnect();
									}
									gathering = false;
									konumLayout.setVisibility(View.GONE);
									konumLayoutBulanik.setVisibility(View.VISIBLE);
									havaLayout.setVisibility(View.GONE);
									havaLayoutBulanik.setVisibility(View.VISIBLE);
									try {
										// Code 5 is sent when location is turned off and code 4
										// when it is turned on, each followed by code 3 with a
										// hash code in arg1. Here hashCode() is this click
										// listener's own, because an unqualified call inside an
										// anonymous class resolves to that class's inherited
										// method.
										Message msg = Message.obtain(null, 5);
										msg.replyTo = mMessenger;
										mService.send(msg);
										msg = Message.obtain(null, 3, hashCode(), 0);
										mService.send(msg);
									}
									catch (RemoteException e) {
										/**
										 * In this case the service has crashed before we could even do anything with it
										 */
									}
								}
							} else { // Kapalıysa burası çalışacak, tıklandığında da açacak
								// Turning on needs a provider; the flags are then rewritten from
								// the last compareTimeResult, as checkTimeRegularly does.
								if (checkLocationProviders()) {
									konumOzelligi = true;
									konumOzelliginiKapatButton
											.setText("Konum Özelliği: Açık");
									mPrefsEditor
											.putString("konumOzelligiAcikMi", "1").commit();

									konumButton
											.setBackgroundResource(R.drawable.konum_logo_acik);
									String logMessage = "";

									if(compareTimeResult == 1)
									{
										logMessage += "seferDevamEdiyor, checkGathering - ";
										mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
										mPrefsEditor.putString("openNotDetail", "1").commit();
										// Skips a new fetch while one is pending;
										// locationRequestID keeps whatever value it already had.
										if(!gathering)
										{
											/*Konum açık, sefer devam ediyor, daha önce gathering işlemi yapılmamış*/
											startGettingCoordinates();
											logMessage += "gathering = false, startGettingCoordinates - ";
											gathering = true;
										}
									}
									else if (compareTimeResult == 2)
									{
										logMessage += "sefereDahaVar, beklemede - ";
										mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
										mPrefsEditor.putString("openNotDetail", "1").commit();

									}
									else
									{
										// This branch takes result 3 as well as 0.
										mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
										mPrefsEditor.putString("openNotDetail", "0").commit();
										logMessage += "seferSonaErmis, onDestroy - ";
									}
									Log.d("puppet", logMessage);
									// Does nothing during the first 7 seconds; after that it
									// refreshes weather or restarts the location fetch, as its own
									// rules decide.
									permissionGranted();


									konumLayout.setVisibility(View.VISIBLE);
									konumLayoutBulanik.setVisibility(View.GONE);
									havaLayout.setVisibility(View.VISIBLE);
									havaLayoutBulanik.setVisibility(View.GONE);
									try {
										Message msg = Message.obtain(null, 4);
										msg.replyTo = mMessenger;
										mService.send(msg);
										msg = Message.obtain(null, 3, hashCode(), 0);
										mService.send(msg);
									}
									catch (RemoteException e) {
										/**
										 * In this case the service has crashed before we could even do anything with it
										 */
									}
								} else {
									// Same outcome as turning on without a provider from the other
									// branch: the feature stays on and the user is sent to the
									// location settings.
									konumOzelligi = true;
									mPrefsEditor.putString("konumOzelligiAcikMi", "1").commit();
									Intent myIntent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivity(myIntent);
								}
							}
						}
					});

			konumLayoutBulanik.setOnClickListener(new View.OnClickListener() { //Konum özelliği kapalıysa işlevsiz bölgeye tıklayınca, konum özelliğini açması için scroll en alta kaydırıyor.
						public void onClick(View v) {
							// Posted, so the scroll runs after the current layout pass.
							scrollView.post(new Runnable() {
								@Override
								public void run() {
									scrollView.fullScroll(View.FOCUS_DOWN);
								}
							});
						}
					});

			havaLayoutBulanik.setOnClickListener(new View.OnClickListener() {  //Konum özelliği kapalıysa, hava durumunda da en alta kaydır.
						public void onClick(View v) {
							scrollView.post(new Runnable() {
								@Override
								public void run() {
									scrollView.fullScroll(View.FOCUS_DOWN);

								}
							});
						}
					});



			devamButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Unbinds before leaving for Ara; the started service keeps running.
					doUnbindService();
					Intent intent = new Intent(NotificationDetail.this,
							Ara.class);
					startActivity(intent);
					NotificationDetail.this.finish();
				}
			});

			sikayetButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (oneriSikayetLayout.getVisibility() == View.VISIBLE) {
						oneriSikayetLayout.setVisibility(View.GONE);
					} else {
						oneriSikayetLayout.setVisibility(View.VISIBLE);
						scrollView.scrollTo(0, 0);

					}
				}
			});

			scrollView.getViewTreeObserver().addOnScrollChangedListener(
					new ViewTreeObserver.OnScrollChangedListener() {

						@Override
						public void onScrollChanged() {
							if (scrollView != null) {
								// The last child's bottom equals height plus scroll offset only at
								// the very end. For example, bottom 2400, height 800 and scrollY
								// 1600 give diff 0, which hides the complaint button.
								View view = (View) scrollView
										.getChildAt(scrollView.getChildCount() - 1);

								int diff = (view.getBottom() - (scrollView
										.getHeight() + scrollView
										.getScrollY()));
								if (diff == 0) {
									sikayetButton
											.setVisibility(View.GONE);
								} else {
									sikayetButton
											.setVisibility(View.VISIBLE);
								}
							}
						}
					});

			// The route is fixed markup, not read from the trip data. &#160; is a non-breaking
			// space, and setSelected(true) is what lets a marquee-ellipsized TextView scroll.
			String guzergahTxt = "KAYSERİ&#160;--->&#160;KIRŞEHİR&#160;--->&#160;<b>KIRIKKALE</b>&#160;--->&#160;ANKARA&#160;--->&#160;BOLU&#160;--->&#160;DÜZCE&#160;--->&#160;SAKARYA&#160;--->&#160;KOCAELİ&#160;--->&#160;İSTANBUL";
			guzergahText.setText(Html.fromHtml(guzergahTxt));
			guzergahText.setSelected(true);
			// Duration text examples: "05:00:00" gives "~5 saat", "00:45:00" gives "~45 dk", and
			// "02:30:00" gives "~2 sa 30 dk".
			if (seferSuresiMin == 0) {
				seferSuresiTV.setText("~" + seferSuresiHour + " saat");
			} else {
				if (seferSuresiHour == 0)
					seferSuresiTV.setText("~" + seferSuresiMin + " dk");
				else
					seferSuresiTV.setText("~" + seferSuresiHour + " sa "
							+ seferSuresiMin + " dk");
			}
			kalkisYeriTV.setText(kalkisYeri + " - " + varisYeri);
			// kalkisSaatiFormatted is the departure's HH:mm; the arrival fields come from
			// formatVarisSaati.
			hareketSaatiTV.setText(kalkisSaatiFormatted);
			varisSaatiTV.setText(varisZamaniGun);
			varisSaatiTV2.setText(varisZamaniHour);
			havaDurumuKalkis.setText(kalkisYeri);
			havaDurumuVaris.setText(varisYeri);
			biletNoTV.setText(biletSeriNo);
			koltukNoTV.setText(koltukNo);
			peronNoTV.setText(peronNo);

			ImageView bannerImage = (ImageView) findViewById(R.id.imageBanner);

			// The banner URL is the logo base URL resource, then the firm number resource, then
			// "b2.jpg"; Picasso loads it asynchronously into the view.
			Picasso.with(this)
					.load(getResources().getString(R.string.FirmaLogoURL)
							+ getResources().getString(R.string.FirmaNo)
							+ "b2.jpg").into(bannerImage);

			// Plays the first-run scroll hint while the firstLoad preference is "1".
			myHandler();
		}
	}

	/**
	 * Fixed start position at zoom 16 with one marker; the first location fix replaces it through
	 * moveMap.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		mMap = googleMap; //Harita objemize, en son aldığımız googleMap'i assign işlemini yapıyoruz.
		LatLng ODTU = new LatLng(39.9333635, +32.85974190000002); //Harita başlangıçta sabit bir konumda açılacak
		mMarker = mMap.addMarker(new MarkerOptions().position(ODTU).title("Konumunuz"));
		float zoomLevel = (float) 16.0; //yakınlaşma seviyesi
		mMap.moveCamera(CameraUpdateFactory
				.newLatLngZoom(ODTU, zoomLevel)); //Fonksiyon, harita açılışı için gereklidir, koordinatı ve yakınlaşma levelini alır.
	}
	/**
	 * Replaces the single marker at the new fix, zooms to 13, and writes a city label from reverse
	 * geocoding. Geocoder.getFromLocation runs synchronously on the calling thread, and an
	 * IOException or an empty result shows the not-found text.
	 */
	public void moveMap(Double lat, Double lng)
	{

		// Null only before onMapReady has placed a marker; removing the old one keeps at most one
		// marker on the map.
		if(mMarker != null)
			mMarker.remove();
		LatLng ODTU = new LatLng(lat, lng); //Harita için konumunuza göre açılacak.
		mMarker = mMap.addMarker(new MarkerOptions().position(ODTU).title("Konumunuz"));
		float zoomLevel = (float) 13; //yakınlaşma seviyesi
		mMap.moveCamera(CameraUpdateFactory
				.newLatLngZoom(ODTU, zoomLevel)); //Fonksiyon, harita açılışı için gereklidir, koordinatı ve yakınlaşma levelini alır.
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

		String address;
		address = addresses.get(0).getAddressLine(0);
		String data = address;
		String[] items = data.split(",");
		if (items.length < 2) {
			cityTV.setText("Konum bulunamadı..");
			return;
		}
		// Takes the second-to-last comma-separated part of the first address line; a line with
		// fewer than two parts shows the not-found text. A part like "12345 Ilce/Il" splits into two tokens and
		// shows "IL (Ilce)". Any other token count shows the not-found text.
		String cityPostCode = items[items.length -2]; //eskişehir/Batıkent/ 26200
		cityPostCode = cityPostCode.trim(); //Baştaki ve sondaki boşluklardan arındır.
		String[] items2 = cityPostCode.split(" ");
		if(items2.length == 2)
		{
			String[] items3 = items2[1].split("/"); //eskişehir/Batıkent/ 26200
			// The second token must contain a slash; without one, the not-found text is shown.
			if (items3.length > 1)
				cityTV.setText(items3[1].toUpperCase() + " (" + items3[0] + ")");
			else
				cityTV.setText("Konum bulunamadı..");
		}

		else
		{
			cityTV.setText("Konum bulunamadı..");
		}
		Log.d("puppet", "getAddress: " + " address" + address);
	}

	/**
	 * Once sevenSecs is true, decides whether to fetch weather now or only restart the location
	 * fetch. With a stored refresh time T, compareTime(T, now, T+30 min) returns 0 once now is
	 * past T+30. For example, with T at 10:00, a check at 10:31 refreshes, while 10:10 gives 1 and
	 * the stored degree text decides.
	 */
	public void permissionGranted()
	{
		if(sevenSecs)
		{
			if(ilkAcilis) {
				havaGuncelle(); //Açılışta Hava Durumu Güncelle
			}
			else
			{
				String havaDurumuBir = mSharedPrefs.getString("havaGuncelleme", "");
				if(havaDurumuBir.equals(""))
				{
					havaGuncelle(); //Açılışta Hava Durumu Güncelle
				}
				else
				{
					String currentDateTime = getCurrentDateTime();
					String simdikiSaatYarim2 = addTime(havaDurumuBir, 0, 30);
					int havaDurumunuGuncellemekGerekirMi = compareTime(havaDurumuBir, currentDateTime, simdikiSaatYarim2);
					if(havaDurumunuGuncellemekGerekirMi == 0) //Son hava güncellemesinden bu yana 30 dakika geçmiş
						havaGuncelle();
					else
					{
						// An empty location-degree view means no coordinate weather has been shown
						// yet, so weather is fetched anyway.
						if(havaDereceKonum.getText().equals("")) //Textviewde hava derecesi bulunmuyor, daha yeni açmış uygulamayı, havayı çeksin yine de
							havaGuncelle();
						else
							startGettingCoordinates(); //Bir kere zaten açmışız, tekrar yapmaya gerek yok, son hava derecesi gösterilsin...
					}
				}

			}
		}



	}

	/**
	 * Runs once from initializeViews and then every 300000 ms (five minutes). It refreshes weather
	 * under the same 30-minute rule as permissionGranted, but without the sevenSecs gate. It also
	 * recomputes compareTimeResult, writes seferDevamEdiyor (1, 2 or 0) and openNotDetail (1 or
	 * 0), and updates the remaining-time text.
	 */
	private void checkTimeRegularly()
	{
		String logMessage = "checkTimeRegularly - ";
		String konumIzni = mSharedPrefs.getString("konumOzelligiAcikMi", "1");

		if(ilkAcilis)
		{
			havaGuncelle();
			Log.d("puppet", "HAVA DURUMU TEST SONUCU : a");
		}
		else
		{
			String havaDurumuBir = mSharedPrefs.getString("havaGuncelleme", "");
			if(havaDurumuBir.equals(""))
			{
				havaGuncelle();
				Log.d("puppet", "HAVA DURUMU TEST SONUCU : b");
			}
			else
			{
				String currentDateTime = getCurrentDateTime();
				String havaDurumuYarim2 = mSharedPrefs.getString("havaGuncelleme", "");
				String simdikiSaatYarim2 = addTime(havaDurumuYarim2, 0, 30);
				int havaDurumunuGuncellemekGerekirMi = compareTime(havaDurumuYarim2, currentDateTime, simdikiSaatYarim2);
				if(havaDurumunuGuncellemekGerekirMi == 0)
				{
					havaGuncelle();
					Log.d("puppet", "HAVA DURUMU TEST SONUCU : c");
				}

				//else => Atla, çünkü 30 dakika geçmemiş

			}
		}
		// The trip window runs from departure, inclusive, to departure plus duration, exclusive.
		// For example, with departure 08:00:00 and duration 03:30:00, a check at 09:00 gives 1, at
		// 07:59 gives 2, and at 11:31 gives 0.
		compareTimeResult = compareTime(kalkisSaati, getCurrentDateTime(), addTime(kalkisSaati, seferSuresiHour, seferSuresiMinArtirilmis)); //compareTime ile aldığımız int değerleri 1-sefer devam ediyor 2-daha seferin başlamadı 0-sefer tamamlandı!
		if(konumIzni.equals("1")) //Konum özelliği Açık ise...
		{
			logMessage += "konumOzelligiAcikMi = 1 - ";
			if(compareTimeResult == 1)
			{

				logMessage += "seferDevamEdiyor, checkGathering - ";
				mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
				mPrefsEditor.putString("openNotDetail", "1").commit();
				if(!gathering)
				{
					// Marks the fetch as trip tracking; for this ID, onLocationChanged only moves
					// the map.
					locationRequestID = 2;
					startGettingCoordinates();
					logMessage += "gathering = false, startGettingCoordinates - ";
					gathering = true;
				}
			}
			else if (compareTimeResult == 2)
			{
				logMessage += "sefereDahaVar, beklemede - ";
				mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
				mPrefsEditor.putString("openNotDetail", "1").commit();
			}
			else
			{
				// The else branch also takes result 3, so a parse failure is handled like a
				// finished trip and unbinds.
				mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
				mPrefsEditor.putString("openNotDetail", "0").commit();
				logMessage += "seferSonaErmis, onDestroy - ";
				// Does nothing when not bound, as on the first run inside initializeViews before
				// doBindService.
				doUnbindService();
			}
		}
		else //Konum özelliği Kapalı ise...
		{
			logMessage += "konumOzelligiAcikMi = 0 - ";
			if(compareTimeResult == 1)
			{
				logMessage += "seferDevamEdiyor - ";
				mPrefsEditor.putString("seferDevamEdiyor", "1").commit();
				mPrefsEditor.putString("openNotDetail", "1").commit();
			}
			else if (compareTimeResult == 2)
			{
				logMessage += "sefereDahaVar, beklemede - ";
				mPrefsEditor.putString("seferDevamEdiyor", "2").commit();
				mPrefsEditor.putString("openNotDetail", "1").commit();
			}
			else
			{
				mPrefsEditor.putString("seferDevamEdiyor", "0").commit();
				mPrefsEditor.putString("openNotDetail", "0").commit();
				logMessage += "seferSonaErmis, onDestroy - ";
				doUnbindService();
			}
		}
		// Uses the result just computed, so the countdown text refreshes on the same five-minute
		// cadence.
		kalanSureHesapla(kalkisSaati, seferSuresiHour, seferSuresiMin, compareTimeResult);
		Log.d("puppet", "compareTimeResult: " + compareTimeResult);
		// Each run schedules the next one; the chain stops only when onDestroy clears
		// checkTimeHandler.
		checkTimeHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				checkTimeRegularly(); // 5 dakikada bir tekrar kontrol et
			}
		}, 300000);

		Log.d("puppet", logMessage);
	}



	//Koordinatları Al
	public void startGettingCoordinates() {
		// Disconnects any existing client, builds a new one wired to this activity, and connects;
		// the work continues in onConnected. The fetch's purpose comes from locationRequestID,
		// which callers set beforehand (1 weather, 2 tracking) or leave unchanged.
		Log.d("puppet", "startGettingCoordinates running");

		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API).build();
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		if(!mGoogleApiClient.isConnected()){
			mGoogleApiClient.connect();
		}
	}

	/**
	 * A last known fix, if there is one, moves the map at once; updates are requested either way,
	 * and the first update that reaches onLocationChanged ends the fetch.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		Log.d("puppet", "on connected running");
		if(!mGoogleApiClient.isConnected()){
			mGoogleApiClient.connect();
		}else {
			// Once connected with google api, get the location


			mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			if (mLocation == null) {
				startLocationUpdates();
			} else if (mLocation != null) {

				// Getting coordinates
				double latitude = mLocation.getLatitude();
				double longitude = mLocation.getLongitude();
				moveMap(latitude, longitude);
				startLocationUpdates();
				Log.d("puppet", "starting location updates");
			}
		}
	}

	/**
	 * Requests high-accuracy updates every 5 s; they end when onLocationChanged disconnects the
	 * client after the first fix.
	 */
	protected void startLocationUpdates() {
		Log.d("puppet", "startLocationUpdates running");
		// Create the location request to start receiving updates
		mLocationRequest = LocationRequest.create();
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setInterval(INTERVAL);
		mLocationRequest.setFastestInterval(FASTEST_INTERVAL);

		// Request location updates
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
				mLocationRequest, this);

	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects the same client; onConnected then requests updates again.
		Log.d("puppet", "onConnectionSuspended running");
		// Connect the client.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// A failure is only logged; gathering and locationRequestID are left as they were.
		Log.d("puppet", "connection failed");
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d("puppet", "onLocationChanged");
		latitude = location.getLatitude();  // Getting latitude
		longitude = location.getLongitude(); // Getting longitude

		// Disconnecting right after the first fix makes each fetch a one-shot reading.
		mGoogleApiClient.disconnect();

		// Stored as "lat lng", separated by a space.
		coordinates = latitude + " " + longitude; // Mostrar las coordenadas
		moveMap(latitude, longitude);
		Log.d("puppet", "coords: " + coordinates);

		// Only ID 1 (weather) does extra work; IDs 2 and 0 only update the map.
		switch (locationRequestID) {
			case 1: //Hava Durumu için location
				// weatherLocation is set to 2 before this coordinate search and to 1 before the
				// place-name search in havaGuncelle.
				havaDurumuAl.weatherLocation = 2;
				havaDurumuAl.searchByCoords(latitude, longitude);
				// Saves the refresh time, so the 30-minute rule counts from this reading.
				mPrefsEditor.putString("havaGuncelleme",getCurrentDateTime()).commit();
				//Koordinat alındı, havadurumu sorgusu yapılıyor, zaman kaydı yapılıyor ve koordinat bulucu kapatılıyor
				final Handler myHandler = new Handler();

				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mGoogleApiClient.disconnect();

					}
				}, 2000);
				break;
		}
		// Reset so the next fetch starts with no weather purpose unless a caller sets one;
		// clearing gathering lets checkTimeRegularly start the next tracking fetch.
		locationRequestID = 0;
		gathering = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Requests weather for the departure city and saves the refresh time at once. After 5 s, if
	 * location is on, it starts a weather-purpose location fetch (ID 1) and clears ilkAcilis. With
	 * location off, ilkAcilis stays true, so each later check refreshes again.
	 */
	private void havaGuncelle()
	{
		Handler myHandler2 = new Handler();
		havaDurumuAl.weatherLocation = 1;
		havaDurumuAl.searchByPlaceName(kalkisYeri); // Burada servisi çağırıyoruz ve servis çağrıldıktan sonra AsyncTask'a kalkış yeri, HavaDurumuAl sınıfında saklanıyor, burada saklamaya gerek yok.
		mPrefsEditor.putString("havaGuncelleme",getCurrentDateTime()).commit();

		myHandler2.postDelayed(new Runnable() {
			@Override
			public void run() //Handler Delayed, havadurumunun çekilmesini delayli beklemesi için var, 5 saniyede havaDurumuAl sınıfı içindeki AsyncTask'a yazdıklarını bekliyor!
			{
				String konumIzni = mSharedPrefs.getString("konumOzelligiAcikMi", "1");
				if(konumIzni.equals("1"))
				{
					locationRequestID = 1;
					startGettingCoordinates(); //Havadurumu güncellendikten sonra konuma göre hava durumu için koordinat alınıyor.
					ilkAcilis = false;
				}
			}
		}, 5000);
	}

	/**
	 * The body never reads hasFocus, so it runs on gaining and on losing focus; coming back from
	 * the location settings re-evaluates the feature here.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d("puppet", "onWindowFocusChanged");
		if(allOK) {
			// The feature counts as on only when both the in-memory flag and at least one provider
			// are on; otherwise the preference is rewritten to "0".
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
					// mService stays null until the bind completes, so an early focus change sends
					// nothing.
					if (mService != null) {
						Message msg = Message.obtain(null, 4);
						msg.replyTo = mMessenger;
						mService.send(msg);
						msg = Message.obtain(null, 3, hashCode(), 0);
						mService.send(msg);
					}
				} catch (RemoteException e) {
					/**
					 * In this case the service has crashed before we could even do anything with it
					 */
				}
			}
			else {
				konumOzelliginiKapatButton.setText("Konum Özelliği: Kapalı");
				mPrefsEditor.putString("konumOzelligiAcikMi", "0").commit();
				konumButton.setBackgroundResource(R.drawable.konum_logo_kapali);
				if (mGoogleApiClient != null) {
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
						msg = Message.obtain(null, 3, hashCode(), 0);

						mService.send(msg);
					}
				} catch (RemoteException e) {
					/**
					 * In this case the service has crashed before we could even do anything with it
					 */
				}
			}

			// If the last check found the trip finished, the binding also ends here.
			if (compareTimeResult == 0){
				doUnbindService();
			}

			Log.d("puppet", "onWindowFocus Call");
		}
	}

	@Override
	protected void onPause() {
		// Unbinds on every pause; binding happens only in initializeViews, so resuming does not
		// bind again.
		doUnbindService();
		Log.d("puppet", "onPause Call");
		super.onPause();
	}

	/**
	 * True when either the network or the GPS provider is enabled; false only when both are off.
	 */
	private boolean checkLocationProviders() {
		return locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				|| locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Parses the arrival stamp into a long date line, with month and weekday names in the default
	 * locale, and an approximate "~HH:mm" time. A parse failure is only logged and leaves both
	 * fields unchanged.
	 */
	private void formatVarisSaati(String varisZamani) {
		Log.d("puppet", "3");
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			Date varisSaatiDate = sdf.parse(varisZamani);
			SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMMM yyyy EEEE");
			String varisZamaniGunTemp = sdf2.format(varisSaatiDate);
			varisZamaniGun = varisZamaniGunTemp;
			SimpleDateFormat sdf3 = new SimpleDateFormat("~HH:mm");
			varisZamaniHour = sdf3.format(varisSaatiDate);
		} catch (Exception e) {
			Log.d("puppet", "formatVarisSaati result: hata");
		}
	}

	/**
	 * Adds hours and minutes to a dd.MM.yyyy HH:mm:ss stamp and formats the result in the same
	 * pattern. For example, 23:50:00 plus 0 h 30 min gives 00:20:00 on the next day. Unparsable
	 * input returns "hata".
	 */
	public String addTime(String kalkisSaati, int toBeAddedHours,
						  int toBeAddedMinutes) {
		Log.d("puppet", "4");
		String result = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			Date kalkisSaatiDate = sdf.parse(kalkisSaati);
			Calendar cal = Calendar.getInstance();
			cal.setTime(kalkisSaatiDate);

			// Adding with Calendar.HOUR moves by whole hours, and any overflow rolls into the next
			// day, month or year.
			cal.add(Calendar.HOUR, toBeAddedHours);
			cal.add(Calendar.MINUTE, toBeAddedMinutes);
			Date calendarGetTime = cal.getTime();
			result = sdf.format(calendarGetTime);
			Log.d("puppet", "addTime result: " + result);
		} catch (Exception e) {
			Log.d("puppet", "addTime result: hata");
			// Returns "hata" instead of throwing; a caller that parses it then fails too, and
			// compareTime, for example, returns 3.
			result = "hata";
		}
		return result;
	}

	/**
	 * The current time in the same dd.MM.yyyy HH:mm:ss format that compareTime parses.
	 */
	public String getCurrentDateTime() {
		Log.d("puppet", "5");
		String result = "";
		try {
			Calendar cal = Calendar.getInstance();
			Date myDate = cal.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			result = sdf.format(myDate);
		} catch (Exception e) {
			Log.d("puppet", "getCurrentDateTime result: hata");
			result = "hata";
		}
		return result;
	}

	/**
	 * For a running trip (1), subtracts whole elapsed minutes since departure from the duration in
	 * minutes. For example, duration 05:30:00 is 330 min, and 100 elapsed leaves 230, shown as "~3
	 * sa 50 dk"; 45 left shows "~45 dk", and 0 or less shows the finishing text. It restarts
	 * CoordinateService if it is not running while time remains. Results 2 and 0 set fixed texts,
	 * and 3 leaves the view unchanged.
	 */
	public void kalanSureHesapla(String kalkisSaati, int seferSuresiHour,
								 int seferSuresiMin, int compareTimeRes) {
		Log.d("puppet", "6");
		String kalanSure;

		switch (compareTimeRes) {
			case 1:
				try {
					String currentDateTime = getCurrentDateTime();
					SimpleDateFormat sdf = new SimpleDateFormat(
							"dd.MM.yyyy HH:mm:ss");
					Date kalkisSaatiDate = sdf.parse(kalkisSaati);
					sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
					String kalkisSaatiFormatted = sdf.format(kalkisSaatiDate);
					kalkisSaatiDate = sdf.parse(kalkisSaatiFormatted);
					currentDateTime = sdf.format(sdf.parse(currentDateTime));
					Date currentDateTimeDt = sdf.parse(currentDateTime);
					long mills = (currentDateTimeDt.getTime() - kalkisSaatiDate
							.getTime());
					// Integer division truncates, so 99 s elapsed counts as 1 minute.
					long minute = mills / 1000 / 60;
					long hour = minute / 60;

					long kalanDk = (60 * seferSuresiHour + seferSuresiMin)
							- minute;
					long kalanSaat = kalanDk / 60;
					if (kalanSaat <= 0) {
						if (kalanDk <= 0) {
							kalanSure = "Sefer tamamlanmak üzere";
						} else {
							kalanSure = "~"
									+ String.valueOf((kalanDk - (60 * kalanSaat)))
									+ " dk";
							if (!isMyServiceRunning(CoordinateService.class)) {
								Intent intent = new Intent(NotificationDetail.this,
										CoordinateService.class);
								startService(intent);
							}
						}
					} else {
						kalanSure = "~" + String.valueOf(kalanSaat) + " sa "
								+ String.valueOf((kalanDk - (60 * kalanSaat)))
								+ " dk";
						if (!isMyServiceRunning(CoordinateService.class)) {
							Intent intent = new Intent(NotificationDetail.this,
									CoordinateService.class);
							startService(intent);
						}
					}
					Log.d("puppet", "kalanDk: " + kalanDk + " kalanSaat "
							+ kalanSaat + " kalanSure " + kalanSure);
					kalanSureTV.setText(kalanSure);
				} catch (Exception e) {
					Log.d("puppet", "kalanSureHesapla result: hata");
				}
				break;
			case 2:
				kalanSureTV.setText("Sefer henüz başlamadı");
				break;
			case 0:
				kalanSureTV.setText("Sefer tamamlanmak üzere");
				break;
		}
	}

	/**
	 * Compares class names against the running services the system reports; getRunningServices is
	 * deprecated and on newer platform versions may report only the caller's own services.
	 */
	@SuppressWarnings("deprecation")
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		Log.d("puppet", "7");
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Every user-facing message on this screen goes through these two AlertDialogActivity extras.
	 */
	private void CreateAlertDialog(String hataBaslik, String hataMesaj) {
		Log.d("puppet", "8");
		Intent intent = new Intent(NotificationDetail.this,
				AlertDialogActivity.class);
		intent.putExtra("hataBaslik", hataBaslik);
		intent.putExtra("hataMesaj", hataMesaj);
		startActivity(intent);
	}

	// Öneri / şikayet iletisini e-posta ile gönderir ve sonuç mesajını gösterir.
	private void gonderMailDinlemeEkleme(final String telefonNo, final String adSoyad, final String mail, final String hataBaslik, final String hataMesaj, final String iletiTuru, final String[] konuListesi) {
		// The progress dialog covers the 500 ms delay and is dismissed right after the send task
		// starts, without waiting for it to finish.
		final ProgressDialog pd3 = new ProgressDialog(NotificationDetail.this, 2);
		pd3.setMessage(iletiTuru + " İletiniz Gönderiliyor...");
		pd3.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd3.setCanceledOnTouchOutside(false);
		pd3.show();
		final Handler myHandler3 = new Handler();
		myHandler3.postDelayed(new Runnable() {
			@Override
			public void run() {

				Log.i("SendMailActivity", "Send Button Clicked.");

				String fromEmail = "sender@mail.example";
				String fromPassword = "YOUR_MAIL_PASSWORD";
				// The recipient string is split on commas, with surrounding whitespace trimmed;
				// the firm mail resource becomes the last entry.
				List<String> toEmailList = Arrays.asList(("recipient1@mail.example,recipient2@mail.example," + getResources().getString(R.string.firmaMail))
						.split("\\s*,\\s*"));
				Log.i("SendMailActivity", "To List: " + toEmailList);
				// The topic text is picked by the topic spinner's position from the list for this
				// message type; for example, complaint position 2 gives the third complaint entry.
				String emailSubject = getResources().getString(R.string.app_name) + " - " + iletiTuru + " - " + konuListesi[konuSpinner.getSelectedItemPosition()] + " - Android";
				String inputAdSoyad = isim_et.getText().toString() + " "
						+ soyisim_et.getText().toString();
				String inputTel = telefon_et.getText().toString();
				String inputMail = mail_et.getText().toString();

				// Each pair of lines ends with the current field text, because when the two values
				// are equal the saved value is that same text. The mail therefore carries what is
				// in the form, with the name built as first field, space, second field.
				String toBeSentAd = adSoyad;
				if(!adSoyad.equals(inputAdSoyad))
					toBeSentAd = inputAdSoyad;
				String toBeSentTel = telefonNo;
				if(!telefonNo.equals(inputTel))
					toBeSentTel = inputTel;
				String toBeSentMail = mail;
				if(!mail.equals(inputMail))
					toBeSentMail = inputMail;
				String emailBody = "Ad Soyad : " + toBeSentAd + ",\n Telefon : "
						+ toBeSentTel + ",\n Email : " + toBeSentMail + ",\n İleti : "
						+ oneri_ed.getText().toString();

				// getBytes uses the platform default charset, and each resulting byte becomes one
				// ISO-8859-1 char; every Java runtime supports ISO-8859-1, so the catch does not
				// fire in practice.
				byte[] bytes = emailBody.getBytes();
				String str = null;
				try {
					str = new String(bytes, "ISO-8859-1");
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}
				// SendMailTask runs with the activity as context; the confirmation below does not
				// wait for its result.
				new SendMailTask(NotificationDetail.this).execute(fromEmail,
						fromPassword, toEmailList, emailSubject, str );
				pd3.dismiss();
				// Clearing the text resets oneriEdCount through the watcher, and selecting header
				// 0 swaps the topic spinner back to its placeholder adapter.
				oneri_ed.setText("");
				oneriSikayetSpinner.setSelection(0);
				oneriSikayetLayout.setVisibility(View.GONE);
				CreateAlertDialog(hataBaslik, hataMesaj);
			}
		}, 500);
	}

	/**
	 * First-run scroll hint: jumps to the bottom, then after 750 ms scrolls up 10 px on each 10 ms
	 * tick for 4 s, about 400 ticks or 4000 px at most. It then stores firstLoad as "0", so later
	 * openings skip it.
	 */
	private void myHandler() {

		if (mSharedPrefs.getString("firstLoad", "1").equals("1")) {
			Log.d("puppet", "9");
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(View.FOCUS_DOWN);
				}
			});
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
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
	 * Classifies now against a window: 1 when start ≤ now < end, 2 when start is after now, and 0
	 * when now is after end. All three strings must be dd.MM.yyyy HH:mm:ss. The first argument is
	 * the window start even though its local is named varisZamaniDate.
	 */
	private int compareTime(String kalkisSaati, String guncelSaat,
							String seferBitisi) {
		// 3 remains when parsing fails or when now equals the end exactly, since no branch covers
		// that instant.
		int result = 3;
		try {
			Log.d("puppet", "compareTime running");
			SimpleDateFormat dateFormat2 = new SimpleDateFormat(
					"dd.MM.yyyy HH:mm:ss");
			Date varisZamaniDate = dateFormat2.parse(kalkisSaati);
			Date simdikiZamanYarim2Date = dateFormat2.parse(seferBitisi);
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"dd.MM.yyyy HH:mm:ss");
			Date simdikiZamanDate = dateFormat.parse(guncelSaat);

			if ((varisZamaniDate.compareTo(simdikiZamanDate) <= 0)
					&& (simdikiZamanDate.compareTo(simdikiZamanYarim2Date) < 0)) {
				Log.d("puppet", "sefer devam ediyor");
				result = 1;
			} else if (varisZamaniDate.compareTo(simdikiZamanDate) > 0) {
				Log.d("puppet", "sefer başlamadı");
				result = 2;
			} else if (simdikiZamanDate.compareTo(simdikiZamanYarim2Date) > 0) {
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
	 * Expects the string to end in HH:mm:ss; for example, a value ending "05:30:00" gives hour 5
	 * and minute 30. Seconds are ignored. A string shorter than 8 characters, or with non-digits
	 * at those positions, throws.
	 */
	private void getHourAndMinFromSeferSuresi(String seferSuresi) {
		Log.d("puppet", "10");
		String onlyHourAndMin = seferSuresi.substring(seferSuresi.length() - 8);
		seferSuresiHour = Integer.parseInt(onlyHourAndMin.substring(0, 2));
		seferSuresiMin = Integer.parseInt(onlyHourAndMin.substring(3, 5));
		seferSuresiMinArtirilmis = seferSuresiMin;

	}

	/**
	 * Reads only the last 8 characters; for example, a departure ending "07:45:00" gives "07:45".
	 */
	private void getHourAndMinFromKalkisSaati(String kalkisSaatiText) {
		Log.d("puppet", "11");
		String onlyHourAndMin = kalkisSaatiText.substring(kalkisSaatiText
				.length() - 8);
		kalkisSaatiFormatted = onlyHourAndMin.substring(0, 2) + ":"
				+ onlyHourAndMin.substring(3, 5);

	}

	@Override
	protected void onStop() {
		// After onPause this second unbind does nothing, because mIsBound is already false.
		doUnbindService();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Removes the queued checkTimeRegularly run so the loop does not outlive the activity; the
		// other Handlers in this class are separate.
		checkTimeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public boolean isConn() { // Bağlantı Kontrolü yapılıyor
		Log.d("puppet", "12");
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// Needs an active network that also reports itself connected.
		return connectivity.getActiveNetworkInfo() != null && connectivity
				.getActiveNetworkInfo().isConnected();
	}

	/**
	 * On connect, wraps the binder in a Messenger and sends code 1 with the reply Messenger, then
	 * code 3. Here hashCode() is this ServiceConnection's own, because the call sits in an
	 * anonymous class. A RemoteException is ignored.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);

			try {
				Message msg = Message.obtain(null, 1);
				msg.replyTo = mMessenger;
				mService.send(msg);

				msg = Message.obtain(null, 3, hashCode(), 0);
				mService.send(msg);
			}
			catch (RemoteException e) {

			}
		}
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

	/**
	 * BIND_AUTO_CREATE creates the service if it is not running; mIsBound is set without reading
	 * bindService's return value.
	 */
	void doBindService() {
		bindService(new Intent(this, CoordinateService.class), mConnection, Context.BIND_AUTO_CREATE);
		mIsBound = true;

	}

	/**
	 * Sends code 2 with the reply Messenger while the connection is still up, then unbinds; the
	 * body runs only while mIsBound is true.
	 */
	void doUnbindService() {
		if (mIsBound) {
			if (mService != null) {
				try {
					Message msg = Message.obtain(null, 2);
					msg.replyTo = mMessenger;
					mService.send(msg);
				} catch (RemoteException e) {
					// There is nothing special we need to do if the service has crashed.
				}
			}
			// Detach our existing connection.
			if(mConnection != null)
			{
				unbindService(mConnection);
				mIsBound = false;
			}
		}
	}

	/**
	 * Receives service replies on the looper of the thread that created the activity. Code 3 is
	 * consumed with no action, and other codes go to Handler's default handleMessage, which does
	 * nothing.
	 */
	@SuppressLint("HandlerLeak")
	class IncomingHandler extends Handler { // Servisten gelen mesajları karşılar.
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
