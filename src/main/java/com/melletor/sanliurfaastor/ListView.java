/*
 * Lists trips from an XML string passed in the "seferler" extra. onCreate checks the network and
 * then hands the string to arrayOlustur. That method turns each Table element into one display
 * line, reading every field through getCharacterDataFromElement, and the result backs an
 * ArrayAdapter. Any parse or field error replaces the whole list with a single message.
 */
package com.melletor.sanliurfaastor;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class displays a simple list of trips using an ArrayAdapter,
 * built from the XML passed in the "seferler" intent extra.
 */
public class ListView extends ListActivity{
    /**
     * Clicks are passed to the superclass only; no item action is taken.
     */
    @Override
    protected void onListItemClick(android.widget.ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a network the list adapter is never set, and the activity stays empty behind the
        // alert.
        if(isConn()==false){
            AlertDialog.Builder adb = new AlertDialog.Builder(ListView.this);
            adb.setTitle("Bağlantı Sağlanamadı.");
            adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            adb.setPositiveButton("Ok", null);
            adb.show();
            return;
        }

        // Extras must exist. If "seferler" is missing, the null string fails inside the try block
        // in arrayOlustur and yields the single error line.
        String seferdata = getIntent().getExtras().getString("seferler");
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayOlustur(seferdata)));
    }

    public boolean  isConn()
    {
        boolean isAvailable = false;
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected())
        {
            isAvailable = true;
        }
        return  isAvailable;
    }


    /**
     * Each line holds the date, time, route, bus type, internet price and trip type, separated by
     * spaces, with one leading space.
     */
    public String[] arrayOlustur(String postedData) {

        String[] SeferDatam;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not expand entity references from the incoming XML
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();

            is.setCharacterStream(new StringReader(postedData));
            org.w3c.dom.Document doc = db.parse(is);
            // Matches Table elements at any depth, and each one yields one array entry.
            NodeList nodes = doc.getElementsByTagName("Table");


            // iterate the trip rows
            SeferDatam = new String[nodes.getLength()];
            for (int i = 0; i < nodes.getLength(); i++) {

                Element element = (Element) nodes.item(i);

                NodeList tarihSaat = element.getElementsByTagName("YerelSaat");
                Element line = (Element) tarihSaat.item(0);
                // Keeps YerelSaat characters 0-9 and 11-15, dropping the character at index 10. A
                // value shorter than 16 characters throws and turns the whole list into the error
                // line.
                SeferDatam[i]=getCharacterDataFromElement(line).substring(0,10);
                SeferDatam[i] = SeferDatam[i] +" "+getCharacterDataFromElement(line).substring(11,16);


                NodeList ilkKalkis = element.getElementsByTagName("IlkKalkisYeri");
                Element line1 = (Element) ilkKalkis.item(0);
                String IlkKalkisYeri = getCharacterDataFromElement(line1);

                NodeList sonVaris = element.getElementsByTagName("SonVarisYeri");
                Element line2 = (Element) sonVaris.item(0);
                String SonVarisYeri = getCharacterDataFromElement(line2);

                NodeList kalkisYeri = element.getElementsByTagName("KalkisYeri");
                Element line3 = (Element) kalkisYeri.item(0);
                String KalkisYeri = getCharacterDataFromElement(line3);

                Element line4 = (Element) element.getElementsByTagName("VarisYeri").item(0);
                String VarisYeri = getCharacterDataFromElement(line4);

                // The route shows a stop only when it differs from its neighbour. First A,
                // boarding B, alighting C and final C give "A->B->C"; if A equals B, it becomes
                // "A->C".
                SeferDatam[i] = SeferDatam[i]+" "+IlkKalkisYeri;
                if(!IlkKalkisYeri.equals(KalkisYeri)) {
                    SeferDatam[i] = SeferDatam[i] + "->" + KalkisYeri;
                }
                // The single leading space is added here, in front of the date.
                SeferDatam[i] = " " + SeferDatam[i] + "->" + VarisYeri;
                if(!VarisYeri.equals(SonVarisYeri)) {
                    SeferDatam[i] = SeferDatam[i] + "->" +SonVarisYeri;
                }


                NodeList otobusTipi = element.getElementsByTagName("OtobusTipi");
                Element line5 = (Element) otobusTipi.item(0);
                SeferDatam[i] = SeferDatam[i]  +" "+ getCharacterDataFromElement(line5);


                NodeList Fiyat = element.getElementsByTagName("BiletFiyatiInternet");
                Element line6 = (Element) Fiyat.item(0);
                SeferDatam[i] = SeferDatam[i] + " " +getCharacterDataFromElement(line6);


                NodeList SeyahatTip = element.getElementsByTagName("SeferTipiAciklamasi");
                Element line7 = (Element) SeyahatTip.item(0);
                SeferDatam[i] = SeferDatam[i] + " " +getCharacterDataFromElement(line7);
            }

        } catch (Exception e) {
            // Catches everything, including a missing tag (null element) or malformed XML, so one
            // bad row discards all rows.
            Log.e("ListView", "Sefer verisi okunamadi", e);
            SeferDatam = new String[1];
            SeferDatam[0]="Sefer bilgileri okunamadı.";
        }
        return SeferDatam;
    }


    /**
     * Returns the text of the first child, or "?" when that child is not character data. An empty
     * element has a null first child and so also gives "?".
     */
    public static String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        String data;
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            data = cd.getData();
        }
        else
        {
            data = "?";
        }
        return data;
    }

    /**
     * Shows a loading dialog before an empty background step and dismisses it afterwards.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = new ProgressDialog(
                ListView.this);
        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();
        }
        @Override
        protected void onPreExecute(){
            dialog.setMessage("Yükleniyor...");
            dialog.show();

        }
        @Override
        protected Void doInBackground(Void... arg0) {

            return null;
        }
    }
}
