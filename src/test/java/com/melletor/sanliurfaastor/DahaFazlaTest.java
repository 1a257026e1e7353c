/*
 * Checks the "more" menu, DahaFazla, opened from Ara's fourth button, and the screen each item
 * leads to. The call-centre item asks for confirmation and then starts ACTION_CALL with the
 * server's phone number. Four items open fixed company pages in MyBrowser. The text items open
 * Kosullar with only the chosen text visible. Two items open Favorilist and NotificationDetail.
 * Each helper clicks a button, takes the started intent, checks the class it resolves to and opens
 * that screen.
 */
package com.melletor.sanliurfaastor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The more menu (tab 4) and the screen each of its items opens. */
@RunWith(RobolectricTestRunner.class)
public class DahaFazlaTest {

	/**
	 * Server state is prepared once for the class, before any test.
	 */
	@BeforeClass
	public static void sunucu() {
		Ortam.sunucu();
	}

	@Test
	public void herOgeKendiEkraniniAcar() {
		// The menu is reused for every item below, since each helper only reads the intent started
		// by a click.
		DahaFazla menu = dahaFazlaAc();

		// call centre: the server's Telefon, dialled after the question is answered "Evet"
		View cagri = menu.findViewById(R.id.CagriMerkeziButton);
		// Polls until the stored cgrMerkezi flag is 1. The default of 3 means a missing key keeps
		// the wait going instead of passing early.
		Ortam.bekle(() -> menu.getSharedPreferences(menu.getPackageName(), Context.MODE_PRIVATE).getInt("cgrMerkezi", 3) == 1);
		assertEquals(View.VISIBLE, cagri.getVisibility());
		cagri.performClick();
		// The confirmation dialog appears only after the click; it is the latest alert dialog
		// shown.
		AlertDialog soru = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Arama İsteği", shadowOf(soru).getTitle().toString());
		// The positive button stands for "Evet"; only after it is the dial intent started.
		soru.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent ara = Ortam.sonrakiBekle();
		assertEquals(Intent.ACTION_CALL, ara.getAction());
		// The dialled number comes from the server's Telefon value, in tel: URI form.
		assertEquals("tel:08502226363", ara.getDataString());

		// company pages beside service.asmx, in MyBrowser
		sayfa(menu, R.id.MusteriHizletleriButton, "http://eticket.example/Sanliurfa/MusteriHizmetleri.aspx");
		sayfa(menu, R.id.SeferlerimButton, "http://eticket.example/Sanliurfa/SeyahatIslem.aspx");
		sayfa(menu, R.id.OtobuslerimizButton, "http://eticket.example/Sanliurfa/Otobusler.aspx");
		sayfa(menu, R.id.SorularButton, "http://eticket.example/Sanliurfa/SSS.aspx");

		// text pages: only the chosen text shows
		assertEquals(View.VISIBLE, metin(menu, R.id.GizlilikButton, R.id.gizlilikTextView).getVisibility());
		assertEquals(View.VISIBLE, metin(menu, R.id.SartlarButton, R.id.KullanimSartlariTextView).getVisibility());
		Kosullar hakkinda = kosullar(menu, R.id.HakkindaButton);
		assertEquals(View.VISIBLE, hakkinda.findViewById(R.id.hakkindaTextView).getVisibility());
		// On the about page the privacy text is hidden, so only the chosen text is visible.
		assertEquals(View.GONE, hakkinda.findViewById(R.id.gizlilikTextView).getVisibility());
		// The version line is a newline followed by " Version : " and the app's version.
		assertEquals("\n Version : 10", ((TextView) hakkinda.findViewById(R.id.versionText)).getText().toString());

		// saved passengers and the trip in progress
		menu.findViewById(R.id.KayitliYolcuButton).performClick();
		// Ortam.hedef gives the class name the intent resolves to, whether it names an action or a
		// component.
		assertEquals(Favorilist.class.getName(), Ortam.hedef(Ortam.sonrakiEkran()));
		menu.findViewById(R.id.seferdeyimButton).performClick();
		assertEquals(NotificationDetail.class.getName(), Ortam.hedef(Ortam.sonrakiEkran()));
	}

	/** main -> Ara -> tab 4, as the app goes there. */
	private static DahaFazla dahaFazlaAc() {
		// loaded: Ara has read the firm's parameters (FirmaMenu "24", UyelikAktif) before the departure list
		Ara ara = Ortam.ara();
		// button4 is tab 4, which leads to the menu.
		ara.findViewById(R.id.button4).performClick();
		Intent intent = Ortam.sonrakiEkran();
		assertNotNull(intent);
		DahaFazla menu = Ortam.ac(DahaFazla.class, intent);
		// The menu's views may not exist right after it is opened, so the test waits for the
		// call-centre button.
		Ortam.bekle(() -> menu.findViewById(R.id.CagriMerkeziButton) != null);
		return menu;
	}

	/**
	 * Clicks a web item and checks that MyBrowser loaded exactly the given address.
	 */
	private static void sayfa(DahaFazla menu, int dugme, String adres) {
		menu.findViewById(dugme).performClick();
		Intent intent = Ortam.sonrakiEkran();
		assertEquals(MyBrowser.class.getName(), Ortam.hedef(intent));
		MyBrowser tarayici = Ortam.ac(MyBrowser.class, intent);
		assertEquals(adres, shadowOf((WebView) tarayici.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/**
	 * Clicks a text item, opens the Kosullar screen it starts and waits until its version text
	 * exists.
	 */
	private static Kosullar kosullar(DahaFazla menu, int dugme) {
		menu.findViewById(dugme).performClick();
		Intent intent = Ortam.sonrakiEkran();
		assertEquals(Kosullar.class.getName(), Ortam.hedef(intent));
		Kosullar k = Ortam.ac(Kosullar.class, intent);
		// The wait keeps the later visibility checks from reading the screen before it is laid
		// out.
		Ortam.bekle(() -> k.findViewById(R.id.versionText) != null);
		return k;
	}

	/**
	 * The view with id metin on the opened text page, for a visibility check.
	 */
	private static View metin(DahaFazla menu, int dugme, int metin) {
		return kosullar(menu, dugme).findViewById(metin);
	}
}
