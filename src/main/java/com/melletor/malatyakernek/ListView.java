/*
 * ListActivity that lists trips from an XML string passed in the "seferler" extra. After a
 * connectivity check, arrayOlustur turns each "Table" element into one display line. An
 * ArrayAdapter shows those lines in the platform's simple one-line row.
 * getCharacterDataFromElement reads the first text child of each field element.
 */
package com.melletor.malatyakernek;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ListView extends ListActivity {


        @Override
        protected void onListItemClick(android.widget.ListView l, View v, int position, long id) {
            super.onListItemClick(l, v, position, id);


        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            if(!this.isConn()){

                AlertDialog.Builder adb=new AlertDialog.Builder(this);
                adb.setTitle("Baglantı Sağlanamadı.");
                adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
                //add Ok button
                adb.setPositiveButton("Ok", null);
                adb.show();

            }else{

                Bundle extras = getIntent().getExtras();

                // The launching intent must have extras; the "seferler" string is passed to
                // arrayOlustur as is.
                String seferdata  = extras.getString("seferler");

                setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                        arrayOlustur(seferdata)));


            }

        }

    public boolean isConn() {

        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if ((connectivity.getActiveNetworkInfo() != null)&&(connectivity.getActiveNetworkInfo().isConnected()))
        {
            return true;
        }
        return false;
    }

    /**
     * For each "Table" element, builds " date time route bus-type price trip-type". Example: with
     * IlkKalkisYeri A, KalkisYeri B, VarisYeri C and SonVarisYeri D the route is "A->B->C->D".
     * When A equals B and C equals D it shortens to "A->C".
     */
    public String[] arrayOlustur(String postedData)
    {

        String KalkisYeri = "";
        String VarisYeri = "";
        String IlkKalkisYeri = "";
        String SonVarisYeri = "";
        String[] SeferDatam;

        try
        {


            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // If the parser lacks this feature, the exception is dropped and parsing goes on with
            // default settings.
            try {
                // refuse DOCTYPE declarations so external entities are never resolved
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(postedData));
            Document doc = db.parse(is);
            // Matches Table elements at any depth in document order, and each match becomes one
            // array slot.
            NodeList nodes = doc.getElementsByTagName("Table");

            // No Table elements gives an empty array, so the list shows no rows.
            SeferDatam = new String[nodes.getLength()];

            for (int i = 0; i < nodes.getLength(); i++) {

                Element element = (Element) nodes.item(i);
                NodeList tarihSaat = element.getElementsByTagName("YerelSaat");
                Element line = (Element) tarihSaat.item(0);

                // Takes characters 0-9 and 11-15, so a value shaped like "yyyy-MM-ddTHH:mm:ss"
                // becomes "yyyy-MM-dd HH:mm".
                SeferDatam[i] = getCharacterDataFromElement(line).substring(0, 10);
                SeferDatam[i] += " "+getCharacterDataFromElement(line).substring(11, 16);

                NodeList ilkKalkis = element.getElementsByTagName("IlkKalkisYeri");
                Element line1 = (Element) ilkKalkis.item(0);
                IlkKalkisYeri = getCharacterDataFromElement(line1);

                NodeList sonVaris = element.getElementsByTagName("SonVarisYeri");
                Element line2 = (Element) sonVaris.item(0);
                SonVarisYeri = getCharacterDataFromElement(line2);

                NodeList kalkisYeri = element.getElementsByTagName("KalkisYeri");
                Element line3 = (Element) kalkisYeri.item(0);
                KalkisYeri = getCharacterDataFromElement(line3);

                NodeList varisYeri = element.getElementsByTagName("VarisYeri");
                Element line4 = (Element) varisYeri.item(0);
                VarisYeri = getCharacterDataFromElement(line4);

                SeferDatam[i] += " "+IlkKalkisYeri;


                if(!(IlkKalkisYeri.equals(KalkisYeri))){
                    SeferDatam[i] += "->"+KalkisYeri;

                }
                // The line gets a leading space here, after the first stop and any departure stop
                // were appended.
                SeferDatam[i] = " "+SeferDatam[i]+ "->"+ VarisYeri;


                if(!(VarisYeri.equals(SonVarisYeri))){
                    SeferDatam[i] += "->"+SonVarisYeri;

                }

                NodeList otobusTipi = element.getElementsByTagName("OtobusTipi");
                Element line5 = (Element) otobusTipi.item(0);
                SeferDatam[i] += " "+getCharacterDataFromElement(line5);


                NodeList Fiyat = element.getElementsByTagName("BiletFiyatiInternet");
                Element line6 = (Element) Fiyat.item(0);
                SeferDatam[i] += " "+getCharacterDataFromElement(line6);


                NodeList SeyahatTip = element.getElementsByTagName("SeferTipiAciklamasi");
                Element line7 = (Element) SeyahatTip.item(0);
                SeferDatam[i] += " "+getCharacterDataFromElement(line7);

            }


        }
        catch (Exception e) {
            // Any failure replaces the whole list with one error message line. This includes
            // bad XML, a missing tag or a short YerelSaat value, and rows parsed before the
            // failure are lost.
            SeferDatam = new String[1];
            SeferDatam[0] = "Sefer bilgileri okunamadı.";
        }

        return SeferDatam;
    }


    /**
     * Returns the first child's data when that child is character data, such as text or CDATA. An
     * empty element, or one whose first child is an element, yields "?".
     */
    public static String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "?";
    }


    /**
     * Same progress-dialog task as in Kosullar, with an empty background step; it is declared here
     * and has a constructor bound to this activity.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog = new ProgressDialog(ListView.this);

        protected void onPostExecute(Void result) {
            dialog.dismiss();
        }

        protected void onPreExecute() {
            dialog.setMessage("Yükleniyor...");
            dialog.show();
        }

        protected Void doInBackground(Void... unused) {

            return null;
        }
    }

    }
