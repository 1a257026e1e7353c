/*
 * Tests ticket purchase under Robolectric, from a seat on the seat page through SatisEkran,
 * against the server started by Ortam.sunucu. Each test checks what the app shows and what the
 * server then records for the seat and the PNR. koltukSayfasi opens the trip list and the seat
 * page for one departure time, koltukSec picks a seat, and yolcuGir and kartGir fill SatisEkran
 * before its confirm button is pressed. kurallariKabulEt accepts the rules page and hands its
 * result back to SatisEkran. For card sales, ilkSayfa, sifreGonder and sayfaBitti take the
 * WebView's part inside ucdsecurity: they post over HTTP and pass each page to the JavaScript
 * bridge, which works because the KayitliWebView shadow keeps what ucdsecurity posted.
 */
package com.melletor.sanliurfaastor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/**
 * From a chosen seat on KoltukSayfa, SatisEkran reserves (the server keeps the reservation and
 * PnrOzet opens) or sells through ucdsecurity's 3-D Secure pages (the test plays the WebView: it
 * posts what ucdsecurity posted, follows the pages and hands each to the HTMLOUT bridge).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SatisTest.KayitliWebView.class)
public class SatisTest {

	/**
	 * The tests share one route; different departure times and seats keep their bookings from
	 * colliding at the server.
	 */
	static final String KALKIS = "ŞANLIURFA", VARIS = "ADANA";
	/**
	 * Thirty days ahead, so the searched trips lie in the future.
	 */
	static final LocalDate GUN = LocalDate.now().plusDays(30);
	/**
	 * The card number used where the bank is expected to accept the sale; bankaHatalariGosterilir
	 * changes its last digit to get a refusal.
	 */
	static final String KART = "4111111111111111";

	/** ShadowWebView does not keep what postUrl sent: this one does, for the test to post it as the browser would. */
	@Implements(WebView.class)
	public static class KayitliWebView extends ShadowWebView {
		/**
		 * The address and body of the last postUrl call, read back by ilkSayfa.
		 */
		String postAdres;
		byte[] postVeri;

		/**
		 * The call is only recorded and nothing is loaded, so the 3-D Secure page is fetched only
		 * when the test posts it itself.
		 */
		@Implementation
		protected void postUrl(String url, byte[] veri) {
			postAdres = url;
			postVeri = veri;
		}
	}

	@BeforeClass
	public static void sunucu() {
		Ortam.sunucu();
	}

	/** The saved passenger (Kayıtlı Yolcularım, as FavoriDetay keeps it) fills the empty fields; the reservation is sent with them. */
	@Test
	public void rezervasyonPnrOzetiAcar() {
		// These are the keys the app reads for the saved passenger; the assertions below show them
		// copied into SatisEkran's empty fields.
		Ortam.tercihler().edit().putString("FavoriAdi1", "ALI VELI").putString("FavoriTcNo1", "10000000146")
				.putString("FavoriCepTel", "05321112233").putString("FavoriEmail", "ali@mail.example").commit();
		KoltukSayfa koltuk = koltukSayfasi("08:00");
		String sefer = StubServer.seferTakipNo(KALKIS, VARIS, GUN.toString(), "08:00");
		// Seat 7 is chosen and answered "Bay", which is the value the server stores for the seat
		// below.
		koltukSec(koltuk, 7);
		koltuk.findViewById(R.id.rezervasyonButton).performClick();
		Intent satisIntent = Ortam.ekranBekle("com.melletor.sanliurfaastor.SATISEKRAN");
		// SatisTipi "1" marks a reservation; the card tests start from the satinal button instead.
		assertEquals("1", satisIntent.getStringExtra("SatisTipi"));
		SatisEkran satis = Ortam.ac(SatisEkran.class, satisIntent);
		// The first child of YolcuLayout holds the first passenger's fields.
		View yolcu = satis.YolcuLayout.getChildAt(0);
		assertEquals("ALI VELI", ((EditText) yolcu.findViewById(R.id.YolcuAdSoyadEdit)).getText().toString());
		assertEquals("10000000146", ((EditText) yolcu.findViewById(R.id.YolcuTcEdit)).getText().toString());
		assertEquals("05321112233", ((EditText) satis.findViewById(R.id.TelefonEdit)).getText().toString());
		assertEquals("ali@mail.example", ((EditText) satis.findViewById(R.id.EmailEdit)).getText().toString());

		satis.findViewById(R.id.OnaylaButton).performClick();
		kurallariKabulEt(satis);

		Intent ozet = Ortam.ekranBekle("com.melletor.sanliurfaastor.PNROZET");
		String pnr = ozet.getStringExtra("PnrNu");
		assertEquals("1", ozet.getStringExtra("Ilkislem"));
		// The server reports "1" for a kept reservation and "0" for a sold ticket, as in
		// kartlaSatisPnrOzetiAcar.
		assertEquals("1", StubServer.biletDurumu(pnr));
		assertEquals("Bay", StubServer.koltukDurumu(sefer, 7));
		SharedPreferences p = Ortam.tercihler();
		// The app saves each PNR under "PNR" plus a number and keeps the latest number in IdPnr;
		// for example, IdPnr 1 means the PNR is under "PNR1".
		assertEquals(pnr, p.getString("PNR" + p.getInt("IdPnr", 0), ""));
		assertEquals(pnr, gosterilenPnr(Ortam.ac(PnrOzet.class, ozet)));
	}

	/** After the seat page's next-trip button the seat is taken on the trip it shows, not on the one first tapped. */
	@Test
	public void sonrakiSeferdeRezervasyonOSeferinKoltugunuAlir() {
		KoltukSayfa koltuk = koltukSayfasi("08:00");
		koltuk.findViewById(R.id.SonrakiSeferButton).performClick();
		// The next-trip button loads on another thread, so the test waits until the time field
		// shows 14:30, the trip after 08:00 on this route.
		Ortam.bekle(() -> ((TextView) koltuk.findViewById(R.id.SaatText)).getText().toString().startsWith("14:30"));
		koltukSec(koltuk, 13);
		koltuk.findViewById(R.id.rezervasyonButton).performClick();
		SatisEkran satis = Ortam.ac(SatisEkran.class, Ortam.ekranBekle("com.melletor.sanliurfaastor.SATISEKRAN"));
		yolcuGir(satis, "CAN YÜCE");
		satis.findViewById(R.id.OnaylaButton).performClick();
		kurallariKabulEt(satis);

		String pnr = Ortam.ekranBekle("com.melletor.sanliurfaastor.PNROZET").getStringExtra("PnrNu");
		assertEquals("1", StubServer.biletDurumu(pnr));
		// Seat 13 is booked on the 14:30 trip and stays empty on the 08:00 trip that was tapped
		// first.
		assertEquals("Bay", StubServer.koltukDurumu(StubServer.seferTakipNo(KALKIS, VARIS, GUN.toString(), "14:30"), 13));
		assertEquals("", StubServer.koltukDurumu(StubServer.seferTakipNo(KALKIS, VARIS, GUN.toString(), "08:00"), 13));
	}

	@Test
	public void yolcuAdiEksikseGonderilmez() {
		KoltukSayfa koltuk = koltukSayfasi("08:00");
		String sefer = StubServer.seferTakipNo(KALKIS, VARIS, GUN.toString(), "08:00");
		koltukSec(koltuk, 10);
		koltuk.findViewById(R.id.rezervasyonButton).performClick();
		SatisEkran satis = Ortam.ac(SatisEkran.class, Ortam.ekranBekle("com.melletor.sanliurfaastor.SATISEKRAN"));

		// An empty name with phone and email filled should stop the form at the name check.
		yolcuGir(satis, "");
		satis.findViewById(R.id.OnaylaButton).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("EKSİK BİLGİ GİRİŞİ", shadowOf(d).getTitle().toString());
		assertTrue(shadowOf(d).getMessage().toString().contains("10 numaralı koltuğun yolcu adını"));
		// No rules page or other screen is started, so nothing reaches the server; seat 10 stays
		// free.
		assertNull(Ortam.sonrakiEkran());
		assertEquals("", StubServer.koltukDurumu(sefer, 10));
	}

	@Test
	public void kartlaSatisPnrOzetiAcar() throws Exception {
		KoltukSayfa koltuk = koltukSayfasi("14:30");
		String sefer = StubServer.seferTakipNo(KALKIS, VARIS, GUN.toString(), "14:30");
		koltukSec(koltuk, 8);
		koltuk.findViewById(R.id.satinalButton).performClick();
		Intent satisIntent = Ortam.ekranBekle("com.melletor.sanliurfaastor.SATISEKRAN");
		SatisEkran satis = Ortam.ac(SatisEkran.class, satisIntent);

		yolcuGir(satis, "AYŞE KAYA");
		kartGir(satis, KART);
		satis.findViewById(R.id.OnaylaButton).performClick();
		kurallariKabulEt(satis);

		// ilkSayfa posts the form ucdsecurity prepared, and sayfaBitti hands the answer to the
		// bridge; the first page carries the code that sifreGonder sends back as the password.
		ucdsecurity ucd = Ortam.ac(ucdsecurity.class, Ortam.ekranBekle(ucdsecurity.class.getName()));
		String sayfa = sayfaBitti(ucd, ilkSayfa(ucd));
		assertTrue(sayfa.contains("id=\"kod\""));
		String son = sayfaBitti(ucd, sifreGonder(sayfa, null));
		assertTrue(son.contains("name=\"Sonuc\" value=\"true\""));

		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("İşlem Özeti", shadowOf(d).getTitle().toString());
		// The summary's positive button leads on to PnrOzet for the new PNR.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent ozet = Ortam.ekranBekle("com.melletor.sanliurfaastor.PNROZET");
		String pnr = ozet.getStringExtra("PnrNu");
		assertTrue(shadowOf(d).getMessage().toString().contains("PNR Numarası: " + pnr));
		assertEquals("0", StubServer.biletDurumu(pnr));
		assertEquals("Bay", StubServer.koltukDurumu(sefer, 8));
		SharedPreferences p = Ortam.tercihler();
		assertEquals(pnr, p.getString("PNR" + p.getInt("IdPnr", 0), ""));
		assertEquals(pnr, gosterilenPnr(Ortam.ac(PnrOzet.class, ozet)));
	}

	/** PnrOzet's "Satış" on a reservation: the price asked anew, SatisEkran in RezervasyondanSatis, the card sells the saved PNR. */
	@Test
	public void rezervasyonKartlaSatinAlinir() throws Exception {
		Ortam.ara();
		// The reservation is made at the server directly, at a price of 300.00, instead of through
		// the screens.
		String cevap = StubServer.servis("<RezervasyonYap><SeferTakipNo>" + StubServer.seferTakipNo(KALKIS, VARIS, GUN.toString(), "21:00")
				+ "</SeferTakipNo><KalkisAdi>" + KALKIS + "</KalkisAdi><VarisAdi>" + VARIS
				+ "</VarisAdi><Tarih>" + GUN + "</Tarih><Saat>21:00</Saat><HatNo>101</HatNo><Email>yolcu@mail.example</Email><Telefon>05321112233"
				+ "</Telefon><WebUyeNo>0</WebUyeNo><Yolcular><Yolcu><KoltukNo>14</KoltukNo><AdSoyad>ZEYNEP AK</AdSoyad><Cinsiyet>Bayan</Cinsiyet>"
				+ "<TcKimlikNo></TcKimlikNo><Fiyat>300.00</Fiyat></Yolcu></Yolcular></RezervasyonYap>");
		String pnr = cevap.split("<Pnr>")[1].split("</Pnr>")[0];
		// saved as SatisEkran saves a reservation
		Ortam.tercihler().edit().putInt("IdPnr", 1).putString("PNR1", pnr).commit();
		Intent i = new Intent("com.melletor.sanliurfaastor.PNROZET");
		i.putExtra("PnrNu", pnr);
		i.putExtra("AdTel", "05321112233");
		i.putExtra("Veri", postData.postdata(Ara.MusteriUrl, "<PnrSorgula><Pnr>" + pnr
				+ "</Pnr><Parametre>05321112233</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>"));
		i.putExtra("Ilkislem", "1");
		// Ilkislem "1" opens PnrOzet as the app does right after a reservation, with Veri holding
		// the PnrSorgula post.
		PnrOzet ozet = Ortam.ac(PnrOzet.class, i);
		ListView l = (ListView) ((android.view.ViewGroup) ozet.findViewById(R.id.mailLayout)).getChildAt(0);
		View satis = l.getAdapter().getView(0, null, l).findViewById(R.id.SatisPnr);
		assertEquals(View.VISIBLE, satis.getVisibility());
		satis.performClick();

		Intent satisIntent = Ortam.ekranBekle("com.melletor.sanliurfaastor.SATISEKRAN");
		assertEquals("RezervasyondanSatis", satisIntent.getStringExtra("SatisTipi"));
		assertEquals("<RezervePnrNo>" + pnr + "</RezervePnrNo>", satisIntent.getStringExtra("PnrXml"));
		// PnrOzet asks the server for the price again and passes it on without decimals: 300.00
		// becomes "300".
		assertEquals("300", satisIntent.getStringExtra("BirimFiyat"));
		SatisEkran ekran = Ortam.ac(SatisEkran.class, satisIntent);
		assertEquals("ZEYNEP AK", ((EditText) ekran.YolcuLayout.getChildAt(0).findViewById(R.id.YolcuAdSoyadEdit)).getText().toString());
		// The trip info shows the date as dd.MM.yyyy followed by the time, on a line of its own.
		assertTrue(((TextView) ekran.findViewById(R.id.SeferBilgiText)).getText().toString()
				.contains("\n" + GUN.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) + " 21:00\n"));
		kartGir(ekran, KART);
		ekran.findViewById(R.id.OnaylaButton).performClick();
		kurallariKabulEt(ekran);

		ucdsecurity ucd = Ortam.ac(ucdsecurity.class, Ortam.ekranBekle(ucdsecurity.class.getName()));
		// With sifre null the correct code from the page is sent, so the sale goes through.
		sayfaBitti(ucd, sifreGonder(sayfaBitti(ucd, ilkSayfa(ucd)), null));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(pnr, Ortam.ekranBekle("com.melletor.sanliurfaastor.PNROZET").getStringExtra("PnrNu"));
		assertEquals("0", StubServer.biletDurumu(pnr));
		// the ticket pages list it once
		assertEquals(1, Ortam.tercihler().getInt("IdPnr", 0));
	}

	/** The bank's answers that stop a sale: a bad card, a wrong 3-D password, a seat taken meanwhile. */
	@Test
	public void bankaHatalariGosterilir() throws Exception {
		// One SatisEkran serves all three failures; the card fields from the first kartGir stay
		// filled for the later attempts.
		KoltukSayfa koltuk = koltukSayfasi("21:00");
		String sefer = StubServer.seferTakipNo(KALKIS, VARIS, GUN.toString(), "21:00");
		koltukSec(koltuk, 11);
		koltuk.findViewById(R.id.satinalButton).performClick();
		SatisEkran satis = Ortam.ac(SatisEkran.class, Ortam.ekranBekle("com.melletor.sanliurfaastor.SATISEKRAN"));
		yolcuGir(satis, "MEHMET ÖZ");

		// a card number that fails the bank's check
		kartGir(satis, "4111111111111112");
		satis.findViewById(R.id.OnaylaButton).performClick();
		kurallariKabulEt(satis);
		ucdsecurity ucd = Ortam.ac(ucdsecurity.class, Ortam.ekranBekle(ucdsecurity.class.getName()));
		assertTrue(sayfaBitti(ucd, ilkSayfa(ucd)).contains("SecurePayException"));
		// The bank refuses the card before any password is asked for, and OK on the error closes
		// ucdsecurity.
		bankaHatasi(ucd, "Kart hatasi");

		// a wrong 3-D password (the rules are accepted already: the sale goes straight on)
		kartGir(satis, KART);
		satis.findViewById(R.id.OnaylaButton).performClick();
		ucd = Ortam.ac(ucdsecurity.class, Ortam.ekranBekle(ucdsecurity.class.getName()));
		// "000000" replaces the code shown on the page, so the password is wrong.
		sayfaBitti(ucd, sifreGonder(sayfaBitti(ucd, ilkSayfa(ucd)), "000000"));
		bankaHatasi(ucd, "Şifre hatası");

		// the seat is sold at the office while the customer types the password
		satis.findViewById(R.id.OnaylaButton).performClick();
		ucd = Ortam.ac(ucdsecurity.class, Ortam.ekranBekle(ucdsecurity.class.getName()));
		String sayfa = sayfaBitti(ucd, ilkSayfa(ucd));
		// The seat is taken at the server after the first page but before the password, so the
		// sale itself fails even though the password is correct.
		StubServer.koltukAyir(sefer, 11, "Bayan");
		sayfaBitti(ucd, sifreGonder(sayfa, null));
		bankaHatasi(ucd, "11 numaralı koltuk doludur.");
	}

	// ---- the screens before SatisEkran, as the app reaches them

	/** Ara loads the firm's settings and banners; SeferSayfa opens as Ara opens it; the trip at saat is tapped. */
	private static KoltukSayfa koltukSayfasi(String saat) {
		// Ara's loading has finished, so none of its start-up work interferes with the screens
		// below.
		Ortam.ara();
		final ImageView banner = new ImageView(RuntimeEnvironment.getApplication());
		Picasso.with(RuntimeEnvironment.getApplication())
				.load(RuntimeEnvironment.getApplication().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(banner);
		// Waiting for the image means it has been loaded before SeferSayfa opens.
		Ortam.bekle(() -> banner.getDrawable() != null);

		Intent i = new Intent("com.melletor.sanliurfaastor.SEFERSAYFA");
		// The search date goes in as GUN's ISO form (yyyy-MM-dd), while the Tarih extra uses
		// dd-MM-yyyy.
		i.putExtra("seferler", postData.postdata(Ara.MusteriUrl, "<Sefer><KalkisAdi>" + KALKIS + "</KalkisAdi><VarisAdi>" + VARIS
				+ "</VarisAdi><Tarih>" + GUN + "</Tarih><AraNoktaGelsin>1</AraNoktaGelsin><IslemTipi>0</IslemTipi><YolcuSayisi>1"
				+ "</YolcuSayisi><DoluSeferGoster>0</DoluSeferGoster></Sefer>"));
		i.putExtra("Kalkis", KALKIS);
		i.putExtra("Varis", VARIS);
		i.putExtra("Tarih", GUN.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
		i.putExtra("islemTipi", "0");
		i.putExtra("yolcuSayisi", "1");
		SeferSayfa seferler = Ortam.ac(SeferSayfa.class, i);
		ListView l = seferler.getListView();
		// SeferSayfa.list is static and holds the trips the screen just loaded; every row whose
		// "saat" matches is tapped.
		for (int n = 0; n < SeferSayfa.list.size(); n++)
			if (SeferSayfa.list.get(n).get("saat").equals(saat))
				l.performItemClick(l.getAdapter().getView(n, null, l), n, n);
		KoltukSayfa koltuk = Ortam.ac(KoltukSayfa.class, Ortam.ekranBekle("com.melletor.sanliurfaastor.KOLTUKSAYFA"));
		// The seat grid is filled only after the seat plan arrives, so the test waits for the
		// list's adapter.
		Ortam.bekle(() -> koltuk.getListView().getAdapter() != null);
		return koltuk;
	}

	/** Taps the seat and answers "Bay" in the sex dialog that the first seat brings up. */
	private static void koltukSec(KoltukSayfa k, int no) {
		// Each grid row holds five seats: the seat at index i is on row i / 5 in cell i % 5. For
		// example, index 12 is on row 2, third cell.
		int[] hucre = { R.id.ImageButton1, R.id.ImageButton2, R.id.ImageButton3, R.id.ImageButton4, R.id.ImageButton5 };
		ListView l = k.getListView();
		// koltukdDurum[i][1] holds the seat's number as text; the matching seat gets one click.
		for (int i = 0; i < k.koltukdDurum.length; i++)
			if (k.koltukdDurum[i][1].equals(String.valueOf(no)))
				l.getAdapter().getView(i / 5, null, l).findViewById(hucre[i % 5]).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.findViewById(R.id.dialogButtonBay).performClick();
		// A chosen seat is added to koltukNuList.
		assertTrue(k.koltukNuList.contains(no));
	}

	// ---- SatisEkran

	private static void yolcuGir(SatisEkran s, String ad) {
		((EditText) s.YolcuLayout.getChildAt(0).findViewById(R.id.YolcuAdSoyadEdit)).setText(ad);
		((EditText) s.findViewById(R.id.TelefonEdit)).setText("0532 111 22 33");
		((EditText) s.findViewById(R.id.EmailEdit)).setText("yolcu@mail.example");
	}

	/**
	 * The card expiry is set to December of the year two years after the trip's year, so the card
	 * is still valid.
	 */
	private static void kartGir(SatisEkran s, String no) {
		((EditText) s.findViewById(R.id.KartSahibiEdit)).setText("AYŞE KAYA");
		((EditText) s.findViewById(R.id.KartNoEdit)).setText(no);
		((EditText) s.findViewById(R.id.SonKullanmaAyEdit)).setText("12");
		((EditText) s.findViewById(R.id.SonKullanmaYilEdit)).setText(String.valueOf(GUN.getYear() + 2));
		((EditText) s.findViewById(R.id.CvcEdit)).setText("123");
	}

	/** The rules page that the confirm button opens: its continue button answers RESULT_OK. */
	private static void kurallariKabulEt(SatisEkran s) {
		// The rules page is started for a result, with TextTip "Kurallar".
		Intent istek = Ortam.ekranBekle("com.melletor.sanliurfaastor.KOSULLAR");
		assertEquals("Kurallar", istek.getStringExtra("TextTip"));
		Kosullar kurallar = Ortam.ac(Kosullar.class, istek);
		kurallar.findViewById(R.id.SatisEkranButton).performClick();
		assertTrue(kurallar.isFinishing());
		// Other screens started for a result are skipped until the rules request is found; its
		// request code and the rules page's result are then handed to SatisEkran, since the two
		// activities are built separately.
		ShadowActivity.IntentForResult r = shadowOf(s).getNextStartedActivityForResult();
		while (!istek.getAction().equals(r.intent.getAction()))
			r = shadowOf(s).getNextStartedActivityForResult();
		shadowOf(s).callOnActivityResult(r.requestCode, shadowOf(kurallar).getResultCode(), shadowOf(kurallar).getResultIntent());
	}

	// ---- the WebView's part for ucdsecurity

	/** Posts what ucdsecurity posted to the 3-D Secure page, as the WebView would. */
	private static String ilkSayfa(ucdsecurity u) throws Exception {
		// Shadow.extract returns KayitliWebView because @Config registers it for WebView.
		KayitliWebView w = Shadow.extract(u.findViewById(R.id.webView1));
		assertEquals("http://eticket.example/Sanliurfa/S3DModel.aspx", w.postAdres);
		// Whatever page the post returns is the first page the WebView would show.
		return post(w.postAdres, w.postVeri);
	}

	/** The page's form: the code shown on it (or the given one) as the 3-D password, posted to S3DOnay.aspx. */
	private static String sifreGonder(String sayfa, String sifre) throws Exception {
		// bul takes the first group of the first match; if no match is found, the assertion fails
		// and its message names the pattern.
		String kod = bul(sayfa, "<b id=\"kod\">(\\d+)</b>");
		String islem = bul(sayfa, "name=\"islem\" value=\"(\\w+)\"");
		// The form's action is relative, so it is appended to the site's base path.
		return post("http://eticket.example/Sanliurfa/" + bul(sayfa, "action=\"([^\"]+)\""),
				("islem=" + islem + "&sifre=" + (sifre == null ? kod : sifre)).getBytes(StandardCharsets.UTF_8));
	}

	/** onPageFinished, then the JavaScript it asks for: the page's html to the HTMLOUT bridge, on the bridge's own thread. */
	private static String sayfaBitti(ucdsecurity u, String html) throws InterruptedException {
		// The WebViewClient's onPageFinished should load a javascript: URL that calls
		// HTMLOUT.showHTML; the test checks for it and then calls the bridge itself.
		WebView w = (WebView) u.findViewById(R.id.webView1);
		ShadowWebView g = Shadow.extract(w);
		g.getWebViewClient().onPageFinished(w, "http://eticket.example/Sanliurfa/");
		assertTrue(g.getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.showHTML("));
		// Everything up to the opening html tag and from the closing one onward is dropped. For
		// example, "<html lang=x><body>a</body></html>" becomes "<body>a</body>", which is then
		// passed as "<head><body>a</body></head>".
		String ic = html.replaceAll("(?s)^.*?<html[^>]*>", "").replaceAll("(?s)</html>.*$", "");
		Thread kopru = new Thread(() -> ((ucdsecurity.MyJavaScriptInterface) g.getJavascriptInterface("HTMLOUT")).showHTML("<head>" + ic + "</head>"));
		kopru.start();
		// join waits until showHTML returns, and idling then runs on the main looper whatever it
		// posted there, such as the result dialog.
		kopru.join();
		// Returning the raw page lets the caller find the next form in it.
		shadowOf(Looper.getMainLooper()).idle();
		return html;
	}

	/**
	 * A bank error is shown in a dialog whose OK finishes ucdsecurity, so the next attempt opens a
	 * new ucdsecurity.
	 */
	private static void bankaHatasi(ucdsecurity u, String mesaj) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Banka Hata Mesajı", shadowOf(d).getTitle().toString());
		assertTrue(shadowOf(d).getMessage().toString(), shadowOf(d).getMessage().toString().contains(mesaj));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(u.isFinishing());
	}

	/**
	 * Posts the body as a URL-encoded form and reads the whole answer as UTF-8. A non-2xx status
	 * makes getInputStream throw, which fails the test.
	 */
	private static String post(String adres, byte[] govde) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(adres).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream o = c.getOutputStream()) {
			o.write(govde);
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(b);
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	private static String bul(String s, String desen) {
		Matcher m = Pattern.compile(desen).matcher(s);
		assertTrue(desen, m.find());
		return m.group(1);
	}

	/** The PNR that PnrOzet's first row shows. */
	private static String gosterilenPnr(PnrOzet o) {
		// PnrOzet places its ListView as the first child of mailLayout; getView builds row 0 new
		// from the adapter.
		ListView l = (ListView) ((android.view.ViewGroup) o.findViewById(R.id.mailLayout)).getChildAt(0);
		View satir = l.getAdapter().getView(0, null, l);
		return ((TextView) satir.findViewById(R.id.PnrNoText)).getText().toString();
	}
}
