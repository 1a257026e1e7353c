/*
 * Checks the ticket-lookup tab, BiletSayfa, reached from Ara's second button. One test books a
 * seat directly on StubServer and writes the saved-PNR entries into preferences by hand. It then
 * checks that choosing that PNR in the spinner fills the PNR and surname fields. A mismatching
 * surname brings up the server's reason in AlertDialogActivity, and a matching one starts the
 * PNROZET screen with the server's XML reply. Two more tests check that an empty PNR is refused,
 * and that a "BOS" PNR saved from a notification opens PnrOzetBos with the stored trip fields
 * rather than a server summary.
 */
package com.melletor.sanliurfaastor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Finding a ticket on the ticket tab (BiletSayfa): saved PNRs, the search, its errors, and a "BOS" PNR. */
@RunWith(RobolectricTestRunner.class)
public class BiletSayfaTest {

	@BeforeClass
	public static void sunucu() {
		Ortam.sunucu();
	}

	@Test
	public void kayitliPnrAranirVeOzetiAcilir() {
		// The trip date is 41 days ahead in ISO form (yyyy-MM-dd), as LocalDate.toString gives it
		// and as rezervasyon sends it to the server.
		String pnr = rezervasyon(LocalDate.now().plusDays(41).toString(), "FATMA KORKMAZ");
		// The saved PNR list holds what kayitPnr writes after a reservation.
		Ortam.tercihler().edit()
				.putInt("IdPnr", 1).putString("PNR1", pnr).putString("Adi1", "FATMA KORKMAZ")
				.putLong("İslemZaman1", System.currentTimeMillis()).commit();

		// The screen is opened after the preferences are written, so its spinner is built from the
		// saved entry.
		BiletSayfa ekran = biletSayfasi();
		Spinner kayitli = (Spinner) ekran.findViewById(R.id.kayitliPNRSpinner);
		// Two items: position 0 is not a saved PNR, and position 1 is the one saved entry. Its
		// label is the PNR followed by " Az Önce", because İslemZaman1 is the current time.
		assertEquals(2, kayitli.getCount());
		assertEquals(pnr + " Az Önce", kayitli.getItemAtPosition(1));
		kayitli.setSelection(1);
		// Filling the PNR field after a spinner selection does not happen at once, so the test
		// polls until it matches.
		Ortam.bekle(() -> ((EditText) ekran.findViewById(R.id.PnrNuEdit)).getText().toString().equals(pnr));
		// The surname field gets the last word of the saved passenger name.
		assertEquals("KORKMAZ", ((EditText) ekran.findViewById(R.id.adiTelEdit)).getText().toString());

		// A wrong name first: the server's reason is shown; the next search is not held back by it.
		((EditText) ekran.findViewById(R.id.adiTelEdit)).setText("YILMAZ");
		ekran.findViewById(R.id.PnrAraButton).performClick();
		// The search answer comes from the server, so the test waits for the next started screen
		// rather than reading it at once.
		Intent hata = Ortam.sonrakiBekle();
		assertEquals(AlertDialogActivity.class.getName(), hata.getComponent().getClassName());
		AlertDialogActivity uyari = Ortam.ac(AlertDialogActivity.class, hata);
		assertEquals("PNR NO ARAMA SONUCU", ((TextView) uyari.findViewById(R.id.hataBaslik)).getText().toString());
		// The message is the server's text, shown as the alert's body under the fixed title.
		assertEquals("PNR numarası ile ad soyad ya da telefon bilgisi uyuşmuyor.",
				((TextView) uyari.findViewById(R.id.hataMesaj)).getText().toString());

		((EditText) ekran.findViewById(R.id.adiTelEdit)).setText("KORKMAZ");
		// A second search right after the failed one goes through, so the earlier error leaves
		// nothing blocking.
		ekran.findViewById(R.id.PnrAraButton).performClick();
		Intent ozet = Ortam.sonrakiBekle();
		// The summary screen is addressed by action, not by class name.
		assertEquals("com.melletor.sanliurfaastor.PNROZET", ozet.getAction());
		assertEquals(pnr, ozet.getStringExtra("PnrNu"));
		assertEquals("KORKMAZ", ozet.getStringExtra("AdTel"));
		// Veri carries the server's raw XML reply, which includes the PNR inside a PNRNo element.
		assertTrue(ozet.getStringExtra("Veri").contains("<PNRNo>" + pnr + "</PNRNo>"));

		PnrOzet pnrOzet = Ortam.ac(PnrOzet.class, ozet);
		// PnrOzet lays out its fields only after reading the reply, so the test waits until
		// PnrNoText exists.
		Ortam.bekle(() -> pnrOzet.findViewById(R.id.PnrNoText) != null);
		assertEquals(pnr, ((TextView) pnrOzet.findViewById(R.id.PnrNoText)).getText().toString());
		// text1 shows the passenger's full name as booked.
		assertEquals("FATMA KORKMAZ", ((TextView) pnrOzet.findViewById(R.id.text1)).getText().toString());
	}

	@Test
	public void bosPnrAranmaz() {
		BiletSayfa ekran = biletSayfasi();
		Spinner kayitli = (Spinner) ekran.findViewById(R.id.kayitliPNRSpinner);
		// With no saved PNR in this test's preferences, the spinner's first item is the empty-list
		// message.
		assertEquals("Kayıtlı işleminiz bulunmamaktadır.", kayitli.getItemAtPosition(0));
		((EditText) ekran.findViewById(R.id.adiTelEdit)).setText("KORKMAZ");
		ekran.findViewById(R.id.PnrAraButton).performClick();
		Intent hata = Ortam.sonrakiEkran();
		assertEquals(AlertDialogActivity.class.getName(), hata.getComponent().getClassName());
		// The empty-PNR refusal is read from the alert intent's hataMesaj extra without opening
		// the alert screen.
		assertEquals("Parametre boş gönderilemez", hata.getStringExtra("hataMesaj"));
	}

