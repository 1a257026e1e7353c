/*
 * Runs the bank payment pages in a WebView. The sale XML and the Adi text from the intent are
 * posted to S3DModel.aspx, and after each page load the page markup comes back through the HTMLOUT
 * bridge to showHTML. showHTML looks for bank error markers or a Sonuc result form. On success it
 * stores the PNR, shows a summary built from static fields of SatisEkran, SeferSayfa and
 * KoltukSayfa, and after confirmation queries the PNR, then opens Ara or the PNR summary screen.
 * Error pages show a dialog that closes the activity.
 */
package com.melletor.hataygunsas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Calendar;

import org.apache.http.util.EncodingUtils;

public class ucdsecurity extends Activity {
	/**
	 * Taken from the Parametre extra. It is stored as the name in records written by
	 * kayitPnr(String), and sent in the PnrSorgula request and as AdTel.
	 */
	String Parametre;
	/**
	 * Holds the Adi extra and is posted as yetkiXML.
	 */
	String Yetki="";
	String Soyadi="";
	final Context myApp = this;
	
	@SuppressLint("JavascriptInterface")
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.ucdsecurity); 
	    			Parametre="";
	    			new SatisEkran();
	    			Log.d("koltuk", "UCD secure koltukNU = " + SatisEkran.KoltukNu);
	    	    	Bundle satisXmlBundle;
	    	    	satisXmlBundle = getIntent().getExtras();
	    	    	// The intent must carry extras; SatisXml, Parametre, Adi and Soyadi are all
	    	    	// read from them.
	    	    	String SatisXml = satisXmlBundle.getString("SatisXml");
	    	    	Parametre = satisXmlBundle.getString("Parametre");
	    	    	Yetki=satisXmlBundle.getString("Adi");
	    	    	Soyadi=satisXmlBundle.getString("Soyadi");
	    			WebView browser = (WebView) findViewById(R.id.webView1);
	    			browser.getSettings().setBuiltInZoomControls(true); 
	    			browser.getSettings().setJavaScriptEnabled(true);
	    			browser.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
	    			// Registered before postUrl, so the first response page is reported as well.
	    			browser.setWebViewClient(new WebViewClient() {
	    			   // hand the loaded page's markup to showHTML
	    			   public void onPageFinished(WebView view, String url) {
	    			       browser.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
	    			   }
	    			});

	    			// Each value is URL-encoded and sonucURL is sent empty. The target is
	    			// MusteriUrl with "/service.asmx" removed and "/S3DModel.aspx" appended, so
	    			// base/service.asmx becomes base/S3DModel.aspx.
	    			String postData = "satisXML=" +Uri.encode(SatisXml)+ "&yetkiXML=" +Uri.encode(Yetki)+"&sonucURL=";
	    			postData += "&platform=android"; 
	    			browser.postUrl(Ara.MusteriUrl.replace("/service.asmx", "")+"/S3DModel.aspx", EncodingUtils.getBytes(postData, "BASE64"));
	    			
	  }
	
	
	class MyJavaScriptInterface {
		/**
		 * Last PNR taken from a successful result; the confirm-button thread reads it for the
		 * PnrSorgula request.
		 */
		String Pnr = "";

				
	    @SuppressWarnings("unused")
	    @JavascriptInterface
	    public  void showHTML(final String html) {
	    	// The bridge calls this on its own thread; the dialogs are built on the UI thread.
	    	runOnUiThread(new Runnable() { public void run() {
	    	String AlertMessage = "";
	    	// Markers are checked in this order. A page with none of them sets no message, so no
	    	// dialog appears for it.
	    	if (html.contains("SecurePayException")) {
	    		AlertMessage = "Kart hatasi";
	    	}else if (html.contains("Lütfen Girdiğiniz Bilgileri Kontrol Ediniz")){
	    		AlertMessage = "Şifre hatası";
	    	}else if (html.contains("name=\"Sonuc\"")){
	    		// the first input holds the result flag, the second the PNR or the error text
	    		String[] value = html.split("<input"); 
	    		// value[1] is the text after the first <input. For example, value[2] of `
	    		// name="Pnr" value="AB12">` gives `"AB12"` after the two splits, and the substring
	    		// drops the quotes, leaving AB12.
	    		if (value[1].contains("true")){
	    			Pnr = value[2].split("value=")[1];
	    			Pnr=Pnr.split(">")[0];
	    			Pnr = Pnr.substring(1, Pnr.length()-1);
	    			// An empty PNR is not stored, but the summary dialog still appears.
	    			if (!Pnr.equals("")){
	    			
	    			kayitPnr(Pnr);
	    			}
	    			
	    			
	    				
	    			new KoltukSayfa();
	    			new SeferSayfa();
	    			new SatisEkran();
	    			
	    			String CinsiyetText = "";
	    			// Gender code "1" shows Bayan and "2" shows Bay; any other value leaves the
	    			// line blank.
	    			if (KoltukSayfa.cinsiyet.equals("1")){
	    				CinsiyetText = "Bayan";
	    			}else if (KoltukSayfa.cinsiyet.equals("2")){
	    				CinsiyetText = "Bay";
	    			}
	    			
	    			String SonucMesaj = "PNR Numarası: "+Pnr+"\n"+
	    			                    "Kalkış: "+SatisEkran.KalkisSehir+"\n"+
	    					                    "Varış: "+SatisEkran.VarisSehir+"\n"+
	    					                    "Tarih: "+SeferSayfa.YerelInternetSaat+"\n"+
	    					                    "Saat: "+SatisEkran.Saat+"\n"+
	    					                    "Ödenen Tutar: "+SatisEkran.toplamTutar+" TL\n"+
	    					                    "Koltuk Numarası: "+SatisEkran.KoltukNu+"\n"+
	    					                    "Cinsiyet: "+CinsiyetText;
	    			// Resets the shared seat-page gender to "2" after it has been read into the
	    			// summary.
	    			KoltukSayfa.cinsiyet="2";
	    			AlertDialog.Builder adbc = new AlertDialog.Builder(ucdsecurity.this);
	    		    adbc.setTitle("İşlem Özeti");
	    		    adbc.setMessage(SonucMesaj);
	    		    adbc.setPositiveButton("Ok",null);
	    		    adbc.setCancelable(false);
	    		    // This second setPositiveButton replaces the "Ok" one, so the dialog has a
	    		    // single Tamam button.
	    		    adbc.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {

	    	            public void onClick(DialogInterface dialog, int which) {
	    	            	// The ticket is asked for off the UI thread.
	    	            	new Thread(new Runnable() { public void run() {
	    	            	postData Posttt = new postData();
	    	            	    // The request carries the PNR, Parametre, member number 0 and
	    	            	    // ticket type 1. A <Sonuc>false</Sonuc> answer goes back to Ara;
	    	            	    // any other answer opens the PNROZET action with PnrNu, AdTel,
	    	            	    // Veri and Ilkislem "1" merged into one set of extras.
	    	            	    String K = "<PnrSorgula><Pnr>"+Pnr+"</Pnr><Parametre>"
	        								+Parametre 
	        								+ "</Parametre>"
	        								+ "<WebUyeNo>" + "0" + "</WebUyeNo>"
	        								+ "<BiletTipi>" + "1" + "</BiletTipi></PnrSorgula>";
	    	            	    String veri = Posttt.postdata(Ara.MusteriUrl.toString(), K);
	    	            	
	    	            	if (veri.contains("<Sonuc>false</Sonuc>")){
	    	            		Intent intent = new Intent();
								intent.setClass(ucdsecurity.this, Ara.class);
								startActivity(intent);
	    	            	}else{
	    	            	    Intent intent2 = new Intent("com.melletor.hataygunsas.PNROZET");
	    	            	    Bundle bundlePnr = new Bundle();
	    	            	    Bundle bundleAdTel = new Bundle(); 
	    	            	    Bundle bundleveri = new Bundle();
	    	            	    bundlePnr.putString("PnrNu", Pnr);
	    	            	    bundleAdTel.putString("AdTel", Parametre);
	    	            	    bundleveri.putString("Veri", veri);
	    	            	    bundleveri.putString("Ilkislem", "1");
	    	            	    intent2.putExtras(bundleAdTel);
	    	            	    intent2.putExtras(bundlePnr);
	    	            	    intent2.putExtras(bundleveri);

	    								startActivity(intent2);
	    							
								
	    	            	}
	    	            	}}).start();
	    	            	}
	    	        });
	    		    adbc.show();
	    		}else{
	    			// On a failed result, the second input's value up to the first ">" becomes the
	    			// dialog text, without the substring step used for the PNR.
	    			String mesaj = value[2].split("value=")[1];
	    			String mesaj2 = mesaj.split(">")[0];
	    			AlertMessage = mesaj2;
	    		}
	    	}
	    	
	    	if (!AlertMessage.equals("")){
	    	// OK finishes this activity; setCancelable(false) keeps back from closing the dialog.
	    	AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(myApp);
	    	alertdialogbuilder.setTitle("Banka Hata Mesajı");
			alertdialogbuilder.setMessage(AlertMessage.toString());
			alertdialogbuilder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	
	        			ucdsecurity.this.finish();
	        			
	        			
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
   * Uses the same package-named preferences and IdPnr counter as main.kayitPnr, so records from
   * both share one numbering. Here the name is Parametre and IslemTipi is "0".
   */
  public void kayitPnr(String PNR){
		String pnrdata=PNR;
		SharedPreferences mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
		int pnrKayitId = mSharedPrefs.getInt("IdPnr", 0);
		pnrKayitId++;
		mPrefsEditor.putInt("IdPnr", pnrKayitId);
		mPrefsEditor.putString("PNR"+  Integer.toString(pnrKayitId), pnrdata);
		mPrefsEditor.putString("Adi"+  Integer.toString(pnrKayitId), Parametre);
		mPrefsEditor.putLong("İslemZaman" +  Integer.toString(pnrKayitId), Calendar.getInstance().getTimeInMillis());
		mPrefsEditor.putString("IslemTipi"+  Integer.toString(pnrKayitId), "0");
		mPrefsEditor.commit();
		
	
  }
  
	/**
	 * Writes to a separate "pnrKayit" preferences file (mode 0, MODE_PRIVATE), with its own Id
	 * counter and an extra Soyadi key per record.
	 */
	public void kayitPnr(String Adi, String Soyadi, String PNR){
		SharedPreferences pnrKayit;
		SharedPreferences.Editor pnrKayitEditor;
			pnrKayit=getSharedPreferences("pnrKayit", 0);
			pnrKayitEditor=pnrKayit.edit();
			int pnrKayitId=pnrKayit.getInt("Id", 0);
			pnrKayitId++;
			pnrKayitEditor.putInt("Id", pnrKayitId);
			pnrKayitEditor.putString("PNR"+Integer.toString(pnrKayitId), PNR);
			pnrKayitEditor.putString("Adi"+Integer.toString(pnrKayitId), Adi);
			pnrKayitEditor.putString("Soyadi"+Integer.toString(pnrKayitId), Soyadi);
			pnrKayitEditor.commit();
	}
  
}
