/*
 * Shows the bus trips for one route and day as a list, and lets the user step to or pick another
 * day, filter by seat layout, share the list as an image, view a trip's bus features, or open the
 * seat page for a trip. The first day's XML arrives as an intent extra. Later days are posted from
 * worker threads, stored in veriGunDegistir and drawn by the main-thread handler. populateList
 * turns the XML into the shared static list of row maps plus parallel arrays indexed by row.
 * listDoldur and filtrele show that list through a SimpleAdapter, and row clicks read it back by
 * position.
 */
package com.melletor.hataygunsas;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * ListActivity whose static fields (row list, parallel arrays, chosen-trip values, banner and list
 * views) can be reached from other classes and from the static getWholeListViewItemsToBitmap. Each
 * load and each row click overwrites them.
 */
public class SeferSayfa extends ListActivity{

	
	/**
	 * Set from the clicked row's map just before the seat page starts: YerelInternetSaat holds the
	 * formatted day text and the Orjinal variant holds the raw YerelInternetSaat text from the
	 * XML.
	 */
	public static String YerelInternetSaat="";
	public static String YerelInternetSaatOrjinal="";
	/**
	 * Kept static so that getWholeListViewItemsToBitmap, which has no instance, can draw the
	 * banner and the rows.
	 */
	static LinearLayout linearLayoutBanner;
	static ListView listviev1;
	/**
	 * Index of the last clicked row that led to the seat page, -1 until then. SeferTakip holds
	 * that row's trip tracking number.
	 */
	public static Integer Seferposition=-1;
	public static String SeferTakip="";
	
	/**
	 * Day of the clicked row: the first ten characters of its Tarih element.
	 */
	public static String TarihSeferSayfa;
	String KalkisYeri="";
	String VarisYeri="";
	String WebUyeNo="";
	String islemTipi="";
	/**
	 * Night banner bookkeeping for row views: geceVisible becomes true once a row shows the
	 * banner, and positionArti remembers that row so only it keeps the banner when views are
	 * rebound. gunDegistir resets both for a new day.
	 */
	Boolean geceVisible=false;
	Integer positionArti=0;
	/**
	 * Active seat-layout filter: 0 is none, 1 is "2+1", 2 is "2+2". The handler reapplies it after
	 * another day loads.
	 */
	Integer filtered=0;
	/**
	 * False while the shown day is today, as set by oncekigunShow. gunDegistir then refuses any
	 * step other than +1.
	 */
	Boolean OncekiMesajKontrol=true;
	
	LinearLayout oncekiGunButton;
	TextView gunText;
	 
	 static final int DEFAULTDATESELECTOR_ID = 0;
	 
	/**
	 * Parallel arrays filled by populateList, one slot per Table element and indexed like list.
	 */
	public static String[] TarihSeferSayfaArray;
	public static String[] YerelInternetSaatArray;
	public static String[] YerelInternetSaatOrjinalArray;
	 /**
	  * Per-row request XML for the seat page, built in populateList from the row's firm number and
	  * trip tracking number plus this screen's route, process type, member number and passenger
	  * count.
	  */
	 public static String[]xmlOtobus ;
	 public static String[] SeferSaat ;
	 String[] firmaNo;
	 String[] SeferTakipNo;
	 String OTipOzellik;

	 /**
	  * Shown day as a Calendar. It is seeded from the Tarih extra and moved by gunDegistir and the
	  * date slider. getView uses it to find rows on another day, and the slider uses it as its
	  * starting day.
	  */
	 Calendar islemTarih = Calendar.getInstance();
	 
	 /**
	  * Row maps backing the list adapter. populateList clears and refills whatever object this
	  * field points to, while filtrele replaces it with a new filtered list.
	  */
	 public static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	 /**
	  * Feature entries for the row whose info area was last tapped; OtobusOzellikler refills it
	  * and the info click handlers read it.
	  */
	 static ArrayList<HashMap<String, String>> listOtobusOzellik = new ArrayList<HashMap<String, String>>();
	 /**
	  * XML passed in the seferler extra. It is used until a day change stores a newer response in
	  * veriGunDegistir.
	  */
	 String seferdata ;
	 Button tarihGoster;
	 
	//preferences degiskenleri 
		SharedPreferences mSharedPrefs ;
		SharedPreferences.Editor mPrefsEditor;
		String yolcuSayisi;
		Date SeferDate;
		private String postdata;
		String SeferTarih;
		String[] SeferBosKoltukSayisi;
		/**
		 * Spinner entries; the selected position picks the filter, and position 0 means no filter.
		 */
		String[] KoltukTipi = {"Hepsi", "2+1", "2+2"};
		ArrayAdapter<String> adapterKoltukTipi;
		/**
		 * Last response fetched by a day step or the date slider. Empty means none yet, so reloads
		 * and filtering fall back to seferdata.
		 */
		String veriGunDegistir="";
		
		/**
		 * These bundles and the seat-page intent are created once per activity and reused; each
		 * row click overwrites the same keys before starting the intent again.
		 */
		final Bundle OtobusXmlBundle= new Bundle();
		final Bundle YolcuSayisi= new Bundle();
		final Bundle IslemTipi= new Bundle();
		final Bundle SeferSaatBundle= new Bundle();
		final Intent KoltukSayfaIntent = new Intent("com.melletor.hataygunsas.KOLTUKSAYFA");
		
