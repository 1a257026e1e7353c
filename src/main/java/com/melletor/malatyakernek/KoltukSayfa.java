/*
 * Shows one bus trip's seat plan as a list of five-cell rows, lets the user pick up to five seats
 * under rules about who sits beside whom, and passes the pick to the sales screen as Intent
 * extras. onCreate posts the trip XML from the launch intent on a worker thread. On the main
 * thread populateList then fills koltukdDurum and the trip fields, the adapter draws every cell
 * from that array, and the buttons are wired. A tapped cell goes through myClickHandler to
 * KoltuguSec, CinsiyetSec or KoltukSeciminiKaldir, and each of these ends in KoltukSec, which
 * updates koltukdDurum, koltukNuList and the counters. The previous and next trip arrows refetch
 * on a worker thread and hand back through handler message 0, which clears the pick and rebuilds
 * the list.
 */
package com.melletor.malatyakernek;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The list's rows are the seat rows. Selection state lives in instance fields plus the public
 * statics cinsiyet, TcZorunlu and KalkisTerminalAdiSaatleri: cinsiyet is "0" until a gender is
 * chosen, "1" after the Bayan dialog button and "2" after the Bay button.
 */
public class KoltukSayfa extends ListActivity {

	// sell ticket block woman only
	public static String cinsiyet = "0";
	/**
	 * Filled by populateList from SubeSatistaTcKimlikNoYazmakZorunlu. It is static, so it keeps
	 * the value from the last trip parsed in any instance.
	 */
	public static String TcZorunlu = "0";
	/**
	 * Overwritten only when the trip XML carries KalkisTerminalAdiSaatleri, so a trip without that
	 * tag keeps the value from an earlier parse.
	 */
	public static String KalkisTerminalAdiSaatleri = "";

	/**
	 * Limits read from MaximumBosBayanYaniSayisi and MaximumBosBayYaniSayisi. populateList turns a
	 * limit of zero into 50.
	 */
	int maxtekBayanKoltuk;
	int maxtekBayKoltuk;
	/**
	 * tekBayanKoltuk and tekBayKoltuk count free seats beside a woman or a man, recounted by
	 * YanSayisi. Each Baslangic field copies its count right after that recount and is the
	 * baseline the purchase checks compare against.
	 */
	int tekBayanKoltuk;
	int tekBayanKoltukBaslangic;
	int tekBayKoltuk;
	int tekBayKoltukBaslangic;

	/**
	 * Number of seats picked at the moment. KoltukSec adds +1 or -1 and copies the result into
	 * yolcuSayisi, and KoltuguSec refuses any pick once this reaches 5.
	 */
	private int secilenKoltukSayisi = 0;
	/**
	 * Free seats that sit beside a lone woman. The starting value is counted from the XML as
	 * DurumYan 1 with Durum 0, and each pick or release then adjusts it. Example: a Bayan pick
	 * whose partner seat is free adds 1, and a later Bayan pick of that partner subtracts 1,
	 * because the partner is no longer free.
	 */
	private int tekliBayanKoltuk = 0;

	/**
	 * Makes sure the empty-plan error in populateList raises its alert and finishes the page only
	 * once.
	 */
	Boolean hataVerildi = false;

	String[] text = { "One", "Two", "Three", "Four", "Five", "Six", "Seven",
			"Eight", "Nine", "Ten" };
	/**
	 * The position in this array is the index that setImage returns (YanBos 0 through sa 11), so
	 * changing the order changes the drawable shown for every state.
	 */
	int[] image = { R.drawable.koltukyesil, R.drawable.koltukpembe,
			R.drawable.koltukmavi, R.drawable.koltukgri,
			R.drawable.koltuksecilibay, R.drawable.koltuksecilibayan,
			R.drawable.koridor, R.drawable.checkdolu, R.drawable.ka,
			R.drawable.pi, R.drawable.ma, R.drawable.sa };

	// main variable declaration
	Integer ListViewCount = 0;
	/**
	 * Parsed from OtobusTipIkinciKatSira. A non-numeric value makes the whole parse fail.
	 */
	Integer OtobusIkinciKatSira = 0;
	String KalkisSehir = "";
	String VarisSehir = "";
	String Tarih = "";
	String Saat = "";
	String SeferSaat = "";
	String seferdata;
	/**
	 * Unit price sent to the sales screen. koltukFiyati overwrites it from the first picked seat,
	 * and "0" stays if nothing matches.
	 */
	String KoltukFiyat = "0";
	/**
	 * Passenger count sent to the sales screen. KoltukSec keeps it equal to secilenKoltukSayisi,
	 * and validateKoltukNu checks it against the size of koltukNuList.
	 */
	Integer yolcuSayisi = 0;
	String HatNu = "";
	String IslemTipi = "";
	/**
	 * Deadline text from MaximumRezerveTarihiSaati. The reservation button parses it with the
	 * pattern dd.MM.yyyy HH:mm:ss.
	 */
	String maxRezerveTarih = "";
	String YolcuUyePuanToplamString = "";
	String YolcuUyePuanCarpanString = "";
	/**
	 * One row per Koltuk element, with seven strings each: [0] KoltukStr, [1] KoltukNo, [2] Durum,
	 * [3] DurumYan, [4] KoltukFiyatiInternet, [5] picked flag, [6] flag set by picks made with
	 * bayanSec. Cells go five to a list line, so list position p and column c give index p*5+c,
	 * which is also the tag of that cell's button.
	 */
	String[][] koltukdDurum;
	/**
	 * Seat numbers split on commas from OtobusBayanSatilamayacakKoltuklar. YanSayisi leaves these
	 * seats out of tekBayKoltuk.
	 */
	String[] bayanaSatilamayacakKoltuk;
	/**
	 * Raw response for the current trip. listViewCount parses it again on every getCount call, so
	 * it has to stay in step with koltukdDurum.
	 */
	String KoltukXml;
	
	/**
	 * KoltukNo values of the picked seats, in the order they were picked. setImage, koltukFiyati
	 * and the sale extras all read this list.
	 */
	ArrayList<Integer> koltukNuList = new ArrayList<Integer>();

	/**
	 * Runs on the main thread. Message 0 is sent once a previous or next trip fetch has refilled
	 * koltukdDurum, and it rebuilds the page for the new trip.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		@SuppressLint("SetTextI18n")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Reset variable for checker
				koltukNuList.clear();
				yolcuSayisi = 0;
				secilenKoltukSayisi = 0;
				cinsiyet = "0";
				tekliBayanKoltuk = 0;
				// Recounts from the new koltukdDurum: free seats (Durum 0) beside a woman
				// (DurumYan 1).
				for (int i = 0; i < koltukdDurum.length; i++) {
					if (Integer.parseInt(koltukdDurum[i][3]) == 1
							&& Integer.parseInt(koltukdDurum[i][2]) == 0) {
						tekliBayanKoltuk = tekliBayanKoltuk + 1;
					}
				}

				// Recomputes the Bayan and Bay side counts and their baselines for the new trip.
				YanSayisi();

				// The worker thread has already moved SeferPosition, so this shows the new trip's
				// time and route.
				SaatText.setText(SeferSayfa.list.get(SeferPosition)
						.get("saat")
						+ " - "
						+ SeferSayfa.list.get(SeferPosition).get("guzergah"));

				// Check ileri and geri button is enabled
				if (SeferPosition != 0) {
					// The neighbouring trips' times label the arrows. The first trip has no
					// earlier trip, so its label is blanked.
					OncekiSeferText.setText(SeferSayfa.list
							.get(SeferPosition - 1).get("saat"));
				} else {
					OncekiSeferText.setText("");
					OncekiSeferButton.setClickable(false);
				}

				// At the last trip the next label is blanked. The next listener also checks
				// SeferPosition again before it moves.
				if (SeferPosition != SeferSayfa.list.size() - 1) {
					SonrakiSeferText.setText(SeferSayfa.list
							.get(SeferPosition + 1).get("saat"));
				} else {
					SonrakiSeferText.setText("");
					SonrakiSeferText.setClickable(false);
				}

				// A new adapter makes the list call getCount again, which parses the new
				// KoltukXml.
				getListView().setAdapter(
						new MyCustomAdapter(text, image));
				// Remove divider bar
				getListView().setDividerHeight(0);
				break;
			}
		}
	};
	/**
	 * Shared message for every spinner shown while a seat plan loads.
	 */
	final String opYükleMes = "Oturma Planı Yükleniyor...";
	TextView SaatText;
	TextView OncekiSeferText;
	TextView SonrakiSeferText;
	LinearLayout OncekiSeferButton, SonrakiSeferButton;
	/**
	 * Index into SeferSayfa.list and into the arrays that run alongside it, SeferSaat and
	 * xmlOtobus. The arrow buttons move it by one.
	 */
	int SeferPosition;
	/**
	 * Built by populateList with the current maxtekBayanKoltuk. It is shown whenever a Bayan pick
	 * would push tekliBayanKoltuk past that limit.
	 */
	String maxBayanMsg="";

	/**
	 * The editor is created in onCreate before the worker thread starts, because populateList
	 * writes FixUyePuan and FixUyeCarpan through it.
	 */
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;

