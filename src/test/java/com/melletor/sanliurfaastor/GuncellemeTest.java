package com.melletor.sanliurfaastor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** Ara asks the notification service for the versions and asks for the update (the app's versionCode is 10). */
@RunWith(RobolectricTestRunner.class)
public class GuncellemeTest {

	static final String MARKET = "market://details?id=com.melletor.sanliurfaastor";

	@BeforeClass
	public static void sunucu() {
		Ortam.sunucu();
	}

	@After
	public void geriAl() {
		StubServer.versiyonAyarla("63", 10, 1);
	}

	@Test
	public void zorunluGuncellemeMarketiAcar() {
		StubServer.versiyonAyarla("63", 11, 11);
		Ara ara = araAc();
		ShadowActivity.IntentForResult istek = istek(ara);
		assertEquals(155, istek.requestCode);
		assertEquals(AlertDialogActivity.class.getName(), istek.intent.getComponent().getClassName());

		AlertDialogActivity uyari = Ortam.ac(AlertDialogActivity.class, istek.intent);
		assertEquals(View.GONE, uyari.findViewById(R.id.buttonNo).getVisibility());
		uyari.findViewById(R.id.buttonOK).performClick();
		sonucuVer(ara, istek.intent, uyari);
		assertEquals(MARKET, Ortam.sonrakiEkran().getDataString());
		assertTrue(ara.isFinishing());
	}

	@Test
	public void istegeBagliGuncelleme() {
		StubServer.versiyonAyarla("63", 11, 10);
		Ara ara = araAc();
		ShadowActivity.IntentForResult istek = istek(ara);
		assertEquals(156, istek.requestCode);

		// "Hayır" leaves the app as it is.
		AlertDialogActivity uyari = Ortam.ac(AlertDialogActivity.class, istek.intent);
		assertEquals(View.VISIBLE, uyari.findViewById(R.id.buttonNo).getVisibility());
		uyari.findViewById(R.id.buttonNo).performClick();
		sonucuVer(ara, istek.intent, uyari);
		assertNull(Ortam.sonrakiEkran());
		assertFalse(ara.isFinishing());
		Ortam.yuklendi(ara);
	}

	@Test
	public void ayniSurumdeSormaz() {
		StubServer.versiyonAyarla("63", 10, 10);
		Ortam.yuklendi(araAc());
		assertNull(Ortam.sonrakiEkran());
	}

	/** main, then the Ara screen it hands on to. */
	private static Ara araAc() {
		main m = Robolectric.buildActivity(main.class).setup().get();
		Intent ara = Ortam.sonrakiBekle();
		shadowOf(m).getNextStartedActivityForResult();
		return Ortam.ac(Ara.class, ara);
	}

	/** The screen Ara started for a result (taken from both lists the shadows keep). */
	private static ShadowActivity.IntentForResult istek(Ara ara) {
		Ortam.sonrakiEkran();
		return shadowOf(ara).getNextStartedActivityForResult();
	}

	/** Hands the closed alert's result back to Ara, as the system does. */
	private static void sonucuVer(Ara ara, Intent istek, Activity uyari) {
		assertTrue(uyari.isFinishing());
		shadowOf(ara).receiveResult(istek, shadowOf(uyari).getResultCode(), shadowOf(uyari).getResultIntent());
	}
}
