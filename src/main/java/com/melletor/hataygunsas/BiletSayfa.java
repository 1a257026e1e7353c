/*
 * Looks up a booking by PNR number. It checks connectivity, fills a spinner from up to ten saved
 * entries in SharedPreferences, and mirrors two text fields into PrnNu and AdTel. The search
 * button builds an XML request and posts it to Ara.MusteriUrl from a worker thread. populateList
 * then parses the reply into HataMesaj and prn, and message 0 goes to handler. The handler opens
 * AlertDialogActivity with the error or starts the PNROZET action with the number, parameter and
 * raw reply. The worker thread writes veri and HataMesaj and the handler reads them, so the parse
 * has to finish before the message is sent.
 */
package com.melletor.hataygunsas;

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
	
	SharedPreferences pnrKayit;
	SharedPreferences.Editor pnrKayitEditor;
	/**
	 * Hold the trimmed text of the PNR and name/phone fields, kept current by the TextWatchers set
	 * up in onCreate.
	 */
	String PrnNu = "", AdTel = "";
	ArrayAdapter<String> adapterFavori;
	String[] pnrArrayShow;
	/**
	 * Row i holds the PNR, Adi and Soyadi of a saved entry, newest first; pnrArrayShow[0] is a
	 * header and pnrArrayShow[i + 1] is the label for pnrArray[i].
	 */
	String[][] pnrArray;
	String prn = "1", veri = "";
	/**
	 * An empty HataMesaj means the last query succeeded; populateList fills it from the reply's
	 * Hata element or with a generic text.
	 */
	String HataMesaj = "";
	String WebUyeNo = "0";

	// Shows the query result on the UI thread after the background request finishes
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 0 is sent only by the search worker, after populateList has run.
			if (msg.what == 0) {
				if(!HataMesaj.equals("")){
				Intent intent = new Intent(BiletSayfa.this,
						AlertDialogActivity.class);
				intent.putExtra("hataBaslik", "PNR NO ARAMA SONUCU");
				intent.putExtra("hataMesaj", HataMesaj);
				startActivity(intent);
				} else {	
				// Starts an implicit action; the three bundles merge into one set of extras under
				// the keys PnrNu, AdTel and Veri.
				Intent prnOzetIntent = new Intent("com.melletor.hataygunsas.PNROZET");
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biletsayfa);

		// When offline, only the dialog is shown and none of the views below are wired; pressing
		// its button finishes the activity.
		if (!isConn()) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Baglantı Sağlanamadı.");
			adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");

			adb.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			});
			adb.show();

		} else {

			final Button PnrAraButton = (Button) findViewById(R.id.PnrAraButton);
			final Button BiletUyeIslemleributton = (Button) findViewById(R.id.BiletIslemlerimButton);
			final EditText PrnNuEdit = (EditText) findViewById(R.id.PnrNuEdit);
			final EditText AdTelEdit = (EditText) findViewById(R.id.adiTelEdit);
			Spinner kayitliPNRSpinner = (Spinner) findViewById(R.id.kayitliPNRSpinner);
			final LinearLayout bannerImage = (LinearLayout) findViewById(R.id.imageBanner);
			
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

			// The banner spans the display width at a quarter of that height, e.g. 1080 px wide
			// gives 270 px high.
			bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm
					.getDefaultDisplay().getWidth(), (wm.getDefaultDisplay()
					.getWidth() / 4)));

			final ImageView imv = new ImageView(this);
			// The image URL is the FirmaLogoURL string resource, followed by Ara.FirmaNo and
			// "b1.jpg"; the loaded drawable becomes the banner background, and on error the banner
			// is left unchanged.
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
			
			pnrKayit = getSharedPreferences(getApplicationInfo().packageName,
					Activity.MODE_PRIVATE);
			pnrKayitEditor = pnrKayit.edit();
			
			WebUyeNo = pnrKayit.getString("WebUyeNo", "0");
			
			// IdPnr is the count of saved entries, capped at 10 rows; pnrArrayShow gets one extra
			// slot for the header, e.g. IdPnr 3 gives 3 and 4 slots, IdPnr 15 gives 10 and 11.
			if (pnrKayit.getInt("IdPnr", 0) < 10) {
			
				pnrArray = new String[pnrKayit.getInt("IdPnr", 0)][3];
				pnrArrayShow = new String[pnrKayit.getInt("IdPnr", 0) + 1];
			} else {
		
				pnrArray = new String[10][3];
				pnrArrayShow = new String[11];
			}

			// A length of 1 means only the header slot exists, so there are no saved entries.
			if (pnrArrayShow.length == 1) {
				pnrArrayShow[0] = "Kayıtlı işleminiz bulunmamaktadır.";
			} else {
				pnrArrayShow[0] = "Kayıtlı İşlemlerim";
			}
			int i = -1;
			// Walks the stored keys from IdPnr down to 1 so the newest entries come first; with
			// IdPnr 12, k = 12..3 fill rows 0..9 and k = 2 and 1 are skipped by the i < 10 check.
			for (int k = pnrKayit.getInt("IdPnr", 0); k > 0; k--) {
				i++;
				if (i < 10) {

					pnrArray[i][0] = pnrKayit.getString(
							"PNR" + Integer.toString(k), " ");
					pnrArray[i][1] = pnrKayit.getString(
							"Adi" + Integer.toString(k), " ");

					pnrArray[i][2] = pnrKayit.getString("Soyadi"
							+ Integer.toString(k), " ");

					String ZamanText = "Daha Önce";

					// The label is "Az Önce" within the last two hours, "Bu Gün" on the same
					// calendar day, "Dün" within the 24 hours before now, otherwise "Daha Önce"; a
					// missing timestamp defaults to 0 and lands in "Daha Önce".
					Calendar islemCal = Calendar.getInstance();
					islemCal.setTimeInMillis(pnrKayit.getLong("İslemZaman"
							+ Integer.toString(k), 0));
					Calendar toDayCal = Calendar.getInstance();
					toDayCal.add(Calendar.HOUR, -2);

					if (islemCal.getTimeInMillis() > toDayCal
							.getTimeInMillis()) {
						ZamanText = "Az Önce";
					} else {
						toDayCal = Calendar.getInstance();
						if (islemCal.get(Calendar.YEAR) == toDayCal.get(Calendar.YEAR)
								&& islemCal.get(Calendar.DAY_OF_YEAR) == toDayCal.get(Calendar.DAY_OF_YEAR)) {
							ZamanText = "Bu Gün";
						} else {
							// toDayCal becomes exactly now minus 24 hours here, so "Dün" is a
							// rolling window rather than the previous calendar day.
							toDayCal.add(Calendar.HOUR, -24);
							if (islemCal.getTimeInMillis() > toDayCal
									.getTimeInMillis()) {
								ZamanText = "Dün";
							}
						}
					}

					pnrArrayShow[i + 1] = pnrKayit.getString(
							"PNR" + Integer.toString(k), " ")
							+ " " + ZamanText;
				}
			}

			// Both overrides only delegate to ArrayAdapter, so rows render with the stock spinner
			// layouts.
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

			kayitliPNRSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int pos, long id) {
							
							// Position 0 is the header and clears both fields; position n maps to
							// pnrArray[n - 1]. Setting the text fires the TextWatchers, so PrnNu
							// and AdTel follow.
							if (pos > 0) {
								PrnNuEdit.setText(pnrArray[pos - 1][0]);
								// The name/phone field gets the last whitespace-separated word of
								// the stored Adi, e.g. "Ali Veli" gives "Veli"; an all-space Adi
								// splits to an empty array and leaves the field unchanged.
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
					// Trimming here means the search check and the request never see surrounding
					// spaces.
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

			BiletUyeIslemleributton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(BiletSayfa.this, PnrUyeOzet.class);
					// Constructing arkaPlanIsleri already shows a progress dialog, and the task
					// dismisses it once its empty background step completes.
					arkaPlanIsleri isle = new arkaPlanIsleri();
					isle.execute();
					startActivity(intent);

				}
			});

			PnrAraButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				

					// An empty PNR opens the alert screen instead of sending a request.
					if (PrnNu.length() > 0) {

						

						// Numbers starting with "BOS" go straight to PnrOzetBos with no network
						// request.
						if (PrnNu.startsWith("BOS")) {
							Intent myIntent = new Intent(BiletSayfa.this,
									PnrOzetBos.class);
							myIntent.putExtra("intentType", "BOSPNR");

							startActivity(myIntent);
						} else {

							final ProgressDialog progressDialog = new ProgressDialog(
									BiletSayfa.this,
									ProgressDialog.THEME_HOLO_LIGHT);
							progressDialog
									.setMessage("İşleminiz Gerçekleştiriliyor.......");
							progressDialog
									.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog.show();

							new Thread(new Runnable() {
								public void run() {

									//Hata Mesajını sıfırlama
									HataMesaj ="";
									
									new postData();
									// User text is escaped before it goes into the element bodies;
									// WebUyeNo and BiletTipi are sent as fixed values.
									String M = "<PnrSorgula><Pnr>" + xmlEscape(PrnNu)
											+ "</Pnr><Parametre>" + xmlEscape(AdTel)
											+ "</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>";

									veri = postData.postdata(
											Ara.MusteriUrl, M);
								
									
									// Must run before the handler message, because the handler
									// decides between the error screen and the summary from
									// HataMesaj.
									populateList(veri);
									// Let the handler show the result on the UI thread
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

	// Escapes user input placed inside the request XML
	private static String xmlEscape(String text) {
		// Null is returned as is, so string concatenation by the caller would insert the text
		// "null".
		if (text == null) {
			return null;
		}
		// The ampersand is replaced first so the entities added by the next two replacements are
		// not escaped again, e.g. "A&B<" becomes "A&amp;B&lt;"; quotes stay as they are since the
		// values go into element text.
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;");
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isConn() {

		ConnectivityManager mMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		return (mMgr.getActiveNetworkInfo() != null && mMgr
				.getActiveNetworkInfo().isConnected());
	}

	/**
	 * Wires the bottom menu. The member button is hidden when Ara.UyelikAktif is "0", and the
	 * ticket button only gets the selected background, marking this screen. Each remaining button
	 * runs arkaPlanIsleri and then starts an implicit action.
	 */
	public void AltMenu() {

		final Button araButton = (Button) findViewById(R.id.button1);
		final Button biletButton = (Button) findViewById(R.id.button2);
		final Button uyeGirisButton = (Button) findViewById(R.id.button3);
		final Button dahaFazlaButton = (Button) findViewById(R.id.button4);

		if (Ara.UyelikAktif.equals("0")) {
			uyeGirisButton.setVisibility(View.GONE);

		}

		araButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				arkaPlanIsleri isle = new arkaPlanIsleri();
				isle.execute();
				Intent Biletlerim = new Intent("com.melletor.hataygunsas.ARA");
				startActivity(Biletlerim);

			}

		});
		

		biletButton
				.setBackgroundResource(R.drawable.biletlerim_secili);

		

		dahaFazlaButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				arkaPlanIsleri isle = new arkaPlanIsleri();
				isle.execute();
				Intent Biletlerim = new Intent(
						"com.melletor.hataygunsas.DAHAFAZLA");
				startActivity(Biletlerim);

			}

		});

		uyeGirisButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				arkaPlanIsleri isle = new arkaPlanIsleri();
				isle.execute();

				Intent UyeSayfa = new Intent("com.melletor.hataygunsas.UYELIKSAYFA");

				Bundle SatisIslem = new Bundle();
				// The membership screen receives "Giris" under the key GirisIslem.
				SatisIslem.putString("GirisIslem", "Giris");
				UyeSayfa.putExtras(SatisIslem);

				startActivity(UyeSayfa);
			}
		});

	}

	/**
	 * The progress dialog is shown by the field initializer, so it appears when the task is
	 * constructed. onPreExecute changes its text, and because doInBackground returns at once,
	 * onPostExecute dismisses it right away.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog = ProgressDialog.show(BiletSayfa.this,
				null, "İşleminiz Gerçekleştiriliyor....", true);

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
		protected Void doInBackground(final Void... args) {
			return null;
		}

	}

	/**
	 * Takes PNRNo from each Table element into prn, so with several tables the last one wins.
	 * Entity reference expansion is turned off for the parse. On any failure the exception is
	 * caught and prn keeps its earlier value.
	 */
	private void populateListHatasız(String postedData) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setExpandEntityReferences(false);

			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();

			is.setCharacterStream(new StringReader(postedData));
			Document doc = db.parse(is);

			NodeList nodes = doc.getElementsByTagName("Table");

			for (int i = 0; i < nodes.getLength(); i++) {

				Element element = (Element) nodes.item(i);
				Element line = (Element) element.getElementsByTagName("PNRNo")
						.item(0);
				prn = getCharacterDataFromElement(line);

			}
		} catch (Exception e) {
			HashMap<String, String> map;
			map = new HashMap<String, String>();
			map.put("title", "hata");
			map.put("author", "");
			map.put("price", "");
		}
	}
	/**
	 * Expects HataMesaj to have been cleared by the caller. For each IslemSonuc element, HataMesaj
	 * is reset, a Sonuc of "false" copies the Hata text in, and PNRNo goes to prn, so the last
	 * element decides the outcome. A reply without IslemSonuc falls through to populateListHatasız
	 * and leaves HataMesaj empty. A null reply throws from the StringReader and ends up with the
	 * generic message in the catch.
	 */
	private void populateList(String postedData) {
		try {
		
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setExpandEntityReferences(false);

			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();

			is.setCharacterStream(new StringReader(postedData));
			Document doc = db.parse(is);

			NodeList nodes = doc.getElementsByTagName("IslemSonuc");

			if (nodes.getLength() >0) {
				
				for (int i = 0; i < nodes.getLength(); i++) {

					Element element = (Element) nodes.item(i);
					Element line = (Element) element.getElementsByTagName(
							"Sonuc").item(0);
					String IslemSonuc = getCharacterDataFromElement(line);
					
					HataMesaj ="";
					if(IslemSonuc.equals("false")){
						Element lineHata = (Element) element.getElementsByTagName(
								"Hata").item(0);
						HataMesaj = getCharacterDataFromElement(lineHata);
					}
					
				
					
					Element line1 = (Element) element.getElementsByTagName("PNRNo")
					.item(0);
					prn = getCharacterDataFromElement(line1);

				}
				
			
			}
			else { 
				populateListHatasız(postedData);
	    
			}
		

		} catch (Exception e) {
			// A failure reply has no PNRNo, so the parse throws after Hata was stored; keep that text.
			if (HataMesaj.equals("")) HataMesaj = "İşleminiz gerçekleştirilemedi. Lütfen tekrar deneyiniz.";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "hata");
			map.put("author", "");
			map.put("price", "");
		}

	}


	/**
	 * Returns the text of the first child only when it is character data (text or CDATA); an empty
	 * element such as <Sonuc/> gives "?". A null element throws, and the callers' catch blocks
	 * absorb that.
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
