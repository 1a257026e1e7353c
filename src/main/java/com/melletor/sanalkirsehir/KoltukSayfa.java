/*
 * Shows one bus trip's seat plan as list rows of five cells, lets the user pick up to five seats
 * and passes them to the sale screen for a sale or a reservation. onCreate posts the trip XML from
 * the intent to Ara.MusteriUrl on a worker thread; populateList turns the reply into koltukdDurum
 * and trip fields, and the adapter then draws it. Taps go through myClickHandler to KoltuguSec,
 * CinsiyetSec or KoltukSeciminiKaldir, all ending in KoltukSec, which updates koltukdDurum,
 * koltukNuList and the counters. The previous and next buttons reload another trip from
 * SeferSayfa, and the Handler then resets the selection and redraws.
 */
package com.melletor.sanalkirsehir;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A ListActivity, so getListView() gives the seat list. Its state lives in instance fields shared
 * by the click listeners, the worker threads and the Handler, plus the static cinsiyet, TcZorunlu
 * and KalkisTerminalAdiSaatleri fields, which any other class can read after this page has set
 * them.
 */
public class KoltukSayfa extends ListActivity {

    /**
     * Raw XML reply of the last seat request. populateList parses it once, but listViewCount
     * parses it again each time the adapter asks for its count, so it must stay in step with
     * koltukdDurum; the error branch of populateList empties both.
     */
    String KoltukXml;


    /**
     * Seat-holder choice in force: "0" means none yet and makes the next pick open CinsiyetSec,
     * "1" is set by the Bayan button and "2" by the Bay button. onCreate resets it to "0", and so
     * does any tap that comes in while no seat is picked.
     */
    public static String cinsiyet = "0";
    /**
     * Copied from the SubeSatistaTcKimlikNoYazmakZorunlu tag by populateList; being static, it
     * keeps the value of the last parsed reply.
     */
    public static String TcZorunlu = "0";
    /**
     * Set from the KalkisTerminalAdiSaatleri tag only when the reply has that tag; otherwise the
     * value from an earlier reply stays.
     */
    public static String KalkisTerminalAdiSaatleri = "";
    /**
     * Opened in onCreate before the seat request starts; populateList writes FixUyePuan and
     * FixUyeCarpan through mPrefsEditor, so the editor has to exist before the first parse.
     */
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;

    /**
     * Number of seats picked now. KoltukSec adds or removes one per call, KoltuguSec refuses a
     * sixth, and the Handler sets it back to 0 after a trip change.
     */
    private int secilenKoltukSayisi = 0;
    /**
     * Limits read from MaximumBosBayanYaniSayisi and MaximumBosBayYaniSayisi by populateList; a 0
     * in the reply is turned into 50.
     */
    int maxtekBayanKoltuk;
    int maxtekBayKoltuk;
    /**
     * Running count that starts as the number of free seats with DurumYan 1 and then moves with
     * each pick: +1 when a Bayan pick leaves its pair partner without a column 6 mark, -1 when it
     * fills such a pair. Example: at 2, a Bayan pick on cell 0 whose partner cell 1 has no mark
     * makes it 3; a second Bayan pick on cell 1 brings it back to 2.
     */
    private int tekliBayanKoltuk = 0;

    /**
     * Count from YanSayisi of free cells with DurumYan 1; the Handler copies it into
     * tekliBayanKoltuk when a new trip is loaded.
     */
    int tekBayanKoltuk;

    /**
     * Snapshots taken at the end of YanSayisi. The continue buttons only refuse when a running
     * count has grown past its snapshot and also past its limit.
     */
    int tekBayanKoltukBaslangic;
    int tekBayKoltukBaslangic;
    /**
     * Free DurumYan 2 seats counted in YanSayisi, less those listed in bayanaSatilamayacakKoltuk.
     */
    int tekBayKoltuk;
    /**
     * Makes the empty-plan alert and finish in populateList happen at most once per instance.
     */
    Boolean hataVerildi = false;

    /**
     * One row per Koltuk element with seven columns: 0 KoltukStr, 1 KoltukNo, 2 Durum (0 free), 3
     * DurumYan (0, 1 or 2), 4 KoltukFiyatiInternet, 5 "1" while picked, 6 "1" while picked through
     * a Bayan path that marks the pair. The row index equals the tag of the cell's button, so list
     * row r, column c is index r*5+c.
     */
    String[][] koltukdDurum;
    /**
     * Seat numbers from OtobusBayanSatilamayacakKoltuklar split at commas; kept from an earlier
     * reply when the tag is missing, and still null if no reply has had it.
     */
    String[] bayanaSatilamayacakKoltuk;
    /**
     * Trip XML sent as the request body. The previous and next handlers cut the SeferTakipNo value
     * out of it with split, which throws if that tag is absent.
     */
    String seferdata;

    String[] text = {"One", "Two", "Three", "Four", "Five", "Six", "Seven",
            "Eight", "Nine", "Ten",};

    /**
     * Drawables indexed by the value setImage returns: 0 to 2 for free seats with DurumYan 0, 1
     * and 2, 3 for occupied, 4 and 5 for picked seats, and 6 to 11 for the non-seat cells Koridor,
     * Kapı, ka, pi, ma and sa.
     */
    int[] image = {R.drawable.koltukyesil, R.drawable.koltukpembe,
            R.drawable.koltukmavi, R.drawable.koltukgri,
            R.drawable.koltuksecilibay, R.drawable.koltuksecilibayan,
            R.drawable.koridor, R.drawable.checkdolu, R.drawable.ka,
            R.drawable.pi, R.drawable.ma, R.drawable.sa};

    /**
     * Rows in the list, the Koltuk count divided by 5; getView uses it to put the rear image on
     * the last row.
     */
    Integer ListViewCount = 0;
    Integer OtobusIkinciKatSira = 0;
    LinearLayout OncekiSeferButton, SonrakiSeferButton;
    TextView SaatText, OncekiSeferText, SonrakiSeferText;
    String KalkisSehir = "";
    String VarisSehir = "";
    String Tarih = "";
    String Saat = "";
    String SeferSaat = "";
    /**
     * Price text of the first picked seat, filled by koltukFiyati just before the sale intent is
     * built; it stays "0" when no seat is picked.
     */
    String KoltukFiyat = "0";
    /**
     * Mirrors secilenKoltukSayisi after every KoltukSec call; validateKoltukNu compares it with
     * the size of koltukNuList.
     */
    Integer yolcuSayisi = 0;
    String HatNu = "";

    String IslemTipi = "";
    String maxRezerveTarih = "";
    String YolcuUyePuanToplamString = "";
    String YolcuUyePuanCarpanString = "";
    /**
     * Seat numbers (column 1) of the picked seats in pick order; setImage reads it to keep picked
     * cells drawn as picked, and it is sent to the next screen both as a list and as joined text.
     */
    ArrayList<Integer> koltukNuList = new ArrayList<>();
    /**
     * Index into SeferSayfa.list, SeferSaat and xmlOtobus for the trip on screen; the previous and
     * next buttons move it by one.
     */
    int SeferPosition;

