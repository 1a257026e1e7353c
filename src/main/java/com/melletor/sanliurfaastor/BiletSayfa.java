/*
 * Lets a user look up a ticket booking by PNR and a name or phone value, pick from up to ten saved
 * PNRs, and move through the bottom menu. When the device is online, onCreate loads a banner and
 * builds a spinner from SharedPreferences entries read from IdPnr downward. Text watchers keep
 * PrnNu and AdTel in step with the two edit fields. The search button sends an XML query on a
 * worker thread, and populateList parses the reply into HataMesaj and prn. The worker then posts
 * to handler, which on the main thread opens either an error dialog or the summary screen with the
 * PNR, the parameter and the raw reply.
 */
package com.melletor.sanliurfaastor;

import android.annotation.SuppressLint;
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
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.Calendar;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BiletSayfa extends Activity  {
	/**
	 * Trimmed copies of the two edit fields, kept current by text watchers; the search click, the
	 * worker thread and handler read these rather than the views.
	 */
	String PrnNu = "",AdTel = "";
	/**
	 * prn starts as "1" and is overwritten by the last PNRNo a parse reads; veri holds the raw
	 * server reply; an empty HataMesaj is what handler treats as success.
	 */
	String prn = "1",veri = "",HataMesaj = "",WebUyeNo = "0";
	SharedPreferences.Editor pnrKayitEditor;SharedPreferences pnrKayit;
	 ArrayAdapter<String> adapterFavori;
	     /**
	      * Index 0 holds a header line, so row i of pnrArray is shown at i + 1.
	      */
	     String[] pnrArrayShow;
	     /**
	      * Each row holds the saved PNR, first name and surname, newest first.
	      */
	     String[][] pnrArray;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biletsayfa);
		
		// Offline, only the dialog is shown, none of the views below get listeners, and the
		// dialog's button closes the screen.
		if (!isConn()) {
	        android.app.AlertDialog.Builder adb = new AlertDialog.Builder(this);
	        adb.setTitle("Baglantı Sağlanamadı.");
	        adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
	        adb.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {

	            public void onClick(DialogInterface dialog, int which) {
	            	finish();
	            }
	        });
		adb.show();
		}
		else{
		    Button PnrAraButton = (Button) findViewById(R.id.PnrAraButton);
		    Button BiletUyeIslemleributton = (Button) findViewById(R.id.BiletIslemlerimButton);

		    final EditText PrnNuEdit = (EditText) findViewById(R.id.PnrNuEdit);
		    final EditText AdTelEdit = (EditText) findViewById(R.id.adiTelEdit);
		    final Spinner kayitliPNRSpinner = (Spinner) findViewById(R.id.kayitliPNRSpinner);
			final LinearLayout bannerImage = (LinearLayout)findViewById(R.id.imageBanner);
			WindowManager wm =(WindowManager) getSystemService(Activity.WINDOW_SERVICE);

			// Banner height is a quarter of the screen width, e.g. 1080 px wide gives 270 px high.
			bannerImage.setLayoutParams(new LinearLayout.LayoutParams( wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4  ));
			final ImageView imv = new ImageView(this);
			// The image loads into an off-screen ImageView and, on success, its drawable becomes
			// the banner background; a failed load leaves the banner unchanged.
			Picasso.with(this)
			.load(getResources().getString(R.string.FirmaLogoURL) +Ara.FirmaNo +"b1.jpg")
			.into(imv, new com.squareup.picasso.Callback() {
				public void onSuccess() {
					bannerImage.setBackground(imv.getDrawable());
				}

				public void onError() {
				}
			});
			
			// Mode 0 is private; IdPnr is the highest saved index, and entries are keyed with it,
			// as PNR3, Adi3 and Soyadi3.
			pnrKayit=getSharedPreferences(getApplicationInfo().packageName, 0);
			pnrKayitEditor = pnrKayit.edit();
			WebUyeNo = pnrKayit.getString("WebUyeNo","0");
			// Capacity is capped at ten: IdPnr 3 gives 3 rows and 4 display items, and IdPnr 15
			// gives 10 rows and 11 items.
			if(pnrKayit.getInt("IdPnr",0)<10){
		    	 pnrArray = new String[pnrKayit.getInt("IdPnr",0)][3]; 
		    	 pnrArrayShow = new String[pnrKayit.getInt("IdPnr",0)+1];
			
			}
			else{
		    	 pnrArray = new String[10][3]; 
		    	 pnrArrayShow = new String[10+1];
			}

			// A length of 1 means nothing was saved, so the header is the only item.
			if(pnrArrayShow.length == 1){
		 	pnrArrayShow[0]="Kayıtlı işleminiz bulunmamaktadır.";
			}
			else{
		 	pnrArrayShow[0]="Kayıtlı İşlemlerim";
			}
			int i=-1;
			// Walks indexes from newest down while i counts stored rows, so with IdPnr 15 only
			// keys 15 to 6 are kept.
			for(int k=pnrKayit.getInt("IdPnr",0);k>0;--k){
				if( ++i < 10){
				pnrArray[i][0] = pnrKayit.getString("PNR"+Integer.toString(k),	 " ");
				pnrArray[i][1] = pnrKayit.getString("Adi"+Integer.toString(k),	 " ");
				pnrArray[i][2] = pnrKayit.getString("Soyadi"+Integer.toString(k),	 " ");

				

		    	// Label for when the entry was saved: within the last two hours "Az Önce", else on
		    	// today's date "Bu Gün", else within the 24 hours before now "Dün", else "Daha
		    	// Önce". A missing time defaults to 0 and ends as "Daha Önce".
		    	String ZamanText = "Daha Önce";
		    	
		    	Calendar islemCal = Calendar.getInstance();
		    	islemCal.setTimeInMillis(pnrKayit.getLong("İslemZaman"+Integer.toString(k), 0));
		    	Calendar toDayCal = Calendar.getInstance();

		    	toDayCal.add(Calendar.HOUR,-2);

		    	if(islemCal.getTimeInMillis() > toDayCal.getTimeInMillis() ){
		    		ZamanText = "Az Önce";
		    	} 
		    	else
		    	{ 
		    		// Reset to now, because the earlier add moved it back two hours. Year and
		    		// day of year are compared, so only the same calendar date counts.
		    		toDayCal = Calendar.getInstance();
		    		if(islemCal.get(Calendar.YEAR) == toDayCal.get(Calendar.YEAR) && islemCal.get(Calendar.DAY_OF_YEAR) == toDayCal.get(Calendar.DAY_OF_YEAR)){
		    			ZamanText = "Bu Gün";
		    		}
		    		else
		    		{
			    		// "Dün" means under 24 hours ago, not the previous date: saved yesterday
			    		// at 20:00 with now 10:00 (14 h) gives "Dün", but saved yesterday at 08:00
			    		// (26 h) gives "Daha Önce".
			    		toDayCal.add(Calendar.HOUR,-24);

				    	if(islemCal.getTimeInMillis() > toDayCal.getTimeInMillis() ){
				    		ZamanText = "Dün";
				    } 

		    		}
		    	} 

				// The shown text is the PNR, a space and the time label.
				pnrArrayShow[i+1] = pnrKayit.getString("PNR"+Integer.toString(k),	 " ") +" " +ZamanText;
				}
			}
			
			adapterFavori = new ArrayAdapter<String>(this,
		        android.R.layout.simple_spinner_item, pnrArrayShow) {
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		        View v = super.getView(position, convertView, parent);
		        return v;
		    }

		    @Override
		    public View getDropDownView(int position, View convertView, ViewGroup parent) {
		        View v = super.getDropDownView(position, convertView, parent);
		        
		        return v;
		    }

		};
		adapterFavori.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			kayitliPNRSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				    public void onItemSelected(AdapterView<?> parent, View view, 
				            int pos, long id) {
				        // Position 0 is the header, and other positions map to pnrArray row pos -
				        // 1. Setting the fields fires their text watchers, so PrnNu and AdTel
				        // follow.
				        if(pos>0){
				        	PrnNuEdit.setText(pnrArray[pos-1][0]);
				        	// Only the last whitespace-separated word of the stored name goes into
				        	// the second field, e.g. a two-word name gives its second word; the "
				        	// " default splits to an empty array, which the length check skips.
				        	String[] splited = pnrArray[pos-1][1].split("\\s+");
		                    if(splited.length > 0){
		                    AdTelEdit.setText(splited[splited.length - 1]);
		                    }
				         }else{
				        	 PrnNuEdit.setText("");AdTelEdit.setText("");
				         }
				    }

				    public void onNothingSelected(AdapterView<?> arg0) {}
				});

			kayitliPNRSpinner.setAdapter(adapterFavori);
		    AltMenu();
		    PrnNuEdit.addTextChangedListener(new TextWatcher() {
		        
		        public void onTextChanged(CharSequence s, int start, int before, int count) {
		        }
		        
		        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		        }
		        
		        // The trimmed text is what gets sent, so leading or trailing spaces never reach
		        // the request.
		        public void afterTextChanged(Editable s) {
		        	PrnNu = PrnNuEdit.getText().toString().trim(); 
		        }
		    });
		    AdTelEdit.addTextChangedListener(new TextWatcher() {
		        
		        public void onTextChanged(CharSequence s, int start, int before, int count) {
		        }
		        
		        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		        }
		        
		        public void afterTextChanged(Editable s) {
		        	AdTel = AdTelEdit.getText().toString().trim();
		        }
		    });
		    
		    // Shows the arkaPlanIsleri progress dialog briefly and opens PnrUyeOzet without
		    // sending a request here.
		    BiletUyeIslemleributton.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	Intent intent = new Intent(); 
		        	intent.setClass(BiletSayfa.this, PnrUyeOzet.class); 
		        	new arkaPlanIsleri()
		        	.execute();
		        	startActivity(intent);
		        	
		        }
		    });
		    
		    PnrAraButton.setOnClickListener(new View.OnClickListener() {

		        public void onClick(View v) {
		        	// PrnNu is already trimmed, so a field holding only spaces counts as empty and
		        	// leads to the error dialog below.
		        	if(PrnNu.length()>0){
		        		// PNRs starting with "BOS" skip the server query and open PnrOzetBos with
		        		// intentType "BOSPNR".
		        		if(PrnNu.startsWith("BOS")){
				        	Intent myIntent = new Intent(BiletSayfa.this, PnrOzetBos.class); myIntent.putExtra("intentType", "BOSPNR"); 
		        			startActivity(myIntent);  
		        		}else{
		        		final ProgressDialog progressDialog = new ProgressDialog(BiletSayfa.this,AlertDialog.THEME_HOLO_DARK);
		        		progressDialog.setMessage("İşleminiz Gerçekleştiriliyor.......");
		        		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		                progressDialog.setCanceledOnTouchOutside(false);
		                
		                progressDialog.show();

		                new Thread(new Runnable() {

		                    public void run() {
		                    	// Cleared first because populateList's catch writes its generic
		                    	// error only when HataMesaj is empty, so a message from an earlier
		                    	// search would otherwise survive.
		                    	HataMesaj = "";
			        			new postData();
			        			// Both user values pass through xmlEscape, while WebUyeNo and
			        			// BiletTipi are sent as fixed values.
			        			String M = "<PnrSorgula><Pnr>"+xmlEscape(PrnNu)+"</Pnr><Parametre>"+xmlEscape(AdTel)+"</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>";
			        			veri = postData.postdata(Ara.MusteriUrl, M);
			        			populateList(veri);
			        			// handler was created on the main thread, so the result screen
			        			// opens there only after the reply has been parsed.
			        			handler.sendEmptyMessage(0);
			                     progressDialog.dismiss();
		                    }

		                  }).start();
		        		}      		
		        	}
		        	else{
			        	Intent intent=new Intent(BiletSayfa.this,AlertDialogActivity.class);

					intent.putExtra("hataBaslik","PNR NO ARAMA SONUCU");

					intent.putExtra("hataMesaj","Parametre boş gönderilemez");

					startActivity(intent);
			        	
		        	}
		        }
		    }); 
		}
	}

	// Escapes user input before it is embedded in the request XML
	private static String xmlEscape(String text) {
		// "&" is replaced first, or the "&" of each later entity would be escaped again and "<"
		// would end as "&amp;lt;"; input "A&B<C" gives "A&amp;B&lt;C".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isConn(){
	    ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

	    return connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isConnected();
	}
