/*
 * Builds the "more" screen of the app: a banner, a bottom menu and a single list row holding links
 * to web pages, text pages, saved passengers, notifications and a call-centre dialer. When no
 * network is active, only a dialog is shown, and closing it finishes the activity. Whether the
 * call-centre button appears is cached in private preferences: while unknown, a background request
 * posts the firm number as XML and parses the reply into the cagriMerkezi field. The call button
 * runs the same request again before dialing, so the request, the parser and the dialer all share
 * cagriMerkezi and veri.
 */
package com.melletor.sanliurfaastor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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

public class DahaFazla extends Activity {
	
	android.widget.ListView listView2;
	/**
	 * Preferences file named after the package; it is opened in onCreate before the adapter is
	 * attached, because getView reads it.
	 */
	SharedPreferences mSharedPrefs ;
	SharedPreferences.Editor mPrefsEditor;
	
	
	/**
	 * Passed to the adapter as row titles; getCount reports one row, so only index 0 can be
	 * reached.
	 */
	String [] text= {"One" , "Two" , "Three" , "Four" , "Five" , "Six" , "Seven" , "Eight" , "Nine" , "Ten" };
	/**
	 * Raw XML reply from the last call-centre request; it is overwritten by each request.
	 */
	String veri = "";
	/**
	 * Phone number parsed by populatePnrList, read by cagriMerkeziNoCheck, the call button and
	 * call(); it keeps its previous value when parsing fails.
	 */
	String cagriMerkezi  = "";
	/**
	 * Cached call-centre state read from preferences: 1 number known, 0 no number, 3 not yet
	 * asked.
	 */
	int cgrMrkz = 3;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView( R.layout.dahafazla);
		
