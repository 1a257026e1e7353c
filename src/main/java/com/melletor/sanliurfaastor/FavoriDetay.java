/*
 * Edits one saved favorite passenger, whose fields live in the app's private SharedPreferences
 * file named after the package. Before starting this screen, Favorilist sets the static
 * Favorilist.Secim and Favorilist.yeniKisi. onCreate uses them to decide whether to show the phone
 * and e-mail rows and whether to prefill the form through favoriKisiSecimiGosterimi. On save,
 * formElamanlariVerileri copies the widgets into the string fields, verileriKaydet checks lengths
 * and writes keys suffixed with the entry number, and the success dialog returns to the list. The
 * birth date comes from a dialog whose listener writes the chosen date onto the date button.
 */
package com.melletor.sanliurfaastor;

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

public class FavoriDetay extends Activity
{
		Button dogumtarihibutton;
		Button kaydet;
		/**
		 * Starts as "Bay" in onCreate and is changed by the spinner listener or by a loaded entry;
		 * it is saved as is under the Cinsiyet key.
		 */
		String cinsiyet;
		String ad;
		String soyad;
		String tcno;
		String dogumtarihi;
		String mlsmlno;
		String eposta;
		String ceptel;

		EditText eposta_verisiEdit;
		EditText ceptel_verisiEdit;
		EditText ad_verisiEdit;
		EditText soyad_verisiEdit;
		EditText tcno_verisiEdit;
		Button dogumtarihi_verisiButton;

		/**
		 * Same preference file that Favorilist reads; the one editor created in onCreate is reused
		 * for every save.
		 */
		SharedPreferences favoriListKayit;
		SharedPreferences.Editor favoriListEditor;
		/**
		 * Number of the entry being written, seeded from the stored Id value, which counts the
		 * entries created so far.
		 */
		int idf=0;

		Spinner cinsiyetspinner;
		static final int ALTERNATIVEDATESELECTOR_ID = 1;
		
		/**
		 * Two-digit day, two-digit month and four-digit year of the last date picked; only
		 * mDateSetListener sets them.
		 */
		String gun;
		String ay;
		String yil;
 
