/*
 * Hosts a search screen built around two dependent lists, a date picker and a search button. When
 * the device is online, onCreate reads several values once: a push id that is reported a single
 * time, version numbers that can prompt an update, and banner images. After a short delay it fills
 * the first list on the UI thread through handler and kalkisFill. kalkisFill also reads the server
 * parameters into the public static flags that other screens read. Each selection in the first
 * list starts a worker thread that posts KalkisTimer back to the UI thread, and that rebuilds the
 * second list through varisFill. The search button sends the chosen names, date and fixed
 * passenger count, then opens the next screen with the raw response.
 */
package com.melletor.hataygunsas;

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
import android.view.View.OnClickListener;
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

/**
 * The activity keeps all of its state in fields, not in saved instance state, so a recreated
 * activity starts again from the server calls in onCreate.
 */
public class Ara extends Activity{

    /**
     * Filled from string resources in onCreate before anything else reads them. They are public
     * static so screens started from here can read them without extras.
     */
    public static String FirmaNo,MusteriUrl;
    /**
     * The static string flags below hold "0"/"1"-style text read from the parameter response by
     * FirmaSehir. Until that runs, these initial values are what other readers see.
     */
    public static String TcDogrulama = "0";
    public static String BayanSonKoltukSayi = "0";
    /**
     * Only pageAltMenu and pageAltMenuWith are rewritten in this class, from the size of button1
     * in onWindowFocusChanged. The width and height keep these starting numbers here.
     */
    public static Integer pageWidth=720;
    public static Integer pageHeight=1280;
    public static Integer pageAltMenu=107;
    public static Integer pageAltMenuWith=160;
    public static String YolcuSigortaAktifMi = "1";
    public static String Zorunlu3DSecure = "0";
    public static String Aktif3DSecure = "0";
    public static String WsKullanici = "";
    public static String WsSifre = "";
    public static String YolcularCinsiyetBaySeciliGelsin = "1";
    public static String BiletIptalAktif = "0";
    public static String FirmaAdi = "";
    public static String CokluFirmaCalissin = "0";
    public static String UyeGirisiTcAktif = "0";
    public static String UyeGirisiEPostaAktif = "0";
    public static String UyeGirisiUyeKartAktif = "0";
    public static String UyelikAktif = "0";
    public static String MusteriKartAktif = "0";
    /**
     * Stays empty when the parameter response has no FirmaMenu element.
     */
    public static String FirmaMenu = "";
    /**
     * Starts empty, unlike the other flags. FirmaSehir sets it to the response value, or to "1"
     * when the element is missing.
     */
    public static String RezAktif = "";
    private Spinner drop_down_list_Varis,drop_down_list_Kalkis;
    /**
     * Shared progress dialog. Every first-list selection shows it, and only the end of varisFill
     * dismisses it, so it covers the whole second-list reload.
     */
    private ProgressDialog dialogg;
    /**
     * Id passed to showDialog and matched in onCreateDialog to build the date slider.
     */
    static final int DEFAULTDATESELECTOR_ID = 0;
    Button dateButton;
    TextView dateGunText;

    /**
     * Sent as the IlceleriGoster element in every list request, both in kalkisFill and in the two
     * second-list requests.
     */
    String IlceleriGoster = "1";


    ArrayAdapter<String> adapterKalkis;
    ArrayAdapter<String> adapterVariss;
    /**
     * These arrays back the spinner adapters, so a spinner position indexes the same array
     * directly. Index 0 is always overwritten with the placeholder entry.
     */
    String[] kalkisSehir;
    String[] varisSehir;
    /**
     * Tarih is the yyyy-MM-dd form sent in the search request. dateTarih is the day-month-year
     * form put into the next screen's extras.
     */
    String Tarih;
    String dateTarih;
    /**
     * Recomputed on each search just before the request is built.
     */
    String IslemTipi = mainData.islemTipi("Satis");

    /**
     * Both come from the parameter response and decide which entries are preselected in the two
     * lists. Each keeps its previous value when the response has no matching element.
     */
    String FirmaSehir = "";
    String FirmaVarisSehir = "";
    String IlceleriGosterAktif = "1";


    /**
     * The names currently chosen in the first and second list. The search button compares them
     * with the placeholder entry before sending.
     */
    String Kalis= "";
    String Varis= "";
    /**
     * Sent as YolcuSayisi in the search request and put into the extras. Nothing in this class
     * changes it from 1.
     */
    Integer YolcuSayisi=1;
    /**
     * Written by the first-list listener before the timer runs, and used by KalkisTimer and
     * varisFill to index kalkisSehir.
     */
    Integer KalkisSeciliSehir=0;
    /**
     * Set only by the swap button and always cleared by the next varisFill. It carries the swapped
     * name across the asynchronous reload of the second list.
     */
    String takasVaris = null;

    /**
     * The date shown on the date button. gunDegistir moves it by whole days, and the slider
     * callback replaces the object.
     */
    Calendar islemTarih = Calendar.getInstance();//Setting Date


    /**
     * Created while the activity is built on the main thread, so it handles messages there. The
     * startup thread's empty message therefore runs kalkisFill on the UI thread. Any exception,
     * including one thrown out of FirmaSehir, is only printed, and the lists stay as they were.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            try {
                kalkisFill();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    };
    /**
     * Limits the error alert raised in SnipperFill to one per activity instance, however many
     * pieces or requests fail.
     */
    Boolean baglantiHatasi=false;
    /**
     * Slider callback: it rebuilds both date strings and both labels from the chosen Calendar in
     * the same way gunDegistir does.
     */
    private DateSlider.OnDateSetListener mDateSetListener =

