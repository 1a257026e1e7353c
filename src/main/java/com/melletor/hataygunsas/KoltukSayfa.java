/*
 * Shows the seat map of one bus trip, lets the user pick up to five seats and passes the picks to
 * the sales screen. onCreate posts the trip's request XML (the "otobusKoltuk" extra) to
 * Ara.MusteriUrl on a worker thread. Back on the UI thread, populateList parses the reply into
 * trip fields and the koltukdDurum table, YanSayisi counts the side-seat totals, and
 * MyCustomAdapter draws the table five cells per row. Seat taps go through myClickHandler to
 * KoltuguSec or KoltukSeciminiKaldir, which apply their change through KoltukSec. The
 * previous/next trip buttons repeat the request and parse on a worker thread, then send message 0
 * to handler to clear the picks and rebuild the list.
 */
package com.melletor.hataygunsas;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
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

public class KoltukSayfa extends ListActivity {
	String seferdata;
	/**
	 * Number of seats picked on the shown trip. KoltukSec adds +1 or -1, KoltuguSec refuses a pick
	 * once it reaches 5, and handler resets it to 0 when the trip changes.
	 */
	private int secilenKoltukSayisi = 0;
	/**
	 * Running count checked against maxtekBayanKoltuk. It starts as the number of empty cells with
	 * DurumYan 1, and KoltukSec then adds the -1, 0 or +1 that each pick or unpick passes in.
	 */
	private int tekliBayanKoltuk = 0;
	/**
	 * Set once populateList has found an empty seat table, so that alert and finish() happen at
	 * most once for this activity.
	 */
	Boolean hataVerildi = false;
	/**
	 * Limits read from MaximumBosBayanYaniSayisi and MaximumBosBayYaniSayisi in populateList. A
	 * value of 0 from the reply is replaced by 50.
	 */
	int maxtekBayanKoltuk;
	int maxtekBayKoltuk;
	/**
	 * tekBayanKoltuk and tekBayKoltuk are counted by YanSayisi, and the two Baslangic fields keep
	 * their values at that moment. The buttons block only when a count is above both its start
	 * value and its limit.
	 */
	int tekBayanKoltuk;
	int tekBayKoltuk;
	int tekBayKoltukBaslangic;
	int tekBayanKoltukBaslangic;
	/**
	 * Index into SeferSayfa.list, SeferSayfa.SeferSaat and SeferSayfa.xmlOtobus for the trip on
	 * screen. The previous/next worker threads move it by one, and handler reads it to redraw the
	 * header.
	 */
	int SeferPosition;
	/**
	 * "0" until the type dialog is answered, "1" after the dialogButtonBayan choice and "2" after
	 * dialogButtonBay. myClickHandler sets it back to "0" whenever nothing is picked, and setImage
	 * uses it to choose the picked-seat drawable.
	 */
	public static String cinsiyet = "0";
	/**
	 * Filled from SubeSatistaTcKimlikNoYazmakZorunlu in populateList.
	 */
	public static String TcZorunlu = "0";
	TextView SaatText;
	TextView SonrakiSeferText;
	TextView OncekiSeferText;
	LinearLayout SonrakiSeferButton;
	LinearLayout OncekiSeferButton;
	/**
	 * Seat numbers from OtobusBayanSatilamayacakKoltuklar, split on commas. YanSayisi leaves these
	 * seats out of tekBayKoltuk, and the array keeps its old value when a reply lacks the element.
	 */
	String[] bayanaSatilamayacakKoltuk;
	/**
	 * One row of seven strings per Koltuk element, in reply order, so a cell's index is also its
	 * button tag. [0] KoltukStr, [1] KoltukNo (negative for non-seat cells), [2] Durum (0 when
	 * empty), [3] DurumYan (0, 1 or 2), [4] KoltukFiyatiInternet, [5] "1" while picked, [6] "1"
	 * for picks made with bayanSec true. Each list row shows five consecutive entries.
	 */
	String[][] koltukdDurum;
	
	/**
	 * Raw reply of the last seat request. listViewCount parses it again for the row count, so it
	 * has to stay in step with koltukdDurum.
	 */
	String KoltukXml;
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;
	
	/**
	 * Handed to MyCustomAdapter as data_text. The row count comes from listViewCount, not from the
	 * length of this array.
	 */
	String[] text = new String[] { "One", "Two", "Three", "Four", "Five",
			"Six", "Seven", "Eight", "Nine", "Ten" };
	/**
	 * The order is a contract with setImage, whose return value indexes this array. 0 empty seat,
	 * 1 DurumYan 1, 2 DurumYan 2, 3 occupied, 4 and 5 picked with cinsiyet "2" and "1", 6 KO
	 * cells, 7 unused by setImage's callers here, 8 to 11 the KA, PI, MA and SA cells.
	 */
	int[] image = { 
			R.drawable.koltukyesil, 
			R.drawable.koltukpembe,
			R.drawable.koltukmavi, 
			R.drawable.koltukgri,
			R.drawable.koltuksecilibay, 
			R.drawable.koltuksecilibayan,
			R.drawable.koridor, 
			R.drawable.checkdolu,
			R.drawable.ka,
			R.drawable.pi, 
			R.drawable.ma, 
			R.drawable.sa };
	
	/**
	 * Number of list rows: the Koltuk count divided by 5, rounded down. getView shows the back
	 * image on row ListViewCount - 1.
	 */
	Integer ListViewCount = 0;
	Integer OtobusIkinciKatSira = 0;
	String KalkisSehir = "";
	String VarisSehir = "";
	String Tarih = "";
	String Saat = "";
	String SeferSaat = "";
	/**
	 * Unit price text that koltukFiyati sets from the first picked seat. It stays "0" until a
	 * button press computes it.
	 */
	String KoltukFiyat = "0";
	/**
	 * KoltukSec always sets this equal to secilenKoltukSayisi. validateKoltukNu compares it with
	 * the size of koltukNuList.
	 */
	Integer yolcuSayisi = 0;
	String HatNu = "";
	String IslemTipi = "";
	/**
	 * "dd.MM.yyyy HH:mm:ss" text from MaximumRezerveTarihiSaati. The reservation button goes ahead
	 * only while the current time is not after it.
	 */
	String maxRezerveTarih = "";
	public static String KalkisTerminalAdiSaatleri = "";
	/**
	 * Copied into the shared preferences under FixUyePuan and FixUyeCarpan.
	 */
	String YolcuUyePuanToplamString = "";
	String YolcuUyePuanCarpanString = "";
	/**
	 * Seat numbers (column [1] as ints) in pick order. KoltukSec adds and removes them, handler
	 * clears them on a trip change, and koltukFiyati prices the trip from element 0.
	 */
	ArrayList<Integer> koltukNuList = new ArrayList<Integer>();
	
	@Override
	@SuppressLint("SetTextI18n")
	public void onCreate(Bundle savedInstanceState) {
		// doInBackground of this task does nothing, so this only shows its "Yükleniyor..." dialog
		// until onPostExecute dismisses it on the main thread.
		new arkaPlanIsleri().execute();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.koltuksayfa);
		
