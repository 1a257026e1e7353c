/*
 * Drives a member login screen: after a connectivity check it lets the user log in by T.C. number,
 * e-mail or member card (whichever Ara's flags enable), or shows the stored member's name and
 * points. The login and purchase handlers build an XML query from fields that the TextWatchers
 * keep current and post it with postData.postdata. populateListe then parses the reply into the
 * shared fields giris, WebUyeNo, UyeAdi, Email, CepTel and puan. Those values are saved in
 * SharedPreferences, which onCreate reads on the next visit to choose the logged-in or logged-out
 * layout. The single editor mPrefsEditor gathers puts until some later commit writes them.
 */
package com.melletor.sanliurfaastor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class UyelikSayfa extends Activity {
	ArrayAdapter<String> adapterUyeGiris;
	/**
	 * Holds only the login methods enabled in Ara, in the fixed order T.C., e-mail, card; the
	 * spinner position indexes it, so its labels must match the switch cases in onCreate exactly.
	 */
	String[] UyeGirisArray;
	/**
	 * The credential fields below start empty, are filled by the TextWatchers in onCreate and are
	 * read by the login and purchase handlers; a method is only tried when both of its fields are
	 * non-empty.
	 */
	String TCKimlikNo = "";
	String isimSoyisim = "";
	String Email = "";
	String Sifre = "";
	String KartNo = "";
	String isim = "";
	/**
	 * Raw server reply from the last query; the login handler stores it as FixVeri so onCreate can
	 * parse it again on a later visit.
	 */
	String veri = "";
	String puan = "";
	/**
	 * Login result as text: it starts as "0", populateListe sets it to the Sonuc element's text,
	 * and a parse failure or logout sets it back to "0"; the handlers count only the exact value
	 * "true" as success.
	 */
	String giris = "0";
	/**
	 * Member data copied from the server reply by populateListe and saved to preferences by the
	 * handlers.
	 */
	String WebUyeNo = "";
	String UyeAdi = "";
	String CepTel = "";
	Button BiletlerimButton;
	Button SeferlerButton;
	Button GirisButton;
	Button YeniUyeButton;
	Button CikisButton;
	Button SatinAlButton;
	Button UnuttumButton;
	LinearLayout GirisLayout;
	LinearLayout UyeLayout;
	/**
	 * Mode from the GirisIslem extra; "Satis" shows the purchase layout, and any other value shows
	 * the normal login or member layout.
	 */
	String SatinAlma = "0";
	SharedPreferences mSharedPrefs;
	/**
	 * One editor is shared by every method, so puts from one step stay pending until any later
	 * commit (including the one inside populateListe) writes them all.
	 */
	SharedPreferences.Editor mPrefsEditor;

	/**
	 * Builds the screen only when a network is connected; without one it shows a dialog and sets
	 * up no listeners. AltMenu and the preference objects are prepared before the mode and
	 * login-state checks that use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uyegiris);
		if (!isConn()) {
			AlertDialog.Builder adb = new AlertDialog.Builder(UyelikSayfa.this);
			adb.setTitle("Baglant\u0131 Sa\u011flanamad\u0131.");
			adb.setMessage("L\u00fctfen \u0130nternet Ba\u011flant\u0131n\u0131z\u0131 \nKontrol Ediniz.  ");
			adb.setPositiveButton("Tamam", null);
			adb.show();
		} else {
			// activity'i başlatan ekrandan, satış mı yoksa bilet arama gibi
			// başka bir
			// işlem mi yapılacağı bilgisini alıyoruz
			Bundle satisTipiBundle = getIntent().getExtras();
			// The starting intent must carry extras with GirisIslem; its value picks the layout
			// chosen further down.
			SatinAlma = satisTipiBundle.getString("GirisIslem");
			AltMenu();
			// Preferences file named after the package, opened in private mode (0).
			mSharedPrefs = getSharedPreferences(getApplication()
					.getPackageName(), 0);
			mPrefsEditor = mSharedPrefs.edit();
			BiletlerimButton = (Button) findViewById(R.id.BiletlerimButton);
			SeferlerButton = (Button) findViewById(R.id.SeferlerButton);
			GirisButton = (Button) findViewById(R.id.GirisButton);
			YeniUyeButton = (Button) findViewById(R.id.YeniUyeButton);
			CikisButton = (Button) findViewById(R.id.CikisButton);
			SatinAlButton = (Button) findViewById(R.id.SatinAlButton);
			UnuttumButton = (Button) findViewById(R.id.UnuttumButton);
			GirisLayout = (LinearLayout) findViewById(R.id.GirislinearLayout);
			UyeLayout = (LinearLayout) findViewById(R.id.UyelinearLayout);
			final EditText EpostaEdit = (EditText) findViewById(R.id.EpostaEdit);
			final EditText sifreEdit = (EditText) findViewById(R.id.SifreEdit);
			final EditText TCEdit = (EditText) findViewById(R.id.TCEdit);
			final EditText isimEdit = (EditText) findViewById(R.id.isimEdit);
			final EditText MusteriKartNuEdit = (EditText) findViewById(R.id.MusteriKartNuEdit);
			final EditText IsimEdit = (EditText) findViewById(R.id.IsimEdit);
			final TextView UyeAdiText = (TextView) findViewById(R.id.UyeAdiText);
			final TextView UyeGirisText = (TextView) findViewById(R.id.UyeGirisText);
			final TextView UyePuanText = (TextView) findViewById(R.id.UyePuanText);

			// Login state stored on a previous visit, or "0" when it has never been set.
			String deger = mSharedPrefs.getString("giris", "0");
			// Logo resmi başlık bölümü
			final LinearLayout bannerImage = (LinearLayout) findViewById(R.id.imageBanner);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The banner is as wide as the screen and a quarter as tall; for example, 1080 px wide
			// gives 270 px high.
			bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm
					.getDefaultDisplay().getWidth(), wm.getDefaultDisplay()
					.getWidth() / 4));
			final ImageView imv = new ImageView(this);
			// The logo loads asynchronously; only on success is the loaded drawable copied to the
			// banner background, and an error leaves the banner unchanged.
			Picasso.with(this).load(
					getResources().getString(R.string.FirmaLogoURL)
							+ Ara.FirmaNo + "b1.jpg").into(imv, new com.squareup.picasso.Callback() {
				@Override
				public void onSuccess() {
					bannerImage.setBackground((BitmapDrawable) imv.getDrawable());
				}

				@Override
				public void onError() {
				}
			});

			final LinearLayout GirisMusteriNolinearLayout = (LinearLayout) findViewById(R.id.GirisMusteriNolinearLayout);
			final LinearLayout GirisEpostalinearLayout = (LinearLayout) findViewById(R.id.GirisEpostalinearLayout);
			final LinearLayout GirisTCLayout = (LinearLayout) findViewById(R.id.GirisTCLayout);

			// Spinner entries come from the enabled flags only, and each flag must equal "1"
			// exactly; if none is on, the spinner stays empty and no input group is switched on.
			List<String> where = new ArrayList<String>();

			if (Ara.UyeGirisiTcAktif
					.equals("1")) {
				where.add("T.C. No ile Giri\u015f");
			}
			if (Ara.UyeGirisiEPostaAktif
					.equals("1")) {
				where.add("E-Posta ile Giri\u015f");
			}
			if (Ara.MusteriKartAktif
					.equals("1")) {
				where.add("\u00dcye Kart ile Giri\u015f");
			}
			UyeGirisArray = new String[where.size()];
			where.toArray(UyeGirisArray);

			Spinner UyeGirisSpinner = (Spinner) findViewById(R.id.UyeGirisSpinner);
			adapterUyeGiris = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, UyeGirisArray);
			adapterUyeGiris
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			UyeGirisSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// Matching on label text ties these cases to the strings added above;
							// a label changed in one place and not the other leaves the layouts
							// unchanged for that choice.
							switch (UyeGirisArray[position]) {
							case "T.C. No ile Giri\u015f":
								GirisTCLayout.setVisibility(View.VISIBLE);
								GirisEpostalinearLayout.setVisibility(View.GONE);
								GirisMusteriNolinearLayout
										.setVisibility(View.GONE);
								break;
							case "E-Posta ile Giri\u015f":
								GirisTCLayout.setVisibility(View.GONE);
								GirisEpostalinearLayout
										.setVisibility(View.VISIBLE);
								GirisMusteriNolinearLayout
										.setVisibility(View.GONE);
								break;
							case "\u00dcye Kart ile Giri\u015f":
								GirisTCLayout.setVisibility(View.GONE);
								GirisEpostalinearLayout.setVisibility(View.GONE);
								GirisMusteriNolinearLayout
										.setVisibility(View.VISIBLE);
								break;
							}
						}

						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			UyeGirisSpinner.setAdapter(adapterUyeGiris);
			// Purchase mode shows the login form and the buy button, and hides the normal login,
			// logout, new-member and forgot-password buttons.
			if (SatinAlma.equals("Satis")) {
				SatinAlButton.setVisibility(View.VISIBLE);
				CikisButton.setVisibility(View.GONE);
				GirisLayout.setVisibility(View.VISIBLE);
				GirisButton.setVisibility(View.GONE);
				UyeLayout.setVisibility(View.GONE);
				YeniUyeButton.setVisibility(View.GONE);
				UnuttumButton.setVisibility(View.GONE);
			} else {
				// Only "0" and "false" count as logged out; any other stored value, such as
				// "true", takes the member branch below.
				if (deger.equals("0") || deger.equals("false")) {
					// These puts write the current defaults ("0" and empty strings), keep any
					// stored name, e-mail and phone, and stay pending until a later commit.
					mPrefsEditor.putString("giris", giris);
					mPrefsEditor.putString("WebUyeNo", WebUyeNo);
					if (mSharedPrefs.getString("UyeAdi", "").equals(""))
						mPrefsEditor.putString("UyeAdi", UyeAdi);
					if (mSharedPrefs.getString("UyeEmail", "").equals(""))
						mPrefsEditor.putString("UyeEmail", Email);
					if (mSharedPrefs.getString("UyeCepTel", "").equals(""))
						mPrefsEditor.putString("UyeCepTel", CepTel);

					UyeLayout.setVisibility(View.GONE);
					CikisButton.setVisibility(View.GONE);
					SatinAlButton.setVisibility(View.GONE);
					GirisButton.setVisibility(View.VISIBLE);
					UnuttumButton.setVisibility(View.VISIBLE);
				} else {
					GirisLayout.setVisibility(View.GONE);
					GirisButton.setVisibility(View.GONE);
					UnuttumButton.setVisibility(View.GONE);

					SatinAlButton.setVisibility(View.GONE);
					CikisButton.setVisibility(View.VISIBLE);
					if (!KartNo.equals("") && !isim.equals("")) {
						String xmlSorgu = "<UyeGiris><Email /><Sifre /><KartNo>"
								+ TextUtils.htmlEncode(KartNo)
								+ "</KartNo><AdSoyad>"
								+ TextUtils.htmlEncode(isim)
								+ "</AdSoyad></UyeGiris>";
						veri = postData.postdata(
								"", xmlSorgu);
						veri = veri.substring(12, veri.length() - 14);
						populateListe(veri);
					} else if (!Email.equals("") && !Sifre.equals("")) {
						String xmlSorgu = "<UyeGiris><Email>" + TextUtils.htmlEncode(Email)
								+ "</Email><Sifre>" + TextUtils.htmlEncode(Sifre)
								+ "</Sifre><KartNo/><AdSoyad/></UyeGiris>";
						veri = postData.postdata(
								Ara.MusteriUrl, xmlSorgu);
						veri = veri.substring(12, veri.length() - 14);
						populateListe(veri);
					} else if (!TCKimlikNo.equals("") && !isimSoyisim.equals("")) {
						String xmlSorgu = "<UyeGiris><TcKimlikNo>"
								+ TextUtils.htmlEncode(TCKimlikNo) + "</TcKimlikNo><AdSoyad>"
								+ TextUtils.htmlEncode(isimSoyisim) + "</AdSoyad></UyeGiris>";
						veri = postData.postdata(
								Ara.MusteriUrl, xmlSorgu);
						veri = veri.substring(12, veri.length() - 14);
						populateListe(veri);
					}

					// A reply saved by the login handler is parsed again, so giris, UyeAdi, puan
					// and the rest are refreshed without a new request.
					if (!mSharedPrefs.getString("FixVeri", "").equals(""))
						populateListe(mSharedPrefs.getString("FixVeri", ""));

					// Name and points come from the Fix keys and fall back to the in-memory values
					// when a key is missing.
					UyeAdiText.setText(mSharedPrefs.getString("FixUyeAdi",
							UyeAdi) + ",");
					UyeGirisText.setText("olarak giri\u015f yapm\u0131\u015f bulunmaktas\u0131n\u0131z");
					UyePuanText.setText(mSharedPrefs.getString("FixUyePuan",
							puan) + " puan\u0131n\u0131z bulunmaktad\u0131r.");
				}
			}
			// The e-mail box is prefilled from the stored address, and Email is seeded from it,
			// because the watcher below fires only on later edits.
			EpostaEdit.setText(mSharedPrefs.getString("UyeEmail", ""));
			Email = EpostaEdit.getText().toString().trim();
			// Each watcher copies its box into the matching credential on every edit; only the
			// e-mail is trimmed, so spaces in the password, T.C. number, card number or names are
			// sent as typed.
			EpostaEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable edt) {

					Email = edt.toString().trim();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
			});
			sifreEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable edt) {

					Sifre = edt.toString();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}
			});
			TCEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable edt) {

					TCKimlikNo = edt.toString();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}
			});
			isimEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable edt) {

					isimSoyisim = edt.toString();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}
			});
			MusteriKartNuEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable edt) {

					KartNo = edt.toString();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}
			});
			IsimEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable edt) {

					isim = edt.toString();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}
			});
			UnuttumButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (!isConn()) {
						Intent intent = new Intent(UyelikSayfa.this,
								AlertDialogActivity.class);
						intent.putExtra("hataBaslik", "Ba\u011flant\u0131 Sa\u011flanamad\u0131.");
						intent.putExtra("hataMesaj",
								"L\u00fctfen \u0130nternet Ba\u011flant\u0131n\u0131z\u0131 \nKontrol Ediniz.");
						startActivity(intent);
					} else {
						// The forgot-password address is Ara.MusteriUrl with its last 12
						// characters removed plus SifremiHatirlat.aspx, opened in the MyBrowser
						// activity.
						Uri link = Uri.parse(Ara.MusteriUrl.substring(0,
								Ara.MusteriUrl.length() - 12)
								+ "SifremiHatirlat.aspx");
						Intent OpenBrowser = new Intent(UyelikSayfa.this,
								MyBrowser.class);
						OpenBrowser.putExtra("pageLink", link.toString());
						startActivity(OpenBrowser);
					}
				}
			});
			GirisButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (!isConn()) {
						Intent intent = new Intent(UyelikSayfa.this,
								AlertDialogActivity.class);
						intent.putExtra("hataBaslik", "Ba\u011flant\u0131 Sa\u011flanamad\u0131.");
						intent.putExtra("hataMesaj",
								"L\u00fctfen \u0130nternet Ba\u011flant\u0131n\u0131z\u0131 \nKontrol Ediniz.");
						startActivity(intent);
					} else {

						// Only one method is tried, in the order card plus name, e-mail plus
						// password, T.C. number plus name; for example, with card, name and e-mail
						// all filled, the card query is sent. An empty xmlSorgu afterwards means
						// no pair was complete.
						String xmlSorgu = "";
						if (!KartNo.equals("") && !isim.equals("")) {
							xmlSorgu = "<UyeGiris>"
									+ "<KartNo>"
									+ TextUtils.htmlEncode(KartNo)
									+ "</KartNo>"
									+ "<AdSoyad>"
									+ TextUtils.htmlEncode(isim)
									+ "</AdSoyad>"
									+ "</UyeGiris>";
							veri = postData.postdata(
									Ara.MusteriUrl, xmlSorgu);
							// Unlike the purchase and startup paths, this reply is parsed whole,
							// with no characters trimmed.
							populateListe(veri);
						} else if (!Email.equals("") && !Sifre.equals("")) {
							// This query sends the password in a Parola element, where the
							// purchase query uses Sifre.
							xmlSorgu = "<UyeGiris>" + "<Email>" + TextUtils.htmlEncode(Email)
									+ "</Email>" + "<Parola>" + TextUtils.htmlEncode(Sifre)
									+ "</Parola>" + "</UyeGiris>";
							veri = postData.postdata(
									Ara.MusteriUrl, xmlSorgu);
							populateListe(veri);
						} else if (!TCKimlikNo.equals("")
								&& !isimSoyisim.equals("")) {
							xmlSorgu = "<UyeGiris>" + "<TcKimlikNo>"
									+ TextUtils.htmlEncode(TCKimlikNo) + "</TcKimlikNo>"
									+ "<AdSoyad>" + TextUtils.htmlEncode(isimSoyisim) + "</AdSoyad>"
									+ "</UyeGiris>";
							veri = postData.postdata(
									Ara.MusteriUrl, xmlSorgu);
							populateListe(veri);
						}
						// Results are saved before giris is checked, so a failed login also stores
						// giris (the reply's Sonuc text, or "0" after a parse failure) and the Fix
						// values.
						if (!xmlSorgu.equals("")) {
							mPrefsEditor.putString("giris", giris);
							mPrefsEditor.putString("WebUyeNo", WebUyeNo);
							if (mSharedPrefs.getString("UyeAdi", "").equals(""))
								mPrefsEditor.putString("UyeAdi", UyeAdi);
							if (mSharedPrefs.getString("UyeEmail", "").equals(""))
								mPrefsEditor.putString("UyeEmail", Email);
							if (mSharedPrefs.getString("UyeCepTel", "").equals(""))
								mPrefsEditor.putString("UyeCepTel", CepTel);
							// FixUyeAdi and FixUyePuan always take the latest reply, while UyeAdi,
							// UyeEmail and UyeCepTel keep the first values stored until logout
							// clears them.
							mPrefsEditor.putString("FixUyeAdi", UyeAdi);
							mPrefsEditor.putString("FixUyePuan", puan);
							mPrefsEditor.putString("FixVeri", veri);
							mPrefsEditor.commit();
							// Success needs the reply's Sonuc text to be exactly "true"; the
							// screen then switches in place to the member view without restarting
							// the activity.
							if (giris.equals("true")) {
								Intent intent = new Intent(
										UyelikSayfa.this,
										AlertDialogActivity.class);
								intent.putExtra("hataBaslik", "Giri\u015f Ba\u015far\u0131l\u0131");
								intent.putExtra("hataMesaj", " Say\u0131n " + UyeAdi
										+ ",\n Sisteme giri\u015finiz ba\u015far\u0131yla \n yap\u0131lm\u0131\u015ft\u0131r.  ");
								startActivity(intent);
								UyeAdiText.setText(UyeAdi + ",");
								UyeGirisText
										.setText("olarak giri\u015f yapm\u0131\u015f bulunmaktas\u0131n\u0131z");
								UyePuanText.setText(puan
										+ " puan\u0131n\u0131z bulunmaktad\u0131r.");
								GirisLayout.setVisibility(View.GONE);
								GirisButton.setVisibility(View.GONE);
								UnuttumButton.setVisibility(View.GONE);
								YeniUyeButton.setVisibility(View.GONE);
								UyeLayout.setVisibility(View.VISIBLE);
								SatinAlButton.setVisibility(View.GONE);
								CikisButton.setVisibility(View.VISIBLE);
							} else {
								Intent intent = new Intent(
										UyelikSayfa.this,
										AlertDialogActivity.class);
								intent.putExtra("hataBaslik", "G\u0130R\u0130\u015e YAPILAMADI");
								intent.putExtra("hataMesaj",
										"Giri\u015f Bilgilerinizi Kontrol Ediniz");
								startActivity(intent);
							}
						} else {
							Intent intent = new Intent(UyelikSayfa.this,
									AlertDialogActivity.class);
							intent.putExtra("hataBaslik", "G\u0130R\u0130\u015e YAPILAMADI");
							intent.putExtra("hataMesaj",
									"Giri\u015f Bilgilerinizi Kontrol Ediniz");
							startActivity(intent);
						}
					}
				}
			});
			
			// Logout resets giris, clears the stored login state and contact keys, and commits
			// them. FixVeri, FixUyeAdi and FixUyePuan stay, and onCreate reads them only when
			// giris is neither "0" nor "false".
			CikisButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					GirisButton.setVisibility(View.VISIBLE);
					UnuttumButton.setVisibility(View.VISIBLE);
					CikisButton.setVisibility(View.GONE);
					// Resetting the field means a later save writes "0" and not the previous
					// result.
					giris = "0";

					IsimEdit.setText("");
					EpostaEdit.setText("");
					MusteriKartNuEdit.setText("");
					sifreEdit.setText("");
					mPrefsEditor.putString("giris", "0");
					mPrefsEditor.putString("WebUyeNo", "");
					mPrefsEditor.putString("UyeAdi", "");
					mPrefsEditor.putString("UyeEmail", "");
					mPrefsEditor.putString("UyeCepTel", "");

					UyeLayout.setVisibility(View.GONE);
					GirisLayout.setVisibility(View.VISIBLE);
					mPrefsEditor.commit();
				}
			});
			YeniUyeButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Shows the loading dialog from arkaPlanIsleri while the next activity starts;
					// the task itself does no work.
					new arkaPlanIsleri().execute();
					Intent intent = new Intent();
					intent.setClass(UyelikSayfa.this, YenUye.class);
					startActivity(intent);
				}
			});
			SatinAlButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (!isConn()) {
						Intent intent = new Intent(UyelikSayfa.this,
								AlertDialogActivity.class);
						intent.putExtra("hataBaslik", "Ba\u011flant\u0131 Sa\u011flanamad\u0131.");
						intent.putExtra("hataMesaj",
								"L\u00fctfen \u0130nternet Ba\u011flant\u0131n\u0131z\u0131 \nKontrol Ediniz.");
						startActivity(intent);
					} else {

						// Uses the same method order and saving as the login handler, with these
						// differences: the query uses Sifre plus empty placeholder elements, the
						// reply is trimmed before parsing, FixVeri is not saved, and nothing is
						// shown when no credential pair is complete.
						String xmlSorgu = "";
						if (!KartNo.equals("") && !isim.equals("")) {
							xmlSorgu = "<UyeGiris><Email /><Sifre /><KartNo>"
									+ TextUtils.htmlEncode(KartNo)
									+ "</KartNo><AdSoyad>"
									+ TextUtils.htmlEncode(isim)
									+ "</AdSoyad></UyeGiris>";
							veri = postData.postdata(
									Ara.MusteriUrl, xmlSorgu);
							// Drops the first 12 and last 14 characters of the reply before
							// parsing; a reply shorter than 26 characters makes substring throw
							// StringIndexOutOfBoundsException.
							veri = veri.substring(12, veri.length() - 14);
							populateListe(veri);
						} else if (!Email.equals("") && !Sifre.equals("")) {
							xmlSorgu = "<UyeGiris><Email>" + TextUtils.htmlEncode(Email)
									+ "</Email><Sifre>" + TextUtils.htmlEncode(Sifre)
									+ "</Sifre><KartNo/><AdSoyad/></UyeGiris>";
							veri = postData.postdata(
									Ara.MusteriUrl, xmlSorgu);
							veri = veri.substring(12, veri.length() - 14);
							populateListe(veri);
						} else if (!TCKimlikNo.equals("") && !isimSoyisim.equals("")) {
							xmlSorgu = "<UyeGiris><TcKimlikNo>"
									+ TextUtils.htmlEncode(TCKimlikNo) + "</TcKimlikNo><AdSoyad>"
									+ TextUtils.htmlEncode(isimSoyisim) + "</AdSoyad></UyeGiris>";
							veri = postData.postdata(
									Ara.MusteriUrl, xmlSorgu);
							veri = veri.substring(12, veri.length() - 14);
							populateListe(veri);
						}
						if (!xmlSorgu.equals("")) {
							mPrefsEditor.putString("giris", giris);
							mPrefsEditor.putString("WebUyeNo", WebUyeNo);
							if (mSharedPrefs.getString("UyeAdi", "").equals(""))
								mPrefsEditor.putString("UyeAdi", UyeAdi);
							if (mSharedPrefs.getString("UyeEmail", "").equals(""))
								mPrefsEditor.putString("UyeEmail", Email);
							if (mSharedPrefs.getString("UyeCepTel", "").equals(""))
								mPrefsEditor.putString("UyeCepTel", CepTel);
							mPrefsEditor.putString("FixUyeAdi", UyeAdi);
							mPrefsEditor.putString("FixUyePuan", puan);
							mPrefsEditor.commit();

							if (giris.equals("true")) {

								Intent intent = new Intent(
										UyelikSayfa.this,
										AlertDialogActivity.class);
								intent.putExtra("hataBaslik", "Giri\u015f Ba\u015far\u0131l\u0131");
								intent.putExtra("hataMesaj", " Say\u0131n " + UyeAdi
										+ ",\n Sisteme giri\u015finiz ba\u015far\u0131yla \n yap\u0131lm\u0131\u015ft\u0131r.  ");
								startActivity(intent);
								UyeAdiText.setText(UyeAdi + ",");
								UyeGirisText
										.setText("olarak giri\u015f yapm\u0131\u015f bulunmaktas\u0131n\u0131z");
								UyePuanText.setText(puan
										+ " puan\u0131n\u0131z bulunmaktad\u0131r.");
								GirisLayout.setVisibility(View.GONE);
								GirisButton.setVisibility(View.GONE);
								UnuttumButton.setVisibility(View.GONE);
								YeniUyeButton.setVisibility(View.GONE);
								UyeLayout.setVisibility(View.VISIBLE);
								SatinAlButton.setVisibility(View.GONE);
								CikisButton.setVisibility(View.VISIBLE);
							} else {
								Intent intent = new Intent(
										UyelikSayfa.this,
										AlertDialogActivity.class);
								intent.putExtra("hataBaslik", "G\u0130R\u0130\u015e YAPILAMADI");
								intent.putExtra("hataMesaj",
										"Giri\u015f Bilgilerinizi Kontrol Ediniz");
								startActivity(intent);
							}
						}
					}
				}
			});

			SeferlerButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (!isConn()) {
						Intent intent = new Intent(UyelikSayfa.this,
								AlertDialogActivity.class);
						intent.putExtra("hataBaslik", "Ba\u011flant\u0131 Sa\u011flanamad\u0131.");
						intent.putExtra("hataMesaj",
								"L\u00fctfen \u0130nternet Ba\u011flant\u0131n\u0131z\u0131 \nKontrol Ediniz.");
						startActivity(intent);
					} else {
						// The next screen opens only when connected, behind the same loading
						// dialog.
						new arkaPlanIsleri().execute();
						Intent intent = new Intent();
						intent.setClass(UyelikSayfa.this, main.class);
						startActivity(intent);
					}
				}
			});
			BiletlerimButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					new arkaPlanIsleri().execute();
					Intent Biletlerim = new Intent(
							"com.melletor.sanliurfaastor.BILETSAYFA");
					startActivity(Biletlerim);
				}
			});
		}
	}

	/**
	 * True only when an active network exists and reports itself connected; no active network
	 * counts as offline.
	 */
	public boolean isConn() {
		boolean bConnected = false;
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connec.getActiveNetworkInfo() != null
				&& connec.getActiveNetworkInfo().isConnected()) {
			bConnected = true;
		}
		return bConnected;
	}

	/**
	 * Wires the bottom bar: this screen's own button gets the selected background and no click
	 * listener, and it is hidden when Ara.UyelikAktif is "0"; the other three buttons open their
	 * screens behind the loading dialog.
	 */
	public void AltMenu() {
		Button araButton = (Button) findViewById(R.id.button1);
		Button bilet = (Button) findViewById(R.id.button2);
		Button uyeGirisButton = (Button) findViewById(R.id.button3);
		Button dahaFazlaButton = (Button) findViewById(R.id.button4);
		if (Ara.UyelikAktif.equals("0"))
			uyeGirisButton.setVisibility(View.GONE);
		araButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent intent = new Intent();
				intent.setClass(UyelikSayfa.this, Ara.class);
				startActivity(intent);
			}
		});
		bilet.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent Biletlerim = new Intent(
						"com.melletor.sanliurfaastor.BILETSAYFA");
				startActivity(Biletlerim);
			}
		});
		uyeGirisButton
				.setBackgroundResource(R.drawable.uyeligim_secili);
		dahaFazlaButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent DahaFazlaSayfa = new Intent(
						"com.melletor.sanliurfaastor.DAHAFAZLA");
				startActivity(DahaFazlaSayfa);
			}
		});
	}

	/**
	 * Parses the reply as XML and, for each IslemSonuc element, copies the first Sonuc, UyeNo,
	 * AdSoyad, Email, CepTelefon and ToplamPuan texts into the fields; with several IslemSonuc
	 * elements, the last one wins. A missing tag yields a null element, and the exception that
	 * follows lands in the catch, like any parse error.
	 */
	private void populateListe(String postedData) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(postedData));
			Document doc = db.parse(is);
			NodeList nodes = doc.getElementsByTagName("IslemSonuc");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				NodeList sonucNode = element
						.getElementsByTagName("Sonuc");
				Element line = (Element) sonucNode.item(0);
				giris = getCharacterDataFromElement(line);

				NodeList uyeNoNode = element.getElementsByTagName("UyeNo");
				line = (Element) uyeNoNode.item(0);
				WebUyeNo = getCharacterDataFromElement(line);

				NodeList adSoyadNode = element.getElementsByTagName("AdSoyad");
				line = (Element) adSoyadNode.item(0);
				UyeAdi = getCharacterDataFromElement(line);
				// FixUyeAdi and FixUyePuan are committed for each element, along with any puts
				// other code left pending on the shared editor.
				mPrefsEditor.putString("FixUyeAdi", UyeAdi);

				NodeList Emailnode = element.getElementsByTagName("Email");
				line = (Element) Emailnode.item(0);
				Email = getCharacterDataFromElement(line);

				NodeList CepTelnode = element
						.getElementsByTagName("CepTelefon");
				line = (Element) CepTelnode.item(0);
				CepTel = getCharacterDataFromElement(line);

				NodeList Puannode = element.getElementsByTagName("ToplamPuan");
				line = (Element) Puannode.item(0);
				puan = getCharacterDataFromElement(line);
				mPrefsEditor.putString("FixUyePuan", puan);

				mPrefsEditor.commit();
			}
		} catch (Exception e) {
			// Any failure marks the login as failed, but fields copied before the failure keep
			// their new values; for example, a reply with Sonuc and UyeNo but no AdSoyad leaves
			// giris "0" with WebUyeNo updated.
			giris = "0";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "hata " + e.toString());
			map.put("author", "");
			map.put("price", "");
		}
	}

	/**
	 * Returns the first child's text when it is a text or CDATA node, e.g. "true" for
	 * <Sonuc>true</Sonuc>; an empty element such as <Sonuc/>, or one whose first child is an
	 * element, gives "?". A null element throws NullPointerException.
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
	 * Shows a loading progress dialog on the UI thread and dismisses it once the empty background
	 * step returns; each instance creates its own dialog tied to this activity.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog = new ProgressDialog(UyelikSayfa.this);

		// can use UI thread here
		protected void onPreExecute() {
			this.dialog.setMessage("Y\u00fckleniyor...");
			this.dialog.show();
		}

		// automatically done on worker thread (separate from UI thread)
		protected Void doInBackground(final Void... args) {
			return null;
		}

		protected void onPostExecute(final Void result) {
			dialog.dismiss();
		}
	}
}