            new DateSlider.OnDateSetListener() {

                @Override
                @SuppressLint("DefaultLocale")
                public void onDateSet(DateSlider view, Calendar selectedDate) {

                    // Keeps the slider's Calendar object itself, so later day steps in gunDegistir
                    // change that same object.
                    islemTarih = selectedDate;
                    Tarih =  String.format("%tY-",selectedDate);
                    Tarih +=  String.format("%tm-",selectedDate);
                    // %te gives the day of month without a leading zero, so day 7 gives "7" and is
                    // padded to "07". %tm is already two digits, so month 3 gives "03".
                    if (Integer.parseInt(String.format("%te",selectedDate))<10) {
                        Tarih += "0"+String.format("%te",selectedDate);
                    }
                    else
                    {
                        Tarih += String.format("%te",selectedDate);
                    }

                    // The inner formats produce the day and month with dashes, for example
                    // "7-03-", and the outer format appends the year. The day is not padded here,
                    // unlike in Tarih.
                    dateTarih = String.format(String.format("%te-",selectedDate)+String.format("%tm-",selectedDate)+"%tY",selectedDate);
                    // The date uses the default locale's full month name, and the second label
                    // shows the full weekday name.
                    dateButton.setText(String.format("%te %tB  %tY", selectedDate.getTime(), selectedDate.getTime(), selectedDate.getTime()));
                    dateGunText.setText(String.format("%tA",selectedDate.getTime()));

                }
            };

