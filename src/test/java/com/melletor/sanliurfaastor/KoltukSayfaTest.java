package com.melletor.sanliurfaastor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The seat page (KoltukSayfa), opened by tapping a trip of the list; trips changed here leave 15-16 days ahead. */
@RunWith(RobolectricTestRunner.class)
public class KoltukSayfaTest {

	static final String SATIS = "com.melletor.sanliurfaastor.SATISEKRAN";

	@BeforeClass
	public static void sunucu() {
		Ortam.sunucu();
	}

	@Before
	public void temiz() {
		StubServer.sifirla();
	}

	@Test
	public void koltukSecimiSatisVeRezervasyonEkraniniAcar() {
		LocalDate gun = LocalDate.now().plusDays(15);
		String no = StubServer.seferTakipNo("ŞANLIURFA", "ANKARA", gun.toString(), "14:30");
		StubServer.koltukAyir(no, 5, "Bay");
		KoltukSayfa ekran = koltukSayfasi(Ortam.seferSayfasi(null, null, 15), "14:30");

		// the seat map of the 2+1 coach: twelve rows, seats 1 | 2 3 in the first, the aisle drawn as such
		ListView lv = ekran.getListView();
		assertEquals(12, lv.getAdapter().getCount());
		ViewGroup satir = (ViewGroup) lv.getAdapter().getView(0, null, lv);
		assertEquals("1", ((Button) satir.findViewWithTag(0)).getText().toString());
		assertEquals("", ((Button) satir.findViewWithTag(1)).getText().toString());
		assertEquals(R.drawable.koridor, shadowOf(satir.findViewWithTag(2).getBackground()).getCreatedFromResId());
		assertEquals("2", ((Button) satir.findViewWithTag(3)).getText().toString());
		assertEquals("3", ((Button) satir.findViewWithTag(4)).getText().toString());
		assertEquals("14:30 -   ŞANLIURFA->ANKARA", metin(ekran, R.id.SaatText));

		// nothing chosen yet; a taken seat
		ekran.findViewById(R.id.satinalButton).performClick();
		assertEquals("Lütfen en az bir koltuk seçiniz.", uyari());
		ekran.findViewById(R.id.rezervasyonButton).performClick();
		assertEquals("Lütfen en az bir koltuk seçiniz.", uyari());
		assertEquals("Seçmiş olduğunuz koltuk doludur. \nLütfen boş koltuk seçimi yapınız.", dokun(ekran, 5, null));

		// the first seat asks the sex, the next ones don't; seat 6 is beside a man
		assertNull(dokun(ekran, 1, "Bay"));
		for (int k : new int[] { 2, 3, 6, 7 })
			assertNull(dokun(ekran, k, null));
		assertEquals("Tek seferde en fazla 5 koltuk seçebilirsiniz.", dokun(ekran, 8, null));
		assertNull(dokun(ekran, 2, null));
		assertNull(dokun(ekran, 8, null));

		// Satın Al
		ekran.findViewById(R.id.satinalButton).performClick();
		Intent satis = Ortam.sonrakiBekle();
		assertEquals(SATIS, satis.getAction());
		assertEquals(Arrays.asList(1, 3, 6, 7, 8), satis.getIntegerArrayListExtra("KoltukNuArray"));
		assertEquals("1,   3,   6,   7,   8", satis.getStringExtra("KoltukNuFunction"));
		assertEquals("5", satis.getStringExtra("YolcuSayisi"));
		assertEquals("550 TL", satis.getStringExtra("BirimFiyat"));
		assertEquals("Satis", satis.getStringExtra("SatisTipi"));
		assertEquals("0", satis.getStringExtra("IslemTipi"));
		assertEquals("ŞANLIURFA", satis.getStringExtra("KalkisSehir"));
		assertEquals("ANKARA", satis.getStringExtra("VarisSehir"));
		assertEquals(gun.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")), satis.getStringExtra("Tarih").trim());
		assertEquals("14:30", satis.getStringExtra("Saat"));
		assertEquals("101", satis.getStringExtra("hatNu"));
		assertEquals(gun.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) + " 08:30:00", satis.getStringExtra("MaxRezerveTarihBundle"));
		assertEquals(gun + "T14:30:00", satis.getStringExtra("SeferSaat"));
		assertEquals("2", KoltukSayfa.cinsiyet);
		assertEquals(no, SeferSayfa.SeferTakip);

		// Rezervasyon: the same seats as a reservation
		ekran.findViewById(R.id.rezervasyonButton).performClick();
		Intent rezervasyon = Ortam.sonrakiBekle();
		assertEquals(SATIS, rezervasyon.getAction());
		assertEquals("1", rezervasyon.getStringExtra("SatisTipi"));
		assertEquals("1", rezervasyon.getStringExtra("IslemTipi"));
		assertEquals(Arrays.asList(1, 3, 6, 7, 8), rezervasyon.getIntegerArrayListExtra("KoltukNuArray"));
	}

