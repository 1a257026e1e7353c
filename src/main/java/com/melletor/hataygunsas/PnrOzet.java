/*
 * Shows the summary of one booking (PNR) from XML passed in the starting intent and lets the user
 * act on it. populateList reads the "Table" rows whose PNRNo matches the requested number into
 * shared fields, the static list, pnrDetay and koltukNu, and then reads the "Sefer" elements for
 * the local trip time and price. onCreate runs it, schedules or cancels a reminder alarm when
 * Ilkislem is "1", loads a banner and attaches MyCustomAdapter, which draws one row per matched
 * passenger. Each row shows buttons by PnrDurum ("0", "1" or "2"). They post XML requests for the
 * whole PNR or one seat and report the reply through message(), whose result code 102 leads to
 * BiletSayfa in onActivityResult. populateList must run before the adapter, because getView
 * indexes pnrDetay and reads PnrDurum.
 */
package com.melletor.hataygunsas;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class PnrOzet extends Activity
{
/**
 * One map per matched Table row, holding name, seat, transaction date and, when present, price.
 * Its size is the adapter's row count and the passenger count sent to the sale screen. It is
 * static, so every instance of this activity shares it, and populateList clears it before each
 * parse.
 */
static final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
String[] text={"One","Two","Three","Four","Five","Six","Seven","Eight","Nine","Ten"};
/**
 * These start empty and are filled by populateList from the last matching row or the last Sefer
 * element. WebUyeNo starts at "0", and onCreate also maps a stored empty value to "0".
 */
String BundlePnrNu="",PrnNu="", Veri="", Nereden="",Nereye="",Nezaman="",BiletFiyat="",PnrDurum="",message="",saat="",
tarihBundle="",YerelTarihSaat="",HatNo="",Email="",Telefon="",WebUyeNo="0",SeferTarihi="",SeferSaati="";
/**
 * Unit ticket price as an integer. populateList sets it from Bilet_Fiyati, and the reservation
 * sale buttons overwrite it with the fetched price.
 */
Integer BirimFiyat=0;
String[] AdiSoyadi;
String MaximumRezerveTarihiSaati;
/**
 * Per-passenger table indexed by match counter k: column 0 name, 1 seat, 2 price, 3 transaction
 * date, 4 gender. Its length is the count of all Table nodes, so rows past the matched ones stay
 * null, and column 2 is filled only when PnrDurum is not "1".
 */
String[][] pnrDetay;
/**
 * Read from the "Ilkislem" extra and may be null. The value "1" enables the reminder alarm and
 * makes Back open Ara.
 */
String Ilkislem="0";
/**
 * Seat numbers appended once per matched row, in row order. populateList never clears it.
 */
ArrayList<Integer> koltukNu = new ArrayList<Integer>();



/**
 * Back starts Ara when Ilkislem is "1" and otherwise finishes this activity. Every key, Back
 * included, returns false, and super is not called.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event)
{
if (keyCode == KeyEvent.KEYCODE_BACK)
{
if(Ilkislem!=null&&Ilkislem.equals("1"))
{
Intent intent = new Intent();
intent.setClass(this, Ara.class);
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
 * delay is an absolute wall-clock time in milliseconds for RTC_WAKEUP, not an offset. Iptal true
 * cancels the alarm with request code NotID rather than setting one.
 */
private void scheduleNotification(Notification notification,long delay,Boolean Iptal)
{
// The ID is the sum of the PNR's first and sixth character codes, so PrnNu needs at least six
// characters. For "AB12CD": 'A' (65) + 'D' (68) = 133. Two PNRs with the same sum share one alarm
// slot.
char CharPNR1=PrnNu.charAt(0);
char CharPNR2=PrnNu.charAt(5);
Integer NotID=CharPNR1+CharPNR2;


if(!Iptal)
{
Intent notificationIntent = new Intent(this, NotificationPublisher.class);
notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID,NotID);
notificationIntent.putExtra(NotificationPublisher.NOTIFICATION,notification);
// PendingIntent matching ignores extras, so this intent matches the one built in the cancel branch
// for the same NotID. Both use the same component and NotID as the request code.
PendingIntent pendingIntent = PendingIntent.getBroadcast(this, NotID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
// set replaces any earlier alarm that matches this PendingIntent. A time already in the past fires
// right away.
alarmManager.set(AlarmManager.RTC_WAKEUP,delay, pendingIntent);
}
else
{
Intent notificationIntent = new Intent(this, NotificationPublisher.class);
notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID,NotID);
notificationIntent.putExtra(NotificationPublisher.NOTIFICATION,notification);
PendingIntent pendingIntent = PendingIntent.getBroadcast(this, NotID, notificationIntent, 0);
AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
alarmManager.cancel(pendingIntent);
}

}
/**
 * Builds the reminder shown by NotificationPublisher. Tapping it opens main with CLEAR_TOP and
 * SINGLE_TOP.
 */
private Notification getNotification(String content,String Title)
{
Notification.Builder builder = new Notification.Builder(this);
builder.setContentTitle(Title);
builder.setContentText(content);
builder.setSmallIcon(R.drawable.ic_launcher);

Intent resultIntent = new Intent(this, main.class);
resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
stackBuilder.addNextIntent(resultIntent);
// Request code 0 and flags 0, so every notification built here gets the same PendingIntent for
// main.
PendingIntent resultPendingIntent = 
        PendingIntent.getActivity(
        this,
        0,
        resultIntent,
        0
);

builder.setContentIntent(resultPendingIntent);
return builder.build();
}


/**
 * Parses text with a numeric zone offset after the seconds, or local time text without one. When
 * neither matches, the exception is only logged and null is returned.
 */
