/*
 * Drives UyelikSayfa against StubServer, reaching it either from the search screen or from a
 * SatisEkran built directly. It checks both the screen's views and the shared preferences the
 * screen writes. A login result is read from the next started screen's hataBaslik and hataMesaj.
 * The member view and the login fields are checked by their visibility, and the saved member
 * number is read through Ortam.tercihler. The helpers first drain leftover Intents and wait for
 * the chosen login kind's fields to become visible, so each click is checked against the screen it
 * started.
 */
package com.melletor.sanliurfaastor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The membership tab (UyelikSayfa): login by e-mail, card or T.C. number, logout, forgotten password, login during a sale. */
@RunWith(RobolectricTestRunner.class)
public class UyelikTest {

	@BeforeClass
	public static void sunucu() {
		Ortam.sunucu();
	}

	@Test
	public void epostaIleGirisUyeyiGosterirCikisSiler() {
		// The server's record is read up front so that its points and member number can be
		// compared with what the screen and the preferences show.
		Map<String, String> uye = StubServer.uye("ayse@mail.example");
		UyelikSayfa ekran = uyelikSayfasi();
		girisTuru(ekran, "E-Posta ile Giriş", R.id.GirisEpostalinearLayout);
		yaz(ekran, R.id.EpostaEdit, "ayse@mail.example");
		yaz(ekran, R.id.SifreEdit, "Parola456");
		ekran.findViewById(R.id.GirisButton).performClick();

		Intent sonuc = Ortam.sonrakiEkran();
		assertEquals("Giriş Başarılı", sonuc.getStringExtra("hataBaslik"));
		assertTrue(sonuc.getStringExtra("hataMesaj").contains("Sayın AYŞE DEMİR,"));
		assertEquals("AYŞE DEMİR,", metin(ekran, R.id.UyeAdiText));
		assertEquals(uye.get("Puan") + " puanınız bulunmaktadır.", metin(ekran, R.id.UyePuanText));
		assertEquals(View.VISIBLE, ekran.findViewById(R.id.UyelinearLayout).getVisibility());
		assertEquals(View.GONE, ekran.findViewById(R.id.GirislinearLayout).getVisibility());
		SharedPreferences p = Ortam.tercihler();
		// After a login, giris is stored as the text true.
		assertEquals("true", p.getString("giris", ""));
		assertEquals(uye.get("No"), p.getString("WebUyeNo", ""));
		assertEquals("ayse@mail.example", p.getString("UyeEmail", ""));
		assertEquals("5334445566", p.getString("UyeCepTel", ""));

		// Coming back to the tab: the member is still logged in.
		UyelikSayfa tekrar = uyelikSayfasi();
		// A new instance of the tab shows the member from what was saved, without a new login.
		assertEquals("AYŞE DEMİR,", metin(tekrar, R.id.UyeAdiText));
		assertEquals(uye.get("Puan") + " puanınız bulunmaktadır.", metin(tekrar, R.id.UyePuanText));
		assertEquals(View.GONE, tekrar.findViewById(R.id.GirislinearLayout).getVisibility());

		tekrar.findViewById(R.id.CikisButton).performClick();
		assertEquals("0", p.getString("giris", ""));
		// The default x tells a missing key apart from a stored empty string: after logout,
		// WebUyeNo is present and empty.
		assertEquals("", p.getString("WebUyeNo", "x"));
		assertEquals(View.VISIBLE, tekrar.findViewById(R.id.GirislinearLayout).getVisibility());
		assertEquals(View.GONE, tekrar.findViewById(R.id.UyelinearLayout).getVisibility());
	}

