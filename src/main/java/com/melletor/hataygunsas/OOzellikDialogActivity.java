/*
 * Shows a dialog-style screen for one trip and the features of its bus, built entirely from extras
 * on the Intent that launches it. onCreate binds the views and copies every extra into fields,
 * then calls setDialogText. setDialogText reveals one row for each feature flag that is true,
 * fills that row with the feature's message, and counts it, then fills the trip rows and hides the
 * rows whose values are blank. The back key closes the screen.
 */
package com.melletor.hataygunsas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OOzellikDialogActivity extends Activity {

    /**
     * Trip values as received. setDialogText calls equals on kalkisYeri and otobusTipi, so both
     * extras must be present; a missing one leaves the field null and makes that call throw.
     */
    String hareketTarihi, hareketSaati, ilkKalkisYeri, kalkisYeri, varisYeri, seferTipi, otobusTipi;

    TextView hareketTarihi2, hareketSaati2, ilkKalkisYeri2, kalkisYeri2, varisYeri2, seferTipi2, otobusTipi2;
    TextView seferBaslik, ozellikBaslik;

    /**
     * One caption per feature, taken from the extra named after the flag plus "Mesaj". A caption
     * is only placed on screen when its matching flag is true.
     */
    String internetMessage, rahatKoltukMessage, uyduYayiniMessage, WCMessage,
            tvMessage, digiturkMessage, kulaklikMessage, muzikMessage, muzikYayiniMessage,
            cepTelefonMessage, prizMessage, koltukEkraniMitMessage, namazMessage,
            ligTVMessage, buyukEkranMessage, okumaLambasiMessage, radyoMessage,
            dahaBuyukEkranMessage, usbMessage;

    /**
     * Feature flags. They are all replaced in onCreate, and a flag whose extra is missing stays
     * false, which keeps its row hidden.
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
     * Number of feature rows that setDialogText made visible. It starts at zero for each instance
     * and is never reset inside setDialogText, so a second call would keep adding to the earlier
     * total.
     */
    int ozellikSayisi = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity. Returning false reports every key, back included, as not
        // consumed by this method.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before any findViewById call below, or those lookups find no
        // views.
        setContentView(R.layout.oozellik_dialog_activity);

        seferBaslik = (TextView) findViewById(R.id.seferBaslik);
        ozellikBaslik = (TextView) findViewById(R.id.ozellikBaslik);

        hareketTarihi2 = (TextView) findViewById(R.id.hareketTarihi2);
        hareketSaati2 = (TextView) findViewById(R.id.hareketSaati2);
        ilkKalkisYeri2 = (TextView) findViewById(R.id.ilkKalkisYeri2);
        kalkisYeri2 = (TextView) findViewById(R.id.kalkisYeri2);
        varisYeri2 = (TextView) findViewById(R.id.varisYeri2);
        seferTipi2 = (TextView) findViewById(R.id.seferTipi2);
        otobusTipi2 = (TextView) findViewById(R.id.otobusTipi2);

        // Every value on this screen comes from this Intent. The title is read from the "Baslik"
        // extra, and the other extras use the same keys as the field names, except that captions
        // add "Mesaj".
        final Intent intent = getIntent();
        String title = intent.getStringExtra("Baslik");
        hareketTarihi = intent.getStringExtra("hareketTarihi");
        hareketSaati = intent.getStringExtra("hareketSaati");
        ilkKalkisYeri = intent.getStringExtra("ilkKalkisYeri");
        kalkisYeri = intent.getStringExtra("kalkisYeri");
        varisYeri = intent.getStringExtra("varisYeri");
        seferTipi = intent.getStringExtra("seferTipi");
        otobusTipi = intent.getStringExtra("otobusTipi");

        // getBooleanExtra falls back to false, so the sender only needs to put the features that
        // are present.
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

        // A missing caption extra leaves its field null.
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


        // Must run last, because setDialogText reads every field assigned above.
        setDialogText(title);
    }

    /**
     * Puts baslik in the trip heading, then checks 19 feature flags in a fixed order. Each true
     * flag makes its row VISIBLE, sets the row's caption and adds one to ozellikSayisi. The method
     * never hides a feature row, so a false flag leaves the row as the layout declares it. For
     * example, with only internet and WC true, two rows appear, ozellikSayisi ends at 2, and the
     * feature heading keeps its text.
     */
    public void setDialogText(String baslik) {

        seferBaslik.setText(baslik);

        // The internet flag drives the icon_adotobusozellikler row; several rows below also use
        // view ids that differ from their flag names.
        if (internet) {

            LinearLayout icon_adotobusozelliklerLinearLayout = (LinearLayout) findViewById(R.id.icon_adotobusozelliklerLinearLayout);
            icon_adotobusozelliklerLinearLayout.setVisibility(View.VISIBLE);
            TextView icon_adotobusozelliklerLinearText = (TextView) findViewById(R.id.icon_adotobusozelliklerText);
            icon_adotobusozelliklerLinearText.setText(internetMessage);

            ozellikSayisi += 1;
        }

        if (rahatKoltuk) {

            LinearLayout icon_rahat_koltukotobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_rahat_koltukotobusozelliklerLayout);
            icon_rahat_koltukotobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_rahat_koltukotobusozelliklerText = (TextView) findViewById(R.id.icon_rahat_koltukotobusozelliklerText);
            icon_rahat_koltukotobusozelliklerText.setText(rahatKoltukMessage);

            ozellikSayisi += 1;
        }

        // uyduYayini reveals the icon_ekranotobusozellikler row, not a row named after the flag.
        if (uyduYayini) {

            LinearLayout icon_ekranotobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_ekranotobusozelliklerLayout);
            icon_ekranotobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_ekranotobusozelliklerText = (TextView) findViewById(R.id.icon_ekranotobusozelliklerText);
            icon_ekranotobusozelliklerText.setText(uyduYayiniMessage);

            ozellikSayisi += 1;
        }

        if (WC) {

            LinearLayout icon_wcotobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_wcotobusozelliklerLayout);
            icon_wcotobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_wcotobusozelliklerText = (TextView) findViewById(R.id.icon_wcotobusozelliklerText);
            icon_wcotobusozelliklerText.setText(WCMessage);

            ozellikSayisi += 1;
        }

        if (tv) {

            LinearLayout icon_tvotobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_tvotobusozelliklerLayout);
            icon_tvotobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_tvotobusozelliklerText = (TextView) findViewById(R.id.icon_tvotobusozelliklerText);
            icon_tvotobusozelliklerText.setText(tvMessage);

            ozellikSayisi += 1;
        }

        if (digiturk) {

            LinearLayout digiturkLayout = (LinearLayout) findViewById(R.id.digiturkLayout);
            digiturkLayout.setVisibility(View.VISIBLE);
            TextView digiturkText = (TextView) findViewById(R.id.digiturkText);
            digiturkText.setText(digiturkMessage);

            ozellikSayisi += 1;
        }

        if (kulaklik) {

            LinearLayout icon_kulaklikotobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_kulaklikotobusozelliklerLayout);
            icon_kulaklikotobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_kulaklikotobusozelliklerText = (TextView) findViewById(R.id.icon_kulaklikotobusozelliklerText);
            icon_kulaklikotobusozelliklerText.setText(kulaklikMessage);

            ozellikSayisi += 1;
        }

        if (muzik) {

            LinearLayout icon_muzikotobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_muzikotobusozelliklerLayout);
            icon_muzikotobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_muzikotobusozelliklerText = (TextView) findViewById(R.id.icon_muzikotobusozelliklerText);
            icon_muzikotobusozelliklerText.setText(muzikMessage);

            ozellikSayisi += 1;
        }

        if (muzikYayini) {

            LinearLayout muzikYayiniKoltukLayout = (LinearLayout) findViewById(R.id.muzikYayiniKoltukLayout);
            muzikYayiniKoltukLayout.setVisibility(View.VISIBLE);
            TextView muzikYayiniKoltukText = (TextView) findViewById(R.id.muzikYayiniKoltukText);
            muzikYayiniKoltukText.setText(muzikYayiniMessage);

            ozellikSayisi += 1;
        }

        // cepTelefon reveals the icon_telotobusozellikler row.
        if (cepTelefon) {

            LinearLayout icon_telotobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_telotobusozelliklerLayout);
            icon_telotobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_telotobusozelliklerText = (TextView) findViewById(R.id.icon_telotobusozelliklerText);
            icon_telotobusozelliklerText.setText(cepTelefonMessage);

            ozellikSayisi += 1;
        }

        if (priz) {

            LinearLayout icon_prizotobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_prizotobusozelliklerLayout);
            icon_prizotobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_prizotobusozelliklerText = (TextView) findViewById(R.id.icon_prizotobusozelliklerText);
            icon_prizotobusozelliklerText.setText(prizMessage);

            ozellikSayisi += 1;
        }

        // koltukEkraniMit reveals the KoltukEkraniMIT row.
        if (koltukEkraniMit) {

            LinearLayout KoltukEkraniMITLayout = (LinearLayout) findViewById(R.id.KoltukEkraniMITLayout);
            KoltukEkraniMITLayout.setVisibility(View.VISIBLE);
            TextView KoltukEkraniMITText = (TextView) findViewById(R.id.KoltukEkraniMITText);
            KoltukEkraniMITText.setText(koltukEkraniMitMessage);

            ozellikSayisi += 1;
        }

        // namaz reveals the icon_mescidotobusozellikler row.
        if (namaz) {

            LinearLayout icon_mescidotobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_mescidotobusozelliklerLayout);
            icon_mescidotobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_mescidotobusozelliklerText = (TextView) findViewById(R.id.icon_mescidotobusozelliklerText);
            icon_mescidotobusozelliklerText.setText(namazMessage);

            ozellikSayisi += 1;
        }

        if (ligTV) {

            LinearLayout LigTvLayout = (LinearLayout) findViewById(R.id.LigTvLayout);
            LigTvLayout.setVisibility(View.VISIBLE);
            TextView LigTvText = (TextView) findViewById(R.id.LigTvText);
            LigTvText.setText(ligTVMessage);

            ozellikSayisi += 1;
        }

        // buyukEkran reveals the KoltukEkranOn row, which is a different row from dahaBuyukEkran's
        // KoltukEkrani13 row below.
        if (buyukEkran) {

            LinearLayout KoltukEkranOnLayout = (LinearLayout) findViewById(R.id.KoltukEkranOnLayout);
            KoltukEkranOnLayout.setVisibility(View.VISIBLE);
            TextView KoltukEkranOnText = (TextView) findViewById(R.id.KoltukEkranOnText);
            KoltukEkranOnText.setText(buyukEkranMessage);

            ozellikSayisi += 1;

        }

        // okumaLambasi reveals the icon_isikotobusozellikler row.
        if (okumaLambasi) {

            LinearLayout icon_isikotobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_isikotobusozelliklerLayout);
            icon_isikotobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_isikotobusozelliklerText = (TextView) findViewById(R.id.icon_isikotobusozelliklerText);
            icon_isikotobusozelliklerText.setText(okumaLambasiMessage);

            ozellikSayisi += 1;
        }

        if (radyo) {

            LinearLayout icon_radyootobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_radyootobusozelliklerLayout);
            icon_radyootobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_radyootobusozelliklerText = (TextView) findViewById(R.id.icon_radyootobusozelliklerText);
            icon_radyootobusozelliklerText.setText(radyoMessage);

            ozellikSayisi += 1;
        }

        if (dahaBuyukEkran) {


            LinearLayout KoltukEkrani13Layout = (LinearLayout) findViewById(R.id.KoltukEkrani13Layout);
            KoltukEkrani13Layout.setVisibility(View.VISIBLE);
            TextView KoltukEkrani13Text = (TextView) findViewById(R.id.KoltukEkrani13Text);
            KoltukEkrani13Text.setText(dahaBuyukEkranMessage);

            ozellikSayisi += 1;
        }

        if (usb) {


            // The LinearLayout id is USBGirisLayout, without the icon_ prefix that the local
            // variable name carries.
            LinearLayout icon_USBGirisLayout = (LinearLayout) findViewById(R.id.USBGirisLayout);
            icon_USBGirisLayout.setVisibility(View.VISIBLE);
            TextView icon_USBGirisLayoutText = (TextView) findViewById(R.id.USBGirisText);
            icon_USBGirisLayoutText.setText(usbMessage);

            ozellikSayisi += 1;

        }


        // Date, time, first departure point, arrival, trip type and bus type are set without any
        // check. kalkisYeri and otobusTipi may still have their rows hidden below.
        hareketTarihi2.setText(hareketTarihi);
        hareketSaati2.setText(hareketSaati);
        ilkKalkisYeri2.setText(ilkKalkisYeri);

        // An empty kalkisYeri removes its whole row with GONE, so the row takes no space. Any
        // other value shows the row explicitly and fills it.
        if (kalkisYeri.equals("")) {
            LinearLayout kalkisYeriLayout = (LinearLayout) findViewById(R.id.kalkisYeriLayout);
            kalkisYeriLayout.setVisibility(View.GONE);
        } else {
            LinearLayout kalkisYeriLayout = (LinearLayout) findViewById(R.id.kalkisYeriLayout);
            kalkisYeriLayout.setVisibility(View.VISIBLE);
            kalkisYeri2.setText(kalkisYeri);
        }

        varisYeri2.setText(varisYeri);
        seferTipi2.setText(seferTipi);
        otobusTipi2.setText(otobusTipi);

        // A bus type of "?" or "" hides the row, even though its text was already set two lines
        // up. For example, otobusTipi "?" leaves oTipiLayout GONE.
        if (otobusTipi.equals("?") || otobusTipi.equals("")) {
            LinearLayout oTipiLayout = (LinearLayout) findViewById(R.id.oTipiLayout);
            oTipiLayout.setVisibility(View.GONE);
        }

        // When no feature flag was true, the feature heading is blanked instead of hidden, so no
        // heading text appears above the empty feature list.
        if (ozellikSayisi == 0) {
            ozellikBaslik.setText("");
        }
    }
}