	@SuppressLint("SetTextI18n")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Shows a Yükleniyor dialog and dismisses it straight away, because arkaPlanIsleri has no
		// background work.
		new arkaPlanIsleri().execute();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.koltuksayfa);

		// With no active connection only the alert appears. Nothing below runs, including the seat
		// request.
		if (!isConn()) {
			CreateAlertDialog("Bağlantı Sağlanamadı.",
					"Lütfen İnternet Bağlantınızı \n" + "Kontrol Ediniz.  ");
		} else {

			// Bundle <key, value>
			Bundle SatisTipi = new Bundle();
			// Each of these bundles holds a single key. They are filled when a purchase is
			// confirmed and merged one by one into satisSayfaIntent with putExtras, which copies
			// their keys into the intent's extras.
			Bundle varisBundle = new Bundle();
			Bundle kalkisBundle = new Bundle();
			Bundle fiyatBundle = new Bundle();
			Bundle koltukNuBundle = new Bundle();
			Bundle KoltukNuArray = new Bundle();
			Bundle SaatBundle = new Bundle();
			Bundle TarihBundle = new Bundle();
			Bundle islemTipiBundle = new Bundle();
			Bundle yolcuSayisiBundle = new Bundle();
			Bundle hatnuBundle = new Bundle();
			Bundle SeferSaatBundle = new Bundle();
			Bundle maxRezerveTarihBundle = new Bundle();

			// Buttons
			Button satisEkranButton = (Button) findViewById(R.id.ileriButton);
			// Implicit intent, by action name, for the sales screen. The sale, reservation and
			// ileri buttons all reuse it and rewrite the same keys before starting it.
			final Intent satisSayfaIntent = new Intent(
					"com.melletor.malatyakernek.SATISEKRAN");

			// Preferences file named after the package and private to the app.
			mSharedPrefs = this.getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();

			// Sell Ticket for woman and man block
			cinsiyet = "0";

			// main layout
			final LinearLayout bannerImage = (LinearLayout) findViewById(R.id.imageBanner);
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			// The banner is as wide as the screen and a quarter as tall. For example, a screen
			// 1080 px wide gives a banner 270 px high.
			bannerImage.setLayoutParams(new LinearLayout.LayoutParams(
					wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay()
							.getWidth() / 4));

			// set company banner image to top banner
			final ImageView imv = new ImageView(this);
			// Picasso loads asynchronously, so imv may still have no drawable when the next line
			// reads it, and the background is then null.
			Picasso.with(this)
					.load(getResources().getString(R.string.FirmaLogoURL)
							+ Ara.FirmaNo + "b2.jpg").into(imv);
			bannerImage.setBackground((BitmapDrawable) imv.getDrawable());

			// If the image view had no drawable when it was read, the background is set once the
			// image has loaded.
			if (bannerImage.getBackground() == null) {
				// The second load has a callback that copies the drawable across once it arrives.
				// onError leaves the banner blank.
				Picasso.with(this)
						.load(getResources().getString(R.string.FirmaLogoURL)
								+ Ara.FirmaNo + "b2.jpg").into(imv, new Callback() {
							@Override
							public void onSuccess() {
								bannerImage.setBackground((BitmapDrawable) imv.getDrawable());
							}

							@Override
							public void onError() {
							}
						});
			}

			// Initialize Sefer Labels and buttons
			SaatText = (TextView) findViewById(R.id.SaatText);
			// The position chosen on the trip list. The request XML for this trip arrives
			// separately in the otobusKoltuk extra.
			SeferPosition = SeferSayfa.Seferposition;
			OncekiSeferText = (TextView) findViewById(R.id.OncekiSeferText);
			SonrakiSeferText = (TextView) findViewById(R.id.SonrakiSeferText);
			SonrakiSeferButton = (LinearLayout) findViewById(R.id.SonrakiSeferButton);
			OncekiSeferButton = (LinearLayout) findViewById(R.id.OncekiSeferButton);

			SaatText.setText(SeferSayfa.list.get(SeferPosition).get("saat")
					+ " - "
					+ SeferSayfa.list.get(SeferPosition).get("guzergah"));

			// The first trip has no earlier trip, so its arrow is made unclickable and its label
			// left empty.
			if (SeferPosition != 0) {
				OncekiSeferText.setText(SeferSayfa.list.get(SeferPosition - 1)
						.get("saat"));
			} else {
				OncekiSeferText.setText("");
				OncekiSeferButton.setClickable(false);
			}

			if (SeferPosition != SeferSayfa.list.size() - 1) {
				SonrakiSeferText.setText(SeferSayfa.list
						.get(SeferPosition + 1).get("saat"));
			} else {
				SonrakiSeferText.setText("");
				SonrakiSeferText.setClickable(false);
			}

			// Previous trip: the network request and the parse run off the main thread, and
			// handler message 0 redraws the page.
			OncekiSeferButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (SeferPosition != 0) {
						// Stepping back always leaves a later trip, so the next arrow is made
						// clickable again.
						SonrakiSeferButton.setClickable(true);

						// The spinner stays up until the worker thread has fetched and parsed the
						// plan.
						final ProgressDialog progressDialog = new ProgressDialog(
								KoltukSayfa.this, ProgressDialog.THEME_HOLO_DARK);
						progressDialog.setMessage(opYükleMes);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.show();
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Slow process task

								SeferPosition = SeferPosition - 1;

								// SeferSaat and xmlOtobus are indexed in step with
								// SeferSayfa.list.
								SeferSaat = SeferSayfa.SeferSaat[SeferPosition];

								// OtobusKoltukXML
								seferdata = SeferSayfa.xmlOtobus[SeferPosition];
								// Takes the text between the SeferTakipNo tags into
								// SeferSayfa.SeferTakip. A request without that tag throws
								// ArrayIndexOutOfBoundsException at index [1].
								SeferSayfa.SeferTakip = seferdata.split("<SeferTakipNo>")[1].split("</SeferTakipNo>")[0];
								postData posdatapost1 = new postData();
								KoltukXml = posdatapost1.postdata(
										Ara.MusteriUrl, seferdata);

								// populateList runs on this worker thread and replaces
								// koltukdDurum before the handler redraws.
								populateList(KoltukXml);
								handler.sendEmptyMessage(0);
								progressDialog.dismiss();
							}
						}).start();
					}
				}
			});

			// Next trip follows the same steps as previous trip, with the index moved forward.
			SonrakiSeferButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (SeferPosition != SeferSayfa.list.size() - 1) {
						OncekiSeferButton.setClickable(true);

						final ProgressDialog progressDialog = new ProgressDialog(
								KoltukSayfa.this, ProgressDialog.THEME_HOLO_DARK);
						progressDialog.setMessage(opYükleMes);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.show();
						new Thread(new Runnable() {
							@Override
							public void run() {

								// Moves the index forward on the worker thread. The handler reads
								// SeferPosition again when it redraws the labels.
								SeferPosition = SeferPosition + 1;

								// changing after ileri and geri button
								SeferSaat = SeferSayfa.SeferSaat[SeferPosition];
								// OtobusKoltukXML
								seferdata = SeferSayfa.xmlOtobus[SeferPosition];
								SeferSayfa.SeferTakip = seferdata.split("<SeferTakipNo>")[1].split("</SeferTakipNo>")[0];
								postData posdatapost1 = new postData();
								KoltukXml = posdatapost1.postdata(
										Ara.MusteriUrl, seferdata);

								populateList(KoltukXml);
								
								handler.sendEmptyMessage(0);
								progressDialog.dismiss();
							}
						}).start();

					}

				}
			});

			// Geting the seferdata and sefersaat xml from SeferSayfa
			final Bundle SeferSaatiBundle = getIntent().getExtras();
			// All three values come from the same launch extras. otobusKoltuk is the request XML
			// posted to fetch the seat plan.
			SeferSaat = SeferSaatiBundle.getString("SeferSaat");

			final Bundle IslemTipiBundle = getIntent().getExtras();
			IslemTipi = IslemTipiBundle.getString("IslemTipi");

			final Bundle otobusBundle = getIntent().getExtras();
			seferdata = otobusBundle.getString("otobusKoltuk");

			// Generation and calling the postdata class
			final ProgressDialog progressDialog = new ProgressDialog(
					KoltukSayfa.this, ProgressDialog.THEME_HOLO_DARK);
			progressDialog.setMessage(opYükleMes);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			postData posdatapost = new postData();
			// The request runs on its own thread; the rest of the page is set up on the UI thread
			// once the seat plan is in.
			new Thread(new Runnable() {
				public void run() {
			// Blocking network call on the worker thread. The response stays in KoltukXml so
			// listViewCount can parse it again.
			KoltukXml = posdatapost.postdata(Ara.MusteriUrl, seferdata);
			// Everything from here to the end of onCreate runs on the main thread after the
			// response arrives, so the button handlers set below never see koltukdDurum before it
			// is filled.
			runOnUiThread(new Runnable() {
				public void run() {

			// xml parsing , filling huge arrays
			populateList(KoltukXml);
			progressDialog.dismiss();

			// The adapter takes its row count from listViewCount, not from koltukdDurum.
			getListView().setAdapter(
					new MyCustomAdapter(text, image));

			// Remove divider bar
			getListView().setDividerHeight(0);

			// back button
			Button geri = (Button) findViewById(R.id.seferlerButton);
			// The back button only closes this page.
			geri.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					finish();
				}
			});

			// seat count
			YanSayisi();

			// sale button
			final Button SatisButton = (Button) findViewById(R.id.satinalButton);
			// Sale button: refuses an empty pick at once, then checks the seat rules and builds
			// the extras on a background thread behind a spinner.
			SatisButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					// yolcuSayisi mirrors secilenKoltukSayisi, so zero means no seat is picked.
					if (yolcuSayisi <= 0) {
						CreateAlertDialog("Koltuk Seçimi",
								"Lütfen en az bir koltuk seçiniz.");

					}
					else {
					ProgressDialog progDailog = ProgressDialog.show(
							KoltukSayfa.this, null, "Yükleniyor...", true);
					new Thread(new Runnable() {
						public void run() {
							// Blocks only when picks have raised tekliBayanKoltuk above both the
							// YanSayisi baseline and the limit. Example: with baseline 1 and limit
							// 2, a count of 3 blocks and a count of 2 passes.
							if (tekliBayanKoltuk > tekBayanKoltukBaslangic
									&& tekliBayanKoltuk > maxtekBayanKoltuk) {
								String message = "Bu otobüste tek bayan sayısı "
										+ maxtekBayanKoltuk
										+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
								CreateAlertDialog("Koltuk Seçimi", message);
							} else if (tekBayKoltuk > tekBayKoltukBaslangic
									&& tekBayKoltuk > maxtekBayKoltuk) {
								String message = "Bu otobüste tek bay sayısı "
										+ maxtekBayKoltuk
										+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
								CreateAlertDialog("Koltuk Seçimi", message);
							} else {

								kalkisBundle
										.putString("KalkisSehir", KalkisSehir);
								varisBundle.putString("VarisSehir", VarisSehir);
								// Sets KoltukFiyat from the first picked seat before it goes into
								// fiyatBundle.
								koltukFiyati();

								SeferSaatBundle.putString("SeferSaat",
										SeferSaat);
								// Extras are merged one bundle at a time, and a key written twice
								// keeps its last value.
								satisSayfaIntent.putExtras(SeferSaatBundle);

								SaatBundle.putString("Saat", Saat);
								TarihBundle.putString("Tarih", Tarih);

								fiyatBundle.putString("BirimFiyat", KoltukFiyat);
								koltukNuBundle.putString("KoltukNuFunction",
										KoltukNuFunction());

								// Seat numbers go both as a list and as the joined text from
								// KoltukNuFunction.
								KoltukNuArray.putIntegerArrayList(
										"KoltukNuArray", koltukNuList);

								hatnuBundle.putString("hatNu", HatNu);
								maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);
								yolcuSayisiBundle.putString("YolcuSayisi",
										yolcuSayisi.toString());
								islemTipiBundle.putString("IslemTipi",
										IslemTipi);
								// Marks this launch as a sale. The reservation path writes a
								// different value under the same key.
								SatisTipi.putString("SatisTipi", "Satis");
								satisSayfaIntent.putExtras(SatisTipi);
								
								satisSayfaIntent
										.putExtras(maxRezerveTarihBundle);
								satisSayfaIntent.putExtras(islemTipiBundle);
								satisSayfaIntent.putExtras(kalkisBundle);
								satisSayfaIntent.putExtras(varisBundle);
								satisSayfaIntent.putExtras(fiyatBundle);
								satisSayfaIntent.putExtras(koltukNuBundle);
								satisSayfaIntent.putExtras(KoltukNuArray);
								satisSayfaIntent.putExtras(SaatBundle);
								satisSayfaIntent.putExtras(TarihBundle);
								satisSayfaIntent
										.putExtras(yolcuSayisiBundle);
								satisSayfaIntent.putExtras(hatnuBundle);

								// Last check: at least one seat, and exactly yolcuSayisi seats.
								// Otherwise an alert appears instead of the launch.
								if (validateKoltukNu()) {
									startActivity(satisSayfaIntent);
								}
							}
							// Dismissed on both the blocked path and the launch path.
							progDailog.dismiss();
						}
					}).start();

					}

				}
			});

			// reservation button
			final Button RezervasyonButton = (Button) findViewById(R.id.rezervasyonButton);
			// Reservation is offered only while the deadline has not passed. After that, the user
			// may switch to buying or leave the page.
			RezervasyonButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {

					// Also false when maxRezerveTarih cannot be parsed, so an unreadable deadline
					// leads to the buy-or-cancel dialog.
					if (convertFromStringToDateTimeCompare(maxRezerveTarih)) {

						if (tekliBayanKoltuk > tekBayanKoltukBaslangic
								&& tekliBayanKoltuk > maxtekBayanKoltuk) {
							String message = "Bu otobüste tek bayan sayısı "
									+ maxtekBayanKoltuk
									+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
							CreateAlertDialog("Koltuk Seçimi", message);
						} else if (tekBayKoltuk > tekBayKoltukBaslangic
								&& tekBayKoltuk > maxtekBayKoltuk) {
							String message = "Bu otobüste tek bay sayısı "
									+ maxtekBayKoltuk
									+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
							CreateAlertDialog("Koltuk Seçimi", message);
						} else {

							// Short Yükleniyor dialog, dismissed as soon as its empty background
							// step ends.
							new arkaPlanIsleri().execute();

							kalkisBundle.putString("KalkisSehir", KalkisSehir);
							varisBundle.putString("VarisSehir", VarisSehir);
							koltukFiyati();
							SeferSaatBundle.putString("SeferSaat", SeferSaat);
							satisSayfaIntent.putExtras(SeferSaatBundle);
							SaatBundle.putString("Saat", Saat);
							TarihBundle.putString("Tarih", Tarih);
							fiyatBundle.putString("BirimFiyat", KoltukFiyat);
							koltukNuBundle.putString("KoltukNuFunction",
									KoltukNuFunction());

							KoltukNuArray.putIntegerArrayList("KoltukNuArray",
									koltukNuList);

							hatnuBundle.putString("hatNu", HatNu);
							maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);
							yolcuSayisiBundle.putString("YolcuSayisi",
									yolcuSayisi.toString());
							// IslemTipi and SatisTipi both come from mainData.islemTipi with the
							// same argument, so they carry the same value on this path.
							islemTipiBundle.putString("IslemTipi",
									mainData.islemTipi("Revervasyon"));

							SatisTipi.putString("SatisTipi", mainData.islemTipi("Revervasyon"));
							satisSayfaIntent.putExtras(SatisTipi);
							satisSayfaIntent.putExtras(maxRezerveTarihBundle);
							satisSayfaIntent.putExtras(islemTipiBundle);
							satisSayfaIntent.putExtras(kalkisBundle);
							satisSayfaIntent.putExtras(varisBundle);
							satisSayfaIntent.putExtras(fiyatBundle);
							satisSayfaIntent.putExtras(koltukNuBundle);
							satisSayfaIntent.putExtras(KoltukNuArray);
							satisSayfaIntent.putExtras(SaatBundle);
							satisSayfaIntent.putExtras(TarihBundle);
							satisSayfaIntent.putExtras(yolcuSayisiBundle);
							satisSayfaIntent.putExtras(hatnuBundle);

							if (validateKoltukNu()) {
								startActivity(satisSayfaIntent);
							}
						}

					} else {

						AlertDialog.Builder adb = new AlertDialog.Builder(
								KoltukSayfa.this);
						String Mesasage = "Seçmiş olduğunuz seferin rezervasyon süresi dolmuştur. Satın almak ister misiniz?";

						adb.setMessage(Mesasage);
						adb.setPositiveButton("SATIN AL", null);
						// The second setPositiveButton call replaces the first, so the listener
						// below is the one the positive button runs.
						adb.setPositiveButton("SATIN AL",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Sends the user through the sale button's own checks and
										// thread instead of repeating them here.
										SatisButton.performClick();
									}
								});
						adb.setNegativeButton("İPTAL",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Declining closes the seat page.
										KoltukSayfa.this.finish();
									}
								});
						adb.show();
					}

				}
			});

			// sell ticket
			satisEkranButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View view) {

					// ileri button: same gender checks as the sale button, but they run on the
					// main thread and there is no empty-pick check first, so only validateKoltukNu
					// catches zero seats.
					if (tekliBayanKoltuk > tekBayanKoltukBaslangic
							&& tekliBayanKoltuk > maxtekBayanKoltuk) {
						String message = "Bu otobüste tek bayan sayısı "
								+ maxtekBayanKoltuk
								+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
						CreateAlertDialog("Koltuk Seçimi", message);
					} else if (tekBayKoltuk > tekBayKoltukBaslangic
							&& tekBayKoltuk > maxtekBayKoltuk) {
						String message = "Bu otobüste tek bay sayısı "
								+ maxtekBayKoltuk
								+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
						CreateAlertDialog("Koltuk Seçimi", message);
					} else {
						
						new arkaPlanIsleri().execute();
						
						kalkisBundle.putString("KalkisSehir", KalkisSehir);
						varisBundle.putString("VarisSehir", VarisSehir);
						koltukFiyati();

						SeferSaatBundle.putString("SeferSaat", SeferSaat);
						satisSayfaIntent.putExtras(SeferSaatBundle);

						SaatBundle.putString("Saat", Saat);
						TarihBundle.putString("Tarih", Tarih);

						fiyatBundle.putString("BirimFiyat", KoltukFiyat);
						koltukNuBundle.putString("KoltukNuFunction",
								KoltukNuFunction());
						KoltukNuArray.putIntegerArrayList("KoltukNuArray",
								koltukNuList);
						hatnuBundle.putString("hatNu", HatNu);
						maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);
						yolcuSayisiBundle.putString("YolcuSayisi",
								yolcuSayisi.toString());
						// Passes on the IslemTipi received from the launch intent unchanged.
						islemTipiBundle.putString("IslemTipi", IslemTipi);

						SatisTipi.putString("SatisTipi", "Satis");
						satisSayfaIntent.putExtras(SatisTipi);
						satisSayfaIntent
								.putExtras(maxRezerveTarihBundle);
						satisSayfaIntent.putExtras(islemTipiBundle);
						satisSayfaIntent.putExtras(kalkisBundle);
						satisSayfaIntent.putExtras(varisBundle);
						satisSayfaIntent.putExtras(fiyatBundle);
						satisSayfaIntent.putExtras(koltukNuBundle);
						satisSayfaIntent.putExtras(KoltukNuArray);
						satisSayfaIntent.putExtras(SaatBundle);
						satisSayfaIntent.putExtras(TarihBundle);
						satisSayfaIntent.putExtras(yolcuSayisiBundle);
						satisSayfaIntent.putExtras(hatnuBundle);

						if (validateKoltukNu()) {
							startActivity(satisSayfaIntent);
						}
					}

				}
			});

			// Adds the number of free seats beside a woman (DurumYan 1, Durum 0) to
			// tekliBayanKoltuk. This is the same rule YanSayisi uses for tekBayanKoltuk, so the
			// running count starts level with its baseline.
			for (int i = 0; i < koltukdDurum.length; i++) {
				if ((Integer.parseInt(koltukdDurum[i][3]) == Integer
						.parseInt("1")
						&& Integer.parseInt(koltukdDurum[i][2]) == Integer
								.parseInt("0"))) {
					tekliBayanKoltuk = tekliBayanKoltuk + 1;
				}
			}

			Log.d("puppet", "tekliBayanKoltuk " + tekliBayanKoltuk);
				}
			});
				}
			}).start();
		}

	}

	/**
	 * True only when there is an active network and it reports itself connected. Null network info
	 * counts as offline.
	 */
	public boolean isConn() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		} else
			return false;

	}
	
