/*
 * Tests the member's ticket list against StubServer. The set-up helpers create a member and
 * bookings directly through StubServer.servis, then log in through the membership tab. The tests
 * open PnrUyeOzet from the ticket tab and read the rows of its ListView. The first test checks the
 * row order, the row buttons, the detail and sale Intents, and the cancel, open and refund
 * operations together with the states the server keeps. The second test checks the login prompt
 * and the notice for an empty list. Navigation depends on discarding leftover Intents before a
 * click, and on waiting for rows and dialogs, which the screen shows once the server has answered.
 */
package com.melletor.sanliurfaastor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** A member's tickets (PnrUyeOzet, from the ticket tab): the list and each row's operations; not logged in. */
@RunWith(RobolectricTestRunner.class)
public class UyeBiletleriTest {

	/**
	 * A future day, so the 07:00 trip that bilet books lies after the current time whenever the
	 * test runs.
	 */
	static final LocalDate GUN = LocalDate.now().plusDays(43);

	@BeforeClass
	public static void sunucu() {
		Ortam.sunucu();
	}

	@Test
	public void uyeninBiletleriListelenirVeIslenir() {
		String uyeNo = uyeEkle("Selin Arslan", "selin.arslan@mail.test", "74529386150");
		// One reservation and then two sales, all for the same member; the list is expected in the
		// reverse of this order.
		String rez = bilet("RezervasyonYap", uyeNo), satis1 = bilet("SatisYap", uyeNo), satis2 = bilet("SatisYap", uyeNo);
		BiletSayfa biletSayfa = girisYap("selin.arslan@mail.test");

		PnrUyeOzet ekran = uyeBiletleri(biletSayfa);
		// Waits until exactly three rows are laid out before any row is read.
		ListView liste = liste(ekran, 3);
		// Newest first; a sold ticket offers open / refund, a reservation buy / cancel.
		assertEquals(Arrays.asList(satis2, satis1, rez), Arrays.asList(metin(liste, 0, R.id.PnrNoText), metin(liste, 1, R.id.PnrNoText),
				metin(liste, 2, R.id.PnrNoText)));
		assertEquals("Bilet İşlemi", metin(liste, 0, R.id.BiletIslemiText));
		assertEquals("Rezervasyon", metin(liste, 2, R.id.BiletIslemiText));
		// The departure is shown as day.month.year, then two spaces, then the time.
		assertEquals(GUN.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) + "  07:00", metin(liste, 2, R.id.KalkisZamaniText));
		assertEquals("ŞANLIURFA>>DİYARBAKIR", metin(liste, 2, R.id.GuzergahText));
		// The sold row hides the cancel button; the reservation row hides both the open and the
		// refund buttons.
		assertEquals(View.GONE, liste.getChildAt(0).findViewById(R.id.IptalEtButton).getVisibility());
		assertEquals(View.GONE, liste.getChildAt(2).findViewById(R.id.AcigaAlButton).getVisibility());
		assertEquals(View.GONE, liste.getChildAt(2).findViewById(R.id.iadeEtButton).getVisibility());

		liste.getChildAt(0).findViewById(R.id.DetayButton).performClick();
		Intent detay = Ortam.sonrakiBekle();
		assertEquals("com.melletor.sanliurfaastor.PNROZET", detay.getAction());
		assertEquals(satis2, detay.getStringExtra("PnrNu"));
		// Veri carries the raw answer for that PNR, and only its PNRNo element is checked.
		assertTrue(detay.getStringExtra("Veri").contains("<PNRNo>" + satis2 + "</PNRNo>"));

		// Buying the reservation (the last row) opens the sale screen for that PNR.
		liste.getChildAt(2).findViewById(R.id.SatinAlButton).performClick();
		Intent satis = Ortam.sonrakiEkran();
		assertEquals("com.melletor.sanliurfaastor.SATISEKRAN", satis.getAction());
		assertEquals("RezervasyondanSatis", satis.getStringExtra("SatisTipi"));
		// Only the reservation's PNR is sent as XML; KoltukNuArray holds one seat because bilet
		// books a single passenger.
		assertEquals("<RezervePnrNo>" + rez + "</RezervePnrNo>", satis.getStringExtra("PnrXml"));
		assertEquals(1, satis.getIntegerArrayListExtra("KoltukNuArray").size());
		assertEquals("07:00", satis.getStringExtra("Saat"));
		assertEquals(200.0, Double.parseDouble(satis.getStringExtra("BirimFiyat")), 0.001);
		// the list drawn again still holds every row
		assertEquals(3, liste.getAdapter().getCount());
		assertEquals(satis2, ((TextView) liste.getAdapter().getView(0, null, liste).findViewById(R.id.PnrNoText)).getText().toString());

