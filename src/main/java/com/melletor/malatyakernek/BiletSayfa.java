/*
 * Ticket lookup screen. On start it checks for a network connection, loads a banner, and fills a
 * spinner with up to ten saved PNR records from shared preferences. A search posts an XML query on
 * a worker thread and parses the reply with populateList into HataMesaj and prn. It then sends
 * message 0 to handler, which on the UI thread opens either an error dialog or the PNR summary
 * screen with the raw reply. PrnNu and AdTel are kept in step with the two text fields by
 * watchers, so the worker thread reads these fields and never touches the views.
 */
package com.melletor.malatyakernek;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.Calendar;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BiletSayfa extends Activity {

	ArrayAdapter<String> adapterFavori;
	/**
	 * Rows of [PNR, Adi, Soyadi] for saved records, newest first, capped at ten rows.
	 */
	String[][] pnrArray;
	/**
	 * Spinner labels: index 0 is a header line, and index i + 1 labels pnrArray[i].
	 */
	String[] pnrArrayShow;
	SharedPreferences pnrKayit;
	SharedPreferences.Editor pnrKayitEditor;

	String PrnNu = "";
	String AdTel = "";
	/**
	 * Last PNRNo value taken from a parsed reply.
	 */
	String prn = "1";
	/**
	 * Raw reply from the last search, passed on to the summary screen as "Veri".
	 */
	String veri = "";
	/**
	 * Empty means the last search succeeded. It is written by populateList on the worker thread
	 * and read by handler afterwards.
	 */
	String HataMesaj = "";
	String WebUyeNo = "0";

	/****************************************************************
	 * Uygulama Açılır açılmaz yapılacak işlemler
	 ***************************************************************/
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.biletsayfa);
		// Internet Bağlantıın test eder
		// Eğer yoksa
		if (!isConn()) {
			// Without a connection, only this dialog is set up; none of the buttons get listeners,
			// and pressing Tamam closes the screen.
			AlertDialog.Builder adb = new AlertDialog.Builder(BiletSayfa.this);
			adb.setTitle("Baglantı Sağlanamadı.");
			adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			adb.setPositiveButton("Tamam",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							BiletSayfa.this.finish();
						}
					});
			adb.show();
		}

		else {
			// DEĞİŞKENLER
			Button PnrAraButton = (Button) findViewById(R.id.PnrAraButton);
			Button BiletUyeIslemleributton = (Button) findViewById(R.id.BiletIslemlerimButton);
			final EditText PrnNuEdit = (EditText) findViewById(R.id.PnrNuEdit);
			final EditText AdTelEdit = (EditText) findViewById(R.id.adiTelEdit);
			final Spinner kayitliPNRSpinner = (Spinner) findViewById(R.id.kayitliPNRSpinner);

			// banner eklniyor
			final LinearLayout bannerImage = (LinearLayout) findViewById(R.id.imageBanner);
			// The banner height is a quarter of the display width, e.g. 1080 pixels wide gives 270
			// tall.
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm
					.getDefaultDisplay().getWidth(), wm.getDefaultDisplay()
					.getWidth() / 4));
			// An off-screen image view used only as Picasso's target. On success its drawable
			// becomes the banner background; on error the banner is left as it is.
			final ImageView imv = new ImageView(this);

             
			// Burada banner şeklni düzenlemek lazım burdan banner yerini alabilirsin
			Picasso.with(BiletSayfa.this)
					.load(getResources().getString(R.string.FirmaLogoURL)+ Ara.FirmaNo+ "b1.jpg")
					.into(imv, new Callback() {
						@Override
						public void onSuccess() {
							bannerImage.setBackground(imv.getDrawable());
						}

						@Override
						public void onError() {
						}
					});

			// Favoriler Tespiti
			pnrKayit = this.getSharedPreferences(getApplicationInfo().packageName, 0);
			pnrKayitEditor = pnrKayit.edit();
			WebUyeNo = pnrKayit.getString("WebUyeNo", "0");
			// kullanıcının kayıtlkı pnr sayısını sınırlamak için burada
			// kontrol var
			if (pnrKayit.getInt("IdPnr", 0) < 10) {
				pnrArray = new String[pnrKayit.getInt("IdPnr", 0)][3];
				pnrArrayShow = new String[pnrKayit.getInt("IdPnr", 0) + 1];
			} else {
				pnrArray = new String[10][3];
				pnrArrayShow = new String[11];
			}
			// A single label means there are no saved records, so the header text says so.
			if (pnrArrayShow.length == 1) {
				pnrArrayShow[0] = "Kayıtlı işleminiz bulunmamaktadır.";
			}
			else {
				pnrArrayShow[0] = "Kayıtlı İşlemlerim";
			}
			// k walks the keys downward so the newest record comes first. With IdPnr 15, keys 15
			// to 6 fill rows 0 to 9, and keys 5 to 1 are skipped by the ++i < 10 test.
			int i = -1;
			for (int k = pnrKayit.getInt("IdPnr", 0); k > 0; k--) {
				if (++i < 10) {
					// A missing key reads back as a single space.
					pnrArray[i][0] = pnrKayit.getString(
							"PNR" + Integer.toString(k), " ");
					pnrArray[i][1] = pnrKayit.getString(
							"Adi" + Integer.toString(k), " ");
					pnrArray[i][2] = pnrKayit.getString(
							"Soyadi" + Integer.toString(k), " ");
					// The label is "Az Önce" within the last two hours, "Bu Gün" for the same
					// calendar day, "Dün" within the last 24 hours, and "Daha Önce" otherwise. For
					// example, at 10:00 a record from 22:00 the day before gets "Dün", and one
					// from 08:00 the day before gets "Daha Önce". A missing timestamp reads as 0
					// and also gets "Daha Önce".
					String ZamanText = "Daha Önce";
					Calendar islemCal = Calendar.getInstance();
					// The key begins with a dotted capital İ, so the code that saves records must
					// use exactly the same spelling.
					islemCal.setTimeInMillis(pnrKayit.getLong("İslemZaman"
							+ Integer.toString(k), 0));
					Calendar toDayCal = Calendar.getInstance();
					toDayCal.add(Calendar.HOUR, -2);
					if (islemCal.getTimeInMillis() > toDayCal.getTimeInMillis()) {
						ZamanText = "Az Önce";
					} else {
						Calendar toDayCal1 = Calendar.getInstance();
						if (islemCal.get(Calendar.YEAR) == toDayCal1.get(Calendar.YEAR)
								&& islemCal.get(Calendar.DAY_OF_YEAR) == toDayCal1
										.get(Calendar.DAY_OF_YEAR)) {
							ZamanText = "Bu Gün";
						} else {
							toDayCal1.add(Calendar.HOUR, -24);
							if (islemCal.getTimeInMillis() > toDayCal1
									.getTimeInMillis()) {
								ZamanText = "Dün";
							}
						}
					}

					pnrArrayShow[i + 1] = pnrKayit.getString(
							"PNR" + Integer.toString(k), " ") + " " + ZamanText;

				}

			}
			// Both overrides just return the default views from super.
			adapterFavori = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, pnrArrayShow) {

				public View getView(int position, View convertView,
						ViewGroup parent) {
					View v = super.getView(position, convertView, parent);

					return v;
				}

				public View getDropDownView(int position, View convertView,
						ViewGroup parent) {

					View v = super.getDropDownView(position, convertView,
							parent);

					return v;
				}
			};
			adapterFavori
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// burada seçilicelerin değeriyle pnr ve ad yazılıyor
			kayitliPNRSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int pos, long id) {
							// Position 0 is the header and clears both fields; position n maps to
							// pnrArray[n - 1]. Only the last whitespace-separated token of Adi
							// goes into the second field, e.g. "A B C" gives "C", and the length
							// check guards a name that splits into no tokens. Setting the text
							// fires the watchers, which update PrnNu and AdTel.
							if (pos > 0) {
								PrnNuEdit.setText(pnrArray[pos - 1][0]);
								String[] splited = pnrArray[pos - 1][1]
										.split("\\s+");
								if (splited.length > 0) {
									AdTelEdit
											.setText(splited[splited.length - 1]);
								}
							} else {
								PrnNuEdit.setText("");
								AdTelEdit.setText("");
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});

			kayitliPNRSpinner.setAdapter(adapterFavori);

			/* alt menü çalıştırılıyor. (Ara Biletlerim Uyeliklerim Daha Faz */
			AltMenu();
			PrnNuEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Keeps a trimmed copy for the search thread; PnrAraButton checks only this
					// value, not the view.
					PrnNu = PrnNuEdit.getText().toString().trim();

				}
			});
			AdTelEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					AdTel = AdTelEdit.getText().toString().trim();

				}
			});
			/** Bu Butona basınca Biletlerim ve İşlemlerim sayfasına gidecektir */
			BiletUyeIslemleributton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(BiletSayfa.this, PnrUyeOzet.class);
					// Shows the brief progress dialog of arkaPlanIsleri before opening the summary
					// screen.
					new arkaPlanIsleri().execute();
					startActivity(intent);

				}
			});

			/** Biletin PNR no ile arandığı buton */
			PnrAraButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// An empty PNR never reaches the server; an alert screen reports the empty
					// parameter instead.
					if (PrnNu.length() > 0) {
                             /// bu kısımda boş bir pnr varsa belediğe göre başka bir koda dönüşüyor
						if (PrnNu.startsWith("BOS")) {
							Intent myIntent = new Intent(BiletSayfa.this,
									PnrOzetBos.class);
							myIntent.putExtra("intentType", "BOSPNR");
							startActivity(myIntent);
						} else {
							
							final ProgressDialog progressDialog = new ProgressDialog(
									BiletSayfa.this, 2);
							progressDialog
									.setMessage("İşleminiz Gerçekleştiriliyor.......");
							progressDialog
									.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog.show();
							final Thread PnrArama = new Thread(new Runnable() {
								@Override
								public void run() {
									HataMesaj = "";
									postData pstdt = new postData();
									// The query carries the PNR, the second field as Parametre, a
									// fixed WebUyeNo of 0 and BiletTipi 1, with the values
									// inserted as plain text.
									String M = "<PnrSorgula><Pnr>" + PrnNu
											+ "</Pnr><Parametre>" + AdTel
											+ "</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>";
							    
									// A blocking network call, which is why it runs on this worker
									// thread rather than the UI thread.
									veri = pstdt
											.postdata(Ara.MusteriUrl, M);
									// Parsing must come before the message is sent, so that
									// handler reads the HataMesaj produced for this reply.
									populateList(veri);
									handler.sendEmptyMessage(0);
									progressDialog.dismiss();
								}
							});
							PnrArama.start();
						}

					} else {
						Intent intent = new Intent(BiletSayfa.this,
								AlertDialogActivity.class);
						intent.putExtra("hataBaslik", "PNR NO ARAMA SONUCU");
						intent.putExtra("hataMesaj", "Parametre boş gönderilemez");
						startActivity(intent);

					}
				}
			});

		}

	}

	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and can start
	 * activities.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				// On success the three bundles are merged into one intent, which carries PnrNu,
				// AdTel and Veri to the activity registered for the PNROZET action.
				if (!HataMesaj.equals("")) {
					Intent intent = new Intent(BiletSayfa.this,
							AlertDialogActivity.class);
					intent.putExtra("hataBaslik", "PNR NO ARAMA SONUCU");
					intent.putExtra("hataMesaj", HataMesaj);
					startActivity(intent);
				} else {

					Intent prnOzetIntent = new Intent(
							"com.melletor.malatyakernek.PNROZET");
					Bundle bundlePnr = new Bundle();
					Bundle bundleAdTel = new Bundle();
					Bundle bundleveri = new Bundle();
					bundlePnr.putString("PnrNu", PrnNu);
					bundleAdTel.putString("AdTel", AdTel);
					bundleveri.putString("Veri", veri);
					prnOzetIntent.putExtras(bundleAdTel);
					prnOzetIntent.putExtras(bundlePnr);
					prnOzetIntent.putExtras(bundleveri);

					startActivity(prnOzetIntent);

				}
			}

		}
	};

	/** İnternet test metodu */
	public boolean isConn() {
		ConnectivityManager connectivity = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true only when an active network exists and reports itself as connected.
		if (connectivity.getActiveNetworkInfo() != null
				&& connectivity.getActiveNetworkInfo().isConnected()) {
			return true;
		} else
			return false;

	}

	/**
	 * Wires the bottom menu. The member button is hidden when Ara.UyelikAktif is "0", and the
	 * ticket button is drawn as the selected one. Each other button runs arkaPlanIsleri and then
	 * starts its screen by intent action; the member screen also gets GirisIslem set to "Giris".
	 */
	public void AltMenu() {
		Button araButton = (Button) findViewById(R.id.button1);
		Button biletButton = (Button) findViewById(R.id.button2);
		Button uyeGirisButton = (Button) findViewById(R.id.button3);
		Button dahaFazlaButton = (Button) findViewById(R.id.button4);
		if (Ara.UyelikAktif.equals("0")) {
			uyeGirisButton.setVisibility(View.GONE);
		}

		araButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent Biletlerim = new Intent("com.melletor.malatyakernek.ARA");
				startActivity(Biletlerim);

			}
		});
		biletButton.setBackgroundResource(R.drawable.biletlerim_secili);

		dahaFazlaButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent Biletlerim = new Intent(
						"com.melletor.malatyakernek.DAHAFAZLA");
				startActivity(Biletlerim);

			}
		});
		uyeGirisButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent UyeSayfa = new Intent(
						"com.melletor.malatyakernek.UYELIKSAYFA");
				Bundle SatisIslem = new Bundle();
				SatisIslem.putString("GirisIslem", "Giris");
				UyeSayfa.putExtras(SatisIslem);
				startActivity(UyeSayfa);

			}
		});
	}

	/**
	 * The dialog is created and shown as soon as the task is constructed, so the task must be
	 * built on the UI thread. doInBackground does nothing, so onPostExecute dismisses the dialog
	 * right after onPreExecute has changed its message.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog = ProgressDialog
				.show(BiletSayfa.this, null,
						"İşleminiz Gerçekleştiriliyor....", true);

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
	 * Handles replies that have no IslemSonuc element: prn takes the PNRNo of each Table element,
	 * and the last one wins. A failure here leaves HataMesaj as it was, so the search is still
	 * treated as a success.
	 */
	private void populateListHatasız(String postedData) {

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(postedData));

			Document doc = db.parse(is);
			NodeList nodes;
			nodes = doc.getElementsByTagName("Table");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				Element line = (Element) element
						.getElementsByTagName("PNRNo").item(0);
				prn = getCharacterDataFromElement(line);
			}
		} catch (Exception e) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "hata");
			map.put("author", "");
			map.put("price", "");
		}

	}

	/**
	 * For each IslemSonuc element, HataMesaj is reset and then filled from Hata when Sonuc is
	 * "false", and prn is taken from PNRNo. The last element wins. After any exception, HataMesaj
	 * is set to a general error message only if it is still empty, so a Hata text stored before
	 * the failure is kept (a failure reply has no PNRNo, so reading it throws right after Hata is
	 * stored). prn keeps whatever was set before the failure.
	 */
	private void populateList(String postedData) {

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(postedData));

			Document doc = db.parse(is);
			NodeList nodes;
			nodes = doc.getElementsByTagName("IslemSonuc");
			// If the reply has no IslemSonuc element it is parsed as Table rows, and HataMesaj
			// stays as the worker thread reset it.
			if (nodes.getLength() > 0) {
				for (int i = 0; i < nodes.getLength(); i++) {
					Element element = (Element) nodes.item(i);
					Element line = (Element) element.getElementsByTagName(
							"Sonuc").item(0);
					String islemSonuc = getCharacterDataFromElement(line);
					HataMesaj = "";
					// Only the exact text "false" marks a failure; "?" or any other value is
					// treated as success.
					if (islemSonuc.equals("false")) {
						Element line1 = (Element) element.getElementsByTagName(
								"Hata").item(0);
						HataMesaj = getCharacterDataFromElement(line1);
					}

					Element line1 = (Element) element.getElementsByTagName(
							"PNRNo").item(0);
					prn = getCharacterDataFromElement(line1);
				}
			} else {
				populateListHatasız(postedData);
			}
		} catch (Exception e) {
			// A null or non-XML reply also ends up here, so the user sees the general message.
			if (HataMesaj == null || HataMesaj.equals("")) HataMesaj = "İşleminiz sırasında bir hata oluştu.";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "hata");
			map.put("author", "");
			map.put("price", "");
		}

	}

	/**
	 * Returns the text of the element's first child when that child is text or CDATA, and "?"
	 * otherwise, e.g. for an empty element. A null element throws NullPointerException, which is
	 * how a missing tag reaches the callers' catch blocks.
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "?";
	}

}
