/*
 * Runs the membership screen, where a user logs in by ID number, e-mail or member card, sees their
 * name and points, logs out, or moves to other screens. onCreate checks connectivity, reads how
 * the screen was launched, builds the bottom menu, banner and login-method spinner, then shows one
 * of three layouts: purchase, logged out, or logged in rebuilt from SharedPreferences. Text
 * watchers copy each EditText into a String field, and the login and purchase buttons read those
 * fields to build an XML request, send it through postData.postdata and pass the reply to
 * populateListe. populateListe fills giris, UyeAdi, puan and the other member fields from the
 * reply, and the button handlers then store them and switch layouts based on giris.
 */
package com.melletor.sanalkirsehir;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class UyelikSayfa extends Activity {

	/**
	 * Login-method labels shown in the spinner, filled in onCreate from three Ara flags; the
	 * selection listener matches on these exact label texts, so both places must use identical
	 * strings.
	 */
	String[] UyeGirisArray;
   	ArrayAdapter<String> adapterUyeGiris;
   	
 /**
  * Copies of the login inputs, kept current by the text watchers attached in onCreate; each login
  * path checks a pair of these for non-empty values.
  */
 String TCKimlikNo = "" ;
 String isimSoyisim = "" ;
 String Email = "" ;
 String Sifre = "" ;
 String KartNo = "" ;
 String isim = "" ;
 
 /**
  * Raw server reply from the latest request; the Giris button stores it under FixVeri so a later
  * onCreate can parse it again.
  */
 String veri = "" ;
 String  puan =  "";
 /**
  * Login result read from the reply's Sonuc element; the button handlers treat only "true" as
  * success, while onCreate treats a stored "0" or "false" as logged out and any other stored value
  * as logged in.
  */
 String  giris = "0" ;
 String  WebUyeNo = "" ;
 String  UyeAdi = "";
 String  CepTel = "";
 

		Button GirisButton;
		Button  CikisButton;
		Button  YeniUyeButton; 
		Button  SeferlerButton; 
		Button  SatinAlButton; 
		Button  UnuttumButton; 
		Button BiletlerimButton;
		
		LinearLayout GirisLayout;
		LinearLayout UyeLayout;
		/**
		 * Holds the GirisIslem extra; the value "Satis" switches the screen to the purchase
		 * layout.
		 */
		String SatinAlma="0";
		
		/**
		 * Editor taken once from mSharedPrefs and shared by onCreate, populateListe and every
		 * button handler; its changes reach storage only when commit is called.
		 */
		SharedPreferences.Editor mPrefsEditor;
		SharedPreferences mSharedPrefs;
 	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.uyegiris);
    
        // With no network only a dialog appears and none of the setup below runs, so no button
        // gets a listener and every field keeps its default.
        if(isConn()== false)
		{
        	
                // check for Internet status
             
					AlertDialog.Builder adb = new AlertDialog.Builder(this);
					adb.setTitle("Baglantı Sağlanamadı.");
					adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
					adb.setPositiveButton("Tamam", null);
					adb.show();
		
        }
        else
        {
        	
        	// The launching intent must carry extras; a missing bundle or a missing GirisIslem key
        	// leaves a null that makes a later call throw NullPointerException.
        	Bundle satisTipiBundle = getIntent().getExtras();
    	    SatinAlma = satisTipiBundle.getString("GirisIslem");
        	
        	AltMenu();
        	
        	 
        	     // The preferences file is named after the package, so any code in the app that
        	     // opens that name reads the same login keys.
        	     mSharedPrefs = this.getSharedPreferences(
        				getApplication().getPackageName(), Activity.MODE_PRIVATE);
        		  mPrefsEditor = mSharedPrefs.edit();
        		  
        		  
        		  BiletlerimButton =    (Button)findViewById(R.id.BiletlerimButton);
        		  
        		  SeferlerButton =    (Button)findViewById(R.id.SeferlerButton);
        		  GirisButton =    (Button)findViewById(R.id.GirisButton);
        		  YeniUyeButton =    (Button)findViewById(R.id.YeniUyeButton);
        		  CikisButton =    (Button)findViewById(R.id.CikisButton);
        		  SatinAlButton =    (Button)findViewById(R.id.SatinAlButton);
        		  UnuttumButton=	(Button) findViewById(R.id.UnuttumButton);
        		  GirisLayout =	(LinearLayout) findViewById(R.id.GirislinearLayout);
        		  UyeLayout =	(LinearLayout) findViewById(R.id.UyelinearLayout);
        		 
        		  EditText EpostaEdit	=(EditText) findViewById(R.id.EpostaEdit);
        		  EditText sifreEdit	=(EditText) findViewById(R.id.SifreEdit);
        		  EditText TCEdit	=(EditText) findViewById(R.id.TCEdit);
        		  EditText isimEdit	=(EditText) findViewById(R.id.isimEdit);
        		  EditText MusteriKartNuEdit	=(EditText) findViewById(R.id.MusteriKartNuEdit);
        		  EditText IsimEdit	=(EditText) findViewById(R.id.IsimEdit);
        		  
        		  TextView UyeAdiText =	(TextView)findViewById(R.id.UyeAdiText);
        		  TextView  UyeGirisText=	(TextView)findViewById(R.id.UyeGirisText);
        		  TextView UyePuanText =	(TextView)findViewById(R.id.UyePuanText);
        		  
        		  // Stored login flag, "0" when the key has never been written.
        		  String deger = mSharedPrefs.getString("giris","0");
              	
        		  
       		    	 
              	  // arka plan
                  LinearLayout bannerImage = (LinearLayout) findViewById(R.id.imageBanner);
                  
            	 // The banner is as wide as the display and a quarter as tall, e.g. a 1080 px wide
            	 // display gives a 270 px high banner.
            	 WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
         		  bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4));
         		  
         		  
         			ImageView imv = new ImageView(this);
         			// Picasso loads the banner into an ImageView that is never added to the
         			// layout; only on success is its drawable copied to the banner background, and
         			// on error the banner keeps its layout background.
         			Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg").into(imv, new Callback() {
         				@Override
         				public void onSuccess() {
         					bannerImage.setBackground((BitmapDrawable) imv.getDrawable());
         				}

         				@Override
         				public void onError() {
         				}
         			});
          			
         		 
         		  LinearLayout GirisMusteriNolinearLayout = (LinearLayout) findViewById(R.id.GirisMusteriNolinearLayout);
                  LinearLayout GirisEpostalinearLayout = (LinearLayout) findViewById(R.id.GirisEpostalinearLayout);
                  LinearLayout GirisTCLayout = (LinearLayout) findViewById(R.id.GirisTCLayout);
                  
                  
                  // Entries are added in a fixed order (ID number, e-mail, card) and only for
                  // flags equal to "1"; with all three on, index 0 is the ID-number method, and
                  // with only the card flag on it is the card method.
                  List<String> where = new ArrayList<String>();
         		  
           		   if(Ara.UyeGirisiTcAktif.equals("1")) {  where.add("T.C. No ile Giriş"); }
            		   if(Ara.UyeGirisiEPostaAktif.equals("1")) {  where.add("E-Posta ile Giriş"); }
            		   if(Ara.MusteriKartAktif.equals("1")) {  where.add("Üye Kart ile Giriş"); }
            		  
            		   UyeGirisArray = new String[where.size()];
            		    where.toArray(UyeGirisArray);
             
          	 
         		  Spinner UyeGirisSpinner = (Spinner) findViewById(R.id.UyeGirisSpinner);
                  adapterUyeGiris = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,    UyeGirisArray);
         		  adapterUyeGiris.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         		  // Shows the input group for the chosen method and hides the other two; Android
         		  // also calls this for the first entry once the adapter is set, so the first
         		  // method's group is visible from the start.
         		  UyeGirisSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

         				@Override
         				public void onItemSelected(AdapterView<?> arg0, View arg1,
         						int arg2, long arg3) {
         					 // Switches on the label text, so a label not listed here leaves every
         					 // group's visibility unchanged.
         					 switch (UyeGirisArray[arg2]) {
         				        case "T.C. No ile Giriş":
         				        	
         				        	GirisTCLayout.setVisibility(LinearLayout.VISIBLE);
             						GirisEpostalinearLayout.setVisibility(LinearLayout.GONE);
             						GirisMusteriNolinearLayout.setVisibility(LinearLayout.GONE);

         				     break;

         				       case "E-Posta ile Giriş":
         				    	   
         				    	  GirisTCLayout.setVisibility(LinearLayout.GONE);
             						GirisEpostalinearLayout.setVisibility(LinearLayout.VISIBLE);
             						GirisMusteriNolinearLayout.setVisibility(LinearLayout.GONE);


         				            break;
         				 
         				        case "Üye Kart ile Giriş":
         				        	GirisTCLayout.setVisibility(LinearLayout.GONE);
             						GirisEpostalinearLayout.setVisibility(LinearLayout.GONE);
             						GirisMusteriNolinearLayout.setVisibility(LinearLayout.VISIBLE);

            				             break; 
            				             } 
         				}

         				@Override
         				public void onNothingSelected(AdapterView<?> arg0) {
         					
         				} });

         		 
         		  UyeGirisSpinner.setAdapter(adapterUyeGiris); 
              	  
                  
                  
                  // Purchase mode keeps the login form open with the SatinAl button as its submit
                  // action, and hides the login button, member panel, registration and password
                  // reset.
                  if(SatinAlma.equals("Satis"))
                  {
                    
                  	SatinAlButton.setVisibility(Button.VISIBLE);
           			  CikisButton.setVisibility(Button.GONE);  
           			 GirisLayout.setVisibility(LinearLayout.VISIBLE);
           			  GirisButton.setVisibility(Button.GONE);  
           			UyeLayout.setVisibility(LinearLayout.GONE);
           			
           			YeniUyeButton.setVisibility(Button.GONE);  
           			UnuttumButton.setVisibility(Button.GONE);  
                  	
                  }
                  else
                  {
                  
                  if(deger.equals("0") || deger.equals("false"))
        		  {

          			// The name, e-mail and phone keys are written only when nothing is stored yet,
          			// so a stored e-mail survives and pre-fills the e-mail field further down.
          			mPrefsEditor.putString("giris",giris);
       				mPrefsEditor.putString("WebUyeNo",WebUyeNo);
       				if(mSharedPrefs.getString("UyeAdi","").equals(""))
       				mPrefsEditor.putString("UyeAdi",UyeAdi);
       				if(mSharedPrefs.getString("UyeEmail","").equals(""))
       				mPrefsEditor.putString("UyeEmail",Email);
       				if(mSharedPrefs.getString("UyeCepTel","").equals(""))
       				mPrefsEditor.putString("UyeCepTel",CepTel);
          			
          			
    				UyeLayout.setVisibility(LinearLayout.GONE);
        			  CikisButton.setVisibility(Button.GONE);  
        			  SatinAlButton.setVisibility(Button.GONE);  
    				GirisButton.setVisibility(Button.VISIBLE);
    				UnuttumButton.setVisibility(Button.VISIBLE);
          			
        		  }
        		  else
        		  {
        			  // Logged-in view: the login form and its buttons are hidden, the logout
        			  // button is shown, and the member details are rebuilt below.
        			  GirisLayout.setVisibility(LinearLayout.GONE);
        			  GirisButton.setVisibility(Button.GONE);  
        			  UnuttumButton.setVisibility(Button.GONE);
        			  SatinAlButton.setVisibility(Button.GONE);
        			  CikisButton.setVisibility(Button.VISIBLE);

        			  String xmlSorgu = "";
        			  // Login pairs are tried in the order card plus name, e-mail plus password,
        			  // ID number plus name; the first pair with both values non-empty is sent and
        			  // the rest are skipped.
        			  if(!KartNo.equals("") && !isim.equals(""))
             		 {
        				  xmlSorgu = "<UyeGiris><Email /><Sifre /><KartNo>"+xmlKacis(KartNo)+"</KartNo><AdSoyad>"+xmlKacis(isim)+"</AdSoyad></UyeGiris>";
        				  veri = postData.postdata("", xmlSorgu);
        				  // Drops the first 12 and last 14 characters of the reply before parsing,
        				  // e.g. a 100-character reply keeps characters 12 to 85; a reply shorter
        				  // than 26 characters makes substring throw
        				  // StringIndexOutOfBoundsException.
        				  veri = veri.substring(12,veri.length()-14);
        				  populateListe(veri);
        				
             		 }else if(!Email.equals("") && !Sifre.equals(""))
	        		 {
	        			 xmlSorgu = "<UyeGiris><Email>"+xmlKacis(Email)+"</Email><Sifre>"+xmlKacis(Sifre)+"</Sifre><KartNo/><AdSoyad/></UyeGiris>";
	      				  veri = postData.postdata(Ara.MusteriUrl, xmlSorgu);
	      				veri = veri.substring(12,veri.length()-14);
	      				  populateListe(veri);
	      				
	        		 }else if(!TCKimlikNo.equals("") && !isimSoyisim.equals(""))
	        		 {
	        			 
	        				  xmlSorgu = "<UyeGiris><TcKimlikNo>"+xmlKacis(TCKimlikNo)+"</TcKimlikNo><AdSoyad>"+xmlKacis(isimSoyisim)+"</AdSoyad></UyeGiris>";
		      				  veri = postData.postdata(Ara.MusteriUrl, xmlSorgu);
		      				veri = veri.substring(12,veri.length()-14);
		      				  populateListe(veri);
		      				
	        			 
	        		 }
        			  // Parses the reply saved at the last login again, so giris, UyeAdi, puan and
        			  // the other fields are refilled without a network call.
        			  if(!mSharedPrefs.getString("FixVeri","").equals(""))
              		  populateListe(mSharedPrefs.getString("FixVeri",""));
        			  
        			  
        			  
        			  // Shows the stored name and points, falling back to the in-memory fields
        			  // when the keys are missing.
        			  UyeAdiText.setText(mSharedPrefs.getString("FixUyeAdi",UyeAdi)+ ",");
            		  
    			  UyeGirisText.setText("olarak giriş yapmış bulunmaktasınız");
				 
    			  UyePuanText.setText(mSharedPrefs.getString("FixUyePuan",puan)+" puanınız bulunmaktadır.");

        		  }}
                  
        		  
        		  EpostaEdit.setText(mSharedPrefs.getString("UyeEmail",""));
        		  // setText ran before the watcher is attached, so Email is copied by hand here;
        		  // without this it would stay empty until the user typed.
        		  Email = EpostaEdit.getText().toString().trim();
        		  // Only the e-mail is trimmed; the other watchers copy their text as typed, so
        		  // leading or trailing spaces reach the request.
        		  EpostaEdit.addTextChangedListener(new TextWatcher(){
        			    public void afterTextChanged(Editable s) {
        			    	Email = s.toString().trim();
        			    }
        			    public void  beforeTextChanged(CharSequence s, int start, int count, int after){}
        			    public void  onTextChanged(CharSequence s, int start, int before, int count){}
        			});
        		  
        		  sifreEdit.addTextChangedListener(new TextWatcher(){
      			    public void afterTextChanged(Editable s) {
      			    	Sifre = s.toString();
      			    }
      			    public void  beforeTextChanged(CharSequence s, int start, int count, int after){}
      			    public void  onTextChanged(CharSequence s, int start, int before, int count){}
      			});
        		  
        		  TCEdit.addTextChangedListener(new TextWatcher(){
        			    public void afterTextChanged(Editable s) {
        			    	TCKimlikNo = s.toString();
        			    }
        			    public void  beforeTextChanged(CharSequence s, int start, int count, int after){}
        			    public void  onTextChanged(CharSequence s, int start, int before, int count){}
        			});
        		  
        		  isimEdit.addTextChangedListener(new TextWatcher(){
      			    public void afterTextChanged(Editable s) {
      			    	isimSoyisim = s.toString();
      			    }
      			    public void  beforeTextChanged(CharSequence s, int start, int count, int after){}
      			    public void  onTextChanged(CharSequence s, int start, int before, int count){}
      			});
        		  
        		  MusteriKartNuEdit.addTextChangedListener(new TextWatcher(){
        			    public void afterTextChanged(Editable s) {
        			    	KartNo = s.toString();
        			    }
        			    public void  beforeTextChanged(CharSequence s, int start, int count, int after){}
        			    public void  onTextChanged(CharSequence s, int start, int before, int count){}
        			});
        		  
        		  IsimEdit.addTextChangedListener(new TextWatcher(){
      			    public void afterTextChanged(Editable s) {
      			    	isim = s.toString();
      			    }
      			    public void  beforeTextChanged(CharSequence s, int start, int count, int after){}
      			    public void  onTextChanged(CharSequence s, int start, int before, int count){}
      			});
        		  
        		  
        		 /* Şifremi Unuttum Butonu Tıklandiginda  Yapılacak işlemler */
        		  UnuttumButton.setOnClickListener(new View.OnClickListener() {
        			  
        				public void onClick(View v) {
        					
        					if(isConn()== false)
        					{
        			                // check for Internet status
        			             
        								Intent intent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
        			        			intent.putExtra("hataBaslik" ,"Bağlantı Sağlanamadı.");
        			        			intent.putExtra("hataMesaj" , "Lütfen İnternet Bağlantınızı \nKontrol Ediniz." );
        			        			startActivity(intent);
        		        			
        					
        			        }
        					else
        					{
        						// Builds the reset-page address by cutting the last 12 characters
        						// off Ara.MusteriUrl and appending the page name, e.g. a
        						// 40-character URL keeps its first 28; a URL shorter than 12
        						// characters makes substring throw.
        						Uri link = Uri.parse( Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length()-12)+"SifremiHatirlat.aspx" );
            					
            						// The address is handed to MyBrowser through the pageLink
            						// extra.
            						Intent OpenBrowser = new Intent(UyelikSayfa.this,MyBrowser.class); 
            						OpenBrowser.putExtra("pageLink", link.toString());
            						startActivity(OpenBrowser);
        					
        				
        					}
        				}
        			});
        		
        		  
        		 /* Giriş Butonu Tıklandiginda  Yapılacak işlemler */
				GirisButton.setOnClickListener(new View.OnClickListener() {
        			  
        				public void onClick(View v) {
        					if(isConn()== false)
        					{
        			                // check for Internet status
        			             
        								Intent intent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
        			        			intent.putExtra("hataBaslik" ,"Bağlantı Sağlanamadı.");
        			        			intent.putExtra("hataMesaj" , "Lütfen İnternet Bağlantınızı \nKontrol Ediniz." );
        			        			startActivity(intent);
        		        			
        					
        			        }
        					else
        					{
        						// Stays empty when no input pair is complete; that case sends no
        						// request and goes straight to the failure dialog below.
        						String xmlSorgu = "";
        						 
		        		 	if(!KartNo.equals("") && !isim.equals(""))
		        		 {
		        			 // On this path the reply reaches populateListe as received, without
		        			 // the 12 and 14 character trimming applied in onCreate and by the
		        			 // SatinAl button.
		        			 xmlSorgu = "<UyeGiris><KartNo>"+xmlKacis(KartNo)+"</KartNo><AdSoyad>"+xmlKacis(isim)+"</AdSoyad></UyeGiris>";
		      				  veri = postData.postdata(Ara.MusteriUrl, xmlSorgu);
		      				  
		      				  populateListe(veri);
		      				  
		        		 }else if(!Email.equals("") && !Sifre.equals(""))
		        		 {
		        			 xmlSorgu = "<UyeGiris><Email>"+xmlKacis(Email)+"</Email><Parola>"+xmlKacis(Sifre)+"</Parola></UyeGiris>";
		      				  veri = postData.postdata(Ara.MusteriUrl, xmlSorgu);
		      				  populateListe(veri);
		      				
		        		 }else if(!TCKimlikNo.equals("") && !isimSoyisim.equals(""))
		        		 {
		        				 xmlSorgu = "<UyeGiris><TcKimlikNo>"+xmlKacis(TCKimlikNo)+"</TcKimlikNo><AdSoyad>"+xmlKacis(isimSoyisim)+"</AdSoyad></UyeGiris>";
			      				  veri = postData.postdata(Ara.MusteriUrl, xmlSorgu);
			      				  populateListe(veri);
			      				  
		        		 }
		        		 
						// Stores the parsed result: giris and WebUyeNo every time, name, e-mail
						// and phone only if nothing is stored yet, and FixUyeAdi, FixUyePuan and
						// FixVeri every time so the next onCreate can restore the logged-in view.
						if(!xmlSorgu.equals(""))
						{
				        		 
				  			mPrefsEditor.putString("giris",giris);
				  			mPrefsEditor.putString("WebUyeNo",WebUyeNo);
							if(mSharedPrefs.getString("UyeAdi","").equals(""))
				  			mPrefsEditor.putString("UyeAdi",UyeAdi);
							if(mSharedPrefs.getString("UyeEmail","").equals(""))
				  			mPrefsEditor.putString("UyeEmail",Email);
							if(mSharedPrefs.getString("UyeCepTel","").equals(""))
				  			mPrefsEditor.putString("UyeCepTel",CepTel);
				  			mPrefsEditor.putString("FixUyeAdi",UyeAdi);
				  			mPrefsEditor.putString("FixUyePuan",puan);
				  			mPrefsEditor.putString("FixVeri",veri);
				  					 
				  			mPrefsEditor.commit();
				  		
				  			// Success depends only on the Sonuc text parsed into giris; if parsing
				  			// failed, giris keeps whatever value it held before this click.
				  			if(giris.equals("true"))
			  				{ 	
				  				
				  				Intent intent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
				  				intent.putExtra("hataBaslik" ,"Giriş Başarılı");
				  				intent.putExtra("hataMesaj" , " Sayın "+UyeAdi +",\n Sisteme girişiniz başarıyla \n yapılmıştır.  ");
				  				startActivity(intent);
				  				
				  				
				  				
				  				UyeAdiText.setText(UyeAdi + ",");
				  				
				  				UyeGirisText.setText("olarak giriş yapmış bulunmaktasınız");
				  				
				  				UyePuanText.setText(puan+" puanınız bulunmaktadır.");
				  				
				  				// Swaps the login form for the member panel and hides
				  				// registration, so the screen matches the logged-in layout
				  				// onCreate builds.
				  				GirisLayout.setVisibility(LinearLayout.GONE);
				  				GirisButton.setVisibility(Button.GONE);
				  				UnuttumButton.setVisibility(Button.GONE);
				  				YeniUyeButton.setVisibility(Button.GONE);
	 			
				  				UyeLayout.setVisibility(LinearLayout.VISIBLE);
            				
				  				SatinAlButton.setVisibility(Button.GONE);
				  				CikisButton.setVisibility(Button.VISIBLE);
            				
			  					}else
				  				{
				  					Intent intent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
				  					intent.putExtra("hataBaslik" ,"GİRİŞ YAPILAMADI");
				  					intent.putExtra("hataMesaj" , "Giriş Bilgilerinizi Kontrol Ediniz");
				  					startActivity(intent);

				  				}
				  			
				        		 }else
			  				{
			  					Intent intent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
			  					intent.putExtra("hataBaslik" ,"GİRİŞ YAPILAMADI");
			  					intent.putExtra("hataMesaj" , "Giriş Bilgilerinizi Kontrol Ediniz");
			  					startActivity(intent);

			  				}
        					
        					}
				      }
			 });

				
        		  // Üye Cikis Yapigimizda Yapilacak işlemler
        		 CikisButton.setOnClickListener(new View.OnClickListener() {
	      			 
        			public void onClick(View v) {
	      				
	      				// Returns the screen to the logged-out layout and clears the inputs.
	      				GirisButton.setVisibility(Button.VISIBLE);
	      				  UnuttumButton.setVisibility(Button.VISIBLE);
	      				  CikisButton.setVisibility(Button.GONE);
	      				  
	      				  // Resetting giris here and in preferences makes the next onCreate take
	      				  // the logged-out branch.
	      				  giris = "0";
	      				  IsimEdit.setText("");
     		              EpostaEdit.setText("");
     		              MusteriKartNuEdit.setText("");
     		              sifreEdit.setText("");
     		           
        				// Only the session keys are cleared; FixUyeAdi, FixUyePuan and FixVeri
        				// keep the last login's name, points and reply.
        				mPrefsEditor.putString("giris","0");
        				mPrefsEditor.putString("WebUyeNo","");
        				mPrefsEditor.putString("UyeAdi","");
	        			mPrefsEditor.putString("UyeEmail","");
	        			mPrefsEditor.putString("UyeCepTel","");
	      				UyeLayout.setVisibility(LinearLayout.GONE);
	      				GirisLayout.setVisibility(LinearLayout.VISIBLE);


        				mPrefsEditor.commit();
        				
        			}
        		});
        		 /* kaydol ButtonTıklandiginda  Yapılacak işlemler */
        		 YeniUyeButton.setOnClickListener(new View.OnClickListener() {

   	 				public void onClick(View v) {
   	 				
   	 				// Starts the loading-dialog task and opens the registration screen in the same
   	 				// click.
   	 				new arkaPlanIsleri().execute();
  				Intent intent = new Intent();
				intent.setClass(UyelikSayfa.this, YenUye.class);
	            startActivity(intent);

   	 				}
                    });
        		 // Purchase-mode login follows the Giris button's flow, but accepts only card plus
        		 // name or e-mail plus password, trims the reply as onCreate does, and does not
        		 // write FixVeri.
        		 SatinAlButton.setOnClickListener(new View.OnClickListener() {
     	 	
		      			 
		        			public void onClick(View v) {
		        				if(isConn()== false)
		      					{
		      			                // check for Internet status
		      			             
		      								Intent intent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
		      			        			intent.putExtra("hataBaslik" ,"Bağlantı Sağlanamadı.");
		      			        			intent.putExtra("hataMesaj" , "Lütfen İnternet Bağlantınızı \nKontrol Ediniz." );
		      			        			startActivity(intent);
		      		        			
		      					
		      			        }
		      					else
		      					{
	        				String xmlSorgu = "";
	        				if(!KartNo.equals("") && !isim.equals(""))
	        		 {
	        			 xmlSorgu = "<UyeGiris><Email /><Sifre /><KartNo>"+xmlKacis(KartNo)+"</KartNo><AdSoyad>"+xmlKacis(isim)+"</AdSoyad></UyeGiris>";
	      				  veri = postData.postdata(Ara.MusteriUrl, xmlSorgu);
	      				 
	      				  veri = veri.substring(12,veri.length()-14);
	      				  populateListe(veri);
	      				 
	        		 }else if(!Email.equals("") && !Sifre.equals(""))
	        		 {
	        			 xmlSorgu = "<UyeGiris><Email>"+xmlKacis(Email)+"</Email><Sifre>"+xmlKacis(Sifre)+"</Sifre><KartNo/><AdSoyad/></UyeGiris>";
	      				  veri = postData.postdata(Ara.MusteriUrl, xmlSorgu);
	      				  veri = veri.substring(12,veri.length()-14);
	      				  populateListe(veri);
	      				
	        		 }
	        		 
	        		 if(!xmlSorgu.equals(""))
				  			{
	        			
	  				mPrefsEditor.putString("giris",giris);
	    			mPrefsEditor.putString("WebUyeNo",WebUyeNo);
					if(mSharedPrefs.getString("UyeAdi","").equals(""))
	      			mPrefsEditor.putString("UyeAdi",UyeAdi);
					if(mSharedPrefs.getString("UyeEmail","").equals(""))
					mPrefsEditor.putString("UyeEmail",Email);
					if(mSharedPrefs.getString("UyeCepTel","").equals(""))
					mPrefsEditor.putString("UyeCepTel",CepTel);
					
					mPrefsEditor.putString("FixUyeAdi",UyeAdi);
					mPrefsEditor.putString("FixUyePuan",puan);
	      					 
	      			mPrefsEditor.commit();
	      		
	    			
	    			// On success the purchase layout turns into the member panel, the same switch
	    			// the Giris button makes.
	    			if(giris.equals("true"))
	  					{
	  					
	          			Intent intent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
	          			intent.putExtra("hataBaslik" ,"Giriş Başarılı");
	          			intent.putExtra("hataMesaj" , " Sayın "+UyeAdi +",\n Sisteme girişiniz başarıyla \n yapılmıştır.  ");
	          			startActivity(intent);
	          			UyeAdiText.setText(UyeAdi + ",");
	      				
	          			UyeGirisText.setText("olarak giriş yapmış bulunmaktasınız");
	      				 
	          			UyePuanText.setText(puan+" puanınız bulunmaktadır.");
	          			 
	      				GirisLayout.setVisibility(LinearLayout.GONE);
	      				GirisButton.setVisibility(Button.GONE);
	      				UnuttumButton.setVisibility(Button.GONE);
	      				YeniUyeButton.setVisibility(Button.GONE);
	      				UyeLayout.setVisibility(LinearLayout.VISIBLE);
	            
	      				SatinAlButton.setVisibility(Button.GONE);
	      				CikisButton.setVisibility(Button.VISIBLE);
	            
	    					}else
	      				{
	      					Intent intent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
	      					intent.putExtra("hataBaslik" ,"GİRİŞ YAPILAMADI");
	      					intent.putExtra("hataMesaj" , "Giriş Bilgilerinizi Kontrol Ediniz");
	      					startActivity(intent);

	      				}
	        			 }}
				      }
			 });
        	 		// Opens the main activity only when a network is available, otherwise the
        	 		// connection dialog activity.
        	 		SeferlerButton.setOnClickListener(new View.OnClickListener() {
                    	public void onClick(View v) {
                    		
                    		if(isConn()== false)
                			{
                	                // check for Internet status
                	             
                						Intent intent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                            			intent.putExtra("hataBaslik" ,"Bağlantı Sağlanamadı.");
                            			intent.putExtra("hataMesaj" , "Lütfen İnternet Bağlantınızı \nKontrol Ediniz." );
                            			startActivity(intent);
                        			
                			
                	        }else{
                    		new arkaPlanIsleri().execute();
           				 Intent intent = new Intent();
           				 intent.setClass(UyelikSayfa.this, main.class);
         		    	 startActivity(intent);
                    		}
                     }
                    });

       		  BiletlerimButton.setOnClickListener(new View.OnClickListener() {
              	public void onClick(View v) {
              		new arkaPlanIsleri().execute();
              		 // Implicit intent by action name; an activity in the app must declare this
              		 // action, otherwise startActivity throws ActivityNotFoundException.
              		 Intent Biletlerim = new Intent("com.melletor.sanalkirsehir.BILETSAYFA");
      				 startActivity(Biletlerim);
           			
               }
              });
       		  
       		  
        	 }
				
       }
        
        
