/*
 * Shows the bus trips for one route and date as an Android list screen, built from an XML trip
 * reply passed in through the launching intent. populateList parses the Table elements into row
 * maps in the static list and into parallel per-row arrays. listDoldur or filtrele then wrap that
 * list in an adapter whose rows open a trip details screen. Changing the day or picking a date
 * posts a new request on a worker thread, stores the reply in veriGunDegistir and signals handler,
 * which rebuilds the list on the main thread and reapplies the seat-layout filter. Tapping a row
 * with free seats fills the reused intent and static fields and opens the seat screen, and the
 * share menu renders the banner and every row into one image.
 */
package com.melletor.sanalkirsehir;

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
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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

public class SeferSayfa extends ListActivity {
	/**
	 * Date currently shown in the labels. It is set by gunAta, the date picker and gunDegistir,
	 * and oncekigunShow reads it.
	 */
	Date SeferDate;
	TextView gunText;
	Button tarihGoster;
	static final int DEFAULTDATESELECTOR_ID = 0;
	/**
	 * Date from the intent in dd-MM-yyyy form; each tap on tarihGoster reverses the order of its
	 * three parts.
	 */
	String SeferTarih;
	String KalkisYeri = "", VarisYeri = "";
	private String postdata;
	/**
	 * The reply handed in by the caller. OtobusOzellikler reads its feature table even after the
	 * day has changed, and it is the list source until veriGunDegistir is filled.
	 */
	String seferdata;
	String yolcuSayisi;
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;
	String WebUyeNo = "";
	/**
	 * Static so that the static getWholeListViewItemsToBitmap can reach the banner; assigned in
	 * onCreate.
	 */
	static LinearLayout linearLayoutBanner;
	/**
	 * Parallel arrays indexed like the rows of list. populateList reallocates them and filtrele
	 * compacts them along with the filtered rows.
	 */
	public static String[] xmlOtobus, TarihSeferSayfaArray, YerelInternetSaatArray, YerelInternetSaatOrjinalArray, SeferSaat;
	String[] SeferBosKoltukSayisi;
	String[] SeferTakipNo,firmaNo;
	public static String TarihSeferSayfa, YerelInternetSaat = "", YerelInternetSaatOrjinal = "";
	/**
	 * Feature flag string of the row whose info area was tapped last; OtobusOzellikler selects
	 * feature entries by it.
	 */
	String islemTipi = "", OTipOzellik;
	LinearLayout oncekiGunButton;
	/**
	 * Static fields set on a row tap: the tapped index and that row's SeferTakipNo. They keep
	 * their values until the next tap.
	 */
	public static Integer Seferposition = -1;
	public static String SeferTakip = "";
	static android.widget.ListView listviev1;
	/**
	 * Rows behind the adapter, one map per trip. populateList clears and refills this object,
	 * while filtrele points the field at a new, filtered list.
	 */
	public static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Feature entries for the row whose info area was tapped last, rebuilt by OtobusOzellikler.
	 */
	static ArrayList<HashMap<String, String>> listOtobusOzellik = new ArrayList<HashMap<String, String>>();
	/**
	 * Night-marker bookkeeping: geceVisible turns true once one row shows the marker, and
	 * positionArti remembers that row. filtered holds the active seat filter: 0 none, 1 for 2+1, 2
	 * for 2+2.
	 */
	Boolean geceVisible = false;
	Integer positionArti = 0,filtered=0;
	/**
	 * False when the shown day has the same day-of-month as today. gunDegistir then refuses to
	 * step back.
	 */
	Boolean OncekiMesajKontrol = true;
	/**
	 * Spinner choices; the listener maps positions 1 and 2 to the "2+1" and "2+2" filters.
	 */
	String[] KoltukTipi = { "Hepsi", "2+1", "2+2" };
	ArrayAdapter<String> adapterKoltukTipi;
	/**
	 * Empty until a day change or date pick has loaded a new reply. When it is non-empty, reloads
	 * and filters use it instead of seferdata.
	 */
	String veriGunDegistir = "";
	/**
	 * These bundles and KoltukSayfaIntent are created once and reused on every row tap. putExtras
	 * merges keys, so each new pick overwrites the earlier values under the same names.
	 */
	final Bundle OtobusXmlBundle = new Bundle();
	final Bundle YolcuSayisi = new Bundle();
	final Bundle IslemTipi = new Bundle();
	final Bundle SeferSaatBundle = new Bundle();
	final Intent KoltukSayfaIntent = new Intent("com.melletor.sanalkirsehir.KOLTUKSAYFA");

	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 0 is the only one handled. The day-change and date-picker threads send it
			// after veriGunDegistir holds the new reply, so the adapter and view work runs here on
			// the main thread. listDoldur brings back the unfiltered rows, so the filter recorded
			// in filtered is applied again afterwards.
			if (msg.what == 0) {
				if (filtered==0) {
					listDoldur(veriGunDegistir);
				}
				else if (filtered==1) {
					listDoldur(veriGunDegistir);
					filtrele("2+1");
				}
				else if(filtered==2){
					listDoldur(veriGunDegistir);
					filtrele("2+2");
				}
				// SeferDate has moved, so the check on whether going back is allowed is redone.
				oncekigunShow();
			}
		}
	};

	@Override
	protected void onListItemClick(android.widget.ListView l, View v,final int position, long id) {
		// Positions refer to the visible list. filtrele compacts SeferBosKoltukSayisi together
		// with the filtered rows, so the index still matches the tapped row. A free-seat count of
		// "0" opens an alert activity instead of the seat screen.
		if (SeferBosKoltukSayisi[position].equals("0")) {
			Intent intent = new Intent(this, AlertDialogActivity.class);
			intent.putExtra("hataBaslik", "DOLU SEFER SEÇİMİ");
			intent.putExtra("hataMesaj", "Seçmiş olduğunuz seferde boş koltuk bulunmamaktadır.");
			
			startActivity(intent);
		} else {
			// The worker thread dismisses this dialog after starting the seat screen, or when the
			// row carries no bus XML.
			final ProgressDialog progDailog = ProgressDialog.show(this, null, "Yükleniyor...", true);
			super.onListItemClick(l, v, position, id);
			new Thread(new Runnable() {
				public void run() {
					// xmlOtobus is the per-row Otobus request built by populateList. If it is
					// empty, the seat screen is not opened.
					if (list.get(position).get("xmlOtobus").equals("")) {
						Toast.makeText(SeferSayfa.this, "otobus xml boş", Toast.LENGTH_SHORT).show();
						progDailog.dismiss();
					} else {
						// Copies the chosen row's date and time strings into static fields; they
						// stay set until the next pick overwrites them.
						TarihSeferSayfa = list.get(position).get("TarihSeferSayfaArray");
						YerelInternetSaatOrjinal = list.get(position).get("YerelInternetSaatOrjinalArray");
						YerelInternetSaat = list.get(position).get("YerelInternetSaatArray");
						SeferSaatBundle.putString("SeferSaat", list.get(position).get("SeferSaat"));
						YolcuSayisi.putString("YolcuSayisi", yolcuSayisi.toString());
						KoltukSayfaIntent.putExtras(YolcuSayisi);
						OtobusXmlBundle.putString("otobusKoltuk",list.get(position).get("xmlOtobus"));
						IslemTipi.putString("IslemTipi", islemTipi);
						// SeferTakipNo and firmaNo are read by position, like the seat count
						// above, and Ara.FirmaNo receives this row's firm number.
						SeferTakip = SeferTakipNo[position];
						Seferposition=position;
						Ara.FirmaNo = firmaNo[position];

						KoltukSayfaIntent.putExtras(IslemTipi);
						KoltukSayfaIntent.putExtras(OtobusXmlBundle);
						KoltukSayfaIntent.putExtras(SeferSaatBundle);
						// All four bundles are merged in before the start, so the seat screen gets
						// passenger count, operation type, bus XML and departure time together.
						startActivity(KoltukSayfaIntent);
						progDailog.dismiss();
					}
				}
			}).start();
		}
	}

	/**
	 * Reference day for the night marker and start date of the picker. It is parsed from the
	 * intent date in onCreate and moved by gunDegistir and the date picker. It keeps the creation
	 * time if that parse fails.
	 */
	Calendar islemTarih = Calendar.getInstance();

	/**
	 * With no connection, only an alert is shown and its button finishes the activity; the list
	 * and listeners are not set up. Otherwise the method reads the search parameters from the
	 * intent, sizes the banner, fills the list and wires the share, filter and day-navigation
	 * controls.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seferthema);

		if (!isConn()) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			// Başlık
			adb.setTitle("Bağlantı Sağlanamadı.");
			// Mesaj
			adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
			// Tamam butonu
			adb.setPositiveButton("Tamam",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					finish();
				}
			});
			adb.show();
		} else {
			// The preferences file is named after the package. WebUyeNo defaults to "0" when
			// absent and is later written into each row's bus XML.
			mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName,Context.MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();

			WebUyeNo = mSharedPrefs.getString("WebUyeNo", "0");

			linearLayoutBanner = (LinearLayout)findViewById(R.id.linearLayoutBanner);
			oncekiGunButton = (LinearLayout) findViewById(R.id.oncekigunButton);
			LinearLayout sonrakiGunButton = (LinearLayout) findViewById(R.id.sonrakigunButton);
			tarihGoster = (Button) findViewById(R.id.defaultDateSelectButton);
			gunText = (TextView) findViewById(R.id.gunText);

			// Every extra comes from the one launching intent. "seferler" carries the XML reply
			// parsed by populateList, and "Tarih" carries the date in dd-MM-yyyy form; postdata is
			// read from the same "seferler" key as seferdata.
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
			try {
				// A date that does not parse only prints the trace.
				islemTarih.setTime(sdf.parse(SeferTarih));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			geriButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			// Stored in a static field so the static bitmap method can walk the adapter.
			listviev1 = getListView();
			getListView().setDividerHeight(0);

			final LinearLayout bannerImage= (LinearLayout) findViewById(R.id.imageBanner);
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			// The banner is as wide as the display and a quarter as tall; for example, 1080 pixels
			// wide gives a height of 270.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4);
			bannerImage.setLayoutParams(params);
	
			final ImageView imv = new ImageView(this);
			// The first load writes into imv. If a drawable is already present when into()
			// returns, the next line makes it the background at once. Otherwise getDrawable() is
			// null, the background stays null, and the branch below takes over.
			Picasso.with(this)
					.load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg")
					.into(imv);
			bannerImage.setBackground((BitmapDrawable) imv.getDrawable());
			
			// The background is set once the image has loaded.
			if (bannerImage.getBackground()==null) {
				Picasso.with(this)
				.load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg")
				.into(imv, new Callback() {
					@Override
					public void onSuccess() {
						bannerImage.setBackground((BitmapDrawable) imv.getDrawable());
					}

					@Override
					public void onError() {
					}
				});
	}
			
			// Order matters here. gunAta sets SeferDate, which oncekigunShow dereferences, and the
			// rows drawn by listDoldur compare against islemTarih, which was set above.
			gunAta();
			listDoldur(seferdata);
			oncekigunShow();

			LinearLayout PaylasMenuLinear = (LinearLayout) findViewById(R.id.PaylasMenuLinear);
			PaylasMenuLinear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Rendering, file writing and the media insert run on a worker thread behind a
					// progress dialog. Any exception inside is swallowed, and the dialog is
					// dismissed either way.
					final ProgressDialog progDailog = ProgressDialog.show(SeferSayfa.this, null, "Seferler Yükleniyor...", true);
					Thread background = new Thread() {
						public void run() {
							try {
								Bitmap icon = getWholeListViewItemsToBitmap();
								Intent share = new Intent(Intent.ACTION_SEND);
								share.setType("image/jpeg");
								ByteArrayOutputStream bytes = new ByteArrayOutputStream();
								// The JPEG bytes go to seferlistesi.jpg on external storage. The
								// share itself uses a separate copy inserted into the media store.
								icon.compress(Bitmap.CompressFormat.JPEG,100, bytes);

								File f = new File(Environment.getExternalStorageDirectory()+ File.separator + "seferlistesi.jpg");
								try {
									f.createNewFile();
									FileOutputStream fo = new FileOutputStream(f);
									fo.write(bytes.toByteArray());
								} catch (IOException e) {
									e.printStackTrace();
								}
								// insertImage returns a content URI string for the stored bitmap,
								// and that URI is what the chooser sends.
								String pathofBmp = MediaStore.Images.Media.insertImage(getContentResolver(),icon, "title",null);
								Uri bmpUri = Uri.parse(pathofBmp);
								final Intent emailIntent1 = new Intent(Intent.ACTION_SEND);
								emailIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								emailIntent1.putExtra(Intent.EXTRA_STREAM,bmpUri);
								emailIntent1.setType("image/png");

								startActivity(Intent.createChooser(emailIntent1,"Sefer Listesini Paylaş"));
							} catch (Exception e) {}
							progDailog.dismiss();
						}
					};
					background.start();
				}
			});

			// Filtreleme
			final Spinner mySpinner = (Spinner) findViewById(R.id.mySpinner);

			LinearLayout FiltreMenuLinear = (LinearLayout) findViewById(R.id.FiltreMenuLinear);
			FiltreMenuLinear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The filter menu item just opens the spinner's own dropdown.
					mySpinner.performClick();
				}
			});
			final ImageView filtreButton = (ImageView) findViewById(R.id.filtreButton);
			final RelativeLayout filtreAciklamaLayout = (RelativeLayout) findViewById(R.id.filtreAciklamaLayout);
			final TextView filtreTV = (TextView) findViewById(R.id.filtreTv);
			// Each selection starts from a freshly parsed, unfiltered list of the current data and
			// clears the filter marker. Positions 1 and 2 then narrow the list, while position 0
			// ("Hepsi") keeps it whole.
			mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
					// Until a day change or date pick has filled veriGunDegistir, the intent's
					// reply is the source.
					if (veriGunDegistir.equals("")) {
						listDoldur(seferdata);
					} else {
						listDoldur(veriGunDegistir);
					}
					// filtered records the choice so handler can apply it again after the next
					// reload.
					filtered=0;
					filtreButton.setBackgroundResource(R.drawable.filtrele);
					filtreAciklamaLayout.setVisibility(View.GONE);

					if (position == 1) {
						filtrele("2+1");
						filtered=1;
						filtreButton.setBackgroundResource(R.drawable.filtrelendi);
						filtreTV.setText("2+1");
						filtreAciklamaLayout.setVisibility(View.VISIBLE);
					} 

					else if (position == 2) {
						filtrele("2+2");
						filtered=2;
						filtreButton.setBackgroundResource(R.drawable.filtrelendi);
						filtreTV.setText("2+2");
						filtreAciklamaLayout.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			// The spinner items follow KoltukTipi order, which is the order the position checks
			// above rely on.
			adapterKoltukTipi = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, KoltukTipi);
			adapterKoltukTipi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mySpinner.setAdapter(adapterKoltukTipi);
			// Filtreleme Sonu

			oncekiGunButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The task shows and dismisses a progress dialog but does no work itself. The
					// request is started by gunDegistir(-1), which shows a toast instead when
					// stepping back is blocked.
					new arkaPlanIsleri().execute();
					gunDegistir(-1);
				}
			});

			sonrakiGunButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Stepping forward is not limited by OncekiMesajKontrol.
					gunDegistir(1);
				}
			});

			tarihGoster.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Splits on "-" and reverses the three parts, so dd-MM-yyyy becomes yyyy-MM-dd
					// and a second tap turns it back.
					String[] parts = SeferTarih.split("-");
					SeferTarih = parts[2] + "-" + parts[1] + "-" + parts[0];
					showDialog(DEFAULTDATESELECTOR_ID);
				}
			});
		}
	}

	/**
	 * Called with the picked day. On the calling thread it updates SeferDate, islemTarih and both
	 * labels. It then fetches that day's trips on a worker thread and leaves the list rebuild to
	 * handler.
	 */
	private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
		@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			// The request wants year-month-day with two-digit month and day; for example, month 3
			// and day 5 are written as 03 and 05.
			final String SeferXmlDate = String.format("%tY-%tm-%td",
					selectedDate.getTime(), selectedDate.getTime(),
					selectedDate.getTime());
			SeferSayfa.this.SeferDate = selectedDate.getTime();
			islemTarih.setTime(selectedDate.getTime());
			tarihGoster.setText(String.format("%te %tb  %tY",
					selectedDate.getTime(), selectedDate.getTime(),
					selectedDate.getTime()));
			gunText.setText(String.format("%tA", selectedDate.getTime()));

			final ProgressDialog progDailog = ProgressDialog.show(
					SeferSayfa.this, null, "Seferler Yükleniyor...", true);
			Thread background = new Thread(new Runnable() {
				public void run() {
					postData sf = new postData();
					// Posts the trip search XML to the firm URL and keeps the reply in
					// veriGunDegistir, which reloads and filters read from then on.
					veriGunDegistir = sf
							.postdata(getResources().getString(R.string.FirmaURL),
									"<Sefer><KalkisAdi>"
											+ KalkisYeri
											+ "</KalkisAdi><VarisAdi>"
											+ VarisYeri
											+ "</VarisAdi><Tarih>"
											+ SeferXmlDate
											+ "</Tarih><AraNoktaGelsin>1</AraNoktaGelsin><IslemTipi>"
											+ islemTipi
											+ "</IslemTipi><YolcuSayisi>"
											+ yolcuSayisi
											+ "</YolcuSayisi>"
											+ "<DoluSeferGoster>0</DoluSeferGoster>"
											+ "</Sefer>");
					// Sent after veriGunDegistir is assigned, so handler reads the new reply.
					handler.sendEmptyMessage(0);
					progDailog.dismiss();
				}
			});
			background.start();

		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		// Hands islemTarih to the slider as its starting value, with the current time and a day
		// ten years ahead as the other two calendar arguments.
		final Calendar calendartoday = islemTarih;

		Calendar maxday = Calendar.getInstance();
		maxday.add(Calendar.YEAR, 10);
		switch (id) {

		case DEFAULTDATESELECTOR_ID:
			d = new DefaultDateSlider(this, mDateSetListener, calendartoday,
					Calendar.getInstance(), maxday);
			break;
		}

		// For any id other than DEFAULTDATESELECTOR_ID the method returns null.
		return d;

	}

	/**
	 * Parses SeferXml into the static list and sets an adapter binding saat, fiyat, seat layout,
	 * trip type, route and night text to the six row text views. The adapter is created before
	 * populateList runs but holds the same list object, which populateList clears and refills in
	 * place.
	 */
	public void listDoldur(String SeferXml) {
		SimpleAdapter simpleadaptersefer = new SimpleAdapter(this,list,R.layout.seferlistthema, new String[] { "saat", "fiyat",
		"OtobusKoltukYerlesimTipi", "stipi", "guzergah", "geceText" },
		new int[] { R.id.text1, R.id.text2, R.id.text3, R.id.text4,
			R.id.text5, R.id.geceText }) {
			
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Row views are recycled, so the price background and the night marker are reset
				// to defaults on each call before the row's own state is applied.
				View v = super.getView(position, convertView, parent);
				LinearLayout infolayout = (LinearLayout) v.findViewById(R.id.infolayout);
				// İnfo Buton Mesaj
				((LinearLayout) v.findViewById(R.id.fiyatlayout)).setBackgroundResource(R.drawable.fiyat_bg_sefer);
				// Full trips carry "DOLU" as fiyat (set in populateList); they get the full-trip
				// background and an empty currency field. Other rows show a glyph drawn in the
				// bundled Abaku font.
				if (list.get(position).get("fiyat").equals("DOLU")) {
					((LinearLayout) v.findViewById(R.id.fiyatlayout)).setBackgroundResource(R.drawable.fiyat_bg_sefer_dolu);
					((TextView) v.findViewById(R.id.tlsimge)).setText("");
				} else {
					TextView myTextView = (TextView) v.findViewById(R.id.tlsimge);
					Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Abaku.ttf");
					myTextView.setText("\u00A8");
					myTextView.setTypeface(typeface);
				}
				// Gece Text Mesaj
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = formatter.format(islemTarih.getTime());

				LinearLayout geceLayout = (LinearLayout) v.findViewById(R.id.geceLayout);
				geceLayout.setVisibility(View.GONE);
				if (!currentDate.equals(list.get(position).get("YerelInternetSaatOrjinalArray").substring(0, 10)) & !(geceVisible && position!=positionArti)) {
					if (positionArti==0) {
						positionArti=position;
					}
					geceLayout.setVisibility(View.VISIBLE);
					geceVisible=true;
				}
				
				// The info area opens the trip details activity. It reloads listOtobusOzellik from
				// this row's flag string, then sends date, time, route points, trip and bus type,
				// and one boolean plus detail text per recognised feature.
				infolayout.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("DefaultLocale") public void onClick(View v) {
						OTipOzellik = list.get(position).get("OTipOzellik");
						OtobusOzellikler();

						String hareketTarihi = "", hareketSaati = "", ilkKalkisYeri = "";
						String kalkisYeri = "", varisYeri = "";
						boolean internet = false, rahatKoltuk=false, uyduYayini = false, WC = false, tv = false, digiturk = false, kulaklik = false;
						boolean muzik = false, muzikYayini = false, cepTelefon = false, priz = false, koltukEkraniMit = false, namaz = false;
						boolean ligTV = false, buyukEkran = false, okumaLambasi = false, radyo = false, dahaBuyukEkran = false, usb = false;
						
						// The stored date is the yyyy-MM-dd prefix of Tarih. It is shown as "%te
						// %tb  %tY": day without padding, short month name, two spaces, then year.
						// If parsing fails, date, time and first departure stay empty.
						String dtStart = list.get(position).get("TarihSeferSayfaArray");
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						try {
							Date date = format.parse(dtStart);
							hareketTarihi = String.format("%te %tb  %tY", date.getTime(), date.getTime(), date.getTime());
							hareketSaati = list.get(position).get("saat");
							ilkKalkisYeri = list.get(position).get("IlkKalkisYeri");
						} catch (ParseException e) {
							e.printStackTrace();
						}

						// kalkisYeri is sent just when the bus starts somewhere other than the
						// searched departure; otherwise it stays empty.
						if (!list.get(position).get("IlkKalkisYeri").equals(KalkisYeri)) {
							kalkisYeri = KalkisYeri;
						}
						varisYeri = VarisYeri;
						String seferTipi = list.get(position).get("stipi");
						String otobusTipi = list.get(position).get("OTipAciklamasi");
						OTipOzellik = list.get(position).get("OTipOzellik");

						// OOzellik Intent
						Intent intent = new Intent(SeferSayfa.this,OOzellikDialogActivity.class);
						intent.putExtra("Baslik", "SEFER BİLGİLERİ");
						intent.putExtra("hareketTarihi", hareketTarihi);
						intent.putExtra("hareketSaati", hareketSaati);
						intent.putExtra("ilkKalkisYeri", ilkKalkisYeri);
						intent.putExtra("kalkisYeri", kalkisYeri);
						intent.putExtra("varisYeri", varisYeri);
						intent.putExtra("seferTipi", seferTipi);
						intent.putExtra("otobusTipi", otobusTipi);
						
						
						// Each selected feature entry is matched by its description text. A match
						// sets its flag and sends O_Tip_Ozellik_Detay under the paired …Mesaj key.
						// The last three tests use contains, so longer descriptions holding that
						// text also match.
						for (int i = 0; i < listOtobusOzellik.size(); i++) {
							if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("İnternet")) {
								internet = true;
								intent.putExtra("internetMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Rahat Koltuk")) {
								rahatKoltuk = true;
								intent.putExtra("rahatKoltukMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (Uydu Yayını)")) {
								uyduYayini = true;
								intent.putExtra("uyduYayiniMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("WC")) {
								WC = true;
								intent.putExtra("WCMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("TV (Genel)")) {
								tv = true;
								intent.putExtra("tvMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Digiturk")) {
								digiturk = true;
								intent.putExtra("digiturkMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Kulaklık")) {
								kulaklik = true;
								intent.putExtra("kulaklikMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Kulaklık")) {
								muzik = true;
								intent.putExtra("muzikMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Müzik Yayını (Koltuk)")) {
								muzikYayini = true;
								intent.putExtra("muzikYayiniMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Cep Telefonu (Serbest)")) {
								cepTelefon = true;
								intent.putExtra("cepTelefonMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("220 Volt Priz")) {
								priz = true;
								intent.putExtra("prizMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (MIT)")) {
								koltukEkraniMit = true;
								intent.putExtra("koltukEkraniMitMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Namaz Vakitlerinde Durur")) {
								namaz = true;
								intent.putExtra("namazMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Ligtv")) {
								ligTV = true;
								intent.putExtra("ligTVMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (10 inç)")) {
								buyukEkran = true;
								intent.putExtra("buyukEkranMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Okuma Lambası")) {
								okumaLambasi = true;
								intent.putExtra("okumaLambasiMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("Radyo")) {
								radyo = true;
								intent.putExtra("radyoMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("Koltuk Ekranı(13 inç)")) {
								dahaBuyukEkran = true;
								intent.putExtra("dahaBuyukEkranMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

							} else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("Koltuk Ekranı(13 inç)")) {
								usb = true;
								intent.putExtra("usbMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							}
						}

						// Every flag is sent, so features with no matching entry reach the details
						// screen as false.
						intent.putExtra("internet", internet);
						intent.putExtra("rahatKoltuk",rahatKoltuk);
						intent.putExtra("uyduYayini", uyduYayini);
						intent.putExtra("WC", WC);
						intent.putExtra("tv", tv);
						intent.putExtra("digiturk", digiturk);
						intent.putExtra("kulaklik", kulaklik);
						intent.putExtra("muzik", muzik);
						intent.putExtra("muzikYayini", muzikYayini);
						intent.putExtra("cepTelefon", cepTelefon);
						intent.putExtra("priz", priz);
						intent.putExtra("koltukEkraniMit", koltukEkraniMit);
						intent.putExtra("namaz", namaz);
						intent.putExtra("ligTV", ligTV);
						intent.putExtra("buyukEkran", buyukEkran);
						intent.putExtra("okumaLambasi", okumaLambasi);
						intent.putExtra("radyo", radyo);
						intent.putExtra("dahaBuyukEkran", dahaBuyukEkran);
						intent.putExtra("usb", usb);
						startActivity(intent);
						// OOzellik Intent Son
					}
				});
				// İnfo Buton Mesaj Son
				return v;
			}

		};
		populateList(SeferXml);
		setListAdapter(simpleadaptersefer);
	}

	// Filter fonksiyonu
	public void filtrele(String objectKey) {
		if (veriGunDegistir.equals("")) {
			populateList(seferdata);
		} else {
			populateList(veriGunDegistir);
		}
		
		ArrayList<HashMap<String, String>> listfiltreli = new ArrayList<HashMap<String, String>>();
		int filteredIndex = 0;
		int size = list.size();

		for (int i = 0; i < size; i++) {
			HashMap<String, String> item = list.get(i);
			if (item.get("OtobusKoltukYerlesimTipi").toLowerCase().contains(objectKey)) {
				listfiltreli.add(item);
				// filteredIndex never passes i, so writing to it never overwrites a row that has
				// not been visited yet.
				TarihSeferSayfaArray[filteredIndex] = TarihSeferSayfaArray[i];
				YerelInternetSaatArray[filteredIndex] = YerelInternetSaatArray[i];
				YerelInternetSaatOrjinalArray[filteredIndex] = YerelInternetSaatOrjinalArray[i];
				SeferSaat[filteredIndex] = SeferSaat[i];
				SeferBosKoltukSayisi[filteredIndex] = SeferBosKoltukSayisi[i];
				SeferTakipNo[filteredIndex] = SeferTakipNo[i];
				firmaNo[filteredIndex] = firmaNo[i];
				xmlOtobus[filteredIndex] = xmlOtobus[i];
				filteredIndex++;
			}
		}
		// list now points to a new object while the current adapter still holds the old one, so a
		// new adapter is set below.
		list = listfiltreli;
		SimpleAdapter adapter = new SimpleAdapter(
				this,list,R.layout.seferlistthema,
				new String[] { "saat", "fiyat",
						"OtobusKoltukYerlesimTipi", "stipi", "guzergah",
						"geceText" }, new int[] { R.id.text1, R.id.text2,
						R.id.text3, R.id.text4, R.id.text5, R.id.geceText }) {
			// Same row binding and info-area handling as the adapter in listDoldur, applied to the
			// filtered list.
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				LinearLayout infolayout = (LinearLayout) v
						.findViewById(R.id.infolayout);
				((LinearLayout) v.findViewById(R.id.fiyatlayout))
						.setBackgroundResource(R.drawable.fiyat_bg_sefer);
				if (list.get(position).get("fiyat").equals("DOLU")) {
					((LinearLayout) v.findViewById(R.id.fiyatlayout))
							.setBackgroundResource(R.drawable.fiyat_bg_sefer_dolu);
					((TextView) v.findViewById(R.id.tlsimge)).setText("");
				} else {
					TextView myTextView = (TextView) v
							.findViewById(R.id.tlsimge);
					Typeface typeface = Typeface.createFromAsset(getAssets(),
							"fonts/Abaku.ttf");
					myTextView.setText("\u00A8");
					myTextView.setTypeface(typeface);

				}
				// Gece Text Mesaj
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = formatter.format(islemTarih.getTime());
				LinearLayout geceLayout = (LinearLayout) v
						.findViewById(R.id.geceLayout);
				geceLayout.setVisibility(View.GONE);
				if (!currentDate.equals(list.get(position).get("YerelInternetSaatOrjinalArray").substring(0, 10)) & !(geceVisible && position!=positionArti)) {
					if (positionArti==0) {
						positionArti=position;
					}
					geceLayout.setVisibility(View.VISIBLE);
					geceVisible=true;
				}
				// Gece Text Son
				infolayout.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("DefaultLocale") public void onClick(View v) {
						OTipOzellik = list.get(position).get("OTipOzellik");
						OtobusOzellikler();

						boolean internet = false, rahatKoltuk=false, uyduYayini = false, WC = false, tv = false, digiturk = false, kulaklik = false;
						boolean muzik = false, muzikYayini = false, cepTelefon = false, priz = false, koltukEkraniMit = false, namaz = false;
						boolean ligTV = false, buyukEkran = false, okumaLambasi = false, radyo = false, dahaBuyukEkran = false, usb = false;
						
						String hareketTarihi = "", hareketSaati = "", ilkKalkisYeri = "";
						String kalkisYeri = "", varisYeri = "";
						String dtStart = list.get(position).get("TarihSeferSayfaArray");
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd");
						try {
							Date date = format.parse(dtStart);
							hareketTarihi = String.format("%te %tb  %tY",
									date.getTime(), date.getTime(), date.getTime());
							hareketSaati = list.get(position).get("saat");
							ilkKalkisYeri = list.get(position).get("IlkKalkisYeri");
						} catch (ParseException e) {
							e.printStackTrace();
						}

						if (!list.get(position).get("IlkKalkisYeri").equals(KalkisYeri)) {
							kalkisYeri = KalkisYeri;
						}
						varisYeri = VarisYeri;
						String seferTipi = list.get(position).get("stipi");
						String otobusTipi = list.get(position).get("OTipAciklamasi");
						// OOzellik Intent
						Intent intent = new Intent(SeferSayfa.this,OOzellikDialogActivity.class);
						intent.putExtra("Baslik", "SEFER BİLGİLERİ");
						intent.putExtra("hareketTarihi", hareketTarihi);
						intent.putExtra("hareketSaati", hareketSaati);
						intent.putExtra("ilkKalkisYeri", ilkKalkisYeri);
						intent.putExtra("kalkisYeri", kalkisYeri);
						intent.putExtra("varisYeri", varisYeri);
						intent.putExtra("seferTipi", seferTipi);
						intent.putExtra("otobusTipi", otobusTipi);

						OTipOzellik = list.get(position).get("OTipOzellik");
						for (int i = 0; i < listOtobusOzellik.size(); i++) {
							if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("İnternet")) {
								internet = true;
								intent.putExtra("internetMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} 
							else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Rahat Koltuk")) {
								rahatKoltuk = true;
								intent.putExtra("rahatKoltukMesaj",listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} 
							else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (Uydu Yayını)")) {
								uyduYayini = true;
								intent.putExtra("uyduYayiniMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} 
							else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("WC")) {
								WC = true;
								intent.putExtra("WCMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} 
							else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("TV (Genel)")) {
								tv = true;
								intent.putExtra("tvMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} 
							else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Digiturk")) {
								digiturk = true;
								intent.putExtra("digiturkMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} 
							else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Kulaklık")) {
								kulaklik = true;
								intent.putExtra("kulaklikMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} 
							else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Kulaklık")) {
								muzik = true;
								intent.putExtra("muzikMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} 
							else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Müzik Yayını (Koltuk)")) {
								muzikYayini = true;
								intent.putExtra("muzikYayiniMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} 
							else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Cep Telefonu (Serbest)")) {
								cepTelefon = true;
								intent.putExtra("cepTelefonMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} 
							else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("220 Volt Priz")) {
								priz = true;
								intent.putExtra("prizMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} 
							else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (MIT)")) {
								koltukEkraniMit = true;
								intent.putExtra("koltukEkraniMitMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} 
							else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Namaz Vakitlerinde Durur")) {
								namaz = true;
								intent.putExtra("namazMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} 
							else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Ligtv")) {
								ligTV = true;
								intent.putExtra("ligTVMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} 
							else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Koltuk Ekranı (10 inç)")) {
								buyukEkran = true;
								intent.putExtra("buyukEkranMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} 
							else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").equals("Okuma Lambası")) {
								okumaLambasi = true;
								intent.putExtra("okumaLambasiMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} 
							else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("Radyo")) {
								radyo = true;
								intent.putExtra("radyoMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} 
							else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("Koltuk Ekranı(13 inç)")) {
								dahaBuyukEkran = true;
								intent.putExtra("dahaBuyukEkranMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							} 
							else if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama").contains("Koltuk Ekranı(13 inç)")) {
								usb = true;
								intent.putExtra("usbMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
							}
						}
						intent.putExtra("internet", internet);
						intent.putExtra("rahatKoltuk",rahatKoltuk);
						intent.putExtra("uyduYayini", uyduYayini);
						intent.putExtra("WC", WC);
						intent.putExtra("tv", tv);
						intent.putExtra("digiturk", digiturk);
						intent.putExtra("kulaklik", kulaklik);
						intent.putExtra("muzik", muzik);
						intent.putExtra("muzikYayini", muzikYayini);
						intent.putExtra("cepTelefon", cepTelefon);
						intent.putExtra("priz", priz);
						intent.putExtra("koltukEkraniMit", koltukEkraniMit);
						intent.putExtra("namaz", namaz);
						intent.putExtra("ligTV", ligTV);
						intent.putExtra("buyukEkran", buyukEkran);
						intent.putExtra("okumaLambasi", okumaLambasi);
						intent.putExtra("radyo", radyo);
						intent.putExtra("dahaBuyukEkran", dahaBuyukEkran);
						intent.putExtra("usb", usb);
						startActivity(intent);
						// OOzellik Intent Son
					}
				});
				// İnfo Buton Mesaj

				return v;
			}

		};
		setListAdapter(adapter);

	}

	/**
	 * Needs onCreate to have stored linearLayoutBanner and listviev1. Snapshots the banner, then
	 * builds each adapter row afresh at the list's width and stacks the snapshots top to bottom
	 * into one RGB_565 bitmap. For example, a banner 270 high plus three rows of 200 gives a
	 * bitmap 870 high.
	 */
	public static Bitmap getWholeListViewItemsToBitmap() {

		linearLayoutBanner.setDrawingCacheEnabled(true);
		linearLayoutBanner.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		linearLayoutBanner.buildDrawingCache(true);
		// The banner's drawing cache is copied into bm, and the copy is what gets stacked.
		Bitmap bm = Bitmap.createBitmap(linearLayoutBanner.getDrawingCache());
		linearLayoutBanner.buildDrawingCache(false);

		android.widget.ListView listview = listviev1;
		ListAdapter adapter = listview.getAdapter();
		int itemscount = adapter.getCount();
		int allitemsheight = linearLayoutBanner.getHeight();
		List<Bitmap> bmps = new ArrayList<Bitmap>();
		bmps.add(bm);
		for (int i = 0; i < itemscount; i++) {

			// A null convertView makes getView build a fresh row per item, so rows off screen are
			// rendered too. Each row is measured to exactly the list width and its natural height.
			View childView = adapter.getView(i, null, listview);
			childView.measure(
					View.MeasureSpec.makeMeasureSpec(listview.getWidth(),
							View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			childView.layout(0, 0, childView.getMeasuredWidth(),
					childView.getMeasuredHeight());
			childView.setDrawingCacheEnabled(true);
			childView.buildDrawingCache();
			bmps.add(childView.getDrawingCache());
			allitemsheight += childView.getMeasuredHeight();
		}

		// RGB_565 has no alpha channel, so transparent areas come out opaque.
		Bitmap bigbitmap = Bitmap.createBitmap(listview.getMeasuredWidth(),
				allitemsheight, Bitmap.Config.RGB_565);
		Canvas bigcanvas = new Canvas(bigbitmap);

		Paint paint = new Paint();
		int iHeight = 0;

		for (int i = 0; i < bmps.size(); i++) {

			Bitmap bmp = bmps.get(i);
			bigcanvas.drawBitmap(bmp, 0, iHeight, paint);
			iHeight += bmp.getHeight();

			// Each piece is recycled once drawn, and bigbitmap alone is returned.
			bmp.recycle();
			bmp = null;

		}
		return bigbitmap;
	}

	/**
	 * Returns true when an active network exists and reports itself connected, and false when
	 * there is no active network.
	 */
	public boolean isConn() {

		boolean bStatut = false;
		ConnectivityManager CManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo NInfo = CManager.getActiveNetworkInfo();
		if (NInfo != null && NInfo.isConnected()) {
			bStatut = true;
		}
		return bStatut;
	}

	/**
	 * Compares the day-of-month numbers of SeferDate and today; if both are the 15th, going back
	 * is blocked. Otherwise stepping back is allowed and the previous-day button is made visible.
	 * This method does not hide the button again.
	 */
	public void oncekigunShow() {
		Calendar currentDate = Calendar.getInstance();
		Date date = currentDate.getTime();
		if (SeferDate.getDate()==date.getDate()) {
			OncekiMesajKontrol = false;
		} else {
			OncekiMesajKontrol = true;
			oncekiGunButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Parses SeferTarih (dd-MM-yyyy) into SeferDate and writes the long date and weekday labels.
	 * Any failure is swallowed, leaving SeferDate and the labels as they were.
	 */
	public void gunAta() {
		final DateFormat textFormat = new SimpleDateFormat("dd-MM-yyyy");
		try {
			SeferDate = textFormat.parse(SeferTarih);
			Calendar c = Calendar.getInstance();
			c.setTime(SeferDate);
			SeferDate=c.getTime();
			tarihGoster.setText(String.format("%te %tb  %tY",
					SeferDate.getTime(), SeferDate.getTime(),
					SeferDate.getTime()));
			gunText.setText(String.format("%tA", SeferDate.getTime()));
		} catch (Exception e) {

		}
	}

	/**
	 * Moves SeferDate by i days (-1 or 1 from the buttons) and reloads. Forward moves always pass,
	 * and backward ones need OncekiMesajKontrol. For example, while today is shown
	 * OncekiMesajKontrol is false, so i = -1 only shows the toast.
	 */
	public void gunDegistir(int i) {
		if (OncekiMesajKontrol || i == 1) {
			// A new day brings new rows, so the night-marker bookkeeping starts over.
			geceVisible = false;
			positionArti = 0;
			final DateFormat xmlFormat = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			c.setTime(SeferDate);
			c.add(Calendar.DATE, i);
			SeferDate = c.getTime();
			// islemTarih follows SeferDate so the night marker compares against the new day.
			islemTarih.setTime(SeferDate);

			DateFormat textFormat = new SimpleDateFormat("dd-MM-yyyy");
			tarihGoster.setText(String.format("%te %tb  %tY",
					SeferDate.getTime(), SeferDate.getTime(),
					SeferDate.getTime()));
			gunText.setText(String.format("%tA", SeferDate.getTime()));
			final ProgressDialog progDailog = ProgressDialog.show(this, null,
					"Seferler Yükleniyor...", true);
			Thread background = new Thread(new Runnable() {
				public void run() {
					postData sf = new postData();
					// The request carries the new date as yyyy-MM-dd, and the reply is stored in
					// veriGunDegistir before handler is signalled.
					veriGunDegistir = sf
							.postdata(getResources().getString(R.string.FirmaURL),
									"<Sefer><KalkisAdi>"
											+ KalkisYeri
											+ "</KalkisAdi><VarisAdi>"
											+ VarisYeri
											+ "</VarisAdi><Tarih>"
											+ xmlFormat.format(SeferDate)
											+ "</Tarih><AraNoktaGelsin>1</AraNoktaGelsin><IslemTipi>"
											+ islemTipi
											+ "</IslemTipi><YolcuSayisi>"
											+ yolcuSayisi
											+ "</YolcuSayisi>"
											+ "<DoluSeferGoster>0</DoluSeferGoster>"
											+ "</Sefer>");
					handler.sendEmptyMessage(0);
					progDailog.dismiss();
				}
			});
			background.start();

		} else {
			Toast.makeText(this, "Bugünden önceki tarihi seçemezsiniz",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Fills listOtobusOzellik with the feature entries switched on for one row. The feature table
	 * is the OTipOzellik array under NewDataSet in seferdata, converted from XML to JSON. The
	 * row's flag string selects entries by index, so "0101" selects entries 1 and 3, and each
	 * selected entry becomes a map of its keys to string values.
	 */
	public void OtobusOzellikler() {
		listOtobusOzellik.clear();
		JSONArray jArray = null;
		try {
			JSONObject xmlJSONObj = XML.toJSONObject(seferdata);
			JSONObject newJSON = xmlJSONObj.getJSONObject("NewDataSet");
			// NewDataSet is turned back into text and parsed into a fresh JSONObject before the
			// array is read.
			JSONObject jsonobject = new JSONObject(newJSON.toString());
			jArray = jsonobject.getJSONArray("OTipOzellik");

		} catch (JSONException e) {
			Log.e("JSON exception", e.getMessage());
			e.printStackTrace();
		}

		// With a null flag string the list stays empty, since it was cleared above.
		if (OTipOzellik != null) {

			char[] OTipOzellikChar = OTipOzellik.toCharArray();

			HashMap<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < OTipOzellikChar.length; i++) {
				// each '1' marks a feature present at the same index of the feature array
				if (OTipOzellikChar[i] == '1') {
					try {
						// Pulling items from the array
						JSONObject OneEntry = jArray.getJSONObject(i);
						int OneEntrySize = OneEntry.length();
						JSONArray EntKey = OneEntry.names();
						for (int l = 0; l < OneEntrySize; l++) {
							map.put(EntKey.getString(l), OneEntry.opt((EntKey.getString(l))).toString());

						}
						listOtobusOzellik.add(map);
						// A fresh map per entry keeps the added maps distinct.
						map = new HashMap<String, String>();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns the text of the element's first child when that child is text or CDATA, and "?"
	 * otherwise, for example for an empty element. A null element throws, which the catch in
	 * populateList absorbs.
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
	 * Parses an XML reply and rebuilds list and the parallel per-row arrays, one entry per Table
	 * element in document order. Any exception, such as a missing tag or a short time string, is
	 * logged and ends the loop, leaving the rows parsed so far.
	 */
	private void populateList(String postedData) {
		Element element, line, line1;
		NodeList na;
		NodeList FirmaNo, ilkKalkis, nl, Tarih, Saat, Fiyat, SeyahatTip, SeferTakipNoNode, otobusTipi;

		NodeList SonVaris, SeferBosKoltukSayisiNodeList, YerelInternetSaatNode2;
		String HareketSaati, OtobusKoltukYerlesimTipi, OTipAciklamasi, BiletFiyat, OtobusTipi, SeyahatTipi;

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(postedData));
			Document doc = db.parse(is);
			nl = doc.getElementsByTagName("Table");
			String SeferData[] = new String[nl.getLength()];
			HashMap<String, String> map = new HashMap<String, String>();

			// Clearing keeps the same list object, so an adapter built on it in listDoldur shows
			// the new rows.
			listOtobusOzellik.clear();
			list.clear();
			// Each array is sized to the Table count, so index i lines up with the ith row map.
			xmlOtobus = new String[nl.getLength()];
			firmaNo = new String[nl.getLength()];
			TarihSeferSayfaArray = new String[nl.getLength()];
			YerelInternetSaatArray = new String[nl.getLength()];
			YerelInternetSaatOrjinalArray = new String[nl.getLength()];
			SeferBosKoltukSayisi = new String[nl.getLength()];
			@SuppressWarnings("unused")
			final SimpleDateFormat yearFormat = new SimpleDateFormat("dd-MM-yyyy");
			SeferSaat = new String[nl.getLength()];
			SeferTakipNo = new String[nl.getLength()];

			// With no trips, an alert is shown whose button finishes the activity; parsing still
			// runs on with zero rows.
			if (nl.getLength() == 0) {
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				adb.setMessage("İstediğiniz Tarihe Uygun Sefer \n Bulunamadı");
				// Tamam butonu
				adb.setPositiveButton("Tamam",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						finish();
					}
				});
				adb.show();
			}

			for (int i = 0; i < nl.getLength(); i++) {
				element = (Element) nl.item(i);
				na = element.getElementsByTagName("YerelSaat");
				line = (Element) na.item(0);
				// YerelSaat is read as yyyy-MM-ddTHH:mm…: characters 0–9 are the date and 11–15
				// the departure time, so a value ending in T07:45:00 gives 07:45.
				SeferData[i] = getCharacterDataFromElement(line).substring(0, 10);
				SeferData[i] = SeferData[i] + " " + getCharacterDataFromElement(line).substring(11, 16);
				HareketSaati = getCharacterDataFromElement(line).substring(11, 16);
				FirmaNo = element.getElementsByTagName("FirmaNo");
				line1 = (Element) FirmaNo.item(0);
				// When Ara.CokluFirmaCalissin is "1", the firm number comes from the row;
				// otherwise it comes from the FirmaNo resource. The same value goes into the bus
				// XML and firmaNo[i].
				if (Ara.CokluFirmaCalissin.equals("1")) {
					xmlOtobus[i]="<Otobus><FirmaNo>"+getCharacterDataFromElement(line1)+ "</FirmaNo>";
					firmaNo[i]=getCharacterDataFromElement(line1);
				} else {
					xmlOtobus[i]="<Otobus><FirmaNo>"+ getResources().getString(R.string.FirmaNo)+ "</FirmaNo>";
					firmaNo[i] = getResources().getString(R.string.FirmaNo);
				}
				ilkKalkis = element.getElementsByTagName("IlkKalkisYeri");
				line = (Element) ilkKalkis.item(0);
				String IlkKalkisYeri = getCharacterDataFromElement(line);

				String OTipOzellikStr;

				NodeList OTipOzellik = element.getElementsByTagName("OTipOzellik");
				line = (Element) OTipOzellik.item(0);
				OTipOzellikStr = getCharacterDataFromElement(line);

				SeferBosKoltukSayisiNodeList = element.getElementsByTagName("SeferBosKoltukSayisi");
				line = (Element) SeferBosKoltukSayisiNodeList.item(0);
				SeferBosKoltukSayisi[i] = getCharacterDataFromElement(line);

				SonVaris = element.getElementsByTagName("SonVarisYeri");
				line = (Element) SonVaris.item(0);
				String SonVarisYeri = getCharacterDataFromElement(line);

				// xmlOtobus[i] is assembled step by step into one Otobus element: firm, route,
				// trip tracking number, IslemTipi, WebUyeNo and passenger count, with the closing
				// tag added at the YolcuSayisi step.
				xmlOtobus[i] += "<KalkisAdi>" + KalkisYeri + "</KalkisAdi>";
				xmlOtobus[i] += "<VarisAdi>" + VarisYeri + "</VarisAdi>";
				Tarih = element.getElementsByTagName("Tarih");
				line = (Element) Tarih.item(0);
				// Only the yyyy-MM-dd part of Tarih is kept; it feeds the night caption and the
				// details date.
				TarihSeferSayfaArray[i] = getCharacterDataFromElement(line).substring(0, 10);
				final SimpleDateFormat yearFormat2 = new SimpleDateFormat("yyyy-MM-dd");

				YerelInternetSaatNode2 = element.getElementsByTagName("YerelInternetSaat");
				line = (Element) YerelInternetSaatNode2.item(0);
				// The raw string is kept for the night-marker comparison, which uses its first ten
				// characters. A parse failure leaves cal at the current time for the formatted
				// copy.
				YerelInternetSaatOrjinalArray[i] = getCharacterDataFromElement(line);
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				try {
					cal.setTime(sdf.parse(getCharacterDataFromElement(line)));
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				// Day, short month name, year and weekday name, written in the default locale.
				String Result = String.format("%te %tb %tY %tA", cal, cal,cal, cal);
				YerelInternetSaatArray[i] = Result;
				Saat = element.getElementsByTagName("Saat");
				line = (Element) Saat.item(0);
				SeferSaat[i] = getCharacterDataFromElement(line);

				SeferTakipNoNode = element.getElementsByTagName("SeferTakipNo");
				line = (Element) SeferTakipNoNode.item(0);
				xmlOtobus[i] += "<SeferTakipNo>"+ getCharacterDataFromElement(line)+ "</SeferTakipNo>";
				SeferTakipNo[i] = getCharacterDataFromElement(line);

				xmlOtobus[i] += "<IslemTipi>" + islemTipi + "</IslemTipi>";
				xmlOtobus[i] += "<WebUyeNo>" + WebUyeNo+ "</WebUyeNo>";
				xmlOtobus[i] += "<YolcuSayisi>" + yolcuSayisi + "</YolcuSayisi></Otobus>";

				SeferData[i] = SeferData[i] + " " + IlkKalkisYeri;
				// guzergah lists the bus's first departure, the searched departure when it
				// differs, the searched arrival, and the final stop when it differs. With first A,
				// search B to C and last stop D it becomes "  A->B->C->D". When A equals B and C
				// equals D it is "  A->C".
				String guzergah = " " + IlkKalkisYeri;
				if (!IlkKalkisYeri.equals(KalkisYeri)) {
					SeferData[i] = SeferData[i] + "->" + KalkisYeri;
					guzergah += "->" + KalkisYeri;
				}
				SeferData[i] = " " + SeferData[i] + "->" + VarisYeri;
				guzergah = " " + guzergah + "->" + VarisYeri;
				if (!VarisYeri.equals(SonVarisYeri)) {
					SeferData[i] = SeferData[i] + "->" + SonVarisYeri;
					guzergah += "->" + SonVarisYeri;
				}
				otobusTipi = element.getElementsByTagName("OtobusTipi");
				line = (Element) otobusTipi.item(0);

				SeferData[i] = SeferData[i] + " " + getCharacterDataFromElement(line);

				OtobusTipi = getCharacterDataFromElement(line);
				Fiyat = element.getElementsByTagName("BiletFiyatiInternet");
				line = (Element) Fiyat.item(0);
				SeferData[i] = SeferData[i] + " " + getCharacterDataFromElement(line);
				BiletFiyat = getCharacterDataFromElement(line);
				na = element.getElementsByTagName("OtobusKoltukYerlesimTipi");
				// This seat-layout text is what filtrele matches against.
				OtobusKoltukYerlesimTipi = getCharacterDataFromElement((Element) na.item(0));
				map.put("OtobusKoltukYerlesimTipi", OtobusKoltukYerlesimTipi);
				na = element.getElementsByTagName("OTipAciklamasi");
				OTipAciklamasi = getCharacterDataFromElement((Element) na.item(0));
				map.put("OTipAciklamasi", OTipAciklamasi);

				SeyahatTip = element.getElementsByTagName("SeferTipiAciklamasi");
				line = (Element) SeyahatTip.item(0);
				SeferData[i] = SeferData[i] + " " + getCharacterDataFromElement(line);
				SeyahatTipi = getCharacterDataFromElement(line);

				// Listbox add

				map.put("saat", HareketSaati);
				// Zero free seats replaces the price with "DOLU", which the row binding checks to
				// pick the full-trip look.
				if (SeferBosKoltukSayisi[i].equals("0")) {
					map.put("fiyat", "DOLU");
				} else {
					// Normalises the price text. Commas become dots, the value is parsed,
					// formatted with the default-locale NumberFormat (at most 3 fraction digits),
					// the commas are turned into dots again, and the result is parsed and printed
					// as a double. In a comma-decimal locale "125,5" becomes "125.5". A whole
					// price "100" becomes "100.0". Grouping is off, so "1250" becomes "1250.0".
					NumberFormat fiyatFormat = NumberFormat.getInstance();
					fiyatFormat.setGroupingUsed(false);
					map.put("fiyat",Double.valueOf(Double.parseDouble(fiyatFormat.format(Double.parseDouble(BiletFiyat.replace(",","."))).replace(",","."))).toString());
				}
				String geceText = "";
				// Departures before 07:00 get a night caption. "03:30" gives hour 3 and a caption,
				// while "07:00" gives none; the hour is the first two characters of HareketSaati.
				if (Integer.parseInt(HareketSaati.substring(0, 2)) < 7) {
					geceText = infoButtonMesaj(TarihSeferSayfaArray[i]);
				}
				// The row map carries copies of the per-row values, so tap handlers can read them
				// from list by position.
				map.put("xmlOtobus", xmlOtobus[i]);
				map.put("YerelInternetSaatArray", YerelInternetSaatArray[i]);
				map.put("YerelInternetSaatOrjinalArray", YerelInternetSaatOrjinalArray[i]);
				map.put("TarihSeferSayfaArray", TarihSeferSayfaArray[i]);
				map.put("SeferSaat", SeferSaat[i]);
				map.put("OTipOzellik", OTipOzellikStr);
				map.put("IlkKalkisYeri", IlkKalkisYeri);

				map.put("geceText", geceText);
				map.put("otipi", OtobusTipi);
				map.put("stipi", SeyahatTipi);
				map.put("guzergah", guzergah);
				map.put("tl", "ttttt");

				// A fresh map per row keeps each row's values separate.
				list.add(map);
				map = new HashMap<String, String>();

			}

		} catch (final Exception e) {
			Log.e("SeferSayfa", "Sefer listesi okunamadı", e);
		}
	}

	/**
	 * Builds the caption naming the night that links the trip's weekday to the next one. The
	 * weekday comes from %tA in the default locale and is compared against Turkish day names. With
	 * a non-Turkish locale no pair is chosen and the result is just " bağlayan gece". A parse
	 * failure leaves b on today's weekday.
	 */
	public String infoButtonMesaj(String dateSefer) {
		String cc = "";
		final Calendar b = Calendar.getInstance();
		String dtStart =dateSefer;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = format.parse(dtStart);
			b.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (String.format("%tA", b.getTime()).equals("Pazar")) {
			cc = "Pazar'ı Pazartesi'ne";
		} else if (String.format("%tA", b.getTime()).equals("Pazartesi")) {
			cc = "Pazartesi'yi Salı'ya";
		} else if (String.format("%tA", b.getTime()).equals("Salı")) {
			cc = "Salı'yı Çarşamba'ya";
		} else if (String.format("%tA", b.getTime()).equals("Çarşamba")) {
			cc = "Çarşamba'yı Perşembe'ye";
		} else if (String.format("%tA", b.getTime()).equals("Perşembe")) {
			cc = "Perşembe'yi Cuma'ya";
		} else if (String.format("%tA", b.getTime()).equals("Cuma")) {
			cc = "Cuma'yı Cumartesi'ye";
		} else if (String.format("%tA", b.getTime()).equals("Cumartesi")) {
			cc = "Cumartesi'yi Pazar'a";
		}
		return cc + " bağlayan gece";

	}

	/**
	 * Shows a progress dialog in onPreExecute and dismisses it in onPostExecute. doInBackground
	 * returns at once, so the dialog closes almost immediately.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog = new ProgressDialog(SeferSayfa.this);

		@Override
		protected void onPostExecute(final Void unused) {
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

}
