/*
 * Shows the bus trips for one route and date. From this list the user can step or pick a date,
 * filter by seat layout, share the list as one image, open a trip's feature dialog or go on to the
 * seat page. The trip XML comes in the starting intent. populateList parses it into the static
 * list of row maps and into parallel per-row arrays, and listDoldur or filtrele bind that list to
 * a SimpleAdapter. A date change sends a new request on a worker thread and stores the reply in
 * veriGunDegistir. It then messages handler, which rebuilds the list on the main thread and
 * reapplies the filter kept in filtered. The public static list, arrays and view references follow
 * whichever load or filter ran last.
 */
package com.melletor.sanliurfaastor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A ListActivity whose rows are the maps in list, bound through SimpleAdapter subclasses that also
 * attach a feature-dialog click handler to each row.
 */
public class SeferSayfa extends ListActivity {
	/* Genel Değişkenler Burada Aktif */

	static final int DEFAULTDATESELECTOR_ID = 0;

	/**
	 * Set from the tapped row in onListItemClick just before the seat page starts; Seferposition
	 * stays -1 until a row has been chosen.
	 */
	public static String YerelInternetSaat = "";
	public static String YerelInternetSaatOrjinal = "";
	public static Integer Seferposition = -1;
	/**
	 * Holds the SeferTakipNo of the last row handed to the seat page.
	 */
	public static String SeferTakip ="";

	/**
	 * One map per trip, with keys such as saat, fiyat, xmlOtobus and OTipOzellik. populateList
	 * clears and refills it, filtrele replaces it with the filtered rows, and the adapters and
	 * click handlers read it by list position.
	 */
	public static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	/**
	 * Feature maps for the row whose info area was last tapped, rebuilt by OtobusOzellikler;
	 * populateList also clears it.
	 */
	static ArrayList<HashMap<String, String>> listOtobusOzellik = new ArrayList<HashMap<String, String>>();

	/**
	 * xmlOtobus and the static arrays below are indexed like the rows of list. populateList sizes
	 * each of them to the number of Table elements.
	 */
	public static String[] xmlOtobus;
	public static String[] TarihSeferSayfaArray;
	public static String[] YerelInternetSaatArray;
	public static String[] YerelInternetSaatOrjinalArray;
	public static String[] SeferSaat;
	public static String TarihSeferSayfa;

	/**
	 * Per-row arrays kept on the instance and indexed the same way as the static ones; filtrele
	 * compacts them along with the list.
	 */
	String[] firmaNo;
	String[] SeferBosKoltukSayisi;
	String[] SeferTakipNo;
	String KalkisYeri = "";
	String VarisYeri = "";
	/**
	 * WebUyeNo comes from shared preferences and defaults to "0"; islemTipi comes from the
	 * starting intent and is sent with every request.
	 */
	String OTipOzellik, WebUyeNo = "", islemTipi = "";
	String SeferTarih;
	/**
	 * The date currently shown. gunAta, gunDegistir and onDateSet set it, and oncekigunShow
	 * compares it with today.
	 */
	Date SeferDate;
	Button tarihGoster;
	/**
	 * Night banner state: geceVisible is true once a row has shown the banner, and positionArti
	 * holds the position of that row so only it shows the banner again on rebinding.
	 */
	Boolean geceVisible = false;
	Integer positionArti = 0;

	TextView gunText;
	/**
	 * Spinner choices: position 0 means no filter, and positions 1 and 2 filter on "2+1" and
	 * "2+2".
	 */
	String[] KoltukTipi = { "Hepsi", "2+1", "2+2" };
	ArrayAdapter<String> adapterKoltukTipi;
	String yolcuSayisi;
	String seferdata;
	String veriGunDegistir = "";

	/**
	 * These bundles and the intent are built once per activity and reused on each tap. putExtras
	 * merges into the intent, so a later tap overwrites the same keys.
	 */
	final Bundle OtobusXmlBundle = new Bundle();
	final Bundle YolcuSayisi = new Bundle();
	final Bundle IslemTipi = new Bundle();
	final Bundle SeferSaatBundle = new Bundle();
	final Intent KoltukSayfaIntent = new Intent(
			"com.melletor.sanliurfaastor.KOLTUKSAYFA");

	/**
	 * Active seat-layout filter: 0 none, 1 for "2+1", 2 for "2+2"; handler reads it to reapply the
	 * filter after a date change.
	 */
	Integer filtered = 0;

	/**
	 * False when the shown date is today. gunDegistir then refuses to step back a day.
	 */
	Boolean OncekiMesajKontrol = true;
	LinearLayout oncekiGunButton;
	/**
	 * Shared with the date slider as its start value, and compared in getView with each row's date
	 * to decide on the night banner.
	 */
	Calendar islemTarih = Calendar.getInstance();

	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;

