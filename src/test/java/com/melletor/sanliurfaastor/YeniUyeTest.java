/*
 * Fills in YenUye, opened through the membership tab, and presses its save button; each outcome
 * arrives as a started screen whose hataBaslik and hataMesaj are checked. One test fills the form,
 * picks a birth date in the date dialog and accepts the agreement, then compares the member stored
 * by StubServer with what was entered. The other test walks the form's checks one failure at a
 * time. It then shows the server refusing a T.C. number that is already in use, and finally saves
 * with a new number.
 */
package com.melletor.sanliurfaastor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Signing up (YenUye) from the membership tab: the form checks, the agreement, the birth date, UyeEkle. */
@RunWith(RobolectricTestRunner.class)
public class YeniUyeTest {

	@BeforeClass
	public static void sunucu() {
		Ortam.sunucu();
	}

	@Test
	public void yeniUyeKaydedilirNumaralariGosterilir() {
		YenUye ekran = yeniUyeEkrani();
		yaz(ekran, R.id.isimEdit, "Zeynep");
		yaz(ekran, R.id.SoyisimEdit, "Kaya");
		yaz(ekran, R.id.EpostaEdit, "zeynep.kaya@mail.test");
		yaz(ekran, R.id.CepTelEdit, "5059876543");
		yaz(ekran, R.id.ParolaEdit, "Gizli123");
		yaz(ekran, R.id.ParolaTekrarEdit, "Gizli123");
		yaz(ekran, R.id.HatirlatmaCevapEdit, "Pamuk");
		yaz(ekran, R.id.TCKNEdit, "52341768972");
		((Spinner) ekran.findViewById(R.id.CinsiyetSpinner)).setSelection(1);
		Spinner sehir = (Spinner) ekran.findViewById(R.id.sehirSpinner);
		for (int i = 0; i < sehir.getCount(); i++)
			if ("ŞANLIURFA".equals(sehir.getItemAtPosition(i)))
				sehir.setSelection(i);
		// Spinner selections reach the screen's Sehir and Cinsiyet fields after setSelection
		// returns, so this waits for both; selection 1 of the sex spinner gives code 2.
		Ortam.bekle(() -> "ŞANLIURFA".equals(ekran.Sehir) && "2".equals(ekran.Cinsiyet));

		// Birth date: 30 years and 2 months back from today, the slider's start.
		ekran.findViewById(R.id.DogumTarihiButton).performClick();
		Dialog tarih = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 30; i++)
			tarih.findViewById(R.id.dsYilEksi).performClick();
		tarih.findViewById(R.id.dsAyEksi).performClick();
		tarih.findViewById(R.id.dsAyEksi).performClick();
		tarih.findViewById(R.id.dsTamam).performClick();
		// The expected date repeats the same steps, one add per button press, with years before
		// months.
		Calendar dogum = Calendar.getInstance();
		for (int i = 0; i < 30; i++)
			dogum.add(Calendar.YEAR, -1);
		dogum.add(Calendar.MONTH, -1);
		dogum.add(Calendar.MONTH, -1);
		// The button shows the day unpadded, the month as two digits and the year as four digits,
		// joined by hyphens; the < flag reuses the same Calendar.
		assertEquals(String.format("%te-%<tm-%<tY", dogum), ((Button) ekran.findViewById(R.id.DogumTarihiButton)).getText().toString());

		// The agreement, accepted in its dialog.
		ekran.findViewById(R.id.SozlesmeText).performClick();
		AlertDialog sozlesme = ShadowAlertDialog.getLatestAlertDialog();
		String metin = shadowOf(sozlesme).getMessage().toString();
		assertTrue(metin.contains("Örnekyol Turizm"));
		sozlesme.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The accept button's handling runs before save is pressed.
		shadowOf(Looper.getMainLooper()).idle();

