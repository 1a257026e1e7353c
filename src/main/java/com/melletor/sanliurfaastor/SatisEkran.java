/*
 * Builds a sale or reservation form from the intent extras, with one inflated passenger row per
 * seat number, and prefills names and contact fields from the extras and the package-named prefs.
 * On confirm, onayla checks every field in a fixed order and builds the request XML. A reservation
 * is then posted on a worker thread; a sale starts ucdsecurity with the sale XML. Accepting the
 * rules is a two-step exchange: onayla opens the rules page and sets onayBekliyor, and
 * onActivityResult calls onayla again when the page returns OK. A successful reservation stores
 * its PNR in the prefs and opens the PNR summary screen.
 */
package com.melletor.sanliurfaastor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Sale and reservation screen, opened by action SATISEKRAN from KoltukSayfa (SatisTipi "Satis" or
 * "1" for a reservation) and from PnrOzet / PnrUyeOzet (SatisTipi "RezervasyondanSatis", PnrXml
 * "<RezervePnrNo>PNR</RezervePnrNo>"). One passenger row per seat, contact phone and e-mail, card
 * fields for a sale. A reservation is sent here; a sale goes through ucdsecurity's 3-D Secure page.
 */
public class SatisEkran extends Activity {

	// ucdsecurity reads these after the payment.
	public static String KoltukNu = "";
	public static String KalkisSehir = "";
	public static String VarisSehir = "";
	public static String Saat = "";
	/**
	 * Set in onCreate as a dot-decimal string with two places, for example 150.0 per seat times 3
	 * seats gives "450.00".
	 */
	public static String toplamTutar = "";

	/**
	 * onActivityResult acts only on results that carry this request code.
	 */
	static final int KURALLAR_ISTEK = 1;

	/**
	 * PnrNo stays empty unless PnrXml holds a '>', and it is only sent in a RezervasyondanSatis
	 * sale.
	 */
	String SatisTipi = "", Tarih = "", HatNu = "", PnrNo = "";
	/**
	 * Its size sets both the number of passenger rows and the price multiplier; if the extra is
	 * missing it stays empty, which gives no rows and a total of 0.00.
	 */
	ArrayList<Integer> koltukNuList = new ArrayList<Integer>();
	/**
	 * May be null; names are matched to rows by index.
	 */
	String[] AdiSoyadi;
	/**
	 * Price per seat; it is 0 when the extra cannot be parsed.
	 */
	double birimFiyat = 0;
	// onayBekliyor: the rules page was opened by the confirm button, so its OK goes on with the sending.
	boolean kurallarKabul = false, onayBekliyor = false;
	/**
	 * When true, the ID field is shown and onayla requires 11 digits with a non-zero first digit.
	 */
	boolean tcGerekli = false;
	SharedPreferences mSharedPrefs;