	/**
	 * Picks a trip by list position. The per-row arrays read here are compacted by filtrele, so
	 * the position stays aligned with the filtered list.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, final int position, long id) {
		// A zero free-seat count opens an error activity instead of the seat page.
		if(SeferBosKoltukSayisi[position].equals("0"))
		{
			Intent intent = new Intent(this,AlertDialogActivity.class);

			intent.putExtra("hataBaslik", "DOLU SEFER SEÇİMİ");
			intent.putExtra("hataMesaj","Seçmiş olduğunuz seferde boş koltuk bulunmamaktadır.");
			startActivity(intent);
		}else{
			// The progress dialog is dismissed in both branches of the worker below.
			final ProgressDialog progDailog = ProgressDialog.show(this,
					null, "Yükleniyor...", true);
			super.onListItemClick(l, v, position, id);
			// Copies the chosen row's times, seat count, bus XML and type into the shared statics
			// and bundles, then starts the seat page.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (!list.get(position).get("xmlOtobus").equals("")) {
						TarihSeferSayfa = list.get(position).get("TarihSeferSayfaArray");
						YerelInternetSaatOrjinal = list.get(position).get("YerelInternetSaatOrjinalArray");
						YerelInternetSaat = list.get(position).get("YerelInternetSaatArray");
						SeferSaatBundle.putString("SeferSaat", list.get(position).get("SeferSaat"));
						YolcuSayisi.putString("YolcuSayisi", yolcuSayisi.toString());
						KoltukSayfaIntent.putExtras(YolcuSayisi);
						OtobusXmlBundle.putString("otobusKoltuk",list.get(position).get("xmlOtobus"));
						IslemTipi.putString("IslemTipi", islemTipi);

						SeferTakip = SeferTakipNo[position];
						Seferposition = position;
						// The chosen row's firm number is written to Ara.FirmaNo before the seat
						// page starts.
						Ara.FirmaNo = firmaNo[position];

						KoltukSayfaIntent.putExtras(IslemTipi);
						KoltukSayfaIntent.putExtras(OtobusXmlBundle);
						KoltukSayfaIntent.putExtras(SeferSaatBundle);
						startActivity(KoltukSayfaIntent);
						progDailog.dismiss();

					} else {
						Toast.makeText(SeferSayfa.this, "otobus xml boş",
								Toast.LENGTH_SHORT).show();
						progDailog.dismiss();
					}
				}
			}).start();
		}
	}
	static LinearLayout linearLayoutBanner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seferthema);

		// With no active connection only the alert is shown, and pressing OK closes the screen;
		// none of the fields below are set.
		if (isConn() == false) {
			AlertDialog.Builder adb = new AlertDialog.Builder(SeferSayfa.this);
			adb.setTitle("Bağlantı Sağlanamadı.");
			adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
			adb.setPositiveButton("Tamam", new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			adb.show();

		} else {

			// Preferences are stored in a private file named after the package.
			mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();

			WebUyeNo = mSharedPrefs.getString("WebUyeNo", "0");
			linearLayoutBanner = (LinearLayout) findViewById(R.id.linearLayoutBanner);
			oncekiGunButton = (LinearLayout) findViewById(R.id.oncekigunButton);

			LinearLayout sonrakiGunButton = (LinearLayout) findViewById(R.id.sonrakigunButton);
			tarihGoster = (Button) findViewById(R.id.defaultDateSelectButton);

			gunText = (TextView) findViewById(R.id.gunText);

			// All these bundles are the same intent extras. Keys read: seferler (trip XML),
			// yolcuSayisi, Kalkis, Varis, islemTipi and Tarih in dd-MM-yyyy form.
			Bundle seferlerbundle = getIntent().getExtras();
			seferdata = seferlerbundle.getString("seferler");
			yolcuSayisi = seferlerbundle.getString("yolcuSayisi");

			Bundle KalkisBundle = getIntent().getExtras();
			Bundle VarisBundle = getIntent().getExtras();
			Bundle islemTipiBundle = getIntent().getExtras();

			KalkisYeri = KalkisBundle.getString("Kalkis");
			VarisYeri = VarisBundle.getString("Varis");
			islemTipi = islemTipiBundle.getString("islemTipi");

			Bundle seferTarihBundle = getIntent().getExtras();
			SeferTarih = seferTarihBundle.getString("Tarih");
			postdata = seferlerbundle.getString("seferler");

			Button geriButton = (Button) findViewById(R.id.seferSorgulamaButton);
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

			// If Tarih cannot be parsed, islemTarih keeps the current time.
			try {
				islemTarih.setTime(sdf.parse(SeferTarih));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			geriButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});

			// Kept in a static field so the static getWholeListViewItemsToBitmap can reach the
			// list; onDestroy clears it.
			listviev1 = getListView();
			getListView().setDividerHeight(0);

			final LinearLayout bannerImage = (LinearLayout) findViewById(R.id.imageBanner);

			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The banner is as wide as the display and a quarter as tall; for a 1080-pixel-wide
			// display it is 270 pixels high.
			bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm
					.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth() / 4));

			final ImageView imv = new ImageView(this);
			// If Picasso already holds the image in memory it sets it on imv at once, and the next
			// line can use it as the background straight away.
			Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo +"b2.jpg").into(imv);
			bannerImage.setBackground((BitmapDrawable) imv.getDrawable());
			// Otherwise a second load with a callback sets the background once the image arrives;
			// a failed load leaves the banner without one.
			if (bannerImage.getBackground() == null) {

				Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo +"b2.jpg").into(imv, new Callback() {
					@Override
					public void onSuccess() {
						bannerImage.setBackground((BitmapDrawable) imv.getDrawable());
					}

					@Override
					public void onError() {
					}
				});
			}
			// gunAta must run before oncekigunShow, because oncekigunShow reads the SeferDate that
			// gunAta sets.
			gunAta();

			listDoldur(seferdata);

			oncekigunShow();

			LinearLayout PaylasMenuLinear = (LinearLayout) findViewById(R.id.PaylasMenuLinear);
			PaylasMenuLinear
					.setOnClickListener(new LinearLayout.OnClickListener() {
						public void onClick(View arg0) {
							// The image is built from the views on the main thread; compressing,
							// saving and sharing run on a worker thread.
							final ProgressDialog progDailog = ProgressDialog.show(SeferSayfa.this, null,
									"Seferler Yükleniyor...", true);
							Bitmap bitmap = null;
							// Any failure while drawing leaves bitmap null, so icon.compress
							// throws and the outer catch below skips to dismissing the dialog.
							try {
								bitmap = getWholeListViewItemsToBitmap();
							} catch (Exception e) {
							}
							final Bitmap icon = bitmap;
							new Thread() {
								public void run() {
									try {


										Intent share = new Intent(Intent.ACTION_SEND);
										share.setType("image/jpeg");

										ByteArrayOutputStream bytes = new ByteArrayOutputStream();
										// The image is compressed to JPEG at quality 100 and
										// written to seferlistesi.jpg in the external storage
										// root; an IOException is only printed and the flow
										// continues.
										icon.compress(Bitmap.CompressFormat.JPEG, 100,bytes);

										@SuppressWarnings("resource")
										File f = new File(Environment.getExternalStorageDirectory()+ File.separator + "seferlistesi.jpg");
										try {
											f.createNewFile();
											FileOutputStream fo;
											fo = new FileOutputStream(f);
											fo.write(bytes.toByteArray());
											fo.close();

										} catch (IOException e) {
											e.printStackTrace();
										}

										// insertImage adds the bitmap to the media store and
										// returns its content URI string; a null result makes
										// Uri.parse fail, and the catch below swallows it.
										String pathofBmp = MediaStore.Images.Media.insertImage(SeferSayfa.this.getContentResolver(),
												icon, "title", null);

										Uri bmpUri = Uri.parse(pathofBmp);

										Intent emailIntent = new Intent(
												android.content.Intent.ACTION_SEND);

										emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										emailIntent.putExtra(
												android.content.Intent.EXTRA_STREAM,
												bmpUri);
										emailIntent.setType("image/png");

										SeferSayfa.this.startActivity(Intent
												.createChooser(
														emailIntent,
														"Sefer Listesini Paylaş"));
									} catch (Exception e) {

									}
									progDailog.dismiss();
								}
							}.start();
						}
					});

			// The filter menu opens the spinner's drop-down, and the choice is handled in
			// onItemSelected below.
			final Spinner mySpinner = (Spinner) findViewById(R.id.mySpinner);
			LinearLayout FiltreMenuLinear = (LinearLayout) findViewById(R.id.FiltreMenuLinear);
			FiltreMenuLinear
					.setOnClickListener(new LinearLayout.OnClickListener() {
						public void onClick(View arg0) {
							mySpinner.performClick();
						}
					});
			final ImageView filtreButton = (ImageView) findViewById(R.id.filtreButton);
			final RelativeLayout filtreAciklamaLayout = (RelativeLayout) findViewById(R.id.filtreAciklamaLayout);
			final TextView filtreTV = (TextView) findViewById(R.id.filtreTv);

			// Spinner reports its first selection, position 0, after the adapter is set, which
			// reloads the list with no filter.
			mySpinner
					.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// Reloads from the latest day's reply if there is one, otherwise from
							// the starting data, then clears the filter state before applying the
							// new choice.
							if(veriGunDegistir.equals(""))
							{
								listDoldur(seferdata);
							} else {
								listDoldur(veriGunDegistir);
							}

							filtered = 0;

							filtreButton.setBackgroundResource(R.drawable.filtrele);

							filtreAciklamaLayout.setVisibility(View.GONE);

							if (arg2 == 1) {

								filtrele("2+1");
								filtered = 1;
								filtreButton.setBackgroundResource(R.drawable.filtrelendi);
								filtreTV.setText("2+1");

								filtreAciklamaLayout.setVisibility(View.VISIBLE);

							} else if (arg2 == 2) {
								filtrele("2+2");
								filtered = 2;
								filtreButton.setBackgroundResource(R.drawable.filtrelendi);
								filtreTV.setText("2+2");

								filtreAciklamaLayout.setVisibility(View.VISIBLE);
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});

			adapterKoltukTipi = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, KoltukTipi);
			adapterKoltukTipi.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
			mySpinner.setAdapter(adapterKoltukTipi);

			// The previous-day button first runs arkaPlanIsleri, which shows a loading dialog and
			// closes it when its empty background step ends, then moves back one day.
			oncekiGunButton.setOnClickListener(new LinearLayout.OnClickListener() {
				public void onClick(View v) {
					new arkaPlanIsleri().execute();
					gunDegistir(-1);
				}
			});
			sonrakiGunButton.setOnClickListener(new LinearLayout.OnClickListener() {
				public void onClick(View v) {
					gunDegistir(1);
				}
			});

			// Each press swaps the day and year parts of SeferTarih, so a value in dd-MM-yyyy
			// becomes yyyy-MM-dd and a second press swaps it back.
			tarihGoster.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View arg0) {
					String[] tarihParcalari = SeferTarih.split("-");
					SeferTarih = tarihParcalari[2] + "-" + tarihParcalari[1] + "-" + tarihParcalari[0];
					// Managed dialogs are built by onCreateDialog the first time and reused on
					// later calls with the same id.
					showDialog(DEFAULTDATESELECTOR_ID);
				}
			});
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Not a copy: the slider gets the same Calendar object as islemTarih.
		Calendar calendartoday = islemTarih; //selected date
		Calendar maxday = Calendar.getInstance();

		// The slider allows dates from now up to ten years ahead.
		maxday.add(Calendar.YEAR, 10); //same day, ten years ahead

		switch (id) {
		case DEFAULTDATESELECTOR_ID:

			// The slider reports the chosen date to mDateSetListener.
			DefaultDateSlider defaultDSP = new DefaultDateSlider(this,mDateSetListener,calendartoday,Calendar.getInstance(),maxday);

			return defaultDSP;
		}
		return null;
	}

	/**
	 * Builds a row adapter over list, fills list from the given trip XML, and installs the
	 * adapter.
	 */
	public void listDoldur(String SeferXml) {

		// The adapter holds the list instance. populateList clears and refills that same
		// ArrayList, so the rows added after this line still appear.
		SimpleAdapter simpleadaptersefer = new SimpleAdapter(this, list,
				R.layout.seferlistthema,
				new String[] { "saat", "fiyat", "OtobusKoltukYerlesimTipi", "stipi","guzergah","geceText"},
				new int[] {R.id.text1, R.id.text2, R.id.text3, R.id.text4,R.id.text5, R.id.geceText }) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// The base class binds saat, fiyat, OtobusKoltukYerlesimTipi, stipi, guzergah and
				// geceText to the six text views.
				View v = super.getView(position, convertView, parent);
				final LinearLayout infolayout = (LinearLayout) v.findViewById(R.id.infolayout);

				LinearLayout fiyatlayout = (LinearLayout) v.findViewById(R.id.fiyatlayout);

				fiyatlayout.setBackgroundResource(R.drawable.fiyat_bg_sefer);

				// Full rows, whose price was set to "DOLU" in populateList, get the full
				// background and no currency sign; other rows get the sign in the asset font.
				if(list.get(position).get("fiyat").equals("DOLU"))
				{
					fiyatlayout.setBackgroundResource(R.drawable.fiyat_bg_sefer_dolu);
					TextView myTextView = (TextView) v.findViewById(R.id.tlsimge);
					myTextView.setText("");
				}else{
					TextView myTextView = (TextView) v.findViewById(R.id.tlsimge);
					Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Abaku.ttf");
					myTextView.setText("¨");
					myTextView.setTypeface(typeface);
				}

				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = formatter.format(islemTarih.getTime());

				Boolean b=false;

				LinearLayout geceLayout = (LinearLayout) v.findViewById(R.id.geceLayout);
				geceLayout.setVisibility(View.GONE);

				// b starts true when the first ten characters of the row's
				// YerelInternetSaatOrjinalArray differ from the shown date in yyyy-MM-dd form.
				b = currentDate.equals(list.get(position).get("YerelInternetSaatOrjinalArray").substring(0, 10))? false:true;

				// Once the banner is showing, b stays true only for the row at positionArti. For
				// example, if row 3 showed it first, row 5 is hidden, and row 3 shows it again
				// when rebound.
				b &= (geceVisible && position != positionArti) ? false: true;

				if(b){

					// positionArti 0 also means "not set yet", so a banner on row 0 keeps 0, and
					// the test above still lets row 0 show it again.
					if(positionArti==0) positionArti = position;

					geceLayout.setVisibility(View.VISIBLE);
					geceVisible = true;
				}

				infolayout.setOnClickListener(new LinearLayout.OnClickListener() {
					@SuppressLint("DefaultLocale")
					public void onClick(View arg0) {
						// OtobusOzellikler reads OTipOzellik, so it must be set before the call
						// that rebuilds listOtobusOzellik.
						OTipOzellik = list.get(position).get("OTipOzellik");

						OtobusOzellikler();

						String hareketTarihi = "";
						String hareketSaati = "";
						String ilkKalkisYeri = "";
						String kalkisYeri = "";
						String dtStart = list.get(position).get("TarihSeferSayfaArray");

						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						try {

							Date date = format.parse(dtStart);
							// The date label is day of month, short month name in the default
							// locale, two spaces, then year.
							hareketTarihi=String.format("%te %tb  %tY",date.getTime(),date.getTime(),date.getTime());
							hareketSaati=list.get(position).get("saat");
							ilkKalkisYeri=list.get(position).get("IlkKalkisYeri");
						} catch (ParseException e) {
							e.printStackTrace();
						}

						// kalkisYeri is sent only when the trip starts somewhere other than the
						// searched departure; otherwise it stays "".
						if (!list.get(position).get("IlkKalkisYeri").equals(KalkisYeri))
						{
							kalkisYeri = KalkisYeri;
						}

						String varisYeri = VarisYeri;
						String seferTipi = list.get(position).get("stipi");
						String otobusTipi = list.get(position).get("OTipAciklamasi");

						OTipOzellik = list.get(position).get("OTipOzellik");

						boolean internet =false;
						boolean rahatKoltuk = false;
						boolean uyduYayini= false;
						boolean WC= false;
						boolean tv = false;
						boolean digiturk= false;
						boolean kulaklik= false;
						boolean muzik= false;
						boolean muzikYayini= false;
						boolean cepTelefon= false;
						boolean priz= false;
						boolean koltukEkraniMit =false;
						boolean namaz = false;
						boolean ligTV = false;
						boolean buyukEkran = false;
						boolean okumaLambasi = false;
						boolean radyo = false;
						boolean dahaBuyukEkran = false;
						boolean usb = false;

						Intent intent = new Intent(SeferSayfa.this,OOzellikDialogActivity.class);

						intent.putExtra("Baslik","SEFER BİLGİLERİ");
						intent.putExtra("hareketTarihi", hareketTarihi);
						intent.putExtra("hareketSaati", hareketSaati);
						intent.putExtra("ilkKalkisYeri", ilkKalkisYeri);
						intent.putExtra("kalkisYeri", kalkisYeri);
						intent.putExtra("varisYeri", varisYeri);
						intent.putExtra("seferTipi", seferTipi);
						intent.putExtra("otobusTipi",otobusTipi);

						// Each feature's O_Tip_Ozellik_Aciklama is tested against the branches in
						// order. The first match sets its flag and puts O_Tip_Ozellik_Detay under
						// the matching key ending in Mesaj. The Radyo and 13-inch tests use
						// contains, the rest use equals.
						for(int i = 0;  i < listOtobusOzellik.size();i++){
							if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("İnternet")){
								internet=true;
								intent.putExtra("internetMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Rahat Koltuk")){
								rahatKoltuk=true;
								intent.putExtra("rahatKoltukMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (Uydu Yayını)")){
								uyduYayini=true;
								intent.putExtra("uyduYayiniMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("WC")){
								WC=true;
								intent.putExtra("WCMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("TV (Genel)")){
								tv=true;
								intent.putExtra("tvMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Digiturk")){
								digiturk=true;
								intent.putExtra("digiturkMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Kulaklık")){
								kulaklik=true;
								intent.putExtra("kulaklikMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Kulaklık")){
								muzik=true;
								intent.putExtra("muzikMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Müzik Yayını (Koltuk)")){
								muzikYayini=true;
								intent.putExtra("muzikYayiniMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Cep Telefonu (Serbest)")){
								cepTelefon=true;
								intent.putExtra("cepTelefonMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("220 Volt Priz")){
								priz=true;
								intent.putExtra("prizMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (MIT)")){
								koltukEkraniMit=true;
								intent.putExtra("koltukEkraniMitMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							}else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Namaz Vakitlerinde Durur")){
								namaz = true;
								intent.putExtra("namazMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							}else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Ligtv")){
								ligTV = true;
								intent.putExtra("ligTVMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							}else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (10 inç)")){
								buyukEkran = true;
								intent.putExtra("buyukEkranMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							}else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Okuma Lambası")){
								okumaLambasi = true;
								intent.putExtra("okumaLambasiMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							}else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("Radyo")){
								radyo = true;
								intent.putExtra("radyoMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							}else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("Koltuk Ekranı(13 inç)")){

								dahaBuyukEkran = true;
								intent.putExtra("dahaBuyukEkranMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

							}else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("Koltuk Ekranı(13 inç)")){
								usb = true;
								intent.putExtra("usbMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							}

						}
						// Every flag is sent, false when no feature matched, so the dialog always
						// receives all nineteen keys.
						intent.putExtra("internet",internet);
						intent.putExtra("rahatKoltuk",rahatKoltuk);
						intent.putExtra("uyduYayini",uyduYayini);
						intent.putExtra("WC",WC);
						intent.putExtra("tv",tv);
						intent.putExtra("digiturk",digiturk);
						intent.putExtra("kulaklik",kulaklik);
						intent.putExtra("muzik",muzik);
						intent.putExtra("muzikYayini",muzikYayini);
						intent.putExtra("cepTelefon",cepTelefon);
						intent.putExtra("priz",priz);
						intent.putExtra("koltukEkraniMit",koltukEkraniMit);
						intent.putExtra("namaz", namaz);
						intent.putExtra("ligTV",ligTV);
						intent.putExtra("buyukEkran",buyukEkran);
						intent.putExtra("okumaLambasi",okumaLambasi);
						intent.putExtra("radyo",radyo);
						intent.putExtra("dahaBuyukEkran",dahaBuyukEkran);
						intent.putExtra("usb",usb);

						startActivity(intent);
					}
				});

				return v;
			}
		};
		populateList(SeferXml);
		setListAdapter(simpleadaptersefer);
	}

	/**
	 * Reparses the current day's data, keeps rows whose seat layout contains objectKey, and shows
	 * them with an adapter like the one in listDoldur.
	 */
	public void filtrele(String objectKey) {
		// The reparse is needed because list may already hold a filtered subset from an earlier
		// call.
		if(veriGunDegistir.equals("")){
			populateList(seferdata);
		} else {
			populateList(veriGunDegistir);
		}

		ArrayList<HashMap<String, String>> listfiltreli = new ArrayList<HashMap<String, String>>();

		Integer k=0;
		int l = list.size();

		// Example: layouts 2+2, 2+1, 2+1 with key "2+1" keep rows 1 and 2 as k = 0 and 1, and
		// index 2 of each array keeps its old value.
		for (int i = 0; i < l; i++) {
			HashMap<String, String> p = list.get(i);

			// The test is a lowercase substring match, so "2+1" also keeps a layout such as "2+1
			// VIP".
			if (p.get("OtobusKoltukYerlesimTipi").toLowerCase()
					.contains(objectKey)) {
				listfiltreli.add(p);
				// The per-row arrays are moved down so that index k follows the filtered list.
				// Entries from k onward keep their old values.
				TarihSeferSayfaArray[k] = TarihSeferSayfaArray[i];
				YerelInternetSaatArray[k] = YerelInternetSaatArray[i];
				YerelInternetSaatOrjinalArray[k] = YerelInternetSaatOrjinalArray[i];
				SeferSaat[k] = SeferSaat[i];
				SeferBosKoltukSayisi[k] = SeferBosKoltukSayisi[i];
				SeferTakipNo[k] = SeferTakipNo[i];
				firmaNo[k] = firmaNo[i];
				xmlOtobus[k] = xmlOtobus[i];
				k++;
			}

		}

		// The static list now points to the new filtered ArrayList; the next populateList clears
		// and refills this object.
		list = listfiltreli;

		// Same binding, night banner and feature-dialog click handling as the adapter in
		// listDoldur, here over the filtered rows.
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.seferlistthema,
				new String[] { "saat", "fiyat", "OtobusKoltukYerlesimTipi", "stipi","guzergah","geceText" }, new int[] {
				R.id.text1, R.id.text2, R.id.text3, R.id.text4,R.id.text5, R.id.geceText }) {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				final LinearLayout infolayout = (LinearLayout) v.findViewById(R.id.infolayout);

				LinearLayout fiyatlayout = (LinearLayout) v.findViewById(R.id.fiyatlayout);

				fiyatlayout.setBackgroundResource(R.drawable.fiyat_bg_sefer);

				if(list.get(position).get("fiyat").equals("DOLU"))
				{
					fiyatlayout.setBackgroundResource(R.drawable.fiyat_bg_sefer_dolu);
					TextView myTextView = (TextView)v.findViewById(R.id.tlsimge);
					myTextView.setText("");
				}else{
					TextView myTextView = (TextView)v.findViewById(R.id.tlsimge);
					Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Abaku.ttf");
					myTextView.setText("¨");
					myTextView.setTypeface(typeface);
				}

				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = formatter.format(islemTarih.getTime());

				Boolean b=false;

				LinearLayout geceLayout = (LinearLayout) v.findViewById(R.id.geceLayout);
				geceLayout.setVisibility(View.GONE);

				b = currentDate.equals(list.get(position).get("YerelInternetSaatOrjinalArray").substring(0, 10))? false:true;

				b &= (geceVisible && position != positionArti) ? false: true;

				if(b){
					if(positionArti==0) positionArti = position;
					geceLayout.setVisibility(View.VISIBLE);
					geceVisible = true;
				}

				infolayout.setOnClickListener(new LinearLayout.OnClickListener() {
					@SuppressLint("DefaultLocale")
					public void onClick(View arg0) {
						OTipOzellik = list.get(position).get("OTipOzellik");

						OtobusOzellikler();

						boolean internet =false;
						boolean rahatKoltuk = false;
						boolean uyduYayini= false;
						boolean WC= false;
						boolean tv = false;
						boolean digiturk= false;
						boolean kulaklik= false;
						boolean muzik= false;
						boolean muzikYayini= false;
						boolean cepTelefon= false;
						boolean priz= false;
						boolean koltukEkraniMit =false;
						boolean namaz = false;
						boolean ligTV = false;
						boolean buyukEkran = false;
						boolean okumaLambasi = false;
						boolean radyo = false;
						boolean dahaBuyukEkran = false;
						boolean usb = false;
						String hareketTarihi = "";
						String hareketSaati = "";
						String ilkKalkisYeri = "";
						String kalkisYeri = "";
						String dtStart = list.get(position).get("TarihSeferSayfaArray");

						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						try {

							Date date = format.parse(dtStart);
							hareketTarihi=String.format("%te %tb  %tY",date.getTime(),date.getTime(),date.getTime());
							hareketSaati=list.get(position).get("saat");
							ilkKalkisYeri=list.get(position).get("IlkKalkisYeri");

						} catch (ParseException e) {
							e.printStackTrace();
						}
						if(!list.get(position).get("IlkKalkisYeri").equals(KalkisYeri)){
							kalkisYeri = KalkisYeri;
						}
						String varisYeri = VarisYeri;
						String seferTipi = list.get(position).get("stipi");
						String otobusTipi = list.get(position).get("OTipAciklamasi");
						Intent intent = new Intent(SeferSayfa.this,OOzellikDialogActivity.class);

						intent.putExtra("Baslik","SEFER BİLGİLERİ");

						intent.putExtra("hareketTarihi", hareketTarihi);
						intent.putExtra("hareketSaati", hareketSaati);
						intent.putExtra("ilkKalkisYeri", ilkKalkisYeri);
						intent.putExtra("kalkisYeri", kalkisYeri);
						intent.putExtra("varisYeri", varisYeri);
						intent.putExtra("seferTipi", seferTipi);
						intent.putExtra("otobusTipi",otobusTipi);

						OTipOzellik = list.get(position).get("OTipOzellik");

						for(int i = 0;  i < listOtobusOzellik.size();i++){
							if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("İnternet")){
								internet=true;
								intent.putExtra("internetMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Rahat Koltuk")){
								rahatKoltuk=true;
								intent.putExtra("rahatKoltukMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (Uydu Yayını)")){
								uyduYayini=true;
								intent.putExtra("uyduYayiniMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("WC")){
								WC=true;
								intent.putExtra("WCMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("TV (Genel)")){
								tv=true;
								intent.putExtra("tvMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Digiturk")){
								digiturk=true;
								intent.putExtra("digiturkMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Kulaklık")){
								kulaklik=true;
								intent.putExtra("kulaklikMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Kulaklık")){
								muzik=true;
								intent.putExtra("muzikMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Müzik Yayını (Koltuk)")){
								muzikYayini=true;
								intent.putExtra("muzikYayiniMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Cep Telefonu (Serbest)")){
								cepTelefon=true;
								intent.putExtra("cepTelefonMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("220 Volt Priz")){
								priz=true;
								intent.putExtra("prizMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (MIT)")){
								koltukEkraniMit=true;
								intent.putExtra("koltukEkraniMitMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							}else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Namaz Vakitlerinde Durur")){
								namaz = true;
								intent.putExtra("namazMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							}else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Ligtv")){
								ligTV = true;
								intent.putExtra("ligTVMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							}else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (10 inç)")){
								buyukEkran = true;
								intent.putExtra("buyukEkranMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							}else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Okuma Lambası")){
								okumaLambasi = true;
								intent.putExtra("okumaLambasiMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							}else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("Radyo")){
								radyo = true;
								intent.putExtra("radyoMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							}else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("Koltuk Ekranı(13 inç)")){
								dahaBuyukEkran = true;
								intent.putExtra("dahaBuyukEkranMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							}else if(listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("Koltuk Ekranı(13 inç)")){
								usb = true;
								intent.putExtra("usbMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							}

						}
						intent.putExtra("internet",internet);
						intent.putExtra("rahatKoltuk",rahatKoltuk);
						intent.putExtra("uyduYayini",uyduYayini);
						intent.putExtra("WC",WC);
						intent.putExtra("tv",tv);
						intent.putExtra("digiturk",digiturk);
						intent.putExtra("kulaklik",kulaklik);
						intent.putExtra("muzik",muzik);
						intent.putExtra("muzikYayini",muzikYayini);
						intent.putExtra("cepTelefon",cepTelefon);
						intent.putExtra("priz",priz);
						intent.putExtra("koltukEkraniMit",koltukEkraniMit);
						intent.putExtra("namaz", namaz);
						intent.putExtra("ligTV",ligTV);
						intent.putExtra("buyukEkran",buyukEkran);
						intent.putExtra("okumaLambasi",okumaLambasi);
						intent.putExtra("radyo",radyo);
						intent.putExtra("dahaBuyukEkran",dahaBuyukEkran);
						intent.putExtra("usb",usb);

						startActivity(intent);
					}
				});

				return v;
			}
		};

		setListAdapter(adapter);
	}

	/**
	 * Renders the banner and every row of the current adapter into one tall bitmap; it reads the
	 * static view references, so it needs a live screen.
	 */
	public static Bitmap getWholeListViewItemsToBitmap() {

		linearLayoutBanner.setDrawingCacheEnabled(true);
		linearLayoutBanner.measure(MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
		linearLayoutBanner.buildDrawingCache(true);

		// The banner image is taken from its drawing cache.
		Bitmap bm = Bitmap.createBitmap(linearLayoutBanner.getDrawingCache());

		linearLayoutBanner.buildDrawingCache(false);

		ListView listview = listviev1;
		ListAdapter adapter = listview.getAdapter();

		int itemscount = adapter.getCount();
		// Total height starts at the banner height, and each row adds its measured height; for
		// example, a 270-pixel banner and ten 150-pixel rows give 1770 pixels.
		int allitemsheight=linearLayoutBanner.getHeight();

		List<Bitmap> bmps = new ArrayList<Bitmap>();

		Bitmap bigbitmap;
		Canvas bigcanvas;

		bmps.add(bm);

		int i;

		for (i = 0; i < itemscount; i++) {

			// Each row is inflated fresh with no recycled view, measured at exactly the list width
			// with free height, and laid out so its drawing cache can be built.
			View childView = adapter.getView(i, null, listview);
			childView.measure(MeasureSpec.makeMeasureSpec(listview.getWidth(),MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
			childView.layout(0, 0, childView.getMeasuredWidth(),childView.getMeasuredHeight());
			childView.setDrawingCacheEnabled(true);
			childView.buildDrawingCache();
			bmps.add(childView.getDrawingCache());
			allitemsheight += childView.getMeasuredHeight();
		}
		// RGB_565 keeps no alpha and uses two bytes per pixel.
		bigbitmap = Bitmap.createBitmap(listview.getMeasuredWidth(),
				allitemsheight, Bitmap.Config.RGB_565);

		bigcanvas = new Canvas(bigbitmap);

		Paint paint = new Paint();
		int iHeight = 0;
		// The pieces are stacked top to bottom, each at the sum of the heights above it, and each
		// is recycled once drawn.
		for (i = 0; i < bmps.size(); i++) {
			Bitmap bmp = bmps.get(i);
			bigcanvas.drawBitmap(bmp, 0, iHeight, paint);
			iHeight += bmp.getHeight();

			bmp.recycle();
		}

		return bigbitmap;
	}

	/**
	 * Shows a "Yükleniyor..." dialog in onPreExecute and dismisses it in onPostExecute; the
	 * background step returns at once.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog = new ProgressDialog(SeferSayfa.this);

		protected void onPostExecute(Void result) {
			dialog.dismiss();
		}

		protected void onPreExecute() {
			dialog.setMessage("Yükleniyor...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

	};

	/**
	 * True only when there is an active network and it reports connected.
	 */
	public boolean isConn() {
		ConnectivityManager connectivity = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity.getActiveNetworkInfo() != null
				&& connectivity.getActiveNetworkInfo().isConnected()) {
			return true;

		}
		return false;
	}

	/**
	 * Sets OncekiMesajKontrol from whether SeferDate is today. When it is not today the
	 * previous-day button is also made visible; when it is today only the flag changes.
	 */
	public void oncekigunShow() {
		Calendar currentDate = Calendar.getInstance(); 

		Date date = currentDate.getTime(); 

		// The day, month and year are compared.
		if (SeferDate.getDate() == date.getDate() && SeferDate.getMonth() == date.getMonth() && SeferDate.getYear() == date.getYear()) {

			OncekiMesajKontrol = false;

		} else {

			OncekiMesajKontrol = true;

			oncekiGunButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Parses SeferTarih as dd-MM-yyyy into SeferDate and writes the date and weekday labels. Any
	 * parse failure is swallowed, and SeferDate and the labels keep their earlier values.
	 */
	public void gunAta() {
		DateFormat textFormat = new SimpleDateFormat("dd-MM-yyyy");

		try {
			SeferDate = textFormat.parse(SeferTarih);

			Calendar c = Calendar.getInstance();
			c.setTime(SeferDate);

			SeferDate = c.getTime();

			tarihGoster.setText(String.format("%te %tb  %tY",SeferDate.getTime(),SeferDate.getTime(),SeferDate.getTime()));

			// %tA gives the full weekday name in the default locale.
			gunText.setText(String.format("%tA",SeferDate.getTime()) );
		} catch (Exception e) {

		}
	}

	/**
	 * Moves the shown date by i days. A step of -1 is refused while the shown date is today, and
	 * other values pass through.
	 */
	public void gunDegistir(int i) {

		if (!OncekiMesajKontrol && i != 1) {

			Toast.makeText(this,
					"Bugünden önceki tarihi seçemezsiniz", Toast.LENGTH_LONG)
			.show();
		} else {
			// Night banner state is reset so the new list can choose its own banner row.
			geceVisible = false;
			positionArti = 0;
			final DateFormat xmlFormat = new SimpleDateFormat("yyyy-MM-dd");

			Calendar c = Calendar.getInstance();
			c.setTime(SeferDate);
			c.add(Calendar.DATE, i);

			SeferDate = c.getTime();

			// islemTarih follows SeferDate, so the row views compare against the new day.
			islemTarih.setTime(SeferDate);

			DateFormat textFormat = new SimpleDateFormat("dd-MM-yyyy");

			tarihGoster.setText(String.format("%te %tb  %tY",SeferDate.getTime(),SeferDate.getTime(),SeferDate.getTime()));

			gunText.setText(String.format("%tA",SeferDate.getTime()));

			final ProgressDialog progDailog = ProgressDialog.show(this,null, "Seferler Yükleniyor...", true);

			new Thread(new Runnable() {
				public void run() {
					new postData();
					// The request is an XML body with route, date as yyyy-MM-dd, the
					// AraNoktaGelsin and DoluSeferGoster flags, IslemTipi and YolcuSayisi. The
					// reply is stored in veriGunDegistir for handler and the spinner to reuse.
					veriGunDegistir = postData.postdata(
							getResources().getString(R.string.FirmaURL),
							"<Sefer><KalkisAdi>" + KalkisYeri
							+ "</KalkisAdi><VarisAdi>" + VarisYeri
							+ "</VarisAdi><Tarih>" + xmlFormat.format(SeferDate)
							+ "</Tarih><AraNoktaGelsin>1</AraNoktaGelsin>"
							+ "<IslemTipi>" + islemTipi + "</IslemTipi>"
							+ "<YolcuSayisi>" + yolcuSayisi
							+ "</YolcuSayisi><DoluSeferGoster>0</DoluSeferGoster></Sefer>");

					// The view rebuild happens on the main thread through handler, because this
					// worker thread must not touch the list views.
					handler.sendEmptyMessage(0);
					progDailog.dismiss();
				}
			}).start();
		}

	}

	/**
	 * Created with the no-argument constructor while the activity is being built, so messages are
	 * handled on the main looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {

				// Rebuilds from the latest reply, then reapplies the saved filter; filtrele
				// reparses the same data itself before filtering.
				if(filtered==0){
					listDoldur(veriGunDegistir);
				}else if(filtered==1){
					listDoldur(veriGunDegistir);
					filtrele("2+1");
				}else if(filtered==2){
					listDoldur(veriGunDegistir);
					filtrele("2+2");

				}
				// Rechecks whether the new date is today so the step-back guard stays correct.
				oncekigunShow();

			}
		}
	};

	/**
	 * The SeferDate parameter shadows the field. Choosing a date here sets the SeferDate field and
	 * islemTarih from it, updates the labels and reloads.
	 */
	private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {

		@Override
		@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
		public void onDateSet(DateSlider view, Calendar SeferDate) {
			// The request date is padded yyyy-MM-dd, for example day 5 of month 3 gives -03-05 at
			// the end.
			final String SeferXmlDate = String.format("%tY-%tm-%td",SeferDate.getTime(),SeferDate.getTime(),SeferDate.getTime());
			SeferSayfa.this.SeferDate = SeferDate.getTime();
			islemTarih.setTime(SeferDate.getTime());
			tarihGoster.setText(String.format("%te %tb  %tY",SeferDate.getTime(),SeferDate.getTime(),SeferDate.getTime()));
			gunText.setText(String.format("%tA",SeferDate.getTime()));
			final ProgressDialog progDailog = ProgressDialog.show(SeferSayfa.this,null, "Seferler Yükleniyor...", true);
			new Thread(new Runnable() {
				public void run() {

					new postData();

					// Same request and hand-off through handler as gunDegistir, with the chosen
					// date.
					veriGunDegistir = postData.postdata(getResources().getString(R.string.FirmaURL),
							"<Sefer><KalkisAdi>" + KalkisYeri
							+ "</KalkisAdi><VarisAdi>" + VarisYeri
							+ "</VarisAdi><Tarih>" + SeferXmlDate
							+ "</Tarih><AraNoktaGelsin>1</AraNoktaGelsin>"
							+ "<IslemTipi>" + islemTipi + "</IslemTipi>"
							+ "<YolcuSayisi>" + yolcuSayisi
							+ "</YolcuSayisi><DoluSeferGoster>0</DoluSeferGoster></Sefer>");

					handler.sendEmptyMessage(0);
					progDailog.dismiss();
					}

				}).start();
		}
	};

	/**
	 * Set in onCreate from the same "seferler" extra as seferdata.
	 */
	private String postdata;
	static android.widget.ListView listviev1;

	@Override
	protected void onDestroy() {
		// Only clears the static references when they still belong to this instance, so a newer
		// screen's views are not dropped when an older one is destroyed later.
		if (listviev1 != null && listviev1.getContext() == this) {
			listviev1 = null;
			linearLayoutBanner = null;
		}
		super.onDestroy();
	}

	/**
	 * Fills listOtobusOzellik with the features flagged in OTipOzellik. The feature table is taken
	 * from seferdata, the data this screen started with, turned into JSON under NewDataSet.
	 */
	public void OtobusOzellikler() {

		listOtobusOzellik.clear();
		JSONObject OneEntry = null;
		int OneEntrySize = 0;
		JSONArray EntKey = null, jArray = null;
		String Key = null;

		try {

			JSONObject newJSON = XML.toJSONObject(seferdata);
			JSONObject jFactory = newJSON.getJSONObject("NewDataSet");
			JSONObject j = new JSONObject(jFactory.toString());
			jArray = j.optJSONArray("OTipOzellik");
			// org.json gives a single OTipOzellik element as an object rather than an array, so it
			// is wrapped into a one-entry array.
			if (jArray == null && j.optJSONObject("OTipOzellik") != null) {
				jArray = new JSONArray().put(j.getJSONObject("OTipOzellik"));
			}

		} catch (JSONException e) {
			Log.e("JSON exception", e.getMessage());
			e.printStackTrace();
		}
		// After a parse failure an empty array is used, so every flagged index fails below and no
		// features are added.
		if (jArray == null) {
			jArray = new JSONArray();
		}

		if (OTipOzellik != null) {
			// Each '1' at index i selects feature entry i; for example "0101" selects entries 1
			// and 3. Any other character skips that entry.
			char[] OTipOzellikChar = OTipOzellik.toCharArray();

			HashMap<String, String> map = new HashMap<String, String>();

			for (int i = 0; i < OTipOzellikChar.length; i++) {
				if (OTipOzellikChar[i] == '1') {
					try {
						// An index past the end of the array throws JSONException, which is
						// printed, and that feature is skipped.
						OneEntry = (JSONObject) jArray.getJSONObject(i);
						OneEntrySize = OneEntry.length();
						EntKey = OneEntry.names();
						for (int j = 0; j < OneEntrySize; j++) {

							Key = EntKey.getString(j);
							// Every field of the entry is copied as a string, so keys such as
							// O_Tip_Ozellik_Aciklama and O_Tip_Ozellik_Detay appear as they do in
							// the data.
							String Value = OneEntry.opt(Key).toString();
							map.put(Key, Value);

						}

						listOtobusOzellik.add(map);

						// A new map is started after each add, so stored entries are not changed
						// later.
						map = new HashMap<String, String>();

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		}

	}

	/**
	 * Returns the text of the element's first child, or "?" when that child is not character data.
	 * An empty element such as <Saat/> has no child and gives "?". A null element throws.
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		String data = "";
		if (child instanceof CharacterData) {

			CharacterData cd = (CharacterData) child;
			data = cd.getData();
		} else {
			data = "?";

		}
		return data;
	}

	/**
	 * Parses the trip XML. Each Table element becomes one map in list and one slot in each per-row
	 * array. Any exception stops parsing and is logged, and the rows added before it stay in list.
	 */
	private void populateList(String postedData) {
		String[] SeferData;

		HashMap<String, String> map;
		try {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Doctype declarations are refused where the parser supports this feature;
				// otherwise parsing goes on without it.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// parser does not support this feature
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();

			is.setCharacterStream(new StringReader(postedData));

			Document doc = db.parse(is);

			NodeList nodes = doc.getElementsByTagName("Table");

			SeferData = new String[nodes.getLength()];
			map = new HashMap<String, String>();

			listOtobusOzellik.clear();
			list.clear();
			// The arrays are reallocated to the row count on every call, so earlier row data is
			// dropped.
			xmlOtobus = new String[nodes.getLength()];
			firmaNo = new String[nodes.getLength()];
			TarihSeferSayfaArray = new String[nodes.getLength()];
			YerelInternetSaatArray = new String[nodes.getLength()];
			YerelInternetSaatOrjinalArray = new String[nodes.getLength()];
			SeferBosKoltukSayisi = new String[nodes.getLength()];

			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			SeferSaat = new String[nodes.getLength()];
			SeferTakipNo = new String[nodes.getLength()];

			// With no rows, an alert is shown whose OK button closes the screen; the list stays
			// empty.
			if (nodes.getLength() == 0) {
				AlertDialog.Builder adb = new AlertDialog.Builder(SeferSayfa.this);
				adb.setMessage("İstediğiniz Tarihe Uygun Sefer \n Bulunamadı");

				adb.setPositiveButton("Tamam",new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

				adb.show();
			}

			for (int i = 0; i < nodes.getLength(); i++) {

				Element element = (Element) nodes.item(i);

				NodeList tarihSaat = element.getElementsByTagName("YerelSaat");

				Element yerelSaat = (Element) tarihSaat.item(0);

				// YerelSaat is expected as yyyy-MM-ddTHH:mm...; characters 0 to 10 give the date
				// and 11 to 16 give HH:mm. A shorter value throws and ends the parse.
				SeferData[i] = getCharacterDataFromElement(yerelSaat).substring(0, 10);
				SeferData[i] = SeferData[i] + " "+ getCharacterDataFromElement(yerelSaat).substring(11,16);

				String HareketSaati = getCharacterDataFromElement(yerelSaat).substring(11, 16);

				NodeList FirmaNo = element.getElementsByTagName("FirmaNo");

				Element firmaNoElement = (Element) FirmaNo.item(0);
				// When Ara.CokluFirmaCalissin is "1", the firm number comes from each row;
				// otherwise every row uses the FirmaNo resource.
				if (Ara.CokluFirmaCalissin.equals("1")) {
					xmlOtobus[i] = "<Otobus><FirmaNo>"+ getCharacterDataFromElement(firmaNoElement) + "</FirmaNo>";
					firmaNo[i] = getCharacterDataFromElement(firmaNoElement);
				} else {
					xmlOtobus[i] = "<Otobus><FirmaNo>"+ getResources()
							.getString(R.string.FirmaNo) + "</FirmaNo>";
					firmaNo[i] = getResources().getString(R.string.FirmaNo);
				}

				NodeList ilkKalkis = element.getElementsByTagName("IlkKalkisYeri");

				String IlkKalkisYeri = getCharacterDataFromElement((Element) ilkKalkis.item(0));

				NodeList OTipOzellik = element.getElementsByTagName("OTipOzellik");
				String OTipOzellikStr = getCharacterDataFromElement((Element) OTipOzellik.item(0));

				NodeList SeferBosKoltukSayisiNodeList = element
						.getElementsByTagName("SeferBosKoltukSayisi");

				Element bosKoltukElement = (Element) SeferBosKoltukSayisiNodeList
						.item(0);

				SeferBosKoltukSayisi[i] = getCharacterDataFromElement(bosKoltukElement);

				NodeList sonVaris = element.getElementsByTagName("SonVarisYeri");
				String SonVarisYeri = getCharacterDataFromElement((Element) sonVaris.item(0));

				// xmlOtobus is built up as one Otobus element with FirmaNo, KalkisAdi, VarisAdi,
				// SeferTakipNo, IslemTipi, WebUyeNo and YolcuSayisi, and the seat page receives
				// it.
				xmlOtobus[i] = xmlOtobus[i] + "<KalkisAdi>" + KalkisYeri+ "</KalkisAdi>";
				xmlOtobus[i] = xmlOtobus[i] + "<VarisAdi>" + VarisYeri+ "</VarisAdi>";

				NodeList Tarih = element.getElementsByTagName("Tarih");

				Element tarihElement = (Element) Tarih.item(0);

				// Only the date part of Tarih is kept; dtStart and infoButtonMesaj parse it as
				// yyyy-MM-dd.
				TarihSeferSayfaArray[i] = getCharacterDataFromElement(tarihElement).substring(0, 10);

				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

				NodeList YerelInternetSaatNode = element.getElementsByTagName("YerelInternetSaat");

				Element yerelInternetSaatElement = (Element) YerelInternetSaatNode.item(0);

				YerelInternetSaatOrjinalArray[i] = getCharacterDataFromElement(yerelInternetSaatElement);

				Calendar cal = Calendar.getInstance();
				SimpleDateFormat ff = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss");
				// If YerelInternetSaat does not match yyyy-MM-ddTHH:mm:ss, cal keeps the current
				// time and the label shows today.
				try {

					cal.setTime(ff
							.parse(getCharacterDataFromElement(yerelInternetSaatElement)));
				} catch (ParseException e1) {
					e1.printStackTrace();
				}

				String Result = String.format("%te %tb %tY %tA",cal, cal, cal, cal);

				YerelInternetSaatArray[i] = Result;

				NodeList Saat = element.getElementsByTagName("Saat");

				Element saatElement = (Element) Saat.item(0);

				SeferSaat[i] = getCharacterDataFromElement(saatElement);

				NodeList SeferTakipNoNode = element.getElementsByTagName("SeferTakipNo");

				Element seferTakipNoElement = (Element) SeferTakipNoNode.item(0);

				xmlOtobus[i] = xmlOtobus[i] + "<SeferTakipNo>"+ getCharacterDataFromElement(seferTakipNoElement)+ "</SeferTakipNo>";

				SeferTakipNo[i] = getCharacterDataFromElement(seferTakipNoElement);
				xmlOtobus[i] = xmlOtobus[i] + "<IslemTipi>" + islemTipi+ "</IslemTipi>";
				xmlOtobus[i] = xmlOtobus[i] + "<WebUyeNo>" + WebUyeNo+ "</WebUyeNo>";
				xmlOtobus[i] = xmlOtobus[i] + "<YolcuSayisi>" + yolcuSayisi+ "</YolcuSayisi></Otobus>";

				// Route text: with first departure A, searched B, arrival C and last stop D,
				// guzergah becomes "  A->B->C->D". B is dropped when A equals B, and D is dropped
				// when C equals D.
				SeferData[i] = SeferData[i] + " " + IlkKalkisYeri;
				String guzergah = " " + IlkKalkisYeri;

				if (!IlkKalkisYeri.equals(KalkisYeri)) {

					SeferData[i] = SeferData[i] + "->" + KalkisYeri;
					guzergah = guzergah + "->" + KalkisYeri;
				}

				// The extra leading space is added here, so every route starts with two spaces.
				SeferData[i] = " " + SeferData[i] + "->" + VarisYeri;
				guzergah = " " + guzergah + "->" + VarisYeri;

				if (!VarisYeri.equals(SonVarisYeri)) {
					SeferData[i] = SeferData[i] + "->" + SonVarisYeri;
					guzergah = guzergah + "->" + SonVarisYeri;
				}

				NodeList otobusTipi = element.getElementsByTagName("OtobusTipi");

				Element otobusTipiElement = (Element) otobusTipi.item(0);

				SeferData[i] = SeferData[i] + " "+ getCharacterDataFromElement(otobusTipiElement);
				String OtobusTipi = getCharacterDataFromElement(otobusTipiElement);

				NodeList Fiyat = element.getElementsByTagName("BiletFiyatiInternet");

				Element biletFiyatElement = (Element) Fiyat.item(0);

				SeferData[i] = SeferData[i] + " "+ getCharacterDataFromElement(biletFiyatElement);
				String BiletFiyat = getCharacterDataFromElement(biletFiyatElement);

				NodeList OtobusKoltukYerlesimTipiNode = element.getElementsByTagName("OtobusKoltukYerlesimTipi");

				String OtobusKoltukYerlesimTipi = getCharacterDataFromElement((Element) OtobusKoltukYerlesimTipiNode.item(0));
				map.put("OtobusKoltukYerlesimTipi", OtobusKoltukYerlesimTipi);

				NodeList OTipAciklamasiNode = element.getElementsByTagName("OTipAciklamasi");

				String OTipAciklamasi = getCharacterDataFromElement((Element) OTipAciklamasiNode.item(0));

				map.put("OTipAciklamasi", OTipAciklamasi);

				NodeList SeyahatTip = element.getElementsByTagName("SeferTipiAciklamasi");

				Element seyahatTipiElement = (Element) SeyahatTip.item(0);

				SeferData[i] = SeferData[i] + " "+ getCharacterDataFromElement(seyahatTipiElement);
				String SeyahatTipi = getCharacterDataFromElement(seyahatTipiElement);

				map.put("saat", HareketSaati);

				// A comma decimal is turned into a dot before parsing. A row with zero free seats
				// shows "DOLU" instead of a price.
				BiletFiyat = BiletFiyat.replace(",", ".");

				if (SeferBosKoltukSayisi[i].equals("0")) {
					BiletFiyat = "DOLU";
					map.put("fiyat", BiletFiyat);
				} else {

					// The price is formatted in the default locale without grouping, to at most
					// three decimals. Commas become dots again and the value is reparsed; "1250"
					// ends up as "1250.0" and "125,50" as "125.5".
					NumberFormat formatttl = NumberFormat.getInstance();
					formatttl.setGroupingUsed(false);

					String tempFiyat = formatttl.format(Double.parseDouble(BiletFiyat));
					tempFiyat = tempFiyat.replace(",", ".");

					Double tlAdet = Double.parseDouble(tempFiyat);

					map.put("fiyat", tlAdet.toString());

				}

				String geceText = "";
				// Trips leaving before 07:00 get a night text naming the two days that night
				// joins.
				Integer h = Integer.parseInt(HareketSaati.substring(0, 2));
				if(h<7)
				{
					geceText = infoButtonMesaj(TarihSeferSayfaArray[i]);
				}

				map.put("xmlOtobus", xmlOtobus[i]);
				map.put("YerelInternetSaatArray", YerelInternetSaatArray[i]);
				map.put("YerelInternetSaatOrjinalArray",YerelInternetSaatOrjinalArray[i]);
				map.put("TarihSeferSayfaArray", TarihSeferSayfaArray[i]);

				map.put("SeferSaat", SeferSaat[i]);
				map.put("OTipOzellik", OTipOzellikStr);

				map.put("IlkKalkisYeri", IlkKalkisYeri);

				map.put("geceText",geceText);

				map.put("otipi",OtobusTipi);
				map.put("stipi", SeyahatTipi);
				map.put("guzergah", guzergah);
				map.put("tl", "ttttt");

				list.add(map);
				// A fresh map for the next row keeps rows from sharing one map.
				map = new HashMap<String, String>();

			}
		} catch (Exception e) {
			Log.e("SeferSayfa", "Sefer listesi okunamadı", e);
		}
	}

	/**
	 * Turns a yyyy-MM-dd date into a phrase such as "Pazar'ı Pazartesi'ne bağlayan gece". The
	 * weekday comes from %tA in the default locale, so under a non-Turkish locale no branch
	 * matches and only " bağlayan gece" is returned.
	 */
	public String infoButtonMesaj(String dateSefer)
	{
		String cc = "";
		Calendar b = Calendar.getInstance();

		String dtStart = dateSefer;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		try {

			Date date = format.parse(dtStart);
			b.setTime(date);
		} catch (ParseException e) {
			// If parsing fails, b keeps the current time and today's weekday is used.
			e.printStackTrace();
		}

		if(String.format("%tA",b.getTime()).equals("Pazar")){
			cc="Pazar'ı Pazartesi'ne";
		} else if(String.format("%tA",b.getTime()).equals("Pazartesi")){
			cc="Pazartesi'yi Salı'ya";
		}else if(String.format("%tA",b.getTime()).equals("Salı")){
			cc="Salı'yı Çarşamba'ya";
		}else if(String.format("%tA",b.getTime()).equals("Çarşamba")){
			cc="Çarşamba'yı Perşembe'ye";
		}else if(String.format("%tA",b.getTime()).equals("Perşembe")){
			cc="Perşembe'yi Cuma'ya";
		}else if(String.format("%tA",b.getTime()).equals("Cuma")){
			cc="Cuma'yı Cumartesi'ye";
		}else if(String.format("%tA",b.getTime()).equals("Cumartesi")){
			cc="Cumartesi'yi Pazar'a";
		}
		return cc +" bağlayan gece";

	}

}