public static Date convertFromStringToDateTimeZZZZ(String date) 
{
    // The first try needs a numeric offset after the seconds. parse(String) accepts leading text
    // and ignores anything after the matched part.
    Date expiry = null;
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
    String temp = date;
    try
    {
        expiry = f.parse(temp);
    } catch (Exception e) {
    try
    {
        // The fallback reads the text in the device's default time zone. For a value such as
        // "…T14:00:00", no offset is applied.
        expiry = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(temp);
    } catch (Exception e2) {
    // Only the first parser's exception is printed. The caller then gets null.
    e.printStackTrace();
    }
}
return expiry;
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.pnrozetthema);
// Without a connection, only the alert is shown. Nothing is parsed, no list is attached and the
// bottom menu gets no listeners.
if(!isConn())
{
	AlertDialog.Builder adb = new AlertDialog.Builder(this);
    adb.setTitle("Bağlantı Sağlanamadı.");
    adb.setMessage("Lütfen İnternet Bağlantınızı \n"+"Kontrol Ediniz.  ");
    adb.setPositiveButton("Ok", null);
    adb.show();
}
else
{
// Preferences are stored in a file named after the package. A missing or empty WebUyeNo becomes
// "0", which is then sent in every request.
SharedPreferences mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName,0);
// Reset here so that populateList sets it afresh from Internet_saati.
SeferSayfa.YerelInternetSaat=null;
WebUyeNo=mSharedPrefs.getString("WebUyeNo", "0");
if(WebUyeNo.equals(""))
{
WebUyeNo="0";
}
 // All three names refer to the same extras bundle. If the activity starts without extras,
 // getExtras returns null and these calls throw.
 Bundle RnrNoBundle=getIntent().getExtras();
 Bundle AdTelBundle=getIntent().getExtras();
 Bundle VeriBundle=getIntent().getExtras();
 BundlePnrNu=RnrNoBundle.getString("PnrNu");
 AdTelBundle.getString("AdTel");
 Veri=VeriBundle.getString("Veri");
 Ilkislem=VeriBundle.getString("Ilkislem");
 // Parsing has to come first. AltMenu, the reminder and the adapter all read the fields it sets.
 populateList(Veri);
 AltMenu();

// The reminder is handled only when the caller passes Ilkislem "1", which marks the first arrival
// from a purchase or reservation.
if(Ilkislem!=null&&Ilkislem.equals("1"))
{
	String NotContext="";
    Calendar cl    = Calendar.getInstance();
    
	// For a sold ticket ("0") the reminder fires 3 hours before YerelTarihSaat; for a reservation
	// ("1") it fires 4 hours before. A value at 14:00 gives 11:00 or 10:00. Any other status leaves
	// cl at the current time and NotContext empty.
	if(PnrDurum.equals("0"))
	{
		NotContext="Seyahatinizin başlamasına çok kısa bir süre kaldı";
		Date cln = convertFromStringToDateTimeZZZZ(YerelTarihSaat);
	    new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    cl.setTime(cln);
	    cl.add(Calendar.HOUR,-3);
	}
	else if(PnrDurum.equals("1"))
	{
		NotContext="Rezervasyon sürenizin dolmasına çok kısa zaman kaldı";
		Date cln = convertFromStringToDateTimeZZZZ(YerelTarihSaat);
	    new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    cl.setTime(cln);
	    cl.add(Calendar.HOUR,-4);
	}
	
	// Any status other than "0" or "1" cancels the alarm instead of setting one.
	if(PnrDurum.equals("0") || PnrDurum.equals("1"))
	{
		// cl.getTimeInMillis is absolute, as scheduleNotification expects.
		scheduleNotification(getNotification(NotContext,"Hatırlatma"), cl.getTimeInMillis(),false);
	}
	else
	{
		// A notification is still built here because scheduleNotification recreates the same
		// PendingIntent (same NotID) to find and cancel the alarm.
		scheduleNotification(getNotification(NotContext,"Hatırlatma"), cl.getTimeInMillis(),true);
	}
}

// The banner is as wide as the display and one quarter as tall. For example, a width of 1080 gives
// a height of 270.
final LinearLayout bannerImage=(LinearLayout)findViewById(R.id.imageBanner);
WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getWidth()/4));

final ImageView imv = new ImageView(this);
// The URL is the FirmaLogoURL resource plus Ara.FirmaNo plus "b1.jpg". The ImageView is never
// added to a layout. It only receives the download so that its drawable can become the banner's
// background.
Picasso.with(this)
.load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg")
.into(imv, new Callback()
{
	@Override
	public void onSuccess()
	{
		bannerImage.setBackground((BitmapDrawable) imv.getDrawable());
	}

	@Override
	public void onError()
	{
	}
});


// The list is created in code and appended to mailLayout. It fills its parent, and dividers are
// removed by setting a height of 0.
ListView listView2=new ListView(this);

LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                   LinearLayout.LayoutParams.MATCH_PARENT,
                                   LinearLayout.LayoutParams.MATCH_PARENT);
params.gravity = Gravity.CENTER;
listView2.setLayoutParams(params);
listView2.setDividerHeight(0);


// The adapter's count comes from the static list that populateList filled above.
listView2.setAdapter(new MyCustomAdapter());

params.gravity=Gravity.CENTER;
LinearLayout mailLayout=(LinearLayout)findViewById(R.id.mailLayout);
mailLayout.addView(listView2);
}
}

/**
 * Returns true only when an active network exists and reports that it is connected. Airplane mode
 * or no network gives false.
 */
public boolean isConn()
{
ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
if (connectivity.getActiveNetworkInfo() != null)
{
if (connectivity.getActiveNetworkInfo().isConnected())
{
return true;
}
}
return false;
}

/**
 * Wires the four bottom-menu buttons. Each click runs an arkaPlanIsleri task, which shows and then
 * dismisses a loading dialog, and starts the target screen at the same time.
 */
