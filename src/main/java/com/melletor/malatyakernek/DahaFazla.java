/*
 * Builds the "more" screen, with a banner, a bottom tab bar and one list row that holds the whole
 * menu of links, info pages and a call-center button. When there is no active connection, a dialog
 * is shown and its button closes the activity, so none of the other setup runs. Whether the
 * call-center button is shown is cached in shared preferences under "cgrMerkezi": 1 shows it, 0
 * hides it, and 3 (the default when unset) means the server has not been asked yet. Worker threads
 * post to Ara.MusteriUrl and write the shared fields veri and cagriMerkezi. UI updates that use
 * those fields are posted back with runOnUiThread.
 */
package com.melletor.malatyakernek;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.ListView;

import com.squareup.picasso.Picasso;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DahaFazla extends Activity {

	ListView listView2;

	/**
	 * Passed to the adapter, but getCount returns 1, so only the first entry can be looked up
	 * through getItem.
	 */
	String[] text = { "One", "Two", "Three", "Four", "Five", "Six", "Seven",
			"Eight", "Nine", "Ten" };

	/**
	 * Last raw reply from the firm service, overwritten on each request.
	 */
	String veri = "";
	/**
	 * Call-center number parsed by populatePnrList. It stays empty until a parse succeeds and
	 * becomes "?" when the Telefon element has no text child.
	 */
	String cagriMerkezi = "";
	SharedPreferences mSharedPrefs;
	SharedPreferences.Editor mPrefsEditor;
	/**
	 * Mirrors the "cgrMerkezi" preference: 1 show the call button, 0 hide it, 3 not checked yet.
	 */
	int cgrMrkz=3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dahafazla);

		

		// The OK button finishes the activity, so an offline user never sees the menu.
		if (isConn() == false) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Bağlantı Sağlanamadı.");
			adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			adb.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			adb.show();

		} else {
			AltMenu();
			LinearLayout bannerImage;
			/*
			 * Banner yüksekliği ekran genişliğine göre ayarlanıyor
			 */
			bannerImage = (LinearLayout) findViewById(R.id.imageBanner);

			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			// The banner height is a quarter of the screen width, e.g. 1080 px wide gives 270 px
			// tall.
			bannerImage.setLayoutParams(new LinearLayout.LayoutParams(
					wm.getDefaultDisplay().getWidth(),
					(wm.getDefaultDisplay().getWidth()) / 4));
			ImageView imv = new ImageView(this);
			// The image URL is the FirmaLogoURL resource, then the firm number, then "b2.jpg".
			Picasso.with(this)
					.load(getResources().getString(R.string.FirmaLogoURL)
							+ Ara.FirmaNo + "b2.jpg").into(imv);
			bannerImage.setBackground((BitmapDrawable) imv.getDrawable());

			/**
			 * Geri Button Tanımlama
			 */
			Button geri;
			geri = (Button) findViewById(R.id.geriButton);

			geri.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					finish();

				}
			});
			// A private preferences file named after the package, read by the adapter for
			// "cgrMerkezi" and "openNotDetail".
			mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();
			LinearLayout mailLayout;

			ProgressDialog progressDialog = new ProgressDialog(this,
					ProgressDialog.THEME_HOLO_DARK);
			progressDialog.setMessage("Yükleniyor...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCanceledOnTouchOutside(false);

			progressDialog.show();

			// The list is built in code with no dividers and added into mailLayout; its single row
			// is the menu.
			listView2 = new ListView(this);

			listView2.setDividerHeight(0);
			listView2.setAdapter(new CustomListAdapetr(this, text));
			mailLayout = (LinearLayout) findViewById(R.id.mailLayout);
			mailLayout.addView(listView2);
			progressDialog.dismiss();

		}

	}

	/*
	 * Çağrı Merkezi numarası olup olmadığı kontrol ediliyor
	 */
	private boolean cagriMerkeziNoCheck() {
		// Posts the firm number as a small XML body and parses the reply into cagriMerkezi. It
		// does network work, so it is called only from a worker thread.
		postData servis = new postData();
		/* Passing value for POST parameters */

		String FirmaNo = Ara.FirmaNo;

		veri = servis.postdata(
				Ara.MusteriUrl.toString(),
				"<Firmalar>" + "<FirmaNo>" + FirmaNo + "</FirmaNo>"
						+ "</Firmalar>");

		populatePnrList(veri);

		// The check passes only when the parsed number is longer than 6 characters, so "?" (length
		// 1) or an empty value gives false.
		return (cagriMerkezi.length() > 6) ? true : false;

	}

	/* INTERNET BAGLANTISINI KONTROL ETMEK ICIN KULLANILIYOR */
	public boolean isConn() {
		// Returns true only when an active network exists and reports itself connected.
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity.getActiveNetworkInfo() != null)
			if (connectivity.getActiveNetworkInfo().isConnected())
				return true;

		return false;
	}

	public void AltMenu() {
		/*
		 * Alt Menu
		 */
		Button araButton, bilet, uyeGirisButton, dahaFazlaButton;
		araButton = (Button) findViewById(R.id.button1);
		bilet = (Button) findViewById(R.id.button2);
		uyeGirisButton = (Button) findViewById(R.id.button3);
		dahaFazlaButton = (Button) findViewById(R.id.button4);

		// The member login tab is removed from the bar when membership is off ("0").
		if(Ara.UyelikAktif.equals("0"))
		{
			uyeGirisButton.setVisibility(View.GONE);
		}
		
		
		
		/*
		 * ARA Sayfası açılıyor
		 */

		araButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab runs arkaPlanIsleri, which shows a brief loading dialog, then starts
				// the target screen.
				new arkaPlanIsleri().execute();
				Intent intent = new Intent();
				intent.setClass(DahaFazla.this, Ara.class);
				startActivity(intent);

			}
		});
		/*
		 * BILET Sayfası açılıyor
		 */

		bilet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				// Started by action string, so the target is resolved from the manifest, not by
				// class.
				Intent Biletlerim = new Intent("com.melletor.malatyakernek.BILETSAYFA");
				startActivity(Biletlerim);
			}
		});

		/*
		 * UYE Sayfası açılıyor
		 */
		uyeGirisButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent UyeSayfa = new Intent("com.melletor.malatyakernek.UYELIKSAYFA");

				Bundle SatisIslem = new Bundle();
				// The extra GirisIslem=Giris tells the member screen to open in login mode.
				SatisIslem.putString("GirisIslem", "Giris");
				UyeSayfa.putExtras(SatisIslem);
				startActivity(UyeSayfa);

			}
		});
		/*
		 * Seçilen BUTON Değişiyor
		 */
		dahaFazlaButton.setBackgroundResource(R.drawable.daha_fazlasi_secili);

	}

	/* CAGRI MERKEZINI ARAMAK ICIN KULLANILIYOR */
	private void call() {
		try {
			// ACTION_CALL dials cagriMerkezi directly. If no activity handles it, the failure is
			// only logged.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + cagriMerkezi));
			startActivity(callIntent);
		} catch (ActivityNotFoundException activityException) {
			Log.e("dialing example", "Call failed", activityException);
		}
	}

	/* ÇAĞRI MERKEZI CEKMEK ICIN KULLANILIYOR */
	private void populatePnrList(String postedData) {
		try {
			// Parses the reply as XML and reads the first Telefon element under each Table
			// element. With several Table elements the last one wins, and with none cagriMerkezi
			// keeps its previous value.
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(postedData));

			Document doc = db.parse(is);
			// gelen xml içindeki önemli taglar
			NodeList nodes = doc.getElementsByTagName("Table");

			for (int k = 0; k < nodes.getLength(); k++) {
				Element row = (Element) nodes.item(k);

				// gelen xml deki elemanlar sırayla çağrılıyor
				Element Telefon = (Element) row.getElementsByTagName("Telefon")
						.item(0);

				cagriMerkezi = getCharacterDataFromElement(Telefon);
				// Spaces are removed before the prefix check, e.g. "0850 444 12 34" becomes
				// "0850444 1234" without spaces, i.e. "08504441234".
				cagriMerkezi = cagriMerkezi.replace(" ", "");
				// If characters 4 to 6 are "444", the first four are dropped: "08504441234" gives
				// substring(4,7) "444" and a result of "4441234".
				if (cagriMerkezi.length() > 6
						&& cagriMerkezi.substring(4, 7).equals("444")) {
					cagriMerkezi = cagriMerkezi.substring(4,
							cagriMerkezi.length());

				}
			}
		} catch (Exception e) {
			// Any failure, including a missing Telefon element or unparsable XML, opens
			// AlertDialogActivity with an error title and message.
			e.printStackTrace();
			Intent intent = new Intent(this, AlertDialogActivity.class);
			intent.putExtra("hataBaslik", "HATA");
			intent.putExtra("hataMesaj", "Çağrı Merkezi Aranırken \n Hata Oluştu");
			startActivity(intent);
		}
	}

	/**
	 * Returns the text of the first child when it is character data (text or CDATA), else "?". A
	 * null element throws a NullPointerException, which populatePnrList's catch handles.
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
	 * The adapter reports one row, so getView builds the whole menu once per call; convertView is
	 * not reused, and each call inflates a fresh row and wires its listeners.
	 */
	public class CustomListAdapetr extends BaseAdapter {
		private String[] list;

		public CustomListAdapetr(Context context, String[] list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return list[position];

		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.dahafazlalist, null);

			Bundle TextTipBundle = new Bundle();
			// One intent and one bundle are shared by the privacy, about and terms buttons. Each
			// click overwrites TextTip before starting the screen.
			final Intent intent = new Intent("com.melletor.malatyakernek.KOSULLAR");
			LinearLayout seferdeyimButton, CagriMerkeziAraButton, SeferlerimizButton, MusteriHizletleriButton, OtobuslerimizButton, SorularButton, GizlilikButton, KayitliYolcuButton, HakkindaButton, SartlarButton;

			seferdeyimButton = (LinearLayout) row
					.findViewById(R.id.seferdeyimButton);

			CagriMerkeziAraButton = (LinearLayout) row
					.findViewById(R.id.CagriMerkeziButton);

			MusteriHizletleriButton = (LinearLayout) row
					.findViewById(R.id.MusteriHizletleriButton);

			SeferlerimizButton = (LinearLayout) row
					.findViewById(R.id.SeferlerimButton);

			OtobuslerimizButton = (LinearLayout) row
					.findViewById(R.id.OtobuslerimizButton);

			SorularButton = (LinearLayout) row.findViewById(R.id.SorularButton);

			GizlilikButton = (LinearLayout) row
					.findViewById(R.id.GizlilikButton);

			KayitliYolcuButton = (LinearLayout) row
					.findViewById(R.id.KayitliYolcuButton);

			HakkindaButton = (LinearLayout) row
					.findViewById(R.id.HakkindaButton);

			SartlarButton = (LinearLayout) row.findViewById(R.id.SartlarButton);
			// FirmaMenu is checked by substring, so any value containing "2" keeps the trips link
			// and any value containing "4" keeps the buses link.
			if (!Ara.FirmaMenu.contains("2")) {
				SeferlerimizButton.setVisibility(View.GONE);
			}
			if (!Ara.FirmaMenu.contains("4")) {
				OtobuslerimizButton.setVisibility(View.GONE);
			}
			if(mSharedPrefs.getString("openNotDetail", "0").equals("1")){
				seferdeyimButton.setVisibility(View.VISIBLE);
			}else{
				seferdeyimButton.setVisibility(View.VISIBLE);	
			}
			// Opens the notification detail screen.
			seferdeyimButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DahaFazla.this, NotificationDetail.class);
					startActivity(intent);
					
				}
			});
			
			
			// Read on every row build. Only the unset state 3 triggers a server check, whose
			// result is stored as 1 or 0 so later builds skip the request.
			cgrMrkz = mSharedPrefs.getInt("cgrMerkezi",3);
			
			if (cgrMrkz == 1) {
				CagriMerkeziAraButton.setVisibility(View.VISIBLE);
			}
			else if (cgrMrkz == 0) {
				CagriMerkeziAraButton.setVisibility(View.GONE);
			}
			else if (cgrMrkz == 3) {
				// The check asks the server off the UI thread; the button is set once the reply
				// has been parsed.
				new Thread(new Runnable() { public void run() {
				// Runs on the worker thread; the button and preference update follow on the UI
				// thread.
				final boolean numaraVar = cagriMerkeziNoCheck();
				runOnUiThread(new Runnable() { public void run() {
				if (numaraVar == true) {
					CagriMerkeziAraButton.setVisibility(View.VISIBLE);
					mPrefsEditor.putInt("cgrMerkezi",1);
					mPrefsEditor.commit();
				} else {
					CagriMerkeziAraButton.setVisibility(View.GONE);
					mPrefsEditor.putInt("cgrMerkezi",0);
					mPrefsEditor.commit();
				}
				}});
				}}).start();
			}
			// Asks for confirmation before dialling; "Hayır" only closes the dialog.
			CagriMerkeziAraButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					AlertDialog.Builder adb = new AlertDialog.Builder(
							DahaFazla.this);
					adb.setTitle("Arama İsteği");
					adb.setMessage("Çağrı Merkezini Aramak İstiyomusunuz ?");

					adb.setPositiveButton("Ok", null);
					adb.setNegativeButton("Hayır",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					// This replaces the "Ok" positive button set above, since the builder keeps a
					// single positive button.
					adb.setPositiveButton("Evet",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									final ProgressDialog progressDialog = new ProgressDialog(
											DahaFazla.this,
											ProgressDialog.THEME_HOLO_DARK);
									progressDialog
											.setMessage("Çağrı Merkezi Arama Hazırlanıyor...");
									progressDialog
											.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									progressDialog
											.setCanceledOnTouchOutside(false);

									progressDialog.show();
									// The number is asked for off the UI thread, so the
									// spinner shows meanwhile.
									new Thread(new Runnable() { public void run() {
									postData servis = new postData();
									/* Passing value for POST parameters */
									

									String FirmaNo = Ara.FirmaNo;

									// The number is fetched again on each confirmed call instead
									// of using the cached state, so dialling uses the newest
									// reply.
									veri = servis
											.postdata(
													Ara.MusteriUrl.toString(),
													"<Firmalar>"
															+ "<FirmaNo>"
															+ FirmaNo
															+ "</FirmaNo>"
															+ "</Firmalar>");

									populatePnrList(veri);
									runOnUiThread(new Runnable() { public void run() {
									progressDialog.hide();

									// "?" means the Telefon element had no text, so no call is
									// placed.
									if (!cagriMerkezi.equals("?")) {

										call();

									}
									}});
									}}).start();
								}
							});

					adb.show();
				}
			});
			MusteriHizletleriButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The page URL is MusteriUrl minus its last 12 characters plus a page name. A
					// URL shorter than 12 characters makes substring throw
					// StringIndexOutOfBoundsException.
					Uri link = Uri.parse(Ara.MusteriUrl.substring(0,
							Ara.MusteriUrl.length() - 12)
							+ "MusteriHizmetleri.aspx");
					// The page opens in the app's own browser screen via the pageLink extra.
					Intent OpenBrowser = new Intent(DahaFazla.this,
							MyBrowser.class);
					OpenBrowser.putExtra("pageLink", link.toString());
					startActivity(OpenBrowser);

				}
			});
			SeferlerimizButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The same 12-character trim as the customer service link, pointing at the
					// trips page.
					Uri link = Uri.parse(Ara.MusteriUrl.substring(0,
							Ara.MusteriUrl.length() - 12) + "SeyahatIslem.aspx");
					Intent OpenBrowser = new Intent(DahaFazla.this,
							MyBrowser.class);
					OpenBrowser.putExtra("pageLink", link.toString());
					startActivity(OpenBrowser);

				}
			});
			OtobuslerimizButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The same trim, pointing at the buses page.
					Uri link = Uri.parse(Ara.MusteriUrl.substring(0,
							Ara.MusteriUrl.length() - 12) + "Otobusler.aspx");
					Intent OpenBrowser = new Intent(DahaFazla.this,
							MyBrowser.class);
					OpenBrowser.putExtra("pageLink", link.toString());
					startActivity(OpenBrowser);
				}
			});
			SorularButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The same trim, pointing at the FAQ page.
					Uri link = Uri.parse(Ara.MusteriUrl.substring(0,
							Ara.MusteriUrl.length() - 12) + "SSS.aspx");
					Intent OpenBrowser = new Intent(DahaFazla.this,
							MyBrowser.class);
					OpenBrowser.putExtra("pageLink", link.toString());
					startActivity(OpenBrowser);
				}
			});
			KayitliYolcuButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saved passengers are opened by action string.
					Intent intent = new Intent("com.melletor.malatyakernek.FAVORILIST");
					startActivity(intent);

				}
			});
			GizlilikButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// TextTip picks which text the shared KOSULLAR screen shows.
					TextTipBundle.putString("TextTip", "Gizlilik");
					intent.putExtras(TextTipBundle);
					startActivity(intent);

				}
			});
			HakkindaButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TextTipBundle.putString("TextTip", "Hakkinda");
					intent.putExtras(TextTipBundle);
					startActivity(intent);

				}
			});
			SartlarButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TextTipBundle.putString("TextTip", "Sartlar");
					intent.putExtras(TextTipBundle);
					startActivity(intent);

				}
			});

			return row;

		}
	}

	/**
	 * Does no background work. It only shows a "Yükleniyor..." dialog before the empty
	 * doInBackground runs and dismisses it afterwards, and each instance owns its own dialog.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog = new ProgressDialog(DahaFazla.this);

		// can use UI thread here
		protected void onPostExecute(final Void unused) {

			this.dialog.dismiss();
		}

		// can use UI thread here
		protected void onPreExecute() {
			this.dialog.setMessage("Yükleniyor...");

			this.dialog.show();

		}

		// automatically done on worker thread (separate from UI thread)
		protected Void doInBackground(final Void... args) {
			return null;
		}
	}
}