	@Test
	public void kartVeTcIleGirisHataliBilgiVeSifremiUnuttum() {
		UyelikSayfa ekran = uyelikSayfasi();
		girisTuru(ekran, "Üye Kart ile Giriş", R.id.GirisMusteriNolinearLayout);
		yaz(ekran, R.id.MusteriKartNuEdit, "63001001");
		yaz(ekran, R.id.IsimEdit, "MEHMET YILMAZ");
		ekran.findViewById(R.id.GirisButton).performClick();
		Intent sonuc = Ortam.sonrakiEkran();
		assertEquals("GİRİŞ YAPILAMADI", sonuc.getStringExtra("hataBaslik"));
		assertEquals("Giriş Bilgilerinizi Kontrol Ediniz", sonuc.getStringExtra("hataMesaj"));
		assertEquals(View.GONE, ekran.findViewById(R.id.UyelinearLayout).getVisibility());
		// After a failed login WebUyeNo holds 0, unlike the empty string that a logout leaves.
		assertEquals("0", Ortam.tercihler().getString("WebUyeNo", ""));

		// Only the name changes; the card number typed above stays in its field.
		yaz(ekran, R.id.IsimEdit, "AHMET YILMAZ");
		ekran.findViewById(R.id.GirisButton).performClick();
		assertEquals("Giriş Başarılı", Ortam.sonrakiEkran().getStringExtra("hataBaslik"));
		assertEquals("1001", Ortam.tercihler().getString("WebUyeNo", ""));
		assertEquals("AHMET YILMAZ,", metin(ekran, R.id.UyeAdiText));

		// Logout empties the card and e-mail fields: with nothing typed no request is made.
		ekran.findViewById(R.id.CikisButton).performClick();
		ekran.findViewById(R.id.GirisButton).performClick();
		assertEquals("GİRİŞ YAPILAMADI", Ortam.sonrakiEkran().getStringExtra("hataBaslik"));

		girisTuru(ekran, "T.C. No ile Giriş", R.id.GirisTCLayout);
		yaz(ekran, R.id.TCEdit, "10000000146");
		// The name is typed here in mixed case and still logs in the same member number as the
		// card login.
		yaz(ekran, R.id.isimEdit, "Ahmet Yılmaz");
		ekran.findViewById(R.id.GirisButton).performClick();
		assertEquals("Giriş Başarılı", Ortam.sonrakiEkran().getStringExtra("hataBaslik"));
		assertEquals("1001", Ortam.tercihler().getString("WebUyeNo", ""));
		assertEquals("true", Ortam.tercihler().getString("giris", ""));

		ekran.findViewById(R.id.CikisButton).performClick();
		// Pressed while logged out, it starts MyBrowser with the reminder page's link, which the
		// WebView then loads.
		ekran.findViewById(R.id.UnuttumButton).performClick();
		Intent sayfa = Ortam.sonrakiEkran();
		assertEquals(MyBrowser.class.getName(), sayfa.getComponent().getClassName());
		assertEquals("http://eticket.example/Sanliurfa/SifremiHatirlat.aspx", sayfa.getStringExtra("pageLink"));
		MyBrowser tarayici = Ortam.ac(MyBrowser.class, sayfa);
		assertEquals("http://eticket.example/Sanliurfa/SifremiHatirlat.aspx",
				shadowOf((WebView) tarayici.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void satisEkranindanGirisUyeBilgileriniDoldurur() {
		Ortam.ara();
		// The sale screen as the seat page opens it, with no contact details typed yet.
		Intent satis = new Intent("com.melletor.sanliurfaastor.SATISEKRAN");
		satis.putExtra("SatisTipi", "Satis");
		satis.putExtra("KalkisSehir", "ŞANLIURFA");
		satis.putExtra("VarisSehir", "DİYARBAKIR");
		satis.putExtra("Saat", "07:00");
		satis.putExtra("Tarih", "10.10.2031");
		satis.putExtra("hatNu", "301");
		satis.putExtra("BirimFiyat", "200 TL");
		satis.putExtra("KoltukNuFunction", "5");
		satis.putIntegerArrayListExtra("KoltukNuArray", new ArrayList<Integer>(Arrays.asList(5)));
		// the saved passengers' contact (Kayıtlı Yolcularım) fills the fields first
		Ortam.tercihler().edit().putString("FavoriCepTel", "05334445566").putString("FavoriEmail", "ayse@mail.example").commit();
		// commit writes the contact details synchronously, so they are in place when setup creates
		// the sale screen.
		ActivityController<SatisEkran> satisEkrani = Robolectric.buildActivity(SatisEkran.class, satis).setup();
		assertEquals("05334445566", metin(satisEkrani.get(), R.id.TelefonEdit));
		// The sale screen's login button starts the membership tab with GirisIslem Satis, so the
		// tab below opens in its sale mode.
		satisEkrani.get().findViewById(R.id.UyeGirisButton).performClick();
		Intent giris = Ortam.sonrakiEkran();
		assertEquals("com.melletor.sanliurfaastor.UYELIKSAYFA", giris.getAction());
		assertEquals("Satis", giris.getStringExtra("GirisIslem"));

		UyelikSayfa ekran = Ortam.ac(UyelikSayfa.class, giris);
		// In this mode the buy button takes the place of the login button, and the new-member
		// button is hidden.
		assertEquals(View.VISIBLE, ekran.findViewById(R.id.SatinAlButton).getVisibility());
		assertEquals(View.GONE, ekran.findViewById(R.id.GirisButton).getVisibility());
		assertEquals(View.GONE, ekran.findViewById(R.id.YeniUyeButton).getVisibility());

		girisTuru(ekran, "E-Posta ile Giriş", R.id.GirisEpostalinearLayout);
		yaz(ekran, R.id.EpostaEdit, "ahmet@mail.example");
		yaz(ekran, R.id.SifreEdit, "yanlis");
		ekran.findViewById(R.id.SatinAlButton).performClick();
		assertEquals("GİRİŞ YAPILAMADI", Ortam.sonrakiEkran().getStringExtra("hataBaslik"));

		// The e-mail from the failed attempt is cleared before switching to card login.
		yaz(ekran, R.id.EpostaEdit, "");
		girisTuru(ekran, "Üye Kart ile Giriş", R.id.GirisMusteriNolinearLayout);
		yaz(ekran, R.id.MusteriKartNuEdit, "63001001");
		yaz(ekran, R.id.IsimEdit, "AHMET YILMAZ");
		ekran.findViewById(R.id.SatinAlButton).performClick();
		assertEquals("Giriş Başarılı", Ortam.sonrakiEkran().getStringExtra("hataBaslik"));
		assertEquals("1001", Ortam.tercihler().getString("WebUyeNo", ""));
		assertEquals("AHMET YILMAZ,", metin(ekran, R.id.UyeAdiText));

		// Back on the sale screen the member's phone and e-mail take their place.
		satisEkrani.pause().stop().restart().start().resume();
		// After the lifecycle run, the member's phone has replaced the number from the saved
		// passengers.
		assertEquals("5321112233", metin(satisEkrani.get(), R.id.TelefonEdit));
		assertEquals("ahmet@mail.example", metin(satisEkrani.get(), R.id.EmailEdit));
	}

	/** The search screen's membership tab (shown: UyelikAktif is "1"). */
	private static UyelikSayfa uyelikSayfasi() {
		Ara ara = Ortam.ara();
		assertEquals(View.VISIBLE, ara.findViewById(R.id.button3).getVisibility());
		ara.findViewById(R.id.button3).performClick();
		Intent uyelik = Ortam.sonrakiEkran();
		assertEquals("com.melletor.sanliurfaastor.UYELIKSAYFA", uyelik.getAction());
		assertEquals("Giris", uyelik.getStringExtra("GirisIslem"));
		UyelikSayfa ekran = Ortam.ac(UyelikSayfa.class, uyelik);
		// Drains any leftover Intents, so callers read only the ones that follow their own clicks.
		while (Ortam.sonrakiEkran() != null)
			;
		return ekran;
	}

	/** Picks the login kind in the spinner; its fields show. */
	private static void girisTuru(UyelikSayfa ekran, String tur, int alanlar) {
		Spinner s = (Spinner) ekran.findViewById(R.id.UyeGirisSpinner);
		// Selects by item text; with no match, the selection is left unchanged.
		for (int i = 0; i < s.getCount(); i++)
			if (tur.equals(s.getItemAtPosition(i)))
				s.setSelection(i);
		// Spinner selection is delivered after setSelection returns, so this waits until the
		// chosen kind's group of fields is visible.
		Ortam.bekle(() -> ekran.findViewById(alanlar).getVisibility() == View.VISIBLE);
	}

	private static void yaz(android.app.Activity ekran, int id, String metin) {
		((EditText) ekran.findViewById(id)).setText(metin);
	}

	private static String metin(android.app.Activity ekran, int id) {
		return ((TextView) ekran.findViewById(id)).getText().toString();
	}
}