public void AltMenu()
{
final Button araButton=(Button)findViewById(R.id.button1);
final Button biletlerimButton=(Button)findViewById(R.id.button2);
final Button uyeGirisButton=(Button)findViewById(R.id.button3);
final Button dahaFazlaButton=(Button)findViewById(R.id.button4);

   // Ara.UyelikAktif "0" hides the member login button. GONE also frees its space.
   if(Ara.UyelikAktif.equals("0"))
 {
 uyeGirisButton.setVisibility(LinearLayout.GONE);
 }
 araButton.setOnClickListener(new OnClickListener() 
 {
	public void onClick(View arg0) 
	{
new arkaPlanIsleri().execute();
	Intent intent = new Intent();
	intent.setClass(PnrOzet.this, Ara.class);
	startActivity(intent);
    }
});
biletlerimButton.setOnClickListener(new OnClickListener() 
{
	public void onClick(View arg0) 
	{
new arkaPlanIsleri().execute();
	Intent intent = new Intent();
	intent.setClass(PnrOzet.this, BiletSayfa.class);
	startActivity(intent);
	}
});
uyeGirisButton.setOnClickListener(new OnClickListener() 
{
	public void onClick(View arg0) 
	{
new arkaPlanIsleri().execute();

	    // The member and "more" screens are started by action string, not by class. The member
	    // screen gets GirisIslem "Giris".
	    Intent UyeSayfa=new Intent("com.melletor.hataygunsas.UYELIKSAYFA");
	    Bundle SatisIslem=new Bundle();
	    SatisIslem.putString("GirisIslem", "Giris");
	    UyeSayfa.putExtras(SatisIslem);
        startActivity(UyeSayfa);
	}
});  
dahaFazlaButton.setOnClickListener(new OnClickListener() 
{
	public void onClick(View arg0) 
	{
new arkaPlanIsleri().execute();

	    Intent DahaFazlaSayfa=new Intent("com.melletor.hataygunsas.DAHAFAZLA");
        startActivity(DahaFazlaSayfa);
	}
});
}

/**
 * Sets BiletFiyat from the BiletFiyati of every SeyahatTipleri whose SeyahatAdi is "Normal", so
 * the last match wins. If none match, BiletFiyat is left empty and the error is shown.
 */
private void PopulateOtobusFiyat(String OtobusXml)
{
	 // Reset so that an empty value after parsing means no "Normal" entry was found. Both sale
	 // buttons check for "" and stop.
	 BiletFiyat="";
	
	        try
	        {
	        	// Any failure lands in the catch below: malformed XML, or a SeyahatTipleri with no
	        	// SeyahatAdi or BiletFiyati (item(0) returns null).
	        	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        	DocumentBuilder db = dbf.newDocumentBuilder();
	        	InputSource is = new InputSource();
	        	is.setCharacterStream(new StringReader(OtobusXml));
	        	Document doc = db.parse(is); 
	        	NodeList nodes = doc.getElementsByTagName("SeyahatTipleri");
	        	HashMap<String, String> map = new HashMap<String, String>();
	        	for (int i = 0; i < nodes.getLength(); i++)
	        	{
	        		Element element = (Element) nodes.item(i);
	        	Element line=(Element)element.getElementsByTagName("SeyahatAdi").item(0);
	        	if(getCharacterDataFromElement(line).equals("Normal"))
	        	{
	        	Element line1=(Element)element.getElementsByTagName("BiletFiyati").item(0);
	        	BiletFiyat=(getCharacterDataFromElement(line1));
	        	
	        	
	        }
	        	}
	        	// An empty result is thrown on purpose so that the no-price case shows the same
	        	// error as a parse failure.
	        	if(BiletFiyat.equals("")){throw new Exception();}
	        } 
	        catch (Exception e) 
	        {
	        // On error, an in-place "hata" dialog and the AlertDialogActivity screen are both
	        // shown.
	        AlertDialog.Builder adb = new AlertDialog.Builder(PnrOzet.this);
	        adb.setMessage("hata");
	        adb.setPositiveButton("Ok", null);
	        adb.show();
	        	Intent intent = new Intent(PnrOzet.this, AlertDialogActivity.class);
        	    intent.putExtra("hataBaslik", "HATA OLUŞTU");
        	    intent.putExtra("hataMesaj","Lütfen tekrar deneyiniz.");
        	    startActivity(intent);
	        }
		
		
	
	 
	}

/**
 * Parses the PNR query reply. Fields that hold one value per PNR take it from the last matching
 * Table row. Per-passenger values go into pnrDetay[k], AdiSoyadi[k], list and koltukNu. Any
 * exception, such as bad XML, a missing tag or a non-numeric seat or price, leaves the fields
 * partly set and starts the error screen.
 */