public void AltMenu(){
    Button araButton = (Button) findViewById(R.id.button1);
    Button biletButton = (Button) findViewById(R.id.button2);
    Button uyeGirisButton = (Button) findViewById(R.id.button3);
    Button dahaFazlaButton = (Button) findViewById(R.id.button4);
	
    // The member login button is hidden when Ara.UyelikAktif is "0".
    if(Ara.UyelikAktif.equals("0")){
   		uyeGirisButton.setVisibility(View.GONE);
       }
    
    // Each menu click shows the arkaPlanIsleri progress dialog and then starts the named activity
    // action.
    araButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
			new arkaPlanIsleri()
			.execute();
        	Intent Biletlerim = new Intent("com.melletor.sanliurfaastor.ARA"); 
      	  	startActivity(Biletlerim);
        	
        }
    });
    // Marks the tickets button as the current screen; it gets no click listener.
    biletButton.setBackgroundResource(R.drawable.biletlerim_secili);
    	
    dahaFazlaButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
			new arkaPlanIsleri()
			.execute();
        	Intent Biletlerim = new Intent("com.melletor.sanliurfaastor.DAHAFAZLA"); 
      	  	startActivity(Biletlerim);
        	
        }
    });
    uyeGirisButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
 
			new arkaPlanIsleri()
			.execute();
	 	     Intent UyeSayfa = new Intent("com.melletor.sanliurfaastor.UYELIKSAYFA"); 
	 	     // Passes GirisIslem with the value "Giris" to the member screen.
	 	     Bundle SatisIslem = new Bundle();
	 	     SatisIslem.putString("GirisIslem", "Giris"); 
	 	     UyeSayfa.putExtras(SatisIslem); 
	 	     startActivity(UyeSayfa); 
        }
    });
}
/**
 * The dialog is created and shown as soon as the task is constructed, so construction must happen
 * on the main thread. doInBackground does nothing, so onPostExecute dismisses the dialog almost at
 * once.
 */
