/*
 * Builds the "more" menu screen of the app. onCreate first checks connectivity: with no network it
 * only shows a dialog whose button closes the screen; otherwise it wires the bottom tab buttons,
 * loads a banner image whose height is a quarter of the screen width, and adds a list holding one
 * row that CustomListAdapetr inflates with every menu entry. That row decides whether to show the
 * call-center entry from a cached flag in SharedPreferences. While the flag is unset, it posts a
 * firm request on a background task, and populatePnrList parses the reply into cagriMerkezi. The
 * other entries open in-app browser pages built from Ara.MusteriUrl, or start other screens by
 * intent action.
 */
package com.melletor.hataygunsas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DahaFazla extends Activity  {
	
	/**
	 * Created in onCreate and given an adapter that reports exactly one row.
	 */
	ListView listView2;
	//SharedPrefs
	SharedPreferences mSharedPrefs;
	/**
	 * Written from the UI-thread onPostExecute callbacks in getView to cache the call-center check
	 * under the key "cgrMerkezi".
	 */
	SharedPreferences.Editor mPrefsEditor;
	
	/**
	 * Passed to the adapter, but getCount returns 1, so getItem can only be asked for index 0.
	 */
	String[] text = new String[] 
	{ "One", "Two", "Three", "Four", "Five", "Six", "Seven" ,"Eight", "Nine", "Ten" };
	
	/**
	 * Holds the raw XML reply from the last firm request, which populatePnrList then parses.
	 */
	String veri ="";
	 /**
	  * Phone number from the last parse, written on background threads and read on the UI thread;
	  * it holds "?" when the Telefon element has no text child.
	  */
	 String cagriMerkezi ="";
	 /**
	  * Cached state of the call-center check: 1 shows the entry, 0 hides it, and 3 (the default)
	  * means not yet checked, which triggers a network lookup.
	  */
	 int cgrMrkz = 3;   
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dahafazla);
		
		// Without an active connected network, none of the layout below is wired; tapping the
		// dialog button closes the activity.
		if (!isConn()) {
			AlertDialog.Builder adb = new AlertDialog.Builder(DahaFazla.this);
			adb.setTitle("Bağlantı Sağlanamadı.");
			adb.setMessage("Lütfen İnternet Bağlantınızı \n" + "Kontrol Ediniz.  ");
			adb.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
			
				public void onClick(DialogInterface dialog, int which) {
					finish();
					
				}
			});
			
			adb.show();

		}else {
				
			AltMenu();
		
			final LinearLayout bannerImage = (LinearLayout) findViewById(R.id.imageBanner);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The banner gets the full display width and a quarter of it as height, e.g. 1080 px
			// wide gives 270 px high.
			bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4));
			final ImageView imv = new ImageView(DahaFazla.this);
						
			// Picasso loads into an ImageView that is never attached to the layout. On success its
			// drawable becomes the banner background; on error the banner is left unchanged.
			Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(imv, new Callback() {
				@Override
				public void onSuccess() {
					bannerImage.setBackground((BitmapDrawable)imv.getDrawable());
				}

				@Override
				public void onError() {
				}
			});
			
			
			
			Button geri = (Button) findViewById(R.id.geriButton);
			geri.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
									
					
				}
			});
			
			// Must be assigned before the list draws its row, because getView reads mSharedPrefs
			// and writes through mPrefsEditor.
			mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();
			
		
			// Shown and dismissed within this same main-thread call, since building the adapter
			// does no blocking work.
			ProgressDialog progressDialog = new ProgressDialog(this ,ProgressDialog.THEME_HOLO_DARK);
			progressDialog.setMessage("Yükleniyor...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			
		
			
			listView2 = new ListView(this);
		
			listView2.setDividerHeight(0);
			listView2.setAdapter(new CustomListAdapetr(this, text));
			
			((LinearLayout) findViewById(R.id.mailLayout)).addView(listView2);
			progressDialog.dismiss();
			
			
		}
		
	}
		
	/**
	 * Makes a blocking network post, so it is only called from the background task in getView. It
	 * returns true only when the parsed number is longer than 6 characters; the "?" placeholder
	 * gives false.
	 */
	private boolean cagriMerkeziNoCheck() {

		postData postData = new postData();
		veri = postData.postdata(Ara.MusteriUrl.toString(), "<Firmalar><FirmaNo>"+Ara.FirmaNo+"</FirmaNo></Firmalar>");
		populatePnrList(veri);

  		return cagriMerkezi.length() >6 ? true : false;
	}
	
	/**
	 * Calls getActiveNetworkInfo twice; a null result means no network and returns false before
	 * isConnected is reached.
	 */
	public boolean isConn()
	{
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
	}
	
	///AltMenüyü Ekliyor
	public void AltMenu() {
		
		
		Button araButton;
		Button bilet;
		Button uyeGirisButton;
		Button dahaFazlaButton;
		
		araButton = (Button) findViewById(R.id.button1);
		bilet = (Button) findViewById(R.id.button2);
		uyeGirisButton = (Button) findViewById(R.id.button3);
		dahaFazlaButton = (Button) findViewById(R.id.button4);
		
		// A membership flag of "0" removes the login tab entirely rather than disabling it.
		if (Ara.UyelikAktif.equals("0")) {
			uyeGirisButton.setVisibility(View.GONE);	
		}
		
		araButton.setOnClickListener(new View.OnClickListener() {
			
	
			
			
			@Override
			public void onClick(View v) {
				// arkaPlanIsleri only shows a loading dialog around an empty background step, then
				// the target screen is started.
				new arkaPlanIsleri().execute();
				
				 Intent intent = new Intent();
		         intent.setClass(DahaFazla.this, Ara.class);
		         startActivity(intent);
				
			           
			}
		});
		
		bilet.setOnClickListener(new View.OnClickListener() {
		            	
           
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				
				// Started by action string, so the manifest must declare an activity for this
				// action or startActivity throws.
				Intent Biletlerim = new Intent("com.melletor.hataygunsas.BILETSAYFA");
				
							
				startActivity(Biletlerim);
				 
			}

			
          
            
		});
		
		uyeGirisButton.setOnClickListener(new View.OnClickListener() {
	            	
        
				public void onClick(View v) {
					new arkaPlanIsleri().execute();
					
					Intent UyeSayfa = new Intent("com.melletor.hataygunsas.UYELIKSAYFA");
					Bundle SatisIslem = new Bundle();
					SatisIslem.putString("GirisIslem", "Giris");
					UyeSayfa.putExtras(SatisIslem);
					
					startActivity(UyeSayfa);
		    			 
				}
			
         
         
		});
		
		// Marks this screen's own tab as the selected one; it gets no click listener here.
		dahaFazlaButton.setBackgroundResource(R.drawable.daha_fazlasi_secili);
				
	}
	
	/**
	 * Dials directly with ACTION_CALL and a tel: URI. Only ActivityNotFoundException is caught and
	 * logged; any other exception from startActivity propagates.
	 */
	private void call() {
		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + cagriMerkezi));
			
			    startActivity(callIntent);
			} catch (android.content.ActivityNotFoundException activityException) {
			    Log.e("dialing example", "Call failed", activityException);
			}
	}
	 /**
	  * Parses the firm reply and leaves the phone number in cagriMerkezi. It is called from
	  * background threads, both in cagriMerkeziNoCheck and in the dial flow.
	  */
	 private void populatePnrList(String postedData) {
		  try {
			  
			  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			  // Entity references are left unexpanded while building the DOM.
			  dbf.setExpandEntityReferences(false);
			  DocumentBuilder db = dbf.newDocumentBuilder();
			  InputSource is = new InputSource();
			 
				

			
			  is.setCharacterStream(new StringReader(postedData));
			  Document doc = db.parse(is);
			  NodeList nodes = doc.getElementsByTagName("Table");
			  		  
			  
			  // Every Table overwrites cagriMerkezi, so the last one wins; with zero Table
			  // elements the value from any earlier parse is kept.
			  for (int k = 0; k < nodes.getLength(); k++) {

				  Element line = (Element)nodes.item(k);
				  // If a Table has no Telefon element, item(0) is null and the next call throws a
				  // NullPointerException, which the catch below handles.
				  line = (Element)line.getElementsByTagName("Telefon").item(0);
				  cagriMerkezi = getCharacterDataFromElement(line);
				  cagriMerkezi = cagriMerkezi.replace(" ", "");
				// Spaces are removed first. For example, "0000 444 5678" becomes "00004445678";
				// its length is 11 and characters 4 to 6 are "444", so the result is "4445678".
				// Numbers of 6 characters or fewer are never trimmed.
				if (cagriMerkezi.length()>6) {
					 if (cagriMerkezi.substring(4, 7).equals("444")) {
						cagriMerkezi = cagriMerkezi.substring(4, cagriMerkezi.length());
					}
				}
				 
			  }

		  } catch (Exception e) {
			  // Any failure, whether in parsing, a null reply or a missing element, prints the
			  // trace and opens AlertDialogActivity with a title and message passed as extras.
			  e.printStackTrace();
			  
			  Intent intent = new Intent(this, AlertDialogActivity.class);
			  intent.putExtra("hataBaslik", "HATA");
			  intent.putExtra("hataMesaj", "Çağrı Merkezi Aranırken \n Hata Oluştu");
	    	
			  startActivity(intent);
			  
		  }
	 }
	 
	 /**
	  * Returns the text of the element's first child when it is character data (text or CDATA);
	  * for an element with no child, or one whose first child is an element, it returns the "?"
	  * placeholder that callers test for.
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
	  * Its background step does nothing, so the dialog appears in onPreExecute and is dismissed as
	  * soon as onPostExecute runs.
	  */
	 public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
	        private ProgressDialog dialog = new ProgressDialog(DahaFazla.this);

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
			protected Void doInBackground(Void... params) {
				return null;
			}
	    }
	 
	 /**
	  * Supplies the list's single row, which contains all the menu entries; the titles array is
	  * stored but not used when building the row.
	  */
	 public class CustomListAdapetr extends BaseAdapter
		{

			private String[] list;

			public CustomListAdapetr(Context context, String[] titles)
			{
		 
				list = titles;
			}

		

			@Override
			public int getCount()
			{
		 
				// Fixed at one, so getView is only asked for position 0.
				return 1;
			}

			@Override
			public Object getItem(int position)
			{
				return list[position];
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
                // Inflates a fresh row on every call, ignoring convertView, and attaches new
                // listeners to every entry each time.
                View row;
								
				LayoutInflater inflater  = getLayoutInflater();
				row = inflater.inflate(R.layout.dahafazlalist, null);						
				
		    	// This one bundle and intent are shared by the privacy, about and terms listeners
		    	// of this row; each click overwrites TextTip before starting the screen.
		    	Bundle TextTipBundle = new Bundle();
		    	Intent intent = new Intent("com.melletor.hataygunsas.KOSULLAR");
		    
			
		    	//ButtonControl	
				
			
						
				final LinearLayout seferdeyimButton = (LinearLayout) row.findViewById(R.id.seferdeyimButton);
				LinearLayout CagriMerkeziAraButton = (LinearLayout) row.findViewById(R.id.CagriMerkeziButton);
				LinearLayout MusteriHizletleriButton = (LinearLayout) row.findViewById(R.id.MusteriHizletleriButton);
				LinearLayout SeferlerimizButton = (LinearLayout) row.findViewById(R.id.SeferlerimButton);
				LinearLayout OtobuslerimizButton = (LinearLayout) row.findViewById(R.id.OtobuslerimizButton);
				LinearLayout SorularButton = (LinearLayout) row.findViewById(R.id.SorularButton);
				LinearLayout GizlilikButton = (LinearLayout) row.findViewById(R.id.GizlilikButton);
				LinearLayout KayitliYolcuButton = (LinearLayout) row.findViewById(R.id.KayitliYolcuButton);
				LinearLayout HakkindaButton = (LinearLayout) row.findViewById(R.id.HakkindaButton);
				LinearLayout SartlarButton = (LinearLayout) row.findViewById(R.id.SartlarButton);
				
				// FirmaMenu is tested with contains, so any menu string that includes the
				// character "2" keeps this entry, and likewise "4" for the next one.
				if (!Ara.FirmaMenu.contains("2")) {
					SeferlerimizButton.setVisibility(View.GONE);
				}
				
				if (!Ara.FirmaMenu.contains("4")) {
					OtobuslerimizButton.setVisibility(View.GONE);
				}
					if (mSharedPrefs.getString("openNotDetail", "0").equals("1")) {
					seferdeyimButton.setVisibility(View.VISIBLE);
				}else  {
					seferdeyimButton.setVisibility(View.VISIBLE);
				}
						
			
						seferdeyimButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(DahaFazla.this, NotificationDetail.class);
								
								startActivity(intent);
								
							}
						});
			
						//Çağrı Merkezi no Check
						cgrMrkz = mSharedPrefs.getInt("cgrMerkezi", 3);
					
						// A stored 1 or 0 skips the network entirely; only the default 3 starts a
						// lookup, and any other value leaves the entry as inflated.
						if (cgrMrkz == 1) {
							CagriMerkeziAraButton.setVisibility(View.VISIBLE);	
						}else if(cgrMrkz == 0){
							CagriMerkeziAraButton.setVisibility(View.GONE);
						}else if(cgrMrkz == 3){
							// Copied into a final local so the anonymous task can reach it in
							// onPostExecute.
							final LinearLayout cagriButton = CagriMerkeziAraButton;
							new AsyncTask<Void, Void, Boolean>() {
								@Override
								protected Boolean doInBackground(Void... params) {
									return cagriMerkeziNoCheck();
								}

								@Override
								protected void onPostExecute(Boolean result) {
							// Runs on the UI thread. A hit caches 1. A miss caches 0 only when
							// some text was parsed, "?" included, so an empty value from a failed
							// request keeps state 3 and the lookup repeats on the next getView.
							if (result) {
								cagriButton.setVisibility(View.VISIBLE);
								mPrefsEditor.putInt("cgrMerkezi", 1);
								mPrefsEditor.commit();
							}else {
								cagriButton.setVisibility(View.GONE);
								if (cagriMerkezi.length() > 0) {
									mPrefsEditor.putInt("cgrMerkezi", 0);
									mPrefsEditor.commit();
								}
							}
								}
							}.execute();
						}
						
	
						
			
			CagriMerkeziAraButton.setOnClickListener(new View.OnClickListener() {
				
				 
        
				public void onClick(View v) {
         
         			 
					AlertDialog.Builder adb = new AlertDialog.Builder(DahaFazla.this);
	      	    	adb.setTitle("Arama İsteği");
	      	    	adb.setMessage("Çağrı Merkezini Aramak İstiyomusunuz ?");
	      	    	adb.setPositiveButton("Ok", null);
	      	    	adb.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
	      				
	      				public void onClick(DialogInterface dialog, int which) { //No tıklanırsa
	      					
	      				}	
	      	    	});
	      	    	// Confirming fetches the number again instead of reusing the cached flag, then
	      	    	// dials from onPostExecute.
	      	    	adb.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
					
	      	    		public void onClick(DialogInterface dialog, int which) { //Evet tıklanırsa
	      	    			
	      	    			
	      	    			final ProgressDialog progressDialog = new ProgressDialog(DahaFazla.this ,ProgressDialog.THEME_HOLO_DARK);
	      	    			progressDialog.setMessage("Çağrı Merkezi Arama Hazırlanıyor...");
	      	    			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	      	    			progressDialog.setCanceledOnTouchOutside(false);
	      	    			progressDialog.show();
	      	    			// The post and the parse run off the UI thread; the dialog is
	      	    			// dismissed on the UI thread before the dial check.
	      	    			new AsyncTask<Void, Void, Void>() {
	      	    				@Override
	      	    				protected Void doInBackground(Void... params) {
	      	    			postData postData = new postData();
	      	    			veri = postData.postdata(Ara.MusteriUrl.toString(), "<Firmalar><FirmaNo>"+Ara.FirmaNo+"</FirmaNo></Firmalar>");
	      	    			populatePnrList(veri);
	      	    					return null;
	      	    				}

	      	    				@Override
	      	    				protected void onPostExecute(Void result) {
	      	    			progressDialog.dismiss();
	      	    			// "?" is the sentinel from getCharacterDataFromElement. Dialing is
	      	    			// skipped then and for an empty value, but any other value, even a short one, is dialed.
	      	    			if (!cagriMerkezi.equals("?") && cagriMerkezi.length() > 0) {
	      	    				
	      	    				call();

	      					}
	      	    				}
	      	    			}.execute();
	      	    			
	      	    		}	
           
	      	    	});
	    
	      	    	adb.show();
				
                    
         }
});
			
			MusteriHizletleriButton.setOnClickListener(new View.OnClickListener() {	        		 
        		    			 
        		
        		public void onClick(View v) {
                    
    			
        		
                	// Drops the last 12 characters of Ara.MusteriUrl and appends the page name;
                	// e.g. "P/abcdefghijkl" becomes "P/MusteriHizmetleri.aspx". A URL shorter than
                	// 12 characters throws StringIndexOutOfBoundsException here.
                	Uri link = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length()-12)+"MusteriHizmetleri.aspx");
             	  	
    				Intent OpenBrowser = new Intent(DahaFazla.this,MyBrowser.class);
                	
                	OpenBrowser.putExtra("pageLink", link.toString());
                	startActivity(OpenBrowser);	                
 
        	}
});
						
			
			SeferlerimizButton.setOnClickListener(new View.OnClickListener() {	        		 
        		    			 
        		
        		public void onClick(View v) {
                    
    			
        		
                	Uri link = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length()-12)+"SeyahatIslem.aspx");
             	  	
    				Intent OpenBrowser = new Intent(DahaFazla.this,MyBrowser.class);
                	
                	OpenBrowser.putExtra("pageLink", link.toString());
                	startActivity(OpenBrowser);	                
 
        		
        	}
});	
			
			OtobuslerimizButton.setOnClickListener(new View.OnClickListener() {	        		 
        		    			 
        		
        		public void onClick(View v) {
                    
    			
        		
                	Uri link = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length()-12)+"Otobusler.aspx");
             	  	
    				Intent OpenBrowser = new Intent(DahaFazla.this,MyBrowser.class);
                	
                	OpenBrowser.putExtra("pageLink", link.toString());
                	startActivity(OpenBrowser);	                
 
        	}
});
			
			SorularButton.setOnClickListener(new View.OnClickListener() {	        		 
        		    			 
        		
        		public void onClick(View v) {
                    
    			
        		
                	Uri link = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length()-12)+"SSS.aspx");
             	  	
    				Intent OpenBrowser = new Intent(DahaFazla.this,MyBrowser.class);
                	
                	OpenBrowser.putExtra("pageLink", link.toString());
                	startActivity(OpenBrowser);	                
 
        	}
});	
			
			
			KayitliYolcuButton.setOnClickListener(new View.OnClickListener() {
     				
	     		
				public void onClick(View v) {
					
                    
					
					// Opens the saved-passenger list through its action string, with no extras.
					Intent intent = new Intent("com.melletor.hataygunsas.FAVORILIST");
      		        
					startActivity(intent);	                
				}
});
			
			
						
			GizlilikButton.setOnClickListener(new View.OnClickListener() {
       				
       		
				public void onClick(View v) {
					
					// The KOSULLAR screen receives which text to show through the TextTip extra.
					TextTipBundle.putString("TextTip", "Gizlilik");
					intent.putExtras(TextTipBundle);
      		         
					startActivity(intent);
      		        
					
				}
});
		
			
			HakkindaButton.setOnClickListener(new View.OnClickListener() {
       				
       		
				public void onClick(View v) {
					
					TextTipBundle.putString("TextTip", "Hakkinda");
					intent.putExtras(TextTipBundle);
				 
					startActivity(intent);	
			
					
				}
});
		
			
			SartlarButton.setOnClickListener(new View.OnClickListener() {
       				
       		
				public void onClick(View v) {
					
					
					TextTipBundle.putString("TextTip", "Sartlar");
					intent.putExtras(TextTipBundle);
					startActivity(intent);
					
				}
});
			
			// Returns the single row view, with visibility and listeners already set.
			return row;

			}
		}

}
