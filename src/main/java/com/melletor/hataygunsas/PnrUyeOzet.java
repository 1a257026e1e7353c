/*
 * Shows the signed-in member's bus tickets as a list and lets each ticket be bought, cancelled,
 * refunded, put on open status or inspected through XML requests posted to Ara.MusteriUrl.
 * onCreate checks the network and reads WebUyeNo from shared preferences. It then posts a
 * PnrSorgula query on a worker thread and, back on the UI thread, parses the reply with
 * populateList into the parallel fields PnrUye, AdiSoyadi and BirimFiyat, which MyCustomAdapter
 * reads by row position. The raw reply stays in veri so the buy action can re-parse it for one PNR
 * with populatePnrList, which overwrites those same arrays and fills koltukNu, HatNo, Email and
 * Telefon before the sale screen starts. Row actions post on their own threads and report back
 * through the shared message field and message().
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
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
 * Activity whose fields are shared by onCreate, both parsers and the adapter; worker threads write
 * veri and message, and the UI thread reads them inside runOnUiThread blocks.
 */
public class PnrUyeOzet extends Activity {
    ListView listView2;
    String[] text = new String[] { "One", "Two", "Three", "Four", "Five",
            "Six", "Seven", "Eight", "Nine", "Ten" };
    /**
     * One row per kept ticket: column 0 PNR number, 1 VarisYeri, 2 KalkisYeri, 3 raw Sefer_Tarihi,
     * 4 PNRDurum status code, 5 raw Sefer_Saati, 6 display text "dd.MM.yyyy  HH:mm" (populateList
     * only).
     */
    String[][] PnrUye;
    /**
     * Passenger name per row, filled at the same index i as PnrUye.
     */
    String[] AdiSoyadi;
    /**
     * Prices from each Sefer element's BiletFiyatiInternet text, indexed in Sefer order; the buy
     * and refund actions read them by list row position.
     */
    Double[] BirimFiyat;
    SharedPreferences.Editor mPrefsEditor;
    SharedPreferences mSharedPrefs;
    /**
     * Email, Telefon and HatNo stay empty until populatePnrList copies them from the last Table
     * row that matches the chosen PNR.
     */
    String Email = "";
    String Telefon = "";
    String HatNo = "";
    /**
     * Raw XML reply of the PnrSorgula query, written on the worker thread and kept so the buy
     * action can re-parse it.
     */
    String veri;
    /**
     * Written with a row action's raw reply on a worker thread, then replaced on the UI thread by
     * the text that message() shows.
     */
    String message = "";
    /**
     * Member number from preferences; "0" or empty means nobody is signed in.
     */
    String WebUyeNo = "";
    /**
     * Number of list rows; getCount returns it, so it must be set before the adapter is attached.
     */
    Integer BiletCount = 0;
    /**
     * Seat numbers gathered by populatePnrList; read by KoltukNu() and passed on to the sale
     * screen.
     */
    ArrayList<Integer> koltukNu = new ArrayList<Integer>();

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pnruyeozet);
        // Without a connection only this dialog appears; the list, the banner and the back button
        // are not set up.
        if (!isConn()) {
            final AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle("Baglantı Sağlanamadı.");
            adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            adb.setPositiveButton("Ok", null);
            adb.show();
        } else {
            Button geributton = (Button) findViewById(R.id.GeriButton);
            mSharedPrefs = getSharedPreferences("com.ipek.hassoyturizm",
                    Context.MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();
            // A missing key yields "0", which is later treated the same as an empty value: not
            // signed in.
            WebUyeNo = mSharedPrefs.getString("WebUyeNo", "0"); // "0" varsayılan
                                                                // değerdir.
            AltMenu();
            final ProgressDialog progressDialog = new ProgressDialog(this,2);
            progressDialog.setMessage("İşleminiz Gerçekleştiriliyor...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Outside taps don't close the spinner; it is dismissed only once the reply reaches
            // the UI thread.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // The tickets are asked for on their own thread, and the screen is set up on the UI thread.
            new Thread(new Runnable() { public void run() {
            postData post = new postData();
            // postdata blocks this worker thread until the reply arrives. The query is sent even
            // when WebUyeNo is "0", because the member check happens only on the UI thread
            // afterwards.
            veri = post.postdata(
                    Ara.MusteriUrl.toString(),
                    "<PnrSorgula><Pnr>0000000</Pnr><Parametre /><WebUyeNo>"
                            + WebUyeNo
                            + "</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>");
            runOnUiThread(new Runnable() { public void run() {
            progressDialog.dismiss();
            // Only a signed-in member gets the list; otherwise the login prompt below is shown
            // instead.
            if (!WebUyeNo.equals("0") && !WebUyeNo.equals("")) {
                // populateList must run before the adapter is attached, because it sets BiletCount
                // and the arrays that getView reads.
                populateList(veri);
                listView2 = new ListView(PnrUyeOzet.this);
                listView2.setDividerHeight(0);
                listView2.setAdapter(new MyCustomAdapter(PnrUyeOzet.this));
                final LinearLayout mailLayout = (LinearLayout) findViewById(R.id.mailLayout);
                mailLayout.addView(listView2);
                // The list takes the page height minus a banner a quarter of the width tall and
                // the bottom menu, e.g. width 1080, height 1920 and pageAltMenu 150 give 1920 -
                // 270 - 150 = 1500 pixels.
                LinearLayout.LayoutParams listViewParam = new LinearLayout.LayoutParams(
                        Ara.pageWidth, Ara.pageHeight
                        - (Ara.pageWidth / 4) - Ara.pageAltMenu);
                listView2.setLayoutParams(listViewParam);
                final LinearLayout bannerImage = (LinearLayout) findViewById(R.id.imageBanner);
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // The banner is the display width wide and a quarter of it tall, matching the
                // pageWidth / 4 subtracted from the list height.
                bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm
                        .getDefaultDisplay().getWidth(), wm.getDefaultDisplay()
                        .getWidth() / 4));
                final ImageView imv = new ImageView(PnrUyeOzet.this);
                // The logo URL is the FirmaLogoURL resource followed by Ara.FirmaNo and "b2.jpg".
                // It is loaded into an ImageView that is never added to the layout and is used
                // only to obtain the bitmap.
                Picasso.with(PnrUyeOzet.this)
                        .load(getResources().getString(R.string.FirmaLogoURL)
                                + Ara.FirmaNo + "b2.jpg").into(imv, new Callback() {
                            @Override
                            public void onSuccess() {
                                // On success the loaded drawable becomes the banner background; on
                                // error the banner stays empty.
                                bannerImage.setBackground((BitmapDrawable) imv.getDrawable());
                            }

                            @Override
                            public void onError() {
                            }
                        });
                // The back button is wired only in the signed-in branch and opens BiletSayfa.
                geributton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent();
                        intent.setClass(PnrUyeOzet.this, BiletSayfa.class);
                        startActivity(intent);
                    }
                });
            } else {
                final AlertDialog.Builder adb = new AlertDialog.Builder(PnrUyeOzet.this);
                adb.setTitle("Üye Girişi");
                adb.setMessage("Biletlerinizi Görebilmek için Üye Girişi Yapmalısınız. \nÜye Girişi Yapmak İstiyomusunuz ?");
                // This Ok button is replaced by the later Evet positive button, so the dialog
                // shows Evet and Hayır.
                adb.setPositiveButton("Ok", null);
                // Declining the login returns the user to BiletSayfa.
                adb.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                            final int which) {
                        Intent intent = new Intent();
                        intent.setClass(PnrUyeOzet.this, BiletSayfa.class);
                        startActivity(intent);
                    }
                });
                adb.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "GirisIslem" = "Giris" extra is the same one the member button in
                        // AltMenu sends to the membership screen.
                        Bundle SatisIslem = new Bundle();
                        SatisIslem.putString("GirisIslem", "Giris");
                        Intent intent = new Intent(
                                "com.melletor.hataygunsas.UYELIKSAYFA");
                        intent.putExtras(SatisIslem);
                        startActivity(intent);
                    }
                });
                adb.show();

            }
            }});
            }}).start();

        }
    }

    /**
     * Returns true only when there is an active network and it reports itself connected.
     */
    public boolean isConn() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if ((connectivity.getActiveNetworkInfo() == null)
                || !connectivity.getActiveNetworkInfo().isConnected()) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Wires the three bottom-menu buttons. Each of them first runs arkaPlanIsleri to flash a
     * loading dialog and then starts its screen.
     */
    public void AltMenu() {
        Button araButton = (Button) findViewById(R.id.button1);
        Button uyeGirisButton = (Button) findViewById(R.id.button3);
        Button dahaFazlaButton = (Button) findViewById(R.id.button4);
        // When Ara.UyelikAktif is "0", membership is off and the login button is removed from the
        // layout.
        if (Ara.UyelikAktif.equals("0")) {
            uyeGirisButton.setVisibility(View.GONE);
        }

        araButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new arkaPlanIsleri().execute();
                Intent intent = new Intent();
                intent.setClass(PnrUyeOzet.this,
                        Ara.class);
                startActivity(intent);
            }
        });

        uyeGirisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new arkaPlanIsleri().execute();
                Intent UyeSayfa = new Intent(
                        "com.melletor.hataygunsas.UYELIKSAYFA");
                Bundle SatisIslem = new Bundle();
                SatisIslem.putString("GirisIslem", "Giris");
                UyeSayfa.putExtras(SatisIslem);
                startActivity(UyeSayfa);
            }

        });

        dahaFazlaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new arkaPlanIsleri().execute();
                Intent DahaFazlaSayfa = new Intent(
                        "com.melletor.hataygunsas.DAHAFAZLA");
                startActivity(DahaFazlaSayfa);
            }
        });
    }

    /**
     * The background step does no work, so the "Yükleniyor..." dialog is shown in onPreExecute and
     * dismissed in onPostExecute as soon as that empty step finishes.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

        /**
         * The dialog is bound to the activity when the task is created, so each execute() needs a
         * new task instance.
         */
        private final ProgressDialog dialog = new ProgressDialog(
                PnrUyeOzet.this);

        @Override
        protected void onPostExecute(final Void result) {
            this.dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Yükleniyor...");
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            return null;
        }

    }

    /**
     * Returns the text of the element's first child when that child is character data (text or
     * CDATA), and "?" when the element is empty or starts with another node. A null element
     * throws, and the callers' catch blocks turn that into the error screen.
     */
    public static String getCharacterDataFromElement(final Element e) {
        final Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            final CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "?";
    }

    /**
     * Parses the PnrSorgula reply into PnrUye, AdiSoyadi and BirimFiyat, keeping one row per run
     * of equal PNR numbers, and sets BiletCount. Any parse or field failure starts
     * AlertDialogActivity with an error message instead.
     */
    private void populateList(final String postedData) {

        try {
            final DocumentBuilderFactory dbf = DocumentBuilderFactory
                    .newInstance();
            final DocumentBuilder db = dbf.newDocumentBuilder();
            final InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(postedData));
            final Document doc = db.parse(is);
            // Ticket rows are "Table" elements and trip prices are "Sefer" elements; the two lists
            // are walked separately.
            final NodeList nodes = doc.getElementsByTagName("Table");
            final NodeList nodesSefer = doc.getElementsByTagName("Sefer");
            int i = 0;
            // The arrays are sized for every Table row; only the first BiletCount entries get
            // filled, because duplicate rows are skipped.
            PnrUye = new String[nodes.getLength()][7];
            AdiSoyadi = new String[nodes.getLength()];
            BirimFiyat = new Double[nodes.getLength()];
            Element line;
            // Prices are stored by Sefer order, independent of the dedupe applied to Table rows
            // below.
            for (int k = 0; k < nodesSefer.getLength(); k++) {
                final Element element = (Element) nodesSefer.item(k);
                final NodeList BiletFiyati = element
                        .getElementsByTagName("BiletFiyatiInternet");
                line = (Element) BiletFiyati.item(0);
                // A decimal comma is turned into a point before parsing, so "12,50" becomes 12.5.
                BirimFiyat[k] = Double.parseDouble(getCharacterDataFromElement(
                        line).replace(",", "."));
            }

            for (int k = 0; k < nodes.getLength(); k++) {
                final Element element = (Element) nodes.item(k);
                final NodeList Pnr = element.getElementsByTagName("PNRNo");
                line = (Element) Pnr.item(0);

                // Worked example: rows with PNR numbers A, A, B, A are kept as A, B, A and i ends
                // at 3, because only the row just stored is compared.
                final String m = getCharacterDataFromElement(line);
                // Ardışık aynı PNR satırlarını tek kayıt olarak al
                if (i == 0) {

                } else if (m.equals(PnrUye[i - 1][0])) {
                    continue;
                }
                // Kept rows are packed at index i, not k, so the row numbers match list positions.
                PnrUye[i][0] = getCharacterDataFromElement(line);
                final NodeList Varis = element
                        .getElementsByTagName("VarisYeri");
                line = (Element) Varis.item(0);
                PnrUye[i][1] = getCharacterDataFromElement(line);

                final NodeList Kalkis = element
                        .getElementsByTagName("KalkisYeri");
                line = (Element) Kalkis.item(0);
                PnrUye[i][2] = getCharacterDataFromElement(line);

                final NodeList sefer = element
                        .getElementsByTagName("Sefer_Tarihi");
                line = (Element) sefer.item(0);
                PnrUye[i][3] = getCharacterDataFromElement(line);

                // The first 10 characters of Sefer_Tarihi are read as yyyy-MM-dd and rewritten as
                // dd.MM.yyyy into column 6.
                final DateFormat textFormat = new SimpleDateFormat("yyyy-MM-dd");
                final DateFormat Show = new SimpleDateFormat("dd.MM.yyyy");
                try {
                    // A shorter or unparsable value is swallowed by the empty catch, and column 6
                    // keeps no date.
                    Date SeferDate = textFormat.parse(PnrUye[i][3].substring(0,
                            10));
                    final Calendar c = Calendar.getInstance();
                    c.setTime(SeferDate);
                    SeferDate = c.getTime();
                    PnrUye[i][6] = Show.format(SeferDate);
                } catch (final Exception e) {
                }

                final NodeList PnrDurumNode = element
                        .getElementsByTagName("PNRDurum");
                line = (Element) PnrDurumNode.item(0);
                PnrUye[i][4] = getCharacterDataFromElement(line);

                final NodeList seferSaat = element
                        .getElementsByTagName("Sefer_Saati");
                line = (Element) seferSaat.item(0);
                PnrUye[i][5] = getCharacterDataFromElement(line);
                // Characters 11 to 15 of Sefer_Saati, the HH:mm part of a yyyy-MM-ddTHH:mm...
                // value, are appended after two spaces, giving "dd.MM.yyyy  HH:mm".
                PnrUye[i][6] += "  " + PnrUye[i][5].substring(11, 16);
                final NodeList Adi = element.getElementsByTagName("Adi_Soyadi");
                line = (Element) Adi.item(0);
                AdiSoyadi[i] = getCharacterDataFromElement(line);

                // i counts only kept rows, so it becomes the list length.
                i = i + 1;
            }
            BiletCount = i;
            // An empty result opens an information screen; the list is still attached, just with
            // no rows.
            if (BiletCount == 0) {
                final Intent intent = new Intent(this,
                        AlertDialogActivity.class);
                intent.putExtra("hataBaslik", "BİLGİLENDİRME");
                intent.putExtra("hataMesaj", "Üyeliğinize Kayıtlı Bilet Bulunamadı!");
                startActivity(intent);
            }
        } catch (final Exception e) {
            final Intent intent = new Intent(this, AlertDialogActivity.class);
            intent.putExtra("hataBaslik", "HATA OLUŞTU");
            intent.putExtra("hataMesaj", "Lütfen daha sonra tekrar deneyiniz.");
            startActivity(intent);
        }
    }

    /**
     * Joins the seat numbers with ",   ", so seats 3 and 7 give "3,   7"; an empty list gives "".
     */
    public String KoltukNu() {
        String KoltukNu = "";
        if (koltukNu.size() != 0) {

            for (int i = 0; i < koltukNu.size(); i++) {

                KoltukNu += koltukNu.get(i).toString();

                if (i != (koltukNu.size() - 1)) {
                    KoltukNu += ",   ";
                }
            }
        }

        return KoltukNu;
    }

    /**
     * Shows the current message text; pressing TAMAM finishes this activity, so each row action
     * ends the screen after reporting.
     */
    public void message() {
        final AlertDialog.Builder adbc = new AlertDialog.Builder(this);
        adbc.setTitle("İşlem Sonuç");
        adbc.setMessage(message);
        adbc.setPositiveButton("TAMAM", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                finish();
            }
        });
        adbc.show();
    }

    /**
     * List adapter over the activity's PnrUye arrays; only the Context constructor is used by this
     * activity.
     */
    class MyCustomAdapter extends BaseAdapter {
        String[] data_text = null;
        int[] data_image = null;
        /**
         * Set to the position of the most recently built row.
         */
        Integer pos = 0;

        MyCustomAdapter() {

        }

        MyCustomAdapter(String[] d_text, int[] d_image) {
            data_text = d_text;
            data_image = d_image;
        }

        private Context mContext;

        public MyCustomAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            // The row count comes from BiletCount, not from the array length, so the null tail
            // left by skipped duplicates is never shown.
            return BiletCount;
        }

        @Override
        public String getItem(final int position) {
            // Rows carry no item object; getItemId just returns the position.
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            {
                // A new row is inflated on every call.
                View row = getLayoutInflater().inflate(
                        R.layout.pnruyeozetlist, null);
                {
                    TextView PnrNoText = (TextView) row
                            .findViewById(R.id.PnrNoText);
                    TextView BiletIslemiText = (TextView) row
                            .findViewById(R.id.BiletIslemiText);
                    TextView KakisZamani = (TextView) row
                            .findViewById(R.id.KalkisZamaniText);
                    TextView GuzergahText = (TextView) row
                            .findViewById(R.id.GuzergahText);

                    // Column 6 shows the departure time and the route is written as
                    // "KalkisYeri>>VarisYeri".
                    PnrNoText.setText(PnrUye[position][0]);
                    BiletIslemiText.setText(PnrUye[position][4]);
                    KakisZamani.setText(PnrUye[position][6]);
                    GuzergahText.setText(PnrUye[position][2] + ">>"
                            + PnrUye[position][1]);
                    Button SatinAlButton = (Button) row
                            .findViewById(R.id.SatinAlButton);
                    Button IptalEtButton = (Button) row
                            .findViewById(R.id.IptalEtButton);
                    Button AcigaAlButton = (Button) row
                            .findViewById(R.id.AcigaAlButton);
                    Button DetayButton = (Button) row
                            .findViewById(R.id.DetayButton);
                    Button iadeButton = (Button) row
                            .findViewById(R.id.iadeEtButton);

                    // One postData instance is shared by the cancel, refund and open-ticket
                    // buttons of this row.
                    final postData pd = new postData();
                    pos = position;

                    // The status code picks the label and the visible actions: "0" hides buy and
                    // cancel, "1" (reservation) hides open-ticket and refund, "2" (open ticket)
                    // hides cancel and open-ticket. Other codes keep all buttons.
                    if (BiletIslemiText.getText().equals("0")) {
                        BiletIslemiText.setText("Bilet İşlemi");
                        SatinAlButton.setVisibility(View.GONE);
                        IptalEtButton.setVisibility(View.GONE);
                    }

                    if (BiletIslemiText.getText().equals("1")) {
                        BiletIslemiText.setText("Rezervasyon");
                        AcigaAlButton.setVisibility(View.GONE);
                        iadeButton.setVisibility(View.GONE);
                    }

                    if (BiletIslemiText.getText().equals("2")) {
                        BiletIslemiText.setText("Açık Bilet");
                        IptalEtButton.setVisibility(View.GONE);
                        AcigaAlButton.setVisibility(View.GONE);
                    }

                    SatinAlButton
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    // Only a reservation ("1") goes to the sale screen, and an
                                    // open ticket ("2") goes to the search screen; any other
                                    // status does nothing.
                                    if (PnrUye[position][4].equals("1")) {
                                        Intent intent = new Intent(
                                                "com.melletor.hataygunsas.SATISEKRAN");
                                        final Bundle PnrBundle = new Bundle();
                                        final Bundle EmailBundle = new Bundle();
                                        final Bundle TelefonBundle = new Bundle();
                                        final Bundle AdiSoyadiBundle = new Bundle();
                                        final Bundle kalkisBundle = new Bundle();
                                        final Bundle varisBundle = new Bundle();
                                        final Bundle SaatBundle = new Bundle();
                                        final Bundle TarihBundle = new Bundle();
                                        final Bundle fiyatBundle = new Bundle();
                                        final Bundle koltukNo = new Bundle();
                                        final Bundle KoltukNuArray = new Bundle();
                                        final Bundle hatnuBundle = new Bundle();
                                        final Bundle yolcuSayisiBundle = new Bundle();
                                        final Bundle islemTipiBundle = new Bundle();
                                        final Bundle satisTipiBundle = new Bundle();
                                        final Bundle maxRezerveTarihBundle = new Bundle();
                                        final Bundle SeferSaatiBundle = new Bundle();
                                        SeferSaatiBundle.putString("SeferSaat",
                                                PnrUye[position][5]);
                                        // The sale screen receives the PNR wrapped in an
                                        // <RezervePnrNo> element as "PnrXml".
                                        PnrBundle.putString("PnrXml",
                                                "<RezervePnrNo>"
                                                        + PnrUye[position][0]
                                                        + "</RezervePnrNo>");
                                        kalkisBundle.putString("KalkisSehir",
                                                PnrUye[position][2]);
                                        varisBundle.putString("VarisSehir",
                                                PnrUye[position][1]);
                                        // The date and time below are read before populatePnrList
                                        // replaces PnrUye, so they come from the clicked summary
                                        // row.
                                        final String k = PnrUye[position][3]
                                                .substring(0, 10);
                                        final String seferTarih = PnrUye[position][3];
                                        SaatBundle.putString("Saat",
                                                PnrUye[position][5].substring(
                                                        11, 16));
                                        // Re-parses veri for this PNR only. This overwrites
                                        // PnrUye, AdiSoyadi, BirimFiyat and BiletCount and adds to
                                        // koltukNu, HatNo, Email and Telefon, which the bundles
                                        // below read.
                                        populatePnrList(veri,
                                                PnrUye[position][0]);
                                        EmailBundle.putString("Email", Email);
                                        satisTipiBundle.putString("SatisTipi",
                                                "RezervasyondanSatis");
                                        TelefonBundle.putString("Telefon",
                                                Telefon);
                                        // After the re-parse AdiSoyadi holds the names of this
                                        // PNR's rows from index 0, followed by null slots.
                                        AdiSoyadiBundle.putStringArray(
                                                "AdiSoyadi", AdiSoyadi);
                                        String m = "";
                                        final DateFormat textFormat = new SimpleDateFormat(
                                                "yyyy-MM-dd");
                                        final SimpleDateFormat satisformat = new SimpleDateFormat(
                                                "dd.MM.yyyy");
                                        // The date is rewritten from yyyy-MM-dd to dd.MM.yyyy; on
                                        // failure "Tarih" is sent as an empty string.
                                        try {
                                            Date SeferDate = textFormat
                                                    .parse(k);
                                            final Calendar c = Calendar
                                                    .getInstance();
                                            c.setTime(SeferDate);
                                            SeferDate = c.getTime();
                                            m = satisformat.format(SeferDate);
                                        } catch (final Exception e) {
                                        }
                                        TarihBundle.putString("Tarih", m);
                                        TarihBundle.putString("SeferTarih",
                                                seferTarih);
                                        // Read after the re-parse, which rebuilt BirimFiyat in the
                                        // same Sefer order.
                                        fiyatBundle.putString("BirimFiyat",
                                                BirimFiyat[position].toString());
                                        // KoltukNu() must run after populatePnrList, or the seat
                                        // list and passenger count would be empty.
                                        koltukNo.putString("KoltukNuFunction",
                                                KoltukNu());
                                        KoltukNuArray.putIntegerArrayList(
                                                "KoltukNuArray", koltukNu);
                                        hatnuBundle.putString("hatNu", HatNo);
                                        yolcuSayisiBundle.putString(
                                                "YolcuSayisi",
                                                Integer.toString(koltukNu
                                                        .size()));
                                        islemTipiBundle.putString("IslemTipi",
                                                mainData.islemTipi("Satis"));
                                        maxRezerveTarihBundle.putString(
                                                "MaxRezerveTarihBundle", "22");
                                        // putExtras merges each bundle into the one extras set;
                                        // the keys are all different, so none overwrites another.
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
                                        intent.putExtras(SeferSaatiBundle);
                                        startActivity(intent);
                                        // The list screen is closed once the sale screen has been
                                        // started.
                                        finish();
                                    } else if (PnrUye[position][4].equals("2")) {
                                        Intent intent = new Intent();
                                        intent.setClass(PnrUyeOzet.this,
                                                Ara.class);
                                        startActivity(intent);
                                    }
                                }
                            });

                    IptalEtButton
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    // Cancels the PNR with PnrIslemTip 1; the network call runs on
                                    // a worker thread and the result is handled on the UI thread.
                                    final ProgressDialog progressDialog = new ProgressDialog(
                                            PnrUyeOzet.this,2);
                                    {
                                        progressDialog
                                                .setMessage("İşleminiz Gerçekleştiriliyor...");
                                        progressDialog
                                                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        progressDialog
                                                .setCanceledOnTouchOutside(false);
                                        progressDialog.show();
                                    }
                                    new Thread(new Runnable() { public void run() {
                                    message = pd
                                            .postdata(
                                                    Ara.MusteriUrl,
                                                    "<PnrIslem><PnrNo>"
                                                            + PnrUye[position][0]
                                                                    .toString()
                                                            + "</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"
                                                            + WebUyeNo
                                                            + "</WebUyeNo><PnrIslemTip>1</PnrIslemTip></PnrIslem>");
                                    runOnUiThread(new Runnable() { public void run() {
                                    // Pattern.quote makes "true" a literal, and find() matches it
                                    // anywhere in the reply, in any case, so a reply containing
                                    // "True" counts as success.
                                    final Pattern pattern = Pattern
                                            .compile(Pattern.quote("true"),
                                                    Pattern.CASE_INSENSITIVE);
                                    final Matcher matcher = pattern
                                            .matcher(message);
                                    if (matcher.find()) {
                                        message = "Biletiniz İptal Edilmiştir.";
                                        // message() reads the field just set, so the assignment
                                        // must come before the call.
                                        message();
                                        progressDialog.dismiss();
                                    } else {
                                        message = "İşlem Sırasında HATA oluşmuştur.";
                                        message();
                                        progressDialog.dismiss();
                                    }
                                    }}); }}).start();
                                }
                            });

                    // Refunds the PNR with PnrIslemTip 8, sending the row's BirimFiyat as
                    // PnrSatisIptalTutar.
                    iadeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            final ProgressDialog progressDialog = new ProgressDialog(
                                    PnrUyeOzet.this,2);
                            {
                                progressDialog
                                        .setMessage("İşleminiz Gerçekleştiriliyor...");
                                progressDialog
                                        .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.show();
                            }
                            new Thread(new Runnable() { public void run() {
                            // BirimFiyat[position] is written with Double.toString, so 12.5 is
                            // sent as "12.5".
                            message = pd
                                    .postdata(
                                            Ara.MusteriUrl,
                                            "<PnrIslem><PnrNo>"
                                                    + PnrUye[position][0]
                                                            .toString()
                                                    + "</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"
                                                    + WebUyeNo
                                                    + "</WebUyeNo><PnrIslemTip>8</PnrIslemTip><PnrSatisIptalTutar>"
                                                    + BirimFiyat[position]
                                                    + "</PnrSatisIptalTutar><Aciklama>Android Mobil Uygulama</Aciklama></PnrIslem>");
                            runOnUiThread(new Runnable() { public void run() {
                            final Pattern pattern = Pattern.compile(
                                    Pattern.quote("true"),
                                    Pattern.CASE_INSENSITIVE);
                            final Matcher matcher = pattern.matcher(message);
                            if (matcher.find()) {
                                message = "Biletiniz İade Edilmiştir.";
                                message();
                                progressDialog.dismiss();
                            } else {
                                message = "İşlem Sırasında HATA oluşmuştur.";
                                message();
                                progressDialog.dismiss();
                            }
                            }}); }}).start();
                        }
                    });

                    // Puts the ticket on open status with PnrIslemTip 2; the reply is judged by
                    // the same "true" search.
                    AcigaAlButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            final ProgressDialog progressDialog = new ProgressDialog(
                                    PnrUyeOzet.this,2);
                            {
                                progressDialog
                                        .setMessage("İşleminiz Gerçekleştiriliyor...");
                                progressDialog
                                        .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.show();
                            }

                            String abc = "<PnrIslem><PnrNo>"
                                    + PnrUye[position][0].toString()
                                    + "</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"
                                    + WebUyeNo
                                    + "</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>";
                            new Thread(new Runnable() { public void run() {
                            message = pd
                                    .postdata(
                                            Ara.MusteriUrl,
                                            "<PnrIslem><PnrNo>"
                                                    + PnrUye[position][0]
                                                            .toString()
                                                    + "</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"
                                                    + WebUyeNo
                                                    + "</WebUyeNo><PnrIslemTip>2</PnrIslemTip></PnrIslem>");
                            runOnUiThread(new Runnable() { public void run() {
                            final Pattern pattern = Pattern.compile(
                                    Pattern.quote("true"),
                                    Pattern.CASE_INSENSITIVE);
                            final Matcher matcher = pattern.matcher(message);
                            if (matcher.find()) {
                                message = "Biletiniz Açığa Alınmıştır.";
                                message();
                                progressDialog.dismiss();
                            } else {
                                message = "İşlem Sırasında HATA oluşmuştur.";
                                message();
                                progressDialog.dismiss();
                            }
                            }}); }}).start();
                        }
                    });

                    // Fetches the PNR's details with PnrIslemTip 0 and PnrAktif 1 and passes the
                    // raw reply as "Veri", with the number as "PnrNu", to the PNROZET screen.
                    DetayButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            final Bundle veriBundle = new Bundle();
                            final Bundle pnrNuBundle = new Bundle();
                            final postData pd = new postData();
                            final ProgressDialog progressDialog = new ProgressDialog(
                                    PnrUyeOzet.this,2);
                            {
                                progressDialog
                                        .setMessage("İşleminiz Gerçekleştiriliyor...");
                                progressDialog
                                        .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.show();
                            }
                            new Thread(new Runnable() { public void run() {
                            String veriPnr = pd
                                    .postdata(
                                            Ara.MusteriUrl,
                                            "<PnrIslem><PnrNo>"
                                                    + PnrUye[position][0]
                                                    + "</PnrNo><PnrKoltukNo>0</PnrKoltukNo><WebUyeNo>"
                                                    + WebUyeNo
                                                    + "</WebUyeNo><PnrIslemTip>0</PnrIslemTip><PnrAktif>1</PnrAktif></PnrIslem>");
                            // The detail screen is started only after the reply is back and the
                            // spinner is gone.
                            runOnUiThread(new Runnable() { public void run() {
                            progressDialog.dismiss();
                            veriBundle.putString("Veri", veriPnr);
                            pnrNuBundle.putString("PnrNu", PnrUye[position][0]);
                            Intent intent = new Intent(
                                    "com.melletor.hataygunsas.PNROZET");
                            intent.putExtras(veriBundle);
                            intent.putExtras(pnrNuBundle);
                            startActivity(intent);
                            }}); }}).start();
                        }
                    });

                }
                return (row);
            }
        }

        /**
         * Re-reads the PnrSorgula reply and keeps only the Table rows whose PNRNo equals PNRNU,
         * packed from index 0. It also collects their seat numbers and the contact, line and
         * trip-tracking values, and on any failure starts the error screen.
         */
        public void populatePnrList(final String postedData, final String PNRNU) {

            try {
                final DocumentBuilderFactory dbf = DocumentBuilderFactory
                        .newInstance();
                final DocumentBuilder db = dbf.newDocumentBuilder();
                final InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(postedData));
                final Document doc = db.parse(is);
                final NodeList nodes = doc.getElementsByTagName("Table");
                final NodeList nodesSefer = doc.getElementsByTagName("Sefer");
                int i = 0;
                // Only six columns are allocated here, since this parse builds no display text.
                PnrUye = new String[nodes.getLength()][6];
                AdiSoyadi = new String[nodes.getLength()];
                BirimFiyat = new Double[nodes.getLength()];
                Element line;
                // Prices are refilled in Sefer order, exactly as populateList does.
                for (int k = 0; k < nodesSefer.getLength(); k++) {
                    final Element element = (Element) nodesSefer.item(k);
                    final NodeList BiletFiyati = element
                            .getElementsByTagName("BiletFiyatiInternet");
                    line = (Element) BiletFiyati.item(0);
                    BirimFiyat[k] = Double.parseDouble(getCharacterDataFromElement(
                            line).replace(",", "."));
                }
                for (int k = 0; k < nodes.getLength(); k++) {
                    final Element element = (Element) nodes.item(k);
                    final NodeList Pnr = element.getElementsByTagName("PNRNo");
                    line = (Element) Pnr.item(0);
                    final String m = getCharacterDataFromElement(line);
                    // Rows of other PNRs are skipped entirely, so i counts only the matching rows.
                    if (!m.equals(PNRNU)) {
                        continue;
                    } else {
                        PnrUye[i][0] = getCharacterDataFromElement(line);
                        final NodeList Varis = element
                                .getElementsByTagName("VarisYeri");
                        line = (Element) Varis.item(0);
                        PnrUye[i][1] = getCharacterDataFromElement(line);

                        final NodeList Kalkis = element
                                .getElementsByTagName("KalkisYeri");
                        line = (Element) Kalkis.item(0);
                        PnrUye[i][2] = getCharacterDataFromElement(line);

                        final NodeList sefer = element
                                .getElementsByTagName("Sefer_Tarihi");
                        line = (Element) sefer.item(0);
                        PnrUye[i][3] = getCharacterDataFromElement(line);

                        final NodeList PnrDurumNode = element
                                .getElementsByTagName("PNRDurum");
                        line = (Element) PnrDurumNode.item(0);
                        PnrUye[i][4] = getCharacterDataFromElement(line);

                        final NodeList seferSaat = element
                                .getElementsByTagName("Sefer_Saati");
                        line = (Element) seferSaat.item(0);
                        PnrUye[i][5] = getCharacterDataFromElement(line);

                        final NodeList Adi = element
                                .getElementsByTagName("Adi_Soyadi");
                        line = (Element) Adi.item(0);
                        AdiSoyadi[i] = getCharacterDataFromElement(line);

                        final NodeList Koltuk = element
                                .getElementsByTagName("Koltuk_No");
                        line = (Element) Koltuk.item(0);
                        // Each matching row adds its seat number; a missing Koltuk_No text ("?")
                        // makes parseInt throw, which leads to the error screen.
                        koltukNu.add(Integer
                                .parseInt(getCharacterDataFromElement(line)));

                        final NodeList Hat = element
                                .getElementsByTagName("Hat_No");
                        line = (Element) Hat.item(0);
                        // HatNo, Email and Telefon are overwritten on every match, so the last
                        // matching row's values remain.
                        HatNo = getCharacterDataFromElement(line).toString();

                        final NodeList EmailNode = element
                                .getElementsByTagName("Email");
                        line = (Element) EmailNode.item(0);
                        Email = getCharacterDataFromElement(line);

                        final NodeList TelefonNode = element
                                .getElementsByTagName("Telefon");
                        line = (Element) TelefonNode.item(0);
                        Telefon = getCharacterDataFromElement(line);

                        final NodeList SeferTakipNoNode = element
                                .getElementsByTagName("SeferTakipNo");
                        line = (Element) SeferTakipNoNode.item(0);

                        // The trip tracking number goes into the static SeferSayfa.SeferTakip,
                        // where other screens can read it.
                        SeferSayfa.SeferTakip = getCharacterDataFromElement(line);
                        i = i + 1;

                    }
                }
                // BiletCount now equals the number of rows for this PNR, which changes what
                // getCount reports.
                BiletCount = i;
            } catch (final Exception e) {
                // A parse or number failure shows the error screen.
                final Intent intent = new Intent(PnrUyeOzet.this,
                        AlertDialogActivity.class);
                intent.putExtra("hataBaslik", "HATA OLUŞTU");
                intent.putExtra("hataMesaj", "Lütfen daha sonra tekrar deneyiniz.");
                startActivity(intent);
            }
        }
    }
}
