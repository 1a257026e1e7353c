/*
 * Fetches the signed-in member's tickets from a server as XML and lists them, one row per PNR, in
 * a ListView built at runtime. A background thread posts the query and hands the reply to the UI
 * thread. There, populateList fills PnrUye, AdiSoyadi, BirimFiyat and BiletCount, which
 * MyCustomAdapter reads for every row. Each row's buttons either send a further PnrIslem request
 * (cancel, refund, open, detail) or, for a reservation, reparse the same reply for that PNR with
 * populatePnrList and pass the fields to the sales screen. Fields such as veri, message, koltukNu,
 * Email and HatNo are written by one step and read by a later one, so the order of these calls
 * matters.
 */
package com.melletor.sanalkirsehir;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PnrUyeOzet extends Activity{
	String text[] = { "One", "Two", "Three", "Four", "Five", "Six", "Seven",
			"Eight", "Nine", "Ten" };
	/**
	 * One row per listed PNR: 0 PNR number, 1 VarisYeri, 2 KalkisYeri, 3 raw Sefer_Tarihi, 4
	 * PNRDurum code, 5 raw Sefer_Saati, 6 display text "dd.MM.yyyy  HH:mm". The array is replaced
	 * on every parse, so a row index is only valid against the most recent parse.
	 */
	String PnrUye[][];
	android.widget.ListView listView2;
	SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    /**
     * veri keeps the raw reply of the startup query so the buy button can parse it again later.
     * WebUyeNo defaults to "0" when no member number is stored. Email, Telefon and HatNo are only
     * filled by populatePnrList.
     */
    String veri,WebUyeNo="",AdiSoyadi[],Email ="",Telefon="",HatNo ="";
    /**
     * Holds the raw reply of the last PnrIslem request, then is overwritten with the text that
     * message() shows.
     */
    String message = "";
    /**
     * Filled in the order of the Sefer elements, but read by list position.
     */
    Double BirimFiyat[];
    /**
     * Set by populatePnrList when parsing fails; the buy handler checks it right after that call.
     */
    boolean pnrHata = false;

    	/**
    	 * Row count returned by the adapter's getCount; it changes whenever either parse method
    	 * runs.
    	 */
    	Integer BiletCount = 0;
	/**
	 * Only populatePnrList adds to this list and nothing in this class clears it, so each
	 * reservation purchase appends that PNR's seats to any seats already held.
	 */
	ArrayList<Integer> koltukNu = new ArrayList<Integer>();//Koltuk Numaralarını GERI cagırmak için koltuk numalarını tutan arraylist

	
    /**
     * Without a connection only the dialog is shown and the rest of the setup is skipped, so the
     * list, the banner and the back button are never set up.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnruyeozet);
		                                                        if(isConn() == false)
                        {
                                                                                AlertDialog.Builder adb = new AlertDialog.Builder(PnrUyeOzet.this);
                                                                                adb.setTitle("Baglantı Sağlanamadı.");
                                                                                adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");

                                                                                adb.setPositiveButton("Ok", null);
                                                                                adb.show();
                        }
    		else
    		{
		//Geri Button
		Button geributton = (Button) findViewById(R.id.GeriButton);


		
        // The member number stored at login; the "0" default marks a visitor who is not signed in.
        mSharedPrefs = getSharedPreferences("com.ipek.hassoyturizm",MODE_PRIVATE);
        mPrefsEditor= mSharedPrefs.edit();
        WebUyeNo = mSharedPrefs.getString("WebUyeNo", "0");
        
        
		// Must run after setContentView, because AltMenu looks up the bottom-bar buttons in this
		// layout.
		AltMenu(); //ALT MENU BUTTONLAR KODLARI

		// Shown before the thread starts and dismissed in the UI-thread callback once the reply
		// has arrived.
		ProgressDialog progressDialog = new ProgressDialog(
				PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setMessage("İşleminiz Gerçekleştiriliyor...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

        // The tickets are asked for on their own thread, and the screen is set up on the UI thread.
        new Thread(new Runnable() { public void run() {
        postData pd = new postData();
        // The query is sent even when WebUyeNo is "0"; the sign-in check only happens after the
        // reply returns.
        veri = pd.postdata(Ara.MusteriUrl.toString(), "<PnrSorgula><Pnr>0000000</Pnr><Parametre /><WebUyeNo>"+WebUyeNo+"</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>");
        // Views, dialogs and the adapter may only be touched on the main thread, so all handling
        // of the reply is posted back there.
        runOnUiThread(new Runnable() { public void run() {
        
		progressDialog.dismiss();
		// A visitor who is not signed in gets a prompt instead of a list.
		if(WebUyeNo.equals("0") || WebUyeNo.equals("")){
			AlertDialog.Builder adb = new AlertDialog.Builder(PnrUyeOzet.this);
			adb.setTitle("Üye Girişi");
			adb.setMessage("Biletlerinizi Görebilmek için Üye Girişi Yapmalısınız. \nÜye Girişi Yapmak İstiyomusunuz ?");
			
			// The "Ok" positive button is replaced by the "Evet" button set below, because the
			// builder keeps only the last positive button; "Hayır" goes back to BiletSayfa.
			adb.setPositiveButton("Ok", null);adb.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
                intent.setClass(PnrUyeOzet.this, BiletSayfa.class);
                startActivity(intent);
				}
			});
			
			adb.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
	                 // Opens the membership screen by its action string with GirisIslem set to
	                 // "Giris", the same way the bottom-bar login button does.
	                 Bundle SatisIslem = new Bundle();
       				 SatisIslem.putString("GirisIslem", "Giris");


		 		Intent intent = new Intent("com.melletor.sanalkirsehir.UYELIKSAYFA");
			    intent.putExtras(SatisIslem);
	        	startActivity(intent);
					}
			});
			adb.show();	
		}else{
			// Must come before setAdapter: the adapter's getCount reads BiletCount, and its rows
			// read the arrays that populateList builds.
			populateList(veri);
			
			listView2 = new android.widget.ListView( PnrUyeOzet.this );
	        listView2.setDividerHeight(0);
	        listView2.setAdapter(new MyCustomAdapter(PnrUyeOzet.this));
	       
	        LinearLayout linearBase = (LinearLayout)findViewById(R.id.mailLayout);
	        linearBase.addView(listView2);
	        // Height equals page height minus the banner (a quarter of the width) minus the bottom
	        // menu; for example, a width of 720, a height of 1280 and a menu of 100 give 1280 -
	        // 180 - 100 = 1000.
	        listView2.setLayoutParams( 
	            new LinearLayout.LayoutParams(Ara.pageWidth, ((Ara.pageHeight-(Ara.pageWidth/4))-Ara.pageAltMenu))); 
	        
	        final LinearLayout bannerImage = (LinearLayout) findViewById(R.id.imageBanner);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The banner is a quarter as tall as the display is wide; a 1080-wide display gives a
            // height of 270.
            bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getWidth()/4));
            
            final ImageView imv = new ImageView(PnrUyeOzet.this);
            
            // The image URL is the FirmaLogoURL string plus FirmaNo plus "b2.jpg". imv is never
            // added to a layout and only serves as the load target; on success its drawable
            // becomes the banner background, and on error the banner stays empty.
            Picasso.with(PnrUyeOzet.this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(imv, new Callback() {
                @Override
                public void onSuccess() {
                    bannerImage.setBackground((BitmapDrawable) imv.getDrawable());
                }
                @Override
                public void onError() {
                }
            });

			
			// Wired only in the signed-in branch, so in the other branches the back button has no
			// handler.
			geributton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
			        Intent intent = new Intent();
			        intent.setClass(PnrUyeOzet.this, BiletSayfa.class);
			        startActivity(intent);
	 
	            }
	        });
		}
		}});
		}}).start();
    	}
	}
	/**
	 * True only when an active network exists and reports being connected.
	 */
	public boolean isConn()
	{

	  ConnectivityManager connectivity = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
	  return (connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isConnected ());

	}
	 /**
	  * Each of the three bottom-bar buttons shows the short arkaPlanIsleri dialog and then starts
	  * its target screen.
	  */
	 public void AltMenu(){

	        Button araButton = (Button) findViewById(R.id.button1);
	        final Button uyeGirisButton = (Button) findViewById(R.id.button3);
	        Button dahaFazlaButton = (Button) findViewById(R.id.button4);
	        
	       //Üyelileg Aktifmi kontolü
	       	if(Ara.UyelikAktif.equals("0")){
	    		uyeGirisButton.setVisibility(View.GONE);
	    	}
	        
	        araButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	
                    // A new task instance is needed on every click, because an AsyncTask can be
                    // executed only once.
                    new arkaPlanIsleri().execute();
                    
       			Intent intent = new Intent();
       	        intent.setClass(PnrUyeOzet.this, Ara.class);
       	        startActivity(intent);
	            }
	        });
	        
	        uyeGirisButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {

	                new arkaPlanIsleri().execute();
	                
	                Intent UyeSayfa=new Intent("com.melletor.sanalkirsehir.UYELIKSAYFA");
	               
	       		    Bundle SatisIslem=new Bundle();
		        	SatisIslem.putString("GirisIslem", "Giris");
		        	UyeSayfa.putExtras(SatisIslem);
	                
	        	startActivity(UyeSayfa);
	            }
	        });
	        dahaFazlaButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                new arkaPlanIsleri().execute();
	                
	                Intent DahaFazlaSayfa=new Intent("com.melletor.sanalkirsehir.DAHAFAZLA");
	                
	        	startActivity(DahaFazlaSayfa);
	            }
	        });

	        
	    }
	 
	/**
	 * Returns the text of the element's first child when that child is text or CDATA; an empty
	 * element such as <Email/> yields "?". A null element throws, and the callers' catch blocks
	 * turn that into the error screen.
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		String data;
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			data = cd.getData();
		} else {
			data = "?";
		}
		return data;
	}

	// xml yi parçala
	private void populateList(String postedData) {
		// Any exception from parsing, indexing or substring jumps to the catch block below,
		// leaving the arrays partly filled.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(postedData));

			Document doc = db.parse(is);
			// Each Table element is one ticket row, and several may share a PNR. The Sefer
			// elements carry the internet price.
			NodeList nodes = doc.getElementsByTagName("Table");
			NodeList nodesSefer = doc.getElementsByTagName("Sefer");

			
			// Sized by the number of Table elements even though duplicate rows are skipped, so
			// trailing rows may stay null; BiletCount bounds what the adapter reads.
			PnrUye = new String[nodes.getLength()][7];
			AdiSoyadi = new String[nodes.getLength()];
			BirimFiyat = new Double[nodes.getLength()];
			
			int i =0;
			
			

			String m ="";
			
			// The price for Sefer k goes to BirimFiyat[k], with a decimal comma turned into a
			// point: "45,50" becomes 45.5. More Sefer than Table elements overflows the array and
			// ends in the catch block.
			for (int k = 0; k < nodesSefer.getLength(); k++) {
				Element element = (Element) nodesSefer.item(k);
				NodeList BiletFiyati = element
						.getElementsByTagName("BiletFiyatiInternet");
				
				Element 	line = (Element) BiletFiyati.item(0);
				BirimFiyat[k] = Double.parseDouble(getCharacterDataFromElement(line).replace(",", "."));
			}
				for (int k = 0; k < nodes.getLength(); k++) {
					Element element = (Element) nodes.item(k);
					NodeList Pnr = element.getElementsByTagName("PNRNo");
						Element line = (Element) Pnr.item(0);
						 m = getCharacterDataFromElement(line);
		
					
						// A row is skipped only when its PNR equals the previously stored one. For
						// example, PNRs A, A, B give rows A and B (i = 2), while A, B, A give
						// three rows.
						if(i == 0 || !(m.equals(PnrUye[i-1][0]) ))
						{
						PnrUye[i][0] = getCharacterDataFromElement(line);
						
						
						NodeList Varis = element.getElementsByTagName("VarisYeri");
						line = (Element) Varis.item(0);
						PnrUye[i][1] = getCharacterDataFromElement(line);
			
						NodeList Kalkis = element.getElementsByTagName("KalkisYeri");
						line = (Element) Kalkis.item(0);
						PnrUye[i][2] = getCharacterDataFromElement(line);
			
						NodeList sefer = element.getElementsByTagName("Sefer_Tarihi");
						line = (Element) sefer.item(0);
						PnrUye[i][3] = getCharacterDataFromElement(line);
						

						
				    // The first ten characters of Sefer_Tarihi, in yyyy-MM-dd form, are
				    // reformatted as dd.MM.yyyy. The Calendar round trip returns the same Date. If
				    // parsing fails, column 6 stays null and the line below turns it into text
				    // starting with "null".
				    DateFormat textFormat = new SimpleDateFormat("yyyy-MM-dd");
					DateFormat Show = new SimpleDateFormat("dd.MM.yyyy");

					Date SeferDate;
					try {
						SeferDate = textFormat.parse(PnrUye[i][3].substring(0, 10));
						 Calendar c = Calendar.getInstance();
						    c.setTime(SeferDate);
						    SeferDate = c.getTime();
						    PnrUye[i][6] = Show.format(SeferDate);
					} catch (Exception e) {
					}

						NodeList PnrDurumNode = element.getElementsByTagName("PNRDurum");
						line = (Element) PnrDurumNode.item(0);
						PnrUye[i][4] = getCharacterDataFromElement(line);
			
						NodeList seferSaat = element.getElementsByTagName("Sefer_Saati");
						line = (Element) seferSaat.item(0);
						PnrUye[i][5] = getCharacterDataFromElement(line);
						
						// Characters 11 to 16 of Sefer_Saati are taken as HH:mm, as in a
						// "yyyy-MM-ddTHH:mm:ss" value; a shorter value throws and ends the parse
						// in the catch block.
						PnrUye[i][6] = PnrUye[i][6]+"  "+PnrUye[i][5].substring(11, 16);
						
						NodeList Adi= element.getElementsByTagName("Adi_Soyadi");
						line = (Element) Adi.item(0);
						AdiSoyadi[i] = getCharacterDataFromElement(line);
 

						i++;
					}
					
				}
			
			
			// i counts the rows actually stored, not the number of Table elements.
			BiletCount  = i;

			// With no tickets an information screen opens on top; the list is still created,
			// empty.
			if (BiletCount==0) {
			    Intent intent = new Intent(this, AlertDialogActivity.class);
		        intent.putExtra("hataBaslik","BİLGİLENDİRME");
		        intent.putExtra("hataMesaj","Üyeliğinize Kayıtlı Bilet Bulunamadı!");
	            startActivity(intent);
			} 

		} catch (Exception e) {
		    // BiletCount keeps its earlier value here, which is 0 on the first parse, so the list
		    // shows no rows after an error.
		    Intent intent = new Intent(this, AlertDialogActivity.class);
	        intent.putExtra("hataBaslik","HATA OLUŞTU");
	        intent.putExtra("hataMesaj","Lütfen daha sonra tekrar deneyiniz.");
            startActivity(intent);
		}
	}
	
	/**
	 * Joins the seat numbers with ",   ", for example [3, 7] gives "3,   7"; an empty list gives
	 * "".
	 */
	public String KoltukNu()
	{
		String KoltukNu ="";
		if(koltukNu.size() != 0)
		{
			for (int j = 0; j < koltukNu.size(); j++) {
					KoltukNu = KoltukNu + koltukNu.get(j).toString();
					if(j != (koltukNu.size()-1))
					{
						KoltukNu = KoltukNu + ",   ";
					}
			}

		}	
		return KoltukNu;
		
	}
	
	/**
	 * Shows the current message text; pressing TAMAM finishes the activity, so every cancel,
	 * refund or open result closes this screen.
	 */
	public void message(){
        AlertDialog.Builder adbc = new AlertDialog.Builder(PnrUyeOzet.this);
        adbc.setTitle("İşlem Sonuç");
        adbc.setMessage(message);

        adbc.setPositiveButton("TAMAM", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {

						finish();

			}
		});
 
        adbc.show();	
	}
	
	
	/**
	 * Holds no ticket data itself; every call reads the outer activity's fields as they are at
	 * that moment.
	 */
	class MyCustomAdapter extends BaseAdapter{
		
	       String [] data_text;
	       int [] data_image;
	       Integer pos =0;
	       
	       MyCustomAdapter(){
	           data_text = null;
	           data_image = null;
	       }


	 
	       MyCustomAdapter(String []text,int []image) {
	           data_text = text;
	           data_image = image;
	       }


	    
private Context mContext;


/**
 * The constructor used by onCreate.
 */
public MyCustomAdapter(Context context) {
mContext=context;

}
/**
 * Follows BiletCount, so after populatePnrList it returns the number of seat rows for a single
 * PNR.
 */
@Override
          public int getCount() {

return BiletCount;
}
 
          /**
           * Rows get their data straight from PnrUye by position, so no item object is returned.
           */
          @Override
          public String getItem(int position) {
          
return null;
}
 
          @Override
          public long getItemId(int position) {
          
return position;
}
 
          /**
           * A fresh row is inflated on every call and convertView is ignored, so each row's
           * listeners always hold their own final position.
           */
          @Override
          public View getView(final int position, View convertView, ViewGroup parent) {
          
View row= getLayoutInflater().inflate(R.layout.pnruyeozetlist, null);  
TextView PnrNoText = (TextView) row.findViewById(R.id.PnrNoText);
TextView BiletIslemiText = (TextView) row.findViewById(R.id.BiletIslemiText);
TextView KakisZamani = (TextView) row.findViewById(R.id.KalkisZamaniText);
TextView GuzergahText = (TextView) row.findViewById(R.id.GuzergahText);

PnrNoText.setText(PnrUye[position][0]);
BiletIslemiText.setText(PnrUye[position][4]);
KakisZamani.setText(PnrUye[position][6]);
GuzergahText.setText(PnrUye[position][2]+">>"+PnrUye[position][1]);
final Button SatinAlButton = (Button) row.findViewById(R.id.SatinAlButton);
final Button IptalEtButton = (Button) row.findViewById(R.id.IptalEtButton);
final Button AcigaAlButton = (Button) row.findViewById(R.id.AcigaAlButton);
final Button DetayButton = (Button) row.findViewById(R.id.DetayButton);
final Button iadeButton = (Button) row.findViewById(R.id.iadeEtButton);
final postData pd = new postData();
// Only the last rendered position is stored here.
pos = position;
// PNR durumu: 0 bilet işlemi, 1 rezervasyon, 2 açık bilet
if (BiletIslemiText.getText().equals("0")){
	BiletIslemiText.setText("Bilet İşlemi");
	SatinAlButton.setVisibility(View.GONE);
	IptalEtButton.setVisibility(View.GONE);
}

if (BiletIslemiText.getText().equals("1")){ 
	BiletIslemiText.setText("Rezervasyon");
	AcigaAlButton.setVisibility(View.GONE);
	iadeButton.setVisibility(View.GONE);
	
}


if (BiletIslemiText.getText().equals("2")) {  
	BiletIslemiText.setText("Açık Bilet");
	IptalEtButton.setVisibility(View.GONE);
	AcigaAlButton.setVisibility(View.GONE);
	}
	
// A reservation (status 1) goes to the sales screen with its details; an open ticket (status 2)
// goes to the search screen Ara; status 0 does nothing here.
SatinAlButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {

    	if(PnrUye[position][4].equals("1")){
    

		Intent intent = new Intent("com.melletor.sanalkirsehir.SATISEKRAN");

  		// Each bundle is merged into the intent's extras by putExtras. The keys are all distinct,
  		// so none of them overwrites another.
  		Bundle PnrBundle = new Bundle();
 		Bundle EmailBundle = new Bundle();
 		Bundle TelefonBundle = new Bundle();
 		Bundle AdiSoyadiBundle = new Bundle();
 		Bundle kalkisBundle = new Bundle();
 		Bundle varisBundle = new Bundle();
 		Bundle SaatBundle = new Bundle();
 		Bundle TarihBundle = new Bundle();
 		Bundle fiyatBundle = new Bundle();
 		Bundle koltukNo = new Bundle();
 		Bundle KoltukNuArray = new Bundle();
 		Bundle hatnuBundle = new Bundle();
 		Bundle yolcuSayisiBundle = new Bundle();
 		Bundle islemTipiBundle = new Bundle();
		Bundle satisTipiBundle = new Bundle();
		Bundle maxRezerveTarihBundle = new Bundle();
 		Bundle SeferSaatiBundle = new Bundle();
		
 		SeferSaatiBundle.putString("SeferSaat", PnrUye[position][5]);
		PnrBundle.putString("PnrXml","<RezervePnrNo>"+PnrUye[position][0]+"</RezervePnrNo>");
		kalkisBundle.putString("KalkisSehir", PnrUye[position][2]); //kalkış
		varisBundle.putString("VarisSehir", PnrUye[position][1]);//Varış
		// k, the trip date, the seat time and the PNR values above are read before
		// populatePnrList replaces PnrUye, so these lines must stay ahead of that call.
		String k = PnrUye[position][3].substring(0, 10);
		String seferTarih = PnrUye[position][3];
		//Saat
		SaatBundle.putString("Saat",PnrUye[position][5].substring(11, 16));
		//Koltuk
        populatePnrList(veri,PnrUye[position][0]);
        // The error screen has already been started by populatePnrList, so only this activity is
        // closed.
        if (pnrHata) {
        	finish();
        	return;
        }
		
	EmailBundle.putString("Email", Email);
	satisTipiBundle.putString("SatisTipi","RezervasyondanSatis");
    TelefonBundle.putString("Telefon", Telefon);
    // After the reparse, AdiSoyadi holds one name for each seat row of this PNR.
    AdiSoyadiBundle.putStringArray("AdiSoyadi", AdiSoyadi);
    String m ="";
    
    DateFormat textFormat = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat satisformat = new SimpleDateFormat("dd.MM.yyyy");
	Date SeferDate;
	try {
		// If k does not parse, m stays "" and the sales screen gets an empty Tarih.
		SeferDate = textFormat.parse(k);
		 Calendar c = Calendar.getInstance();
		    c.setTime(SeferDate);
		    SeferDate = c.getTime();
    
		    m=  satisformat.format(SeferDate);   
	} catch (Exception e) {
	}

	TarihBundle.putString("Tarih", m);
	TarihBundle.putString("SeferTarih", seferTarih);
	
	// BirimFiyat was rebuilt from the same Sefer list, so this reads the Sefer entry whose index
	// equals the row's position.
	fiyatBundle.putString("BirimFiyat", BirimFiyat[position].toString());
	koltukNo.putString("KoltukNuFunction", KoltukNu()); //koltukNo
	
	// Passes the seat list itself, with the passenger count as its size; seats 3 and 7 give
	// YolcuSayisi "2".
	KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNu);
	//hatNo
	hatnuBundle.putString("hatNu", HatNo);
	yolcuSayisiBundle.putString("YolcuSayisi",Integer.toString(koltukNu.size()));
	islemTipiBundle.putString("IslemTipi",mainData.islemTipi("Satis")); 
	maxRezerveTarihBundle.putString("MaxRezerveTarihBundle","22");

	
	
	intent.putExtras(satisTipiBundle);
  	intent.putExtras(PnrBundle);
  	intent.putExtras(EmailBundle);
  	intent.putExtras(TelefonBundle);
  	intent.putExtras(AdiSoyadiBundle);
  	intent.putExtras(islemTipiBundle);
  	intent.putExtras(kalkisBundle);
  	intent.putExtras(varisBundle);
  	intent.putExtras(fiyatBundle);
  	intent.putExtras(koltukNo);
  	intent.putExtras(KoltukNuArray);
  	intent.putExtras(SaatBundle);
  	intent.putExtras(TarihBundle);
  	intent.putExtras(yolcuSayisiBundle);
  	intent.putExtras(hatnuBundle);
  	intent.putExtras(maxRezerveTarihBundle);
  	intent.putExtras(SeferSaatiBundle);
	startActivity(intent);

	// Closes this list once the sales screen has been started.
	finish();


    }else
    	if(PnrUye[position][4].equals("2")) 
    	{
			Intent intent = new Intent();

			intent.setClass(PnrUyeOzet.this, Ara.class);

			startActivity(intent);
    	}
    }
});

