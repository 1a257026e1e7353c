/*
 * Checks what main does when a push notification is opened. bildirim builds the notification's
 * JSON payload, and Ortam.bildirimAc delivers it and returns the intent of the screen it leads to.
 * The tests check that the trip and passenger fields are copied into the app's shared preferences
 * under a numbered ticket slot. A repeated PNR takes no new slot, and a payload without a PNR is
 * saved under "BOS" plus the serial number. Each test first builds main and takes the screen it
 * starts, so the next intent seen is the notification's.
 */
package com.melletor.sanliurfaastor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An opened push notification reaches main through the registered NotHandler; the trip screen opens. */
@RunWith(RobolectricTestRunner.class)
public class BildirimTest {

	/**
	 * Runs once before all tests of the class, so every test here shares the server state
	 * Ortam.sunucu prepares.
	 */
	@BeforeClass
	public static void sunucu() {
		Ortam.sunucu();
	}

	@Test
	public void acilanBildirimSeferEkraniniAcar() throws Exception {
		// main starts a screen of its own on launch; taking that intent here keeps it from being
		// read as the notification's result.
		Robolectric.buildActivity(main.class).setup();
		Ortam.sonrakiBekle();
		Intent ekran = Ortam.bildirimAc(bildirim("J14PNR"));

		// Slot suffix 1 is used because this is the first ticket saved in the test's fresh
		// preferences.
		SharedPreferences p = Ortam.tercihler();
		assertEquals("ŞANLIURFA", p.getString("kalkisYeri", null));
		assertEquals("ANKARA", p.getString("varisYeri", null));
		assertEquals("J14-1", p.getString("BildirimDetayId", null));
		assertEquals("J14PNR", p.getString("PNR1", null));
		assertEquals("AHMET YILMAZ", p.getString("Adi1", null));

		// The notification only leads to the trip detail screen because bildirim sets seferYakin
		// to "1".
		assertEquals(NotificationDetail.class.getName(), ekran.getComponent().getClassName());
		Ortam.koordinatServisi();
		NotificationDetail detay = Ortam.ac(NotificationDetail.class, ekran);
		// The route line joins kalkisYeri and varisYeri with " - ".
		assertEquals("ŞANLIURFA - ANKARA", metin(detay, R.id.kalkisYeriTV));
		assertEquals("S12345", metin(detay, R.id.biletNoTV));
		assertEquals("7", metin(detay, R.id.koltukNoTV));
		assertEquals("12", metin(detay, R.id.peronNoTV));
		// bildirim puts the departure two hours after now, so the remaining-time field reports
		// that the trip has not started.
		assertEquals("Sefer henüz başlamadı", metin(detay, R.id.kalanSureTV));
		// adSoyad is split at the space: the first word goes to the name field and the second to
		// the surname field.
		assertEquals("AHMET", metin(detay, R.id.isim_et));
		assertEquals("YILMAZ", metin(detay, R.id.soyisim_et));
		assertEquals("05321112233", metin(detay, R.id.telefon_et));
	}

	@Test
	public void biletBirKezKaydedilirPnrsizBiletBosIleKaydedilir() throws Exception {
		Robolectric.buildActivity(main.class).setup();
		Ortam.sonrakiBekle();
		// The same PNR is delivered twice, yet the IdPnr counter stays at 1, so a repeated PNR is
		// not saved again.
		Ortam.bildirimAc(bildirim("J14TEK"));
		Ortam.bildirimAc(bildirim("J14TEK"));
		SharedPreferences p = Ortam.tercihler();
		assertEquals(1, p.getInt("IdPnr", 0));

		// no PNR in the notification: the ticket is kept under "BOS" + its serial number
		Ortam.bildirimAc(bildirim(""));
		assertEquals(2, p.getInt("IdPnr", 0));
		// The serial number S12345 with the prefix gives "BOSS12345", stored in slot 2 because the
		// counter moved from 1 to 2.
		assertEquals("BOSS12345", p.getString("PNR2", null));
		assertEquals("AHMET YILMAZ", p.getString("Adi2", null));
		// newPNR holds the most recently saved PNR, here the generated BOS one.
		assertEquals("BOSS12345", p.getString("newPNR", null));
	}

	@Test
	public void yakinOlmayanSeferBildirimiAramaEkraniniAcar() throws Exception {
		Robolectric.buildActivity(main.class).setup();
		Ortam.sonrakiBekle();
		JSONObject d = bildirim("J14PNR");
		// Overrides the "1" that bildirim sets, so the trip counts as not near and the search
		// screen opens instead.
		d.put("seferYakin", "0");
		assertEquals(Ara.class.getName(), Ortam.bildirimAc(d).getComponent().getClassName());
	}

	/**
	 * Builds a full notification payload whose departure is always two hours ahead of the moment
	 * the test runs, formatted as dd.MM.yyyy HH:mm:ss. An empty pnr makes main take the "BOS"
	 * path.
	 */
	private static JSONObject bildirim(String pnr) throws Exception {
		Calendar kalkis = Calendar.getInstance();
		kalkis.add(Calendar.HOUR_OF_DAY, 2);
		JSONObject d = new JSONObject();
		d.put("seferYakin", "1");
		d.put("kalkisSaati", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(kalkis.getTime()));
		d.put("kalkisYeri", "ŞANLIURFA");
		d.put("varisYeri", "ANKARA");
		d.put("seferSuresi", "1899-12-30T12:00:00");
		d.put("telNo", "05321112233");
		d.put("adSoyad", "AHMET YILMAZ");
		d.put("koltukNo", "7");
		d.put("pnrData", pnr);
		d.put("BildirimDetayId", "J14-1");
		d.put("Cinsiyet", "Bay");
		d.put("PeronNo", "12");
		d.put("Fiyat", "550");
		d.put("IslemTarihi", "01.01.2025 10:00:00");
		d.put("BiletSeriNo", "S12345");
		return d;
	}

	/**
	 * Reads a view's text by id. It throws if the view is missing or is not a TextView.
	 */
	private static String metin(NotificationDetail detay, int id) {
		return ((TextView) detay.findViewById(id)).getText().toString();
	}
}