		// With no connection only the alert activity is started. No listeners are set and the list
		// gets no adapter.
		if (!isConn()) {
			CreateAlertDialog("Bağlantı Sağlanamadı.",
					"Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
		} else {
			// These Bundles live for the whole activity and are filled again on each button press.
			// putExtras copies their entries into satisSayfaIntent under the same keys, so the
			// intent always carries the values of the latest press.
			Bundle SatisTipi = new Bundle();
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
			Button satisEkranButton;
			satisEkranButton = (Button) findViewById(R.id.ileriButton);
			Intent satisSayfaIntent = new Intent(
					"com.melletor.hataygunsas.SATISEKRAN");
			// populateList writes through this editor, so it has to exist before the first parse
			// below.
			mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();
			// Clears a static choice left by an earlier instance, so the first seat tap asks for
			// the type again.
			cinsiyet = "0";
			final LinearLayout bannerImage = (LinearLayout) findViewById(R.id.imageBanner);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// Banner height is a quarter of the display width; for example, 1080 px wide gives 270
			// px.
			bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(),(int) (wm.getDefaultDisplay().getWidth()/4)));
			final ImageView imv = new ImageView(this);
			Picasso.with(this)
					.load(getResources().getString(R.string.FirmaLogoURL)
							+ Ara.FirmaNo + "b2.jpg").into(imv);
			// Picasso loads asynchronously, so getDrawable() is non-null here only when the image
			// is already in Picasso's memory cache. When it is null, the background is set once
			// the image has loaded.
			bannerImage.setBackground((BitmapDrawable) imv.getDrawable());
			if(bannerImage.getBackground()==null){
				Picasso.with(this)
				.load(getResources().getString(R.string.FirmaLogoURL)
						+ Ara.FirmaNo + "b2.jpg").into(imv, new Callback() {
					@Override
					public void onSuccess() {
						// Picasso calls onSuccess on the main thread once imv holds the image, so
						// the background can be set here.
						bannerImage.setBackground((BitmapDrawable) imv.getDrawable());
					}

					@Override
					public void onError() {
					}
				});
			}
			SaatText = (TextView) findViewById(R.id.SaatText);
			// Trip chosen on the previous screen. The header text is "saat - guzergah" from its
			// SeferSayfa.list entry.
			SeferPosition = SeferSayfa.Seferposition;
			OncekiSeferText = (TextView) findViewById(R.id.OncekiSeferText);
			SonrakiSeferText = (TextView) findViewById(R.id.SonrakiSeferText);
			SonrakiSeferButton = (LinearLayout) findViewById(R.id.SonrakiSeferButton);
			OncekiSeferButton = (LinearLayout) findViewById(R.id.OncekiSeferButton);
			SaatText.setText(SeferSayfa.list.get(SeferPosition).get("saat")+ " - " + SeferSayfa.list.get(SeferPosition).get("guzergah"));
			// The neighbour labels show the saat of the previous and next trips. At either end of
			// the list the label is blank and clicking is switched off.
			if (SeferPosition != 0){
				OncekiSeferText.setText(SeferSayfa.list.get(
						SeferPosition - 1).get("saat"));
			} else {
				OncekiSeferText.setText("");
				OncekiSeferButton.setClickable(false);
			}
			if (SeferPosition != SeferSayfa.list.size() - 1) {
				SonrakiSeferText.setText(SeferSayfa.list.get(
						SeferPosition + 1).get("saat"));
			} else {
				SonrakiSeferText.setText("");
				SonrakiSeferText.setClickable(false);
			}
			OncekiSeferButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bound is checked again because the other button's click turns clickable
					// back on.
					if (SeferPosition != 0) {
						SonrakiSeferButton.setClickable(true);
						// Spinner shown while the other trip loads. The worker dismisses it after
						// posting the redraw message.
						final ProgressDialog progressDialog = new ProgressDialog(KoltukSayfa.this,android.app.AlertDialog.THEME_HOLO_DARK);
						progressDialog.setMessage(opYükleMes);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.show();
						// Android forbids network calls on the main thread, so the position
						// change, request and parse run here, and handler redraws on the main
						// thread.
						Thread background = new Thread(new Runnable() {
							public void run() {
								// SeferPosition, SeferSaat, seferdata and KoltukXml are written on
								// this thread before handler reads them on the main thread.
								SeferPosition = SeferPosition - 1;
								SeferSaat = SeferSayfa.SeferSaat[SeferPosition];
								seferdata = SeferSayfa.xmlOtobus[SeferPosition];
								// Takes the text between the first <SeferTakipNo> and
								// </SeferTakipNo>; for example, "<SeferTakipNo>42</SeferTakipNo>"
								// gives "42". The request must contain both tags, or split()[1]
								// throws.
								SeferSayfa.SeferTakip = seferdata.split("<SeferTakipNo>")[1].split("</SeferTakipNo>")[0];
								new postData();
								KoltukXml = postData.postdata(Ara.MusteriUrl, seferdata);
								// populateList replaces koltukdDurum with the new trip's table,
								// which is why handler has to drop the old picks in koltukNuList.
								populateList(KoltukXml);
								// Message 0 is the only one handler acts on.
								handler.sendEmptyMessage(0);
								progressDialog.dismiss();
							}
						});
						background.start();
					}
				}
			});
			SonrakiSeferButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mirror of the previous-trip listener, moving one trip forward and
					// re-enabling the previous button.
					if (SeferPosition != SeferSayfa.list.size() - 1) {
						OncekiSeferButton.setClickable(true);
						final ProgressDialog progressDialog = new ProgressDialog(KoltukSayfa.this,android.app.AlertDialog.THEME_HOLO_DARK);
						progressDialog.setMessage(opYükleMes);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.show();
						Thread background = new Thread(new Runnable() {
							public void run() {
								SeferPosition = SeferPosition + 1;
								SeferSaat = SeferSayfa.SeferSaat[SeferPosition];
								seferdata = SeferSayfa.xmlOtobus[SeferPosition];
								SeferSayfa.SeferTakip = seferdata.split("<SeferTakipNo>")[1].split("</SeferTakipNo>")[0];
								new postData();
								KoltukXml = postData.postdata(Ara.MusteriUrl, seferdata);
								populateList(KoltukXml);
								handler.sendEmptyMessage(0);
								progressDialog.dismiss();
							}
						});
						background.start();
					}
				}
			});
			// All three values come from the same Intent extras: SeferSaat, IslemTipi and the
			// request XML under "otobusKoltuk".
			Bundle SeferSaatiBundle = getIntent().getExtras();
			SeferSaat = SeferSaatiBundle.getString("SeferSaat");
			Bundle IslemTipiBundle = getIntent().getExtras();
			IslemTipi = IslemTipiBundle.getString("IslemTipi");
			Bundle otobusBundle = getIntent().getExtras();
			seferdata = otobusBundle.getString("otobusKoltuk");
			// Shown until the first reply has been parsed on the UI thread.
			final ProgressDialog progressDialog = new ProgressDialog(KoltukSayfa.this,android.app.AlertDialog.THEME_HOLO_DARK);
			progressDialog.setMessage(opYükleMes);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			// In onCreate this request runs on its own thread, and the parse and the rest of the
			// page run on the UI thread once it is in, before the adapter exists.
			new postData();
			new Thread(new Runnable() {
				public void run() {
			KoltukXml = postData.postdata(Ara.MusteriUrl, seferdata);
			runOnUiThread(new Runnable() {
				public void run() {
			// Everything after this line runs only once the reply is parsed, because the adapter,
			// YanSayisi and the counting loop all read koltukdDurum.
			populateList(KoltukXml);
			progressDialog.dismiss();
			// getView inflates every row afresh, so a new adapter always reflects koltukdDurum as
			// it stands.
			getListView().setAdapter(new MyCustomAdapter(text, image));
			getListView().setDividerHeight(0);
			Button geri;
			geri = (Button) findViewById(R.id.seferlerButton);
			// Ends this activity and goes back to whatever started it.
			geri.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			// Sets the start values used by the button checks. It has to run after populateList.
			YanSayisi();

			final Button SatisButton;
			SatisButton = (Button) findViewById(R.id.satinalButton);
			SatisButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// yolcuSayisi stays 0 until a seat is picked.
					if (yolcuSayisi <= 0) {
						CreateAlertDialog("Koltuk Seçimi","Lütfen en az bir koltuk seçiniz.");
					} else {
						// The checks and intent building run on a worker thread behind this
						// dialog, which is dismissed at the end of the worker whichever branch
						// ran.
						final ProgressDialog progDailog = ProgressDialog.show(KoltukSayfa.this, null,"Yükleniyor...", true);
						Thread background = new Thread(new Runnable() {
							public void run() {
								// Blocks only when the single count is above both its start value
								// and the limit. With start 3 and limit 2, a count of 3 passes
								// because 3 is not above 3, while a count of 4 blocks.
								if(tekliBayanKoltuk>tekBayanKoltukBaslangic && tekliBayanKoltuk>maxtekBayanKoltuk){
									String message = "Bu otobüste tek bayan sayısı " + maxtekBayanKoltuk+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
									CreateAlertDialog("Koltuk Seçimi",message);
								} else if (tekBayKoltuk>tekBayKoltukBaslangic && tekBayKoltuk>maxtekBayKoltuk){
									String message = "Bu otobüste tek bay sayısı " + maxtekBayKoltuk+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
									CreateAlertDialog("Koltuk Seçimi",message);
								} else {
									kalkisBundle.putString("KalkisSehir",KalkisSehir);
									varisBundle.putString("VarisSehir",VarisSehir);
									// Must run before fiyatBundle is filled, because it sets
									// KoltukFiyat.
									koltukFiyati();
									SeferSaatBundle.putString("SeferSaat", SeferSaat);
									satisSayfaIntent.putExtras(SeferSaatBundle);
									SaatBundle.putString("Saat", Saat);
									TarihBundle.putString("Tarih", Tarih);
									fiyatBundle.putString("BirimFiyat",KoltukFiyat);
									// Seat numbers as display text, such as "3,   4". The list
									// itself goes under KoltukNuArray.
									koltukNuBundle.putString("KoltukNuFunction",KoltukNuFunction());
									KoltukNuArray.putIntegerArrayList("KoltukNuArray",koltukNuList);
									hatnuBundle.putString("hatNu", HatNu);
									maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);
									yolcuSayisiBundle.putString("YolcuSayisi",yolcuSayisi.toString());
									islemTipiBundle.putString("IslemTipi", IslemTipi);
									// The buy path sends SatisTipi "Satis" together with the
									// IslemTipi extra this screen was started with.
									SatisTipi.putString("SatisTipi", "Satis");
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
									// validateKoltukNu shows its own alert when the counts differ,
									// and the sales screen is then not started.
									if(validateKoltukNu())
										startActivity(satisSayfaIntent);
								}
								progDailog.dismiss();
							}
						});
						background.start();
						
					}
				}
			});
			// Reservation button. It proceeds only while the reservation deadline has not passed;
			// otherwise it offers to buy instead.
			Button RezervasyonButton = (Button) findViewById(R.id.rezervasyonButton);
			RezervasyonButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// True only when maxRezerveTarih parses and the current time is not after it.
					// A blank or malformed value counts as expired.
					if (convertFromStringToDateTimeCompare(maxRezerveTarih)) {
						if(tekliBayanKoltuk>tekBayanKoltukBaslangic && tekliBayanKoltuk>maxtekBayanKoltuk){
							String message = "Bu otobüste tek bayan sayısı " + maxtekBayanKoltuk+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
							CreateAlertDialog("Koltuk Seçimi",message);
						} else if (tekBayKoltuk>tekBayKoltukBaslangic && tekBayKoltuk>maxtekBayKoltuk){
							String message = "Bu otobüste tek bay sayısı " + maxtekBayKoltuk+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
							CreateAlertDialog("Koltuk Seçimi",message);
						} else{
							// Same checks and extras as the buy path, except that IslemTipi and
							// SatisTipi both come from mainData.islemTipi("Revervasyon").
							new arkaPlanIsleri().execute();
							kalkisBundle.putString("KalkisSehir",KalkisSehir);
							varisBundle.putString("VarisSehir",VarisSehir);
							koltukFiyati();
							SeferSaatBundle.putString("SeferSaat", SeferSaat);
							satisSayfaIntent.putExtras(SeferSaatBundle);
							SaatBundle.putString("Saat", Saat);
							TarihBundle.putString("Tarih", Tarih);
							fiyatBundle.putString("BirimFiyat",KoltukFiyat);
							koltukNuBundle.putString("KoltukNuFunction",KoltukNuFunction());
							KoltukNuArray.putIntegerArrayList("KoltukNuArray",koltukNuList);
							hatnuBundle.putString("hatNu", HatNu);
							maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);
							yolcuSayisiBundle.putString("YolcuSayisi",yolcuSayisi.toString());
							islemTipiBundle.putString("IslemTipi",mainData.islemTipi("Revervasyon"));
							SatisTipi.putString("SatisTipi",mainData.islemTipi("Revervasyon"));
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
							if(validateKoltukNu())
								startActivity(satisSayfaIntent);
						}
					} else {
						AlertDialog.Builder adb = new AlertDialog.Builder(
								KoltukSayfa.this);
						String Mesasage = "Seçmiş olduğunuz seferin rezervasyon süresi dolmuştur. Satın almak ister misiniz?";
						adb.setMessage(Mesasage);
						// The builder keeps one positive button, so the next call replaces this
						// listener-less one.
						adb.setPositiveButton("SATIN AL", null);
						adb.setPositiveButton("SATIN AL",
								new AlertDialog.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Runs the buy button's listener, so its own checks still
										// apply.
										SatisButton.performClick();
									}
								});
						adb.setNegativeButton("İPTAL",
								new AlertDialog.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Cancelling the offer closes the seat screen.
										finish();
									}
								});
						adb.show();
					}
				}
			});
			// Same checks and extras as the buy path, but it runs on the main thread and has no
			// yolcuSayisi check before them.
			satisEkranButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(tekliBayanKoltuk>tekBayanKoltukBaslangic && tekliBayanKoltuk>maxtekBayanKoltuk){
						String message = "Bu otobüste tek bayan sayısı " + maxtekBayanKoltuk+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
						CreateAlertDialog("Koltuk Seçimi",message);
					} else if (tekBayKoltuk>tekBayKoltukBaslangic && tekBayKoltuk>maxtekBayKoltuk){
						String message = "Bu otobüste tek bay sayısı " + maxtekBayKoltuk+ " yi geçmiyecek şekilde koltuk seçimi yapınız!";
						CreateAlertDialog("Koltuk Seçimi",message);
					} else {
						new arkaPlanIsleri().execute();
						kalkisBundle.putString("KalkisSehir",KalkisSehir);
						varisBundle.putString("VarisSehir",VarisSehir);
						koltukFiyati();
						SeferSaatBundle.putString("SeferSaat", SeferSaat);
						satisSayfaIntent.putExtras(SeferSaatBundle);
						SaatBundle.putString("Saat", Saat);
						TarihBundle.putString("Tarih", Tarih);
						fiyatBundle.putString("BirimFiyat",KoltukFiyat);
						koltukNuBundle.putString("KoltukNuFunction",KoltukNuFunction());
						KoltukNuArray.putIntegerArrayList("KoltukNuArray",koltukNuList);
						hatnuBundle.putString("hatNu", HatNu);
						maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);
						yolcuSayisiBundle.putString("YolcuSayisi",yolcuSayisi.toString());
						islemTipiBundle.putString("IslemTipi",IslemTipi);
						SatisTipi.putString("SatisTipi", "Satis");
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
						if(validateKoltukNu())
							startActivity(satisSayfaIntent);
					}
				}
			});
			// Initial single count: empty cells with DurumYan 1. This is the same rule YanSayisi
			// uses, so the count starts equal to tekBayanKoltukBaslangic.
			for (int i = 0; i < koltukdDurum.length; i++) {
				if (Integer.parseInt(koltukdDurum[i][3]) == 1&& Integer.parseInt(koltukdDurum[i][2]) == 0) {
					++tekliBayanKoltuk;
				}
			}
			Log.d("puppet","tekliBayanKoltuk "+tekliBayanKoltuk);
				}
			});
				}
			}).start();
		}
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isConn() {
	    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
	}
	
	/**
	 * Passes only when koltukNuList holds as many seat numbers as yolcuSayisi, which KoltukSec
	 * keeps equal to the pick count.
	 */
	public boolean validateKoltukNu() {
		boolean valid = true;
		if (koltukNuList.size() != yolcuSayisi) {
			CreateAlertDialog("Yolcu Sayısı Sorunu","Lütfen Yolcu Sayısı Kadar(" + yolcuSayisi.toString()+ ") Koltuk Seçiniz!");
			valid = false;
		}
		return valid;
	}

	/**
	 * Joins the seat numbers in pick order with ",   "; for example, [3, 4, 12] gives "3,   4,
	 * 12" and an empty list gives "".
	 */
	public String KoltukNuFunction() {
		String KoltukNumber = "";
		if (koltukNuList.size() != 0) {
			for (int i = 0; i < koltukNuList.size(); i++) {
				KoltukNumber = KoltukNumber + koltukNuList.get(i).toString();
				if(i!=koltukNuList.size()-1){
					KoltukNumber = KoltukNumber +",   ";
				}
			}
		}
		return KoltukNumber;
	}

	/**
	 * Finds the first picked seat's row by seat number and formats its price. If the price
	 * contains a dot, the last five characters are dropped and " TL" is appended, so "45.0000"
	 * gives "45 TL". Without a dot the raw text is used with no suffix. With no picks, KoltukFiyat
	 * keeps its last value.
	 */
	public void koltukFiyati() {
		if (koltukNuList.size() != 0) {
			for (int i = 0; i < koltukdDurum.length; i++) {
				if (koltukdDurum[i][1].equals(koltukNuList.get(0).toString())) {
					Integer sifir = koltukdDurum[i][4].lastIndexOf(".");
					if (sifir != -1) {
						KoltukFiyat = koltukdDurum[i][4].substring(0,koltukdDurum[i][4].length() - 5) + " TL";
					}
					else
					{
						KoltukFiyat=koltukdDurum[i][4];
					}
				}
			}
		}
	}

	/**
	 * Alerts are shown by starting AlertDialogActivity with hataBaslik and hataMesaj extras, not
	 * as a dialog owned by this screen.
	 */
	public void CreateAlertDialog(String title, String message) {
		Intent intent = new Intent(this, AlertDialogActivity.class);
		intent.putExtra("hataBaslik", title);
		intent.putExtra("hataMesaj", message);
		startActivity(intent);
	}

	/**
	 * Applies one pick or unpick to the cell whose index is vv's tag. It writes durumIntValue into
	 * column durumInt (5 in every call here) and writes column 6 when bayanSec is true. It adds
	 * KoltukNumber to the pick count and tekliBayanInt to the single count, shows the number only
	 * while the seat is unpicked, sets the drawable, and adds or removes the seat number in
	 * koltukNuList.
	 */
	public void KoltukSec(View vv, int durumInt, String durumIntValue,
			boolean bayanSec, String durumIntValue2, int image, int KoltukNumber, int tekliBayanInt, boolean addOrRemove) {
			koltukdDurum[Integer.parseInt(vv.getTag().toString())][durumInt] = durumIntValue;
		if(bayanSec == true) 
			koltukdDurum[Integer.parseInt(vv.getTag().toString())][6] = durumIntValue2;
		secilenKoltukSayisi = secilenKoltukSayisi + KoltukNumber; //+1 -1
		tekliBayanKoltuk    = tekliBayanKoltuk + tekliBayanInt;   //-1 0 +1
		yolcuSayisi = secilenKoltukSayisi;
		// A picked seat hides its number; an unpicked one shows it again.
		if(durumIntValue.equals("1")){
			if (vv instanceof Button) {
				Button textView = (Button) vv; 
				textView.setText("");
			}
		} else if(durumIntValue.equals("0")){
			if (vv instanceof Button) {
				Button textView = (Button) vv; 
				textView.setText(koltukdDurum[Integer.parseInt(vv.getTag().toString())][1]);
			}
		}
		vv.setBackgroundResource(image);
		if(addOrRemove){
			koltukNuList.add(Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][1]));
		} else {
			// One side is an int, so the Integer from the list is unboxed and matching seat
			// numbers compare by value.
			for (int i = 0; i < koltukNuList.size(); i++) {
				if(koltukNuList.get(i) == Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][1])){
					koltukNuList.remove(i);
				}
			}
		}
	}

	/**
	 * Handles a seat tap; the tapped view's tag is its index in koltukdDurum. Cells numbered 0 or
	 * below (KO, KA and the like) are ignored, an occupied seat gives an alert, and the column [5]
	 * flag decides between picking and unpicking.
	 */
	public void myClickHandler(View vv) {
		// With nothing picked, the next pick asks for the type again.
		if (secilenKoltukSayisi == 0) {
			cinsiyet = "0";
		}
		if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][1]) > 0) {
			if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][2]) != 0) {
				CreateAlertDialog("Koltuk Seçimi","Seçmiş olduğunuz koltuk doludur. \nLütfen boş koltuk seçimi yapınız.");
			} else {
				if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][5]) == 0) {
					KoltuguSec(vv);
				} else {
					KoltukSeciminiKaldir(vv);
					yolcuSayisi = secilenKoltukSayisi;
				}
			}
		}
	}

	/**
	 * Unpicks a seat and gives back to tekliBayanKoltuk what picking it took, chosen by DurumYan.
	 * DurumYan 1 gives +1 and turns pink again, 2 gives 0 and turns blue again, and 0 gives 0 when
	 * column [6] is not "1".
	 */
	private void KoltukSeciminiKaldir(View vv) {
		if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 0) {
			if(!koltukdDurum[Integer.parseInt(vv.getTag().toString())][6].equals("1")){
				KoltukSec(vv,5,"0",false,"",R.drawable.koltukyesil,-1,0,false) ;
			} else if(koltukdDurum[Integer.parseInt(vv.getTag().toString())][6].equals("1")) {
				// Exactly one branch matches. The tag's remainder mod 5 picks the pair (cells 0/1
				// and 3/4 of a row) and i is tag/5; for example, tag 13 has remainder 3, so i = 2
				// and the neighbour is 14. Remainder 2 matches none. If the neighbour is still
				// flagged, it becomes single again (+1); otherwise this seat was the single one
				// (-1).
				for(int i=0;i<koltukdDurum.length;i++){
					if(Integer.parseInt(vv.getTag().toString())==i*5){
						// When the entry at index 1 has number -1, first-column seats in every row
						// are treated as having no partner, and the count is left alone.
						if(koltukdDurum[1][1].equals("-1")){
							KoltukSec(vv,5,"0",true,"0",R.drawable.koltukyesil,-1,0,false);
						} else if (koltukdDurum[Integer.parseInt(vv.getTag().toString())+1][6].equals("1")){
							KoltukSec(vv,5,"0",true,"0",R.drawable.koltukyesil,-1,1,false);
						} else {
							KoltukSec(vv,5,"0",true,"0",R.drawable.koltukyesil,-1,-1,false); 
						}
					} else if (Integer.parseInt(vv.getTag().toString())==i*5+1){
						if(koltukdDurum[Integer.parseInt(vv.getTag().toString())-1][6].equals("1")){
							KoltukSec(vv,5,"0",true,"0",R.drawable.koltukyesil,-1,1,false);
						} else {
							KoltukSec(vv,5,"0",true,"0",R.drawable.koltukyesil,-1,-1,false); 
						}
					} else if (Integer.parseInt(vv.getTag().toString())==i*5+3){
						if(koltukdDurum[Integer.parseInt(vv.getTag().toString())+1][6].equals("1")){
							KoltukSec(vv,5,"0",true,"0",R.drawable.koltukyesil,-1,1,false); 
						} else {
							KoltukSec(vv,5,"0",true,"0",R.drawable.koltukyesil,-1,-1,false); 
						}
					} else if (Integer.parseInt(vv.getTag().toString())==i*5+4){
						if(koltukdDurum[Integer.parseInt(vv.getTag().toString())-1][6].equals("1")){
							KoltukSec(vv,5,"0",true,"0",R.drawable.koltukyesil,-1,1,false);
						} else {
							KoltukSec(vv,5,"0",true,"0",R.drawable.koltukyesil,-1,-1,false);
						}
					}
				}
			}
		} else if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 1) {
			KoltukSec(vv,5,"0",true,"0",R.drawable.koltukpembe,-1,1,false);
		} else if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 2) {
			KoltukSec(vv,5,"0",false,"",R.drawable.koltukmavi,-1,0,false);
		}
	}

	/**
	 * Picks a seat after checking the 5-seat limit and, if needed, asking for the type. DurumYan 2
	 * seats accept only cinsiyet "2", DurumYan 1 seats only "1" (and a pick there takes one from
	 * tekliBayanKoltuk), and DurumYan 0 seats accept either.
	 */
	private void KoltuguSec(View vv) {
		if (secilenKoltukSayisi >= 5) {
			CreateAlertDialog("Koltuk Seçimi", "Tek seferde en fazla 5 koltuk seçebilirsiniz.");
		} else if (cinsiyet.equals("0")) {
			CinsiyetSec(vv);
		} else {
			// DurumYan 0: a "2" pick leaves the single count alone, and a "1" pick goes through
			// the pair logic below.
			if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 0) {
				if (cinsiyet.equals("2")) {
					KoltukSec(vv,5,"1",false,"",R.drawable.koltuksecilibay,1,0,true);
				} else if (cinsiyet.equals("1")) {
					// Same pairing as in KoltukSeciminiKaldir. A pick next to a flagged neighbour
					// removes a single (-1). Otherwise it adds one (+1) only while
					// tekliBayanKoltuk is below the limit: with limit 2, a count of 1 passes (1 <=
					// 1) and a count of 2 shows maxBayanMsg.
					for(int i=0;i<koltukdDurum.length;i++){
						if(Integer.parseInt(vv.getTag().toString())==i*5){
							if(koltukdDurum[1][1].equals("-1")){
								KoltukSec(vv,5,"1",true,"1",R.drawable.koltuksecilibayan,1,0,true);
							} else if (koltukdDurum[Integer.parseInt(vv.getTag().toString())+1][6].equals("1")){
								KoltukSec(vv,5,"1",true,"1",R.drawable.koltuksecilibayan,1,-1,true);
							} else if(tekliBayanKoltuk <= (maxtekBayanKoltuk-1)){
								KoltukSec(vv,5,"1",true,"1",R.drawable.koltuksecilibayan,1,1,true);
							} else {
								CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
							}
						} else if (Integer.parseInt(vv.getTag().toString())==i*5+1){
							if(koltukdDurum[Integer.parseInt(vv.getTag().toString())-1][6].equals("1")){
								KoltukSec(vv,5,"1",true,"1",R.drawable.koltuksecilibayan,1,-1,true);
							} else if(tekliBayanKoltuk <= (maxtekBayanKoltuk-1)){
								KoltukSec(vv,5,"1",true,"1",R.drawable.koltuksecilibayan,1,1,true);
							} else {
								CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
							}
						} else if (Integer.parseInt(vv.getTag().toString())==i*5+3){
							if(koltukdDurum[Integer.parseInt(vv.getTag().toString())+1][6].equals("1")){
								KoltukSec(vv,5,"1",true,"1",R.drawable.koltuksecilibayan,1,-1,true);
							} else if(tekliBayanKoltuk <= (maxtekBayanKoltuk-1)){
								KoltukSec(vv,5,"1",true,"1",R.drawable.koltuksecilibayan,1,1,true);
							} else {
								CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
							}
						} else if (Integer.parseInt(vv.getTag().toString())==i*5+4){
							if(koltukdDurum[Integer.parseInt(vv.getTag().toString())-1][6].equals("1")){
								KoltukSec(vv,5,"1",true,"1",R.drawable.koltuksecilibayan,1,-1,true);
							} else if(tekliBayanKoltuk <= (maxtekBayanKoltuk-1)){
								KoltukSec(vv,5,"1",true,"1",R.drawable.koltuksecilibayan,1,1,true);
							} else {
								CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
							}
						}
					}
				}
			} else if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 2) {
				// DurumYan 2 cells accept only cinsiyet "2".
				if (cinsiyet.equals("2")) {
					KoltukSec(vv,5,"1",false,"",R.drawable.koltuksecilibay,1,0,true);
				} else if (cinsiyet.equals("1")) {
					CreateAlertDialog("Koltuk Seçimi","Bu koltuk \n bay yolcularımız tarafından seçilebilir.");
				}
			} else if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 1) {
				// DurumYan 1 cells accept only cinsiyet "1". The pick passes bayanSec false, so
				// column [6] stays "0".
				if (cinsiyet.equals("2")) {
					CreateAlertDialog("Koltuk Seçimi","Bu koltuk \n bayan yolcularımız tarafından seçilebilir.");
				} else if (cinsiyet.equals("1")) {
					KoltukSec(vv,5,"1",false,"",R.drawable.koltuksecilibayan,1,-1,true);
				}
			}
		}
	}

	/**
	 * Asks for the passenger type, stores it in the static cinsiyet, then applies the tapped
	 * seat's pick itself so the tap is not lost.
	 */
	private void CinsiyetSec(View vv) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// show() comes before setContentView because AlertDialog installs its own layout when
		// first shown, which would replace an earlier content view.
		dialog.show();
		dialog.getWindow().setContentView(R.layout.alertcinsiyetdialog);
		LinearLayout dialogButtonBay = (LinearLayout) dialog.findViewById(R.id.dialogButtonBay);
		LinearLayout dialogButtonBayan = (LinearLayout) dialog.findViewById(R.id.dialogButtonBayan);
		dialogButtonBay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cinsiyet = "2";
				dialog.dismiss();
				// The three ifs test one value, so at most one runs. DurumYan 0 and 2 accept the
				// pick and 1 is refused.
				if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 0) {
					KoltukSec(vv,5,"1",false,"",R.drawable.koltuksecilibay,1,0,true);
				} if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 2) {
					KoltukSec(vv,5,"1",false,"",R.drawable.koltuksecilibay,1,0,true);
				} if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 1) {
					CreateAlertDialog("Koltuk Seçimi","Bu koltuk \n bayan yolcularımız tarafından seçilebilir.");
				}
			}
		});
		dialogButtonBayan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cinsiyet = "1";
				dialog.dismiss();
				if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 0) {
					// Reached when cinsiyet was "0", which myClickHandler and onCreate set only
					// with nothing picked, so no neighbour test is made. With index 1 numbered -1,
					// a first-column tap keeps the count, cells 3 and 4 add one under the limit,
					// and other cells match nothing. Otherwise any DurumYan 0 tap adds one under
					// the limit.
					if (koltukdDurum[1][1].equals("-1")) {
						for(int i=0;i<koltukdDurum.length;i++){
							if(Integer.parseInt(vv.getTag().toString())==i*5){
								KoltukSec(vv,5,"1",true,"1",R.drawable.koltuksecilibayan,1,0,true);
							} else if (Integer.parseInt(vv.getTag().toString())==i*5+3){
								if(tekliBayanKoltuk <= (maxtekBayanKoltuk-1)){
									KoltukSec(vv,5,"1",true,"1",R.drawable.koltuksecilibayan,1,1,true);
								} else {
									CreateAlertDialog("Koltuk Seçimi",maxBayanMsg);
								}
							} else if (Integer.parseInt(vv.getTag().toString())==i*5+4){
								if(tekliBayanKoltuk <= (maxtekBayanKoltuk-1)){
									KoltukSec(vv,5,"1",true,"1",R.drawable.koltuksecilibayan,1,1,true);
								} else {
									CreateAlertDialog("Koltuk Seçimi",maxBayanMsg);
								}
							}
						}
					} else {
						if(tekliBayanKoltuk <= (maxtekBayanKoltuk-1)){
							KoltukSec(vv,5,"1",true,"1",R.drawable.koltuksecilibayan,1,1,true);
						} else {
							CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
						}
					}
				} else if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 2) {
					CreateAlertDialog("Koltuk Seçimi","Bu koltuk \n bay yolcularımız tarafından seçilebilir.");
				} else if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 1) {
					// A DurumYan 1 cell uses its empty single place, so the count drops by one.
					KoltukSec(vv,5,"1",true,"1",R.drawable.koltuksecilibayan,1,-1,true);
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Built in populateList from maxtekBayanKoltuk after any 0-to-50 replacement.
	 */
	String maxBayanMsg = "";
	/**
	 * Recounts from koltukdDurum. tekBayanKoltuk is the number of empty DurumYan 1 cells and
	 * tekBayKoltuk the number of empty DurumYan 2 cells not listed in bayanaSatilamayacakKoltuk.
	 * Both are then saved as the Baslangic start values.
	 */
	public void YanSayisi() {
		tekBayanKoltuk = 0;
		try {
			for (int i = 0; i < koltukdDurum.length; i++) {
				if (Integer.parseInt(koltukdDurum[i][3]) == 1&& Integer.parseInt(koltukdDurum[i][2]) == 0) {
					++tekBayanKoltuk;
				}
			}
			Log.d("puppet","tekBayanKoltuk "+tekBayanKoltuk);
			Log.d("puppet","tekBayanKoltukBaslangic "+tekBayanKoltukBaslangic);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			CreateAlertDialog("HATA OLUŞTU","Sayfa yüklenirken hata oluştu, lütfen tekrar deneyiniz");
		}
		tekBayanKoltukBaslangic = tekBayanKoltuk;
		tekBayKoltuk = 0;
		// When Ara.BayanSonKoltukSayi is "0", the last five cells (the final row) are left out of
		// the count.
		for (int i = 0; i < koltukdDurum.length-(Ara.BayanSonKoltukSayi.equals("0")?5:0); i++) {
			if (Integer.parseInt(koltukdDurum[i][3]) == 2&& Integer.parseInt(koltukdDurum[i][2]) == 0) {
				// A listed seat first subtracts one and the ++ below adds it back, so it
				// contributes 0. For example, 4 matching empty DurumYan 2 cells with one of them
				// listed give 3.
				if(bayanaSatilamayacakKoltuk != null && bayanaSatilamayacakKoltuk.length>0){
					for(int m=0;m<bayanaSatilamayacakKoltuk.length;m++){
						if(koltukdDurum[i][1].equals(bayanaSatilamayacakKoltuk[m]))
							--tekBayKoltuk;
					}
				}
				tekBayKoltuk++;
			}
		}
		tekBayKoltukBaslangic = tekBayKoltuk;

	}

	/**
	 * Draws one list row per five koltukdDurum entries, with a button for each entry.
	 */
	class MyCustomAdapter extends BaseAdapter {
		String[] data_text = null;
		int[] data_image = null;
		
		/**
		 * Leaves data_image null.
		 */
		MyCustomAdapter() {
		}

		MyCustomAdapter(String[] text, int[] image) {
			data_text = text;
			data_image = image;
		}

		/**
		 * Inflates a new row on every call and ignores convertView, so drawables and texts always
		 * follow the current koltukdDurum and pick state. Row 0 also shows the front image, and
		 * row ListViewCount - 1 shows the back image.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.koltuklist, parent, false);
			final Button imageviewArka = (Button) row.findViewById(R.id.ImageButtonArka);
			final Button imageviewon = (Button) row.findViewById(R.id.ImageButtonOn);
			
			final Button imageview1 = (Button) row.findViewById(R.id.ImageButton1);
			final Button imageview2 = (Button) row.findViewById(R.id.ImageButton2);
			final Button imageview3 = (Button) row.findViewById(R.id.ImageButton3);
			final Button imageview4 = (Button) row.findViewById(R.id.ImageButton4);
			final Button imageview5 = (Button) row.findViewById(R.id.ImageButton5);
			
			if(position!=0){
				imageviewon.setVisibility(View.GONE);
			} else {
				imageviewon.setBackgroundResource(R.drawable.otobuson);
			}
			
			if(position!=ListViewCount-1){
				imageviewArka.setVisibility(View.GONE);
			} else {
				imageviewArka.setBackgroundResource(R.drawable.otobusarka);
			}
			
			// Each button's tag is its koltukdDurum index; for example, the third button of
			// position 2 gets 12. myClickHandler and setImage read it back.
			imageview1.setTag(position*5);
			// Cell image rule, repeated for all five buttons. An occupied cell is gray. An empty
			// cell with a negative number takes the picture named by its KoltukStr code. Any other
			// empty cell is drawn by DurumYan, unless setImage finds it picked.
			if (Integer.parseInt(koltukdDurum[position * 5][2]) == 0) { // Boş
					if(Integer.parseInt(koltukdDurum[position*5][1])<0){ // Koridor veya kapı
						// Codes other than these five leave the button's background from the
						// layout.
						switch (koltukdDurum[position*5][0]) {
						case "KO":
							imageview1.setBackgroundResource(data_image[setImage("Koridor",(int)imageview1.getTag())]);
							break;
						case "KA":
							imageview1.setBackgroundResource(data_image[setImage("ka",(int)imageview1.getTag())]);
							break;
						case "PI":
							imageview1.setBackgroundResource(data_image[setImage("pi",(int)imageview1.getTag())]);
							break;
						case "MA":
							imageview1.setBackgroundResource(data_image[setImage("ma",(int)imageview1.getTag())]);
							break;
						case "SA":
							imageview1.setBackgroundResource(data_image[setImage("sa",(int)imageview1.getTag())]);
							break;
						}
					} else {
						if (Integer.parseInt(koltukdDurum[position * 5][3]) == 0) { // yan
							imageview1.setBackgroundResource(data_image[setImage("YanBos",(int)imageview1.getTag())]);
						} else if (Integer.parseInt(koltukdDurum[position* 5][3]) == 1) { // yan 
							imageview1.setBackgroundResource(data_image[setImage("YanBayan",(int) imageview1.getTag())]);
						} else if (Integer.parseInt(koltukdDurum[position* 5][3]) == 2) { // yan 
							imageview1.setBackgroundResource(data_image[setImage("YanBay",(int)imageview1.getTag())]);
						}
					}
			} else {
				imageview1.setBackgroundResource(data_image[setImage("Dolu",(int)imageview1.getTag())]);
			} // Dolu
			
			imageview2.setTag(position*5 + 1);
			// Each number text is set one step after the next button's tag. Numbers 0 or below get
			// no text.
			if(Integer.parseInt(koltukdDurum[position * 5][1])>0){
					imageview1.setText(koltukdDurum[position * 5][1]
							.toString());
			}
			if (Integer.parseInt(koltukdDurum[position * 5 + 1][2]) == 0) {// boş
					if(Integer.parseInt(koltukdDurum[position * 5 + 1][1])<0){
						switch (koltukdDurum[position * 5 + 1][0]) {
						case "KO":
							imageview2.setBackgroundResource(data_image[setImage("Koridor",(int) imageview2.getTag())]);
							break;
						case "KA":
							imageview2.setBackgroundResource(data_image[setImage("ka",(int)imageview2.getTag())]);
							break;
						case "PI":
							imageview2.setBackgroundResource(data_image[setImage("pi",(int)imageview2.getTag())]);
							break;
						case "MA":
							imageview2.setBackgroundResource(data_image[setImage("ma",(int)imageview2.getTag())]);
							break;
						case "SA":
							imageview2.setBackgroundResource(data_image[setImage("sa",(int)imageview2.getTag())]);
							break;
						}
					} else {
						if (Integer.parseInt(koltukdDurum[position * 5 + 1][3]) == 0) { // yan
							imageview2.setBackgroundResource(data_image[setImage(
									"YanBos", (int) imageview2
											.getTag())]);
						} else if (Integer
								.parseInt(koltukdDurum[position * 5 + 1][3]) == 1) {
							imageview2.setBackgroundResource(data_image[setImage(
									"YanBayan",
									(int) imageview2.getTag())]);
						} else if (Integer
								.parseInt(koltukdDurum[position * 5 + 1][3]) == 2) {
							imageview2.setBackgroundResource(data_image[setImage("YanBay",
									(int) imageview2.getTag())]);
						}
					}
			} else {
				imageview2.setBackgroundResource(data_image[setImage("Dolu",
						(int) imageview2.getTag())]);
			}// dolu
			imageview3.setTag(position*5 + 2);
			if(Integer.parseInt(koltukdDurum[position * 5 + 1][1])>0){
					imageview2.setText(koltukdDurum[position * 5 + 1][1].toString());
			}
			if (Integer.parseInt(koltukdDurum[position * 5 + 2][2]) == 0) {// boş
					if(Integer.parseInt(koltukdDurum[position * 5 + 2][1])<0){
						switch (koltukdDurum[position * 5 + 2][0]) {
						case "KO":
							imageview3.setBackgroundResource(data_image[setImage("Koridor",(int)imageview3.getTag())]);
							break;
						case "KA":
							imageview3.setBackgroundResource(data_image[setImage("ka",(int)imageview3.getTag())]);
							break;
						case "PI":
							imageview3.setBackgroundResource(data_image[setImage("pi",(int)imageview3.getTag())]);
							break;
						case "MA":
							imageview3.setBackgroundResource(data_image[setImage("ma",(int)imageview3.getTag())]);
							break;
						case "SA":
							imageview3.setBackgroundResource(data_image[setImage("sa",(int)imageview3.getTag())]);
							break;
						}
					} else {
						if (Integer.parseInt(koltukdDurum[position * 5 + 2][3]) == 0) { // yan
							imageview3.setBackgroundResource(data_image[setImage(
									"YanBos", (int) imageview3
											.getTag())]);
						} else if (Integer
								.parseInt(koltukdDurum[position * 5 + 2][3]) == 1) {
							imageview3.setBackgroundResource(data_image[setImage(
									"YanBayan",
									(int) imageview3.getTag())]);
						} else if (Integer
								.parseInt(koltukdDurum[position * 5 + 2][3]) == 2) {
							imageview3.setBackgroundResource(data_image[setImage(
									"YanBay",
									(int) imageview3.getTag())]);
						}
					}
			} else {
				imageview3.setBackgroundResource(data_image[setImage("Dolu",
						(int) imageview3.getTag())]);
			}// dolu
			imageview4.setTag(position*5 + 3);
			if(Integer.parseInt(koltukdDurum[position*5  +2][1])>0){
					imageview3.setText(koltukdDurum[position*5  +2][1].toString());
			}
			if (Integer.parseInt(koltukdDurum[position * 5 + 3][2]) == 0) {// boş
					if(Integer.parseInt(koltukdDurum[position * 5 + 3][1])<0){
						switch (koltukdDurum[position * 5 + 3][0]) {
						case "KO":
							imageview4.setBackgroundResource(data_image[setImage("Koridor",(int) imageview4.getTag())]);
							break;
						case "KA":
							imageview4.setBackgroundResource(data_image[setImage("ka",
									(int) imageview4.getTag())]);
							break;
						case "PI":
							imageview4.setBackgroundResource(data_image[setImage("pi",(int) imageview4.getTag())]);
							break;
						case "MA":
							imageview4.setBackgroundResource(data_image[setImage("ma",(int) imageview4.getTag())]);
							break;
						case "SA":
							imageview4.setBackgroundResource(data_image[setImage("sa",(int) imageview4.getTag())]);
							break;
						}
					} else {
						if (Integer.parseInt(koltukdDurum[position * 5 + 3][3]) == 0) { // yan
							imageview4.setBackgroundResource(data_image[setImage(
									"YanBos", (int) imageview4
											.getTag())]);
						} else if (Integer
								.parseInt(koltukdDurum[position * 5 + 3][3]) == 1) {
							imageview4.setBackgroundResource(data_image[setImage(
									"YanBayan",
									(int) imageview4.getTag())]);
						} else if (Integer
								.parseInt(koltukdDurum[position * 5 + 3][3]) == 2) {
							imageview4.setBackgroundResource(data_image[setImage(
									"YanBay",
									(int) imageview4.getTag())]);
						}
					}
			} else {
				imageview4.setBackgroundResource(data_image[setImage("Dolu",
						(int) imageview4.getTag())]);
			}// dolu
			imageview5.setTag(position*5 + 4);
			if(Integer.parseInt(koltukdDurum[position * 5 + 3][1])>0){
					imageview4.setText(koltukdDurum[position * 5 + 3][1].toString());
			}
			if (Integer.parseInt(koltukdDurum[position * 5 + 4][2]) == 0) {// boş
					if(Integer.parseInt(koltukdDurum[position * 5 + 4][1])<0){
						switch (koltukdDurum[position * 5 + 4][0]) {
						case "KO":
							imageview5.setBackgroundResource(data_image[setImage("Koridor",(int) imageview5.getTag())]);
							break;
						case "KA":
							imageview5.setBackgroundResource(data_image[setImage("ka",(int) imageview5.getTag())]);
							break;
						case "PI":
							imageview5.setBackgroundResource(data_image[setImage("pi",(int) imageview5.getTag())]);
							break;
						case "MA":
							imageview5.setBackgroundResource(data_image[setImage("ma",(int) imageview5.getTag())]);
							break;
						case "SA":
							imageview5.setBackgroundResource(data_image[setImage("sa",(int) imageview5.getTag())]);
							break;
						}
					} else {
						if (Integer.parseInt(koltukdDurum[position * 5 + 4][3]) == 0) { // yan
							imageview5.setBackgroundResource(data_image[setImage("YanBos", (int) imageview5.getTag())]);
						} else if (Integer.parseInt(koltukdDurum[position * 5 + 4][3]) == 1) {
							imageview5.setBackgroundResource(data_image[setImage("YanBayan", (int) imageview5.getTag())]);
						} else if (Integer.parseInt(koltukdDurum[position * 5 + 4][3]) == 2) {
							imageview5.setBackgroundResource(data_image[setImage("YanBay", (int) imageview5.getTag())]);
						}
					}
			} else {
				imageview5.setBackgroundResource(data_image[setImage("Dolu", (int) imageview5.getTag())]);
			}// dolu
			if(Integer.parseInt(koltukdDurum[position * 5 + 4][1])>0){
					imageview5.setText(koltukdDurum[position * 5 + 4][1]
							.toString());
			}
			return (row);
		}

		@Override
		public long getItemId(int position) {
			// Rows are identified by their position.
			return position;
		}

		/**
		 * Returns null; rows are drawn from koltukdDurum by position, not from item objects.
		 */
		@Override
		public String getItem(int position) {
			return null;
		}

		/**
		 * Parses KoltukXml on every call, so after a failed load (KoltukXml "") the count is 0.
		 */
		@Override
		public int getCount() {
			int count = listViewCount();
			return count;
		}
	}

	/**
	 * Returns an index into the image array. A cell whose seat number is in koltukNuList gets the
	 * picked image for the current cinsiyet (5 for "1", 4 for "2"). Otherwise the name maps to a
	 * fixed index; for example, "YanBayan" gives 1 (koltukpembe), and an unknown name gives -1.
	 */
	public int setImage(String durum, int Tag) {
		for (int i = 0; i < koltukNuList.size(); i++) {
			if (Integer.parseInt(koltukNuList.get(i).toString()) == Integer
					.parseInt(koltukdDurum[Tag][1])) {
				if (cinsiyet == "1") {
					return 5;
				} else if (cinsiyet == "2") {
					return 4;
				}
			}
		}
		return (durum.equals("SecBay") ? 4: durum.equals("SecBayan") ? 5 : 
				durum.equals("YanBos") ? 0 : 
					durum.equals("YanBayan") ? 1 : 
						durum.equals("YanBay") ? 2 : 
							durum.equals("Dolu") ? 3: 
								durum.equals("Koridor") ? 6 : 
									durum.equals("Kapı") ? 7 : 
										durum.equals("ka") ? 8: 
											durum.equals("pi") ? 9: 
												durum.equals("ma") ? 10: 
													durum.equals("sa") ? 11 : -1);

	}

	/**
	 * Sends DATA_1 as a text/xml body to ALICI_URL and returns the reply lines, each followed by
	 * line.separator. Any exception returns "a". It blocks until the reply is read, so it belongs
	 * off the main thread.
	 */
	public String postdata(String ALICI_URL, String DATA_1) {
		String messagem = "";
		String line;
		String data = DATA_1;
		try {
			URL url = new URL(ALICI_URL);
			URLConnection conn = url.openConnection();
			conn.setRequestProperty("Content-type", "text/xml");
			// setDoOutput(true) makes the connection send a request body.
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn
					.getInputStream()));
			StringBuffer sb = new StringBuffer();
			String NL = System.getProperty("line.separator");
			while ((line = rd.readLine()) != null) {
				sb.append(line + NL);
				messagem = sb.toString();
			}
			wr.close();
			rd.close();
		} catch (Exception e) {
			messagem = "a";
		}
		return messagem;
	}

	/**
	 * Returns the first child's data when that child is character data (text or CDATA), else "?".
	 * An empty element has no child and gives "?", which a later Integer.parseInt rejects.
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "?";
	}

	/**
	 * Row count is the number of Koltuk elements divided by 5, rounded down; for example, 47 seats
	 * give 9 rows, and the last two entries are not drawn. An unparsable KoltukXml gives 0.
	 */
	public int listViewCount() {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(KoltukXml));
			Document doc = db.parse(is);
			NodeList nodes = doc.getElementsByTagName("Koltuk");
			int dondur = nodes.getLength();
			return (dondur / 5);
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Reads trip fields from Sefer and the seat table from Koltuk. Any exception, such as a
	 * missing element or a non-number, shows one alert, leaves later fields unchanged and empties
	 * koltukdDurum and KoltukXml.
	 */
	private void populateList(String postedData) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(postedData));
			Document doc = db.parse(is);
			NodeList nodes = doc.getElementsByTagName("Koltuk");
			// Seven columns, as laid out on the field. Columns 5 and 6 are set to "0" below, so a
			// reparse clears every pick flag.
			koltukdDurum = new String[nodes.getLength()][7];
			NodeList sefer = doc.getElementsByTagName("Sefer");
			// Each Sefer element overwrites the same fields, so with several the last one wins.
			for (int i = 0; i < sefer.getLength(); i++) {
				Element element = (Element) sefer.item(i);
				NodeList kalkisSehir = element.getElementsByTagName("KalkisAdi");
				Element line = (Element) kalkisSehir.item(0);
				KalkisSehir = getCharacterDataFromElement(line).toString();
				NodeList varisSehir = element.getElementsByTagName("VarisAdi");
				line = (Element) varisSehir.item(0);
				VarisSehir = getCharacterDataFromElement(line).toString();
				NodeList TcZorunluNode = element.getElementsByTagName("SubeSatistaTcKimlikNoYazmakZorunlu");
				line = (Element) TcZorunluNode.item(0);
				TcZorunlu = getCharacterDataFromElement(line).toString();
				NodeList TarihSaat = element.getElementsByTagName("InternetTarihSaat");
				line = (Element) TarihSaat.item(0);
				// The first 11 characters become Tarih and characters 11 to 15 become Saat. A
				// value shorter than 16 characters throws into the catch.
				Tarih = getCharacterDataFromElement(line).toString().substring(0, 11);
				Saat = getCharacterDataFromElement(line).toString().substring(11, 16);
				NodeList MaxRezervetarihSaat = element.getElementsByTagName("MaximumRezerveTarihiSaati");
				line = (Element) MaxRezervetarihSaat.item(0);
				maxRezerveTarih = getCharacterDataFromElement(line).toString();
				NodeList YolcuUyePuanToplam = element.getElementsByTagName("YolcuUyePuanToplam");
				line = (Element) YolcuUyePuanToplam.item(0);
				YolcuUyePuanToplamString = getCharacterDataFromElement(line).toString();
				NodeList YolcuUyePuanCarpan = element.getElementsByTagName("YolcuUyePuanCarpan");
				line = (Element) YolcuUyePuanCarpan.item(0);
				YolcuUyePuanCarpanString = getCharacterDataFromElement(line).toString();
				// commit() writes synchronously on the thread that called populateList.
				mPrefsEditor.putString("FixUyePuan", YolcuUyePuanToplamString);
				mPrefsEditor.putString("FixUyeCarpan", YolcuUyePuanCarpanString);
				mPrefsEditor.commit();
				NodeList tarihSaat = element.getElementsByTagName("OtobusTipIkinciKatSira");
				line = (Element) tarihSaat.item(0);
				OtobusIkinciKatSira = Integer.parseInt(getCharacterDataFromElement(line).toString());
				NodeList tekbayankoltuk = element.getElementsByTagName("MaximumBosBayanYaniSayisi");
				line = (Element) tekbayankoltuk.item(0);
				maxtekBayanKoltuk = Integer.parseInt(getCharacterDataFromElement(line).toString());
				// 0 is replaced by 50 before the value serves as a limit and in maxBayanMsg.
				if (maxtekBayanKoltuk == 0) {
					maxtekBayanKoltuk = 50;
				}
				Log.d("puppet", "MaximumBosBayanYaniSayisi "+maxtekBayanKoltuk);
				maxBayanMsg = "Lütfen en fazla "+maxtekBayanKoltuk+" adet tekli bayan koltuğu olacak şekilde koltuk seçimi yapınız.";
				NodeList tekbaykoltuk = element.getElementsByTagName("MaximumBosBayYaniSayisi");
				line = (Element) tekbaykoltuk.item(0);
				maxtekBayKoltuk = Integer.parseInt(getCharacterDataFromElement(line).toString());
				if (maxtekBayKoltuk == 0) {
					maxtekBayKoltuk = 50;
				}
				NodeList HatNo = element.getElementsByTagName("HatNo");
				line = (Element) HatNo.item(0);
				HatNu = getCharacterDataFromElement(line).toString();
				NodeList KalkisTerminalAdiSaatleriNode = element.getElementsByTagName("KalkisTerminalAdiSaatleri");
				line = (Element) KalkisTerminalAdiSaatleriNode.item(0);
				// Optional elements: when absent, the static field or array keeps its previous
				// value.
				if(KalkisTerminalAdiSaatleriNode.getLength()!=0)
				KalkisTerminalAdiSaatleri = getCharacterDataFromElement(line).toString();
				NodeList OtobusBayanSatilamayacakKoltuklarNode = element.getElementsByTagName("OtobusBayanSatilamayacakKoltuklar");
				line = (Element) OtobusBayanSatilamayacakKoltuklarNode.item(0);
				if(OtobusBayanSatilamayacakKoltuklarNode.getLength()!=0)
					bayanaSatilamayacakKoltuk = getCharacterDataFromElement(line).toString().split(",");
					
			}
			// Integer division, so fewer than 5 seats gives 0 rows and the one-time alert and
			// finish().
			ListViewCount = (nodes.getLength()/ 5);
			if(ListViewCount<=0 && !hataVerildi){
				CreateAlertDialog("HATA OLUŞTU", "Otobüs bilgileri alınamadı, lütfen tekrar deneyiniz.");
				hataVerildi = true;
				finish();
			}
			// A missing child element hands null to getCharacterDataFromElement, whose
			// NullPointerException ends in the catch.
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				NodeList tarihSaat = element.getElementsByTagName("KoltukStr");
				Element line = (Element) tarihSaat.item(0);
				koltukdDurum[i][0] = getCharacterDataFromElement(line).toString();
				koltukdDurum[i][5] = "0";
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
				NodeList KaltukFiyat = element.getElementsByTagName("KoltukFiyatiInternet");
				line = (Element) KaltukFiyat.item(0);
				koltukdDurum[i][4] = getCharacterDataFromElement(line).toString();
			}
		} catch (Exception e) {
			// An empty table makes the counting loops in onCreate and YanSayisi run zero times.
			koltukdDurum = new String[0][7];
			// the list counts its rows from KoltukXml, so it has none either
			KoltukXml = "";
			CreateAlertDialog("HATA OLUŞTU","Koltuk bilgileri alınamadı , tekrar deneyin.");
		}
	}

	/**
	 * Shows a "Yükleniyor..." progress dialog from onPreExecute to onPostExecute, both on the main
	 * thread. The background step returns at once.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog = new ProgressDialog(KoltukSayfa.this,android.app.AlertDialog.THEME_HOLO_DARK);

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
	 * Message text of the trip-loading spinners, kept as a field so the anonymous listeners can
	 * use it.
	 */
	final String opYükleMes = "Oturma Planı Yükleniyor..."; 
	
	/**
	 * Parses with "dd.MM.yyyy HH:mm:ss". Returns true only when parsing succeeds and the current
	 * time is not after the parsed time; an equal time still counts as valid. An unparsable
	 * string, including "", returns false.
	 */
	public static Boolean convertFromStringToDateTimeCompare(String date) {
		Date expiry = null;
		SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		try {
			expiry = formatter.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Date today = new Date();
		if (expiry == null) {
			return false;
		} else if (today.compareTo(expiry) > 0) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Created with the activity on the main thread, so messages sent from the trip-switch threads
	 * are handled on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("SetTextI18n")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Picked seat numbers and the counts belong to the previous trip and are cleared.
				koltukNuList.clear();
				secilenKoltukSayisi = 0;
				yolcuSayisi = 0;
				// Recomputes the start values for the new table. The single count restarts at
				// tekBayanKoltuk, as onCreate's loop does on first load.
				YanSayisi();
				tekliBayanKoltuk = tekBayanKoltuk;
				SaatText.setText(SeferSayfa.list
						.get(SeferPosition).get("saat")
						+ " - "
						+ SeferSayfa.list
								.get(SeferPosition).get("guzergah"));
				// Same neighbour labels and end-of-list rules as onCreate.
				if (SeferPosition != 0) {
					OncekiSeferText.setText(SeferSayfa.list.get(
							SeferPosition - 1).get("saat"));
				} else {
					OncekiSeferText.setText("");
					OncekiSeferButton.setClickable(false);
				}
				if (SeferPosition != SeferSayfa.list.size() - 1) {
					SonrakiSeferText.setText(SeferSayfa.list.get(
							SeferPosition + 1).get("saat"));
				} else {
					SonrakiSeferText.setText("");
					SonrakiSeferText.setClickable(false);
				}
				// A new adapter rebuilds every row from the new koltukdDurum and KoltukXml.
				getListView().setAdapter(new MyCustomAdapter(text, image));
				getListView().setDividerHeight(0);
			}
		}
	};
}
