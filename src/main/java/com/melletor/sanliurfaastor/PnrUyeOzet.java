/*
 * Shows the signed-in member's tickets as a list and lets the user act on each one. onCreate
 * checks the network, reads the member number from shared preferences and posts a PnrSorgula XML
 * request on a worker thread. Back on the UI thread it either asks the user to log in, or parses
 * the reply with populateList into PnrUye, BirimFiyat and AdiSoyadi and shows them through
 * MyCustomAdapter. Each row's buttons do one of two things: post a PnrIslem request and report the
 * outcome through message(), or re-parse the saved reply with populatePnrList to gather seats,
 * contact and line data before opening the sale screen. The activity fields carry state between
 * these steps, so populateList must fill them before the adapter reads them.
 */
package com.melletor.sanliurfaastor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
	 /**
	  * Display table filled by populateList, one row per group of consecutive Table elements with
	  * the same PNRNo. Columns: 0 PNRNo, 1 VarisYeri, 2 KalkisYeri, 3 raw Sefer_Tarihi, 4
	  * PNRDurum, 5 raw Sefer_Saati, 6 formatted date plus time. Rows at or beyond BiletCount stay
	  * null.
	  */
	 String [][] PnrUye ;
	 SharedPreferences mSharedPrefs;
	 SharedPreferences.Editor mPrefsEditor;
	 String[] text = {"One","Two","Three","Four","Five","Six","Seven" ,
	          "Eight","Nine","Ten"};
	    ListView listView2;
	    /**
	     * Raw XML reply to the PnrSorgula request. It is kept after onCreate so SatinAlButton can
	     * re-parse it with populatePnrList without sending another request.
	     */
	    String veri;
	/**
	 * Overwritten by populatePnrList with the values of the last Table row that matches the chosen
	 * PNR, then passed to the sale screen.
	 */
	String Email="",Telefon="",HatNo="";
	/**
	 * First holds the raw reply of a PnrIslem request, written on a worker thread. It is then
	 * replaced on the UI thread by the text that message() displays.
	 */
	String message="";
	/**
	 * Read from preferences in onCreate. It is "0" when the key is absent, and it is embedded in
	 * every request this screen sends.
	 */
	String WebUyeNo="";
	/**
	 * In populateList this is indexed like the PnrUye rows. populatePnrList reallocates it and
	 * fills only the matching rows, packed from index 0, so after a purchase tap it holds the
	 * names of one PNR followed by nulls.
	 */
	String[] AdiSoyadi;
	/**
	 * Number of filled PnrUye rows. It is the adapter's item count, so it must be set before the
	 * list is shown.
	 */
	Integer BiletCount = 0;
	/**
	 * Set by populatePnrList; true means the last parse failed. SatinAlButton checks it and
	 * finishes the activity instead of opening the sale screen.
	 */
	boolean pnrHata = false;
	
	/**
	 * Seat numbers collected by populatePnrList, one per matching Table row. They are passed to
	 * the sale screen both as a list and joined by KoltukNu().
	 */
	ArrayList<Integer> koltukNu = new ArrayList<Integer>();
	/**
	 * Unit prices parsed from the Sefer elements, indexed by their order in the document. One of
	 * them goes to the sale screen or into the iade request.
	 */
	Double[] BirimFiyat;
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	        setContentView(R.layout.pnruyeozet);
	        // Without a connection only the alert appears. No menu, back button, list or request
	        // is set up, so the screen stays empty.
	        if(!isConn()){	
				
				AlertDialog.Builder adb=new AlertDialog.Builder(PnrUyeOzet.this);
				adb.setTitle("Bağlantı Sağlanamadı.");
				adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
				adb.setPositiveButton("Ok", null);
				adb.show();
			}else{	
	        Button geributton = (Button) findViewById(R.id.GeriButton);
	        
	        // Preferences file named after the package and opened in private mode. This screen
	        // only reads WebUyeNo from it.
	        mSharedPrefs = getSharedPreferences(
	        		   getApplicationInfo().packageName, MODE_PRIVATE);
	        mPrefsEditor = mSharedPrefs.edit();
	        WebUyeNo=mSharedPrefs.getString("WebUyeNo", "0");
	        
	        // The bottom menu is wired before the request starts, so it can be used once the
	        // progress dialog is gone, whatever the reply contains.
	        AltMenu();
	        // The spinner cannot be dismissed by touching outside it. The UI runnable closes it
	        // first, before deciding what to show.
	        ProgressDialog progressDialog = new ProgressDialog(PnrUyeOzet.this, AlertDialog.THEME_HOLO_DARK);
    		progressDialog.setMessage("İşleminiz Gerçekleştiriliyor...");
    		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    		progressDialog.setCanceledOnTouchOutside(false);
    		progressDialog.show();
	        // The tickets are asked for on their own thread, and the screen is set up on the UI thread.
	        new Thread(new Runnable() { public void run() {
	        postData pd = new postData();
			// The request runs off the UI thread with a fixed Pnr value, the member number and
			// BiletTipi 1. veri is assigned before runOnUiThread is posted, so the UI runnable
			// always sees the reply.
			veri = pd.postdata(Ara.MusteriUrl.toString(),
					"<PnrSorgula><Pnr>0000000</Pnr><Parametre /><WebUyeNo>"+WebUyeNo+"</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>");
			runOnUiThread(new Runnable() { public void run() {
	    		progressDialog.dismiss();

			
			// The member check runs only after the reply arrives, so the request is sent even when
			// no member number is stored. "0" is the preference default and "" is an empty stored
			// value.
			if(WebUyeNo.equals("0") || WebUyeNo.equals("")){	
				
				AlertDialog.Builder adb=new AlertDialog.Builder(PnrUyeOzet.this);
				adb.setTitle("Üye Girişi");
				adb.setMessage("Biletlerinizi Görebilmek için Üye Girişi Yapmalısınız. \nÜye Girişi Yapmak İstiyomusunuz ?");
				// The later setPositiveButton call replaces this one, so the dialog shows Evet and
				// Hayır buttons.
				adb.setPositiveButton("Ok", null);
				// Hayır leaves this screen for BiletSayfa.
				adb.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {// Hayır seçildiğinde geri atak


					@Override
					public void onClick(DialogInterface dialog, int which) {
		                Intent intent = new Intent();
		                intent.setClass(PnrUyeOzet.this, BiletSayfa.class);
		                startActivity(intent);
						
					}
				});
				adb.setPositiveButton("Evet", new DialogInterface.OnClickListener() {// Evet seçildiğinde Üye Siteme Sayfasını açar.


					@Override
					public void onClick(DialogInterface dialog, int which) {
				        // Evet opens the membership screen with GirisIslem set to "Giris", the
				        // same extra the bottom-menu login button sends.
				        Bundle SatisIslem = new Bundle();
				        SatisIslem.putString("GirisIslem", "Giris");
				        Intent intent=new Intent("com.melletor.sanliurfaastor.UYELIKSAYFA");
				                intent.putExtras(SatisIslem);
				                startActivity(intent);
					}
				});
				adb.show();
				
				
			}else{
			 // Must run before the adapter is attached because getCount returns BiletCount. When
			 // there are no tickets or parsing fails, another activity is started but the list is
			 // still built with the current BiletCount.
			 populateList(veri);
		    
	        
	        // The list is created in code and added to mailLayout, with dividers turned off.
	        listView2 = new ListView(PnrUyeOzet.this);
	        listView2.setDividerHeight(0);
	        listView2.setAdapter(new MyCustomAdapter(PnrUyeOzet.this));

	        LinearLayout sv = (LinearLayout)findViewById(R.id.mailLayout);
	        sv.addView(listView2);
		    // The list height leaves room for the banner (a quarter of the page width) and the
		    // bottom menu. For example, with width 1080, height 1920 and menu 150 the height is
		    // 1920 - 270 - 150 = 1500.
		    listView2.setLayoutParams(new LinearLayout.LayoutParams(
		    		Ara.pageWidth.intValue(),Ara.pageHeight.intValue()-(Ara.pageWidth.intValue()/4)- Ara.pageAltMenu.intValue()));
		    final LinearLayout bannerImage = (LinearLayout)findViewById(R.id.imageBanner);
		    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		    // The banner height is a quarter of the display width, so 1080 gives 270. This matches
		    // the pageWidth/4 subtracted above when both widths are equal.
		    bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4));

		    // This ImageView is never added to a layout and serves only as Picasso's target. On
		    // success its drawable becomes the banner background; on error the banner keeps its
		    // layout background.
		    final ImageView imv = new ImageView(PnrUyeOzet.this);
			 Picasso
			    .with(PnrUyeOzet.this)
			    .load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg")
			    .into(imv, new com.squareup.picasso.Callback() {
			        @Override
			        public void onSuccess() {
				   Drawable d = imv.getDrawable();
		    bannerImage.setBackground((BitmapDrawable)d);
			        }

			        @Override
			        public void onError() {
			        }
			    });
		    
	        // The back button is wired only in this branch. In the login-prompt and no-network
	        // paths it has no listener.
	        geributton.setOnClickListener(new OnClickListener() {
				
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
		     * Returns true only when there is an active network and it reports being connected.
		     */
		    public boolean isConn(){
				  ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				        if (connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isConnected())
				          {
				            return true;
				          }
				        else
				          {
				            return false;
				           } 
	      }
	    /**
	     * Shows a "Yükleniyor..." dialog in onPreExecute and closes it in onPostExecute. An
	     * AsyncTask can run once only, so AltMenu builds a new instance on every tap.
	     */
	    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
	    	private ProgressDialog dialog = new ProgressDialog(PnrUyeOzet.this);
	  	  // can use UI thread here
	    		@Override
	    		protected void onPostExecute(final Void unused) {
	  	    	
	  	    	 this.dialog.dismiss();
	  		         }
	    		@Override
	  	        protected void onPreExecute() {
	  	            this.dialog.setMessage("Yükleniyor...");
	  	            this.dialog.show();
	  	        }
	  	// automatically done on worker thread (separate from UI thread)
	  	@Override
	  	protected Void doInBackground(final Void... args) {
	      // Returns at once, so the dialog appears only briefly between onPreExecute and
	      // onPostExecute.
	      return null;
	  	}

	  	
	  } 
	    //Alt Menu Fonksiyonu
		public void AltMenu(){
			Button araButton = (Button)findViewById(R.id.button1);
			Button uyeGirisButton = (Button)findViewById(R.id.button3);
			Button dahaFazlaButton = (Button)findViewById(R.id.button4);
			// The login button is removed from the bottom menu when Ara.UyelikAktif is "0". The
			// other two buttons always show.
			if(Ara.UyelikAktif.equals("0")){
				uyeGirisButton.setVisibility(View.GONE);
			}
			araButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The task starts before the next screen is launched, so its dialog shows
					// during the switch.
					new arkaPlanIsleri().execute();
					Intent intent = new Intent();
	                intent.setClass(PnrUyeOzet.this, Ara.class);
	                startActivity(intent);
				}
			});
			uyeGirisButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new arkaPlanIsleri().execute();
					Intent UyeSayfa = new Intent("com.melletor.sanliurfaastor.UYELIKSAYFA");
			        Bundle SatisIslem = new Bundle();
			        SatisIslem.putString("GirisIslem", "Giris");
			        UyeSayfa.putExtras(SatisIslem);
			        startActivity(UyeSayfa);
				}
			});
			dahaFazlaButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new arkaPlanIsleri().execute();
					Intent DahaFazlaSayfa=new Intent("com.melletor.sanliurfaastor.DAHAFAZLA");
					startActivity(DahaFazlaSayfa);
				}
			});
		}
	     /**
	      * Returns the text of the element's first child, or "?" when that child is not text or
	      * CDATA, as with an empty tag such as <Email/>. A null element throws
	      * NullPointerException, which the callers' try blocks catch.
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
	      * Parses the PnrSorgula reply into PnrUye, AdiSoyadi and BirimFiyat and sets BiletCount.
	      * Any exception ends in the error screen.
	      */
	     private void populateList(String postedData){
		         try {

		             DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		             DocumentBuilder db = dbf.newDocumentBuilder();
		             InputSource is = new InputSource();
		             is.setCharacterStream(new StringReader(postedData));

		             // Malformed or empty XML throws here and goes to the catch block below.
		             Document doc = db.parse(is);
		             NodeList nodes = doc.getElementsByTagName("Table");
		             NodeList nodesSefer = doc.getElementsByTagName("Sefer");
		             int i = 0;
		             // Sized for every Table element, although grouping may fill fewer rows. Only
		             // the first BiletCount rows are read later.
		             PnrUye = new String[nodes.getLength()][7];
		             AdiSoyadi = new String[nodes.getLength()];
		             BirimFiyat = new Double[nodes.getLength()];
		             
		             // Prices come from the Sefer elements in a separate pass, independent of the
		             // row grouping below.
		             for (int j = 0; j < nodesSefer.getLength(); j++) {
		                 Element element = (Element) nodesSefer.item(j);

		                 NodeList BiletFiyati = element.getElementsByTagName("BiletFiyatiInternet");
		                 Element line = (Element) BiletFiyati.item(0);
		                 // The decimal comma is turned into a dot before parsing, so "125,50"
		                 // becomes 125.5. A missing value returns "?" and throws
		                 // NumberFormatException.
		                 BirimFiyat[j] =  Double.parseDouble(getCharacterDataFromElement(line).replace(",", "."));
		             }
		             // i counts the filled rows, while j walks every Table element.
		             for (int j = 0; j < nodes.getLength(); j++) {
		                 Element element = (Element) nodes.item(j);
		                 

		                 NodeList Pnr = element.getElementsByTagName("PNRNo");
		                 Element line = (Element) Pnr.item(0);
						String m = getCharacterDataFromElement(line);
						// A row is added only when its PNRNo differs from the previous stored row.
						// For example, Table PNRs A, A, B, A give rows A, B, A and BiletCount 3.
						if(i != 0){
							if(!m.equals(PnrUye[i-1][0])){
				  
				                 PnrUye[i][0] = getCharacterDataFromElement(line);
				                 
				                 NodeList Varis= element.getElementsByTagName("VarisYeri");
				                 Element line1 = (Element) Varis.item(0);
				                 PnrUye[i][1] = getCharacterDataFromElement(line1) ;
				                 
				                 NodeList Kalkis= element.getElementsByTagName("KalkisYeri");
				                 Element line2 = (Element) Kalkis.item(0);
				                 PnrUye[i][2] = getCharacterDataFromElement(line2) ;
				                 
				                 NodeList sefer = element.getElementsByTagName("Sefer_Tarihi");
				                 Element line3 = (Element) sefer.item(0);
				                 PnrUye[i][3] = getCharacterDataFromElement(line3) ;
				                 
				                 // Turns the first ten characters of Sefer_Tarihi from yyyy-MM-dd
				                 // into dd.MM.yyyy for column 6.
				                 DateFormat textFormat = new SimpleDateFormat("yyyy-MM-dd");
				                 DateFormat Show = new SimpleDateFormat("dd.MM.yyyy");
				 				 try {
				 					Date SeferDate = textFormat.parse(PnrUye[i][3].substring(0,10));
				 					
				 					Calendar c = Calendar.getInstance();
				 					c.setTime(SeferDate);
				 					SeferDate = c.getTime();
				 					PnrUye[i][6] = Show.format(SeferDate);
				 						
				 				}
				 				catch (Exception e) {
				 					// If the date cannot be parsed, column 6 starts empty and the
				 					// time below is still appended.
				 					PnrUye[i][6] = "";
				 					   						   			         
				 				}
				                 
				                 NodeList PnrDurumNode = element.getElementsByTagName("PNRDurum");
				                 Element line4 = (Element) PnrDurumNode.item(0);
				                 PnrUye[i][4] = getCharacterDataFromElement(line4) ;
				                 
				                 NodeList seferSaat = element.getElementsByTagName("Sefer_Saati");
				                 Element line5 = (Element) seferSaat.item(0);
				                 PnrUye[i][5] = getCharacterDataFromElement(line5) ;
				                 // Takes characters 11 to 15 of Sefer_Saati, which in a value laid
				                 // out as yyyy-MM-ddTHH:mm:ss is HH:mm, and appends them after two
				                 // spaces. A shorter value throws and ends in the error screen.
				                 PnrUye[i][6]+="  "+PnrUye[i][5].substring(11,16);
				                 NodeList Adi = element.getElementsByTagName("Adi_Soyadi");
				                 Element line6 = (Element) Adi.item(0);
				                 // Each row keeps the passenger name of the first Table element in
				                 // its group.
				                 AdiSoyadi[i] = getCharacterDataFromElement(line6) ;
				                 
			                 i++; 
				             }
		                }
		                else{
		                	 // The first Table element is always stored, since there is no
		                	 // previous row to compare with.
		                	 PnrUye[i][0] = getCharacterDataFromElement(line);
			                 
			                 NodeList Varis= element.getElementsByTagName("VarisYeri");
			                 Element line1 = (Element) Varis.item(0);
			                 PnrUye[i][1] = getCharacterDataFromElement(line1) ;
			                 
			                 NodeList Kalkis= element.getElementsByTagName("KalkisYeri");
			                 Element line2 = (Element) Kalkis.item(0);
			                 PnrUye[i][2] = getCharacterDataFromElement(line2) ;
			                 
			                 NodeList sefer = element.getElementsByTagName("Sefer_Tarihi");
			                 Element line3 = (Element) sefer.item(0);
			                 PnrUye[i][3] = getCharacterDataFromElement(line3) ;
			                 
			                 DateFormat textFormat = new SimpleDateFormat("yyyy-MM-dd");
			                 DateFormat Show = new SimpleDateFormat("dd.MM.yyyy");
			 				 try {
			 					Date SeferDate = textFormat.parse(PnrUye[i][3].substring(0,10));
			 					
			 					Calendar c = Calendar.getInstance();
			 					c.setTime(SeferDate);
			 					SeferDate = c.getTime();
			 					PnrUye[i][6] = Show.format(SeferDate);
			 						
			 				}
			 				catch (Exception e) {
			 					PnrUye[i][6] = "";
			 					   						   			         
			 				}
			                 
			                 NodeList PnrDurumNode = element.getElementsByTagName("PNRDurum");
			                 Element line4 = (Element) PnrDurumNode.item(0);
			                 PnrUye[i][4] = getCharacterDataFromElement(line4) ;
			                 
			                 NodeList seferSaat = element.getElementsByTagName("Sefer_Saati");
			                 Element line5 = (Element) seferSaat.item(0);
			                 PnrUye[i][5] = getCharacterDataFromElement(line5) ;
			                 PnrUye[i][6]+="  "+PnrUye[i][5].substring(11,16);
			                 NodeList Adi = element.getElementsByTagName("Adi_Soyadi");
			                 Element line6 = (Element) Adi.item(0);
			                 AdiSoyadi[i] = getCharacterDataFromElement(line6) ;
			                 
		                i++;
		                }
					
		                 
		             }
		             // The adapter's item count: the number of grouped rows, not the number of
		             // Table elements.
		             BiletCount = i;
		             // With no tickets an information screen opens on top, and the list shows no
		             // rows.
		             if(BiletCount == 0){
						Intent intent = new Intent(PnrUyeOzet.this,
								AlertDialogActivity.class);
						intent.putExtra("hataBaslik", "BİLGİLENDİRME");
						intent.putExtra("hataMesaj", "Üyeliğinize Kayıtlı Bilet Bulunamadı!");
						startActivity(intent);
		             }
		         }catch(Exception e){
		        	 // Any parse or format failure opens the error screen. BiletCount keeps its
		        	 // earlier value, which is 0 on the first load.
		        	 Intent intent = new Intent(PnrUyeOzet.this,
								AlertDialogActivity.class);
						intent.putExtra("hataBaslik", "HATA OLUŞTU");
						intent.putExtra(
								"hataMesaj",
								"Lütfen daha sonra tekrar deneyiniz.");
						startActivity(intent);
		         }
		}
	     
	     /**
	      * Joins the seat numbers with a comma and three spaces, so [12, 13] becomes "12,   13".
	      * An empty list gives "".
	      */
	     public String KoltukNu(){
	    	String KoltukNu = "";
   		 	if(koltukNu.size() != 0){
   		 	for (int i = 0  ; i<koltukNu.size(); i++){
   		 		KoltukNu += koltukNu.get(i).toString();
   		 		if(i != koltukNu.size() - 1 ){
   		 			KoltukNu += ",   ";
   		 		}
   		 	}
   		 }
   		 	return 	KoltukNu;
	     }
	     
	     /**
	      * Shows the result text held in message. Pressing TAMAM finishes the activity, so after
	      * any row action the screen closes instead of refreshing the list.
	      */
	     public void message(){
				AlertDialog.Builder adbc=new AlertDialog.Builder(PnrUyeOzet.this);
				adbc.setTitle("İşlem Sonuç");
				adbc.setMessage(message);
				adbc.setPositiveButton("TAMAM",  new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int whichButton) {
		            	 finish();
		            	 

		             }
		         });
		      adbc.show();
					
				
	     }
	     /**
	      * Reads the outer activity's fields directly: PnrUye for the row text and BiletCount for
	      * the size.
	      */
	     class MyCustomAdapter extends BaseAdapter {
		 	    int[] data_image;
		 	    String[] data_text;

		 	    MyCustomAdapter(){
		 	        data_text = null;
		 	       data_image = null;
		 	    }
		 	   Integer pos=0;
		 	   private Context mContext;
		 	    public MyCustomAdapter(Context context) {// The constructor of the inner class MyCustomAdapter.
		 	        mContext = context;
		 	        
		 	        }

		 	    MyCustomAdapter(String text[], int[] image){
		 	        data_text = text;
		 	       data_image = image;
		 	    }

		 	   @Override
		 	   public int getCount() {
		 		// Only the first BiletCount rows of PnrUye are filled, so this keeps the list from
		 		// reading the empty trailing rows.
		 		return BiletCount;
		 	   }

		 	   @Override
		 	   public String getItem(int position) {
		 	       // No item object is exposed; rows are found by position in PnrUye.
		 	       return null;
		 	   }

		 	   @Override
		 	   public long getItemId(int position) {
		 	       return position;
		 	   }

		 	   @Override
		 	   public View getView(final int position, View convertView, ViewGroup parent) {

		 	       // A new row is inflated on every call and gets new listeners bound to this
		 	       // position.
		 	       View row = getLayoutInflater().inflate(R.layout.pnruyeozetlist, null);
		 	       final TextView PnrNoText= (TextView)row.findViewById(R.id.PnrNoText);
		 	       final TextView BiletIslemiText= (TextView)row.findViewById(R.id.BiletIslemiText);
		 	       final TextView KakisZamani = (TextView)row.findViewById(R.id.KalkisZamaniText);
		 	       final TextView GuzergahText= (TextView)row.findViewById(R.id.GuzergahText);
		 	      
		 	      // The route text shows KalkisYeri, then ">>", then VarisYeri.
		 	      PnrNoText.setText(PnrUye[position][0]);
		 	      BiletIslemiText.setText(PnrUye[position][4]);
		 	     KakisZamani.setText(PnrUye[position][6]);
		 	    GuzergahText.setText(PnrUye[position][2]+">>"+PnrUye[position][1]);
		 	   Button SatinAlButton = (Button) row.findViewById(R.id.SatinAlButton);
		   	   Button IptalEtButton = (Button) row.findViewById(R.id.IptalEtButton);
			   Button AcigaAlButton = (Button) row.findViewById(R.id.AcigaAlButton);
		   	   Button DetayButton = (Button) row.findViewById(R.id.DetayButton);
		   	   Button iadeButton = (Button) row.findViewById(R.id.iadeEtButton);
		   	   // One postData instance is shared by this row's IptalEt, iade and AcigaAl requests.
		   	   final postData pd = new postData();
		   	   pos=position;
	   	      
		   	       // The PNRDurum code picks the label and hides buttons: "0" hides SatinAl and
		   	       // IptalEt, "1" hides AcigaAl and iade, "2" hides IptalEt and AcigaAl. Once a
		   	       // label replaces the code, the later checks no longer match.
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
		   	       SatinAlButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Branches on the raw code in PnrUye, not on the label. Rows with code
							// "0" never reach here because their button is hidden.
							if(PnrUye[position][4].equals("1")){
						         Intent intent = new Intent("com.melletor.sanliurfaastor.SATISEKRAN");
		          		          
		          		         // PNR gelen bilgi
		          		         Bundle PnrBundle = new Bundle();
		          		         
		          		        Bundle EmailBundle = new Bundle();
		          		        Bundle TelefonBundle = new Bundle();
		          		        Bundle AdiSoyadiBundle = new Bundle();
		          		        
		          		         
		          		         //Kalkış Bilgisi
		          		         Bundle  kalkisBundle = new Bundle(); 
		          		         
		          		         //Varış Bilgisi
		          		        Bundle  varisBundle  = new Bundle(); 
		          		 		 
		          		         //Saat Bilgisi
		          		         Bundle  SaatBundle  = new Bundle(); 
		          		 		 
		          		         //Tarih Bilgisi
		          		         Bundle  TarihBundle  = new Bundle(); 
		          		 		 
		          		         //Birim Fiyat
		          		         Bundle  fiyatBundle  = new Bundle(); 
		          		 		 //Koltuk No
		          		         Bundle koltukNo = new Bundle();
		          		         
		          		        Bundle KoltukNuArray = new Bundle();
		          		         //Hat No
		          		         Bundle hatnuBundle = new Bundle();
		          		         //Yolcu Sayısı
		          		         Bundle yolcuSayisiBundle = new Bundle();
		          		         //Satış Tipi
		          		         Bundle islemTipiBundle = new Bundle();
		          		         Bundle satisTipiBundle = new Bundle();
		          		         
		          		       Bundle maxRezerveTarihBundle = new Bundle();
		          		       Bundle SeferSaatiBundle = new Bundle();
		          		         SeferSaatiBundle.putString("SeferSaat", PnrUye[position][5]);
		          		         
		          		         // The PNR number is wrapped in an RezervePnrNo XML fragment for
		          		         // the sale screen.
		          		         PnrBundle.putString("PnrXml", "<RezervePnrNo>"+PnrUye[position][0]+"</RezervePnrNo>");
		          		         
		          		         kalkisBundle.putString("KalkisSehir", PnrUye[position][2]);
		          		         varisBundle.putString("VarisSehir", PnrUye[position][1]);
		          		         
		          		         // The yyyy-MM-dd part of Sefer_Tarihi, reformatted below as
		          		         // dd.MM.yyyy.
		          		         String k = PnrUye[position][3].substring(0,10);
		          		         
		          		         SaatBundle.putString("Saat",PnrUye[position][5].substring(11,16));
		          		         // Fills Email, Telefon, HatNo, AdiSoyadi, BirimFiyat, koltukNu
		          		         // and SeferSayfa.SeferTakip for this PNR, so it must run before
		          		         // those values are put into bundles. If it failed, the activity
		          		         // finishes instead.
		          		         populatePnrList(veri,PnrUye[position][0])  ;
		          		         if (pnrHata) { finish(); return; }
		          		         EmailBundle.putString("Email", Email)  ;
		          		        satisTipiBundle.putString("SatisTipi", "RezervasyondanSatis");

		          		         TelefonBundle.putString("Telefon", Telefon);
		          		        AdiSoyadiBundle.putStringArray("AdiSoyadi", AdiSoyadi);
		          		         
		          		        String m="";
		          		        
		          		      DateFormat textFormat = new SimpleDateFormat("yyyy-MM-dd");
		          		    
		          		      SimpleDateFormat satisformat = new SimpleDateFormat("dd.MM.yyyy");
		          			    
		          		      try {
		          					Date SeferDate = textFormat.parse(k);
		          					
		          					Calendar c = Calendar.getInstance();
		          					c.setTime(SeferDate);
		          					SeferDate = c.getTime();
		          					 // If parsing fails, m stays "" and the sale screen gets an
		          					 // empty Tarih.
		          					 m = satisformat.format(SeferDate);
		          					
		          				}
		          				 catch (Exception e1) {
		          					   						   			         
		          					}
		          		                       
		          		         TarihBundle.putString("Tarih", m);
		          		       TarihBundle.putString("SeferTarih", PnrUye[position][3]);
		          		         
		          		         // The price is read from BirimFiyat after populatePnrList has
		          		         // rebuilt it.
		          		         fiyatBundle.putString("BirimFiyat", BirimFiyat[position].toString());
		          		         
		          		         
		          		       // The seats that populatePnrList has added, joined for display.
		          		       koltukNo.putString("KoltukNuFunction", KoltukNu());
		          		         
		          		        KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNu);
		          		         
		          		         hatnuBundle.putString("hatNu", HatNo);
		          		         
		          		         // The passenger count is the number of seats in koltukNu.
		          		         yolcuSayisiBundle.putString("YolcuSayisi", Integer.toString(koltukNu.size()));
		          		         
		          		        islemTipiBundle.putString("IslemTipi", mainData.islemTipi("Satis"));
								 
								 maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", "22");
		          		         
		          		         
		          		         // Each putExtras call merges its bundle into the intent's extras.
		          		         // The keys differ, so all values arrive together.
		          		         intent.putExtras(satisTipiBundle);
		          		         
		          		        //Aldığımız bilgilerin SatisEkrana gönderilmesi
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
		          		         
		          		         // The activity finishes once the sale screen starts, so going
		          		         // back does not return to this list.
		          		         finish();
							}
							else if(PnrUye[position][4].equals("2")){
								// Code "2" rows open the search screen instead of a sale.
								Intent intent = new Intent();
				                intent.setClass(PnrUyeOzet.this, Ara.class);
				                startActivity(intent);
								
							}
							
							}
					});
		   	       IptalEtButton.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// IptalEt, iade and AcigaAl all follow the same pattern: show a
								// spinner, post on a worker thread, then judge the reply on the UI
								// thread.
								ProgressDialog progressDialog = new ProgressDialog(PnrUyeOzet.this, AlertDialog.THEME_HOLO_DARK);
					    		progressDialog.setMessage("İşleminiz Gerçekleştiriliyor...");
					    		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					    		progressDialog.setCanceledOnTouchOutside(false);
					    		progressDialog.show();
					    		
					    		 new Thread(new Runnable() { public void run() {
					    		 // Sends PnrIslemTip 1 for this row's PNR with seat 0 and the
					    		 // member number.
					    		 message= pd.postdata(Ara.MusteriUrl,
										"<PnrIslem><PnrNo>"+PnrUye[position][0].toString()+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");
					    		 runOnUiThread(new Runnable() { public void run() {
										// Success means the literal text "true" appears anywhere
										// in the reply, in any letter case. Pattern.quote keeps it
										// from being read as a regex.
										if( Pattern.compile (Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher (message).find()){
											message = "Biletiniz İptal Edilmiştir." ;
											// The result dialog is shown before the spinner is
											// closed. Its TAMAM button finishes the activity.
											message();	
											progressDialog.dismiss();}										
										else{
											message = "İşlem Sırasında HATA oluşmuştur." ;	
											message();	
											progressDialog.dismiss();}
					    		 }}); }}).start();
					    		
							}
						});
		   	       iadeButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ProgressDialog progressDialog = new ProgressDialog(PnrUyeOzet.this, AlertDialog.THEME_HOLO_DARK);
			    		progressDialog.setMessage("İşleminiz Gerçekleştiriliyor...");
			    		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			    		progressDialog.setCanceledOnTouchOutside(false);
			    		progressDialog.show();
			    		
			    		 new Thread(new Runnable() { public void run() {
			    		 // Sends PnrIslemTip 8 with this row's unit price as PnrSatisIptalTutar
			    		 // and a fixed Aciklama.
			    		 message= pd.postdata(Ara.MusteriUrl,
								"<PnrIslem><PnrNo>"+PnrUye[position][0].toString()+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>"+BirimFiyat[position]+"</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
			    		 runOnUiThread(new Runnable() { public void run() {
								if( Pattern.compile (Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher (message).find()){
									message = "Biletiniz İade Edilmiştir." ;
									message();	
									progressDialog.dismiss();}										
								else{
									message = "İşlem Sırasında HATA oluşmuştur." ;	
									message();	
									progressDialog.dismiss();}
			    		 }}); }}).start();
			    		
					}
				});
		   	       AcigaAlButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ProgressDialog progressDialog = new ProgressDialog(PnrUyeOzet.this, AlertDialog.THEME_HOLO_DARK);
			    		progressDialog.setMessage("İşleminiz Gerçekleştiriliyor...");
			    		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			    		progressDialog.setCanceledOnTouchOutside(false);
			    		progressDialog.show();
			    		String st="<PnrIslem><PnrNo>"+PnrUye[position][0].toString()+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>";
			    		
			    		 new Thread(new Runnable() { public void run() {
			    		 // Sends PnrIslemTip 2 and uses the same "true" test as the other two
			    		 // actions.
			    		 message= pd.postdata(Ara.MusteriUrl,
								"<PnrIslem><PnrNo>"+PnrUye[position][0].toString()+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");
			    		 runOnUiThread(new Runnable() { public void run() {
								if( Pattern.compile (Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher (message).find()){
									message = "Biletiniz Açığa Alınmıştır." ;
									message();	
									progressDialog.dismiss();}										
								else{
									message = "İşlem Sırasında HATA oluşmuştur." ;	
									message();	
									progressDialog.dismiss();}
			    		 }}); }}).start();
			    		
					}
				});
		   	       
		   	    DetayButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Bundle veriBundle = new Bundle();
							Bundle pnrNuBundle = new Bundle();
							// Sends PnrIslemTip 0 with PnrAktif 1. The reply is not checked; it
							// goes to the PNROZET screen as "Veri" together with "PnrNu".
							postData pd = new postData();
							ProgressDialog progressDialog = new ProgressDialog(PnrUyeOzet.this, AlertDialog.THEME_HOLO_DARK);
				    		progressDialog.setMessage("İşleminiz Gerçekleştiriliyor...");
				    		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				    		progressDialog.setCanceledOnTouchOutside(false);
				    		progressDialog.show();
							new Thread(new Runnable() { public void run() {
							String veriPnr= pd.postdata(Ara.MusteriUrl,
									"<PnrIslem><PnrNo>"+PnrUye[position][0]+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>0</PnrIslemTip><PnrAktif>1</PnrAktif></PnrIslem>");						
							runOnUiThread(new Runnable() { public void run() {
							progressDialog.dismiss();
							veriBundle.putString("Veri", veriPnr);
							pnrNuBundle.putString("PnrNu", PnrUye[position][0]);
							Intent intent=new Intent("com.melletor.sanliurfaastor.PNROZET");
							intent.putExtras(veriBundle);
							intent.putExtras(pnrNuBundle);
							startActivity(intent);
							}}); }}).start();
							
						}
					});
		 	   
		 	       return(row);
		 	   }
		 	  
		 	   //Seçilen Pnr'nin bilgisini burada çekiyoruz.
		 	  public void populatePnrList(String postedData,String PNRNU){
				  // Reset first, so a failure from an earlier tap does not stop this purchase.
				  pnrHata = false;
		          try {

		              DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		              DocumentBuilder db = dbf.newDocumentBuilder();
		              InputSource is = new InputSource();
		              is.setCharacterStream(new StringReader(postedData));

		              Document doc = db.parse(is);
		              NodeList nodes = doc.getElementsByTagName("Table");
		              NodeList nodesSefer = doc.getElementsByTagName("Sefer");
		              
		              int i = 0;
		              // This table is local and shadows the field, so the list rows built by
		              // populateList stay unchanged.
		              String[][] PnrUye = new String[nodes.getLength()][6];
		              // AdiSoyadi and BirimFiyat are reallocated here, replacing what populateList
		              // stored.
		              AdiSoyadi = new String[nodes.getLength()];
		              BirimFiyat = new Double[nodes.getLength()];
		              
		              for (int j = 0; j < nodesSefer.getLength(); j++) {
		                  Element element = (Element) nodesSefer.item(j);

		                  NodeList BiletFiyati = element.getElementsByTagName("BiletFiyatiInternet");
		                  Element line = (Element) BiletFiyati.item(0);
		                  BirimFiyat[j] =  Double.parseDouble(getCharacterDataFromElement(line).replace(",", "."));
		              }
		              for (int j = 0; j < nodes.getLength(); j++) {
		                  Element element = (Element) nodes.item(j);
		                  

		                  NodeList Pnr = element.getElementsByTagName("PNRNo");
		                  Element line = (Element) Pnr.item(0);
						  String m = getCharacterDataFromElement(line);
						// Only Table elements whose PNRNo equals the chosen one are copied, packed
						// from index 0.
						if(m.equals(PNRNU)){
			  
			                 PnrUye[i][0] = getCharacterDataFromElement(line);
			                 
			                 NodeList Varis= element.getElementsByTagName("VarisYeri");
			                 Element line1 = (Element) Varis.item(0);
			                 PnrUye[i][1] = getCharacterDataFromElement(line1) ;
			                 
			                 NodeList Kalkis= element.getElementsByTagName("KalkisYeri");
			                 Element line2 = (Element) Kalkis.item(0);
			                 PnrUye[i][2] = getCharacterDataFromElement(line2) ;
			                 
			                 NodeList sefer = element.getElementsByTagName("Sefer_Tarihi");
			                 Element line3 = (Element) sefer.item(0);
			                 PnrUye[i][3] = getCharacterDataFromElement(line3) ;
			                 
			                 NodeList PnrDurumNode = element.getElementsByTagName("PNRDurum");
			                 Element line4 = (Element) PnrDurumNode.item(0);
			                 PnrUye[i][4] = getCharacterDataFromElement(line4) ;
			                 
			                 NodeList seferSaat = element.getElementsByTagName("Sefer_Saati");
			                 Element line5 = (Element) seferSaat.item(0);
			                 PnrUye[i][5] = getCharacterDataFromElement(line5) ;
			                 
			                 NodeList Adi = element.getElementsByTagName("Adi_Soyadi");
			                 Element line6 = (Element) Adi.item(0);
			                 AdiSoyadi[i] = getCharacterDataFromElement(line6) ;
			                 
			                 NodeList Koltuk = element.getElementsByTagName("Koltuk_No");
			                 Element line7 = (Element) Koltuk.item(0);
			                 // Each matching element adds one seat. For example, a PNR with three
			                 // Table elements for seats 5, 6 and 7 adds 5, 6, 7, giving
			                 // YolcuSayisi "3". A non-numeric value throws and takes the error
			                 // path.
			                 koltukNu.add(Integer.parseInt(getCharacterDataFromElement(line7))) ;
			                 
			                 NodeList Hat = element.getElementsByTagName("Hat_No");
			                 Element line8 = (Element) Hat.item(0);
			                 // HatNo, Email and Telefon keep the values of the last matching
			                 // element.
			                 HatNo = getCharacterDataFromElement(line8);
			                 
			                 NodeList EmailNode = element.getElementsByTagName("Email");
			                 Element line9 = (Element) EmailNode.item(0);
			                 Email = getCharacterDataFromElement(line9);
			                 
			                 NodeList TelefonNode = element.getElementsByTagName("Telefon");
			                 Element line10 = (Element) TelefonNode.item(0);
			                 Telefon = getCharacterDataFromElement(line10);
			                 
					             //SeferTakipNo Çekiliyor
			                 NodeList SeferTakipNoNode = element.getElementsByTagName("SeferTakipNo");
			                 Element line11 = (Element) SeferTakipNoNode.item(0);
			                 // Stored in a static field of SeferSayfa, so it is visible to that
			                 // class after this call.
			                 SeferSayfa.SeferTakip= getCharacterDataFromElement(line11);
			                 
			                 i++; 
			 	             }
			                
						
			                 
			             }
			         }catch(Exception e){
			        	 // Flags the failure for SatinAlButton, which then finishes the activity,
			        	 // and opens the error screen.
			        	 pnrHata = true;
			       
							Intent intent = new Intent(PnrUyeOzet.this,
									AlertDialogActivity.class);
							intent.putExtra("hataBaslik", "HATA OLUŞTU");
							intent.putExtra(
									"hataMesaj",
									"Lütfen daha sonra tekrar deneyiniz.");
							startActivity(intent);
			         }
			}


	     
		 	    
		 	}
}
