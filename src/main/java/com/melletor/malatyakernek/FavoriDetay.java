/*
 * Shows and saves one favourite passenger record in the app's package-named SharedPreferences,
 * with slots numbered by the static Favorilist.Secim and Favorilist.yeniKisi that the list screen
 * sets before opening it. onCreate wires the form and, when an existing slot is chosen, fills it
 * through favoriKisiSecimiGosterimi. On save, formElamanlariVerileri copies the widget contents
 * into fields, and verileriKaydet checks them and writes keys suffixed with the slot number plus
 * the shared "Id" high-water mark. Both leaving and a confirmed save reopen the list screen by
 * intent action and finish this one.
 */
package com.melletor.malatyakernek;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

public class FavoriDetay extends Activity {
	/**
	 * Editor and preferences point at the same package-named file that Favorilist reads, so keys
	 * written here become its button labels.
	 */
	SharedPreferences.Editor favoriListEditor;
	SharedPreferences favoriListKayit;
	Spinner cinsiyetspinner;
	Button kaydet, dogumtarihibutton, dogumtarihi_verisiButton;
	String cinsiyet, ad, soyad, eposta, ceptel, dogumtarihi, gun, ay, yil, tcno,
			mlsmlno;
	EditText ad_verisiEdit, soyad_verisiEdit, tcno_verisiEdit,
			eposta_verisiEdit, ceptel_verisiEdit;
	static final int ALTERNATIVEDATESELECTOR_ID = 1;
	/**
	 * Slot number being written; it is reloaded from the stored "Id" before each save, so this
	 * initial value matters only as the default when no "Id" exists.
	 */
	int idf = 0;

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics start is paired with the stop in onStop so the tracker sees this screen's
		// visible span.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Walks the view tree depth-first and gives every leaf text view the bundled font at size 15;
	 * any exception stops the styling of that view silently.
	 */
	private void overrideFonts(final Context context, final View v) {
		try {

			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					overrideFonts(context, child);
				}
			} else if (v instanceof TextView) {
				((TextView) v).setTypeface(Typeface.createFromAsset(
						context.getAssets(), "fonts/DinbeMed.ttf"));
				((TextView) v).setTextSize(15f);
				((Button) v).setTypeface(Typeface.createFromAsset(
						context.getAssets(), "fonts/DinbeMed.ttf"));
				((Button) v).setTextSize(15f);

			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoridetay);

		final ImageView imv2 = new ImageView(this);
		Picasso.with(this)
				.load(getResources().getString(R.string.FirmaLogoURL)
						+ Ara.FirmaNo + "b2.jpg").into(imv2);

		final ImageView imv1 = new ImageView(this);
		Picasso.with(this)
				.load(getResources().getString(R.string.FirmaLogoURL)
						+ Ara.FirmaNo + "b1.jpg").into(imv1);

