/*
 * Edits one saved favourite passenger and stores it in the app's package-named SharedPreferences,
 * using keys that end in a slot number. It reads the static Favorilist.Secim (slot) and
 * Favorilist.yeniKisi (add or edit), which the list screen sets. When editing,
 * favoriKisiSecimiGosterimi fills the form from storage. On save, formElamanlariVerileri copies
 * the widgets into fields, and verileriKaydet checks lengths, picks the slot, writes the keys and
 * the highest Id, then shows a popup that returns to the list. The birth date comes from a
 * DateSlider dialog that showDialog opens.
 */
package com.melletor.sanalkirsehir;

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
import java.util.Locale;

public class FavoriDetay extends Activity {
	String gun;
	String ay;
	String yil;
	Button kaydet;
	String cinsiyet;
	String ad;
	String soyad;
	String tcno;
	String eposta;
	String ceptel;
	String dogumtarihi;
	String mlsmlno;
	SharedPreferences favoriListKayit;
	SharedPreferences.Editor favoriListEditor;
	/**
	 * Slot number being written; starts as the stored "Id" (highest slot saved so far), or 0 when
	 * nothing has been saved.
	 */
	int idf=0;
	Button dogumtarihibutton;
	EditText ad_verisiEdit;
	EditText soyad_verisiEdit;
	EditText tcno_verisiEdit;
	EditText eposta_verisiEdit;
	EditText ceptel_verisiEdit;
	Button dogumtarihi_verisiButton;
	Spinner cinsiyetspinner;

