package com.melletor.sanliurfaastor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the ticket of a push notification that came with no PNR ("BOS" + biletSeriNo): main
 * copied its trip and ticket data into the prefs file named after the package.
 */
public class PnrOzetBos extends Activity {

	String[] anahtarlar = { "kalkisSaati", "kalkisYeri", "varisYeri", "koltukNo", "peronNo", "fiyat",
			"biletSeriNo", "adSoyad", "islemTarihi", "cinsiyet" };
	int[] alanlar = { R.id.bosKalkisSaati, R.id.bosKalkisYeri, R.id.bosVarisYeri, R.id.bosKoltukNo,
			R.id.bosPeronNo, R.id.bosFiyat, R.id.bosBiletSeriNo, R.id.bosAdSoyad, R.id.bosIslemTarihi,
			R.id.bosCinsiyet };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnrozetbos);
		SharedPreferences mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
		for (int i = 0; i < anahtarlar.length; i++)
			((TextView) findViewById(alanlar[i])).setText(mSharedPrefs.getString(anahtarlar[i], ""));
	}
}