		ImageView bannerImage = (ImageView) findViewById(R.id.imageBanner);
		Picasso.with(this)
				.load(getResources().getString(R.string.FirmaLogoURL)
						+ Ara.FirmaNo + "b1.jpg").resize(1080, 256)
				.into(bannerImage);
		LinearLayout layout = (LinearLayout) findViewById(R.id.pageLayout);
		// Touching the page background hides the soft keyboard; returning false leaves the touch
		// unconsumed so normal handling still runs.
		layout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent me) {
				InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
		cinsiyetspinner = (Spinner) findViewById(R.id.yolcu1CinsiyetSpinneryeni);
		overrideFonts(this, findViewById(android.R.id.content));
		// Same file name as Favorilist uses, which is what lets the two screens share records.
		favoriListKayit = this.getSharedPreferences(this.getApplicationInfo().packageName, 0);
		favoriListEditor = favoriListKayit.edit();
		idf = favoriListKayit.getInt("Id", idf);
		// Matches spinner position 0, so a new record saved without touching the spinner is stored
		// as "Bay".
		cinsiyet = "Bay";
		// Phone and e-mail are only kept for slot 1 (see verileriKaydet), so their rows are hidden
		// for any other slot.
		if (!Favorilist.Secim.equals("1")) {
			((LinearLayout) findViewById(R.id.yolcuCepTelLinear))
					.setVisibility(LinearLayout.GONE);
			((LinearLayout) findViewById(R.id.yolcuEpostaLinear))
					.setVisibility(LinearLayout.GONE);
		}
		Button vazgecButton = (Button) findViewById(R.id.vazgecButton);
		vazgecButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent("com.melletor.malatyakernek.FAVORILIST"));
				FavoriDetay.this.finish();
			}
		});
		eposta_verisiEdit = (EditText) findViewById(R.id.yolcuEpostaText);
		ceptel_verisiEdit = (EditText) findViewById(R.id.yolcuCepTelText);
		this.eposta = eposta_verisiEdit.getText().toString();
		this.ceptel = ceptel_verisiEdit.getText().toString();
		ad_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1AdTextyeni);
		ad_verisiEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				editText.editString(s);

			}
		});
		soyad_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1SoyadTextyeni);
		soyad_verisiEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				editText.editString(s);

			}
		});
		tcno_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1TcNoTextyeni);

		this.cinsiyetSpninner();
		kaydet = (Button) findViewById(R.id.verileriKaydetyeni);
		kaydet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FavoriDetay.this.formElamanlariVerileri();
				// Values come from the fields just refreshed by formElamanlariVerileri; mlsmlno is
				// always the empty string at this point.
				FavoriDetay.this.verileriKaydet(cinsiyet, ad, soyad, tcno,
						dogumtarihi, mlsmlno, eposta, ceptel);
			}
		});
		dogumtarihi_verisiButton = (Button) findViewById(R.id.alternativeDateSelectButton);
		dogumtarihi_verisiButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDialog(ALTERNATIVEDATESELECTOR_ID);

			}
		});

		// Only an existing slot is loaded; for a new person the form starts blank.
		if (!Favorilist.Secim.equals("0") && !Favorilist.yeniKisi) {
			this.favoriKisiSecimiGosterimi();
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final Calendar c = Calendar.getInstance();
		Dialog alternativedateselectdialog = null;
		switch (id) {
		case ALTERNATIVEDATESELECTOR_ID:
			alternativedateselectdialog = new AlternativeDateSlider(this,
					mDateSetListener, c, null, c);
			break;
		}
		return alternativedateselectdialog;
	}

	/**
	 * Formats the picked date into day, month and year fields and writes a readable label such as
	 * "05. March 1990" on the button; the month name follows the default locale.
	 */
	private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
		@Override
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			gun = String.format("%td", selectedDate);
			ay = String.format("%tm", selectedDate);
			yil = String.format("%tY", selectedDate);
			dogumtarihi_verisiButton.setText(String.format("%td. %tB %tY",
					selectedDate, selectedDate, selectedDate));
		}
	};

	/**
	 * Snapshot of the form taken just before saving; the birth date is whatever text the date
	 * button currently shows, not the gun/ay/yil fields.
	 */
	public void formElamanlariVerileri() {
		// Edittextlerin icerikleri burada string degiskenlere atanıyor!
		ad = ad_verisiEdit.getText().toString();
		soyad = soyad_verisiEdit.getText().toString();
		tcno = tcno_verisiEdit.getText().toString();
		dogumtarihi = (String) dogumtarihi_verisiButton.getText();
		eposta = eposta_verisiEdit.getText().toString();
		ceptel = ceptel_verisiEdit.getText().toString();
		mlsmlno = "";

	}

	/**
	 * Maps the spinner's item id 0 to "Bay" and 1 to "Bayan"; any other id leaves the previous
	 * value.
	 */
	public void cinsiyetSpninner() {
		cinsiyetspinner.setPrompt("Cinsiyet Seçiniz.");
		cinsiyetspinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						if (parent.getItemIdAtPosition(pos) == 0) {
							cinsiyet = "Bay";
						}
						if (parent.getItemIdAtPosition(pos) == 1) {
							cinsiyet = "Bayan";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

	}

	/**
	 * Saves only if both length checks pass and the first name is non-empty. Slot choice: for a
	 * new person, 3 stored records give idf 3 then 4, so keys like "FavoriAdi4" are written; for
	 * an edit of slot 2 idf becomes 2. The display name is stored as first name plus space plus
	 * surname, which favoriKisiSecimiGosterimi later splits back.
	 */
	public void verileriKaydet(String cinsiyet, String ad, String soyad,
			String tcNo, String dogumTarihi, String mlSmlNo, String eposta,
			String ceptel) {
		idf = favoriListKayit.getInt("Id", idf);
		if (mlSmlNoKontrol(mlSmlNo) && tcNoKontrol(tcNo)) {
			if (ad == null || ad.equals("")) {
				int duration = Toast.LENGTH_LONG;
				Toast toast = Toast.makeText(this,
						"Lütfen yolcu adı bilgisini ekleyiniz. ", duration);
				toast.show();
			} else {
				if (Favorilist.yeniKisi) {
					idf++;
				} else {
					idf = Integer.parseInt(Favorilist.Secim);
				}
				favoriListEditor.putString("Cinsiyet" + idf, cinsiyet);
				favoriListEditor.putString("FavoriAdi" + idf, ad + " " + soyad);
				favoriListEditor.putString("FavoriSoyad" + idf, soyad);
				favoriListEditor.putString("FavoriTcNo" + idf, tcNo);
				favoriListEditor.putString("FavoriDogumTarihi" + idf, dogumTarihi);
				// Contact details live under fixed keys without a slot suffix, tied to slot 1
				// only.
				if (idf == 1) {
					favoriListEditor.putString("FavoriEmail", eposta);
					favoriListEditor.putString("FavoriCepTel", ceptel);
				}
				// "Id" only grows: editing slot 2 when 3 records exist stores max(2, 3) = 3, so
				// the record count is unchanged.
				favoriListEditor.putInt("Id", Math.max(idf, favoriListKayit.getInt("Id", 0)));

				favoriListEditor.commit();
				this.showSimplePopup();
				// Resets the shared selection so the list screen starts from a neutral value.
				Favorilist.Secim = "0";
			}
		} else {
			// Each failing check launches its own error screen, so two can open in turn.
			if (!mlSmlNoKontrol(mlSmlNo)) {
				this.mlsmlnoAlert();
			}
			if (!tcNoKontrol(tcNo)) {
				this.tcnnoAlert();

			}
		}
	}

	/**
	 * Length-only check: an empty value or exactly 9 characters passes, any other length fails.
	 */
	public boolean mlSmlNoKontrol(String mlsmlno) {
		if (mlsmlno.length() == 0 || mlsmlno.length() == 9) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Length-only check: empty or exactly 11 characters passes; digits are not checked.
	 */
	public boolean tcNoKontrol(String tcNo) {
		if (tcNo.length() == 0 || tcNo.length() == 11) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Confirmation shown after a successful commit; its button returns to the list and closes this
	 * screen.
	 */
	private void showSimplePopup() {
		AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(this);

		// set dialog message
		alertdialogbuilder
				.setMessage("Bilgilerinizi kaydetme işlemi başarıyla tamamlandı.")
				.setPositiveButton("Tamam",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								startActivity(new Intent(
										"com.melletor.malatyakernek.FAVORILIST"));
								FavoriDetay.this.finish();
							}
						});
		alertdialogbuilder.create();
		alertdialogbuilder.show();
	}
	
	private void tcnnoAlert() {
		Intent intent = new Intent(this, AlertDialogActivity.class);
		intent.putExtra("hataBaslik", "TC KİMLİK NO HATASI");
		intent.putExtra("hataMesaj", "TCKN bilgisi 11 haneli olmalıdır.");
		startActivity(intent);
	}
	private void mlsmlnoAlert() {
		Intent intent = new Intent(this, AlertDialogActivity.class);
		intent.putExtra("hataBaslik", "HATA");
		intent.putExtra("hataMesaj", "Miles And Smiles No 9 Karakter Olmalıdır.");
		startActivity(intent);
	}

	/**
	 * Reads the slot given by Favorilist.Secim, using the current field values as defaults. The
	 * stored full name is split back: "Ali Kaya" with surname "Kaya" ends with " Kaya", so
	 * substring(0, 8 - 4 - 1) gives "Ali".
	 */
	public void favoriKisiSecimiGosterimi() {
		this.cinsiyet = favoriListKayit.getString("Cinsiyet" + Favorilist.Secim,
				cinsiyet);
		this.ad = favoriListKayit.getString("FavoriAdi" + Favorilist.Secim, ad);
		this.soyad = favoriListKayit.getString("FavoriSoyad" + Favorilist.Secim, soyad);
		if (ad != null && soyad != null && ad.endsWith(" " + soyad)) {
			this.ad = ad.substring(0, ad.length() - soyad.length() - 1);
		}
		this.tcno = favoriListKayit.getString("FavoriTcNo" + Favorilist.Secim,
				tcno);
		this.dogumtarihi = favoriListKayit.getString("FavoriDogumTarihi" + Favorilist.Secim,
				dogumtarihi);
		if (this.dogumtarihi != null) {
			this.dogumtarihi_verisiButton.setText(this.dogumtarihi);
		}
		// Contact details are read from the unsuffixed keys whatever the slot, though their rows
		// are visible only for slot 1.
		this.eposta = favoriListKayit.getString("FavoriEmail", eposta);
		this.ceptel = favoriListKayit.getString("FavoriCepTel", ceptel);

		this.ad_verisiEdit.setText(this.ad);
		this.soyad_verisiEdit.setText(this.soyad);
		this.tcno_verisiEdit.setText(this.tcno);
		this.eposta_verisiEdit.setText(this.eposta);
		this.ceptel_verisiEdit.setText(this.ceptel);

		// Any stored gender other than "Bay" (ignoring case) selects position 1.
		if (cinsiyet.equalsIgnoreCase("Bay")) {
			this.cinsiyetspinner.setSelection(0);
		} else {
			this.cinsiyetspinner.setSelection(1);
		}

	}

}
