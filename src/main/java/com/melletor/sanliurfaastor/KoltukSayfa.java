/*
 * Shows the seat plan of one bus trip as a list of five-cell rows, lets the user pick up to five
 * free seats under rules about who may sit beside whom, and hands the choice to the sale screen.
 * onCreate posts the trip XML to Ara.MusteriUrl on a worker thread. populateList turns the reply
 * into the koltukdDurum table, YanSayisi takes the starting counts and caps, and MyCustomAdapter
 * draws each row from that table. Seat taps go through myClickHandler to KoltuguSec or
 * KoltukSeciminiKaldir, with CinsiyetSec asking on the first pick whether a man or a woman is
 * choosing; every pick ends in KoltukSec, which keeps the table, the picked-seat list and the
 * counters in step. The previous and next trip buttons reload the plan for a neighbouring entry of
 * SeferSayfa's lists and post message 0 to the handler, which resets the picks and redraws. The
 * buy, reservation and next buttons apply the same caps, fill one shared intent from reused
 * bundles, and start the sale screen only when validateKoltukNu passes.
 */
package com.melletor.sanliurfaastor;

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
import java.lang.reflect.Array;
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
 * As a ListActivity, getListView() returns the list in the koltuksayfa layout, and each adapter
 * row of that list holds five cells of koltukdDurum.
 */
public class KoltukSayfa extends ListActivity {
	/**
	 * secilenKoltukSayisi counts seats picked on this page and is copied into yolcuSayisi by
	 * KoltukSec. tekliBayanKoltuk is the running number of free seats beside a woman, counting
	 * women picked here; it starts from the count YanSayisi takes and moves by the tekliBayanInt
	 * argument of KoltukSec.
	 */
	private int secilenKoltukSayisi=0,tekliBayanKoltuk=0;
	/**
	 * Set once populateList has shown the empty-plan alert, so a later load in the same activity
	 * does not show that alert again.
	 */
	Boolean hataVerildi=false;
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;
	/**
	 * Gender choice from the dialog: "0" means none yet, "1" is set by the Bayan button and "2" by
	 * the Bay button. onCreate sets it to "0", and myClickHandler does the same whenever a tap
	 * finds no seat picked.
	 */
	public static String cinsiyet = "0";
	// Columns: 0 KoltukStr, 1 KoltukNo, 2 Durum, 3 DurumYan, 4 price, 5 selected, 6 selected by a woman
	String[][] koltukdDurum;
	/**
	 * The counts taken by YanSayisi, their baselines, and the caps read from the seat XML. The sale
	 * checks compare the running lone-woman count, tekliBayanKoltuk, with the women's baseline and cap.
	 */
	int tekBayKoltuk,tekBayanKoltuk;
	int tekBayKoltukBaslangic,tekBayanKoltukBaslangic;
	int maxtekBayKoltuk,maxtekBayanKoltuk;
	/**
	 * Read from the trip XML and held statically, so these two values outlive this activity
	 * instance.
	 */
	public static String KalkisTerminalAdiSaatleri="";
	public static String TcZorunlu = "0";
	/**
	 * Seat numbers from OtobusBayanSatilamayacakKoltuklar, split on commas, which YanSayisi leaves
	 * out of tekBayKoltuk. When a reply lacks that element, the value from the earlier trip is
	 * kept.
	 */
	String[] bayanaSatilamayacakKoltuk;
	/**
	 * Raw reply for the current trip. populateList gets it as an argument, but listViewCount
	 * parses this field again each time the list asks for its row count.
	 */
	String KoltukXml;
	TextView SaatText,OncekiSeferText,SonrakiSeferText;
	LinearLayout SonrakiSeferButton,OncekiSeferButton;
	/**
	 * Index of the trip being shown in SeferSayfa.list, SeferSaat and xmlOtobus. The previous and
	 * next buttons move it by one on a worker thread before the handler reads it.
	 */
	int SeferPosition;
	String seferdata;
	String[] text = new String[] {
			"One", "Two", "Three", 
			"Four","Five","Six",
			"Seven","Eight","Nine",
			"Ten"
	};
	
	/**
	 * Drawables indexed by the value setImage returns. Indexes 0 to 3 are a free seat beside an
	 * empty seat, beside a woman, beside a man, and a taken seat. Indexes 4 and 5 are seats picked
	 * by a man or a woman, 6 is the corridor, and 7 to 11 are the remaining symbols.
	 */
	int[] image =new int[] {
			R.drawable.koltukyesil,R.drawable.koltukpembe,R.drawable.koltukmavi,
			R.drawable.koltukgri,R.drawable.koltuksecilibay,R.drawable.koltuksecilibayan,R.drawable.koridor,
			R.drawable.checkdolu,R.drawable.ka,R.drawable.pi,
			R.drawable.ma,R.drawable.sa
	};

	/**
	 * Rows in the current plan, one per five Koltuk nodes; getView uses it to put the rear image
	 * on the last row.
	 */
	Integer ListViewCount=0;
	Integer OtobusIkinciKatSira=0;
	
	String KalkisSehir= "";
	String VarisSehir = "";
	String Tarih= "";
	String Saat= "";
	String SeferSaat = "";
	/**
	 * Unit price text sent to the sale screen; it stays "0" until koltukFiyati finds a picked
	 * seat.
	 */
	String KoltukFiyat= "0";
	/**
	 * Passenger count sent on. KoltukSec sets it to secilenKoltukSayisi after every pick or
	 * unpick, and validateKoltukNu requires koltukNuList to have exactly this many entries.
	 */
	Integer yolcuSayisi = 0;
	String HatNu= "";
	String IslemTipi= "";
	String maxRezerveTarih="";
	String YolcuUyePuanToplamString="";
	String YolcuUyePuanCarpanString="";
	
	
	/**
	 * Seat numbers (column 1) of the picked seats, in the order they were picked. KoltukNuFunction
	 * and koltukFiyati read it, and setImage uses it to keep picks drawn as picked.
	 */
	ArrayList<Integer> koltukNuList=new ArrayList<>();