	@Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.seferthema);
  // Without an active, connected network, only the error dialog is built: no view below gets a
  // listener, and OK closes the screen.
  if(!(isConn())){
	  //baglantı yoksa hata mesajını göster
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("Bağlantı Sağlanamadı.");
		adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
		adb.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
		
			public void onClick(DialogInterface dialog,int which)
	
				{
							finish();
				}});
		adb.show();
  }else{
	//sistem ayarlarından önceki girişleri al
		mSharedPrefs = getSharedPreferences(
				getApplicationInfo().packageName, MODE_PRIVATE);
		mPrefsEditor = mSharedPrefs.edit();

	 // Member number placed in every row's seat request; it is "0" when none is stored.
	 WebUyeNo=mSharedPrefs.getString("WebUyeNo", "0");
	
	
	linearLayoutBanner=(LinearLayout) findViewById(R.id.linearLayoutBanner);
	oncekiGunButton =(LinearLayout) findViewById(R.id.oncekigunButton);
	LinearLayout sonrakiGunButton =(LinearLayout) findViewById(R.id.sonrakigunButton);
	tarihGoster =(Button) findViewById(R.id.defaultDateSelectButton);
	gunText =(TextView) findViewById(R.id.gunText);
	
	// Extras read here: seferler (trip XML), yolcuSayisi, Kalkis, Varis, islemTipi, and Tarih in
	// dd-MM-yyyy form.
	Bundle seferlerbundle=this.getIntent().getExtras();
	seferdata =seferlerbundle.getString( "seferler");
	yolcuSayisi =seferlerbundle.getString( "yolcuSayisi");
	Bundle KalkisBundle= this.getIntent().getExtras();
	Bundle VarisBundle= this.getIntent().getExtras();
	Bundle islemTipiBundle= this.getIntent().getExtras();
	KalkisYeri = KalkisBundle.getString( "Kalkis");
	VarisYeri = VarisBundle.getString( "Varis");
	islemTipi =islemTipiBundle.getString( "islemTipi");
	Bundle seferTarihBundle= this.getIntent().getExtras();
	SeferTarih =seferTarihBundle.getString( "Tarih");
	postdata= seferlerbundle.getString("seferler");
	// Capture button clicks
	 
	Button geriButton = (Button) findViewById(R.id.seferSorgulamaButton);

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		// If Tarih does not match dd-MM-yyyy, islemTarih keeps the current time from its
		// initializer and only a stack trace is printed.
		try {

			islemTarih.setTime(sdf.parse(SeferTarih));

		} catch (ParseException e1) {

			e1.printStackTrace();
		}
	
	geriButton.setOnClickListener(new View.OnClickListener() {
	

		public void onClick(View v) {

			finish();

		}

	});

	// The list view is also stored in the static field that the share bitmap reads.
	listviev1 = getListView();
	this.getListView().setDividerHeight(0);

	final LinearLayout bannerImage = (LinearLayout) findViewById(R.id.imageBanner);
	
	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    // The banner spans the display width at a 4:1 ratio, so a 1080-pixel-wide display gives a 1080
    // by 270 banner.
    LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4);
    bannerImage.setLayoutParams(params);
	
	final ImageView imv = new ImageView(this);
	// Logo URL is the FirmaLogoURL resource followed by Ara.FirmaNo and "b2.jpg".
	Picasso.with(this)
	.load(this.getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg")	
	.into(imv);
	// Picasso loads asynchronously, so the drawable may still be null at this point. If the
	// background is null, it is set once the image has loaded.
	bannerImage.setBackground((BitmapDrawable) imv.getDrawable());
	if(bannerImage.getBackground()==null){
		Picasso.with(this)
		.load(this.getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg")	
		.into(imv, new Callback() {
			@Override
			public void onSuccess() {
				bannerImage.setBackground((BitmapDrawable) imv.getDrawable());
			}

			@Override
			public void onError() {
			}
		});
		bannerImage.setBackground((BitmapDrawable) imv.getDrawable());
		
     }
	
	// Order matters: gunAta sets SeferDate and the date labels, listDoldur parses and shows the
	// trips, and oncekigunShow compares the SeferDate just set with today.
	gunAta();
	
	listDoldur(seferdata);	
	
	oncekigunShow();
	
	LinearLayout PaylasMenuLinear = (LinearLayout) findViewById(R.id.PaylasMenuLinear);
	PaylasMenuLinear.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View view) {
			
			// The bitmap and the image files are produced on a plain thread while a progress
			// dialog shows. Any exception inside is dropped, and the dialog is dismissed either
			// way.
			final ProgressDialog progDailog = ProgressDialog.show(
					SeferSayfa.this, null, "Seferler Yükleniyor...", true);

			new Thread() {
				public void run() {
					try {
						
						Bitmap icon = getWholeListViewItemsToBitmap();

						Intent share1 = new Intent(Intent.ACTION_SEND);
						share1.setType("image/jpeg");

						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						// Encodes as JPEG at quality 100, then writes the bytes to
						// seferlistesi.jpg at the root of external storage; an existing file of
						// that name is overwritten.
						icon.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

						File f = new File(Environment
								.getExternalStorageDirectory()
								+ File.separator + "seferlistesi.jpg");
						try {
							f.createNewFile();
							FileOutputStream fo = new FileOutputStream(f);
							fo.write(bytes.toByteArray());
							fo.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

						// The shared image is the copy inserted into MediaStore with the title
						// "title", and the chooser receives the URI that insertImage returns.
						String pathofBmp = MediaStore.Images.Media
								.insertImage(getContentResolver(), icon,
										"title", null);
						Uri bmpUri = Uri.parse(pathofBmp);

						final Intent emailIntent1 = new Intent(
								android.content.Intent.ACTION_SEND);
						emailIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						emailIntent1.putExtra(Intent.EXTRA_STREAM, bmpUri);
						emailIntent1.setType("image/png");
						startActivity(Intent.createChooser(emailIntent1,
								"Sefer Listesini Paylaş"));

					} catch (Exception e) {

					}
					progDailog.dismiss();
				}
			}.start();
		}
	});
	
	final Spinner mySpinner=(Spinner) findViewById(R.id.mySpinner);
	LinearLayout FiltreMenuLinear = (LinearLayout) findViewById(R.id.FiltreMenuLinear);
	FiltreMenuLinear.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View view) {

			// Tapping the filter menu opens the spinner's dropdown as if the spinner itself had
			// been tapped.
			mySpinner.performClick();
			
		}
	});
	
	final ImageView filtreButton = (ImageView) findViewById(R.id.filtreButton);
	final RelativeLayout  filtreAciklamaLayout=(RelativeLayout) findViewById(R.id.filtreAciklamaLayout);
	final TextView filtreTV =(TextView) findViewById(R.id.filtreTv);
	mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    @Override
	    public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {

	    	// Each selection rebuilds the list from the newest day's full XML before filtering, so
	    	// switching from "2+1" to "2+2" never filters an already filtered list. Position 0
	    	// leaves the list unfiltered and hides the filter caption.
	    	if(veriGunDegistir.equals("")){
	    	listDoldur(seferdata);
	    	}else{
	    		
	    	listDoldur(veriGunDegistir);			
	    		
	    	}
	    	
	    	filtered=0;
	    				
	    	filtreButton.setBackgroundResource(R.drawable.filtrele);
	    	filtreAciklamaLayout.setVisibility(View.GONE);
	    	
	    	// Positions 1 and 2 filter by the chosen layout, record it in filtered for later
	    	// reloads, and show the layout text in the caption.
	    	if(position == 1){
 	    	 		 
 	    	 filtrele("2+1");
 	    	 filtered=1;
 	    	 filtreButton.setBackgroundResource(R.drawable.filtrelendi);
 	    	 filtreTV.setText("2+1");
	    	 filtreAciklamaLayout.setVisibility(View.VISIBLE);

 	     }
 	     else if(position == 2){
 	    	 
 	    	 filtrele("2+2");
 	    	 filtered=2;
 	    	 filtreButton.setBackgroundResource(R.drawable.filtrelendi);
 	    	 filtreTV.setText("2+2");
	    	 filtreAciklamaLayout.setVisibility(View.VISIBLE);
 	     }
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent)
	    {

	    }
	});
	

			adapterKoltukTipi = new ArrayAdapter<>(
					SeferSayfa.this, android.R.layout.simple_spinner_item, KoltukTipi);
			adapterKoltukTipi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			mySpinner.setAdapter(adapterKoltukTipi);
	
    oncekiGunButton.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View v) {
		
			// The AsyncTask has no background work, so its dialog only appears between
			// onPreExecute and onPostExecute; the actual fetch of the previous day runs inside
			// gunDegistir(-1).
			arkaPlanIsleri arkaplan=new arkaPlanIsleri();
			arkaplan.execute();
			
			gunDegistir(-1);
		
		}
	});
		
    sonrakiGunButton.setOnClickListener(new View.OnClickListener() {
	
		public void onClick(View v) {
		
			gunDegistir(1);
			
		}
	});
		
    
    tarihGoster.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View arg0) 	{
			// Swaps the first and third dash-separated parts of SeferTarih, turning dd-MM-yyyy
			// into yyyy-MM-dd; a second tap swaps them back. The slider itself starts from
			// islemTarih, not from this string.
			String[] tarihParca = SeferTarih.split("-");
		    SeferTarih=tarihParca[2]+"-"+tarihParca[1]+"-"+tarihParca[0];			
		
			showDialog(DEFAULTDATESELECTOR_ID);
		
		}
	});

	}
	
	}
	
	@Override
    protected Dialog onCreateDialog(int id)
    {
        // Only DEFAULTDATESELECTOR_ID yields a dialog: a slider starting at islemTarih that allows
        // days from now up to ten years ahead. Any other id returns null.
        Calendar calendartoday = this.islemTarih;
        Calendar maxday = Calendar.getInstance();
        maxday.add(Calendar.YEAR, 10);

        DefaultDateSlider slider = null;
        switch(id) {

                case DEFAULTDATESELECTOR_ID:

                    slider = new DefaultDateSlider(this, this.mDateSetListener, calendartoday, Calendar.getInstance(), maxday);
                    break;
            }
        return slider;
    }
	
	

	private DateSlider.OnDateSetListener mDateSetListener= new DateSlider.OnDateSetListener() {

	        @Override
	        @SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
			public void onDateSet(DateSlider view, Calendar SeferDate) {
	        	
	        	// "%tY-%tm-%td" gives yyyy-MM-dd with zero-padded month and day, the same form
	        	// gunDegistir sends in the Tarih element.
	        	final String SeferXmlDate = String.format("%tY-%tm-%td",SeferDate.getTime(),SeferDate.getTime(),SeferDate.getTime());
	        	// SeferDate and islemTarih must both move: gunDegistir steps from SeferDate,
	        	// oncekigunShow compares SeferDate with today, and row views compare against
	        	// islemTarih.
	        	SeferSayfa.this.SeferDate = SeferDate.getTime();
	        	islemTarih.setTime(SeferDate.getTime());
	        	
	        	tarihGoster.setText( String.format("%te %tb  %tY",SeferDate.getTime(),SeferDate.getTime(),SeferDate.getTime()));
				 gunText.setText(String.format("%tA",SeferDate.getTime()));
							
	    			final ProgressDialog progDailog = ProgressDialog.show(
	    					SeferSayfa.this, null, "Seferler Yükleniyor...", true);
	    			new Thread(new Runnable() {
	    				public void run() {
	    					
	    					postData	sf = new postData();
	    					// The network call runs off the main thread. Its reply goes into
	    					// veriGunDegistir, and message 0 asks the handler to rebuild the list
	    					// on the main thread.
	    					veriGunDegistir = sf.postdata(
	    							getResources().getString(R.string.FirmaURL),
	    							"<Sefer><KalkisAdi>" + KalkisYeri + "</KalkisAdi>"
	    									+ "<VarisAdi>" + VarisYeri + "</VarisAdi>"
	    									+ "<Tarih>" + SeferXmlDate + "</Tarih>"
	    									+ "<AraNoktaGelsin>1</AraNoktaGelsin>"
	    									+ "<IslemTipi>" + islemTipi + "</IslemTipi>"
	    									+ "<YolcuSayisi>" + yolcuSayisi + "</YolcuSayisi>"
	    									+ "<DoluSeferGoster>0</DoluSeferGoster>"
	    									+ "</Sefer>");

	    					handler.sendEmptyMessage(0);
	    					progDailog.dismiss();

	    				}
	    			}).start();
	     
	        }
	    };
	    
	    @SuppressLint("HandlerLeak")
		private Handler	handler = new Handler() {
	    		@Override
	    		public void handleMessage(Message msg) {
	    			if (msg.what == 0) {
	    				
	    				// filtrele reparses veriGunDegistir itself, so in the filtered branches
	    				// listDoldur only sets an unfiltered adapter that the filtered one then
	    				// replaces.
	    				if(filtered==0){
	    					
	    					listDoldur(veriGunDegistir);
	    					
	    				}else if(filtered==1){
	    				    				
	    					listDoldur(veriGunDegistir);
	    					filtrele("2+1");
	    					
	    				} else if(filtered==2){
	    					listDoldur(veriGunDegistir);
	    					filtrele("2+2");
	    					
	    				}
	    				oncekigunShow();
	    			
	    			}

	    		}
	    	};

	
	public void gunDegistir(int i){
		
		// i is a day offset, -1 or 1 from the buttons. When the shown day is today, any offset
		// other than 1 only shows a toast, so pressing previous on today changes nothing.
		if (OncekiMesajKontrol==false && i!=1) {
			 
			Toast.makeText(this,
			        "Bugünden önceki tarihi seçemezsiniz", Toast.LENGTH_LONG).show();
			
		} else {
		// Reset so that the night banner is worked out again for the new day's rows.
		geceVisible=false;
		positionArti=0;
		
		final DateFormat xmlFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTime(SeferDate);
		// Calendar.add rolls over month and year ends, so a +1 step from a month's last day lands
		// on the next month's first day.
		c.add(Calendar.DATE, i);
		SeferDate = c.getTime();
		islemTarih.setTime(SeferDate);
		
		DateFormat normalFormat = new SimpleDateFormat("dd-MM-yyyy");
		
		// SeferDate.getTime() is a millisecond long, which %te, %tb and %tY accept the same way as
		// a Date; %tb and %tA use the default locale's names.
		tarihGoster.setText( String.format("%te %tb  %tY",SeferDate.getTime(),SeferDate.getTime(),SeferDate.getTime()));
		gunText.setText(String.format("%tA",SeferDate.getTime()));

		final ProgressDialog progDailog = ProgressDialog.show(this, null, "Seferler Yükleniyor...", true);
		new Thread(new Runnable() {
			public void run() {
				
				postData	sf = new postData();
				veriGunDegistir = sf.postdata(
						getResources().getString(R.string.FirmaURL),
						"<Sefer><KalkisAdi>" + KalkisYeri + "</KalkisAdi>"
								+ "<VarisAdi>" + VarisYeri + "</VarisAdi>"
								+ "<Tarih>" + xmlFormat.format(SeferDate) + "</Tarih>"
								+ "<AraNoktaGelsin>1</AraNoktaGelsin>"
								+ "<IslemTipi>" + islemTipi + "</IslemTipi>"
								+ "<YolcuSayisi>" + yolcuSayisi + "</YolcuSayisi>"
								+ "<DoluSeferGoster>0</DoluSeferGoster>"
								+ "</Sefer>");

				handler.sendEmptyMessage(0);
				progDailog.dismiss();

			}
		}).start();
		
		}
	}
	
	
	 @Override

	 protected void onListItemClick(ListView l, View v, final int position, long id) {

		 // The seat count is compared as text, so only exactly "0" counts as full and sends the
		 // user to the message activity instead of the seat page.
		 if(SeferBosKoltukSayisi[position].equals("0")){
			 
				Intent intent = new Intent ( this ,AlertDialogActivity.class);
				intent.putExtra("hataBaslik","DOLU SEFER SEÇİMİ");
				intent.putExtra("hataMesaj","Seçmiş olduğunuz seferde boş koltuk bulunmamaktadır.");
				startActivity(intent);
			 
		 }else{
			// The seat page is started from a worker thread while a progress dialog shows; the
			// dialog is dismissed once startActivity returns.
			final ProgressDialog progDailog = ProgressDialog.show(
					this, null, "Yükleniyor...", true);	
		
	     super.onListItemClick(l, v, position, id);
	    	 Thread	t = new Thread(new Runnable() {
	    		 
	        public void run() {

	        	if (list.get(position).get("xmlOtobus").equals("")) {
					Toast.makeText(SeferSayfa.this, "otobus xml boş",Toast.LENGTH_SHORT).show();
					progDailog.dismiss();
				} else{

	        		 // Copies the clicked row's values into the static fields and the reused
	        		 // bundles. YolcuSayisi, IslemTipi, otobusKoltuk and SeferSaat reach the seat
	        		 // page as extras, and putExtras merges them so each key holds the latest
	        		 // click's value.
	        		 TarihSeferSayfa=list.get(position).get("TarihSeferSayfaArray");
	        		YerelInternetSaatOrjinal=list.get(position).get("YerelInternetSaatOrjinalArray");
	        		YerelInternetSaat=list.get(position).get("YerelInternetSaatArray");
	        		
	        		 SeferSaatBundle.putString( "SeferSaat",list.get(position).get("SeferSaat"));
	        		 YolcuSayisi.putString( "YolcuSayisi",yolcuSayisi.toString());
		        	 KoltukSayfaIntent.putExtras(YolcuSayisi);
	        		 OtobusXmlBundle.putString( "otobusKoltuk",list.get(position).get("xmlOtobus"));
	        		 IslemTipi.putString( "IslemTipi",islemTipi);
	        		 SeferTakip =SeferTakipNo[position];
	        		 Seferposition=position;
	        		// Ara.FirmaNo now holds the chosen row's firm number, which is also part of
	        		// the banner URL in onCreate.
	        		Ara.FirmaNo=firmaNo[position];
	        	
		        	KoltukSayfaIntent.putExtras(IslemTipi);
		        	KoltukSayfaIntent.putExtras(OtobusXmlBundle);
		        	KoltukSayfaIntent.putExtras(SeferSaatBundle);
		        	
	        	startActivity(KoltukSayfaIntent);
				progDailog.dismiss();
				}
	   }

	});
	    	 t.start();

	 }
	 
}
	 
	 
	  
	 public static Bitmap getWholeListViewItemsToBitmap() {

			// The banner is measured with unspecified bounds, and a bitmap made from its drawing
			// cache becomes the top slice of the image.
			linearLayoutBanner.setDrawingCacheEnabled(true);
			linearLayoutBanner.measure(
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			linearLayoutBanner.buildDrawingCache(true);

			Bitmap bm = Bitmap.createBitmap(linearLayoutBanner.getDrawingCache());

			linearLayoutBanner.buildDrawingCache(false);

			ListView listview = listviev1;
			ListAdapter adapter = listview.getAdapter();
			// Every adapter row is inflated anew without a recycled view, so rows scrolled off
			// screen are included. Each one is measured at the list's width with free height and
			// laid out before its cache is taken.
			int itemscount = adapter.getCount();
			int allitemsheight = 0;
			List<Bitmap> bmps = new ArrayList<Bitmap>();

			allitemsheight = linearLayoutBanner.getHeight();

			bmps.add(bm);

			for (int i = 0; i < itemscount; i++) {

				View childView = adapter.getView(i, null, listview);
				childView.measure(View.MeasureSpec.makeMeasureSpec(
						listview.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED));

				childView.layout(0, 0, childView.getMeasuredWidth(),
						childView.getMeasuredHeight());
				childView.setDrawingCacheEnabled(true);
				childView.buildDrawingCache();
				bmps.add(childView.getDrawingCache());
				allitemsheight += childView.getMeasuredHeight();
			}

			// Height is the banner's laid-out height plus each row's measured height; a 270-pixel
			// banner and three 200-pixel rows give an image 870 pixels tall. RGB_565 stores no
			// alpha.
			Bitmap bigbitmap = Bitmap.createBitmap(listview.getMeasuredWidth(),
					allitemsheight, Bitmap.Config.RGB_565);
			Canvas bigcanvas = new Canvas(bigbitmap);

			Paint paint = new Paint();
			int iHeight = 0;

			// Slices are drawn top to bottom at the running height, and each is recycled right
			// after drawing, so none can be used once this returns.
			for (int i = 0; i < bmps.size(); i++) {
				Bitmap bmp = bmps.get(i);
				bigcanvas.drawBitmap(bmp, 0, iHeight, paint);
				iHeight += bmp.getHeight();

				bmp.recycle();
			}
			return bigbitmap;

		}
	
	

	 /**
	  * Shows a loading dialog around an empty background step; it does no work of its own.
	  */
	 public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>{	
			
			private ProgressDialog dialog = new ProgressDialog(SeferSayfa.this);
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
	 
	 public boolean isConn() {

			// True only when an active network exists and reports itself connected.
			ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity.getActiveNetworkInfo() == null
					|| !connectivity.getActiveNetworkInfo().isConnected()) {

				return false;
			} else {
				return true;

			}

		}
	 
		public void oncekigunShow(){
			
			Calendar currentDate = Calendar.getInstance();
	        Date date = currentDate.getTime();
			
			// Compares the year, month and day of the shown date and today. Only today blocks
			// the previous-day step.
			if (SeferDate.getYear()==date.getYear() && SeferDate.getMonth()==date.getMonth() && SeferDate.getDate()==date.getDate()) {
				
				OncekiMesajKontrol=false;

			} else {
				
				OncekiMesajKontrol=true;
				// This method only ever makes the previous-day button visible. On today it keeps
				// whatever visibility it had, and the toast in gunDegistir does the refusing.
				oncekiGunButton.setVisibility(View.VISIBLE);

			}
			
		}
		
		@SuppressLint("SimpleDateFormat")
		public void gunAta() {

			// Parses SeferTarih as dd-MM-yyyy into SeferDate and writes the date and weekday
			// labels. On any failure both are left unchanged and SeferDate may stay null. The
			// Calendar round trip yields the same instant.
			DateFormat textFormat = new SimpleDateFormat("dd-MM-yyyy");

			try {
			
			SeferDate = textFormat.parse(SeferTarih);
			
			Calendar c = Calendar.getInstance();
			c.setTime(SeferDate);

			SeferDate = c.getTime();
				
					tarihGoster.setText(String.format("%te %tb  %tY",SeferDate.getTime(),SeferDate.getTime(),SeferDate.getTime()));
					 gunText.setText(String.format("%tA",SeferDate.getTime()));
				
			} catch (Exception e) {
			}

		}
		
	 public void listDoldur(String SeferXml){
		 
		// The adapter binds six row keys to six text views. It is created with the current list
		// object before populateList refills that same object in place, so it shows the new rows
		// once set. filtrele holds a copy of this row rendering that must be kept in step.
		SimpleAdapter simpleadaptersefer = new SimpleAdapter(this, list,R.layout.seferlistthema, new String[] { "saat","fiyat","OtobusKoltukYerlesimTipi","stipi","guzergah","geceText" }, new int[] { R.id.text1, R.id.text2, R.id.text3 ,R.id.text4,R.id.text5,R.id.geceText}){
        	@Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View v =  super.getView(position, convertView, parent);
                
                LinearLayout infolayout = (LinearLayout) v.findViewById(R.id.infolayout);
                
				LinearLayout fiyatLayout =(LinearLayout)v.findViewById(R.id.fiyatlayout);
				// Background and symbol are set in both branches because row views are reused: a
				// view that showed a full trip may come back for a trip with free seats.
				fiyatLayout.setBackgroundResource(R.drawable.fiyat_bg_sefer);
                
                if (list.get(position).get("fiyat").equals("DOLU")) {
                	fiyatLayout.setBackgroundResource(R.drawable.fiyat_bg_sefer_dolu);
                	TextView myTextView=(TextView) v.findViewById(R.id.tlsimge);
                	myTextView.setText("");
                	
                }else{
                	 TextView myTextView=(TextView) v.findViewById(R.id.tlsimge);
                	 Typeface typeface = Typeface.createFromAsset(SeferSayfa.this.getAssets(), "fonts/Abaku.ttf");
                	 // Rows with seats show this symbol in the bundled Abaku font; full rows blank
                	 // it.
                	 myTextView.setText("¨");
                	 myTextView.setTypeface(typeface);		
                }

                 //kalkıs saati ve geceye göre text degistirme
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = formatter.format(islemTarih.getTime());
                LinearLayout geceLayout=(LinearLayout) v.findViewById(R.id.geceLayout);
        		// Hidden first because of view reuse. The banner shows on the first row bound
        		// whose raw timestamp day differs from islemTarih's day, and after that only on
        		// the remembered row. If rows 0 to 4 leave on the shown day and rows 5 onward on
        		// the next, row 5 gets it and positionArti becomes 5. The single & evaluates both
        		// sides.
        		geceLayout.setVisibility(View.GONE);
        		
                if(!(currentDate.equals(list.get(position).get("YerelInternetSaatOrjinalArray").substring(0,10)))&(!geceVisible || position==positionArti)) {
                
                	// positionArti is only written while it is 0. If row 0 itself is the first
                	// differing row, it stays 0 and row 0 keeps the banner.
                	if (positionArti==0) {positionArti=position;}
                	 geceLayout.setVisibility(View.VISIBLE);
                	 geceVisible=true;
                }
			
                infolayout.setOnClickListener(new View.OnClickListener()
                {
                	@SuppressLint("DefaultLocale")
                	@Override
                    public void onClick(View arg0)
                    {	
                		// Filling listOtobusOzellik first lets the loop below match this row's
                		// features.
                		OTipOzellik = list.get(position).get("OTipOzellik");
                		
                		OtobusOzellikler();
            			
                		String hareketTarihi ="";
            			String hareketSaati ="";
            			String ilkKalkisYeri ="";
            			String kalkisYeri ="";

                            // If the day does not parse, date, time and first departure stay empty
                            // in the extras.
                            String dtStart = list.get(position).get("TarihSeferSayfaArray");
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                Date date = format.parse(dtStart);
                                hareketTarihi = String.format("%te %tb  %tY", date.getTime(), date.getTime(), date.getTime());
                                hareketSaati = list.get(position).get("saat");
                                ilkKalkisYeri = list.get(position).get("IlkKalkisYeri");
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // kalkisYeri is only sent when the trip starts elsewhere and the user
                            // boards at the searched stop; otherwise it stays empty.
                            if (!list.get(position).get("IlkKalkisYeri").equals(KalkisYeri)) {

                                kalkisYeri=KalkisYeri;
                            }

            			String varisYeri =VarisYeri;
            			String seferTipi = list.get(position).get("stipi");
            			String otobusTipi = list.get(position).get("OTipAciklamasi");
            				OTipOzellik = list.get(position).get("OTipOzellik");
            			boolean internet = false;
            			boolean rahatKoltuk = false;
            			boolean uyduYayini = false;
            			boolean WC = false;
            			boolean tv = false;
            			boolean digiturk = false;
            			boolean kulaklik = false;
            			boolean muzik = false;
            			boolean muzikYayini = false;
            			boolean cepTelefon = false;
            			boolean priz = false;
            			boolean koltukEkraniMit = false;
            			boolean namaz = false;
            			boolean ligTV = false;
            			boolean buyukEkran = false;
            			boolean okumaLambasi = false;
            			boolean radyo = false;
            			boolean dahaBuyukEkran = false;
            			boolean usb = false;

                            Intent intent = new Intent(SeferSayfa.this, OOzellikDialogActivity.class) ;
                            intent.putExtra("Baslik", "SEFER BİLGİLERİ");
                            intent.putExtra("hareketTarihi", hareketTarihi);
                            intent.putExtra("hareketSaati", hareketSaati);
                            intent.putExtra("ilkKalkisYeri", ilkKalkisYeri);
                            intent.putExtra("kalkisYeri", kalkisYeri);
                            intent.putExtra("varisYeri", varisYeri);
                            intent.putExtra("seferTipi", seferTipi);
                            intent.putExtra("otobusTipi", otobusTipi);
            				
                     		// Each feature entry is matched on its description. The first sixteen
                     		// are matched by exact text and the last three (radio, 13-inch screen,
                     		// USB) by substring. A match sets the flag and puts the entry's detail
                     		// text under the matching Mesaj key; descriptions that match nothing
                     		// are ignored.
                     		for (int i = 0; i < listOtobusOzellik.size(); i++) {
        						
                     				if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
        									.equals("İnternet")) {
        							internet=true;
        							intent.putExtra("internetMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
        						} else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Rahat Koltuk")) {
        							rahatKoltuk=true;
        							intent.putExtra("rahatKoltukMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						} else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Koltuk Ekranı (Uydu Yayını)")) {
        							
        							uyduYayini=true;
        							intent.putExtra("uyduYayiniMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
        						} else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama").equals("WC")) {
        							
        							WC=true;
        							intent.putExtra("WCMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						} else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("TV (Genel)")) {
        							
        							tv=true;
        							intent.putExtra("tvMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						} else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Digiturk")) {
        							
        							digiturk=true;
        							intent.putExtra("digiturkMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						} else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Kulaklık")) {
        							
        							kulaklik=true;
        							intent.putExtra("kulaklikMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						} else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Müzik")) {
        							
        							muzik=true;
        							intent.putExtra("muzikMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						}else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Müzik Yayını (Koltuk)")) {
        							
        							muzikYayini=true;
        							intent.putExtra("muzikYayiniMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						}else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Cep Telefonu (Serbest)")) {
        							
        							cepTelefon=true;
        							intent.putExtra("cepTelefonMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						}else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("220 Volt Priz")) {
        							
        							priz=true;
        							intent.putExtra("prizMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						}else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Koltuk Ekranı (MIT)")) {
        							
        							koltukEkraniMit=true;
        							intent.putExtra("koltukEkraniMitMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						}else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Namaz Vakitlerinde Durur")) {
        							
        							namaz=true;
        							intent.putExtra("namazMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						}else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Ligtv")) {
        							
        							ligTV=true;
        							intent.putExtra("ligTVMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						}else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Koltuk Ekranı (10 inç)")) {
        							
        							buyukEkran=true;
        							intent.putExtra("buyukEkranMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						}else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Okuma Lambası")) {
        							
        							okumaLambasi=true;
        							intent.putExtra("okumaLambasiMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						}
                     				else if (listOtobusOzellik.get(i)
                     						.get("O_Tip_Ozellik_Aciklama")
                     						.contains("Radyo")) {
               							
               							radyo=true;
										intent.putExtra("radyoMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

              						}else if (listOtobusOzellik.get(i)
                     						.get("O_Tip_Ozellik_Aciklama")
                     						.contains("Koltuk Ekranı(13 inç)")) {
               							
               							dahaBuyukEkran=true;
										intent.putExtra("dahaBuyukEkranMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

              						}else if (listOtobusOzellik.get(i)
                     						.get("O_Tip_Ozellik_Aciklama")
                     						.contains("USB")) {
               							
               							usb=true;
										intent.putExtra("usbMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

              						}

                         	}
                      		// All nineteen flags are always sent, false when no entry matched.
                      		intent.putExtra("internet", internet);
                      		intent.putExtra("rahatKoltuk", rahatKoltuk);
        					intent.putExtra("uyduYayini", uyduYayini);
        					intent.putExtra("WC", WC);
        					intent.putExtra("tv", tv);
        					intent.putExtra("digiturk", digiturk);
        					intent.putExtra("kulaklik", kulaklik);
        					intent.putExtra("muzik", muzik);
        					intent.putExtra("muzikYayini", muzikYayini);
        					intent.putExtra("cepTelefon", cepTelefon);
        					intent.putExtra("priz", priz);
        					intent.putExtra("koltukEkraniMit", koltukEkraniMit);
        					intent.putExtra("namaz", namaz);
        					intent.putExtra("ligTV", ligTV);
        					intent.putExtra("buyukEkran", buyukEkran);
        					intent.putExtra("okumaLambasi", okumaLambasi);
        					intent.putExtra("radyo", radyo);
        					intent.putExtra("dahaBuyukEkran", dahaBuyukEkran);
        					intent.putExtra("usb", usb);

        				SeferSayfa.this.startActivity(intent);
                    }
                });
			
                return v;
            }
        };
        
		populateList(SeferXml);
		setListAdapter(simpleadaptersefer);
	
	}
	 
	 public void filtrele(String objectKey){
		 
		 // Filtering always restarts from the newest full response. populateList reparses it,
		 // clearing and refilling list and reallocating every parallel array.
		 if(veriGunDegistir.equals("")){
			    	populateList(seferdata);
			    	}else{
			    		
			    	populateList(veriGunDegistir);			
			    		
			    	}
		 
			final ArrayList<HashMap<String, String>> listfiltreli = new ArrayList<HashMap<String, String>>();
			
			int k=0,l=list.size();
			for (int i = 0; i < l; i++) {
				HashMap<String, String> item = list.get(i);
				// Keeps rows whose lower-cased layout text contains the key; the key "2+1" keeps
				// "2+1" rows and drops "2+2" rows.
				if(item.get("OtobusKoltukYerlesimTipi").toLowerCase().contains(objectKey)){
					
					listfiltreli.add(item);
					// Compacts the parallel arrays in place so that index k matches row k of
					// listfiltreli. Row clicks read SeferBosKoltukSayisi, SeferTakipNo and firmaNo
					// by list position, and the seat page's trip steps read xmlOtobus the same way,
					// so these must stay aligned with list. Slots from k onward keep their old
					// values.
					TarihSeferSayfaArray[k]=TarihSeferSayfaArray[i];
					YerelInternetSaatArray[k] = YerelInternetSaatArray[i];
					YerelInternetSaatOrjinalArray[k] = YerelInternetSaatOrjinalArray[i];
					SeferSaat[k]= SeferSaat[i];
					SeferBosKoltukSayisi[k] = SeferBosKoltukSayisi[i];
					SeferTakipNo[k] = SeferTakipNo[i];
					firmaNo[k] = firmaNo[i];
					xmlOtobus[k] = xmlOtobus[i];
					k++;
				
				} 
				
			}		
			
		// The field now points to the new list, so later populateList calls clear and refill this
		// new object.
		list =listfiltreli;
		
		// Same row rendering and info-click handling as listDoldur, bound to the filtered list.
		SimpleAdapter adapter = new SimpleAdapter(this, list,R.layout.seferlistthema, new String[] { "saat","fiyat","OtobusKoltukYerlesimTipi","stipi","guzergah","geceText" }, new int[] { R.id.text1, R.id.text2, R.id.text3 ,R.id.text4,R.id.text5,R.id.geceText}){
        	@Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View v =  super.getView(position, convertView, parent);
                
                LinearLayout infolayout = (LinearLayout) v.findViewById(R.id.infolayout);
                
				LinearLayout fiyatLayout =(LinearLayout)v.findViewById(R.id.fiyatlayout);
				fiyatLayout.setBackgroundResource(R.drawable.fiyat_bg_sefer);
                
                if (list.get(position).get("fiyat").equals("DOLU")) {
                	fiyatLayout.setBackgroundResource(R.drawable.fiyat_bg_sefer_dolu);
                	TextView myTextView=(TextView) v.findViewById(R.id.tlsimge);
                	myTextView.setText("");
                	
                }else{
                	 TextView myTextView=(TextView) v.findViewById(R.id.tlsimge);
                	 Typeface typeface = Typeface.createFromAsset(SeferSayfa.this.getAssets(), "fonts/Abaku.ttf");
                	 myTextView.setText("¨");
                	 myTextView.setTypeface(typeface);		
                }

                 //kalkıs saati ve geceye göre text degistirme
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = formatter.format(islemTarih.getTime());
                LinearLayout geceLayout=(LinearLayout) v.findViewById(R.id.geceLayout);
        		geceLayout.setVisibility(View.GONE);
        		
                // Same night banner rule as listDoldur. geceVisible and positionArti are not reset
                // here, so a row position remembered before filtering still applies.
                if(!(currentDate.equals(list.get(position).get("YerelInternetSaatOrjinalArray").substring(0,10)))&(!geceVisible || position==positionArti)) {
                
                	if (positionArti==0) {positionArti=position;}
                	 geceLayout.setVisibility(View.VISIBLE);
                	 geceVisible=true;
                }
			
                infolayout.setOnClickListener(new View.OnClickListener()
                {
                	@SuppressLint("DefaultLocale")
                	@Override
                    public void onClick(View arg0)
                    {	
                		OTipOzellik = list.get(position).get("OTipOzellik");
                		
                		OtobusOzellikler();
            			
                		String hareketTarihi ="";
            			String hareketSaati ="";
            			String ilkKalkisYeri ="";
            			String kalkisYeri ="";
            			String varisYeri =VarisYeri;

            			String seferTipi = list.get(position).get("stipi");
            			String otobusTipi = list.get(position).get("OTipAciklamasi");
            			boolean internet = false;
            			boolean rahatKoltuk = false;
            			boolean uyduYayini = false;
            			boolean WC = false;
            			boolean tv = false;
            			boolean digiturk = false;
            			boolean kulaklik = false;
            			boolean muzik = false;
            			boolean muzikYayini = false;
            			boolean cepTelefon = false;
            			boolean priz = false;
            			boolean koltukEkraniMit = false;
            			boolean namaz = false;
            			boolean ligTV = false;
            			boolean buyukEkran = false;
            			boolean okumaLambasi = false;
            			boolean radyo = false;
            			boolean dahaBuyukEkran = false;
            			boolean usb = false;


                            Intent intent = new Intent(SeferSayfa.this, OOzellikDialogActivity.class) ;
                            intent.putExtra("Baslik", "SEFER BİLGİLERİ");

                            String dtStart = list.get(position).get("TarihSeferSayfaArray");
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                Date date = format.parse(dtStart);
                                hareketTarihi = String.format("%te %tb  %tY", date.getTime(), date.getTime(), date.getTime());
                                hareketSaati = list.get(position).get("saat");
                                ilkKalkisYeri = list.get(position).get("IlkKalkisYeri");
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            if (!list.get(position).get("IlkKalkisYeri").equals(KalkisYeri)) {

                                kalkisYeri=KalkisYeri;
                            }

                            intent.putExtra("hareketTarihi", hareketTarihi);
                            intent.putExtra("hareketSaati", hareketSaati);
                            intent.putExtra("ilkKalkisYeri", ilkKalkisYeri);
                            intent.putExtra("kalkisYeri", kalkisYeri);
                            intent.putExtra("varisYeri", varisYeri);
                            intent.putExtra("seferTipi", seferTipi);
                            intent.putExtra("otobusTipi", otobusTipi);

            				OTipOzellik = list.get(position).get("OTipOzellik");
            				
                     		// Same feature matching as in listDoldur's click handler.
                     		for (int i = 0; i < listOtobusOzellik.size(); i++) {
        						
                     				if (listOtobusOzellik.get(i).get("O_Tip_Ozellik_Aciklama")
        									.equals("İnternet")) {
        							internet=true;
        							intent.putExtra("internetMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
        						} else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Rahat Koltuk")) {
        							rahatKoltuk=true;
        							intent.putExtra("rahatKoltukMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						} else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Koltuk Ekranı (Uydu Yayını)")) {
        							
        							uyduYayini=true;
        							intent.putExtra("uyduYayiniMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));
        						} else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama").equals("WC")) {
        							
        							WC=true;
        							intent.putExtra("WCMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						} else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("TV (Genel)")) {
        							
        							tv=true;
        							intent.putExtra("tvMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						} else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Digiturk")) {
        							
        							digiturk=true;
        							intent.putExtra("digiturkMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						} else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Kulaklık")) {
        							
        							kulaklik=true;
        							intent.putExtra("kulaklikMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						} else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Müzik")) {
        							
        							muzik=true;
        							intent.putExtra("muzikMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						}else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Müzik Yayını (Koltuk)")) {
        							
        							muzikYayini=true;
        							intent.putExtra("muzikYayiniMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						}else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Cep Telefonu (Serbest)")) {
        							
        							cepTelefon=true;
        							intent.putExtra("cepTelefonMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						}else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("220 Volt Priz")) {
        							
        							priz=true;
        							intent.putExtra("prizMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						}else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Koltuk Ekranı (MIT)")) {
        							
        							koltukEkraniMit=true;
        							intent.putExtra("koltukEkraniMitMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						}else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Namaz Vakitlerinde Durur")) {
        							
        							namaz=true;
        							intent.putExtra("namazMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						}else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Ligtv")) {
        							
        							ligTV=true;
        							intent.putExtra("ligTVMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						}else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Koltuk Ekranı (10 inç)")) {
        							
        							buyukEkran=true;
        							intent.putExtra("buyukEkranMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						}else if (listOtobusOzellik.get(i)
        								.get("O_Tip_Ozellik_Aciklama")
        								.equals("Okuma Lambası")) {
        							
        							okumaLambasi=true;
        							intent.putExtra("okumaLambasiMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

        						}
                     				else if (listOtobusOzellik.get(i)
                     						.get("O_Tip_Ozellik_Aciklama")
                     						.contains("Radyo")) {
               							
               							radyo=true;
										intent.putExtra("radyoMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

              						}else if (listOtobusOzellik.get(i)
                     						.get("O_Tip_Ozellik_Aciklama")
                     						.contains("Koltuk Ekranı(13 inç)")) {
               							
               							dahaBuyukEkran=true;
										intent.putExtra("dahaBuyukEkranMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

              						}else if (listOtobusOzellik.get(i)
                     						.get("O_Tip_Ozellik_Aciklama")
                     						.contains("USB")) {
               							
               							usb=true;
										intent.putExtra("usbMesaj", listOtobusOzellik.get(i).get("O_Tip_Ozellik_Detay"));

              						}

                         	}
                      		intent.putExtra("internet", internet);
                      		intent.putExtra("rahatKoltuk", rahatKoltuk);
        					intent.putExtra("uyduYayini", uyduYayini);
        					intent.putExtra("WC", WC);
        					intent.putExtra("tv", tv);
        					intent.putExtra("digiturk", digiturk);
        					intent.putExtra("kulaklik", kulaklik);
        					intent.putExtra("muzik", muzik);
        					intent.putExtra("muzikYayini", muzikYayini);
        					intent.putExtra("cepTelefon", cepTelefon);
        					intent.putExtra("priz", priz);
        					intent.putExtra("koltukEkraniMit", koltukEkraniMit);
        					intent.putExtra("namaz", namaz);
        					intent.putExtra("ligTV", ligTV);
        					intent.putExtra("buyukEkran", buyukEkran);
        					intent.putExtra("okumaLambasi", okumaLambasi);
        					intent.putExtra("radyo", radyo);
        					intent.putExtra("dahaBuyukEkran", dahaBuyukEkran);
        					intent.putExtra("usb", usb);


        				SeferSayfa.this.startActivity(intent);
                    }
                });
			
                return v;
            }
        };
        
		
		setListAdapter(adapter);
	
	}
	 
	 
	
	 public void OtobusOzellikler(){
		 
		 // Reads the feature table from seferdata, the XML given at start, not from a later day's
		 // response. The XML is converted to JSON, and NewDataSet's OTipOzellik is taken as an
		 // array.
		 listOtobusOzellik.clear();
		 
		 JSONArray jArray = null;
			try {

				JSONObject newJSON = XML.toJSONObject(seferdata).getJSONObject("NewDataSet");
				JSONObject jObject = new JSONObject(newJSON.toString());
				jArray = jObject.getJSONArray("OTipOzellik");
			} catch (JSONException e) {
				Log.e("JSON exception", e.getMessage());
				e.printStackTrace();
			}
		
		 // OTipOzellik is a flag string in which a '1' at index i selects entry i of that array,
		 // so "0101" adds entries 1 and 3. Each chosen entry's keys are copied, with values as
		 // strings, into a map; an entry that fails is skipped with a stack trace.
		 if (OTipOzellik!=null) {
			
		 char[] OTipOzellik1 = OTipOzellik.toCharArray();

		 HashMap<String, String> map = new HashMap<String, String>();
 			    
				for (int i = 0; i < OTipOzellik1.length; i++) {
							
					if (OTipOzellik1[i] == '1') {
						
							try {
								JSONObject OneEntry = jArray.getJSONObject(i);
								int OneEntrySize = OneEntry.length();
					            JSONArray EntKey  = OneEntry.names();
					          for (int j = 0; j < OneEntrySize; j++) {
					              String Value = OneEntry.opt(EntKey.getString(j)).toString();
					              map.put(EntKey.getString(j), Value);

					          }
								// map is replaced after each add so that every list entry is its
								// own map.
								listOtobusOzellik.add(map);
			                    map = new HashMap<String, String>();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
			
				}
		 }
		 }
	/**
	  * Given an Element whose first child is an instance of a CharacterData,
	  * extract that CharacterData child's data.
	  */
	
	
	 public static String getCharacterDataFromElement(Element e) {
	        Node child = e.getFirstChild();
	        // An element whose first child is not text, such as an empty element, yields "?".
	        String data = "?";
	        if (child instanceof CharacterData) {
	            CharacterData cd = (CharacterData) child;
	            data = cd.getData();
	        }
	        return data;
	    }
		
	// sefer XML'ini listeye ve dizilere ayrıştırır
	private void populateList(String postedData) {
	
	        // Each Table element is one trip. The arrays are reallocated to the table count and
	        // list is cleared before parsing, so no row from the previous day survives.
	        Document doc = null;
	        try {
	             
	             DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	             DocumentBuilder db = dbf.newDocumentBuilder();
                
	             InputSource is = new InputSource();
	             is.setCharacterStream(new StringReader(postedData));
	         
	             doc = db.parse(is);
	             NodeList nodes = doc.getElementsByTagName("Table");
	 			
	             String[] SeferData = new String[nodes.getLength()];
	             HashMap<String,String> map = new HashMap<String,String>();	 
	             
	             // Feature entries from an earlier info tap are dropped together with the old
	             // rows.
	             listOtobusOzellik.clear();
	             list.clear();
	             xmlOtobus = new String[nodes.getLength()];
	             
	             firmaNo = new String[nodes.getLength()];
	             TarihSeferSayfaArray = new String[nodes.getLength()];
	             YerelInternetSaatArray = new String[nodes.getLength()];
	             YerelInternetSaatOrjinalArray = new String[nodes.getLength()];
	             SeferBosKoltukSayisi =new String[nodes.getLength()];
	             SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
	             
	             SeferSaat = new String[nodes.getLength()];
	             SeferTakipNo = new String[nodes.getLength()];
	             String Result = null;
	             
	             // With no trips, a dialog offers only OK, which closes the screen; the loop below
	             // then runs zero times and list stays empty.
	             if (nodes.getLength() == 0) {
	                	
	            	 	final AlertDialog.Builder adb = new AlertDialog.Builder(this);
	    				adb.setMessage("İstediğiniz Tarihe Uygun Sefer \n Bulunamadı");
	    				adb.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {

	    					public void onClick(DialogInterface dialog, int which)
	    						{
	    						
	    							finish();	

	    						}

	    					});
	    				adb.show();

	                }


	            for (int i = 0; i < nodes.getLength(); i++) {
	            
	            	Element element = (Element) nodes.item(i);
	    			NodeList tarihSaat = element.getElementsByTagName("YerelSaat");
	    			Element line = (Element) tarihSaat.item(0);
	    			// YerelSaat is cut by position: characters 0 to 9 are the date part and 11 to
	    			// 15 are the HH:mm time, so text shaped yyyy-MM-ddTHH:mm:ss gives HH:mm.
	    			// Shorter text throws and ends in the catch below.
	    			SeferData [i] = getCharacterDataFromElement(line).substring(0,10);
	    			SeferData [i] = SeferData [i]+" "+getCharacterDataFromElement(line).substring(11,16);
	    			String HareketSaati =getCharacterDataFromElement(line).substring(11,16);
	    			
	    			NodeList FirmaNo = element.getElementsByTagName("FirmaNo");
	                Element line1 = (Element) FirmaNo.item(0);

	                // With Ara.CokluFirmaCalissin set to "1", the firm number comes from each row;
	                // otherwise every row uses the FirmaNo resource.
	                if (Ara.CokluFirmaCalissin.equals("1")) {
	                    xmlOtobus[i]="<Otobus><FirmaNo>"+getCharacterDataFromElement(line1)+"</FirmaNo>";
	                    firmaNo[i]=getCharacterDataFromElement(line1);
	                    
	                } else {
	                    xmlOtobus[i]="<Otobus><FirmaNo>"+getResources().getString(R.string.FirmaNo)+"</FirmaNo>";
	                    firmaNo[i]=getResources().getString(R.string.FirmaNo);
	                }
	    			
	    			NodeList ilkKalkis = element.getElementsByTagName("IlkKalkisYeri");
	                Element ilkKalkisElement = (Element) ilkKalkis.item(0);
	                String IlkKalkisYeri =getCharacterDataFromElement(ilkKalkisElement);
	                
	                
	                NodeList OTipOzellik = element.getElementsByTagName("OTipOzellik");
	                Element ozellikElement = (Element) OTipOzellik.item(0);
	                String OTipOzellikStr =getCharacterDataFromElement(ozellikElement);
	                
	                NodeList SeferBosKoltukSayisiNodeList = element.getElementsByTagName("SeferBosKoltukSayisi");
					Element line2 = (Element) SeferBosKoltukSayisiNodeList.item(0);
					SeferBosKoltukSayisi[i]=getCharacterDataFromElement(line2);
	    			
	    			NodeList sonVaris = element.getElementsByTagName("SonVarisYeri");
	    	        Element line5 = (Element) sonVaris.item(0);
	    		    String SonVarisYeri =getCharacterDataFromElement(line5);			        		

	    			// xmlOtobus ends up as an Otobus element holding FirmaNo, KalkisAdi, VarisAdi,
	    			// SeferTakipNo, IslemTipi, WebUyeNo and YolcuSayisi in that order, with values
	    			// inserted as they stand.
	    			xmlOtobus[i]=xmlOtobus[i]+"<KalkisAdi>"+KalkisYeri+"</KalkisAdi>";
	   			   xmlOtobus[i]=xmlOtobus[i]+"<VarisAdi>"+VarisYeri+"</VarisAdi>";
	    			
	    			NodeList Tarih = element.getElementsByTagName("Tarih");
	    			Element line6 = (Element) Tarih.item(0);
	    			// Tarih keeps only its first ten characters, the yyyy-MM-dd day.
	    			TarihSeferSayfaArray[i]= getCharacterDataFromElement(line6).substring(0,10);
	    			SimpleDateFormat formatter = new SimpleDateFormat(
	    					"yyyy-MM-dd");
	    			
	    			NodeList YerelInternetSaatNode = element	.getElementsByTagName("YerelInternetSaat");
					Element timeElement = (Element) YerelInternetSaatNode.item(0);
					
					YerelInternetSaatOrjinalArray[i]=getCharacterDataFromElement(timeElement);
					
					// If YerelInternetSaat does not parse as yyyy-MM-dd'T'HH:mm:ss, cal stays at
					// the current time, so the row's formatted day is today's.
					Calendar cal = Calendar.getInstance();
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	            	try {
	            		
							cal.setTime(sdf1.parse(getCharacterDataFromElement(timeElement)));

					} catch (ParseException e1) {

						e1.printStackTrace();
					}
					 // Formats as day of month, short month name, year and full weekday name in
					 // the default locale.
					 Result = String.format("%te %tb %tY %tA", cal,cal,cal,cal);
					YerelInternetSaatArray[i]=Result;
	    			
	    			NodeList Saat = element.getElementsByTagName("Saat");
	    			Element saatElement = (Element) Saat.item(0);
	    			SeferSaat[i]=getCharacterDataFromElement(saatElement);
	    			
	    			NodeList SeferTakipNoNode = element.getElementsByTagName("SeferTakipNo");
	        		Element line7 = (Element) SeferTakipNoNode.item(0);
	        		 xmlOtobus[i]=xmlOtobus[i]+"<SeferTakipNo>"+getCharacterDataFromElement(line7)+"</SeferTakipNo>";
	        		 SeferTakipNo[i]=getCharacterDataFromElement(line7);
	        		 xmlOtobus[i]=xmlOtobus[i]+"<IslemTipi>"+islemTipi+"</IslemTipi>";
	    	         xmlOtobus[i]=xmlOtobus[i]+"<WebUyeNo>"+WebUyeNo+"</WebUyeNo>";
	    	         xmlOtobus[i]=xmlOtobus[i]+"<YolcuSayisi>"+yolcuSayisi+"</YolcuSayisi></Otobus>";		
	    			
			    		  SeferData[i]=SeferData[i]+" "+IlkKalkisYeri;
			    		  // Route text for the row. With first departure A, searched departure B,
			    		  // arrival C and last stop D all different, it becomes "  A->B->C->D"
			    		  // with two leading spaces. Equal A and B drop "->B", and equal C and D
			    		  // drop "->D".
			    		  String guzergah=" "+IlkKalkisYeri;
			    		  
			    		  if (!IlkKalkisYeri.equals(KalkisYeri)) {

			    			  SeferData[i]=SeferData[i]+"->"+KalkisYeri;
			    			  
			    			  guzergah=guzergah+"->"+KalkisYeri;
					        	}
			    		  
			    		  SeferData[i]=" "+SeferData[i]+"->"+VarisYeri;
			    		  guzergah=" "+guzergah+"->"+VarisYeri;
			    		  if (!VarisYeri.equals(SonVarisYeri)) {

			    			  SeferData[i]=SeferData[i]+"->"+SonVarisYeri;
			    			  guzergah=guzergah+"->"+SonVarisYeri;
			    			  
					        	}
			    		  
			    		  NodeList otobusTipi = element.getElementsByTagName("OtobusTipi");
			                Element line12 = (Element) otobusTipi.item(0);
			                SeferData[i]=SeferData[i]+" "+getCharacterDataFromElement(line12);
			                String OtobusTipi=getCharacterDataFromElement(line12);
			                
	    			NodeList Fiyat = element.getElementsByTagName("BiletFiyatiInternet");
	    	        Element fiyat = (Element) Fiyat.item(0);
	    	        SeferData[i]=SeferData[i]+" "+getCharacterDataFromElement(fiyat);
	    	        String BiletFiyat = getCharacterDataFromElement(fiyat);
					
					NodeList OtobusKoltukTipiNode = element.getElementsByTagName("OtobusKoltukYerlesimTipi");
					String OtobusKoltukTipi = getCharacterDataFromElement((Element) OtobusKoltukTipiNode.item(0));
					map.put("OtobusKoltukYerlesimTipi", OtobusKoltukTipi );
					
					NodeList OTipAciklamasiNode = element.getElementsByTagName("OTipAciklamasi");
					String OTipAciklamasi = getCharacterDataFromElement((Element) OTipAciklamasiNode.item(0));
					map.put("OTipAciklamasi", OTipAciklamasi );
					
					NodeList SeyahatTip = element.getElementsByTagName("SeferTipiAciklamasi");
	    			Element line13 = (Element) SeyahatTip.item(0);
	    			SeferData[i]=SeferData[i]+" "+getCharacterDataFromElement(line13);
	    	        String SeyahatTipi =getCharacterDataFromElement(line13);

	    		   map.put("saat",HareketSaati);
	    		   // A trip with a seat count of exactly "0" shows DOLU as its price, which the
	    		   // row views check to draw the full style.
	    		   if (SeferBosKoltukSayisi[i].equals("0")) {
	    				map.put("fiyat", ("DOLU"));
	    				
	    			} else {

	    				NumberFormat currencyFormatter = NumberFormat
	    						.getInstance();
	    				currencyFormatter.setGroupingUsed(false);
			    		 
			    			// Price text is normalised: commas become dots, the number is
			    			// formatted in the default locale without grouping (at most three
			    			// fraction digits), commas become dots again, and Double.toString
			    			// gives the result. "45,50" becomes "45.5" and "120" becomes "120.0".
			    			map.put("fiyat", Double.valueOf(Double.parseDouble(currencyFormatter.format(Double.parseDouble(BiletFiyat.replace(",", "."))).replace(",", "."))).toString());

	    			}
	    		 String geceText="";
	    		   // Departures before 07:00, judged by the first two time digits, get the night
	    		   // caption for the row's day; "05:30" parses to 5.
	    		   if (Integer.parseInt(HareketSaati.substring(0,2))<7) {
	    			   
	    			   geceText= infoButtonMesaj(TarihSeferSayfaArray[i]);
	    		   }
	    		   
			    		  map.put("xmlOtobus", xmlOtobus[i]);
			    		  map.put("YerelInternetSaatArray", YerelInternetSaatArray[i]);
			    	      map.put("YerelInternetSaatOrjinalArray", YerelInternetSaatOrjinalArray[i]);
			    	      map.put("TarihSeferSayfaArray", TarihSeferSayfaArray[i]);
			    	      map.put("SeferSaat", SeferSaat[i]);
			    	      map.put("OTipOzellik", OTipOzellikStr);
			    	      map.put("IlkKalkisYeri", IlkKalkisYeri);
			    	      map.put("geceText", geceText);
			    	      map.put("otipi", OtobusTipi);
			    	      map.put("stipi", SeyahatTipi);
			    	      map.put("guzergah", guzergah);
			    	    
			    	      map.put("tl","ttttt");
	            
			    			// A fresh map is started after each add so that rows do not share one
			    			// map.
			    			list.add(map);
			    			map = new HashMap<String,String>();   
	      
	            }
	      
	        } catch (Exception e) {
	        	// On any parse error, rows added so far stay in the list, followed by one row
	        	// holding title, author and price keys and the keys the row view and the seat-layout
	        	// filter read.
	        	HashMap<String,String> map = new HashMap<String,String>();
		           map.put("fiyat", "");
		           map.put("YerelInternetSaatOrjinalArray", new SimpleDateFormat("yyyy-MM-dd").format(islemTarih.getTime()));
		           map.put("OtobusKoltukYerlesimTipi", "");
		           map.put("title","hata");
		           map.put("author", "");
		           map.put("price", "");
			 		list.add(map);
	        	
	        }

	}
	
	public String infoButtonMesaj(String dateSefer){

		// The weekday of the yyyy-MM-dd day, named by %tA in the default locale, is compared with
		// Turkish names to build "the night joining this day to the next"; a Tuesday gives
		// "Salı'yı Çarşamba'ya bağlayan gece". If no name matches, as under a non-Turkish locale,
		// only " bağlayan gece" remains. A day that fails to parse leaves b at the current time.
		Calendar b = Calendar.getInstance();
		String dtStart = dateSefer;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = format.parse(dtStart);
			b.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String cc="";
		if(String.format("%tA", b.getTime()).equals("Pazar")){
			 
			cc="Pazar'ı Pazartesi'ne";
			 
		 } else if(String.format("%tA", b.getTime()).equals("Pazartesi")){
			 
			cc="Pazartesi'yi Salı'ya";
			 
		 } else if(String.format("%tA", b.getTime()).equals("Salı")){
			 
			cc="Salı'yı Çarşamba'ya";
		 
		 } else if(String.format("%tA", b.getTime()).equals("Çarşamba")){
			 
			cc="Çarşamba'yı Perşembe'ye";
			 
		 } else if(String.format("%tA", b.getTime()).equals("Perşembe")){
			 
			cc="Perşembe'yi Cuma'ya";
			 
		 } else if(String.format("%tA", b.getTime()).equals("Cuma")){
			 
			cc="Cuma'yı Cumartesi'ye";
			 
		 } else if(String.format("%tA", b.getTime()).equals("Cumartesi")){
			 
			cc="Cumartesi'yi Pazar'a";
			 
		 } 
		
		return cc+" bağlayan gece";		
	}

}