	@Override
	protected void onStart() {
	    super.onStart();
	    // Reports the activity start to Google Analytics EasyTracker; it is paired with
	    // activityStop in onStop.
	    EasyTracker.getInstance(this).activityStart(this);
	}
	 
	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * Walks the view tree recursively and gives text leaves the asset font at size 15; each call
	 * has its own try/catch, so an exception on one child does not stop the loop over its
	 * siblings.
	 */
	private final void overrideFonts(final Context context, final View v) {
	    try {
	        if (v instanceof ViewGroup) {
	            ViewGroup vg = (ViewGroup) v;
	            for (int i = 0; i < vg.getChildCount(); i++) {
	                View child = vg.getChildAt(i);
	                overrideFonts(context, child);
	            }
	        } else if (v instanceof TextView) {
	            ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DinbeMed.ttf"));	  
	            ((TextView) v).setTextSize(15);
	            ((Button) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DinbeMed.ttf"));
	            ((Button) v).setTextSize(15);
	        }
	    } catch (Exception e) {
	    }
	  }
		@Override
		protected void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    
		    setContentView(R.layout.favoridetay);	   
			
			final ImageView imv2= new ImageView (this);
			Picasso.with(this)  
					.load(	getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg")
					.into( imv2 );
		
			final ImageView imv1= new ImageView (this);
			Picasso.with(this)  
				.load(	getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg")
				.into( imv1 );

			final ImageView bannerImage = (ImageView) findViewById(R.id.imageBanner);		
			Picasso.with(this)  
					.load(	getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg").resize(1080, 256)
					.into( bannerImage );   
			
			final LinearLayout layout = (LinearLayout) findViewById(R.id.pageLayout);
			// Touching the page background hides the soft keyboard; returning false leaves the
			// touch unconsumed.
			layout.setOnTouchListener(new View.OnTouchListener() {
			    public boolean onTouch(View view, MotionEvent ev) {
			        InputMethodManager in = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			        return false;
			    }
			});
			
			cinsiyetspinner = (Spinner) findViewById(R.id.yolcu1CinsiyetSpinneryeni);
				
			// Runs after setContentView, so every view from the layout is already in the tree.
			overrideFonts(this, findViewById(android.R.id.content));
			
			
			// This is the same preferences file Favorilist reads; the editor is kept for
			// verileriKaydet.
			favoriListKayit = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
			favoriListEditor = favoriListKayit.edit();
			idf=favoriListKayit.getInt("Id", idf);
			// Default gender until the spinner listener or a stored record changes it.
			cinsiyet="Bay";
			
			// The phone and e-mail rows are shown only for slot 1, matching verileriKaydet, which
			// stores them only when idf is 1.
			if(!Favorilist.Secim.equals("1"))
			{
				LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.yolcuCepTelLinear);
				buttonLayout.setVisibility(View.GONE);
				buttonLayout = (LinearLayout) findViewById(R.id.yolcuEpostaLinear);
				buttonLayout.setVisibility(View.GONE);
			}
			
			Button vazgecButton = (Button) findViewById(R.id.vazgecButton);
			vazgecButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel returns to the list through its intent action and closes this screen
					// without saving.
					startActivity(new Intent("com.melletor.sanalkirsehir.FAVORILIST"));	
					finish();
				}
			});	
			eposta_verisiEdit=(EditText)findViewById(R.id.yolcuEpostaText);
			ceptel_verisiEdit=(EditText)findViewById(R.id.yolcuCepTelText);
			// These initial reads are overwritten by formElamanlariVerileri when the user saves.
			eposta=eposta_verisiEdit.getText().toString();
			ceptel=ceptel_verisiEdit.getText().toString();
			
			
			ad_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1AdTextyeni);					
			ad_verisiEdit.addTextChangedListener(new TextWatcher() {
		        public void onTextChanged(CharSequence s, int start, int before, int count) {
		        }
		        public void beforeTextChanged(CharSequence s, int start, int count,
		            int after) {
		        }
		        // Uppercases with the device locale, so under a Turkish locale "i" becomes "İ".
		        // The whole text is replaced when it is not yet uppercase.
		        public void afterTextChanged(Editable s) {
		        	class editText {
		        		public void editString(Editable s) 
		        		{
		        			String aciklama = s.toString();
		        			aciklama = aciklama.toUpperCase(Locale.getDefault());
		        			// Replacing the text fires afterTextChanged again, but the text is
		        			// already uppercase then, so this check stops the repeat.
		        			if(!aciklama.equals(s.toString()))
		        			s.replace(0, s.length(), aciklama);
		        		}
		        	}
	    			editText editText = new editText();
	    			editText.editString(s);
		        }   
		      });
			
			soyad_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1SoyadTextyeni);					
			soyad_verisiEdit.addTextChangedListener(new TextWatcher() {
		        public void onTextChanged(CharSequence s, int start, int before, int count) {
		        }
		        public void beforeTextChanged(CharSequence s, int start, int count,
		            int after) {
		        }
		        public void afterTextChanged(Editable s) {
		        	class editText {
		        		public void editString(Editable s) 
		        		{
		        			String aciklama = s.toString();
		        			aciklama = aciklama.toUpperCase(Locale.getDefault());
		        			// Same uppercase guard as the first-name field.
		        			if(!aciklama.equals(s.toString()))
		        			s.replace(0, s.length(), aciklama);
		        		}
		        	}
	    			editText editText = new editText();
	    			editText.editString(s);	        	
		        }   
		      });
			
			// The ID number field has no watcher; its length is checked only at save time.
			tcno_verisiEdit = (EditText) findViewById(R.id.favorilerimyeni1TcNoTextyeni);

			cinsiyetSpninner();
			
			kaydet = (Button) findViewById(R.id.verileriKaydetyeni);
			kaydet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
						// Must run first, because verileriKaydet gets the field values as
						// arguments.
						formElamanlariVerileri();
						verileriKaydet(cinsiyet, ad , soyad , tcno, dogumtarihi , mlsmlno, eposta, ceptel);
									
				}

			});
		
		    dogumtarihi_verisiButton = (Button) findViewById(R.id.alternativeDateSelectButton);
		    dogumtarihi_verisiButton.setOnClickListener(new View.OnClickListener() {

		        public void onClick(View arg0) {
		        	// Android calls onCreateDialog with this id the first time and reuses the
		        	// managed dialog after that.
		        	showDialog(ALTERNATIVEDATESELECTOR_ID);
		        }

		    });
			
			
			
		    // A stored record is loaded only when a slot is selected and the user is not adding a
		    // new person.
		    if(!Favorilist.Secim.equals("0") && !Favorilist.yeniKisi)
		    {
		    	favoriKisiSecimiGosterimi();
		    }

	}

	static final int ALTERNATIVEDATESELECTOR_ID = 1;
	/**
	 * Splits the picked date into a two-digit day, a two-digit month and a four-digit year; the
	 * button shows, for example, "05. March 1990", with the month name in the default locale.
	 */
	private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
        public void onDateSet(DateSlider view, Calendar selectedDate) {
        	gun = String.format("%td", selectedDate);
        	ay = String.format("%tm", selectedDate);
        	yil = String.format("%tY", selectedDate);
        	
        	dogumtarihi_verisiButton.setText(
                    String.format("%td. %tB %tY", selectedDate, selectedDate, selectedDate));
        }
    };
 
    @Override
	protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
      Calendar c = Calendar.getInstance();
 
        switch (id) {
        case ALTERNATIVEDATESELECTOR_ID:
            // The slider starts at the current date; any other dialog id returns null.
            dialog = new AlternativeDateSlider(this,
                    mDateSetListener, c, null, c);
            break;
        }
 
        return dialog;
    }	
	
	
	
		/**
		 * The birth date is read from the button label, so without a picked or stored date it is
		 * the layout's initial text; mlsmlno is set empty, which mlSmlNoKontrol accepts.
		 */
		public void formElamanlariVerileri()
		{
				ad = ad_verisiEdit.getText().toString();
				soyad = soyad_verisiEdit.getText().toString();
				tcno = tcno_verisiEdit.getText().toString();
				dogumtarihi = (String) dogumtarihi_verisiButton.getText();
				eposta = eposta_verisiEdit.getText().toString();
				ceptel = ceptel_verisiEdit.getText().toString();
				mlsmlno = "";
				
		}
		
		/**
		 * Maps the selected item id to gender: id 0 gives "Bay" and id 1 gives "Bayan"; any other
		 * id leaves cinsiyet unchanged.
		 */
		public void cinsiyetSpninner() {	
			cinsiyetspinner.setPrompt("Cinsiyet Seçiniz.");
			
			cinsiyetspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			        public void onItemSelected(AdapterView<?> parent,	        		
			            View view, int pos, long id) {
			        	if(parent.getItemIdAtPosition(pos)==0)
						{
							cinsiyet="Bay";
						}
						if(parent.getItemIdAtPosition(pos)==1)
						{
							cinsiyet="Bayan";
						}
			            
			        }
			        @Override
			        public void onNothingSelected(AdapterView<?> arg0) {
			        }
			});
			
		}
	
	 /**
	  * Example: stored Id 2 and yeniKisi true give idf 3, so the keys end in 3 and Id becomes
	  * max(3,2)=3; editing Secim "1" gives idf 1, which also writes e-mail and phone, and Id stays
	  * max(1,2)=2.
	  */
	 public void verileriKaydet(String cinsiyet, String ad, String soyad, String tcNo, String dogumTarihi, String mlSmlNo, String eposta, String ceptel){
		
		 // Re-read so the slot count reflects the latest commit, not the value from onCreate.
		 idf=favoriListKayit.getInt("Id", idf);
		 if(mlSmlNoKontrol(mlSmlNo) && tcNoKontrol(tcNo))
			{
				// A name is required: an empty name only shows a toast and writes nothing.
				if(ad==null || ad.equals(""))
				{
					String duraMesaji = "Lütfen yolcu adı bilgisini ekleyiniz. ";
					int duration = Toast.LENGTH_LONG;
					Toast toast = Toast.makeText(this, duraMesaji, duration);
					toast.show();
				}
				else
				{
					if(Favorilist.yeniKisi)
					{
						idf++;
					}
					else
					{
						idf=Integer.parseInt(Favorilist.Secim);
					}

					favoriListEditor.putString("Cinsiyet"+idf, cinsiyet);
					// FavoriAdi holds "ad soyad" and is the label the list shows;
					// favoriKisiSecimiGosterimi splits it back apart.
					favoriListEditor.putString("FavoriAdi"+idf, ad+" "+soyad);
					favoriListEditor.putString("FavoriSoyad"+idf, soyad);
					favoriListEditor.putString("FavoriTcNo"+idf, tcNo);	
					favoriListEditor.putString("FavoriDogumTarihi"+idf, dogumTarihi);
					if(idf==1)
					{
						favoriListEditor.putString("FavoriEmail", eposta);
						favoriListEditor.putString("FavoriCepTel", ceptel);
					}
					// Id never decreases, so editing a lower slot keeps the count of slots.
					favoriListEditor.putInt("Id", Math.max(idf, favoriListKayit.getInt("Id", idf)));
					// commit writes synchronously, so the list screen opened from the popup reads
					// the new keys in its onCreate.
					favoriListEditor.commit();
					
					showSimplePopup();
					// Clears the selection after a successful save.
					Favorilist.Secim = "0";
				}	
			}
		else
			{
				// Both checks run on their own, so two alert screens can open when both values
				// fail.
				if(!mlSmlNoKontrol(mlSmlNo))
					mlsmlnoAlert();
				
				if(!tcNoKontrol(tcNo))
					tcnnoAlert();	
			}
	 }
	 
	/**
	 * Accepts an empty value or exactly 9 characters; for example, an 8-character value returns
	 * false.
	 */
	public boolean mlSmlNoKontrol(String mlsmlno)
	{
		if(mlsmlno.length()==0)
		return true;
		else if(mlsmlno.length()==9)
			return true;
		else
			return false;
	}
	
	/**
	 * Accepts an empty value or exactly 11 characters; only the length is checked, not whether the
	 * characters are digits.
	 */
	public boolean tcNoKontrol(String tcNo)
	{
		if(tcNo.length()==0)
		return true;
		else if(tcNo.length()==11)
			return true;
		else
			return false;
	}
	
	/**
	 * Confirming returns to the list and finishes this screen; show() builds and displays the
	 * dialog.
	 */
	private void showSimplePopup() {              
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(this);
        alertdialogbuilder.setMessage("Bilgilerinizi kaydetme işlemi başarıyla tamamlandı.");          
        alertdialogbuilder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {           
            @Override
            public void onClick(DialogInterface dialog, int which) {              
            	startActivity(new Intent("com.melletor.sanalkirsehir.FAVORILIST"));
				finish();
            }
        });             
        alertdialogbuilder.create();
        alertdialogbuilder.show();         
	}

	/**
	 * Errors appear in a separate activity, which gets its title and message through the
	 * "hataBaslik" and "hataMesaj" extras.
	 */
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
	 * Loads the selected slot's record; for any missing key, the field's current value is kept as
	 * the default.
	 */
	public void favoriKisiSecimiGosterimi()
	{
		cinsiyet=favoriListKayit.getString("Cinsiyet"+Favorilist.Secim, cinsiyet);
		ad=favoriListKayit.getString("FavoriAdi"+Favorilist.Secim, ad);
		soyad=favoriListKayit.getString("FavoriSoyad"+Favorilist.Secim, soyad);
		// Splits the full name, for example "AAA BBB" with no stored surname gives soyad "BBB",
		// and then the next check trims ad to "AAA".
		if(ad!=null && soyad==null && ad.lastIndexOf(' ')>=0)
			soyad=ad.substring(ad.lastIndexOf(' ')+1);
		if(ad!=null && soyad!=null && ad.endsWith(" "+soyad))
			ad=ad.substring(0, ad.length()-soyad.length()-1);
		tcno=favoriListKayit.getString("FavoriTcNo"+Favorilist.Secim, tcno);
		dogumtarihi=favoriListKayit.getString("FavoriDogumTarihi"+Favorilist.Secim, dogumtarihi);
		// With no stored date, the button keeps its current label.
		if(dogumtarihi!=null)
			dogumtarihi_verisiButton.setText(dogumtarihi);
		// E-mail and phone use keys without a slot number, which only slot 1 writes.
		eposta=favoriListKayit.getString("FavoriEmail", eposta);
		ceptel=favoriListKayit.getString("FavoriCepTel", ceptel);
	
		// Setting the name text fires the uppercase watchers.
		ad_verisiEdit.setText(ad);
		soyad_verisiEdit.setText(soyad);
		tcno_verisiEdit.setText(tcno);
		eposta_verisiEdit.setText(eposta);
		ceptel_verisiEdit.setText(ceptel);
		
		// Any value other than "Bay" (ignoring case) selects position 1.
		if(cinsiyet.equalsIgnoreCase("Bay"))
		cinsiyetspinner.setSelection(0);		
		else
		cinsiyetspinner.setSelection(1);		
	}
	
	
}