/**
 * Only shows a Yükleniyor dialog in onPreExecute and dismisses it in onPostExecute. doInBackground
 * returns at once, so the dialog lasts just one trip through the task's threads.
 */
public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

		
		/**
		 * Created when the task object is built, so each new arkaPlanIsleri() shows its own
		 * dialog.
		 */
		private ProgressDialog dialog = new ProgressDialog(KoltukSayfa.this,ProgressDialog.THEME_HOLO_DARK);
		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();

		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Yükleniyor...");
			dialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
}

	/**
	 * Returns false and raises an alert when nothing is picked or when the list size differs from
	 * yolcuSayisi. For example, three seats picked with yolcuSayisi 2 shows the message asking for
	 * 2 seats.
	 */
	public boolean validateKoltukNu() {
		boolean validate = true;
		if (koltukNuList.size() == 0) {
			CreateAlertDialog("Koltuk Seçimi",
					"Lütfen en az bir koltuk seçiniz.");
			validate = false;
		} else if (koltukNuList.size() != yolcuSayisi) {
			CreateAlertDialog(
					"Yolcu Sayısı Sorunu",
					"Lütfen Yolcu Sayısı Kadar("
							+ yolcuSayisi.toString() + ") Koltuk Seçiniz!");
			validate = false;
		}

		return validate;
	}

	/**
	 * Joins the picked seat numbers in pick order with a comma and three spaces. For example, [3,
	 * 4, 17] gives "3,   4,   17", and an empty list gives "".
	 */
	public String KoltukNuFunction() {
		String KoltukNumber = "";
		if (koltukNuList.size() != 0) {
			for (int i = 0; i < koltukNuList.size(); i++) {

				KoltukNumber += koltukNuList.get(i).toString();

				if (i != koltukNuList.size() - 1) {
					KoltukNumber += ",   ";
				}
			}
		}
		return KoltukNumber;

	}

	/**
	 * Scans every cell for the first picked seat's number and takes that cell's price. The other
	 * picked seats are not priced on their own.
	 */
	public void koltukFiyati() {
		// With no seat picked, or no cell matching, KoltukFiyat keeps its previous value.
		if (koltukNuList.size() != 0) {
			for (int i = 0; i < koltukdDurum.length; i++) {

				if (koltukdDurum[i][1].equals(koltukNuList.get(0).toString())) {

					// A price containing a dot loses its last five characters and gains " TL", so
					// "45.0000" becomes "45 TL". A price with no dot is used as it stands, with no
					// suffix.
					Integer sifir = koltukdDurum[i][4].lastIndexOf(".");
					if (sifir != -1) {
						KoltukFiyat = koltukdDurum[i][4].substring(0,
								koltukdDurum[i][4].length() - 5) + " TL";
					} else {
						KoltukFiyat = koltukdDurum[i][4];
					}
				}
			}
		}

	}

	/********************** Create AlertDialog ************************************/
	public void CreateAlertDialog(String title, String message) {
		// Alerts are a separate activity started with title and message extras, not a dialog
		// inside this window.
		final Intent intent = new Intent(KoltukSayfa.this,
				AlertDialogActivity.class);
		intent.putExtra("hataBaslik", title);
		intent.putExtra("hataMesaj", message);
		startActivity(intent);
	}

	/**
	 * Every pick and release ends here. It writes durumIntValue into column durumInt of the tapped
	 * cell (every call here uses column 5) and, when bayanSec is true, sets column 6. It then
	 * changes both counters, repaints the button and adds the seat number to koltukNuList or
	 * removes it.
	 */
	public void KoltukSec(View vv, int durumInt, String durumIntValue,
			boolean bayanSec, String durumIntValue2, int image, int KoltukNumber,int tekliBayanInt,
			boolean addOrRemove) {

		// The button's tag is its index into koltukdDurum, set to position*5+column in getView.
		koltukdDurum[(Integer.parseInt(vv.getTag().toString()))][durumInt] = durumIntValue;

		if (bayanSec) {
			koltukdDurum[(Integer.parseInt(vv.getTag().toString()))][6] = durumIntValue2;
		}

		// KoltukNumber is +1 for a pick and -1 for a release. tekliBayanInt carries the lone-woman
		// change the caller worked out: -1, 0 or +1.
		secilenKoltukSayisi += KoltukNumber;
		tekliBayanKoltuk += tekliBayanInt;
		
		// After every call yolcuSayisi equals the picked count, which validateKoltukNu relies on.
		yolcuSayisi = secilenKoltukSayisi;

		// set text image in clicked Item
		if (durumIntValue.equals("1")) {
			if (vv instanceof Button) {
				((Button) vv).setText("");
			}
		} else if (durumIntValue.equals("0")) {
			if (vv instanceof Button) {
				Button textView = (Button) vv;
				textView.setText(koltukdDurum[(Integer.parseInt(vv.getTag()
						.toString()))][1]);
			}

		}
		// image is the drawable resource chosen by the caller for the seat's new state.
		vv.setBackgroundResource(image);

		// Stores the KoltukNo value, not the cell index.
		if (addOrRemove) {
			// Add ArrayList
			koltukNuList
					.add(Integer
							.parseInt(koltukdDurum[(Integer.parseInt(vv.getTag()
									.toString()))][1]));
		} else {
			// Remove ArrayList
			for (int i = 0; i < koltukNuList.size(); i++) {
				if (koltukNuList.get(i) == Integer
						.parseInt(koltukdDurum[(Integer.parseInt(vv.getTag()
								.toString()))][1])) {
					koltukNuList.remove(i);
				}
			}
		}

	}

	/********************** myClickHandler ************************************/
	public void myClickHandler(View vv) {

		// If secilenKoltukSayisi equals 0 then cinsiyet is reset

		if (secilenKoltukSayisi == 0) {
			// With no seat picked, the gender chosen earlier no longer applies, so the next pick
			// asks again through CinsiyetSec.
			cinsiyet = "0";
		}

		// Koridor değil
		if (Integer
				.parseInt(koltukdDurum[(Integer.parseInt(vv.getTag().toString()))][1]) > 0) {
			// Koltuk boş mu ?
			if (Integer
					.parseInt(koltukdDurum[(Integer.parseInt(vv.getTag()
							.toString()))][2]) != 0) {
				// Only cells with a positive KoltukNo react: corridor and marker cells carry
				// negative numbers and are ignored. A Durum other than 0 means the seat is already
				// taken.
				CreateAlertDialog(
						"Koltuk Seçimi",
						"Seçmiş olduğunuz koltuk doludur. \n"
								+ "Lütfen boş koltuk seçimi yapınız.");
			} else {
				// Not selected yet
				if (Integer
						.parseInt(koltukdDurum[(Integer.parseInt(vv.getTag()
								.toString()))][5]) == 0) {
					// Column 5 "0" means not yet picked, so the tap picks it. Any other value
					// means the tap releases it.
					KoltuguSec(vv);
				}
				// SecilenKoltuk
				else {
					KoltukSeciminiKaldir(vv);
					yolcuSayisi = secilenKoltukSayisi;
				}
			}
		}

	}

	// //////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////// REMOVE KOLTUK SECIMI
	// /////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////

	/********************** KoltukSeciminiKaldir ************************************/
	private void KoltukSeciminiKaldir(View vv) {
		// A release undoes its pick: DurumYan 0 goes back to green, 1 to pink and 2 to blue, and
		// tekliBayanKoltuk is moved back by whatever the pick added.
		if (Integer
				.parseInt(koltukdDurum[(Integer.parseInt(vv.getTag().toString()))][3]) == 0) {
			// Column 6 is not "1", so the seat was picked without the Bayan flag and the
			// lone-woman count is left unchanged.
			if (!(koltukdDurum[(Integer.parseInt(vv.getTag().toString()))][6]
					.equals("1"))) {

				// Change image to green
				KoltukSec(vv, 5, "0", false, "", R.drawable.koltukyesil, -1,0,
						false);

			} else {

				if (koltukdDurum[(Integer.parseInt(vv.getTag().toString()))][6]
						.equals("1")) {

					// Finds which column of its row the tag is in, comparing it with i*5, i*5+1,
					// i*5+3 and i*5+4 for each row i.
					for (int i = 0; i < koltukdDurum.length; i++) {

						if (Integer.parseInt(vv.getTag().toString()) == i * 5) {
							// When cell 1 holds KoltukNo "-1", the first column is a single seat,
							// so its pick changed no lone-woman count and its release passes 0.
							// Otherwise a Bayan-flagged partner gives +1, since that partner is
							// again beside a free seat, and a free partner gives -1 to undo the
							// pick's +1.
							if (koltukdDurum[1][1].equals("-1")) {
								// Change image to green
								KoltukSec(vv, 5, "0", true, "0",
										R.drawable.koltukyesil, -1,0, false);

							} // if right side is secilenbayan or secilenbay
							else if (koltukdDurum[(Integer.parseInt(vv
									.getTag().toString()) + 1)][6]
									.equals("1")) {

								// Change image to green
								KoltukSec(vv, 5, "0", true, "0",
										R.drawable.koltukyesil, -1,1, false);

							}

							else {
								// Change image to green
								KoltukSec(vv, 5, "0", true, "0",
										R.drawable.koltukyesil, -1,-1, false);

							}
						}
						// SecilenKoltukte,
						else if (Integer.parseInt(vv.getTag().toString()) == i * 5 + 1) {
							// if left side is secilenBay or secilenBayan
							if (koltukdDurum[(Integer.parseInt(vv.getTag()
									.toString()) - 1)][6].equals("1")) {

								// Change image to green
								KoltukSec(vv, 5, "0", true, "0",
										R.drawable.koltukyesil, -1,1, false);

							}

							else {
								// Change image to green
								KoltukSec(vv, 5, "0", true, "0",
										R.drawable.koltukyesil, -1,-1, false);


							}

						}
						// SecilenKoltuk koridor karşısı [i][3]
						else if (Integer.parseInt(vv.getTag().toString()) == i * 5 + 3) {

							// right side is secilenbayan or secilenbay
							if (koltukdDurum[(Integer.parseInt(vv.getTag()
									.toString()) + 1)][6].equals("1")) {

								// Change image to green
								KoltukSec(vv, 5, "0", true, "0",
										R.drawable.koltukyesil, -1,1, false);

							}
							// right side is bos koltuk
							else {
								// Change image to green
								KoltukSec(vv, 5, "0", true, "0",
										R.drawable.koltukyesil, -1,-1, false);


							}

						}
						// secilenKoltuk koridor karşısı [i][4]
						else if (Integer.parseInt(vv.getTag().toString()) == i * 5 + 4) {
							// if left side is secilenBay or secilenBayan
							if (koltukdDurum[(Integer.parseInt(vv.getTag()
									.toString()) - 1)][6].equals("1")) {

								// Change image to green
								KoltukSec(vv, 5, "0", true, "0",
										R.drawable.koltukyesil, -1,1, false);


							}

							else {
								// Change image to green
								KoltukSec(vv, 5, "0", true, "0",
										R.drawable.koltukyesil, -1,-1, false);


							}

						}

					}

				}
			}
		}
		// YanBayan
		else if (Integer
				.parseInt(koltukdDurum[(Integer.parseInt(vv.getTag().toString()))][3]) == 1) {

			// change to BayanBos
			KoltukSec(vv, 5, "0", true, "0", R.drawable.koltukpembe, -1,1,
					false);

		}
		// YanBay
		else if (Integer
				.parseInt(koltukdDurum[(Integer.parseInt(vv.getTag().toString()))][3]) == 2) {

			// Change to Bay Bos
			KoltukSec(vv, 5, "0", false, "", R.drawable.koltukmavi, -1,0,
					false);

		}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////// KOLTUK SECME / ///////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////

	/********************** KoltuguSec ************************************/
	private void KoltuguSec(View vv) {

		// At most five seats per purchase. A sixth pick is refused with an alert and changes
		// nothing.
		if (secilenKoltukSayisi >= 5) {

			CreateAlertDialog("Koltuk Seçimi",
					"Tek seferde en fazla 5 koltuk seçebilirsiniz.");

		} else {

			// Check cinsiyet
			if (cinsiyet.equals("0")) {
				// If cinsiyet equals 0 call CinsiyetSec function
				CinsiyetSec(vv);

			}
			// If cinsiyet equals 1 or 2
			else {
				// If YanBos ( Yanındaki koltukda boşsa )
				if (Integer
						.parseInt(koltukdDurum[(Integer.parseInt(vv.getTag()
								.toString()))][3]) == 0) {

					// if sec Bay
					if (cinsiyet.equals("2")) {

						// Change image to SecBay
						KoltukSec(vv, 5, "1", false, "", R.drawable.koltuksecilibay,1,0,
								true);

					}
					// if sec Bayan
					else if (cinsiyet.equals("1")) {

						// For a Bayan pick beside a free partner, the column decides the
						// lone-woman change. A single seat adds 0. A partner already Bayan-picked
						// subtracts 1, because that partner is no longer beside a free seat. A
						// free partner adds 1 if the limit allows it.
						for (int i = 0; i < koltukdDurum.length; i++) {
							// Tag i*5 is the first column of row i, and its partner is the next
							// cell.
							if (Integer.parseInt(vv.getTag().toString()) == i * 5) {
								// check leftside column
								if (koltukdDurum[1][1].equals("-1")) {
									// Change image to SecBayan
									KoltukSec(vv, 5, "1", true, "1",
											R.drawable.koltuksecilibayan, 1,0,
											true);

								} // if right side is secilenbayan or secilenbay
								else if (koltukdDurum[(Integer.parseInt(vv
										.getTag().toString()) + 1)][6]
										.equals("1")) {

									// Change image to SecBayan
									KoltukSec(vv, 5, "1", true, "1",
											R.drawable.koltuksecilibayan, 1,-1,
											true);

								}

								else {
									// Change image to SecBayan
									if (tekliBayanKoltuk <= maxtekBayanKoltuk -1) {
										// Allowed while the count is below the limit. With limit 2
										// and count 1 the pick passes and the count becomes 2; the
										// next such pick is refused with maxBayanMsg.
										KoltukSec(vv, 5, "1", true, "1",
												R.drawable.koltuksecilibayan, 1,1,
												true);
									} else {
										CreateAlertDialog("Koltuk Seçimi",
												maxBayanMsg);
									}

								}
							}
							// Sol tarafdaki koltuk secilenkoltukta,
							else if (Integer.parseInt(vv.getTag().toString()) == i * 5 + 1) {
								// if left side is secilenBay or secilenBayan
								if (koltukdDurum[(Integer.parseInt(vv.getTag()
										.toString()) - 1)][6].equals("1")) {

									// Change image to SecBayan
									KoltukSec(vv, 5, "1", true, "1",
											R.drawable.koltuksecilibayan, 1,-1,
											true);

								}

								else {
									// Change image to SecBayan

									if (tekliBayanKoltuk <= maxtekBayanKoltuk -1) {
										KoltukSec(vv, 5, "1", true, "1",
												R.drawable.koltuksecilibayan, 1,1,
												true);
									} else {
										CreateAlertDialog("Koltuk Seçimi",
												maxBayanMsg);
									}
								}

							}
							// secilenKoltuk koridor karşısı [i][3]
							else if (Integer.parseInt(vv.getTag().toString()) == i * 5 + 3) {

								// right side is secilenbayan or secilenbay
								if (koltukdDurum[(Integer.parseInt(vv.getTag()
										.toString()) + 1)][6].equals("1")) {

									// Change image to SecBayan
									KoltukSec(vv, 5, "1", true, "1",
											R.drawable.koltuksecilibayan, 1,-1,
											true);

								}
								// right side is bos koltuk
								else {
									// Change image to SecBayan
									if (tekliBayanKoltuk <= maxtekBayanKoltuk -1) {
										KoltukSec(vv, 5, "1", true, "1",
												R.drawable.koltuksecilibayan, 1,1,
												true);

									} else {
										CreateAlertDialog("Koltuk Seçimi",
												maxBayanMsg);
									}

								}

							}
							// secilenKoltuk koridor karşısı [i][4]
							else if (Integer.parseInt(vv.getTag().toString()) == i * 5 + 4) {
								// if left side is secilenBay or secilenBayan
								if (koltukdDurum[(Integer.parseInt(vv.getTag()
										.toString()) - 1)][6].equals("1")) {

									// Change image to SecBayan
									KoltukSec(vv, 5, "1", true, "1",
											R.drawable.koltuksecilibayan, 1,-1,
											true);

								}

								else {
									// Change image to SecBayan
									if (tekliBayanKoltuk <= maxtekBayanKoltuk -1) {
										KoltukSec(vv, 5, "1", true, "1",
												R.drawable.koltuksecilibayan, 1,1,
												true);

									} else {
										CreateAlertDialog("Koltuk Seçimi",
												maxBayanMsg);
									}

								}

							}

						}

					}

				}
				// YanBay
				else if (Integer
						.parseInt(koltukdDurum[(Integer.parseInt(vv.getTag()
								.toString()))][3]) == 2) {

					// The partner is a male passenger: a Bay pick changes no lone-woman count, and
					// a Bayan pick is refused.
					if (cinsiyet.equals("2")) {

						// change SecBay
						KoltukSec(vv, 5, "1", false, "", R.drawable.koltuksecilibay,1,0,
								true);

					}

					else if (cinsiyet.equals("1")) {

						CreateAlertDialog("Koltuk Seçimi",
								"Bu koltuk \n bay yolcularımız tarafından seçilebilir.");

					}

				}
				// YanBayan
				else if (Integer
						.parseInt(koltukdDurum[(Integer.parseInt(vv.getTag()
								.toString()))][3]) == 1) {

					// The partner is a female passenger: a Bay pick is refused, and a Bayan pick
					// subtracts 1 because this free seat beside her no longer counts.
					if (cinsiyet.equals("2")) {

						CreateAlertDialog(
								"Koltuk Seçimi",
								"Bu koltuk \n bayan yolcularımız tarafından seçilebilir.");

					}

					else if (cinsiyet.equals("1")) {

						// change SecBayan
						KoltukSec(vv, 5, "1", false, "", R.drawable.koltuksecilibayan,1,-1,
								true);

					}

				}

			}

		}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////// CINSIYET SEC /////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////

	/********************** CinsiyetSec ************************************/
	private void CinsiyetSec(final View vv) {

		// Asks Bay or Bayan for the first seat of a pick, stores the answer in cinsiyet and
		// applies the seat rules to the tapped cell at once.
		final AlertDialog dialog = new AlertDialog.Builder(KoltukSayfa.this)
				.create();
		dialog.show();
		// The dialog's content is replaced with the custom layout after show(), and both buttons
		// are then looked up inside that layout.
		dialog.getWindow().setContentView(R.layout.alertcinsiyetdialog);

		/********************** Initialiaze Buttons ************************************/
		LinearLayout dialogButtonBay = (LinearLayout) dialog
				.findViewById(R.id.dialogButtonBay);
		LinearLayout dialogButtonBayan = (LinearLayout) dialog
				.findViewById(R.id.dialogButtonBayan);

		/********************** dialogButtonBay ************************************/
		dialogButtonBay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Bay: DurumYan 0 or 2 picks the seat with no lone-woman change. DurumYan 1 is
				// refused with an alert.
				cinsiyet = "2";
				dialog.dismiss();

				// YanBos
				if (Integer
						.parseInt(koltukdDurum[(Integer.parseInt(vv.getTag()
								.toString()))][3]) == 0) {

					// change image SecBay
					KoltukSec(vv, 5, "1", false, "", R.drawable.koltuksecilibay,1,0,
							true);

				}
				if (Integer
						.parseInt(koltukdDurum[(Integer.parseInt(vv.getTag()
								.toString()))][3]) == 2) {

					// change image SecBay
					KoltukSec(vv, 5, "1", false, "", R.drawable.koltuksecilibay,1,0,
							true);

				}
				
				if (Integer
						.parseInt(koltukdDurum[(Integer.parseInt(vv.getTag()
								.toString()))][3]) == 1) {

					CreateAlertDialog("Koltuk Seçimi",
							"Bu koltuk \n bayan yolcularımız tarafından seçilebilir.");

				}

			}
		});

		/********************** dialogButtonBayan ************************************/
		dialogButtonBayan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				cinsiyet = "1";
				dialog.dismiss();

				// YanBos
				if (Integer
						.parseInt(koltukdDurum[(Integer.parseInt(vv.getTag()
								.toString()))][3]) == 0) {

					// With a single first column (cell 1 is KoltukNo "-1"), a pick in the first
					// column adds 0, and picks in columns i*5+3 and i*5+4 add 1 within the limit.
					// Without it, any DurumYan 0 seat adds 1 within the limit.
					if (koltukdDurum[1][1].equals("-1")) {
						// Leftside
						for (int i = 0; i < koltukdDurum.length; i++) {
							if (Integer.parseInt(vv.getTag().toString()) == i * 5) {
								// change image SecBayan
								KoltukSec(vv, 5, "1", true, "1",
										R.drawable.koltuksecilibayan, 1,0,
										true);

							}
							// SecilenKoltuk koridor karşısı [i][3]
							else if (Integer.parseInt(vv.getTag().toString()) == i * 5 + 3) {

								if (tekliBayanKoltuk <= maxtekBayanKoltuk -1) {
									KoltukSec(vv, 5, "1", true, "1",
											R.drawable.koltuksecilibayan, 1,1,
											true);

								} else {
									CreateAlertDialog("Koltuk Seçimi",
											maxBayanMsg);
								}

							}
							// secilenKoltuk koridor karşısı [i][4]
							else if (Integer.parseInt(vv.getTag().toString()) == i * 5 + 4) {
								if (tekliBayanKoltuk <= maxtekBayanKoltuk -1) {
									KoltukSec(vv, 5, "1", true, "1",
											R.drawable.koltuksecilibayan, 1,1,
											true);

								} else {
									CreateAlertDialog("Koltuk Seçimi",
											maxBayanMsg);
								}

							}
						}
					} else {
						// if it is not in leftside then
						if (tekliBayanKoltuk <= maxtekBayanKoltuk -1) {
							KoltukSec(vv, 5, "1", true, "1",
									R.drawable.koltuksecilibayan, 1,1,
									true);

						} else {
							CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
						}

					}
				} else if (Integer
						.parseInt(koltukdDurum[(Integer.parseInt(vv.getTag()
								.toString()))][3]) == 2) {

					CreateAlertDialog("Koltuk Seçimi",
							"Bu koltuk \n bay yolcularımız tarafından seçilebilir.");

				}

				// YanBayan
				else if (Integer
						.parseInt(koltukdDurum[(Integer.parseInt(vv.getTag()
								.toString()))][3]) == 1) {

					// Change image to Secbayan
					KoltukSec(vv, 5, "1", true, "1",
							R.drawable.koltuksecilibayan, 1,-1,
							true);

				}

			}
		});

		dialog.show();

	}

	/**
	 * Recounts from koltukdDurum the free seats beside a woman into tekBayanKoltuk and those
	 * beside a man into tekBayKoltuk. It then copies each count into its Baslangic field as the
	 * baseline for the purchase checks.
	 */
	public void YanSayisi() {

		tekBayanKoltuk = 0;

		// A non-numeric Durum or DurumYan stops the first count, keeps the total reached so far
		// and shows an alert. The Bay count below has no such guard.
		try {

			for (int i = 0; i < koltukdDurum.length; i++) {

				if ((Integer.parseInt(koltukdDurum[i][3]) == Integer
						.parseInt("1"))&& Integer.parseInt(koltukdDurum[i][2]) == Integer.parseInt("0")) {

					tekBayanKoltuk = tekBayanKoltuk + 1;

				}
			}
			Log.d("puppet", "tekBayanKoltuk " + tekBayanKoltuk);
			Log.d("puppet", "tekBayanKoltukBaslangic " + tekBayanKoltukBaslangic);
		} catch (NumberFormatException e) {

			e.printStackTrace();
			CreateAlertDialog("HATA OLUŞTU",
					"Sayfa yüklenirken hata oluştu, lütfen tekrar deneyiniz");
		}

		tekBayanKoltukBaslangic = tekBayanKoltuk;
		tekBayKoltuk = 0;
		
		// skip the last row when BayanSonKoltukSayi is "0"
		Integer sonkoltukcikar = 0;
		// When Ara.BayanSonKoltukSayi is "0", the last five cells are left out of the Bay count,
		// so 60 cells are scanned as 55.
		if (Ara.BayanSonKoltukSayi.equals("0")) {
			sonkoltukcikar = 5;
		}
		
		for (int i = 0; i < koltukdDurum.length - sonkoltukcikar; i++) {
			if (Integer.parseInt(koltukdDurum[i][3]) == Integer.parseInt("2")&& Integer.parseInt(koltukdDurum[i][2]) == Integer.parseInt("0")) {
				
						// A listed seat takes -1 here and then +1 below, so it adds nothing. For
						// example, free seats 12 and 14 beside men, with 12 on the list, give a
						// count of 1.
						if (bayanaSatilamayacakKoltuk != null && bayanaSatilamayacakKoltuk.length>0) {
							for (Integer m = 0; m < bayanaSatilamayacakKoltuk.length; m++) {
								if (koltukdDurum[i][1].equals(bayanaSatilamayacakKoltuk[m])) {
									tekBayKoltuk--;
								}
							}
						}
				
				tekBayKoltuk = tekBayKoltuk + 1;

			}
		}
		

		tekBayKoltukBaslangic = tekBayKoltuk;

	}
	
	/**
	 * Draws list row p from cells p*5 to p*5+4 of koltukdDurum, one button per cell. The bus front
	 * image goes on the first row and the back image on the last.
	 */
	class MyCustomAdapter extends BaseAdapter{

		String [] data_text;
		int [] data_image;
		MyCustomAdapter(){

			data_text=null;
			data_image=null;
		}

		MyCustomAdapter(String[]text,int[]images){
			data_text=text;
			data_image=images;
		}

		@Override
		public int getCount() {

			// Parses KoltukXml again on every call, giving the number of Koltuk elements divided
			// by five.
			return listViewCount();
		}

		@Override
		public String getItem(int i)
		{
			// Rows have no item object; getView reads koltukdDurum directly.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {


			LayoutInflater inflater=getLayoutInflater();
			// A new row is inflated on every call, and convertView is not reused.
			View row=inflater.inflate(R.layout.koltuklist, parent,false);

			// Add On and Arka
			final Button imageviewArka, imageviewon, imageview1, imageview2,
			imageview3, imageview4, imageview5;

			imageviewArka = (Button) row.findViewById(R.id.ImageButtonArka);
			imageviewon = (Button) row.findViewById(R.id.ImageButtonOn);

			// Show On on First column
			if (position != 0) {
				imageviewon.setVisibility(View.GONE);
			} else {
				imageviewon.setBackgroundResource(R.drawable.otobuson);
			}

			// Show Arka on last column
			if (position != ListViewCount - 1) {
				// Only the row at ListViewCount - 1, the value populateList set, keeps the back
				// image.
				imageviewArka.setVisibility(View.GONE);
			} else {
				imageviewArka.setBackgroundResource(R.drawable.otobusarka);
			}

			imageview1 = (Button) row.findViewById(R.id.ImageButton1);
			// The tag is the cell's index into koltukdDurum. myClickHandler and KoltukSec read it
			// back when the button is tapped.
			imageview1.setTag(position * 5);
			// is not dolu
			if (Integer.parseInt(koltukdDurum[(position * 5)][2]) == 0) {
				// Koridor
				if ((Integer.parseInt(koltukdDurum[(position * 5)][1]) < 0)) {

					// A negative KoltukNo marks a cell that is not a seat. Its KoltukStr code
					// picks the image, and a code other than these five leaves the background
					// unset.
					switch (koltukdDurum[(position * 5)][0]) {
					case "KO":
						imageview1.setBackgroundResource(data_image[setImage("Koridor", (Integer) imageview1.getTag())]);
						break;
					case "KA":
						imageview1.setBackgroundResource(data_image[setImage("ka", (Integer) imageview1.getTag())]);
						break;

					case "PI":
						imageview1.setBackgroundResource(data_image[setImage("pi", (Integer) imageview1.getTag())]);
						break;

					case "MA":
						imageview1.setBackgroundResource(data_image[setImage("ma", (Integer) imageview1.getTag())]);
						break;

					case "SA":
						imageview1.setBackgroundResource(data_image[setImage("sa", (Integer) imageview1.getTag())]);
						break;
					}

				} else {
					// YanBos
					if (Integer.parseInt(koltukdDurum[(position * 5)][3]) == 0) {
						// A free seat's image follows DurumYan (0 free partner, 1 woman, 2 man),
						// unless setImage finds the seat already picked.
						imageview1.setBackgroundResource(data_image[setImage("YanBos", (Integer) imageview1.getTag())]);

					}
					// YanBayan
					else if (Integer.parseInt(koltukdDurum[(position * 5)][3]) == 1) {
						imageview1.setBackgroundResource(data_image[setImage("YanBayan", (Integer) imageview1.getTag())]);

					}
					// YanBay
					else if (Integer.parseInt(koltukdDurum[(position * 5)][3]) == 2) {
						imageview1.setBackgroundResource(data_image[setImage("YanBay", (Integer) imageview1.getTag())]);

					}

				}

			} else {
				// Taken seats (Durum not 0) use the Dolu image.
				imageview1.setBackgroundResource(data_image[setImage("Dolu", (Integer) imageview1.getTag())]);

			}

			imageview2 = (Button) row.findViewById(R.id.ImageButton2);
			imageview2.setTag(position * 5 + 1);
			// Only real seats (KoltukNo greater than 0) get their number as button text. Each
			// cell's text is set the same way once the next button has been looked up.
			if (Integer.parseInt(koltukdDurum[(position * 5)][1]) > 0) {
				imageview1.setText(koltukdDurum[(position * 5)][1].toString());

			}
			// is not dolu
			if (Integer.parseInt(koltukdDurum[(position * 5 + 1)][2]) == 0) {

				// Koridor

				if ((Integer.parseInt(koltukdDurum[(position * 5 + 1)][1]) < 0)) {

					switch (koltukdDurum[(position * 5 + 1)][0]) {
					case "KO":
						imageview2.setBackgroundResource(data_image[setImage("Koridor", (Integer) imageview2.getTag())]);
						break;
					case "KA":
						imageview2.setBackgroundResource(data_image[setImage("ka", (Integer) imageview2.getTag())]);
						break;

					case "PI":
						imageview2.setBackgroundResource(data_image[setImage("pi", (Integer) imageview2.getTag())]);
						break;

					case "MA":
						imageview2.setBackgroundResource(data_image[setImage("ma", (Integer) imageview2.getTag())]);
						break;

					case "SA":
						imageview2.setBackgroundResource(data_image[setImage("sa", (Integer) imageview2.getTag())]);
						break;
					}

				} else {
					// Yan Bos
					if (Integer.parseInt(koltukdDurum[(position * 5 + 1)][3]) == 0) {

						imageview2.setBackgroundResource(data_image[setImage("YanBos", (Integer) imageview2.getTag())]);

					}
					// Yan Bayan
					else if (Integer
							.parseInt(koltukdDurum[(position * 5 + 1)][3]) == 1) {

						imageview2.setBackgroundResource(data_image[setImage("YanBayan", (Integer) imageview2.getTag())]);

					}
					// Yan Bay
					else if (Integer
							.parseInt(koltukdDurum[(position * 5 + 1)][3]) == 2) {

						imageview2.setBackgroundResource(data_image[setImage("YanBay", (Integer) imageview2.getTag())]);

					}
				}

			}
			// Dolu
			else {

				imageview2.setBackgroundResource(data_image[setImage("Dolu", (Integer) imageview2.getTag())]);

			}

			// Koridor Karşısı
			imageview3 = (Button) row.findViewById(R.id.ImageButton3);
			// Third cell of the row, index p*5+2. KoltuguSec's column branches do not cover this
			// cell.
			imageview3.setTag(position * 5 + 2);

			if (Integer.parseInt(koltukdDurum[(position * 5 + 1)][1]) > 0) {

				imageview2.setText(koltukdDurum[(position * 5 + 1)][1]
						.toString());

			}
			// Not Dolu
			if (Integer.parseInt(koltukdDurum[(position * 5 + 2)][2]) == 0) {

				// Koridor
				if ((Integer.parseInt(koltukdDurum[(position * 5 + 2)][1]) < 0)) {

					switch (koltukdDurum[(position * 5 + 2)][0]) {
					case "KO":
						imageview3.setBackgroundResource(data_image[setImage("Koridor", (Integer) imageview3.getTag())]);
						break;
					case "KA":
						imageview3.setBackgroundResource(data_image[setImage("ka", (Integer) imageview3.getTag())]);
						break;

					case "PI":
						imageview3.setBackgroundResource(data_image[setImage("pi", (Integer) imageview3.getTag())]);
						break;

					case "MA":
						imageview3.setBackgroundResource(data_image[setImage("ma", (Integer) imageview3.getTag())]);
						break;

					case "SA":
						imageview3.setBackgroundResource(data_image[setImage("sa", (Integer) imageview3.getTag())]);
						break;
					}

				} else {
					// Yan Bos
					if (Integer.parseInt(koltukdDurum[(position * 5 + 2)][3]) == 0) {

						imageview3.setBackgroundResource(data_image[setImage("YanBos", (Integer) imageview3.getTag())]);

					}
					// Yan Bayan
					else if (Integer
							.parseInt(koltukdDurum[(position * 5 + 2)][3]) == 1) {

						imageview3.setBackgroundResource(data_image[setImage("YanBayan", (Integer) imageview3.getTag())]);

					}
					// Yan Bay
					else if (Integer
							.parseInt(koltukdDurum[(position * 5 + 2)][3]) == 2) {

						imageview3.setBackgroundResource(data_image[setImage("YanBay", (Integer) imageview3.getTag())]);
					}

				}

			}
			// Dolu
			else {

				imageview3.setBackgroundResource(data_image[setImage("Dolu", (Integer) imageview3.getTag())]);

			}

			// Empty Column
			imageview4 = (Button) row.findViewById(R.id.ImageButton4);
			imageview4.setTag(position * 5 + 3);

			// Koridor Karşısı
			if (Integer.parseInt(koltukdDurum[(position * 5 + 2)][1]) > 0) {

				imageview3.setText(koltukdDurum[(position * 5 + 2)][1]
						.toString());

			}

			if (Integer.parseInt(koltukdDurum[(position * 5 + 3)][2]) == 0) {

				// Koridor
				if ((Integer.parseInt(koltukdDurum[(position * 5 + 3)][1]) < 0)) {

					switch (koltukdDurum[(position * 5 + 3)][0]) {
					case "KO":
						imageview4.setBackgroundResource(data_image[setImage("Koridor", (Integer) imageview4.getTag())]);
						break;
					case "KA":
						imageview4.setBackgroundResource(data_image[setImage("ka", (Integer) imageview4.getTag())]);
						break;

					case "PI":
						imageview4.setBackgroundResource(data_image[setImage("pi", (Integer) imageview4.getTag())]);
						break;

					case "MA":
						imageview4.setBackgroundResource(data_image[setImage("ma", (Integer) imageview4.getTag())]);
						break;

					case "SA":
						imageview4.setBackgroundResource(data_image[setImage("sa", (Integer) imageview4.getTag())]);
						break;
					}

				} else {
					// Yan Bos
					if (Integer.parseInt(koltukdDurum[(position * 5 + 3)][3]) == 0) {

						imageview4.setBackgroundResource(data_image[setImage("YanBos", (Integer) imageview4.getTag())]);

					}
					// Yan Bayan
					else if (Integer
							.parseInt(koltukdDurum[(position * 5 + 3)][3]) == 1) {

						imageview4.setBackgroundResource(data_image[setImage("YanBayan", (Integer) imageview4.getTag())]);

					}
					// Yan Bay
					else if (Integer
							.parseInt(koltukdDurum[(position * 5 + 3)][3]) == 2) {

						imageview4.setBackgroundResource(data_image[setImage("YanBay", (Integer) imageview4.getTag())]);

					}
				}

			}
			// Dolu
			else {

				imageview4.setBackgroundResource(data_image[setImage("Dolu", (Integer) imageview4.getTag())]);

			}

			imageview5 = (Button) row.findViewById(R.id.ImageButton5);
			imageview5.setTag(position * 5 + 4);

			if (Integer.parseInt(koltukdDurum[(position * 5 + 3)][1]) > 0) {

				imageview4.setText(koltukdDurum[(position * 5 + 3)][1]
						.toString());

			}
			if (Integer.parseInt(koltukdDurum[(position * 5 + 4)][2]) == 0) {

				// Koridor
				if ((Integer.parseInt(koltukdDurum[(position * 5 + 4)][1]) < 0)) {

					switch (koltukdDurum[(position * 5 + 4)][0]) {
					case "KO":
						imageview5.setBackgroundResource(data_image[setImage("Koridor", (Integer) imageview5.getTag())]);
						break;
					case "KA":
						imageview5.setBackgroundResource(data_image[setImage("ka", (Integer) imageview5.getTag())]);
						break;

					case "PI":
						imageview5.setBackgroundResource(data_image[setImage("pi", (Integer) imageview5.getTag())]);
						break;

					case "MA":
						imageview5.setBackgroundResource(data_image[setImage("ma", (Integer) imageview5.getTag())]);
						break;

					case "SA":
						imageview5.setBackgroundResource(data_image[setImage("sa", (Integer) imageview5.getTag())]);
						break;
					}

				} else {
					// Yan Bos
					if (Integer.parseInt(koltukdDurum[(position * 5 + 4)][3]) == 0) {

						imageview5.setBackgroundResource(data_image[setImage("YanBos", (Integer) imageview5.getTag())]);

					}
					// Yan Bayan
					else if (Integer
							.parseInt(koltukdDurum[(position * 5 + 4)][3]) == 1) {

						imageview5.setBackgroundResource(data_image[setImage("YanBayan", (Integer) imageview5.getTag())]);

					}
					// Yan Bay
					else if (Integer
							.parseInt(koltukdDurum[(position * 5 + 4)][3]) == 2) {

						imageview5.setBackgroundResource(data_image[setImage("YanBay", (Integer) imageview5.getTag())]);

					}
				}

			}
			// Dolu
			else {

				imageview5.setBackgroundResource(data_image[setImage("Dolu", (Integer) imageview5.getTag())]);

			}

			if (Integer.parseInt(koltukdDurum[(position * 5 + 4)][1]) > 0) {

				imageview5.setText(koltukdDurum[(position * 5 + 4)][1]
						.toString());

			}



			return row;
		}
	}

	// returns the index into the image array for a seat state
	// a seat already in koltukNuList is shown as selected
	public int setImage(String durum, int Tag) {

		// check before selected or not
		for (int i = 0; i < koltukNuList.size(); i++) {
			// A seat already in koltukNuList shows the picked image for the current cinsiyet: 5
			// for "1" and 4 for "2". With cinsiyet "0" the loop falls through to the plain state
			// image.
			if (Integer.parseInt(koltukNuList.get(i).toString()) == Integer
					.parseInt(koltukdDurum[Tag][1])) {

				if (cinsiyet == "1") {
					return 5;
				} else if (cinsiyet == "2") {
					return 4;
				}

			}
		}
		// An unknown name gives -1, which throws ArrayIndexOutOfBoundsException when getView
		// indexes data_image with it.
		return (durum.equals("SecBay") ? 4
				: (durum.equals("SecBayan") ? 5 : (durum.equals("YanBos") ? 0
						: (durum.equals("YanBayan") ? 1
								: (durum.equals("YanBay") ? 2
										: (durum.equals("Dolu") ? 3
												: (durum.equals("Koridor") ? 6
														: (durum.equals("Kapı") ? 7
																: (durum.equals("ka") ? 8
																		: (durum.equals("pi") ? 9
																				: (durum.equals("ma") ? 10
																						: (durum.equals("sa") ? 11
																								: -1))))))))))));
	}

	// Posts the data to the given URL and returns the response
	public String postdata(String ALICI_URL, String DATA_1) {
		String messagem = "";
		String data = DATA_1;

		try {
			URL url = new URL(ALICI_URL);
			URLConnection conn = url.openConnection();

			// The request body is sent as text/xml. setDoOutput(true) enables writing a body,
			// which makes an HTTP request a POST.
			conn.setRequestProperty("Content-type", "text/xml");
			conn.setDoOutput(true);

			// Write the data
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();

			// Reading response
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));

			StringBuffer sb = new StringBuffer();
			// Each line gets the platform line separator back, because readLine strips line
			// endings.
			String NL = System.getProperty("line.separator");
			String sLine;

			// reads each line of xml response
			while ((sLine = rd.readLine()) != null) {

				sb.append(sLine + NL);

			}
			messagem = sb.toString();

			wr.close();
			rd.close();

		} catch (Exception e) {
			// Any failure returns "a", which is not XML, so parsing this result fails.
			messagem = "a";
		}

		return messagem;
	}

	// function for parse the xml file
	public static String getCharacterDataFromElement(Element e) {
		// Returns the first child's text, or "?" when that child is not character data, as with an
		// empty element. A null element throws NullPointerException.
		Node child = e.getFirstChild();
		String data;
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			data = cd.getData();
		} else {
			data = "?";
		}
		return data;

	}

	// Finding the count of tag in xml for generating the listview
	public int listViewCount() {
		int kount = 0;
		// Xml parsing for tag counting
		try {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(KoltukXml));

			Document doc = db.parse(is);
			NodeList nodes = doc.getElementsByTagName("Koltuk");

			// Integer division: 60 Koltuk elements give 12 rows, and 62 also give 12. Any parse
			// failure, including an empty KoltukXml, leaves the count at 0.
			kount = (int) (nodes.getLength() / 5);
		} catch (Exception e) {

		}

		return kount;
	}

	// Parses the seat plan xml into koltukdDurum and the trip fields
	private void populateList(String postedData) {

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();

			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(postedData));

			Document doc = db.parse(is);
			NodeList nodes = doc.getElementsByTagName("Koltuk");

			// The array is sized from the number of Koltuk elements before any row is filled, with
			// the seven columns used everywhere else.
			koltukdDurum = new String[nodes.getLength()][7];


			NodeList sefer = doc.getElementsByTagName("Sefer");

			// Trip fields are read from each Sefer element. If there are several, the last one's
			// values are the ones kept.
			for (int i = 0; i < sefer.getLength(); i++) {
				Element element = (Element) sefer.item(i);

				NodeList kalkisSehir = element
						.getElementsByTagName("KalkisAdi");
				KalkisSehir = getCharacterDataFromElement((Element) kalkisSehir
						.item(0));
				KalkisSehir = KalkisSehir.toString();

				NodeList varisSehir = element.getElementsByTagName("VarisAdi");
				VarisSehir = getCharacterDataFromElement((Element) varisSehir
						.item(0));
				VarisSehir = VarisSehir.toString();

				NodeList TcZorunluNode = element
						.getElementsByTagName("SubeSatistaTcKimlikNoYazmakZorunlu");
				TcZorunlu = getCharacterDataFromElement((Element) TcZorunluNode
						.item(0));
				TcZorunlu = TcZorunlu.toString();

				NodeList TarihSaat = element
						.getElementsByTagName("InternetTarihSaat");
				Element line = (Element) TarihSaat.item(0);
				Tarih = getCharacterDataFromElement(line);
				// Tarih keeps characters 0 to 10 of InternetTarihSaat and Saat keeps characters 11
				// to 15. A shorter string throws and lands in the catch below.
				Tarih = Tarih.toString().substring(0, 11);
				Saat = getCharacterDataFromElement(line);
				Saat = Saat.toString().substring(11, 16);

				NodeList MaxRezervetarihSaat = element
						.getElementsByTagName("MaximumRezerveTarihiSaati");
				maxRezerveTarih = getCharacterDataFromElement((Element) MaxRezervetarihSaat
						.item(0));
				maxRezerveTarih = maxRezerveTarih.toString();
				NodeList YolcuUyePuanToplam = element
						.getElementsByTagName("YolcuUyePuanToplam");
				YolcuUyePuanToplamString = getCharacterDataFromElement((Element) YolcuUyePuanToplam
						.item(0));
				YolcuUyePuanToplamString = YolcuUyePuanToplamString.toString();

				NodeList YolcuUyePuanCarpan = element
						.getElementsByTagName("YolcuUyePuanCarpan");
				YolcuUyePuanCarpanString = getCharacterDataFromElement((Element) YolcuUyePuanCarpan
						.item(0));
				YolcuUyePuanCarpanString = YolcuUyePuanCarpanString.toString();

				// Stores the member points total and multiplier in preferences. commit writes them
				// synchronously, once for each Sefer element.
				mPrefsEditor.putString("FixUyePuan", YolcuUyePuanToplamString);
				mPrefsEditor.putString("FixUyeCarpan", YolcuUyePuanCarpanString);
				mPrefsEditor.commit();

				NodeList tarihSaat = element
						.getElementsByTagName("OtobusTipIkinciKatSira");
				// parseInt throws on a missing or non-numeric value, "?" included, and that ends
				// the whole parse in the catch. The same applies to both limits below.
				OtobusIkinciKatSira = Integer
						.parseInt(getCharacterDataFromElement((Element) tarihSaat
								.item(0)));

				NodeList tekbayankoltuk = element
						.getElementsByTagName("MaximumBosBayanYaniSayisi");
				maxtekBayanKoltuk = Integer
						.parseInt(getCharacterDataFromElement((Element) tekbayankoltuk
								.item(0)));
				
				//default 50
				if (maxtekBayanKoltuk == 0) {
					maxtekBayanKoltuk = 50;
				}
				// MaximumBosBayanYaniSayisi
				Log.d("puppet", "MaximumBosBayanYaniSayisi " + maxtekBayanKoltuk);
				
				maxBayanMsg = "Lütfen en fazla " + maxtekBayanKoltuk + " adet tekli bayan koltuğu olacak şekilde koltuk seçimi yapınız.";
				
				NodeList tekbaykoltuk = element
						.getElementsByTagName("MaximumBosBayYaniSayisi");
				line = (Element) tekbaykoltuk.item(0);
				maxtekBayKoltuk = Integer
						.parseInt(getCharacterDataFromElement(line));
				
				//default 50
				if (maxtekBayKoltuk == 0) {
					maxtekBayKoltuk = 50;
				}

				NodeList HatNo = element.getElementsByTagName("HatNo");
				line = (Element) HatNo.item(0);
				HatNu = getCharacterDataFromElement(line);
				HatNu = HatNu.toString();

				NodeList KalkisTerminalAdiSaatleriNode = element
						.getElementsByTagName("KalkisTerminalAdiSaatleri");
				line = (Element) KalkisTerminalAdiSaatleriNode.item(0);
				// KalkisTerminalAdiSaatleri and the list of seats not sold to women are optional.
				// When a tag is absent, the value from an earlier parse is kept.
				if (KalkisTerminalAdiSaatleriNode.getLength() != 0) {
					KalkisTerminalAdiSaatleri = getCharacterDataFromElement(line);
					KalkisTerminalAdiSaatleri = KalkisTerminalAdiSaatleri.toString();
				}
				
				NodeList OtobusBayanSatilamayacakKoltuklarNode = element
						.getElementsByTagName("OtobusBayanSatilamayacakKoltuklar");
				line = (Element) OtobusBayanSatilamayacakKoltuklarNode.item(0);
				if (OtobusBayanSatilamayacakKoltuklarNode.getLength() != 0) {
					// Split on commas with no trimming, so entries must match KoltukNo strings
					// exactly to be excluded in YanSayisi.
					bayanaSatilamayacakKoltuk =	getCharacterDataFromElement(line).toString().split(",");
				}
			}

			ListViewCount = (int) (nodes.getLength() / 5);

			// An empty plan raises one alert and finishes the page, once per instance. The loop
			// below then has nothing to fill.
			if (ListViewCount <= 0 && !hataVerildi) {
				CreateAlertDialog("HATA OLUŞTU",
						"Otobüs bilgileri alınamadı, lütfen tekrar deneyiniz.");
				hataVerildi = true;
				KoltukSayfa.this.finish();
			}

			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);

				NodeList tarihSaat = element.getElementsByTagName("KoltukStr");
				Element line = (Element) tarihSaat.item(0);
				koltukdDurum[i][0] = getCharacterDataFromElement(line)
						.toString();

				// Every cell starts unpicked and without the Bayan flag, so a refetch drops any
				// earlier pick marks.
				koltukdDurum[i][5] = "0";

				// Bayan secilen koltuk
				koltukdDurum[i][6] = "0";

				NodeList KoltukNo = element.getElementsByTagName("KoltukNo");
				line = (Element) KoltukNo.item(0);
				koltukdDurum[i][1] = getCharacterDataFromElement(line)
						.toString();

				NodeList Durum = element.getElementsByTagName("Durum");
				line = (Element) Durum.item(0);
				koltukdDurum[i][2] = getCharacterDataFromElement(line)
						.toString();

				NodeList DurumYan = element.getElementsByTagName("DurumYan");
				line = (Element) DurumYan.item(0);
				koltukdDurum[i][3] = getCharacterDataFromElement(line)
						.toString();

				NodeList KaltukFiyat = element
						.getElementsByTagName("KoltukFiyatiInternet");
				line = (Element) KaltukFiyat.item(0);
				koltukdDurum[i][4] = getCharacterDataFromElement(line)
						.toString();

			}

		}

		catch (Exception e) {

			// On any failure the plan becomes empty and KoltukXml blank, so getCount returns 0 and
			// the counting loops see no cells.
			koltukdDurum = new String[0][7];
			// the list counts its rows from KoltukXml, so it has none either
			KoltukXml = "";
			CreateAlertDialog("HATA OLUŞTU", "Koltuk bilgileri alınamadı , tekrar deneyin.");

		}

	}
	
	/**
	 * True while the current time is at or before the parsed deadline. False once the deadline has
	 * passed, or when the string cannot be parsed with dd.MM.yyyy HH:mm:ss.
	 */
	public static Boolean convertFromStringToDateTimeCompare(String date) {
		Date expiry = null;
		Date today = null;
		final SimpleDateFormat formatter = new SimpleDateFormat(
				"dd.MM.yyyy HH:mm:ss");

		try {
			// A parse failure, or a null string, is logged and leaves expiry null, which the
			// checks below turn into false.
			expiry = (Date) formatter.parse(date);

		} catch (Exception e) {
			e.printStackTrace();
		}

		today = new Date();

		if (expiry == null) {
			return false;
		} else if (today.compareTo(expiry) > 0) {
			return false;
		} else if (today.compareTo(expiry) < 0) {
			return true;
		} else if (today.compareTo(expiry) == 0) {
			return true;
		} else {
			return false;
		}

	}
}