    @Override
    protected void onStart()
    {
        super.onStart();
        // Analytics screen tracking is started here and stopped in onStop, so the two calls stay
        // paired with the visible lifetime.
        EasyTracker.getInstance(this).activityStart(this);
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
    
    
    /**
     * Walks the view tree depth first, recursing into every ViewGroup child, and gives leaf
     * TextViews the bundled font at size 15. Exceptions are caught inside each call, so a failing
     * leaf does not stop the walk over its siblings.
     */
    private void overrideFonts(final Context context, final View v)
    {   
        try
            {
                if( v instanceof ViewGroup ) 
                {
                    ViewGroup vg = (ViewGroup) v;
                    
                    for ( int i=0; i<vg.getChildCount(); i++ ) 
                    {
                        
                        View child = vg.getChildAt( i );
                        
                        overrideFonts( context, child );
                    }
                }
                else if( v instanceof TextView )
                {
                    ( (TextView) v ).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DinbeMed.ttf"));
                    ( (TextView) v ).setTextSize(15);
                    ( (Button) v ).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DinbeMed.ttf"));
                    ( (Button) v ).setTextSize(15);
                }
            
            }
 catch ( Exception e )
                {
                    }
    }
    
    
    
    
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
      super.onCreate(savedInstanceState);
      setContentView(R.layout.favoridetay);
      
      
    	ImageView imv2 = new ImageView(this);
 			Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(imv2);
    	
    	ImageView imv1 = new ImageView(this);
			Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg").into(imv1);
			
			ImageView bannerImage=(ImageView) findViewById(R.id.imageBanner);
    	// The banner is resized to 1080 by 256 pixels; its URL is the configured base URL, then
    	// Ara.FirmaNo, then a file suffix.
    	Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg").resize(1080, 256).into(bannerImage);	    	
      
      LinearLayout layout = (LinearLayout) findViewById(R.id.pageLayout);
      layout.setOnTouchListener(new LinearLayout.OnTouchListener()
      {
  
				@Override
				public boolean onTouch(View view, MotionEvent ev)
				{
					// Touching the page background closes the soft keyboard; flag 2 is
					// HIDE_NOT_ALWAYS, and returning false leaves the touch unconsumed.
					InputMethodManager in = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
					in.hideSoftInputFromWindow(view.getWindowToken(),2);
					
					return false;
				}
      	
      });
      
			cinsiyetspinner = (Spinner) this.findViewById(R.id.yolcu1CinsiyetSpinneryeni);
      
      // Runs after setContentView so the whole inflated tree under the content root gets the font.
      overrideFonts(this, findViewById(android.R.id.content));

      favoriListKayit = getSharedPreferences(this.getApplicationInfo().packageName, Context.MODE_PRIVATE);
			favoriListEditor=favoriListKayit.edit();

	  	idf = favoriListKayit.getInt("Id", idf);

      // Default gender before any spinner callback or stored entry replaces it; it is also the
      // fallback when the stored Cinsiyet key is missing, so the later equalsIgnoreCase call never
      // sees null.
      cinsiyet="Bay";
      
      // Phone and e-mail are stored only for entry 1, so their rows appear only when entry 1 is
      // being created or edited.
      if(!Favorilist.Secim.equals("1"))
      {
      	((LinearLayout) this.findViewById(R.id.yolcuCepTelLinear)).setVisibility(View.GONE);
      	((LinearLayout) this.findViewById(R.id.yolcuEpostaLinear)).setVisibility(View.GONE);
      }
      
      Button vazgecButton = (Button) findViewById(R.id.vazgecButton);
			vazgecButton.setOnClickListener(new View.OnClickListener()
			{
  
				@Override
				public void onClick(View arg0)
				{
					// Cancel reopens the list by its intent action and closes this screen without
					// saving anything.
					startActivity(new Intent("com.melletor.sanliurfaastor.FAVORILIST"));
  				finish();
				}
      	
      });  	
      
      
      eposta_verisiEdit=(EditText) this.findViewById(R.id.yolcuEpostaText);
      ceptel_verisiEdit=(EditText) this.findViewById(R.id.yolcuCepTelText);
      
      // These reads only capture the fields as inflated; formElamanlariVerileri reads them again
      // at save time.
      eposta = eposta_verisiEdit.getText().toString();
      ceptel = ceptel_verisiEdit.getText().toString();

      
		  ad_verisiEdit=(EditText) this.findViewById(R.id.favorilerimyeni1AdTextyeni);
		  ad_verisiEdit.addTextChangedListener(new TextWatcher()
			{
	      @Override
	      public void onTextChanged(CharSequence s, int start, int before, int count)
	      {
	      	
	      }
       
	      @Override
	      public void beforeTextChanged(CharSequence s, int start, int count, int after)
	      {
	         
	      }
       
	      @Override
	      public void afterTextChanged(Editable s)
	      {
	    		editText.editString(s);
	      }
			});
		  
		  soyad_verisiEdit=(EditText) this.findViewById(R.id.favorilerimyeni1SoyadTextyeni);
		  soyad_verisiEdit.addTextChangedListener(new TextWatcher()
			{
	      @Override
	      public void onTextChanged(CharSequence s, int start, int before, int count)
	      {
	      	
	      }
       
	      @Override
	      public void beforeTextChanged(CharSequence s, int start, int count, int after)
	      {
	         
	      }
       
	      @Override
	      public void afterTextChanged(Editable s)
	      {
	    		editText.editString(s);
	      }
			});
		  
		  tcno_verisiEdit=(EditText) this.findViewById(R.id.favorilerimyeni1TcNoTextyeni);
		  
			// Registers the gender listener before favoriKisiSecimiGosterimi sets the spinner
			// selection at the end of onCreate.
			cinsiyetSpninner();
			
			kaydet= (Button) this.findViewById(R.id.verileriKaydetyeni);
      kaydet.setOnClickListener(new View.OnClickListener()
			{
  
				@Override
				public void onClick(View arg0)
				{
					// Must run first, because verileriKaydet takes its arguments from the fields
					// this fills.
					formElamanlariVerileri();
					
					verileriKaydet(cinsiyet, ad, soyad, tcno, dogumtarihi, mlsmlno, eposta, ceptel);
				}
      	
      });
      
      dogumtarihi_verisiButton = (Button) FavoriDetay.this.findViewById(R.id.alternativeDateSelectButton);
      // the date listener writes the chosen date onto this button
      dogumtarihibutton = dogumtarihi_verisiButton;
      dogumtarihi_verisiButton.setOnClickListener
      (
      	new View.OnClickListener()
      	{
						@Override
						public void onClick(View view)
						{
							// showDialog calls onCreateDialog only on the first request for this
							// id and reuses that dialog afterwards.
							showDialog(ALTERNATIVEDATESELECTOR_ID);
						}
    			
					}
      );
      
      // Prefill only when an existing entry is being edited: Secim "0" means none is chosen, and
      // yeniKisi marks a new one.
      if(!Favorilist.Secim.equals("0") && !Favorilist.yeniKisi)
      {
      	favoriKisiSecimiGosterimi();
      }
		}
		
		
		