    /**
     * Runs on the UI thread, posted there by timerKalkis after the first-list listener's short
     * sleep. It shows its own progress dialog, fetches the second list for the selected first-list
     * name, records that name in Kalis, then hands over to varisFill, which sends the same request
     * again and rebuilds the adapter.
     */
    private Runnable KalkisTimer = new Runnable()
    {
        public void run()
        {

            final ProgressDialog progressDialog2 = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
            progressDialog2.setMessage("Yükleniyor...");
            progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog2.setCanceledOnTouchOutside(false);
            progressDialog2.show();

            // Create a new object of PostData class
            postData ob = new postData();
            try {
                // Splitting on the opening tag leaves each name at the start of a piece. For a
                // body like <r><Varis_Yeri>A</Varis_Yeri><Varis_Yeri>B</Varis_Yeri></r>, the
                // pieces are "<r>", "A</Varis_Yeri>" and "B</Varis_Yeri></r>". SnipperFill turns
                // them into "", "A" and "B".
                varisSehir=	SnipperFill( ob.postdata(getResources().getString(R.string.FirmaURL),"<Varis><IlceleriGoster>"+IlceleriGoster+"</IlceleriGoster><KalkisAdi>"+kalkisSehir[KalkisSeciliSehir]+"</KalkisAdi></Varis>").split("<Varis_Yeri>"));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            // Kalis is updated only here, so the search button and the swap button see the name
            // whose list was actually loaded.
            Kalis= kalkisSehir[KalkisSeciliSehir];
            varisFill(kalkisSehir[KalkisSeciliSehir]);
            progressDialog2.dismiss();
        }
    };
    // Methods XML Parser and Getting Data start
    public static String getCharacterDataFromElement(Element e)
    {
        String cardMessage = "";
        Node child = e.getFirstChild();
        if (child instanceof CharacterData)
        {
            CharacterData cd = (CharacterData) child;
            cardMessage = cd.getData();
        }
        else
        {
            cardMessage = "?";
        }
        return cardMessage;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepts the back key and asks for confirmation instead of calling the superclass
        // handler. The method returns false in every case.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {

            AlertDialog.Builder adb = new AlertDialog.Builder(this);

            adb.setTitle("Uygulamadan çıkmak istiyor musunuz ?");
            adb.setPositiveButton("Ok", null);
            adb.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            adb.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Sends the task to the background first, then finishes this activity and
                    // every activity below it with the same affinity.
                    moveTaskToBack(true);
                    finishAffinity();
                }
            });
            adb.show();
        }
        return false;
    }
    /////Değişkenler
    String minimumAppVersion, currentAppVersion;
    int verCode;
    private String mailP;
    /////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 155 comes from the forced update prompt: the store opens whatever the
        // result, and then all activities finish. Code 156 comes from the optional prompt and
        // opens the store only on RESULT_OK. In both cases, the market: URI falls back to the web
        // store page when no app can handle it.
        super.onActivityResult(requestCode, resultCode, data);
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        switch (requestCode) {
            case 155:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                finishAffinity();

                break;
            case 156:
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
     * Preferences file named after the package. The push callback and populateList share the
     * single editor.
     */
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thema);

        // When there is no connection, only the alert screen starts. No listener, adapter or field
        // below is set up, and the screen stays empty.
        if(!isConn())
        {
            Intent alert = new Intent(Ara.this, AlertDialogActivity.class);
            alert.putExtra("hataBaslik","Bağlantı Sağlanamadı.");
            alert.putExtra("hataMesaj","Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            startActivity(alert);
        }
        else {



            FirmaNo = getResources().getString(R.string.FirmaNo);
            MusteriUrl = getResources().getString(R.string.FirmaURL);



            drop_down_list_Varis = new Spinner(this);
            drop_down_list_Kalkis = new Spinner(this);
            dateButton = new Button(this);

            dateButton = (Button) findViewById(R.id.defaultDateSelectButton);
            dateGunText = (TextView) findViewById(R.id.gunText);

            dialogg = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
            drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);
            drop_down_list_Varis = (Spinner) findViewById(R.id.spinner2);


            // The editor is created before the push callback and the version parse, which are the
            // two places that use it.
            mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName,Context.MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();
            // The push library calls this with the device ids. The firstCheck flag limits the
            // registration block to the first callback that carries a non-empty userId. Only the
            // phone number, name and ids read here are posted to the notification service.
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String userId, String registrationId) {
                    Log.d("debug", "UserID6:" + userId);

                    // firstCheck stays 0 until a callback arrives with a non-empty userId, so an
                    // empty id leaves the registration for a later launch.
                    int firstCheck = mSharedPrefs.getInt("firstCheck", 0);
                    if (firstCheck == 0) {
                        if (!userId.equals("")) {

                            PostDataUserTable ob2 = new PostDataUserTable();
                            String veri;
                            if(!mSharedPrefs.getString("CepTel", "").equals("")) {
                                String telefonNo = mSharedPrefs.getString("CepTel", "");
                                // A 12-character stored number loses its first 2 characters.
                                // Numbers of 10 characters or fewer are sent as stored.
                                if(telefonNo.length()>10)
                                telefonNo = telefonNo.substring(telefonNo.length() - 10);//Son 10 haneyi al
                                String adSoyad = mSharedPrefs.getString("AdiFavori1", "");
                                String firmaNo = getResources().getString(R.string.FirmaNo);
                                String bildirimID = userId;
                                String platform = "Android";
                                String authorizationID = getResources().getString(R.string.authorizationID);
                                String appID = getResources().getString(R.string.AppID);
                                String url = getResources().getString(R.string.BildirimURL);
                                veri = ob2.postdata(url, telefonNo, adSoyad, firmaNo, bildirimID, platform, authorizationID, appID);
                                Log.d("puppet", veri);
                                Log.d("puppet", "BildirimID gönderildi : " + bildirimID);
                            }
                            Log.d("puppet", "BildirimID gönderilecekti ama ceptel boş, userID: " + userId);
                            // Set even when no phone number was stored, so the post is not
                            // attempted again on later launches. apply writes to disk
                            // asynchronously.
                            mPrefsEditor.putInt("firstCheck", 1).apply();
                        }
                    }
                }
            });


            // Versiyon Kontrolüne Çekiliyor.

            PostDataVersion ptVer = new PostDataVersion();
            String firmaNo = getResources().getString(R.string.FirmaNo);
            String url = "https://eticket.vendor.example/FirmaBildirim/webservice1.asmx";
            // Blocking request for the version data. An empty response skips parsing, leaving both
            // version strings null so no update prompt appears.
            String veri = ptVer.postdata(url,firmaNo);
            Log.d("puppet", "ptVer Veri: " + veri);
            if(!veri.equals("")) {
                    populateList(veri);
            }


            try {
                // versionCode of the installed package, the number the server's version strings
                // are compared with.
                PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
                verCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Log.d("puppet", "currVer " + currentAppVersion + " minVer " + minimumAppVersion
                    + " versionCode " + verCode + " mailP " + mailP );

            // The update check runs only when verControl reads 0 on this object, and after it
            // finishes that object's flag is set to 1.
            main myMain = new main();
            if (myMain.verControl == 0) {
                if (minimumAppVersion != null && currentAppVersion != null) {
                    try {
                    // With verCode 12 and a minimum of 14, the forced prompt starts with code 155.
                    // With a minimum of 10 and a current version of 13, the optional prompt starts
                    // with code 156 and setup continues. Text that is not a number throws
                    // NumberFormatException, and no prompt is shown.
                    if (Integer.parseInt(minimumAppVersion) > verCode) {

                        Intent alert = new Intent(this, AlertDialogActivity.class);
                        alert.putExtra("hataMesaj", "Uygulamada işlem yapabilmeniz için son versiyona güncellemeniz gerekmektedir.");
                        startActivityForResult(alert, 155);
                        // Leaves onCreate at once, so the rest of the screen, the list loading,
                        // and the verControl assignment below never run on the forced path.
                        return;

                    } else if (Integer.parseInt(currentAppVersion) > verCode) {

                        Intent alert = new Intent(this, AlertDialogActivity.class);
                        alert.putExtra("hataMesaj", "Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?");
                        startActivityForResult(alert, 156);
                    }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }


                myMain.verControl = 1;
            }


            ImageView imv2 = new ImageView(this);
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b2.jpg").into(imv2);
            ImageView imv1 = new ImageView(this);
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b1.jpg").into(imv1);
            ImageView bannerImage = (ImageView)findViewById(R.id.imageBanner);
            // Only the banner view is on screen, and its image is resized to 1080 by 256 pixels
            // before display.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b1.jpg").resize(1080,256).into(bannerImage );


            // Each bundle carries one key, and putExtras merges them into the search intent, so
            // the order of the putExtras calls does not matter.
            final Bundle bundle = new Bundle();
            final Bundle TarihBundle = new Bundle();
            final Bundle KalkisBundle = new Bundle();
            final Bundle VarisBundle = new Bundle();
            final Bundle IslemTipiBundle = new Bundle();
            final Bundle YolcuSayisiBundle = new Bundle();


            //------------------------------Activity Tanimlamalari--------------------------------------------------------
            Intent SeferSayfasi = new Intent("com.melletor.hataygunsas.SEFERSAYFA");
            final Intent Biletlerim = new Intent("com.melletor.hataygunsas.BILETSAYFA");
            final Intent UyeSayfa  = new Intent("com.melletor.hataygunsas.UYELIKSAYFA");
            final Intent DahaFazlaSayfa  = new Intent("com.melletor.hataygunsas.DAHAFAZLA");


            //------------------------------------------------------------------------------------------------------------

            Calendar currentDate = Calendar.getInstance(); //Get the current date
            // Today's date in yyyy-MM-dd form. Reversing its three parts gives dateTarih, with the
            // day padded here, for example "07", unlike in the slider and day-step paths.
            SimpleDateFormat formatter= new SimpleDateFormat("yyyy-MM-dd");
            Tarih = formatter.format(currentDate.getTime());
            String[] parts = Tarih.split("-");
            dateTarih = parts[2]+"-"+parts[1]+"-"+parts[0];


            dateButton.setText(String.format("%te %tB  %tY",currentDate.getTime(),currentDate.getTime(),currentDate.getTime()));
            dateGunText.setText(String.format("%tA",currentDate.getTime()));



            // Also fires when kalkisFill sets the adapter and selection, which is how the first
            // load of the second list starts. Each call locks both spinners and shows the shared
            // dialog until varisFill finishes.
            drop_down_list_Kalkis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                    if (dialogg.isShowing() == false) {
                        dialogg.setMessage("Yükleniyor...");
                        dialogg.show();
                    }
                    drop_down_list_Kalkis.setClickable(false);
                    drop_down_list_Varis.setClickable(false);
                    KalkisSeciliSehir=position;

                    // The 100 ms sleep runs off the UI thread, and timerKalkis then posts the
                    // actual reload back to the UI thread.
                    Thread t =  new Thread() {
                        public void run() {
                            try {
                                sleep(100);


                            } catch (Exception e) {
                            }
                            timerKalkis();
                        }
                    };
                    t.start();
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            // Reads the name from varisSehir by position. This depends on varisSehir being the
            // same array as the adapter that varisFill set.
            drop_down_list_Varis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                    Varis=varisSehir[position];


                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            // The previous-day button is refused in gunDegistir while the selected date is not
            // later than now.
            LinearLayout oncekigunButton= (LinearLayout)findViewById(R.id.oncekigunButton);
            oncekigunButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    gunDegistir(-1);

                }});
            LinearLayout sonrakigunButton= (LinearLayout)findViewById(R.id.sonrakigunButton);
            sonrakigunButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    gunDegistir(1);
                }});


            Button biletal = (Button)findViewById(R.id.biletal);
                biletal.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {


                        // The placeholder entry sits at index 0 of both lists, so choosing it here
                        // blocks the search with an alert.
                        if(Kalis.equals("Seçiniz."))
                        {
                            Intent alert = new Intent(Ara.this, AlertDialogActivity.class);
                            alert.putExtra("hataBaslik", "EKSİK BİLGİ GİRİŞİ");
                            alert.putExtra("hataMesaj", "Lütfen kalkış noktası seçiniz.");
                            startActivity(alert);
                        }
                        else if(Varis.equals("Seçiniz."))
                        {
                            Intent alert = new Intent(Ara.this, AlertDialogActivity.class);
                            alert.putExtra("hataBaslik", "EKSİK BİLGİ GİRİŞİ");
                            alert.putExtra("hataMesaj", "Lütfen varış noktası seçiniz.");
                            startActivity(alert);
                        }
                        else
                        {
                            // This dialog covers the blocking search request, which runs on a
                            // worker thread.
                            final ProgressDialog progressDialog1 = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
                            progressDialog1.setMessage("Seferler Yükleniyor...");
                            progressDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog1.setCanceledOnTouchOutside(false);
                            progressDialog1.show();

                            Thread t =  new Thread() {


                                    public void run () {

                                        try {
                                            // The request body joins the two names, the yyyy-MM-dd
                                            // date, the operation type and the passenger count.
                                            // The raw response text is passed on under the key
                                            // "seferler".
                                            IslemTipi = mainData.islemTipi("Satis");
                                            // Create a new object of PostData class
                                            postData ob = new postData();

                                            String veri = ob.postdata(getResources().getString(R.string.FirmaURL), "<Sefer><KalkisAdi>" + Kalis + "</KalkisAdi><VarisAdi>" + Varis + "</VarisAdi><Tarih>" + Tarih + "</Tarih><AraNoktaGelsin>1</AraNoktaGelsin><IslemTipi>" + IslemTipi + "</IslemTipi><YolcuSayisi>" + YolcuSayisi.toString() + "</YolcuSayisi><DoluSeferGoster>0</DoluSeferGoster></Sefer>");
                                            bundle.putString("seferler", veri);
                                            VarisBundle.putString("Varis",Varis);
                                            KalkisBundle.putString("Kalkis",Kalis);
                                            TarihBundle.putString("Tarih",dateTarih);
                                            IslemTipiBundle.putString("islemTipi",IslemTipi);
                                            YolcuSayisiBundle.putString("yolcuSayisi",YolcuSayisi.toString());


                                            SeferSayfasi.putExtras(YolcuSayisiBundle);
                                            SeferSayfasi.putExtras(IslemTipiBundle);
                                            SeferSayfasi.putExtras(TarihBundle);
                                            SeferSayfasi.putExtras(bundle);
                                            SeferSayfasi.putExtras(KalkisBundle);
                                            SeferSayfasi.putExtras(VarisBundle);

                                            // Any exception inside this block is swallowed. The
                                            // dialog is still dismissed, but no screen starts.
                                            startActivity(SeferSayfasi);
                                        } catch (Exception e) {
                                        }

                                        progressDialog1.dismiss();
                                    }


                            };
                            t.start();

                        }

                    }});

            Button aratButton = (Button)findViewById(R.id.button1);
            // Marks the search tab as the selected one among the four bottom buttons.
            aratButton.setBackgroundResource(R.drawable.ara_secili);

            Button bilet = (Button)findViewById(R.id.button2);
            bilet.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The task's background step does nothing, so its dialog only flashes around
                    // starting the screen.
                    new arkaPlanIsleri().execute();
                    startActivity(Biletlerim);
                }});
            Button uyeGirisButton = (Button)findViewById(R.id.button3);
            uyeGirisButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                    new arkaPlanIsleri().execute();

                    final Bundle SatisIslem = new Bundle();
                    // The member screen receives GirisIslem set to "Giris".
                    SatisIslem.putString("GirisIslem","Giris");
                    UyeSayfa.putExtras(SatisIslem);

                    startActivity(UyeSayfa);
                }});
            Button dahaFazlaButton = (Button)findViewById(R.id.button4);
            dahaFazlaButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {


                    new arkaPlanIsleri().execute();

                    startActivity(DahaFazlaSayfa);
                }});

            dateButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Rebuilds dateTarih from Tarih, which turns yyyy-MM-dd into dd-MM-yyyy.
                    // showDialog keeps the managed dialog by id, so onCreateDialog runs only on
                    // the first opening.
                    String[] parts = Tarih.split("-");
                    dateTarih = parts[2]+"-"+parts[1]+"-"+parts[0];

                    showDialog(DEFAULTDATESELECTOR_ID);

                }
            });

            Button degistirButton = (Button)findViewById(R.id.degistirButton);
            degistirButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Swapping selects the names by position in each list. Changing the departure
                    // fires its listener, which later rebuilds the arrival list and then selects
                    // the swapped arrival when that list contains it.
                    String TempKalis = Varis;
                    Varis = Kalis;
                    Kalis = TempKalis;
                    takasVaris = Varis;
                    // Selecting the swapped name in the first list fires its listener. getPosition
                    // returns -1 when the name is not in the list.
                    drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(Kalis));
                    drop_down_list_Varis.setSelection(adapterVariss.getPosition(Varis));
                }});

            // Startup dialog: the thread below sends the message that triggers kalkisFill after
            // 500 ms, and then dismisses this dialog. kalkisFill shows its own dialog.
            final ProgressDialog progressDialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
            progressDialog.setMessage("Yükleniyor...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.show();


            Thread t =  new Thread() {



                public void run () {
                    try{
                        sleep(500);}
                    catch(Exception e){
                    }

                    handler.sendEmptyMessage(0);

                    progressDialog.dismiss();
                }
            };
            t.start();


        }
    }

    /**
     * Returns false when no network is active, and otherwise whether the active network reports
     * that it is connected.
     */
    public boolean isConn() {

        boolean isconn = false;
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() != null) {
            isconn = connectivity.getActiveNetworkInfo().isConnected();
        }
        return isconn;
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        DefaultDateSlider ds;
        Calendar calendartoday = Calendar.getInstance();
        Calendar maxday = Calendar.getInstance();
        maxday.add(Calendar.YEAR,10);
        switch (id) {
            case DEFAULTDATESELECTOR_ID:

                ds =  new DefaultDateSlider


                        (this, mDateSetListener, calendartoday,

                                calendartoday, maxday);

                break;


            default:

                ds = null;

        }

        return ds;

    }

    /**
     * Called from the listener's worker thread. runOnUiThread queues KalkisTimer on the main
     * thread, because it touches views.
     */
    private void timerKalkis()
    {
        runOnUiThread(KalkisTimer);
    }


    /**
     * Sends an empty parameter request and copies each element's text into a static flag by
     * splitting around its opening and closing tags. For
     * "<TcKimlikDogrulama>1</TcKimlikDogrulama>", the part after the opening tag starts
     * "1</TcKimlikDogrulama>", and the part before the closing tag is "1". The presence checks
     * look only for the bare element name, so that name appearing anywhere in the response counts.
     */
    public void FirmaSehir()
    {
        final ProgressDialog progressDialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setMessage("Seferler Yükleniyor...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        String veri="";
        try{

                // Create a new object of PostData class
                        postData ob = new postData();

                        veri = ob.postdata(getResources().getString(R.string.FirmaURL).toString(), "<FirmaParametre></FirmaParametre>");
                        progressDialog.dismiss();
                        // FirmaSehir changes only when a closing tag is present. When the request
                        // throws, veri stays empty, and every flag below falls back to its
                        // default.
                        int intIndex =   veri.indexOf("</FirmaSehir>");
                        if(intIndex!=-1) {
                            FirmaSehir = veri.split("<FirmaSehir>")[1].split("</FirmaSehir>")[0];
                        }
                    }
                    catch(Exception e){}


        int intIndex =   veri.indexOf("TcKimlikDogrulama");
        if(intIndex==-1) {
            TcDogrulama = "0";
        }
        else
        {
            try {
                TcDogrulama = veri.split("<TcKimlikDogrulama>")[1].split("</TcKimlikDogrulama>")[0];
            }
            catch(Exception e){TcDogrulama = "0";}
        }
        //----------------------
        int intIndex1 =   veri.indexOf("Zorunlu3DSecure");
        if(intIndex1==-1) {
            Zorunlu3DSecure = "0";
        }
        else
        {
            try {
                Zorunlu3DSecure = veri.split("<Zorunlu3DSecure>")[1].split("</Zorunlu3DSecure>")[0];
            }
            catch(Exception e){Zorunlu3DSecure = "0";}
        }
        //----------------------
        //Aktif3DSecure
        int intIndex2 =   veri.indexOf("Aktif3DSecure");
        if(intIndex2==-1) {
            Aktif3DSecure = "0";
        }
        else
        {
            try {
                Aktif3DSecure = veri.split("<Aktif3DSecure>")[1].split("</Aktif3DSecure>")[0];
            }
            catch(Exception e){Aktif3DSecure = "0";}
        }
        //WebServis Kullanici Adi ve Sifre

                WsKullanici = "YOUR_WS_USER";
                WsSifre = "YOUR_WS_PASSWORD";
        //-----------------------------

        try {
            // No presence check here: a missing element makes the split throw, and the count
            // becomes "0".
            BayanSonKoltukSayi = veri.split("<BayanSonKoltukSayi>")[1].split("</BayanSonKoltukSayi>")[0];
        }
        catch(Exception e){BayanSonKoltukSayi = "0";}

        //------------------------
                    //RezAktif
                    int intRezAktif =   veri.indexOf("RezAktif");
                    // A missing element means "1" here, as it does for BiletIptalAktif,
                    // IlceleriGosterAktif, YolcuSigortaAktifMi and the gender default. Most other
                    // flags fall back to "0".
                    if(intRezAktif==-1) {
                        RezAktif = "1";
                    }
                    else
                    {
                        try {
                            RezAktif = veri.split("<RezAktif>")[1].split("</RezAktif>")[0];
                        }
                        catch(Exception e){RezAktif = "1";}
                    }


        //------------------------
                //YolcularCinsiyetBaySeciliGelsin
                int intYolcularCinsiyetBaySeciliGelsin =   veri.indexOf("YolcularCinsiyetBaySeciliGelsin");
                // No try wraps this split, or the FirmaAdi split below. An exception in either
                // leaves FirmaSehir and reaches the caller.
                if(intYolcularCinsiyetBaySeciliGelsin==-1) {
                    YolcularCinsiyetBaySeciliGelsin = "1";
                }
                else
                    YolcularCinsiyetBaySeciliGelsin = veri.split("<YolcularCinsiyetBaySeciliGelsin>")[1].split("</YolcularCinsiyetBaySeciliGelsin>")[0];
        //------------------------
      //K_BiletIptalAktif
      int intK_BiletIptalAktif =   veri.indexOf("K_BiletIptalAktif");
      if(intK_BiletIptalAktif==-1) {
          BiletIptalAktif = "1";
      }
      else
      {
          try {
              BiletIptalAktif = veri.split("<K_BiletIptalAktif>")[1].split("</K_BiletIptalAktif>")[0];
          }
          catch(Exception e){BiletIptalAktif = "1";}
      }
        //--------------------------------------------
      //FirmaAdi
      int intFirmaAdi =   veri.indexOf("FirmaAdi");
      if(intFirmaAdi==-1) {
          FirmaAdi = "Taşıyıcı Firma";
      }
      else
          FirmaAdi = veri.split("<FirmaAdi>")[1].split("</FirmaAdi>")[0];

        //--------------------------------------------
        int intUyelikAktif =   veri.indexOf("UyelikAktif");
        if(intUyelikAktif==-1) {
            UyelikAktif = "0";
        }
        else
        {
            try {
                UyelikAktif = veri.split("<UyelikAktif>")[1].split("</UyelikAktif>")[0];
            }
            catch(Exception e){UyelikAktif = "0";}
        }

        // The membership button is hidden only when the flag is exactly "0". Any other text,
        // including a spaced value, leaves it visible.
        if(UyelikAktif.equals("0"))
        {
            Button uyelik = (Button)findViewById(R.id.button3);
            uyelik.setVisibility(View.GONE);
        }

        //--------------------------------------------
        int intMusteriKartAktif =   veri.indexOf("MusteriKartAktif");
        if(intMusteriKartAktif==-1) {
            MusteriKartAktif = "0";
        }
        else
        {
            try {
                MusteriKartAktif = veri.split("<MusteriKartAktif>")[1].split("</MusteriKartAktif>")[0];
            }
            catch(Exception e){MusteriKartAktif = "0";}
        }
        //--------------------------------------------
        int intUyeGirisiTcAktif =   veri.indexOf("UyeGirisiTcAktif");
        if(intUyeGirisiTcAktif==-1) {
            UyeGirisiTcAktif = "0";
        }
        else
        {
            try {
                UyeGirisiTcAktif = veri.split("<UyeGirisiTcAktif>")[1].split("</UyeGirisiTcAktif>")[0];
            }
            catch(Exception e){UyeGirisiTcAktif = "0";}
        }
        //--------------------------------------------
        int intUyeGirisiEPostaAktif =   veri.indexOf("UyeGirisiEPostaAktif");
        if(intUyeGirisiEPostaAktif==-1) {
            UyeGirisiEPostaAktif = "0";
        }
        else
        {
            try {
                UyeGirisiEPostaAktif = veri.split("<UyeGirisiEPostaAktif>")[1].split("</UyeGirisiEPostaAktif>")[0];
            }
            catch(Exception e){UyeGirisiEPostaAktif = "0";}
        }
        //--------------------------------------------
        int intUyeGirisiUyeKartAktif =   veri.indexOf("UyeGirisiUyeKartAktif");
        if(intUyeGirisiUyeKartAktif==-1) {
            UyeGirisiUyeKartAktif = "0";
        }
        else
        {
            try {
                UyeGirisiUyeKartAktif = veri.split("<UyeGirisiUyeKartAktif>")[1].split("</UyeGirisiUyeKartAktif>")[0];
            }
            catch(Exception e){UyeGirisiUyeKartAktif = "0";}
        }
        //--------------------------------------------
        int intCokluFirmaCalissin =   veri.indexOf("CokluFirmaCalissin");
        if(intCokluFirmaCalissin==-1) {
            CokluFirmaCalissin = "0";
        }
        else
        {
            try {
                CokluFirmaCalissin = veri.split("<CokluFirmaCalissin>")[1].split("</CokluFirmaCalissin>")[0];
            }
            catch(Exception e){CokluFirmaCalissin = "0";}
        }
        //--------------------------------------------
        int intFirmaMenu =   veri.indexOf("FirmaMenu");
        if(intFirmaMenu==-1) {
            FirmaMenu = "";
        }
        else
        {
            try {
                FirmaMenu = veri.split("<FirmaMenu>")[1].split("</FirmaMenu>")[0];
            }
            catch(Exception e){FirmaMenu = "";}
        }

                //--------------------------------------------
                                //IlceleriGosterAktif
                        int intIlceleriGosterAktif =   veri.indexOf("IlceleriGosterAktif");
                        if(intIlceleriGosterAktif==-1) {
                            IlceleriGosterAktif = "1";
                        }
                        else
                        {
                            try {
                                IlceleriGosterAktif = veri.split("<IlceleriGosterAktif>")[1].split("</IlceleriGosterAktif>")[0];
                            }
                            catch(Exception e){IlceleriGosterAktif = "1";}
                        }
                        //--------------------------------------------

        // YolcuSigortaAktifMi

        int intYolcuSigortaAktifMi =   veri.indexOf("YolcuSigortaAktifMi");
        if(intYolcuSigortaAktifMi==-1) {
            YolcuSigortaAktifMi = "1";
        }
        else
        {
            try {
                YolcuSigortaAktifMi = veri.split("<YolcuSigortaAktifMi>")[1].split("</YolcuSigortaAktifMi>")[0];
            }
            catch(Exception e){YolcuSigortaAktifMi = "1";}
        }

        //--------------------------------------------

    }

    /**
     * Sends the same empty parameter request again, only to read FirmaVarisSehir. The field is
     * updated only when the opening tag is found.
     */
    public void FirmaVarisSehir()
    {
        final ProgressDialog progressDialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setMessage("Yükleniyor...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Create a new object of PostData class
                postData ob = new postData();

                String veri = ob.postdata(getResources().getString(R.string.FirmaURL).toString(), "<FirmaParametre></FirmaParametre>");
                progressDialog.dismiss();

                String[] FirmaVarisSehiri = veri.split("<FirmaVarisSehir>");
                if(FirmaVarisSehiri.length>1)
                {
                    String[] FirmaVarisSehirim = FirmaVarisSehiri[1].split("</FirmaVarisSehir>");
                    FirmaVarisSehir = FirmaVarisSehirim[0];
                }

    }


    /**
     * Runs on the UI thread. FirmaSehir is called first so that the FirmaSehir field is current
     * before it picks the preselected entry. Setting the adapter and selection then fires the
     * first-list listener, which loads the second list.
     */
    public void kalkisFill()
    {
        final ProgressDialog progressDialog2 = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
        progressDialog2.setMessage("Yükleniyor...");
        progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog2.setCanceledOnTouchOutside(false);
        progressDialog2.show();


        FirmaSehir();

        // Create a new object of PostData class
        postData ob1 = new postData();

        kalkisSehir=   SnipperFill( ob1.postdata(getResources().getString(R.string.FirmaURL).toString(),"<Kalkis><IlceleriGoster>"+IlceleriGoster+"</IlceleriGoster></Kalkis>").split("<Kalkis_Yeri>"));
        if(kalkisSehir.length<1)
        {
            kalkisFill();
        }
        // The first piece of the split holds the text before the first tag, which SnipperFill
        // empties, so overwriting it with the placeholder loses no name.
        kalkisSehir[0]="Seçiniz.";

        adapterKalkis = new ArrayAdapter<String>(this,R.layout.colorspinner,kalkisSehir);
        adapterKalkis.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        drop_down_list_Kalkis.setAdapter(adapterKalkis);
        // getPosition gives -1 when FirmaSehir is empty or not among the entries.
        drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(FirmaSehir));

        progressDialog2.dismiss();

    }

    /**
     * Called by KalkisTimer with the selected first-list name. It refreshes FirmaVarisSehir,
     * reloads the second list, preselects an entry, applies a pending swap, and then unlocks both
     * spinners and dismisses the shared dialog.
     */
    public void varisFill(String Kalkis)
    {
                final ProgressDialog progressDialog2 = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);
                progressDialog2.setMessage("Yükleniyor...");
                progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog2.setCanceledOnTouchOutside(false);
                progressDialog2.show();


                    FirmaVarisSehir();
                    // Create a new object of PostData class
                                                    postData ob1 = new postData();


                                                    String veri = ob1.postdata(getResources().getString(R.string.FirmaURL).toString(), "<Varis><IlceleriGoster>"+IlceleriGoster+"</IlceleriGoster><KalkisAdi>"+Kalkis+"</KalkisAdi></Varis>");
                                                    progressDialog2.dismiss();

                                                    varisSehir=   SnipperFill( veri.split("<Varis_Yeri>"));

                                                    if(varisSehir.length<1)
                                                    {
                                                        varisFill(Kalis);
                                                    }
        varisSehir[0]="Seçiniz.";
                                                    adapterVariss = new ArrayAdapter<String>(this,R.layout.colorspinner,varisSehir);
                                                    adapterVariss.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                                    // The new adapter and its selection fire the
                                                    // second-list listener, which sets Varis from the
                                                    // new varisSehir.
                                                    drop_down_list_Varis.setAdapter(adapterVariss);

                                                    // Var olanlar arasinda arama
                if(FirmaSehir.equals(kalkisSehir[KalkisSeciliSehir])) {
                    // When the first-list choice is FirmaSehir, the server's FirmaVarisSehir is
                    // preselected, or "ANKARA" when that is empty. Any other first-list choice
                    // preselects FirmaSehir in the second list.
                    if(!FirmaVarisSehir.equals("")) {
                        drop_down_list_Varis.setSelection(adapterVariss.getPosition(FirmaVarisSehir));
                    }
                    else
                        drop_down_list_Varis.setSelection(adapterVariss.getPosition("ANKARA"));
                }
                                                    else
                                                        drop_down_list_Varis.setSelection(adapterVariss.getPosition(FirmaSehir));
                                                    // A swapped name overrides the default selection
                                                    // only when it is in the new list. It is cleared
                                                    // either way, so it affects just one reload.
                                                    if (takasVaris != null) {
                                                        if (adapterVariss.getPosition(takasVaris) >= 0)
                                                            drop_down_list_Varis.setSelection(adapterVariss.getPosition(takasVaris));
                                                        takasVaris = null;
                                                    }

        // Undoes the lock set by the first-list listener, now that varisSehir matches the new
        // adapter.
        drop_down_list_Kalkis.setClickable(true);
        drop_down_list_Varis.setClickable(true);

        if(dialogg.isShowing())
        {
            dialogg.dismiss();
        }

    }


    /**
     * Changes the given array in place and returns that same array. An element that throws stays
     * unchanged.
     */
    public String[] SnipperFill( String xmlData[] ){

        String[] XmlArray = xmlData;

        // Cuts each string of the array at its first '<'

        int XmlArrayCount=0;

        // This Loop goes over the array
        while ( XmlArrayCount < XmlArray.length )
        {

            // This Loop searches the chars of one string
            try
            {
                // The bound runs to the length itself. A piece with no '<', such as the single
                // empty piece from an empty response, reaches charAt at its length and throws.
                // This routes failed or empty responses to the catch below.
                for (int i=0;i<=XmlArray[XmlArrayCount].length();i++)

                {
                    //Find < and keep only the part before it
                    if (XmlArray[XmlArrayCount].charAt(i) == '<'){
                        XmlArray[XmlArrayCount] = XmlArray[XmlArrayCount].substring(0,i);
                        // Exit the loop
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                // Only the first failure shows the alert. The loop still goes on through the
                // remaining pieces.
                if(baglantiHatasi==false) {
                    Intent alert = new Intent(Ara.this, AlertDialogActivity.class);
                    alert.putExtra("hataBaslik", "HATA OLUŞTU");
                    alert.putExtra("hataMesaj", "Bir hata oluştu, lütfen internet bağlantınızı kontrol ederek daha sonra tekrar deneyiniz.");
                    startActivity(alert);
                    baglantiHatasi = true;
                }
            }
            XmlArrayCount++;
        }
        return XmlArray;
    }


    /**
     * The button sizes are 0 until layout has run. Each focus change copies the current size into
     * the shared static fields.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);


        Button araButton = (Button)findViewById(R.id.button1);
        pageAltMenu = araButton.getHeight();
        pageAltMenuWith = araButton.getWidth();

        drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);

    }

    /**
     * The step back is refused when the current time is later than islemTarih. For example, on the
     * starting day islemTarih holds the creation time, and now is already later, so stepping back
     * is blocked. After one step forward, stepping back works once and lands on that same time of
     * day, which is again earlier than now.
     */
    public void gunDegistir(int gun)
    {

        Calendar currentDate = Calendar.getInstance(); //Get the current date

        if(gun==-1 && currentDate.compareTo(islemTarih)==1)
        {

            Toast.makeText(this, "Bu günden önceki tarih seçemezsiniz",Toast.LENGTH_LONG).show();
        }
        else {

            // Calendar rolls over month and year, so stepping forward from the last day of a month
            // gives day 1 of the next month.
            islemTarih.add(Calendar.DATE,gun);

            Tarih = String.format("%tY-", islemTarih);
            Tarih += String.format("%tm-", islemTarih);
            if (Integer.parseInt(String.format("%te", islemTarih)) < 10) {
                Tarih += "0" + String.format("%te", islemTarih);
            } else {
                Tarih += String.format("%te", islemTarih);
            }

            dateTarih = String.format(String.format("%te-", islemTarih) + String.format("%tm-", islemTarih) + "%tY", islemTarih);
            dateButton.setText(String.format("%te %tB  %tY", islemTarih.getTime(), islemTarih.getTime(), islemTarih.getTime()));
            dateGunText.setText(String.format("%tA", islemTarih.getTime()));
        }
    }

    /**
     * Shows a spinner dialog before an empty background step and dismisses it right after. It has
     * no other effect.
     */
    public class arkaPlanIsleri extends AsyncTask<Void,Void,Void>
    {
        final ProgressDialog progressDialog = new ProgressDialog(Ara.this, ProgressDialog.THEME_HOLO_DARK);

        @Override
        protected void onPostExecute(Void aVoid) {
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
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }

    /**
     * Parses the version response into a DOM tree. Each Versiyon element overwrites the three
     * fields, so the last one wins. A missing child element makes getCharacterDataFromElement
     * throw, and the catch logs it, leaving the fields already set in place.
     */
    private void populateList(String veri)
    {
        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations where the parser supports it
            try {
                // Parsers that do not recognise this feature throw, and the setting is then
                // skipped.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception ignored) {
            }
            // Entity references stay as nodes and are not replaced by their text.
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(veri));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("Versiyon");
            for (int i = 0; i < nodes.getLength(); i++) {

                Element element = (Element) nodes.item(i);

                Element line = (Element) element.getElementsByTagName("GuncelVersiyon").item(0);
                currentAppVersion = Ara.getCharacterDataFromElement(line);

                Element line1 = (Element) element.getElementsByTagName("MinVersiyon").item(0);
                minimumAppVersion = Ara.getCharacterDataFromElement(line1);

                Element line2 = (Element) element.getElementsByTagName("firmaintmail").item(0);
                mailP = Ara.getCharacterDataFromElement(line2);
                // commit writes synchronously, so the saved value is on disk before parsing
                // continues.
                mPrefsEditor.putString("mailP",mailP).commit();

            }
        }
        catch(Exception e)
        {
            Log.d("puppet"," catch " + e.toString());
        }


    }

}