// Sends PnrIslemTip 1 for the whole PNR. The reply is checked on the UI thread once the background
// call returns.
IptalEtButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
    	
		ProgressDialog progressDialog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
    	progressDialog.setMessage("İşleminiz Gerçekleştiriliyor...");
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progressDialog.setCanceledOnTouchOutside(false);
    	progressDialog.show();

		String xml = "<PnrIslem><PnrNo>"+PnrUye[position][0].toString()+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>";
		new Thread(new Runnable() { public void run() {
		message = pd.postdata(Ara.MusteriUrl, xml);
		runOnUiThread(new Runnable() { public void run() {
		// Pattern.quote makes "true" a literal, so any reply containing true in any letter case,
		// such as "True", counts as success.
		Pattern ptn = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
		Matcher mtch = ptn.matcher(message);
			
		if(mtch.find()) {
			message = "Biletiniz İptal Edilmiştir.";
		    message();
		    // Only the progress spinner is dismissed; the result dialog from message() stays up
		    // until the user presses TAMAM.
		    progressDialog.dismiss();
		}
		else{
			message = "İşlem Sırasında HATA oluşmuştur.";
			message();
		    progressDialog.dismiss();
		}			
		}}); }}).start();
		    	
    }

});

// Same flow as cancel, with PnrIslemTip 8.
iadeButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {

		ProgressDialog progressDialog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
    	progressDialog.setMessage("İşleminiz Gerçekleştiriliyor...");
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progressDialog.setCanceledOnTouchOutside(false);
    	progressDialog.show();

    	// The refund amount is the row's price converted by Double.toString, so 45.5 is sent as
    	// "45.5".
    	String xml = "<PnrIslem><PnrNo>"+PnrUye[position][0].toString()+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>"+BirimFiyat[position] +"</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>";
		new Thread(new Runnable() { public void run() {
		message = pd.postdata(Ara.MusteriUrl, xml );
		runOnUiThread(new Runnable() { public void run() {
		Pattern ptn = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
		Matcher mtch = ptn.matcher(message);
			
		if(mtch.find()) {
			message = "Biletiniz İade Edilmiştir.";
		    message();
		    progressDialog.dismiss();
		}
		else{
			message = "İşlem Sırasında HATA oluşmuştur.";
			message();
		    progressDialog.dismiss();
		}			
		}}); }}).start();
		    	
    }

});
// Same flow as cancel, with PnrIslemTip 2.
AcigaAlButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
		ProgressDialog progressDialog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
    	progressDialog.setMessage("İşleminiz Gerçekleştiriliyor...");
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progressDialog.setCanceledOnTouchOutside(false);
    	progressDialog.show();

		String xml = "<PnrIslem><PnrNo>"+PnrUye[position][0].toString()+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>";
		new Thread(new Runnable() { public void run() {
		message = pd.postdata(Ara.MusteriUrl, xml);
		runOnUiThread(new Runnable() { public void run() {
		Pattern ptn = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
		Matcher mtch = ptn.matcher(message);
			
		if(mtch.find()) {
			message = "Biletiniz Açığa Alınmıştır.";
		    message();
		    progressDialog.dismiss();
		}
		else{
			message = "İşlem Sırasında HATA oluşmuştur.";
			message();
		    progressDialog.dismiss();
		}			
		}}); }}).start();
		    	
    }

});



