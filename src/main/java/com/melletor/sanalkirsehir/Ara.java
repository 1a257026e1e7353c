/*
 * Runs the search screen. At start it checks connectivity, compares the installed version code
 * with a server reply, and sends the notification id once. It then loads firm parameters and the
 * departure list from the FirmaURL service. Choosing a departure locks both spinners and reloads
 * the destination list through a worker thread, KalkisTimer and varisFill, which share
 * kalkisSehir, varisSehir, Kalis, Varis and KalkisSeciliSehir. The date is kept as the Calendar
 * islemTarih plus two strings: Tarih for requests and dateTarih for the next screen. The search
 * button sends the route request on a worker thread and opens the trip screen with the reply,
 * while parsed parameters stay in public static fields.
 */
package com.melletor.sanalkirsehir;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Both spinners are backed directly by the kalkisSehir and varisSehir arrays, so a spinner
 * position indexes its array. Index 0 of each is replaced by the "Seçiniz." placeholder, which the
 * search button rejects.
 */
public class Ara extends Activity {
    /**
     * Departure names taken from the Kalkis reply by SnipperFill. kalkisFill assigns it, and
     * KalkisTimer and varisFill index it with KalkisSeciliSehir.
     */
    String[] kalkisSehir;
    /**
     * Destination names for the current departure. KalkisTimer assigns it, then varisFill replaces
     * it with the array behind adapterVariss, which the Varis listener indexes by position.
     */
    String[] varisSehir;
    /**
     * TcDogrulama and most of the public static flags below are read from the FirmaParametre reply
     * in FirmaSehir, each with a fixed default when its tag is absent. Being public and static,
     * the last parsed values can be read from any class.
     */
    public static String TcDogrulama = "0";
    public static String BayanSonKoltukSayi = "0";
    /**
     * pageAltMenu and pageAltMenuWith are overwritten with the pixel height and width of button1
     * in onWindowFocusChanged. pageWidth and pageHeight are not assigned in this class.
     */
    public static Integer pageWidth = 720, pageHeight = 1280, pageAltMenu=107, pageAltMenuWith=160;
    public static String YolcuSigortaAktifMi= "1";
    public static String Zorunlu3DSecure = "0";
    public static String Aktif3DSecure = "0";
    public static String WsKullanici = "",WsSifre = "";
    public static String YolcularCinsiyetBaySeciliGelsin="1";
    public static String BiletIptalAktif="0";
    public static String FirmaMenu = "";
    public static String RezAktif = "";
    /**
     * FirmaNo and MusteriUrl are copied from string resources in onCreate. The remaining flags on
     * this line are filled by FirmaSehir.
     */
    public static String FirmaNo,MusteriUrl, CokluFirmaCalissin="0",UyeGirisiTcAktif="0",UyeGirisiEPostaAktif="0",UyeGirisiUyeKartAktif="0" ,UyelikAktif="0",MusteriKartAktif="0",FirmaAdi="";
    /**
     * Sent as the IlceleriGoster element of every Kalkis and Varis request. No code in this class
     * changes it from "1".
     */
    String IlceleriGoster="1";
    /**
     * IslemTipi is read again before each search. Tarih is the yyyy-MM-dd date put into the Sefer
     * request. FirmaSehir and FirmaVarisSehir are the default names taken from the parameter reply
     * and stay empty when their tags are absent.
     */
    String IslemTipi = mainData.islemTipi("Satis"),Tarih,FirmaSehir="", FirmaVarisSehir="";
    ArrayAdapter<String> adapterKalkis,adapterVariss;
    private Spinner drop_down_list_Kalkis, drop_down_list_Varis;
    Button dateButton;
    TextView dateGunText;
    /**
     * Dialog id that the date button passes to showDialog and that onCreateDialog matches.
     */
    static final int DEFAULTDATESELECTOR_ID = 0;
    String IlceleriGosterAktif="1";
    int verCode;

    /**
     * Kalis and Varis are the selected names that go into the Sefer request, and dateTarih is the
     * day-month-year form handed to the next screen. The two version strings stay null unless
     * populateList finds a Versiyon element.
     */
    String Kalis = "",Varis = "", dateTarih, currentAppVersion, minimumAppVersion;
    /**
     * KalkisSeciliSehir is the last position chosen in the departure spinner. The listener stores
     * it before KalkisTimer reads it.
     */
    Integer YolcuSayisi = 1,KalkisSeciliSehir=0;
    /**
     * Name to select in the destination spinner after a swap. The swap button sets it, and
     * varisFill reads it and then clears it.
     */
    String degistirVaris;
    /**
     * Calendar behind the shown date. gunDegistir moves it by whole days and onDateSet replaces
     * it. Its starting time is the moment the activity object was created, which the back-step
     * check in gunDegistir compares against.
     */
    Calendar islemTarih = Calendar.getInstance();
    /**
     * Loading dialog shared across a reload: the departure listener shows it and varisFill
     * dismisses it, so it stays up for the whole destination load.
     */
    private ProgressDialog dialogg;
    /**
     * The Handler is built while the activity is constructed on the main thread, so handleMessage,
     * and with it kalkisFill, runs on the main thread. Any exception thrown during that loading is
     * only printed.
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
     * Value of firmaintmail from the version reply. populateList also saves it in shared
     * preferences under "mailP".
     */
    private String mailP;
    /**
     * Called by the DefaultDateSlider dialog. It keeps the chosen Calendar as islemTarih, so later
     * gunDegistir steps start from it, and it rebuilds both date strings and the two labels.
     */
    private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {

        @SuppressLint("DefaultLocale")
        public void onDateSet(DateSlider view, Calendar selectedDate) {
            islemTarih = selectedDate;
            Tarih = String.format("%tY-", selectedDate);
            Tarih += String.format("%tm-", selectedDate);
            // %te gives the day without a leading zero while %tm is already two digits, so only
            // the day needs padding. For example, day 5 of March gives a Tarih ending in "-03-05".
            if (Integer.parseInt(String.format("%te", selectedDate)) < 10) {
                Tarih += "0" + String.format("%te", selectedDate);
            } else {
                Tarih += String.format("%te", selectedDate);
            }
            // dateTarih keeps the unpadded day, so the same day 5 of March gives "5-03-" followed
            // by the year.
            dateTarih = String.format(String.format("%te-", selectedDate) + String.format("%tm-", selectedDate) + "%tY", selectedDate);
            // The button shows the day, the full month name and the year, and the second label
            // shows the weekday name, both in the default locale.
            dateButton.setText(String.format(("%te %tB  %tY"), selectedDate.getTime(), selectedDate.getTime(), selectedDate.getTime()));
            dateGunText.setText(String.format(("%tA"), selectedDate.getTime()));
        }
    };