private void populateList(String postedData) 
{
   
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
        	// The static list is emptied so that rows from an earlier PNR are not counted.
        	// koltukNu is not emptied here.
        	list.clear();
        	  // Sized for every Table node, not just the matches. With 5 rows of which 2 match, k
        	  // ends at 2, and slots 2–4 stay null. The adapter reads only list.size() positions.
        	  pnrDetay = new String[nodes.getLength()][5];
        	  AdiSoyadi = new String[nodes.getLength()];
        	int k=0;
        	for (int i = 0; i < nodes.getLength(); i++)
        	{
        		
        		Element element = (Element) nodes.item(i);
        		NodeList Pnr = element.getElementsByTagName("PNRNo");
        		Element line=(Element)Pnr.item(0);
        		String RowPnrNu=(getCharacterDataFromElement(line));
        	// Rows for other PNR numbers are skipped entirely, and k does not advance for them.
        	if(BundlePnrNu.equals(RowPnrNu))
        	{
        		PrnNu=RowPnrNu;
             Element line1=(Element)element.getElementsByTagName("Sefer_Tarihi").item(0);
             
           SeferTarihi=(getCharacterDataFromElement(line1));
            
            
             // cal starts at the current time. If Sefer_Tarihi fails to parse, it keeps that time
             // until Internet_saati below is parsed into it.
             Calendar cal = Calendar.getInstance();
             
             SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
             try 
             {
                 cal.setTime(sdf.parse(getCharacterDataFromElement(line1)));
             } 
             catch (ParseException e) 
             {
                 e.printStackTrace();
             }
             
             
             NodeList Sefer_SaatiNode = element.getElementsByTagName("Sefer_Saati");
             Element Sefer_SaatiEl=(Element)Sefer_SaatiNode.item(0);
             SeferSaati=(getCharacterDataFromElement(Sefer_SaatiEl));

             NodeList PnrDurumNode = element.getElementsByTagName("PNRDurum");
             Element PnrDurumEl=(Element)PnrDurumNode.item(0);
			PnrDurum=(getCharacterDataFromElement(PnrDurumEl));
            
			NodeList Internet_saati = element.getElementsByTagName("Internet_saati");
        	Element line5=(Element)Internet_saati.item(0);
            try 
            {
                // After this step, cal holds Internet_saati, which Nezaman and YerelInternetSaat
                // both format.
                cal.setTime(sdf.parse(getCharacterDataFromElement(line5)));
            } 
            catch (ParseException e) 
            {
                e.printStackTrace();
            }
			// The format is day.month.year hour.minute. The sentinel value checked next is cleared
			// so that getView hides the date layout.
			Nezaman=String.format("%td.%tm.%tY %tH.%tM", cal, cal, cal, cal, cal); 
			if(Nezaman.equals("01.01.1900 00.00"))
			{
			Nezaman="";
			}
			 // Formats day of month, short month name, year and weekday name in the default
			 // locale. SeferSayfa reads the result from its static field.
			 SeferSayfa.YerelInternetSaat=String.format("%te %tb %tY %tA", cal, cal, cal, cal);
	           
			  // The hold deadline is read only for statuses other than "0" and "2". In getView it
			  // is shown in ToplamUcretText. If parsing fails, the field keeps its earlier value.
			  if(!PnrDurum.equals("0")&&!PnrDurum.equals("2"))
		  {
			  
			   NodeList Rezerve_Saati = element.getElementsByTagName("Rezerve_Saati");
	        	Element Line7=(Element)Rezerve_Saati.item(0);
	        	 try {
	        	
					cal.setTime(sdf.parse(getCharacterDataFromElement(Line7)));
					MaximumRezerveTarihiSaati=String.format("%td.%tm.%tY %tH.%tM", cal, cal, cal, cal, cal);
				} catch (ParseException e) {
					e.printStackTrace();
				}
		  }  
            NodeList Kalkis = element.getElementsByTagName("KalkisYeri");
            Element Line2=(Element)Kalkis.item(0);
            Nereden=(getCharacterDataFromElement(Line2));
            
            NodeList Varis = element.getElementsByTagName("VarisYeri");
        	Element Line3=(Element)Varis.item(0);
        	Nereye=(getCharacterDataFromElement(Line3));
        	
        	

            NodeList Adi = element.getElementsByTagName("Adi_Soyadi");
        	Element line4=(Element)Adi.item(0);
        	// A fresh map is used for each matched row and added to list at the end of the row.
        	map.put("AdiSoyadi", getCharacterDataFromElement(line4));
        	  
              pnrDetay[k][0]=getCharacterDataFromElement(line4);
              
              AdiSoyadi[k]=getCharacterDataFromElement(line4);
              
              

              NodeList Koltuk = element.getElementsByTagName("Koltuk_No");
              Element line6=(Element)Koltuk.item(0);
            map.put("KoltukNo", getCharacterDataFromElement(line6));
             
              pnrDetay[k][1]=(getCharacterDataFromElement(line6));
              // Koltuk_No must be a plain integer. A missing tag yields "?", which parseInt
              // rejects, and the parse ends in the catch.
              koltukNu.add(Integer.parseInt(getCharacterDataFromElement(line6)));

             
            NodeList Hat = element.getElementsByTagName("Hat_No");
              Element Line7=(Element)Hat.item(0);
             HatNo=(getCharacterDataFromElement(Line7));

             

            NodeList Islem = element.getElementsByTagName("Islem_Tarihi");
        	Element line8=(Element)Islem.item(0);
        	map.put("IslemTarihi", getCharacterDataFromElement(line8));
        	
              pnrDetay[k][3]=(getCharacterDataFromElement(line8));
              
              NodeList Cinsiyet = element.getElementsByTagName("Cinsiyet");
              Element line10=(Element)Cinsiyet.item(0);
              pnrDetay[k][4]=(getCharacterDataFromElement(line10));
              // Sets the static gender code from the last matching row: "Bay" gives "2", and any
              // other text, including "?", gives "1".
              if(getCharacterDataFromElement(line10).equals("Bay"))
              {
            	  KoltukSayfa.cinsiyet="2";
              }
              else
              {
            	  KoltukSayfa.cinsiyet="1";
              }
              
              NodeList EmailNode = element.getElementsByTagName("Email");
            	Element EmailEl=(Element)EmailNode.item(0);
               Email=(getCharacterDataFromElement(EmailEl));
               
               NodeList TelefonNode = element.getElementsByTagName("Telefon");
           	Element TelefonEl=(Element)TelefonNode.item(0);
            Telefon=(getCharacterDataFromElement(TelefonEl));
            
            NodeList SeferTakipNoNode = element.getElementsByTagName("SeferTakipNo");
        	Element SeferTakipNoEl=(Element)SeferTakipNoNode.item(0);
    		SeferSayfa.SeferTakip=(getCharacterDataFromElement(SeferTakipNoEl));
    		
    		
    		// Reservations ("1") skip Bilet_Fiyati, so their pnrDetay[k][2] and the map's price
    		// stay unset.
    		if(!PnrDurum.equals("1"))
    		{	
            NodeList BiletFiyat = element.getElementsByTagName("Bilet_Fiyati");
         	Element line9=(Element)BiletFiyat.item(0);
        	map.put("BiletFiyati", getCharacterDataFromElement(line9));
        	
              pnrDetay[k][2]=(getCharacterDataFromElement(line9));
              // Keeps the integer part by dropping the last five characters. For example,
              // "150.0000" (length 8) becomes substring(0, 3) = "150".
              BirimFiyat=Integer.parseInt(pnrDetay[k][2].substring(0, pnrDetay[k][2].length()-5));
    		}
              
        	// k counts matched rows and is also the multiplier in the total below.
        	k++;
        	list.add(map);
        	map = new HashMap<String, String>();
        }
        	}
        	

        // When several Sefer elements exist, the last one wins for every field set here.
        for (int i = 0; i < sefer.getLength(); i++)
    	{
    		
    		Element element = (Element) sefer.item(i);
    		NodeList Pnr = element.getElementsByTagName("YerelTarihSaat");
    		Element line=(Element)Pnr.item(0);
    		// The first eleven characters go to tarihBundle, and characters 11–15 to saat. For
    		// "…T14:30:00", saat is "14:30". Text shorter than 16 characters throws and ends in
    		// the catch.
    		tarihBundle=(getCharacterDataFromElement(line).substring(0, 11));
    		saat=getCharacterDataFromElement(line).substring(11, 16);
    		YerelTarihSaat=(getCharacterDataFromElement(line));
    		
    		  if(PnrDurum.equals("1"))
    	      {
    		  NodeList Kalkis = element.getElementsByTagName("BiletFiyatiInternet");
              Element Line2=(Element)Kalkis.item(0);
              BiletFiyat=(getCharacterDataFromElement(Line2));
    	      }

    	}
        
        // BiletFiyat becomes the total: unit price times the number of matching Table rows. For
        // example, 150 × 3 = "450". This replaces any value read from BiletFiyatiInternet above.
        BiletFiyat=Integer.toString(Integer.parseInt(BirimFiyat.toString())*k);
        
        
        }
        
        catch (Exception e) 
        {
        	// The same error screen is used for every failure. The list may still hold rows added
        	// before the failure.
        	Intent intent = new Intent(PnrOzet.this, AlertDialogActivity.class);
			intent.putExtra("hataBaslik", "HATA OLUŞTU");
			intent.putExtra("hataMesaj","Lütfen tekrar deneyiniz.");
			startActivity(intent);
        }
	
	
}
/**
 * Joins the seat numbers with a comma and three spaces, in insertion order. For example, 12, 13
 * and 14 give "12,   13,   14". An empty list gives "".
 */
