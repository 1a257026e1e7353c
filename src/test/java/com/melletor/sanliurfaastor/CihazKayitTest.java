package com.melletor.sanliurfaastor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Once a phone and name are saved, Ara registers the device with the notification service once. */
@RunWith(RobolectricTestRunner.class)
public class CihazKayitTest {

	@BeforeClass
	public static void sunucu() {
		Ortam.sunucu();
	}

	@Test
	public void kayitliTelefonlaCihaziKaydeder() {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
		// A fresh install has no phone at its first start: nothing is sent.
		Ortam.ara();
		assertEquals(0, cihazlar().size());

		// As FavoriDetay saves the first passenger: name and surname joined, the phone as typed.
		prefs.edit().putString("FavoriAdi1", "Cihaz Kayitci").putString("FavoriCepTel", "05417770017").commit();

		Ortam.ara();
		assertEquals(1, cihazlar().size());
		Map<String, String> cihaz = cihazlar().get(0);
		assertEquals("Cihaz Kayitci", cihaz.get("AdSoyad"));
		assertEquals("63", cihaz.get("FirmaNo"));
		assertEquals(app.getSharedPreferences("onesignal", Context.MODE_PRIVATE).getString("userId", null), cihaz.get("UyeId"));
		assertEquals("Android", cihaz.get("Cihaz"));
		assertEquals("stub-authorization", cihaz.get("AuthorizationID"));
		assertEquals("stub-app", cihaz.get("AppID"));

		// Once registered, the next start does not register again.
		Ortam.ara();
		assertEquals(1, cihazlar().size());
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
