/*
 * Shows a dialog-styled screen describing one bus trip and the onboard features it offers, built
 * entirely from the extras of the Intent that started it. onCreate binds the title and trip
 * TextViews, copies seven trip strings, nineteen feature flags and nineteen matching messages into
 * fields, then calls setDialogText once with the title text. setDialogText reveals one row per
 * true flag, fills its message, counts the revealed rows in ozellikSayisi, fills the trip rows,
 * hides rows whose values are blank, and clears the feature heading when no feature was revealed.
 * The back key closes the screen.
 */
package com.melletor.malatyakernek;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OOzellikDialogActivity extends Activity {

    /**
     * Trip values from the Intent; each is null when the starting Intent lacks that extra, since
     * getStringExtra returns null for an absent key.
     */
    String ilkKalkisYeri, kalkisYeri, varisYeri, hareketTarihi, hareketSaati, seferTipi, otobusTipi;
    /**
     * Feature flags, one per optional row in the layout. onCreate replaces these initializers, and
     * an absent extra also reads as false there.
     */
    boolean internet = false, rahatKoltuk = false, uyduYayini = false, WC = false, tv = false, digiturk = false, kulaklik = false, muzik = false, muzikYayini = false, cepTelefon = false, priz = false, koltukEkraniMit = false, namaz = false, ligTV = false, buyukEkran = false, okumaLambasi = false, radyo = false, dahaBuyukEkran = false, usb = false;
    /**
     * Text for each feature row. The extra key is the flag's key plus the suffix Mesaj, e.g. the
     * flag read from "priz" takes its text from "prizMesaj". A message is displayed only when its
     * flag is true.
     */
    String internetMessage, rahatKoltukMessage, uyduYayiniMessage, WCMessage, tvMessage, digiturkMessage, kulaklikMessage, muzikMessage, muzikYayiniMessage, cepTelefonMessage, prizMessage, koltukEkraniMitMessage, namazMessage, ligTVMessage, buyukEkranMessage, okumaLambasiMessage, radyoMessage, dahaBuyukEkranMessage, usbMessage;
    /**
     * Number of feature rows made visible. It starts at zero and only setDialogText increments it,
     * so it is meaningful only after that single call from onCreate.
     */
    int ozellikSayisi = 0;

    /**
     * Title and feature-heading views; ozellikBaslik is emptied when no feature is shown.
     */
    TextView seferBaslik;
    TextView ozellikBaslik;

    /**
     * Value views for the trip rows, bound in onCreate before setDialogText writes into them.
     */
    TextView hareketTarihi2;
    TextView hareketSaati2;
    TextView ilkKalkisYeri2;
    TextView kalkisYeri2;
    TextView varisYeri2;
    TextView seferTipi2;
    TextView otobusTipi2;


    /**
     * Finishes the activity on the back key. It returns false for every key, including back, which
     * tells the framework the event was not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, otherwise the lookups return
        // null.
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


        // All state comes from this Intent and nothing is read from savedInstanceState, so a
        // recreated activity rebuilds itself from the same Intent extras.
        Intent mainActivityIntent = getIntent();

        // Title text, passed straight to setDialogText rather than stored in a field.
        String seferUzerindeYazi = mainActivityIntent.getStringExtra("Baslik");

        hareketTarihi = mainActivityIntent.getStringExtra("hareketTarihi");
        hareketSaati = mainActivityIntent.getStringExtra("hareketSaati");
        ilkKalkisYeri = mainActivityIntent.getStringExtra("ilkKalkisYeri");
        kalkisYeri = mainActivityIntent.getStringExtra("kalkisYeri");
        varisYeri = mainActivityIntent.getStringExtra("varisYeri");
        seferTipi = mainActivityIntent.getStringExtra("seferTipi");
        otobusTipi = mainActivityIntent.getStringExtra("otobusTipi");

        // getBooleanExtra defaults to false, so a caller that omits a flag gets no row for that
        // feature.
        internet = mainActivityIntent.getBooleanExtra("internet", false);
        rahatKoltuk = mainActivityIntent.getBooleanExtra("rahatKoltuk", false);
        uyduYayini = mainActivityIntent.getBooleanExtra("uyduYayini", false);
        WC = mainActivityIntent.getBooleanExtra("WC", false);
        tv = mainActivityIntent.getBooleanExtra("tv", false);

        digiturk = mainActivityIntent.getBooleanExtra("digiturk", false);
        kulaklik = mainActivityIntent.getBooleanExtra("kulaklik", false);
        muzik = mainActivityIntent.getBooleanExtra("muzik", false);
        muzikYayini = mainActivityIntent.getBooleanExtra("muzikYayini", false);
        cepTelefon = mainActivityIntent.getBooleanExtra("cepTelefon", false);

        priz = mainActivityIntent.getBooleanExtra("priz", false);
        koltukEkraniMit = mainActivityIntent.getBooleanExtra("koltukEkraniMit", false);
        namaz = mainActivityIntent.getBooleanExtra("namaz", false);
        ligTV = mainActivityIntent.getBooleanExtra("ligTV", false);
        buyukEkran = mainActivityIntent.getBooleanExtra("buyukEkran", false);


        okumaLambasi = mainActivityIntent.getBooleanExtra("okumaLambasi", false);
        radyo = mainActivityIntent.getBooleanExtra("radyo", false);
        dahaBuyukEkran = mainActivityIntent.getBooleanExtra("dahaBuyukEkran", false);
        usb = mainActivityIntent.getBooleanExtra("usb", false);

        // Messages are read even when the matching flag is false. An absent message is null, and a
        // TextView given null shows empty text.
        internetMessage = mainActivityIntent.getStringExtra("internetMesaj");
        rahatKoltukMessage = mainActivityIntent.getStringExtra("rahatKoltukMesaj");
        uyduYayiniMessage = mainActivityIntent.getStringExtra("uyduYayiniMesaj");
        WCMessage = mainActivityIntent.getStringExtra("WCMesaj");
        tvMessage = mainActivityIntent.getStringExtra("tvMesaj");

        digiturkMessage = mainActivityIntent.getStringExtra("digiturkMesaj");
        kulaklikMessage = mainActivityIntent.getStringExtra("kulaklikMesaj");
        muzikMessage = mainActivityIntent.getStringExtra("muzikMesaj");
        muzikYayiniMessage = mainActivityIntent.getStringExtra("muzikYayiniMesaj");
        cepTelefonMessage = mainActivityIntent.getStringExtra("cepTelefonMesaj");

        prizMessage = mainActivityIntent.getStringExtra("prizMesaj");
        koltukEkraniMitMessage = mainActivityIntent.getStringExtra("koltukEkraniMitMesaj");
        namazMessage = mainActivityIntent.getStringExtra("namazMesaj");
        ligTVMessage = mainActivityIntent.getStringExtra("ligTVMesaj");
        buyukEkranMessage = mainActivityIntent.getStringExtra("buyukEkranMesaj");

        okumaLambasiMessage = mainActivityIntent.getStringExtra("okumaLambasiMesaj");
        radyoMessage = mainActivityIntent.getStringExtra("radyoMesaj");
        dahaBuyukEkranMessage = mainActivityIntent.getStringExtra("dahaBuyukEkranMesaj");
        usbMessage = mainActivityIntent.getStringExtra("usbMesaj");

        // Runs only after every field is filled, because setDialogText reads all flags, messages
        // and trip values.
        setDialogText(seferUzerindeYazi);
    }

    /**
     * Called once from onCreate. For each true flag it makes that feature's LinearLayout visible,
     * puts the message in its TextView and adds one to ozellikSayisi. False flags are left
     * untouched, so those rows keep the visibility the layout declares. Only visibility changes,
     * so the on-screen order of rows comes from the layout, not from the order of the blocks here.
     */
    public void setDialogText(String seferUzerindeYazi) {

        // A null title from a missing Baslik extra shows as empty text.
        seferBaslik.setText(seferUzerindeYazi);

        // The same pattern repeats for all nineteen flags: look up the row container and its text
        // view by id, show the container, set the text, count it.
        if (internet) {
            LinearLayout icon_adotobusozelliklerLinearLayout = (LinearLayout) findViewById(R.id.icon_adotobusozelliklerLinearLayout);
            icon_adotobusozelliklerLinearLayout.setVisibility(View.VISIBLE);
            TextView icon_adotobusozelliklerLinearText = (TextView) findViewById(R.id.icon_adotobusozelliklerText);
            icon_adotobusozelliklerLinearText.setText(internetMessage);
            // Example: if only internet and WC are true, exactly two blocks run and ozellikSayisi
            // ends at 2, so the feature heading keeps its text.
            ozellikSayisi += 1;
        }

        if (rahatKoltuk) {
            LinearLayout icon_rahat_koltukotobusozelliklerLayout = (LinearLayout) findViewById(R.id.icon_rahat_koltukotobusozelliklerLayout);
            icon_rahat_koltukotobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_rahat_koltukotobusozelliklerText = (TextView) findViewById(R.id.icon_rahat_koltukotobusozelliklerText);
            icon_rahat_koltukotobusozelliklerText.setText(rahatKoltukMessage);
            ozellikSayisi += 1;
        }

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


        // The row ids follow no single naming scheme, so when adding or renaming a feature, check
        // each flag's ids against the layout.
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

        if (koltukEkraniMit) {
            LinearLayout KoltukEkraniMITLayout = (LinearLayout) findViewById(R.id.KoltukEkraniMITLayout);
            KoltukEkraniMITLayout.setVisibility(View.VISIBLE);
            TextView KoltukEkraniMITText = (TextView) findViewById(R.id.KoltukEkraniMITText);
            KoltukEkraniMITText.setText(koltukEkraniMitMessage);
            ozellikSayisi += 1;
        }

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

        if (buyukEkran) {
            LinearLayout KoltukEkranOnLayout = (LinearLayout) findViewById(R.id.KoltukEkranOnLayout);
            KoltukEkranOnLayout.setVisibility(View.VISIBLE);
            TextView KoltukEkranOnText = (TextView) findViewById(R.id.KoltukEkranOnText);
            KoltukEkranOnText.setText(buyukEkranMessage);
            ozellikSayisi += 1;
        }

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

        // This is the last feature row. The local names here differ from the ids they look up
        // (USBGirisLayout, USBGirisText).
        if (usb) {
            LinearLayout icon_USBGirisLayout = (LinearLayout) findViewById(R.id.USBGirisLayout);
            icon_USBGirisLayout.setVisibility(View.VISIBLE);
            TextView icon_USBGirisLayoutText = (TextView) findViewById(R.id.USBGirisText);
            icon_USBGirisLayoutText.setText(usbMessage);
            ozellikSayisi += 1;
        }

        // Trip rows are filled after the feature rows. The date, time and first departure rows are
        // never hidden by this method.
        hareketTarihi2.setText(hareketTarihi);
        hareketSaati2.setText(hareketSaati);
        ilkKalkisYeri2.setText(ilkKalkisYeri);
        // An empty kalkisYeri removes its whole row with GONE, which also frees its space;
        // otherwise the row is filled. The explicit VISIBLE in the other branch shows the row even
        // if the layout starts it hidden.
        if (kalkisYeri.equals("")) {
            LinearLayout kalkisYeriLayout = (LinearLayout) findViewById(R.id.kalkisYeriLayout);
            kalkisYeriLayout.setVisibility(View.GONE);
        } else {
            LinearLayout kalkisYeriLayout = (LinearLayout) findViewById(R.id.kalkisYeriLayout);
            kalkisYeriLayout.setVisibility(View.VISIBLE);
            kalkisYeri2.setText(kalkisYeri);
        }

        // These values are set without condition, and their rows are never hidden here.
        varisYeri2.setText(varisYeri);
        seferTipi2.setText(seferTipi);
        otobusTipi2.setText(otobusTipi);
        // The bus type text is set first, and its row is then hidden when the value is "?" or
        // empty. For example, "?" yields no type row, while any other non-empty value leaves the
        // row as the layout declares it.
        if (otobusTipi.equals("?") || otobusTipi.equals("")) {
            LinearLayout oTipiLayout = (LinearLayout) findViewById(R.id.oTipiLayout);
            oTipiLayout.setVisibility(View.GONE);
        }

        // With no true flag the count stays at 0 and the heading text is emptied, so an empty
        // feature section shows no title. The heading view itself stays in place.
        if (ozellikSayisi == 0) {
            ozellikBaslik.setText("");
        }
    }
}
