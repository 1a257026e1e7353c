/*
 * Payment screen: it posts the sale XML and the Adi extra as form fields to the S3DModel.aspx page
 * next to the customer service URL, and shows the result in a WebView. After every page finishes
 * loading, injected JavaScript hands the page HTML to MyJavaScriptInterface.showHTML, which checks
 * it for a card error, a password error or a result form. On success the PNR is extracted,
 * recorded in preferences and shown in a summary. Confirming the summary queries the service for
 * that PNR, then opens the PNR summary screen or returns to Ara. Any error text ends in a dialog
 * that closes the activity.
 */
package com.melletor.malatyakernek;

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
     * Filled from the extras in onCreate. Parametre is later stored as the record's name and sent
     * in the PnrSorgula request.
     */
    String Parametre = "";
    String Yetki = "";
    String Soyadi = "";
    /**
     * The activity itself, used as the context for the error dialog built inside the inner class.
     */
    final Context myApp = this;
    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.ucdsecurity);


        SatisEkran SatisEkranData = new SatisEkran();
        Log.d("koltuk","UCD secure koltukNU = "+ SatisEkranData.KoltukNu);

        Bundle satisXmlBundle = this.getIntent().getExtras();
        // getExtras returns null when the Intent has no extras, and the call below it would then
        // throw, so the starting Intent must carry them.
        String SatisXml = satisXmlBundle.getString("SatisXml");

        Parametre = satisXmlBundle.getString("Parametre");
        // Yetki takes the Adi extra and is sent as yetkiXML.
        Yetki= satisXmlBundle.getString("Adi");
        Soyadi = satisXmlBundle.getString("Soyadi");

        final WebView browser;

        browser = (WebView) findViewById(R.id.webView1);
        browser.getSettings().setBuiltInZoomControls(true);
        browser.getSettings().setJavaScriptEnabled(true);


        /* Ödeme işlemini yaptığımız sayfa ve kontrolleri. Burada bankadan dönen code ile hatalı işlem olduğunu, PNR bilgisinin alınacağı ve report sayfasına yönlendireceğimiz kısım */
        browser.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

        browser.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
                // Fires after every page load, bank pages included. It wraps the document's
                // innerHTML in head tags and passes it to showHTML under the HTMLOUT name.
                browser.loadUrl("javascript:window.HTMLOUT.showHTML" +
                        "('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }
        });

        // Each value is URI-encoded; sonucURL is sent empty and platform as "android".
        String postData = "satisXML="+Uri.encode(SatisXml)+"&yetkiXML="+Uri.encode(Yetki)+"&sonucURL="+""+"&platform="+"android";
        // The page sits beside the service, so an address ending in "/api/service.asmx" becomes
        // one ending in "/api/S3DModel.aspx".
        browser.postUrl(Ara.MusteriUrl.replace("/service.asmx", "")+"/S3DModel.aspx", EncodingUtils.getBytes(postData, "BASE64"));

    }


    /**
     * Uses the same record layout and IdPnr counter as main.kayitPnr in the package-named
     * preferences, so records from both screens share one sequence. Here IslemTipi is "0",
     * mainData.islemTipi's code for "Satis", and Adi holds Parametre.
     */
    public void kayitPnr(String PNR) {

        String pnrdata = PNR;
        SharedPreferences mSharedPrefs = this.getSharedPreferences(getApplicationInfo().packageName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
        int pnrKayitId = mSharedPrefs.getInt("IdPnr",0);
        pnrKayitId = pnrKayitId + 1;
        mPrefsEditor.putInt("IdPnr",pnrKayitId);
        mPrefsEditor.putString("PNR" + Integer.toString(pnrKayitId),pnrdata);
        mPrefsEditor.putString("Adi" + Integer.toString(pnrKayitId),Parametre);
        mPrefsEditor.putLong("İslemZaman"+ Integer.toString(pnrKayitId),Calendar.getInstance().getTimeInMillis());
        mPrefsEditor.putString("IslemTipi" + Integer.toString(pnrKayitId),"0");
        mPrefsEditor.commit();


    }

    /**
     * Writes to a separate "pnrKayit" file with its own Id counter and also stores Soyadi. With Id
     * 2 it writes PNR3, Adi3 and Soyadi3, then sets Id to 3.
     */
    public void kayitPnr(String Adi, String Soyadi, String PNR) {

        SharedPreferences pnrKayit;
        pnrKayit = this.getSharedPreferences("pnrKayit",MODE_PRIVATE);
        SharedPreferences.Editor pnrKayitEditor = pnrKayit.edit();
        int pnrKayitId = pnrKayit.getInt("Id",0);
        pnrKayitId = pnrKayitId + 1;
        pnrKayitEditor.putInt("Id",pnrKayitId);
        pnrKayitEditor.putString("PNR" + Integer.toString(pnrKayitId),PNR);
        pnrKayitEditor.putString("Adi" + Integer.toString(pnrKayitId),Adi);
        pnrKayitEditor.putString("Soyadi" + Integer.toString(pnrKayitId),Soyadi);
        pnrKayitEditor.commit();
    }

    class MyJavaScriptInterface {

        /**
         * Kept on the interface object so the dialog button's thread can read the PNR found on the
         * latest successful page.
         */
        String Pnr = "";
        @JavascriptInterface
        public void showHTML(final String html) {
            // The bridge calls this on its own thread; the dialogs are built on the UI thread.
            runOnUiThread(new Runnable() { public void run() {
            String AlertMessage = "";

            // The checks run in a fixed order: card error, then the password message, then the
            // result form. Only the first match sets the outcome.
            if(html.contains("SecurePayException")){
                AlertMessage = "Kart hatasi";
            }
            else{

                if(html.contains("Lütfen Girdiğiniz Bilgileri Kontrol Ediniz")){
                    AlertMessage = "Şifre hatası";
                }
                else{

                    if (html.contains("name=\"Sonuc\"")) {
                        // The pieces after the first and second input tags are read as the result
                        // field and the value field. For <input name="Sonuc" value="true"><input
                        // value="AB12">, value[1] holds "true", and the steps below cut "AB12"
                        // with its quotes and then strip them to AB12. Fewer than two input tags
                        // make value[2] out of range.
                        String[] value = html.split("<input");
                        // "true" anywhere in the first input's text counts as success.
                        if(value[1].contains("true")) {
                            Pnr = value[2].split("value=")[1];

                            Pnr = Pnr.split(">")[0];
                            Pnr = Pnr.substring(1, Pnr.length() - 1);

                            // An empty PNR is not stored, but the summary is still shown.
                            if(!Pnr.equals(""))
                                kayitPnr(Pnr);


                            KoltukSayfa KoltukSayfaData = new KoltukSayfa();
                            SeferSayfa SeferSayfaData = new SeferSayfa();
                            SatisEkran SatisEkranData = new SatisEkran();

                            String CinsiyetText = "";

                            // "1" gives Bayan and "2" gives Bay; any other value leaves the line
                            // blank.
                            if (KoltukSayfaData.cinsiyet.equals("1")) {
                                CinsiyetText = "Bayan";
                            } else if (KoltukSayfaData.cinsiyet.equals("2")) {
                                CinsiyetText = "Bay";
                            }

                            String SonucMesaj = "PNR Numarası: " + Pnr + "\nKalkış: " + SatisEkranData.KalkisSehir + "\nVarış: " + SatisEkranData.VarisSehir + "\nTarih: " + SeferSayfaData.YerelInternetSaat + "\nSaat: "+ SatisEkranData.Saat + "\nÖdenen Tutar: " + SatisEkranData.toplamTutar + " TL" + "\nKoltuk Numarası: " + SatisEkranData.KoltukNu+"\nCinsiyet: "+CinsiyetText;


                            // The reset happens after SonucMesaj is built, so the summary keeps
                            // the earlier value.
                            KoltukSayfaData.cinsiyet = "2";

                            AlertDialog.Builder adbc = new AlertDialog.Builder(ucdsecurity.this);
                            adbc.setTitle("İşlem Özeti");
                            adbc.setMessage(SonucMesaj.toString());
                            // The later setPositiveButton call replaces this one, so only "Tamam"
                            // is shown.
                            adbc.setPositiveButton("Ok", null);
                            // Not cancelable, so the only way out is the Tamam button.
                            adbc.setCancelable(false);
                            adbc.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int which) {
                                    // The ticket is asked for off the UI thread.
                                    new Thread(new Runnable() { public void run() {
                                    postData PnrOzetData = new postData();
                                    // WebUyeNo is fixed at 0 and BiletTipi at 1; the PNR and
                                    // Parametre identify the sale.
                                    String K = "<PnrSorgula><Pnr>"+ Pnr +"</Pnr><Parametre>"+Parametre+"</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>";
                                    String veri;
                                    veri = PnrOzetData.postdata(Ara.MusteriUrl.toString(), K);

                                    // A false result returns to Ara; any other reply opens the PNR
                                    // summary screen by its action name.
                                    if(veri.contains("<Sonuc>false</Sonuc>")) {
                                        Intent intent = new Intent();
                                        intent.setClass(ucdsecurity.this, Ara.class);
                                        startActivity(intent);
                                    } else {


                                        //Açılacak sayfa için gereli bilgileri bulunduruyoruz.
                                        Intent PrnOzetIntent = new Intent("com.melletor.malatyakernek.PNROZET");
                                        Bundle PnrBundle = new Bundle();
                                        Bundle AdTelBundle = new Bundle();
                                        Bundle Veribundle = new Bundle();
                                        PnrBundle.putString("PnrNu", Pnr);
                                        AdTelBundle.putString("AdTel", Parametre);
                                        Veribundle.putString("Veri", veri);
                                        Veribundle.putString("Ilkislem", "1");
                                        // putExtras merges keys, so the intent carries PnrNu,
                                        // AdTel, Veri and Ilkislem together.
                                        PrnOzetIntent.putExtras(AdTelBundle);
                                        PrnOzetIntent.putExtras(PnrBundle);
                                        PrnOzetIntent.putExtras(Veribundle);
                                        startActivity(PrnOzetIntent);
                                    }
                                    }}).start();
                                }});


                            adbc.show();

                        } else {


                            // The failure message is the second input's value attribute up to the
                            // next ">", with its quotes kept.
                            AlertMessage = value[2].split("value=")[1];

                            AlertMessage = AlertMessage.split(">")[0];

                        }
                    }
                }
            }


            // Any non-empty message shows the bank error dialog, which can't be cancelled and
            // whose Tamam button finishes the activity. The success path leaves the message empty,
            // so no error dialog appears.
            if(!AlertMessage.equals("")) {

                AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(myApp);

                alertdialogbuilder.setTitle("Banka Hata Mesajı");
                alertdialogbuilder.setMessage(AlertMessage.toString());
                alertdialogbuilder.setPositiveButton("Tamam",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                ucdsecurity.this.finish();
                            }
                        });

                alertdialogbuilder.setCancelable(false);

                AlertDialog alertDialog = alertdialogbuilder.create();
                alertDialog.show();

            }
            }});
        }

    }
}
