/*
 * Runs a search screen for the Kalkis and Varis lists and a date, backed by XML web requests. When
 * a network connection exists, onCreate does several things in order: it posts the push id once,
 * checks this build's version code against values from a version service, and loads logos. Half a
 * second later it asks the handler, on the UI thread, to fetch company settings and fill spinner1
 * with the Kalkis list. Choosing a Kalkis item fetches the matching Varis list into spinner2. The
 * date lives in islemTarih and in two strings, Tarih (yyyy-MM-dd) and dateTarih (day-month-year),
 * which the slider dialog and the previous/next day buttons rewrite. The biletal button posts a
 * <Sefer> query on a worker thread and opens SEFERSAYFA with the raw response; settings parsed
 * from the company response land in public static fields.
 */
package com.melletor.malatyakernek;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Ara extends Activity{
    /**
     * Search date as yyyy-MM-dd with a two-digit day; it is sent inside the <Tarih> element of the
     * <Sefer> request.
     */
    String Tarih;
    /**
     * Same date as day-month-year, passed on under the "Tarih" extra. When rebuilt by splitting
     * Tarih (in onCreate or on a dateButton click) its day is two digits, but when built with %te
     * (slider, gunDegistir) it is not, so day 7 can appear as "07-" or "7-".
     */
    String dateTarih;
    Button dateButton;
    TextView dateGunText;
    /**
     * Id passed to showDialog and matched in onCreateDialog to build the date slider.
     */
    static final int DEFAULTDATESELECTOR_ID = 0;
    /**
     * Adapters rebuilt on every fill; degistirButton uses them to map a name back to a spinner
     * position.
     */
    ArrayAdapter<String> adapterKalkis;
    ArrayAdapter<String> adapterVariss;
    /**
     * Backing arrays of the two spinners; index 0 of each is overwritten with the "Seçiniz."
     * placeholder that biletal rejects.
     */
    String[] kalkisSehir, varisSehir;
    SharedPreferences.Editor mPrefsEditor;
    SharedPreferences mSharedPrefs;
    String minimumAppVersion, currentAppVersion;
    /**
     * This build's versionCode, read in onCreate and compared with the parsed minimumAppVersion
     * and currentAppVersion.
     */
    int verCode;
    private String mailP;

    /**
     * Static so the values outlive this instance; FirmaNo and MusteriUrl come from string
     * resources in onCreate, and most of the flags below are overwritten by FirmaSehir from the
     * company parameter response, keeping these initializers only until then.
     */
    public static String FirmaNo;
    public static String MusteriUrl;
    public static String TcDogrulama="0", BayanSonKoltukSayi="0";
    /**
     * Initial sizes; onWindowFocusChanged replaces pageAltMenu and pageAltMenuWith with the
     * measured height and width of button1.
     */
    public static Integer pageWidth=720,pageHeight=1280 , pageAltMenu=107, pageAltMenuWith=160;
    public static String YolcuSigortaAktifMi="1", Zorunlu3DSecure="0", Aktif3DSecure="0";
    public static String WsKullanici="";
	public static String WsSifre="";
    public static String YolcularCinsiyetBaySeciliGelsin="1"; //1 Gelsin 0 Gelmesin
    public static String BiletIptalAktif="0";
    public static String FirmaAdi="";
    public static String CokluFirmaCalissin="0";
    public static String UyeGirisiTcAktif="0";
    public static String UyeGirisiEPostaAktif="0";
    public static String UyeGirisiUyeKartAktif="0";
    public static String UyelikAktif="0";
	public static String MusteriKartAktif="0";
	public static String FirmaMenu="";
	public static String RezAktif="";

    /**
     * Sent as <IlceleriGoster> in every Kalkis and Varis request; the IlceleriGosterAktif value
     * parsed by FirmaSehir is kept separately and is not copied into this field here.
     */
    String IlceleriGoster="1";
    String IslemTipi=mainData.islemTipi("Satis");
    String FirmaSehir="";
    String FirmaVarisSehir="";
    String IlceleriGosterAktif="1";
    /**
     * Currently chosen names; both start empty rather than "Seçiniz.", so the biletal placeholder
     * checks pass if it is tapped before the lists are filled.
     */
    String Kalis="";
    String Varis="";
    /**
     * Fixed at 1 in this class; sent as <YolcuSayisi> and as the "yolcuSayisi" extra.
     */
    Integer YolcuSayisi=1;
    /**
     * Index into kalkisSehir of the spinner1 selection, set in its listener and read by
     * KalkisTimer and varisFill.
     */
    Integer KalkisSeciliSehir=0;
    /**
     * Calendar shifted by gunDegistir and replaced by the slider's selection; starts at
     * construction time, which is slightly earlier than any later Calendar.getInstance().
     */
    Calendar islemTarih = Calendar.getInstance();
    /**
     * Created while the activity is constructed on the UI thread, so handleMessage runs there; the
     * empty message sent from onCreate's delayed thread starts kalkisFill, and any exception it
     * throws, including tag parsing failures in FirmaSehir, is printed and swallowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                kalkisFill();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Makes SnipperFill open its error activity at most once for this instance.
     */
    Boolean baglantiHatasi = false;

    private Spinner drop_down_list_Kalkis, drop_down_list_Varis;
    /**
     * Shared dialog shown when spinner1 changes and dismissed at the end of varisFill, so it spans
     * both Varis requests.
     */
    private ProgressDialog dialogg;

    /**
     * Slider callback: stores the picked Calendar and rebuilds Tarih, dateTarih and the two labels
     * the same way gunDegistir does.
     */
    private DateSlider.OnDateSetListener mDateSetListener =
            new DateSlider.OnDateSetListener() {
                @SuppressLint("DefaultLocale")
                public void onDateSet(DateSlider view, Calendar selectedDate) {
                    islemTarih= selectedDate;
                    // %tm is already two digits, but %te is not, hence the explicit padding of the
                    // day below.
                    Tarih=String.format("%tY-",selectedDate);
                    Tarih=Tarih+String.format("%tm-",selectedDate);
                    // Example: day 7 gives "7", which is below 10, so Tarih ends in "-07"; day 15
                    // is appended unchanged.
                    if(Integer.parseInt(String.format("%te",selectedDate))<10)
                    {
                        Tarih=Tarih+"0"+String.format("%te",selectedDate);
                    }
                    else
                    {
                        Tarih=Tarih+String.format("%te",selectedDate);
                    }

                    // The inner formats are evaluated first, so day 7 of month 3 yields the format
                    // string "7-03-%tY", and the outer format then appends the four-digit year.
                    dateTarih=String.format(String.format("%te-",selectedDate)+String.format("%tm-",selectedDate)+"%tY",selectedDate);
                    // Day, full month name in the default locale, and year; the label below shows
                    // the weekday name.
                    dateButton.setText(String.format("%te %tB  %tY", selectedDate.getTime(), selectedDate.getTime(), selectedDate.getTime()));
                    dateGunText.setText(String.format("%tA", selectedDate.getTime()));
                }
            };

    /**
     * Returns the text of the element's first child when that child is text or CDATA, and "?"
     * otherwise, e.g. for an empty <MinVersiyon/>. A null element throws NullPointerException,
     * which the catch in populateList logs.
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

    /**
     * Back shows a yes/no dialog; "Evet" sends the task to the back and finishes this activity and
     * those below it in the same affinity, while "Hayır" just closes the dialog.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        if (keyCode == KeyEvent.KEYCODE_BACK)   {

            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle("Uygulamadan çıkmak istiyor musunuz ?");
            adb.setPositiveButton("Ok", null);
            adb.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            adb.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                public void onClick(DialogInterface dialog, int which) {

                    Ara.this.moveTaskToBack(true);
                    Ara.this.finishAffinity();
                }
            });
            adb.show();
        }
        // Returns false for every key without calling super, so the default back handling does not
        // run here and leaving happens only through "Evet".
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        final String appPackageName = getPackageName();
        switch (requestCode) {
            // 155 is the mandatory update: the store is opened whatever the result code, and the
            // app then closes.
            case (155):

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                finishAffinity();
                break;
            case (156):

                // 156 is the optional update: the store opens only when the prompt returns
                // RESULT_OK, and otherwise the screen stays usable.
                if (resultCode == RESULT_OK) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
                break;

        }

    }

    /**
     * Without a connection only the error activity is started and none of the views get listeners.
     * With one, setup runs in a set order: the push id, the version check (which may return
     * early), logos, listeners, and finally the delayed Kalkis load.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thema);
        if(!isConn()){
            Intent i = new Intent(this,  AlertDialogActivity.class);
            i.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
            i.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            startActivity(i);
        }
        else
        {

            // Resource values copied into static fields before anything that builds URLs or
            // requests from them.
            FirmaNo=getResources().getString(R.string.FirmaNo);
            MusteriUrl=getResources().getString(R.string.FirmaURL);
            //----------------------------------------------------------
            drop_down_list_Varis = new Spinner(this);
            drop_down_list_Kalkis = new Spinner(this);
            dateButton= new Button(this);
            dateButton = (Button) findViewById(R.id.defaultDateSelectButton);
            dateGunText = (TextView) findViewById(R.id.gunText);
            dialogg = new ProgressDialog(this,2);

            drop_down_list_Kalkis =(Spinner) findViewById(R.id.spinner1);
            drop_down_list_Varis =(Spinner) findViewById(R.id.spinner2);

            //---------------------------PUSH BİLDİRMEK İÇİN UserID KAYDETME---------------------------
            mSharedPrefs = getSharedPreferences(this.getApplicationInfo().packageName, Context.MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();

            // Runs when OneSignal has the device ids; the user id is posted with the stored phone
            // and name only if this has not happened before on this install.
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String userId, String registrationId) {
                    Log.d("debug", "UserID6:" + userId);
                    // Stored in the package-named preferences, so the check survives restarts; 0
                    // means the id has not been handled yet.
                    int firstCheck = mSharedPrefs.getInt("firstCheck", 0); //ilk defa mı gönderilecek bilgi
                    if (firstCheck == 0) {
                    if (!userId.equals("")) {
                            PostDataUserTable postDataUserTable = new PostDataUserTable();
                            if(!mSharedPrefs.getString("CepTel", "").equals("")){
                                String ceptel = mSharedPrefs.getString("CepTel", "");
                                // Keeps the last 10 characters, e.g. a 13-character number with a
                                // country prefix is cut to its final 10 digits.
                                if(ceptel.length()>10){
                                    ceptel = ceptel.substring(ceptel.length() - 10);
                                }
                                String adi = mSharedPrefs.getString("AdiFavori1", "");
                                String firmaNo_Puppet = getResources().getString(R.string.FirmaNo);
                                String bildirimID_Puppet = userId;
                                String platform_Puppet = "Android";
                                String authorizationID_Puppet= getResources().getString(R.string.authorizationID);
                                String AppID_Puppet = getResources().getString(R.string.AppID);
                                String BildirimUrl = getResources().getString(R.string.BildirimURL);

                                String postData = postDataUserTable.postdata(BildirimUrl,ceptel,adi,firmaNo_Puppet,bildirimID_Puppet,
                                        platform_Puppet,authorizationID_Puppet,AppID_Puppet);

                                Log.d("puppet",postData);
                                Log.d("puppet","BildirimID gönderildi : "+bildirimID_Puppet);
                            }
                            Log.d("puppet","BildirimID gönderilecekti ama ceptel boş, userID: "+userId);
                            // Set to 1 whenever the user id is non-empty, even if CepTel was empty
                            // and nothing was posted, so no later launch retries.
                            mPrefsEditor.putInt("firstCheck", 1).apply();
                        }
                    }
                }
            });
            //------------------------------------------------------------------------------------------
            //---------------------- Versiyon Kontrolü

            PostDataVersion myPuppetPost = new PostDataVersion();
            String firmaNo_Puppet= getResources().getString(R.string.FirmaNo);
            String versionCodeURL = "http://eticket.vendor.example/FirmaBildirim/webservice1.asmx";
            // Synchronous call that returns the version XML as a string; an empty result skips
            // parsing and leaves both version fields null.
            String ptVer = myPuppetPost.postdata(versionCodeURL,firmaNo_Puppet);
            Log.d("puppet","ptVer Veri: " + ptVer);
            if(!ptVer.equals("")){
                populateList(ptVer);
            }

            try {
                // Package lookup for this app; on NameNotFoundException verCode stays 0.
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                verCode = pInfo.versionCode;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Log.d("puppet","currVer "+currentAppVersion + " minVer " + minimumAppVersion + " versionCode " + verCode+" mailP "+mailP);
            final main myMain = new main();
            // The check runs only while verControl reads 0 and sets it to 1 afterwards, including
            // when either version value is null.
            if(myMain.verControl==0){
                if(minimumAppVersion != null && currentAppVersion != null) {
                    try {
                    // Example: with minimum 12 and verCode 10 the mandatory prompt (155) opens;
                    // with minimum 9, current 12 and verCode 10 the optional prompt (156) opens
                    // instead.
                    if(Integer.parseInt(minimumAppVersion)>verCode){//min versiyon gerektiği kadar güncellenmemiş
                        Intent i = new Intent(this,  AlertDialogActivity.class);
                        i.putExtra("hataMesaj", "Uygulamada işlem yapabilmeniz için son versiyona güncellemeniz gerekmektedir.");
                        startActivityForResult(i,155);
                        // Returning here skips all further setup, so the screen gets no listeners
                        // and no Kalkis load while the mandatory update prompt is shown.
                        return ;
                    }else if (Integer.parseInt(currentAppVersion) > verCode) {//versiyon uygulama versiyonundan yüksek güncellenecek
                        Intent i = new Intent(this, AlertDialogActivity.class);
                        i.putExtra("hataMesaj", "Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?");
                        startActivityForResult(i,156);
                    }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                myMain.verControl=1;
            }
            //---------------------------------------------------------


            ImageView imv = new ImageView(this);
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+FirmaNo+"b2.jpg").into(imv);
            final ImageView imv1 = new ImageView(this);
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+FirmaNo+"b1.jpg").into(imv1);

            // Firma logosu üstte
            ImageView hediyeImba=(ImageView)findViewById(R.id.imageBanner);
            // Banner image fetched by Picasso from the logo URL plus FirmaNo, resized before it is
            // shown in imageBanner.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+FirmaNo+"b1.jpg")
                    .resize(1080, 256)
                    .into(hediyeImba);



            // Separate bundles whose entries are all merged into SeferSayfasi by the putExtras
            // calls in the biletal thread.
            final Bundle bundle = new Bundle();
            final Bundle TarihBundle = new Bundle();
            final Bundle KalkisBundle = new Bundle();
            final Bundle VarisBundle = new Bundle();
            final Bundle IslemTipiBundle = new Bundle();
            final Bundle YolcuSayisiBundle = new Bundle();
            // Implicit intents resolved by their action names, built once and reused on every
            // click.
            final Intent SeferSayfasi=new Intent("com.melletor.malatyakernek.SEFERSAYFA");
            final Intent Biletlerim=new Intent("com.melletor.malatyakernek.BILETSAYFA");
            final Intent UyeSayfa=new Intent("com.melletor.malatyakernek.UYELIKSAYFA");
            final Intent DahaFazlaSayfa=new Intent("com.melletor.malatyakernek.DAHAFAZLA");

            Calendar currentDate = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // Starts at today; dateTarih is rebuilt from the split parts, so its day is two digits
            // here.
            Tarih=formatter.format(currentDate.getTime());
            String Str[]=Tarih.split("-");
            dateTarih=Str[2]+"-"+Str[1]+"-"+Str[0];
            dateButton.setText(String.format("%te %tB  %tY", currentDate.getTime(), currentDate.getTime(), currentDate.getTime()));
            dateGunText.setText(String.format("%tA", currentDate.getTime()));

            // A new Kalkis choice locks both spinners and shows dialogg until varisFill re-enables
            // them. setAdapter in kalkisFill also fires this listener, which is how the first
            // Varis list gets loaded.
            drop_down_list_Kalkis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                    // Guarded so repeated selections do not show the shared dialog twice.
                    if(!dialogg.isShowing()){
                        dialogg.setMessage("Yükleniyor...");
                        dialogg.show();
                    }
                    drop_down_list_Kalkis.setClickable(false);
                    drop_down_list_Varis.setClickable(false);
                    KalkisSeciliSehir=(Integer) position;

                    // Waits 100 ms off the UI thread, then posts KalkisTimer back to the UI thread
                    // through timerKalkis.
                    new Thread() {
                        public void run() {
                            try{
                                sleep(100);
                            }
                            catch (Exception e) { }
                            timerKalkis();
                        }
                    }.start();
                }
                public void onNothingSelected(AdapterView<?> parent)
                {}
            });

            drop_down_list_Varis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // Position indexes the array currently backing spinner2, which varisFill
                    // replaces together with its adapter.
                    Varis=varisSehir[position];
                }
                public void onNothingSelected(AdapterView<?> parent)
                {}
            });

            // Moves the date one day back; gunDegistir refuses to go before today.
            LinearLayout oncekigunButton = (LinearLayout) findViewById(R.id.oncekigunButton);
            oncekigunButton.setOnClickListener(
                    new Button.OnClickListener() { public void onClick(View v) {
                        gunDegistir(-1);
                    }});

            LinearLayout sonrakigunButton = (LinearLayout) findViewById(R.id.sonrakigunButton);
            sonrakigunButton.setOnClickListener(
                    new Button.OnClickListener() { public void onClick(View v) {
                        gunDegistir(1);
                    }});

            // Requires both names to differ from the placeholder, then fetches trips on a worker
            // thread and opens SEFERSAYFA with the raw response under "seferler".
            Button biletal= (Button) findViewById(R.id.biletal);
            biletal.setOnClickListener(
                    new Button.OnClickListener() { public void onClick(View v) {
                        if(!Kalis.equals("Seçiniz.")){
                            if(!Varis.equals("Seçiniz.")){
                                final ProgressDialog progressDialog2 = new ProgressDialog(Ara.this,2);
                                progressDialog2.setMessage("Seferler Yükleniyor...");
                                progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressDialog2.setCanceledOnTouchOutside(false);
                                progressDialog2.show();

                                new Thread(){
                                    public void run(){
                                        try{
                                            String result;
                                            // Re-read on every search before it is placed into the
                                            // request and the extras.
                                            IslemTipi=mainData.islemTipi("Satis");
                                            postData myPuppetPost = new postData();
                                            // The request XML is built by plain concatenation of
                                            // the current Kalis, Varis and Tarih with fixed
                                            // AraNoktaGelsin 1 and DoluSeferGoster 0.
                                            result = myPuppetPost.postdata(getResources().getString(R.string.FirmaURL),"<Sefer><KalkisAdi>"+Kalis+"</KalkisAdi><VarisAdi>"+Varis+
                                                    "</VarisAdi><Tarih>"+Tarih+"</Tarih><AraNoktaGelsin>"+"1"+"</AraNoktaGelsin><IslemTipi>"+IslemTipi+"</IslemTipi>"+
                                                    "<YolcuSayisi>"+YolcuSayisi.toString()+"</YolcuSayisi><DoluSeferGoster>"+"0"+"</DoluSeferGoster></Sefer>");

                                            bundle.putString("seferler", result);
                                            VarisBundle.putString("Varis", Varis);
                                            KalkisBundle.putString("Kalkis", Kalis);
                                            // The "Tarih" extra carries dateTarih
                                            // (day-month-year), while the request above used Tarih
                                            // (yyyy-MM-dd).
                                            TarihBundle.putString("Tarih", dateTarih);
                                            IslemTipiBundle.putString("islemTipi", IslemTipi);
                                            YolcuSayisiBundle.putString("yolcuSayisi", YolcuSayisi.toString());
                                            SeferSayfasi.putExtras(YolcuSayisiBundle);
                                            SeferSayfasi.putExtras(IslemTipiBundle);
                                            SeferSayfasi.putExtras(TarihBundle);
                                            SeferSayfasi.putExtras(bundle);
                                            SeferSayfasi.putExtras(KalkisBundle);
                                            SeferSayfasi.putExtras(VarisBundle);
                                            // Started from the worker thread; any exception before
                                            // this point opens the error activity instead.
                                            startActivity(SeferSayfasi);
                                        }catch (Exception e) {
                                            e.printStackTrace();
                                            Intent i = new Intent(Ara.this, AlertDialogActivity.class);
                                            i.putExtra("hataBaslik", "HATA OLUŞTU");
                                            i.putExtra("hataMesaj", "Bir hata oluştu, lütfen internet bağlantınızı kontrol ederek daha sonra tekrar deneyiniz.");
                                            startActivity(i);
                                        }
                                        // Runs after both the success and the failure path, so the
                                        // dialog closes either way.
                                        progressDialog2.dismiss();
                                    }
                                }.start();
                            }else{
                                Intent i = new Intent(Ara.this, AlertDialogActivity.class);
                                i.putExtra("hataBaslik", "EKSİK BİLGİ GİRİŞİ");
                                i.putExtra("hataMesaj", "Lütfen varış noktası seçiniz.");
                                startActivity(i);

                            }
                        }else{
                            Intent i = new Intent(Ara.this, AlertDialogActivity.class);
                            i.putExtra("hataBaslik", "EKSİK BİLGİ GİRİŞİ");
                            i.putExtra("hataMesaj", "Lütfen kalkış noktası seçiniz.");
                            startActivity(i);

                        }
                    }});

            final Button buttonMain=(Button)findViewById(R.id.button1);
            // Marks button1 as the current tab with its selected background.
            buttonMain.setBackgroundResource(R.drawable.ara_secili);
            //----------------------------------- BILETLERIM --------------------------------------
            Button bilet= (Button) findViewById(R.id.button2);
            // Each tab button runs a fresh arkaPlanIsleri, which only flashes a progress dialog,
            // and then starts its page; a new instance is needed because an AsyncTask can execute
            // only once.
            bilet.setOnClickListener(
                    new Button.OnClickListener() { public void onClick(View v) {
                        //asyn class çalışsın
                        new arkaPlanIsleri().execute();
                        startActivity(Biletlerim);
                    }});
            //----------------------------------------------------------------------------------------
            //----------------------------------- ÜYELIK --------------------------------------------
            final Button uyelik= (Button) findViewById(R.id.button3);
            uyelik.setOnClickListener(
                    new Button.OnClickListener() { public void onClick(View v) {
                        //asyn class çalışsın
                        new arkaPlanIsleri().execute();
                        Bundle SatisIslem = new Bundle();
                        // Tells UYELIKSAYFA which mode to open in through the "GirisIslem" extra.
                        SatisIslem.putString("GirisIslem", "Giris");
                        UyeSayfa.putExtras(SatisIslem);
                        startActivity(UyeSayfa);

                    }});
            //----------------------------------------------------------------------------------------

            //----------------------------------- Daha Fazla --------------------------------------------
            Button dahaFazlaButton = (Button)findViewById(R.id.button4);
            dahaFazlaButton.setOnClickListener(
                    new Button.OnClickListener() { public void onClick(View v) {
                        //asyn class çalışsın
                        new arkaPlanIsleri().execute();
                        startActivity(DahaFazlaSayfa);
                    }});
            //----------------------------------------------------------------------------------------


            dateButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("DefaultLocale")
                public void onClick(View v) {
                    // Resets dateTarih from Tarih with a two-digit day before the slider opens.
                    String[] Str=Tarih.split("-");
                    dateTarih=Str[2]+"-"+Str[1]+"-"+Str[0];
                    // showDialog reuses the dialog created on the first call, so onCreateDialog
                    // and its date bounds run once per activity instance.
                    showDialog(DEFAULTDATESELECTOR_ID);
                }
            });

            Button degistirButton = (Button) findViewById(R.id.degistirButton);
            // Swaps the two names, then selects each by adapter position. Changing spinner1's
            // selection fires its listener, which reloads the Varis list and reselects spinner2
            // through varisFill's rules.
            degistirButton.setOnClickListener(
                    new Button.OnClickListener() { public void onClick(View v) {
                        String TempKalis;
                        TempKalis=Varis;
                        Varis=Kalis;
                        Kalis=TempKalis;
                        drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(Kalis));
                        drop_down_list_Varis.setSelection(adapterVariss.getPosition(Varis));
                    }});
            // Shown while the 500 ms wait runs; the message sent after it triggers kalkisFill on
            // the UI thread.
            final ProgressDialog progressDialog = new ProgressDialog(this,2);
            progressDialog.setMessage("Yükleniyor...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();


            new Thread(){
                public void run(){
                    try{
                        sleep(500);
                    }
                    catch (Exception e) { }
                    handler.sendEmptyMessage(0);
                    progressDialog.dismiss();
                }
            }.start();
        }
    }

    /**
     * True only when an active network exists and reports itself connected; a missing active
     * network counts as offline.
     */
    public boolean isConn() {

        ConnectivityManager connectivity = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() != null) {
            if (connectivity.getActiveNetworkInfo().isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the managed date slider for DEFAULTDATESELECTOR_ID, starting at today with today as
     * the earliest choice and ten years ahead as the latest; any other id yields null.
     */
    protected Dialog onCreateDialog(int id) {

        Dialog dialog;
        Calendar calendartoday = Calendar.getInstance();
        Calendar maxday = Calendar.getInstance();
        maxday.add(Calendar.YEAR, 10);

        switch(id) {
            case DEFAULTDATESELECTOR_ID:
                dialog = new DefaultDateSlider(this,mDateSetListener,calendartoday,calendartoday,maxday);
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }
    /**
     * Brings KalkisTimer onto the UI thread after the 100 ms wait in the spinner1 listener.
     */
    private void timerKalkis() {
        runOnUiThread(KalkisTimer);
    }

    /**
     * Fetches the Varis list for the chosen Kalkis entry into varisSehir, records Kalis, then
     * calls varisFill, which sends the request again and rebuilds the adapter.
     */
    private Runnable KalkisTimer = new Runnable() {
        @Override
        public void run() {
            final ProgressDialog progressDialog2 = new ProgressDialog(Ara.this,2);
            progressDialog2.setMessage("Yükleniyor...");
            progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog2.setCanceledOnTouchOutside(false);
            progressDialog2.show();

            String result;
            postData myPuppetPost = new postData();
            try {
                result = myPuppetPost.postdata(getResources().getString(R.string.FirmaURL),"<Varis><IlceleriGoster>"+IlceleriGoster+
                        "</IlceleriGoster><KalkisAdi>"+kalkisSehir[KalkisSeciliSehir]+"</KalkisAdi></Varis>");
                // Splitting on the opening tag leaves one name at the start of each part, which
                // SnipperFill then cuts at its first '<'.
                String parts[] = result.split("<Varis_Yeri>");
                varisSehir=SnipperFill(parts);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            Kalis=kalkisSehir[KalkisSeciliSehir];
            varisFill(kalkisSehir[KalkisSeciliSehir]);
            progressDialog2.dismiss();
        }
    };



    /**
     * Posts the company parameter request and reads each setting by splitting the raw text between
     * its opening and closing tags instead of parsing XML. Absent tags get per-setting defaults.
     * Failures inside the first try, including a failed request, are swallowed with XmlResult left
     * empty.
     */
    public void FirmaSehir(){
        final ProgressDialog progressDialog = new ProgressDialog(this,2);
        progressDialog.setMessage("Seferler Yükleniyor...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        String XmlResult = "";
        String strFirmaSehir = "";
        try {
            postData myPuppetPost = new postData();
            XmlResult = myPuppetPost.postdata(getResources().getString(R.string.FirmaURL).toString(),"<FirmaParametre></FirmaParametre>");
            progressDialog.dismiss();

            // FirmaSehir is updated only when its closing tag exists; otherwise the earlier value
            // (initially empty) stays and kalkisFill's preselection finds no match.
            int intIndex = XmlResult.indexOf("</FirmaSehir>");
            if(intIndex!=-1) {
                strFirmaSehir = XmlResult.split("<FirmaSehir>")[1].split("</FirmaSehir>")[0];
                FirmaSehir = strFirmaSehir;
            }
        } catch (Exception e) { }

        // Pattern used by most settings below: a missing name gives the default, and a name
        // without a matching tag pair makes the split index fail and falls back to the same
        // default.
        int intIndex = XmlResult.indexOf("TcKimlikDogrulama");
        if(intIndex==-1) {
            TcDogrulama = "0";
        }
        else
        {
            try {
                TcDogrulama = XmlResult.split("<TcKimlikDogrulama>")[1].split("</TcKimlikDogrulama>")[0];
            } catch (Exception e) {
                TcDogrulama = "0";
            }
        }

		int intIndexZorunlu3DSecure = XmlResult.indexOf("Zorunlu3DSecure");
		if(intIndexZorunlu3DSecure==-1) {
			Zorunlu3DSecure = "0";
		}
		else
		{
			try {
				Zorunlu3DSecure = XmlResult.split("<Zorunlu3DSecure>")[1].split("</Zorunlu3DSecure>")[0];
			} catch (Exception e) {
				Zorunlu3DSecure = "0";
			}
		}

		int intIndexAktif3DSecure = XmlResult.indexOf("Aktif3DSecure");
		if(intIndexAktif3DSecure==-1) {
			Aktif3DSecure = "0";
		}
		else
		{
			try {
				Aktif3DSecure = XmlResult.split("<Aktif3DSecure>")[1].split("</Aktif3DSecure>")[0];
			} catch (Exception e) {
				Aktif3DSecure = "0";
			}
		}

		WsKullanici="YOUR_WS_USERNAME";
		WsSifre="YOUR_WS_PASSWORD";

		// Read without a presence check or try, so a response lacking this tag throws
		// ArrayIndexOutOfBoundsException out of FirmaSehir, and kalkisFill stops at the handler's
		// catch.
		BayanSonKoltukSayi = XmlResult.split("<BayanSonKoltukSayi>")[1].split("</BayanSonKoltukSayi>")[0];
        int intIndexRezAktif = XmlResult.indexOf("RezAktif");
        if (intIndexRezAktif == -1)
        {
            // Unlike most flags, RezAktif, BiletIptalAktif, IlceleriGosterAktif and
            // YolcuSigortaAktifMi default to "1" when absent.
            RezAktif = "1";
        }
        else
        {
            try {
				RezAktif = XmlResult.split("<RezAktif>")[1].split("</RezAktif>")[0];
			} catch (Exception e) {
				RezAktif = "1";
			}
		}

        int intYolcularCinsiyetBaySeciliGelsin = XmlResult.indexOf("YolcularCinsiyetBaySeciliGelsin");
        if(intYolcularCinsiyetBaySeciliGelsin==-1) {
            YolcularCinsiyetBaySeciliGelsin = "1";
        }
        else
        {
            // No try here or for FirmaAdi, so a name present without its tag pair throws out of
            // FirmaSehir just as BayanSonKoltukSayi does.
            YolcularCinsiyetBaySeciliGelsin = XmlResult.split("<YolcularCinsiyetBaySeciliGelsin>")[1].split("</YolcularCinsiyetBaySeciliGelsin>")[0];
        }

        int intK_BiletIptalAktif = XmlResult.indexOf("K_BiletIptalAktif");
        if(intK_BiletIptalAktif==-1) {
            BiletIptalAktif = "1";
        }
        else
        {
            try {
                BiletIptalAktif = XmlResult.split("<K_BiletIptalAktif>")[1].split("</K_BiletIptalAktif>")[0];
            } catch (Exception e) {
                BiletIptalAktif = "1";
            }
        }

        int intFirmaAdi = XmlResult.indexOf("FirmaAdi");
        if(intFirmaAdi==-1) {
            FirmaAdi = "Taşıyıcı Firma";
        }
        else
        {
            FirmaAdi = XmlResult.split("<FirmaAdi>")[1].split("</FirmaAdi>")[0];
        }

        int intUyelikAktif = XmlResult.indexOf("UyelikAktif");
        if(intUyelikAktif==-1) {
            UyelikAktif = "0";
        }
        else
        {
            try {
                UyelikAktif = XmlResult.split("<UyelikAktif>")[1].split("</UyelikAktif>")[0];
            } catch (Exception e) {
                UyelikAktif = "0";
            }
        }
        // A value of "0", including the default when the tag is absent, hides the membership tab
        // button3.
        if(UyelikAktif.equals("0")) {
            Button uyelik = (Button) findViewById(R.id.button3);
            uyelik.setVisibility(View.GONE);
        }

        int intMusteriKartAktif = XmlResult.indexOf("MusteriKartAktif");
        if(intMusteriKartAktif==-1) {
            MusteriKartAktif = "0";
        }
        else
        {
            try {
                MusteriKartAktif = XmlResult.split("<MusteriKartAktif>")[1].split("</MusteriKartAktif>")[0];
            } catch (Exception e) {
                MusteriKartAktif = "0";
            }
        }

        int intUyeGirisiTcAktif = XmlResult.indexOf("UyeGirisiTcAktif");
        if(intUyeGirisiTcAktif==-1) {
            UyeGirisiTcAktif = "0";
        }
        else
        {
            try {
                UyeGirisiTcAktif = XmlResult.split("<UyeGirisiTcAktif>")[1].split("</UyeGirisiTcAktif>")[0];
            } catch (Exception e) {
                UyeGirisiTcAktif = "0";
            }
        }

        int intUyeGirisiEPostaAktif = XmlResult.indexOf("UyeGirisiEPostaAktif");
        if(intUyeGirisiEPostaAktif==-1) {
            UyeGirisiEPostaAktif = "0";
        }
        else
        {
            try {
                UyeGirisiEPostaAktif = XmlResult.split("<UyeGirisiEPostaAktif>")[1].split("</UyeGirisiEPostaAktif>")[0];
            } catch (Exception e) {
                UyeGirisiEPostaAktif = "0";
            }
        }

        int intUyeGirisiUyeKartAktif = XmlResult.indexOf("UyeGirisiUyeKartAktif");
        if(intUyeGirisiUyeKartAktif==-1) {
            UyeGirisiUyeKartAktif = "0";
        }
        else
        {
            try {
                UyeGirisiUyeKartAktif = XmlResult.split("<UyeGirisiUyeKartAktif>")[1].split("</UyeGirisiUyeKartAktif>")[0];
            } catch (Exception e) {
                UyeGirisiUyeKartAktif = "0";
            }
        }

        int intCokluFirmaCalissin = XmlResult.indexOf("CokluFirmaCalissin");
        if(intCokluFirmaCalissin==-1) {
            CokluFirmaCalissin = "0";
        }
        else
        {
            try {
                CokluFirmaCalissin = XmlResult.split("<CokluFirmaCalissin>")[1].split("</CokluFirmaCalissin>")[0];
            } catch (Exception e) {
                CokluFirmaCalissin = "0";
            }
        }

        int intFirmaMenu = XmlResult.indexOf("FirmaMenu");
        if(intFirmaMenu==-1) {
            FirmaMenu = "";
        }
        else
        {
            try {
                FirmaMenu = XmlResult.split("<FirmaMenu>")[1].split("</FirmaMenu>")[0];
            } catch (Exception e) {
                FirmaMenu = "";
            }
        }

        int intIlceleriGosterAktif = XmlResult.indexOf("IlceleriGosterAktif");
        if(intIlceleriGosterAktif==-1) {
            IlceleriGosterAktif = "1";
        }
        else
        {
            try {
                IlceleriGosterAktif = XmlResult.split("<IlceleriGosterAktif>")[1].split("</IlceleriGosterAktif>")[0];
            } catch (Exception e) {
                IlceleriGosterAktif = "1";
            }
        }


        int intYolcuSigortaAktifMi = XmlResult.indexOf("YolcuSigortaAktifMi");
        if(intYolcuSigortaAktifMi==-1) {
            YolcuSigortaAktifMi = "1";
        }
        else
        {
            try
            {
                YolcuSigortaAktifMi = XmlResult.split("<YolcuSigortaAktifMi>")[1].split("</YolcuSigortaAktifMi>")[0];
            } catch (Exception e) {
                YolcuSigortaAktifMi = "1";
            }
        }

    }

    /**
     * Sends the same company parameter request again and keeps only FirmaVarisSehir; when the tag
     * is missing the previous value stays, starting as empty.
     */
    public void FirmaVarisSehir() {
        final ProgressDialog progressDialog = new ProgressDialog(this, 2);
        progressDialog.setMessage("Yükleniyor...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        String result;
        postData myPuppetPost = new postData();
        result = myPuppetPost.postdata(getResources().getString(R.string.FirmaURL).toString(), "<FirmaParametre></FirmaParametre>");
        progressDialog.dismiss();
        String[] FirmaVarisSehiri = result.split("<FirmaVarisSehir>");
        if(FirmaVarisSehiri.length>1) {
            String[] FirmaVarisSehirim=FirmaVarisSehiri[1].split("</FirmaVarisSehir>");
            FirmaVarisSehir=FirmaVarisSehirim[0];
        }
    }

    /**
     * Runs on the UI thread from the handler: it loads company settings first, then the Kalkis
     * list. It sets index 0 to the placeholder, installs the adapter and preselects FirmaSehir's
     * position.
     */
    public void kalkisFill(){
        final ProgressDialog progressDialog2 = new ProgressDialog(Ara.this,2);
        progressDialog2.setMessage("Yükleniyor...");
        progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog2.setCanceledOnTouchOutside(false);
        progressDialog2.show();

        // Must run before the preselection below, which depends on FirmaSehir.
        FirmaSehir();

        String result;
        postData myPuppetPost = new postData();
        result = myPuppetPost.postdata(getResources().getString(R.string.FirmaURL).toString(),"<Kalkis><IlceleriGoster>"+IlceleriGoster+"</IlceleriGoster></Kalkis>");
        // Example: "<r><Kalkis_Yeri>A</Kalkis_Yeri><Kalkis_Yeri>B</Kalkis_Yeri></r>" splits into
        // "<r>", "A</Kalkis_Yeri>" and "B</Kalkis_Yeri></r>", which SnipperFill cuts to "", "A"
        // and "B".
        String parts[] = result.split("<Kalkis_Yeri>");

        kalkisSehir=SnipperFill(parts);
        // An empty split result starts the whole fill again, settings request included.
        if(kalkisSehir.length<1) {
            kalkisFill();
        }
        // The text before the first tag lands at index 0, so that slot holds the placeholder
        // instead of a name.
        kalkisSehir[0] = "Seçiniz.";

        adapterKalkis = new ArrayAdapter<String>(Ara.this,R.layout.colorspinner,kalkisSehir);
        adapterKalkis.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        drop_down_list_Kalkis.setAdapter(adapterKalkis);
        // getPosition returns -1 when FirmaSehir is not in the list.
        drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(FirmaSehir));

        progressDialog2.dismiss();

    }
    /**
     * Fills spinner2 for the given Kalkis name and picks a default Varis entry. At the end it
     * re-enables both spinners and closes dialogg, releasing the lock set by the spinner1
     * listener.
     */
    public void varisFill(String Kalkis){

        final ProgressDialog progressDialog2 = new ProgressDialog(Ara.this,2);
        progressDialog2.setMessage("Yükleniyor...");
        progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog2.setCanceledOnTouchOutside(false);
        progressDialog2.show();

        // Refreshes FirmaVarisSehir before it is used in the preselection below.
        FirmaVarisSehir();

        String result;
        postData myPuppetPost = new postData();
        result = myPuppetPost.postdata(getResources().getString(R.string.FirmaURL).toString(),"<Varis><IlceleriGoster>"+IlceleriGoster+"</IlceleriGoster><KalkisAdi>"+Kalkis+"</KalkisAdi></Varis>");
        progressDialog2.dismiss();

        String parts[] = result.split("<Varis_Yeri>");
        varisSehir=SnipperFill(parts);

        // An empty result retries with the current Kalis, which KalkisTimer has set to the same
        // name just before this call.
        if(varisSehir.length<1) {
            varisFill(Kalis);
        }
        varisSehir[0] = "Seçiniz.";

        adapterVariss = new ArrayAdapter<String>(Ara.this,R.layout.colorspinner, varisSehir);
        adapterVariss.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        drop_down_list_Varis.setAdapter(adapterVariss);
        // Preselection: if the chosen Kalkis is the company's own city, use FirmaVarisSehir when
        // set, or else "ANKARA". Otherwise use the company city, so a trip from elsewhere defaults
        // to ending there.
        if(FirmaSehir.equals(kalkisSehir[KalkisSeciliSehir])){
            if(!FirmaVarisSehir.equals("")){
                drop_down_list_Varis.setSelection(adapterVariss.getPosition(FirmaVarisSehir));
            }else{
                drop_down_list_Varis.setSelection(adapterVariss.getPosition(("ANKARA")));
            }
        }else{
            drop_down_list_Varis.setSelection(adapterVariss.getPosition(FirmaSehir));
        }


        drop_down_list_Kalkis.setClickable(true);
        drop_down_list_Varis.setClickable(true);
        if(dialogg.isShowing()){
            dialogg.dismiss();
        }
    }

    /**
     * Cuts every element of the array at its first '<', in place, and returns the same array
     * reference.
     */
    public String[] SnipperFill(String[] SnipperArray){
        String XmlArray[] = SnipperArray;
        for(int XmlArrayCount=0 ; XmlArrayCount<XmlArray.length ; XmlArrayCount++){
            // The bound is inclusive, so an element with no '<' reaches charAt(length), which
            // throws and lands in the catch. For example, an empty response split into [""] throws
            // on charAt(0).
            for(int index=0;index<=XmlArray[XmlArrayCount].length();index++){
                try{
                    if(XmlArray[XmlArrayCount].charAt(index)=='<'){
                        XmlArray[XmlArrayCount]=XmlArray[XmlArrayCount].substring(0, index);
                        break;
                    }
                }catch(Exception e){
                    if(baglantiHatasi==false){
                        Intent i = new Intent(this, AlertDialogActivity.class);
                        i.putExtra("hataBaslik", "HATA OLUŞTU");
                        i.putExtra("hataMesaj", "Bir hata oluştu, lütfen internet bağlantınızı kontrol ederek daha sonra tekrar deneyiniz.");
                        startActivity(i);
                        baglantiHatasi=true;
                    }

                }
            }
        }
        return XmlArray;
    }

    /**
     * Runs once the layout is measured, so button1's real height and width can be stored in the
     * static page sizes; it also runs when focus is lost.
     */
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        Button araButton = (Button)findViewById(R.id.button1);
        pageAltMenu = araButton.getHeight();
        pageAltMenuWith = araButton.getWidth();
        drop_down_list_Kalkis =(Spinner) findViewById(R.id.spinner1);

    }

    /**
     * Shifts islemTarih by gun days and rebuilds the date strings and labels. Going back is
     * refused once today's time is later than islemTarih.
     */
    public void gunDegistir(int gun){
        Calendar currentDate = Calendar.getInstance();
        // Calendar.compareTo gives 1 here when now is after islemTarih. On the first day
        // islemTarih was created earlier than now, so -1 is refused. After one step forward it
        // lies a day ahead, so -1 is allowed again.
        if(gun==-1&&(currentDate.compareTo(islemTarih)==1)){

            Toast.makeText(Ara.this, "Bu günden önceki tarih seçemezsiniz", Toast.LENGTH_LONG).show();


        }else{

            // Calendar.add rolls over month and year ends, e.g. one day after the last day of a
            // month gives day 1 of the next.
            islemTarih.add(Calendar.DATE,gun);

            Tarih=String.format("%tY-",islemTarih);
            Tarih=Tarih+String.format("%tm-",islemTarih);
            if(Integer.parseInt(String.format("%te",islemTarih))<10)
            {
                Tarih=Tarih+"0"+String.format("%te",islemTarih);
            }
            else
            {
                Tarih=Tarih+String.format("%te",islemTarih);
            }

            dateTarih=String.format(String.format("%te-",islemTarih)+String.format("%tm-",islemTarih)+"%tY",islemTarih);
            dateButton.setText(String.format("%te %tB  %tY", islemTarih.getTime(), islemTarih.getTime(), islemTarih.getTime()));
            dateGunText.setText(String.format("%tA",islemTarih.getTime()));

        }

    }

    /**
     * Parses the version XML with a DOM parser and copies GuncelVersiyon, MinVersiyon and
     * firmaintmail from each Versiyon element into fields, so the last element wins. On any parse
     * error or missing child the remaining fields keep their old values.
     */
    private void populateList(String respond) {

        try {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(respond));
            Document doc = db.parse(is);

            // No Versiyon element leaves both version fields null, which makes onCreate skip the
            // update prompts.
            NodeList nodes = doc.getElementsByTagName("Versiyon");
            // iterate throughout the nodes.
            for (int i = 0; i < nodes.getLength(); i++) {
                // get element "Versiyon"
                Element element = (Element)nodes.item(i);
                //get Version element
                NodeList name = element.getElementsByTagName("GuncelVersiyon");

                Element line = (Element)name.item(0);
                currentAppVersion = getCharacterDataFromElement(line);

                // get minVersion element
                NodeList title2 = element.getElementsByTagName("MinVersiyon");
                Element line2 = (Element)title2.item(0);
                // set minimumAppVersion
                minimumAppVersion = getCharacterDataFromElement(line2);
                // get mail element
                NodeList mailPuppet = element.getElementsByTagName("firmaintmail");
                Element line3 = (Element)mailPuppet.item(0);
                mailP = getCharacterDataFromElement(line3);
                // commit writes the mail value to preferences synchronously on the calling thread.
                mPrefsEditor.putString("mailP",mailP).commit();
            }
        } catch (Exception e) {
            Log.d("puppet", " catch " + e.toString());

        }

    }

    /**
     * Shows a spinner dialog in onPreExecute and dismisses it in onPostExecute; doInBackground
     * does no work, so the dialog is visible only until the UI thread runs onPostExecute.
     */
    public class arkaPlanIsleri extends AsyncTask<Void,Void,Void>{
        /**
         * Built when the task is constructed, which the tab button click handlers do on the UI
         * thread.
         */
        final ProgressDialog progressDialog = new ProgressDialog(Ara.this,2);

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {

            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Yükleniyor...");
            progressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

}
