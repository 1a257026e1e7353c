package com.melletor.sanliurfaastor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J17: with a saved phone and name, Ara registers the device with the notification service once. */
@RunWith(RobolectricTestRunner.class)
public class CihazKayitTest {

	@BeforeClass
	public static void sunucu() {
		Ortam.sunucu();
		// Spinners report a selection as Android does (on layout, none for -1), not at each setSelection call.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@AfterClass
	public static void geriAl() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void kayitliTelefonlaCihaziKaydeder() {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
		// As FavoriDetay saves the first passenger: name and surname joined, the phone as typed.
		prefs.edit().putString("FavoriAdi1", "Cihaz Kayitci").putString("FavoriCepTel", "05417770017").commit();

		Robolectric.buildActivity(main.class).setup();
		yuklendi(Ortam.ac(Ara.class, Ortam.sonrakiEkran()));
		assertEquals(1, cihazlar().size());
		Map<String, String> cihaz = cihazlar().get(0);
		assertEquals("Cihaz Kayitci", cihaz.get("AdSoyad"));
		assertEquals("63", cihaz.get("FirmaNo"));
		assertEquals(app.getSharedPreferences("onesignal", Context.MODE_PRIVATE).getString("userId", null), cihaz.get("UyeId"));
		assertEquals("Android", cihaz.get("Cihaz"));
		assertEquals("stub-authorization", cihaz.get("AuthorizationID"));
		assertEquals("stub-app", cihaz.get("AppID"));

		// Once registered, the next start does not register again.
		Robolectric.buildActivity(main.class).setup();
		yuklendi(Ortam.ac(Ara.class, Ortam.sonrakiEkran()));
		assertEquals(1, cihazlar().size());
	}

	/** Waits until Ara has filled both city lists, so that none of its start-up work runs into a later test. */
	private static void yuklendi(final Ara ara) {
		final Spinner varis = (Spinner) ara.findViewById(R.id.spinner2);
		Ortam.bekle(() -> varis.getAdapter() != null && ara.Varis.equals(varis.getSelectedItem()));
	}

	/** The devices the server holds for this test's phone (its last 10 digits, as Ara sends it). */
	private static List<Map<String, String>> cihazlar() {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : StubServer.cihazlar())
			if ("5417770017".equals(c.get("CepTel")))
				l.add(c);
		return l;
	}
}
