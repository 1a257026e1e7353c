/*
 * Lists the signed-in member's tickets and lets each listed PNR be bought, cancelled, refunded,
 * put on hold as open or opened in detail. On create, a background thread posts an XML query
 * carrying the stored member number. The UI thread then parses the reply with populateList into
 * the shared arrays PnrUye, AdiSoyadi and BirimFiyat and the count BiletCount, which the inner
 * adapter reads to draw the rows. Each row's buttons post another XML request on a new thread and
 * report the outcome through the shared message field and message(). The buy path re-parses the
 * saved reply with populatePnrList to collect one PNR's seats, contact data and line number before
 * it opens the sale screen.
 */
package com.melletor.malatyakernek;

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

import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class PnrUyeOzet extends Activity {
	android.widget.ListView listView2;
	String text[] = {"One","Two","Three","Four","Five","Six","Seven","Eight","Nine","Ten"};
	/**
	 * One entry per drawn row, with columns 0 PNRNo, 1 VarisYeri, 2 KalkisYeri, 3 Sefer_Tarihi, 4
	 * PNRDurum and 5 Sefer_Saati as text. Column 6 holds the display date and time, and only
	 * populateList fills it.
	 */
	String PnrUye[][];
	String AdiSoyadi[];
	/**
	 * Parsed BiletFiyatiInternet of each Sefer element, kept in Sefer order; the adapter reads it
	 * by row position.
	 */
	Double BirimFiyat[];
	/**
	 * Email, Telefon and HatNo are filled by populatePnrList from the last row matching the chosen
	 * PNR, then sent to the sale screen.
	 */
	String Email ="";
	String Telefon ="";
	String HatNo  = "";
	
	/**
	 * Shared by the row-action threads and message(): it first holds the raw server reply, then
	 * the text the result dialog shows.
	 */
	String message ="";
	/**
	 * Member number read in onCreate; "0" or empty is treated as not signed in.
	 */
	String WebUyeNo = "";
	/**
	 * Row count returned by the adapter's getCount; both parsers overwrite it.
	 */
	Integer BiletCount = 0;
	/**
	 * Seat numbers of the chosen PNR; populatePnrList appends to it, so callers clear it first.
	 */
	ArrayList<Integer> koltukNu = new ArrayList<Integer>();
	/**
	 * Raw reply of the first query, kept so the buy handler can re-parse it without a new request.
	 */
	String veri;
	SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor; 
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pnruyeozet);
    // Without a connection only the alert is shown: no query runs and the back button gets no
    // listener.
    if(isConn()== false){
  	  AlertDialog.Builder adb=new AlertDialog.Builder(this);
		adb.setTitle("Baglantı Sağlanamadı.");
		adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
    	adb.setPositiveButton("Ok", null);
    	adb.show();
    }else{    
    Button geributton = (Button)findViewById(R.id.GeriButton);
    mSharedPrefs = getSharedPreferences("com.ipek.hassoyturizm", 0);
    mPrefsEditor = mSharedPrefs.edit();
    // Falls back to "0" when no member number is stored.
    WebUyeNo = mSharedPrefs.getString("WebUyeNo", "0");
    
    // The bottom menu is wired before the query so it works while the reply is pending.
    AltMenu();
  
    
    
    ProgressDialog progressDialog;
    progressDialog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
    progressDialog.setMessage("İşleminiz Gerçekleştiriliyor...");
    progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
    // The spinner stays until the reply arrives and cannot be closed by touching outside it.
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.show();
    //PnrUye[satır][sütun]
    // The tickets are asked for on their own thread, and the screen is set up on the UI thread.
    new Thread(new Runnable() { public void run() {
    postData pnrmusterisorgula = new postData();
    // The query is sent even when WebUyeNo is "0"; the sign-in check only happens after the reply
    // comes back.
    veri = pnrmusterisorgula.postdata(Ara.MusteriUrl.toString(),"<PnrSorgula><Pnr>0000000</Pnr><Parametre /><WebUyeNo>"+WebUyeNo+"</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>");
    runOnUiThread(new Runnable() { public void run() {
    // Closed before either branch so the dialog never outlives the request.
    progressDialog.dismiss();
    
    
    if(WebUyeNo.equals("0") || WebUyeNo.equals("")){
		  AlertDialog.Builder adb=new AlertDialog.Builder(PnrUyeOzet.this);
			adb.setTitle("Üye Girişi");
			adb.setMessage("Biletlerinizi Görebilmek için Üye Girişi Yapmalısınız. \nÜye Girişi Yapmak İstiyomusunuz ?");
	    	adb.setPositiveButton("Ok", null);
	    	// Declining the login prompt goes back to BiletSayfa.
	    	adb.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
				
	     		@Override
	     		public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
		    		intent.setClass(getApplicationContext(), BiletSayfa.class);
		    		startActivity(intent);
				}
			});
	    	// AlertDialog.Builder keeps only the last positive button set, so this "Evet" button
	    	// replaces the "Ok" one above and opens the membership screen in login mode.
	    	adb.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
				
	     		@Override
	     		public void onClick(DialogInterface dialog, int which) {
	     			Bundle SatisIslem=new Bundle();
					SatisIslem.putString("GirisIslem", "Giris");
	     			Intent UyeSayfa = new Intent("com.melletor.malatyakernek.UYELIKSAYFA");
		    		
		    		UyeSayfa.putExtras(SatisIslem);
		    		startActivity(UyeSayfa);
				}
			});
			adb.show();
		 }else {
			 // Must run before the adapter is attached, because getCount reads the BiletCount this
			 // call sets.
			 populateList(veri);
		    listView2 = new android.widget.ListView(PnrUyeOzet.this);
		    listView2.setDividerHeight(0);
		    
		    listView2.setAdapter(new MyCustomAdapter(PnrUyeOzet.this));
		    LinearLayout container2 = (LinearLayout)findViewById(R.id.mailLayout);
		    container2.addView(listView2);
		    // The list takes the page height minus the banner (a quarter of the width) and the
		    // bottom menu; for example 1280 - 720/4 - 100 gives 1000.
		    listView2.setLayoutParams(new LinearLayout.LayoutParams(Ara.pageWidth,Ara.pageHeight-Ara.pageWidth/4-Ara.pageAltMenu));
		    
		    
		    final LinearLayout bannerImage = (LinearLayout)findViewById(R.id.imageBanner);
	    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	    	bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4));
	    	// The ImageView is never added to a layout; it only serves as Picasso's target. On
	    	// success its bitmap becomes the banner background, and on error the banner keeps
	    	// whatever background it had.
	    	final ImageView imv= new ImageView(PnrUyeOzet.this);
	    	Picasso.with(PnrUyeOzet.this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(imv, new com.squareup.picasso.Callback() {
	    		@Override
	    		public void onSuccess() {
	    			bannerImage.setBackground(((BitmapDrawable)imv.getDrawable()));
	    		}
	    		@Override
	    		public void onError() {
	    		}
	    	});
	    	
	    	// The back button is wired only in the signed-in branch.
	    	geributton.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View view) {	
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
	public boolean isConn() {
		 ConnectivityManager
		         connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		 // getActiveNetworkInfo returns null when there is no default network, so that is checked
		 // before isConnected.
		 return connectivity.getActiveNetworkInfo() != null
		         && connectivity.getActiveNetworkInfo().isConnected();
		}
	
	
	public void AltMenu(){
    	Button araButton = (Button)findViewById(R.id.button1);
    	Button uyeGirisButton = (Button)findViewById(R.id.button3);
    	Button dahaFazlaButton = (Button)findViewById(R.id.button4);
    	
    	// The member-login button is hidden when membership is switched off by Ara.UyelikAktif
    	// being "0".
    	if(Ara.UyelikAktif.equals("0")){
    		uyeGirisButton.setVisibility(View.GONE);
    	}
    	
    	araButton.setOnClickListener(new View.OnClickListener(){
   		 public void onClick(View view) {
   			// Each menu click shows the short loading dialog of arkaPlanIsleri, then starts the
   			// target screen.
   			new arkaPlanIsleri().execute();
   			 Intent intent = new Intent();
			    intent.setClass(PnrUyeOzet.this, Ara.class);
			    startActivity(intent);
   		 }
    	});
    	
    	uyeGirisButton.setOnClickListener(new View.OnClickListener(){
   		 public void onClick(View view) {
   			new arkaPlanIsleri().execute();
   			Intent UyeSayfa = new Intent("com.melletor.malatyakernek.UYELIKSAYFA");
    		Bundle SatisIslem=new Bundle();
    		SatisIslem.putString("GirisIslem", "Giris");
    		UyeSayfa.putExtras(SatisIslem);
    		startActivity(UyeSayfa);
   			 
   		 }
    	});
    	
    	dahaFazlaButton.setOnClickListener(new View.OnClickListener(){
   		 public void onClick(View view) {
   			new arkaPlanIsleri().execute();
   			Intent DahaFazlaSayfa = new Intent("com.melletor.malatyakernek.DAHAFAZLA");
			 startActivity(DahaFazlaSayfa);
   			 
   		 }
    	});
    } 
	/**
	 * doInBackground does no work, so the "Yükleniyor..." dialog appears in onPreExecute and is
	 * dismissed right after in onPostExecute. The dialog is built against this activity when the
	 * task object is created.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this);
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
			protected Void doInBackground(Void... params) {
				return null;
			}
	 }
	
	/**
	 * Returns the text of the element's first child when that child is text or CDATA, else "?". A
	 * null element throws, which the callers' catch blocks turn into the error screen.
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
	 * Parses the member's ticket reply into PnrUye, AdiSoyadi, BirimFiyat and BiletCount for the
	 * list. Any parse or format failure opens the error screen instead.
	 */
	private void populateList(String postedData) {
	    	
	    	try {
	    		
	    		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    		
	    		DocumentBuilder db = dbf.newDocumentBuilder();
	    		InputSource is = new InputSource();
	    		is.setCharacterStream(new StringReader(postedData));

	    		Document doc = db.parse(is);
	    		// Both tag lists are searched across the whole document, not nested in each other.
	    		NodeList nodes = doc.getElementsByTagName("Table");
	    		NodeList nodesSefer = doc.getElementsByTagName("Sefer");
	    		int BiletToplam = 0;
	    		int k = 0;
	    	
	    		
	    		// Arrays are sized to the number of Table elements even though fewer rows may be
	    		// kept; unused trailing entries stay null.
	    		PnrUye = new String[nodes.getLength()][7];
	    		AdiSoyadi = new String[nodes.getLength()];
	    		BirimFiyat = new Double[nodes.getLength()];
	    		
	    			// Prices are indexed by Sefer order; more Sefer than Table elements overflows
	    			// the array and lands in the catch below.
	    			for(k = 0; k < nodesSefer.getLength(); k++){
	    				
	    				Element element = (Element)nodesSefer.item(k);
	    	    		
	    	    		NodeList BiletFiyati = element.getElementsByTagName("BiletFiyatiInternet");
	    	    		Element line = (Element) BiletFiyati.item(0);
	    	    		
	    	    		// A decimal comma is turned into a point before parsing, so "12,50"
	    	    		// becomes 12.5.
	    	    		BirimFiyat[k] = Double.parseDouble(PnrUyeOzet.getCharacterDataFromElement(line).replace(",","."));
	    	    		}
	    		String m;
	    		for(k = 0; k < nodes.getLength(); k++){ //döngüdeki pnr aynı olanlar karşılaştırılacak.
	    			Element element = (Element)nodes.item(k);
	    			NodeList Pnr = element.getElementsByTagName("PNRNo");
	    			Element line = (Element) Pnr.item(0);
	    			m = PnrUyeOzet.getCharacterDataFromElement(line);
	    			// Only the first of each run of consecutive Table rows with the same PNRNo is
	    			// kept, compared with the last kept row. For PNRs A, A, B, A the list gets
	    			// three rows: A, B, A.
	    			if(BiletToplam == 0 || (m.equals(PnrUye[BiletToplam-1][0]) == false)){
	    				PnrUye[BiletToplam][0] = PnrUyeOzet.getCharacterDataFromElement(line);
	    				NodeList Varis = element.getElementsByTagName("VarisYeri");
	    				Element line1 = (Element) Varis.item(0);
	    				PnrUye[BiletToplam][1] = PnrUyeOzet.getCharacterDataFromElement(line1);
		    			
	    				NodeList Kalkis = element.getElementsByTagName("KalkisYeri");
	    				Element line2 = (Element) Kalkis.item(0);
	    				PnrUye[BiletToplam][2] = PnrUyeOzet.getCharacterDataFromElement(line2);
		    			
	    				NodeList sefer = element.getElementsByTagName("Sefer_Tarihi");
	    				Element line3 = (Element) sefer.item(0);
	    				PnrUye[BiletToplam][3] = PnrUyeOzet.getCharacterDataFromElement(line3);
	    				
	    				java.text.DateFormat textFormat = new java.text.SimpleDateFormat("yyyy-MM-dd"); //Sql formatı 
	    				java.text.DateFormat Show = new java.text.SimpleDateFormat("dd.MM.yyyy");
	    				String date;
	    				Date SeferDate;
	    				try {
	    					 // The first ten characters are read as yyyy-MM-dd and rewritten as
	    					 // dd.MM.yyyy. A shorter or unparsable value leaves the display date
	    					 // empty instead of failing the whole parse.
	    					 SeferDate = textFormat.parse(PnrUye[BiletToplam][3].substring(0,10));
	    			    	 java.util.Calendar c = java.util.Calendar.getInstance();
	    			    	 c.setTime(SeferDate);
	    			     	 SeferDate = c.getTime();
	    			     	 date = Show.format(SeferDate);
	    			    	 PnrUye[BiletToplam][6] = date;
	    				} catch (Exception e){ PnrUye[BiletToplam][6] = ""; }
	    				
	    				NodeList PnrDurumNode = element.getElementsByTagName("PNRDurum");
	    				Element line4 = (Element) PnrDurumNode.item(0);
	    				PnrUye[BiletToplam][4] = PnrUyeOzet.getCharacterDataFromElement(line4);
		    			
	    				NodeList seferSaat = element.getElementsByTagName("Sefer_Saati");
	    				Element line5 = (Element) seferSaat.item(0);
	    				PnrUye[BiletToplam][5] = PnrUyeOzet.getCharacterDataFromElement(line5);
	    				
	    				// For a value shaped yyyy-MM-ddTHH:mm:ss, characters 11 to 15 are HH:mm,
	    				// joined after two spaces. A shorter value throws to the outer catch,
	    				// since this step has no local try.
	    				PnrUye[BiletToplam][6] += "  "+PnrUye[BiletToplam][5].substring(11,16);
	    				
	    				
	    				
	    				
	    				//Yolcu Adı Soyadı
	    				NodeList Adi =element.getElementsByTagName("Adi_Soyadi");
	    				Element line6 = (Element) Adi.item(0);
	    				AdiSoyadi[BiletToplam] = PnrUyeOzet.getCharacterDataFromElement(line6);
	    				// The row index only advances for kept rows, so it also counts the drawn
	    				// rows.
	    				BiletToplam = BiletToplam + 1;	
	    			}
	    		}
	    		
	    		BiletCount = BiletToplam;
	    		// With no tickets an information screen opens on top, but the list is still
	    		// attached, empty.
	    		if(BiletCount == 0){
					Intent intent = new Intent(PnrUyeOzet.this, AlertDialogActivity.class);
					intent.putExtra("hataBaslik","BİLGİLENDİRME");
					intent.putExtra("hataMesaj","Üyeliğinize Kayıtlı Bilet Bulunamadı!");						
					startActivity(intent);
				}
	    		
	    		
	    	}catch (Exception e) {
				Intent intent = new Intent(PnrUyeOzet.this, AlertDialogActivity.class);
				intent.putExtra("hataBaslik","HATA OLUŞTU");
				intent.putExtra("hataMesaj","Lütfen daha sonra tekrar deneyiniz.");						
				startActivity(intent);	    		
	    	}
	    }
	
/**
 * Joins the chosen PNR's seat numbers with a comma and three spaces: seats 3, 4 and 7 give "3,
 * 4,   7". An empty list gives an empty string.
 */
public String KoltukNu(){
	String KoltukNu = new String("");
	if(koltukNu.size() != 0){
		for(int i = 0;i<koltukNu.size();i++){
			KoltukNu += koltukNu.get(i).toString();
			if(i != koltukNu.size() - 1){		
		    	KoltukNu += (",   " );
			}

		}
	}
	return KoltukNu;
}
  
/**
 * Shows the current message field. Pressing TAMAM finishes this activity, so every row action
 * closes the screen once its result is confirmed.
 */
public void message(){
		AlertDialog.Builder adbc=new AlertDialog.Builder(this);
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
 * Inner class so it reads the outer activity's arrays and counts directly; the row count is
 * whatever BiletCount holds when the list asks.
 */
class MyCustomAdapter extends BaseAdapter { 

	String[] data_text=null;
	int[] data_image=null;
	public MyCustomAdapter(Context context) 
    {
             mContext = context;
    }
	
	MyCustomAdapter(){}
	MyCustomAdapter(String[] text, int[] image) {
		data_text=text;
		data_image=image;
	
	}
 	/**
 	 * Overwritten by every getView call, so it holds the position of the row drawn last.
 	 */
 	Integer pos = 0;
 	@Override
 	public int getCount() {
 	     return BiletCount;
 	}
    
    private Context mContext;
 	@Override
 	public String getItem(int position) {
 	     return null;
 	}
 	
 	  @Override
 	  public long getItemId(int position) {
 	     return position;
 	  }
 	    
 	  @Override
 	    public View getView(final int position, View convertView, ViewGroup parent) {
 	      // A new row is inflated on each call and convertView is not reused, so each drawn row
 	      // gets its own fresh listeners.
 	      View row = getLayoutInflater().inflate(R.layout.pnruyeozetlist, null);
 	      TextView PnrNoText = (TextView) row.findViewById(R.id.PnrNoText);
 	      TextView BiletIslemiText = (TextView) row.findViewById(R.id.BiletIslemiText);
 	      TextView KakisZamani = (TextView) row.findViewById(R.id.KalkisZamaniText);
 	      TextView GuzergahText = (TextView) row.findViewById(R.id.GuzergahText);
 	     
 	      
 	      PnrNoText.setText(PnrUye[position][0]);
 	      BiletIslemiText.setText(PnrUye[position][4]);
 	     	KakisZamani.setText(PnrUye[position][6]);
 	     // The route is shown as KalkisYeri >> VarisYeri.
 	     GuzergahText.setText(PnrUye[position][2] + ">>" + PnrUye[position][1]);
 	     
 	    
 	      Button SatinAlButton = (Button)row.findViewById(R.id.SatinAlButton);
	      Button IptalEtButton = (Button)row.findViewById(R.id.IptalEtButton);
	      Button AcigaAlButton = (Button)row.findViewById(R.id.AcigaAlButton);
	      Button DetayButton = (Button)row.findViewById(R.id.DetayButton);
	      Button iadeButton = (Button)row.findViewById(R.id.iadeEtButton);

	      final postData pd = new postData();
	      pos = position;
	      
	      // PNRDurum codes map to labels and hide buttons: "0" hides buy and cancel, "1" hides
	      // open-ticket and refund, and "2" hides cancel and open-ticket. Any other code is shown
	      // raw with all buttons visible.
	      if(BiletIslemiText.getText().equals("0")){
	    	  BiletIslemiText.setText("Bilet İşlemi");
	    	  SatinAlButton.setVisibility(View.GONE);
	    	  IptalEtButton.setVisibility(View.GONE);
	      }
	      if(BiletIslemiText.getText().equals("1")){
	    	  BiletIslemiText.setText("Rezervasyon");
	    	  AcigaAlButton.setVisibility(View.GONE);
	    	  iadeButton.setVisibility(View.GONE);
	      }
	      if(BiletIslemiText.getText().equals("2")){
	    	  BiletIslemiText.setText("Açık Bilet");
	    	  IptalEtButton.setVisibility(View.GONE);
	    	  AcigaAlButton.setVisibility(View.GONE);  
	      }
	      
	      
	      
	      SatinAlButton.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {

	        	  // Only a reservation (status "1") goes to the sale screen; status "2" opens the
	        	  // search screen, and any other status does nothing.
	        	  if(PnrUye[position][4].equals("1")){
	        	  Intent intent = new Intent("com.melletor.malatyakernek.SATISEKRAN");
	        	  
	        	  Bundle PnrBundle=new Bundle();
	        	  Bundle EmailBundle=new Bundle();
	        	  Bundle TelefonBundle=new Bundle();
	        	  Bundle AdiSoyadiBundle=new Bundle();
	        	  Bundle kalkisBundle=new Bundle();
	        	  Bundle varisBundle=new Bundle();
	        	  Bundle SaatBundle=new Bundle();
	        	  Bundle TarihBundle=new Bundle();
	        	  Bundle fiyatBundle=new Bundle();
	        	  Bundle koltukNo=new Bundle();
	        	  Bundle KoltukNuArray=new Bundle();
	        	  Bundle hatnuBundle=new Bundle();
	        	  Bundle yolcuSayisiBundle=new Bundle();
	        	  Bundle islemTipiBundle=new Bundle();
	        	  Bundle satisTipiBundle=new Bundle();
	        	  Bundle maxRezerveTarihBundle = new Bundle();
	        	  Bundle SeferSaatiBundle = new Bundle();
	        	  
	        	  // Trip time and date are read from the full list here, before populatePnrList
	        	  // replaces the arrays.
	        	  SeferSaatiBundle.putString("SeferSaat", PnrUye[position][5]);
	        	  PnrBundle.putString("PnrXml", "<RezervePnrNo>"+PnrUye[position][0]+"</RezervePnrNo>");
	        	  
	        	  kalkisBundle.putString("KalkisSehir",PnrUye[position][2]);
	        	  varisBundle.putString("VarisSehir", PnrUye[position][1]);
	        	  
	        	  
	        	  
	        	  String k = null;
	        	  String seferTarih = PnrUye[position][3];
	        	  k = PnrUye[position][3].substring(0, 10);
	        	  
	        	  SaatBundle.putString("Saat", PnrUye[position][5].substring(11, 16));
	        	  
	        	  // Cleared because populatePnrList appends seats instead of resetting them.
	        	  koltukNu.clear();
	        	  // Rebuilds PnrUye, AdiSoyadi and BirimFiyat with only this PNR's rows and fills
	        	  // the seats, Email, Telefon and HatNo read below. Those fields must therefore be
	        	  // read after this call.
	        	  populatePnrList(veri, PnrUye[position][0]);
	        	  // The rebuilt rows have no column 6 and may be fewer than before, so the full
	        	  // list is parsed again before the redraw.
	        	  if(BiletCount == 0) {
	        	  	populateList(veri);
	        	  	notifyDataSetChanged();
	        	  	return;
	        	  }
					EmailBundle.putString("Email", Email);
					satisTipiBundle.putString("SatisTipi", "RezervasyondanSatis");
					TelefonBundle.putString("Telefon", Telefon);
					// The name array is as long as the Table count, so entries past the matched
					// rows are null.
					AdiSoyadiBundle.putStringArray("AdiSoyadi", AdiSoyadi);
					
					
					
		        DateFormat textFormat = new java.text.SimpleDateFormat("yyyy-MM-dd"); //Sql formatı 
			    SimpleDateFormat satisformat = new SimpleDateFormat("dd.MM.yyyy");
			    Date SeferDate;
	        	String m = "";
	        	   // A failed parse leaves Tarih as an empty string while SeferTarih still carries
	        	   // the raw value.
	        	   try {
	        		 	 SeferDate = textFormat.parse(k);
	        	    	 java.util.Calendar c = java.util.Calendar.getInstance();
	        	    	 c.setTime(SeferDate);
	        	     	 SeferDate = c.getTime();
	        	    	 m = satisformat.format(SeferDate);
					 } catch (Exception e) {}
	        	   
	        	   TarihBundle.putString("Tarih", m);
	        	   TarihBundle.putString("SeferTarih", seferTarih);
	        	// BirimFiyat was rebuilt from the same Sefer list in the same order, so the row
	        	// position still points at the same price.
	        	fiyatBundle.putString("BirimFiyat",BirimFiyat[position].toString()); 
		    	koltukNo.putString("KoltukNuFunction",KoltukNu());
		    	KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNu);
		    	hatnuBundle.putString("hatNu", HatNo);
		    	// The passenger count is the number of matched rows; seats 5 and 6 give "2".
		    	yolcuSayisiBundle.putString("YolcuSayisi", Integer.toString(koltukNu.size()));
		    	islemTipiBundle.putString("IslemTipi",mainData.islemTipi("Satis"));
		    	maxRezerveTarihBundle.putString("MaxRezerveTarihBundle","22");
		    	
		    	// putExtras merges each bundle's keys into the intent's single extras set.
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
	        	// The screen closes right after the hand-off, so the list is never redrawn from
	        	// the filtered arrays.
	        	finish();
	        	
	          }else if (PnrUye[position][4].equals("2")) {
	        	  Intent intent = new Intent();
		    	    intent.setClass(PnrUyeOzet.this, Ara.class);
		    	    startActivity(intent);
		      }
	        	
	          }
	          
	      });
	
	      IptalEtButton.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) { 
	        
	        	  ProgressDialog progressDialog;
	        	    progressDialog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
	        	    progressDialog.setMessage("İşleminiz Gerçekleştiriliyor...");
	        	    progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
	        	    progressDialog.setCanceledOnTouchOutside(false);
	        	    progressDialog.show();
	        	  
	    			// Cancel request for the whole PNR: seat 0 and PnrIslemTip 1.
	    			String PnrIptal = "<PnrIslem>"+
	    		    "<PnrNo>" + PnrUye[position][0].toString() +"</PnrNo>"+
	    		    "<PnrKoltukNo>0</PnrKoltukNo>"+
	    		    "<WebUyeNo>"+WebUyeNo+"</WebUyeNo>"+
	    		    "<PnrIslemTip>1</PnrIslemTip>"+
	    		"</PnrIslem>";
	    			
	    			new Thread(new Runnable() { public void run() {
	    			message = pd.postdata(Ara.MusteriUrl, PnrIptal);
	    			runOnUiThread(new Runnable() { public void run() {
	    			
	    			// Success means "true" appears anywhere in the reply in any letter case, so a
	    			// reply containing "True" or "TRUE" counts as success.
	    			Pattern p = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
	    		    Matcher m = p.matcher(message);
	    		    
	    		    if(m.find()){
	    		    	
	    		    	message = "Biletiniz İptal Edilmiştir.";
	    	    		message();
	    	    		progressDialog.dismiss();
	    			}else{
	    				message = "İşlem Sırasında HATA oluşmuştur.";
	    		    	message();
	    		    	progressDialog.dismiss();
	    			}
	    			}}); }}).start();
	          }
	      });
	      
	      
	      iadeButton.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) { 
	          	  
	        	  ProgressDialog progressDialog;
	        	    progressDialog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
	        	    progressDialog.setMessage("İşleminiz Gerçekleştiriliyor...");
	        	    progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
	        	    progressDialog.setCanceledOnTouchOutside(false);
	        	    progressDialog.show();
	        	  
	    			String PnrIptal = "<PnrIslem>"+
	    		    "<PnrNo>" + PnrUye[position][0].toString() +"</PnrNo>"+
	    		    "<PnrKoltukNo>0</PnrKoltukNo>"+
	    		    "<WebUyeNo>"+WebUyeNo+"</WebUyeNo>"+
	    		    "<PnrIslemTip>8</PnrIslemTip>"+
	    		    "<PnrSatisIptalTutar>" + BirimFiyat[position] + "</PnrSatisIptalTutar>" +
	    		    "<Aciklama>Android Mobil Uygulama</Aciklama>" +
	    		"</PnrIslem>";
	    			
	    			new Thread(new Runnable() { public void run() {
	    			message = pd.postdata(Ara.MusteriUrl, PnrIptal);
	    			runOnUiThread(new Runnable() { public void run() {
	    			
	    			Pattern p = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
	    		    Matcher m = p.matcher(message);
	    		    
	    		    if(m.find()){
	    		    	
	    		    	message = "Biletiniz İade Edilmiştir.";
	    	    		message();
	    	    		progressDialog.dismiss();
	    			}else{
	    				message = "İşlem Sırasında HATA oluşmuştur.";
	    		    	message();
	    		    	progressDialog.dismiss();
	    			}
	    			}}); }}).start();
	          }
	      });
	      
	      AcigaAlButton.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) { 
	        	  
	        	  	ProgressDialog progressDialog;
	        	    progressDialog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
	        	    progressDialog.setMessage("İşleminiz Gerçekleştiriliyor...");
	        	    progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
	        	    progressDialog.setCanceledOnTouchOutside(false);
	        	    progressDialog.show();
	    			String PnrAcigaal = "<PnrIslem>"+
	    		    "<PnrNo>" + PnrUye[position][0].toString() +"</PnrNo>"+
	    		    "<PnrKoltukNo>0</PnrKoltukNo>"+
	    		    "<WebUyeNo>"+WebUyeNo+"</WebUyeNo>"+
	    		    "<PnrIslemTip>2</PnrIslemTip>"+
	    		"</PnrIslem>";
	    			
	    			new Thread(new Runnable() { public void run() {
	    			message = pd.postdata(Ara.MusteriUrl, PnrAcigaal);
	    			runOnUiThread(new Runnable() { public void run() {
	    			
	    			Pattern p = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);
	    		    Matcher m = p.matcher(message);
	    		    
	    		    if(m.find()){
	    		    	
	    		    	message = "Biletiniz Açığa Alınmıştır.";
	    	    		message();
	    	    		progressDialog.dismiss();
	    			}else{
	    				message = "İşlem Sırasında HATA oluşmuştur.";
	    		    	message();
	    		    	progressDialog.dismiss();
	    			}
	    			}}); }}).start();
	          }
	      });
	      
	      DetayButton.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) { 
	          	Bundle veriBundle = new Bundle();
	          	Bundle pnrNuBundle = new Bundle();
	          	postData data = new postData();
	          	
	        	ProgressDialog progressDialog;
	        	progressDialog = new ProgressDialog(PnrUyeOzet.this, ProgressDialog.THEME_HOLO_DARK);
	        	progressDialog.setMessage("İşleminiz Gerçekleştiriliyor...");
	        	progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
	        	progressDialog.setCanceledOnTouchOutside(false);
	        	progressDialog.show();
	        	new Thread(new Runnable() { public void run() {
	        	// Detail query with PnrIslemTip 0 and PnrAktif 1; the reply is not parsed here but
	        	// passed raw to the PNROZET screen.
	        	String veriPnr = data.postdata(Ara.MusteriUrl, "<PnrIslem><PnrNo>"+PnrUye[position][0]+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>0</PnrIslemTip><PnrAktif>1</PnrAktif></PnrIslem>");
	        	runOnUiThread(new Runnable() { public void run() {
	        	progressDialog.dismiss();
	    		
	        	
				veriBundle.putString("Veri", veriPnr);
				pnrNuBundle.putString("PnrNu", PnrUye[position][0]);
				Intent intent = new Intent("com.melletor.malatyakernek.PNROZET");
				intent.putExtras(veriBundle);
	        	intent.putExtras(pnrNuBundle);
	        	startActivity(intent);
	        	}}); }}).start();
	          }
	      });

 	      return row;
 	     }
 	  
 	  
 	  /**
 	   * Like populateList, but keeps every Table row whose PNRNo equals the given PNR, adjacent or
 	   * not. It also collects each seat and the last match's HatNo, Email, Telefon and
 	   * SeferTakipNo. BiletCount becomes the match count, or 0 on failure.
 	   */
 	  public void populatePnrList(String postedData, String PNRNU) {
 	    	
 	    	try {
 	    		
 	    		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
 	    		
 	    		DocumentBuilder db = dbf.newDocumentBuilder();
 	    		InputSource is = new InputSource();
 	    		is.setCharacterStream(new StringReader(postedData));

 	    		Document doc = db.parse(is);
 	    		NodeList nodes = doc.getElementsByTagName("Table");
 	    		NodeList nodesSefer = doc.getElementsByTagName("Sefer");
 	    		int BiletToplam = 0;
 	    		int k = 0;
 	    	
 	    		
 	    		// Six columns only, with no display-date column, unlike populateList.
 	    		PnrUye = new String[nodes.getLength()][6];
 	    		AdiSoyadi = new String[nodes.getLength()];
 	    		BirimFiyat = new Double[nodes.getLength()];
 	    		
 	    			for(k = 0; k < nodesSefer.getLength(); k++){
 	    				
 	    				Element element = (Element)nodesSefer.item(k);
 	    	    		
 	    	    		NodeList BiletFiyati = element.getElementsByTagName("BiletFiyatiInternet");
 	    	    		Element line = (Element) BiletFiyati.item(0);
 	    	    		
 	    	    		BirimFiyat[k] = Double.parseDouble(PnrUyeOzet.getCharacterDataFromElement(line).replace(",","."));
 	    	    		}
 	    		String m;
 	    		for(k = 0; k < nodes.getLength(); k++){ //sadece seçilen pnr'ye ait satırlar alınır.
 	    			Element element = (Element)nodes.item(k);
 	    			NodeList Pnr = element.getElementsByTagName("PNRNo");
 	    			Element line = (Element) Pnr.item(0);
	    			m = PnrUyeOzet.getCharacterDataFromElement(line);
 	    			if(m.equals(PNRNU)){
	    				PnrUye[BiletToplam][0] = PnrUyeOzet.getCharacterDataFromElement(line);
 	    				NodeList Varis = element.getElementsByTagName("VarisYeri");
 	    				Element line1 = (Element) Varis.item(0);
 	    				PnrUye[BiletToplam][1] = PnrUyeOzet.getCharacterDataFromElement(line1);
		    			
 	    				NodeList Kalkis = element.getElementsByTagName("KalkisYeri");
 	    				Element line2 = (Element) Kalkis.item(0);
 	    				PnrUye[BiletToplam][2] = PnrUyeOzet.getCharacterDataFromElement(line2);
		    			
 	    				NodeList sefer = element.getElementsByTagName("Sefer_Tarihi");
 	    				Element line3 = (Element) sefer.item(0);
 	    				PnrUye[BiletToplam][3] = PnrUyeOzet.getCharacterDataFromElement(line3);
 	    				
 	    				
 	    				NodeList PnrDurumNode = element.getElementsByTagName("PNRDurum");
 	    				Element line4 = (Element) PnrDurumNode.item(0);
 	    				PnrUye[BiletToplam][4] = PnrUyeOzet.getCharacterDataFromElement(line4);
		    			
 	    				Element line5 = (Element) element.getElementsByTagName("Sefer_Saati").item(0);
 	    				PnrUye[BiletToplam][5] = PnrUyeOzet.getCharacterDataFromElement(line5);
	    				
 	    				//Yolcu Adı Soyadı
 	    				NodeList Adi =element.getElementsByTagName("Adi_Soyadi");
 	    				Element line6 = (Element) Adi.item(0);
 	    				AdiSoyadi[BiletToplam] = PnrUyeOzet.getCharacterDataFromElement(line6);
 	    				
 	    				NodeList Koltuk = element.getElementsByTagName("Koltuk_No");
 	    				Element line7 = (Element) Koltuk.item(0);
 	    				// A non-numeric Koltuk_No throws and ends in the catch below.
 	    				koltukNu.add(Integer.parseInt(PnrUyeOzet.getCharacterDataFromElement(line7)));
 	    				
 	    				NodeList Hat = element.getElementsByTagName("Hat_No");
 	    				Element line8 = (Element) Hat.item(0);
 	    				// Each match overwrites these fields, so the last matching row's values
 	    				// win.
 	    				HatNo = PnrUyeOzet.getCharacterDataFromElement(line8);
	    				
 	    				//Email
 	    				NodeList EmailNode =element.getElementsByTagName("Email");
 	    				Element line9 = (Element) EmailNode.item(0);
 	    				Email = PnrUyeOzet.getCharacterDataFromElement(line9);
	    				
 	    				//Telefon
 	    				NodeList TelefonNode =element.getElementsByTagName("Telefon");
 	    				Element line10 = (Element) TelefonNode.item(0);
 	    				Telefon = PnrUyeOzet.getCharacterDataFromElement(line10);
 	    				
 	    				//SeferTakipNo
 	    				NodeList SeferTakipNoNode =element.getElementsByTagName("SeferTakipNo");
 	    				Element line11 = (Element) SeferTakipNoNode.item(0);
 	    				// Written to a static field of SeferSayfa so that screen can read it
 	    				// later.
 	    				SeferSayfa.SeferTakip = PnrUyeOzet.getCharacterDataFromElement(line11);
 	    				
 	    				BiletToplam = BiletToplam + 1;	
 	    			}
 	    		}
 	    		BiletCount = BiletToplam;
 	    	}catch (Exception e) {
 	    		// A zero count makes the buy handler restore the full list instead of opening the
 	    		// sale screen.
 	    		BiletCount = 0;
				Intent intent = new Intent(PnrUyeOzet.this, AlertDialogActivity.class);
				intent.putExtra("hataBaslik","HATA OLUŞTU");
				intent.putExtra("hataMesaj","Lütfen daha sonra tekrar deneyiniz.");						
				startActivity(intent); 		
 	    	}
 	    }
 }

}