	@Test
	public void bayanBayYanYanaVeTekliBayanSiniri() {
		// the 12:00 DİYARBAKIR -> ŞANLIURFA coach (2+2) allows two lone women's seats
		String no = StubServer.seferTakipNo("DİYARBAKIR", "ŞANLIURFA", LocalDate.now().plusDays(16).toString(), "12:00");
		StubServer.koltukAyir(no, 2, "Bayan");
		StubServer.koltukAyir(no, 4, "Bay");
		KoltukSayfa ekran = koltukSayfasi(Ortam.seferSayfasi("DİYARBAKIR", null, 16), "12:00");

		// seat 1 is beside a woman, seat 3 beside a man
		String bayanYani = "Bu koltuk \n bayan yolcularımız tarafından seçilebilir.", bayYani = "Bu koltuk \n bay yolcularımız tarafından seçilebilir.";
		assertEquals(bayanYani, dokun(ekran, 1, "Bay"));
		assertEquals(bayYani, dokun(ekran, 3, "Bayan"));
		assertNull(dokun(ekran, 3, "Bay"));
		assertEquals(bayanYani, dokun(ekran, 1, null));
		assertNull(dokun(ekran, 3, null));

		// a woman: seat 1 beside the woman; 5 and 9 leave two seats beside lone women, a third is refused
		assertNull(dokun(ekran, 1, "Bayan"));
		assertNull(dokun(ekran, 5, null));
		assertNull(dokun(ekran, 9, null));
		assertEquals("Lütfen en fazla 2 adet tekli bayan koltuğu olacak şekilde koltuk seçimi yapınız.", dokun(ekran, 13, null));
		// seat 6 beside her own seat 5 frees one
		assertNull(dokun(ekran, 6, null));
		assertNull(dokun(ekran, 13, null));

		ekran.findViewById(R.id.satinalButton).performClick();
		Intent satis = Ortam.sonrakiBekle();
		assertEquals(SATIS, satis.getAction());
		assertEquals(Arrays.asList(1, 5, 9, 6, 13), satis.getIntegerArrayListExtra("KoltukNuArray"));
		assertEquals("200 TL", satis.getStringExtra("BirimFiyat"));
		assertEquals("302", satis.getStringExtra("hatNu"));
		assertEquals("1", KoltukSayfa.cinsiyet);
		assertEquals(no, SeferSayfa.SeferTakip);
		// giving seat 1 back leaves its neighbour alone again: three lone women's seats, the sale is refused
		assertNull(dokun(ekran, 1, null));
		ekran.findViewById(R.id.satinalButton).performClick();
		assertEquals("Bu otobüste tek bayan sayısı 2 yi geçmiyecek şekilde koltuk seçimi yapınız!", uyari());

		// the next trip counts its own lone women's seats
		ekran.findViewById(R.id.SonrakiSeferButton).performClick();
		Ortam.bekle(() -> metin(ekran, R.id.SaatText).startsWith("17:00"));
		assertNull(dokun(ekran, 5, "Bayan"));
		assertNull(dokun(ekran, 9, null));
		assertEquals("Lütfen en fazla 2 adet tekli bayan koltuğu olacak şekilde koltuk seçimi yapınız.", dokun(ekran, 13, null));
	}