// Fetches the PNR's details with PnrIslemTip 0 and PnrAktif 1, then opens the PNROZET screen with
// the raw reply as "Veri" and the PNR as "PnrNu". This screen stays open.
DetayButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {

    	Bundle veriBundle = new Bundle();
    	Bundle pnrNuBundle = new Bundle();
    	

		// A separate postData instance, used only for this detail request.
		postData pd = new postData();

		
        ProgressDialog progressDialog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
    	progressDialog.setMessage("İşleminiz Gerçekleştiriliyor...");
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progressDialog.setCanceledOnTouchOutside(false);
    	progressDialog.show();

    	String xml = "<PnrIslem><PnrNo>"+PnrUye[position][0]+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>0</PnrIslemTip><PnrAktif>1</PnrAktif></PnrIslem>";
        new Thread(new Runnable() { public void run() {
        String veriPnr = pd.postdata(Ara.MusteriUrl, xml);
        runOnUiThread(new Runnable() { public void run() {
        
        progressDialog.dismiss();
        	
        veriBundle.putString("Veri", veriPnr);
        pnrNuBundle.putString("PnrNu", PnrUye[position][0]);
        Intent intent = new Intent("com.melletor.sanalkirsehir.PNROZET");
        intent.putExtras(veriBundle);
        intent.putExtras(pnrNuBundle);
        startActivity(intent);
        }}); }}).start();
    
    }

});

     
return row;
}

