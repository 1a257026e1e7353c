/*
 * Robolectric tests for the trip list screen, run against a stub server that is started once per
 * class and reset before each test. Each test may mark a trip full, opens SeferSayfa through Ortam
 * for a day offset from today, then checks the rows, the intents fired by taps, the filter, day
 * and date navigation, and the warning when there are no trips. The helpers read adapter rows as
 * string maps, read text views from rows or activities, and format dates as yyyy-MM-dd relative to
 * today. The chosen trip is also read back from the static fields SeferSayfa.SeferTakip and
 * SeferSayfa.Seferposition.
 */
package com.melletor.sanliurfaastor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The trip list (SeferSayfa), reached from the search screen's "Bilet Al"; trips changed here leave 12-13 days ahead. */
@RunWith(RobolectricTestRunner.class)
public class SeferSayfaTest {

	@BeforeClass
	public static void sunucu() {
		Ortam.sunucu();
	}

	/**
	 * Resetting before each test keeps a trip marked full in one test from showing as DOLU in
	 * another.
	 */
	@Before
	public void temiz() {
		StubServer.sifirla();
	}

	@Test
	public void seferListesiKoltukVeBilgiEkraniniAcar() {
		String tarih = gun(12);
		// The trip is marked full before the screen loads, so its row already shows DOLU when the
		// list first appears.
		StubServer.seferDoldur(StubServer.seferTakipNo("ŞANLIURFA", "ANKARA", tarih, "18:00"));
		SeferSayfa ekran = Ortam.seferSayfasi(null, null, 12);
		ListView lv = ekran.getListView();

		// the list as the Sefer answer gives it: time, price (a full trip shows DOLU), layout
		assertEquals(4, lv.getAdapter().getCount());
		// The full 18:00 row is also the only 2+2 trip, which is why the 2+2 filter in the next
		// test leaves one row.
		String[][] beklenen = { { "08:00", "550.0", "2+1" }, { "14:30", "550.0", "2+1" }, { "18:00", "DOLU", "2+2" },
				{ "21:00", "550.0", "2+1" } };
		for (int i = 0; i < 4; i++) {
			View satir = lv.getAdapter().getView(i, null, lv);
			assertEquals(beklenen[i][0], metin(satir, R.id.text1));
			assertEquals(beklenen[i][1], metin(satir, R.id.text2));
			assertEquals(beklenen[i][2], metin(satir, R.id.text3));
		}
		// The route text starts with two spaces, so the comparison needs them.
		assertEquals("  ŞANLIURFA->ANKARA->İSTANBUL", metin(lv.getAdapter().getView(2, null, lv), R.id.text5));

		// the full trip
		Intent dolu = Ortam.sec(lv, 2);
		assertEquals(AlertDialogActivity.class.getName(), dolu.getComponent().getClassName());
		assertEquals("DOLU SEFER SEÇİMİ", dolu.getStringExtra("hataBaslik"));

		// a free trip opens the seat page with that trip's seat request
		String no = StubServer.seferTakipNo("ŞANLIURFA", "ANKARA", tarih, "14:30");
		// Row 1 is the free 14:30 trip; its tracking number comes from the same day and time
		// through StubServer.seferTakipNo.
		Intent koltuk = Ortam.sec(lv, 1);
		assertEquals("com.melletor.sanliurfaastor.KOLTUKSAYFA", koltuk.getAction());
		assertEquals("<Otobus><FirmaNo>63</FirmaNo><KalkisAdi>ŞANLIURFA</KalkisAdi><VarisAdi>ANKARA</VarisAdi><SeferTakipNo>" + no
				+ "</SeferTakipNo><IslemTipi>0</IslemTipi><WebUyeNo>0</WebUyeNo><YolcuSayisi>1</YolcuSayisi></Otobus>",
				koltuk.getStringExtra("otobusKoltuk"));
		assertEquals("0", koltuk.getStringExtra("IslemTipi"));
		assertEquals("1", koltuk.getStringExtra("YolcuSayisi"));
		// SeferSaat joins the row's date and time as yyyy-MM-ddTHH:mm:ss.
		assertEquals(tarih + "T14:30:00", koltuk.getStringExtra("SeferSaat"));
		// The static fields keep the last chosen trip and its list position, so later taps in this
		// class overwrite them.
		assertEquals(no, SeferSayfa.SeferTakip);
		assertEquals(Integer.valueOf(1), SeferSayfa.Seferposition);

		// trip information with the features of the trip's flags
		OOzellikDialogActivity bilgi = Ortam.ac(OOzellikDialogActivity.class, bilgi(lv, 1));
		assertEquals("SEFER BİLGİLERİ", metin(bilgi, R.id.seferBaslik));
		assertEquals("14:30", metin(bilgi, R.id.hareketSaati2));
		assertEquals("2+1 Kartal", metin(bilgi, R.id.otobusTipi2));
		// For row 1 the WC and AD features are shown and TV is hidden, following that trip's
		// flags.
		assertEquals(View.VISIBLE, bilgi.findViewById(R.id.icon_wcotobusozelliklerLayout).getVisibility());
		assertEquals("Otobüste tuvalet bulunur.", metin(bilgi, R.id.icon_wcotobusozelliklerText));
		assertEquals(View.VISIBLE, bilgi.findViewById(R.id.icon_adotobusozelliklerLinearLayout).getVisibility());
		assertEquals(View.GONE, bilgi.findViewById(R.id.icon_tvotobusozelliklerLayout).getVisibility());
		Intent bilgi2 = bilgi(lv, 2);
		assertTrue(bilgi2.getBooleanExtra("tv", false));
		// The default is true, so this only passes when the extra is explicitly false.
		assertFalse(bilgi2.getBooleanExtra("internet", true));

		// sharing the list as an image
		ekran.findViewById(R.id.PaylasMenuLinear).performClick();
		Intent paylas = Ortam.sonrakiBekle();
		assertEquals(Intent.ACTION_CHOOSER, paylas.getAction());
		// The chooser wraps the real ACTION_SEND, which carries a PNG stream URI.
		Intent gonder = paylas.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, gonder.getAction());
		assertEquals("image/png", gonder.getType());
		assertNotNull((Uri) gonder.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void filtreSecilenSeferiAcarVeGunDegisinceKalir() {
		String tarih = gun(13);
		StubServer.seferDoldur(StubServer.seferTakipNo("ŞANLIURFA", "ANKARA", tarih, "18:00"));
		SeferSayfa ekran = Ortam.seferSayfasi(null, null, 13);
		ListView lv = ekran.getListView();
		Spinner filtre = (Spinner) ekran.findViewById(R.id.mySpinner);

		// 2+1: three trips; the third row is the 21:00 trip, not the full 18:00 one
		filtre.setSelection(1);
		Ortam.bekle(() -> lv.getAdapter().getCount() == 3);
		assertEquals("2+1", metin(ekran, R.id.filtreTv));
		assertEquals(View.VISIBLE, ekran.findViewById(R.id.filtreAciklamaLayout).getVisibility());
		// The tap is resolved in the filtered list: position 2 there is 21:00, while position 2 in
		// the full list would be the full 18:00 trip.
		Intent koltuk = Ortam.sec(lv, 2);
		assertEquals("com.melletor.sanliurfaastor.KOLTUKSAYFA", koltuk.getAction());
		assertEquals(tarih + "T21:00:00", koltuk.getStringExtra("SeferSaat"));
		assertEquals(StubServer.seferTakipNo("ŞANLIURFA", "ANKARA", tarih, "21:00"), SeferSayfa.SeferTakip);

		// 2+2: only the full trip
		filtre.setSelection(2);
		Ortam.bekle(() -> lv.getAdapter().getCount() == 1);
		assertEquals("DOLU SEFER SEÇİMİ", Ortam.sec(lv, 0).getStringExtra("hataBaslik"));

		// the next day is filtered the same way
		String ertesi = gun(14);
		ekran.findViewById(R.id.sonrakigunButton).performClick();
		// Waiting on the row's date as well as the count stops the old day's single 2+2 row from
		// ending the wait too early.
		Ortam.bekle(() -> lv.getAdapter().getCount() == 1 && ertesi.equals(satir(lv, 0).get("TarihSeferSayfaArray")));
		Ortam.sec(lv, 0);
		assertEquals(StubServer.seferTakipNo("ŞANLIURFA", "ANKARA", ertesi, "18:00"), SeferSayfa.SeferTakip);

		// "Hepsi" lists the next day's four trips
		filtre.setSelection(0);
		Ortam.bekle(() -> lv.getAdapter().getCount() == 4);
		assertEquals(ertesi, satir(lv, 3).get("TarihSeferSayfaArray"));
	}

	@Test
	public void gunVeTarihDegisirBugundenOnceyeGidilmez() {
		SeferSayfa ekran = Ortam.seferSayfasi(null, null, 0);
		ListView lv = ekran.getListView();
		View onceki = ekran.findViewById(R.id.oncekigunButton), sonraki = ekran.findViewById(R.id.sonrakigunButton);
		// With offset 0 the list starts on today, so the previous-day button is hidden.
		assertFalse(onceki.isShown());

		// next day, then back to today
		sonraki.performClick();
		Ortam.bekle(() -> lv.getAdapter().getCount() == 4 && gun(1).equals(satir(lv, 0).get("TarihSeferSayfaArray")));
		assertTrue(onceki.isShown());
		onceki.performClick();
		// Today's list can have fewer than four rows, so either condition ends the wait.
		Ortam.bekle(() -> lv.getAdapter().getCount() < 4 || gun(0).equals(satir(lv, 0).get("TarihSeferSayfaArray")));
		String bugun = metin(ekran, R.id.defaultDateSelectButton);

		// not before today
		onceki.performClick();
		// At today, the previous button only shows a toast, and the date button text stays the
		// same.
		assertEquals("Bugünden önceki tarihi seçemezsiniz", ShadowToast.getTextOfLatestToast());
		assertEquals(bugun, metin(ekran, R.id.defaultDateSelectButton));

		// a month ahead on the date slider reloads the list
		ekran.findViewById(R.id.defaultDateSelectButton).performClick();
		Dialog slider = ShadowDialog.getLatestDialog();
		// dsAyArti moves the slider one month ahead; the test builds the expected date the same
		// way by adding one month to today.
		slider.findViewById(R.id.dsAyArti).performClick();
		slider.findViewById(R.id.dsTamam).performClick();
		Calendar ay = Calendar.getInstance();
		ay.add(Calendar.MONTH, 1);
		String secilen = new SimpleDateFormat("yyyy-MM-dd").format(ay.getTime());
		Ortam.bekle(() -> lv.getAdapter().getCount() == 4 && secilen.equals(satir(lv, 0).get("TarihSeferSayfaArray")));

		// the day buttons go on from the chosen date
		ay.add(Calendar.DATE, -1);
		String onceGun = new SimpleDateFormat("yyyy-MM-dd").format(ay.getTime());
		onceki.performClick();
		Ortam.bekle(() -> lv.getAdapter().getCount() == 4 && onceGun.equals(satir(lv, 0).get("TarihSeferSayfaArray")));
		sonraki.performClick();
		Ortam.bekle(() -> lv.getAdapter().getCount() == 4 && secilen.equals(satir(lv, 0).get("TarihSeferSayfaArray")));
	}

	@Test
	public void seferYoksaUyariVerirVeKapanir() {
		int ileri = 9;
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, ileri);
		// If nine days ahead is a Friday, the test uses ten days instead, so the İZMİR search
		// lands on a day where the stub has no trips.
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
			ileri++;
		SeferSayfa ekran = Ortam.seferSayfasi(null, "İZMİR", ileri);
		assertEquals(0, ekran.getListView().getAdapter().getCount());
		AlertDialog uyari = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("İstediğiniz Tarihe Uygun Sefer Bulunamadı",
				shadowOf(uyari).getMessage().toString().replaceAll("\\s+", " "));
		uyari.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the button's handler run before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ekran.isFinishing());
	}

	/** Taps the information part of row i. */
	private static Intent bilgi(ListView lv, int i) {
		// Only the info area of the row is clicked, so this opens the information screen rather
		// than the seat page.
		lv.getAdapter().getView(i, null, lv).findViewById(R.id.infolayout).performClick();
		Intent bilgi = Ortam.sonrakiEkran();
		assertEquals(OOzellikDialogActivity.class.getName(), bilgi.getComponent().getClassName());
		return bilgi;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> satir(ListView lv, int i) {
		// Adapter items are string maps; the key TarihSeferSayfaArray holds the row's date, which
		// the waits above compare.
		return (Map<String, String>) lv.getAdapter().getItem(i);
	}

	private static String metin(Object kok, int id) {
		// Takes either a view or an activity as the root and assumes the id is a TextView.
		View v = kok instanceof View ? ((View) kok).findViewById(id) : ((android.app.Activity) kok).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** yyyy-MM-dd, gun days from today. */
	private static String gun(int gun) {
		// For example, gun(1) is tomorrow and gun(0) is today, in the same format as the row
		// dates.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, gun);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}
}