		ekran.findViewById(R.id.KaydetButton).performClick();
		Intent sonuc = Ortam.sonrakiBekle();
		// hataMesaj is passed as the assertion message, so a failure shows the reason given.
		assertEquals(sonuc.getStringExtra("hataMesaj"), "İŞLEM BAŞARILI", sonuc.getStringExtra("hataBaslik"));
		Map<String, String> uye = StubServer.uye("zeynep.kaya@mail.test");
		assertNotNull(uye);
		// The success message gives the new member number and card number on two lines.
		assertEquals("Uye No: " + uye.get("No") + "\nKart No: " + uye.get("KartNo"), sonuc.getStringExtra("hataMesaj"));
		assertEquals("Zeynep Kaya", uye.get("AdSoyad"));
		// The birth date is stored as year-month-day, both padded, unlike the button's label.
		assertEquals(String.format("%tY-%<tm-%<td", dogum), uye.get("DogumTarih"));
		assertEquals("2", uye.get("CinsiyetKod"));
		assertEquals("ŞANLIURFA", uye.get("Sehir"));
		assertEquals("5059876543", uye.get("CepTelefon"));
		assertEquals("Gizli123", uye.get("Parola"));
	}

	@Test
	public void formDenetimleriSirayla() {
		YenUye ekran = yeniUyeEkrani();
		// Each row: a field, what is typed into it, and the check that then fails (in ValidateServis' order).
		Object[][] adimlar = {
				{ null, null, "Lütfen Adınızı giriniz" },
				{ R.id.isimEdit, "Deniz", "Lütfen Soyad giriniz" },
				{ R.id.SoyisimEdit, "Aydın", "Lütfen 10 haneli Cep Telofon numaranızı giriniz" },
				{ R.id.CepTelEdit, "5051234567", "Lütfen 6 karakterli Parola giriniz" },
				{ R.id.ParolaEdit, "123456", "Parolarınız uyuşmamaktadır" },
				{ R.id.ParolaTekrarEdit, "123457", "Parolarınız uyuşmamaktadır" },
				{ R.id.ParolaTekrarEdit, "123456", "Lütfen Hatırlatma Cevapını giriniz" },
				{ R.id.HatirlatmaCevapEdit, "Kedi", "11 haneli T.C. Kimlik Numaranızı giriniz" },
				{ R.id.TCKNEdit, "10000000146", "Lütfen e-Mail adresini giriniz" },
				{ R.id.EpostaEdit, "deniz@mail", "E-Posta Adresi Geçerli Değil!" },
				{ R.id.EpostaEdit, "deniz.aydin@mail.test", "Lütfen Üyelik sozleşmesini okuyun ve kabul edin" }, };
		// Fields typed in earlier rows stay filled, so the form builds up step by step; the first
		// ParolaTekrarEdit row shows that a different repeat still fails the match, and the second
		// one fixes it.
		for (Object[] a : adimlar) {
			if (a[0] != null)
				yaz(ekran, (Integer) a[0], (String) a[1]);
			// A null field means save is pressed with nothing new typed.
			kaydetHatasi(ekran, (String) a[2]);
		}
		// The agreement box toggles: ticked and unticked again is not accepted.
		ekran.findViewById(R.id.OkudumButton).performClick();
		// Two presses leave the box unticked.
		ekran.findViewById(R.id.OkudumButton).performClick();
		kaydetHatasi(ekran, "Lütfen Üyelik sozleşmesini okuyun ve kabul edin");

		// All checks pass here; the server refuses a T.C. number that is already a member's, and its reason is shown.
		ekran.findViewById(R.id.OkudumButton).performClick();
		kaydetHatasi(ekran, "Bu T.C. Kimlik Numarası ile kayıtlı bir üye bulunmaktadır.");
		// The refused member was not stored.
		assertNull(StubServer.uye("deniz.aydin@mail.test"));

		// With a T.C. number of its own the member is saved; no birth date was picked, so none is sent.
		yaz(ekran, R.id.TCKNEdit, "30000000014");
		ekran.findViewById(R.id.KaydetButton).performClick();
		assertEquals("İŞLEM BAŞARILI", Ortam.sonrakiBekle().getStringExtra("hataBaslik"));
		// The stored birth date is empty because the date dialog was never used in this test.
		assertEquals("", StubServer.uye("deniz.aydin@mail.test").get("DogumTarih"));
	}

	private static void kaydetHatasi(YenUye ekran, String mesaj) {
		ekran.findViewById(R.id.KaydetButton).performClick();
		Intent sonuc = Ortam.sonrakiBekle();
		// The expected message doubles as the assertion text, which names the step that failed.
		assertEquals(mesaj, "BAŞARISIZ İŞLEM", sonuc.getStringExtra("hataBaslik"));
		assertEquals(mesaj, sonuc.getStringExtra("hataMesaj"));
	}

	/** From the launcher: search screen, membership tab, "Yeni Üye Ol". */
	private static YenUye yeniUyeEkrani() {
		Ara ara = Ortam.ara();
		ara.findViewById(R.id.button3).performClick();
		UyelikSayfa uyelik = Ortam.ac(UyelikSayfa.class, Ortam.sonrakiEkran());
		// Drains leftover Intents, so the Intent read after the button press is the one for
		// YenUye.
		while (Ortam.sonrakiEkran() != null)
			;
		uyelik.findViewById(R.id.YeniUyeButton).performClick();
		Intent yeni = Ortam.sonrakiEkran();
		assertEquals(YenUye.class.getName(), yeni.getComponent().getClassName());
		final YenUye ekran = Ortam.ac(YenUye.class, yeni);
		// Waits until the form's layout holds the save button.
		Ortam.bekle(() -> ekran.findViewById(R.id.KaydetButton) != null);
		return ekran;
	}

	private static void yaz(YenUye ekran, int id, String metin) {
		((EditText) ekran.findViewById(id)).setText(metin);
	}
}
