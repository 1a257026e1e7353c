/*
 * Shows one booking (PNR) and lets the user act on it: onCreate parses the XML passed in the
 * "Veri" extra with populateList. That fills instance fields, the static list and the pnrDetay
 * matrix, but only from Table rows whose PNRNo equals the "PnrNu" extra. MyCustomAdapter then
 * draws one row per matched passenger, with buttons chosen by the PnrDurum code. Each row button
 * posts a PnrIslem or Otobus XML request through postData, or opens the sales screen with the
 * booking data. When the "Ilkislem" extra is "1", a reminder alarm handled by
 * NotificationPublisher is set or cancelled from the parsed trip time. Result dialogs are opened
 * for result 102, and onActivityResult then moves to BiletSayfa, so populateList must run before
 * the adapter and the button handlers read any field.
 */
package com.melletor.sanalkirsehir;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Most state lives in instance fields written once by populateList and read later by the adapter
 * rows and click handlers, so their values reflect the last matching XML row.
 */
public class PnrOzet extends Activity {
	String text[] = { "One", "Two", "Three", "Four", "Five", "Six", "Seven","Eight", "Nine", "Ten" };
	/**
	 * PNR number received in the "PnrNu" extra; populateList keeps only XML Table rows whose PNRNo
	 * equals it exactly.
	 */
	String BundlePnrNu = "";
	/**
	 * Set from a matching XML row, so it stays empty when no row matched; it is sent in every
	 * PnrIslem request and also seeds the notification ID.
	 */
	String PrnNu = "";
	String Veri = "";
	String Nereden = "";
	String Nereye = "";
	String Nezaman = "";
	String BiletFiyat="";
	/**
	 * Status code read from PNRDurum; the adapter treats "0" as an open ticket, "1" as a
	 * reservation and "2" as cancelled, per the code's own section comments.
	 */
	String PnrDurum="";
	/**
	 * First holds the raw server reply, written on a worker thread, then is overwritten on the UI
	 * thread with the text that message() displays.
	 */
	String message="";
	/**
	 * Time part (characters 11 to 16) of the last Sefer element's YerelTarihSaat.
	 */
	String saat="";
	/**
	 * First 11 characters of the last Sefer element's YerelTarihSaat.
	 */
	String tarihBundle="";
	/**
	 * Full YerelTarihSaat text; onCreate parses it to time the reminder alarm.
	 */
	String YerelTarihSaat="";
	String HatNo="";
	String Email="";
	String Telefon="";
	/**
	 * Member number loaded from preferences; an empty stored value is turned back into "0" in
	 * onCreate.
	 */
	String WebUyeNo="0";
	String SeferTarihi="";
	String SeferSaati="";
	
	/**
	 * Formatted Rezerve_Saati, set only for statuses other than "0" and "2"; it is shown in the
	 * first row's ToplamUcretText.
	 */
	String MaximumRezerveTarihiSaati;
	/**
	 * Per-seat price; populateList sets it from Bilet_Fiyati for non-reservations, and the sale
	 * buttons reset it from the route price lookup.
	 */
	Integer BirimFiyat=0;
	
