/*
 * Ticket lookup screen: it checks connectivity, loads a banner image, lists up to ten saved PNR
 * records from SharedPreferences in a spinner, and queries the server with a PNR and a name or
 * phone value. The text watchers copy the two edit fields into PrnNu and AdTel, which the search
 * button and the worker thread read. A search posts XML on a new thread, and populateList turns
 * the reply into HataMesaj and prn. The thread then sends message 0 to the main-thread handler,
 * which opens either the error screen or the PNROZET screen. The bottom menu buttons run a short
 * progress task and open the other screens.
 */
package com.melletor.sanalkirsehir;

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
	/**
	 * Trimmed copies of the PNR and name/phone fields, kept current by the text watchers and read
	 * both on the worker thread and in the handler.
	 */
	String PrnNu = "", AdTel = "";
	/**
	 * veri holds the raw server reply. An empty HataMesaj means success. WebUyeNo is read from
	 * preferences, but the query always sends 0.
	 */
	String veri, HataMesaj, WebUyeNo;
	/**
	 * Overwritten by the parsers with the last PNRNo found, or "?" when that element has no
	 * character data.
	 */
	String prn = "1";
	/**
	 * One row per saved record with PNR, Adi and Soyadi, newest first. pnrArrayShow has a header
	 * at index 0, so spinner position pos maps to row pos - 1.
	 */
	String[][] pnrArray;
	String[] pnrArrayShow;
	SharedPreferences pnrKayit;
	SharedPreferences.Editor pnrKayitEditor;
	ArrayAdapter<String> adapterFavori;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biletsayfa);

		veri = "";
		HataMesaj = "";
		WebUyeNo = "0";

		// With no connection, only the dialog is shown; its button finishes the activity, and none
		// of the views below are wired.
		if (!isConn()) {
			AlertDialog.Builder adb = new AlertDialog.Builder(BiletSayfa.this);
			adb.setTitle("Baglantı Sağlanamadı.");
			adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			adb.setPositiveButton("Tamam",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();

						}

					});
			adb.show();
		} else {
			final Button PnrAraButton = (Button) findViewById(R.id.PnrAraButton);
			final Button BiletUyeIslemleributton = (Button) findViewById(R.id.BiletIslemlerimButton);
			final EditText PrnNuEdit = (EditText) findViewById(R.id.PnrNuEdit);
			final EditText AdTelEdit = (EditText) findViewById(R.id.adiTelEdit);
			final Spinner kayitliPNRSpinner = (Spinner) findViewById(R.id.kayitliPNRSpinner);
			final LinearLayout bannerImage = (LinearLayout) findViewById(R.id.imageBanner);

			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The banner is full display width and a quarter as tall, e.g. 1080 px wide gives 270
			// px high.
			bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay()
					.getWidth(), wm.getDefaultDisplay().getWidth() / 4));

			final ImageView imv = new ImageView(BiletSayfa.this);

			// The logo URL is the FirmaLogoURL string plus Ara.FirmaNo plus "b1.jpg". On success
			// the loaded drawable becomes the banner background; on error the banner keeps its
			// background.
			Picasso.with(this)
					.load(getResources().getString(R.string.FirmaLogoURL)
							+ Ara.FirmaNo + "b1.jpg").into(imv, new Callback() {
						@Override
						public void onSuccess() {
							bannerImage.setBackground(imv.getDrawable());
						}

						@Override
						public void onError() {
						}
					});

			// Preferences file is named after the package, mode 0 (private); the editor is kept in
			// a field.
			pnrKayit = getSharedPreferences(getApplicationInfo().packageName, 0);
			pnrKayitEditor = pnrKayit.edit();

			WebUyeNo = pnrKayit.getString("WebUyeNo", "0");

			// IdPnr is the highest saved record index, and the arrays are capped at ten rows plus
			// a header. E.g. IdPnr = 3 gives 3 rows and 4 labels; IdPnr = 15 gives 10 rows and 11
			// labels.
			if (pnrKayit.getInt("IdPnr", 0) < 10) {
				pnrArray = new String[pnrKayit.getInt("IdPnr", 0)][3];
				pnrArrayShow = new String[pnrKayit.getInt("IdPnr", 0) + 1];
			} else {
				pnrArray = new String[10][3];
				pnrArrayShow = new String[11];
			}

			// A length of 1 means there are no saved records, so the header alone tells the user
			// so.
			if (pnrArrayShow.length == 1) {
				pnrArrayShow[0] = "Kayıtlı işleminiz bulunmamaktadır.";
			} else {
				pnrArrayShow[0] = "Kayıtlı İşlemlerim";
			}

			// Walks keys from IdPnr down to 1, so the newest record comes first. i counts filled
			// rows, and only the first ten are stored: with IdPnr = 15, keys 15 to 6 fill rows 0
			// to 9 and the remaining iterations do nothing. Missing keys read as " ".
			int i = -1;
			for (int k = pnrKayit.getInt("IdPnr", 0); k > 0; k--) {
				i++;
				if (i < 10) {
					pnrArray[i][0] = pnrKayit.getString("PNR"
							+ Integer.toString(k), " ");
					pnrArray[i][1] = pnrKayit.getString("Adi"
							+ Integer.toString(k), " ");
					pnrArray[i][2] = pnrKayit.getString("Soyadi"
							+ Integer.toString(k), " ");

					// Label rule: within the last two hours is "Az Önce". Otherwise the same
					// calendar day is "Bu Gün", and otherwise within the last 24 hours is "Dün",
					// else "Daha Önce". E.g. saved at 23:00 with the clock now at 02:00 gives
					// "Dün". A missing timestamp reads as 0, the epoch, and gets "Daha Önce".
					String ZamanText = "Daha Önce";

					Calendar islemCal = Calendar.getInstance();
					islemCal.setTimeInMillis(pnrKayit.getLong("İslemZaman"
							+ Integer.toString(k), 0));

					Calendar toDayCal = Calendar.getInstance();
					// Moves the reference back two hours; anything saved after it counts as just
					// now.
					toDayCal.add(Calendar.HOUR, -2);

					if (islemCal.getTimeInMillis() > toDayCal.getTimeInMillis()) {
						ZamanText = "Az Önce";
					} else {
						Calendar toDayCal1 = Calendar.getInstance();

						// same calendar date, not just the same weekday
						if (islemCal.get(Calendar.YEAR) == toDayCal1.get(Calendar.YEAR)
								&& islemCal.get(Calendar.DAY_OF_YEAR) == toDayCal1
										.get(Calendar.DAY_OF_YEAR)) {
							ZamanText = "Bu Gün";
						} else {
							// Reference becomes exactly 24 hours ago, so "Dün" covers yesterday
							// only within that window.
							toDayCal1.add(Calendar.HOUR, -24);
							if (islemCal.getTimeInMillis() > toDayCal1
									.getTimeInMillis()) {
								ZamanText = "Dün";
							}

						}

					}

					// Spinner label is the PNR followed by the time label, offset by one past the
					// header.
					pnrArrayShow[i + 1] = pnrKayit.getString("PNR"
							+ Integer.toString(k), " ") + " " + ZamanText;

				}
			}

			adapterFavori = new ArrayAdapter<String>(BiletSayfa.this,
					android.R.layout.simple_spinner_item, pnrArrayShow) {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
					return v;
				}

				@Override
				public View getDropDownView(int position, View convertView,
						ViewGroup parent) {
					View v = super.getDropDownView(position, convertView,
							parent);

					return v;
				}

			};

			// The dropdown layout must be set before the adapter is attached at the setAdapter
			// call below.
			adapterFavori
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			kayitliPNRSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						public void onItemSelected(AdapterView<?> parent,
								View view, int pos, long id) {

							// Position 0 is the header and clears both fields. Otherwise it fills
							// the PNR and puts the last whitespace-separated word of the stored
							// Adi into the name/phone field. The length check guards an empty
							// split result. Setting the text fires the watchers, so PrnNu and
							// AdTel follow.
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

						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

			kayitliPNRSpinner.setAdapter(adapterFavori);

			// Wires the bottom menu; it needs the layout already set by setContentView.
			AltMenu();

			PrnNuEdit.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					// The search button checks this value, so a PNR of only spaces counts as
					// empty.
					PrnNu = PrnNuEdit.getText().toString().trim();

				}

			});

			AdTelEdit.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void afterTextChanged(Editable s) {
					AdTel = AdTelEdit.getText().toString().trim();

				}

			});

			BiletUyeIslemleributton.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {

					Intent intent = new Intent();
					intent.setClass(BiletSayfa.this, PnrUyeOzet.class);

					// The task only shows and then dismisses a progress dialog; the activity
					// starts right after, without waiting for it.
					new arkaPlanIsleri().execute();

					startActivity(intent);

				}
			});

			PnrAraButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					// An empty PNR never reaches the server and opens the error screen instead.
					if (PrnNu.length() > 0) {

						// A PNR starting with "BOS" skips the server and opens PnrOzetBos with
						// intentType BOSPNR.
						if (PrnNu.startsWith("BOS")) {

							Intent myIntent = new Intent(BiletSayfa.this,
									PnrOzetBos.class);
							myIntent.putExtra("intentType", "BOSPNR");
							startActivity(myIntent);
						} else {

							final ProgressDialog progressDialog = new ProgressDialog(
									BiletSayfa.this,
									ProgressDialog.THEME_HOLO_DARK);
							progressDialog
									.setMessage("İşleminiz Gerçekleştiriliyor.......");
							progressDialog
									.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog.show();

							// The network call runs off the main thread. Results reach the UI only
							// through the handler message, which is sent after populateList has
							// set HataMesaj and prn.
							new Thread(new Runnable() {
								public void run() {
									// Cleared before each query so an error from an earlier search
									// cannot be reported again.
									HataMesaj = "";
									postData k = new postData();
									// PNR and AdTel are inserted as-is; WebUyeNo is fixed at 0 and
									// BiletTipi at 1. E.g. PNR "AB12" and "5551234" give
									// "<PnrSorgula><Pnr>AB12</Pnr><Parametre>5551234</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>".
									String M = "<PnrSorgula><Pnr>" + PrnNu
											+ "</Pnr><Parametre>" + AdTel
											+ "</Parametre><WebUyeNo>"
											+ 0
											+ "</WebUyeNo><BiletTipi>"
											+ 1
											+ "</BiletTipi></PnrSorgula>";
									veri = k.postdata(Ara.MusteriUrl, M);

									populateList(veri);
									// Message 0 is the only case the handler acts on.
									handler.sendEmptyMessage(0);

									progressDialog.dismiss();

								}
							}).start();
						}

					} else {
						Intent intent = new Intent(BiletSayfa.this,
								AlertDialogActivity.class);
						intent.putExtra("hataBaslik", "PNR NO ARAMA SONUCU");
						intent.putExtra("hataMesaj",
								"Parametre boş gönderilemez");
						startActivity(intent);
					}
				}
			});

		}

	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isConn() {
		ConnectivityManager connectivity;
		connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		return (connectivity.getActiveNetworkInfo() != null && connectivity
				.getActiveNetworkInfo().isConnected());
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may start activities.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:

				// Any non-empty HataMesaj, whether a server Hata text or the parse-failure
				// message, goes to the error screen under the fixed title.
				if (!HataMesaj.equals("")) {
					Intent intent = new Intent(BiletSayfa.this,
							AlertDialogActivity.class);
					intent.putExtra("hataBaslik", "PNR NO ARAMA SONUCU");
					intent.putExtra("hataMesaj", HataMesaj);
					startActivity(intent);

				} else {

					// Implicit intent by action name. The three bundles merge into one set of
					// extras: PnrNu, AdTel and the raw reply as Veri.
					Intent prnOzetIntent = new Intent("com.melletor.sanalkirsehir.PNROZET");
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

				break;

			}
		}
	};

	/**
	 * Returns the data of the first child when it is text or CDATA, else "?". E.g.
	 * <PNRNo>X1</PNRNo> gives "X1" and <PNRNo/> gives "?". A null element throws, which the
	 * callers catch.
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
	 * Bottom menu: the ticket button is only marked as selected and gets no listener. The other
	 * buttons run the progress task and open screens by implicit action names.
	 */
	public void AltMenu() {
		Button araButton = (Button) findViewById(R.id.button1);
		Button biletButton = (Button) findViewById(R.id.button2);
		Button uyeGirisButton = (Button) findViewById(R.id.button3);
		Button dahaFazlaButton = (Button) findViewById(R.id.button4);

		// Membership off ("0") hides the login button entirely, including its space in the layout.
		if (Ara.UyelikAktif.equals("0")) {
			uyeGirisButton.setVisibility(View.GONE);
		}

		araButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {

				new arkaPlanIsleri().execute();

				Intent Biletlerim = new Intent(
						"com.melletor.sanalkirsehir.ARA");

				startActivity(Biletlerim);

			}
		});

		// Marks this screen's own tab as selected.
		biletButton.setBackgroundResource(R.drawable.biletlerim_secili);

		dahaFazlaButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {

				new arkaPlanIsleri().execute();

				Intent Biletlerim = new Intent("com.melletor.sanalkirsehir.DAHAFAZLA");

				startActivity(Biletlerim);

			}
		});

		uyeGirisButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {

				new arkaPlanIsleri().execute();

				Intent UyeSayfa = new Intent("com.melletor.sanalkirsehir.UYELIKSAYFA");

				Bundle SatisIslem = new Bundle();
				SatisIslem.putString("GirisIslem", "Giris");
				UyeSayfa.putExtras(SatisIslem);

				startActivity(UyeSayfa);
			}
		});

	}

	/**
	 * Fallback parser for replies without IslemSonuc: it sets prn only and leaves HataMesaj as it
	 * was, so a parse failure here still counts as success.
	 */
	private void populateListHatasız(String postedData) {

		try {
			/**
			 * Creates a new factory instance.
			 * 
			 * @return a new instance of a DOM document builder factory
			 */
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(postedData));
			Document doc = db.parse(is);
			/**
			 * Returns a NodeList of all the Elements with a given tag name in
			 * the order in which they are encountered in a preorder traversal
			 * of the Document tree.
			 */
			NodeList nodes = doc.getElementsByTagName("Table");
			// With several Table elements, prn ends up holding the PNRNo of the last one.
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				Element line = (Element) element.getElementsByTagName("PNRNo")
						.item(0);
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
	 * A response containing IslemSonuc is read for Sonuc, Hata (only when Sonuc is "false") and
	 * PNRNo; with several nodes, the last one wins. Without IslemSonuc, the Table/PNRNo format is
	 * parsed instead. A missing tag makes item(0) null and throws, and the exception sets
	 * HataMesaj to a general error message.
	 */
	private void populateList(String postedData) {

		try {
			/**
			 * Creates a new factory instance.
			 * 
			 * @return a new instance of a DOM document builder factory
			 */
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(postedData));
			Document doc = db.parse(is);
			/**
			 * Returns a NodeList of all the Elements with a given tag name in
			 * the order in which they are encountered in a preorder traversal
			 * of the Document tree.
			 */
			NodeList nodes = doc.getElementsByTagName("IslemSonuc");
			// Zero IslemSonuc nodes sends the reply to the Table-format parser.
			if (nodes.getLength() > 0) {
				for (int i = 0; i < nodes.getLength(); i++) {
					Element element = (Element) nodes.item(i);
					Element line = (Element) element.getElementsByTagName(
							"Sonuc").item(0);
					String IslemSonuc = getCharacterDataFromElement(line);

					// Reset per node, so an error in an earlier node is dropped if a later node
					// succeeds.
					HataMesaj = "";
					// Only the exact lowercase text "false" reads the Hata element; a missing
					// Sonuc yields "?" and counts as success.
					if (IslemSonuc.equals("false")) {
						line = (Element) element.getElementsByTagName("Hata")
								.item(0);
						HataMesaj = getCharacterDataFromElement(line);
					}

					line = (Element) element.getElementsByTagName("PNRNo")
							.item(0);
					prn = getCharacterDataFromElement(line);

				}

			} else {
				populateListHatasız(postedData);
			}

		} catch (Exception e) {
			// Any failure, including a null reply or malformed XML, becomes this general message
			// for the handler to show.
			HataMesaj = "İşleminiz gerçekleştirilemedi.";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "hata");
			map.put("author", "");
			map.put("price", "");
		}
	}

	/**
	 * A progress dialog wrapped in an AsyncTask. The dialog is shown as soon as the task is
	 * constructed, so it must be created on the main thread. doInBackground does no work, so
	 * onPostExecute dismisses the dialog almost at once.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog = ProgressDialog.show(BiletSayfa.this,
				null, "İşleminiz Gerçekleştiriliyor....", true);

		@Override
		protected void onPostExecute(Void result) {
			// işi bitirdiğinizde dialog'u kapatıyoruz.
			dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {

			// Replaces the construction-time message and shows the already visible dialog again.
			dialog.setMessage("Yükleniyor...");
			dialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			return null;
		}

	}

}