	@Test
	public void bildirimdenKalanBosPnrBiletiGosterir() throws Exception {
		// A push notification about a trip with no PNR: main keeps the trip and saves "BOS" + the ticket's serial number.
		JSONObject veri = new JSONObject().put("seferYakin", "1").put("kalkisSaati", "14.06.2031 09:30:00")
				.put("kalkisYeri", "ŞANLIURFA").put("varisYeri", "ADANA").put("seferSuresi", "1900-01-01T06:00:00")
				.put("telNo", "5051112233").put("adSoyad", "EMRE ŞAHİN").put("koltukNo", "17").put("pnrData", "")
				.put("BildirimDetayId", "7001").put("Cinsiyet", "Bay").put("PeronNo", "12").put("Fiyat", "300")
				.put("IslemTarihi", "01.06.2031 10:00:00").put("BiletSeriNo", "K778899");
		// No main launch is needed here; the notification alone stores the trip and the "BOS"
		// entry.
		Ortam.bildirimAc(veri);

		BiletSayfa ekran = biletSayfasi();
		Spinner kayitli = (Spinner) ekran.findViewById(R.id.kayitliPNRSpinner);
		// The prefix plus the serial number K778899 gives the label's PNR "BOSK778899".
		assertEquals("BOSK778899 Az Önce", kayitli.getItemAtPosition(1));
		kayitli.setSelection(1);
		Ortam.bekle(() -> ((EditText) ekran.findViewById(R.id.PnrNuEdit)).getText().toString().equals("BOSK778899"));
		ekran.findViewById(R.id.PnrAraButton).performClick();
		Intent bos = Ortam.sonrakiEkran();
		// A "BOS" PNR leads to PnrOzetBos, with intentType "BOSPNR", instead of the PNROZET
		// action.
		assertEquals(PnrOzetBos.class.getName(), bos.getComponent().getClassName());
		assertEquals("BOSPNR", bos.getStringExtra("intentType"));

		PnrOzetBos bilet = Ortam.ac(PnrOzetBos.class, bos);
		// Each field shows the value stored from the notification, unchanged.
		assertEquals("14.06.2031 09:30:00", ((TextView) bilet.findViewById(R.id.bosKalkisSaati)).getText().toString());
		assertEquals("ŞANLIURFA", ((TextView) bilet.findViewById(R.id.bosKalkisYeri)).getText().toString());
		assertEquals("ADANA", ((TextView) bilet.findViewById(R.id.bosVarisYeri)).getText().toString());
		assertEquals("17", ((TextView) bilet.findViewById(R.id.bosKoltukNo)).getText().toString());
		assertEquals("12", ((TextView) bilet.findViewById(R.id.bosPeronNo)).getText().toString());
		assertEquals("K778899", ((TextView) bilet.findViewById(R.id.bosBiletSeriNo)).getText().toString());
		assertEquals("EMRE ŞAHİN", ((TextView) bilet.findViewById(R.id.bosAdSoyad)).getText().toString());
	}

	/** From the launcher to the search screen, then its ticket tab. */
	private static BiletSayfa biletSayfasi() {
		// Ortam.ara gives the search screen; button2 is its ticket tab.
		Ara ara = Ortam.ara();
		((Button) ara.findViewById(R.id.button2)).performClick();
		Intent bilet = Ortam.sonrakiEkran();
		// The ticket tab is started by action, and Ortam.ac opens the class that action resolves
		// to.
		assertEquals("com.melletor.sanliurfaastor.BILETSAYFA", bilet.getAction());
		return Ortam.ac(BiletSayfa.class, bilet);
	}

	/** A reservation on the Şanlıurfa - Diyarbakır 07:00 trip of that day, on the first seat the server gives. */
	private static String rezervasyon(String tarih, String ad) {
		// Looks up the tracking number of the 07:00 trip on that date; it is null when the server
		// has no such trip.
		String sefer = StubServer.seferTakipNo("ŞANLIURFA", "DİYARBAKIR", tarih, "07:00");
		assertNotNull(sefer);
		// Tries seats 1 to 45 in order and returns the PNR of the first reservation the server
		// accepts. A taken seat gives a reply without a true Sonuc, so the loop moves on.
		for (int koltuk = 1; koltuk <= 45; koltuk++) {
			String cevap = StubServer.servis("<RezervasyonYap><SeferTakipNo>" + sefer + "</SeferTakipNo><KalkisAdi>ŞANLIURFA</KalkisAdi>"
					+ "<VarisAdi>DİYARBAKIR</VarisAdi><Tarih>" + tarih + "</Tarih><Saat>07:00</Saat><HatNo>301</HatNo>"
					+ "<Email>fatma@mail.example</Email><Telefon>5057654321</Telefon><WebUyeNo>0</WebUyeNo><Yolcular><Yolcu><KoltukNo>"
					+ koltuk + "</KoltukNo><AdSoyad>" + ad + "</AdSoyad><Cinsiyet>Bayan</Cinsiyet><TcKimlikNo></TcKimlikNo>"
					+ "<Fiyat>200</Fiyat></Yolcu></Yolcular></RezervasyonYap>");
			// The pattern needs Sonuc true immediately followed by a Pnr element. \w+ captures
			// letters, digits and underscores only.
			Matcher m = Pattern.compile("<Sonuc>true</Sonuc><Pnr>(\\w+)</Pnr>").matcher(cevap);
			if (m.find())
				return m.group(1);
		}
		// Reached only when all 45 seats were refused.
		throw new AssertionError("no free seat");
	}
}
