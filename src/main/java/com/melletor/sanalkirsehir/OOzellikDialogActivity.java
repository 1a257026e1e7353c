/*
 * Shows a dialog-styled screen describing one bus trip and the on-board features of its bus, built
 * entirely from the extras of the Intent that started it. onCreate binds the fixed TextViews,
 * copies each extra into a field, then calls setDialogText once. setDialogText writes the title
 * and trip details, reveals a row for each feature whose flag is true together with its message,
 * and hides the departure-point, bus-type and feature-heading parts when their data is empty. The
 * feature count in ozellikSayisi is built up during that pass and read only at its end; the back
 * key closes the screen.
 */
package com.melletor.sanalkirsehir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OOzellikDialogActivity extends Activity {


    /**
     * Views bound in onCreate; the two headings and the seven trip-detail views whose names end in
     * 2 receive the matching String fields below.
     */
    TextView seferBaslik, ozellikBaslik, hareketTarihi2, hareketSaati2, ilkKalkisYeri2, kalkisYeri2, varisYeri2, seferTipi2, otobusTipi2;
    /**
     * Feature flags read from boolean extras with false as default, so a flag the caller never
     * sent counts as absent and its row keeps the visibility the layout gives it.
     */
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
    /**
     * Number of feature rows revealed by setDialogText; it starts at 0 and is never reset, so it
     * is only meaningful for the single call made from onCreate.
     */
    int ozellikSayisi = 0;
    /**
     * Trip details from string extras; each is null if the caller omitted that extra.
     */
    String hareketTarihi;
    String hareketSaati;
    String ilkKalkisYeri;
    String kalkisYeri;
    String varisYeri;
    String seferTipi;
    String otobusTipi;
    /**
     * Text for each feature row, read under the flag's key plus the suffix Mesaj (for example
     * internet and internetMesaj); each is only displayed when its matching flag is true.
     */
    String internetMessage;
    String rahatKoltukMessage;
    String uyduYayiniMessage;
    String WCMessage;
    String tvMessage;
    String digiturkMessage;
    String kulaklikMessage;
    String muzikMessage;
    String muzikYayiniMessage;
    String cepTelefonMessage;
    String prizMessage;
    String koltukEkraniMitMessage;
    String namazMessage;
    String ligTVMessage;
    String buyukEkranMessage;
    String okumaLambasiMessage;
    String radyoMessage;
    String dahaBuyukEkranMessage;
    String usbMessage;


    /**
     * Closes the screen on the back key. It returns false for every key and does not call
     * super.onKeyDown, so this method reports no key as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, otherwise the lookups find
        // nothing.
        setContentView(R.layout.oozellik_dialog_activity);

        // The casts assume these ids exist in the layout as TextViews; an id missing from the
        // layout yields null and fails at its first setText.
        seferBaslik = (TextView) findViewById(R.id.seferBaslik);
        ozellikBaslik = (TextView) findViewById(R.id.ozellikBaslik);
        hareketTarihi2 = (TextView) findViewById(R.id.hareketTarihi2);
        hareketSaati2 = (TextView) findViewById(R.id.hareketSaati2);
        ilkKalkisYeri2 = (TextView) findViewById(R.id.ilkKalkisYeri2);
        kalkisYeri2 = (TextView) findViewById(R.id.kalkisYeri2);
        varisYeri2 = (TextView) findViewById(R.id.varisYeri2);
        seferTipi2 = (TextView) findViewById(R.id.seferTipi2);
        otobusTipi2 = (TextView) findViewById(R.id.otobusTipi2);

        // The title travels under the key Baslik and is passed straight to setDialogText rather
        // than stored in a field.
        Intent intent = getIntent();
        String title = intent.getStringExtra("Baslik");
        hareketTarihi = intent.getStringExtra("hareketTarihi");
        hareketSaati = intent.getStringExtra("hareketSaati");
        ilkKalkisYeri = intent.getStringExtra("ilkKalkisYeri");
        kalkisYeri = intent.getStringExtra("kalkisYeri");
        varisYeri = intent.getStringExtra("varisYeri");
        seferTipi = intent.getStringExtra("seferTipi");
        otobusTipi = intent.getStringExtra("otobusTipi");
        // Flag keys match the field names exactly, including the capitalized WC.
        internet = intent.getBooleanExtra("internet", false);
        rahatKoltuk = intent.getBooleanExtra("rahatKoltuk", false);
        uyduYayini = intent.getBooleanExtra("uyduYayini", false);
        WC = intent.getBooleanExtra("WC", false);
        tv = intent.getBooleanExtra("tv", false);
        digiturk = intent.getBooleanExtra("digiturk", false);
        kulaklik = intent.getBooleanExtra("kulaklik", false);
        muzik = intent.getBooleanExtra("muzik", false);
        muzikYayini = intent.getBooleanExtra("muzikYayini", false);
        cepTelefon = intent.getBooleanExtra("cepTelefon", false);
        priz = intent.getBooleanExtra("priz", false);
        koltukEkraniMit = intent.getBooleanExtra("koltukEkraniMit", false);
        namaz = intent.getBooleanExtra("namaz", false);
        ligTV = intent.getBooleanExtra("ligTV", false);
        buyukEkran = intent.getBooleanExtra("buyukEkran", false);
        okumaLambasi = intent.getBooleanExtra("okumaLambasi", false);
        radyo = intent.getBooleanExtra("radyo", false);
        dahaBuyukEkran = intent.getBooleanExtra("dahaBuyukEkran", false);
        usb = intent.getBooleanExtra("usb", false);
        // Message extras are read for every feature, even when its flag is false; those strings
        // then go unused.
        internetMessage = intent.getStringExtra("internetMesaj");
        rahatKoltukMessage = intent.getStringExtra("rahatKoltukMesaj");
        uyduYayiniMessage = intent.getStringExtra("uyduYayiniMesaj");
        WCMessage = intent.getStringExtra("WCMesaj");
        tvMessage = intent.getStringExtra("tvMesaj");
        digiturkMessage = intent.getStringExtra("digiturkMesaj");
        kulaklikMessage = intent.getStringExtra("kulaklikMesaj");
        muzikMessage = intent.getStringExtra("muzikMesaj");
        muzikYayiniMessage = intent.getStringExtra("muzikYayiniMesaj");
        cepTelefonMessage = intent.getStringExtra("cepTelefonMesaj");
        prizMessage = intent.getStringExtra("prizMesaj");
        koltukEkraniMitMessage = intent.getStringExtra("koltukEkraniMitMesaj");
        namazMessage = intent.getStringExtra("namazMesaj");
        ligTVMessage = intent.getStringExtra("ligTVMesaj");
        buyukEkranMessage = intent.getStringExtra("buyukEkranMesaj");
        okumaLambasiMessage = intent.getStringExtra("okumaLambasiMesaj");
        radyoMessage = intent.getStringExtra("radyoMesaj");
        dahaBuyukEkranMessage = intent.getStringExtra("dahaBuyukEkranMesaj");
        usbMessage = intent.getStringExtra("usbMesaj");

        // Runs last, after every field is filled, because setDialogText reads all of them.
        setDialogText(title);
    }

    /**
     * Fills the views from the fields set in onCreate. Preconditions: kalkisYeri and otobusTipi
     * must be non-null, because equals is called on them; the other strings may be null. It only
     * ever makes feature rows visible and never hides one, so a second call would keep earlier
     * rows and count them again in ozellikSayisi.
     */
    public void setDialogText(final String title) {


        seferBaslik.setText(title);


        // Show a row for every bus feature that is present and count them
        if (internet == true) {
            // Every feature block follows the same pattern: find the row container and its text
            // view by resource id, make the row VISIBLE, put the feature's message in the text
            // view, and add one to ozellikSayisi. Adding a feature needs a flag field, a message
            // field, two extras read in onCreate and a block like this one with its own layout
            // ids.
            final LinearLayout icon_adotobusozelliklerLinearLayout = (LinearLayout) findViewById(R.id.icon_adotobusozelliklerLinearLayout);
            icon_adotobusozelliklerLinearLayout.setVisibility(View.VISIBLE);

            final TextView icon_adotobusozelliklerLinearText = (TextView) findViewById(R.id.icon_adotobusozelliklerText);
            icon_adotobusozelliklerLinearText.setText(internetMessage);
            // Example: if only internet and WC are true, exactly two blocks run and ozellikSayisi
            // ends at 2, so the feature heading is left as it is.
            ozellikSayisi = ozellikSayisi + 1;

        }
        if (rahatKoltuk == true) {
            final LinearLayout icon_rahat_koltukotobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_rahat_koltukotobusozelliklerLayout);
            icon_rahat_koltukotobusozelliklerLayout.setVisibility(View.VISIBLE);

            final TextView icon_rahat_koltukotobusozelliklerText = (TextView) findViewById(R.id.icon_rahat_koltukotobusozelliklerText);
            icon_rahat_koltukotobusozelliklerText.setText(rahatKoltukMessage);
            ozellikSayisi = ozellikSayisi + 1;
        }
        if (uyduYayini == true) {
            final LinearLayout icon_ekranotobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_ekranotobusozelliklerLayout);
            icon_ekranotobusozelliklerLayout.setVisibility(View.VISIBLE);

            final TextView icon_ekranotobusozelliklerText = (TextView) findViewById(R.id.icon_ekranotobusozelliklerText);
            icon_ekranotobusozelliklerText.setText(uyduYayiniMessage);
            ozellikSayisi = ozellikSayisi + 1;
        }
        if (WC == true) {
            final LinearLayout icon_wcotobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_wcotobusozelliklerLayout);
            icon_wcotobusozelliklerLayout.setVisibility(View.VISIBLE);

            final TextView icon_wcotobusozelliklerText = (TextView) findViewById(R.id.icon_wcotobusozelliklerText);
            icon_wcotobusozelliklerText.setText(WCMessage);
            ozellikSayisi = ozellikSayisi + 1;
        }
        if (tv == true) {
            final LinearLayout icon_tvotobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_tvotobusozelliklerLayout);
            icon_tvotobusozelliklerLayout.setVisibility(View.VISIBLE);

            final TextView icon_tvotobusozelliklerText = (TextView) findViewById(R.id.icon_tvotobusozelliklerText);
            icon_tvotobusozelliklerText.setText(tvMessage);
            ozellikSayisi = ozellikSayisi + 1;
        }
        if (digiturk == true) {
            final LinearLayout digiturkLayout = (LinearLayout) findViewById(R.id.digiturkLayout);
            digiturkLayout.setVisibility(View.VISIBLE);

            final TextView digiturkText = (TextView) findViewById(R.id.digiturkText);
            digiturkText.setText(digiturkMessage);
            ozellikSayisi = ozellikSayisi + 1;
        }
        if (kulaklik == true) {
            final LinearLayout icon_kulaklikotobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_kulaklikotobusozelliklerLayout);
            icon_kulaklikotobusozelliklerLayout.setVisibility(View.VISIBLE);

            final TextView icon_kulaklikotobusozelliklerText = (TextView) findViewById(R.id.icon_kulaklikotobusozelliklerText);
            icon_kulaklikotobusozelliklerText.setText(kulaklikMessage);
            ozellikSayisi = ozellikSayisi + 1;
        }
        if (muzik == true) {
            final LinearLayout icon_muzikotobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_muzikotobusozelliklerLayout);
            icon_muzikotobusozelliklerLayout.setVisibility(View.VISIBLE);

            final TextView icon_muzikotobusozelliklerText = (TextView) findViewById(R.id.icon_muzikotobusozelliklerText);
            icon_muzikotobusozelliklerText.setText(muzikMessage);
            ozellikSayisi = ozellikSayisi + 1;
        }
        if (muzikYayini == true) {
            final LinearLayout muzikYayiniKoltukLayout = (LinearLayout) findViewById(R.id.muzikYayiniKoltukLayout);
            muzikYayiniKoltukLayout.setVisibility(View.VISIBLE);

            final TextView muzikYayiniKoltukText = (TextView) findViewById(R.id.muzikYayiniKoltukText);
            muzikYayiniKoltukText.setText(muzikYayiniMessage);
            ozellikSayisi = ozellikSayisi + 1;
        }
        if (cepTelefon == true) {
            final LinearLayout icon_telotobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_telotobusozelliklerLayout);
            icon_telotobusozelliklerLayout.setVisibility(View.VISIBLE);

            final TextView icon_telotobusozelliklerText = (TextView) findViewById(R.id.icon_telotobusozelliklerText);
            icon_telotobusozelliklerText.setText(cepTelefonMessage);
            ozellikSayisi = ozellikSayisi + 1;
        }
        if (priz == true) {
            final LinearLayout icon_prizotobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_prizotobusozelliklerLayout);
            icon_prizotobusozelliklerLayout.setVisibility(View.VISIBLE);

            final TextView icon_prizotobusozelliklerText = (TextView) findViewById(R.id.icon_prizotobusozelliklerText);
            icon_prizotobusozelliklerText.setText(prizMessage);
            ozellikSayisi = ozellikSayisi + 1;
        }
        if (koltukEkraniMit == true) {
            final LinearLayout KoltukEkraniMITLayout = (LinearLayout) findViewById(R.id.KoltukEkraniMITLayout);
            KoltukEkraniMITLayout.setVisibility(View.VISIBLE);

            final TextView KoltukEkraniMITText = (TextView) findViewById(R.id.KoltukEkraniMITText);
            KoltukEkraniMITText.setText(koltukEkraniMitMessage);
            ozellikSayisi = ozellikSayisi + 1;
        }
        if (namaz == true) {
            final LinearLayout icon_mescidotobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_mescidotobusozelliklerLayout);
            icon_mescidotobusozelliklerLayout.setVisibility(View.VISIBLE);

            final TextView icon_mescidotobusozelliklerText = (TextView) findViewById(R.id.icon_mescidotobusozelliklerText);
            icon_mescidotobusozelliklerText.setText(namazMessage);
            ozellikSayisi = ozellikSayisi + 1;
        }
        if (ligTV == true) {
            final LinearLayout LigTvLayout = (LinearLayout) findViewById(R.id.LigTvLayout);
            LigTvLayout.setVisibility(View.VISIBLE);

            final TextView LigTvText = (TextView) findViewById(R.id.LigTvText);
            LigTvText.setText(ligTVMessage);
            ozellikSayisi = ozellikSayisi + 1;
        }
        if (buyukEkran == true) {
            final LinearLayout KoltukEkranOnLayout = (LinearLayout) findViewById(R.id.KoltukEkranOnLayout);
            KoltukEkranOnLayout.setVisibility(View.VISIBLE);

            final TextView KoltukEkranOnText = (TextView) findViewById(R.id.KoltukEkranOnText);
            KoltukEkranOnText.setText(buyukEkranMessage);
            ozellikSayisi = ozellikSayisi + 1;
        }
        if (okumaLambasi == true) {
            final LinearLayout icon_isikotobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_isikotobusozelliklerLayout);
            icon_isikotobusozelliklerLayout.setVisibility(View.VISIBLE);

            final TextView icon_isikotobusozelliklerText = (TextView) findViewById(R.id.icon_isikotobusozelliklerText);
            icon_isikotobusozelliklerText.setText(okumaLambasiMessage);
            ozellikSayisi = ozellikSayisi + 1;
        }
        if (radyo == true) {
            final LinearLayout icon_radyootobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_radyootobusozelliklerLayout);
            icon_radyootobusozelliklerLayout.setVisibility(View.VISIBLE);

            final TextView icon_radyootobusozelliklerText = (TextView) findViewById(R.id.icon_radyootobusozelliklerText);
            icon_radyootobusozelliklerText.setText(radyoMessage);
            ozellikSayisi = ozellikSayisi + 1;
        }
        if (dahaBuyukEkran == true) {
            final LinearLayout KoltukEkrani13Layout = (LinearLayout) findViewById(R.id.KoltukEkrani13Layout);
            KoltukEkrani13Layout.setVisibility(View.VISIBLE);

            final TextView KoltukEkrani13Text = (TextView) findViewById(R.id.KoltukEkrani13Text);
            KoltukEkrani13Text.setText(dahaBuyukEkranMessage);
            ozellikSayisi = ozellikSayisi + 1;
        }
        if (usb == true) {
            // The resource ids here are USBGirisLayout and USBGirisText, without the icon_ prefix
            // the local variable names carry.
            final LinearLayout icon_USBGirisLayout = (LinearLayout) findViewById(R.id.USBGirisLayout);
            icon_USBGirisLayout.setVisibility(View.VISIBLE);

            final TextView icon_USBGirisLayoutText = (TextView) findViewById(R.id.USBGirisText);
            icon_USBGirisLayoutText.setText(usbMessage);
            ozellikSayisi = ozellikSayisi + 1;
        }

        // Trip details are written after the feature rows; the two parts touch different views, so
        // their order does not affect the result.
        hareketTarihi2.setText(hareketTarihi);
        hareketSaati2.setText(hareketSaati);
        ilkKalkisYeri2.setText((ilkKalkisYeri));


        // An empty departure point hides its whole row with GONE so it takes no space; any other
        // value forces the row VISIBLE and fills it. Example: kalkisYeri "" hides the row and
        // leaves kalkisYeri2 untouched.
        if (kalkisYeri.equals("")) {
            final LinearLayout kalkisYeriLayout = (LinearLayout) findViewById(R.id.kalkisYeriLayout);
            kalkisYeriLayout.setVisibility(View.GONE);
        } else {
            final LinearLayout kalkisYeriLayout = (LinearLayout) findViewById(R.id.kalkisYeriLayout);
            kalkisYeriLayout.setVisibility(View.VISIBLE);
            kalkisYeri2.setText((kalkisYeri));
        }
        // Arrival point, trip type and bus type are written with no empty check.
        varisYeri2.setText((varisYeri));
        seferTipi2.setText(seferTipi);
        otobusTipi2.setText(otobusTipi);

        // The bus-type row is hidden when the value is "?" or empty, but otobusTipi2 has already
        // received that text above, so only the row's visibility changes here.
        if (otobusTipi.equals("?") || otobusTipi.equals("")) {
            final LinearLayout oTipiLayout = (LinearLayout) findViewById(R.id.oTipiLayout);
            oTipiLayout.setVisibility(View.GONE);
        }


        // No features shown: clear the features heading
        if (ozellikSayisi == 0) {
            ozellikBaslik.setText("");
        }


    }
}
