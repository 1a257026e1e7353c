/*
 * Main search screen of a travel-ticket app: the user picks a departure point, a destination and a
 * date, and a search posts an XML query to the company web service and opens the trip list with
 * the reply. On creation it checks connectivity, reads version limits from a version web service
 * and may send the user to the store page, then after a 500 ms delay the handler loads company
 * settings into static fields and fills the departure spinner. Picking a departure hands work back
 * to the UI thread, which fetches destinations and fills the second spinner, while takasVaris
 * carries a swapped destination across that reload. Date state is kept in three linked fields:
 * islemTarih, Tarih (yyyy-MM-dd, sent to the service) and dateTarih (day-month-year, passed to the
 * next screen).
 */
package com.melletor.sanliurfaastor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The public static fields hold company settings parsed in FirmaSehir and button sizes measured in
 * onWindowFocusChanged; being static, their values outlive this instance and keep the last values
 * written.
 */
public class Ara extends Activity {

	/**
	 * Dialog id shared by showDialog in the date button listener and the switch in onCreateDialog.
	 */
	static final int DEFAULTDATESELECTOR_ID = 0;

	public static String FirmaNo;
	public static String MusteriUrl;
	/**
	 * These feature flags start as "0" and keep that value until FirmaSehir reads the company
	 * parameter reply, which resets each one to its own default whenever its tag is absent.
	 */
	public static String TcDogrulama = "0";
	public static String Zorunlu3DSecure = "0";
	public static String Aktif3DSecure = "0";
	public static String WsKullanici = "";
	public static String WsSifre = "";

	public static String BiletIptalAktif = "0";
	public static String FirmaAdi = "";

	public static String FirmaMenu = "";
	/**
	 * Date in yyyy-MM-dd form; the search puts it unchanged into the Tarih element of the Sefer
	 * query.
	 */
	String Tarih;
	/**
	 * Date in day-month-year form; this is the value placed in the Tarih extra for the trip
	 * screen.
	 */
	String dateTarih;
	/**
	 * Sent as the IlceleriGoster element of both Kalkis and Varis queries; nothing in this class
	 * reassigns it.
	 */
	String IlceleriGoster = "1";
	String IslemTipi = mainData.islemTipi("Satis");
	String currentAppVersion;
	String minimumAppVersion;
	public static String RezAktif = "";

	/**
	 * Sent in the search query and as the yolcuSayisi extra; nothing in this class changes it from
	 * 1.
	 */
	Integer YolcuSayisi = 1;
	/**
	 * Destination names from SnipperFill; index 0 is overwritten with "Seçiniz." so the first
	 * spinner row works as a placeholder.
	 */
	String[] varisSehir;
	/**
	 * Departure names, built the same way as varisSehir with "Seçiniz." at index 0;
	 * KalkisSeciliSehir indexes into this array.
	 */
	String[] kalkisSehir;
	String FirmaSehir = "";
	String FirmaVarisSehir = "";
	Button dateButton;
	TextView dateGunText;
	ArrayAdapter<String> adapterVariss;
	ArrayAdapter<String> adapterKalkis;

	private String mailP;
	int verCode;

	/**
	 * One dialog shared across threads: the departure listener shows it and varisFill dismisses it
	 * once destinations are loaded, so it covers the whole departure-to-destination reload.
	 */
	private ProgressDialog dialogg;

	SharedPreferences mSharedPrefs;

	/** Buttons and Spinners **/
	private Spinner drop_down_list_Varis;
	private Spinner drop_down_list_Kalkis;

	/**
	 * Names of the chosen departure and destination; "Seçiniz." in either one blocks the search.
	 */
	String Kalis="", Varis="";
	/**
	 * Destination to reselect after a swap changes the departure; varisFill consumes it and sets
	 * it back to null so it applies to one reload only.
	 */
	String takasVaris = null;

	/**
	 * Position last picked in the departure spinner; set on the UI thread by the listener and read
	 * by KalkisTimer and varisFill.
	 */
	Integer KalkisSeciliSehir = 0;


	public static String YolcuSigortaAktifMi = "1";
	/**
	 * Calendar behind the day buttons; gunDegistir moves it in place by one day and the date
	 * slider replaces it.
	 */
	Calendar islemTarih = Calendar.getInstance();

	public static String BayanSonKoltukSayi = "0";
	public static String YolcularCinsiyetBaySeciliGelsin = "1";

	public static String CokluFirmaCalissin = "0";

	public static String UyeGirisiTcAktif = "0";
	public static String UyeGirisiEPostaAktif = "0";
	public static String UyeGirisiUyeKartAktif = "0";

	public static String UyelikAktif = "0";
	public static String MusteriKartAktif = "0";

	String IlceleriGosterAktif = "1";

	/**
	 * pageAltMenu and pageAltMenuWith are overwritten with button1's measured size each time
	 * window focus changes; pageWidth and pageHeight are not changed in this class.
	 */
	public static Integer pageWidth = 720;
	public static Integer pageHeight = 1280;
	public static Integer pageAltMenu = 107;
	public static Integer pageAltMenuWith = 160;

