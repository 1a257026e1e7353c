/*
 * Card payment screen. A WebView posts the sale XML to the payment page and, after every page
 * load, hands the page's HTML to a JavaScript bridge that inspects it. Bank or password errors and
 * a failed result open a dialog that closes the activity. A successful result yields a PNR, which
 * is appended to the package-named history unless already present, and then a summary dialog.
 * Confirming the summary queries the PNR on a worker thread and opens either the PNR summary
 * screen or Ara.
 */
package com.melletor.sanliurfaastor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Calendar;

import org.apache.http.util.EncodingUtils;

public class ucdsecurity extends Activity {   

	/**
	 * Activity context used to build the bank error dialog inside the bridge's UI-thread runnable.
	 */
	final Context myApp = this; 
    /**
     * Filled from the launching intent's extras. Parametre is also stored as the name on saved
     * PNRs and sent in the PNR query.
     */
    String Parametre="";
    String Yetki="";
    String Soyadi="";
    
    @SuppressLint("JavascriptInterface")
	@Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.ucdsecurity);
            

                        new SatisEkran();
             			Log.d("koltuk", "UCD secure koltukNU = " + SatisEkran.KoltukNu);

            // The launching intent must carry extras. SatisXml, Parametre, Adi and Soyadi are read
            // from them, and the Adi value is sent as the yetkiXML field.
            Bundle satisXmlBundle = getIntent().getExtras();
	        String SatisXml = satisXmlBundle.getString("SatisXml");
	        Parametre = satisXmlBundle.getString("Parametre");
	        Yetki = satisXmlBundle.getString("Adi");
	        Soyadi = satisXmlBundle.getString("Soyadi");
        	
               final WebView browser = (WebView)findViewById(R.id.webView1);
               browser.getSettings().setBuiltInZoomControls(true);
           	   browser.getSettings().setJavaScriptEnabled(true);
           	   // Registers the bridge under the name HTMLOUT, which the injected script below
           	   // calls.
           	   browser.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
           	   
                browser.setWebViewClient(new WebViewClient() {
                		public void onPageFinished(WebView view, String url){
                		    // After each finished page, the html element's inner markup goes to
                		    // showHTML. The check therefore runs for the first payment page and
                		    // for every page loaded after it.
                		    browser.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");  
                		}
			        });
                
                // Form body with each value URI-encoded; sonucURL is sent empty.
                String cardPost = "satisXML="+Uri.encode(SatisXml)+"&yetkiXML="+Uri.encode(Yetki)+"&sonucURL=&platform=android";
                // The payment page URL is the customer service URL with "/service.asmx" removed
                // plus "/S3DModel.aspx", so "…/service.asmx" becomes "…/S3DModel.aspx".
                browser.postUrl(Ara.MusteriUrl.replace("/service.asmx", "")+"/S3DModel.aspx",
                                EncodingUtils.getBytes(cardPost, "BASE64"));
            
                  
    }

	// showHTML Metodu Banka sayfasından dönen cevabı yakalamak için kullanılır.
  	class MyJavaScriptInterface
   	{
  		/**
  		 * Last PNR extracted by showHTML. The confirm button's worker thread reads it later.
  		 */
  		String Pnr="";
  		
   		@JavascriptInterface
   		public void showHTML(final String html) {
   			// The bridge calls this on its own thread; the dialogs are built on the UI thread.
   			runOnUiThread(new Runnable() { public void run() {
   			String AlertMessage = "";
   			
   			// The checks run in this order and the first match wins: card error, then password
   			// error, then the result form. A page matching none of them shows nothing.
   			if (html.contains("SecurePayException"))  
   				AlertMessage = "Kart hatasi";
   			else if (html.contains("Lütfen Girdiğiniz Bilgileri Kontrol Ediniz"))
   				AlertMessage = "Şifre hatası";
   			else if (html.contains("name=\"Sonuc\"")) 
   			{
   				// İlk <input> sonucu, ikincisi PNR ya da hata mesajını taşır
   				String [] value = html.split("<input");
   				// Success is decided by "true" appearing anywhere in the first input's markup.
   				if (value[1].contains("true"))
   				{

   					// The PNR is the text after value= up to the next ">", minus its first and
   					// last characters. For value="ABC123"> the split gives "ABC123" with quotes,
   					// and the substring drops them to give ABC123.
   					Pnr = value[2].split("value=")[1];
   					Pnr = Pnr.split(">")[0];
   					Pnr = Pnr.substring(1, Pnr.length()-1);
   					// An empty PNR is still shown in the summary but is not saved.
   					if(!Pnr.equals(""))
   						kayitPnr(Pnr);
   					
					KoltukSayfa Koltuk = new KoltukSayfa();
					SeferSayfa Sefer = new SeferSayfa();
					String SonucMesaj ="";
					SatisEkran satis = new SatisEkran();
					String CinsiyetText= "";
					
					// cinsiyet "1" shows Bayan and "2" shows Bay; any other value leaves the
					// gender line empty.
					if(Koltuk.cinsiyet.equals("1"))
						CinsiyetText = "Bayan";
					else if(Koltuk.cinsiyet.equals("2"))
						CinsiyetText = "Bay";
				
					SonucMesaj = "PNR Numarası: " + Pnr + "\nKalkış: " + satis.KalkisSehir + "\nVarış: " + satis.VarisSehir + "\nTarih: " + Sefer.YerelInternetSaat + "\nSaat: " + satis.Saat + "\nÖdenen Tutar: " + satis.toplamTutar + " TL\nKoltuk Numarası: " + satis.KoltukNu + "\nCinsiyet: " + CinsiyetText ;
					Koltuk.cinsiyet = "2";
					android.app.AlertDialog.Builder adbc = new AlertDialog.Builder(ucdsecurity.this); 
		            adbc.setTitle("İşlem Özeti"); 
		            adbc.setMessage(SonucMesaj);	            
		            adbc.setPositiveButton("Ok", null);
		            adbc.setCancelable(false); // Dialog dismiss 0lmasin diye konulmustur... 
		            // This call replaces the Ok button set above, so the only button is Tamam and
		            // it runs the PNR query.
		            adbc.setPositiveButton("Tamam", new DialogInterface.OnClickListener(){    
		            	  public void onClick(DialogInterface dialog, int which) {
		            		  // The ticket is asked for off the UI thread.
		            		  new Thread(new Runnable() { public void run() {
		            		  String veri = "";
		            		  	postData postdata=new postData();
		            		  	// The PNR is HTML-escaped before going into the query XML, while
		            		  	// Parametre is inserted as is.
		            		  	String	K="<PnrSorgula><Pnr>"+TextUtils.htmlEncode(Pnr)+"</Pnr><Parametre>"+Parametre+"</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>";
		            		  									    
		            		  	veri =  postdata.postdata(Ara.MusteriUrl.toString(), K);
		            		  	
		            		  	// A <Sonuc>false</Sonuc> answer sends the user back to Ara. Any
		            		  	// other answer opens the PNROZET action with PnrNu, AdTel
		            		  	// (Parametre), Veri and Ilkislem "1" merged into one set of
		            		  	// extras.
		            		  	if(veri.contains("<Sonuc>false</Sonuc>"))
		            		  	{
		            		  		Intent intent = new Intent();
		            		  		intent.setClass(ucdsecurity.this, Ara.class);
		            		  		startActivity(intent);
		            		  		
		            		  	}else
		            		  	{
		            		  		Intent PrnOzetIntent = new Intent("com.melletor.sanliurfaastor.PNROZET");
		            		  	
		            		  		Bundle bundlePnr = new Bundle();
		            		  		Bundle bundleAdTel = new Bundle();
		            		  		Bundle bundleveri = new Bundle();
		            		  		bundlePnr.putString("PnrNu", Pnr);
		            		  		bundleAdTel.putString("AdTel", Parametre);
		            		  		bundleveri.putString("Veri", veri);
		            		  		bundleveri.putString("Ilkislem","1");
		            		  		PrnOzetIntent.putExtras(bundleAdTel);
		            		  		PrnOzetIntent.putExtras(bundlePnr);
		            		  		PrnOzetIntent.putExtras(bundleveri);
		            		  		
		            		  		startActivity(PrnOzetIntent);
		            		  	}
		            		  }}).start();
		            	  }
		            	});
		            adbc.show();
   				}   				
   				else
   					AlertMessage = value[2].split("value=")[1].split(">")[0];
   			}
   			
   			// The success path leaves AlertMessage empty, so only the error branches reach this
   			// dialog; its button closes the activity.
   			if (!AlertMessage.equals("")) // Banka hata mesajı varsa gösterilir
        	{
	   			AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(myApp);
	   			alertdialogbuilder.setTitle("Banka Hata Mesajı");
	   			alertdialogbuilder.setMessage(AlertMessage.toString());
	   			alertdialogbuilder.setPositiveButton("Tamam", new DialogInterface.OnClickListener(){
	   			public void onClick(DialogInterface dialog, int which){
	   				finish();
	   			}
	   			});        
	   			alertdialogbuilder.setCancelable(false);
	   			alertdialogbuilder.create();
	   			alertdialogbuilder.show();
        	}
   			}});
   		}
   	}
  	
	/**
	 * Appends to the same package-named history that main.kayitPnr uses. It first scans records
	 * 1..IdPnr and returns if the PNR is already there. New records store Parametre as the name
	 * and IslemTipi "0". With IdPnr 2 and no match, it writes PNR3, Adi3, İslemZaman3 and
	 * IslemTipi3.
	 */
	public void kayitPnr(String PNR){ // pnr veri tabanı için
	

		String pnrdata = PNR;
	
		SharedPreferences mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
        SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
		int pnrKayitId;
		
		pnrKayitId = mSharedPrefs.getInt("IdPnr", 0);
		// a bought reservation is saved already
		for (int i = 1; i <= pnrKayitId; i++)
			if (pnrdata.equals(mSharedPrefs.getString("PNR" + i, ""))) return;
		pnrKayitId++;
		mPrefsEditor.putInt("IdPnr",          pnrKayitId);
		mPrefsEditor.putString("PNR" + Integer.toString(pnrKayitId), pnrdata);
		mPrefsEditor.putString("Adi" + Integer.toString(pnrKayitId), Parametre);
		long milliSeconds= Calendar.getInstance().getTimeInMillis();
		mPrefsEditor.putLong("İslemZaman" + Integer.toString(pnrKayitId), milliSeconds);
		mPrefsEditor.putString("IslemTipi" + Integer.toString(pnrKayitId), "0");
		mPrefsEditor.commit();
	}
	
	/**
	 * Keeps a separate list in the pnrKayit preferences with its own Id counter and a Soyadi key,
	 * and does not check for duplicates.
	 */
	public void kayitPnr(String Adi, String Soyadi,String PNR) // pnr veritabanı için
	{
		
		
		SharedPreferences pnrKayit = getSharedPreferences("pnrKayit", MODE_PRIVATE);
		SharedPreferences.Editor pnrKayitEditor = pnrKayit.edit();
		int pnrKayitId;
			
		
		pnrKayitId = pnrKayit.getInt("Id", 0);
		pnrKayitId++;
		pnrKayitEditor.putInt("Id",          pnrKayitId);
		pnrKayitEditor.putString("PNR" + Integer.toString(pnrKayitId), PNR);
		pnrKayitEditor.putString("Adi" + Integer.toString(pnrKayitId), Adi);
		pnrKayitEditor.putString("Soyadi" + Integer.toString(pnrKayitId), Soyadi);
		pnrKayitEditor.commit();
		
	}


}
