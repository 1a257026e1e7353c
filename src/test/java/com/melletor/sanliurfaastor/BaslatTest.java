package com.melletor.sanliurfaastor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: the launcher starts, asks FirmaParametre and opens the search screen; prints what that screen shows. */
@RunWith(RobolectricTestRunner.class)
public class BaslatTest {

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
	public void baslatAramaEkraniniAcar() {
		Robolectric.buildActivity(main.class).setup();
		Intent ara = Ortam.sonrakiEkran();
		assertEquals(Ara.class.getName(), ara.getComponent().getClassName());

		Ara ekran = Ortam.ac(Ara.class, ara);
		final Spinner varis = (Spinner) ekran.findViewById(R.id.spinner2);
		// Both lists come from the server: departures first, then the destinations of the chosen one.
		Ortam.bekle(() -> varis.getAdapter() != null && ekran.Varis.equals(varis.getSelectedItem()));
		SpinnerAdapter a = ((Spinner) ekran.findViewById(R.id.spinner1)).getAdapter();
		StringBuilder s = new StringBuilder("Arama ekranı - kalkış şehirleri:");
		for (int i = 0; i < a.getCount(); i++)
			s.append("\n  ").append(a.getItem(i));
		s.append("\nSeçili: ").append(ekran.Kalis).append(" -> ").append(ekran.Varis);
		System.out.println(s);
	}
}