    final String opYükleMes = "Oturma Planı Yükleniyor...";
    /**
     * Built by populateList once maxtekBayanKoltuk is known, and shown whenever a Bayan pick would
     * take the running count past that limit.
     */
    String maxBayanMsg = "";

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Shows the "Yükleniyor..." progress dialog; its doInBackground returns at once, so
        // onPostExecute dismisses it almost immediately.
        new arkaPlanIsleri().execute();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.koltuksayfa);
        // Without an active connection only the alert is started; no request is sent, and no list
        // or button listener is set up.
        if (isConn() == false) {
            CreateAlertDialog("Bağlantı Sağlanamadı.",
                    "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");

        } else {

            // Separate bundles, each carrying one key, all merged into satisSayfaIntent by
            // putExtras. Because the bundles and the intent are final and reused, a second tap
            // overwrites the same keys rather than adding new ones.
            final Bundle SatisTipi = new Bundle();

            final Bundle varisBundle = new Bundle();
            final Bundle kalkisBundle = new Bundle();
            final Bundle fiyatBundle = new Bundle();
            final Bundle koltukNuBundle = new Bundle();
            final Bundle KoltukNuArray = new Bundle();
            final Bundle SaatBundle = new Bundle();
            final Bundle TarihBundle = new Bundle();
            final Bundle islemTipiBundle = new Bundle();
            final Bundle yolcuSayisiBundle = new Bundle();
            final Bundle hatnuBundle = new Bundle();
            final Bundle SeferSaatBundle = new Bundle();
            final Bundle maxRezerveTarihBundle = new Bundle();
            final Button satisEkranButton = (Button) findViewById(R.id.ileriButton);
            // The sale screen is reached through this action string, not an explicit class.
            final Intent satisSayfaIntent = new Intent("com.melletor.sanalkirsehir.SATISEKRAN");

            mSharedPrefs = getSharedPreferences(getApplicationInfo().packageName,
                    MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();

            // A fresh page starts with no seat-holder choice, so the first pick opens CinsiyetSec.
            cinsiyet = "0";
            final LinearLayout bannerImage = (LinearLayout) findViewById(R.id.imageBanner);
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            // Banner height is a quarter of the display width; for example 1080 pixels wide gives
            // a banner 270 high.
            bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth() / 4));
            final ImageView imv = new ImageView(this);
            // The logo URL is FirmaLogoURL followed by Ara.FirmaNo and "b2.jpg". When Picasso
            // already holds the image in memory the drawable is set at once; otherwise imv is
            // still empty on the next line and the null check below loads it again with a
            // callback.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(imv);
            bannerImage.setBackground((BitmapDrawable) imv.getDrawable());
            if (bannerImage.getBackground() == null) {
                // The background is set once the image has loaded.
                Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(imv, new Callback() {
                    @Override
                    public void onSuccess() {
                        bannerImage.setBackground((BitmapDrawable) imv.getDrawable());
                    }

                    @Override
                    public void onError() {
                    }
                });
            }

            SaatText = (TextView) findViewById(R.id.SaatText);
            // The trip chosen on the previous screen; the header shows its time and route, and the
            // side labels show the times of its neighbours in SeferSayfa.list.
            SeferPosition = SeferSayfa.Seferposition;

            OncekiSeferText = (TextView) findViewById(R.id.OncekiSeferText);
            SonrakiSeferText = (TextView) findViewById(R.id.SonrakiSeferText);
            SonrakiSeferButton = (LinearLayout) findViewById(R.id.SonrakiSeferButton);
            OncekiSeferButton = (LinearLayout) findViewById(R.id.OncekiSeferButton);
            SaatText.setText(SeferSayfa.list.get(SeferPosition).get("saat") + " - " + SeferSayfa.list.get(SeferPosition).get("guzergah"));
            // At the first trip there is no earlier one, so the label is blanked and the button
            // made unclickable; the block below does the same at the last trip.
            if (SeferPosition != 0)
                OncekiSeferText.setText(SeferSayfa.list.get(SeferPosition - 1).get("saat"));
            else {
                OncekiSeferText.setText("");
                OncekiSeferButton.setClickable(false);
            }

            if (SeferPosition != SeferSayfa.list.size() - 1)
                SonrakiSeferText.setText(SeferSayfa.list.get(SeferPosition + 1).get("saat"));
            else {
                SonrakiSeferText.setText("");
                SonrakiSeferText.setClickable(false);
            }

            // Loads the earlier trip: the index change, the request and the parse run on a worker
            // thread, and Handler message 0 then redraws on the UI thread.
            OncekiSeferButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // setOnClickListener makes a view clickable again, so this index check is what
                    // stops a move before the first trip.
                    if (SeferPosition != 0) {
                        // Moving back means a later trip exists again, so the next button is
                        // enabled.
                        SonrakiSeferButton.setClickable(true);

                        final ProgressDialog progressDialog = new ProgressDialog(KoltukSayfa.this, AlertDialog.THEME_HOLO_DARK);
                        progressDialog.setMessage(opYükleMes);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        final Thread t = new Thread(new Runnable() {
                            public void run() {

                                // Changed on the worker thread and read again by the Handler after
                                // message 0 to set the labels.
                                SeferPosition = SeferPosition - 1;
                                SeferSaat = SeferSayfa.SeferSaat[SeferPosition];
                                seferdata = SeferSayfa.xmlOtobus[SeferPosition];
                                // The tracking number is cut from between the SeferTakipNo tags of
                                // the new trip XML and stored on SeferSayfa.
                                SeferSayfa.SeferTakip = seferdata.split("<SeferTakipNo>")[1].split("</SeferTakipNo>")[0];
                                new postData();
                                KoltukXml = postData.postdata(Ara.MusteriUrl,
                                        seferdata);
                                // Rebuilds koltukdDurum and the trip fields on this worker thread,
                                // before the Handler clears the selection and sets a new adapter.
                                populateList(KoltukXml);
                                // Message 0 is the only one the Handler acts on.
                                handler.sendEmptyMessage(0);
                                progressDialog.dismiss();

                            }
                        });
                        t.start();
                    }
                }
            });


            SonrakiSeferButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Same guard at the other end: the listener has made the button clickable, so
                    // the index check stops a move past the last trip.
                    if (SeferPosition != SeferSayfa.list.size() - 1) {


                        OncekiSeferButton.setClickable(true);

                        final ProgressDialog progressDialog = new ProgressDialog(KoltukSayfa.this, AlertDialog.THEME_HOLO_DARK);
                        progressDialog.setMessage(opYükleMes);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setCanceledOnTouchOutside(false);

                        progressDialog.show();
                        final Thread t = new Thread(new Runnable() {
                            public void run() {

                                // Mirror of the previous-trip thread with the index moved forward
                                // by one.
                                SeferPosition = SeferPosition + 1;
                                SeferSaat = SeferSayfa.SeferSaat[SeferPosition];
                                seferdata = SeferSayfa.xmlOtobus[SeferPosition];
                                SeferSayfa.SeferTakip = seferdata.split("<SeferTakipNo>")[1].split("</SeferTakipNo>")[0];
                                new postData();
                                KoltukXml = postData.postdata(Ara.MusteriUrl,
                                        seferdata);
                                populateList(KoltukXml);
                                handler.sendEmptyMessage(0);
                                progressDialog.dismiss();

                            }
                        });
                        t.start();

                    }
                }
            });


            // All three reads use the same extras bundle: SeferSaat, IslemTipi and the trip XML
            // stored under otobusKoltuk.
            final Bundle SeferSaatiBundle = getIntent().getExtras();
            SeferSaat = SeferSaatiBundle.getString("SeferSaat");

            final Bundle IslemTipiBundle = getIntent().getExtras();
            IslemTipi = IslemTipiBundle.getString("IslemTipi");


            final Bundle otobusBundle = getIntent().getExtras();
            seferdata = otobusBundle.getString("otobusKoltuk");
            // Stays up until the UI-thread block below has parsed the reply.
            final ProgressDialog progressDialog = new ProgressDialog(KoltukSayfa.this, AlertDialog.THEME_HOLO_DARK);
            progressDialog.setMessage(opYükleMes);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            new postData();
            // The request runs on its own thread; the rest of the page is set up on the UI thread
            // once the seat plan is in.
            new Thread(new Runnable() {
                public void run() {
            KoltukXml = postData.postdata(Ara.MusteriUrl,
                    seferdata);
            runOnUiThread(new Runnable() {
                public void run() {

            // Must run before the adapter is set, because getView indexes koltukdDurum for every
            // cell.
            populateList(KoltukXml);
            progressDialog.dismiss();

            // getCount re-parses KoltukXml, so if populateList failed and emptied it the list
            // simply has no rows.
            getListView().setAdapter(new MyCustomAdapter(text, image));
            getListView().setDividerHeight(0);

            Button geri = (Button) findViewById(R.id.seferlerButton);
            geri.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    finish();
                }
            });
            // Fills the starting counts and snapshots the limit checks compare against; it must
            // follow populateList, which fills koltukdDurum.
            YanSayisi();
            ////// SatisButton
            final Button SatisButton = (Button) findViewById(R.id.satinalButton);
            SatisButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only this button refuses an empty selection before going on; the reservation
                    // and forward buttons rely on validateKoltukNu alone.
                    if (yolcuSayisi <= 0) {
                        CreateAlertDialog("Koltuk Seçimi",
                                "Lütfen en az bir koltuk seçiniz.");
                    } else {
                        // Limit checks and intent building run on a worker thread while this
                        // dialog shows; it is dismissed at the end whichever branch ran.
                        final ProgressDialog progDailog = ProgressDialog.show(
                                KoltukSayfa.this, null, "Yükleniyor...", true);
                        final Thread t = new Thread(new Runnable() {
                            public void run() {
                                // Refuses only when the running count has risen above its starting
                                // value and also exceeds the limit. Example: start 4, limit 3,
                                // running 4 passes because it did not grow; start 2, limit 3,
                                // running 4 is refused.
                                if (tekliBayanKoltuk > tekBayanKoltukBaslangic
                                        && tekliBayanKoltuk > maxtekBayanKoltuk) {
                                    String message = "Bu otobüste tek bayan sayısı " +
                                            maxtekBayanKoltuk + " yi geçmiyecek şekilde" +
                                            " koltuk seçimi yapınız!";
                                    CreateAlertDialog("Koltuk Seçimi", message);

                                } else if (tekBayKoltuk > tekBayKoltukBaslangic
                                        && tekBayKoltuk > maxtekBayKoltuk) {
                                    String message = "Bu otobüste tek bay sayısı " +
                                            maxtekBayKoltuk + " yi geçmiyecek şekilde" +
                                            " koltuk seçimi yapınız!";
                                    CreateAlertDialog("Koltuk Seçimi", message);

                                } else {
                                    kalkisBundle.putString("KalkisSehir",
                                            KalkisSehir);

                                    varisBundle.putString("VarisSehir",
                                            VarisSehir);
                                    // Sets KoltukFiyat from the first picked seat before it is put
                                    // into fiyatBundle.
                                    koltukFiyati();
                                    SeferSaatBundle.putString("SeferSaat", SeferSaat);
                                    satisSayfaIntent.putExtras(SeferSaatBundle);
                                    SaatBundle.putString("Saat", Saat);
                                    TarihBundle.putString("Tarih", Tarih);

                                    fiyatBundle.putString("BirimFiyat",
                                            KoltukFiyat);
                                    // Seat numbers as text joined with a comma and three spaces,
                                    // and on the next line the same numbers as an integer list.
                                    koltukNuBundle.putString(
                                            "KoltukNuFunction", KoltukNuFunction());
                                    KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNuList);
                                    hatnuBundle.putString("hatNu", HatNu);
                                    maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);
                                    yolcuSayisiBundle.putString(
                                            "YolcuSayisi", yolcuSayisi.toString());

                                    islemTipiBundle.putString("IslemTipi",
                                            IslemTipi);
                                    // A sale always sends "Satis" as SatisTipi and the IslemTipi
                                    // that came in with the intent.
                                    SatisTipi.putString("SatisTipi",
                                            "Satis");
                                    satisSayfaIntent.putExtras(SatisTipi);
                                    satisSayfaIntent.putExtras(maxRezerveTarihBundle);
                                    satisSayfaIntent.putExtras(islemTipiBundle);
                                    satisSayfaIntent.putExtras(kalkisBundle);
                                    satisSayfaIntent.putExtras(varisBundle);
                                    satisSayfaIntent.putExtras(fiyatBundle);
                                    satisSayfaIntent.putExtras(koltukNuBundle);
                                    satisSayfaIntent.putExtras(KoltukNuArray);
                                    satisSayfaIntent.putExtras(SaatBundle);
                                    satisSayfaIntent.putExtras(TarihBundle);
                                    satisSayfaIntent.putExtras(yolcuSayisiBundle);
                                    satisSayfaIntent.putExtras(hatnuBundle);

                                    // Last check: the picked seat list must match yolcuSayisi,
                                    // otherwise an alert is shown and the sale screen is not
                                    // started.
                                    if (validateKoltukNu()) {

                                        startActivity(satisSayfaIntent);
                                    }
                                }
                                // Dismissed on every path, including when a limit alert was
                                // started instead of the sale screen.
                                progDailog.dismiss();
                            }
                        });
                        t.start();

                    }

                }
            });
            ///// Rezervasyon Button

            final Button RezervasyonButton = (Button) findViewById(R.id.rezervasyonButton);
            RezervasyonButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Reservation is offered only while MaximumRezerveTarihiSaati is still ahead
                    // of now; an unparseable value counts as passed.
                    if (convertFromStringToDateTimeCompare(maxRezerveTarih)) {

                        if (tekliBayanKoltuk > tekBayanKoltukBaslangic
                                && tekliBayanKoltuk > maxtekBayanKoltuk) {
                            String message = "Bu otobüste tek bayan sayısı " +
                                    maxtekBayanKoltuk + " yi geçmiyecek şekilde" +
                                    " koltuk seçimi yapınız!";
                            CreateAlertDialog("Koltuk Seçimi", message);

                        } else if (tekBayKoltuk > tekBayKoltukBaslangic
                                && tekBayKoltuk > maxtekBayKoltuk) {
                            String message = "Bu otobüste tek bay sayısı " +
                                    maxtekBayKoltuk + " yi geçmiyecek şekilde" +
                                    " koltuk seçimi yapınız!";
                            CreateAlertDialog("Koltuk Seçimi", message);

                        } else {
                            // Shows the short progress dialog while the intent is built.
                            new arkaPlanIsleri().execute();

                            kalkisBundle.putString("KalkisSehir",
                                    KalkisSehir);

                            varisBundle.putString("VarisSehir",
                                    VarisSehir);
                            koltukFiyati();
                            SeferSaatBundle.putString("SeferSaat", SeferSaat);
                            satisSayfaIntent.putExtras(SeferSaatBundle);
                            SaatBundle.putString("Saat", Saat);
                            TarihBundle.putString("Tarih", Tarih);

                            fiyatBundle.putString("BirimFiyat", KoltukFiyat);
                            koltukNuBundle.putString(
                                    "KoltukNuFunction", KoltukNuFunction());
                            KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNuList);
                            hatnuBundle.putString("hatNu", HatNu);
                            maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);

                            yolcuSayisiBundle.putString("YolcuSayisi", yolcuSayisi.toString());

                            // For a reservation both IslemTipi and SatisTipi come from
                            // mainData.islemTipi, instead of the extras value and "Satis" used for
                            // a sale.
                            islemTipiBundle.putString("IslemTipi", mainData.islemTipi("Revervasyon"));
                            SatisTipi.putString("SatisTipi", mainData.islemTipi("Revervasyon"));
                            satisSayfaIntent.putExtras(SatisTipi);
                            satisSayfaIntent.putExtras(maxRezerveTarihBundle);
                            satisSayfaIntent.putExtras(islemTipiBundle);
                            satisSayfaIntent.putExtras(kalkisBundle);
                            satisSayfaIntent.putExtras(varisBundle);
                            satisSayfaIntent.putExtras(fiyatBundle);
                            satisSayfaIntent.putExtras(koltukNuBundle);
                            satisSayfaIntent.putExtras(KoltukNuArray);
                            satisSayfaIntent.putExtras(SaatBundle);
                            satisSayfaIntent.putExtras(TarihBundle);
                            satisSayfaIntent.putExtras(yolcuSayisiBundle);
                            satisSayfaIntent.putExtras(hatnuBundle);
                            if (validateKoltukNu())
                                startActivity(satisSayfaIntent);

                        }
                    } else {
                        // Deadline passed: the dialog offers to buy instead, which replays a tap
                        // on the sale button, or to leave the page.
                        AlertDialog.Builder adb = new AlertDialog.Builder(
                                KoltukSayfa.this);
                        String Mesasage = "Seçmiş olduğunuz seferin rezervasyon süresi dolmuştur. Satın almak ister misiniz?";
                        adb.setMessage(Mesasage);

                        adb.setPositiveButton("SATIN AL", null);
                        // This second call replaces the listener-less positive button set just
                        // above.
                        adb.setPositiveButton("SATIN AL",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        SatisButton.performClick();

                                    }
                                });
                        adb.setNegativeButton("İPTAL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();

                            }
                        });
                        adb.show();
                    }
                }
            });
            // Same checks and extras as the sale button, but run on the UI thread and without the
            // empty-selection check.
            satisEkranButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (tekliBayanKoltuk > tekBayanKoltukBaslangic
                            && tekliBayanKoltuk > maxtekBayanKoltuk) {
                        String message = "Bu otobüste tek bayan sayısı " +
                                maxtekBayanKoltuk + " yi geçmiyecek şekilde" +
                                " koltuk seçimi yapınız!";
                        CreateAlertDialog("Koltuk Seçimi", message);

                    } else if (tekBayKoltuk > tekBayKoltukBaslangic
                            && tekBayKoltuk > maxtekBayKoltuk) {
                        String message = "Bu otobüste tek bay sayısı " +
                                maxtekBayKoltuk + " yi geçmiyecek şekilde" +
                                " koltuk seçimi yapınız!";
                        CreateAlertDialog("Koltuk Seçimi", message);

                    } else {
                        new arkaPlanIsleri().execute();

                        kalkisBundle.putString("KalkisSehir",
                                KalkisSehir);

                        varisBundle.putString("VarisSehir",
                                VarisSehir);
                        koltukFiyati();
                        SeferSaatBundle.putString("SeferSaat", SeferSaat);
                        satisSayfaIntent.putExtras(SeferSaatBundle);
                        SaatBundle.putString("Saat", Saat);
                        TarihBundle.putString("Tarih", Tarih);

                        fiyatBundle.putString("BirimFiyat", KoltukFiyat);
                        koltukNuBundle.putString(
                                "KoltukNuFunction", KoltukNuFunction());
                        KoltukNuArray.putIntegerArrayList("KoltukNuArray", koltukNuList);
                        hatnuBundle.putString("hatNu", HatNu);
                        maxRezerveTarihBundle.putString("MaxRezerveTarihBundle", maxRezerveTarih);

                        yolcuSayisiBundle.putString("YolcuSayisi", yolcuSayisi.toString());

                        islemTipiBundle.putString("IslemTipi", IslemTipi);
                        SatisTipi.putString("SatisTipi", "Satis");
                        satisSayfaIntent.putExtras(SatisTipi);
                        satisSayfaIntent.putExtras(maxRezerveTarihBundle);
                        satisSayfaIntent.putExtras(islemTipiBundle);
                        satisSayfaIntent.putExtras(kalkisBundle);
                        satisSayfaIntent.putExtras(varisBundle);
                        satisSayfaIntent.putExtras(fiyatBundle);
                        satisSayfaIntent.putExtras(koltukNuBundle);
                        satisSayfaIntent.putExtras(KoltukNuArray);
                        satisSayfaIntent.putExtras(SaatBundle);
                        satisSayfaIntent.putExtras(TarihBundle);
                        satisSayfaIntent.putExtras(yolcuSayisiBundle);
                        satisSayfaIntent.putExtras(hatnuBundle);
                        if (validateKoltukNu())
                            startActivity(satisSayfaIntent);

                    }
                }
            });

            // Counts free seats (Durum 0) with DurumYan 1 into tekliBayanKoltuk, adding to its
            // current value; on a fresh page that value is 0, so the result matches tekBayanKoltuk
            // from YanSayisi.
            for (int i = 0; i < koltukdDurum.length; i++) {
                if (Integer.parseInt(koltukdDurum[i][3]) == 1
                        && Integer.parseInt(koltukdDurum[i][2]) == 0) {

                    tekliBayanKoltuk++;

                }
            }
            Log.d("puppet", "tekliBayanKoltuk " + tekliBayanKoltuk);
                }
            });
                }
            }).start();
        }
    }

    /**
     * Created during construction on the UI thread, so its messages run there. Message 0 from the
     * trip buttons clears the selection, recounts with YanSayisi, sets the running count to the
     * new starting count, and redraws the labels and the list.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The picked seat numbers belong to the previous trip, so they are dropped;
                // cinsiyet is not touched here but is reset on the next tap because the picked
                // count is now 0.
                koltukNuList.clear();
                secilenKoltukSayisi = 0;
                yolcuSayisi = 0;
                YanSayisi();
                tekliBayanKoltuk = tekBayanKoltuk;
                SaatText.setText(SeferSayfa.list.get(SeferPosition).get("saat") + " - " + SeferSayfa.list.get(SeferPosition).get("guzergah"));
                if (SeferPosition != 0) {
                    OncekiSeferText.setText(SeferSayfa.list.get(SeferPosition - 1).get("saat"));

                } else {
                    OncekiSeferText.setText("");
                    OncekiSeferButton.setClickable(false);
                }
                if (SeferPosition != SeferSayfa.list.size() - 1) {
                    SonrakiSeferText.setText(SeferSayfa.list.get(SeferPosition + 1).get("saat"));

                } else {
                    SonrakiSeferText.setText("");
                    SonrakiSeferText.setClickable(false);
                }

                getListView().setAdapter(new MyCustomAdapter(text, image));
                getListView().setDividerHeight(0);
            }
        }
    };

    /**
     * True only when there is an active network and it reports connected.
     */
    public boolean isConn() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() != null)
            if (connectivity.getActiveNetworkInfo().isConnected())
                return true;

        return false;
    }

    /**
     * Fails when the number of picked seat numbers differs from yolcuSayisi. Both change together
     * in KoltukSec, so with zero seats picked the check passes.
     */
    public boolean validateKoltukNu() {
        boolean valid = true;

        if (koltukNuList.size() != yolcuSayisi) {
            CreateAlertDialog("Yolcu Sayısı Sorunu",
                    "Lütfen Yolcu Sayısı Kadar(" + yolcuSayisi.toString()
                            + ") Koltuk Seçiniz!");
            valid = false;
        }
        return valid;
    }

    /**
     * Joins the picked seat numbers in pick order with a comma and three spaces; for example [12,
     * 15] gives "12,   15", and an empty list gives an empty string.
     */
    public String KoltukNuFunction() {
        String KoltukNumber = "";
        if (koltukNuList.size() != 0) {
            for (int i = 0; i < koltukNuList.size(); i++) {
                KoltukNumber += koltukNuList.get(i).toString();
                if (i != koltukNuList.size() - 1)
                    KoltukNumber += ",   ";
            }

        }
        return KoltukNumber;
    }

    /**
     * Finds the row whose seat number equals the first picked seat and takes its price. Every row
     * is scanned, so if two rows share that number the later one wins; with no seat picked
     * KoltukFiyat keeps its old value.
     */
    public void koltukFiyati() {
        if (koltukNuList.size() != 0) {
            for (int i = 0; i < koltukdDurum.length; i++) {
                if (koltukdDurum[i][1].equals(koltukNuList.get(0).toString())) {
                    // Example: "125.5000" contains a dot, so its last five characters go and the
                    // result is "125 TL"; a value without a dot is used as it is, with no " TL"
                    // added.
                    Integer sifir = koltukdDurum[i][4].lastIndexOf(".");
                    if (sifir != -1) {
                        // drops the decimal part of the price
                        KoltukFiyat = koltukdDurum[i][4]
                                .substring(
                                        0,
                                        koltukdDurum[i][4].length() - 5) + " TL";
                    } else {
                        KoltukFiyat = koltukdDurum[i][4];
                    }

                }
            }
        }
    }

    /**
     * Every alert in this class is a separate AlertDialogActivity, started with the title under
     * hataBaslik and the message under hataMesaj.
     */
    public void CreateAlertDialog(String title, String message) {

        Intent intent = new Intent(this, AlertDialogActivity.class);
        intent.putExtra("hataBaslik", title);
        intent.putExtra("hataMesaj", message);
        startActivity(intent);
    }

    /**
     * Applies one pick or release to the cell whose index is vv's tag: writes durumIntValue to
     * column durumInt (always 5 here), writes durumIntValue2 to column 6 when bayanSec is set,
     * adds KoltukNumber to the picked count and tekliBayanInt to the running count, sets the
     * background, and adds or removes the seat number in koltukNuList. Picking ("1") clears the
     * button text; releasing ("0") shows the seat number again.
     */
    public void KoltukSec(View vv, int durumInt, String durumIntValue,
                          boolean bayanSec, String durumIntValue2, int image, int KoltukNumber,
                          int tekliBayanInt, boolean addOrRemove) {

        koltukdDurum[Integer.parseInt(vv.getTag().toString())][durumInt] = durumIntValue;
        if (bayanSec)
            koltukdDurum[Integer.parseInt(vv.getTag().toString())][6] = durumIntValue2;
        secilenKoltukSayisi += KoltukNumber;

        tekliBayanKoltuk += tekliBayanInt;
        // Kept equal to the picked count after each call, which validateKoltukNu relies on.
        yolcuSayisi = secilenKoltukSayisi;
        if (durumIntValue.equals("1")) {
            if (vv instanceof Button)
                ((Button) vv).setText("");

        } else if (durumIntValue.equals("0")) {

            if (vv instanceof Button) {

                ((Button) vv).setText(koltukdDurum[Integer.parseInt(vv.getTag()
                        .toString())][1]);
            }

        }
        vv.setBackgroundResource(image);

        if (addOrRemove)
            koltukNuList.add(Integer.parseInt(koltukdDurum[Integer
                    .parseInt(vv.getTag().toString())][1]));
        else {
            // Removes the entry equal to this seat's number; the Integer is unboxed before
            // comparing, so this is a value comparison.
            for (int i = 0; i < koltukNuList.size(); i++) {
                if (koltukNuList.get(i) == Integer
                        .parseInt(koltukdDurum[Integer
                                .parseInt(vv.getTag().toString())][1])) {
                    koltukNuList.remove(i);
                }
            }
        }

    }

    /**
     * Entry point for a seat tap, vv being the cell button whose tag is its row index in
     * koltukdDurum. Cells whose number is 0 or negative are not seats and are ignored, occupied
     * ones (Durum not 0) get an alert, and otherwise column 5 decides between picking and
     * releasing.
     */
    public void myClickHandler(final View vv) {
        // With nothing picked, the earlier seat-holder choice is forgotten so the next pick asks
        // for it again.
        if (secilenKoltukSayisi == 0) {

            cinsiyet = "0";

        }

        if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag()
                .toString())][1]) > 0) {
            if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag()
                    .toString())][2]) != 0) {
                CreateAlertDialog("Koltuk Seçimi",
                        "Seçmiş olduğunuz koltuk doludur. \nLütfen boş koltuk seçimi yapınız.");
            } else {
                if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag()
                        .toString())][5]) == 0) {
                    KoltuguSec(vv);
                } else {
                    KoltukSeciminiKaldir(vv);
                    yolcuSayisi = secilenKoltukSayisi;

                }

            }

        }
    }

    /**
     * Releases a picked seat and undoes its effect on the running count; the background goes back
     * to the image for its DurumYan value.
     */
    private void KoltukSeciminiKaldir(final View vv) {

        if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag()
                .toString())][3]) == 0)// 0 bos koltuk ise
        {
            // A DurumYan 0 seat without the column 6 mark was picked through the Bay path and
            // changed no count, so it is released with a zero change.
            if (!koltukdDurum[Integer.parseInt(vv.getTag().toString())][6]
                    .equals("1"))// 1 tekli olan bayan ise

                KoltukSec(vv, 5, "0", false, "", R.drawable.koltukyesil, -1, 0,
                        false);
            else {
                if (koltukdDurum[Integer.parseInt(vv.getTag().toString())][6]
                        .equals("1")) {


                    // The loop only finds which column of its row the tag is in: tag == i*5 + c
                    // holds for exactly one i. Columns 0 and 1 form one pair and columns 3 and 4
                    // another; a tag in column 2 matches none of these branches.
                    for (int i = 0; i < koltukdDurum.length; i++) {

                        if (Integer.parseInt(vv.getTag().toString()) == i * 5) {
                            // When cell 1 of the first row has number -1, column 0 seats were
                            // picked with no count change, so they are released with none.
                            if (koltukdDurum[1][1].equals("-1"))
                                KoltukSec(vv, 5, "0", true, "0", R.drawable.koltukyesil, -1,
                                        0, false);
                            else if (koltukdDurum[Integer.parseInt(vv.getTag()
                                    .toString()) + 1][6].equals("1")) {
                                // Partner still marked: it becomes single again, so the count goes
                                // up by one; otherwise this seat was the single one and the count
                                // goes down by one.
                                KoltukSec(vv, 5, "0", true, "0",
                                        R.drawable.koltukyesil, -1, 1, false);
                            } else {

                                KoltukSec(vv, 5, "0", true, "0",
                                        R.drawable.koltukyesil, -1, -1, false);

                            }
                        } else if (Integer.parseInt(vv.getTag().toString()) == i * 5 + 1) {
                            // Column 1's partner is the cell before it; columns 3 and 4 below use
                            // +1 and -1 in the same way.
                            if (koltukdDurum[Integer.parseInt(vv.getTag()
                                    .toString()) - 1][6].equals("1")) {
                                KoltukSec(vv, 5, "0", true, "0",
                                        R.drawable.koltukyesil, -1, 1, false);
                            } else {

                                KoltukSec(vv, 5, "0", true, "0",
                                        R.drawable.koltukyesil, -1, -1, false);

                            }
                        } else if (Integer.parseInt(vv.getTag().toString()) == i * 5 + 3) {
                            if (koltukdDurum[Integer.parseInt(vv.getTag()
                                    .toString()) + 1][6].equals("1")) {
                                KoltukSec(vv, 5, "0", true, "0",
                                        R.drawable.koltukyesil, -1, 1, false);
                            } else {

                                KoltukSec(vv, 5, "0", true, "0",
                                        R.drawable.koltukyesil, -1, -1, false);

                            }
                        } else if (Integer.parseInt(vv.getTag().toString()) == i * 5 + 4) {
                            if (koltukdDurum[Integer.parseInt(vv.getTag()
                                    .toString()) - 1][6].equals("1")) {
                                KoltukSec(vv, 5, "0", true, "0",
                                        R.drawable.koltukyesil, -1, 1, false);
                            } else {

                                KoltukSec(vv, 5, "0", true, "0",
                                        R.drawable.koltukyesil, -1, -1, false);

                            }
                        }
                    }

                }

            }
        } else if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag()
                .toString())][3]) == 1) {

            // DurumYan 1 seats lowered the count by one when picked, so releasing raises it back
            // and clears the column 6 mark.
            KoltukSec(vv, 5, "0", true, "0", R.drawable.koltukpembe, -1, 1,
                    false);
        } else if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag()
                .toString())][3]) == 2) {
            // DurumYan 2 seats are picked only through the Bay path and never changed the count.
            KoltukSec(vv, 5, "0", false, "", R.drawable.koltukmavi, -1, 0,
                    false);
        }

    }

    /**
     * Picks a free seat under the current seat-holder choice: at most five seats, CinsiyetSec
     * first when no choice is set, then rules by DurumYan: 0 accepts either choice, 2 only "2" and
     * 1 only "1".
     */
    private void KoltuguSec(final View vv) {
        // Example: with five seats picked, a sixth tap only shows the alert.
        if (secilenKoltukSayisi >= 5) {
            CreateAlertDialog("Koltuk Seçimi",
                    "Tek seferde en fazla 5 koltuk seçebilirsiniz.");

        } else {
            if (cinsiyet.equals("0")) {

                CinsiyetSec(vv);

            } else {
                if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag()
                        .toString())][3]) == 0)// 0 bos koltuk ise
                {

                    /////////Seçtiği cinsiyet bay
                    if (cinsiyet.equals("2")) {

                        // A "2" pick on a DurumYan 0 seat neither changes the running count nor
                        // marks column 6.
                        KoltukSec(vv, 5, "1", false, "",
                                R.drawable.koltuksecilibay, 1, 0, true);

                    } else if (cinsiyet.equals("1")) {

                        // Same column lookup as in KoltukSeciminiKaldir: the loop matches tag ==
                        // i*5 + c, pairing column 0 with 1 and column 3 with 4.
                        for (int i = 0; i < koltukdDurum.length; i++) {

                            if (Integer.parseInt(vv.getTag().toString()) == i * 5) {
                                // In that layout a column 0 seat is picked without touching the
                                // count.
                                if (koltukdDurum[1][1].equals("-1"))
                                    KoltukSec(vv, 5, "1", true, "1",
                                            R.drawable.koltuksecilibayan, 1, 0, true);
                                else if (koltukdDurum[Integer.parseInt(vv.getTag()
                                        .toString()) + 1][6].equals("1")) {
                                    // Partner already marked: this pick fills the pair, so the
                                    // count goes down by one and no limit check is needed.
                                    KoltukSec(vv, 5, "1", true, "1",
                                            R.drawable.koltuksecilibayan, 1, -1, true);
                                } else {
                                    // A new single adds one, so it is allowed only if the count
                                    // stays within the limit afterwards; example: limit 3, count 2
                                    // passes and becomes 3, count 3 shows maxBayanMsg.
                                    if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                                        KoltukSec(vv, 5, "1", true, "1",
                                                R.drawable.koltuksecilibayan, 1, 1,
                                                true);

                                    } else {
                                        CreateAlertDialog("Koltuk Seçimi",
                                                maxBayanMsg);

                                    }


                                }
                            } else if (Integer.parseInt(vv.getTag().toString()) == i * 5 + 1) {
                                if (koltukdDurum[Integer.parseInt(vv.getTag()
                                        .toString()) - 1][6].equals("1")) {
                                    KoltukSec(vv, 5, "1", true, "1",
                                            R.drawable.koltuksecilibayan, 1, -1,
                                            true);
                                } else {
                                    if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                                        KoltukSec(vv, 5, "1", true, "1",
                                                R.drawable.koltuksecilibayan, 1, 1,
                                                true);

                                    } else {
                                        CreateAlertDialog("Koltuk Seçimi",
                                                maxBayanMsg);

                                    }

                                }
                            } else if (Integer.parseInt(vv.getTag().toString()) == i * 5 + 3) {
                                if (koltukdDurum[Integer.parseInt(vv.getTag()
                                        .toString()) + 1][6].equals("1")) {
                                    KoltukSec(vv, 5, "1", true, "1",
                                            R.drawable.koltuksecilibayan, 1, -1,
                                            true);
                                } else {
                                    if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                                        KoltukSec(vv, 5, "1", true, "1",
                                                R.drawable.koltuksecilibayan, 1, 1,
                                                true);

                                    } else {
                                        CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);

                                    }

                                }
                            } else if (Integer.parseInt(vv.getTag().toString()) == i * 5 + 4) {
                                if (koltukdDurum[Integer.parseInt(vv.getTag()
                                        .toString()) - 1][6].equals("1")) {
                                    KoltukSec(vv, 5, "1", true, "1",
                                            R.drawable.koltuksecilibayan, 1, -1,
                                            true);
                                } else {
                                    if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                                        KoltukSec(vv, 5, "1", true, "1",
                                                R.drawable.koltuksecilibayan, 1, 1,
                                                true);

                                    } else {
                                        CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);

                                    }

                                }
                            }
                        }

                    }
                }

                /////////////////////
                else if (Integer.parseInt(koltukdDurum[Integer
                        .parseInt(vv.getTag().toString())][3]) == 2)

                {

                    // DurumYan 2 seats accept only the "2" choice; a "1" choice gets an alert.
                    if (cinsiyet.equals("2")) {

                        KoltukSec(vv, 5, "1", false, "",
                                R.drawable.koltuksecilibay, 1, 0, true);
                    }

                    else if (cinsiyet.equals("1")) {
                        CreateAlertDialog("Koltuk Seçimi",
                                "Bu koltuk \n bay yolcularımız tarafından seçilebilir.");
                    }

                } else if (Integer.parseInt(koltukdDurum[Integer
                        .parseInt(vv.getTag().toString())][3]) == 1)

                {

                    if (cinsiyet.equals("2")) {
                        CreateAlertDialog("Koltuk Seçimi",
                                "Bu koltuk \n bayan yolcularımız tarafından seçilebilir.");
                    } else if (cinsiyet.equals("1")) {
                        // A DurumYan 1 seat picked by "1" lowers the count by one without marking
                        // column 6.
                        KoltukSec(vv, 5, "1", false, "",
                                R.drawable.koltuksecilibayan, 1, -1, true);
                    }

                }

            }

        }
    }

    /**
     * Asks for the seat-holder choice on the first pick, sets cinsiyet from the button tapped, and
     * then completes the pick on vv itself using DurumYan rules close to those of KoltuguSec.
     */
    private void CinsiyetSec(final View vv) {
        final AlertDialog dialog = new AlertDialog.Builder(KoltukSayfa.this)
                .create();
        dialog.show();
        // The custom layout is set on the dialog's window after show(), and the two buttons are
        // then looked up from the dialog.
        dialog.getWindow().setContentView(R.layout.alertcinsiyetdialog);

        LinearLayout dialogButtonBay;
        LinearLayout dialogButtonBayan;

        dialogButtonBay = (LinearLayout) dialog
                .findViewById(R.id.dialogButtonBay);
        dialogButtonBayan = (LinearLayout) dialog
                .findViewById(R.id.dialogButtonBayan);
        /////
        dialogButtonBay.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                cinsiyet = "2";
                dialog.dismiss();
                // The three DurumYan checks are separate ifs; only the one matching the cell's
                // value applies.
                if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag()
                        .toString())][3]) == 0)// 0 bos koltuk ise
                {

                    KoltukSec(vv, 5, "1", false, "", R.drawable.koltuksecilibay,
                            1, 0, true);

                }
                if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag()
                        .toString())][3]) == 2)
                {
                    KoltukSec(vv, 5, "1", false, "", R.drawable.koltuksecilibay,
                            1, 0, true);
                }

                if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag()
                        .toString())][3]) == 1)// 1 tek bayan koltugu
                {

                    CreateAlertDialog("Koltuk Seçimi",
                            "Bu koltuk \n bayan yolcularımız tarafından seçilebilir.");

                }

            }

        });

        dialogButtonBayan.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                cinsiyet = "1";
                dialog.dismiss();
                if (Integer.parseInt(koltukdDurum[Integer.parseInt(vv.getTag()
                        .toString())][3]) == 0)// 0 bos koltuk ise
                {
                    // With number -1 at cell 1 of the first row, a column 0 seat takes no count
                    // change, columns 3 and 4 are limit-checked and add one, and columns 1 and 2
                    // match no branch.
                    if (koltukdDurum[1][1].equals("-1")) {

                        for (int i = 0; i < koltukdDurum.length; i++) {

                            if (Integer.parseInt(vv.getTag().toString())==i * 5) {
                                KoltukSec(vv, 5, "1", true, "1",
                                        R.drawable.koltuksecilibayan, 1, 0, true);
                            } else if (Integer.parseInt(vv.getTag().toString()) == i * 5 + 3) {
                                if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                                    KoltukSec(vv, 5, "1", true, "1",
                                            R.drawable.koltuksecilibayan, 1, 1,
                                            true);

                                } else {
                                    CreateAlertDialog("Koltuk Seçimi",
                                            maxBayanMsg);

                                }
                            } else if (Integer.parseInt(vv.getTag().toString()) == i * 5 + 4) {
                                if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                                    KoltukSec(vv, 5, "1", true, "1",
                                            R.drawable.koltuksecilibayan, 1, 1,
                                            true);

                                } else {
                                    CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);

                                }
                            }
                        }
                    } else {
                        // Otherwise the pick is counted as a new single after the limit check,
                        // whatever the column; no partner mark is read here.
                        if (tekliBayanKoltuk <= maxtekBayanKoltuk - 1) {
                            KoltukSec(vv, 5, "1", true, "1",
                                    R.drawable.koltuksecilibayan, 1, 1,
                                    true);

                        } else {
                            CreateAlertDialog("Koltuk Seçimi", maxBayanMsg);

                        }

                    }
                } else if (Integer.parseInt(koltukdDurum[Integer
                        .parseInt(vv.getTag().toString())][3]) == 2)
                {
                    CreateAlertDialog("Koltuk Seçimi",
                            "Bu koltuk \n bay yolcularımız tarafından seçilebilir.");

                } else if (Integer.parseInt(koltukdDurum[Integer
                        .parseInt(vv.getTag().toString())][3]) == 1)// 1 tek
                // bayan koltugu
                {
                    // DurumYan 1 seat: the count drops by one and, unlike the same case in
                    // KoltuguSec, column 6 is marked.
                    KoltukSec(vv, 5, "1", true, "1",
                            R.drawable.koltuksecilibayan, 1, -1, true);

                }

            }
        });

        dialog.show();

    }

    /**
     * Only shows and then dismisses a progress dialog around an empty background step.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = new ProgressDialog(KoltukSayfa.this, AlertDialog.THEME_HOLO_DARK);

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

    /**
     * Computes the starting counts for the limit checks, free DurumYan 1 seats into tekBayanKoltuk
     * and free DurumYan 2 seats into tekBayKoltuk, and copies each into its snapshot field.
     */
    public void YanSayisi() {
        tekBayanKoltuk = 0;

        // A non-numeric Durum or DurumYan in the first loop shows an alert and keeps the count
        // reached so far; the second loop has no such catch.
        try {


            for (int i = 0; i < koltukdDurum.length; i++) {
                if (Integer.parseInt(koltukdDurum[i][3]) == 1
                        && Integer.parseInt(koltukdDurum[i][2]) == 0) {

                    tekBayanKoltuk++;

                }

            }
            Log.d("puppet", "tekBayanKoltuk " + tekBayanKoltuk);
            Log.d("puppet", "tekBayanKoltukBaslangic " + tekBayanKoltukBaslangic);

        } catch (NumberFormatException e) {
            e.printStackTrace();
            CreateAlertDialog("HATA OLUŞTU",
                    "Sayfa yüklenirken hata oluştu, lütfen tekrar deneyiniz");

        }
        tekBayanKoltukBaslangic = tekBayanKoltuk;

        tekBayKoltuk = 0;
        Integer sonkoltukcikar = 0;
        // When Ara.BayanSonKoltukSayi is "0" the last five cells, the final row, are left out;
        // example: 50 cells are scanned as indexes 0 to 44.
        if (Ara.BayanSonKoltukSayi.equals("0"))
            sonkoltukcikar = 5;
        for (int i = 0; i < koltukdDurum.length - sonkoltukcikar; i++) {
            if (Integer.parseInt(koltukdDurum[i][3]) == 2
                    && Integer.parseInt(koltukdDurum[i][2]) == 0) {
                // Each listing in bayanaSatilamayacakKoltuk subtracts one and the seat then adds
                // one, so a listed seat counts 0 and a seat listed twice counts -1.
                if (bayanaSatilamayacakKoltuk != null && bayanaSatilamayacakKoltuk.length > 0) {
                    for (Integer m = 0; m < bayanaSatilamayacakKoltuk.length; m++) {
                        if (koltukdDurum[i][1].equals(bayanaSatilamayacakKoltuk[m]))
                            tekBayKoltuk--;
                    }

                }


                tekBayKoltuk++;

            }

        }
        tekBayKoltukBaslangic = tekBayKoltuk;
    }

    /**
     * Returns an index into image for a cell. A seat whose number is in koltukNuList gets the
     * picked image, 5 for cinsiyet "1" and 4 for "2", whatever durum says, which keeps picks
     * visible when rows are redrawn; otherwise durum chooses. An unknown key returns -1, which is
     * outside the image array.
     */
    public int setImage(String durum, int Tag) {

        for (int i = 0; i < koltukNuList.size(); i++) {
            if (Integer.parseInt(koltukNuList.get(i).toString()) == Integer
                    .parseInt(koltukdDurum[Tag][1])
                    && cinsiyet == "1")
                return 5;
            else if (Integer.parseInt(koltukNuList.get(i).toString()) == Integer
                    .parseInt(koltukdDurum[Tag][1])
                    && cinsiyet == "2")
                return 4;
        }

        switch (durum) {
            case "SecBay":
                return 4;
            case "SecBayan":
                return 5;
            case "YanBos":
                return 0;
            case "YanBayan":

                return 1;
            case "YanBay":
                return 2;
            case "Dolu":
                return 3;
            case "Koridor":
                return 6;
            case "Kapı":
                return 7;

            case "ka":
                return 8;
            case "pi":
                return 9;
            case "ma":
                return 10;
            case "sa":
                return 11;
            default:
                return -1;
        }

    }

    // KoltukList.xml
    class MyCustomAdapter extends BaseAdapter {
        String[] data_text;
        int[] data_image;

        MyCustomAdapter() {
            data_text = null;
            data_image = null;
        }

        MyCustomAdapter(String[] text, int[] image) {
            data_text = text;
            data_image = image;
        }

        @Override
        public int getCount() {
            // listViewCount parses KoltukXml again on every call.
            return listViewCount();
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
         * Builds a fresh row on each call, ignoring convertView, and sets every cell's tag to its
         * index so myClickHandler and setImage can find its row in koltukdDurum. Example: position
         * 2 covers indexes 10 to 14.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View row;
            row = inflater.inflate(R.layout.koltuklist, parent, false);

            Button imageviewArka;
            Button imageviewon;
            final Button imageview1;
            final Button imageview2;
            final Button imageview3;
            final Button imageview4;
            final Button imageview5;
            imageviewArka = (Button) row.findViewById(R.id.ImageButtonArka);
            imageviewon = (Button) row.findViewById(R.id.ImageButtonOn);
            imageview1 = (Button) row.findViewById(R.id.ImageButton1);
            imageview2 = (Button) row.findViewById(R.id.ImageButton2);
            imageview3 = (Button) row.findViewById(R.id.ImageButton3);
            imageview4 = (Button) row.findViewById(R.id.ImageButton4);
            imageview5 = (Button) row.findViewById(R.id.ImageButton5);

            // Row 0 shows the front image and the last row the rear one; on all other rows those
            // views are hidden.
            if (position == 0) {
                imageviewon.setBackgroundResource(R.drawable.otobuson);

            } else
                imageviewon.setVisibility(View.GONE);

            if (position == ListViewCount - 1) {
                imageviewArka.setBackgroundResource(R.drawable.otobusarka);

            } else
                imageviewArka.setVisibility(View.GONE);

            imageview1.setTag(position * 5);

            // Free cells: a negative number marks a non-seat cell drawn from its KoltukStr code,
            // and a code other than KO, KA, PI, MA or SA keeps the layout's background; a positive
            // number is drawn by DurumYan. Occupied cells get the Dolu image unless the seat is in
            // koltukNuList.
            if (Integer.parseInt(koltukdDurum[position * 5][2]) == 0) {
                if (Integer.parseInt(koltukdDurum[position * 5][1]) < 0) {
                    switch (koltukdDurum[position * 5][0]) {

                        case "KO":
                            imageview1.setBackgroundResource(data_image[setImage("Koridor",
                                    (int) imageview1.getTag())]);

                            break;
                        case "KA":
                            imageview1.setBackgroundResource(data_image[setImage("ka",
                                    (int) imageview1.getTag())]);
                            break;
                        case "PI":
                            imageview1.setBackgroundResource(data_image[setImage("pi",
                                    (int) imageview1.getTag())]);
                            break;
                        case "MA":
                            imageview1.setBackgroundResource(data_image[setImage("ma",
                                    (int) imageview1.getTag())]);
                            break;
                        case "SA":
                            imageview1.setBackgroundResource(data_image[setImage("sa",
                                    (int) imageview1.getTag())]);
                            break;

                    }

                } else {

                    if (Integer.parseInt(koltukdDurum[position * 5][3]) == 0)
                        imageview1.setBackgroundResource(data_image[setImage("YanBos",
                                (int) imageview1.getTag())]);

                    else if (Integer.parseInt(koltukdDurum[position * 5][3]) == 1)

                        imageview1.setBackgroundResource(data_image[setImage("YanBayan",
                                (int) imageview1.getTag())]);

                    else if (Integer.parseInt(koltukdDurum[position * 5][3]) == 2)

                        imageview1.setBackgroundResource(data_image[setImage("YanBay",
                                (int) imageview1.getTag())]);
                }
            } else {

                imageview1.setBackgroundResource(data_image[setImage("Dolu",
                        (int) imageview1.getTag())]);

            }

            imageview2.setTag(position * 5 + 1);
            // Seat number text is shown only for positive numbers; the next cell's tag has already
            // been set just above.
            if (Integer.parseInt(koltukdDurum[position * 5][1]) > 0)
                imageview1.setText(koltukdDurum[position * 5][1].toString());

            if (Integer.parseInt(koltukdDurum[position * 5 + 1][2]) == 0) {
                if (Integer.parseInt(koltukdDurum[position * 5 + 1][1]) < 0) {
                    switch (koltukdDurum[position * 5 + 1][0]) {

                        case "KO":
                            imageview2.setBackgroundResource(data_image[setImage("Koridor",
                                    (int) imageview2.getTag())]);

                            break;
                        case "KA":
                            imageview2.setBackgroundResource(data_image[setImage("ka",
                                    (int) imageview2.getTag())]);
                            break;
                        case "PI":
                            imageview2.setBackgroundResource(data_image[setImage("pi",
                                    (int) imageview2.getTag())]);
                            break;
                        case "MA":
                            imageview2.setBackgroundResource(data_image[setImage("ma",
                                    (int) imageview2.getTag())]);
                            break;
                        case "SA":
                            imageview2.setBackgroundResource(data_image[setImage("sa",
                                    (int) imageview2.getTag())]);
                            break;

                    }

                } else {

                    if (Integer.parseInt(koltukdDurum[position * 5 + 1][3]) == 0)

                        imageview2.setBackgroundResource(data_image[setImage("YanBos",
                                (int) imageview2.getTag())]);
                    else if (Integer.parseInt(koltukdDurum[position * 5 + 1][3]) == 1)

                        imageview2.setBackgroundResource(data_image[setImage("YanBayan",
                                (int) imageview2.getTag())]);
                    else if (Integer.parseInt(koltukdDurum[position * 5 + 1][3]) == 2)

                        imageview2.setBackgroundResource(data_image[setImage("YanBay",
                                (int) imageview2.getTag())]);
                }

            } else {

                imageview2.setBackgroundResource(data_image[setImage("Dolu",
                        (int) imageview2.getTag())]);

            }

            imageview3.setTag(position * 5 + 2);

            if (Integer.parseInt(koltukdDurum[position * 5 + 1][1]) > 0)
                imageview2.setText(koltukdDurum[position * 5 + 1][1].toString());

            if (Integer.parseInt(koltukdDurum[position * 5 + 2][2]) == 0) {
                if (Integer.parseInt(koltukdDurum[position * 5 + 2][1]) < 0) {
                    switch (koltukdDurum[position * 5 + 2][0]) {

                        case "KO":
                            imageview3.setBackgroundResource(data_image[setImage("Koridor",
                                    (int) imageview3.getTag())]);

                            break;
                        case "KA":
                            imageview3.setBackgroundResource(data_image[setImage("ka",
                                    (int) imageview3.getTag())]);
                            break;
                        case "PI":
                            imageview3.setBackgroundResource(data_image[setImage("pi",
                                    (int) imageview3.getTag())]);
                            break;
                        case "MA":
                            imageview3.setBackgroundResource(data_image[setImage("ma",
                                    (int) imageview3.getTag())]);
                            break;
                        case "SA":
                            imageview3.setBackgroundResource(data_image[setImage("sa",
                                    (int) imageview3.getTag())]);
                            break;

                    }

                } else {
                    if (Integer.parseInt(koltukdDurum[position * 5 + 2][3]) == 0)

                        imageview3.setBackgroundResource(data_image[setImage("YanBos",
                                (int) imageview3.getTag())]);

                    else if (Integer.parseInt(koltukdDurum[position * 5 + 2][3]) == 1)

                        imageview3.setBackgroundResource(data_image[setImage("YanBayan",
                                (int) imageview3.getTag())]);

                    else if (Integer.parseInt(koltukdDurum[position * 5 + 2][3]) == 2)

                        imageview3.setBackgroundResource(data_image[setImage("YanBay",
                                (int) imageview3.getTag())]);

                }

            } else {

                imageview3.setBackgroundResource(data_image[setImage("Dolu",
                        (int) imageview3.getTag())]);

            }
            imageview4.setTag(position * 5 + 3);

            if (Integer.parseInt(koltukdDurum[position * 5 + 2][1]) > 0)
                imageview3
                        .setText(koltukdDurum[position * 5 + 2][1]
                                .toString());

            if (Integer.parseInt(koltukdDurum[position * 5 + 3][2]) == 0) {
                if (Integer.parseInt(koltukdDurum[position * 5 + 3][1]) < 0) {
                    switch (koltukdDurum[position * 5 + 3][0]) {

                        case "KO":
                            imageview4.setBackgroundResource(data_image[setImage("Koridor",
                                    (int) imageview4.getTag())]);

                            break;
                        case "KA":
                            imageview4.setBackgroundResource(data_image[setImage("ka",
                                    (int) imageview4.getTag())]);
                            break;
                        case "PI":
                            imageview4.setBackgroundResource(data_image[setImage("pi",
                                    (int) imageview4.getTag())]);
                            break;
                        case "MA":
                            imageview4.setBackgroundResource(data_image[setImage("ma",
                                    (int) imageview4.getTag())]);
                            break;
                        case "SA":
                            imageview4.setBackgroundResource(data_image[setImage("sa",
                                    (int) imageview4.getTag())]);
                            break;

                    }

                } else {

                    if (Integer.parseInt(koltukdDurum[position * 5 + 3][3]) == 0)

                        imageview4.setBackgroundResource(data_image[setImage("YanBos",
                                (int) imageview4.getTag())]);
                    else if (Integer.parseInt(koltukdDurum[position * 5 + 3][3]) == 1)

                        imageview4.setBackgroundResource(data_image[setImage("YanBayan",
                                (int) imageview4.getTag())]);
                    else if (Integer.parseInt(koltukdDurum[position * 5 + 3][3]) == 2)

                        imageview4.setBackgroundResource(data_image[setImage("YanBay",
                                (int) imageview4.getTag())]);
                }

            } else {

                imageview4.setBackgroundResource(data_image[setImage("Dolu",
                        (int) imageview4.getTag())]);

            }

            imageview5.setTag(position * 5 + 4);
            if (Integer.parseInt(koltukdDurum[position * 5 + 3][1]) > 0)
                imageview4.setText(koltukdDurum[position * 5 + 3][1].toString());

            if (Integer.parseInt(koltukdDurum[position * 5 + 4][2]) == 0) {
                if (Integer.parseInt(koltukdDurum[position * 5 + 4][1]) < 0) {
                    switch (koltukdDurum[position * 5 + 4][0]) {

                        case "KO":
                            imageview5.setBackgroundResource(data_image[setImage("Koridor",
                                    (int) imageview5.getTag())]);

                            break;
                        case "KA":
                            imageview5.setBackgroundResource(data_image[setImage("ka",
                                    (int) imageview5.getTag())]);
                            break;
                        case "PI":
                            imageview5.setBackgroundResource(data_image[setImage("pi",
                                    (int) imageview5.getTag())]);
                            break;
                        case "MA":
                            imageview5.setBackgroundResource(data_image[setImage("ma",
                                    (int) imageview5.getTag())]);
                            break;
                        case "SA":
                            imageview5.setBackgroundResource(data_image[setImage("sa",
                                    (int) imageview5.getTag())]);
                            break;

                    }

                } else {

                    if (Integer.parseInt(koltukdDurum[position * 5 + 4][3]) == 0)

                        imageview5.setBackgroundResource(data_image[setImage("YanBos",
                                (int) imageview5.getTag())]);
                    else if (Integer.parseInt(koltukdDurum[position * 5 + 4][3]) == 1)

                        imageview5.setBackgroundResource(data_image[setImage("YanBayan",
                                (int) imageview5.getTag())]);
                    else if (Integer.parseInt(koltukdDurum[position * 5 + 4][3]) == 2)

                        imageview5.setBackgroundResource(data_image[setImage("YanBay",
                                (int) imageview5.getTag())]);
                }
            } else {

                imageview5.setBackgroundResource(data_image[setImage("Dolu",
                        (int) imageview5.getTag())]);

            }
            if (Integer.parseInt(koltukdDurum[position * 5 + 4][1]) > 0) {

                imageview5.setText(koltukdDurum[position * 5 + 4][1].toString());
            }
            return row;
        }

    }

    /**
     * Posts DATA_1 as the text/xml body to ALICI_URL and returns the reply with each line ended by
     * the platform line separator. Any exception gives "a", which is not XML, so parsing it would
     * fail.
     */
    public String postdata(String ALICI_URL, String DATA_1) {

        String messagem = "";
        String data = DATA_1;
        try {

            // Send data
            URL url = new URL(ALICI_URL);
            URLConnection conn = url.openConnection();
            conn.setRequestProperty("Content-type", "text/xml");
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn
                    .getOutputStream());
            wr.write(data);
            wr.flush();

            // Get the response
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn
                    .getInputStream()));
            String line;
            StringBuffer sb = new StringBuffer();
            String NL = System.getProperty("line.separator");
            while ((line = rd.readLine()) != null) {
                sb.append(line + NL);
            }
            messagem = sb.toString();
            wr.close();

            rd.close();

        } catch (Exception e) {
            messagem = "a";
        }
        return messagem;

    }

    /**
     * Returns the text of e's first child, or "?" when that child is not character data, as with
     * an empty element. A null e throws, which is how a missing tag ends up in populateList's
     * catch.
     */
    public static String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        String data;
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            data = cd.getData();
        } else
            data = "?";
        return data;
    }

    /**
     * Rows needed for the plan: Koltuk elements divided by 5 with integer division, so 47 elements
     * give 9 rows; an unparseable or empty KoltukXml gives 0.
     */
    public int listViewCount() {
        int i = 0;
        try {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(KoltukXml));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("Koltuk");
            i = nodes.getLength() / 5;

        } catch (Exception e) {
        }
        return i;

    }

    // XML Reade populateList
    private void populateList(String postedData) {
        // Parses one seat reply: trip-wide values from each Sefer element, a later one overwriting
        // an earlier one, go into fields and shared preferences, then each Koltuk element fills
        // one row of koltukdDurum with columns 5 and 6 reset to "0". A missing tag or a bad number
        // at any step throws into the catch, which leaves an empty plan.
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(postedData));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("Koltuk");
            koltukdDurum = new String[nodes.getLength()][7];
            NodeList sefer = doc.getElementsByTagName("Sefer");
            for (int i = 0; i < sefer.getLength(); i++) {
                Element element = (Element) sefer.item(i);

                NodeList kalkisSehir = element
                        .getElementsByTagName("KalkisAdi");
                Element line = (Element) kalkisSehir.item(0);
                KalkisSehir = getCharacterDataFromElement(line).toString();

                NodeList varisSehir = element
                        .getElementsByTagName("VarisAdi");
                line = (Element) varisSehir.item(0);
                VarisSehir = getCharacterDataFromElement(line).toString();

                NodeList TcZorunluNode = element.getElementsByTagName("SubeSatistaTcKimlikNoYazmakZorunlu");
                line = (Element) TcZorunluNode.item(0);
                TcZorunlu = getCharacterDataFromElement(line).toString();

                NodeList TarihSaat = element
                        .getElementsByTagName("InternetTarihSaat");
                line = (Element) TarihSaat.item(0);
                // Tarih takes characters 0 to 10 and Saat characters 11 to 15 of
                // InternetTarihSaat; a value shorter than 16 characters throws.
                Tarih = getCharacterDataFromElement(line).toString().substring(0, 11);
                Saat = getCharacterDataFromElement(line).toString().substring(11, 16);

                NodeList MaxRezervetarihSaat = element
                        .getElementsByTagName("MaximumRezerveTarihiSaati");
                line = (Element) MaxRezervetarihSaat.item(0);
                maxRezerveTarih = getCharacterDataFromElement(line).toString();

                NodeList YolcuUyePuanToplam = element
                        .getElementsByTagName("YolcuUyePuanToplam");
                line = (Element) YolcuUyePuanToplam.item(0);
                YolcuUyePuanToplamString = getCharacterDataFromElement(line).toString();

                NodeList YolcuUyePuanCarpan = element
                        .getElementsByTagName("YolcuUyePuanCarpan");
                line = (Element) YolcuUyePuanCarpan.item(0);
                YolcuUyePuanCarpanString = getCharacterDataFromElement(line).toString();

                // commit() writes synchronously on whatever thread runs populateList, including
                // the trip-button worker threads.
                mPrefsEditor.putString("FixUyePuan", YolcuUyePuanToplamString);
                mPrefsEditor.putString("FixUyeCarpan", YolcuUyePuanCarpanString);
                mPrefsEditor.commit();


                NodeList tarihSaat = element
                        .getElementsByTagName("OtobusTipIkinciKatSira");
                line = (Element) tarihSaat.item(0);
                // Parsed with parseInt, so a non-numeric value sends the whole parse to the catch.
                OtobusIkinciKatSira = Integer.parseInt(getCharacterDataFromElement(line).toString());

                NodeList tekbayankoltuk = element
                        .getElementsByTagName("MaximumBosBayanYaniSayisi");
                line = (Element) tekbayankoltuk.item(0);

                maxtekBayanKoltuk = Integer.parseInt(getCharacterDataFromElement(line).toString());
                // A limit of 0 in the reply is treated as 50, and the message below quotes the
                // value after that change.
                if (maxtekBayanKoltuk == 0)
                    maxtekBayanKoltuk = 50;
                Log.d("puppet", "MaximumBosBayanYaniSayisi " + maxtekBayanKoltuk);
                maxBayanMsg = "Lütfen en fazla " + maxtekBayanKoltuk + " adet tekli bayan koltuğu olacak şekilde koltuk seçimi yapınız.";


                NodeList tekbaykoltuk = element
                        .getElementsByTagName("MaximumBosBayYaniSayisi");
                line = (Element) tekbaykoltuk.item(0);
                maxtekBayKoltuk = Integer.parseInt(getCharacterDataFromElement(line).toString());

                if (maxtekBayKoltuk == 0)
                    maxtekBayKoltuk = 50;

                NodeList HatNo = element
                        .getElementsByTagName("HatNo");
                line = (Element) HatNo.item(0);
                HatNu = getCharacterDataFromElement(line).toString();

                NodeList KalkisTerminalAdiSaatleriNode = element.getElementsByTagName("KalkisTerminalAdiSaatleri");
                line = (Element) KalkisTerminalAdiSaatleriNode.item(0);
                // Optional tags: the field keeps its previous value when the tag is absent.
                if (KalkisTerminalAdiSaatleriNode.getLength() != 0)
                    KalkisTerminalAdiSaatleri = getCharacterDataFromElement(line).toString();

                NodeList OtobusBayanSatilamayacakKoltuklarNode = element.getElementsByTagName("OtobusBayanSatilamayacakKoltuklar");
                line = (Element) OtobusBayanSatilamayacakKoltuklarNode.item(0);
                if (OtobusBayanSatilamayacakKoltuklarNode.getLength() != 0)
                    bayanaSatilamayacakKoltuk = getCharacterDataFromElement(line).toString().split(",");
            }
            // Fewer than five Koltuk elements leave no full row; the first time that happens the
            // alert is shown and the page is closed.
            ListViewCount = nodes.getLength() / 5;
            if (ListViewCount <= 0)
                if (hataVerildi == false) {
                    CreateAlertDialog("HATA OLUŞTU", "Otobüs bilgileri alınamadı, lütfen tekrar deneyiniz.");
                    hataVerildi = true;
                    // finish() only asks for the activity to end; the rest of populateList still
                    // runs.
                    finish();
                }

            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                NodeList tarihSaat = element.getElementsByTagName("KoltukStr");
                Element line = (Element) tarihSaat.item(0);
                koltukdDurum[i][0] = getCharacterDataFromElement(line)
                        .toString();

                koltukdDurum[i][5] = "0";
                koltukdDurum[i][6] = "0";
                NodeList KoltukNo = element.getElementsByTagName("KoltukNo");
                line = (Element) KoltukNo.item(0);
                koltukdDurum[i][1] = getCharacterDataFromElement(line)
                        .toString();

                NodeList Durum = element.getElementsByTagName("Durum");
                line = (Element) Durum.item(0);
                koltukdDurum[i][2] = getCharacterDataFromElement(line)
                        .toString();

                NodeList DurumYan = element.getElementsByTagName("DurumYan");
                line = (Element) DurumYan.item(0);
                koltukdDurum[i][3] = getCharacterDataFromElement(line)
                        .toString();

                NodeList KaltukFiyat = element
                        .getElementsByTagName("KoltukFiyatiInternet");
                line = (Element) KaltukFiyat.item(0);
                koltukdDurum[i][4] = getCharacterDataFromElement(line)
                        .toString();

            }
        } catch (Exception e) {
            // A zero-length array lets the counting loops in onCreate and YanSayisi run without
            // rows after a failed parse.
            koltukdDurum = new String[0][7];
            // the list counts its rows from KoltukXml, so it has none either
            KoltukXml = "";
            CreateAlertDialog("HATA OLUŞTU",
                    "Koltuk bilgileri alınamadı , tekrar deneyin.");
        }

    }

    /**
     * Parses date as dd.MM.yyyy HH:mm:ss and returns true only if now is not later than it; equal
     * times count as not passed. Any parse failure, null input included, leaves expiry null and
     * gives false.
     */
    public static Boolean convertFromStringToDateTimeCompare(
            final String date) {
        Date expiry = null;
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        try {
            expiry = formatter.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Date today = new java.util.Date();
        if (expiry == null)
            return false;

        else if (today.compareTo(expiry) > 0) {
            return false;
        } else {
            return true;
        }
    }

}
