/*
 * Startup screen: when online, it posts a parameter request from a worker thread, parses four
 * settings out of the XML reply, and then picks the next screen on the UI thread. CallParse calls
 * ParseXML once for each category from 1 to 4, and every call appends to the shared containerList,
 * so responseList ends up holding the values in category order. A pending notification held in
 * NotHandler takes priority over that choice. Its fields are copied into the package-named
 * preferences, its PNR is recorded through pnrSorgula and kayitPnr, and NotificationDetail opens.
 * Those two helpers use mSharedPrefs and mPrefsEditor, so both must be assigned before either is
 * called.
 */
package com.melletor.malatyakernek;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class main extends Activity {

    /**
     * Null until the UI-thread callback in onCreate assigns them, which happens before any
     * kayitPnr or pnrSorgula call.
     */
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    ConnectivityManager connectivity = null;
    /**
     * Filled by every ParseXML call and never cleared here, so after the four calls it holds one
     * entry per FirmaParametre element per category, in call order.
     */
    ArrayList<String> containerList = new ArrayList<String>();

    /**
     * responseList becomes the same list object that ParseXML returns. chosenCategoryNumber counts
     * from 1 to 5 across CallParse's recursion and is never reset, so a second CallParse on the
     * same instance parses nothing.
     */
    List<String> responseList = new ArrayList<String>();     private int chosenCategoryNumber = 1;

    /**
     * Raw reply, written by the worker thread and read on the UI thread only after it is set.
     */
    private String veri;
    public Integer verControl = 0;

    /**
     * Returns true only when an active network exists and reports connected; with no active
     * network it returns false.
     */
    public boolean isConn()
    {
        ConnectivityManager connectivity =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connectivity.getActiveNetworkInfo() != null &&
                connectivity.getActiveNetworkInfo().isConnected());
    }

    /**
     * Recurses instead of looping: each call parses one category and moves on, stopping once the
     * counter reaches 5. With a single FirmaParametre element the result is [AndroidCalismaSekli,
     * SiteUrl, AnaSiteUrl, MobilYonlendirmeUrl]. Any exception ends the chain, and responseList
     * keeps whatever earlier calls added.
     */
    void CallParse()
    {
        try {
            if(chosenCategoryNumber<5)
            {
                responseList = this.ParseXML(veri, chosenCategoryNumber);
                chosenCategoryNumber++;
                CallParse();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Offline: no request is made, and the dialog's button finishes the activity.
        if(!isConn()) {
            AlertDialog.Builder adb=new AlertDialog.Builder(this);
            adb.setTitle("Bağlantı Sağlanamadı.");
            adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            adb.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                    finish();
                }});
            adb.show();
        }
        else
        {
            ProgressDialog progressDialog;
            progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
            progressDialog.setMessage("Yükleniyor...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The spinner can't be closed by an outside touch; it is dismissed only after parsing
            // on the UI thread.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            postData PastFirmolid = new postData();
            String URL = getResources().getString(R.string.FirmaURL);
            // Request body sent to the FirmaURL resource address.
            String K = "<FirmaParametre></FirmaParametre>";
            // The request runs on its own thread; the rest of the start runs on the UI thread once
            // the answer is in.
            new Thread(new Runnable() {
                public void run() {
            veri = PastFirmolid.postdata(URL.toString(),K);
            runOnUiThread(new Runnable() {
                public void run() {

            // Parsing runs on the UI thread, after veri has been set by the worker.
            CallParse();

            progressDialog.dismiss();

            // Preferences file named after the package; ucdsecurity.kayitPnr(String) writes
            // records to the same file.
            mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, Activity.MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();

            Intent SeferSayfasi;
            // The first value chooses the screen. "0" and unknown values open Ara, and "1" to "3"
            // open Browser with the list entry at that same index, so mode "2" sends AnaSiteUrl as
            // SITE_CHOICE. An empty list, as after a failed parse, also opens Ara.
            if (responseList.size()!=0) {
                switch (responseList.get(0)) {
                    case "0": {
                        SeferSayfasi = new Intent(main.this, Ara.class);
                        break;
                    }
                    case "1": {
                        SeferSayfasi = new Intent(main.this, Browser.class);
                        SeferSayfasi.putExtra("SITE_CHOICE", responseList.get(1));
                        break;
                    }
                    case "2": {
                        SeferSayfasi = new Intent(main.this, Browser.class);
                        SeferSayfasi.putExtra("SITE_CHOICE", responseList.get(2));
                        break;
                    }
                    case "3": {
                        SeferSayfasi = new Intent(main.this, Browser.class);
                        SeferSayfasi.putExtra("SITE_CHOICE", responseList.get(3));
                        break;
                    }
                    default: {
                        SeferSayfasi = new Intent(main.this, Ara.class);
                        break;
                    }
                }
            }
            else
            {
                SeferSayfasi = new Intent(main.this, Ara.class);
            }

            // Only logs the OneSignal user id once it is available; it has no effect on which
            // screen opens.
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String userId, String registrationId) {
                    Log.d("debug", "UserID2:" + userId);
                }
            });

            //Banner alanı
            ImageView imv2=new ImageView(main.this);
            // Banner URLs are FirmaLogoURL plus Ara.FirmaNo plus "b2.jpg", and the same with
            // "b1.jpg" below.
            Picasso.with(main.this)
                    .load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg")
                    .into(imv2);

            ImageView imv1=new ImageView(main.this);
            Picasso.with(main.this)
                    .load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg")
                    .into(imv1);

            //1 için detay sayfasına yönlendirme hizmeti yapıyoruz.
                if(NotHandler.seferYakin!=null && NotHandler.seferYakin.equals("1")) {
                    if(NotHandler.seferYakin.equals("1")) {
                        // The notification's fields are saved under fixed keys before
                        // NotificationDetail starts; the commit below writes them synchronously.
                        mPrefsEditor.putString("kalkisSaati",NotHandler.kalkisSaati);
                        mPrefsEditor.putString("kalkisYeri",NotHandler.kalkisYeri);
                        mPrefsEditor.putString("varisYeri",NotHandler.varisYeri);
                        mPrefsEditor.putString("seferSuresi",NotHandler.seferSuresi);
                        mPrefsEditor.putString("BildirimDetayId",NotHandler.BildirimDetayId);
                        mPrefsEditor.putString("seferYakin",NotHandler.seferYakin);
                        mPrefsEditor.putString("cinsiyet",NotHandler.cinsiyet);
                        mPrefsEditor.putString("peronNo",NotHandler.peronNo);
                        mPrefsEditor.putString("fiyat",NotHandler.fiyat);
                        mPrefsEditor.putString("islemTarihi",NotHandler.islemTarihi);

                        mPrefsEditor.putString("biletSeriNo",NotHandler.biletSeriNo);

                        mPrefsEditor.putString("telNo",NotHandler.telNo);
                        mPrefsEditor.putString("adSoyad",NotHandler.adSoyad);
                        mPrefsEditor.putString("koltukNo",NotHandler.koltukNo);
                        mPrefsEditor.putString("pnrData",NotHandler.pnrData);

                        mPrefsEditor.commit();

                        // A real PNR is recorded only if pnrSorgula doesn't find it among the ten
                        // newest records. A null, empty or single-space PNR is instead recorded as
                        // "BOS" plus the ticket serial, so serial 123 gives "BOS123", and that key
                        // is also saved as newPNR.
                        if(NotHandler.pnrData!=null) {
                            if(!NotHandler.pnrData.equals("") && !NotHandler.pnrData.equals(" ")) {
                                if(!pnrSorgula(NotHandler.pnrData)){
                                    kayitPnr(NotHandler.pnrData,NotHandler.adSoyad);
                                }
                            }
                            else
                            {
                                kayitPnr("BOS"+NotHandler.biletSeriNo,NotHandler.adSoyad);
                                mPrefsEditor.putString("newPNR", "BOS" + NotHandler.biletSeriNo).commit();
                            }
                        }
                        else
                        {
                            kayitPnr("BOS"+NotHandler.biletSeriNo,NotHandler.adSoyad);
                            mPrefsEditor.putString("newPNR","BOS"+NotHandler.biletSeriNo).commit();
                        }




                        Intent intent = new Intent(main.this, NotificationDetail.class);
                        startActivity(intent);
                        // Finishing here keeps the back button from returning to this start
                        // screen.
                        finish();
                    }
                }
                else
                {
                    // With no pending notification, the stored openNotDetail flag (default "0")
                    // still routes to the detail screen when it is "1".
                    if (mSharedPrefs.getString("openNotDetail","0").equals("1")) {
                        //Detay sayfasına yaptığımız ikinci yönlemendirme
                        Intent intent = new Intent(main.this, NotificationDetail.class);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        // Normal route, chosen from the parsed mode; this activity is not finished
                        // on this path.
                        startActivity(SeferSayfasi);
                    }
                }
                }
            });
                }
            }).start();
        }
    }

    /**
     * Shows a "Yükleniyor..." dialog before the background step and dismisses it afterwards;
     * doInBackground does no work and returns null.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = new ProgressDialog(main.this);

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
        protected Void doInBackground(Void... parms) {
            return null;
        }

    }


        /**
         * Appends one record. IdPnr holds both the record count and the newest id, so with IdPnr 4
         * this writes PNR5, Adi5, İslemZaman5 (current time in ms) and IslemTipi5 = "1", then
         * stores 5. "1" matches mainData.islemTipi's code for "Revervasyon". All keys are written
         * in one commit.
         */
        public void kayitPnr(String PNR,String adSoyad) {
            String pnrdata = PNR;
            int pnrKayitId = mSharedPrefs.getInt("IdPnr",0);
            pnrKayitId = pnrKayitId + 1;
            mPrefsEditor.putInt("IdPnr",pnrKayitId);
            mPrefsEditor.putString("PNR" + Integer.toString(pnrKayitId),pnrdata);
            mPrefsEditor.putString("Adi" + Integer.toString(pnrKayitId),adSoyad);
            mPrefsEditor.putLong("İslemZaman"+ Integer.toString(pnrKayitId),Calendar.getInstance().getTimeInMillis());
            mPrefsEditor.putString("IslemTipi" + Integer.toString(pnrKayitId),"1");
            mPrefsEditor.commit();
        }

    //PNR daha önce kayıt edilmiş mi?
    public boolean pnrSorgula(String queryPNR) {
        // Walks records from the newest id downward, checks at most ten, and rebuilds pnrArray and
        // pnrArrayShow along the way with a header in slot 0. With IdPnr 12 the arrays get 10 rows
        // and 11 slots, and ids 12 down to 3 are checked. With IdPnr 0, pnrArrayShow has a single
        // slot holding the no-records text.
        if (mSharedPrefs.getInt("IdPnr",0) < 10){
            pnrArray = new String[mSharedPrefs.getInt("IdPnr",0)][3];
            pnrArrayShow = new String[mSharedPrefs.getInt("IdPnr",0) + 1];
        }else{
            pnrArray = new String[10][3];
            pnrArrayShow = new String[11];
        }
        if (pnrArrayShow.length == 1){
            pnrArrayShow[0] = "Kayıtlı işleminiz bulunmamaktadır.";
        }else{
            pnrArrayShow[0] = "Kayıtlı İşlemlerim";
        }
        int i = -1;
        for (int k=mSharedPrefs.getInt("IdPnr",0); k>0; k --) {
            // i counts the rows filled; the guard stops after the tenth row, so the index stays
            // inside both arrays.
            if (i+1 < 10){i++;}else{break;}
            // A missing key reads as a single space.
            pnrArray[i][0] = mSharedPrefs.getString(("PNR"+Integer.toString(k)), " ");
            pnrArray[i][1] = mSharedPrefs.getString(("Adi"+Integer.toString(k)), " ");
            pnrArray[i][2] = mSharedPrefs.getString(("Soyadi"+Integer.toString(k)), " ");
            pnrArrayShow[i+1] = mSharedPrefs.getString(("PNR"+Integer.toString(k)), " ");

            // Returns on the first match, which leaves any later rows of the arrays null.
            if (pnrArray[i][0].equals(queryPNR)){
                return true;
            }
        }
        return false;
    }




    String[][] pnrArray;
    String[] pnrArrayShow;

    /**
     * Parses the whole reply on every call. For each FirmaParametre element it adds the text of
     * the first child named by the category, or "" when that child is absent. Callers here pass
     * only categories 1 to 4. Malformed XML throws to the caller.
     */
    public List<String> ParseXML(String xmlToBeParsed, int chosenCategory) throws Exception {

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();

        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(xmlToBeParsed));

        Document doc = db.parse(is);
        String tagName= "";
        String elementName = "";

        switch(chosenCategory)
        {
            case 1:  {tagName = "FirmaParametre"; elementName ="AndroidCalismaSekli"; break; }
            case 2:  {tagName = "FirmaParametre"; elementName ="SiteUrl"; break;}
            case 3:  {tagName = "FirmaParametre"; elementName ="AnaSiteUrl"; break;}
            case 4:  {tagName = "FirmaParametre"; elementName ="MobilYonlendirmeUrl"; break;}
            default:
                break;
        }
        NodeList nodes = doc.getElementsByTagName(tagName);

        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            if (element != null) {
                Element line = (Element) element.getElementsByTagName(elementName).item(0);
                containerList.add(line != null ? getCharacterDataFromElement(line) : "");
            }
        }

        // Returns the shared containerList itself, not a new list.
        return containerList;
    }
    /**
     * Returns the data of the first child only when that child is a character node (text, CDATA or
     * comment). An empty element, or one whose first child is an element, gives "".
     */
    public static String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "";
    }
}