	@Test
	public void oncekiVeSonrakiSeferSuzulmusListede() {
		String tarih = LocalDate.now().plusDays(17).toString();
		SeferSayfa liste = Ortam.seferSayfasi(null, null, 17);
		ListView lv = liste.getListView();
		((Spinner) liste.findViewById(R.id.mySpinner)).setSelection(1);
		Ortam.bekle(() -> lv.getAdapter().getCount() == 3);
		KoltukSayfa ekran = koltukSayfasi(liste, "14:30");
		View onceki = ekran.findViewById(R.id.OncekiSeferButton), sonraki = ekran.findViewById(R.id.SonrakiSeferButton);
		assertEquals("08:00", metin(ekran, R.id.OncekiSeferText));
		assertEquals("21:00", metin(ekran, R.id.SonrakiSeferText));
		assertNull(dokun(ekran, 1, "Bay"));

		// the next trip of the 2+1 list: its seat map, nothing chosen, the sex asked again
		sonraki.performClick();
		Ortam.bekle(() -> metin(ekran, R.id.SaatText).startsWith("21:00"));
		assertEquals("14:30", metin(ekran, R.id.OncekiSeferText));
		assertEquals("", metin(ekran, R.id.SonrakiSeferText));
		assertNull(dokun(ekran, 2, "Bayan"));
		ekran.findViewById(R.id.satinalButton).performClick();
		Intent satis = Ortam.sonrakiBekle();
		assertEquals(SATIS, satis.getAction());
		assertEquals(Arrays.asList(2), satis.getIntegerArrayListExtra("KoltukNuArray"));
		assertEquals("1", satis.getStringExtra("YolcuSayisi"));
		assertEquals("21:00", satis.getStringExtra("Saat"));
		assertEquals(StubServer.seferTakipNo("ŞANLIURFA", "ANKARA", tarih, "21:00"), SeferSayfa.SeferTakip);

		// no trip after the last one; back to the first, and none before it
		sonraki.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(metin(ekran, R.id.SaatText).startsWith("21:00"));
		onceki.performClick();
		Ortam.bekle(() -> metin(ekran, R.id.SaatText).startsWith("14:30"));
		onceki.performClick();
		Ortam.bekle(() -> metin(ekran, R.id.SaatText).startsWith("08:00"));
		assertEquals("", metin(ekran, R.id.OncekiSeferText));
		onceki.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(metin(ekran, R.id.SaatText).startsWith("08:00"));
		assertEquals(StubServer.seferTakipNo("ŞANLIURFA", "ANKARA", tarih, "08:00"), SeferSayfa.SeferTakip);
	}

	/** Taps the trip leaving at saat in the list and opens the seat page that the app starts. */
	private static KoltukSayfa koltukSayfasi(SeferSayfa liste, String saat) {
		ListView lv = liste.getListView();
		int i = 0;
		while (!saat.equals(((java.util.Map<?, ?>) lv.getAdapter().getItem(i)).get("saat")))
			i++;
		Intent koltuk = Ortam.sec(lv, i);
		assertEquals("com.melletor.sanliurfaastor.KOLTUKSAYFA", koltuk.getAction());
		KoltukSayfa ekran = Ortam.ac(KoltukSayfa.class, koltuk);
		Ortam.bekle(() -> ekran.getListView().getAdapter() != null);
		return ekran;
	}

	/** The seat button labelled no, in a row as the seat list draws it. */
	private static Button koltuk(KoltukSayfa ekran, int no) {
		ListView lv = ekran.getListView();
		for (int r = 0; r < lv.getAdapter().getCount(); r++) {
			ViewGroup satir = (ViewGroup) lv.getAdapter().getView(r, null, lv);
			for (int k = 0; k < 5; k++) {
				Button b = (Button) satir.findViewWithTag(r * 5 + k);
				if (b.getText().toString().equals(String.valueOf(no)))
					return b;
			}
		}
		throw new AssertionError("no seat " + no);
	}

	/**
	 * Taps seat no. cinsiyet: the sex to answer the app's question with ("Bay", "Bayan"), null when the
	 * app must not ask. Returns the message the app shows, null when none.
	 */
	private static String dokun(KoltukSayfa ekran, int no, String cinsiyet) {
		AlertDialog once = ShadowAlertDialog.getLatestAlertDialog();
		koltuk(ekran, no).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog soru = ShadowAlertDialog.getLatestAlertDialog();
		if (cinsiyet == null)
			assertSame("the sex was asked", once, soru);
		else {
			assertTrue("the sex was not asked", soru != once && soru.isShowing());
			soru.findViewById(cinsiyet.equals("Bay") ? R.id.dialogButtonBay : R.id.dialogButtonBayan).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent mesaj = Ortam.sonrakiEkran();
		if (mesaj == null)
			return null;
		assertEquals(AlertDialogActivity.class.getName(), mesaj.getComponent().getClassName());
		return mesaj.getStringExtra("hataMesaj");
	}

	/** The message of the alert screen the app starts next. */
	private static String uyari() {
		Intent mesaj = Ortam.sonrakiBekle();
		assertEquals(AlertDialogActivity.class.getName(), mesaj.getComponent().getClassName());
		return mesaj.getStringExtra("hataMesaj");
	}

	private static String metin(KoltukSayfa ekran, int id) {
		return ((TextView) ekran.findViewById(id)).getText().toString();
	}
}