    /**
     * Set once SnipperFill has opened its error screen, so later failing pieces in this activity
     * instance do not open it again.
     */
    Boolean baglantiHatasi = false;

    /**
     * Runs on the main thread, posted by timerKalkis. It reads the chosen departure from
     * kalkisSehir[KalkisSeciliSehir], stores it in Kalis and passes it to varisFill, which
     * rebuilds the destination spinner. If position 0 was chosen, Kalis becomes the placeholder
     * and the search button refuses it.
     */
    private Runnable KalkisTimer = new Runnable() {

        @Override
        public void run() {
            // This dialog is shown and dismissed within the same main-thread run, around both
            // destination requests.
            ProgressDialog progressDialog = new ProgressDialog(Ara.this, 2);
            progressDialog.setMessage("Yükleniyor...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.show();// show progressdialog.
            new postData();

            try {
                // The reply is split on the Varis_Yeri opening tag and trimmed by SnipperFill.
                // varisFill then sends the same request again and replaces this array before any
                // adapter uses it.
                varisSehir = SnipperFill(postData.postdata(getResources().getString(R.string.FirmaURL), "<Varis><IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster>" + "<KalkisAdi>" + kalkisSehir[KalkisSeciliSehir] + "</KalkisAdi></Varis>").split("<Varis_Yeri>"));
            } catch (Resources.NotFoundException e1) {
                e1.printStackTrace();
            }
            Kalis = kalkisSehir[KalkisSeciliSehir];
            varisFill(kalkisSehir[KalkisSeciliSehir]);
            progressDialog.dismiss();

        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thema);
        // Without an active connection, only the error screen opens. None of the setup below runs,
        // so the spinners get no adapters or listeners and the buttons get no handlers.
        if (!isConn()) {
            Intent intent = new Intent(Ara.this, AlertDialogActivity.class);
            intent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
            intent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
            startActivity(intent);
        } else {

            // Stored in public static fields, where any class can read them once this branch has
            // run.
            FirmaNo = getResources().getString(R.string.FirmaNo);
            MusteriUrl = getResources().getString(R.string.FirmaURL);

            drop_down_list_Varis = new Spinner(this);
            drop_down_list_Kalkis = new Spinner(this);
            dateButton = new Button(this);
            dateButton = (Button) findViewById(R.id.defaultDateSelectButton);
            dateGunText = (TextView) findViewById(R.id.gunText);
            dialogg = new ProgressDialog(this,2);
            drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);
            drop_down_list_Varis = (Spinner) findViewById(R.id.spinner2);
            // The preferences file is named after the package. Its editor is shared by the
            // notification callback, which uses apply, and populateList, which uses commit.
            mSharedPrefs = getSharedPreferences(this.getApplicationInfo().packageName, 0);
            mPrefsEditor = mSharedPrefs.edit();
            // The callback receives the notification user id. The block inside sends it, together
            // with the stored phone number and name, only on the first call that brings a
            // non-empty id.
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String userId, String registrationId) {
                    Log.d("debug", "UserID6:" + userId);
                    // Bildirim ID'si, userId doluysa yalnızca bir kez gönderilir.
                    int firstCheck = mSharedPrefs.getInt("firstCheck", 0);
                    // firstCheck is set to 1 after this block whether or not CepTel was stored. A
                    // user with no saved phone number is therefore not registered on later starts
                    // either.
                    if (firstCheck == 0 && !userId.equals("")) {
                        PostDataUserTable pdu = new PostDataUserTable();
                        if (!mSharedPrefs.getString("CepTel", "").equals("")) {

                            String telefonNo = mSharedPrefs.getString("CepTel", "");
                            // Keeps only the last 10 characters, so a 12-character stored number
                            // loses its first two. Shorter values pass unchanged.
                            if (telefonNo.length() > 10) {
                                telefonNo = telefonNo.substring(telefonNo.length() - 10);
                            }
                            String adSoyad = mSharedPrefs.getString("AdiFavori1", "");
                            String firmaNo = getResources().getString(R.string.FirmaNo);
                            String bildirimID = userId;
                            String platform = "Android";
                            String authorizationID = getResources().getString(R.string.authorizationID);
                            String appID = getResources().getString(R.string.AppID);
                            String url = getResources().getString(R.string.BildirimURL);

                            String veri = pdu.postdata(url, telefonNo, adSoyad, firmaNo, bildirimID, platform, authorizationID, appID);
                            Log.d("puppet", veri);
                            Log.d("puppet", "BildirimID gönderildi : " + bildirimID);
                        }
                        Log.d("puppet", "BildirimID gönderilecekti ama ceptel boş, userID: " + userId);
                        mPrefsEditor.putInt("firstCheck", 1).apply();
                    }

                }
            });


            // The version reply is fetched here, inside onCreate. An empty reply skips
            // populateList, leaving both version strings null, so the update check below does
            // nothing.
            PostDataVersion pv = new PostDataVersion();
            String firmaNo = getResources().getString(R.string.FirmaNo);
            String url = "http://service.example/FirmaBildirim/webservice1.asmx";
            String versiyonData = pv.postdata(url, firmaNo);
            Log.d("puppet", "ptVer Veri: " + versiyonData);
            if (!versiyonData.equals("")) {
                populateList(versiyonData);
            }

            try {
                // If the package lookup fails, verCode stays at its default of 0, and any server
                // version above 0 then compares as newer.
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                verCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }

            Log.d("puppet", "currVer " + currentAppVersion + " minVer " + minimumAppVersion + " versionCode "
                    + verCode + " mailP " + mailP);


            // verControl belongs to main. The check below runs only while it reads 0, and it is
            // set to 1 afterwards unless the forced-update branch returns first.
            main myMain = new main();
            if (myMain.verControl == 0) {

                if (minimumAppVersion != null && currentAppVersion != null) {
                    try {
                    // A minimum above the installed code forces the update: request 155 starts and
                    // onCreate returns, so no spinners, listeners or date get set up. For example,
                    // MinVersiyon 12 with verCode 11 takes this branch.
                    if (Integer.parseInt(minimumAppVersion) > verCode) {
                        Intent intent = new Intent(Ara.this, AlertDialogActivity.class);
                        intent.putExtra("hataMesaj",
                                "Uygulamada işlem yapabilmeniz için son versiyona güncellemeniz gerekmektedir.");
                        startActivityForResult(intent, 155);
                        return;
                    }
                    // Otherwise a newer current version only offers the update through request
                    // 156, and setup continues. With GuncelVersiyon 15, MinVersiyon 12 and verCode
                    // 14, this is the branch taken.
                    if (Integer.parseInt(currentAppVersion) > verCode) {
                        Intent intent = new Intent(Ara.this, AlertDialogActivity.class);
                        intent.putExtra("hataMesaj",
                                "Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?");
                        startActivityForResult(intent, 156);

                    }
                    } catch (NumberFormatException e) {
                        // A non-numeric version lands here and skips both prompts. An example is
                        // the "?" that getCharacterDataFromElement returns for an empty element.
                        Log.d("puppet", " version " + e.toString());
                    }

                }
                myMain.verControl = 1;
            }
            ImageView imv2 = new ImageView(this);
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b2.jpg").into(imv2);
            ImageView imv1 = new ImageView(this);
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b1.jpg").into(imv1);

            ImageView bannerImage = (ImageView) findViewById(R.id.imageBanner);
            // The banner address is FirmaLogoURL followed by FirmaNo and "b1.jpg". Picasso resizes
            // the image to 1080 by 256 pixels before showing it.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + FirmaNo + "b1.jpg").resize(1080, 256).into(bannerImage);


            // ------------------------------------------------------------------------------------------------------------------
            //
            //
            // Bundler
            //
            //
            // ------------------------------------------------------------------------------------------------------------------
            final Bundle bundle = new Bundle();
            // All six bundles are merged into SeferSayfasi with putExtras. Their keys differ, so
            // none of them overwrites another.
            final Bundle TarihBundle = new Bundle();
            final Bundle KalkisBundle = new Bundle();
            final Bundle VarisBundle = new Bundle();
            final Bundle IslemTipiBundle = new Bundle();
            final Bundle YolcuSayisiBundle = new Bundle();
            // ------------------------------------------------------------------------------------------------------------------
            //
            //
            // Intentler
            //
            //
            // ------------------------------------------------------------------------------------------------------------------
            final Intent SeferSayfasi = new Intent("com.melletor.sanalkirsehir.SEFERSAYFA");
            final Intent Biletlerim = new Intent("com.melletor.sanalkirsehir.BILETSAYFA");
            final Intent UyeSayfa = new Intent("com.melletor.sanalkirsehir.UYELIKSAYFA");
            final Intent DahaFazlaSayfa = new Intent("com.melletor.sanalkirsehir.DAHAFAZLA");

            Calendar currentDate = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // Tarih starts as today in yyyy-MM-dd. dateTarih is built by reversing its three
            // parts, so on this path the day keeps its leading zero.
            Tarih = formatter.format(currentDate.getTime());
            String[] str2 = Tarih.split("-");
            dateTarih = str2[2] + "-" + str2[1] + "-" + str2[0];
            dateButton.setText(String.format(("%te %tB  %tY"), currentDate.getTime(), currentDate.getTime(), currentDate.getTime()));
            dateGunText.setText(String.format(("%tA"), currentDate.getTime()));

            // Fires when the user picks a departure, and also after kalkisFill installs the
            // adapter and selects FirmaSehir, which starts the first destination load. It locks
            // both spinners and defers the reload to KalkisTimer; varisFill unlocks them and
            // closes dialogg.
            drop_down_list_Kalkis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    if (!dialogg.isShowing()) {
                        dialogg.setMessage("Yükleniyor...");
                        dialogg.show();
                    }
                    drop_down_list_Kalkis.setClickable(false);
                    drop_down_list_Varis.setClickable(false);
                    KalkisSeciliSehir = arg2;
                    // The worker only waits 100 ms and then posts KalkisTimer to the main thread
                    // through timerKalkis, so the reload starts after this listener has returned.
                    new Thread() {
                        public void run() {
                            try {
                                sleep(100);
                            } catch (Exception e) {
                            }
                            timerKalkis();
                        }

                    }.start();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            drop_down_list_Varis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {

                    // arg2 indexes varisSehir, the array behind adapterVariss, so position 0
                    // yields the placeholder.
                    Varis = varisSehir[arg2];
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            LinearLayout oncekigunButton = (LinearLayout) findViewById(R.id.oncekigunButton);
            oncekigunButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // gunDegistir refuses a step of -1 while the current time is after islemTarih.
                    gunDegistir(-1);
                }
            });

            LinearLayout sonrakigunButton = (LinearLayout) findViewById(R.id.sonrakigunButton);
            sonrakigunButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    gunDegistir(1);
                }
            });

            Button biletal = (Button) findViewById(R.id.biletal);
            biletal.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Both names are compared with the "Seçiniz." placeholder that kalkisFill and
                    // varisFill put at index 0.
                    if (Kalis.equals("Seçiniz.")) {
                        // hata döndür.
                        Intent intent = new Intent(Ara.this, AlertDialogActivity.class);
                        intent.putExtra("hataBaslik", "EKSİK BİLGİ GİRİŞİ");
                        intent.putExtra("hataMesaj", "Lütfen kalkış noktası seçiniz.");
                        startActivity(intent);
                    } else if (Varis.equals("Seçiniz.")) {
                        //hata döndür.
                        Intent intent = new Intent(Ara.this, AlertDialogActivity.class);
                        intent.putExtra("hataBaslik", "EKSİK BİLGİ GİRİŞİ");
                        intent.putExtra("hataMesaj", "Lütfen varış noktası seçiniz.");
                        startActivity(intent);
                    } else {
                        final ProgressDialog progressDialog = new ProgressDialog(Ara.this, 2);
                        progressDialog.setMessage("Seferler Yükleniyor...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();// show progressdialog.
                        // The search runs on a worker thread. The dialog is dismissed after either
                        // the next screen is started or the error toast is posted.
                        new Thread() {
                            public void run() {
                                try {
                                    IslemTipi = mainData.islemTipi("Satis");
                                    postData pData = new postData();
                                    // Tarih goes into the request as yyyy-MM-dd, while the next
                                    // screen gets dateTarih. Any exception, including a failed
                                    // request, shows an error message, the dialog closes and no
                                    // screen opens.
                                    String veri = pData.postdata(getResources().getString(R.string.FirmaURL), "<Sefer><KalkisAdi>" + Kalis + "</KalkisAdi><VarisAdi>" + Varis + "</VarisAdi><Tarih>" + Tarih + "</Tarih><AraNoktaGelsin>1</AraNoktaGelsin><IslemTipi>" + IslemTipi + "</IslemTipi><YolcuSayisi>" + YolcuSayisi.toString() + "</YolcuSayisi><DoluSeferGoster>0</DoluSeferGoster></Sefer>");
                                    bundle.putString("seferler", veri);
                                    VarisBundle.putString("Varis", Varis);
                                    KalkisBundle.putString("Kalkis", Kalis);
                                    TarihBundle.putString("Tarih", dateTarih);
                                    IslemTipiBundle.putString("islemTipi", IslemTipi);
                                    YolcuSayisiBundle.putString("yolcuSayisi", YolcuSayisi.toString());

                                    // The extras end up in SeferSayfasi under the keys seferler,
                                    // Kalkis, Varis, Tarih, islemTipi and yolcuSayisi. The same
                                    // intent object is reused, so a later search overwrites these
                                    // keys.
                                    SeferSayfasi.putExtras(YolcuSayisiBundle);
                                    SeferSayfasi.putExtras(IslemTipiBundle);
                                    SeferSayfasi.putExtras(TarihBundle);
                                    SeferSayfasi.putExtras(bundle);
                                    SeferSayfasi.putExtras(KalkisBundle);
                                    SeferSayfasi.putExtras(VarisBundle);
                                    startActivity(SeferSayfasi);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // The toast is posted to the main thread because this catch
                                    // runs on the worker thread.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(Ara.this, "Bir hata oluştu, lütfen internet bağlantınızı kontrol ederek daha sonra tekrar deneyiniz.", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }

                                progressDialog.dismiss();
                            }

                        }.start();
                    }
                }
            });

            Button ara = (Button) findViewById(R.id.button1);
            // button1 gets no click listener here; only its selected background is set.
            ara.setBackgroundResource(R.drawable.ara_secili);
            Button bilet = (Button) findViewById(R.id.button2);
            bilet.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // arkaPlanIsleri only shows and then closes a loading dialog. startActivity
                    // runs right after execute and does not wait for it.
                    arkaPlanIsleri ark = new arkaPlanIsleri();
                    ark.execute();
                    startActivity(Biletlerim);

                }
            });

            Button uyeGirisButton = (Button) findViewById(R.id.button3);
            uyeGirisButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    arkaPlanIsleri ark = new arkaPlanIsleri();
                    ark.execute();
                    Bundle SatisIslem = new Bundle();
                    SatisIslem.putString("GirisIslem", "Giris");
                    // The GirisIslem extra is set to "Giris" before the member screen opens.
                    // UyeSayfa is the same intent object on every click.
                    UyeSayfa.putExtras(SatisIslem);
                    startActivity(UyeSayfa);// UyeGirisi

                }
            });

            Button dahaFazlaButton = (Button) findViewById(R.id.button4);
            dahaFazlaButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    arkaPlanIsleri ark = new arkaPlanIsleri();
                    ark.execute();
                    startActivity(DahaFazlaSayfa);

                }
            });

            dateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // dateTarih is rebuilt from Tarih before the dialog opens, which brings back
                    // the zero-padded day that onDateSet and gunDegistir leave out.
                    String[] str2 = Tarih.split("-");
                    dateTarih = str2[2] + "-" + str2[1] + "-" + str2[0];
                    // showDialog builds the dialog through onCreateDialog only on its first call
                    // for this id, then reuses that dialog.
                    showDialog(DEFAULTDATESELECTOR_ID);
                }
            });

            Button degistirButton = (Button) findViewById(R.id.degistirButton);

            degistirButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Swaps the two names and then moves both spinners. Selecting the new
                    // departure fires its listener, which reloads the destinations and selects
                    // the previous departure in varisFill. The previous departure is only
                    // remembered when the new departure is in the list and differs from the
                    // current selection, since otherwise the listener does not fire.
                    String TempKalis = Varis;
                    Varis = Kalis;
                    Kalis = TempKalis;
                    int yeniKalkis = adapterKalkis.getPosition(Kalis);
                    if (yeniKalkis >= 0 && yeniKalkis != drop_down_list_Kalkis.getSelectedItemPosition())
                        degistirVaris = Varis;
                    drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(Kalis));
                    // At this point adapterVariss still holds the list for the old departure. When
                    // the reload runs, varisFill selects degistirVaris instead. For example, Kalis
                    // A and Varis B become Kalis B and Varis A, and A is then selected in B's
                    // destination list if that list contains it.
                    drop_down_list_Varis.setSelection(adapterVariss.getPosition(Varis));
                }
            });


            // This dialog covers the first load. The worker waits 500 ms, queues the message that
            // makes handler call kalkisFill on the main thread, and dismisses the dialog right
            // after queueing; kalkisFill shows its own dialog.
            final ProgressDialog progressDialog = new ProgressDialog(this, 2);
            progressDialog.setMessage("Yükleniyor...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.show();// show progressdialog.
            new Thread() {
                public void run() {
                    try {
                        sleep(500);
                    } catch (Exception e) {
                    }
                    handler.sendEmptyMessage(0);

                    progressDialog.dismiss();
                }
            }.start();


        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network at all, it returns false.
     */
    public boolean isConn() {
        ConnectivityManager connec;
        connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return ((connec.getActiveNetworkInfo() != null) && connec
                .getActiveNetworkInfo().isConnected());
    }

    /**
     * For DEFAULTDATESELECTOR_ID, it passes today's Calendar twice and a Calendar set ten years
     * ahead to DefaultDateSlider. Any other id returns null, so no dialog appears.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        Calendar calendartoday = Calendar.getInstance();
        final Calendar maxday = Calendar.getInstance();
        maxday.add(Calendar.YEAR, 10);

        switch (id) {

            case DEFAULTDATESELECTOR_ID:
                dialog = new DefaultDateSlider(this, mDateSetListener,
                        calendartoday, calendartoday, maxday);
                break;
        }

        return dialog;
    }


    /**
     * Called from the worker thread started by the departure listener. runOnUiThread moves
     * KalkisTimer onto the main thread.
     */
    private void timerKalkis() {
        runOnUiThread(KalkisTimer);
    }

    /**
     * Requests FirmaParametre and copies each known tag into a field. Every value is cut the same
     * way: split on the opening tag, take piece 1, split on the closing tag, take piece 0. For
     * example, "<RezAktif>0</RezAktif>" yields "0". For most fields, an absent name or a failed
     * cut gives that field's default.
     */
    public void FirmaSehir() {
        ProgressDialog progressDialog = new ProgressDialog(this, 2);
        progressDialog.setMessage("Seferler Yükleniyor...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        String veri = "";
        progressDialog.show();// show progressdialog.
        try {
            postData pData = new postData();
            veri = pData.postdata(getResources().getString(R.string.FirmaURL).toString(), "<FirmaParametre></FirmaParametre>");
            progressDialog.dismiss();
            String[] FirmaSehiri, FirmaSehirim;
            // FirmaSehir is taken only when the closing tag is present. If the request throws,
            // veri stays empty and every check below falls back to its default.
            int intIndex = veri.indexOf("</FirmaSehir>");
            if (intIndex == -1) {

            } else {
                FirmaSehiri = veri.split("<FirmaSehir>");
                FirmaSehirim = FirmaSehiri[1].split("</FirmaSehir>");
                FirmaSehir = FirmaSehirim[0];
            }
        } catch (Exception e) {
        }

        String[] TcDogrulamaS;
        String sFirma;

        // indexOf looks for the bare name, so any mention of it counts. The try covers replies
        // where the name appears but the opening tag does not.
        int intIndex = veri.indexOf("TcKimlikDogrulama");
        if (intIndex == -1) {
            TcDogrulama = "0";
        } else {
            try {
                TcDogrulamaS = veri.split("<TcKimlikDogrulama>");
                sFirma = TcDogrulamaS[1];
                TcDogrulamaS = sFirma.split("</TcKimlikDogrulama>");
                TcDogrulama = TcDogrulamaS[0];
            } catch (Exception e) {
                TcDogrulama = "0";
            }

        }

        int intIndexZorunlu3DSecure = veri.indexOf("Zorunlu3DSecure");

        if (intIndexZorunlu3DSecure == -1) {
            Zorunlu3DSecure = "0";
        } else {
            try {
                String[] ZorunluSecureS;
                ZorunluSecureS = veri.split("<Zorunlu3DSecure>");
                sFirma = ZorunluSecureS[1];
                ZorunluSecureS = sFirma.split("</Zorunlu3DSecure>");
                Zorunlu3DSecure = ZorunluSecureS[0];
            } catch (Exception e) {
                Zorunlu3DSecure = "0";
            }

        }

        intIndexZorunlu3DSecure = veri.indexOf("Aktif3DSecure");

        if (intIndexZorunlu3DSecure == -1) {
            Aktif3DSecure = "0";
        } else {
            try {
                String[] AktifSecureS;

                AktifSecureS = veri.split("<Aktif3DSecure>");
                sFirma = AktifSecureS[1];
                AktifSecureS = sFirma.split("</Aktif3DSecure>");
                Aktif3DSecure = AktifSecureS[0];
            } catch (Exception e) {
                Aktif3DSecure = "0";
            }

        }

        WsKullanici = "WS_USER_PLACEHOLDER";
        WsSifre = "WS_PASSWORD_PLACEHOLDER";

        String[] ArrBayanSonKoltukSayi;
        try {
            // There is no indexOf check here. Without the tag, piece 1 does not exist, and the
            // catch sets "0".
            ArrBayanSonKoltukSayi = veri.split("<BayanSonKoltukSayi>");
            BayanSonKoltukSayi = ArrBayanSonKoltukSayi[1].split("</BayanSonKoltukSayi>")[0];
        } catch (Exception e) {
            BayanSonKoltukSayi = "0";
        }

        // RezAktif defaults to "1" when absent, while the member flags below default to "0".
        int intIndexRezAktif = veri.indexOf("RezAktif");
        if (intIndexRezAktif == -1) {
            RezAktif = "1";
        } else {
            try {
                RezAktif = veri.split("<RezAktif>")[1].split("</RezAktif>")[0];
            } catch (Exception e) {
                RezAktif = "1";
            }
        }

        int intYolcularCinsiyetBaySeciliGelsin = veri.indexOf("YolcularCinsiyetBaySeciliGelsin");
        if (intYolcularCinsiyetBaySeciliGelsin == -1) {
            YolcularCinsiyetBaySeciliGelsin = "1";
        } else {

            // This cut has no try. If the name appears without its opening tag, the exception
            // leaves FirmaSehir and kalkisFill, and the handler's catch prints it.
            YolcularCinsiyetBaySeciliGelsin = veri.split("<YolcularCinsiyetBaySeciliGelsin>")[1].split("</YolcularCinsiyetBaySeciliGelsin>")[0];


        }

        int intK_BiletIptalAktif = veri.indexOf("K_BiletIptalAktif");
        if (intK_BiletIptalAktif == -1) {
            BiletIptalAktif = "1";
        } else {
            try {
                BiletIptalAktif = veri.split("<K_BiletIptalAktif>")[1].split("</K_BiletIptalAktif>")[0];
            } catch (Exception e) {
                BiletIptalAktif = "1";
            }
        }


        int intFirmaAdi = veri.indexOf("FirmaAdi");
        if (intFirmaAdi == -1) {
            FirmaAdi = "Taşıyıcı Firma";
        } else {
            FirmaAdi = veri.split("<FirmaAdi>")[1].split("</FirmaAdi>")[0];
        }

        int intUyelikAktif = veri.indexOf("UyelikAktif");
        if (intUyelikAktif == -1) {
            UyelikAktif = "0";
        } else {
            try {
                UyelikAktif = veri.split("<UyelikAktif>")[1].split("</UyelikAktif>")[0];
            } catch (Exception e) {
                UyelikAktif = "0";
            }
        }

        // Hides button3 when membership is off. This runs on the main thread, because FirmaSehir
        // is reached from kalkisFill through the handler.
        if(UyelikAktif.equals("0")){
            Button uyelik = (Button) findViewById (R.id.button3);
            uyelik.setVisibility(View.GONE);
        }

        int intMusteriKartAktif = veri.indexOf("MusteriKartAktif");
        if (intMusteriKartAktif == -1) {
            MusteriKartAktif = "0";
        } else {
            try {
                MusteriKartAktif = veri.split("<MusteriKartAktif>")[1].split("</MusteriKartAktif>")[0];
            } catch (Exception e) {
                MusteriKartAktif = "0";
            }
        }
        int intUyeGirisiTcAktif = veri.indexOf("UyeGirisiTcAktif");
        if (intUyeGirisiTcAktif == -1) {
            UyeGirisiTcAktif = "0";
        } else {
            try {
                UyeGirisiTcAktif = veri.split("<UyeGirisiTcAktif>")[1].split("</UyeGirisiTcAktif>")[0];
            } catch (Exception e) {
                UyeGirisiTcAktif = "0";
            }
        }

        int intUyeGirisiEPostaAktif = veri.indexOf("UyeGirisiEPostaAktif");
        if (intUyeGirisiEPostaAktif == -1) {
            UyeGirisiEPostaAktif = "0";
        } else {
            try {
                UyeGirisiEPostaAktif = veri.split("<UyeGirisiEPostaAktif>")[1].split("</UyeGirisiEPostaAktif>")[0];
            } catch (Exception e) {
                UyeGirisiEPostaAktif = "0";
            }
        }

        int intUyeGirisiUyeKartAktif = veri.indexOf("UyeGirisiUyeKartAktif");
        if (intUyeGirisiUyeKartAktif == -1) {
            UyeGirisiUyeKartAktif = "0";
        } else {
            try {
                UyeGirisiUyeKartAktif = veri.split("<UyeGirisiUyeKartAktif>")[1].split("</UyeGirisiUyeKartAktif>")[0];
            } catch (Exception e) {
                UyeGirisiUyeKartAktif = "0";
            }
        }

        int intCokluFirmaCalissin = veri.indexOf("CokluFirmaCalissin");
        if (intCokluFirmaCalissin == -1) {
            CokluFirmaCalissin = "0";
        } else {
            try {
                CokluFirmaCalissin = veri.split("<CokluFirmaCalissin>")[1].split("</CokluFirmaCalissin>")[0];
            } catch (Exception e) {
                CokluFirmaCalissin = "0";
            }
        }

        int intFirmaMenu = veri.indexOf("FirmaMenu");
        if (intFirmaMenu == -1) {
            FirmaMenu = "";
        } else {
            try {
                FirmaMenu = veri.split("<FirmaMenu>")[1].split("</FirmaMenu>")[0];
            } catch (Exception e) {
                FirmaMenu = "";
            }
        }

        int intIlceleriGosterAktif = veri.indexOf("IlceleriGosterAktif");
        if (intIlceleriGosterAktif == -1) {
            IlceleriGosterAktif = "1";
        } else {
            try {
                IlceleriGosterAktif = veri.split("<IlceleriGosterAktif>")[1].split("</IlceleriGosterAktif>")[0];
            } catch (Exception e) {
                IlceleriGosterAktif = "1";
            }
        }

        int intYolcuSigortaAktifMi = veri.indexOf("YolcuSigortaAktifMi");
        if (intYolcuSigortaAktifMi == -1) {
            YolcuSigortaAktifMi = "1";
        } else {
            try {
                YolcuSigortaAktifMi = veri.split("<YolcuSigortaAktifMi>")[1].split("</YolcuSigortaAktifMi>")[0];
            } catch (Exception e) {
                YolcuSigortaAktifMi = "1";
            }
        }
    }

    /**
     * Requests the same FirmaParametre reply again and takes only FirmaVarisSehir. Without that
     * tag, the field keeps its previous value, which starts empty.
     */
    public void FirmaVarisSehir() {
        ProgressDialog progressDialog = new ProgressDialog(this, 2);
        progressDialog.setMessage("Yükleniyor...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();// show progressdialog.

        postData pData = new postData();
        String veri = pData.postdata(getResources().getString(R.string.FirmaURL).toString(), "<FirmaParametre></FirmaParametre>");

        progressDialog.dismiss();
        String[] FirmaVarisSehiri, FirmaVarisSehirim;
        FirmaVarisSehiri = veri.split("<FirmaVarisSehir>");

        if (FirmaVarisSehiri.length > 1) {
            FirmaVarisSehirim = FirmaVarisSehiri[1].split("</FirmaVarisSehir>");
            FirmaVarisSehir = FirmaVarisSehirim[0];
        }
    }

    /**
     * Loads the parameters first, so FirmaSehir is known before the departure spinner is filled
     * and FirmaSehir is selected in it. That selection fires the departure listener, which leads
     * on to the destination load.
     */
    public void kalkisFill() {
        ProgressDialog progressDialog = new ProgressDialog(this, 2);
        progressDialog.setMessage("Yükleniyor...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        FirmaSehir();

        postData pData5 = new postData();
        // SnipperFill turns the piece after each Kalkis_Yeri tag into a name. The piece before the
        // first tag becomes index 0, which is then replaced by the placeholder.
        kalkisSehir = SnipperFill(pData5.postdata(getResources().getString(R.string.FirmaURL).toString(), "<Kalkis><IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster></Kalkis>").split("<Kalkis_Yeri>"));

        if (kalkisSehir.length < 1) {
            kalkisFill();
        }
        kalkisSehir[0] = "Seçiniz.";
        adapterKalkis = new ArrayAdapter<String>(this, R.layout.colorspinner, kalkisSehir);
        adapterKalkis.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        drop_down_list_Kalkis.setAdapter(adapterKalkis);
        // ArrayAdapter.getPosition returns -1 when FirmaSehir is empty or not in the list.
        drop_down_list_Kalkis.setSelection(adapterKalkis.getPosition(FirmaSehir));
        progressDialog.dismiss();
    }

    /**
     * Fetches the destinations for the given departure, installs them in the destination spinner
     * and picks a default. It ends the reload begun by the departure listener by unlocking both
     * spinners and dismissing dialogg.
     */
    public void varisFill(String Kalkis) {
        ProgressDialog progressDialog = new ProgressDialog(this, 2);
        progressDialog.setMessage("Yükleniyor...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();// show progressdialog.

        // Refreshes FirmaVarisSehir before the default selection below uses it.
        FirmaVarisSehir();

        postData pData5 = new postData();
        String veri = pData5.postdata(getResources().getString(R.string.FirmaURL).toString(), "<Varis><IlceleriGoster>" + IlceleriGoster + "</IlceleriGoster>" + "<KalkisAdi>" + Kalkis + "</KalkisAdi></Varis>");
        progressDialog.dismiss();
        varisSehir = SnipperFill(veri.split("<Varis_Yeri>"));
        if (varisSehir.length < 1) {
            varisFill(Kalis);

        }
        // Index 0 holds whatever came before the first Varis_Yeri tag, so overwriting it adds the
        // placeholder without losing a name.
        varisSehir[0] = "Seçiniz.";
        adapterVariss = new ArrayAdapter<String>(this, R.layout.colorspinner, varisSehir);
        adapterVariss.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        drop_down_list_Varis.setAdapter(adapterVariss);

        // When the chosen departure is the firm's home city, the destination defaults to
        // FirmaVarisSehir, or to "ANKARA" if the parameters gave none. From any other departure it
        // defaults back to the home city.
        // After a swap, the previous departure is chosen when the new list contains it.
        if (degistirVaris != null && adapterVariss.getPosition(degistirVaris) >= 0) {
            drop_down_list_Varis.setSelection(adapterVariss.getPosition(degistirVaris));
        } else if (FirmaSehir.equals(kalkisSehir[KalkisSeciliSehir])) {
            if (!FirmaVarisSehir.equals("")) {
                drop_down_list_Varis.setSelection(adapterVariss.getPosition(FirmaVarisSehir));
            } else {
                drop_down_list_Varis.setSelection(adapterVariss.getPosition("ANKARA"));
            }

        } else {
            drop_down_list_Varis.setSelection(adapterVariss.getPosition(FirmaSehir));
        }
        // Cleared so that only the reload caused by a swap uses the swapped name.
        degistirVaris = null;
        drop_down_list_Kalkis.setClickable(true);
        drop_down_list_Varis.setClickable(true);

        if (dialogg.isShowing())
            dialogg.dismiss();
    }

    /**
     * Cuts each piece at its first '<', in place, and returns the same array. For example, ["<R>",
     * "KIRSEHIR</Varis_Yeri>"] becomes ["", "KIRSEHIR"]. A piece with no '<', an empty one
     * included, lets the loop reach index == length, where charAt throws. The catch then opens the
     * error screen once per instance and leaves that piece unchanged.
     */
    public String[] SnipperFill(String[] xmlData) {
        String[] XmlArray = xmlData;
        for (int XmlArrayCount = 0; XmlArrayCount < XmlArray.length; XmlArrayCount++) {
            for (int index = 0; index <= XmlArray[XmlArrayCount].length(); index++) {
                try {
                    if (XmlArray[XmlArrayCount].charAt(index) == '<') {
                        XmlArray[XmlArrayCount] = XmlArray[XmlArrayCount]
                                .substring(0, index);
                        break;
                    }
                } catch (Exception e) {
                    if (!baglantiHatasi) {
                        Intent intent = new Intent(Ara.this, AlertDialogActivity.class);
                        intent.putExtra("hataBaslik", "HATA OLUŞTU");
                        intent.putExtra("hataMesaj", "Bir hata oluştu, lütfen internet bağlantınızı kontrol ederek daha sonra tekrar deneyiniz.");
                        startActivity(intent);
                        baglantiHatasi = true;
                    }
                }
            }
        }
        return XmlArray;
    }

    /**
     * Copies button1's current height and width into the static pageAltMenu and pageAltMenuWith
     * each time the window gains or loses focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Button ara = (Button) findViewById(R.id.button1);
        pageAltMenu = ara.getHeight();
        pageAltMenuWith = ara.getWidth();

        drop_down_list_Kalkis = (Spinner) findViewById(R.id.spinner1);
    }

    // SharedPreference açtık
    SharedPreferences mSharedPrefs;
    /**
     * Set in onCreate from mSharedPrefs. Any code in this class that writes preferences goes
     * through this one editor.
     */
    SharedPreferences.Editor mPrefsEditor;


    /**
     * Moves islemTarih by i days and rebuilds both strings and labels the way onDateSet does. A -1
     * step is refused while the current time is after islemTarih. At start, islemTarih holds the
     * creation moment, so -1 is refused; after one +1 step it is a day ahead, so one -1 is allowed
     * and brings it back.
     */
    public void gunDegistir(int i) {
        Calendar currentDate = Calendar.getInstance();

        if (i == -1 && currentDate.compareTo(islemTarih) == 1) {
            Toast.makeText(this, "Bu günden önceki tarih seçemezsiniz", Toast.LENGTH_LONG).show();
        } else {
            islemTarih.add(Calendar.DATE, i);
            Tarih = String.format("%tY-", islemTarih);
            Tarih += String.format("%tm-", islemTarih);

            if (Integer.parseInt(String.format("%te", islemTarih)) < 10) {
                Tarih += "0" + String.format("%te", islemTarih);
            } else {
                Tarih += String.format("%te", islemTarih);
            }
            dateTarih = String.format(String.format("%te-", islemTarih) + String.format("%tm-", islemTarih) + "%tY", islemTarih);

            dateButton.setText(String.format(("%te %tB  %tY"), islemTarih.getTime(), islemTarih.getTime(), islemTarih.getTime()));
            dateGunText.setText(String.format(("%tA"), islemTarih.getTime()));
        }

    }


    /**
     * The back key opens a confirmation. Hayır just closes it, while Evet moves the task to the
     * back and finishes this activity and those below it in the task. The method returns false for
     * every key.
     */
    @SuppressWarnings("deprecation")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder adb = new AlertDialog.Builder(Ara.this);
            adb.setTitle("Uygulamadan çıkmak istiyor musunuz ?");
            adb.setPositiveButton("Ok", null);
            adb.setNegativeButton("Hayır",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            adb.setPositiveButton("Evet",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            moveTaskToBack(true);
                            finishAffinity();
                        }
                    });

            adb.show();

        }
        return false;

    }


    /**
     * Parses the version reply as XML. For every Versiyon element it copies GuncelVersiyon,
     * MinVersiyon and firmaintmail into fields and saves firmaintmail under "mailP"; with several
     * elements, the last one wins. If a child element is absent, getCharacterDataFromElement
     * receives null and throws, and the outer catch only logs, keeping any values set earlier.
     */
    private void populateList(String postedData) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Sunucu verisindeki DOCTYPE ve dış varlıklar işlenmez.
            try {
                // Not every parser knows this feature name. When setFeature refuses it, parsing
                // continues with only entity expansion turned off.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(postedData));
            org.w3c.dom.Document doc = db.parse(is);

            NodeList nodes = doc.getElementsByTagName("Versiyon");

            // looping through all <Versiyon> nodes
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);

                Element line = (Element) element.getElementsByTagName(
                        "GuncelVersiyon").item(0);
                currentAppVersion = getCharacterDataFromElement(line);

                Element line1 = (Element) element.getElementsByTagName(
                        "MinVersiyon").item(0);
                minimumAppVersion = getCharacterDataFromElement(line1);

                Element line2 = (Element) element.getElementsByTagName(
                        "firmaintmail").item(0);
                mailP = getCharacterDataFromElement(line2);

                // SharedPreference yazmak için lazım olan değişkeni verdik.
                mPrefsEditor.putString("mailP", mailP).commit();
            }

        } catch (Exception e) {
            Log.d("puppet", " catch " + e.toString());
        }

    }

    /**
     * Returns the text of the element's first child, or "?" when that child is not character data,
     * for example when the element is empty and has no child at all.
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
     * Handles the two update prompts started in onCreate. For 155 it opens the store page and
     * closes the activities whatever the result, while for 156 it opens the store only when the
     * prompt returned RESULT_OK.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        final String appPackageName = getPackageName();

        switch (requestCode) {
            case 155:
                // Zorunlu güncelleme: markete yönlendirilir ve uygulama kapanır.
                try {

                    // The market: scheme needs a store app to handle it. Without one,
                    // ActivityNotFoundException leads to the web store page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // finishAffinity closes this activity and those below it in the task after the
                // store has been asked to open.
                finishAffinity();

                break;
            case 156:
                if (resultCode == RESULT_OK) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }

                break;
        }
    }

    /**
     * A loading dialog wrapped in an AsyncTask. onPreExecute shows it on the main thread,
     * doInBackground does nothing, and onPostExecute closes it, so it appears only briefly. An
     * AsyncTask can execute only once, so each button click builds a new one.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        /**
         * Built when the task is constructed in the click handlers on the main thread, with this
         * activity as its context.
         */
        final ProgressDialog progressDialog = new ProgressDialog(Ara.this, 2);

        protected void onPostExecute(final Void unused) {
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // Showing progress dialog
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