		// With no network, none of the views or listeners below are set up; the dialog's button
		// simply closes the screen.
		if (isConn() == false) {
			AlertDialog.Builder adb = new AlertDialog.Builder(DahaFazla.this);
			adb.setTitle("Bağlantı Sağlanamadı.");
			adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			adb.setPositiveButton("Tamam",new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {DahaFazla.this.finish();}});
			adb.show();
		}
		else {
			AltMenu();
			
			final LinearLayout bannerImage =  (LinearLayout) findViewById(R.id.imageBanner);
			
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		
			// The banner is as wide as the display and a quarter as tall, e.g. 1080 px wide gives
			// 270 px high.
			bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth() / 4));
			final ImageView imv = new ImageView(this);
			// The image URL is the logo base string, then the firm number, then "b2.jpg"; on error
			// nothing is set and the banner stays empty.
			Picasso.with(this)
			.load(  this.getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo +"b2.jpg")
			.into(imv, new Callback() {
				@Override
				public void onSuccess() {
					// The image is loaded into an off-screen ImageView only so its drawable can
					// become the banner background.
					bannerImage.setBackground((BitmapDrawable) imv.getDrawable());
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
			
			// Must come before setAdapter, since getView reads mSharedPrefs and writes through
			// mPrefsEditor.
			mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
			mPrefsEditor = mSharedPrefs.edit();
		
			
			final ProgressDialog progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
			progressDialog.setMessage("Yükleniyor...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			
			listView2 = new android.widget.ListView(this);
			listView2.setDividerHeight(0);
			// The adapter builds every button and starts the call-centre check while the list is
			// being laid out.
			listView2.setAdapter(new CustomListAdapetr(this , text));
			LinearLayout l = (LinearLayout) findViewById(R.id.mailLayout);
			l.addView(listView2);
			// Building the list runs synchronously, so the spinner is dismissed as soon as the
			// list is attached.
			progressDialog.dismiss();
			
		}

	}
	
private boolean cagriMerkeziNoCheck( ) {
		
		new  postData();
		// Blocking network call; the callers run it on a worker thread.
		veri = postData.postdata(Ara.MusteriUrl.toString(),"<Firmalar><FirmaNo>" + Ara.FirmaNo + "</FirmaNo></Firmalar>");
		populatePnrList(veri);
		
		// A number counts only when it is longer than six characters after trimming, e.g.
		// "4441234" (7) is true and "?" (1) is false.
		if(cagriMerkezi.length() >6)
			return true;
		else
			return false;
	}

 
	
	
	/**
	 * getActiveNetworkInfo returns null when no network is active, which counts as offline here.
	 */
	public boolean isConn() {
		ConnectivityManager connectivity = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity.getActiveNetworkInfo() != null) { 	
				if (connectivity.getActiveNetworkInfo().isConnected()){ 
					return true; } 
		}
	return false;
	}
	
	/**
	 * Wires the four-button bottom menu; this screen's own button is only shown as selected and
	 * gets no click listener.
	 */
	public void AltMenu (){
		Button  araButton , bilet, uyeGirisButton , dahaFazlaButton ;
		
		araButton = (Button)findViewById(R.id.button1);
		bilet = (Button)findViewById(R.id.button2);
		uyeGirisButton = (Button)findViewById(R.id.button3);
		dahaFazlaButton =(Button)findViewById(R.id.button4);

		// The membership button is hidden only when the flag is exactly "0".
		if(Ara.UyelikAktif.equals("0")){
			uyeGirisButton.setVisibility(View.GONE);
		}
		
		araButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The task shows a progress dialog that closes as soon as its empty background
				// step returns.
				new arkaPlanIsleri().execute();
				Intent intent = new Intent();
				intent.setClass(DahaFazla.this, Ara.class);
				startActivity(intent);}});
		
		bilet.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent Biletlerim = new Intent ("com.melletor.sanliurfaastor.BILETSAYFA");
				startActivity(Biletlerim);}});
		
		uyeGirisButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent UyeSayfa = new Intent ("com.melletor.sanliurfaastor.UYELIKSAYFA");
				Bundle SatisIslem  = new Bundle(); 
				SatisIslem.putString("GirisIslem", "Giris"); 
				UyeSayfa.putExtras(SatisIslem); 
				startActivity(UyeSayfa);}});
		dahaFazlaButton.setBackgroundResource(R.drawable.daha_fazlasi_secili);
			
	}
 
	/**
	 * Dials the parsed number directly with ACTION_CALL; when no activity handles the intent, the
	 * error is only logged.
	 */
	private void call() {
	    try {
	        Intent callIntent = new Intent(Intent.ACTION_CALL);
	        callIntent.setData(Uri.parse("tel:" + cagriMerkezi));
	        startActivity(callIntent);
	    } catch (ActivityNotFoundException activityException) {
	        Log.e("dialing example", "Call failed", activityException);
	    }
	}
	
	/**
	 * Fills cagriMerkezi from the reply; any exception, including a parse error or a missing
	 * element, opens the error activity instead.
	 */
	private void populatePnrList(String postedData) {
		try {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Entity references in the reply are left unexpanded.
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(postedData));

			Document doc = db.parse(is);
			NodeList nodes = doc.getElementsByTagName("Table");

			// Each Table element overwrites cagriMerkezi, so the last one in the reply wins.
			for (int k = 0; k < nodes.getLength(); k++) {
				Element line = (Element) nodes.item(k);
				// When a Table has no Telefon, item(0) is null and the next call throws, which
				// lands in the catch block.
				Element firmaLine = (Element) line.getElementsByTagName("Telefon").item(0);
				cagriMerkezi = getCharacterDataFromElement(firmaLine);
				// Example: "0090 444 12 34" becomes "00904441234", characters 4 to 6 are "444",
				// and the result is "4441234".
				cagriMerkezi = cagriMerkezi.replace(" ", "");
				// keep only the number starting with "444" after the prefix
				if(cagriMerkezi.length() > 6)
					if (cagriMerkezi.substring(4, 7).equals("444"))
						cagriMerkezi = cagriMerkezi.substring(4,
							cagriMerkezi.length());
				}
			} catch (Exception e) {
			e.printStackTrace();
			// The error is shown as a separate activity carrying a title and a message.
			Intent intent = new Intent(this, AlertDialogActivity.class);
			intent.putExtra("hataBaslik", "HATA");
			intent.putExtra("hataMesaj",
					 "Çağrı Merkezi Aranırken \n Hata Oluştu");
			startActivity(intent);
		}
	}	public static String getCharacterDataFromElement(Element e) {
		// Returns the text of the first child only; an empty element has no child and yields "?",
		// which callers treat as no number.
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "?";
	}
	
	/**
	 * Shows a progress dialog around an empty background step; each execute needs a new instance,
	 * as AsyncTask runs once.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
	      private ProgressDialog dialog = new ProgressDialog(DahaFazla.this);
	      @Override
	      protected void onPostExecute(Void result) {
	            dialog.dismiss();
	      }

	      @Override
	      protected void onPreExecute() {
	            dialog.setMessage("Y\374kleniyor...");
	            dialog.show();
	      }
	      
	      @Override
	      protected Void doInBackground(Void... params) {

	            return null;
	      }
	  }
	
/**
 * Builds the single row that holds every link button; the titles array is stored but only getItem
 * reads it.
 */