	/**
	 * Created during construction on the main thread, so handleMessage and therefore kalkisFill
	 * run on the UI thread; any exception from loading settings or departures is only printed,
	 * leaving the spinner empty.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				kalkisFill();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	SharedPreferences.Editor mPrefsEditor;
	/**
	 * Set once SnipperFill has shown its error screen, so later malformed replies in the same
	 * activity do not stack more error screens.
	 */
	Boolean baglantiHatasi = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder adb = new AlertDialog.Builder(Ara.this);
			adb.setTitle("Uygulamadan çıkmak istiyor musunuz ?");
			adb.setPositiveButton("Ok", null);
			adb.setNegativeButton("Hayır",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					});
			adb.setPositiveButton("Evet",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {

							moveTaskToBack(true);
							finishAffinity();

							
						}
					});
			adb.show();
		}
		// Returning false means this method never reports the key event as consumed.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final String appPackageName = getPackageName();
		
		switch (requestCode) {
		case 155:
			try {
				// Tries the store app's market: URI first and falls back to the web store page
				// when no activity can handle it.
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + appPackageName)));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ appPackageName)));
			}
			finishAffinity();
			break;

		case 156:
			if (resultCode == RESULT_OK){
				try {

			    	startActivity(new Intent(Intent.ACTION_VIEW,
				            Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
			    	startActivity(new Intent (Intent.ACTION_VIEW,
				            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				}
			}
			break;		

		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.thema);
		// Without a connected network only the error screen is started and none of the views get
		// listeners, so the screen stays inert.
		if (!isConn()) {
            Intent intent = new Intent(Ara.this, AlertDialogActivity.class);
            intent.putExtra("hataBaslik",  "Bağlantı Sağlanamadı." );
            intent.putExtra("hataMesaj",  "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            startActivity(intent);
		}
		else {
			// FirmaNo and MusteriUrl come from resources and are stored statically; the logo URLs
			// below rely on FirmaNo having been set here.
			FirmaNo = getResources().getString(R.string.FirmaNo);
			MusteriUrl = getResources().getString(R.string.FirmaURL);

			drop_down_list_Varis = new Spinner(this);
			drop_down_list_Kalkis = new Spinner(this);
			dateButton = new Button(this);
			dateButton = (Button) findViewById(R.id.defaultDateSelectButton);
			dateGunText = (TextView) findViewById(R.id.gunText);

			dialogg = new ProgressDialog(Ara.this, AlertDialog.THEME_HOLO_DARK);
			drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);
			drop_down_list_Varis = (Spinner) findViewById(R.id.spinner2);

			mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName,
					Context.MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();

			// Registers the push user id with the notification service at most once per install:
			// the firstCheck preference switches to 1 only after a post that also needs a stored
			// favourite phone number.
			OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {

				@Override
				public void idsAvailable(String userId, String registrationId) {

					Log.d("debug", "UserID6:" + userId);

					int firstCheck = mSharedPrefs.getInt("firstCheck", 0);
					if (firstCheck == 0 && !userId.equals("")) {
						PostDataUserTable ptUser = new PostDataUserTable();
						if (!mSharedPrefs.getString("FavoriCepTel", "").equals("")) {
							String cepTel = mSharedPrefs.getString("FavoriCepTel", "");
							// Keeps only the last ten characters, so a 12-digit number with a
							// country prefix is sent as its final 10 digits.
							if (cepTel.length() > 10)
								cepTel = cepTel.substring(cepTel.length() - 10);

							String adSoyad = mSharedPrefs.getString("FavoriAdi1",

									"");

							String Firma_No = getResources().getString(
									R.string.FirmaNo);

							String uyeId = userId;
							String cihaz = "Android";
							String AuthorizationID = getResources().getString(
									R.string.authorizationID);
							String appID = getResources().getString(
									R.string.AppID);

							String uURL = getResources().getString(
									R.string.BildirimURL);
							String ufData = ptUser.postdata(uURL, cepTel, adSoyad,Firma_No, uyeId, cihaz, AuthorizationID, appID );

							Log.d("puppet", ufData);
							Log.d("puppet",

									"BildirimID gönderildi : " + uyeId);
							// Save to SharedPreferences once the id was sent
							mPrefsEditor.putInt("firstCheck", 1).apply();
						}
						Log.d("puppet",

						"BildirimID gönderilecekti ama ceptel boş, userID: "

						+ userId);
					}
				}
			});

			PostDataVersion ptVer = new PostDataVersion();
			String firmaNo = getResources().getString(R.string.FirmaNo);
			String url = "http://eticket.example/FirmaBildirim/webservice1.asmx";
			// Reply parsed by populateList, which fills currentAppVersion, minimumAppVersion and
			// mailP; an empty reply leaves all three null, so the version check below is skipped.
			String versiyonData = ptVer.postdata(url, firmaNo);
			Log.d("puppet", "ptVer Veri: "+versiyonData);
			if (!versiyonData.equals("")) {
				populateList(versiyonData);
			}

			PackageInfo pInfo;
			try {
				pInfo = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				// verCode stays 0 if the package lookup fails.
				verCode = pInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}


			Log.d("puppet", "currVer " + currentAppVersion + " minVer "
					+ minimumAppVersion + " versionCode " + verCode
					+ " mailP " + mailP);

			main myMain = new main();

			// The update check runs only when myMain.verControl reads 0, after which it is set to
			// 1.
			if (myMain.verControl == 0) {
				if (minimumAppVersion != null && currentAppVersion != null) {
					// Versions are compared only when they are all digits; "?" from a missing text
					// node fails the regex and is ignored. Example: verCode 40 with MinVersiyon
					// "42" forces the update prompt.
					if (minimumAppVersion.matches("\\d+") && Integer.parseInt(minimumAppVersion) > verCode) {
						Intent intent = new Intent(Ara.this,
								AlertDialogActivity.class);
						intent.putExtra(
								"hataMesaj",
								"Uygulamada işlem yapabilmeniz için son versiyona güncellemeniz gerekmektedir.");
						startActivityForResult(intent, 155);
						
						// Returning here skips all remaining view wiring, so the screen can only
						// leave through the forced-update result in onActivityResult.
						return;

					} else if (currentAppVersion.matches("\\d+") && Integer.parseInt(currentAppVersion) > verCode) {
						Intent intent = new Intent(Ara.this,
								AlertDialogActivity.class);
						intent.putExtra(
								"hataMesaj",
								"Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?");
						startActivityForResult(intent, 156);
						
					}
				}
				myMain.verControl = 1;

			}

			// imv2 and imv1 are never attached to a layout; only bannerImage shows the b1 image,
			// scaled to 1080x256.
			ImageView imv2 = new ImageView(this);
			Picasso.with(this)
					.load(getResources().getString(R.string.FirmaLogoURL)
							+ Ara.FirmaNo + "b2.jpg").into(imv2);

			ImageView imv1 = new ImageView(this);
			Picasso.with(this)
					.load(getResources().getString(R.string.FirmaLogoURL)
							+ Ara.FirmaNo + "b1.jpg").into(imv1);

			final ImageView bannerImage = (ImageView) findViewById(R.id.imageBanner);
			Picasso.with(this)
					.load(getResources().getString(R.string.FirmaLogoURL)
							+ Ara.FirmaNo + "b1.jpg").resize(1080, 256)
					.into(bannerImage);

			// Six bundles are merged into SeferSayfasi by putExtras, so the trip screen gets the
			// keys seferler, Tarih, Kalkis, Varis, islemTipi and yolcuSayisi in one intent.
			final Bundle bundle = new Bundle();
			final Bundle TarihBundle = new Bundle();
			final Bundle KalkisBundle = new Bundle();
			final Bundle VarisBundle = new Bundle();
			final Bundle IslemTipiBundle = new Bundle();
			final Bundle YolcuSayisiBundle = new Bundle();

			/** Intents **/
			final Intent SeferSayfasi = new Intent("com.melletor.sanliurfaastor.SEFERSAYFA");
			final Intent Biletlerim = new Intent("com.melletor.sanliurfaastor.BILETSAYFA");
			final Intent UyeSayfa = new Intent("com.melletor.sanliurfaastor.UYELIKSAYFA");
			final Intent DahaFazlaSayfa = new Intent(
					"com.melletor.sanliurfaastor.DAHAFAZLA");

			final Calendar c = Calendar.getInstance();

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

			// Today as yyyy-MM-dd, then reversed by splitting on "-" into day-month-year for
			// dateTarih.
			Tarih = df.format(c.getTime());
			String[] str = Tarih.split("-");
			dateTarih = str[2] + "-" + str[1] + "-" + str[0];
			// Button shows day, full month name and year; the text below it shows the weekday
			// name.
			dateButton.setText(String.format("%te %tB  %tY", c.getTime(),
					c.getTime(), c.getTime()));
			dateGunText.setText(String.format("%tA", c.getTime()));

			/** When Kalkış Spinner changes. **/
			drop_down_list_Kalkis
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						/**
						 * when kalkış Spinner item is selected by the user.
						 */
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {

							// Shows the shared dialog and locks both spinners until varisFill
							// re-enables them, keeping the user from changing a choice while
							// destinations reload.
							if (!dialogg.isShowing()) {
								dialogg.setMessage("Yükleniyor...");
								dialogg.show();
							}
							drop_down_list_Kalkis.setClickable(false);
							drop_down_list_Varis.setClickable(false);

							KalkisSeciliSehir = position;

							// Waits 100 ms on a worker thread and then posts KalkisTimer back to
							// the UI thread, so the selection callback returns before the network
							// work starts.
							Thread thread = new Thread() {
								@Override
								public void run() {
									try {
										sleep(100);
									} catch (Exception e) {
									}
									timerKalkis();
								}
							};
							thread.start();

						}

						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

			/** When Varış Spinner changes. **/
			drop_down_list_Varis
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						/**
						 * when varış Spinner item is selected by the user.
						 */
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// Only records the name; nothing is fetched when the destination
							// changes.
							Varis = varisSehir[position];

						}

						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

			
			LinearLayout oncekigunButton = (LinearLayout) findViewById(R.id.oncekigunButton);
			oncekigunButton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					// gunDegistir refuses -1 when the selected day is not after now.
					gunDegistir(-1);
				}
			});
			
			LinearLayout sonrakigunButton = (LinearLayout) findViewById(R.id.sonrakigunButton);
			sonrakigunButton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					gunDegistir(1);
				}
			});
			
			Button biletal = (Button) findViewById(R.id.biletal);
			biletal.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					// "Seçiniz." is the placeholder written at index 0 of both city arrays, so
					// choosing it counts as no choice.
					if (Kalis.equals("Seçiniz.")) {
						Intent intent = new Intent(Ara.this,
								AlertDialogActivity.class);
						intent.putExtra("hataBaslik", "EKSİK BİLGİ GİRİŞİ");
						intent.putExtra("hataMesaj",
								"Lütfen kalkış noktası seçiniz.");
						startActivity(intent);
					} else if (Varis.equals("Seçiniz.")) {
						Intent intent = new Intent(Ara.this,
								AlertDialogActivity.class);
						intent.putExtra("hataBaslik", "EKSİK BİLGİ GİRİŞİ");
						intent.putExtra("hataMesaj",
								"Lütfen varış noktası seçiniz.");
						startActivity(intent);
					} else {
						final ProgressDialog progressDialog = new ProgressDialog(Ara.this,
								AlertDialog.THEME_HOLO_DARK);
						progressDialog.setMessage("Seferler Yükleniyor...");
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setCanceledOnTouchOutside(false);

						progressDialog.show();

						// The search request runs on a worker thread; on success it starts the
						// trip screen from that thread, and on any failure it shows a toast via
						// runOnUiThread. The progress dialog is dismissed in both cases.
						Thread thread = new Thread() {
							@Override
							public void run() {
								try {
									
									// IslemTipi is read again before each search, so the query and
									// the islemTipi extra carry the same value.
									IslemTipi = mainData
											.islemTipi("Satis");
									postData pt = new postData();

									String data = pt
											.postdata(
													getResources()
															.getString(R.string.FirmaURL),
													"<Sefer><KalkisAdi>"+Kalis+"</KalkisAdi><VarisAdi>"
															+ Varis
															+ "</VarisAdi><Tarih>"
															+ Tarih
															+ "</Tarih><AraNoktaGelsin>1</AraNoktaGelsin><IslemTipi>"
															+ IslemTipi
															+ "</IslemTipi><YolcuSayisi>"
															+ YolcuSayisi
																	.toString()+"</YolcuSayisi><DoluSeferGoster>0</DoluSeferGoster></Sefer>");
									
									bundle.putString("seferler", data);
									VarisBundle.putString("Varis", Varis);
									KalkisBundle.putString("Kalkis", Kalis);
									// Passes dateTarih, not Tarih, so the trip screen gets the
									// day-month-year form.
									TarihBundle.putString("Tarih", dateTarih);
									IslemTipiBundle
											.putString("islemTipi", IslemTipi);
									YolcuSayisiBundle.putString("yolcuSayisi",
											YolcuSayisi.toString());
									SeferSayfasi.putExtras(YolcuSayisiBundle);
									SeferSayfasi.putExtras(IslemTipiBundle);
									SeferSayfasi.putExtras(TarihBundle);
									SeferSayfasi.putExtras(bundle);
									SeferSayfasi.putExtras(KalkisBundle);
									SeferSayfasi.putExtras(VarisBundle);					
									startActivity(SeferSayfasi);
									
								} catch (Exception e) {
									e.printStackTrace();
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(Ara.this, "Seferler yüklenemedi, lütfen tekrar deneyiniz.", Toast.LENGTH_LONG).show();
										}
									});
								}
								progressDialog.dismiss();
								}
							};
						thread.start();

					}

				}
			});

			Button bilet = (Button) findViewById(R.id.button1);
			// Marks button1 as the active tab of the bottom menu; it gets no click listener here.
			bilet.setBackgroundResource(R.drawable.ara_secili);
			
			bilet = (Button) findViewById(R.id.button2);
			bilet.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					// Each menu button starts arkaPlanIsleri, whose empty background step only
					// shows and removes a loading dialog around the switch to the next screen.
					arkaPlanIsleri arkaisler = new arkaPlanIsleri();
					arkaisler.execute();
					
					startActivity(Biletlerim);
				}
			});
			Button uyeGirisButton = (Button) findViewById(R.id.button3);
			uyeGirisButton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					
					arkaPlanIsleri arkaisler = new arkaPlanIsleri();
					arkaisler.execute();
									
					Bundle SatisIslem = new Bundle();
					SatisIslem.putString("GirisIslem", "Giris");
					UyeSayfa.putExtras(SatisIslem);
					startActivity(UyeSayfa);

				}
			});
			Button dahaFazlaButton = (Button) findViewById(R.id.button4);
			dahaFazlaButton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					arkaPlanIsleri arkaisler = new arkaPlanIsleri();
					arkaisler.execute();

					
					startActivity(DahaFazlaSayfa);
				}
			});

			dateButton.setOnClickListener(new Button.OnClickListener() {

				public void onClick(View v) {
					// Rebuilds dateTarih from Tarih before opening the date slider dialog.
					String[] str = Tarih.split("-");
					dateTarih = str[2] + "-" + str[1] + "-" + str[0];
					showDialog(DEFAULTDATESELECTOR_ID);
				}
			});

			Button degistirButton = (Button) findViewById(R.id.degistirButton);
			degistirButton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					// Swaps the names, then moves both spinners. If the new departure is in the
					// list at a different position, the departure listener will reload
					// destinations, so the wanted destination is held in takasVaris for varisFill
					// to reselect. Example: departure A and destination B become departure B and
					// destination A.
					String TempKalis = Varis;
					Varis = Kalis;
					Kalis = TempKalis;
					int yeniKalkis = adapterKalkis.getPosition(Kalis);
					if (yeniKalkis >= 0 && yeniKalkis != drop_down_list_Kalkis.getSelectedItemPosition())
						takasVaris = Varis;
					drop_down_list_Kalkis.setSelection(adapterKalkis
							.getPosition(Kalis));
					drop_down_list_Varis.setSelection(adapterVariss
							.getPosition(Varis));

				}
			});

			// Startup loading dialog; the thread below waits 500 ms, asks the handler to load
			// settings and departures on the UI thread, then dismisses it.
			final ProgressDialog progressDialog = new ProgressDialog(Ara.this,
					AlertDialog.THEME_HOLO_DARK);

			progressDialog.setMessage("Yükleniyor...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						sleep(500);
					} catch (Exception e) {
					}

					handler.sendEmptyMessage(0);
					progressDialog.dismiss();
				}
			};
			thread.start();

		}
	}
	
	/**
	 * True only when there is an active network and it reports connected.
	 */
	public boolean isConn() {
        boolean isIt = false;
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() != null)
                if (connectivity.getActiveNetworkInfo().isConnected())
                        isIt = true;
        return isIt;
	}

	/**
	 * Returns the text of the element's first child, or "?" when that child is not character data
	 * (for example an empty element); a null element throws.
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		String ret;
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			ret = cd.getData();
		} else
			ret = "?";
		return ret;
	}

	/**
	 * Parses the version reply with DOM; with several Versiyon elements the last one wins. A
	 * missing child element makes getCharacterDataFromElement throw, the catch only logs it, and
	 * fields set earlier in that pass keep their values.
	 */
	private void populateList(String postedData) {

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();

			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(postedData));

			Document doc = db.parse(is);
			NodeList nodes = doc.getElementsByTagName("Versiyon");

			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);

				Element line = (Element) element.getElementsByTagName(
						"GuncelVersiyon").item(0);
				currentAppVersion = getCharacterDataFromElement(line);

				Element line1 = (Element) element
						.getElementsByTagName("MinVersiyon").item(0);
				minimumAppVersion = getCharacterDataFromElement(line1);

				Element line2 = (Element) element
						.getElementsByTagName("firmaintmail").item(0);
				mailP = getCharacterDataFromElement(line2);

				// Stores mailP in preferences with a synchronous commit on every loop pass.
				mPrefsEditor.putString("mailP", mailP).commit();
			}
		}

		catch (Exception e) {
			Log.d("puppet", " catch " + e.toString());
		}

	}

	/** Create dialog **/

	protected Dialog onCreateDialog(int id) {

		// Only DEFAULTDATESELECTOR_ID builds a dialog; any other id returns null.
		Dialog dialog = null;

		final Calendar calendartoday = Calendar.getInstance();
		final Calendar maxday = Calendar.getInstance();
		maxday.add(Calendar.YEAR, 10);
		switch (id) {

		/** Set default selector **/

		case DEFAULTDATESELECTOR_ID:

			// The slider gets mDateSetListener, today's calendar for two arguments and a calendar
			// ten years ahead.
			dialog = new DefaultDateSlider(Ara.this, mDateSetListener,
					calendartoday, calendartoday, maxday);

			break;

		}

		return dialog;

	}

	/** Kalkış Timer **/

	private Runnable KalkisTimer = new Runnable() {
		// Runs on the UI thread after a departure pick: queries destinations for the chosen
		// departure, sets Kalis, then varisFill queries again and replaces varisSehir with its own
		// result.
		public void run() {

			final ProgressDialog progressDialog = new ProgressDialog(Ara.this,
					AlertDialog.THEME_HOLO_DARK);

			progressDialog.setMessage("Yükleniyor...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

			/** Send post data. And listele **/
			postData pt = new postData();

			try {
				varisSehir = SnipperFill(pt.postdata(getResources().getString(R.string.FirmaURL),
						"<Varis><IlceleriGoster>" + IlceleriGoster
								+ "</IlceleriGoster><KalkisAdi>"
								+ kalkisSehir[KalkisSeciliSehir]
								+ "</KalkisAdi></Varis>").split("<Varis_Yeri>"));
				

			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
			
			// Kalis is taken from the array rather than the spinner, so it is "Seçiniz." when the
			// placeholder row is chosen.
			Kalis =kalkisSehir[KalkisSeciliSehir];

			varisFill(kalkisSehir[KalkisSeciliSehir]);

			progressDialog.dismiss();
		}
	};

	/**
	 * Timer
	 **/
	private void timerKalkis() {
		// Posts KalkisTimer to the UI thread, because the caller is the worker thread started by
		// the departure listener.
		runOnUiThread(KalkisTimer);
	}

	/**
	 * Posts an empty FirmaParametre query and copies tag values into fields, mostly static ones.
	 * Each value is cut out by splitting on its opening tag and then on its closing tag; if the
	 * name is absent, or that split fails, the field gets its default. Example:
	 * "<RezAktif>0</RezAktif>" gives RezAktif "0".
	 */
	public void FirmaSehir() {

		final ProgressDialog progressDialog = new ProgressDialog(Ara.this,
				AlertDialog.THEME_HOLO_DARK);

		progressDialog.setMessage("Seferler Yükleniyor...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		String data = "";

		try {
			/** Send post data. And listele **/
			postData pt = new postData();

			// If the post throws, data stays "" and every flag below falls back to its default.
			data = pt.postdata(getResources().getString(R.string.FirmaURL)
					.toString(), "<FirmaParametre></FirmaParametre>");

			progressDialog.dismiss();

			int intIndex = data.indexOf("</FirmaSehir>");
			if (intIndex != -1) {
				String[] FirmaSehirim = data.split("<FirmaSehir>");
				FirmaSehirim = FirmaSehirim[1].split("</FirmaSehir>");
				FirmaSehir = FirmaSehirim[0];
			}
			
		} catch (Exception e) {
			progressDialog.dismiss();
		}
		// The presence test looks for the bare name, so the name also turns up inside its opening
		// tag; a name without the full tag pair makes the split fail and the catch restores "0".
		int intIndex = data.indexOf("TcKimlikDogrulama");
		if (intIndex == -1)
		{
			TcDogrulama = "0";
		}
		else {
			try {
				String[] TcDogru = data.split("<TcKimlikDogrulama>");
				TcDogru = TcDogru[1].split("</TcKimlikDogrulama>");
				TcDogrulama = TcDogru[0];
				
			} catch (Exception e) {
				TcDogrulama = "0";
				
			}
		}
		
		int intIndexZorunlu3DSecure = data.indexOf("Zorunlu3DSecure");
		if (intIndexZorunlu3DSecure == -1){
			Zorunlu3DSecure = "0";
		}
		else {
			try {
				String[] DSecure = data.split("<Zorunlu3DSecure>");
				DSecure = DSecure[1].split("</Zorunlu3DSecure>");
				Zorunlu3DSecure = DSecure[0];
			}
			catch (Exception e) {
				Zorunlu3DSecure = "0";
			}
		}
		
		int intIndexAktif3DSecure = data.indexOf("Aktif3DSecure");
		if (intIndexAktif3DSecure == -1){
			Aktif3DSecure = "0";
		}
		else {
			try {
				String[] DSecure = data.split("<Aktif3DSecure>");
				DSecure = DSecure[1].split("</Aktif3DSecure>");
				Aktif3DSecure = DSecure[0];
			}
			catch (Exception e) {
				Aktif3DSecure = "0";
			}
		}		

		WsKullanici = "ws_user";
		WsSifre = "WS_PASSWORD_PLACEHOLDER";
		// BayanSonKoltukSayi changes only when its tag is present; otherwise it keeps its previous
		// value, starting at "0".
		String[] SonKoltukBayLimitBittiSayiyim = data.split("<BayanSonKoltukSayi>");
		if (SonKoltukBayLimitBittiSayiyim.length > 1)
			BayanSonKoltukSayi = SonKoltukBayLimitBittiSayiyim[1].split("</BayanSonKoltukSayi>")[0];

		int intIndexRezAktif = data.indexOf("RezAktif");
		// Unlike the flags above, RezAktif defaults to "1" when absent.
		if (intIndexRezAktif == -1)
			RezAktif = "1";
		else {
			try {
				String[] RezAktifim = data.split("<RezAktif>");
				RezAktifim = RezAktifim[1].split("</RezAktif>");
				RezAktif = RezAktifim[0];
				
			}
			catch (Exception e) {
				RezAktif = "1";
			}
		}
		
		int intYolcularCinsiyetBaySeciliGelsin = data.indexOf("YolcularCinsiyetBaySeciliGelsin");
		
		if(intYolcularCinsiyetBaySeciliGelsin == -1)
			YolcularCinsiyetBaySeciliGelsin = "1";
		else{
			YolcularCinsiyetBaySeciliGelsin = data.split("<YolcularCinsiyetBaySeciliGelsin>")[1]
					.split("</YolcularCinsiyetBaySeciliGelsin>")[0];
		}
		
		int intK_BiletIptalAktif = data.indexOf("K_BiletIptalAktif");
		if (intK_BiletIptalAktif == -1)
			BiletIptalAktif = "1";
		else {
			try {
				String[] RezAktifim = data.split("<K_BiletIptalAktif>");
				RezAktifim = RezAktifim[1].split("</K_BiletIptalAktif>");
				BiletIptalAktif = RezAktifim[0];
				
			} catch (Exception e) {
				BiletIptalAktif = "1";
			}
		}
		
		int intFirmaAdi = data.indexOf("FirmaAdi");
		if (intFirmaAdi == -1)
			FirmaAdi = "Taşıyıcı Firma";
		else {
			FirmaAdi = data.split("<FirmaAdi>")[1]
					.split("</FirmaAdi>")[0];
		}

		int intUyelikAktif = data.indexOf("UyelikAktif");
		if (intUyelikAktif == -1)
			UyelikAktif = "0";
		else {
			try {
				String[] uyelikAktifim = data.split("<UyelikAktif>");
				uyelikAktifim = uyelikAktifim[1].split("</UyelikAktif>");
				UyelikAktif = uyelikAktifim[0];
				
			} catch (Exception e) {
				UyelikAktif = "0";
			}
		}
		
		// Hides button3, the member login button, unless membership is enabled; any value other
		// than "0" leaves it visible.
		if(UyelikAktif.equals("0")){
			Button uyelik = (Button) findViewById(R.id.button3);
			uyelik.setVisibility(Button.GONE);
		}

		int intMusteriKartAktif = data.indexOf("MusteriKartAktif");
		if (intMusteriKartAktif == -1)
			MusteriKartAktif = "0";
		else {
			try {
				String[] musteriKartAktifim = data.split("<MusteriKartAktif>");
				musteriKartAktifim = musteriKartAktifim[1].split("</MusteriKartAktif>");
				MusteriKartAktif = musteriKartAktifim[0];
				
			} catch (Exception e) {
				MusteriKartAktif = "0";
			}
		}
		
		int intUyeGirisiTcAktif = data.indexOf("UyeGirisiTcAktif");
		if (intUyeGirisiTcAktif == -1)
			UyeGirisiTcAktif = "0";
		else {
			try {
				String[] UyeGirisiTcAktifAktifim = data.split("<UyeGirisiTcAktif>");
				UyeGirisiTcAktifAktifim = UyeGirisiTcAktifAktifim[1].split("</UyeGirisiTcAktif>");
				UyeGirisiTcAktif = UyeGirisiTcAktifAktifim[0];
				
			} catch (Exception e) {
				UyeGirisiTcAktif = "0";
			}
		}
		
		int intUyeGirisiEPostaAktif = data.indexOf("UyeGirisiEPostaAktif");
		if (intUyeGirisiEPostaAktif == -1)
			UyeGirisiEPostaAktif = "0";
		else {
			try {
				String[] UyeGirisiEPostaAktifAktifim = data.split("<UyeGirisiEPostaAktif>");
				UyeGirisiEPostaAktifAktifim = UyeGirisiEPostaAktifAktifim[1].split("</UyeGirisiEPostaAktif>");
				UyeGirisiEPostaAktif = UyeGirisiEPostaAktifAktifim[0];
				
			} catch (Exception e) {
				UyeGirisiEPostaAktif = "0";
			}
		}

		int intUyeGirisiUyeKartAktif = data.indexOf("UyeGirisiUyeKartAktif");
		if (intUyeGirisiUyeKartAktif == -1)
			UyeGirisiUyeKartAktif = "0";
		else {
			try {
				String[] UyeGirisiUyeKartAktifAktifim = data.split("<UyeGirisiUyeKartAktif>");
				UyeGirisiUyeKartAktifAktifim = UyeGirisiUyeKartAktifAktifim[1].split("</UyeGirisiUyeKartAktif>");
				UyeGirisiUyeKartAktif = UyeGirisiUyeKartAktifAktifim[0];
				
			} catch (Exception e) {
				UyeGirisiUyeKartAktif = "0";
			}
		}

		int intCokluFirmaCalissin = data.indexOf("CokluFirmaCalissin");
		if (intCokluFirmaCalissin == -1)
			CokluFirmaCalissin = "0";
		else {
			try {
				String[] CokluFirmaCalissinAktifim = data.split("<CokluFirmaCalissin>");
				CokluFirmaCalissinAktifim = CokluFirmaCalissinAktifim[1].split("</CokluFirmaCalissin>");
				CokluFirmaCalissin = CokluFirmaCalissinAktifim[0];
				
			} catch (Exception e) {
				CokluFirmaCalissin = "0";
			}
		}
		
		int intFirmaMenu = data.indexOf("FirmaMenu");
		if (intFirmaMenu == -1)
			FirmaMenu = "";
		else {
			try {
				String[] FirmaMenuim = data.split("<FirmaMenu>");
				FirmaMenuim = FirmaMenuim[1].split("</FirmaMenu>");
				FirmaMenu = FirmaMenuim[0];
				
			} catch (Exception e) {
				FirmaMenu = "";
			}
		}
		
		int intIlceleriGosterAktif = data.indexOf("IlceleriGosterAktif");
		if (intIlceleriGosterAktif == -1)
			IlceleriGosterAktif = "1";
		else {
			try {
				String[] IlceleriGosterAktifim = data.split("<IlceleriGosterAktif>");
				IlceleriGosterAktifim = IlceleriGosterAktifim[1].split("</IlceleriGosterAktif>");
				IlceleriGosterAktif = IlceleriGosterAktifim[0];
				
			} catch (Exception e) {
				IlceleriGosterAktif = "1";
			}
		}
		
		int intYolcuSigortaAktifMi = data.indexOf("YolcuSigortaAktifMi");
		if (intYolcuSigortaAktifMi == -1)
			YolcuSigortaAktifMi = "1";
		else {
			try {
				String[] YolcuSigortaAktifMiim = data.split("<YolcuSigortaAktifMi>");
				YolcuSigortaAktifMiim = YolcuSigortaAktifMiim[1].split("</YolcuSigortaAktifMi>");
				YolcuSigortaAktifMi = YolcuSigortaAktifMiim[0];
				
			} catch (Exception e) {
				YolcuSigortaAktifMi = "1";
			}
		}
	}

	/**
	 * Fetches the same FirmaParametre reply again and takes FirmaVarisSehir from it; without the
	 * tag the field keeps its earlier value, starting at "".
	 */
	public void FirmaVarisSehir() {
		final ProgressDialog progressDialog = new ProgressDialog(Ara.this,
				AlertDialog.THEME_HOLO_DARK);

		progressDialog.setMessage("Yükleniyor...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);

		progressDialog.show();
		/** Send post data. And listele **/
		postData pt = new postData();

		String data = pt.postdata(getResources().getString(R.string.FirmaURL)
				.toString(), "<FirmaParametre></FirmaParametre>");

		progressDialog.dismiss();

		String[] FirmaVarisSehiri = data.split("<FirmaVarisSehir>");
		if (FirmaVarisSehiri.length > 1) {
			FirmaVarisSehiri = FirmaVarisSehiri[1].split("</FirmaVarisSehir>");
			FirmaVarisSehir = FirmaVarisSehiri[0];
		}

	}

	/**
	 * Called from the handler on the UI thread: loads company settings, fetches departures, builds
	 * the adapter and selects the company's home city. The selection then drives the departure
	 * listener, which loads the matching destinations.
	 */
	public void kalkisFill() {

		final ProgressDialog progressDialog = new ProgressDialog(Ara.this,
				AlertDialog.THEME_HOLO_DARK);

		progressDialog.setMessage("Yükleniyor...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);

		progressDialog.show();
		FirmaSehir();

		/** Send post data. And listele **/
		postData pt = new postData();
		// The reply is split on the opening Kalkis_Yeri tag and each piece is cut at its first
		// '<'; the first piece holds only what came before the first entry and becomes the
		// placeholder slot.
		kalkisSehir = SnipperFill(pt.postdata(
				getResources().getString(R.string.FirmaURL).toString(),
				"<Kalkis><IlceleriGoster>" + IlceleriGoster
						+ "</IlceleriGoster></Kalkis>").split("<Kalkis_Yeri>"));
		if (kalkisSehir.length < 1) {
			kalkisFill();
		}

		kalkisSehir[0] = "Seçiniz.";

		adapterKalkis = new ArrayAdapter<String>(this, R.layout.colorspinner,
				kalkisSehir);

		/** Set up resources for our spinners. **/
		adapterKalkis.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		/** Setup spinners with resources and adapters. **/

		drop_down_list_Kalkis.setAdapter(adapterKalkis);

		/** Set drop down list selected item index **/
		drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(FirmaSehir));
		progressDialog.dismiss();
	}

	/**
	 * Fetches destinations for the given departure, rebuilds the destination spinner, picks a
	 * default, then unlocks both spinners and closes the shared dialog opened by the departure
	 * listener.
	 */
	public void varisFill(String Kalkis) {

		final ProgressDialog progressDialog = new ProgressDialog(Ara.this,
				AlertDialog.THEME_HOLO_DARK);

		progressDialog.setMessage("Yükleniyor...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);

		progressDialog.show();
		FirmaVarisSehir();
		/** Send post data. And listele **/
		postData pt = new postData();

		String data = pt.postdata(
				getResources().getString(R.string.FirmaURL).toString(),
				"<Varis><IlceleriGoster>" + IlceleriGoster
						+ "</IlceleriGoster><KalkisAdi>" + Kalkis
						+ "</KalkisAdi></Varis>");

		progressDialog.dismiss();
		
		varisSehir = SnipperFill(data.split("<Varis_Yeri>"));
		
		if (varisSehir.length < 1) 
			varisFill(Kalis);
		
		
		varisSehir[0] = "Seçiniz.";
		
		adapterVariss = new ArrayAdapter<String>(this,
				R.layout.colorspinner, varisSehir);

		/** Set up resources for our spinners. **/
		adapterVariss
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		drop_down_list_Varis.setAdapter(adapterVariss);

		// Default destination: if the chosen departure is the company city, use FirmaVarisSehir,
		// or "ANKARA" when that is empty; otherwise use the company city itself, so a trip from
		// elsewhere points back home.
		if(FirmaSehir.equals(kalkisSehir[KalkisSeciliSehir])){
			if(!FirmaVarisSehir.equals("")){
				drop_down_list_Varis
				.setSelection(adapterVariss.getPosition(FirmaVarisSehir));
			}
			else{
				drop_down_list_Varis
				.setSelection(adapterVariss.getPosition("ANKARA"));
			}
		}
		else{
			drop_down_list_Varis
			.setSelection(adapterVariss.getPosition(FirmaSehir));
		}

		// A destination saved by the swap button overrides the default, but only when it appears
		// in the new list; it is cleared either way.
		if (takasVaris != null) {
			if (adapterVariss.getPosition(takasVaris) >= 0)
				drop_down_list_Varis.setSelection(adapterVariss.getPosition(takasVaris));
			takasVaris = null;
		}

		drop_down_list_Kalkis.setClickable(true);
		drop_down_list_Varis.setClickable(true);
		if (dialogg.isShowing())
			dialogg.dismiss();
	}

	/**
	 * Trims each piece in place at its first '<', so "ADANA</Varis_Yeri>" becomes "ADANA" and a
	 * piece starting with '<' becomes "". A piece with no '<' runs the index one past its end, and
	 * the exception opens the error screen, at most once per activity through baglantiHatasi; that
	 * piece is left unchanged.
	 */
	public String[] SnipperFill(String[] xmlData) {

		String[] XmlArray = xmlData;

		for(int XmlArrayCount=0; XmlArrayCount<XmlArray.length; ++XmlArrayCount){
			for (int index = 0; index <= XmlArray[XmlArrayCount].length(); index++) {
				try {
					if (XmlArray[XmlArrayCount].charAt(index) == '<'){
						XmlArray[XmlArrayCount] = XmlArray[XmlArrayCount].substring(0, index);
						break;
					}
				} catch (Exception e) {
				    if(!baglantiHatasi){
					    Intent intent = new Intent(this,
						    AlertDialogActivity.class);
					    intent.putExtra("hataBaslik",  "HATA OLUŞTU" );
					    intent.putExtra("hataMesaj",  "Bir hata oluştu, lütfen internet bağlantınızı kontrol ederek daha sonra tekrar deneyiniz.");
					    startActivity(intent);
					    baglantiHatasi = true;
					}
				}
			}
		}


		return XmlArray;
	}

	/** Applies the date picked in the date slider. **/
	private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
		@SuppressLint("DefaultLocale")
		@Override
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			// The slider's calendar replaces islemTarih, so the day buttons then step from the
			// picked date.
			islemTarih = selectedDate;
			Tarih = String.format("%tY-", selectedDate);
			Tarih += String.format("%tm-", selectedDate);
			// Pads the day to two digits, so day 7 gives yyyy-MM-07; dateTarih below keeps %te
			// unpadded, so the same day gives 7-MM-yyyy.
			if (Integer.parseInt(String.format("%te", selectedDate)) < 10)
				Tarih += "0" + String.format("%te", selectedDate);
			else
				Tarih += String.format("%te", selectedDate);
			dateTarih = String.format(String.format("%te-", selectedDate)
					+ String.format("%tm-", selectedDate) + "%tY", selectedDate);
			dateButton.setText(String.format("%te %tB  %tY",
					selectedDate.getTime(), selectedDate.getTime(),
					selectedDate.getTime()));
			dateGunText.setText(String.format("%tA",
					selectedDate.getTime()));
		}
	};

	

	/**
	 * Measures button1 once the window has focus and its size is known, storing height and width
	 * in the static menu fields.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		Button button = (Button) findViewById(R.id.button1);
		pageAltMenu = button.getHeight();
		pageAltMenuWith = button.getWidth();
		
		drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);

	}
	
	public void gunDegistir(int gunFarki){
		final Calendar c = Calendar.getInstance();
		
		// Calendar.compareTo returns 1 when now is later than islemTarih. On the first day
		// islemTarih was taken before now, so going back is refused; after one step forward it is
		// tomorrow and one step back is allowed.
		if(gunFarki == -1 && c.compareTo(islemTarih) == 1){
			Toast.makeText(this, "Bu günden önceki tarih seçemezsiniz", Toast.LENGTH_LONG).show();
		}
		else{
			
			// Moves islemTarih in place, then rebuilds Tarih, dateTarih and both labels with the
			// same formats as onDateSet.
			islemTarih.add(Calendar.DAY_OF_MONTH, gunFarki);
			
			Tarih = String.format("%tY-", islemTarih);
			Tarih += String.format("%tm-", islemTarih);
			if (Integer.parseInt(String.format("%te", islemTarih)) < 10)
				Tarih += "0" + String.format("%te", islemTarih);
			else
				Tarih += String.format("%te", islemTarih);

			dateTarih = String.format(String.format("%te-", islemTarih)
					+ String.format("%tm-", islemTarih) + "%tY", islemTarih);
			dateButton.setText(String.format("%te %tB  %tY",
					islemTarih.getTime(), islemTarih.getTime(),
					islemTarih.getTime()));
			dateGunText.setText(String.format("%tA", islemTarih.getTime()));

		}
	}
	
	/**
	 * Shows a spinner dialog before and dismisses it after an empty background step, giving a
	 * brief loading indicator; each execute needs a new instance, as the menu buttons create.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

		final ProgressDialog progressDialog = new ProgressDialog(Ara.this,
				AlertDialog.THEME_HOLO_DARK);

		
		@Override
		protected void onPostExecute(Void result) { // on main thread
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() { // on main thread
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("Yükleniyor...");
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) { // on background thread
			return null;
		}

	}
}