	  /**
	   * Example: picking 5 March 1990 sets gun "05", ay "03" and yil "1990", and the button reads
	   * "05. " plus the month name in the default locale plus " 1990". That label is what gets
	   * saved as the birth date.
	   */
	  private DateSlider.OnDateSetListener mDateSetListener =
		    new DateSlider.OnDateSetListener()
		    {
            @Override
            public void onDateSet( DateSlider view, Calendar selectedDate )
            {
                // show the selected date on the birth date button
								Calendar kStr = selectedDate;
								gun = String.format("%td" , kStr);
								ay = String.format("%tm" , kStr);
								yil = String.format("%tY" , kStr);
								
								dogumtarihibutton.setText(String.format("%td. %tB %tY",kStr, kStr, kStr));
           
            }
        };

      /**
       * Only ALTERNATIVEDATESELECTOR_ID yields a dialog, opened on today's date; any other id
       * returns null.
       */
      @Override
      protected Dialog onCreateDialog( int id )
      {
          Dialog dialog;
          Calendar c;

          switch( id )
          {
              case ( ALTERNATIVEDATESELECTOR_ID ):
                  // get the current date
                  c = Calendar.getInstance();
                  dialog = new AlternativeDateSlider( this,
                      mDateSetListener,
                      c,
                      null,
                      c );
                  break;


              default:
                  dialog = null;
                  break;
          } // switch

          return dialog;
      } // onCreateDialog

 
      /**
       * Snapshot of the widgets for verileriKaydet; the birth date is whatever label the date
       * button shows at that moment. mlsmlno is always set empty here, so mlSmlNoKontrol accepts
       * it.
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
       * Maps item id 0 to "Bay" and id 1 to "Bayan"; any other id, or clearing the selection,
       * leaves cinsiyet unchanged.
       */
      public void cinsiyetSpninner()
			{
				cinsiyetspinner.setPrompt("Cinsiyet Seçiniz.");
				cinsiyetspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	        {
		        	if(parent.getItemIdAtPosition(pos) == 0) // Bay Seçimi...
		        	{  		
		        		cinsiyet = "Bay"; 
		        	}
		        	if(parent.getItemIdAtPosition(pos) == 1) // Bayan Seçimi...
		        	{  
		        		cinsiyet = "Bayan";   
		        	}
	        }
	        
	        @Override
	        public void onNothingSelected(AdapterView<?> parent)
	        {
	          
	        }
	      });
			}


      /**
       * Writes one entry only when both length checks pass and the name is non-empty. A new entry
       * takes the stored Id plus one: with Id 2 the keys end in 3 and Id becomes 3. An edit reuses
       * the number in Secim and leaves Id alone. FavoriAdi stores the name and surname joined by a
       * space.
       */
      public void verileriKaydet(String snfFrdyt, String adFrdyt, String soyadFrdyt,  String tcNoFrdyt, String dtFrdyt, String mlsmNoFrdyt, String emlFrdyt, String cpTlFrdyt)
      {
      	// Read again so that the number reflects any commit made since onCreate.
      	idf = favoriListKayit.getInt("Id", idf);
      	
      	if(mlSmlNoKontrol(mlsmNoFrdyt) && tcNoKontrol(tcNoFrdyt))
      	{
          // başarı mesajı alanı
		    	if( (adFrdyt != null) && (!adFrdyt.equals("")) )
	    		{
		    		if(Favorilist.yeniKisi)
		    		{
		    			idf = idf + 1;
		    		}
		    		else
		    		{
		    			idf = Integer.parseInt(Favorilist.Secim);
		    		}
		    		
		    		
		    		favoriListEditor.putString("Cinsiyet" + idf, snfFrdyt);
			    	favoriListEditor.putString("FavoriAdi" + idf, adFrdyt + " " +soyadFrdyt);
			    	favoriListEditor.putString("FavoriSoyad" + idf, soyadFrdyt);
			    	favoriListEditor.putString("FavoriTcNo" + idf, tcNoFrdyt);
			    	favoriListEditor.putString("FavoriDogumTarihi" + idf, dtFrdyt);
			    	
			    	// Phone and e-mail go under unsuffixed keys and are written only for entry 1.
			    	if(idf == 1)
			    	{
			    		favoriListEditor.putString("FavoriEmail", emlFrdyt);
				    	favoriListEditor.putString("FavoriCepTel", cpTlFrdyt);
			    	}
								
          	if(Favorilist.yeniKisi)
          		favoriListEditor.putInt("Id", idf);
	    		// commit writes synchronously before the popup offers the way back to the list,
	    		// which rereads these keys in its onCreate.
	    		favoriListEditor.commit();
	    		showSimplePopup();
	    		// Reset so that no entry counts as chosen until the list sets Secim again.
	    		Favorilist.Secim = "0";
	    		
	    	
	    		}
            //Hata mesajı alanı
	    		else
	    		{
	    			CharSequence text = "Lütfen yolcu adı bilgisini ekleyiniz. ";
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(FavoriDetay.this, text , duration);
            toast.show();
	    		}
      	}
      	else
      	{
      		// Both checks run again so that each failing number opens its own alert screen.
      		if(!mlSmlNoKontrol(mlsmNoFrdyt))
      		{
      			mlsmlnoAlert();
      		}
      		if(!tcNoKontrol(tcNoFrdyt))
      		{
      			tcnnoAlert();
      		}
      	}
      		
      }

      /**
       * Accepts only an empty value or exactly 9 characters; the characters themselves are not
       * checked.
       */
      public boolean mlSmlNoKontrol(String mlsmlno)
      {
      	if(mlsmlno.length() == 0 || mlsmlno.length() == 9)
      	{
      		return true;
      	}
      	return false;
      }
          
      /**
       * Length-only check: empty or exactly 11 characters passes, so "12345" fails, while an empty
       * value is saved as is.
       */
      public boolean tcNoKontrol(String tcNo)
      {
      	if(tcNo.length() == 0 || tcNo.length() == 11)
      	{
      		return true;
      	}
      	return false;
      }
          
      
      /**
       * Confirmation whose OK button reopens the list and closes this screen; dismissing it any
       * other way leaves this screen open.
       */
      private void showSimplePopup()
      {
          AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(this);
          // Setting Dialog Message
          alertdialogbuilder.setMessage("Bilgilerinizi kaydetme işlemi başarıyla tamamlandı." );
       				 
          alertdialogbuilder.setPositiveButton( "Tamam", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) 
          {
						startActivity(new Intent("com.melletor.sanliurfaastor.FAVORILIST"));
      			finish();
      	
          	}
        });
              
          // Showing Alert Message
        alertdialogbuilder.create();
        alertdialogbuilder.show();
      }
       
      /**
       * Shows the error through AlertDialogActivity, passing the title and message as the extras
       * hataBaslik and hataMesaj.
       */
      private void tcnnoAlert()
      {
        Intent intent = new Intent(this, AlertDialogActivity.class);
        intent.putExtra("hataBaslik", "TC KİMLİK NO HATASI");
        intent.putExtra("hataMesaj", "TCKN bilgisi 11 haneli olmalıdır.");
       	startActivity(intent);
      }
       
      private void mlsmlnoAlert()
      {
       	Intent intent = new Intent(this, AlertDialogActivity.class);
       	intent.putExtra("hataBaslik", "HATA");
       	intent.putExtra("hataMesaj", "Miles And Smiles No 9 Karakter Olmalıdır.");
       	startActivity(intent);
      	
      }      
      
      /**
       * Loads entry Secim into the fields and widgets. Each missing key falls back to the field's
       * current value, so ad, soyad and tcno can stay null. E-mail and phone come from the shared
       * unsuffixed keys whatever the entry number is.
       */
      public void favoriKisiSecimiGosterimi()
      {
      	cinsiyet = favoriListKayit.getString("Cinsiyet" + Favorilist.Secim, cinsiyet);
      	ad = favoriListKayit.getString("FavoriAdi" + Favorilist.Secim, ad);
      	soyad = favoriListKayit.getString("FavoriSoyad" + Favorilist.Secim, soyad);
      	// FavoriAdi holds the name and surname joined by a space; the name field shows the name alone.
      	if(ad != null && ad.endsWith(" " + soyad))
      		ad = ad.substring(0, ad.length() - soyad.length() - 1);
      	tcno = favoriListKayit.getString("FavoriTcNo" + Favorilist.Secim, tcno);
      	dogumtarihi = favoriListKayit.getString("FavoriDogumTarihi" + Favorilist.Secim, dogumtarihi);
      	// Only a stored date replaces the button's current label.
      	if(dogumtarihi != null)
      		dogumtarihi_verisiButton.setText(dogumtarihi);
      	eposta = favoriListKayit.getString("FavoriEmail", eposta);
      	ceptel = favoriListKayit.getString("FavoriCepTel", ceptel);
      	
      	ad_verisiEdit.setText(ad);
      	soyad_verisiEdit.setText(soyad);
      	tcno_verisiEdit.setText(tcno);
      	eposta_verisiEdit.setText(eposta);
      	ceptel_verisiEdit.setText(ceptel);
      	
      	// Any gender other than "Bay" (compared ignoring case) selects position 1; the spinner
      	// listener then updates cinsiyet.
      	if(cinsiyet.equalsIgnoreCase("Bay"))
      	{
      		cinsiyetspinner.setSelection(0);
      	}
      	else
      	{
      		cinsiyetspinner.setSelection(1);
      	}
      }
		}