public class  CustomListAdapetr extends BaseAdapter{

	private String[] list ;
	
	public CustomListAdapetr(Context context , String[] titles){
		list = titles;
		
	}
	@Override
	public int getCount() {
		// Always one row, so getView runs for position 0 and the whole menu lives in that row.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = getLayoutInflater();
		// A new row is inflated on each call, ignoring convertView.
		View row = inflater.inflate(R.layout.dahafazlalist, null);
		
		// This bundle and intent are shared by the three text-page buttons; each click overwrites
		// "TextTip" before starting the intent.
		final Bundle TextTipBundle = new Bundle();
		final Intent intent = new Intent ("com.melletor.sanliurfaastor.KOSULLAR");
		 
		LinearLayout seferdeyimButton =(LinearLayout) row.findViewById(R.id.seferdeyimButton);
		

		
		final LinearLayout CagriMerkeziAraButton = (LinearLayout) row.findViewById(R.id.CagriMerkeziButton);
		final LinearLayout MusteriHizletleriButton = (LinearLayout) row.findViewById(R.id.MusteriHizletleriButton);
		final LinearLayout SeferlerimizButton = (LinearLayout) row.findViewById(R.id.SeferlerimButton);
		final LinearLayout OtobuslerimizButton = (LinearLayout) row.findViewById(R.id.OtobuslerimizButton);
		final LinearLayout SorularButton = (LinearLayout) row.findViewById(R.id.SorularButton);
		final LinearLayout GizlilikButton = (LinearLayout) row.findViewById(R.id.GizlilikButton);
		final LinearLayout KayitliYolcuButton = (LinearLayout) row.findViewById(R.id.KayitliYolcuButton);
		final LinearLayout HakkindaButton = (LinearLayout) row.findViewById(R.id.HakkindaButton);
		final LinearLayout SartlarButton = (LinearLayout) row.findViewById(R.id.SartlarButton);
		
		// contains is a substring test, so a menu string such as "12" also shows the routes
		// button.
		if(Ara.FirmaMenu.contains("2") == false)
			SeferlerimizButton.setVisibility(View.GONE);
		if(Ara.FirmaMenu.contains("4") == false)
			OtobuslerimizButton.setVisibility(View.GONE);
		
		if(mSharedPrefs.getString("openNotDetail", "0").equals("1")){
			seferdeyimButton.setVisibility(View.VISIBLE);
		}else{
			seferdeyimButton.setVisibility(View.VISIBLE);
		}
		
		seferdeyimButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(DahaFazla.this, NotificationDetail.class);
				startActivity(intent);
			}
		});
		
		// The call centre state is cached in preferences. The default 3 means unknown. The first
		// row built in that state runs the network check and stores 1, or 0 when a reply was read
		// without a number, so later views skip the request. Any other stored value leaves the
		// button as the layout defines it.
		cgrMrkz = mSharedPrefs.getInt("cgrMerkezi", 3);
		// 0 // numara yok
		// 1 // numara var
		// 3 // sor
	
		if (cgrMrkz == 1) {
			
			CagriMerkeziAraButton.setVisibility(View.VISIBLE);
		} else if (cgrMrkz == 0) {
			CagriMerkeziAraButton.setVisibility(View.GONE);
		} else if (cgrMrkz == 3) {
			// The check asks the server off the UI thread; the button is set once the reply has
			// been parsed.
			new Thread(new Runnable() { public void run() {
			// Runs the blocking request on this worker thread; the result is applied to the view
			// on the UI thread.
			final boolean numaraVar = cagriMerkeziNoCheck();
			runOnUiThread(new Runnable() { public void run() {
			if (numaraVar) {
				CagriMerkeziAraButton.setVisibility(View.VISIBLE);
				mPrefsEditor.putInt("cgrMerkezi", 1);
				mPrefsEditor.commit();
				 
			} else {
				CagriMerkeziAraButton.setVisibility(View.GONE);
				// Only a reply that was read stores "no number"; a failed request asks again later.
				if (cagriMerkezi.length() > 0) {
					mPrefsEditor.putInt("cgrMerkezi", 0);
					mPrefsEditor.commit();
				}
			}
			}});
			}}).start();
		}
		
		CagriMerkeziAraButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder adb = new AlertDialog.Builder(
						DahaFazla.this);
				adb.setTitle("Arama İsteği");
				adb.setMessage("Çağrı Merkezini Aramak İstiyomusunuz ?");
				// The later setPositiveButton call replaces this one, so the dialog offers only
				// "Hayır" and "Evet".
				adb.setPositiveButton("Ok", null);
			adb.setNegativeButton("Hayır",new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {}});
				adb.setPositiveButton("Evet",new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
					final ProgressDialog progressDialog = new ProgressDialog(DahaFazla.this, ProgressDialog.THEME_HOLO_DARK);
					progressDialog.setMessage("Çağrı Merkezi Arama Hazırlanıyor...");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					// The number is asked for off the UI thread, so the spinner shows meanwhile.
					new Thread(new Runnable() { public void run() {
					new  postData();
					// The number is fetched again on every confirmed call, independent of the
					// cached state.
					veri = postData.postdata(Ara.MusteriUrl.toString(),"<Firmalar><FirmaNo>" + Ara.FirmaNo + "</FirmaNo></Firmalar>");
					populatePnrList(veri);
					
					progressDialog.dismiss();
					// Dialing is skipped when the Telefon element had no text or no reply was read.
					// A number of any length is still dialed here, even one the length check would
					// have rejected.
					if(!cagriMerkezi.equals("?") && cagriMerkezi.length() > 0)
					call();
					}}).start();
				
				}
					});
			adb.show();
			}
		});
		 
		MusteriHizletleriButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				// The page URL is the customer URL minus its last 12 characters plus a page name;
				// a URL shorter than 12 characters throws here.
				Uri link = Uri
						.parse(Ara.MusteriUrl.substring(0,
								Ara.MusteriUrl.length() - 12)
								+ "MusteriHizmetleri.aspx");
				Intent OpenBrowser = new Intent(DahaFazla.this,
						MyBrowser.class);
				OpenBrowser.putExtra("pageLink", link.toString());
				startActivity(OpenBrowser);
				
				
			}
		});
		
		SeferlerimizButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				// Same URL rule as above, ending in the trips page.
				Uri link = Uri
						.parse(Ara.MusteriUrl.substring(0,
								Ara.MusteriUrl.length() - 12)
								+ "SeyahatIslem.aspx");
				Intent OpenBrowser = new Intent(DahaFazla.this,
						MyBrowser.class);
				OpenBrowser.putExtra("pageLink", link.toString());
				startActivity(OpenBrowser);
				
				
			}
		});
		OtobuslerimizButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				// Same URL rule, ending in the buses page.
				Uri link = Uri
						.parse(Ara.MusteriUrl.substring(0,
								Ara.MusteriUrl.length() - 12)
								+ "Otobusler.aspx");
				Intent OpenBrowser = new Intent(DahaFazla.this,
						MyBrowser.class);
				OpenBrowser.putExtra("pageLink", link.toString());
				startActivity(OpenBrowser);
				
				
			}
		});
		SorularButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				// Same URL rule, ending in the questions page.
				Uri link = Uri
						.parse(Ara.MusteriUrl.substring(0,
								Ara.MusteriUrl.length() - 12)
								+ "SSS.aspx");
				Intent OpenBrowser = new Intent(DahaFazla.this,
						MyBrowser.class);
				OpenBrowser.putExtra("pageLink", link.toString());
				startActivity(OpenBrowser);
				
				
			}
		});
		
		KayitliYolcuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the saved-passenger list through an implicit action string.
				Intent intent = new Intent ("com.melletor.sanliurfaastor.FAVORILIST");
				startActivity(intent);
			}
		});
		
		GizlilikButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
 
				// Sets the text type that the conditions screen receives, here the privacy text.
				TextTipBundle.putString("TextTip", "Gizlilik");
				intent.putExtras(TextTipBundle);
 
				startActivity(intent);
				
				
			}
		});
		HakkindaButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Overwrites the same key with the about text, so the intent carries only the
				// latest choice.
				TextTipBundle.putString("TextTip", "Hakkinda");
				intent.putExtras(TextTipBundle);
 
				startActivity(intent);
			}
		});
		SartlarButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Overwrites the key with the terms text before starting the shared intent.
				TextTipBundle.putString("TextTip", "Sartlar");
				intent.putExtras(TextTipBundle);
 
				startActivity(intent);
			}
		});
		 
		return row;
	}

}
 
}