	@Override
	@SuppressLint("SetTextI18n")
	public void onCreate(Bundle savedInstanceState) {
		// The doInBackground of arkaPlanIsleri returns at once, so this only shows its spinner
		// until onPostExecute dismisses it.
		new arkaPlanIsleri().execute();
		KoltukSayfa k = KoltukSayfa.this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.koltuksayfa);
		// Without a network only the layout is set: no listeners are attached, no request is made
		// and the list stays empty.
		if(!isConn()) {
			CreateAlertDialog("Bağlantı Sağlanamadı.","Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
		}
		else {
			// These bundles are created once and captured by the button listeners below. Each
			// click overwrites their keys and merges them into the single satisSayfaIntent.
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
			
			final Button satisEkranButton = (Button) findViewById(R.id.ileriButton);
			final Intent satisSayfaIntent = new Intent("com.melletor.sanliurfaastor.SATISEKRAN");

			// Preferences file named after the package; populateList writes the member point
			// values into it through mPrefsEditor.
			mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, 0);
			mPrefsEditor = mSharedPrefs.edit();
			cinsiyet = "0";
			final LinearLayout bannerImage = (LinearLayout) findViewById(R.id.imageBanner);
	        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);		  	
	        // The banner is as wide as the display and a quarter as tall; for example, a
	        // 1080-pixel-wide display gives a 1080 by 270 banner.
	        bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), (wm.getDefaultDisplay().getWidth() / 4)));
	        final ImageView imv = new ImageView(KoltukSayfa.this);
	        // The drawable is read straight after into(). It is non-null only if the load has
	        // already finished, and the null check below tests for that case.
	        Picasso.with(KoltukSayfa.this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(imv);
	        bannerImage.setBackground((BitmapDrawable)imv.getDrawable());
	        // Logoyu bulmazsa ve banner boşsa tekrar dene.
	        if(bannerImage.getBackground() == null)
	        {    	            	
	        	// The background is set once the image has loaded.
	        	Picasso.with(KoltukSayfa.this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(imv, new Callback() {
	        		@Override
	        		public void onSuccess() {
	        			bannerImage.setBackground((BitmapDrawable)imv.getDrawable());
	        		}

	        		@Override
	        		public void onError() {
	        		}
	        	});
	        }

			SaatText = (TextView) findViewById(R.id.SaatText);
			SeferPosition = SeferSayfa.Seferposition;
			 OncekiSeferText = (TextView) findViewById(R.id.OncekiSeferText);
			 SonrakiSeferText = (TextView) findViewById(R.id.SonrakiSeferText);
			 SonrakiSeferButton = (LinearLayout) findViewById(R.id.SonrakiSeferButton);
			 OncekiSeferButton = (LinearLayout) findViewById(R.id.OncekiSeferButton);
			 // SeferSayfa.list holds one map per trip with "saat" and "guzergah" keys. The labels
			 // show this trip and the departure times of the trips before and after it.
			 SaatText.setText(SeferSayfa.list.get(SeferPosition).get("saat") + " - " + SeferSayfa.list.get(SeferPosition).get("guzergah"));
				 
			 // At the first trip there is no previous one, so the label is blanked and the
			 // previous button is made unclickable; a click on the next button makes it clickable
			 // again.
			 if(SeferPosition != 0) OncekiSeferText.setText(SeferSayfa.list.get(SeferPosition-1).get("saat"));
			 else {
				 OncekiSeferText.setText("");
				 OncekiSeferButton.setClickable(false); 
			 }
						 
			 // At the last trip there is no next trip, so its label is blanked.
			 if(SeferPosition != SeferSayfa.list.size()-1) SonrakiSeferText.setText(SeferSayfa.list.get(SeferPosition+1).get("saat"));
			 else {
				 SonrakiSeferText.setText("");
				 SonrakiSeferText.setClickable(false);
			 }
				 		
			
				 OncekiSeferButton.setOnClickListener(new View.OnClickListener() {

					 @Override
					 public void onClick(View v) {
						 // This guard keeps SeferPosition from going below 0, where the lookups in
						 // SeferSayfa's arrays would fail.
						 if(SeferPosition != 0) {
							 SonrakiSeferButton.setClickable(true);
							final ProgressDialog progressDialog = new ProgressDialog(k, AlertDialog.THEME_HOLO_DARK);
							progressDialog.setMessage("Oturma Planı Yükleniyor...");
							progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog.show();
							 
							// The request runs off the UI thread and populateList runs here too;
							// handler.sendEmptyMessage(0) hands the reset and the redraw back to
							// the main thread.
							new Thread(new Runnable() {
	
								 @Override
								 public void run() {
										// The position moves before the lookups, so SeferSaat,
										// seferdata and the trip number that the sale screen reads
										// belong to the newly chosen trip.
										SeferPosition = SeferPosition - 1;
										SeferSaat = SeferSayfa.SeferSaat[SeferPosition];
										seferdata = SeferSayfa.xmlOtobus[SeferPosition];
										// Takes the text between the first <SeferTakipNo> and the
										// next </SeferTakipNo> in the new trip's XML.
										SeferSayfa.SeferTakip = seferdata.split("<SeferTakipNo>")[1].split("</SeferTakipNo>")[0];

										new postData();
								 		KoltukXml = postData.postdata(Ara.MusteriUrl, seferdata);							
								 		populateList(KoltukXml);
								 		handler.sendEmptyMessage(0);
								 		progressDialog.dismiss();
								 }
	
							 }).start();	
						 }	
					 }
				 });
				 		
		 
				 SonrakiSeferButton.setOnClickListener(new View.OnClickListener() {
	
					 @Override
					 public void onClick(View v) {
						 // This guard keeps SeferPosition below SeferSayfa.list.size(), so the
						 // lookups at the new position stay in range.
						 if(SeferPosition != SeferSayfa.list.size() - 1) {
							 OncekiSeferButton.setClickable(true);
							final ProgressDialog progressDialog = new ProgressDialog(k, AlertDialog.THEME_HOLO_DARK);
							progressDialog.setMessage("Oturma Planı Yükleniyor...");
							progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog.show();
							
							 new Thread(new Runnable() {
								
								 @Override
								 public void run() {
										// The order is the same as for the previous button: move
										// the position first, then read the trip arrays at the new
										// position.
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
									
							 }).start();	
						 	}			 	
					 }
				 });	
				 		 


			// All three values come from the same intent extras. otobusKoltuk is the XML that is
			// posted to Ara.MusteriUrl to get this trip's seat plan.
			Bundle SeferSaatiBundle = getIntent().getExtras();
			SeferSaat = SeferSaatiBundle.getString("SeferSaat");

			Bundle IslemTipiBundle = getIntent().getExtras();
			IslemTipi = IslemTipiBundle.getString("IslemTipi");

			Bundle otobusBundle = getIntent().getExtras();
			seferdata = otobusBundle.getString("otobusKoltuk");
	
			final ProgressDialog progressDialog = new ProgressDialog(k, AlertDialog.THEME_HOLO_DARK);
			progressDialog.setMessage("Oturma Planı Yükleniyor...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			
			new postData();
			// The seat plan must be loaded before the adapter is set and before YanSayisi, because
			// both read koltukdDurum. The request runs on its own thread, and the rest of the page
			// is set up on the UI thread once it is in.
			new Thread(new Runnable() {
				public void run() {
			// postData.postdata blocks this worker thread until the reply is in.
			KoltukXml = postData.postdata(Ara.MusteriUrl, seferdata);							
			runOnUiThread(new Runnable() {
				public void run() {
			// This must run before the adapter below is set, because getView indexes koltukdDurum
			// and getCount parses KoltukXml.
			populateList(KoltukXml);
			progressDialog.dismiss();

			// İLK AÇILIŞTA DOLMASI İÇİN
	        getListView().setAdapter(new MyCustomAdapter(text, image));
			getListView().setDividerHeight(0);


			final Button geri = (Button) findViewById(R.id.seferlerButton);
			geri.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// The starting counts are taken only once the table is filled, and every sale check
			// compares against them.
			YanSayisi();

			final Button SatisButton = (Button) findViewById(R.id.satinalButton);
			SatisButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This check runs on the UI thread before the worker starts, so a click with
					// no seats picked only shows the alert.
					if(yolcuSayisi<=0){
						CreateAlertDialog("Koltuk Seçimi","Lütfen en az bir koltuk seçiniz.");
					}
					else
					{
						final ProgressDialog progDailog = ProgressDialog.show(k, null, "Yükleniyor...", true);
						// The cap checks and the intent setup run on a worker thread, which calls
						// CreateAlertDialog and startActivity directly. The progress dialog is
						// dismissed at the end whichever branch ran.
						final Thread th = new Thread(new Runnable() {

							public void run() {
									// A breach needs the running count to be above both the trip's
									// starting count and the cap. With a starting count of 2 and a
									// cap of 3, a running 4 is refused and a running 3 passes.
									// With a starting count of 5 and a cap of 3, a running 5
									// passes because the picks added nothing.
									if(tekliBayanKoltuk>tekBayanKoltukBaslangic && tekliBayanKoltuk>maxtekBayanKoltuk) {
										String message=("Bu otobüste tek bayan sayısı "+maxtekBayanKoltuk+" yi geçmiyecek şekilde koltuk seçimi yapınız!");
										CreateAlertDialog("Koltuk Seçimi", message);
									}
									else if(tekBayKoltuk>tekBayKoltukBaslangic && tekBayKoltuk>maxtekBayKoltuk){
										String message=("Bu otobüste tek bay sayısı "+maxtekBayKoltuk+" yi geçmiyecek şekilde koltuk seçimi yapınız!");
										CreateAlertDialog("Koltuk Seçimi", message);
									}
									else {
										kalkisBundle.putString("KalkisSehir", KalkisSehir);
										varisBundle.putString("VarisSehir", VarisSehir);
										// koltukFiyati must run before BirimFiyat is put, because
										// it sets KoltukFiyat from the first picked seat.
										koltukFiyati();
										SeferSaatBundle.putString("SeferSaat", SeferSaat);
										// putExtras merges keys into the intent's extras, so each
										// bundle adds its one key and a later click overwrites the
										// values of an earlier one.
										satisSayfaIntent.putExtras(SeferSaatBundle);
										SaatBundle.putString("Saat", Saat);
										TarihBundle.putString("Tarih", Tarih);
										fiyatBundle.putString("BirimFiyat", KoltukFiyat);
										koltukNuBundle.putString("KoltukNuFunction", KoltukNuFunction());

										KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNuList);
										hatnuBundle.putString("hatNu", HatNu);
										maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);
										yolcuSayisiBundle.putString("YolcuSayisi", yolcuSayisi.toString());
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
										// The intent is filled first and started only if the
										// picked seats match yolcuSayisi; otherwise
										// validateKoltukNu has already shown an alert.
										if (validateKoltukNu()) {
											startActivity(satisSayfaIntent);
										}
									}
			                   progDailog.dismiss();			              
			                
							}
			             
						});
						th.start();
						}

				}
			});
			
			final Button RezervasyonButton = (Button) findViewById(R.id.rezervasyonButton);


			RezervasyonButton.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					// A reservation is offered only while MaximumRezerveTarihiSaati has not
					// passed; an unparseable value counts as passed.
					if(convertFromStringToDateTimeCompare(maxRezerveTarih)) {
						if(tekliBayanKoltuk>tekBayanKoltukBaslangic && tekliBayanKoltuk>maxtekBayanKoltuk) {
							String message=("Bu otobüste tek bayan sayısı "+maxtekBayanKoltuk+" yi geçmiyecek şekilde koltuk seçimi yapınız!");
							CreateAlertDialog("Koltuk Seçimi", message);
						}
						else if(tekBayKoltuk>tekBayKoltukBaslangic && tekBayKoltuk>maxtekBayKoltuk){
							String message=("Bu otobüste tek bay sayısı "+maxtekBayKoltuk+" yi geçmiyecek şekilde koltuk seçimi yapınız!");
							CreateAlertDialog("Koltuk Seçimi", message);
						}
						else {
							new arkaPlanIsleri().execute();
							kalkisBundle.putString("KalkisSehir", KalkisSehir);
							varisBundle.putString("VarisSehir", VarisSehir);
							koltukFiyati();
							SeferSaatBundle.putString("SeferSaat", SeferSaat);
							satisSayfaIntent.putExtras(SeferSaatBundle);
							SaatBundle.putString("Saat", Saat);
							TarihBundle.putString("Tarih", Tarih);
							fiyatBundle.putString("BirimFiyat", KoltukFiyat);
							koltukNuBundle.putString("KoltukNuFunction", KoltukNuFunction());
							KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNuList);
							hatnuBundle.putString("hatNu", HatNu);
							maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);
							yolcuSayisiBundle.putString("YolcuSayisi", yolcuSayisi.toString());
							// The reservation path differs from the buy path only in IslemTipi and
							// SatisTipi, which both take the value of
							// mainData.islemTipi("Revervasyon").
							islemTipiBundle.putString("IslemTipi", mainData.islemTipi("Revervasyon"));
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
					}
					else{
						AlertDialog.Builder adb=new AlertDialog.Builder(k);
						String Mesasage="Seçmiş olduğunuz seferin rezervasyon süresi dolmuştur. Satın almak ister misiniz?";
						adb.setMessage(Mesasage);
						adb.setPositiveButton("SATIN AL", null);
						// This second setPositiveButton replaces the first. Choosing it runs the
						// buy button's click, with that button's own seat and cap checks.
						adb.setPositiveButton("SATIN AL", new AlertDialog.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										SatisButton.performClick();									
									}
						});
						adb.setNegativeButton("İPTAL", new AlertDialog.OnClickListener() {				

									@Override
									public void onClick(DialogInterface dialog, int which) {
									// Cancel closes the seat page.
									finish();											
									}
						});
						adb.show();
					}
				}
			});			
	
			// The next button repeats the buy path on the UI thread without the yolcuSayisi<=0
			// precheck; validateKoltukNu still rejects an empty selection with the same alert.
			satisEkranButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(tekliBayanKoltuk>tekBayanKoltukBaslangic && tekliBayanKoltuk>maxtekBayanKoltuk) {
							String message=("Bu otobüste tek bayan sayısı "+maxtekBayanKoltuk+" yi geçmiyecek şekilde koltuk seçimi yapınız!");
							CreateAlertDialog("Koltuk Seçimi", message);

						}
						else if(tekBayKoltuk>tekBayKoltukBaslangic && tekBayKoltuk>maxtekBayKoltuk){
							String message=("Bu otobüste tek bay sayısı "+maxtekBayKoltuk+" yi geçmiyecek şekilde koltuk seçimi yapınız!");
							CreateAlertDialog("Koltuk Seçimi", message);
						}
						else {
							new arkaPlanIsleri().execute();
							kalkisBundle.putString("KalkisSehir", KalkisSehir);
							varisBundle.putString("VarisSehir", VarisSehir);
							koltukFiyati();
							SeferSaatBundle.putString("SeferSaat", SeferSaat);
							satisSayfaIntent.putExtras(SeferSaatBundle);
							SaatBundle.putString("Saat", Saat);
							TarihBundle.putString("Tarih", Tarih);
							fiyatBundle.putString("BirimFiyat", KoltukFiyat);
							koltukNuBundle.putString("KoltukNuFunction", KoltukNuFunction());
							KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNuList);
							hatnuBundle.putString("hatNu", HatNu);
							maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);
							yolcuSayisiBundle.putString("YolcuSayisi", yolcuSayisi.toString());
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
							if (validateKoltukNu()) {
								startActivity(satisSayfaIntent);
							}
						}

						}
				});


			// Adds the number of free seats (Durum 0) whose DurumYan is 1 to tekliBayanKoltuk, the
			// same count YanSayisi puts in tekBayanKoltuk. On a fresh activity the field is 0, so
			// the running count starts equal to the starting count.
			for(int i=0;i<koltukdDurum.length;i++) {
				if(Integer.parseInt(koltukdDurum[i][3])==1 && Integer.parseInt(koltukdDurum[i][2])==0)
				{tekliBayanKoltuk++;}
			}
			Log.d("puppet", "tekliBayanKoltuk "+tekliBayanKoltuk);
				}
			});
				}
			}).start();

		}
	}

	/**
	 * Message 0 is sent after the trip changes. It clears the selected seats, their count and the
	 * passenger count, recounts the baselines and the lone-woman count (free DurumYan 1 seats, as in
	 * onCreate), refreshes the trip labels and rebuilds the list. The handler is
	 * created with the activity, so this runs on the main thread and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@SuppressLint("SetTextI18n")
		@Override
		public void handleMessage(android.os.Message msg)
		{
			if (msg.what == 0)
			{
				// The picks belong to the previous trip's table, so they are dropped before the
				// new plan is drawn. cinsiyet is left as it is, but the next tap resets it because
				// secilenKoltukSayisi is now 0.
				koltukNuList.clear();
				secilenKoltukSayisi = 0;
				yolcuSayisi = 0;
				YanSayisi();				
				tekliBayanKoltuk = tekBayanKoltuk;
				
				SaatText.setText(SeferSayfa.list.get(SeferPosition).get("saat") + " - " + SeferSayfa.list.get(SeferPosition).get("guzergah"));
				if(SeferPosition != 0) OncekiSeferText.setText(SeferSayfa.list.get(SeferPosition-1).get("saat"));
				else {
					 OncekiSeferText.setText("");
					OncekiSeferButton.setClickable(false);					 
				 }
				if(SeferPosition != SeferSayfa.list.size() - 1) SonrakiSeferText.setText(SeferSayfa.list.get(SeferPosition+1).get("saat"));
				else {
					SonrakiSeferText.setText("");
					SonrakiSeferText.setClickable(false);
				}

				// A new adapter is set so that getCount parses the new KoltukXml again.
				getListView().setAdapter(new MyCustomAdapter(text,image));
				getListView().setDividerHeight(0);				
			}
		}
	};

	/**
	 * Returns true only when there is an active network and it reports connected; no request is
	 * made to test whether the server can be reached.
	 */
	public boolean isConn(){
		 ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		    if (connectivity.getActiveNetworkInfo() != null
		            && connectivity.getActiveNetworkInfo().isConnected()) {

		        return true;
		        } else {
		            return false;
		        } 
	}

	/**
	 * Passes only when at least one seat is listed and the number of listed seats equals
	 * yolcuSayisi. Otherwise it shows an alert asking for a seat or giving the expected count.
	 */
	public boolean validateKoltukNu(){
		boolean valid=true;
		if(koltukNuList.size()==0){
			CreateAlertDialog("Koltuk Seçimi","Lütfen en az bir koltuk seçiniz.");
			valid=false;
		}
		else if(koltukNuList.size()!= yolcuSayisi){
			CreateAlertDialog("Yolcu Sayısı Sorunu","L\u00fctfen Yolcu Say\u0131s\u0131 Kadar("+yolcuSayisi.toString()+") Koltuk Se\u00e7iniz!");
			valid=false;	
		}
		
		return valid;
	}
	
	/**
	 * Joins the picked seat numbers in pick order with a comma and three spaces, so [12, 15] gives
	 * "12,   15"; an empty list gives an empty string.
	 */
	public String KoltukNuFunction(){

		String KoltukNumber="";

		if(koltukNuList.size()==0) {
		}
		else {
		for(int i=0;i<koltukNuList.size();i++)
			{
				KoltukNumber=KoltukNumber+koltukNuList.get(i).toString();
				if(i!=koltukNuList.size()-1)
					KoltukNumber=KoltukNumber+",   ";
			}
		}
		return KoltukNumber;
	}
	
	/**
	 * Sets KoltukFiyat from the price column of the first picked seat. A price containing a dot
	 * loses its last five characters and gains " TL", so "45.0000" becomes "45 TL"; a price
	 * without a dot is used as it is. With nothing picked the old value stays, and because the
	 * scan does not stop at a match, a later row with the same number would win.
	 */
	public void koltukFiyati() {
		if(koltukNuList.size() == 0) {
		}
		else
		{
			for(int i=0;i<koltukdDurum.length;i++)
			{
				if(koltukdDurum[i][1].equals(koltukNuList.get(0).toString()))	
				{
					Integer sifir=koltukdDurum[i][4].lastIndexOf(".");
					if(sifir!=-1){
					KoltukFiyat=koltukdDurum[i][4].substring(0,koltukdDurum[i][4].length()-5);
					KoltukFiyat=KoltukFiyat+" TL";}
					else
					KoltukFiyat=koltukdDurum[i][4];
				}				
			}		
		}
	}
	
	/**
	 * Shows an alert by starting AlertDialogActivity with the title and message as extras instead
	 * of building a dialog in this window. The worker threads in this class call it directly.
	 */
	public void CreateAlertDialog(String title,String message){
		Intent intent=new Intent(KoltukSayfa.this,AlertDialogActivity.class);
		intent.putExtra("hataBaslik", title);
		intent.putExtra("hataMesaj", message);
		startActivity(intent);
	}

	/**
	 * Applies one pick or unpick; vv's tag is the seat's row in koltukdDurum. Column durumInt gets
	 * durumIntValue, and column 6 gets durumIntValue2 only when bayanSec is true. KoltukNumber and
	 * tekliBayanInt are added to the two counters, and addOrRemove decides whether the seat number
	 * is added to or removed from koltukNuList. Callers always pass column 5, with "1" to pick and
	 * "0" to unpick.
	 */
	public void KoltukSec(View vv,int durumInt,String durumIntValue,boolean bayanSec,String durumIntValue2,int image,int KoltukNumber,int tekliBayanInt,boolean addOrRemove){								
		koltukdDurum[Integer.parseInt(vv.getTag().toString())][durumInt] = durumIntValue;
		if(bayanSec)
			koltukdDurum[Integer.parseInt(vv.getTag().toString())][6] = durumIntValue2;
		secilenKoltukSayisi+=KoltukNumber;
		tekliBayanKoltuk+=tekliBayanInt;
		yolcuSayisi=secilenKoltukSayisi;
		// A picked seat's button shows only the picked image, so its number text is cleared;
		// unpicking puts the number back.
		if(durumIntValue.equals("1"))
		{ 			if(vv instanceof Button){ ((Button)vv).setText("");}		
		}
		else if(durumIntValue.equals("0"))
		{
			if(vv instanceof Button) {
				Button button =  (Button)vv;
				button.setText(koltukdDurum[Integer.parseInt(vv.getTag().toString())][1]);
			}
		}
		vv.setBackgroundResource(image);	
		if(addOrRemove) {
			koltukNuList.add(Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][1]));
		}
		else{
			
			// Removes entries equal to the seat number; comparing an Integer with an int unboxes
			// it, so values are compared rather than objects.
			for(int i=0; i<koltukNuList.size();i++){
				if(koltukNuList.get(i)==Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][1]) ){
					koltukNuList.remove(i);
				}
			}
			
		}
	}	
	/**
	 * Takes a seat cell view whose tag getView set to the cell's row in koltukdDurum.
	 */
	public void myClickHandler(View vv) {		
		// With nothing picked, the earlier gender choice is dropped, so the next pick asks again
		// through CinsiyetSec.
		if(secilenKoltukSayisi==0){
			cinsiyet="0";
		}
		// Cells numbered 0 or below, which are the corridor and the other symbols, do nothing when
		// tapped.
		if(Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][1]) > 0) {	
			if(Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][2]) != 0) {
					CreateAlertDialog("Koltuk Seçimi","Seçmiş olduğunuz koltuk doludur. \nLütfen boş koltuk seçimi yapınız.");
			}
			else {
					// Column 5 is this page's pick flag: "0" means the tap picks the seat,
					// anything else means it unpicks it.
					if(Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][5]) == 0) {						
						KoltuguSec(vv);
					}							
					else {
						KoltukSeciminiKaldir(vv);						
						yolcuSayisi=secilenKoltukSayisi;
					}
			}		
		}
	}

	/**
	 * Undoes a pick. The image restored and the change to tekliBayanKoltuk depend on the seat's
	 * DurumYan and on whether a woman picked it (column 6).
	 */
	private void KoltukSeciminiKaldir(View vv) {
		if(Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 0) {

			// A seat beside an empty seat that was not picked by a woman goes back to the free
			// image with no change to the counts.
			if (!koltukdDurum[Integer.parseInt(vv.getTag().toString())][6].equals("1")) {
				KoltukSec(vv, 5, "0", false, "", R.drawable.koltukyesil, -1, 0, false);
			} else if (koltukdDurum[Integer.parseInt(vv.getTag().toString())][6].equals("1")) {						
				// Each row has five cells: cells 0 and 1 form a pair, as do cells 3 and 4, and
				// cell 2 has no partner here. The loop finds which row holds the tag and then
				// checks the partner cell.
				for (int i = 0; i < koltukdDurum.length; i++) {
					if (Integer.parseInt(vv.getTag().toString()) == i * 5) {
						// When cell 1 of the first row is numbered -1, cell 0 is treated as having
						// no partner, so unpicking it leaves the count alone.
						if (koltukdDurum[1][1].equals("-1")) {
							KoltukSec(vv, 5, "0", true, "0", R.drawable.koltukyesil, -1, 0, false);
						} else if (koltukdDurum[Integer.parseInt(vv.getTag().toString()) + 1][6].equals("1")) {
							KoltukSec(vv, 5, "0", true, "0", R.drawable.koltukyesil, -1, 1, false);
						} else {
							KoltukSec(vv, 5, "0", true, "0", R.drawable.koltukyesil, -1, -1, false);
						}
					} else if (Integer.parseInt(vv.getTag().toString()) == i * 5 + 1) {
						if (koltukdDurum[Integer.parseInt(vv.getTag().toString()) - 1][6].equals("1")) {
							KoltukSec(vv, 5, "0", true, "0", R.drawable.koltukyesil, -1, 1, false);
						} else {
							KoltukSec(vv, 5, "0", true, "0", R.drawable.koltukyesil, -1, -1, false);
						}
					} else if (Integer.parseInt(vv.getTag().toString()) == i * 5 + 3) {
						if (koltukdDurum[Integer.parseInt(vv.getTag().toString()) + 1][6].equals("1")) {
							KoltukSec(vv, 5, "0", true, "0", R.drawable.koltukyesil, -1, 1, false);
						} else {
							KoltukSec(vv, 5, "0", true, "0", R.drawable.koltukyesil, -1, -1, false);
						}
					} else if (Integer.parseInt(vv.getTag().toString()) == i * 5 + 4) {
						if (koltukdDurum[Integer.parseInt(vv.getTag().toString()) - 1][6].equals("1")) {
							KoltukSec(vv, 5, "0", true, "0", R.drawable.koltukyesil, -1, 1, false);
						} else {
							KoltukSec(vv, 5, "0", true, "0", R.drawable.koltukyesil, -1, -1, false);
						}
					}

				}
			}
		}
		else if(Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 1) {
			// For a seat beside a woman passenger, freeing it restores the free seat beside a
			// woman that the pick removed (+1) and the pink image.
			KoltukSec(vv, 5, "0", true, "0", R.drawable.koltukpembe, -1, 1, false);
		}
		else if(Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 2) {
			// A seat beside a man goes back to the blue image with no change to the counts.
			KoltukSec(vv, 5, "0", false, "", R.drawable.koltukmavi, -1, 0, false);
		}

	}

	/**
	 * Picks a seat, asking for the gender first when none is set; with five seats already picked
	 * it refuses.
	 */
	private void KoltuguSec(View vv) {
		if(secilenKoltukSayisi>=5) {
			CreateAlertDialog("Koltuk Seçimi","Tek seferde en fazla 5 koltuk seçebilirsiniz.");
		}
		else {
			if(cinsiyet.equals("0")) {
				CinsiyetSec(vv);														
			}	
			else {
				if(Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 0)
				{
						if (cinsiyet.equals("2")) {
							// A man taking a seat beside an empty seat changes no count.
							KoltukSec(vv, 5, "1", false, "", R.drawable.koltuksecilibay, 1, 0, true);
						} else if (cinsiyet.equals("1")) {
							// For a woman next to an empty seat: if the partner was picked by a
							// woman, her counted seat turns into a pair, so −1. Otherwise the
							// partner becomes a free seat beside a woman, +1, which is allowed
							// only while the running count is below the cap. With a cap of 3, a
							// running 2 passes to 3, and a running 3 shows maxBayanMsg.
							for (int i = 0; i < koltukdDurum.length; i++) {
								if (Integer.parseInt(vv.getTag().toString()) == i * 5) {
									if (koltukdDurum[1][1].equals("-1")) {
										KoltukSec(vv, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 0, true);
									} else if (koltukdDurum[Integer.parseInt(vv.getTag().toString()) + 1][6].equals("1")) {
										KoltukSec(vv, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, -1, true);
									} else if (tekliBayanKoltuk <= (maxtekBayanKoltuk - 1)) {
										KoltukSec(vv, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 1, true);
									} else {
										CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
									}
								} else if (Integer.parseInt(vv.getTag().toString()) == i * 5 + 1) {
									if (koltukdDurum[Integer.parseInt(vv.getTag().toString()) - 1][6].equals("1")) {
										KoltukSec(vv, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, -1, true);
									} else if (tekliBayanKoltuk <= (maxtekBayanKoltuk - 1)) {
										KoltukSec(vv, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 1, true);
									} else {
										CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
									}
								} else if (Integer.parseInt(vv.getTag().toString()) == i * 5 + 3) {
									if (koltukdDurum[Integer.parseInt(vv.getTag().toString()) + 1][6].equals("1")) {
										KoltukSec(vv, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, -1, true);
									} else if (tekliBayanKoltuk <= (maxtekBayanKoltuk - 1)) {
										KoltukSec(vv, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 1, true);
									} else {
										CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
									}
								} else if (Integer.parseInt(vv.getTag().toString()) == i * 5 + 4) {
									if (koltukdDurum[Integer.parseInt(vv.getTag().toString()) - 1][6].equals("1")) {
										KoltukSec(vv, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, -1, true);
									} else if (tekliBayanKoltuk <= (maxtekBayanKoltuk - 1)) {
										KoltukSec(vv, 5, "1", true, "1", R.drawable.koltuksecilibayan, 1, 1, true);
									} else {
										CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);
									}
								}
							}
						}
					}					
				
				else if(Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 2) {
					if (cinsiyet.equals("2")) {
						KoltukSec(vv, 5, "1", false, "", R.drawable.koltuksecilibay, 1, 0, true);
					} else if (cinsiyet.equals("1")) {
						CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bay yolcularımız tarafından seçilebilir.");
					}
				}
				else if(Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 1) {
					if (cinsiyet.equals("2")) {
						CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bayan yolcularımız tarafından seçilebilir.");
					} else if (cinsiyet.equals("1")) {
						KoltukSec(vv, 5, "1", false, "", R.drawable.koltuksecilibayan, 1, -1, true);
					}
				}
			}				
		}
	}

	/**
	 * Asks for the gender through a custom layout and then applies KoltuguSec's rules to the
	 * tapped seat. It is reached only while cinsiyet is "0", which this class sets only when no
	 * seat is picked, so no partner can be picked yet and the partner checks are left out.
	 */
	private void CinsiyetSec(final View vv)
	{
		final AlertDialog dialog = new AlertDialog.Builder(KoltukSayfa.this).create();
		// The dialog is shown before its window's content is replaced, so the custom layout goes
		// into a window that AlertDialog has already set up.
		dialog.show();
		dialog.getWindow().setContentView(R.layout.alertcinsiyetdialog);

		LinearLayout dialogButtonBay=(LinearLayout)dialog.findViewById(R.id.dialogButtonBay);
		LinearLayout dialogButtonBayan = (LinearLayout) dialog.findViewById(R.id.dialogButtonBayan);

		dialogButtonBay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {											                				
				cinsiyet = "2";
				dialog.dismiss();					
				if(Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 0) {
					KoltukSec(vv, 5, "1", false, "", R.drawable.koltuksecilibay, 1, 0, true);
				}
				if(Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 2) {
					KoltukSec(vv, 5, "1", false, "", R.drawable.koltuksecilibay, 1, 0, true);
				}
				if(Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 1) {
					CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bayan yolcularımız tarafından seçilebilir.");
				}
			}
		});

		dialogButtonBayan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				cinsiyet = "1";
				dialog.dismiss();
					if(Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 0){
						// When cell 1 of the first row is numbered -1, cell 0 counts as unpaired
						// and changes nothing, while cells 3 and 4 each add one free seat beside a
						// woman under the cap.
						if(koltukdDurum[1][1].equals("-1"))
						{
							for (int i = 0; i <koltukdDurum.length ; i++) {
								if(Integer.parseInt(vv.getTag().toString()) == ( i * 5)){
									KoltukSec(vv, 5, "1", true, "1", R.drawable.koltuksecilibayan,1,0,true);
								}
								else if(Integer.parseInt(vv.getTag().toString()) == (i * 5) + 3){
									if(tekliBayanKoltuk<=(maxtekBayanKoltuk-1)){
										KoltukSec(vv, 5, "1", true, "1", R.drawable.koltuksecilibayan,1,1,true);
									}
									else{
										CreateAlertDialog("Koltuk Seçimi",maxBayanMsg);
									}
								}
								else if(Integer.parseInt(vv.getTag().toString()) == (i * 5) + 4 ){
									if(tekliBayanKoltuk<=(maxtekBayanKoltuk-1)){
										KoltukSec(vv, 5, "1", true, "1", R.drawable.koltuksecilibayan,1,1,true);
									}
									else{
										CreateAlertDialog("Koltuk Seçimi",maxBayanMsg);
									}
								}
							}
						}
						else{
							// Otherwise, any seat beside an empty seat adds one free seat beside
							// her, and only while the running count is below the cap.
							if(tekliBayanKoltuk<=(maxtekBayanKoltuk-1)){
								KoltukSec(vv, 5, "1", true, "1", R.drawable.koltuksecilibayan,1, 1,true);
							}
							else{
								CreateAlertDialog("Koltuk Seçimi",maxBayanMsg);
							}

						}
					}
					else if(Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 2) {
						CreateAlertDialog("Koltuk Seçimi", "Bu koltuk \n bay yolcularımız tarafından seçilebilir.");
					}
					else if(Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag().toString())][3]) == 1) {
						// A seat beside a woman removes one free seat beside a woman when she
						// takes it.
						KoltukSec(vv, 5, "1", true, "1", R.drawable.koltuksecilibayan,1,-1,true);
					}
			}
		});
		dialog.show();
	}
	/**
	 * Takes the starting counts for a freshly loaded table: free seats beside a woman go into
	 * tekBayanKoltuk and free seats beside a man into tekBayKoltuk, and each is copied into its
	 * baseline.
	 */
	public void YanSayisi()
	{	
		tekBayanKoltuk=0;
		Integer i=0;
						
			try {
				for(i=0;i<koltukdDurum.length;i++) {
					if(Integer.parseInt(koltukdDurum[i][3])==1 && Integer.parseInt(koltukdDurum[i][2])==0 )
					{tekBayanKoltuk++;}
				}
				Log.d("puppet","tekBayanKoltuk "+tekBayanKoltuk);
				Log.d("puppet","tekBayanKoltukBaslangic "+tekBayanKoltukBaslangic);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				CreateAlertDialog("HATA OLUŞTU","Sayfa yüklenirken hata oluştu, lütfen tekrar deneyiniz");
			}
			tekBayanKoltukBaslangic=tekBayanKoltuk;			
			
			tekBayKoltuk=0;
			Integer sonkoltukcikar=0;
			// When Ara.BayanSonKoltukSayi is "0", the last five cells, which form the last row,
			// are left out of the men's count; with fewer than five cells the loop then runs zero
			// times.
			if(Ara.BayanSonKoltukSayi.equals("0"))
			{sonkoltukcikar=5;}
			for(i=0;i<koltukdDurum.length-sonkoltukcikar;i++) {
				if(Integer.parseInt(koltukdDurum[i][3])==2 && Integer.parseInt(koltukdDurum[i][2])==0) {
					// Each listing of the seat in bayanaSatilamayacakKoltuk subtracts one before
					// the usual +1, so a seat listed once adds nothing. For example, 4 free seats
					// beside a man with one of them listed give 3.
					if(bayanaSatilamayacakKoltuk != null && bayanaSatilamayacakKoltuk.length>0) {
						for (Integer m = 0; m < bayanaSatilamayacakKoltuk.length; m++) {
							if(koltukdDurum[i][1].equals(bayanaSatilamayacakKoltuk[m])) {
								tekBayKoltuk = tekBayKoltuk - 1;
							}

						}
					}
					tekBayKoltuk++;
				}
			}
			tekBayKoltukBaslangic=tekBayKoltuk;
	}	
	
	/**
	 * Returns an index into the image array for one cell. A seat already in koltukNuList keeps the
	 * picked image for the current gender (5 for a woman, 4 for a man), so redrawn rows still show
	 * picks. Otherwise the durum name maps to its fixed index, and an unknown name gives -1.
	 */
	public int setImage(String durum,int Tag) {
		for(int i = 0; i<koltukNuList.size(); i++){
				if(Integer.parseInt(koltukNuList.get(i).toString())==Integer.parseInt(koltukdDurum[Tag][1])){
					if (cinsiyet == "1") {
							return 5;
					}
					else if (cinsiyet == "2") {
						return 4;
					}
				}
		}
		return durum.equals("SecBay")?4:
				durum.equals("SecBayan")?5:
				durum.equals("YanBos")?0:
				durum.equals("YanBayan")?1:
				durum.equals("YanBay")?2:
				durum.equals("Dolu")?3:
				durum.equals("Koridor")?6:
				durum.equals("Kapı")?7:
				durum.equals("ka")?8:
				durum.equals("pi")?9:
				durum.equals("ma")?10:
				durum.equals("sa")?11:-1;
	}

	/**
	 * Posts DATA as text/xml to ALICI_URL and returns the reply with each line ended by the
	 * platform line separator. Any exception, such as a bad URL or a failed connection, yields the
	 * string "a" instead.
	 */
	public String postdata(String ALICI_URL,String DATA) {

		//Gönderilicek Adres
		String ALICI = ALICI_URL;
		//Gönderilicek Dosya
		String DATA_1 = DATA;
		String messagem = "";
		try {
			//Bağlantıyı başlat
			String data = DATA_1;
			// Send data 
			URL url = new URL(ALICI);
			URLConnection conn = url.openConnection();
			// Set content-type
			conn.setRequestProperty("Content-type", "text/xml");
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data); 
			wr.flush(); 
			// Get the response
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;		
			StringBuffer sb = new StringBuffer();   
			String NL = System.getProperty("line.separator");

			while ((line = rd.readLine()) != null) { 	        	
				sb.append(line + NL);
			}
			messagem = sb.toString();
			wr.close();
			rd.close();
			}
		catch (Exception e) { 
				messagem = "a";
				}
		return messagem;
		}
	
	/**
	 * Returns the text of e's first child when that child is character data, else "?". A null e
	 * throws, which populateList's catch turns into its failure path. An empty element gives "?",
	 * which then fails Integer.parseInt for the numeric fields.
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
	 * Row count for the adapter: the number of Koltuk nodes in KoltukXml divided by five, with the
	 * remainder dropped, so 52 nodes give 10 rows. It parses the whole document on every call, and
	 * any failure, including an empty KoltukXml, gives 0.
	 */
	public int listViewCount()
	{
		int i = 0;
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(KoltukXml));
			Document doc = db.parse(is);			
			NodeList nodes = doc.getElementsByTagName("Koltuk");
			i = nodes.getLength()/5;
		}
		catch (Exception e) {
			return i;
		}
		return i;
	}
	/**
	 * Cap message built in populateList from MaximumBosBayanYaniSayisi; the pick paths show it
	 * when a woman's pick would go past the cap.
	 */
	String maxBayanMsg = "";
	/**
	 * Rebuilds koltukdDurum with one entry per Koltuk node and seven columns. Any failure, such as
	 * bad XML, a missing element or a non-number, shows one alert and empties koltukdDurum and
	 * KoltukXml, so the list shows no seats.
	 */
	private void populateList(String postedData) {
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(postedData));

			Document doc = db.parse(is); 
			NodeList nodes = doc.getElementsByTagName("Koltuk");

			// Seven columns per seat, as listed at koltukdDurum; a new array replaces the old one
			// on each load.
			int dimensions[] = {nodes.getLength(),7};

			koltukdDurum = (String[][]) Array.newInstance(String.class, dimensions);

			NodeList sefer = doc.getElementsByTagName("Sefer");

			// Every Sefer element overwrites the same fields, so when there are several, the last
			// one wins. A missing element gives a null item, which makes
			// getCharacterDataFromElement throw and sends the load to the catch.
			for(int i=0;i<sefer.getLength();i++)
			{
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
				// Tarih takes the first 11 characters of InternetTarihSaat and Saat the five after
				// them; a value shorter than 16 characters throws and fails the load.
				Tarih = getCharacterDataFromElement(line).toString().substring(0,11);
				Saat = getCharacterDataFromElement(line).toString().substring(11,16);
				
				NodeList MaxRezervetarihSaat = element.getElementsByTagName("MaximumRezerveTarihiSaati");
				line = (Element) MaxRezervetarihSaat.item(0);
				maxRezerveTarih = getCharacterDataFromElement(line).toString();

				NodeList YolcuUyePuanToplam = element.getElementsByTagName("YolcuUyePuanToplam");
				line = (Element) YolcuUyePuanToplam.item(0);
				YolcuUyePuanToplamString = getCharacterDataFromElement(line).toString();

				NodeList YolcuUyePuanCarpan = element.getElementsByTagName("YolcuUyePuanCarpan");
				line = (Element) YolcuUyePuanCarpan.item(0);
				YolcuUyePuanCarpanString = getCharacterDataFromElement(line).toString();
				
				// commit writes the two point values synchronously on whichever thread runs
				// populateList.
				mPrefsEditor.putString("FixUyePuan", YolcuUyePuanToplamString);
				mPrefsEditor.putString("FixUyeCarpan", YolcuUyePuanCarpanString);
				mPrefsEditor.commit();
				
				NodeList tarihSaat = element.getElementsByTagName("OtobusTipIkinciKatSira");

				line = (Element) tarihSaat.item(0);
				OtobusIkinciKatSira=Integer.parseInt(getCharacterDataFromElement(line).toString());
				NodeList tekbayankoltuk = element.getElementsByTagName("MaximumBosBayanYaniSayisi");

				line = (Element) tekbayankoltuk.item(0);
				maxtekBayanKoltuk=Integer.parseInt(getCharacterDataFromElement(line).toString());

				// A cap of 0 is raised to 50. Left at 0, the check tekliBayanKoltuk <=
				// maxtekBayanKoltuk - 1 would refuse every pick that adds a free seat beside a
				// woman.
				if(maxtekBayanKoltuk==0){
					maxtekBayanKoltuk=50;
				}

				Log.d("puppet","MaximumBosBayanYaniSayisi "+maxtekBayanKoltuk);
				maxBayanMsg="Lütfen en fazla "+maxtekBayanKoltuk+" adet tekli bayan koltuğu olacak şekilde koltuk seçimi yapınız.";

				NodeList tekbaykoltuk = element.getElementsByTagName("MaximumBosBayYaniSayisi");

				line = (Element) tekbaykoltuk.item(0);
				maxtekBayKoltuk=Integer.parseInt(getCharacterDataFromElement(line).toString());


				if(maxtekBayKoltuk==0){
					maxtekBayKoltuk=50;
				}

				// HatNo aldım
			   NodeList HatNo = element.getElementsByTagName("HatNo");
                line = (Element) HatNo.item(0);
				HatNu=getCharacterDataFromElement(line).toString();
				
				// Kalkış Terminal için
				NodeList KalkisTerminalAdiSaatleriNode = element.getElementsByTagName("KalkisTerminalAdiSaatleri");
				line = (Element) KalkisTerminalAdiSaatleriNode.item(0);
				// Both optional elements keep their previous values when absent; item(0) is null
				// in that case but is read only when the length is non-zero.
				if(KalkisTerminalAdiSaatleriNode.getLength()!=0)
				    KalkisTerminalAdiSaatleri=getCharacterDataFromElement(line).toString();

				NodeList OtobusBayanSatilamayacakKoltuklarNode = element.getElementsByTagName("OtobusBayanSatilamayacakKoltuklar");
				line = (Element) OtobusBayanSatilamayacakKoltuklarNode.item(0);
				if(OtobusBayanSatilamayacakKoltuklarNode.getLength()!=0)
				    bayanaSatilamayacakKoltuk=(getCharacterDataFromElement(line).toString()).split(",");
			}

			
	         // Integer division: 4 or fewer Koltuk nodes give 0 rows and lead to the error path
	         // below.
	         ListViewCount=nodes.getLength()/5;
	         
	         if(ListViewCount <= 0 && !hataVerildi)
	         {
	        	 CreateAlertDialog("HATA OLUŞTU","Otobüs bilgileri alınamadı, lütfen tekrar deneyiniz.");
	        	 hataVerildi=true;
	        	 // finish() ends the activity, but this method still goes on filling the table.
	        	 finish();
	         }

			// Columns 5 and 6, the pick flags for this page, start at "0" for every seat; this is
			// what drops any earlier picks when a trip is reloaded.
			for(int i=0; i < nodes.getLength(); i++)
			{				
				Element element = (Element) nodes.item(i);
				NodeList tarihSaat = element.getElementsByTagName("KoltukStr");
				
				Element line = (Element) tarihSaat.item(0);
				koltukdDurum[i][0] =getCharacterDataFromElement(line).toString();
				koltukdDurum[i][5] = "0";
				koltukdDurum[i][6] = "0";

				NodeList KoltukNo = element.getElementsByTagName("KoltukNo");
				
				line = (Element) KoltukNo.item(0);
				koltukdDurum[i][1] =getCharacterDataFromElement(line).toString();

				NodeList Durum = element.getElementsByTagName("Durum");
				
				line = (Element) Durum.item(0);
				koltukdDurum[i][2] =getCharacterDataFromElement(line).toString();
				
				NodeList DurumYan = element.getElementsByTagName("DurumYan");				
				
				line = (Element) DurumYan.item(0);
				koltukdDurum[i][3] =getCharacterDataFromElement(line).toString();
				
				NodeList KaltukFiyat = element.getElementsByTagName("KoltukFiyatiInternet");
				
				line = (Element) KaltukFiyat.item(0);
				koltukdDurum[i][4] =getCharacterDataFromElement(line).toString();
				
			}
		}
		catch (Exception e) {
				koltukdDurum = new String[0][7];
				// the list counts its rows from KoltukXml, so it has none either
				KoltukXml = "";
				CreateAlertDialog("HATA OLUŞTU","Koltuk bilgileri alınamadı , tekrar deneyin.");
			}
	}

	/**
	 * Returns true when date parses as dd.MM.yyyy HH:mm:ss and the current time is not after it; a
	 * null or unparseable date returns false. Parsing uses the device's default time zone.
	 */
	public static Boolean convertFromStringToDateTimeCompare(String date){
		Date expiry= null;
		SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        try { 
        	expiry =  formatter.parse(date);
        }
        catch (Exception e) {
        	e.printStackTrace();    	
        }
        Date today = new Date();
        if(expiry == null)
        	return false;
        if(today.compareTo(expiry)>0)
        	return false;
		else	
        return true;
	}

	/**
	 * Builds one row for every five cells of koltukdDurum: row p covers cells 5p to 5p+4, and each
	 * button's tag is its cell index, which myClickHandler reads back.
	 */
	class MyCustomAdapter extends BaseAdapter {
		
		String[] data_text = null;
		int[] data_image = null;

		MyCustomAdapter() {
			data_text = null;
			data_image = null;
		}

		MyCustomAdapter(String[] text, int[] image) {
			data_text = text;
			data_image = image;
		}
		/**
		 * Delegates to listViewCount, so the count comes from KoltukXml rather than koltukdDurum;
		 * after populateList both come from the same reply.
		 */
		public int getCount() {
			return listViewCount();
		}

		public String getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			// A new row is inflated on every call and convertView is ignored, so each redraw
			// starts from the layout's defaults.
			View row = inflater.inflate(R.layout.koltuklist, parent, false);
			
			Button imageviewArka = (Button) row.findViewById(R.id.ImageButtonArka);
			Button imageviewon = (Button) row.findViewById(R.id.ImageButtonOn);
			
			Button imageview1 = (Button) row.findViewById(R.id.ImageButton1);
			Button imageview2 = (Button) row.findViewById(R.id.ImageButton2);
			Button imageview3 = (Button) row.findViewById(R.id.ImageButton3);
			Button imageview4 = (Button) row.findViewById(R.id.ImageButton4);
			Button imageview5 = (Button) row.findViewById(R.id.ImageButton5);
			
			// Only the first row shows the front image and only the row at ListViewCount − 1 shows
			// the rear image; the other rows hide those slots.
			if(position != 0)  imageviewon.setVisibility(View.GONE);			
			else imageviewon.setBackgroundResource(R.drawable.otobuson);
			if(position != (ListViewCount) - 1)  imageviewArka.setVisibility(View.GONE);			
			else imageviewArka.setBackgroundResource(R.drawable.otobusarka);

					// For each cell, a taken seat (Durum not 0) gets the taken image. A free cell
					// with a negative number is drawn by its KoltukStr code (KO, KA, PI, MA or
					// SA), and any other code keeps the layout's background. A free seat is drawn
					// by its DurumYan, and setImage may swap in the picked image.
					imageview1.setTag(position*5);
					if(Integer.parseInt(koltukdDurum[position * 5][2]) == 0) {
						if(Integer.parseInt(koltukdDurum[position * 5][1]) < 0 ) {
							switch (koltukdDurum[position * 5][0]){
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
						}
						else if(Integer.parseInt(koltukdDurum[position * 5][3]) == 0) {
							imageview1.setBackgroundResource(data_image[setImage("YanBos", (Integer) imageview1.getTag())]);
						}
						else if(Integer.parseInt(koltukdDurum[position * 5][3]) == 1) {
							imageview1.setBackgroundResource(data_image[setImage("YanBayan", (Integer) imageview1.getTag())]);
						}
						else if(Integer.parseInt(koltukdDurum[position * 5][3]) == 2) {
							imageview1.setBackgroundResource(data_image[setImage("YanBay", (Integer) imageview1.getTag())]);
						}
					}
					 else {
					 	imageview1.setBackgroundResource(data_image[setImage("Dolu", (Integer) imageview1.getTag())]);
					 }
					
					// Cells 1 to 4 repeat the same steps at offsets +1 to +4. Each cell's number
					// is written only when it is above 0, after the next cell's tag has been set.
					imageview2.setTag(position*5+1);
					if(Integer.parseInt(koltukdDurum[position * 5][1]) > 0)
					{
						imageview1.setText(koltukdDurum[position * 5][1].toString());
					}
					if(Integer.parseInt(koltukdDurum[(position * 5) + 1][2]) == 0) {
						if(Integer.parseInt(koltukdDurum[(position * 5) + 1][1]) < 0 ) {
							switch (koltukdDurum[(position * 5) + 1][0]){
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
						}
						else if(Integer.parseInt(koltukdDurum[(position * 5) + 1][3]) == 0) {
							imageview2.setBackgroundResource(data_image[setImage("YanBos", (Integer) imageview2.getTag())]);
						}
						else if(Integer.parseInt(koltukdDurum[(position * 5) + 1][3]) == 1) {
							imageview2.setBackgroundResource(data_image[setImage("YanBayan", (Integer) imageview2.getTag())]);
						}
						else if(Integer.parseInt(koltukdDurum[(position * 5) + 1][3]) == 2) {
							
							imageview2.setBackgroundResource(data_image[setImage("YanBay", (Integer) imageview2.getTag())]);
						}
					}
					 else {
						
					imageview2.setBackgroundResource(data_image[setImage("Dolu", (Integer) imageview2.getTag())]);
					 }					
					
					imageview3.setTag(position*5+2);
					if(Integer.parseInt(koltukdDurum[(position * 5) + 1][1]) > 0)
					{
						imageview2.setText(koltukdDurum[(position * 5) + 1][1].toString());
					}
					if(Integer.parseInt(koltukdDurum[(position * 5) + 2][2]) == 0) {
						if(Integer.parseInt(koltukdDurum[(position * 5) + 2][1]) < 0 ) {
							switch (koltukdDurum[(position * 5) + 2][0]){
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
						}
						else if(Integer.parseInt(koltukdDurum[(position * 5) + 2][3]) == 0) {
							imageview3.setBackgroundResource(data_image[setImage("YanBos", (Integer) imageview3.getTag())]);
						}
						else if(Integer.parseInt(koltukdDurum[(position * 5) + 2][3]) == 1) {
							imageview3.setBackgroundResource(data_image[setImage("YanBayan", (Integer) imageview3.getTag())]);
						}
						else if(Integer.parseInt(koltukdDurum[(position * 5) + 2][3]) == 2) {
							
							imageview3.setBackgroundResource(data_image[setImage("YanBay", (Integer) imageview3.getTag())]);
						}
					}
					 else {
						 imageview3.setBackgroundResource(data_image[setImage("Dolu", (Integer) imageview3.getTag())]);
					 }					
					
					imageview4.setTag(position*5+3);
					if(Integer.parseInt(koltukdDurum[(position * 5) + 2][1]) > 0)
					{
						imageview3.setText(koltukdDurum[(position * 5) + 2][1].toString());
					}
					if(Integer.parseInt(koltukdDurum[(position * 5) + 3][2]) == 0) {
						if(Integer.parseInt(koltukdDurum[(position * 5) + 3][1]) < 0 ) {
							switch (koltukdDurum[(position * 5) + 3][0]){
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
						}
						else if(Integer.parseInt(koltukdDurum[(position * 5) + 3][3]) == 0) {
							imageview4.setBackgroundResource(data_image[setImage("YanBos", (Integer) imageview4.getTag())]);
						}
						else if(Integer.parseInt(koltukdDurum[(position * 5) + 3][3]) == 1) {
							imageview4.setBackgroundResource(data_image[setImage("YanBayan", (Integer) imageview4.getTag())]);
						}
						else if(Integer.parseInt(koltukdDurum[(position * 5) + 3][3]) == 2) {
							
							imageview4.setBackgroundResource(data_image[setImage("YanBay", (Integer) imageview4.getTag())]);
						}
					}
					 else {
						 imageview4.setBackgroundResource(data_image[setImage("Dolu", (Integer) imageview4.getTag())]);
					 }					
					
					imageview5.setTag(position*5+4);
					if(Integer.parseInt(koltukdDurum[(position * 5) + 3][1]) > 0)
					{
						imageview4.setText(koltukdDurum[(position * 5) + 3][1].toString());
					}
					if(Integer.parseInt(koltukdDurum[(position * 5) + 4][2]) == 0) {
						if(Integer.parseInt(koltukdDurum[(position * 5) + 4][1]) < 0 ) {
							switch (koltukdDurum[(position * 5) + 4][0]){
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
						}
						else if(Integer.parseInt(koltukdDurum[(position * 5) + 4][3]) == 0) {
										
							imageview5.setBackgroundResource(data_image[setImage("YanBos", (Integer) imageview5.getTag())]);
						}
						else if(Integer.parseInt(koltukdDurum[(position * 5) + 4][3]) == 1) {
							
							imageview5.setBackgroundResource(data_image[setImage("YanBayan", (Integer) imageview5.getTag())]);
						}
						else if(Integer.parseInt(koltukdDurum[(position * 5) + 4][3]) == 2) {
							
							imageview5.setBackgroundResource(data_image[setImage("YanBay", (Integer) imageview5.getTag())]);
						}
					}
					 else {
						imageview5.setBackgroundResource(data_image[setImage("Dolu", (Integer) imageview5.getTag())]);
					 }					
					if(Integer.parseInt(koltukdDurum[(position * 5) + 4][1]) > 0)
					{
						imageview5.setText(koltukdDurum[(position * 5) + 4][1].toString());
					}		
			
			return row;
		}		
	}

	//arka plan işleri
	public class arkaPlanIsleri extends AsyncTask < Void, Void, Void > {
		/**
		 * The dialog is built with the activity when the task is created. It shows from
		 * onPreExecute until onPostExecute, and since doInBackground returns at once, it closes as
		 * soon as the result is posted back.
		 */
		private ProgressDialog dialog = new ProgressDialog(KoltukSayfa.this, AlertDialog.THEME_HOLO_DARK);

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
		protected Void doInBackground(Void...params) {
			return null;
		}
	}

	final String opYükleMes = "Oturma Planı Yükleniyor...";
	

}
