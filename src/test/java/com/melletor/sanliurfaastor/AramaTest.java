/*
 * Robolectric tests that drive the search screen against the stub server started once by
 * Ortam.sunucu. They use the date slider, the previous and next day buttons, the swap button and
 * the city spinners. Each test checks either the SEFERSAYFA intent or the warning screen that
 * "Bilet Al" starts. Expected trip numbers are looked up from StubServer for the route and the
 * date the test computed itself. Ortam.bekle is passed conditions on the spinners and the Ara
 * fields, because those change only after the screen has handled a selection.
 */
package com.melletor.sanliurfaastor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The search screen fills its cities from the server, takes a date, and "Bilet Al" asks for the trips. */
@RunWith(RobolectricTestRunner.class)
public class AramaTest {

	/**
	 * Runs once for the class, before any test.
	 */
	@BeforeClass
	public static void sunucu() {
		Ortam.sunucu();
	}

	@Test
	public void secilenTarihteSeferleriAcar() {
		Ara ara = Ortam.ara();
		// The first cities in the two lists are expected as the default route.
		assertEquals("ŞANLIURFA", spinner(ara, R.id.spinner1).getSelectedItem());
		assertEquals("ANKARA", spinner(ara, R.id.spinner2).getSelectedItem());

		ara.findViewById(R.id.defaultDateSelectButton).performClick();
		Dialog slider = ShadowDialog.getLatestDialog();
		TextView tarih = (TextView) slider.findViewById(R.id.dsTarih);
		Calendar gun = Calendar.getInstance();
		// Stepping back from today is clamped by the slider to its minimum, so the text still
		// shows today's date.
		slider.findViewById(R.id.dsGunEksi).performClick();
		assertEquals(String.format("%te %tB %tY %tA", gun, gun, gun, gun), tarih.getText().toString());
		slider.findViewById(R.id.dsGunArti).performClick();
		slider.findViewById(R.id.dsGunArti).performClick();
		slider.findViewById(R.id.dsTamam).performClick();
		// Two forward steps from today; gun is moved to match the date the slider handed to Ara.
		gun.add(Calendar.DAY_OF_MONTH, 2);

		Intent sefer = biletAl(ara);
		assertEquals("com.melletor.sanliurfaastor.SEFERSAYFA", sefer.getAction());
		assertEquals("ŞANLIURFA", sefer.getStringExtra("Kalkis"));
		assertEquals("ANKARA", sefer.getStringExtra("Varis"));
		String seferler = sefer.getStringExtra("seferler");
		// The stub's 08:00 trip for the chosen route and date must be among the returned trips.
		String no = StubServer.seferTakipNo("ŞANLIURFA", "ANKARA", new SimpleDateFormat("yyyy-MM-dd").format(gun.getTime()), "08:00");
		assertNotNull(no);
		assertTrue(seferler, seferler.contains("<SeferTakipNo>" + no + "</SeferTakipNo>"));
	}

	@Test
	public void gunDegisirVeYonDegisir() {
		Ara ara = Ortam.ara();
		TextView tarih = (TextView) ara.findViewById(R.id.defaultDateSelectButton);
		Calendar gun = Calendar.getInstance();
		// The two spaces match the format of Ara's date button, which differs from the slider's
		// format.
		String bugun = String.format("%te %tB  %tY", gun, gun, gun);

		// Going before today is refused with a toast, and the date is unchanged.
		ara.findViewById(R.id.oncekigunButton).performClick();
		assertEquals("Bu günden önceki tarih seçemezsiniz", ShadowToast.getTextOfLatestToast());
		assertEquals(bugun, tarih.getText().toString());
		ara.findViewById(R.id.sonrakigunButton).performClick();
		gun.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(String.format("%te %tB  %tY", gun, gun, gun), tarih.getText().toString());

		final Spinner kalkis = spinner(ara, R.id.spinner1), varis = spinner(ara, R.id.spinner2);
		ara.findViewById(R.id.degistirButton).performClick();
		// The swap is not immediate, so the test waits until both spinners show the reversed
		// route.
		Ortam.bekle(() -> "ANKARA".equals(kalkis.getSelectedItem()) && "ŞANLIURFA".equals(varis.getSelectedItem()));

		Intent sefer = biletAl(ara);
		assertEquals("ANKARA", sefer.getStringExtra("Kalkis"));
		assertEquals("ŞANLIURFA", sefer.getStringExtra("Varis"));
		// The 09:00 trip is looked up on the reversed route for the next day.
		String no = StubServer.seferTakipNo("ANKARA", "ŞANLIURFA", new SimpleDateFormat("yyyy-MM-dd").format(gun.getTime()), "09:00");
		assertNotNull(no);
		assertTrue(sefer.getStringExtra("seferler").contains("<SeferTakipNo>" + no + "</SeferTakipNo>"));
	}

	@Test
	public void secilmeyenSehirUyarir() {
		final Ara ara = Ortam.ara();
		final Spinner kalkis = spinner(ara, R.id.spinner1);
		// Index 0 is the placeholder "Seçiniz.", which Ara keeps in its Kalis field.
		kalkis.setSelection(0);
		Ortam.bekle(() -> "Seçiniz.".equals(ara.Kalis));
		ara.findViewById(R.id.biletal).performClick();
		Intent uyari = Ortam.sonrakiEkran();
		assertEquals("EKSİK BİLGİ GİRİŞİ", uyari.getStringExtra("hataBaslik"));
		assertEquals("Lütfen kalkış noktası seçiniz.", uyari.getStringExtra("hataMesaj"));

		// Picks the last departure so the arrival list refills; the test waits for a real arrival
		// before it selects the arrival placeholder.
		kalkis.setSelection(((ArrayAdapter<?>) kalkis.getAdapter()).getCount() - 1);
		final Spinner varis = spinner(ara, R.id.spinner2);
		Ortam.bekle(() -> varis.getAdapter() != null && varis.getAdapter().getCount() > 1 && !"".equals(ara.Varis)
				&& !"Seçiniz.".equals(ara.Varis));
		varis.setSelection(0);
		Ortam.bekle(() -> "Seçiniz.".equals(ara.Varis));
		ara.findViewById(R.id.biletal).performClick();
		uyari = Ortam.sonrakiEkran();
		assertEquals("EKSİK BİLGİ GİRİŞİ", uyari.getStringExtra("hataBaslik"));
		assertEquals("Lütfen varış noktası seçiniz.", uyari.getStringExtra("hataMesaj"));
	}

	private static Spinner spinner(Ara ara, int id) {
		return (Spinner) ara.findViewById(id);
	}

	/** Taps "Bilet Al" and waits for the screen it starts. */
	private static Intent biletAl(Ara ara) {
		ara.findViewById(R.id.biletal).performClick();
		return Ortam.sonrakiBekle();
	}
}
