package com.melletor.sanliurfaastor;

import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher starts, asks FirmaParametre and opens the search screen; prints what that screen shows. */
@RunWith(RobolectricTestRunner.class)
public class BaslatTest {

	@BeforeClass
	public static void sunucu() {
		Ortam.sunucu();
	}

	@Test
	public void baslatAramaEkraniniAcar() {
		// Ortam.ara checks that main hands on to Ara and waits for both lists from the server.
		Ara ekran = Ortam.ara();
		SpinnerAdapter a = ((Spinner) ekran.findViewById(R.id.spinner1)).getAdapter();
		StringBuilder s = new StringBuilder("Arama ekranı - kalkış şehirleri:");
		for (int i = 0; i < a.getCount(); i++)
			s.append("\n  ").append(a.getItem(i));
		s.append("\nSeçili: ").append(ekran.Kalis).append(" -> ").append(ekran.Varis);
		System.out.println(s);
	}
}