/**
 * Returns true only when an active network exists and reports itself connected;
 * getActiveNetworkInfo returns null with no network, which the first check catches before
 * isConnected is called.
 */
public boolean isConn()
{
	  ConnectivityManager connectivity = (ConnectivityManager) UyelikSayfa.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        	if (connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isConnected()) 
        	{ 
        		return true;
        	}
  return false;
}
  

	
		/**
		 * Wires the bottom menu shared with other screens; each tab starts the loading-dialog task
		 * and then opens its screen.
		 */
		public void AltMenu()
		{
			// Buttonlarımızı tanımlıyoruz.
				Button araButton= (Button)findViewById(R.id.button1);
				Button bilet= (Button)findViewById(R.id.button2);
				Button uyeGirisButton= (Button)findViewById(R.id.button3);
				Button dahaFazlaButton= (Button)findViewById(R.id.button4);
			// The membership tab is hidden when Ara.UyelikAktif is "0".
			if(Ara.UyelikAktif.equals("0"))
				{
				 
				  uyeGirisButton.setVisibility(Button.GONE);
				}
				araButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						 
						new arkaPlanIsleri().execute();
						// Bir sonraki aktiviteyi başlatan kısım. 
						 Intent intent = new Intent();
						 intent.setClass(UyelikSayfa.this, Ara.class);
					     startActivity(intent);
				      }
			 });
				bilet.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						new arkaPlanIsleri().execute();
						 Intent Biletlerim = new Intent("com.melletor.sanalkirsehir.BILETSAYFA");
			 				 startActivity(Biletlerim);
				      }
			 });
				// Highlights the membership tab with its selected drawable; this button gets no
				// click listener here.
				uyeGirisButton.setBackgroundResource(R.drawable.uyeligim_secili);
				dahaFazlaButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					
			    		new arkaPlanIsleri().execute();
			    		 Intent DahaFazlaSayfa = new Intent("com.melletor.sanalkirsehir.DAHAFAZLA");
			 				 startActivity(DahaFazlaSayfa);
				      }
			 });
				
		}
		
		 // XML sorgusuna konan kullanıcı girdisindeki özel karakterleri kaçırır
		 private static String xmlKacis(String deger) {
			  if (deger == null)
				  return null;
			  // "&" must be replaced first so the entities added by the later replacements are not
			  // escaped again. For example, "a<b" becomes "a&lt;b", but if "&" were replaced last
			  // it would become "a&amp;lt;b". A null input returns null, and string concatenation
			  // then inserts the text "null".
			  return deger.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
					  .replace("\"", "&quot;").replace("'", "&apos;");
		 }

		 /**
		  * Parses the reply as XML and, for each IslemSonuc element, reads Sonuc, UyeNo, AdSoyad,
		  * Email, CepTelefon and ToplamPuan into giris, WebUyeNo, UyeAdi, Email, CepTel and puan,
		  * committing name and points as FixUyeAdi and FixUyePuan. With several IslemSonuc
		  * elements the last one's values remain; with none, no field changes.
		  */
		 private void populateListe(String postedData) {
	// XML parser kurulumu 
			  try {
			  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			  // Entity references in the reply are kept as reference nodes instead of being
			  // replaced by their text.
			  dbf.setExpandEntityReferences(false);
			     DocumentBuilder db = dbf.newDocumentBuilder();
			     InputSource is = new InputSource();
			         is.setCharacterStream(new StringReader(postedData));
			         Document doc = db.parse(is); 
			  NodeList nodes = doc.getElementsByTagName("IslemSonuc");
			  // Her IslemSonuc elemanındaki üye bilgilerini okuyoruz.
			  for (int i = 0; i < nodes.getLength(); i++)
			  {
			  Element element = (Element) nodes.item(i); 
			  
			  NodeList Veritypenode = element.getElementsByTagName("Sonuc"); 
			  Element edfd = (Element) Veritypenode.item(0);
			  
			  // A missing child tag makes item(0) return null and the helper call throw; the catch
			  // below then stops parsing, so fields assigned before that point hold new values and
			  // the rest keep their old ones.
			  giris = getCharacterDataFromElement(edfd); 
			  
			  NodeList FirmaNo = element.getElementsByTagName("UyeNo"); 
			  WebUyeNo =getCharacterDataFromElement((Element) FirmaNo.item(0));
				
			  NodeList otobusTipi= element.getElementsByTagName("AdSoyad");
			  UyeAdi = getCharacterDataFromElement((Element) otobusTipi.item(0));
			  
			  mPrefsEditor.putString("FixUyeAdi",UyeAdi);
			  
			  
			  NodeList Emailnode = element.getElementsByTagName("Email");
			  // Overwrites the Email field that mirrors the e-mail input, so the next login sends
			  // the server's value until the user edits the field again.
			  Email = getCharacterDataFromElement((Element) Emailnode.item(0));
			  
			  NodeList CepTelnode = element.getElementsByTagName("CepTelefon");
			  CepTel = getCharacterDataFromElement((Element) CepTelnode.item(0));
			  
			  NodeList Puannode = element.getElementsByTagName("ToplamPuan");
			  puan = getCharacterDataFromElement((Element) Puannode.item(0));
			  
			  mPrefsEditor.putString("FixUyePuan",puan);
			  
				
			  mPrefsEditor.commit();
			  
			  
			  }
			  
			  } catch (Exception e) {
						// Any parse or lookup failure ends here, and the screen and fields keep
						// whatever state they had when the exception was thrown.
						HashMap<String, String> map = new HashMap<String, String>();
			  
			  
			   map.put("title", "hata " +e.toString());
			   map.put("author", "");
			   map.put("price", "");
					}
		 }
		 
		 
		  /**
		   * Returns the text of the element's first child when it is a text or CDATA node,
		   * otherwise "?"; e.g. <Email/> has no child and yields "?", while a null element throws
		   * NullPointerException.
		   */
		  public static String getCharacterDataFromElement(Element e) {
			  
			  String data;
			  Node child = e.getFirstChild();
			  if (child instanceof CharacterData)
			     {
			    CharacterData cd = (CharacterData) child;
			    data = cd.getData();
			 } else
			 {
			  data = "?";
			 }
			  return data;
			 
			    }    
		  
		  /**
		   * Shows a "Yükleniyor..." progress dialog before its background step and dismisses it
		   * afterwards; because doInBackground returns at once, the dialog appears only briefly
		   * while the next activity starts.
		   */
		  public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
            	
    		/**
    		 * The dialog is created with this activity as context when the task object is built;
    		 * an AsyncTask runs only once, so each caller creates a new task before calling
    		 * execute.
    		 */
    		private ProgressDialog dialog = new ProgressDialog(UyelikSayfa.this);


    		@Override
    		protected void onPostExecute(Void result) {
    		dialog.dismiss();
    		}

    		@Override
    		protected void onPreExecute() {
    		dialog.setMessage("Yükleniyor...");
    		dialog.show();
    		}

    		@Override
    		protected Void doInBackground(Void... params) {
    		return null;
    		}

    		}
		  
}
