package com.melletor.sanliurfaastor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** What the tests share: the stand-in server, waiting for background work, and following the app's own hand-offs. */
final class Ortam {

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

	/** Opens the screen that the intent names, as the system would. */
	static <T extends Activity> T ac(Class<T> sinif, Intent intent) {
		return Robolectric.buildActivity(sinif, intent).setup().get();
	}
}