public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
	private ProgressDialog dialog = ProgressDialog.show(BiletSayfa.this, null,
			"İşleminiz Gerçekleştiriliyor....", true);


	protected void onPostExecute(Void result) {
		dialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		dialog.setMessage("Yükleniyor...");
		dialog.show();
	}

	@Override
	protected Void doInBackground(Void... unused) {
		return (null);
	}
}
    /**
     * Acts only on message 0 from the search worker: an empty HataMesaj opens the PNR summary, and
     * otherwise the message is shown in AlertDialogActivity.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
            	if(!HataMesaj.equals("")){
			    	Intent intent=new Intent(BiletSayfa.this,AlertDialogActivity.class);

				intent.putExtra("hataBaslik","PNR NO ARAMA SONUCU");

				intent.putExtra("hataMesaj",HataMesaj);

				startActivity(intent);
            	}
            	else{
	               Intent prnOzetIntent = new Intent("com.melletor.sanliurfaastor.PNROZET"); 
			 	  
					Bundle bundlePnr = new Bundle();
					Bundle bundleAdTel = new Bundle();
					Bundle bundleveri = new Bundle();
					
					bundlePnr.putString("PnrNu",PrnNu); 
					bundleAdTel.putString("AdTel",AdTel); 
					bundleveri.putString("Veri",veri); 
					// putExtras merges each bundle into the intent, so the keys PnrNu, AdTel and
					// Veri all arrive together.
					prnOzetIntent.putExtras(bundleAdTel); 
					prnOzetIntent.putExtras(bundlePnr); 
					prnOzetIntent.putExtras(bundleveri);
					startActivity(prnOzetIntent); 
            	}
             
            }
        }
    };
    /**
     * Fallback for replies without IslemSonuc that reads PNRNo from each Table element, so the
     * last one wins. Errors are swallowed here and HataMesaj is left as it was, so the caller
     * still treats the reply as a success.
     */
    private void populateListHatasız(String postedData) {

		try {
		    
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(postedData));
			org.w3c.dom.Document doc = db.parse(is);
			NodeList nodes = doc.getElementsByTagName("Table");
			
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				Element line = (Element) element.getElementsByTagName("PNRNo").item(0);
				prn = getCharacterDataFromElement(line);
				
 			}
		} catch (Exception e) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "hata");
			map.put("author", "");
			map.put("price", "");

		}

	}
    /**
     * Reads Sonuc from each IslemSonuc element, and a value of "false" takes HataMesaj from Hata.
     * A missing tag or a null response throws inside the try and is caught. HataMesaj keeps the
     * server's Hata text of a failure reply, which has no PNRNo, and is otherwise set to an error
     * text.
     */
    private void populateList(String postedData) {

		try {
		    String islemSonuc ;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(postedData));
			org.w3c.dom.Document doc = db.parse(is);
			NodeList nodes = doc.getElementsByTagName("IslemSonuc");
			// Replies with no IslemSonuc element go to the fallback parser.
			if(nodes.getLength() > 0){
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				Element line = (Element) element.getElementsByTagName("Sonuc").item(0);
				islemSonuc = getCharacterDataFromElement(line);
				// Reset for each element, so only the last IslemSonuc decides the error state; a
				// Sonuc of "true" or "?" counts as success.
				HataMesaj="";
				if(islemSonuc.equals("false")){
					line = (Element) element.getElementsByTagName("Hata").item(0);
					HataMesaj = getCharacterDataFromElement(line);
				}
				line = (Element) element.getElementsByTagName("PNRNo").item(0);
				prn = getCharacterDataFromElement(line);
			}
			}
			else{
				populateListHatasız(postedData);
			}
		} catch (Exception e) {
			// A Hata text already stored is kept, and only an empty message gets the generic one.
			if (HataMesaj.equals(""))
				HataMesaj = "İşleminiz gerçekleştirilemedi.";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "hata");
			map.put("author", "");
			map.put("price", "");

		}

	}
	/**
	 * Returns the first child's data when that child is text or CDATA; an empty tag has no child
	 * and yields "?". A null element throws, which both callers catch.
	 */
	public static String getCharacterDataFromElement(Element e) {
	    Node child = e.getFirstChild();
	    if (child instanceof CharacterData) {
	      CharacterData cd = (CharacterData) child;
	      return cd.getData();
	    }
	    return "?";
	  }

}
