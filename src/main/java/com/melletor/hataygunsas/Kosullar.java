/*
 * Shows one information text (privacy, about, terms or rules), chosen by the "TextTip" intent
 * extra, inside a one-row list under a banner image and above a footer menu. Without a network
 * connection only an alert is shown and the rest of the screen is never built. For "Kurallar" a
 * button appears that finishes the screen with RESULT_OK. The version code read in onCreate
 * appears on the about text.
 */
package com.melletor.hataygunsas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class Kosullar extends Activity {

	/**
	 * Backing array for the list adapter. Only the first entry is ever counted, because getCount
	 * returns 1.
	 */
	String[] text = { "One", "Two", "Three", 
			  "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten" };
	String textTip="";
	Integer verCode;
	android.widget.ListView listView2;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kosullarthema);
		
		
		// Offline: only the alert appears. No listeners, list or textTip are set up, and the
		// activity stays open on the bare layout.
		if (isConn()==false) {
			AlertDialog.Builder adb=new AlertDialog.Builder(this);
			adb.setTitle("Baglantı Sağlanamadı.");
			adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			adb.setPositiveButton("Ok", null);
			adb.show();	   			
		}			
		else{
			//Foooter menü yükleniyor
			AltMenu();
			
			 //Banner Resmi 
			LinearLayout bannerImage = (LinearLayout) findViewById(R.id.imageBanner);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The banner height is a quarter of the display width, so a 1080 px wide display gives
			// 270 px.
			bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getWidth()/4));
			ImageView imv = new ImageView(this);
			// The URL joins the logo base string resource, the firm number shared through Ara and
			// the suffix "b2.jpg".
			Picasso.with(this)
				.load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg")
				.into(imv);

			bannerImage.setBackground((BitmapDrawable) imv.getDrawable());

			listView2=new android.widget.ListView(this);
			listView2.setDividerHeight(0);
			listView2.setAdapter(new CustomListAdapetr(this, text));				
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity=Gravity.CENTER;
			listView2.setLayoutParams(params);
			LinearLayout mailLayout=(LinearLayout)findViewById(R.id.mailLayout); 
			mailLayout.addView(listView2);	
			// The extra is read without a null check, so callers must always pass TextTip. getView
			// reads textTip only when rows are drawn, after onCreate returns, so reading it after
			// the adapter is set still reaches the row.
			textTip=getIntent().getExtras().getString("TextTip");
			Button SatisEkranButton = (Button) findViewById(R.id.SatisEkranButton);
			if (textTip.equals("Kurallar"))
				SatisEkranButton.setVisibility(View.VISIBLE);
			
			SatisEkranButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
	                // Hands RESULT_OK and an empty intent back to the activity that started this
	                // screen for a result.
	                setResult(RESULT_OK, new Intent());  
					finish(); 					
				}
			});
			//Bilgi Ekran listesinde Version bilgisi için.
			try {
			    // getView calls toString on verCode for the about text, so it must be set before
			    // that row is drawn.
			    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			    String versionName = pInfo.versionName;
			    verCode = pInfo.versionCode;
			    
			} catch (PackageManager.NameNotFoundException e) {
			    e.printStackTrace();
			}
		}

	}
	/**
	 * Wires the four footer buttons: search, tickets, member login and close. Login is hidden when
	 * Ara.UyelikAktif is "0". Each navigating click also starts arkaPlanIsleri next to the new
	 * screen.
	 */
	public void AltMenu(){
		   Button araButton= (Button) findViewById(R.id.button1);
		   Button bilet = (Button) findViewById(R.id.button2);
		   Button uyeGirisButton = (Button) findViewById(R.id.button3);
		   Button dahaFazlaButon =(Button) findViewById(R.id.button4);
			//Login pasif olduğunda Login menü gizli..
		   if( Ara.UyelikAktif.equals("0"))
		   uyeGirisButton.setVisibility(View.GONE);
		   //Alt menü buton click tanımlamaları
			araButton.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					new arkaPlanIsleri().execute();
					Intent intent = new Intent();
					intent.setClass(Kosullar.this, Ara.class);
		            startActivity(intent);
								
				}
			});
			
		    bilet.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new arkaPlanIsleri().execute();
					// The tickets and membership screens are started by action string rather than
					// by class.
					Intent Biletlerim = new Intent("com.melletor.hataygunsas.BILETSAYFA");
					startActivity(Biletlerim);				

				}
			});
		    
		    uyeGirisButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new arkaPlanIsleri().execute();
					Intent UyeSayfa = new Intent("com.melletor.hataygunsas.UYELIKSAYFA");
					Bundle SatisIslem=new Bundle();
					SatisIslem.putString("GirisIslem", "Giris");				
					UyeSayfa.putExtras(SatisIslem);								
					startActivity(UyeSayfa);
									
				}
			}); 
		   dahaFazlaButon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The fourth button only closes this screen, returning to whatever is below
					// it.
					finish();
								
				}
			});  

	}   
	/**
	 * True only when an active network exists and reports connected. No active network at all
	 * counts as offline.
	 */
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
	 * Adapter whose single inflated row holds every text view. getView makes visible only those
	 * that match textTip.
	 */
	public class CustomListAdapetr extends BaseAdapter {
		   private Context       mContext;
		   private String[] list;

		   public CustomListAdapetr(Context c, String [] t) {
		    mContext = c;
		    list = t;
		   }

		   public int getCount() {
		    // Always one row whatever the array length, so getItem is asked only for position 0.
		    return 1;
		   }

		   public Object getItem(int position) {
		    return list[position];
		   }
		   

		   public long getItemId(int position) {
		    return position;
		   }

		   public View getView(int position, View convertView, ViewGroup parent) {

		    View row = getLayoutInflater().inflate(R.layout.kosullarlist, null);
		    TextView GizlilikText = (TextView) row.findViewById(R.id.gizlilikTextView);
		    TextView HakkindaText = (TextView) row.findViewById(R.id.hakkindaTextView);
		    TextView versionText=(TextView) row.findViewById(R.id.versionText);
		    TextView SartlarText=(TextView) row.findViewById(R.id.KullanimSartlariTextView);
		    TextView SozlesmeText=(TextView) row.findViewById(R.id.KurallarTextView);
		    // Each known tip shows its own view, and "Hakkinda" also shows the version line, for
		    // example "\n Version : 12" for version code 12. An unknown tip makes none of these
		    // views visible.
		    if (textTip.equals("Gizlilik"))
		    	GizlilikText.setVisibility(View.VISIBLE);
		    if (textTip.equals("Hakkinda")) {
		    	HakkindaText.setVisibility(View.VISIBLE);
		    	versionText.setVisibility(View.VISIBLE);
		    	versionText.setText("\n Version : "+verCode.toString());
		    }
		    if (textTip.equals("Sartlar"))
		    	SartlarText.setVisibility(View.VISIBLE);
		    if (textTip.equals("Kurallar"))
		    	SozlesmeText.setVisibility(View.VISIBLE);
		    return (row);
		   }
	}
	/**
	 * Shows a "Yükleniyor..." progress dialog around its background step. The step returns at
	 * once, so the dialog closes right after it appears.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
	    private ProgressDialog dialog = new ProgressDialog(Kosullar.this);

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
