package com.melletor.sanliurfaastor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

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
	}

	@Test
	public void baslatAramaEkraniniAcar() {
		Robolectric.buildActivity(main.class).setup();
		Intent ara = Ortam.sonrakiEkran();
		assertEquals(Ara.class.getName(), ara.getComponent().getClassName());

		Ara ekran = Ortam.ac(Ara.class, ara);
		final Spinner kalkis = (Spinner) ekran.findViewById(R.id.spinner1);
		Ortam.bekle(() -> kalkis.getAdapter() != null && kalkis.getAdapter().getCount() > 1);
		SpinnerAdapter a = kalkis.getAdapter();
		StringBuilder s = new StringBuilder("Arama ekranı - kalkış şehirleri:");
		for (int i = 0; i < a.getCount(); i++)
			s.append("\n  ").append(a.getItem(i));
		System.out.println(s);
	}
}