	/**
	 * Extra "Ilkislem"; when "1", the back key opens Ara instead of finishing and onCreate manages
	 * the reminder alarm.
	 */
	String Ilkislem = "0";
	/**
	 * One row per matched passenger: column 0 name, 1 seat number, 2 raw price (only when status
	 * is not "1"), 3 transaction date text, 4 gender.
	 */
	String pnrDetay[][];
	String[] AdiSoyadi;
	/**
	 * Seat numbers appended once per matching row by populateList; passed whole to the sales
	 * screen and joined by KoltukNu().
	 */
	ArrayList<Integer> koltukNu = new ArrayList<Integer>();
	
	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent event)
	{
		
		// Only the back key is handled; every key, back included, returns false, reporting the
		// event as not consumed.
		if (iKeyCode == KeyEvent.KEYCODE_BACK )
		{
			if(Ilkislem !=null && Ilkislem.equals("1"))
			{
				Intent intent = new Intent();
				intent.setClass(PnrOzet.this, Ara.class);
				startActivity(intent);
			}
			else
			{
				finish();
			}
		}
		return false;
	}	
	
	/**
	 * Static, so it is shared by every instance of this screen; populateList clears it and adds
	 * one map per matched passenger, and its size drives the adapter's row count.
	 */
	static final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Arms or, when Iptal is true, cancels an RTC_WAKEUP alarm that broadcasts to
	 * NotificationPublisher. The cancel path rebuilds an Intent to the same class with the same
	 * request code, so getBroadcast returns the matching PendingIntent and AlarmManager.cancel
	 * removes the armed alarm.
	 */
	private void scheduleNotification(Notification notification, long delay, Boolean Iptal) 
	{
		// Characters missing because PrnNu is shorter than 1 or 6 characters count as zero.
		char x = PrnNu.length() > 0 ? PrnNu.charAt(0) : 0;
		char y = PrnNu.length() > 5 ? PrnNu.charAt(5) : 0;
		// The ID is the sum of the two char codes, e.g. PrnNu "AB1234" gives 'A' (65) + '4' (52) =
		// 117; different PNRs can share an ID and then replace each other's alarm.
		Integer NotID = x + y;
		if(!Iptal)
		{
			Intent notificationIntent = new Intent(this, NotificationPublisher.class);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, NotID);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
			// FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and swaps in the new
			// extras, so rescheduling the same PNR updates the notification text.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, NotID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// delay is an absolute wall-clock time in milliseconds
			long futureInMillis = delay;
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// set() takes an absolute time under RTC_WAKEUP, so a time already in the past makes
			// the alarm fire almost at once.
			alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
		}
		else
		{
			Intent notificationIntent = new Intent(this, NotificationPublisher.class);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, NotID);
			notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
			// Flags 0 return the existing PendingIntent when one matches the request code and
			// Intent (extras are ignored in matching), which is what cancel() needs.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, NotID, notificationIntent, 0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	        alarmManager.cancel(pendingIntent);
		}

    }

	/**
	 * Builds the reminder with the given title and text; tapping it opens main with CLEAR_TOP and
	 * SINGLE_TOP, so an existing main instance is reused instead of stacked.
	 */
	private Notification getNotification(String content,String Title) 
	{
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentTitle(Title);
		builder.setContentText(content);
		builder.setSmallIcon(R.drawable.ic_launcher);

		Intent resultIntent = new Intent(this, main.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0); 	
		builder.setContentIntent(resultPendingIntent);	
		
		return builder.build();
	}
	
	/**
	 * Parses a "yyyy-MM-dd'T'HH:mm:ss" stamp followed by a zone offset; any failure, a null input
	 * included, is printed and yields null, which callers must check.
	 */
	public static Date convertFromStringToDateTimeZZZZ(String date) {
        Date expiry = null;
        SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ssZZZZZ" );

        try
        {
        	String temp = date;
        	expiry = formatter.parse(temp);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        return expiry;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnrozetthema);
		
		
		// Without a network only the dialog appears; no list is built and no buttons are wired.
		if (!isConn())
		{
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
		    adb.setTitle("Bağlantı Sağlanamadı.");
		    adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
		    adb.setPositiveButton("Ok", null);
		    adb.show();
		}
		else
		{
			//Kaydedilmis<--->------
			SharedPreferences mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);					
			// Cleared here so a value left by an earlier screen does not survive when populateList
			// finds no matching row.
			SeferSayfa.YerelInternetSaat = null;
			WebUyeNo = mSharedPrefs.getString("WebUyeNo","0");
			if(WebUyeNo.equals(""))
			{
				WebUyeNo = "0";
			}
			//Kaydedilmis<--->------
			
			Bundle RnrNoBundle = getIntent().getExtras();
			// All three Bundle variables refer to the same extras of the starting Intent.
			Bundle AdTelBundle = getIntent().getExtras();
			Bundle VeriBundle = getIntent().getExtras();
			
			BundlePnrNu = RnrNoBundle.getString("PnrNu");
			AdTelBundle.getString("AdTel");	
			Veri = VeriBundle.getString("Veri");
			
			Ilkislem = VeriBundle.getString("Ilkislem");
			
			// Must run before the reminder block and the adapter, since both read PnrDurum,
			// YerelTarihSaat, pnrDetay and list, which this call fills.
			populateList(Veri);	
			AltMenu();
			
			if(Ilkislem!=null && Ilkislem.equals("1"))
			{
				String NotContext="";
				
				// Starts at the current time; it is moved to the parsed YerelTarihSaat only when
				// parsing succeeded.
				Calendar cl = Calendar.getInstance();
				Date cln = convertFromStringToDateTimeZZZZ(YerelTarihSaat);
				
				// The status may arrive as text or as a numeric code, so both forms are tested.
				// For a sale the alarm goes three hours before YerelTarihSaat, e.g. a value at
				// 18:00 gives 15:00.
				if(PnrDurum.contains("SATIS") || PnrDurum.equals("0"))
				{
					NotContext = "Seyahatinizin başlamasına çok kısa bir süre kaldı";
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				    if (cln != null) cl.setTime(cln);
					cl.add(Calendar.HOUR, -3);
				}
				else if(PnrDurum.contains("REZERVASYON") || PnrDurum.equals("1"))
				{
					// For a reservation the alarm goes four hours earlier, e.g. a value at 18:00
					// gives 14:00.
					NotContext = "Rezervasyon sürenizin dolmasına çok kısa zaman kaldı";
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				    if (cln != null) cl.setTime(cln);
					cl.add(Calendar.HOUR, -4);
				}
				
				// Cancelled bookings and unparsable times cancel any armed alarm instead. For a
				// status matching none of the branches, the text stays empty and cl keeps the
				// current time.
				if(!PnrDurum.contains("IPTAL") && !PnrDurum.equals("2") && cln != null)
				{
					scheduleNotification(getNotification(NotContext,"Hatırlatma"), cl.getTimeInMillis(), false);
				}
				else
				{
					scheduleNotification(getNotification(NotContext,"Hatırlatma"), cl.getTimeInMillis(), true);
				}
			}			
			
			final LinearLayout bannerImage = (LinearLayout) findViewById(R.id.imageBanner);
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			// The banner is sized from the display width at a 4:1 ratio, e.g. a width of 1080
			// gives a height of 270.
			bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getWidth()/4));
			final ImageView imv = new ImageView(this);
			
			// The logo URL is FirmaLogoURL plus Ara.FirmaNo plus "b1.jpg"; the image loads into an
			// ImageView never added to the layout, and only its drawable is used as the banner
			// background on success.
			com.squareup.picasso.Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg").into(imv, new com.squareup.picasso.Callback() {
			public void onSuccess() {
			
			BitmapDrawable bdb = (BitmapDrawable) imv.getDrawable();
			bannerImage.setBackground(bdb);
			}
			public void onError() {
			}
			});
			
			
			// The list view is built in code and added to mailLayout, so the adapter must be set
			// after populateList has filled list and pnrDetay.
			ListView listView2 = new ListView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
            listView2.setLayoutParams(params);
            listView2.setDividerHeight(0);
            
            
	        listView2.setAdapter(new MyCustomAdapter());
	        
	        params.gravity = Gravity.CENTER;
	        		                	   
	        LinearLayout mailLayout = (LinearLayout) findViewById(R.id.mailLayout);  	  
	        mailLayout.addView(listView2);
	        
	        
		}
	}



	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	public boolean isConn() 
	{
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isConnected())
	    {
	        return true;
	    }
	  return false;
	}
	
	/**
	 * Wires the four bottom navigation buttons; the member login button is hidden when
	 * Ara.UyelikAktif is "0".
	 */
	public void AltMenu()
	{
		Button  araButton = (Button)findViewById(R.id.button1);
		Button  biletlerimButton = (Button)findViewById(R.id.button2);
		Button  uyeGirisButton = (Button)findViewById(R.id.button3);
		Button  dahaFazlaButton = (Button)findViewById(R.id.button4);

		//-------------------------ÜYE AKTİF Mİ DEĞİL Mİ----------------------	
		if(Ara.UyelikAktif.equals("0"))
		{
			uyeGirisButton.setVisibility(Button.GONE);
		}	
		//-------------------------ÜYE AKTİF Mİ DEĞİL Mİ----------------------									
		
		araButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Shows a progress dialog that closes as soon as the empty background task
				// finishes; the navigation Intent starts right after.
				new arkaPlanIsleri().execute();
				Intent intent = new Intent();
				intent.setClass(PnrOzet.this, Ara.class);
				startActivity(intent);
			}
		});
		
		biletlerimButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent intent = new Intent();
				intent.setClass(PnrOzet.this, BiletSayfa.class);
				startActivity(intent);
			}
		});
		
		uyeGirisButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				// Opened by action string rather than by class, with GirisIslem "Giris" telling
				// the target screen which mode to use.
				Intent UyeSayfa = new Intent("com.melletor.sanalkirsehir.UYELIKSAYFA");	
				Bundle SatisIslem = new Bundle();
				SatisIslem.putString("GirisIslem", "Giris");				
				UyeSayfa.putExtras(SatisIslem);						
				startActivity(UyeSayfa);
			}
		});
		
		dahaFazlaButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new arkaPlanIsleri().execute();
				Intent DahaFazlaSayfa = new Intent("com.melletor.sanalkirsehir.DAHAFAZLA");
				startActivity(DahaFazlaSayfa);
			}
		});
	}
	
	/**
	 * One row per entry in the static list; getView indexes pnrDetay by position, which works
	 * because populateList adds one map and one trimmed matrix row per matched passenger.
	 */
	class MyCustomAdapter extends BaseAdapter 
	{
	    String [] data_text = null;
	    int [] data_image = null;

		

		public int getCount() {
			return list.size();
		}

		/**
		 * Returns null; rows take their data from pnrDetay and the activity fields instead.
		 */
		public String getItem(int arg0) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			// A new row is inflated on every call, convertView is not reused, and all listeners
			// below are attached to the fresh row.
			View row = inflater.inflate(R.layout.pnrozetlist, parent, false);
			
			
			LinearLayout ToplamUcretTextLayout =(LinearLayout)row.findViewById(R.id.ToplamUcretTextLayout);
			LinearLayout PnrOzetListLayout =(LinearLayout)row.findViewById(R.id.PnrOzetListLayout);
			LinearLayout neZamanLayout =(LinearLayout)row.findViewById(R.id.nezamanLayout);
			
			// The PNR header and the total/reservation-time block appear only on the first row.
			if(position!=0)
			{
				ToplamUcretTextLayout.setVisibility(View.GONE);
				PnrOzetListLayout.setVisibility(View.GONE);
			}
			
			// Nezaman is empty when the XML held the 01.01.1900 00.00 placeholder or no row
			// matched.
			if(Nezaman.equals(""))
			{
				neZamanLayout.setVisibility(View.GONE);
			}
			
			TextView PnrNoText = (TextView) row.findViewById(R.id.PnrNoText);
			TextView NeredenText = (TextView) row.findViewById(R.id.NeredenText);
			TextView NereyeText = (TextView) row.findViewById(R.id.NereyeText);
			TextView TarihText = (TextView) row.findViewById(R.id.TarihText);
			TextView ToplamUcretText = (TextView) row.findViewById(R.id.ToplamUcretText);
			
			Button SatisPnrDetayButton = (Button)row.findViewById(R.id.SatisPnrDetay);	
			Button IptalPnrDetayButton = (Button)row.findViewById(R.id.IptalPnrDetay);
			Button AcikAlPnrDetayButton = (Button)row.findViewById(R.id.AcikAlPnrDetay);
			Button SatisPnrButton = (Button)row.findViewById(R.id.SatisPnr);
			Button IptalPnrButton = (Button)row.findViewById(R.id.IptalPnr);			
			Button AcikAlPnrButton = (Button)row.findViewById(R.id.AcikAlPnr);	
			Button iadeButton = (Button)row.findViewById(R.id.iadeButton);		
			Button iadeDetayButton = (Button)row.findViewById(R.id.iadeDetay);
					
			
			TextView AdiSoyadiText = (TextView) row.findViewById(R.id.text1);
			TextView KoltukNuText = (TextView) row.findViewById(R.id.text2);
			TextView KoltukKisiText = (TextView) row.findViewById(R.id.KoltukNuText);
			TextView FiyatCinsiyetText = (TextView) row.findViewById(R.id.FiyatCinsiyetText);
			TextView FiyatText = (TextView) row.findViewById(R.id.text3);	
			TextView IslemZamaniText = (TextView) row.findViewById(R.id.text4);
			
			PnrNoText.setText(PrnNu);
			NeredenText.setText(Nereden);
			NereyeText.setText(Nereye);
			TarihText.setText(Nezaman);
			
			ToplamUcretText.setText(MaximumRezerveTarihiSaati);
			
			AdiSoyadiText.setText(pnrDetay[position][0]);
			KoltukNuText.setText(pnrDetay[position][1]);
			
			// Rebuilds the transaction date text: for "YYYY-MM-DDTHH:MM:SS" it yields "DD-MM-YYYY
			// HH:MM" (day, "-MM", "-", year, space, time). The value needs at least 16 characters
			// or subSequence throws.
			IslemZamaniText.setText(pnrDetay[position][3].subSequence(8, 10).toString()+pnrDetay[position][3].subSequence(4, 7).toString()+"-"+
								   pnrDetay[position][3].subSequence(0, 4).toString()+" "+pnrDetay[position][3].subSequence(11, 16).toString());
						
			//BUTON İŞLEMLERİ
			
			final postData pd = new postData();
			
			// Whole-PNR request with seat 0 and operation type 2. The post runs on a new thread,
			// and the result is handled back on the UI thread, where the dialog is dismissed.
			AcikAlPnrButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {					
					
					//Progress Dialog
					ProgressDialog progressDialog = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
				 	progressDialog.setMessage("Yükleniyor...");
				 	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				 	progressDialog.setCanceledOnTouchOutside(false);
				 	progressDialog.show();

				 	new Thread(new Runnable() { public void run() {
				 	message = pd.postdata(getResources().getString(R.string.FirmaURL),
				 						  "<PnrIslem>" + 
									      	"<PnrNo>" + PrnNu + "</PnrNo>" +
									      	"<PnrKoltukNo>"+ 0 + "</PnrKoltukNo>" +
									      	"<WebUyeNo>"+ WebUyeNo +"</WebUyeNo>" +
									      	"<PnrIslemTip>2</PnrIslemTip>" +
									      "</PnrIslem>");
				 	
				    runOnUiThread(new Runnable() { public void run() {
				    progressDialog.dismiss();
				    
				
					
					Pattern pattern;
					// Pattern.quote makes "true" a literal; any case-insensitive occurrence
					// anywhere in the reply counts as success.
					pattern = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);

					java.util.regex.Matcher matcher = pattern.matcher(message);
					boolean matchFound = matcher.find();	
					
					if(matchFound)
					{
						message="Biletiniz Açığa Alınmıştır.";
						// message() reads the field just set and opens the result screen with
						// request code 102.
						message();
					}
					else
					{
						message="İşlem Sırasında HATA oluşmuştur.";
						message();
					}
				 	}}); }}).start();
				}
			});
			
			// Same operation type 2 as the whole-PNR button, but only for this row's seat number.
			AcikAlPnrDetayButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {					
					
					//Progress Dialog
					ProgressDialog progressDialog = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
				 	progressDialog.setMessage("Yükleniyor...");
				 	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				 	progressDialog.setCanceledOnTouchOutside(false);
				 	progressDialog.show();

				 	new Thread(new Runnable() { public void run() {
				 	message = pd.postdata(getResources().getString(R.string.FirmaURL),
				 						  "<PnrIslem>" + 
									      	"<PnrNo>" + PrnNu + "</PnrNo>" +
									      	"<PnrKoltukNo>"+ pnrDetay[position][1] + "</PnrKoltukNo>" +
									      	"<WebUyeNo>"+ WebUyeNo +"</WebUyeNo>" +
									      	"<PnrIslemTip>2</PnrIslemTip>" +
									      "</PnrIslem>");
				 	
				    runOnUiThread(new Runnable() { public void run() {
				    progressDialog.dismiss();
				    
				
					
					Pattern pattern;
					pattern = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);

					java.util.regex.Matcher matcher = pattern.matcher(message);
					boolean matchFound = matcher.find();	
					
					if(matchFound)
					{
						message="Biletiniz Açığa Alınmıştır.";
						message();
					}
					else
					{
						message="İşlem Sırasında HATA oluşmuştur.";
						message();
					}
				 	}}); }}).start();
				}
			});
			
			// Whole-PNR request with seat 0 and operation type 1; the success text differs from
			// the type 2 buttons.
			IptalPnrButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					//Progress Dialog
					ProgressDialog progressDialog = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
				 	progressDialog.setMessage("Yükleniyor...");
				 	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				 	progressDialog.setCanceledOnTouchOutside(false);
				 	progressDialog.show();

				 	new Thread(new Runnable() { public void run() {
				 	message = pd.postdata(getResources().getString(R.string.FirmaURL),
				 						  "<PnrIslem>" + 
									      	"<PnrNo>" + PrnNu + "</PnrNo>" +
									      	"<PnrKoltukNo>"+ 0 + "</PnrKoltukNo>" +
									      	"<WebUyeNo>"+ WebUyeNo +"</WebUyeNo>" +
									      	"<PnrIslemTip>1</PnrIslemTip>" +
									      "</PnrIslem>");
				 	
				    runOnUiThread(new Runnable() { public void run() {
				    progressDialog.dismiss();
				    
				
					
					Pattern pattern;
					pattern = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);

					java.util.regex.Matcher matcher = pattern.matcher(message);
					boolean matchFound = matcher.find();	
					
					if(matchFound)
					{
						message="Biletiniz İptal Edilmiştir.";
						message();
					}
					else
					{
						message="İşlem Sırasında HATA oluşmuştur.";
						message();
					}
				 	}}); }}).start();
				}
			});
			
			// Operation type 1 limited to this row's seat number.
			IptalPnrDetayButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					//Progress Dialog
					ProgressDialog progressDialog = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
				 	progressDialog.setMessage("Yükleniyor...");
				 	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				 	progressDialog.setCanceledOnTouchOutside(false);
				 	progressDialog.show();

				 	new Thread(new Runnable() { public void run() {
				 	message = pd.postdata(getResources().getString(R.string.FirmaURL),
				 						  "<PnrIslem>" + 
									      	"<PnrNo>" + PrnNu + "</PnrNo>" +
									      	"<PnrKoltukNo>"+ pnrDetay[position][1] + "</PnrKoltukNo>" +
									      	"<WebUyeNo>"+ WebUyeNo +"</WebUyeNo>" +
									      	"<PnrIslemTip>1</PnrIslemTip>" +
									      "</PnrIslem>");

				    runOnUiThread(new Runnable() { public void run() {
				    progressDialog.dismiss();
					
					Pattern pattern;
					pattern = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);

					java.util.regex.Matcher matcher = pattern.matcher(message);
					boolean matchFound = matcher.find();	
					
					if(matchFound)
					{
						message="Biletiniz İptal Edilmiştir.";
						message();
					}
					else
					{
						message="İşlem Sırasında HATA oluşmuştur.";
						message();
					}
				 	}}); }}).start();
				}
			});			
		
			// The three status blocks are independent ifs, so a status other than "0", "1" or "2"
			// leaves every optional button in its layout default.
			if(PnrDurum.equals("0"))// AÇIK BİLET İŞLEMLERİ 
			{
				AcikAlPnrDetayButton.setVisibility(Button.VISIBLE);
				AcikAlPnrButton.setVisibility(Button.VISIBLE);
				KoltukKisiText.setText("Koltuk No");
				FiyatCinsiyetText.setText("Fiyat");
				// The last two characters of the raw price are dropped, e.g. "45.0000" shows as
				// "45.00 TL".
				FiyatText.setText(pnrDetay[position][2].substring(0, pnrDetay[position][2].length() - 2) +" TL");			
								
				// Refund buttons appear only for open tickets and only when Ara.BiletIptalAktif is
				// "1".
				if(Ara.BiletIptalAktif.equals("1"))
				{
					iadeButton.setVisibility(Button.VISIBLE);
					iadeDetayButton.setVisibility(Button.VISIBLE);
				}
			}
			// For a reservation, column 2 of pnrDetay is never filled, so the gender in column 4
			// is shown in the price slot instead.
			if(PnrDurum.equals("1")) //REZERVASYON İŞLEMLERİ
			{
				LinearLayout OpsiyonLinear = (LinearLayout)row.findViewById(R.id.OpsiyonLinear);
				OpsiyonLinear.setVisibility(LinearLayout.VISIBLE);				
				
				SatisPnrButton.setVisibility(Button.VISIBLE);
				IptalPnrDetayButton.setVisibility(Button.VISIBLE);
				IptalPnrButton.setVisibility(Button.VISIBLE);
				KoltukKisiText.setText("Koltuk No");
				FiyatCinsiyetText.setText("Cinsiyet");
				FiyatText.setText(pnrDetay[position][4]);
				SatisPnrDetayButton.setVisibility(Button.VISIBLE);
			}
			// For a cancelled booking the sale button appears and leads back to the search screen.
			if(PnrDurum.equals("2")) //IPTAL İŞLEMLERİ
			{
				SatisPnrDetayButton.setVisibility(Button.INVISIBLE);
				SatisPnrButton.setVisibility(Button.VISIBLE);
				KoltukKisiText.setText("Yolcu Sayısı:");
				FiyatCinsiyetText.setText("Fiyat:");
				FiyatText.setText(pnrDetay[position][2].substring(0, pnrDetay[position][2].length() - 2) + " TL");
			}		
			
			
			
			// For a reservation this looks up the current route price, then opens the sales screen
			// for every passenger in the PNR; for a cancelled booking it opens the search screen,
			// and other statuses do nothing.
			SatisPnrButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {					
					
					if(PnrDurum.equals("1"))
					{						
						//-----------------------------OTOBUS SEFER FİYAT AL--------------------------------------------
						String OtobusSorgu = "<Otobus>" +
				 				"<FirmaNo>"+Ara.FirmaNo+"</FirmaNo>"+
								"<KalkisAdi>"+Nereden+"</KalkisAdi>"+
								"<VarisAdi>"+Nereye+"</VarisAdi>"+
								"<Tarih>"+SeferTarihi.substring(0, 10)+"</Tarih>"+
								"<Saat>"+SeferSaati+"</Saat>"+
								"<HatNo>"+HatNo+"</HatNo>"+
								"<WebUyeNo>"+WebUyeNo+"</WebUyeNo>"+
								"<YolcuSayisi>1</YolcuSayisi>"+
				            "</Otobus>";
				
		        
							 	//Progress Dialog
										ProgressDialog progressDialog = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
									 	progressDialog.setMessage("Yükleniyor...");
									 	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									 	progressDialog.setCanceledOnTouchOutside(false);
									 	progressDialog.show();

									 	// This post runs directly inside the click handler, and
									 	// the reply feeds PopulateOtobusFiyat below.
									 	String OtobusFiyat = pd.postdata(getResources().getString(R.string.FirmaURL),OtobusSorgu);
									 	
									    progressDialog.dismiss();
				    
										PopulateOtobusFiyat(OtobusFiyat);										 	
										// An empty BiletFiyat means the price lookup failed;
										// PopulateOtobusFiyat has already opened the error screen,
										// so this stops without opening the sales screen.
										if(BiletFiyat.equals("")){return;}
										BirimFiyat = Integer.parseInt(BiletFiyat);
										// The total is unit price times passenger count, e.g. 150
										// with three names gives "450".
										BiletFiyat = String.valueOf(BirimFiyat * AdiSoyadi.length);
						
			        		//-----------------------------OTOBUS SEFER FİYAT AL--------------------------------------------
							
							Intent intent = new Intent("com.melletor.sanalkirsehir.SATISEKRAN");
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
							Bundle SeferTarihiBundle = new Bundle();
							Bundle SeferSaatiBundle = new Bundle();
							Bundle maxRezerveTarihBundle = new Bundle();
		 					
		 					
		 					PnrBundle.putString("PnrXml", "<RezervePnrNo>"+PrnNu+"</RezervePnrNo>");			 						 					
							EmailBundle.putString("Email", Email);
							satisTipiBundle.putString("SatisTipi","RezervasyondanSatis");
							TelefonBundle.putString("Telefon", Telefon);
							AdiSoyadiBundle.putStringArray("AdiSoyadi",AdiSoyadi);
							kalkisBundle.putString("KalkisSehir", Nereden);
							varisBundle.putString("VarisSehir", Nereye);
							SaatBundle.putString("Saat",saat);
							TarihBundle.putString("Tarih",tarihBundle);
							SeferTarihiBundle.putString("SeferTarih",SeferTarihi);
							SeferSaatiBundle.putString("SeferSaat",SeferSaati);
							// Cleared before the sales screen opens, so that screen does not reuse
							// an old value.
							SeferSayfa.TarihSeferSayfa = null;
							fiyatBundle.putString("BirimFiyat", BirimFiyat.toString());
							// A comma-plus-three-spaces list of every seat in koltukNu.
							koltukNo.putString("KoltukNuFunction", KoltukNu());
							KoltukNuArray.putIntegerArrayList("KoltukNuArray",koltukNu);
							hatnuBundle.putString("hatNu",HatNo);
							// Passenger count comes from the static list size, which matches the
							// number of matched rows.
							yolcuSayisiBundle.putString("YolcuSayisi",Integer.toString(list.size()));
							islemTipiBundle.putString("IslemTipi", mainData.islemTipi("Satis"));
							maxRezerveTarihBundle.putString("MaxRezerveTarihBundle","22");
							
							// Each putExtras merges its bundle into the Intent's single extras
							// set, so all keys arrive together at the target.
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
							intent.putExtras(SeferTarihiBundle);
							intent.putExtras(SeferSaatiBundle);
							startActivity(intent);
					}
					else if(PnrDurum.equals("2"))
					{
						Intent intent = new Intent();
						intent.setClass(PnrOzet.this, Ara.class);
						startActivity(intent);
					}
				}
			});
			
			
			// Same flow as the whole-PNR sale button, but only this row's passenger and seat are
			// sent, with YolcuSayisi "1" and the unit price not multiplied.
			SatisPnrDetayButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {		
					if(PnrDurum.equals("1"))
					{
					
								//-----------------------------OTOBUS SEFER FİYAT AL--------------------------------------------
								String OtobusSorgu = "<Otobus>" +
						 				"<FirmaNo>"+Ara.FirmaNo+"</FirmaNo>"+
										"<KalkisAdi>"+Nereden+"</KalkisAdi>"+
										"<VarisAdi>"+Nereye+"</VarisAdi>"+
										"<Tarih>"+SeferTarihi.substring(0, 10)+"</Tarih>"+
										"<Saat>"+SeferSaati+"</Saat>"+
										"<HatNo>"+HatNo+"</HatNo>"+
										"<WebUyeNo>"+WebUyeNo+"</WebUyeNo>"+
										"<YolcuSayisi>1</YolcuSayisi>"+
						            "</Otobus>";
						
						
										//Progress Dialog
										ProgressDialog progressDialog = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
									 	progressDialog.setMessage("Yükleniyor...");
									 	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									 	progressDialog.setCanceledOnTouchOutside(false);
									 	progressDialog.show();
			
									 	String OtobusFiyat = pd.postdata(getResources().getString(R.string.FirmaURL),OtobusSorgu);
									 	
									    progressDialog.dismiss();
				    
										PopulateOtobusFiyat(OtobusFiyat);										 	
										if(BiletFiyat.equals("")){return;}
										BirimFiyat = Integer.parseInt(BiletFiyat);
						
			        		//-----------------------------OTOBUS SEFER FİYAT AL--------------------------------------------
								
								Intent intent = new Intent("com.melletor.sanalkirsehir.SATISEKRAN");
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
								Bundle SeferTarihiBundle = new Bundle();
								Bundle SeferSaatiBundle = new Bundle();
								Bundle maxRezerveTarihBundle = new Bundle();
			 					
			 					
			 					PnrBundle.putString("PnrXml", "<RezervePnrNo>"+PrnNu+"</RezervePnrNo>");			 						 					
								EmailBundle.putString("Email", Email);
								satisTipiBundle.putString("SatisTipi","RezervasyondanSatis");
								TelefonBundle.putString("Telefon", Telefon);
								// A one-element array keeps the "AdiSoyadi" extra the same type
								// the sales screen gets from the whole-PNR button.
								String[] AdiSoyadiOzel = {AdiSoyadi[position]};
								AdiSoyadiBundle.putStringArray("AdiSoyadi",AdiSoyadiOzel);
								kalkisBundle.putString("KalkisSehir", Nereden);
								varisBundle.putString("VarisSehir", Nereye);
								SaatBundle.putString("Saat",saat);
								TarihBundle.putString("Tarih",tarihBundle);
								SeferTarihiBundle.putString("SeferTarih",SeferTarihi);
								SeferSaatiBundle.putString("SeferSaat",SeferSaati);
								SeferSayfa.TarihSeferSayfa = null;
								fiyatBundle.putString("BirimFiyat", BirimFiyat.toString());
								koltukNo.putString("KoltukNuFunction", pnrDetay[position][1]);
								ArrayList<Integer> koltukNuOzel = new ArrayList<Integer>();
								// A seat value that is not numeric makes parseInt throw here.
								koltukNuOzel.add(Integer.parseInt(pnrDetay[position][1]));
								KoltukNuArray.putIntegerArrayList("KoltukNuArray",koltukNuOzel);
								hatnuBundle.putString("hatNu",HatNo);
								yolcuSayisiBundle.putString("YolcuSayisi","1");
								islemTipiBundle.putString("IslemTipi", mainData.islemTipi("Satis"));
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
								intent.putExtras(SeferTarihiBundle);
								intent.putExtras(SeferSaatiBundle);
								startActivity(intent);
					}
					else if(PnrDurum.equals("2"))
					{
						Intent intent = new Intent();
						intent.setClass(PnrOzet.this, Ara.class);
						startActivity(intent);
					}
				}
			});
			
		// Whole-PNR refund (operation type 8); the refund amount sent is BiletFiyat, which
		// populateList set to unit price times passenger count.
		iadeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {	
					
					//Progress Dialog
					ProgressDialog progressDialog = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
				 	progressDialog.setMessage("Yükleniyor...");
				 	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				 	progressDialog.setCanceledOnTouchOutside(false);
				 	progressDialog.show();

				 	new Thread(new Runnable() { public void run() {
				 	message = pd.postdata(getResources().getString(R.string.FirmaURL),
				 						  "<PnrIslem>" + 
									      	"<PnrNo>"+ PrnNu + "</PnrNo>" +
									      	"<PnrKoltukNo>"+ 0 + "</PnrKoltukNo>" +
									      	"<WebUyeNo>"+ WebUyeNo +"</WebUyeNo>" +
									      	"<PnrIslemTip>8</PnrIslemTip>" +
									      	"<PnrSatisIptalTutar>"+BiletFiyat+"</PnrSatisIptalTutar>" +
									      	"<Aciklama>Android Mobil Uygulama</Aciklama>"+
									      "</PnrIslem>");
				 	
				    runOnUiThread(new Runnable() { public void run() {
				    progressDialog.dismiss();
				    
				    
					Pattern pattern;
					pattern = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);

					java.util.regex.Matcher matcher = pattern.matcher(message);
					boolean matchFound = matcher.find();	
					
					if(matchFound)
					{
						message="Biletiniz İade Edilmiştir.";
						message();
					}
					else
					{
						message="İşlem Sırasında HATA oluşmuştur.";
						message();
					}
				 	}}); }}).start();
				}
			});
		
		// Single-seat refund (operation type 8) sending this row's seat and the unit price
		// BirimFiyat as the amount.
		iadeDetayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				
				//Progress Dialog
				ProgressDialog progressDialog = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
			 	progressDialog.setMessage("Yükleniyor...");
			 	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			 	progressDialog.setCanceledOnTouchOutside(false);
			 	progressDialog.show();

			 	new Thread(new Runnable() { public void run() {
			 	message = pd.postdata(getResources().getString(R.string.FirmaURL),
			 						  "<PnrIslem>" + 
								      	"<PnrNo>"+ PrnNu + "</PnrNo>" +
								      	"<PnrKoltukNo>"+ pnrDetay[position][1] + "</PnrKoltukNo>" +
								      	"<WebUyeNo>"+ WebUyeNo +"</WebUyeNo>" +
								      	"<PnrIslemTip>8</PnrIslemTip>" +
								      	"<PnrSatisIptalTutar>"+BirimFiyat.toString()+"</PnrSatisIptalTutar>" +
								      	"<Aciklama>Android Mobil Uygulama</Aciklama>"+
								      "</PnrIslem>");
			 	
			    runOnUiThread(new Runnable() { public void run() {
			    progressDialog.dismiss();
			    
			 
				Pattern pattern;
				pattern = Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE);

				java.util.regex.Matcher matcher = pattern.matcher(message);
				boolean matchFound = matcher.find();	
				
				if(matchFound)
				{
					message="Biletiniz İade Edilmiştir.";
					message();
				}
				else
				{
					message="İşlem Sırasında HATA oluşmuştur.";
					message();
				}
			 	}}); }}).start();
			}
		});		
			
			return row;
		}
	}
	
	/**
	 * Only shows a "Yükleniyor..." dialog before the empty background step and dismisses it
	 * afterwards; the dialog is created with the task, and an AsyncTask can run only once, so each
	 * use needs a new instance.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> 
	{
	    private ProgressDialog dialog = new ProgressDialog(PnrOzet.this);

	    @Override
	    protected void onPostExecute(final Void unused) {
	        dialog.dismiss();
	    }

	    @Override
	    protected void onPreExecute() 
	    {
	        dialog.setMessage("Yükleniyor...");
	        dialog.show();
	    }
		@Override
		protected Void doInBackground(Void... params) 
		{			
			return null;
		}
	}
	
	/**
	 * Resets BiletFiyat, then takes BiletFiyati from each SeyahatTipleri element whose SeyahatAdi
	 * is exactly "Normal", so the last such element wins. Finding none throws on purpose, so the
	 * failure reaches the catch, which shows an alert and opens the error screen while BiletFiyat
	 * stays "".
	 */
	private void PopulateOtobusFiyat(String OtobusXml)
	{
		BiletFiyat = "";
		try 
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			// A null reply makes the StringReader constructor throw, which also ends in the catch
			// below.
			is.setCharacterStream(new StringReader(OtobusXml));

			Document doc = db.parse(is); 
			NodeList nodes = doc.getElementsByTagName("SeyahatTipleri");

			HashMap<String, String> map = new HashMap<String, String>();
			
			
			for (int i = 0; i < nodes.getLength(); i++) 
			{
				Element element = (Element) nodes.item(i);
				// An element without SeyahatAdi yields null here, and the helper call then throws
				// into the catch.
				Element line = (Element) element.getElementsByTagName("SeyahatAdi").item(0);
					if(getCharacterDataFromElement(line).equals("Normal"))
					{
						Element line1 = (Element) element.getElementsByTagName("BiletFiyati").item(0);
						BiletFiyat = getCharacterDataFromElement(line1);	
					}
			}
			if(BiletFiyat.equals("")){throw new Exception();}
		}

		catch (Exception e) 
		{
	        AlertDialog.Builder adb = new AlertDialog.Builder(this);
	        adb.setMessage("hata");
			adb.setPositiveButton("Ok", null);
			adb.show();
			Intent intent = new Intent(PnrOzet.this,AlertDialogActivity.class);
			intent.putExtra("hataBaslik","HATA OLUŞTU");
			intent.putExtra("hataMesaj", "Lütfen tekrar deneyiniz.");
			startActivity(intent);
		}
	}
	/**
	 * Parses the booking XML: each Table row whose PNRNo matches BundlePnrNu sets the shared trip
	 * fields and one passenger row, and each Sefer element sets the time fields. Any exception,
	 * such as malformed XML, a missing tag or a non-numeric seat, abandons the rest and opens the
	 * error screen, leaving the fields filled so far.
	 */
	private void populateList(String postedData) {
		try 
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(postedData));

			Document doc = db.parse(is); 
			NodeList nodes = doc.getElementsByTagName("Table");
			NodeList sefer = doc.getElementsByTagName("Sefer");
			

			HashMap<String, String> map = new HashMap<String, String>();
			// The list is static, so entries from an earlier screen must be removed before rows
			// are added.
			list.clear();
			
			// Sized for every Table row, then trimmed to the matched count k at the end.
			String[][] matris = new String[nodes.getLength()][5];		
			pnrDetay = matris;
			AdiSoyadi = new String[nodes.getLength()];
			
			int k=0;
			
			for (int i = 0; i < nodes.getLength(); i++) 
			{			
				Element element = (Element) nodes.item(i);
				NodeList Pnr = element.getElementsByTagName("PNRNo");
				String SatirPnrNu = getCharacterDataFromElement((Element) Pnr.item(0));
				
				// Non-matching rows are skipped entirely, so trip fields reflect the last matching
				// row.
				if(BundlePnrNu.equals(SatirPnrNu))
				{
					PrnNu = SatirPnrNu;
					Element line = (Element) element.getElementsByTagName("Sefer_Tarihi").item(0);
					SeferTarihi = getCharacterDataFromElement(line);
					
					Calendar cal = Calendar.getInstance();
					// This pattern has no zone part, so stamps are read in the device's default
					// time zone.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					
					try 
					{
						cal.setTime(sdf.parse(getCharacterDataFromElement(line)));
					} 
					catch (ParseException e) 
					{
						e.printStackTrace();
					}				
					
					NodeList Sefer_SaatiNode = element.getElementsByTagName("Sefer_Saati");
					SeferSaati = getCharacterDataFromElement((Element) Sefer_SaatiNode.item(0));
					
					NodeList PnrDurumNode = element.getElementsByTagName("PNRDurum");
					PnrDurum = getCharacterDataFromElement((Element) PnrDurumNode.item(0));
					
					NodeList Internet_saati = element.getElementsByTagName("Internet_saati");
					Element element1 = (Element) Internet_saati.item(0);
					
					try 
					{
						// cal is reused: Internet_saati overwrites the trip date, and if it fails
						// to parse, cal keeps the Sefer_Tarihi value that the format below then
						// uses.
						cal.setTime(sdf.parse(getCharacterDataFromElement(element1)));
					} 
					catch (ParseException e) 
					{
						e.printStackTrace();
					}
										
					// Gives "dd.MM.yyyy HH.mm"; the 01.01.1900 00.00 placeholder becomes empty,
					// which hides the time layout in each row.
					Nezaman =  String.format("%td.%tm.%tY %tH.%tM", cal,cal,cal,cal,cal);	
					if(Nezaman.equals("01.01.1900 00.00"))
					{
						Nezaman="";
					}
					
					// Day without padding, abbreviated month, year and weekday name, all in the
					// default locale.
					SeferSayfa.YerelInternetSaat = String.format("%te %tb %tY %tA", cal,cal,cal,cal);
										
					//+++++++ REZERVASYON İŞLEMLER+++++++++++++++++++++++++++++++++++++++++++++++++++++++++
					if(!PnrDurum.equals("0") && !PnrDurum.equals("2"))
					{
						NodeList Rezerve_Saati = element.getElementsByTagName("Rezerve_Saati");
						Element element2 = (Element) Rezerve_Saati.item(0);
						
						try 
						{
							cal.setTime(sdf.parse(getCharacterDataFromElement(element2)));
							MaximumRezerveTarihiSaati = String.format("%td.%tm.%tY %tH.%tM", cal,cal,cal,cal,cal);
						} 
						catch (ParseException e) 
						{
							e.printStackTrace();
						}
					}
					//+++++++ REZERVASYON İŞLEMLER+++++++++++++++++++++++++++++++++++++++++++++++++++++++++
					
					
					NodeList Kalkis = element.getElementsByTagName("KalkisYeri");							
					Nereden = getCharacterDataFromElement((Element) Kalkis.item(0));
					
					NodeList Varis = element.getElementsByTagName("VarisYeri");							
					Nereye = getCharacterDataFromElement((Element) Varis.item(0));
						
					//------------ADISOYADI----------------------------------							
					NodeList Adi = element.getElementsByTagName("Adi_Soyadi");		
					Element line1 = (Element) Adi.item(0);
					map.put("AdiSoyadi", getCharacterDataFromElement(line1));
					pnrDetay[k][0] =  getCharacterDataFromElement(line1);	
					AdiSoyadi[k] =  getCharacterDataFromElement(line1);	
					//------------ADISOYADI----------------------------------
					
					//------------KOLTUKNU----------------------------------
					NodeList Koltuk = element.getElementsByTagName("Koltuk_No");							
					Element line2 = (Element) Koltuk.item(0);
					map.put("KoltukNo", getCharacterDataFromElement(line2));
					pnrDetay[k][1] = getCharacterDataFromElement(line2);
					
					// parseInt throws for a missing seat (the helper returns "?") or a non-numeric
					// seat, which ends the whole parse in the catch.
					koltukNu.add(Integer.parseInt(getCharacterDataFromElement(line2)));
					//------------KOLTUKNU----------------------------------
					
					
					//------------HAT_NU----------------------------------
					NodeList Hat = element.getElementsByTagName("Hat_No");							
					HatNo = getCharacterDataFromElement((Element) Hat.item(0));
					//------------HAT_NU----------------------------------
					
					//------------ISLEM_TARIHI----------------------------------
					NodeList Islem = element.getElementsByTagName("Islem_Tarihi");							
					Element element2 = (Element) Islem.item(0);
					map.put("IslemTarihi", getCharacterDataFromElement(element2));
					pnrDetay[k][3] = getCharacterDataFromElement(element2);
					
					//------------CINSIYET----------------------------------
					NodeList Cinsiyet = element.getElementsByTagName("Cinsiyet");							
					Element line4 = (Element) Cinsiyet.item(0);
					pnrDetay[k][4] = getCharacterDataFromElement(line4);
					// The shared KoltukSayfa.cinsiyet gets "2" for "Bay" and "1" for any other
					// value, and the last matched row decides it.
					if(getCharacterDataFromElement(line4).equals("Bay"))
					{
						KoltukSayfa.cinsiyet = "2";
					}
					else
					{
						KoltukSayfa.cinsiyet = "1";
					}
					//------------CINSIYET----------------------------------
					
					//------------EMAIL----------------------------------
					NodeList EmailNode = element.getElementsByTagName("Email");							
					Email = getCharacterDataFromElement((Element) EmailNode.item(0));
					//------------EMAIL----------------------------------
					
					//------------TELEFON----------------------------------
					NodeList TelefonNode = element.getElementsByTagName("Telefon");							
					Telefon = getCharacterDataFromElement((Element) TelefonNode.item(0));
					//------------TELEFON----------------------------------
					
					//------------SEFERTAKIP----------------------------------
					NodeList SeferTakipNoNode = element.getElementsByTagName("SeferTakipNo");							
					SeferSayfa.SeferTakip = getCharacterDataFromElement((Element) SeferTakipNoNode.item(0));
					//------------SEFERTAKIP----------------------------------
					
					if(!PnrDurum.equals("1"))
					{
						//---------------Fiyat-------------------------------------
						NodeList BiletFiyat = element.getElementsByTagName("Bilet_Fiyati");							
						Element line5 = (Element) BiletFiyat.item(0);
						map.put("BiletFiyati", getCharacterDataFromElement(line5));
						pnrDetay[k][2] = getCharacterDataFromElement(line5);
						
						//---------------Fiyat-------------------------------------
						BirimFiyat = Integer.parseInt(pnrDetay[k][2].substring(0, pnrDetay[k][2].length() - 5));
					}
					// k counts matched rows and is the index for the next pnrDetay and AdiSoyadi
					// entry.
					k++;
										
					// The filled map is stored, then replaced so the next passenger does not share
					// it.
					list.add(map);					
					map = new HashMap<String, String>();
				}
			}
			
			for (int i = 0; i < sefer.getLength(); i++) 
			{			
				Element element = (Element) sefer.item(i);
				NodeList Pnr = element.getElementsByTagName("YerelTarihSaat");
				Element line = (Element) Pnr.item(0);
				
				// For "YYYY-MM-DDTHH:MM..." this keeps "YYYY-MM-DDT" as the date and "HH:MM" as
				// the time; with several Sefer elements the last one wins.
				tarihBundle = getCharacterDataFromElement(line).substring(0,11);
				saat = getCharacterDataFromElement(line).substring(11,16);
				YerelTarihSaat = getCharacterDataFromElement(line);
				
				if(PnrDurum.equals("1"))
				{
					NodeList Kalkis = element.getElementsByTagName("BiletFiyatiInternet");							
					BiletFiyat = getCharacterDataFromElement((Element) Kalkis.item(0));
				}
			}
			// Drops the unused tail left by non-matching rows so the lengths equal the number of
			// matched passengers.
			pnrDetay = Arrays.copyOf(pnrDetay, k);
			AdiSoyadi = Arrays.copyOf(AdiSoyadi, k);
			// The total is unit price times passenger count, e.g. 120 with two passengers gives
			// "240"; this replaces any value read from BiletFiyatiInternet above.
			BiletFiyat = Integer.toString(Integer.parseInt(BirimFiyat.toString()) * AdiSoyadi.length);
		}

		catch (Exception e) 
		{
	        // Opens the error screen instead of throwing; the row list may then be empty or partly
	        // filled.
	        Intent intent = new Intent(this,AlertDialogActivity.class);
			intent.putExtra("hataBaslik","HATA OLUŞTU");
			intent.putExtra("hataMesaj", "Lütfen tekrar deneyiniz.");
			startActivity(intent);
		}
	}
	
	/**
	 * Joins koltukNu with a comma and three spaces, e.g. [12, 13] gives "12,   13"; an empty list
	 * gives "".
	 */
	public String KoltukNu()
	{
		String KoltukNu = "";
		if(koltukNu.size()!=0)
		{
			for(int i=0;i<koltukNu.size();i++)
			{
				KoltukNu +=koltukNu.get(i).toString();
				if(i!=koltukNu.size()-1)
				{
					KoltukNu +=",   ";
				}
			}
		}
		return KoltukNu;
	}
	
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 102, used by message(), is acted on; after the result dialog returns, the
		// tickets screen opens whatever the result code.
		switch (requestCode) {

		case 102: {

				Intent intent = new Intent();
				intent.setClass(PnrOzet.this, BiletSayfa.class);
				startActivity(intent);
			break;
		}
		
		
		default: {
			break;
		}
		}
	}
	
	/**
	 * Shows whatever is in the message field, so callers must assign it first; request code 102
	 * links the return to onActivityResult.
	 */
	public void message()
	{
		Intent intent = new Intent(this,AlertDialogActivity.class);
		intent.putExtra("hataBaslik","İŞLEM SONUCU");
		intent.putExtra("hataMesaj", message);
		startActivityForResult(intent,102);
	}	

	/**
	 * Returns the text of the element's first child when that child is character data (text or
	 * CDATA), otherwise "?", e.g. for an empty element. A null element throws
	 * NullPointerException.
	 */
	public static String getCharacterDataFromElement(Element e) 
	{
		String data;
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
		    CharacterData cd = (CharacterData) child;
		    data = cd.getData();
		}
		else 
		{
			data ="?";
		}
		return data;
	}
}
