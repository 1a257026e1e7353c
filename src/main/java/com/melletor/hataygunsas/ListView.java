/*
 * Lists trips passed as XML text in the "seferler" extra, one plain list line per Table element.
 * Without a network an alert is shown instead and no adapter is set. arrayOlustur turns each Table
 * into date, time, route, bus type, price and trip type, and getCharacterDataFromElement reads
 * each field's text.
 */
package com.melletor.hataygunsas;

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
  if (isConn()==false) {
		
		AlertDialog.Builder adb=new AlertDialog.Builder(this);
		adb.setTitle("Baglantı Sağlanamadı.");
		adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
		adb.setPositiveButton("Ok", null);
		adb.show();	   			

	}
  else{
	  // The extras are read without a null check, so the starting intent must carry them.
	  String  seferdata=getIntent().getExtras().getString("seferler");
  setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayOlustur(seferdata)));	 
	  }
 
}
public boolean isConn(){
    boolean bConnected = false;
    ConnectivityManager connectivity = 
    (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivity.getActiveNetworkInfo() != null &&
        connectivity.getActiveNetworkInfo().isConnected())
    {
    bConnected = true;
    }
    return  bConnected;
    }
/**
 * Any failure in the loop drops the whole result and returns a one-entry fixed array instead.
 * Causes include malformed XML, a missing field (a null element reaching
 * getCharacterDataFromElement) or a YerelSaat shorter than 16 characters.
 */
public String[] arrayOlustur(String postedData)
{
String[] SeferDatam;

try
{
DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
// refuse DOCTYPE declarations where the parser supports it
try {
// setFeature throws ParserConfigurationException when a parser lacks this feature. Catching it
// lets parsing continue without the restriction.
dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
} catch (ParserConfigurationException ignored) {
}
DocumentBuilder db = dbf.newDocumentBuilder();
InputSource is = new InputSource();
is.setCharacterStream(new StringReader(postedData));
Document doc = db.parse(is); 
NodeList nodes = doc.getElementsByTagName("Table");
SeferDatam= new String[nodes.getLength()];

for (int i = 0; i < nodes.getLength(); i++) 
{
Element element = (Element) nodes.item(i);
NodeList tarihSaat = element.getElementsByTagName("YerelSaat");
Element line = (Element) tarihSaat.item(0);
// For a YerelSaat shaped like yyyy-MM-ddTHH:mm:ss, the two substrings keep yyyy-MM-dd and HH:mm,
// joined by a space.
SeferDatam[i] = getCharacterDataFromElement(line).substring(0, 10);
SeferDatam[i] += " "+getCharacterDataFromElement(line).substring(11, 16); 
NodeList ilkKalkis = element.getElementsByTagName("IlkKalkisYeri");
Element line1 = (Element) ilkKalkis.item(0);
String IlkKalkisYeri = getCharacterDataFromElement(line1);
NodeList sonVaris = element.getElementsByTagName("SonVarisYeri");
Element line2 = (Element) sonVaris.item(0);
String SonVarisYeri = getCharacterDataFromElement(line2);
NodeList kalkisYeri = element.getElementsByTagName("KalkisYeri");
Element line3 = (Element) kalkisYeri.item(0);
String KalkisYeri = getCharacterDataFromElement(line3);
NodeList varisYeri = element.getElementsByTagName("VarisYeri");
Element line4 = (Element) varisYeri.item(0);
String VarisYeri = getCharacterDataFromElement(line4);
// The route starts at the first departure, adds the boarding stop and the last stop only when they
// differ from it or from the arrival. First A, boarding B, arrival C and last D give "A->B->C->D".
// First A, boarding A, arrival C and last C give "A->C".
SeferDatam[i] += " " +IlkKalkisYeri;
if (! IlkKalkisYeri.equals(KalkisYeri))
SeferDatam[i] += "->"+KalkisYeri;
// The whole line so far gets a leading space here, so every entry starts with " ".
SeferDatam[i] = " "+ SeferDatam[i] + "->" + VarisYeri;
if ( ! VarisYeri.equals(SonVarisYeri))
SeferDatam[i] += "->"+SonVarisYeri;
NodeList otobusTipi = element.getElementsByTagName("OtobusTipi");
Element line5 = (Element) otobusTipi.item(0);
SeferDatam[i] += " "+ getCharacterDataFromElement(line5);
NodeList Fiyat = element.getElementsByTagName("BiletFiyatiInternet");
Element line6 = (Element) Fiyat.item(0);
SeferDatam[i] += " "+getCharacterDataFromElement(line6);
NodeList SeyahatTip = element.getElementsByTagName("SeferTipiAciklamasi");
Element line7 = (Element) SeyahatTip.item(0);
SeferDatam[i] += " "+getCharacterDataFromElement(line7);
}
}
catch (Exception e) {
	SeferDatam= new String[]{"fsdfsd"};
}
return SeferDatam;
}

/**
 * Returns the text of the element's first child only when that child is character data. An empty
 * element, or one whose first child is an element, yields "?". A null element throws, which
 * arrayOlustur's catch absorbs.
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
 * Progress-dialog task whose background step returns at once, so the dialog is dismissed right
 * after it is shown.
 */
public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
    private ProgressDialog dialog = new ProgressDialog(ListView.this);

       @Override
       protected void onPostExecute(final Void unused) {
           dialog.dismiss();
       }

       @Override
       protected void onPreExecute() {
              dialog.setMessage("Yükleniyor...");
              dialog.show();   
       }

 @Override
protected Void doInBackground(final Void... args) {


          return null;
       }

    }	

}