public String KoltukNu()
{
String KoltukNu="";

if(koltukNu.size()!=0)
{
for(int i=0; i<koltukNu.size();i++)
{
KoltukNu=KoltukNu+koltukNu.get(i).toString();
if(i!=koltukNu.size()-1)
{
KoltukNu=KoltukNu+",   ";
}
}
}
return KoltukNu;

}

/**
 * Only request code 102, from message(), is handled. Any result code then opens BiletSayfa.
 */
protected void onActivityResult(int requestCode, int resultCode, Intent data) 
{
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) 
    {
        case 102: 
        	Intent intent = new Intent();
			intent.setClass(this, BiletSayfa.class);
			startActivity(intent);
            break;
         
    }
}

 /**
  * Shows the current value of the message field, so callers must assign it first. The 102 request
  * code routes the user to BiletSayfa once the dialog screen returns.
  */
 public void message()
{
	
	Intent intent = new Intent(this, AlertDialogActivity.class);
    intent.putExtra("hataBaslik", "İŞLEM SONUCU");
    intent.putExtra("hataMesaj",message);
    startActivityForResult( intent, 102 );
		
		

}

/**
 * Returns the text of the first child only when that child is character data (text, CDATA or
 * comment). An empty element such as <X/> gives "?". A null element, which item(0) returns for a
 * missing tag, throws NullPointerException and falls into the caller's catch.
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
 * Draws one row per map in list, taking values from pnrDetay at the same index and shared header
 * fields from the activity.
 */
class MyCustomAdapter extends BaseAdapter 
{
	
	String[] data_text=null;
	int[] data_image=null;
	
	
	