		// The screen is reopened so that the rows and buttons used below come from a new screen.
		ekran = uyeBiletleri(biletSayfa);
		liste = liste(ekran, 3);
		// Row indexes refer to the list loaded here: 0 is the second sale, 1 the first sale, 2 the
		// reservation.
		islem(liste, 1, R.id.AcigaAlButton, "Biletiniz Açığa Alınmıştır.");
		assertEquals("2", StubServer.biletDurumu(satis1));
		islem(liste, 0, R.id.iadeEtButton, "Biletiniz İade Edilmiştir.");
		assertEquals("IADE", StubServer.biletDurumu(satis2));
		islem(liste, 2, R.id.IptalEtButton, "Biletiniz İptal Edilmiştir.");
		// The row at index 2 stays on screen after the cancel because the list is not reloaded, so
		// the next press repeats the same operation.
		assertEquals("IPTAL", StubServer.biletDurumu(rez));
		// The same row again: the server refuses, and the screen says so.
		islem(liste, 2, R.id.IptalEtButton, "İşlem Sırasında HATA oluşmuştur.");

		// Only the open ticket is left; buying with it goes to the search screen.
		ekran = uyeBiletleri(biletSayfa);
		liste = liste(ekran, 1);
		assertEquals(satis1, metin(liste, 0, R.id.PnrNoText));
		assertEquals("Açık Bilet", metin(liste, 0, R.id.BiletIslemiText));
		liste.getChildAt(0).findViewById(R.id.SatinAlButton).performClick();
		assertEquals(Ara.class.getName(), Ortam.sonrakiEkran().getComponent().getClassName());
	}

	@Test
	public void girisYoksaSorarBiletYoksaBildirir() {
		BiletSayfa biletSayfa = biletSayfasi();
		// No member is logged in here, so the screen asks with the Üye Girişi dialog instead of
		// listing tickets.
		uyeBiletleri(biletSayfa);
		AlertDialog soru = diyalog("Üye Girişi");
		soru.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the button's handling before the next Intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent uyelik = Ortam.sonrakiEkran();
		assertEquals("com.melletor.sanliurfaastor.UYELIKSAYFA", uyelik.getAction());
		assertEquals("Giris", uyelik.getStringExtra("GirisIslem"));

		uyeBiletleri(biletSayfa);
		diyalog("Üye Girişi").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Declining leads back to the ticket tab.
		assertEquals(BiletSayfa.class.getName(), Ortam.sonrakiEkran().getComponent().getClassName());

		uyeEkle("Kerem Polat", "kerem.polat@mail.test", "85630147240");
		uyeBiletleri(girisYap("kerem.polat@mail.test"));
		// A member with no bookings gets an information screen instead of the list.
		Intent bilgi = Ortam.sonrakiBekle();
		assertEquals("BİLGİLENDİRME", bilgi.getStringExtra("hataBaslik"));
		assertEquals("Üyeliğinize Kayıtlı Bilet Bulunamadı!", bilgi.getStringExtra("hataMesaj"));
	}

	/** Opens the member's tickets with the ticket tab's button. */
	private static PnrUyeOzet uyeBiletleri(BiletSayfa biletSayfa) {
		// Calls Ortam.sonrakiEkran until it gives null, so an Intent left over from earlier steps
		// is not taken for the one the click starts.
		while (Ortam.sonrakiEkran() != null)
			;
		biletSayfa.findViewById(R.id.BiletIslemlerimButton).performClick();
		Intent i = Ortam.sonrakiEkran();
		assertEquals(PnrUyeOzet.class.getName(), i.getComponent().getClassName());
		return Ortam.ac(PnrUyeOzet.class, i);
	}

	/** The list's rows, once laid out. */
	private static ListView liste(PnrUyeOzet ekran, int satir) {
		LinearLayout kap = (LinearLayout) ekran.findViewById(R.id.mailLayout);
		// First the ListView must be added to mailLayout, then its child count must reach satir;
		// getChildAt reaches only rows that already have views, so reading a row before both waits
		// could fail.
		Ortam.bekle(() -> kap.getChildCount() > 0);
		final ListView l = (ListView) kap.getChildAt(0);
		Ortam.bekle(() -> l.getChildCount() == satir);
		return l;
	}

	private static String metin(ListView l, int satir, int id) {
		// Reads a text view by its id inside a row that is already laid out.
		return ((TextView) l.getChildAt(satir).findViewById(id)).getText().toString();
	}

	/** Presses a row's button and reads the result dialog. */
	private static void islem(ListView l, int satir, int dugme, String mesaj) {
		l.getChildAt(satir).findViewById(dugme).performClick();
		AlertDialog d = diyalog("İşlem Sonuç");
		assertEquals(mesaj, shadowOf(d).getMessage().toString());
		// diyalog matches any showing dialog with this title, and the next operation's dialog has
		// the same title, so this one is closed first.
		d.dismiss();
	}

	/** Waits for the dialog with that title, which the screen shows once the server has answered. */
	private static AlertDialog diyalog(String baslik) {
		Ortam.bekle(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// A dialog that has no title yet counts as not shown.
			return d != null && d.isShowing() && shadowOf(d).getTitle() != null && baslik.equals(shadowOf(d).getTitle().toString());
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** From the launcher to the search screen, then its ticket tab. */
	private static BiletSayfa biletSayfasi() {
		Ara ara = Ortam.ara();
		// button2 starts the ticket tab, which is opened from the next Intent.
		ara.findViewById(R.id.button2).performClick();
		return Ortam.ac(BiletSayfa.class, Ortam.sonrakiEkran());
	}

	/** Logs in by e-mail on the membership tab, then goes to "Biletlerim" from the member's view. */
	private static BiletSayfa girisYap(String email) {
		Ortam.ara().findViewById(R.id.button3).performClick();
		UyelikSayfa uyelik = Ortam.ac(UyelikSayfa.class, Ortam.sonrakiEkran());
		Spinner s = (Spinner) uyelik.findViewById(R.id.UyeGirisSpinner);
		s.setSelection(1);
		((EditText) uyelik.findViewById(R.id.EpostaEdit)).setText(email);
		((EditText) uyelik.findViewById(R.id.SifreEdit)).setText("Gizli123");
		uyelik.findViewById(R.id.GirisButton).performClick();
		// The login result arrives as a started screen, whose hataBaslik must report success.
		assertEquals("Giriş Başarılı", Ortam.sonrakiEkran().getStringExtra("hataBaslik"));
		uyelik.findViewById(R.id.BiletlerimButton).performClick();
		Intent bilet = Ortam.sonrakiEkran();
		// Skips any other Intents started ahead of the ticket tab; if none has that action, the
		// loop ends on null and assertNotNull fails.
		while (bilet != null && !"com.melletor.sanliurfaastor.BILETSAYFA".equals(bilet.getAction()))
			bilet = Ortam.sonrakiEkran();
		assertNotNull(bilet);
		return Ortam.ac(BiletSayfa.class, bilet);
	}

	/** Set-up: a new member (password Gizli123); its member number. */
	private static String uyeEkle(String ad, String email, String tc) {
		String cevap = StubServer.servis("<UyeEkle><AdSoyad>" + ad + "</AdSoyad><CinsiyetKod>2</CinsiyetKod><Email>" + email
				+ "</Email><Sehir>ANKARA</Sehir><CepTelefon>5061112233</CepTelefon><Parola>Gizli123</Parola><TcKimlikNo>" + tc
				+ "</TcKimlikNo></UyeEkle>");
		// Sonuc true must come before UyeNo, and .* does not cross line breaks, so both must sit
		// on one line of the answer.
		Matcher m = Pattern.compile("<Sonuc>true</Sonuc>.*<UyeNo>(\\d+)</UyeNo>").matcher(cevap);
		assertTrue(cevap, m.find());
		return m.group(1);
	}

	/** Set-up: a reservation or sale (RezervasyonYap / SatisYap) for the member, one seat on the 07:00 Şanlıurfa - Diyarbakır trip. */
	private static String bilet(String kok, String uyeNo) {
		String tarih = GUN.toString(), sefer = StubServer.seferTakipNo("ŞANLIURFA", "DİYARBAKIR", tarih, "07:00");
		// A refused seat number moves on to the next one, whether the seat was booked earlier in
		// this run or turned down for another reason.
		for (int koltuk = 1; koltuk <= 45; koltuk++) {
			String cevap = StubServer.servis("<" + kok + "><SeferTakipNo>" + sefer + "</SeferTakipNo><KalkisAdi>ŞANLIURFA</KalkisAdi>"
					+ "<VarisAdi>DİYARBAKIR</VarisAdi><Tarih>" + tarih + "</Tarih><Saat>07:00</Saat><HatNo>301</HatNo>"
					+ "<Email>uye@mail.test</Email><Telefon>5061112233</Telefon><WebUyeNo>" + uyeNo + "</WebUyeNo><Yolcular><Yolcu><KoltukNo>"
					+ koltuk + "</KoltukNo><AdSoyad>UYE YOLCU</AdSoyad><Cinsiyet>Bayan</Cinsiyet><TcKimlikNo></TcKimlikNo>"
					+ "<Fiyat>200</Fiyat></Yolcu></Yolcular></" + kok + ">");
			// Pnr must follow Sonuc true directly; any other answer counts as a refusal.
			Matcher m = Pattern.compile("<Sonuc>true</Sonuc><Pnr>(\\w+)</Pnr>").matcher(cevap);
			if (m.find())
				return m.group(1);
		}
		// Reached only when all 45 seat numbers were refused.
		throw new AssertionError("no free seat");
	}
}
