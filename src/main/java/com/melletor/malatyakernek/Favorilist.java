/*
 * Lists up to four saved favourite passengers from the package-named SharedPreferences file, one
 * button per stored "FavoriAdi1" to "FavoriAdi4" name. It hands the chosen slot to the detail
 * screen through the static Secim and yeniKisi fields, then opens that screen by intent action and
 * finishes itself. The add button asks for a new slot one past the stored "Id" count, and the
 * delete-all button wipes the whole preferences file after confirmation.
 */
package com.melletor.malatyakernek;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

public class Favorilist extends Activity {
	String ad1, ad2, ad3, ad4;
	/**
	 * Shared with FavoriDetay: true means the detail screen creates a record instead of loading
	 * one.
	 */
	public static boolean yeniKisi = false;
	/**
	 * Slot number as a string, read by FavoriDetay to decide which keys to load and save; "0"
	 * means none chosen.
	 */
	public static String Secim = "0";
	SharedPreferences islemKayit;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/* Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorilerim);

		ImageView bannerImage = (ImageView) findViewById(R.id.imageBanner);
		Picasso.with(this)
				.load(getResources().getString(R.string.FirmaLogoURL)
						+ Ara.FirmaNo + "b1.jpg").resize(1080, 256)
				.into(bannerImage);

		islemKayit = this.getSharedPreferences(
				this.getApplicationInfo().packageName, 0);
		islemKayit.edit();
		this.verileriOku();
		// Starts from the stored record count so the add button can add one; with 3 records Secim
		// becomes "3" and a tap makes it "4".
		Secim = "" + islemKayit.getInt("Id", 0);

		Button hepsiniSilButton = (Button) findViewById(R.id.hepsiniSilButton);
		hepsiniSilButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(
						Favorilist.this);

				// set dialog message
				alertdialogbuilder
						.setMessage("Favori yolcuları silmek istediğinize emin misiniz?")
						.setPositiveButton("Evet",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										// Clears every key in the package-named file, not only the
										// favourite keys, and commits before the toast and finish.
										SharedPreferences shared = Favorilist.this
												.getSharedPreferences(
														Favorilist.this
																.getApplicationInfo().packageName,
														0);
										SharedPreferences.Editor editor = shared
												.edit();
										editor.clear();
										editor.commit();
										int duration = Toast.LENGTH_LONG;
										Toast toast = Toast
												.makeText(
														Favorilist.this,
														"Favori yolcular silindi.",
														duration);
										toast.show();
										Favorilist.this.finish();
									}
								});
				alertdialogbuilder.setNegativeButton("Hayır",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

				// show alert
				alertdialogbuilder.show();
			}
		});

		// Each slot button is shown independently of the others, based only on whether that slot's
		// name key exists.
		if (ad1 != null) {
			((LinearLayout) findViewById(R.id.lineerfavorlistesi))
					.setBackgroundResource(R.drawable.input_bg);
			Button profilyolcu = (Button) findViewById(R.id.profilyolcuButton);

			profilyolcu.setText(ad1);
			profilyolcu.setVisibility(Button.VISIBLE);
			profilyolcu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Favorilist.yeniKisi = false;
					Secim = "1";

					startActivity(new Intent("com.melletor.malatyakernek.FAVORIDETAY"));
					Favorilist.this.finish();
				}
			});
		} else {
			// With no first record there is nothing to delete, so the delete-all button is hidden.
			hepsiniSilButton.setVisibility(Button.GONE);
		}
		if (ad2 != null) {
			((LinearLayout) findViewById(R.id.lineerfavorlistesi2))
					.setBackgroundResource(R.drawable.input_bg);
			Button yolcu2button = (Button) findViewById(R.id.yolcu2Button);

			yolcu2button.setText(ad2);
			yolcu2button.setVisibility(Button.VISIBLE);
			yolcu2button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Favorilist.yeniKisi = false;
					Secim = "2";

					startActivity(new Intent("com.melletor.malatyakernek.FAVORIDETAY"));
					Favorilist.this.finish();
				}
			});
		}

		if (ad3 != null) {
			((LinearLayout) findViewById(R.id.lineerfavorlistesi3))
					.setBackgroundResource(R.drawable.input_bg);
			Button yolcu3button = (Button) findViewById(R.id.yolcu3Button);

			yolcu3button.setText(ad3);
			yolcu3button.setVisibility(Button.VISIBLE);
			yolcu3button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Favorilist.yeniKisi = false;
					Secim = "3";

					startActivity(new Intent("com.melletor.malatyakernek.FAVORIDETAY"));
					Favorilist.this.finish();

				}
			});
		}

		if (ad4 != null) {
			((LinearLayout) findViewById(R.id.lineerfavorlistesi4))
					.setBackgroundResource(R.drawable.input_bg);
			Button yolcu4button = (Button) findViewById(R.id.yolcu4Button);
			yolcu4button.setText(ad4);
			yolcu4button.setVisibility(Button.VISIBLE);
			yolcu4button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Favorilist.yeniKisi = false;
					Secim = "4";

					startActivity(new Intent("com.melletor.malatyakernek.FAVORIDETAY"));
					Favorilist.this.finish();

				}
			});
		}

		Button yenikisi = (Button) findViewById(R.id.yenikisiekle1);
		// Four slots is the limit: once slot 4 has a name, no new person can be added.
		if (ad4 != null) {
			yenikisi.setVisibility(Button.GONE);
		}
		yenikisi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Favorilist.yeniKisi = true;
				// Integer.parseInt relies on Secim holding the numeric count set in onCreate.
				Secim = "" + (Integer.parseInt(Secim) + 1);

				startActivity(new Intent("com.melletor.malatyakernek.FAVORIDETAY"));
				Favorilist.this.finish();
			}
		});

	}

	/**
	 * Reads the four display names, each null when its key is absent, which drives which slot
	 * buttons are shown.
	 */
	public void verileriOku() {
		this.ad1 = islemKayit.getString("FavoriAdi1", ad1);
		this.ad2 = islemKayit.getString("FavoriAdi2", ad2);
		this.ad3 = islemKayit.getString("FavoriAdi3", ad3);
		this.ad4 = islemKayit.getString("FavoriAdi4", ad4);

	}

}