	@Override
	public int getCount() {
		// This count must not exceed the filled part of pnrDetay. Both grow together in
		// populateList.
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is inflated on every call, and convertView is not reused, so listeners and
	 * visibility always start from the layout's defaults.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = getLayoutInflater();
		View row;
		row = inflater.inflate(R.layout.pnrozetlist, parent, false);
		LinearLayout toplamUcretTextLayout=(LinearLayout)row.findViewById(R.id.ToplamUcretTextLayout);
		LinearLayout pnrOzetListLayout=(LinearLayout)row.findViewById(R.id.PnrOzetListLayout);
		LinearLayout neZamanLayout=(LinearLayout)row.findViewById(R.id.nezamanLayout);
		// Only the first row shows the PNR header and the total or deadline block. Later rows show
		// just the passenger.
		if (position!=0)
		{
			toplamUcretTextLayout.setVisibility(LinearLayout.GONE);
			pnrOzetListLayout.setVisibility(LinearLayout.GONE);
		}
		
		if (Nezaman.equals(""))
		{
			neZamanLayout.setVisibility(LinearLayout.GONE);
		}

		TextView PnrNoText,NeredenText,NereyeText,TarihText,ToplamUcretText;
		final Button SatisPnrDetayButton,IptalPnrDetayButton,AcikAlPnrDetayButton,SatisPnrButton,IptalPnrButton,AcikAlPnrButton;
		final Button iadeButton,iadeDetayButton;
		TextView AdiSoyadiText,KoltukNuText,KoltukKisiText,FiyatCinsiyetText,FiyatText,IslemZamaniText;
		PnrNoText= (TextView)row.findViewById(R.id.PnrNoText);
		NeredenText= (TextView)row.findViewById(R.id.NeredenText);
		NereyeText= (TextView)row.findViewById(R.id.NereyeText);
		TarihText= (TextView)row.findViewById(R.id.TarihText);
		ToplamUcretText= (TextView)row.findViewById(R.id.ToplamUcretText);
		SatisPnrDetayButton=(Button)row.findViewById(R.id.SatisPnrDetay);
		IptalPnrDetayButton=(Button)row.findViewById(R.id.IptalPnrDetay);
		AcikAlPnrDetayButton=(Button)row.findViewById(R.id.AcikAlPnrDetay);
		SatisPnrButton=(Button)row.findViewById(R.id.SatisPnr);
		IptalPnrButton=(Button)row.findViewById(R.id.IptalPnr);
		AcikAlPnrButton=(Button)row.findViewById(R.id.AcikAlPnr);
		iadeButton=(Button)row.findViewById(R.id.iadeButton);
		iadeDetayButton=(Button)row.findViewById(R.id.iadeDetay);
		
		AdiSoyadiText=(TextView)row.findViewById(R.id.text1);
		KoltukNuText=(TextView)row.findViewById(R.id.text2);
		KoltukKisiText=(TextView)row.findViewById(R.id.KoltukNuText);
		FiyatCinsiyetText=(TextView)row.findViewById(R.id.FiyatCinsiyetText);
		FiyatText=(TextView)row.findViewById(R.id.text3);
		IslemZamaniText=(TextView)row.findViewById(R.id.text4);
		PnrNoText.setText(PrnNu);
		NeredenText.setText(Nereden);
		NereyeText.setText(Nereye);
		TarihText.setText(Nezaman);
		ToplamUcretText.setText(MaximumRezerveTarihiSaati);
		AdiSoyadiText.setText(pnrDetay[position][0]);
		KoltukNuText.setText(pnrDetay[position][1]);
		// Rearranges a value shaped like "YYYY-MM-DDThh:mm…" into "DD-MM-YYYY hh:mm". Characters
		// 4–6 carry "-MM". The string needs at least 16 characters.
		IslemZamaniText.setText(pnrDetay[position][3].subSequence(8, 10).toString()+
				pnrDetay[position][3].subSequence(4, 7).toString()+"-"+pnrDetay[position][3].subSequence(0, 4).toString()
				+" "+pnrDetay[position][3].subSequence(11, 16).toString());
		// One postData per row, shared by all of that row's buttons.
		final postData pd=new postData();
		// Releases the whole PNR (PnrIslemTip 2, seat 0). The request runs on a new thread, and
		// the result is handled on the UI thread. Any reply containing "true" in any letter case
		// counts as success.
		AcikAlPnrButton.setOnClickListener
		(
				new View.OnClickListener() 
		   {
			public void onClick(View v) 
		   {
				ProgressDialog progressDialog = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
				progressDialog.setMessage("Yükleniyor...");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCanceledOnTouchOutside(false);
			    progressDialog.show();
			   new Thread(new Runnable() { public void run() {
			   message=pd.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>"+
					  PrnNu+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");
				runOnUiThread(new Runnable() { public void run() {
				progressDialog.dismiss();
				if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find())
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
		}
		);
		
		// Same release request as the whole-PNR version, but for this row's seat only, taken from
		// pnrDetay[position][1].
		AcikAlPnrDetayButton.setOnClickListener
		(
				new View.OnClickListener() 
		   {
			public void onClick(View v) 
		   {
				ProgressDialog progressDialog = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
				progressDialog.setMessage("Yükleniyor...");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCanceledOnTouchOutside(false);
			    progressDialog.show();
			   new Thread(new Runnable() { public void run() {
			   message=pd.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>"+
					  PrnNu+"</PnrNo><PnrKoltukNo>"+pnrDetay[position][1]+"</PnrKoltukNo><WebUyeNo>"+
					  WebUyeNo+"</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");
				runOnUiThread(new Runnable() { public void run() {
				progressDialog.dismiss();
				if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find())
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
		}
		);
		
		// Cancels the whole PNR (PnrIslemTip 1, seat 0). Success is detected in the same way as
		// for release.
		IptalPnrButton.setOnClickListener
		(
				new View.OnClickListener() 
		   {
			public void onClick(View v) 
		   {
				ProgressDialog progressDialog = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
				progressDialog.setMessage("Yükleniyor...");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCanceledOnTouchOutside(false);
			    progressDialog.show();
			   new Thread(new Runnable() { public void run() {
			   message=pd.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>"+
			   PrnNu+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");
			   runOnUiThread(new Runnable() { public void run() {
			   progressDialog.dismiss();
				if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find())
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
		}
		);
		
		// Cancels only this row's seat, with PnrIslemTip 1.
		IptalPnrDetayButton.setOnClickListener
		(
				new View.OnClickListener() 
		   {
			public void onClick(View v) 
		   {
				ProgressDialog progressDialog = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
				progressDialog.setMessage("Yükleniyor...");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCanceledOnTouchOutside(false);
			    progressDialog.show();
			   new Thread(new Runnable() { public void run() {
			   message=pd.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>"+
			   PrnNu+"</PnrNo><PnrKoltukNo>"+pnrDetay[position][1]+"</PnrKoltukNo><WebUyeNo>"+
			   WebUyeNo+"</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");
			   runOnUiThread(new Runnable() { public void run() {
			   progressDialog.dismiss();
				if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find())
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
		}
		);
		
		// For a reservation ("1"), fetches today's "Normal" price for one passenger and opens the
		// sale screen for every passenger in the PNR. For status "2", it goes to Ara. For other
		// statuses, a click does nothing.
		SatisPnrButton.setOnClickListener
		(
				new View.OnClickListener() 
		   {
			public void onClick(View v) 
		   {
				
				if(PnrDurum.equals("1"))
				{
	    		String OtobusSorgu= "<Otobus><FirmaNo>" 
						+ Ara.FirmaNo + "</FirmaNo><KalkisAdi>" + Nereden
						+ "</KalkisAdi><VarisAdi>" + Nereye + "</VarisAdi><Tarih>" + SeferTarihi.substring(0, 10) + "</Tarih><Saat>"
	    		        + SeferSaati	+ "</Saat><HatNo>"+HatNo+"</HatNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><YolcuSayisi>1</YolcuSayisi></Otobus>";
	    		ProgressDialog progressDialog = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
				progressDialog.setMessage("Yükleniyor...");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCanceledOnTouchOutside(false);
			    progressDialog.show();
	    		// This request is made inside the click handler. The progress dialog is dismissed
	    		// as soon as it returns.
	    		String OtobusFiyat=pd.postdata(getResources().getString(R.string.FirmaURL), OtobusSorgu);
				progressDialog.dismiss();
	    		PopulateOtobusFiyat(OtobusFiyat);
	    		if(BiletFiyat.equals("")){return;}
	    		// Assumes the fetched price is a whole number. "150" parses, but text with
	    		// decimals throws NumberFormatException here.
	    		BirimFiyat=Integer.parseInt(BiletFiyat);
	    		// The whole-PNR sale prices every passenger of the matched rows in list, for example
	    		// 150 × 2 = "300". The unit price is passed on separately as BirimFiyat.
	    		BiletFiyat=String.valueOf(BirimFiyat*list.size());
				Intent intent = new Intent("com.melletor.hataygunsas.SATISEKRAN");
				Bundle PnrBundle=new Bundle();
				Bundle EmailBundle=new Bundle();
				Bundle TelefonBundle=new Bundle();
				Bundle AdiSoyadiBundle=new Bundle();
				
				Bundle kalkisBundle=new Bundle();
				Bundle varisBundle=new Bundle();
				Bundle SaatBundle=new Bundle();
				Bundle TarihBundle=new Bundle();
				Bundle fiyatBundle=new Bundle();
				Bundle koltukNo = new Bundle();
				Bundle KoltukNuArray = new Bundle();
				
				Bundle hatnuBundle = new Bundle();
				Bundle yolcuSayisiBundle = new Bundle();
				Bundle islemTipiBundle = new Bundle();
				Bundle satisTipiBundle = new Bundle();
				
				Bundle SeferTarihiBundle = new Bundle();
				Bundle SeferSaatiBundle = new Bundle();
				Bundle maxRezerveTarihBundle = new Bundle();
				
				// The reservation's PNR goes to the sale screen as an XML fragment, together with
				// SatisTipi "RezervasyondanSatis".
				PnrBundle.putString("PnrXml","<RezervePnrNo>"+PrnNu+"</RezervePnrNo>");
				EmailBundle.putString("Email", Email);
				satisTipiBundle.putString("SatisTipi", "RezervasyondanSatis");
				
				TelefonBundle.putString("Telefon", Telefon);
				AdiSoyadiBundle.putStringArray("AdiSoyadi", AdiSoyadi);
				kalkisBundle.putString("KalkisSehir",Nereden);
				varisBundle.putString("VarisSehir",Nereye);
				SaatBundle.putString("Saat", saat);
				TarihBundle.putString("Tarih", tarihBundle);
				SeferTarihiBundle.putString("SeferTarih", SeferTarihi);
				SeferSaatiBundle.putString("SeferSaat", SeferSaati);
				
				// Clears SeferSayfa's stored date before the sale screen opens.
				SeferSayfa.TarihSeferSayfa=null;
				
				fiyatBundle.putString("BirimFiyat", BirimFiyat.toString());
				koltukNo.putString("KoltukNuFunction",KoltukNu());
				KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNu);
				
				hatnuBundle.putString("hatNu", HatNo);
				yolcuSayisiBundle.putString("YolcuSayisi", Integer.toString(list.size()));
				islemTipiBundle.putString("IslemTipi", mainData.islemTipi("Satis"));
				maxRezerveTarihBundle.putString("MaxRezerveTarihBundle","22");
				
				// putExtras copies each small bundle's keys into the intent's extras. Because
				// every bundle uses a different key, none overwrites another.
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
}
);
		
		// Sells only this row's passenger. Name and seat are wrapped as one-element arrays,
		// YolcuSayisi is "1", and BiletFiyat is not multiplied.
		SatisPnrDetayButton.setOnClickListener
		(
				new View.OnClickListener() 
		   {
			public void onClick(View v) 
		   {	
				
				
				if(PnrDurum.equals("1"))
				{
			    
	    		String OtobusSorgu= "<Otobus><FirmaNo>" 
						+ Ara.FirmaNo + "</FirmaNo><KalkisAdi>" + Nereden
						+ "</KalkisAdi><VarisAdi>" + Nereye + "</VarisAdi><Tarih>" + SeferTarihi.substring(0, 10) + "</Tarih><Saat>"
	    		        + SeferSaati	+ "</Saat><HatNo>"+HatNo+"</HatNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><YolcuSayisi>1</YolcuSayisi></Otobus>";
	    		ProgressDialog progressDialog = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
				progressDialog.setMessage("Yükleniyor...");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCanceledOnTouchOutside(false);
			    progressDialog.show();
	    		String OtobusFiyat=pd.postdata(getResources().getString(R.string.FirmaURL), OtobusSorgu);
				progressDialog.dismiss();
	    		PopulateOtobusFiyat(OtobusFiyat);
	    		if(BiletFiyat.equals("")){return;}
	    		BirimFiyat=Integer.parseInt(BiletFiyat);
	    		
				Intent intent = new Intent("com.melletor.hataygunsas.SATISEKRAN");
				Bundle PnrBundle=new Bundle();
				Bundle EmailBundle=new Bundle();
				Bundle TelefonBundle=new Bundle();
				Bundle AdiSoyadiBundle=new Bundle();
				
				Bundle kalkisBundle=new Bundle();
				Bundle varisBundle=new Bundle();
				Bundle SaatBundle=new Bundle();
				Bundle TarihBundle=new Bundle();
				Bundle fiyatBundle=new Bundle();
				Bundle koltukNo = new Bundle();
				Bundle KoltukNuArray = new Bundle();
				
				Bundle hatnuBundle = new Bundle();
				Bundle yolcuSayisiBundle = new Bundle();
				Bundle islemTipiBundle = new Bundle();
				Bundle satisTipiBundle = new Bundle();
				
				Bundle SeferTarihiBundle = new Bundle();
				Bundle SeferSaatiBundle = new Bundle();
				Bundle maxRezerveTarihBundle = new Bundle();
				
				PnrBundle.putString("PnrXml","<RezervePnrNo>"+PrnNu+"</RezervePnrNo>");
				EmailBundle.putString("Email", Email);
				satisTipiBundle.putString("SatisTipi", "RezervasyondanSatis");
				
				TelefonBundle.putString("Telefon", Telefon);
				String [] AdiSoyadiOzel={AdiSoyadi[position]};
				AdiSoyadiBundle.putStringArray("AdiSoyadi", AdiSoyadiOzel);
				
				kalkisBundle.putString("KalkisSehir",Nereden);
				varisBundle.putString("VarisSehir",Nereye);
				SaatBundle.putString("Saat", saat);
				TarihBundle.putString("Tarih", tarihBundle);
				SeferTarihiBundle.putString("SeferTarih", SeferTarihi);
				SeferSaatiBundle.putString("SeferSaat", SeferSaati);
				
				SeferSayfa.TarihSeferSayfa=null;
				
				fiyatBundle.putString("BirimFiyat", BirimFiyat.toString());
				koltukNo.putString("KoltukNuFunction",pnrDetay[position][1]);
				ArrayList<Integer> koltukNuOzel = new ArrayList<Integer>();
				koltukNuOzel.add(Integer.parseInt(pnrDetay[position][1]));
				KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNuOzel);
				
				hatnuBundle.putString("hatNu", HatNo);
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
		}
		);
		
        // Refunds the whole PNR (PnrIslemTip 8). The amount sent is BiletFiyat, which populateList
        // set to unit price times passenger count.
        iadeButton.setOnClickListener
		(
				new View.OnClickListener() 
		   {
			public void onClick(View v) 
		   {
				ProgressDialog progressDialog = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
				progressDialog.setMessage("Yükleniyor...");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCanceledOnTouchOutside(false);
			    progressDialog.show();
			   new Thread(new Runnable() { public void run() {
			   message=pd.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>"+
			   PrnNu+"</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"+WebUyeNo+"</WebUyeNo><PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>"+BiletFiyat+
			   "</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
			   runOnUiThread(new Runnable() { public void run() {
			   progressDialog.dismiss();
				if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find())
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
		}
		);
		
        // Refunds this row's seat and sends BirimFiyat, the single-passenger price, as the amount.
        iadeDetayButton.setOnClickListener
		(
				new View.OnClickListener() 
		   {
			public void onClick(View v) 
		   {
				ProgressDialog progressDialog = new ProgressDialog(PnrOzet.this, ProgressDialog.THEME_HOLO_DARK);
				progressDialog.setMessage("Yükleniyor...");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCanceledOnTouchOutside(false);
			    progressDialog.show();
			   new Thread(new Runnable() { public void run() {
			   message=pd.postdata(getResources().getString(R.string.FirmaURL), "<PnrIslem><PnrNo>"+
			   PrnNu+"</PnrNo><PnrKoltukNo>"+pnrDetay[position][1]+"</PnrKoltukNo><WebUyeNo>"+
			   WebUyeNo+"</WebUyeNo><PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>"+BirimFiyat.toString()+
			   "</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
			   runOnUiThread(new Runnable() { public void run() {
			   progressDialog.dismiss();
				if(Pattern.compile(Pattern.quote("true"), Pattern.CASE_INSENSITIVE).matcher(message).find())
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
		}
		);
		
		
		
		// Button visibility follows the status. Anything not made VISIBLE here keeps the
		// visibility it has in the pnrozetlist layout.
		if(PnrDurum.equals("0"))
		{
			AcikAlPnrDetayButton.setVisibility(Button.VISIBLE);
			AcikAlPnrButton.setVisibility(Button.VISIBLE);
			KoltukKisiText.setText("Koltuk No");
			FiyatCinsiyetText.setText("Fiyat");
			// Drops the last two characters of the raw price. For example, "150.0000" becomes
			// "150.00 TL".
			FiyatText.setText(pnrDetay[position][2].substring(0, pnrDetay[position][2].length()-2)+" TL");		
			// Refund buttons appear only when Ara.BiletIptalAktif is "1".
			if(Ara.BiletIptalAktif.equals("1"))
			{
				iadeButton.setVisibility(Button.VISIBLE);
				iadeDetayButton.setVisibility(Button.VISIBLE);
			}
			
		}
		// For a reservation, the price column shows the gender from pnrDetay column 4, because
		// column 2 was never filled.
		if(PnrDurum.equals("1"))
		{
			((LinearLayout)row.findViewById(R.id.OpsiyonLinear)).setVisibility(Button.VISIBLE);
			SatisPnrButton.setVisibility(Button.VISIBLE);
			IptalPnrDetayButton.setVisibility(Button.VISIBLE);
			IptalPnrButton.setVisibility(Button.VISIBLE);
			KoltukKisiText.setText("Koltuk No");
			FiyatCinsiyetText.setText("Cinsiyet");
			FiyatText.setText(pnrDetay[position][4]);
			SatisPnrDetayButton.setVisibility(Button.VISIBLE);
		}
		if(PnrDurum.equals("2"))
		{
			// INVISIBLE hides the per-passenger sale button but keeps its space, so the row layout
			// does not shift.
			SatisPnrDetayButton.setVisibility(Button.INVISIBLE);
			SatisPnrButton.setVisibility(Button.VISIBLE);
			KoltukKisiText.setText("Yolcu Sayısı:");
			FiyatCinsiyetText.setText("Fiyat:");
			FiyatText.setText(pnrDetay[position][2].substring(0, pnrDetay[position][2].length()-2)+" TL");
		}
		
		return row;

	}

}
/**
 * Shows a "Yükleniyor..." dialog in onPreExecute and dismisses it in onPostExecute. The dialog is
 * built with this activity as its context when the task is created.
 */
public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
	private ProgressDialog dialog = new ProgressDialog(PnrOzet.this);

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
	protected Void doInBackground(Void... arg0) 
{
	
	return null;
}

}

}
