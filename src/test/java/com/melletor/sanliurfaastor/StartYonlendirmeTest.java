/*
 * Runs the launcher activity (main) in Robolectric against the server that Ortam.sunucu starts
 * once for the class, and checks which screens it starts. One test sets AndroidCalismaSekli for
 * each case and follows the started Intent into Browser. The other marks the active network as
 * disconnected and checks the launcher's alert instead. A server parameter outlives a test, so the
 * @After step puts AndroidCalismaSekli back to "0".
 */
package com.melletor.sanliurfaastor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/** AndroidCalismaSekli "1"/"2"/"3" send the launcher to Browser with that site; no network gives the notice. */
@RunWith(RobolectricTestRunner.class)
public class StartYonlendirmeTest {

	@BeforeClass
	public static void sunucu() {
		Ortam.sunucu();
	}

	@After
	public void geriAl() {
		// Without this, the last value set by the loop below would still be in force when the next
		// test builds main.
		StubServer.parametreAyarla("AndroidCalismaSekli", "0");
	}

	@Test
	public void calismaSekliSiteyiBrowserdaAcar() {
		String[][] durumlar = { { "1", "http://eticket.example/Sanliurfa/" }, { "2", "http://eticket.example/" },
				{ "3", "http://eticket.example/Sanliurfa/Mobil/" } };
		for (String[] d : durumlar) {
			StubServer.parametreAyarla("AndroidCalismaSekli", d[0]);
			// A new activity is built for each case, so each one starts from the value just set.
			Robolectric.buildActivity(main.class).setup();
			Intent site = Ortam.sonrakiBekle();
			assertEquals(d[0], Browser.class.getName(), site.getComponent().getClassName());
			assertEquals(d[0], d[1], site.getStringExtra("SITE_CHOICE"));

			// Browser is opened with that same Intent, and its WebView must load exactly the
			// SITE_CHOICE value.
			Browser browser = Ortam.ac(Browser.class, site);
			WebView web = (WebView) browser.findViewById(R.id.webView1);
			assertEquals(d[0], d[1], shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void baglantiYokkenUyariVerir() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments are the detailed state, the WIFI type, subtype 0, available true and state
		// DISCONNECTED, so the active network reported by this ConnectivityManager is not
		// connected.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

		Activity ekran = Robolectric.buildActivity(main.class).setup().get();
		AlertDialog uyari = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bağlantı Sağlanamadı.", shadowOf(uyari).getTitle().toString());
		assertNull(Ortam.sonrakiEkran());

		uyari.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's handling runs on the main looper before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ekran.isFinishing());
	}
}
