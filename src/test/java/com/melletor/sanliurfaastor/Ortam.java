package com.melletor.sanliurfaastor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * What the tests share: the stand-in server, waiting for background work, following the app's own hand-offs, and
 * the ways into the screens that several test classes open.
 */
final class Ortam {

	private static final SimpleDateFormat BICIM = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

	private Ortam() {
	}

	/** Starts the stand-in server (once per JVM). */
	static void sunucu() {
		StubServer.baslat();
	}

	/** Runs the main looper until the condition holds, letting the app's threads work; fails after 20 s. */
	static void bekle(BooleanSupplier kosul) {
		long son = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (kosul.getAsBoolean())
				return;
			if (System.currentTimeMillis() > son)
				fail("waited 20 s in vain");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next screen the app started (from any of its activities), or null. */
	static Intent sonrakiEkran() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the next screen the app starts (also from its own threads). */
	static Intent sonrakiBekle() {
		final Intent[] sonraki = { null };
		bekle(() -> (sonraki[0] = sonrakiEkran()) != null);
		return sonraki[0];
	}

	/** Waits for the app to start the screen with that action or class, passing over others. */
	static Intent ekranBekle(String ad) {
		final Intent[] bulunan = new Intent[1];
		bekle(() -> {
			for (Intent i = sonrakiEkran(); i != null; i = sonrakiEkran())
				if (ad.equals(i.getAction()) || i.getComponent() != null && ad.equals(i.getComponent().getClassName())) {
					bulunan[0] = i;
					return true;
				}
			return false;
		});
		return bulunan[0];
	}

	/** The screen an intent opens: its component, or the activity its action resolves to. */
	static String hedef(Intent intent) {
		if (intent.getComponent() != null)
			return intent.getComponent().getClassName();
		return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
	}

	/** Opens the screen that the intent names, as the system would. */
	static <T extends Activity> T ac(Class<T> sinif, Intent intent) {
		return Robolectric.buildActivity(sinif, intent).setup().get();
	}

	/** main, then the Ara screen it hands on to, loaded (see yuklendi); the screens started so far are passed over. */
	static Ara ara() {
		Robolectric.buildActivity(main.class).setup();
		Intent intent = sonrakiBekle();
		assertEquals(Ara.class.getName(), intent.getComponent().getClassName());
		Ara ara = yuklendi(ac(Ara.class, intent));
		while (sonrakiEkran() != null)
			;
		return ara;
	}

	/**
	 * Waits until Ara has filled both city lists (departures, then the destinations of the chosen one) and closed
	 * its loading dialog, so that none of its start-up work runs later, in the test or the next one.
	 */
	static Ara yuklendi(final Ara ara) {
		final Spinner kalkis = (Spinner) ara.findViewById(R.id.spinner1), varis = (Spinner) ara.findViewById(R.id.spinner2);
		final Dialog yukleniyor = ReflectionHelpers.getField(ara, "dialogg");
		bekle(() -> kalkis.getAdapter() != null && varis.getAdapter() != null && ara.Varis.equals(varis.getSelectedItem())
				&& !yukleniyor.isShowing());
		return ara;
	}

	/** main -> Ara; the departure and arrival chosen (null: as Ara sets them), the date gun days ahead, "Bilet Al". */
	@SuppressWarnings("unchecked")
	static SeferSayfa seferSayfasi(String kalkis, String varis, int gun) {
		Ara ara = ara();
		Spinner k = (Spinner) ara.findViewById(R.id.spinner1), v = (Spinner) ara.findViewById(R.id.spinner2);
		if (kalkis != null) {
			k.setSelection(((ArrayAdapter<String>) k.getAdapter()).getPosition(kalkis));
			bekle(() -> kalkis.equals(ara.Kalis) && !ara.Varis.equals(""));
		}
		if (varis != null) {
			v.setSelection(((ArrayAdapter<String>) v.getAdapter()).getPosition(varis));
			bekle(() -> varis.equals(ara.Varis));
		}
		for (int i = 0; i < gun; i++)
			ara.findViewById(R.id.sonrakigunButton).performClick();
		while (sonrakiEkran() != null)
			;
		ara.findViewById(R.id.biletal).performClick();
		Intent sefer = sonrakiBekle();
		assertEquals("com.melletor.sanliurfaastor.SEFERSAYFA", sefer.getAction());
		// the banner that SeferSayfa waits for, loaded by the app's start
		ImageView b2 = new ImageView(ara);
		Picasso.with(ara).load(ara.getString(R.string.FirmaLogoURL) + "63b2.jpg").into(b2);
		bekle(() -> b2.getDrawable() != null);
		return ac(SeferSayfa.class, sefer);
	}

	/** Taps row i of the trip list and returns the screen the app starts. */
	static Intent sec(ListView lv, int i) {
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
		return sonrakiBekle();
	}

	/**
	 * The push service opens a notification with that data; main, started again by it, hands on to the screen
	 * returned. Then NotHandler's statics are cleared: main would act on them again at every later start.
	 */
	static Intent bildirimAc(JSONObject veri) {
		while (sonrakiEkran() != null)
			;
		OneSignal.handleNotificationOpen(RuntimeEnvironment.getApplication(), veri);
		try {
			Intent baslatici = sonrakiEkran();
			assertEquals(main.class.getName(), baslatici.getComponent().getClassName());
			Robolectric.buildActivity(main.class, baslatici).setup();
			return sonrakiBekle();
		} finally {
			NotHandler.seferYakin = null;
		}
	}

	/**
	 * The trip as main keeps it from a notification: leaving the given seconds from now (whole
	 * seconds), lasting sure ("...HH:mm:ss"). Returns the departure.
	 */
	static Calendar seferKaydet(int saniye, String sure, String bildirimDetayId) {
		Calendar kalkis = Calendar.getInstance();
		kalkis.set(Calendar.MILLISECOND, 0);
		kalkis.add(Calendar.SECOND, saniye);
		tercihler().edit().putString("kalkisSaati", BICIM.format(kalkis.getTime())).putString("kalkisYeri", "ŞANLIURFA")
				.putString("varisYeri", "ANKARA").putString("seferSuresi", sure).putString("BildirimDetayId", bildirimDetayId)
				.putString("seferYakin", "1").putString("telNo", "05321112233").putString("adSoyad", "AHMET YILMAZ")
				.putString("koltukNo", "7").putString("peronNo", "12").putString("biletSeriNo", "S12345").commit();
		return kalkis;
	}

	/** Acts as the system for CoordinateService: creates it and hands its Messenger binder to whoever binds it. */
	static CoordinateService koordinatServisi() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, CoordinateService.class);
		CoordinateService servis = Robolectric.buildService(CoordinateService.class, intent).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, CoordinateService.class), servis.onBind(intent));
		return servis;
	}

	/** The app's own preferences file (named after its package). */
	static SharedPreferences tercihler() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
	}
}
