/*
 * Turns trip data passed as XML text in the "seferler" extra into one line per trip and shows
 * those lines in a plain list. arrayOlustur parses each "Table" element, using
 * getCharacterDataFromElement to read each field's text. If parsing fails, the list shows one
 * error line instead. When there is no connection, only an alert is shown.
 */
package com.melletor.sanalkirsehir;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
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

public class ListView extends ListActivity {

	/**
	 * Only defers to the superclass, so tapping a trip does nothing on this screen.
	 */
	@Override
	protected void onListItemClick(android.widget.ListView l, View v,
			int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(!isConn()){
			AlertDialog.Builder adb=new AlertDialog.Builder(this);
			adb.setTitle("Baglantı Sağlanamadı.");
			adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			adb.setPositiveButton("Ok", null);
			adb.show();
		}
		else {
			// The extra must hold the whole XML document as a string. A missing extra is not
			// guarded.
			String seferdata = getIntent().getExtras().getString("seferler");
			setListAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, arrayOlustur(seferdata)));
		}
	}

	public boolean isConn(){
		ConnectivityManager connectivity=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		return !(connectivity.getActiveNetworkInfo() == null || !connectivity.getActiveNetworkInfo().isConnected());
	}

	/**
	 * Builds each line as time, route, bus type, internet price and trip type, separated by
	 * spaces. With first departure A, boarding point B, alighting point C and last arrival C, the
	 * route part reads " time A->B->C". B is added only when it differs from A, and the last stop
	 * only when it differs from C.
	 */
	public String[] arrayOlustur(String postedData) {
		String[] SeferDatam = null;

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(postedData));
			Document doc = db.parse(is);
			NodeList nodes = doc.getElementsByTagName("Table");

			// one line per trip
			SeferDatam = new String[nodes.getLength()];

			for (int i = 0; i < nodes.getLength(); i++) {

                Element element = (Element) nodes.item(i);

                NodeList tarihSaat = element.getElementsByTagName("YerelSaat");
                Element line = (Element) tarihSaat.item(0);
                // Keeps characters 0-9 and 11-15 of YerelSaat. A value shaped like
                // "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd HH:mm", and anything shorter than 16
                // characters throws into the catch below.
                SeferDatam[i] = getCharacterDataFromElement(line).substring(0,
                        10);
                SeferDatam[i] = SeferDatam[i] + " "
                        + getCharacterDataFromElement(line).substring(11, 16);

                NodeList ilkKalkis = element.getElementsByTagName("IlkKalkisYeri");
                Element line1 = (Element) ilkKalkis.item(0);
                String IlkKalkisYeri = getCharacterDataFromElement(line1);

                NodeList sonVaris = element.getElementsByTagName("SonVarisYeri");
                Element line2 = (Element) sonVaris.item(0);
                String SonVarisYeri = getCharacterDataFromElement(line2);

                NodeList kalkisYeri = element.getElementsByTagName("KalkisYeri");
                Element line3 = (Element) kalkisYeri.item(0);
                String KalkisYeri = getCharacterDataFromElement(line3);

                Element line4 = (Element) element
                        .getElementsByTagName("VarisYeri").item(0);
                String VarisYeri = getCharacterDataFromElement(line4);


                SeferDatam[i] = SeferDatam[i] + " " + IlkKalkisYeri;
                if (!IlkKalkisYeri.equals(KalkisYeri)) {
                    SeferDatam[i] = SeferDatam[i] + "->" + KalkisYeri;
                }
                // The leading space is prepended here, after the date and first stop are already
                // in place.
                SeferDatam[i] = " " + SeferDatam[i] + "->" + VarisYeri;
                if (!VarisYeri.equals(SonVarisYeri)) {
                    SeferDatam[i] = SeferDatam[i] + "->" + SonVarisYeri;
                }

                NodeList OtobusTipi = element
                        .getElementsByTagName("OtobusTipi");
                Element line5 = (Element) OtobusTipi.item(0);
                SeferDatam[i] = SeferDatam[i] + " "
                        + getCharacterDataFromElement(line5);

                NodeList Fiyat = element
                        .getElementsByTagName("BiletFiyatiInternet");
                Element line6 = (Element) Fiyat.item(0);
                SeferDatam[i] = SeferDatam[i] + " "
                        + getCharacterDataFromElement(line6);

                NodeList SeyahatTip = element
                        .getElementsByTagName("SeferTipiAciklamasi");
                Element line7 = (Element) SeyahatTip.item(0);
                SeferDatam[i] = SeferDatam[i] + " "
                        + getCharacterDataFromElement(line7);
			}
		} catch (Exception e) {
			// Any parse error, missing element or short time string is logged and replaces the whole
			// list with a single error entry.
			Log.e("ListView", "Sefer listesi okunamadi", e);
			SeferDatam = new String[] { "Sefer bilgileri okunamadı." };
		}

		return SeferDatam;
	}

	/**
	 * Returns the text of the element's first child, or "?" when that child is not character data,
	 * for example when the element is empty. A null element throws, which arrayOlustur catches.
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
	 * Same empty-background progress dialog pattern, here bound to this list activity.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog = new ProgressDialog(ListView.this);

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {

			dialog.setMessage("Yükleniyor...");
			dialog.show();

		}

	}
}
