/*
 * Runs the member login screen. It builds a login form whose modes come from flags on Ara, posts
 * the entered credentials as a small XML query through postData.postdata, parses the XML reply in
 * populateListe and keeps the outcome in the app's private SharedPreferences. Text watchers copy
 * each input box into instance fields, and the login, purchase-login and logout handlers read
 * those fields and write the same preference keys, so the stored keys carry the login state
 * between visits. onCreate picks one of three layouts: purchase mode when the launching intent
 * says "Satis", a login form when the stored giris flag is "0" or "false", and otherwise a member
 * panel refilled from the stored FixVeri reply. The bottom menu and several buttons show a short
 * progress dialog through arkaPlanIsleri before starting another screen.
 */
package com.melletor.malatyakernek;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Keeps the login state in plain String fields that the watchers write and the handlers read; all
 * of it runs on the main thread, including the postData calls made from the click handlers.
 */
public class UyelikSayfa extends Activity {
    Button SeferlerButton, BiletlerimButton, GirisButton, YeniUyeButton, CikisButton, SatinAlButton, UnuttumButton;
    /**
     * GirisLayout holds the login inputs and UyeLayout the logged-in greeting; the handlers swap
     * their visibility as the state changes.
     */
    LinearLayout GirisLayout, UyeLayout;
    /**
     * Copies of the input boxes kept current by the text watchers, plus values parsed from the
     * last reply: veri is the raw reply text, isim is the card-login name while isimSoyisim is the
     * TC-login name, and puan is the point total.
     */
    String TCKimlikNo = "", isimSoyisim = "", Email = "", Sifre = "", KartNo = "", isim = "", veri = "", puan = "";
    /**
     * giris holds the Sonuc text of the last reply, where "true" means a successful login;
     * WebUyeNo, UyeAdi and CepTel come from the same reply; SatinAlma holds the GirisIslem extra,
     * where "Satis" selects purchase mode.
     */
    String giris = "0", WebUyeNo = "", UyeAdi = "", CepTel = "", SatinAlma = "0";

    /**
     * One editor is created in onCreate and shared by every handler and populateListe, so edits
     * put by one of them are written by whichever calls commit next.
     */
    SharedPreferences mSharedPrefs;
    SharedPreferences.Editor mPrefsEditor;
    /**
     * Login modes offered by the spinner, in the order TC, e-mail, card, each present only if its
     * Ara flag is "1"; spinner positions index straight into this array.
     */
    String[] UyeGirisArray;