/**
 * Unlike populateList, every matching Table becomes a row with no skipping of duplicates, giving
 * one row per seat. PnrUye is rebuilt with six columns, without the display text column.
 */
public void populatePnrList(String postedData,String PNRNU){
	// Cleared first, so the flag only reflects this call.
	pnrHata = false;

	try {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(postedData));

		Document doc = db.parse(is);
		NodeList nodes = doc.getElementsByTagName("Table");
		NodeList nodesSefer = doc.getElementsByTagName("Sefer");
		int i =0;
		
		PnrUye = new String[nodes.getLength()][6];
		AdiSoyadi = new String[nodes.getLength()];
		BirimFiyat = new Double[nodes.getLength()];
		
		
		for (int k = 0; k < nodesSefer.getLength(); k++) {
			Element element2 = (Element) nodesSefer.item(k);
			NodeList FiyatBilet = element2
					.getElementsByTagName("BiletFiyatiInternet");
			
			Element 	line2 = (Element) FiyatBilet.item(0);
			BirimFiyat[k] = Double.parseDouble(getCharacterDataFromElement(line2).replace(",", "."));
		}
		
			for (int k = 0; k < nodes.getLength(); k++) {
				Element element = (Element) nodes.item(k);
				NodeList Pnr = element.getElementsByTagName("PNRNo");
					Element line = (Element) Pnr.item(0);
					String m = getCharacterDataFromElement(line);
				// Only an exact string match with PNRNU is kept; all other rows are dropped.
				if ((m.equals(PNRNU))){
	
					PnrUye[i][0] = getCharacterDataFromElement(line);
					

					
					NodeList Varis = element.getElementsByTagName("VarisYeri");
					line = (Element) Varis.item(0);
					PnrUye[i][1] = getCharacterDataFromElement(line);
					
					NodeList Kalkis = element.getElementsByTagName("KalkisYeri");
					line = (Element) Kalkis.item(0);
					PnrUye[i][2] = getCharacterDataFromElement(line);
					
					NodeList sefer = element.getElementsByTagName("Sefer_Tarihi");
					line = (Element) sefer.item(0);
					PnrUye[i][3] = getCharacterDataFromElement(line);
		
					
					NodeList PnrDurumNode = element.getElementsByTagName("PNRDurum");
					line = (Element) PnrDurumNode.item(0);
					PnrUye[i][4] = getCharacterDataFromElement(line);
					
					line = (Element) element.getElementsByTagName("Sefer_Saati").item(0);
					PnrUye[i][5] = getCharacterDataFromElement(line);
					
					NodeList Adi= element.getElementsByTagName("Adi_Soyadi");
					line = (Element) Adi.item(0);
					AdiSoyadi[i] = getCharacterDataFromElement(line);
					
					//Koltuk Numaralarını koltukNu Arraylistine ekler.
					NodeList Koltuk= element.getElementsByTagName("Koltuk_No");
					line = (Element) Koltuk.item(0);
					// An empty Koltuk_No comes back as "?", which makes parseInt throw, and the
					// catch block then sets pnrHata.
					koltukNu.add(Integer.parseInt(getCharacterDataFromElement(line)));
					
					NodeList Hat= element.getElementsByTagName("Hat_No");
					line = (Element) Hat.item(0);
					// HatNo, Email and Telefon are overwritten by each matching row, so the last
					// match wins.
					HatNo = getCharacterDataFromElement(line);
		
					NodeList EmailNode = element.getElementsByTagName("Email");
					line = (Element) EmailNode.item(0);
					Email = getCharacterDataFromElement(line);
					
					NodeList TelefonNode = element.getElementsByTagName("Telefon");
					line = (Element) TelefonNode.item(0);
					Telefon = getCharacterDataFromElement(line);
					
					NodeList SeferTakipNoNode = element.getElementsByTagName("SeferTakipNo");
					line = (Element) SeferTakipNoNode.item(0);
					// Writes a static field of SeferSayfa, which other screens can read after this
					// call.
					SeferSayfa.SeferTakip = getCharacterDataFromElement(line);

					i++;
				}
				 
				}
		// The row count for this PNR, which the list's getCount now reports.
		BiletCount  = i;

			

	} catch (Exception e) {
	    // Signals the buy handler to finish instead of opening the sales screen.
	    pnrHata = true;
	    Intent intent = new Intent(PnrUyeOzet.this, AlertDialogActivity.class);
	    intent.putExtra("hataBaslik","HATA OLUŞTU");
	    intent.putExtra("hataMesaj","Lütfen daha sonra tekrar deneyiniz.");
	    
        startActivity(intent);

	}
	 }

}

/**
 * The dialog is created when the task is constructed, shown in onPreExecute and dismissed in
 * onPostExecute, both on the UI thread. doInBackground returns at once, so the dialog shows only
 * briefly while the next screen starts.
 */
public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>{
    private ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this);

	@Override
	protected void onPostExecute(final Void unused){
        this.dialog.dismiss();
	}
    @Override
    protected void onPreExecute() {
        this.dialog.setMessage("Yükleniyor...");
        this.dialog.show();
    }
	@Override
	protected Void doInBackground(Void... unused) {
			
	        return null;
	}
	

}

}