	LinearLayout YolcuLayout, KartLayout;
	EditText TelefonEdit, EmailEdit, KartSahibiEdit, KartNoEdit, SonKullanmaAyEdit, SonKullanmaYilEdit, CvcEdit;
	CheckBox KurallarCheckBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.satisekran);
		mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, 0);

		Bundle b = getIntent().getExtras();
		// Defaults to "Satis", so the card fields stay visible when the extra is absent.
		SatisTipi = b.getString("SatisTipi", "Satis");
		KalkisSehir = b.getString("KalkisSehir", "");
		VarisSehir = b.getString("VarisSehir", "");
		Saat = b.getString("Saat", "");
		Tarih = b.getString("Tarih", "");
		HatNu = b.getString("hatNu", "");
		KoltukNu = b.getString("KoltukNuFunction", "");
		AdiSoyadi = b.getStringArray("AdiSoyadi");
		if (b.getIntegerArrayList("KoltukNuArray") != null)
			koltukNuList = b.getIntegerArrayList("KoltukNuArray");
		String PnrXml = b.getString("PnrXml", "");
		// For example "<RezervePnrNo>ABC</RezervePnrNo>": split(">")[1] is "ABC</RezervePnrNo",
		// and split("<")[0] of that is "ABC".
		if (PnrXml.contains(">"))
			PnrNo = PnrXml.split(">")[1].split("<")[0];
		// BirimFiyat is "150 TL" from the seat page, "120" or "120.0" from the ticket pages.
		try {
			// "150 TL" becomes "150 " and then 150.0 after trim; a comma decimal such as "120,5"
			// becomes 120.5.
			birimFiyat = Double.parseDouble(b.getString("BirimFiyat", "0").replace("TL", "").replace(",", ".").trim());
		} catch (Exception e) {
			birimFiyat = 0;
		}
		// Locale.US keeps a dot as the decimal separator whatever the device locale is.
		toplamTutar = String.format(Locale.US, "%.2f", birimFiyat * koltukNuList.size());
		// Either flag set to "1" turns the ID requirement on.
		tcGerekli = Ara.TcDogrulama.equals("1") || KoltukSayfa.TcZorunlu.equals("1");

		// The date as dd.MM.yyyy, as the seat page gives it; the ticket pages give yyyy-MM-ddT.
		String t = tarih();
		// tarih() brings both forms to yyyy-MM-dd, so a 10-character result is reordered by
		// substring into dd.MM.yyyy; any other length, such as an empty Tarih, falls back to the
		// raw trimmed text.
		String gun = t.length() == 10 ? t.substring(8) + "." + t.substring(5, 7) + "." + t.substring(0, 4) : Tarih.trim();
		((TextView) findViewById(R.id.SeferBilgiText)).setText(KalkisSehir + " > " + VarisSehir + "\n"
				+ gun + " " + Saat + "\nKoltuk: " + KoltukNu + "\nToplam: " + toplamTutar + " TL");

		YolcuLayout = (LinearLayout) findViewById(R.id.YolcuLayout);
		for (int i = 0; i < koltukNuList.size(); i++) {
			// attachToRoot is false because the row is added by addView below; inflating against
			// YolcuLayout still gives it that parent's layout params.
			View row = getLayoutInflater().inflate(R.layout.satisekranyolcu, YolcuLayout, false);
			((TextView) row.findViewById(R.id.YolcuKoltukText)).setText("Koltuk " + koltukNuList.get(i));
			// Names from the extra win by index; only rows past its length take the saved slots
			// FavoriAdi1, FavoriAdi2 and so on, and only these rows get a prefilled ID.
			if (AdiSoyadi != null && i < AdiSoyadi.length)
				((EditText) row.findViewById(R.id.YolcuAdSoyadEdit)).setText(AdiSoyadi[i]);
			else {
				// Empty rows take the saved passengers (Kayıtlı Yolcularım) in slot order.
				((EditText) row.findViewById(R.id.YolcuAdSoyadEdit)).setText(mSharedPrefs.getString("FavoriAdi" + (i + 1), "").trim());
				((EditText) row.findViewById(R.id.YolcuTcEdit)).setText(mSharedPrefs.getString("FavoriTcNo" + (i + 1), ""));
			}
			// A hidden ID field is still read by onayla, but it is only checked when tcGerekli is
			// true.
			row.findViewById(R.id.YolcuTcEdit).setVisibility(tcGerekli ? View.VISIBLE : View.GONE);
			// The sex chosen on the seat page: "1" Bayan, "2" Bay.
			if (KoltukSayfa.cinsiyet.equals("1"))
				((RadioButton) row.findViewById(R.id.YolcuBayanRadio)).setChecked(true);
			else
				((RadioButton) row.findViewById(R.id.YolcuBayRadio)).setChecked(true);
			// Child order matches koltukNuList order, and onayla relies on this to map row i to
			// seat i.
			YolcuLayout.addView(row);
		}

		TelefonEdit = (EditText) findViewById(R.id.TelefonEdit);
		EmailEdit = (EditText) findViewById(R.id.EmailEdit);
		TelefonEdit.setText(b.getString("Telefon", ""));
		EmailEdit.setText(b.getString("Email", ""));
		KartLayout = (LinearLayout) findViewById(R.id.KartLayout);
		KartSahibiEdit = (EditText) findViewById(R.id.KartSahibiEdit);
		KartNoEdit = (EditText) findViewById(R.id.KartNoEdit);
		SonKullanmaAyEdit = (EditText) findViewById(R.id.SonKullanmaAyEdit);
		SonKullanmaYilEdit = (EditText) findViewById(R.id.SonKullanmaYilEdit);
		CvcEdit = (EditText) findViewById(R.id.CvcEdit);
		// For a reservation the card fields are hidden, and onayla returns before it reads them.
		if (SatisTipi.equals("1"))
			KartLayout.setVisibility(View.GONE);

		KurallarCheckBox = (CheckBox) findViewById(R.id.KurallarCheckBox);
		KurallarCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checked only by the rules page's answer.
				KurallarCheckBox.setChecked(kurallarKabul);
				kurallarAc();
			}
		});

		Button SigortaButton = (Button) findViewById(R.id.SigortaButton);
		// This button is hidden unless the flag is exactly "1".
		if (!Ara.YolcuSigortaAktifMi.equals("1"))
			SigortaButton.setVisibility(View.GONE);
		SigortaButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SatisEkran.this, BrowserKurallar.class));
			}
		});

		Button UyeGirisButton = (Button) findViewById(R.id.UyeGirisButton);
		// This button is hidden only for exactly "0", so any other value, including an empty one,
		// shows it.
		if (Ara.UyelikAktif.equals("0"))
			UyeGirisButton.setVisibility(View.GONE);
		UyeGirisButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent UyeSayfa = new Intent("com.melletor.sanliurfaastor.UYELIKSAYFA");
				UyeSayfa.putExtra("GirisIslem", "Satis");
				startActivity(UyeSayfa);
			}
		});

		Button OnaylaButton = (Button) findViewById(R.id.OnaylaButton);
		OnaylaButton.setText(SatisTipi.equals("1") ? "REZERVASYON YAP" : "SATIN AL");
		OnaylaButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onayla();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and again on return from the login screen, so member details saved
		// meanwhile replace the saved passengers' contact.
		iletisim(TelefonEdit, "UyeCepTel", "FavoriCepTel");
		iletisim(EmailEdit, "UyeEmail", "FavoriEmail");
	}

	/**
	 * Fills a contact field that is empty or still holds the saved passengers' value: after a member
	 * login with the member's details, else with the saved passengers' contact.
	 */
	void iletisim(EditText alan, String uye, String favori) {
		String deger = alan.getText().toString().trim(), kayitli = mSharedPrefs.getString(favori, ""), uyeninki = mSharedPrefs.getString(uye, "");
		// A value the user typed that differs from the saved one is kept; an empty field or one
		// that still holds the saved value takes the member's value when there is one.
		if (deger.equals("") || deger.equals(kayitli))
			alan.setText(uyeninki.equals("") ? kayitli : uyeninki);
	}

	void kurallarAc() {
		// The answer comes back to onActivityResult under KURALLAR_ISTEK.
		Intent intent = new Intent("com.melletor.sanliurfaastor.KOSULLAR");
		intent.putExtra("TextTip", "Kurallar");
		startActivityForResult(intent, KURALLAR_ISTEK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK counts as acceptance; a cancel leaves kurallarKabul false.
		if (requestCode == KURALLAR_ISTEK && resultCode == RESULT_OK) {
			kurallarKabul = true;
			KurallarCheckBox.setChecked(true);
			// Carries on with the sending only when the confirm button opened the page; onayla
			// reads and validates every field again.
			if (onayBekliyor)
				onayla();
		}
		// Cleared after any result, so a rules page opened later from the checkbox never starts a
		// send.
		onayBekliyor = false;
	}

	void hata(String baslik, String mesaj) {
		AlertDialog.Builder adb = new AlertDialog.Builder(SatisEkran.this);
		adb.setTitle(baslik);
		adb.setMessage(mesaj);
		adb.setPositiveButton("Tamam", null);
		adb.show();
	}

	// Drops the characters that would break the sale XML.
	static String temiz(String s) {
		// For example "Ali & Veli" becomes "Ali  Veli".
		return s.trim().replaceAll("[&<>\"'%+=]", "");
	}

	/** Checks every field, then reserves or hands the sale to ucdsecurity. */
	void onayla() {
		String Telefon = temiz(TelefonEdit.getText().toString());
		String Email = temiz(EmailEdit.getText().toString());
		String Yolcular = "";
		// Rows are checked first, then phone, then e-mail, then the checks for the sale type; the
		// first failure shows a dialog and returns, so nothing is sent.
		for (int i = 0; i < YolcuLayout.getChildCount(); i++) {
			View row = YolcuLayout.getChildAt(i);
			String Ad = temiz(((EditText) row.findViewById(R.id.YolcuAdSoyadEdit)).getText().toString());
			String Tc = temiz(((EditText) row.findViewById(R.id.YolcuTcEdit)).getText().toString());
			// "Bayan" when that radio is checked, otherwise "Bay".
			String Cinsiyet = ((RadioButton) row.findViewById(R.id.YolcuBayanRadio)).isChecked() ? "Bayan" : "Bay";
			if (Ad.equals("")) {
				hata("EKSİK BİLGİ GİRİŞİ", "Lütfen " + koltukNuList.get(i) + " numaralı koltuğun yolcu adını ve soyadını giriniz.");
				return;
			}
			if (tcGerekli && !Tc.matches("[1-9][0-9]{10}")) {
				hata("EKSİK BİLGİ GİRİŞİ", "Lütfen " + koltukNuList.get(i) + " numaralı koltuğun 11 haneli T.C. Kimlik Numarasını giriniz.");
				return;
			}
			// Every passenger carries the unit price, not the total.
			Yolcular += "<Yolcu><KoltukNo>" + koltukNuList.get(i) + "</KoltukNo><AdSoyad>" + Ad + "</AdSoyad><Cinsiyet>" + Cinsiyet
					+ "</Cinsiyet><TcKimlikNo>" + Tc + "</TcKimlikNo><Fiyat>" + String.format(Locale.US, "%.2f", birimFiyat) + "</Fiyat></Yolcu>";
		}
		// Only the digits are counted, so spaces or brackets pass, but the Telefon that is sent
		// still contains them.
		if (Telefon.replaceAll("[^0-9]", "").length() < 10) {
			hata("EKSİK BİLGİ GİRİŞİ", "Lütfen 10 haneli Cep Telefon numaranızı giriniz.");
			return;
		}
		// Case-insensitive; the domain must end in a dot followed by at least two letters.
		if (!Email.matches("(?i)[A-Z0-9._-]+@[A-Z0-9.-]+\\.[A-Z]{2,}")) {
			hata("EKSİK BİLGİ GİRİŞİ", "E-Posta Adresi Geçerli Değil!");
			return;
		}
		String WebUyeNo = mSharedPrefs.getString("WebUyeNo", "0");
		// A missing or empty member number is sent as "0".
		if (WebUyeNo.equals(""))
			WebUyeNo = "0";
		// Holds only the child elements; the RezervasyonYap or SatisYap root is added around them
		// later.
		String Sefer = "<SeferTakipNo>" + SeferSayfa.SeferTakip + "</SeferTakipNo><KalkisAdi>" + KalkisSehir + "</KalkisAdi><VarisAdi>"
				+ VarisSehir + "</VarisAdi><Tarih>" + tarih() + "</Tarih><Saat>" + Saat + "</Saat><HatNo>" + HatNu + "</HatNo><Email>" + Email
				+ "</Email><Telefon>" + Telefon + "</Telefon><WebUyeNo>" + WebUyeNo + "</WebUyeNo><Yolcular>" + Yolcular + "</Yolcular>";

		if (SatisTipi.equals("1")) {
			if (Ara.RezAktif.equals("0")) {
				hata("REZERVASYON", "Rezervasyon işlemi yapılamamaktadır.");
				return;
			}
			// Stops here after opening the rules page; an OK answer brings control back to onayla.
			if (!kurallarKabul) {
				onayBekliyor = true;
				kurallarAc();
				return;
			}
			rezervasyonYap("<RezervasyonYap>" + Sefer + "</RezervasyonYap>", Telefon);
			return;
		}

		String KartSahibi = temiz(KartSahibiEdit.getText().toString());
		// Keeps digits only, so a number typed with spaces or dashes still passes the 13 to 19
		// digit check.
		String KartNo = KartNoEdit.getText().toString().replaceAll("[^0-9]", "");
		String Ay = SonKullanmaAyEdit.getText().toString().trim();
		String Yil = SonKullanmaYilEdit.getText().toString().trim();
		String Cvc = CvcEdit.getText().toString().trim();
		// "5" becomes "05".
		if (Ay.length() == 1)
			Ay = "0" + Ay;
		// A two-digit year gets "20" in front, so "30" becomes "2030".
		if (Yil.length() == 2)
			Yil = "20" + Yil;
		if (KartSahibi.equals("") || !KartNo.matches("[0-9]{13,19}") || !Ay.matches("0[1-9]|1[0-2]") || !Yil.matches("[0-9]{4}")
				|| !Cvc.matches("[0-9]{3,4}")) {
			hata("EKSİK BİLGİ GİRİŞİ", "Lütfen kart bilgilerinizi kontrol ediniz.");
			return;
		}
		// Card checks run first, so the rules page opens only for a complete form.
		if (!kurallarKabul) {
			onayBekliyor = true;
			kurallarAc();
			return;
		}
		String Kart = "<KrediKarti><KartSahibi>" + KartSahibi + "</KartSahibi><KartNo>" + KartNo + "</KartNo><SonKullanmaAy>" + Ay
				+ "</SonKullanmaAy><SonKullanmaYil>" + Yil + "</SonKullanmaYil><Cvc>" + Cvc + "</Cvc></KrediKarti>";
		String satisXML;
		// A sale from a reservation refers to the existing PNR instead of repeating the trip and
		// passenger details.
		if (SatisTipi.equals("RezervasyondanSatis"))
			satisXML = "<SatisYap><PnrNo>" + PnrNo + "</PnrNo><Email>" + Email + "</Email><Telefon>" + Telefon + "</Telefon><WebUyeNo>"
					+ WebUyeNo + "</WebUyeNo>" + Kart + "</SatisYap>";
		else
			satisXML = "<SatisYap>" + Sefer + Kart + "</SatisYap>";

		Intent intent = new Intent(SatisEkran.this, ucdsecurity.class);
		intent.putExtra("SatisXml", satisXML);
		intent.putExtra("Parametre", Telefon);
		intent.putExtra("Adi", KartSahibi);
		// Takes the text after the last space, so "A B C" gives "C"; with no space, lastIndexOf
		// gives -1 and the whole name is kept.
		intent.putExtra("Soyadi", KartSahibi.substring(KartSahibi.lastIndexOf(' ') + 1));
		startActivity(intent);
	}

	/** The trip date as yyyy-MM-dd, from "yyyy-MM-dd..." or "dd.MM.yyyy...". */
	String tarih() {
		String t = Tarih.trim();
		// A "yyyy-MM-ddT..." value is cut to its first 10 characters and otherwise kept as it is.
		if (t.length() > 10)
			t = t.substring(0, 10);
		// DD.MM.YYYY is reordered to YYYY-MM-DD; any other form is returned unchanged.
		if (t.matches("[0-9]{2}\\.[0-9]{2}\\.[0-9]{4}"))
			t = t.substring(6) + "-" + t.substring(3, 5) + "-" + t.substring(0, 2);
		return t;
	}

	void rezervasyonYap(final String xml, final String Telefon) {
		// Indeterminate and shown until the UI runnable dismisses it.
		final ProgressDialog progressDialog = ProgressDialog.show(SatisEkran.this, null, "Yükleniyor...", true);
		new Thread(new Runnable() {
			public void run() {
				// postData returns "a" on any exception, and "a" lacks <Sonuc>true, so Pnr stays
				// empty and the error path runs.
				final String cevap = postData.postdata(Ara.MusteriUrl, xml);
				String veri = "";
				String Pnr = "";
				if (cevap.contains("<Sonuc>true</Sonuc>") && cevap.contains("<Pnr>")) {
					// Takes the text of the first <Pnr> element.
					Pnr = cevap.split("<Pnr>")[1].split("</Pnr>")[0];
					// Saved before the follow-up query, so the PNR stays listed even if that query
					// fails.
					kayitPnr(Pnr, Telefon);
					veri = postData.postdata(Ara.MusteriUrl, "<PnrSorgula><Pnr>" + TextUtils.htmlEncode(Pnr) + "</Pnr><Parametre>" + Telefon
							+ "</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>");
				}
				// The answer to the second query goes to the summary screen as Veri; it is "a"
				// when that post failed.
				final String fPnr = Pnr, fVeri = veri;
				runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						// An empty Pnr means the reservation failed; the server's <Hata> text is
						// shown when present, otherwise a generic message.
						if (fPnr.equals("")) {
							String Hata = cevap.contains("<Hata>") ? cevap.split("<Hata>")[1].split("</Hata>")[0] : "";
							hata("REZERVASYON YAPILAMADI", Hata.equals("") ? "İşlem Sırasında HATA oluşmuştur." : Hata);
							return;
						}
						Intent PrnOzetIntent = new Intent("com.melletor.sanliurfaastor.PNROZET");
						PrnOzetIntent.putExtra("PnrNu", fPnr);
						PrnOzetIntent.putExtra("AdTel", Telefon);
						PrnOzetIntent.putExtra("Veri", fVeri);
						PrnOzetIntent.putExtra("Ilkislem", "1");
						startActivity(PrnOzetIntent);
						// Finishing removes the form, so Back does not lead to it again.
						finish();
					}
				});
			}
		}).start();
	}

	/** Saves the PNR for the ticket page's list, as ucdsecurity.kayitPnr does (IslemTipi "1": reservation). */
	void kayitPnr(String PNR, String Parametre) {
		SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
		// IdPnr counts the saved entries, and each entry's keys end in its number; the first save
		// uses 1.
		int pnrKayitId = mSharedPrefs.getInt("IdPnr", 0) + 1;
		mPrefsEditor.putInt("IdPnr", pnrKayitId);
		mPrefsEditor.putString("PNR" + pnrKayitId, PNR);
		mPrefsEditor.putString("Adi" + pnrKayitId, Parametre);
		mPrefsEditor.putLong("İslemZaman" + pnrKayitId, Calendar.getInstance().getTimeInMillis());
		mPrefsEditor.putString("IslemTipi" + pnrKayitId, "1");
		// commit writes synchronously, which is fine here because it runs on the worker thread.
		mPrefsEditor.commit();
	}
}
