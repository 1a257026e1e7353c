/*
 * Edits one saved favorite passenger, kept in the app's private SharedPreferences under numbered
 * keys such as FavoriAdi2. The static Favorilist.Secim and Favorilist.yeniKisi, set by the list
 * screen before it starts this one, choose the slot. When Secim is not "0" and yeniKisi is false,
 * favoriKisiSecimiGosterimi loads that stored entry into the form; otherwise the form starts
 * empty. On save, formElamanlariVerileri copies the widgets into fields, verileriKaydet checks
 * lengths and writes the slot, and the confirmation popup returns to the list. Email and mobile
 * number are shown and stored only for slot 1.
 */
package com.melletor.hataygunsas;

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
	
	Button kaydet,dogumtarihibutton,dogumtarihi_verisiButton;
	/**
	 * Form values copied from the widgets just before saving, or read from the stored slot when an
	 * entry is opened; formElamanlariVerileri sets mlsmlno to an empty string.
	 */
	String ad, soyad, tcno, mlsmlno, dogumtarihi, eposta,ceptel,cinsiyet ;
	EditText ad_verisiEdit,soyad_verisiEdit,tcno_verisiEdit,eposta_verisiEdit,ceptel_verisiEdit;
	Spinner cinsiyetspinner;
	SharedPreferences favoriListKayit;
	SharedPreferences.Editor favoriListEditor;
	/**
	 * Mirrors the "Id" key, which holds the highest slot number written.
	 */
	int idf=0;
	/**
	 * Day, month and year of the chosen date as zero-padded digit strings, set by the date
	 * listener.
	 */
	String gun,yil,ay;

	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog; any other id yields no dialog.
	 */
	static final int ALTERNATIVEDATESELECTOR_ID = 1; 	 
	 
	private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {

		 @Override
		 public void onDateSet(DateSlider view, Calendar selectedDate) {
			 
			 // Java's %td and %tm give a two-digit day and month, and %tY gives the four-digit
			 // year: 5 March 1990 gives "05", "03" and "1990".
			 gun= String.format("%td", selectedDate);
			 ay = String.format("%tm",selectedDate);
			 yil= String.format("%tY",selectedDate);
					
			 // The month is written as its full name in the default locale, e.g. "05. March 1990"
			 // in English; this visible text is what gets saved as the birth date.
			 dogumtarihi_verisiButton.setText(String.format("%td. %tB %tY",selectedDate,selectedDate,selectedDate));			 
		     }
		    }; 
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reports the start and stop of this screen to the analytics tracker; the calls are paired
		// across onStart and onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}


	//FONT AYARLAMA İŞLEMLERİ:
	private void overrideFonts(final Context context, final View v) {
		// Walks the view tree depth first, recursing into every ViewGroup and giving each leaf
		// TextView the bundled font at size 15; each call catches its own exceptions, so one view
		// failing does not stop the walk over its siblings.
		try {
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					overrideFonts(context, child);
				}
			} else if (v instanceof TextView ) {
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


		// Company images are addressed by the base URL resource plus Ara.FirmaNo and a suffix,
		// "b1.jpg" or "b2.jpg".
		ImageView imv2 = new ImageView(this);
		Picasso.with(this)
				.load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg")
				.into(imv2);

		ImageView imv1 = new ImageView(this);
		Picasso.with(this)
				.load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg")
				.into(imv1);

		ImageView bannerImage = (ImageView) findViewById(R.id.imageBanner);
		// The banner reuses the b1 image, scaled by Picasso to 1080x256 pixels before it is shown.
		Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg").resize(1080,256).into(bannerImage);




		LinearLayout layout = (LinearLayout) findViewById(R.id.pageLayout);
		// Any touch on the page background closes the soft keyboard; returning false leaves the
		// touch unconsumed, so normal handling continues.
		layout.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View view, MotionEvent ev) {
		        InputMethodManager in = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		        in.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		        return false;
		    }
		});


		cinsiyetspinner=(Spinner)findViewById(R.id.yolcu1CinsiyetSpinneryeni);
		
		// Runs after setContentView so that the whole inflated layout under the content root gets
		// the custom font.
		overrideFonts(this, findViewById(android.R.id.content));

		// The same preference file, named after the package, that Favorilist reads; both screens
		// share its keys.
		favoriListKayit = getSharedPreferences(getApplicationInfo().packageName,MODE_PRIVATE);

		favoriListEditor = favoriListKayit.edit();
		
		// Highest slot number written so far, or 0 when nothing has been saved yet.
		idf = favoriListKayit.getInt("Id",idf);
		
		// Default that matches spinner position 0 until the user picks another value or a stored
		// entry overrides it.
		cinsiyet="Bay";

		// Email and mobile fields belong to the first slot only, so they are hidden unless Secim
		// is "1".
		if(!(Favorilist.Secim.equals("1")))
		{
			LinearLayout linearCepTel=(LinearLayout) findViewById(R.id.yolcuCepTelLinear);
			linearCepTel.setVisibility(View.GONE);
			LinearLayout linearEmail=(LinearLayout) findViewById(R.id.yolcuEpostaLinear);
			linearEmail.setVisibility(View.GONE);
		}
		Button vazgecButton=(Button) findViewById(R.id.vazgecButton);
		// Cancel returns to the list through the FAVORILIST intent action without saving anything.
		vazgecButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent("com.melletor.hataygunsas.FAVORILIST"));
				finish();
				
			}
		});
		
		eposta_verisiEdit=(EditText)findViewById(R.id.yolcuEpostaText);	
		ceptel_verisiEdit=(EditText)findViewById(R.id.yolcuCepTelText);		
		eposta=eposta_verisiEdit.getText().toString();
		ceptel=ceptel_verisiEdit.getText().toString();
		
		ad_verisiEdit=(EditText)findViewById(R.id.favorilerimyeni1AdTextyeni);
		// After each edit of the name and surname fields, the text is handed to
		// editText.editString.
		ad_verisiEdit.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before,int count){}
			public void beforeTextChanged(CharSequence s, int start, int count,int after){ }
			public void afterTextChanged(Editable s) {editText.editString(s);}
			});	
		soyad_verisiEdit=(EditText)findViewById(R.id.favorilerimyeni1SoyadTextyeni);
		soyad_verisiEdit.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before,int count){}
			public void beforeTextChanged(CharSequence s, int start, int count,int after){}
			public void afterTextChanged(Editable s) {editText.editString(s);}
			});
		tcno_verisiEdit=(EditText)findViewById(R.id.favorilerimyeni1TcNoTextyeni);		
		
		cinsiyetSpninner();
		
		kaydet=(Button)findViewById(R.id.verileriKaydetyeni);
		// Save copies the current widget contents into the fields first, then validates and writes
		// them.
		kaydet.setOnClickListener(new Button.OnClickListener() 
		{ 
			public void onClick(View v)
		{
			formElamanlariVerileri();
			verileriKaydet(cinsiyet,ad,soyad,tcno,dogumtarihi,mlsmlno,eposta,ceptel);
		} 
		});
		
		dogumtarihi_verisiButton=(Button)findViewById(R.id.alternativeDateSelectButton); 
		// Opens the date dialog through the Activity's managed-dialog mechanism, which calls
		// onCreateDialog for this id.
		dogumtarihi_verisiButton.setOnClickListener(new Button.OnClickListener(){ 
			public void onClick(View v) 
			{  showDialog(ALTERNATIVEDATESELECTOR_ID); 
			}} );	


		// A stored entry is loaded only when editing, that is, when Secim names a slot and
		// yeniKisi is false; a new person starts with an empty form.
		if(!(Favorilist.Secim.equals("0")) && !(Favorilist.yeniKisi)){
			favoriKisiSecimiGosterimi();
		}

	}
	
	/**
	 * Builds the date slider dialog starting at the current time; with showDialog, the Activity
	 * keeps the created dialog and reuses it for later calls with the same id.
	 */
	@Override 
	 protected Dialog onCreateDialog(int id) { 
	  Dialog dialog = null;
	  Calendar c = Calendar.getInstance();  
	  switch(id) { 

	  case ALTERNATIVEDATESELECTOR_ID: 	  
	   dialog = new AlternativeDateSlider(this, mDateSetListener,c, null, c);
	  break; 

	  } 

	  return dialog; 
	 } 
	
	/**
	 * Snapshot of the form: the birth date is the date button's visible text, and mlsmlno is fixed
	 * to empty, which mlSmlNoKontrol accepts.
	 */
	public void formElamanlariVerileri()
	{
		ad=ad_verisiEdit.getText().toString();
		soyad=soyad_verisiEdit.getText().toString();
		tcno=tcno_verisiEdit.getText().toString();
		dogumtarihi=(String) dogumtarihi_verisiButton.getText();
		eposta=eposta_verisiEdit.getText().toString();
		ceptel=ceptel_verisiEdit.getText().toString();
		mlsmlno="";
	}

	/**
	 * Maps the spinner's item id to the stored gender string: id 0 gives "Bay" and id 1 gives
	 * "Bayan"; any other id leaves cinsiyet unchanged.
	 */
	public void cinsiyetSpninner()
	{	cinsiyetspinner.setPrompt("Cinsiyet Seçiniz.");
		cinsiyetspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				if(parent.getItemIdAtPosition(pos)==0) cinsiyet="Bay";
				if(parent.getItemIdAtPosition(pos)==1) cinsiyet="Bayan";
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}
	/**
	 * Writes one slot only when both length checks pass and the name is non-empty. The slot is
	 * Id+1 for a new person, or the number in Secim for an edit. With Id 2, a new person goes to
	 * slot 3 and Id becomes 3; editing slot 1 afterwards rewrites slot 1, and Id stays 3.
	 */
	public void verileriKaydet(String cinsiyet,String ad,String soyad,String tcNo,String dogumTarihi,String mlSmlNo,String eposta,String ceptel)
	{

		// Read again here so that the new slot number is based on the currently stored value.
		idf = favoriListKayit.getInt("Id",idf);
		if(mlSmlNoKontrol(mlSmlNo)==true&&tcNoKontrol(tcNo)==true)
		{
			if(!(ad==null)&&!(ad.equals("")))
			{
				//yeniKisi Favorilist Activty'e bakan bir değişkendir
				if(Favorilist.yeniKisi) idf++;
				else idf=Integer.parseInt(Favorilist.Secim);
				favoriListEditor.putString("Cinsiyet"+idf, cinsiyet);
				// First and last name are stored together under one key, and the surname alone too.
				favoriListEditor.putString("FavoriAdi"+idf,ad+" "+soyad);
				favoriListEditor.putString("FavoriSoyad"+idf,soyad);
				favoriListEditor.putString("FavoriTcNo"+idf,tcNo);
				favoriListEditor.putString("FavoriDogumTarihi"+idf,dogumTarihi);
				
				// Email and mobile are stored under unnumbered keys and only when saving slot 1,
				// so a single copy exists however many entries there are.
				if(idf==1)
				{
				favoriListEditor.putString("FavoriEmail",eposta);
				favoriListEditor.putString("FavoriCepTel",ceptel);
				}
				
				// Id keeps the highest slot written, so an edit never lowers it.
				favoriListEditor.putInt("Id",Math.max(idf,favoriListKayit.getInt("Id",idf)));
				// commit writes synchronously, so the list screen started from the popup reads the
				// new values.
				favoriListEditor.commit();
				showSimplePopup();
				// Resets the shared selection to "0", the value for which onCreate loads no stored
				// entry.
				Favorilist.Secim="0";
			}
		else
		{
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(this, "Lütfen yolcu adı bilgisini ekleyiniz. ", duration);
			toast.show();
		}
		}
		else{
			// Each failing check opens its own error screen, so both can appear one after the
			// other; with the empty mlsmlno from formElamanlariVerileri, only the TC number alert
			// occurs.
			if(mlSmlNoKontrol(mlSmlNo)==false)mlsmlnoAlert();
			if(tcNoKontrol(tcNo)==false)tcnnoAlert();
			
		}

	}
	/**
	 * Accepts an empty value or exactly 9 characters, checking length only: "12345678A" passes and
	 * "1234" fails.
	 */
	public boolean mlSmlNoKontrol(String mlsmlno){
		if(mlsmlno.length()==0||mlsmlno.length()==9){
			return true;
			
		}
		return false;

	}
	/**
	 * Accepts an empty value or exactly 11 characters, by length alone: "" and "12345678901" pass,
	 * while a 10-character value fails.
	 */
	public boolean tcNoKontrol(String tcNo){
		if(tcNo.length()==0||tcNo.length()==11){

			return true;
			}
		return false;
	}
	/**
	 * Confirms the save; its button returns to the list and closes this screen.
	 */
	private void showSimplePopup() {
		 
		  AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(this);
		  alertdialogbuilder.setMessage("Bilgilerinizi kaydetme işlemi başarıyla tamamlandı.");
		  alertdialogbuilder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
		 
		   public void onClick(DialogInterface dialog, int which) {
			   startActivity(new Intent("com.melletor.hataygunsas.FAVORILIST"));
				finish();
		   }
		  });
		  alertdialogbuilder.create();
		  alertdialogbuilder.show();
		  }	
	/**
	 * Shows validation errors in a separate activity, passing the title and message as the
	 * hataBaslik and hataMesaj extras.
	 */
	private void tcnnoAlert()
	{
		Intent intent = new Intent(this, AlertDialogActivity.class );
		intent.putExtra("hataBaslik","TC KİMLİK NO HATASI");
		intent.putExtra("hataMesaj","TCKN bilgisi 11 haneli olmalıdır.");
		startActivity(intent);
	}
	private void mlsmlnoAlert()
	{
		Intent intent = new Intent(this, AlertDialogActivity.class );
		intent.putExtra("hataBaslik","HATA");
		intent.putExtra("hataMesaj","Miles And Smiles No 9 Karakter Olmalıdır.");
		startActivity(intent);
	}

	/**
	 * Fills the form from slot Secim. Each lookup falls back to the field's current value when the
	 * key is missing, and email and mobile come from the unnumbered slot-1 keys whichever slot is
	 * open.
	 */
	public void favoriKisiSecimiGosterimi(){
		cinsiyet = favoriListKayit.getString("Cinsiyet"+Favorilist.Secim,cinsiyet);
		ad = favoriListKayit.getString("FavoriAdi"+Favorilist.Secim,ad);
		// The surname must be read before the name is split: with FavoriAdi "Ali Veli" and
		// FavoriSoyad "Veli", the next check drops 5 characters (a space plus the surname),
		// leaving "Ali".
		soyad = favoriListKayit.getString("FavoriSoyad"+Favorilist.Secim,soyad);
		// FavoriAdi holds "ad soyad"; the name field shows the name alone.
		if(ad!=null&&soyad!=null&&ad.endsWith(" "+soyad)) ad=ad.substring(0,ad.length()-soyad.length()-1);
		tcno = favoriListKayit.getString("FavoriTcNo"+Favorilist.Secim,tcno);
		dogumtarihi = favoriListKayit.getString("FavoriDogumTarihi"+Favorilist.Secim,dogumtarihi);
		// The button keeps its layout text when no birth date is stored.
		if(dogumtarihi!=null) dogumtarihi_verisiButton.setText(dogumtarihi);
		eposta = favoriListKayit.getString("FavoriEmail", eposta);
		ceptel = favoriListKayit.getString("FavoriCepTel", ceptel);

		ad_verisiEdit.setText(ad);
		soyad_verisiEdit.setText(soyad);
		tcno_verisiEdit.setText(tcno);
		eposta_verisiEdit.setText(eposta);
		ceptel_verisiEdit.setText(ceptel);

		// onCreate sets cinsiyet to "Bay" before this runs, so it is non-null here; any value
		// other than "Bay", ignoring case, selects position 1.
		if(cinsiyet.equalsIgnoreCase("Bay"))cinsiyetspinner.setSelection(0);
		else cinsiyetspinner.setSelection(1);
	}

}
