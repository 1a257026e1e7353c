package com.melletor.sanliurfaastor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The trip in progress (NotificationDetail, with CoordinateService bound by Messenger). */
@RunWith(RobolectricTestRunner.class)
public class SeyahatTest {

	@BeforeClass
	public static void sunucu() {
		Ortam.sunucu();
	}

	@Test
	public void seyahatBoyuncaKonumHavaDurumuVeKalanSure() {
		// left ŞANLIURFA for ANKARA 60.5 minutes ago, 5 hours long
		Calendar kalkis = Ortam.seferKaydet(-3630, "1899-12-30T05:00:00", "J15-1");
		Ortam.koordinatServisi();
		ActivityController<NotificationDetail> c = Robolectric.buildActivity(NotificationDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), NotificationDetail.class)).setup();
		NotificationDetail detay = c.get();
		shadowOf(Looper.getMainLooper()).idle();
		c.windowFocusChanged(true);

		kalkis.add(Calendar.HOUR_OF_DAY, 5);
		assertEquals(String.format("~%tH:%<tM", kalkis), metin(detay, R.id.varisSaatiTV2));
		assertEquals("~4 sa 0 dk", metin(detay, R.id.kalanSureTV));
		assertEquals("Konum Özelliği: Açık", metin(detay, R.id.konumOzelliginiKapatButton));

		// weather of departure and destination, by name
		Ortam.bekle(() -> "27".equals(metin(detay, R.id.havaDereceKalkisYeri)) && "16".equals(metin(detay, R.id.havaDereceVarisYeri)));

		// a position near GAZİANTEP: the marker moves there and the service posts it for this notification
		int once = konumlar("J15-1").size();
		konumVer(37.0662, 37.3833);
		Ortam.bekle(() -> konumlar("J15-1").size() == once + 1);
		List<Marker> isaretler = detay.mMap.getMarkers();
		assertEquals(1, isaretler.size());
		assertEquals(new LatLng(37.0662, 37.3833), isaretler.get(0).getPosition());
		Map<String, String> konum = konumlar("J15-1").get(once);
		assertEquals("37.0662 37.3833", konum.get("Koordinat"));
		assertEquals("12.0", konum.get("Hassasiyet"));

		// five seconds after the first weather, the weather of the position
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		konumVer(37.0662, 37.3833);
		Ortam.bekle(() -> "24".equals(metin(detay, R.id.havaDereceKonum)));

		// location off: the five-minute checks gather nothing, no position is posted
		detay.findViewById(R.id.konumOzelliginiKapatButton).performClick();
		assertEquals("Konum Özelliği: Kapalı", metin(detay, R.id.konumOzelliginiKapatButton));
		assertEquals(View.VISIBLE, detay.findViewById(R.id.konumLayoutBulanik).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals("0", Ortam.tercihler().getString("konumOzelligiAcikMi", null));
		konumVer(37.0, 35.3213);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(once + 1, konumlar("J15-1").size());

		// on again: the service gathers at once and posts the new position
		detay.findViewById(R.id.konumOzelliginiKapatButton).performClick();
		assertEquals("Konum Özelliği: Açık", metin(detay, R.id.konumOzelliginiKapatButton));
		shadowOf(Looper.getMainLooper()).idle();
		konumVer(37.0, 35.3213);
		Ortam.bekle(() -> konumlar("J15-1").size() == once + 2);
		assertEquals("37.0 35.3213", konumlar("J15-1").get(once + 1).get("Koordinat"));
	}

	@Test
	public void seferBitinceServisSeferiSiler() throws InterruptedException {
		// the service keeps the trip 30 minutes past its duration: this one ends in two seconds
		Calendar bitis = Ortam.seferKaydet(-1800 + 2, "1899-12-30T00:00:00", "J15-2");
		bitis.add(Calendar.MINUTE, 30);
		CoordinateService servis = Ortam.koordinatServisi();
		assertEquals("1", Ortam.tercihler().getString("seferDevamEdiyor", null));

		// the next five-minute check after the end
		long son = bitis.getTimeInMillis() / 1000 * 1000 + 1000;
		while (Calendar.getInstance().getTimeInMillis() < son)
			Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		SharedPreferences p = Ortam.tercihler();
		assertEquals("", p.getString("kalkisSaati", null));
		assertEquals("", p.getString("BildirimDetayId", null));
		assertEquals("0", p.getString("seferDevamEdiyor", null));
		assertEquals("0", p.getString("openNotDetail", null));
		assertTrue(shadowOf(servis).isStoppedBySelf());
	}

	/** A position given to the platform, as the GPS reports it. */
	private static void konumVer(double enlem, double boylam) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(enlem);
		l.setLongitude(boylam);
		l.setAccuracy(12f);
		l.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(l);
	}

	private static List<Map<String, String>> konumlar(String bildirimDetayId) {
		List<Map<String, String>> l = StubServer.konumlar();
		l.removeIf(k -> !bildirimDetayId.equals(k.get("BildirimDetayId")));
		return l;
	}

	private static String metin(NotificationDetail detay, int id) {
		return ((TextView) detay.findViewById(id)).getText().toString();
	}
}