    ArrayAdapter<String> adapterUyeGiris;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uyegiris);
        // Without a network only the warning dialog is shown; the buttons, the bottom menu and the
        // form are not wired up at all.
        if (!isConn()) {


            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle("Baglantı Sağlanamadı.");
            adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            adb.setPositiveButton("Tamam", null);
            adb.show();

        } else {


            // The launching intent must carry extras; GirisIslem chooses purchase mode ("Satis")
            // or normal mode, and a missing key leaves SatinAlma null, which makes the equals
            // check further down throw.
            Bundle satisTipiBundle = getIntent().getExtras();
            SatinAlma = satisTipiBundle.getString("GirisIslem");
            AltMenu();

            mSharedPrefs = getSharedPreferences(getApplication().getPackageName(), Activity.MODE_PRIVATE);
            mPrefsEditor = mSharedPrefs.edit();


            BiletlerimButton = (Button) findViewById(R.id.BiletlerimButton);
            SeferlerButton = (Button) findViewById(R.id.SeferlerButton);
            GirisButton = (Button) findViewById(R.id.GirisButton);
            YeniUyeButton = (Button) findViewById(R.id.YeniUyeButton);
            CikisButton = (Button) findViewById(R.id.CikisButton);
            SatinAlButton = (Button) findViewById(R.id.SatinAlButton);
            UnuttumButton = (Button) findViewById(R.id.UnuttumButton);

            GirisLayout = (LinearLayout) findViewById(R.id.GirislinearLayout);
            UyeLayout = (LinearLayout) findViewById(R.id.UyelinearLayout);

            final EditText EpostaEdit = (EditText) findViewById(R.id.EpostaEdit);
            final EditText sifreEdit = (EditText) findViewById(R.id.SifreEdit);
            final EditText TCEdit = (EditText) findViewById(R.id.TCEdit);
            final EditText isimEdit = (EditText) findViewById(R.id.isimEdit);
            final EditText MusteriKartNuEdit = (EditText) findViewById(R.id.MusteriKartNuEdit);
            final EditText IsimEdit = (EditText) findViewById(R.id.IsimEdit);

            final TextView UyeAdiText = (TextView) findViewById(R.id.UyeAdiText);
            final TextView UyeGirisText = (TextView) findViewById(R.id.UyeGirisText);
            final TextView UyePuanText = (TextView) findViewById(R.id.UyePuanText);


            // Stored login flag: "0" or "false" means logged out, and any other value, such as a
            // Sonuc kept from an earlier login, means logged in.
            String deger = mSharedPrefs.getString("giris", "0");
            final LinearLayout bannerImage;
            bannerImage = (LinearLayout) findViewById(R.id.imageBanner);

            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
// Getting display width
            bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth() / 4));

            ImageView imv = new ImageView(this);
            // The logo URL is the FirmaLogoURL string resource followed by Ara.FirmaNo and
            // "b1.jpg"; Picasso loads it into a detached ImageView whose drawable is then used as
            // the banner background.
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg").into(imv);

            bannerImage.setBackground((BitmapDrawable) imv.getDrawable());


            final LinearLayout GirisMusteriNolinearLayout = (LinearLayout) findViewById(R.id.GirisMusteriNolinearLayout);
            final LinearLayout GirisEpostalinearLayout = (LinearLayout) findViewById(R.id.GirisEpostalinearLayout);
            final LinearLayout GirisTCLayout = (LinearLayout) findViewById(R.id.GirisTCLayout);


            // Builds the offered login modes from the Ara flags; when none of them is "1" the
            // spinner stays empty and no panel is ever switched.
            List<String> where = new ArrayList<String>();

            if (Ara.UyeGirisiTcAktif.equals("1"))
                where.add("T.C. No ile Giriş");
            if (Ara.UyeGirisiEPostaAktif.equals("1"))
                where.add("E-Posta ile Giriş");
            if (Ara.MusteriKartAktif.equals("1"))
                where.add("Üye Kart ile Giriş");

            UyeGirisArray = new String[where.size()];
            where.toArray(UyeGirisArray);

            final Spinner UyeGirisSpinner = (Spinner) findViewById(R.id.UyeGirisSpinner);
            adapterUyeGiris = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, UyeGirisArray);

            adapterUyeGiris.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            UyeGirisSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // arg2 is the spinner position, which equals the UyeGirisArray index because
                    // the adapter was built from that same array.
                    String selectedItem = UyeGirisArray[arg2];


                    // Shows only the input panel for the chosen mode. This changes visibility
                    // alone, so text typed into a panel that is now hidden stays in its field and
                    // can still be used by the login handlers.
                    switch (selectedItem) {
                        case "T.C. No ile Giriş":
                            GirisTCLayout.setVisibility(View.VISIBLE);
                            GirisEpostalinearLayout.setVisibility(View.GONE);
                            GirisMusteriNolinearLayout.setVisibility(View.GONE);
                            break;
                        case "E-Posta ile Giriş":
                            GirisTCLayout.setVisibility(View.GONE);
                            GirisEpostalinearLayout.setVisibility(View.VISIBLE);
                            GirisMusteriNolinearLayout.setVisibility(View.GONE);
                            break;
                        case "Üye Kart ile Giriş":
                            GirisTCLayout.setVisibility(View.GONE);
                            GirisEpostalinearLayout.setVisibility(View.GONE);
                            GirisMusteriNolinearLayout.setVisibility(View.VISIBLE);
                            break;
                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            // The adapter is set after the listener, so the spinner's first selection, reported
            // once it is laid out, already shows the matching panel.
            UyeGirisSpinner.setAdapter(adapterUyeGiris);


            // Purchase mode shows the login form with SatinAlButton and hides the logout, login,
            // register and forgot-password buttons, whatever the stored login flag says.
            if (SatinAlma.equals("Satis")) {
                SatinAlButton.setVisibility(View.VISIBLE);
                CikisButton.setVisibility(View.GONE);
                GirisLayout.setVisibility(View.VISIBLE);
                GirisButton.setVisibility(View.GONE);
                UyeLayout.setVisibility(View.GONE);
                YeniUyeButton.setVisibility(View.GONE);
                UnuttumButton.setVisibility(View.GONE);

            } else {
                // Logged out: stages giris ("0" at this point) and WebUyeNo, and fills the Uye
                // keys only where they are still empty; nothing is committed here, so these edits
                // are written with the editor's next commit.
                if (deger.equals("0") || deger.equals("false")) {
                    mPrefsEditor.putString("giris", giris);
                    mPrefsEditor.putString("WebUyeNo", WebUyeNo);
                    if (mSharedPrefs.getString("UyeAdi", "").equals(""))
                        mPrefsEditor.putString("UyeAdi", UyeAdi);
                    if (mSharedPrefs.getString("UyeEmail", "").equals(""))
                        mPrefsEditor.putString("UyeEmail", Email);
                    if (mSharedPrefs.getString("UyeCepTel", "").equals(""))
                        mPrefsEditor.putString("UyeCepTel", CepTel);


                    UyeLayout.setVisibility(View.GONE);
                    CikisButton.setVisibility(View.GONE);
                    SatinAlButton.setVisibility(View.GONE);
                    GirisButton.setVisibility(View.VISIBLE);
                    UnuttumButton.setVisibility(View.VISIBLE);

                } else {

                    // Logged in: hides the form and shows logout; UyeLayout is not touched here,
                    // so it keeps the visibility given in the layout.
                    GirisLayout.setVisibility(View.GONE);
                    GirisButton.setVisibility(View.GONE);
                    UnuttumButton.setVisibility(View.GONE);
                    SatinAlButton.setVisibility(View.GONE);

                    CikisButton.setVisibility(View.VISIBLE);

                    String xmlSorgu;



                    // Credentials are tried in the order card+name, e-mail+password, TC+name. Each
                    // reply loses 12 characters at the front and 14 at the end before parsing, so
                    // a 40-character reply keeps characters 12 to 25, and a reply shorter than 26
                    // characters makes substring throw.
                    if (!KartNo.equals("") && !isim.equals("")) {

                        xmlSorgu = "<UyeGiris><Email /><Sifre /><KartNo>" + xmlMetin(KartNo) + "</KartNo><AdSoyad>" + xmlMetin(isim) + "</AdSoyad></UyeGiris>";

                        veri = postData.postdata("", xmlSorgu);
                        veri = veri.substring(12, veri.length() - 14);

                        populateListe(veri);
                    }
                    else if (!Email.equals("") && !Sifre.equals("")) {

                        xmlSorgu = "<UyeGiris><Email>" + xmlMetin(Email) + "</Email><Sifre>" + xmlMetin(Sifre) + "</Sifre><KartNo/><AdSoyad/></UyeGiris>";

                        veri = postData.postdata(Ara.MusteriUrl, xmlSorgu);
                        veri = veri.substring(12, veri.length() - 14);

                        populateListe(veri);

                    }
                    else if (!TCKimlikNo.equals("") && !isimSoyisim.equals("")) {

                        xmlSorgu = "<UyeGiris><TcKimlikNo>" + xmlMetin(TCKimlikNo) + "</TcKimlikNo><AdSoyad>" + xmlMetin(isimSoyisim) + "</AdSoyad></UyeGiris>";

                        veri = postData.postdata(Ara.MusteriUrl, xmlSorgu);
                        veri = veri.substring(12, veri.length() - 14);

                        populateListe(veri);

                    }


                    // Replays the reply saved by the last login attempt through GirisButton, so
                    // the parsed fields (name, points, member number) are refilled without a
                    // network call.
                    if (!mSharedPrefs.getString("FixVeri", "").equals("")) {
                        populateListe(mSharedPrefs.getString("FixVeri", ""));
                    }
                    // The greeting prefers the stored FixUyeAdi and FixUyePuan and falls back to
                    // the in-memory values when those keys are absent.
                    UyeAdiText.setText(mSharedPrefs.getString("FixUyeAdi", UyeAdi) + ",");
                    UyeGirisText.setText("olarak giriş yapmış bulunmaktasınız");
                    UyePuanText.setText(mSharedPrefs.getString("FixUyePuan", puan) + " puanınız bulunmaktadır.");
                }
            }
            // Prefills the e-mail box with the stored address and copies it, trimmed, into Email
            // by hand, because the watcher is attached below this line and never sees this
            // setText.
            EpostaEdit.setText(mSharedPrefs.getString("UyeEmail", ""));

            Email = EpostaEdit.getText().toString().trim();


            // Each watcher copies its box into a field after every edit. Only the e-mail is
            // trimmed, so spaces in the password, TC, name or card boxes are sent exactly as
            // typed.
            EpostaEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable edt) {
                    Email = edt.toString().trim();
                }
            });
            sifreEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable edt) {
                    Sifre = edt.toString();
                }
            });
            TCEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable edt) {
                    TCKimlikNo = edt.toString();
                }
            });
            isimEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable edt) {
                    isimSoyisim = edt.toString();
                }
            });
            MusteriKartNuEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable edt) {
                    KartNo = edt.toString();
                }
            });
            IsimEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable edt) {
                    isim = edt.toString();
                }
            });

            UnuttumButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isConn()) {

                        Intent intent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                        intent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
                        intent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
                        startActivity(intent);
                    } else {

                        // The forgot-password page is the service URL without its last 12
                        // characters, followed by "SifremiHatirlat.aspx", opened in the in-app
                        // MyBrowser; a MusteriUrl shorter than 12 characters makes substring
                        // throw.
                        final Uri link = Uri.parse(Ara.MusteriUrl.substring(0, Ara.MusteriUrl.length() - 12) + "SifremiHatirlat.aspx");

                        Intent OpenBrowser = new Intent(UyelikSayfa.this, MyBrowser.class);
                        OpenBrowser.putExtra("pageLink", link.toString());
                        startActivity(OpenBrowser);

                    }
                }
            });
            GirisButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!isConn()) {

                        Intent intent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                        intent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
                        intent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
                        startActivity(intent);
                    } else {

                        // xmlSorgu stays empty unless one credential pair is complete, and that
                        // empty value is what leads to the failure message at the end.
                        String xmlSorgu = "";


                        // Pairs are tried in the fixed order card+name, e-mail+password, TC+name,
                        // whatever mode the spinner shows, so with card, name and e-mail all
                        // filled the card query is sent. This handler parses the reply without
                        // trimming it and sends the password in a Parola tag.
                        if (!KartNo.equals("") && !isim.equals("")) {

                            xmlSorgu = "<UyeGiris><KartNo>" + xmlMetin(KartNo) + "</KartNo><AdSoyad>" + xmlMetin(isim) + "</AdSoyad></UyeGiris>";

                            veri = postData.postdata(Ara.MusteriUrl, xmlSorgu);
                            populateListe(veri);
                        } else if (!Email.equals("") && !Sifre.equals("")) {
                            xmlSorgu = "<UyeGiris><Email>" + xmlMetin(Email) + "</Email><Parola>" + xmlMetin(Sifre) + "</Parola></UyeGiris>";

                            veri = postData.postdata(Ara.MusteriUrl, xmlSorgu);
                            populateListe(veri);

                        } else if (!TCKimlikNo.equals("") && !isimSoyisim.equals("")) {

                            xmlSorgu = "<UyeGiris><TcKimlikNo>" + xmlMetin(TCKimlikNo) + "</TcKimlikNo><AdSoyad>" + xmlMetin(isimSoyisim) + "</AdSoyad></UyeGiris>";

                            veri = postData.postdata(Ara.MusteriUrl, xmlSorgu);
                            populateListe(veri);

                        }


                        // Stores the outcome even when the server refused the login: giris,
                        // WebUyeNo and the Fix keys each time, the Uye keys only where still
                        // empty, and FixVeri so onCreate can replay this reply on a later visit.
                        if (!xmlSorgu.equals("")) {
                            mPrefsEditor.putString("giris", giris);
                            mPrefsEditor.putString("WebUyeNo", WebUyeNo);
                            if (mSharedPrefs.getString("UyeAdi", "").equals(""))
                                mPrefsEditor.putString("UyeAdi", UyeAdi);
                            if (mSharedPrefs.getString("UyeEmail", "").equals(""))
                                mPrefsEditor.putString("UyeEmail", Email);
                            if (mSharedPrefs.getString("UyeCepTel", "").equals(""))
                                mPrefsEditor.putString("UyeCepTel", CepTel);

                            mPrefsEditor.putString("FixUyeAdi", UyeAdi);
                            mPrefsEditor.putString("FixUyePuan", puan);
                            mPrefsEditor.putString("FixVeri", veri);
                            mPrefsEditor.commit();


                            // Only a Sonuc of exactly "true" counts as success; any other text, or
                            // "?" from an empty tag, takes the failure path, and if parsing failed
                            // giris still holds whatever it held before.
                            if (giris.equals("true")) {

                                Intent intent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                                intent.putExtra("hataBaslik", "Giriş Başarılı");
                                intent.putExtra("hataMesaj", " Sayın " + UyeAdi + ",\n Sisteme girişiniz başarıyla \n yapılmıştır.  ");
                                startActivity(intent);


                                // Fills the panel from the freshly parsed fields and shows the
                                // member layout; YeniUyeButton is hidden only on these success
                                // paths.
                                UyeAdiText.setText(UyeAdi + ",");
                                UyeGirisText.setText("olarak giriş yapmış bulunmaktasınız");
                                UyePuanText.setText(puan + " puanınız bulunmaktadır.");
                                GirisLayout.setVisibility(View.GONE);
                                GirisButton.setVisibility(View.GONE);
                                UnuttumButton.setVisibility(View.GONE);
                                YeniUyeButton.setVisibility(View.GONE);
                                UyeLayout.setVisibility(View.VISIBLE);
                                SatinAlButton.setVisibility(View.GONE);
                                CikisButton.setVisibility(View.VISIBLE);
                            } else {

                                Intent intent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                                intent.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
                                intent.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
                                startActivity(intent);

                            }
                        } else {

                            Intent intent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                            intent.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
                            intent.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
                            startActivity(intent);
                        }
                    }
                }


            });
            CikisButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    GirisButton.setVisibility(View.VISIBLE);
                    UnuttumButton.setVisibility(View.VISIBLE);
                    CikisButton.setVisibility(View.GONE);
                    // Logout resets the in-memory flag and the login keys while FixVeri, FixUyeAdi
                    // and FixUyePuan stay as they are; clearing the boxes fires their watchers, so
                    // isim, Email, KartNo and Sifre become empty as well.
                    giris = "0";
                    IsimEdit.setText("");
                    EpostaEdit.setText("");
                    MusteriKartNuEdit.setText("");
                    sifreEdit.setText("");
                    mPrefsEditor.putString("giris", "0");
                    mPrefsEditor.putString("WebUyeNo", "");
                    mPrefsEditor.putString("UyeAdi", "");
                    mPrefsEditor.putString("UyeEmail", "");
                    mPrefsEditor.putString("UyeCepTel", "");
                    UyeLayout.setVisibility(View.GONE);
                    GirisLayout.setVisibility(View.VISIBLE);
                    mPrefsEditor.commit();
                }
            });
            YeniUyeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The progress dialog is shown and then dismissed around an empty background
                    // task while the register screen starts.
                    new arkaPlanIsleri().execute();
                    Intent intent = new Intent();
                    intent.setClass(UyelikSayfa.this, YenUye.class);

                    startActivity(intent);
                }


            });
            SatinAlButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!isConn()) {

                        Intent intent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                        intent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
                        intent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
                        startActivity(intent);
                    } else {

                        String xmlSorgu = "";

                        // Purchase login accepts only the card+name and e-mail+password pairs and
                        // trims the reply the same way onCreate does; with only TC data entered,
                        // xmlSorgu stays empty and the handler ends without showing any message.
                        if (!KartNo.equals("") && !isim.equals("")) {


                            xmlSorgu = "<UyeGiris><Email /><Sifre /><KartNo>" + xmlMetin(KartNo) + "</KartNo><AdSoyad>" + xmlMetin(isim) + "</AdSoyad></UyeGiris>";

                            veri = postData.postdata(Ara.MusteriUrl, xmlSorgu);


                            veri = veri.substring(12, veri.length() - 14);
                            populateListe(veri);
                        } else if (!Email.equals("") && !Sifre.equals("")) {
                            xmlSorgu = "<UyeGiris><Email>" + xmlMetin(Email) + "</Email><Sifre>" + xmlMetin(Sifre) + "</Sifre><KartNo/><AdSoyad/></UyeGiris>";


                            veri = postData.postdata(Ara.MusteriUrl, xmlSorgu);
                            veri = veri.substring(12, veri.length() - 14);
                            populateListe(veri);

                        }


                        // Stores the same keys as the login button except FixVeri, so a later
                        // onCreate still replays the reply saved by GirisButton.
                        if (!xmlSorgu.equals("")) {
                            mPrefsEditor.putString("giris", giris);
                            mPrefsEditor.putString("WebUyeNo", WebUyeNo);
                            if (mSharedPrefs.getString("UyeAdi", "").equals(""))
                                mPrefsEditor.putString("UyeAdi", UyeAdi);
                            if (mSharedPrefs.getString("UyeEmail", "").equals(""))
                                mPrefsEditor.putString("UyeEmail", Email);
                            if (mSharedPrefs.getString("UyeCepTel", "").equals(""))
                                mPrefsEditor.putString("UyeCepTel", CepTel);
                            mPrefsEditor.putString("FixUyeAdi", UyeAdi);
                            mPrefsEditor.putString("FixUyePuan", puan);
                            mPrefsEditor.commit();


                            if (giris.equals("true")) {

                                Intent intent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                                intent.putExtra("hataBaslik", "Giriş Başarılı");
                                intent.putExtra("hataMesaj", " Sayın " + UyeAdi + ",\n Sisteme girişiniz başarıyla \n yapılmıştır.  ");
                                startActivity(intent);

                                UyeAdiText.setText(UyeAdi + ",");
                                UyeGirisText.setText("olarak giriş yapmış bulunmaktasınız");
                                UyePuanText.setText(puan + " puanınız bulunmaktadır.");
                                GirisLayout.setVisibility(View.GONE);
                                GirisButton.setVisibility(View.GONE);
                                UnuttumButton.setVisibility(View.GONE);
                                YeniUyeButton.setVisibility(View.GONE);
                                UyeLayout.setVisibility(View.VISIBLE);
                                SatinAlButton.setVisibility(View.GONE);
                                CikisButton.setVisibility(View.VISIBLE);
                            } else {

                                Intent intent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                                intent.putExtra("hataBaslik", "GİRİŞ YAPILAMADI");
                                intent.putExtra("hataMesaj", "Giriş Bilgilerinizi Kontrol Ediniz");
                                startActivity(intent);
                            }
                        }
                    }
                }


            });

            // Checks connectivity before opening the trip search, which the tickets and register
            // buttons do not do.
            SeferlerButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!isConn()) {

                        Intent intent = new Intent(UyelikSayfa.this, AlertDialogActivity.class);
                        intent.putExtra("hataBaslik", "Bağlantı Sağlanamadı.");
                        intent.putExtra("hataMesaj", "Lütfen İnternet Bağlantınızı \nKontrol Ediniz.");
                        startActivity(intent);
                    } else {

                        new arkaPlanIsleri().execute();
                        Intent intent = new Intent();
                        intent.setClass(UyelikSayfa.this, main.class);
                        startActivity(intent);
                    }
                }
            });

            BiletlerimButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    new arkaPlanIsleri().execute();
                    // Opens the tickets screen through its intent action string instead of a class
                    // reference.
                    Intent Biletlerim = new Intent("com.melletor.malatyakernek.BILETSAYFA");
                    startActivity(Biletlerim);

                }
            });
        }
    }


    /**
     * Returns true only when an active network exists and reports itself connected; a null network
     * info gives false.
     */
    public boolean isConn() {
        ConnectivityManager connectivity;
        connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isConnected()) return true;

        return false;
    }

    /**
     * Wires up the shared bottom menu. Search, tickets and more open their screens behind the
     * progress dialog, while the member button is drawn with its selected background and gets no
     * click listener here.
     */
    public void AltMenu() {

        Button araButton, bilet, uyeGirisButton, dahaFazlaButton;
        araButton = (Button) findViewById(R.id.button1);
        bilet = (Button) findViewById(R.id.button2);
        uyeGirisButton = (Button) findViewById(R.id.button3);
        dahaFazlaButton = (Button) findViewById(R.id.button4);

        // The member button is hidden when the membership flag is "0".
        if(Ara.UyelikAktif.equals("0"))
            uyeGirisButton.setVisibility(View.GONE);


        araButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new arkaPlanIsleri().execute();

                Intent intent = new Intent();
                intent.setClass(UyelikSayfa.this, Ara.class);

                startActivity(intent);
            }
        });

        bilet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new arkaPlanIsleri().execute();

                Intent Biletlerim = new Intent("com.melletor.malatyakernek.BILETSAYFA");
                startActivity(Biletlerim);


            }
        });

        uyeGirisButton.setBackgroundResource(R.drawable.uyeligim_secili);

        dahaFazlaButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new arkaPlanIsleri().execute();

                Intent DahaFazlaSayfa = new Intent("com.melletor.malatyakernek.DAHAFAZLA");
                startActivity(DahaFazlaSayfa);


            }
        });
    }

    /**
     * Parses a reply expected to hold IslemSonuc elements and, for each one, reads the first
     * Sonuc, UyeNo, AdSoyad, Email, CepTelefon and ToplamPuan into the shared fields; when there
     * are several IslemSonuc elements the last one wins.
     */
    private void populateListe(String postedData) {

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // never resolve external entities from the response
            db.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(postedData));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("IslemSonuc");


            // If a tag is missing inside an element, item(0) returns null and
            // getCharacterDataFromElement throws; the catch swallows that, so fields read before
            // the gap are updated and those after it keep their old values.
            for (int i = 0; i < nodes.getLength(); i++) {

                Element element = (Element) nodes.item(i);

                NodeList name = element.getElementsByTagName("Sonuc");
                Element line = (Element) name.item(0);
                giris = getCharacterDataFromElement(line);

                NodeList FirmaNo = element.getElementsByTagName("UyeNo");
                line = (Element) FirmaNo.item(0);
                WebUyeNo = getCharacterDataFromElement(line);

                NodeList otobusTipi = element.getElementsByTagName("AdSoyad");
                line = (Element) otobusTipi.item(0);
                UyeAdi = getCharacterDataFromElement(line);
                // FixUyeAdi and FixUyePuan are put and committed during parsing itself, and that
                // commit also writes any other edits pending on the shared editor.
                mPrefsEditor.putString("FixUyeAdi", UyeAdi);

                NodeList Emailnode = element.getElementsByTagName("Email");
                line = (Element) Emailnode.item(0);
                // Overwrites Email with the server's value, which the handlers then store under
                // UyeEmail if that key is still empty.
                Email = getCharacterDataFromElement(line);


                NodeList CepTelnode = element.getElementsByTagName("CepTelefon");
                line = (Element) CepTelnode.item(0);
                CepTel = getCharacterDataFromElement(line);


                NodeList Puannode = element.getElementsByTagName("ToplamPuan");
                line = (Element) Puannode.item(0);
                puan = getCharacterDataFromElement(line);
                mPrefsEditor.putString("FixUyePuan", puan);
                mPrefsEditor.commit();
            }

        } catch (Exception e) {


            HashMap<String, String> map = new HashMap<String, String>();

            map.put("title", "hata " + e.toString());
            map.put("author", "");
            map.put("price", "");

        }

    }

    /**
     * Returns the data of the element's first child when that child is character data (text, CDATA
     * or a comment), and "?" when the element is empty or starts with a child element; a null
     * element throws.
     */
    public static String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        String data = "?";

        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            data = cd.getData();
        }
        return data;
    }

    /**
     * Escapes the five XML special characters so user input stays text inside its element. "a&b<c"
     * becomes "a&amp;b&lt;c". An empty string gives an empty string.
     */
    private static String xmlMetin(String deger) {
        // Capacity starts at the input length and the builder grows as needed, since each escaped
        // character expands, a quote for example into six characters.
        StringBuilder sb = new StringBuilder(deger.length());
        for (int i = 0; i < deger.length(); i++) {
            char c = deger.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * Shows "Yükleniyor..." in onPreExecute and dismisses it in onPostExecute around an empty
     * doInBackground. The dialog is built with the activity as its context when the task is
     * constructed, and execute must be called on the main thread, as every caller here does.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog = new ProgressDialog(UyelikSayfa.this);


        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            dialog.dismiss();

        }

        @Override
        protected void onPreExecute() {

            dialog.setMessage("Yükleniyor...");
            dialog.show();
        }

    }


}
